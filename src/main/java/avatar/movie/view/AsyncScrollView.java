/*
 * A ScrollView that keeps a list of every AsyncImageView below it and loads images only for those
 * overlapping its visible area. Each layout pass rebuilds that list, records the scroll view's own
 * window position and refreshes. A vertical scroll of more than 30 pixels since the last refresh
 * does the same refresh and notifies the optional listener. A refresh asks visible images to
 * reload if needed; for hidden ones it stops their loading and clears their bitmap.
 */
package avatar.movie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多线程加载图片，只刷新当前可见区域内的AsyncImageView。
 * 
 */
public class AsyncScrollView extends ScrollView implements AsyncScroll
{
	private static final int slop=30;
	
	private int thisLoc[] = new int[2];

	private int childLoc[] = new int[2];

	private int lastVertical=0;
	
	private List<AsyncImageView> aivList = new ArrayList<AsyncImageView>();

	private onScrollListenner listenner;
	
	private int scrollBottom;
	
	private int scrollTop;
	
	private int vBottom;
	
	private int vTop;
	

	public AsyncScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		try
		{
			// 获得View当中所有的AsyncImageView的List
			aivList.clear();
			findAllAIVChilds(this);
			// 获得当前窗口的参数
			getLocationInWindow(thisLoc);
			// 刷新前窗口可见图片
			refreshCurWindow();
		} catch (Exception e)
		{

		}
	}

	public void refreshCurWindow()
	{
		for (AsyncImageView av : aivList)
		{
			if (isShown(av))
				av.refreshImage();
			else
			{
				av.removeLoadingThread();
				av.setImageBitmap(null);
			}
		}
	}

	/**
	 * 递归找到所有的AsyncImageView
	 * 
	 * @param v
	 */
	private void findAllAIVChilds(View v)
	{
		if (v instanceof AsyncImageView)
		{
			aivList.add((AsyncImageView) v);
			// Does not descend into an AsyncImageView's own children.
			return;
		} 
		else if (v instanceof ViewGroup)
		{
			ViewGroup vg = (ViewGroup) v;
			int count = vg.getChildCount();
			for (int i = 0; i < count; i++)
			{
				findAllAIVChilds(vg.getChildAt(i));
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if(Math.abs(t-lastVertical)>slop){
			lastVertical=t;
			refreshCurWindow();
			if(listenner!=null)
				listenner.onScroll();
		}
	}
	
	/**
	 * 判断当前View是否在用户视线内
	 * @param v
	 * @return
	 */
	private boolean isShown(View v){
		// Both positions are window coordinates, so they compare directly. For example, a scroll
		// view at 100 with height 500 covers 100 to 600, and a child spanning 550 to 650 counts as
		// shown because its top lies inside that range.
		v.getLocationInWindow(childLoc);
		scrollTop=thisLoc[1];
		scrollBottom=scrollTop+getHeight();
		vTop=childLoc[1];
		vBottom=vTop+v.getHeight();
		return (vTop>=scrollTop && vTop<=scrollBottom)
		|| (vBottom>=scrollTop && vBottom<=scrollBottom)
		|| (vTop<=scrollTop && vBottom>=scrollBottom);
	}

	public void setOnScrollListenner(
			onScrollListenner listenner) {
		this.listenner=listenner;
	}	
}
