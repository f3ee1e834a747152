/*
 * Static front for one FileBuffer in FileManager.BudingFolder that admits every file name and caps
 * the total at 20 MB. The static block lists the existing files on first use, so FileManager.init
 * must have set the folder before this class loads.
 */
package avatar.movie.file;

import java.io.File;

public class BudingManager {
	
	private static final int MaxBufferSize = 20 * 1024 * 1024;
	private static final String[] AcceptSuffix = new String[] {".*"};
	private static FileBuffer fBuffer = new FileBuffer(FileManager.BudingFolder, 
			MaxBufferSize, AcceptSuffix);
	static{
		fBuffer.initBuffer();
	}
	
	public static File getFileByName(String name) {
		return fBuffer.getFileByName(name);
	}
	
	public static void writeFileByName(String name, String s) {
		fBuffer.writeFileByName(name, s);
	}
}
