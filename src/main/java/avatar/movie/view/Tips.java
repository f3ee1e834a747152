/*
 * A small tip panel that slides in over the activity's window and closes by itself after a fixed
 * delay. show() adds the view through WindowManager at a vertical offset equal to the display
 * height, plays the slide-in animation and posts a delayed runnable that calls dismiss().
 * dismiss() cancels that runnable, plays the slide-out animation and clears attachedToWindow. The
 * out animation's end listener then removes the view from the window. setOnClickActivity makes the
 * whole tip a link that starts an activity and then dismisses the tip.
 */
package avatar.movie.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import avatar.movie.R;

public class Tips extends RelativeLayout {
	/**
	 * Milliseconds, so an unattended tip closes 10 seconds after show().
	 */
	private static final int DISMISS_DURATION = 10000;

	private boolean attachedToWindow = false;

	private int defaultX, defaultY;
	private int windowWidth, windowHeight;
	private WindowManager wManager;

	private Animation animIn, animOut;
	private Runnable dismissRunable;

	private RelativeLayout rrMain;
	private ImageButton ibClose;
	private TextView tvContent;

	public Tips(final Activity context) {
		super(context);
		wManager = context.getWindowManager();
		context.getLayoutInflater().inflate(R.layout.tips_layout, this);
		rrMain = (RelativeLayout) findViewById(R.id.rr_main);
		ibClose = (ImageButton) findViewById(R.id.ib_close);
		tvContent = (TextView) findViewById(R.id.tv_content);

		ibClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		windowHeight = wManager.getDefaultDisplay().getHeight();
		windowWidth = wManager.getDefaultDisplay().getWidth();

		animIn = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
		animOut = AnimationUtils.loadAnimation(context, R.anim.push_down_out);

		animOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				wManager.removeView(Tips.this);
			}
		});
	}

	public Tips setText(CharSequence text) {
		tvContent.setText(text);
		return this;
	}

	public void show() {
		if (!attachedToWindow) {
			defaultX = 0;
			// Positive offset, the opposite sign from Shade; for an 800 px high display this gives
			// y = 800.
			defaultY = windowHeight;
			WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, defaultX, defaultY,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			// Still attached while a dismiss animation runs; the in animation replaces that one,
			// so the view is not removed.
			if (getParent() == null)
				wManager.addView(this, mParams);
			rrMain.startAnimation(animIn);
			// A new runnable is created on each show and kept in a field, so dismiss() can cancel
			// exactly the pending one.
			dismissRunable = new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			};
			// The runnable is posted on this view, so removeCallbacks on the same view can cancel
			// it.
			this.postDelayed(dismissRunable, DISMISS_DURATION);
			attachedToWindow = true;
		}
	}

	public void dismiss() {
		if (attachedToWindow) {
			if (dismissRunable != null) {
				// Without this, a tip closed by hand and shown again within 10 seconds would be
				// closed early by the earlier timer.
				removeCallbacks(dismissRunable);
			}
			rrMain.startAnimation(animOut);
			attachedToWindow = false;
		}
	}
	
	public boolean isShowing(){
		return attachedToWindow;
	}
	
	/**
	 * Builds an explicit Intent for the given activity class from this view's context.
	 */
	public void setOnClickActivity(Class<? extends Activity> activityClass) {
		setOnClickActivity(new Intent(this.getContext(), activityClass));
	}

	public void setOnClickActivity(final Intent intent) {
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the activity first and then slides the tip out; the click listener is set
				// on the whole tip view.
				getContext().startActivity(intent);
				dismiss();
			}
		});
	}
}
