/*
 * Runs a polling thread for new messages and comments and shows a status-bar notification when the
 * thread reports that a count grew. onCreate initialises the database, file and global-value
 * helpers before starting the thread. The thread's success callback is reposted through a Handler,
 * so the notification is built on the thread that created the service. onDestroy interrupts the
 * thread, and binding returns a local binder that hands back the service instance.
 */
package avatar.movie.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import avatar.movie.Main;
import avatar.movie.R;
import avatar.movie.activity.BaseActivity;
import avatar.movie.activity.ProfileActivity;
import avatar.movie.db.DBAdapter;
import avatar.movie.file.FileManager;
import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;
import avatar.movie.view.BottomTabs;

public class QueryNewMessageService extends Service{
	
	private IBinder mBinder = new LocalBinder();
	private QueryNewMessageThread queryMsgThread;
	NotificationManager notiManager;
	private Handler handler = new Handler();
	
	public class LocalBinder extends Binder {
		public QueryNewMessageService getService() {
			return QueryNewMessageService.this;
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// init runs before the thread starts because the thread writes its counts into
		// GlobalValue.
		init();
		queryMsgThread = new QueryNewMessageThread(this);
		queryMsgThread.setSuccessHandler(new MethodHandler<Integer>() {
			@Override
			public void process(Integer para) {
				handler.post(new Runnable() {
					public void run() {
						showNotification();
					}
				});
			}
		});
		queryMsgThread.start();
		LogUtils.Logd(LogTag.SERVICE, getClass().getName() + " onCreate");
	}
	
	private void init() {
		DBAdapter.init(this);
		FileManager.init(this);
		GlobalValue.initService(this);
		notiManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
	}
	
	private void showNotification() {
		int newMsgCount = GlobalValue.getNewMessageCount();
		int newCommentCount = GlobalValue.getNewCommentCount();
		// Nothing is shown while the app is visible or when both counts are zero.
		if(newMsgCount + newCommentCount > 0 && !BaseActivity.isAppShowing()) {
			Notification notification = new Notification(R.drawable.icon,
					"布丁爱生活", System.currentTimeMillis());
			// 点击的事件处理
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			PendingIntent contentIntent = PendingIntent.getActivity(
					this, 0, getIntent(), 0);
			// For example, 3 messages and 2 comments give "您有3条新信息, 2条新评论", and a single nonzero
			// count drops the comma and the other part.
			StringBuffer sb = new StringBuffer();
			sb.append("您有");
			if(newMsgCount > 0) sb.append(newMsgCount + "条新信息");
			if(newMsgCount > 0 && newCommentCount > 0) sb.append(", ");
			if(newCommentCount > 0) sb.append(newCommentCount + "条新评论");
			notification.setLatestEventInfo(this, "布丁爱生活", 
					sb.toString(), contentIntent);
			// The fixed id 0 makes each notice replace the previous one.
			notiManager.notify(0, notification);
		}
	}
	
	private Intent getIntent() {
		Intent intent;
		// Opens the profile screen directly when the global state and profile are ready; otherwise
		// starts Main on the profile tab.
		if(GlobalValue.isInited() && GlobalValue.isMyProfileReady()) {
			intent = new Intent(this, ProfileActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		else {
			intent = new Intent(this, Main.class);
			intent.putExtra(Main.EXTRA_FIRST_TAB, BottomTabs.INDEX_PROFILE);
		}
		return intent;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogUtils.Logd(LogTag.SERVICE, getClass().getName() + " onStart");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		queryMsgThread.interrupt();
		LogUtils.Logd(LogTag.SERVICE, getClass().getName() + " onDestory");
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.Logd(LogTag.SERVICE, getClass().getName() + " onBind");
		return mBinder;
	}
}
