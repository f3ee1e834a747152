/*
 * Sends one text to one or more receivers, then saves a local copy per receiver in the message
 * database and in GlobalValue. The server returns one message id per receiver, matched to
 * receivers by position. Results are 1, the JSONParseException, or -1 for any other exception.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.db.DBAdapter;
import avatar.movie.exception.JSONParseException;
import avatar.movie.model.Profile;
import avatar.movie.model.SimpleMessage;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;

import java.util.ArrayList;
import java.util.Date;

public class SendMessageTask extends HandlerMessageTask {
	private ArrayList<Integer> receiverList;
	private String message;
	private int sender;

	/**
	 * Delegates with an empty list and then adds the receiver, so receiverList ends up holding
	 * only that id.
	 */
	public SendMessageTask(BaseActivity context, String message, int receiver) {
		this(context, message, new ArrayList<Integer>());
		receiverList.add(receiver);
	}

	public SendMessageTask(BaseActivity context, String message, ArrayList<Integer> receiver) {
		super(context);
		this.message = message;
		this.receiverList = receiver;

		// The sender is read at construction, so GlobalValue.getMyProfile must be non-null by
		// then.
		sender = GlobalValue.getMyProfile().getId();
		showDialog = true;
	}

	@Override
	protected Object doInBackground(Void... params) {
		Object o = null;
		String result = HttpsManager.createMessage(sender, receiverList, message);
		try {
			// ids[i] pairs with receiverList.get(i); for example, receivers [7, 9] and ids [101,
			// 102] store message 101 for receiver 7 and 102 for receiver 9.
			int[] ids = JSONParser.parseWithCodeMessage(ServerApi.CreateMessage, result);
			for (int i = 0, length = ids.length; i < length; i++) {
				int receiver = receiverList.get(i);
				Profile profile = GlobalValue.getProfile(receiver);
				// A receiver with no cached profile gets empty strings for name, sex and url.
				String name = "", sex = "", url = "";
				if (profile != null) {
					name = profile.getName();
					url = profile.getHeadUrl();
					sex = profile.getSex().str();
				}

				// Each local copy gets the server id and the current time.
				SimpleMessage msg = new SimpleMessage(ids[i], true, receiver, name, url, sex, message, new Date(), true, "");
				DBAdapter.getMsgDB().insertData(msg);
				GlobalValue.addMessage(msg);
			}

			o = 1;
		} catch (JSONParseException e) {
			o = e;
		} catch (Exception e) {
			o = -1;
		}
		
		return o;
	}

}
