/*
 * Shared base for the main tab screens: it binds the bottom tab bar and its new-message badge,
 * updates the badge on each timer tick, and adds an options menu for switching city and for a list
 * of partner links. Choosing switch city starts SwitchCityActivity for a result, and a RESULT_OK
 * answer calls GlobalValue.clearAllMActivities. Pressing back asks for confirmation and, once
 * confirmed, goes to Main instead of finishing this screen.
 */
package avatar.movie.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import avatar.movie.Main;
import avatar.movie.R;
import avatar.movie.activity.adapter.AllianceAdapter;
import avatar.movie.activity.util.IntentUtil;
import avatar.movie.property.PropertyArray;
import avatar.movie.util.GlobalValue;
import avatar.movie.view.BottomTabs;

/**
 * 4个大的{@link android.app.Activity}类，主界面。
 */
public abstract class TabBaseActivity extends BaseActivity {
	
	/**
	 * Request code matched in onActivityResult.
	 */
	protected static final int REQUEST_SWITCH_CITY = 10;
	
	private static final int DIALOG_ALLIANCE = 3;
	
	/**
	 * Menu.FIRST is 1, so the two item ids are 1 and 6, and onMenuItemSelected tells them apart by
	 * these values.
	 */
	private static final int MENU_ID_SWITCH_CITY = Menu.FIRST;
	
	private static final int MENU_ID_ALLIANCES = 6;
	
	private AlertDialog allianceDialog;
	
	protected BottomTabs bottomTabs;
	
	private TextView tvNewMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setWindowAnimations(0);// 清除activity的切换动画
		// Needs bottomTabs from initElement, so the layout must contain R.id.bottom_tabs.
		bottomTabs.initIndex(this.getClass());
	}

	@Override
	protected void onResume() {
		super.onResume();
		bottomTabs.clearAllTab();
		bottomTabs.setCurrentTab(true);
	}

	@Override
	protected void initElement() {
		super.initElement();
		bottomTabs = (BottomTabs) findViewById(R.id.bottom_tabs);
		if(bottomTabs != null){
			tvNewMsg = (TextView) bottomTabs.findViewById(R.id.tv_new_msg);
		}
	}

	@Override
	protected void timerProcessing() {
		super.timerProcessing();
		// The badge change is posted through getHandler rather than made directly in the timer
		// callback.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				// The badge is shown only while GlobalValue reports a new event.
				if (GlobalValue.hasNewEvent()) {
					tvNewMsg.setVisibility(View.VISIBLE);
				} else {
					tvNewMsg.setVisibility(View.GONE);
				}
			}
		});
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ID_SWITCH_CITY, 0, "切换城市").setIcon(
				android.R.drawable.ic_menu_add);
		menu.add(0, MENU_ID_ALLIANCES, 0, R.string.more_can_see).setIcon(
				android.R.drawable.ic_menu_more);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ID_SWITCH_CITY:
			Intent intent = new Intent(this, SwitchCityActivity.class);
			startActivityForResult(intent, REQUEST_SWITCH_CITY);
			break;
		case MENU_ID_ALLIANCES:
			// The dialog is built by onCreateDialog on its first show for DIALOG_ALLIANCE.
			postShowDialog(DIALOG_ALLIANCE);
			break;
		}
		// Every item still goes on to super, including the two handled above.
		return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog ret;
		switch (id) {
		case DIALOG_ALLIANCE:
			BaseAdapter adapter = new AllianceAdapter(this, PropertyArray.getAlliances());
			DialogInterface.OnClickListener adapterListener = new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the tapped row index, so it selects from the same alliance list the
					// adapter was built from.
					IntentUtil.startWeb(TabBaseActivity.this, PropertyArray.getAlliances().get(which).getUrl());
				}
			};
			allianceDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.more_can_see)
					.setAdapter(adapter, adapterListener)
					.create();
			ret = allianceDialog;
			break;
		default:
			ret = super.onCreateDialog(id);
			break;
		}
		return ret;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true and replaced by a confirm dialog; cancel only closes
		// the dialog.
		if(keyCode == KeyEvent.KEYCODE_BACK ){//按返回键
			 new AlertDialog.Builder(this)
			 	.setTitle(R.string.important)
			 	.setIcon(android.R.drawable.ic_dialog_alert)
			 	.setMessage(R.string.confirm_quit)
			 	.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onExit();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				})
			 	.show();
			 return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed city change clears the activities held by GlobalValue; a back press on
		// the city screen returns RESULT_CANCELED and changes nothing.
		if(requestCode == REQUEST_SWITCH_CITY && resultCode == RESULT_OK){
			GlobalValue.clearAllMActivities();
		}
	}

	/**
	 * CLEAR_TOP finishes the activities above an existing Main in the task, and NO_ANIMATION skips
	 * the transition.
	 */
	private void onExit() {
		Intent intent = new Intent(this, Main.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}
}
