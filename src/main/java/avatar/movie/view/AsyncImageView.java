/*
 * Shows an image fetched by URL through ImageBuffer, with a progress bar or a loading drawable
 * covering it until the bitmap is ready. setImageUrlAndLoad first tries a synchronous cache read
 * and, on a miss, registers a callback with ImageBuffer.readSameBitmapAsync. It keeps the returned
 * loader thread and the posted UI Runnable so that removeLoadingThread can cancel both. The
 * callback applies its bitmap only if imgUrl still matches, so an older result cannot replace a
 * newer URL. AsyncScrollView calls refreshImage and removeLoadingThread as views enter and leave
 * its visible area.
 */
package avatar.movie.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import avatar.movie.R;
import avatar.movie.file.ImageBuffer;
import avatar.movie.model.UrlBitmap;
import avatar.movie.thread.LoadSameImgThread;
import avatar.movie.util.MethodHandler;

/**
 * 多线程加载图片的View，用户可以设置加载过程中的图片以及图片加载出来之后的渲染核心，网络图片和缓存依赖于{@link ImageBuffer}
 * 
 * 
 */
public class AsyncImageView extends RelativeLayout
{
	/**
	 * The scaleType attribute's integer is used directly as an index here, so 0 selects MATRIX and
	 * 3 selects FIT_CENTER.
	 */
	private static final ScaleType[] sScaleTypeArray = { ScaleType.MATRIX,
			ScaleType.FIT_XY, ScaleType.FIT_START, ScaleType.FIT_CENTER,
			ScaleType.FIT_END, ScaleType.CENTER, ScaleType.CENTER_CROP,
			ScaleType.CENTER_INSIDE };

	private String imgUrl;

	private LoadSameImgThread thread;

	private ProgressBar mProgressBar;

	private ImageView ivLoading;

	private ImageView mImageView;

	// 当前图片是否已经加载完毕
	private boolean imgLoaded = false;

	// 加载过程中显示的背景图，为null时显示ProgressBar

	private Drawable backgroundDrawable;

	/**
	 * Pending UI task from the last async load, kept so removeLoadingThread can cancel it before
	 * it runs.
	 */
	private Runnable refreshThread;

	/**
	 * Cached answer of isInAsyncScroll; null until it is computed once while a parent is present.
	 */
	private Boolean inAsyncScroll;

	public AsyncImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.async_imageview, this);
		mProgressBar = (ProgressBar) v.findViewById(R.id.process_bar);
		ivLoading = (ImageView) v.findViewById(R.id.iv_0);
		mImageView = (ImageView) v.findViewById(R.id.iv_1);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.AsyncImageView);
		// Yields 0 when the attribute is absent; the drawable lookup in setLoadingBackground then
		// fails and the progress bar stays the loading indicator.
		int resId = ta.getResourceId(R.styleable.AsyncImageView_loadingBackground, 0);
		/** 判断用户是否设置了ProgressBar的样式 */
		setLoadingBackground(resId);
		imgUrl = ta.getString(R.styleable.AsyncImageView_imageUrl);
		/** 第一次进页面就开始加载图片 */
		if (imgUrl != null)
			setImageUrlAndLoad(imgUrl);

		/** 设置ImageView的ScaleType属性 */
		int scaleType = ta.getInt(R.styleable.AsyncImageView_scaleType, -1);
		// The default of -1, or any value outside the array, leaves the ImageView's own scale
		// type.
		if (scaleType >= 0 && scaleType < sScaleTypeArray.length)
		{
			setScaleType(sScaleTypeArray[scaleType]);
		}

		ta.recycle();
	}

	public void setLoadingBackground(int resId)
	{
		// A missing resource is swallowed and backgroundDrawable keeps its previous value; while
		// it is null, the progress bar serves as the loading indicator.
		try
		{
			backgroundDrawable = this.getContext().getResources()
					.getDrawable(resId);
		} catch (Resources.NotFoundException e)
		{
		}
		if (backgroundDrawable != null)
		{
			ivLoading.setBackgroundDrawable(backgroundDrawable);
			setBackgroundVisiability(View.VISIBLE);
		}
	}

	public void setScaleType(ScaleType st)
	{
		mImageView.setScaleType(st);
	}

	/**
	 * 设置图片的URL，但是不加载图片
	 * 
	 * @param url
	 */
	public void setImageUrl(String url)
	{
		this.imgUrl = url;
	}

	public boolean isImgLoaded()
	{
		return imgLoaded;
	}

	/**
	 * 设置一个图片的URL并且加载
	 * 
	 * @param url
	 */
	public void setImageUrlAndLoad(final String url)
	{
		this.imgUrl = url;
		// Cancels any earlier load so its result cannot land on this view.
		imgLoaded = false;
		// 清理掉当前正在运行的Thread和Runnable
		removeLoadingThread();
		/** 判断图片是不是正在另一个线程中加载或者是缓存已经加载过了 */
		try
		{
			setBackgroundVisiability(View.VISIBLE);
			// On a cache hit the bitmap is shown at once and the async path is skipped.
			Bitmap bt = ImageBuffer.readImg(url);
			if (bt != null)
			{
				// 如果图片已经加载好或者正在加载则停止当前ProgressBar等待
				mImageView.setImageBitmap(bt);
				setBackgroundVisiability(View.INVISIBLE);
				imgLoaded = true;

			} else
			{/** 没有本地图片，判断当前图片是否正在别的线程运行当中 */
				// On a miss the loader thread is stored so that it can be interrupted later.
				thread = ImageBuffer.readSameBitmapAsync(url,
						new MethodHandler<UrlBitmap>()
						{
							@Override
							public void process(final UrlBitmap para)
							{
								imgLoaded = true;
								int count = 20;

								// Polls up to 20 times at 100 ms, about two seconds, for the view
								// to get a Handler, which it has once it is attached to a window;
								// after that it posts anyway.
								while (mImageView.getHandler() == null
										&& count > 0)
								{
									count--;
									try
									{
										Thread.sleep(100);
									} catch (InterruptedException e)
									{

									}
								}

								refreshThread = new Runnable()
								{

									@Override
									public void run()
									{
										// Drops the result if the load produced no bitmap or if
										// the view has since been given another URL.
										if (para.getImg() != null
												&& para.getUrl().equals(imgUrl))
										{
											mImageView.setImageBitmap(para
													.getImg());
											setBackgroundVisiability(View.INVISIBLE);
										}
									}
								};
								mImageView.post(refreshThread);
							}
						});
			}
		} catch (Exception e)
		{
		}
	}

	public void removeLoadingThread()
	{
		if (thread != null)
			thread.interrupt();
		if (refreshThread != null)
			mImageView.removeCallbacks(refreshThread);
	}

	/**
	 * Shows or hides whichever loading indicator applies and gives the image view the opposite
	 * state, so VISIBLE means loading and INVISIBLE means the image is shown.
	 */
	private void setBackgroundVisiability(int v)
	{
		if (backgroundDrawable == null)
		{
			mProgressBar.setVisibility(v);
		} else
		{
			ivLoading.setVisibility(v);
		}
		// 只有加载图片的时候需要把mImageView设为不可见，效果好一点
		if (v == View.VISIBLE)
			mImageView.setVisibility(View.INVISIBLE);
		else
			mImageView.setVisibility(View.VISIBLE);
	}

	public void setImageBitmap(Bitmap bt)
	{
		mImageView.setImageBitmap(bt);
		setBackgroundVisiability(View.INVISIBLE);
	}

	public Bitmap getBitmap()
	{
		// Assumes the image view holds a BitmapDrawable; any other drawable, or none, raises an
		// exception.
		return ((BitmapDrawable) this.mImageView.getDrawable()).getBitmap();
	}

	public String getImgUrl()
	{
		return imgUrl;
	}

	public void refreshImage()
	{
		// Does nothing while a loader thread is still running.
		if (thread == null || !thread.isRunning())
		{
			ImageBuffer.reorderImg(imgUrl);
			Drawable d = mImageView.getDrawable();
			// Reloads only when nothing is shown or the shown bitmap is missing or recycled; a
			// live bitmap is left alone.
			if (d == null)
			{
				this.setImageUrlAndLoad(imgUrl);
			} else if (d instanceof BitmapDrawable)
			{
				Bitmap bt = ((BitmapDrawable) d).getBitmap();
				if (bt == null || bt.isRecycled())
				{
					setImageBitmap(null);
					this.setImageUrlAndLoad(imgUrl);
				}
			}
		}
	}

	/**
	 * 当前View是否有AsyncScroll的父元素
	 * 
	 * @return
	 */
	public boolean isInAsyncScroll()
	{
		ViewParent parent = this.getParent();
		if (parent == null)
			return false;
		else
		{
			// Walks every ancestor once and caches the answer, so later changes of parent are not
			// seen.
			if (inAsyncScroll == null)
			{
				this.inAsyncScroll = false;
				while (parent != null)
				{
					if (parent instanceof AsyncScrollView
							|| parent instanceof AsyncHorizontalScrollView)
					{
						inAsyncScroll = true;
					}
					parent = parent.getParent();
				}

			}
			return inAsyncScroll;
		}

	}
}
