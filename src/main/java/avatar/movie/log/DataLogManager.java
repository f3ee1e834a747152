/*
 * Static front for a LogBuffer kept in the datalog file that records contact selections as JSON
 * entries. Callers load it with init and take a batch with getLog. They then report success or
 * failure from the same thread and persist what remains with writeLogFile.
 */
package avatar.movie.log;

import avatar.movie.model.ContactItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data records uploaded with requests (param3), as LogManager does.
 */
public class DataLogManager {

	private static final LogBuffer buffer = new LogBuffer("datalog");

	public static void init() {
		buffer.load();
	}

	/**
	 * The contacts chosen for the New Year lottery and the user's phone number.
	 */
	public static void logContact(List<ContactItem> contacts, String phoneNo) {
		JSONObject job = new JSONObject();
		try {
			JSONArray arr = new JSONArray();
			// A null list still yields an entry, with an empty contacts array.
			if (contacts != null)
				for (ContactItem c : contacts)
					arr.put(new JSONObject().put("name", c.getName()).put("phone", c.getPhoneNo()));
			job.put("time", System.currentTimeMillis());
			job.put("type", "contact");
			job.put("phone", phoneNo);
			job.put("contacts", arr);
		} catch (JSONException e) {
		}
		// Entries are kept as JSON strings, so getLog can join them into an array without parsing
		// them again.
		buffer.add(job.toString());
	}

	public static String getLog() {
		return buffer.getLog();
	}

	public static void logSuccessMethod() {
		buffer.success();
	}

	public static void logFailMethod() {
		buffer.fail();
	}

	public static void writeLogFile() {
		buffer.write();
	}
}
