/*
 * A title bar configured from XML attributes, consisting of a title text and optional left and
 * right buttons. The constructor inflates the layout into itself and reads the TitleBar styleable
 * attributes. Each button is shown with its background and tag only when a background resource is
 * given, and is otherwise made invisible. Callers attach click listeners through the setters or
 * reach the child views through the getters.
 */
package avatar.movie.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import avatar.movie.R;

public class TitleBar extends LinearLayout {

	private Button btLeft, btRight;
	private TextView tvTitle;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.titlebar, this);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		btLeft = (Button) view.findViewById(R.id.bt_title_left);
		btRight = (Button) view.findViewById(R.id.bt_title_right);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.TitleBar);
		// 0 is the default when the attribute is absent, so the checks below use > 0 to mean that
		// a background was given.
		int leftDrawable = typedArray.getResourceId(R.styleable.TitleBar_leftBackground, 0);
		int rightDrawable = typedArray.getResourceId(R.styleable.TitleBar_rightBackground, 0);
		String leftTag = typedArray.getString(R.styleable.TitleBar_leftButtonTag);
		String rightTag = typedArray.getString(R.styleable.TitleBar_rightButtonTag);
		String text = typedArray.getString(R.styleable.TitleBar_titleText);

		tvTitle.setText(text);
		if (leftDrawable > 0) {
			btLeft.setVisibility(View.VISIBLE);
			btLeft.setBackgroundResource(leftDrawable);
			// The tag stays null when leftButtonTag is not set in XML.
			btLeft.setTag(leftTag);
		} else {
			// INVISIBLE, unlike GONE, keeps the button's space in the layout.
			btLeft.setVisibility(View.INVISIBLE);
		}
		if (rightDrawable > 0) {
			btRight.setVisibility(View.VISIBLE);
			btRight.setBackgroundResource(rightDrawable);
			btRight.setTag(rightTag);
		} else {
			btRight.setVisibility(View.INVISIBLE);
		}
		// Called only after all values are read, because the TypedArray must not be used after
		// recycle().
		typedArray.recycle();
	}

	public void setOnLeftButtonClickListenner(OnClickListener listner) {
		btLeft.setOnClickListener(listner);
	}

	public void setOnRightButtonClickListenner(OnClickListener listner) {
		btRight.setOnClickListener(listner);
	}

	public void setTitle(String str) {
		this.tvTitle.setText(str);
	}

	public Button getLeftButton() {
		return btLeft;
	}

	public Button getRightButton() {
		return btRight;
	}

	public TextView getTvTitle() {
		return tvTitle;
	}
}
