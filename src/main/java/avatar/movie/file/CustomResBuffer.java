/*
 * Static front for a FileBuffer in FileManager.CustomFolder that lists only .xml, .html and .txt
 * files and caps their total at 104857 bytes. Lookups return null when the mapped file is absent,
 * and writes are serialized on the class.
 */
package avatar.movie.file;

import java.io.File;
import java.io.InputStream;

public class CustomResBuffer {
	private static final int MaxBufferSize = 104857;
	private static final String[] AcceptSuffix = new String[] {".xml", ".html", ".txt"};
	private static FileBuffer fBuffer = new FileBuffer(FileManager.CustomFolder, 
			MaxBufferSize, AcceptSuffix);
	
	static{
		fBuffer.initBuffer();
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
}
