/*
 * Caches downloaded files in FileManager.HiddenDownloadFolder through a FileBuffer capped at 10
 * MB, and picks out the splash images whose names carry a date range covering today. Writes go to
 * the FileBuffer either unthrottled or rate-limited. The static block loads the existing file list
 * and compiles the name pattern before any call.
 */
package avatar.movie.file;

import avatar.movie.util.DateUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadManager {
	/** 最大缓存10M*/
	private static final int MaxBufferSize = 10 * 1024 * 1024;
	private static final String[] AcceptSuffix = new String[] {".*"};
	private static FileBuffer fBuffer = new FileBuffer(FileManager.HiddenDownloadFolder, 
			MaxBufferSize, AcceptSuffix);
	
	private static Pattern loadingImgPattern;
	
	static{
		fBuffer.initBuffer();
		// Matches two eight-digit stamps, each starting with "20", joined by an underscore and
		// followed by ".jpg".
		loadingImgPattern = Pattern.compile("20\\d\\d\\d\\d\\d\\d_20\\d\\d\\d\\d\\d\\d\\.jpg");
	}
	
	/**
	 * 若不存在则不返回
	 * @param url
	 * @return
	 */
	public static File getFile(String url) {
		return fBuffer.getFile(url);
	}
	
	/**
	 * 写入无限流量
	 * @param url
	 * @param is
	 */
	public static void writeFile(String url, InputStream is) {
		fBuffer.writeFile(url, is);
	}
	
	/**
	 * 限制写入的最大流量
	 * @param url
	 * @param is
	 * @param maxFlowRate
	 */
	public static void writeFile(String url, InputStream is, int maxFlowRate) {
		fBuffer.writeFile(url, is, maxFlowRate);
	}
	
	public static List<File> getLoadingImgsForToday() {
		List<File> res = new ArrayList<File>();
		List<File> allFiles = fBuffer.getFiles();
		String todayDate = DateUtil.yyyyMMdd.format(new Date());
		
		for(File f : allFiles) {
			String fName = f.getName();
			//匹配合法的闪屏图片文件
			Matcher m = loadingImgPattern.matcher(fName);
			// find() accepts the stamp anywhere in the name, so prefixed names still match; the
			// split below works on the matched text only.
			if(m.find()) {
				String name = m.group();
				int index = name.indexOf("_");
				int index2 = name.indexOf(".");
				String startDate = name.substring(0, index);
				// Both ends are inclusive. Plain string comparison orders the stamps correctly
				// when today's formatted date has the same fixed-width digit form.
				String endDate = name.substring(index + 1 ,index2);
				//若时间在范围内，则添加
				if(todayDate.compareTo(startDate) >= 0 && todayDate.compareTo(endDate) <= 0)
					res.add(f);
			}
		}
		return res;
	}
}
