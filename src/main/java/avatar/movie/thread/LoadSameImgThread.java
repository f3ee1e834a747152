/*
 * Loads an image by url, taking it from ImageBuffer when it is cached and otherwise downloading
 * it, caching the bytes and reading them back, then hands a UrlBitmap to every registered handler.
 * ThreadPool merges requests for the same url by adding their handlers to a running load through
 * addSuccessHandler. A private flag takes the place of the platform interrupt status. Either
 * interrupt or a finished delivery clears the handlers and the url, after which isRunning is false
 * and new handlers are refused. The lock orders handler delivery against handler registration and
 * clearing.
 */
package avatar.movie.thread;

import android.graphics.Bitmap;

import avatar.movie.file.ImageBuffer;
import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.model.UrlBitmap;
import avatar.movie.util.MethodHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class LoadSameImgThread extends Thread{
	public static final int ConnectTimeOutTime = 20 * 1000;
	private List<MethodHandler<UrlBitmap>> handler;
	private String url;
	/**
	 * Guards the handler list, and run, addSuccessHandler and interrupt all take it.
	 */
	private Object lock = new Object();
	/**
	 * Set by interrupt, read by isInterrupted and never reset, so once interrupted this thread
	 * keeps reporting interrupted.
	 */
	private boolean isInterrupt = false;

	public LoadSameImgThread(String url, MethodHandler<UrlBitmap> postHandler) {
		this.url = url;
		handler = new ArrayList<MethodHandler<UrlBitmap>>();
		handler.add(postHandler);
	}

	@Override
	public void run() {
		// url becomes null in onDestroy, so a thread that was interrupted before it started
		// returns here.
		if(url == null)
			return;
		
		Bitmap bm = null;

		LogUtils.Logd(LogTag.THREAD, "Loading: "+url);
		if(!isInterrupted()){
			if(url != null && url.length() > 0){
				try {
					bm = ImageBuffer.readImg(url);
					if(isInterrupted())
						return;
					
					// not cached yet: download, cache and read back
					if(bm == null){
						URL mUrl = new URL(url);
						
						HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
						conn.setConnectTimeout(ConnectTimeOutTime);
						conn.setDoInput(true);
						conn.connect();
						if(!isInterrupted()){
							InputStream is = conn.getInputStream();
							ByteArrayOutputStream bo = new ByteArrayOutputStream();
							byte[] buffer = new byte[1024];
							int len;
							while ((len = is.read(buffer)) > 0) {
								// The check runs for each 1 KB chunk so that an interrupt aborts a
								// long download, and the handlers, already cleared by interrupt,
								// are then never called.
								if(isInterrupted())
									return;
								bo.write(buffer, 0, len);
							}
							bo.flush();
							ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
							ImageBuffer.writeFile(url, bi);
							bm = ImageBuffer.readImg(url);
							is.close();
							conn.disconnect();
							LogUtils.Logd(LogTag.THREAD, url+" loaded.");
						}else
							return;
					}
					
				} catch (MalformedURLException e) {
				} catch (IOException e) {
					LogUtils.Loge(LogTag.IO, "Loading img failed: "+url);
				}
			}
			if(!isInterrupted()){
				synchronized (lock) {
					for(MethodHandler<UrlBitmap> mh : handler){
						// Handlers are still called when loading failed, including after a
						// malformed url or an IO error, and then receive a UrlBitmap whose bitmap
						// is null.
						mh.process(new UrlBitmap(bm, url));
					}
					onDestroy();
				}
			}
		}
	}
	
	public boolean isRunning() {
		return url != null;
	}

	public List<MethodHandler<UrlBitmap>> getHandlerList() {
		return handler;
	}

	public String getUrl(){
		return url;
	}
	
	public void addSuccessHandler(MethodHandler<UrlBitmap> mh){
		synchronized (lock) {
			if(!this.handler.contains(mh))
				this.handler.add(mh);
		}
	}
	
	/**
	 * Returns false, adding nothing, once this load has delivered its result or been interrupted.
	 */
	public boolean addSuccessHandler(List<MethodHandler<UrlBitmap>> mh){
		synchronized (lock) {
			if(!isRunning())
				return false;
			for(MethodHandler<UrlBitmap> m : mh){
				addSuccessHandler(m);
			}
			return true;
		}
	}
	
	public boolean hasSameImgUrl(Object o){
		if(o != null && o.getClass() == getClass()){
			LoadSameImgThread t = (LoadSameImgThread)o;
			String u = t.getUrl();
			if(u != null && u.length() != 0)
				return u.equals(this.url);
		}
		return false;
	}
	
	private void onDestroy(){
		this.handler.clear();
		this.url = null;
	}

	@Override
	public void interrupt() {
		isInterrupt = true;
		// Clearing under lock waits for a pool thread that is calling the handlers.
		synchronized (lock) {
			onDestroy();
		}
	}

	@Override
	public boolean isInterrupted() {
		return isInterrupt;
	}
}
