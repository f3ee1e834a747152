/*
 * Contract for scroll containers that refresh their visible async images and report scrolling to a
 * listener.
 */
package avatar.movie.view;

public interface AsyncScroll
{
	/**
	 * 刷新当前窗口可见图片
	 */
	public void refreshCurWindow();
	public void setOnScrollListenner(onScrollListenner sl);
	public interface onScrollListenner{
		public void onScroll();
	}
}
