/*
 * Applies text attributes to a TextView after the base view attributes: text, size, color, line
 * count, autolink mask, spacing, compound drawables and gravity. Fields left null or at zero are
 * skipped, so the widget keeps its own value for them.
 */
package avatar.movie.activity.custom;

import android.content.res.ColorStateList;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import avatar.movie.util.GlobalValue;

import java.util.HashMap;

public class AttrTextView extends AttrView {

	public String android_text;
	public int android_textSize = 0;
	public RefOrInt android_textColor;
	public int android_lines = 0;
	public MyAutoLink android_autoLink;
	public int android_lineSpacingExtra = 0;
	public Ref android_drawableTop;
	public Ref android_drawableBottom;
	public Ref android_drawableLeft;
	public Ref android_drawableRight;
	public int android_drawablePadding = 0;
	public MyGravity android_gravity;
	
	@Override
	public void setAttrsToView(View v) {
		super.setAttrsToView(v);
		TextView tv = (TextView) v;
		if(android_text != null) {
			// a leading '%' names an entry of the activity's string resources
			if(android_text.startsWith("%")) {
				String name = android_text.substring(1);
				String text = ((CustomActivity)v.getContext()).getStrRes().get(name);
				// Text taken from the string resources is parsed as HTML, while literal text is
				// set as plain text.
				tv.setText(Html.fromHtml(text));
			}
			else
				tv.setText(android_text);
		}
		// A bare number passed to setTextSize is taken as scaled pixels.
		if(android_textSize > 0)
			tv.setTextSize(android_textSize);
		if(android_textColor != null) {
	    	int color = android_textColor.v;
	    	// A referenced color is resolved through resources first; in either case the single
	    	// color becomes a state list.
	    	if(android_textColor.isRef)
	    		color = GlobalValue.getContext().getResources().getColor(color);
	    	ColorStateList state = ColorStateList.valueOf(color);
			tv.setTextColor(state);
		}
		if(android_lines > 0)
			tv.setLines(android_lines);
		if(android_autoLink != null)
			tv.setAutoLinkMask(android_autoLink.getV());
		// The extra spacing is added on top of normal line spacing, with the multiplier left at 1.
		if(android_lineSpacingExtra > 0)
			tv.setLineSpacing(android_lineSpacingExtra, 1);
		// All four sides are set in one call, so a side without a reference gets 0, which means no
		// drawable on that side.
		if(android_drawableTop != null || android_drawableBottom != null || android_drawableLeft != null || android_drawableRight != null)
			tv.setCompoundDrawablesWithIntrinsicBounds(getDrawRes(android_drawableLeft),
					getDrawRes(android_drawableTop),getDrawRes(android_drawableRight),
					getDrawRes(android_drawableBottom));
		if(android_drawablePadding > 0)
			tv.setCompoundDrawablePadding(android_drawablePadding);
		
		if(android_gravity != null)
			tv.setGravity(android_gravity.getV());
	}
	
	private int getDrawRes(Ref r) {
		return (r == null) ? 0 : r.v;
	}
	
	/**
	 * Maps autolink names such as web or phone to Linkify mask constants; all combines every kind.
	 */
	static class MyAutoLink extends MyEnum {
		private static HashMap<String,Integer> StrToAttr = new HashMap<String,Integer>();
		static {
			StrToAttr.put("all", Linkify.ALL);
			StrToAttr.put("email", Linkify.EMAIL_ADDRESSES);
			StrToAttr.put("web", Linkify.WEB_URLS);
			StrToAttr.put("phone", Linkify.PHONE_NUMBERS);
			StrToAttr.put("map", Linkify.MAP_ADDRESSES);
		}
		public MyAutoLink(String s) {
			super(s);
		}
		@Override
		protected Integer getValue(String s) {
			return StrToAttr.get(s);
		}
	}
	
}
