/*
 * Parses a JSON command text for its feed_id and message. Any parse failure leaves the remaining
 * fields null; when feed_id is read but message is missing, isAvailable is still true and the
 * message is null.
 */
package avatar.movie.model;

import org.json.JSONObject;

public class MessageCommand {
    private static final String TAG_STATUS_ID = "feed_id";
    private static final String TAG_MESSAGE = "message";
    private String command;
    private String statusId;
    private String message;

    public MessageCommand(String command) {
	this.command = command;
	parseCommand();
    }

    public boolean isAvailable() {
	return statusId != null;
    }

    private void parseCommand() {
	try {
	    JSONObject job = new JSONObject(command);
	    statusId = job.getString(TAG_STATUS_ID);
	    message = job.getString(TAG_MESSAGE);
	} catch (Exception exp) {
	}
    }

    public String getStatusId() {
	return statusId;
    }

    public String getMessage() {
	return message;
    }

}
