/*
 * Holds serialized log entries in a list guarded by the instance lock. A per-thread record of the
 * last batch handed out lets a failed upload restore exactly that batch. load and write move the
 * pending list to and from a file through BudingManager, one entry per line.
 */
package avatar.movie.log;

import avatar.movie.file.BudingManager;
import avatar.movie.file.FileManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Log entries (one JSON object each) waiting to go up with a request. getLog hands the pending
 * entries to the calling thread; success drops them, fail puts them back. Kept in a file, one
 * entry a line, between runs.
 */
class LogBuffer {
	private final String fileName;
	private final List<String> pending = new ArrayList<String>();
	/**
	 * ThreadLocal ties each batch to the thread that took it, so uploads running on different
	 * threads cannot restore each other's entries.
	 */
	private final ThreadLocal<List<String>> sent = new ThreadLocal<List<String>>();

	LogBuffer(String fileName) {
		this.fileName = fileName;
	}

	synchronized void add(String entry) {
		pending.add(entry);
	}

	synchronized String getLog() {
		if (pending.isEmpty())
			return null;
		List<String> entries = new ArrayList<String>(pending);
		pending.clear();
		sent.set(entries);
		StringBuilder sb = new StringBuilder();
		for (String e : entries)
			sb.append(sb.length() == 0 ? "[" : ",").append(e);
		return sb.append("]").toString();
	}

	void success() {
		sent.remove();
	}

	synchronized void fail() {
		List<String> entries = sent.get();
		if (entries != null)
			pending.addAll(0, entries);
		sent.remove();
	}

	synchronized void load() {
		String s = FileManager.readFileContent(BudingManager.getFileByName(fileName));
		// A null read leaves the buffer as it is.
		if (s == null)
			return;
		for (String line : s.split("\n"))
			if (line.length() > 0)
				pending.add(line);
	}

	synchronized void write() {
		StringBuilder sb = new StringBuilder();
		for (String e : pending)
			sb.append(e).append("\n");
		BudingManager.writeFileByName(fileName, sb.toString());
	}
}
