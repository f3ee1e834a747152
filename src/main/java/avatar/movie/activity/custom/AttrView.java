/*
 * Base of the attribute classes: each public field holds one parsed layout attribute, and
 * setAttrsToView copies the set ones onto a view. It first builds layout params to match the
 * view's current parent, then applies visibility, id, background, tag, scrollbars and padding.
 * Last, it installs a click handler that opens an activity described by avatar_intentUrl.
 * Subclasses call it and then add their own widget attributes, so the view should already be in
 * its parent when it runs.
 */
package avatar.movie.activity.custom;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import avatar.movie.property.MyPair;

public class AttrView extends Attributes {

	/**
	 * isRef chooses between a resource id and a literal color value.
	 */
	public RefOrInt android_background;
	public String android_tag;
	public Ref android_id;
	public String android_scrollbars;
	public MyVisibility android_visibility;
	
	public MyLayout android_layout_width;
	public MyLayout android_layout_height;
	public float android_layout_weight = 0;
	
	/**
	 * A positive value overrides the four per-side margins.
	 */
	public int android_layout_margin = 0;
	public int android_layout_marginLeft = 0;
	public int android_layout_marginRight = 0;
	public int android_layout_marginTop = 0;
	public int android_layout_marginBottom = 0;
	public boolean android_layout_alignParentTop = false;
	public boolean android_layout_alignParentBottom = false;
	public boolean android_layout_alignParentLeft = false;
	public boolean android_layout_alignParentRight = false;
	public boolean android_layout_centerInParent = false;
	public boolean android_layout_centerHorizontal = false;
	public boolean android_layout_centerVertical = false;
	
	/**
	 * A positive value overrides the four per-side paddings.
	 */
	public int android_padding = 0;
	public int android_paddingLeft = 0;
	public int android_paddingRight = 0;
	public int android_paddingTop = 0;
	public int android_paddingBottom = 0;
	
	public String avatar_intentUrl;
	
	@Override
	public void setAttrsToView(View v) {
		setLayout(v);
		if(android_visibility != null)
			v.setVisibility(android_visibility.getV());
		
		if(android_id != null)
			v.setId(android_id.v);
		if(android_background != null)
		{
			if(android_background.isRef)
				v.setBackgroundResource(android_background.v);
			else
				v.setBackgroundColor(android_background.v);
		}
		if(android_tag != null)
			v.setTag(android_tag);
		
		// Both scrollbars are switched off first, then at most one is switched back on, so an
		// unrecognized value leaves both off.
		if(android_scrollbars != null)
		{
			v.setVerticalScrollBarEnabled(false);
			v.setHorizontalScrollBarEnabled(false);
			if(android_scrollbars.equals("none"))
			{
				// both scrollbars stay disabled
			}
			else if(android_scrollbars.equals("vertical"))
			{
				v.setVerticalScrollBarEnabled(true);
			}
			else if(android_scrollbars.equals("horizontal"))
			{
				v.setHorizontalScrollBarEnabled(true);
			}
		}
		setPadding(v);
		setOnClick(v);
	}

	private void setOnClick(View v) {
		if(avatar_intentUrl != null) {
			// The url is parsed once here, and each click reads the target class and extras from
			// it.
			final IntentUrl iUrl = new IntentUrl(avatar_intentUrl);
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Context context = v.getContext();
					Class<?> c = iUrl.getIntentClass();
					// If the url names no class, the click does nothing.
					if(c != null) {
						Intent intent = new Intent(context,c);
						for(MyPair<String,Object> p : iUrl.getParas()) {
							// Only Integer and String values become extras; values of other types
							// are skipped.
							if(p.b.getClass() == Integer.class)
								intent.putExtra(p.a, (Integer)p.b);
							else if(p.b.getClass() == String.class) {
								String value = (String) p.b;
								// relative urls are resolved against the xml host
								if(p.a.equals("extra_url")) {
									if(!value.startsWith("http://"))
										value = ((CustomActivity)v.getContext()).getXmlHostUrl() + value;
								}
								intent.putExtra(p.a, value);
							}
						}
						context.startActivity(intent);
					}
				}
			});
		}
	}

	private void setPadding(View v) {
		// Example: paddingLeft 8 with the other fields at 0, on a view padded 4 on every side,
		// gives 8, 4, 4, 4, since unset sides keep the view's current padding.
		if(android_padding > 0)
			v.setPadding(android_padding, android_padding, android_padding, android_padding);
		else
			v.setPadding((android_paddingLeft > 0) ? android_paddingLeft : v.getPaddingLeft(), 
					(android_paddingTop > 0) ? android_paddingTop : v.getPaddingTop(), 
					(android_paddingRight > 0) ? android_paddingRight : v.getPaddingRight(), 
					(android_paddingBottom > 0) ? android_paddingBottom : v.getPaddingBottom());
	}
	
	/**
	 * Picks the layout params class from the parent's type: plain margin params with no parent,
	 * weighted params for LinearLayout, params with alignment rules for RelativeLayout and frame
	 * params for FrameLayout. Width and height are read in every case, so both must be set.
	 * Margins are written afterwards, so the parent must be absent or one of these four types.
	 */
	private void setLayout(View v) {
		ViewGroup.MarginLayoutParams vl = null;
		ViewGroup parent = (ViewGroup) v.getParent();
		
		if(parent == null)
		{
			vl = new ViewGroup.MarginLayoutParams(android_layout_width.getV(), android_layout_height.getV());
		}
		else if(parent instanceof LinearLayout)
		{
			vl = new LinearLayout.LayoutParams(android_layout_width.getV(), 
					android_layout_height.getV(), android_layout_weight);
		}
		else if(parent instanceof RelativeLayout)
		{
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(android_layout_width.getV(), 
					android_layout_height.getV());
			// The alignment and centering flags take effect only under a RelativeLayout parent.
			if(android_layout_alignParentBottom)
				rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			if(android_layout_alignParentTop)
				rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			if(android_layout_alignParentLeft)
				rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			if(android_layout_alignParentRight)
				rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			if(android_layout_centerHorizontal)
				rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
			if(android_layout_centerVertical)
				rl.addRule(RelativeLayout.CENTER_VERTICAL);
			if(android_layout_centerInParent)
				rl.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			vl = rl;
		}
		else if(parent instanceof FrameLayout)
		{
			vl = new FrameLayout.LayoutParams(android_layout_width.getV(), 
					android_layout_height.getV());
		}
		
		if(android_layout_margin > 0)
		{
			vl.bottomMargin = android_layout_margin;
			vl.rightMargin = android_layout_margin;
			vl.leftMargin = android_layout_margin;
			vl.topMargin = android_layout_margin;
		}
		else
		{
			// Unlike padding, per-side margins are copied as they are, so an unset side becomes 0
			// rather than keeping its old margin.
			vl.bottomMargin = android_layout_marginBottom;
			vl.rightMargin = android_layout_marginRight;
			vl.leftMargin = android_layout_marginLeft;
			vl.topMargin = android_layout_marginTop;
		}
		
		v.setLayoutParams(vl);
	}
}
