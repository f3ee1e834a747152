/*
 * Polls the server for unread message and comment counts while the app is hidden and the network
 * is up. The counts are stored in GlobalValue, and the success handler is called only when either
 * count rose since the previous poll. Between polls the thread waits for an interval that depends
 * on the hour and on Wi-Fi, and an interrupt ends the loop.
 */
package avatar.movie.service;

import android.content.Context;

import avatar.movie.activity.BaseActivity;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.NetUtil;
import avatar.movie.thread.ThreadWithHandler;
import avatar.movie.util.GlobalValue;

import java.util.Date;

import org.json.JSONObject;

public class QueryNewMessageThread extends ThreadWithHandler<Integer> {
	private static final long SLEEP_INTERVAL = 15 * 60 * 1000;
	private static final long SLEEP_INTERVAL_WIFI = 5 * 60 * 1000;
	private Context ctx;
	private int lastNewMsgCount = 0;
	private int lastNewCommentCount = 0;
	
	public QueryNewMessageThread(Context ctx) {
		this.ctx = ctx;
	}
	
	@Override
	public void run() {
		while(!isInterrupted()) {
			try {
				if(!BaseActivity.isAppShowing() && NetUtil.isNetworkAvailable(ctx)) {
					String result = HttpsManager.hasNewMessage();
					JSONObject job;
					job = new JSONObject(result);
					boolean hasNewStatus = false;
					
					// Each count is read separately, so a missing key skips only that count.
					try {
						int newMsgCount = job.getInt("count");
						GlobalValue.setNewMessageCount(newMsgCount);
						if(newMsgCount > lastNewMsgCount) hasNewStatus = true; 
						lastNewMsgCount = newMsgCount;
					} catch(Exception e) {
						
					}
					
					try {
						int newCommentCount = job.getInt("new_comment_count");
						GlobalValue.setNewCommentCount(newCommentCount);
						if(newCommentCount > lastNewCommentCount) hasNewStatus = true;
						lastNewCommentCount = newCommentCount;
					} catch(Exception e) {
						
					}
					
					if(hasNewStatus) successHandler.process(null);
				}
			} catch (Exception e1) {

			}

			synchronized(this) {
				try {
					this.wait(getSleepInterval());
				} catch (InterruptedException e) {
					// Waiting clears the interrupt; setting it again ends the loop.
					interrupt();
				}
			}
		}
	}
	
	public long getSleepInterval() {
		// polling frequency depends on the hour of day, clamped to [0.1, 1]
		Date date = new Date();
		int x = date.getHours();
		double frequency = (0.7774*x*x*x*x - 41.762*x*x*x + 755.28*x*x
				- 4965.4*x + 11664)/8000;
		// At hour 0 this gives 11664/8000 ≈ 1.46, clamped to 1, so the interval stays at 5 minutes
		// on Wi-Fi. At hour 12 it gives about 0.6, stretching that wait to about 8.3 minutes.
		if(frequency > 1) frequency = 1;
		else if(frequency < 0.1) frequency = 0.1;
		long interval;
		if(NetUtil.isNetworkWifi(ctx)) interval = (long)(SLEEP_INTERVAL_WIFI / frequency);
		else interval = (long)(SLEEP_INTERVAL / frequency);
		return interval;
	}
}
