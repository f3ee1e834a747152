/*
 * Keeps a folder of cached files under a byte cap. It tracks them in a list ordered by
 * FileTimeComparator, plus a running size total. URLs are turned into file names by replacing
 * punctuation runs with "_". Stream writes go through addFile, which adds the size and, once the
 * cap is passed, drops the first half of the list on a background thread. initBuffer must run once
 * before use so that the list and total reflect the files already on disk.
 */
package avatar.movie.file;

import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.util.comparator.FileTimeComparator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class FileBuffer {

	/**
	 * Matches each run of characters other than letters, digits, "." and "_". Each run collapses
	 * to a single "_" in getNameFromUrl.
	 */
	private static Pattern FileNamePattern = Pattern.compile("[^\\d\\w\\._]+");
	
	private File bufferFolder;
	private String bufferFolderPath;
	private String[] acceptSuffix;
	private int maxBufferSize = 3 * 1024 * 1024;
	
	//与当前时间顺序相同
	protected List<File> bufferFiles;
	
	/**
	 * Sum of the lengths of the files in bufferFiles. addFile and the delete methods keep it in
	 * step with the list.
	 */
	protected int curBufferSize;
	
	public FileBuffer(File bufferFolder, int maxBufferSize, String[] acceptSuffix) {
		bufferFiles = new ArrayList<File>();
		this.bufferFolder = bufferFolder;
		this.maxBufferSize = maxBufferSize;
		this.acceptSuffix = acceptSuffix;
		
		if(bufferFolder != null)
			bufferFolderPath = bufferFolder.getAbsolutePath();
	}
	
	/**
	 * Returns the live list, not a copy, so callers see later additions and evictions.
	 */
	public List<File> getFiles() {
		return bufferFiles;
	}
	
	/**
	 * A null suffix list admits no file; otherwise a name is listed when it ends with any entry, and
	 * the entry ".*" admits every name.
	 */
	protected void initBuffer() {
		// listFiles returns null when the folder is missing or unreadable, which the null check
		// below turns into an empty buffer.
		File[] imgs = bufferFolder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if(acceptSuffix != null) {
					for(String s : acceptSuffix)
						if(s.equals(".*") || filename.endsWith(s))
							return true;
					return false;
				}
				else
					return false;
			}
		});
		curBufferSize = 0;
		
		if(imgs != null) {
			for(File f : imgs) {
				bufferFiles.add(f);
				curBufferSize += f.length();
			}
		}
		
		// Index 0 is what deleteHalfFileByTime evicts first, so this order decides which files go.
		Collections.sort(bufferFiles, new FileTimeComparator());
	}
	
	/**
	 * 若不存在则不返回
	 * @param url
	 * @return
	 */
	public File getFile(String url) {
		// Only checks the disk through the sanitized path, so a file written with writeFile(File,
		// String) is found too.
		if(url == null || url.length() == 0) 
			return null;
		String pathName = getPathFromUrl(url);
		File file = new File(pathName);
		if(file.exists())
			return file;
		else
			return null;
	}
	
	/**
	 * 写入无限流量
	 * @param url
	 * @param is
	 */
	public void writeFile(String url, InputStream is) {
		String path = getPathFromUrl(url);
		File file = new File(path);
		writeFile(file, is);
	}
	
	/**
	 * An existing file is never overwritten and the stream is left unread. A null file is ignored.
	 */
	public void writeFile(File file, InputStream is) {
		if(file != null) {
			if(!file.exists()) {
				byte[] buffer = new byte[1024];
				int len = 0;
				OutputStream writer = null;
				
				try {
					writer = new FileOutputStream(file);
			    	while ((len = is.read(buffer)) > 0) {
			    		writer.write(buffer, 0, len);
			    	}
			    	writer.flush();
			    	writer.close();
			    	
			    	// Registered only after close, so file.length() counts the full size against
			    	// the cap.
			    	addFile(file);
				} catch (IOException e) {
					// A failed download leaves no partial file to be taken for a cached one.
					file.delete();
					LogUtils.Loge(LogTag.IO, "Error in writing file: " + file.getName());
				}
			}
		}
	}
	
	/**
	 * Overwrites any existing file and does not call addFile, so these files are left out of the
	 * list and the size cap.
	 */
	public void writeFile(File file, String s)  {
		FileWriter writer;
		try {
			writer = new FileWriter(file);
			writer.write(s);
			writer.flush();
			writer.close();
		} catch (IOException e) {
			LogUtils.Loge(LogTag.IO, "Error in writing file: " + file.getName());
		}
		
	}
	
	/**
	 * 限制写入的最大流量
	 * @param url
	 * @param is
	 * @param maxFlowRate
	 */
	public void writeFile(String url, InputStream is, int maxFlowRate) {
		String path = getPathFromUrl(url);
		File file = new File(path);
		
		if(!file.exists()) {
			byte[] buffer = new byte[1024];
			int len = 0;
			OutputStream writer = null;
			
			try {
				writer = new FileOutputStream(file);
				//每次读取流量计时间
				long start = System.currentTimeMillis();
				int diff = 0;
				int sleep = 0;
				
		    	while ((len = is.read(buffer)) > 0) {
		    		writer.write(buffer, 0, len);
		    		//需要睡眠的时间
		    		diff = (int) (System.currentTimeMillis() - start);
		    		sleep = (int) (buffer.length * 1.0f / maxFlowRate - diff);
		    		
		    		if(sleep < 0)
		    			sleep = 0;
		    		if(sleep > 0) {
		    			try {
							Thread.sleep(sleep);
						} catch (InterruptedException e) {}
		    		}
		    		
		    		// Restarting the clock after the sleep times each chunk on its own, so a slow
		    		// chunk is not made up for later.
		    		start = System.currentTimeMillis();
		    	}
		    	
		    	writer.flush();
		    	writer.close();
		    	addFile(file);
			} catch (IOException e) {
				file.delete();
				LogUtils.Loge(LogTag.IO, 
						"Error in writing file: " + url);
			}
		}
	}
	
	/**
	 * Returns the path even when no file exists, and the name is used as given without sanitizing.
	 */
	public File getFileByName(String name) {
		return new File(bufferFolder, name);
	}
	
	public void writeFileByName(String name, String s) {
		File file = new File(bufferFolder, name);
		writeFile(file, s);
	}
	
	public void writeFileByName(String name, InputStream is) {
		File file = new File(bufferFolder, name);
		writeFile(file, is);
	}
	
	/**
	 * Synchronized with the eviction thread's block on this object, so the list and total are not
	 * changed from two threads at once.
	 */
	protected synchronized void addFile(File file) {
		bufferFiles.add(file);
		curBufferSize += file.length();
		if(curBufferSize > maxBufferSize)
			deleteHalfFileByTime();
		
		LogUtils.Logd(LogTag.IO, 
				"Write to file: " + file.getName() + ", size:" + file.length()/1024 + "kb");
	}
	
	/**
	 * Eviction runs on a new thread. Entries are removed from the list and subtracted from the
	 * total under the lock, and the files are deleted afterwards outside it. Example: 7 files
	 * gives halfCount 3, so the first three are removed.
	 */
	protected void deleteHalfFileByTime() {
		LogUtils.Logd(LogTag.IO, "Delete half files.");
		new Thread() {
			public void run() {
				int halfCount;
				List<File> deleteFiles = new ArrayList<File>();
				synchronized (FileBuffer.this) {
					halfCount = bufferFiles.size() / 2;
					for(int i = 0; i < halfCount; i++) {
						curBufferSize -= bufferFiles.get(0).length();
						deleteFiles.add(bufferFiles.remove(0));
					}
				}
				for(int i = 0; i < halfCount; i++) 
					deleteFiles.get(i).delete();
			}
		}.start();
		
	}
	
	protected synchronized void deleteAllFile() {
		LogUtils.Logd(LogTag.IO, "Delete all files.");
		int count = bufferFiles.size();
		for(int i = 0; i < count; i++) {
			curBufferSize -= bufferFiles.get(0).length();
			bufferFiles.get(0).delete();
			bufferFiles.remove(0);
		}
	}
	
	/**
	 * Looks up the cached entry by sanitized name. A URL never registered through addFile is not
	 * found, and no file is deleted.
	 */
	protected synchronized void deleteFileFromBuffer(String url) {
		
		String name = getNameFromUrl(url);
		File file = null;
		for(File f : bufferFiles) {
			if(f.getName().equals(name)) {
				file = f;
				break;
			}
		}
		if(file != null) {
			bufferFiles.remove(file);
			curBufferSize -= file.length();
			file.delete();	
		}
	}
	
	protected String getNameFromUrl(String url) {
		String res = "";
		if(url == null)
			return res;
		else
			res = url;
		
		res = FileNamePattern.matcher(res).replaceAll("_");
		return res;
	}
	
	/**
	 * Joins the folder path and the sanitized name with "/"; getFile, the write methods and
	 * ImageBuffer all resolve paths this way.
	 */
	protected String getPathFromUrl(String url) {
		return new StringBuilder(String.valueOf(bufferFolderPath))
		.append("/").append(getNameFromUrl(url)).toString();
	}
}
