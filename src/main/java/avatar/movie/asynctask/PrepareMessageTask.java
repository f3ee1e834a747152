/*
 * Loads messages into the shared GlobalValue conversation cache. When there are unread messages or
 * a full reload is requested, it also fetches messages from the server, stores each in the message
 * database and adds those that insert to the cache. The ids of fetched unread messages then go to
 * a ChangeMessageModeThread, which runs in the background. doInBackground returns 1, or the
 * JSONParseException when the server reply cannot be parsed.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.db.DBAdapter;
import avatar.movie.exception.JSONParseException;
import avatar.movie.model.Conversation;
import avatar.movie.model.SimpleMessage;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.thread.ChangeMessageModeThread;
import avatar.movie.util.GlobalValue;

import java.util.ArrayList;
import java.util.List;

public class PrepareMessageTask extends HandlerMessageTask{
	public static final int FLAG_ONLY_NEW_MESSAGE = 0;
	public static final int FLAG_ALL_MESSAGES = 1;
	/**
	 * Page size for a full reload; MAX_NEW_MESSAGE_COUNT is the page size when only new messages
	 * are fetched.
	 */
	public static final int MAX_MESSAGE_COUNT = 300;
	public static final int MAX_NEW_MESSAGE_COUNT = 100;

	private List<Conversation> conversations;
	/**
	 * True makes doInBackground contact the server even when the new-message count is zero.
	 */
	private boolean loadAllMessages = false;

	public PrepareMessageTask(BaseActivity context, boolean loadAllMessage) {
		super(context);
		this.loadAllMessages = loadAllMessage;
		showDialog = true;
		setShowCodeMsg(false);
	}
	
	public PrepareMessageTask(BaseActivity context) {
		this(context, false);
	}

	@Override
	protected Object doInBackground(Void... params) {
		conversations = GlobalValue.getConversations();
		// The database is read only when the cache is empty, so repeated runs do not add the
		// stored messages to the cache again.
		if (conversations.size() == 0) {
			List<SimpleMessage> messages = DBAdapter.getMsgDB().fetchAllMessages();
			GlobalValue.addMessages(messages);
		}

		// The new-message counter is reset before the request, so it stays zero even if the fetch
		// or parse then fails.
		if (GlobalValue.getNewMessageCount() > 0 || loadAllMessages) {
			// Has unread messages, or all messages are requested
			GlobalValue.setNewMessageCount(0);
			String result;
			// A full reload asks for up to 300 messages with a last argument of 1; otherwise up to
			// 100 with 0.
			if (loadAllMessages) {
				result = HttpsManager.retrieveMessage(1, MAX_MESSAGE_COUNT, 1);
			} else {
				result = HttpsManager.retrieveMessage(1, MAX_NEW_MESSAGE_COUNT, 0);
			}

			try {
				List<SimpleMessage> messages = JSONParser.parseWithCodeMessage(ServerApi.RetrieveMessage, result);
				// Insert message to database, and put to GlobalValue
				for (SimpleMessage message : messages) {
					// Only messages whose insert returned a non-negative value are added to the
					// cache.
					long ret = DBAdapter.getMsgDB().insertData(message);
					if (ret >= 0)
						GlobalValue.addMessage(message);
				}
				
				// Unread ids come from every parsed message, including any whose insert returned a
				// negative value.
				List<Integer> unreadList = new ArrayList<Integer> ();
				for (SimpleMessage msg : messages) {
					if (!msg.isReaded()) {
						unreadList.add(msg.getMessageId());
					}
				}
				
				// Mark messages to be read
				new ChangeMessageModeThread(unreadList, null).start();
			} catch (JSONParseException e) {
				// A parse failure skips both the inserts and the read-marking thread.
				return e;
			}
		}
		
		return 1;
	}

}
