/*
 * While the app is showing, polls the server every 20 seconds for the counts of new messages and
 * new comments, stores each count in GlobalValue, then calls the success handler with null. The
 * loop runs until the thread is interrupted.
 */
package avatar.movie.thread;

import avatar.movie.activity.BaseActivity;
import avatar.movie.net.HttpsManager;
import avatar.movie.util.GlobalValue;

import org.json.JSONObject;

public class GetHasNewMessageThread extends ThreadWithHandler<Integer>{
	/**
	 * 2 * 10000 ms = 20000 ms, so 20 seconds pass between polls.
	 */
	public static final int SLEEP_TIME = 2 * 10000;
	
	@Override
	public void run() {
		while(true){
			if(!isInterrupted()){
				if(BaseActivity.isAppShowing()){
					String result = HttpsManager.hasNewMessage();

					try {
						JSONObject job = new JSONObject(result);
						int newMsgCount = 0;
						int newCommentCount = 0;
						
						// Each count is read in its own try, so a missing key leaves only that
						// count unchanged in GlobalValue and still lets the other be read.
						try{
							newMsgCount = job.getInt("count");
							GlobalValue.setNewMessageCount(newMsgCount);
						}catch(Exception e){
						}
						
						try{
							newCommentCount = job.getInt("new_comment_count");
							GlobalValue.setNewCommentCount(newCommentCount);
						}catch(Exception e){
						}
						
						if(successHandler != null){
							successHandler.process(null);
						}
						
					} catch (Exception e) {
					}
				}
				try {
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					// Sleep clears the interrupt; setting it again lets the check above end the loop.
					interrupt();
				}
			}else
				break;
		}
	}
}
