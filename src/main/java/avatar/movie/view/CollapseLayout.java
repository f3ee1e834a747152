/*
 * A LinearLayout whose first child acts as a header: clicking it toggles the visibility of every
 * other child and flips the showing flag, which starts as true. The child list is captured once
 * inflation finishes and is extended by addView(View). collapse and expand reuse that click but
 * detach the user listener while they run, so the listener fires only on real clicks or on
 * performFirstChildClick.
 */
package avatar.movie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可收缩和展开的LinearLayout，点击第一个子元素切换其余子元素的显示或者收缩状态(true代表显示、false代表收缩)
 * 
 */
public class CollapseLayout extends LinearLayout
{
	private View.OnClickListener onCEListenner;
	
	// 当前List是否打开
	private boolean showing=true;
	
	// 当前LinearLayout的子元素个数
	private int childCount;
	
	// 当前LinearLayout的子元素
	private List<View> childs;
	
	public CollapseLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		childCount = getChildCount();
		childs = new ArrayList<View>();
		for (int i = 0; i < childCount; i++)
		{
			childs.add(getChildAt(i));
		}
		if (childCount > 0)
		{
			childs.get(0).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 切换其余子元素的显示状态，再通知用户设定的listenner
					changeVisibility();
					// Flipped after the toggle so the listener sees the new state through
					// isShowing.
					showing=!showing;
					
					if (onCEListenner != null)
					{
						onCEListenner.onClick(v);
					}
				}
			});
		}
	}

	/**
	 * 具体添加一个Child
	 * @param child
	 */
	@Override
	public void addView(View child)
	{
		super.addView(child);
		// Requires onFinishInflate to have run first, since that is where childs is created.
		childs.add(child);
	}

	public void performFirstChildClick()
	{
		if(childs.get(0)!=null)
		childs.get(0).performClick();
	}
	
	public boolean isShowing()
	{
		return showing;
	}

	public void collapse() {
		View.OnClickListener tmp=onCEListenner;
		this.onCEListenner=null;
		if(showing)
			childs.get(0).performClick();
		this.onCEListenner=tmp;
	}
	
	public void expand() {
		View.OnClickListener tmp=onCEListenner;
		this.onCEListenner=null;
		if(!showing)
			childs.get(0).performClick();
		this.onCEListenner=tmp;
	}

	/**
	 * 改变显示或者隐藏的状态
	 */
	private void changeVisibility()
	{
		View v;
		int count = childs.size();
		for (int i = 1; i < count; i++)
		{
			v = childs.get(i);
			// Each child flips from its own current state, not from showing, so a child hidden by
			// other code ends up opposite to the rest.
			if (v.getVisibility() == View.VISIBLE){
				v.setVisibility(View.GONE);
			}				
			else
				v.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置额外的responseListenner，用户可以在其中通过isShowing获得显示或者收缩的状态
	 * @param listener
	 */
	public void setOnCollapseExpandListenner(View.OnClickListener listener) {
		this.onCEListenner=listener;
	}
}
