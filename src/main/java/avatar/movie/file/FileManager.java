/*
 * Decides once where the app's folders live: under a hidden folder on external storage when an SD
 * card is found, otherwise in app-private storage. It creates the folders and then initializes the
 * image cache. It also reads whole streams into a shared 32 KB buffer. The public folder fields
 * are read by the buffer classes when they load, so init must run before any of them is touched.
 */
package avatar.movie.file;

import android.content.Context;
import android.os.Environment;

import avatar.movie.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileManager {

	private static final int BUFFE_LEN = 10240;
	public static File BudingFolder;
	public static File HiddenDownloadFolder;
	public static File ImageBufferFolder;
	public static File CustomFolder;
	public static File UploadFolder;
	public static File DownloadFolder;
	private static String FileFolderName = ".budingdoyen";
	private static boolean hasSDCard = false;
	private static String HiddenDownloadFolderName = "download";
	private static String ImageBufferFolderName = "imgbuffer";

	private static String CustomFolderName = "custom";  //不要改变
    private static String UploadFolderName = "upload";  //不要改变
    
    private static String DownloadFoler = "BudingDownload";
    private static boolean isInited = false;
    
	/**
	 * One shared buffer for all reads, guarded by readFileLock. Content past 32768 bytes is
	 * dropped.
	 */
	private static final int MAX_BUFFER_SIZE = 32 * 1024;
	private static byte[] buffer = new byte[MAX_BUFFER_SIZE];
	private static Object readFileLock = new Object();
	
	/**
	 * Placeholder for the hidden-download and download folders when there is no SD card.
	 */
	public static final File EmptyFile = new File("/empty/");
	/**
	 * The isInited flag makes repeat calls do nothing.
	 */
	public static void init(Context context) {
		if(!isInited) {
			isInited = true;
			hasSDCard = Utils.checkSDCard();
			
			if (hasSDCard) {
				//初始化文件夹
				BudingFolder = new File(Environment.getExternalStorageDirectory(), FileFolderName);
				// The root is created first because mkdir does not create missing parents, and the
				// other folders sit inside it.
				if(!BudingFolder.exists())
					BudingFolder.mkdir();
				
				HiddenDownloadFolder = new File(Environment.getExternalStorageDirectory(), 
						FileFolderName + File.separator + HiddenDownloadFolderName);
				ImageBufferFolder = new File(Environment.getExternalStorageDirectory(), 
						FileFolderName + File.separator + ImageBufferFolderName);
				
				UploadFolder = new File(Environment.getExternalStorageDirectory(), 
						FileFolderName + File.separator + UploadFolderName);
				
				CustomFolder = new File(Environment.getExternalStorageDirectory(), 
						FileFolderName + File.separator + CustomFolderName);
				
                DownloadFolder = new File(Environment.getExternalStorageDirectory(),
                      DownloadFoler);
			}
			//手机
			else {
				BudingFolder = context.getFilesDir();
				
				HiddenDownloadFolder = EmptyFile;
				ImageBufferFolder = context.getDir(ImageBufferFolderName, Context.MODE_PRIVATE);
				UploadFolder = context.getDir(UploadFolderName, Context.MODE_PRIVATE);
                CustomFolder = context.getDir(CustomFolderName, Context.MODE_PRIVATE);
                DownloadFolder = EmptyFile;
			}
			if(HiddenDownloadFolder != null && !HiddenDownloadFolder.exists())
				HiddenDownloadFolder.mkdir();
			if(ImageBufferFolder != null && !ImageBufferFolder.exists())
				ImageBufferFolder.mkdir();
			if(UploadFolder != null && !UploadFolder.exists())
				UploadFolder.mkdir();
			if(CustomFolder != null && !CustomFolder.exists())
				CustomFolder.mkdir();
			if(DownloadFolder != null && !DownloadFolder.exists())
			    DownloadFolder.mkdir();
			// Only ImageBuffer is set up here; the other buffer classes list their files in their
			// own static blocks on first use.
			initBuffer(context);
		}
	}
	
	private static void initBuffer(Context context) {
		ImageBuffer.init(context);
	}
	
	private static void initNoMedia(File folder) {
		File nomedia = new File(folder, "/.nomedia");
		try {
			if(!nomedia.exists()) 
				nomedia.createNewFile();
		} catch (IOException e) {}
	}
	
	/**
	 * Each read asks for at most 10240 bytes, and never more than the space left. The loop stops
	 * when read returns 0 or less; this includes a full buffer, where the requested length becomes
	 * 0. Example: a 40 KB stream yields its first 32768 bytes. Bytes are decoded with the platform
	 * default charset. An IOException gives null, and the stream is not closed here.
	 */
	public static String readFileContent(InputStream in) {
		synchronized(readFileLock) {
			String res = null;
			
			//读取本地文件
	    	int len = 0;
		    int totalLen = 0;
		    try {
		    	//读到已读内容之后，且不超出缓冲区
		    	while((len = in.read(buffer, totalLen,
		    			Math.min(BUFFE_LEN, buffer.length - totalLen))) > 0) 
		    		totalLen += len;
		    	res = new String(buffer , 0, totalLen);
		    }catch(IOException e) {
		    }
	    	
	    	return res;
		}
	}
	
	/**
	 * Closes the stream after reading. A file that cannot be opened gives null.
	 */
	public static String readFileContent(File file) {
		String s = null;
		try {
			FileInputStream in = new FileInputStream(file);
			s = readFileContent(in);
			in.close();
		} catch (IOException e) {
		}
		return s;
	}
}
