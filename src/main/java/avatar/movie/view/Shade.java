/*
 * An overlay panel that slides up over the activity, added straight to the activity's window
 * through WindowManager rather than into a layout. show() adds the view once, placing it at a
 * vertical offset equal to minus the display height, and plays the slide-in animation on llMain.
 * dismiss() plays the slide-out animation, and that animation's end listener removes the view from
 * the window. attachedToWindow records whether the panel is logically showing, so it turns false
 * as soon as dismiss starts, even though the view stays in the window until the animation ends.
 * Callers fill the panel through setView and setTitleText, both of which return this so the calls
 * can be chained before show().
 */
package avatar.movie.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import avatar.movie.R;

public class Shade extends RelativeLayout {
	public static final int BANNER_RED = 0;
	public static final int BANNER_WHITE = 1;
	
	/**
	 * Indexed by BANNER_RED or BANNER_WHITE; any other index passed to setBanner throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static int[] bottomBanner = { R.drawable.bottom_banner,R.drawable.bottom_banner_white };
	private static int[] bottomStripe = { R.drawable.bottom_banner_stripe, R.drawable.bottom_banner_white_stripe };

	private boolean attachedToWindow = false;

	private int defaultX, defaultY;
	private int windowWidth, windowHeight;
	private WindowManager wManager;

	private Animation animIn, animOut;

	public LinearLayout llMain;
	private TextView tvTitle;
	private View vStripe;
	private FrameLayout flContent;

	public Shade(final Activity context) {
		super(context);
		wManager = context.getWindowManager();
		context.getLayoutInflater().inflate(R.layout.slide_shade, this);
		vStripe = findViewById(R.id.v_stripe);
		llMain = (LinearLayout) findViewById(R.id.ll_main);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		flContent = (FrameLayout) findViewById(R.id.fl_content);

		// The display size is read once at construction, so a later change in display size is not
		// reflected in show().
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
				// Removal waits until the slide-out finishes; removing the view in dismiss()
				// itself would cut the animation off.
				wManager.removeView(Shade.this);
			}
		});

		tvTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setBanner(BANNER_RED);
	}
	
	/**
	 * Returns false while the slide-out animation is still playing, even though the view remains
	 * in the window.
	 */
	public boolean isShowing() {
		return attachedToWindow;
	}

	public void setBanner(int type) {
		this.tvTitle.setBackgroundResource(bottomBanner[type]);
		this.vStripe.setBackgroundResource(bottomStripe[type]);
	}

	public Shade setTitleText(CharSequence text) {
		tvTitle.setText(text);
		return this;
	}

	public void setTitleTextColor(int color) {
		tvTitle.setTextColor(color);
	}

	/**
	 * Each call adds another child to flContent without removing earlier ones.
	 */
	public Shade setView(View view) {
		flContent.addView(view);
		return this;
	}

	public void show() {
		// Repeated calls while the panel is showing do nothing.
		if (!attachedToWindow) {
			defaultX = 0;
			// For an 800 px high display this gives y = -800; FLAG_DIM_BEHIND dims the activity
			// underneath, and FLAG_NOT_FOCUSABLE leaves key input with the activity.
			defaultY = -windowHeight;
			WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, defaultX, defaultY,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_DIM_BEHIND
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			// Still attached while a dismiss animation runs; the in animation replaces that one,
			// so the view is not removed.
			if (getParent() == null)
				wManager.addView(this, mParams);
			llMain.startAnimation(animIn);
			attachedToWindow = true;
		}
	}

	public void dismiss() {
		if (attachedToWindow) {
			llMain.startAnimation(animOut);
			attachedToWindow = false;
		}
	}
}
