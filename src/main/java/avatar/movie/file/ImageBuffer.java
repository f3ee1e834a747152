/*
 * Serves bitmaps by URL from a memory list, then from a disk FileBuffer in
 * FileManager.ImageBufferFolder that admits common image suffixes. A decoded image is added to the
 * memory list, and the oldest half is recycled once 8 MB is exceeded. FileManager.init calls init
 * after setting the folder; init loads the disk list, reads the access flag and creates the memory
 * list, so readImg needs it first. When reading is disabled, a placeholder bitmap is returned
 * instead.
 */
package avatar.movie.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import avatar.movie.R;
import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.model.UrlBitmap;
import avatar.movie.property.DefaultProperty;
import avatar.movie.thread.LoadSameImgThread;
import avatar.movie.thread.ThreadPool;
import avatar.movie.util.MethodHandler;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class ImageBuffer {

	private static final String[] AcceptSuffix = new String[] {".jpg", ".jpeg", ".gif",
			".png", ".bmp"};
	private static final int MaxBufferSize = 8 * 1024 * 1024;
	//内存缓存的最大字节数
	private static final int MaxMemorySize = 8 * 1024 * 1024;
	//单图片的最大字节数
	private static final int MaxSingleFileSize = 400 * 1024;
	
	private static FileBuffer fBuffer = new FileBuffer(FileManager.ImageBufferFolder,
			MaxBufferSize, AcceptSuffix);
	/**
	 * Least recently used first: readImgFromMem moves each hit to the end, and eviction takes from
	 * the front.
	 */
	private static List<UrlBitmap> memoryImgs;
	private static int curMemorySize = 0;
	private static Bitmap emptyBitmap;
	private static boolean couldRead = true;
	
	public static void init(Context context) {
		fBuffer.initBuffer();
		if(context != null) {
			couldRead = DefaultProperty.getImageAccessFlag(context);
			emptyBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.picture_disable);
		}
		
		memoryImgs = new LinkedList<UrlBitmap>();
	}
	
	public static void setCouldRead(boolean flag) {
		couldRead = flag;
	}
	
	/**
	 * 若不存在则不返回
	 * @param url
	 * @return
	 */
	public static File getFile(String url) {
		return fBuffer.getFile(url);
	}
	
	public static synchronized void writeFile(String url, InputStream is) {
		fBuffer.writeFile(url, is);
	}
	
	/**
	 * Example: at 7 MB in memory, adding a 2 MB image passes 8 MB, so half the entries are
	 * recycled.
	 */
	private static void addUrlBitmap(UrlBitmap ub) {
		memoryImgs.add(ub);
		curMemorySize += ub.getImgSize();
		if(curMemorySize > MaxMemorySize)
			deleteHalfMemoryImg();
	}
	
	/**
	 * Example: 5 entries gives halfCount 2. Each removed bitmap is recycled.
	 */
	private static void deleteHalfMemoryImg() {
		int halfCount = memoryImgs.size() / 2;
		UrlBitmap u;
		for(int i = 0; i < halfCount; i++) {
			curMemorySize -= memoryImgs.get(0).getImgSize();
			u = memoryImgs.remove(0);
			u.getImg().recycle();
		}
		LogUtils.Logd(LogTag.IO, "Delete half memory imgs.");
	}
	
	/**
	 * Memory is checked first, then disk. A missing, oversized or undecodable file gives null. Any
	 * exception is logged and also yields null.
	 */
	public static synchronized Bitmap readImg(String url) {
		Bitmap bt = null;
		if(!couldRead) {
			bt = emptyBitmap;
		} else if(url == null || url.length() == 0)
			bt = null;
		else {
			try {
				//先尝试从内存中读取
				UrlBitmap ub = readImgFromMem(url);
				if(ub != null) {
					LogUtils.Logd(LogTag.IO, "Read from memory: " + url);
					bt = ub.getImg();
				}
				else {
					String pathName = fBuffer.getPathFromUrl(url);
					File file = new File(pathName);
					
					//文件不存在或超大
					if(!file.exists()) 
						bt = null;
					else if(file.length() > MaxSingleFileSize) {
						LogUtils.Logd(LogTag.IO, "File cannot be loaded, file size: " 
								+ file.length() + ", file url:" + url);
						bt = null;
					}
					else {
						bt = BitmapFactory.decodeFile(pathName);
						if(bt == null) {
							//删除文件防止下次再读
							fBuffer.deleteFileFromBuffer(url);
							throw new Exception("Cannot decode " + url);
						}
						
						addUrlBitmap(new UrlBitmap(bt, url));
						LogUtils.Logd(LogTag.IO, "Read from file: " + url);
					}
				}
			}catch(Exception e) {
				LogUtils.Loge(LogTag.IO, "Error in reading " + url + 
						", Error: " + e.getClass().toString() + " " + e.getMessage());
				bt = null;
			}
		}
		return bt;
	}
	
	/**
	 * Only refreshes the entry's place in the memory list, keeping it from the next eviction.
	 */
	public static synchronized void reorderImg(String url) {
		readImgFromMem(url);
	}
	
	/**
	 * Scans the whole list and keeps the last match.
	 */
	private static UrlBitmap readImgFromMem(String url) {
		UrlBitmap res = null;
		for(UrlBitmap ub : memoryImgs) {
			if(ub.getUrl().equals(url))
				res = ub;
		}
		
		if(res != null) {
			//移到队列末尾
			memoryImgs.remove(res);
			memoryImgs.add(res);
		}
		
		return res;
	}
	
	public static synchronized void deleteFromMemAndBuf(String url) {
		deleteFileFromMemory(url);
		fBuffer.deleteFileFromBuffer(url);
	}
	
	/**
	 * The loop stops right after removing the entry, since the for-each cannot go on over a list
	 * it has just changed.
	 */
	private static void deleteFileFromMemory(String url) {
		for(UrlBitmap ub : memoryImgs) {
			if(ub.getUrl().equals(url)) {
				memoryImgs.remove(ub);
				curMemorySize -= ub.getImgSize();
				ub.getImg().recycle();
				break;
			}
		}
	}
	
	/**
	 * When reading is disabled, the handler gets the placeholder at once on this thread and null
	 * is returned. Otherwise a pooled thread does the load.
	 */
	public static LoadSameImgThread readSameBitmapAsync(String url, MethodHandler<UrlBitmap> handler) {
		LoadSameImgThread thread = null;
		if(!couldRead) {
			handler.process(new UrlBitmap(emptyBitmap, url));
		} else {
			thread = new LoadSameImgThread(url, handler);
			ThreadPool.execute(thread);
		}
		return thread;
	}
	
	public static String getPathFromUrl(String url) {
		return fBuffer.getPathFromUrl(url);
	}
}
