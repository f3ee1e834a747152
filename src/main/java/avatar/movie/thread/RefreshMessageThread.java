/*
 * When GlobalValue reports new messages, resets that count, fetches up to 100 new messages, stores
 * each one in the message database and marks the unread ones on the server through a
 * ChangeMessageModeThread. The messages the database accepted are then added to GlobalValue on the
 * activity's handler thread, where the success handler is called if any were added. interrupt only
 * sets a flag, and run sets it on exit, so isRunning turns false after one run.
 */
package avatar.movie.thread;

import avatar.movie.activity.BaseActivity;
import avatar.movie.db.DBAdapter;
import avatar.movie.exception.JSONParseException;
import avatar.movie.model.SimpleMessage;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.util.GlobalValue;

import java.util.ArrayList;
import java.util.List;

public class RefreshMessageThread extends ThreadWithHandler<Void>{
	public static final int FLAG_ONLY_NEW_MESSAGE = 0;
	public static final int MAX_NEW_MESSAGE_COUNT = 100;
	private BaseActivity ctx;
	private List<SimpleMessage> msgList;
	private boolean isStoped;

	public RefreshMessageThread(BaseActivity ctx) {
		this.msgList = new ArrayList<SimpleMessage>();
		this.isStoped = false;
		this.ctx = ctx;
	}

	@Override
	public void run() {
		if(GlobalValue.getNewMessageCount() > 0){
			if(isInterrupted())
				return;

			// The count is cleared before fetching, so it stays zero even if the fetch or the
			// parse fails.
			GlobalValue.setNewMessageCount(0);
			String result = HttpsManager.retrieveMessage(1, MAX_NEW_MESSAGE_COUNT, FLAG_ONLY_NEW_MESSAGE);

			try{
				List<SimpleMessage> messages = (List<SimpleMessage>) JSONParser.parseWithCodeMessage(ServerApi.RetrieveMessage, result);
				if(isInterrupted())
					return;

				for(SimpleMessage message : messages){
					// A negative insert result keeps the message out of msgList, so it is neither
					// added to GlobalValue nor counted when deciding whether to call the handler.
					if(DBAdapter.getMsgDB().insertData(message) >= 0){
						msgList.add(message);
					}
				}
				List<Integer> unreadList = new ArrayList<Integer>();
				for(SimpleMessage msg : messages){
					if(!msg.isReaded())
						unreadList.add(msg.getMessageId());
				}
				new ChangeMessageModeThread(unreadList, null).start();
			} catch (JSONParseException e) {}
			ctx.getHandler().post(new Runnable() {
				@Override
				public void run() {
					for(SimpleMessage msg : msgList)
						GlobalValue.addMessage(msg);
					if(msgList.size() > 0)
						if(successHandler != null)
							successHandler.process(null);
				}
			});
		}
		
		interrupt();
	}

	public boolean isRunning(){
		return isStoped == false;
	}
	
	@Override
	public void interrupt() {
		isStoped = true;
	}

	@Override
	public boolean isInterrupted() {
		return isStoped;
	}
}
