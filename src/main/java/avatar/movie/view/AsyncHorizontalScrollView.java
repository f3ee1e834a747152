/*
 * Horizontal scroll view that loads images only for the AsyncImageView descendants within its
 * visible width. Each layout rebuilds aivList by a recursive walk, records the view's own window
 * position and refreshes. Any scroll of more than 20 px refreshes again and notifies the listener.
 * A refresh loads visible images and clears the bitmap and loading thread of hidden ones.
 */
package avatar.movie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带自动异步刷新图片的HorizontalScrollView。<br>
 * 其中包括的AsyncImageView View 全部会刷新。
 */
public class AsyncHorizontalScrollView extends HorizontalScrollView implements
      AsyncScroll
{
   private int scrollLeft;
   private int scrollRight;
   private int vLeft;
   private int vRight;
   /**
    * Filled only in onLayout, so visibility checks use the view's window position from the last
    * layout.
    */
   private int[] thisLoc = new int[2];
   private int[] childLoc = new int[2];
   private int lastHotizontal = 0;
   private static final int slop = 20;
   private List<AsyncImageView> aivList = new ArrayList<AsyncImageView>();
   private AsyncScroll.onScrollListenner listenner;

   public AsyncHorizontalScrollView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b)
   {
      super.onLayout(changed, l, t, r, b);
      try
      {
         aivList.clear();
         findAllAIVChilds(this);
         getLocationInWindow(thisLoc);
         refreshCurWindow();
      } catch (Exception e)
      {
         ;
      }
   }

   @Override
   public void refreshCurWindow()
   {
      for (AsyncImageView av : aivList)
         if (isShown(av))
            av.refreshImage();
         else
         {
            av.setImageBitmap(null);
            av.removeLoadingThread();
         }
   }

   private void findAllAIVChilds(View v)
   {
      // An AsyncImageView is collected but not searched further; other ViewGroups are walked child
      // by child.
      if (v instanceof AsyncImageView)
         aivList.add((AsyncImageView) v);
      else if (v instanceof ViewGroup)
      {
         ViewGroup vg = (ViewGroup) v;
         for (int i = 0, count = vg.getChildCount(); i < count; i++)
            findAllAIVChilds(vg.getChildAt(i));
      }

   }

   @Override
   protected void onScrollChanged(int l, int t, int oldl, int oldt)
   {
      super.onScrollChanged(l, t, oldl, oldt);
      // lastHotizontal holds the offset of the last refresh, so small moves are ignored. Example:
      // from 0, a scroll to 15 does nothing, and a scroll to 25 refreshes and stores 25.
      if (Math.abs(l - lastHotizontal) > slop)
      {
         lastHotizontal = l;
         refreshCurWindow();
         if (listenner != null)
            listenner.onScroll();
      }
   }

   private boolean isShown(View v)
   {
      v.getLocationInWindow(childLoc);
      scrollLeft = thisLoc[0];
      scrollRight = scrollLeft + getWidth();
      vLeft = childLoc[0];
      vRight = vLeft + v.getWidth();
      // True when the child's left or right edge lies within the view's span, or the child covers
      // the whole span. Example: with the view at 0..480, a child at 470..570 counts as shown by
      // its left edge.
      return (vLeft >= scrollLeft && vLeft <= scrollRight)
            || (vRight >= scrollLeft && vRight <= scrollRight)
            || (vLeft <= scrollLeft && vRight >= scrollRight);
   }

   @Override
   public void setOnScrollListenner(AsyncScroll.onScrollListenner listenner)
   {
      this.listenner = listenner;
   }

}
