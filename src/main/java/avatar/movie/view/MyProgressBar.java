/*
 * A ProgressBar whose indeterminate animation is a frame-stepped rotation of a custom drawable,
 * configured from XML attributes. The constructor reads the drawable, the two pivots, the frame
 * count (default 12) and the frame duration (default 150). initMyProgressBar then builds the
 * rotating drawable by reflection. Any exception along the way leaves the standard indeterminate
 * drawable in place.
 */
package avatar.movie.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import avatar.movie.R;
import avatar.movie.activity.util.SDKManager;

import java.lang.reflect.Constructor;

public class MyProgressBar extends ProgressBar {
	private Drawable drawable;
	private float pivotX;
	private float pivotY;

	private int framesCount;
	private int frameDuration;
	private boolean pivotXRel;
	private boolean pivotYRel;

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.MyProgressBar);

			drawable = a.getDrawable(R.styleable.MyProgressBar_drawable);
			TypedValue value = a.peekValue(R.styleable.MyProgressBar_pivotX);
			// A fraction such as 50% is stored as 0.5 with the relative flag set; a plain float is
			// kept as it is and the flag is cleared.
			pivotXRel = (value.type == TypedValue.TYPE_FRACTION);
			pivotX = (pivotXRel ? value.getFraction(1.0f, 1.0f) : value
					.getFloat());
			value = a.peekValue(R.styleable.MyProgressBar_pivotY);
			pivotYRel = (value.type == TypedValue.TYPE_FRACTION);
			pivotY = (pivotYRel ? value.getFraction(1.0f, 1.0f) : value
					.getFloat());

			framesCount = a.getInt(R.styleable.MyProgressBar_framesCount, 12);

			frameDuration = a.getInt(R.styleable.MyProgressBar_frameDuration, 150);
			initMyProgressBar();
			a.recycle();
		} catch (Exception e) {
		}
	}

	/**
	 * 通过反射创建MyAnimatedRotateDrawable作为不确定进度的动画
	 */
	private void initMyProgressBar() {
		if (SDKManager.getSDKVersion() > 3) {
			try {
				Class<?> animD = Class
						.forName("avatar.movie.view.MyAnimatedRotateDrawable");
				Constructor<?> cons[] = animD.getConstructors();
				// Uses the first public constructor, whose parameters must accept these seven
				// values in this order.
				Drawable mAnimRotateDrawable = (Drawable) cons[0].newInstance(
						drawable, pivotXRel, pivotX, pivotYRel, pivotY,
						framesCount, frameDuration);
				this.setIndeterminateDrawable(mAnimRotateDrawable);
			} catch (Exception e) {
			}
		}
	}

}
