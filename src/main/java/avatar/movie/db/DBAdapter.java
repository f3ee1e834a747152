/*
 * Static entry point that opens the shared database once and hands out a single favorite adapter
 * and a single message adapter. Each getter makes sure the connection is open before returning.
 */
package avatar.movie.db;

import android.content.Context;

public class DBAdapter {

	private static FavorDBAdapter favorite = null;
	private static MessageDBAdapter message = null;
	private static boolean inited = false;
	
	public static void init(Context context) {
		// The inited flag turns repeated init calls into no-ops, so BaseDBAdapter.init runs once
		// per process.
		if (!inited) {
			inited = true;
			BaseDBAdapter.init(context);
			favorite= new FavorDBAdapter();
			message=new MessageDBAdapter();
		}
	}
	
	public static void onDestory() {
		BaseDBAdapter.close();
	}

	public static MessageDBAdapter getMsgDB() {
		if (message == null) {
			message = new MessageDBAdapter();
		} 

		// Reopens the connection if onDestory or anything else closed it, so callers get a usable
		// handle when reopening succeeds.
		BaseDBAdapter.checkDateBase();
		return message;
	}

	public static FavorDBAdapter getFavDB() {
		if (favorite == null) {
			favorite = new FavorDBAdapter();
		}

		BaseDBAdapter.checkDateBase();
		return favorite;
	}
}
