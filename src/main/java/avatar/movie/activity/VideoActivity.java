/*
 * Plays a trailer from the URL in EXTRA_URL with a VideoView and a media controller. Unless the
 * user opted out earlier, a network other than WiFi first shows a warning: continue may store the
 * opt-out and then starts loading, while cancel closes the screen. startLoading shows a progress
 * dialog that onPrepared dismisses. An error or the end of playback finishes the activity. onPause
 * saves the position and stops playback, and onResume seeks back to it.
 */
package avatar.movie.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import avatar.movie.R;
import avatar.movie.net.NetUtil;
import avatar.movie.property.PropertyArray;
import avatar.movie.view.MyProgressDialog;

/**
 * 预告片播放页面。
 */
public class VideoActivity extends Activity implements MediaPlayer.OnErrorListener,MediaPlayer.OnCompletionListener{

	/**
	 * 预告片的URL，类型{@link String}。
	 */
	public static final String EXTRA_URL = "extra_url";
	
	public static final int DIALOG_LOADING = 0;
	
	public static final int DIALOG_CHECK_WIFI = 1;
	
	/**
	 * Only the presence of this preference is checked, not its value, and it turns off the WiFi
	 * warning.
	 */
	public static final String PRE_KEY_NEVER_SHOW_VEDIO_ALERT_AGAIN = "pre_key_never_show_vedio_alert_again";
	
	private VideoView mVideoView;

	private Uri mUri;
	
	/**
	 * -1 means no saved position; onPause stores the position in milliseconds and onResume uses it
	 * once.
	 */
	private int mPositionWhenPaused = -1;

	private MediaController mMediaController;

	private MyProgressDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_activity);
		
		String url = getIntent().getStringExtra(EXTRA_URL);
		
		mVideoView = (VideoView) findViewById(R.id.videoview);
		mUri = Uri.parse(url);
		
		// 设置VideoView添加MediaController
		mMediaController = new MediaController(this);
		mVideoView.setMediaController(mMediaController);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// loadingDialog exists by now, because showDialog in startLoading creates it
				// through onCreateDialog before the video URI is set.
				loadingDialog.dismiss();
			}
		});
		
		// The warning appears only when the opt-out is absent and the network is not WiFi; if
		// either condition fails, loading starts at once.
		if(!PropertyArray.containPreference(PRE_KEY_NEVER_SHOW_VEDIO_ALERT_AGAIN) && !NetUtil.isNetworkWifi(this)){
			showDialog(DIALOG_CHECK_WIFI);
		}else{
			startLoading();
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog ret;
		switch (id) {
		case DIALOG_LOADING:
			loadingDialog = new MyProgressDialog(this);
			loadingDialog.setTitle(getResources()
				.getString(R.string.message_handle));
			loadingDialog.setMessage(getResources().getString(
				R.string.access_service));
			loadingDialog.setCancelable(true);
			ret = loadingDialog;
			break;
		case DIALOG_CHECK_WIFI:
			View v = getLayoutInflater().inflate(R.layout.simple_checkbox, null);
			final CheckBox cb = (CheckBox) v.findViewById(R.id.cb_1);
			TextView tv = (TextView) v.findViewById(R.id.tv_1);
			tv.setText("下次不再提醒");
			// The opt-out box starts checked, so tapping continue without touching it stores the
			// preference.
			cb.setChecked(true);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("看电影预告片需要耗费较大网络流量，我们建议您在有WIFI网络的情况下观看，如需继续观看请点击'继续观看'，否则请点击 '取消' ");
			builder.setView(v)
				.setPositiveButton("继续观看", new DialogInterface.OnClickListener() {             
					public void onClick(DialogInterface dialog, int whichButton) {
						if(cb.isChecked()){
							PropertyArray.writePreference(PRE_KEY_NEVER_SHOW_VEDIO_ALERT_AGAIN);
						}
						startLoading();
					}
				});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			ret = builder.create();
			break;
		default:
			ret = super.onCreateDialog(id);
			break;
		}
		return ret;

	}
	
	private void startLoading(){
		showDialog(DIALOG_LOADING);
		// The URI is set only here, so nothing loads before the WiFi dialog is answered.
		mVideoView.setVideoURI(mUri);
		mVideoView.start();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		finish();
	     // Returning true marks the error as handled, so the completion listener is not called as
	     // well.
	     return true;  
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	public void onPause() {
		// The position is read before stopPlayback, which stops the player.
		mPositionWhenPaused = mVideoView.getCurrentPosition();
		mVideoView.stopPlayback();
		super.onPause();
	}

	@Override
	public void onResume() {
		// Restores only a position saved by onPause, then resets it to -1 so it is not applied
		// again.
		if (mPositionWhenPaused >= 0) {
			mVideoView.seekTo(mPositionWhenPaused);
			mPositionWhenPaused = -1;
		}
		super.onResume();
	}
}
