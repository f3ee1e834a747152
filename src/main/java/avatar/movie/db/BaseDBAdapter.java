/*
 * Keeps one shared SQLite database in static fields that every subclass reads directly through
 * mSQLiteDatabase. init must run first, because checkDateBase and close both use the helper it
 * creates. The nested helper builds the favorite and message tables from the subclasses' DB_CREATE
 * strings. On a version change it drops both tables and rebuilds them, so stored rows do not
 * survive an upgrade.
 */
package avatar.movie.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;

public abstract class BaseDBAdapter {
    private static final String DB_NAME = "avatar.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
     * empties both tables.
     */
    private static final int DB_VERSION = 3;

    protected static Context mContext = null;

    protected static SQLiteDatabase mSQLiteDatabase = null;

    protected static DatabaseHelper mDatabaseHelper = null;

    /**
     * 在Application中第一个调用
     *
     * @param context Application context
     */
    public static void init(Context context) {
        mContext = context;
        mDatabaseHelper = new DatabaseHelper(mContext);
        // Opens the database at once, creating it if needed; on first install onCreate runs inside
        // this call.
        mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
    }

    /**
     * 在access数据库前调用（可能存在数据库没有成功打开的可能）
     */
    protected static void checkDateBase() {
        // Reopens only when the handle is missing or closed. If reopening throws, the error is
        // only logged and mSQLiteDatabase keeps its previous value.
        if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
            try {
                mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
            } catch (Exception e) {
                LogUtils.Loge(LogTag.DB, "Could not open database");
            }
        }
    }

    public static void close() {
        // After this the static handle reports isOpen false, so the next checkDateBase call
        // reopens it through the same helper.
        mDatabaseHelper.close();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(FavorDBAdapter.DB_CREATE);
            db.execSQL(MessageDBAdapter.DB_CREATE);
            LogUtils.Logi(LogTag.DB, FavorDBAdapter.DB_CREATE + "\n" + MessageDBAdapter.DB_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // oldVersion and newVersion are not consulted: every upgrade drops both tables and
            // recreates them empty.
            db.execSQL("DROP TABLE IF EXISTS " + FavorDBAdapter.DB_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + MessageDBAdapter.DB_TABLE);
            onCreate(db);
        }
    }
}
