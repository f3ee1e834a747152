/*
 * Stores favorites identified by id and type, each with a text payload and a millisecond
 * timestamp, in the shared database. insertOrUpdateData tries an insert first and falls back to an
 * update when the insert reports failure. Fetch methods return raw cursors that the caller must
 * close.
 */
package avatar.movie.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;

import java.util.Date;

public class FavorDBAdapter extends BaseDBAdapter {

    // favorite
    public static final String DB_TABLE = "favorite";

    public static final String KEY_TYPE = "type";

    public static final String KEY_ID = "_id";

    public static final String KEY_DATA = "data";

    public static final String KEY_TIME = "time";

    /**
     * Only _id is the primary key, so type takes no part in uniqueness.
     */
    public static final String DB_CREATE = "CREATE TABLE IF NOT EXISTS "
            + DB_TABLE
            + " ("
            + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_TYPE + " INTERGER,"
            + KEY_DATA + " TEXT NOT NULL,"
            + KEY_TIME + " INTEGER NOT NULL)";

    public FavorDBAdapter() {
    }

    /**
     * Example: after insertData(1, 5, "a"), a call insertOrUpdateData(1, 5, "b") fails the insert
     * because _id 5 exists. The update on _id=5 AND type=1 then changes one row and returns true.
     * With type 2 instead, the update matches no row and returns false.
     */
    public boolean insertOrUpdateData(int type, int id, String data) {
        boolean result = false;
        if (insertData(type, id, data) < 0)
            result = updateData(type, id, data);
        else
            result = true;
        return result;
    }

    public long insertData(int type, int id, String data) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_TYPE, type);
        cv.put(KEY_ID, id);
        cv.put(KEY_DATA, data);
        // Current epoch milliseconds; fetchAllData sorts on this value.
        cv.put(KEY_TIME, (new Date()).getTime());
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, and insertOrUpdateData
        // relies on that.
        long index = mSQLiteDatabase.insert(DB_TABLE, KEY_ID, cv);
        LogUtils.Logi(LogTag.DB, "Insert " + (index >= 0) + " " + "TYPE: " + type + ", ID: "
                + id);
        return index;
    }

    public boolean updateData(int type, int id, String data) {
        ContentValues args = new ContentValues();
        args.put(KEY_DATA, data);
        // Refreshing time moves an edited favorite to the top of fetchAllData.
        args.put(KEY_TIME, (new Date()).getTime());
        boolean res = mSQLiteDatabase.update(DB_TABLE, args, KEY_ID + "=" + id
                + " AND " + KEY_TYPE + "=" + type, null) > 0;
        LogUtils.Logi(LogTag.DB, "Update " + res + " TYPE: " + type + ", ID: " + id);
        return res;
    }

    public boolean deleteData(int type, int id) {
        String sql = KEY_ID + "=" + id + " AND " + KEY_TYPE + "=" + type;
        boolean res = mSQLiteDatabase.delete(DB_TABLE, sql, null) > 0;
        LogUtils.Logi(LogTag.DB, "Delete " + res + ": " + sql);
        return res;
    }

    /**
     * Newest first; the caller owns the returned cursor.
     */
    public Cursor fetchAllData() {
        return mSQLiteDatabase.query(DB_TABLE, new String[] { KEY_TYPE, KEY_ID,
                KEY_DATA, KEY_TIME}, null, null, null, null, KEY_TIME
                + " desc");
    }

    public Cursor fetchData(int type, int id) throws SQLException {
        // Positions the cursor on its first row so the caller can read it directly. When no row
        // matches, moveToFirst returns false and the cursor has no rows.
        Cursor mCursor = mSQLiteDatabase.query(true, DB_TABLE, new String[] {
                KEY_TYPE, KEY_ID, KEY_DATA},
                KEY_ID + "=" + id + " AND " + KEY_TYPE + "=" + type, null,
                null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
}
