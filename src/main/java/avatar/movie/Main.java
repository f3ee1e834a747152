/*
 * Acts as the launch screen. On first resume it shows a loading animation built from today's
 * downloaded images. After 600 ms it initializes files, database, properties, global values, logs
 * and the SDK, then starts a task that waits for the user's profile before opening a tab activity.
 * GlobalValue.onExit separates first launch from a later return: it is set true once init has run,
 * so a later resume of this activity runs onExit, which writes the logs, stops the shared timer
 * and ends the process.
 */
package avatar.movie;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import avatar.movie.activity.BaseActivity;
import avatar.movie.activity.util.SDKManager;
import avatar.movie.db.DBAdapter;
import avatar.movie.file.DownloadManager;
import avatar.movie.file.FileManager;
import avatar.movie.log.DataLogManager;
import avatar.movie.log.LogManager;
import avatar.movie.net.NetUtil;
import avatar.movie.property.DefaultProperty;
import avatar.movie.property.PropertyArray;
import avatar.movie.service.QueryNewMessageService;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.comparator.RandomComparator;
import avatar.movie.view.BottomTabs;
import avatar.movie.view.MyToast;

import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * 程序的初始化
 * 
 * 初始化程序。日志，数据库，全局变量
 */

public class Main extends Activity {
	/**
	 * Intent extra holding the index of the tab to open after startup; 0 is used when it is
	 * absent.
	 */
	public static final String EXTRA_FIRST_TAB="extra_first_tab";
	/**
	 * Display time of each loading-image frame, in milliseconds.
	 */
	private static int animDuration=5000;
	private Handler handler=new Handler();
	private int tabIndex;
	
	private ImageView ivLoading;
	private RelativeLayout rlMain;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are inflated only on first launch; when onExit is already true the layout is
		// skipped because onResume will end the process.
		if (!GlobalValue.onExit) {// 首次启动
			BaseActivity.appShowing=true;
			tabIndex=getIntent().getIntExtra(EXTRA_FIRST_TAB, 0);
			requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
			setContentView(R.layout.main);
			ivLoading=(ImageView)findViewById(R.id.iv_loading);
			rlMain=(RelativeLayout)findViewById(R.id.rl_main);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Example: on launch onExit is false, so init runs and the flag becomes true; when the
		// user later comes back to this activity, onResume sees true and shuts the app down.
		if (GlobalValue.onExit) {
			onExit();
		} else {
			init();
			GlobalValue.onExit=true;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		BaseActivity.appShowing=false;
		MobclickAgent.onPause(this);
	}
	
	private void init() {
		FileManager.init(this);
		setLoadingBackground();
		// The 600 ms delay lets the loading screen appear before the initialization below runs on
		// the main thread; LogManager.init must come before the appstart log entry.
		handler.postDelayed(new Runnable() {
			public void run() {
				MobclickAgent.onError(Main.this);
				initService();
				
				DBAdapter.init(Main.this);
				GlobalValue.initPhoneInfo(Main.this);
				PropertyArray.init(Main.this);
				GlobalValue.init(Main.this);
				
				LogManager.init(); // 初始化客户端日志
				DataLogManager.init();
				
				SDKManager.GPOnCreate(Main.this);
				
				
				new WaitProfileTask().execute();
				LogManager.log(getClass(), "{status:appstart}");
			}
		}, 600);
	}

	AnimationDrawable ad;
	private void setLoadingBackground() {
		try {
			List<File> files=DownloadManager.getLoadingImgsForToday();
			// With no images for today, the layout's default loading image stays and no animation
			// is built.
			if (files.size()==0) {
				return;
			} else {
				Collections.sort(files, new RandomComparator());
				ad=new AnimationDrawable();
				for(File f:files) {
					BitmapDrawable bd=new BitmapDrawable(f.getAbsolutePath());
					ad.addFrame(bd, animDuration);
				}
				ivLoading.setImageBitmap(null);
				ivLoading.setBackgroundDrawable(ad);
				// start is posted to the view's queue so the animation begins after the view is
				// attached; any exception while building frames is dropped, leaving the default
				// image.
				ivLoading.post(new Runnable() {
					
					@Override
					public void run() {
						ad.start();
					}
				});
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * 初始化所有Service
	 */
	private void initService() {
		// 若获取最新新消息，开启service
		boolean flag=DefaultProperty.getNewMsgServiceFlag(this);
		if (flag) {
			startService(new Intent(this, QueryNewMessageService.class));
		}
	}

	protected void onExit() {
		LogManager.log(getClass(), "{status:append}"); // 写退出日志
		BaseActivity.cancelTimer();
		GlobalValue.onDestory();

		SDKManager.GPOnDestory();

		// Log caches are written to file before finish and System.exit, since the exit ends the
		// process.
		LogManager.writeLogFile(); // 写入缓存到文件中
		DataLogManager.writeLogFile();
		finish();
		System.exit(0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		// A first back press ends the process at once, without the log writes done in onExit;
		// repeated key events fall through to the default handling.
		if (keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0) {
			System.exit(0);
			flag=true;
		} else {
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	
	public class WaitProfileTask extends AsyncTask<Void, Void, Void>{
		Class<?> c;
		@Override
		protected Void doInBackground(Void... params) {
			if (NetUtil.isNetworkAvailable(Main.this)) {
				// Polls the profile at most 50 times at 400 ms intervals, so the wait is capped
				// near 20 seconds; when offline there is no wait at all.
				int count=50;
				while(!GlobalValue.isMyProfileReady()&&count>0) {
					try {
						Thread.sleep(400);
						count--;
					} catch (InterruptedException e) {
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			int msg;
			boolean netAvailable=NetUtil.isNetworkAvailable(Main.this);
			boolean profileReady=GlobalValue.isMyProfileReady();
			// A ready profile opens the tab from the launch intent and a missing one opens the
			// INDEX_MATYPE tab; network state only changes the toast text.
			if (profileReady&&netAvailable) {
				msg=R.string.login_success;
				c=BottomTabs.getTabActivity(tabIndex);
			} else if (profileReady&&!netAvailable) {
				msg=R.string.login_success_net_unconnected;
				c=BottomTabs.getTabActivity(tabIndex);
			} else if (!netAvailable) {
				msg=R.string.login_fail_net_unconnected;
				c=BottomTabs.getTabActivity(BottomTabs.INDEX_MATYPE);
			} else {
				msg=R.string.login_fail;
				c=BottomTabs.getTabActivity(BottomTabs.INDEX_MATYPE);
			}
			MyToast.makeText(Main.this, msg).show();
			
			// The 300 ms delay lets the toast appear before the next activity starts.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					startActivity(new Intent(Main.this, c));
				}
			}, 300);
		}
	}
}
