/*
 * Base for the app's screens: onCreate inflates the layout named by getLayout, wires the title
 * bar, and closes the screen if global values are not initialized. While a screen is started, it
 * schedules a task on one static Timer shared by all screens. With default timing the task runs
 * after 1 second and then every 5 seconds, offering either the new-version dialog or tips, and
 * posts UI work through the screen's Handler onto the main thread. postShowDialog opens a dialog
 * only while the screen is alive and neither the loading nor the new-version dialog is showing.
 * The static appShowing flag tracks whether a screen is in the foreground.
 */
package avatar.movie.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import avatar.movie.R;
import avatar.movie.activity.util.TipsUtil;
import avatar.movie.log.LogManager;
import avatar.movie.util.GlobalValue;
import avatar.movie.view.MyProgressDialog;
import avatar.movie.view.TitleBar;
import avatar.movie.view.dialog.NewVersionDialogBuilder;

import com.mobclick.android.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends Activity {
	public static final int DIALOG_LOADING =0;
	public static final int DIALOG_HAS_NEW_VERSION = 2;
	
	private static final int MENU_ID_ABOUT = Menu.FIRST + 6;
	private static final int MENU_ID_SETTING = Menu.FIRST + 7;
	
	/**
	 * Static and shared by all subclasses; cancelTimer cancels it and sets it to null, and onStart
	 * builds a new one when it is null.
	 */
	private static Timer timer=new Timer(); // 记时器，定时判断是否提示
	private Resources res; // 方便取出字符串

	/**
	 * Set by showLoadingDialog and read at cancel time by the loading dialog's listener.
	 */
	private boolean finishOnLoadingDialogCancel=false; // 加载对象被关闭时，是否退出界面
	
	public static boolean appShowing=false; // 是否在前台

	protected boolean isAlive;
	protected boolean isShowing;

	protected Button btTitleLeft;
	protected Button btTitleRight;
	protected TextView tvTitle;
	
	protected TitleBar titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int layoutId=getLayout();
		// A subclass that returns 0 gets no content view, and initElement is not called.
		if (layoutId!=0) {
			setContentView(layoutId); // 设置layout
			initElement();
		}
		// res is assigned after initElement, so a subclass's initElement cannot use it;
		// onCreateDialog needs it.
		res=this.getResources();
		// When global values are not initialized the screen finishes and isAlive stays false, so
		// postShowDialog and postDismissDialog do nothing.
		if (!GlobalValue.isInited()) {
			finish();
		} else {
			isAlive=true;
		}
		
	}

	/**
	 * 得到当前Activity的页面layout
	 * @return 当前Activity的页面layout
	 */
	protected int getLayout() {
		return 0;
	}
	
	protected void initElement() {
		titleBar=(TitleBar)findViewById(R.id.titlebar);
		// Layouts without a titlebar view leave the three title fields null; the left button
		// closes the screen and logs the click.
		if (titleBar!=null) {
			btTitleLeft=titleBar.getLeftButton();
			btTitleRight=titleBar.getRightButton();
			tvTitle=titleBar.getTvTitle();
			
			btTitleLeft.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					LogManager.log(v);
				}
			});
		}
	}
	
	/**
	 * 判断是否存在某些对话框。如果存在，则不弹出对话框
	 * @return 是否有对话框正在显示
	 */
	protected boolean isSomeDialogShowing() {
		return (loadingDialog!=null&&loadingDialog.isShowing())||(newVersionDialog!=null&&newVersionDialog.isShowing());
	}
	
	/**
	 * 计时器定时任务
	 */
	protected void timerProcessing() {
		// 提示新版本
		if (!NewVersionDialogBuilder.isNeverShow()&&GlobalValue.getHasNewVersion()) {
			postShowDialog(DIALOG_HAS_NEW_VERSION);
		} else if (!isSomeDialogShowing()){ // 是否存在对话框
			getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					TipsUtil.detectShowTips(BaseActivity.this);
				}
			});
		}
	}
	
	/**
	 * 获取记录日志的Data字段数据。每个页面自己指定
	 * @return 
	 */
	protected String getLogData() {
		return "";
	}
	
	protected void onStart() {
		super.onStart();
		isAlive=true; // 标记Activity是否还活着
		// A new task is built on each start, since a cancelled TimerTask cannot be scheduled
		// again; with the defaults the first run comes after 1000 ms and then every 5000 ms.
		timerTask=new TimerTask() {
			
			@Override
			public void run() {
				timerProcessing();
			}
		};
		if (timer==null) {
			timer=new Timer();
		}
		timer.schedule(timerTask, timerDelay,timerInterval);
		LogManager.log(getClass(), getLogData()); // 记录启动本Activity事件
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		isShowing=true; // 标记Activity是否在当前展示
		appShowing=true;
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		isShowing=false;
		
		appShowing=false;
	}
	
	protected void onStop() {
		super.onStop();
		// Cancels only this screen's task; the shared Timer keeps running for other screens.
		if (timerTask!=null)
		timerTask.cancel();
		isAlive=false;
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_ID_ABOUT, 0, R.string.about).setIcon(android.R.drawable.ic_menu_info_details);
        menu.add(0, MENU_ID_SETTING, 0, R.string.setting).setIcon(android.R.drawable.ic_menu_preferences);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ID_ABOUT:
			startActivity(new Intent(this,AboutActivity.class));
			break;
		case MENU_ID_SETTING:
			startActivity(new Intent(this,PreferencesActivity.class));
			break;

		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	private int timerInterval=5*1000;
	private int timerDelay=1000;
	private TimerTask timerTask;
	private Handler handler=new Handler();
	/**
	 * 设置计时器的参数 
	 * 如果不设置，默认是：首次delay为1000毫秒，即1秒 然后以固定间隔5*1000，即5秒
	 * @param interval 计时器的执行间隔，以毫秒为单位
	 * @param delay 首次执行的延后时间，以毫秒为单位
	 */
	protected void setTimerPara(int interval,int delay) {
		// Takes effect at the next onStart, when the task is scheduled.
		timerInterval=interval;
		timerDelay=delay;
	}
	
	/**
	 * 关闭App之前调用，停止Timer
	 */
	public static void cancelTimer() {
		timer.cancel();
		timer=null;
	}
	
	public static boolean isAppShowing() {
		return appShowing;
	}
	
	private MyProgressDialog loadingDialog;
	private AlertDialog newVersionDialog;
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		switch(id) {
		case DIALOG_LOADING:
			loadingDialog=new MyProgressDialog(this);
			loadingDialog.setTitle(res.getString(R.string.message_handle));
			loadingDialog.setMessage(res.getString(R.string.access_service));
			loadingDialog.setCancelable(true);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if (finishOnLoadingDialogCancel) {
						finish();
					}
				}
			});
			
			dialog=loadingDialog;
			break;
		case DIALOG_HAS_NEW_VERSION:
			newVersionDialog=new NewVersionDialogBuilder(this).create();
			dialog=newVersionDialog;
			break;
		default:
			dialog=super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	public void showLoadingDialog() {
		showLoadingDialog(false);
	}
	
	public void showLoadingDialog(boolean finishOnCancel) {
		finishOnLoadingDialogCancel=finishOnCancel;
		// Removing the old dialog forces onCreateDialog to build a fresh one, and dismisses a
		// showing one so the check in postShowDialog passes.
		removeDialog(DIALOG_LOADING);
		postShowDialog(DIALOG_LOADING);
	}
	
	public void postShowDialog(final int id) {
		// Example: if the new-version dialog is showing, a request for the loading dialog is
		// dropped, not queued.
		if (isAlive&&!isSomeDialogShowing()) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					showDialog(id);
				}
			});
		}
	}
	
	public void postDismissDialog(final int id) {
		if (isAlive) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// dismissDialog throws when the id was never shown through showDialog; that
					// case is ignored.
					try {
						dismissDialog(id);
					} catch (Exception e) {
						
					}
				}
			});
		}
	}
	
	public Handler getHandler() {
		return handler;
	}
}
