/*
 * Persists chat messages in the message table and turns rows back into SimpleMessage objects.
 * insertData maps a message's sender and read booleans to integer flags, and fetchMessages maps
 * them back, so the flag constants govern both directions. message_id comes from the message
 * itself and is the primary key; getMaxId reports the highest one stored. fetchAllMessages,
 * getMaxId and getAllUnreadedMessagesCount catch exceptions and return an empty list or 0, while
 * getCount and the update and delete methods let them propagate.
 */
package avatar.movie.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.model.SimpleMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageDBAdapter extends BaseDBAdapter {
    /**
     * Values stored in send_or_receive; when read back, any value other than FLAG_SEND counts as
     * received.
     */
    public static final int FLAG_RECEIVE = 0;
    public static final int FLAG_SEND = 1;

    public static final String DB_TABLE = "message";

    public static final String KEY_MESSAGE_ID = "message_id"; // 消息唯一标识

    public static final String KEY_SEND_OR_RECEIVE = "send_or_receive"; // 用户接收消息还是发送消息

    public static final String KEY_OPPOSITE_ID = "opposite_id"; // 消息发送者或接受者的id

    public static final String KEY_OPPOSITE_NAME = "opposite_name"; // 消息发送者或接受者的姓名

    public static final String KEY_OPPOSITE_IMG_URL = "opposite_img_url"; // 消息发送者或接受者的头像

    public static final String KEY_OPPOSITE_SEX = "opposite_sex"; // 消息发送者或接受者的性别

    public static final String KEY_MESSAGE_CONTENT = "message_content"; // 消息正文

    /**
     * When read back, only this value means read; any other stored number reads as unread.
     */
    public static final int FLAG_READED = 1; // 已读

    public static final int FLAG_NOT_READED = 0; // 未读

    public static final String KEY_TIME = "time"; // 消息时间

    public static final String KEY_READED = "readed"; // 是否阅读

    public static final String KEY_COMMAND = "command"; // 指令str

    public static final String DB_CREATE = "CREATE TABLE IF NOT EXISTS "
            + DB_TABLE
            + " ("
            + KEY_MESSAGE_ID + " INTEGER PRIMARY KEY,"
            + KEY_SEND_OR_RECEIVE + " INTERGER NOT NULL,"
            + KEY_OPPOSITE_ID + " INTEGER NOT NULL,"
            + KEY_OPPOSITE_NAME + " TEXT,"
            + KEY_OPPOSITE_IMG_URL + " TEXT,"
            + KEY_OPPOSITE_SEX + " TEXT,"
            + KEY_MESSAGE_CONTENT + " TEXT, "
            + KEY_READED + " INTEGER NOT NULL, "
            + KEY_TIME + " INTEGER NOT NULL, "
            + KEY_COMMAND + " TEXT)";

    public long insertData(SimpleMessage msg) {
        ContentValues cv = new ContentValues();
        // The id supplied by the message is the primary key, so inserting a second message with
        // the same id fails and insert returns -1.
        cv.put(KEY_MESSAGE_ID, msg.getMessageId());
        {
            if (msg.isOwnerSender()) {
                cv.put(KEY_SEND_OR_RECEIVE, FLAG_SEND);
            } else {
                cv.put(KEY_SEND_OR_RECEIVE, FLAG_RECEIVE);
            }
        }
        cv.put(KEY_OPPOSITE_ID, msg.getOppositeId());
        cv.put(KEY_OPPOSITE_NAME, msg.getOppositeName());
        cv.put(KEY_OPPOSITE_IMG_URL, msg.getOppositeImgUrl());
        // Calls str() on the sex value, so the message must carry a non-null sex.
        cv.put(KEY_OPPOSITE_SEX, msg.getOppositeSex().str());
        cv.put(KEY_MESSAGE_CONTENT, msg.getMessage());
        // Epoch milliseconds; fetchMessages rebuilds the Date from the same long.
        cv.put(KEY_TIME, msg.getTime().getTime());
        {
            if (msg.isReaded()) {
                cv.put(KEY_READED, FLAG_READED);
            } else {
                cv.put(KEY_READED, FLAG_NOT_READED);
            }
        }
        cv.put(KEY_COMMAND, msg.getCommandStr());
        // Returns the new row id, or -1 if the insert failed.
        long index = mSQLiteDatabase.insert(DB_TABLE, KEY_MESSAGE_ID, cv);
        LogUtils.Logi(LogTag.DB, "Insert " + msg.toString());
        return index;
    }

    // 设置消息为已读
    public boolean updateReadedMessage(List<Integer> ids) {
        // A null or empty list returns false without touching the database.
        if (ids != null && ids.size() != 0) {
            StringBuffer idin = new StringBuffer();
            idin.append("(");
            for (Integer id : ids) {
                idin.append(id + ",");
            }
            // Example: for ids [3, 7] the buffer holds "(3,7," and dropping the last character and
            // appending ")" gives "(3,7)", so the clause becomes message_id in (3,7).
            String in = idin.substring(0, idin.length() - 1) + ")";

            ContentValues args = new ContentValues();
            args.put(KEY_READED, FLAG_READED);
            // True when at least one listed id exists, including rows that were already marked
            // read.
            boolean res = mSQLiteDatabase.update(DB_TABLE, args,
                    KEY_MESSAGE_ID + " in " + in, null) > 0;
            LogUtils.Logi(LogTag.DB, "Update " + res + ", ids: " + in);
            return res;
        } else {
            return false;
        }
    }

    public boolean deleteData(int id) {
        String sql = KEY_MESSAGE_ID + "=" + id;
        // True only if a row with that id existed.
        boolean res = mSQLiteDatabase.delete(DB_TABLE, sql, null) > 0;
        LogUtils.Logi(LogTag.DB, "Delete " + res + ": " + sql);
        return res;
    }

    public boolean deleteData() {
        // True when at least one row was removed.
        boolean res = mSQLiteDatabase.delete(DB_TABLE, "", null) > 0;
        LogUtils.Logi(LogTag.DB, "Delete All " + res);
        return res;
    }

    /**
     * 取得当前message数据库里最大的id，如果数据库为空，则返回0
     *
     * @return 当前message数据库里最大的id
     */
    public int getMaxId() {
        Cursor c=null;
        try {
            // Sorting by message_id descending puts the maximum on the first row, which is the
            // only row read.
            c = mSQLiteDatabase.query(DB_TABLE,
                    new String[] { KEY_MESSAGE_ID }, null, null, null, null,
                    KEY_MESSAGE_ID + " desc");
            if (c.moveToFirst()) {
                int clm = c.getColumnIndex(KEY_MESSAGE_ID);
                return c.getInt(clm);
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        } finally {
            // Runs on every path, including the early returns inside try, so the cursor is always
            // released.
            if (c!=null) {
                c.close();
            }
        }
    }

    /**
     * 获得数据表中所有数据的数量
     */
    public int getCount() {
        String sql = "select count(*) from " + DB_TABLE;
        SQLiteStatement statement = mSQLiteDatabase.compileStatement(sql);
        // count(*) yields a single long, which is narrowed to int on return.
        long count = statement.simpleQueryForLong();
        statement.close();
        return (int) count;
    }

    /**
     * Newest first by time; fetchAllMessages is its caller here.
     */
    private Cursor fetchAllData() {
        return mSQLiteDatabase.query(DB_TABLE, new String[] {
                KEY_MESSAGE_ID, KEY_OPPOSITE_ID, KEY_OPPOSITE_NAME,
                KEY_OPPOSITE_IMG_URL, KEY_OPPOSITE_SEX, KEY_SEND_OR_RECEIVE,
                KEY_MESSAGE_CONTENT, KEY_READED, KEY_TIME, KEY_COMMAND }, null,
                null, null, null, KEY_TIME + " desc");
    }

    private List<SimpleMessage> fetchAllUnreadedMessages() {
        // Selects only rows with readed=0, newest first, and converts them through fetchMessages.
        Cursor cursor = mSQLiteDatabase.query(DB_TABLE, new String[] {
                KEY_MESSAGE_ID, KEY_OPPOSITE_ID, KEY_OPPOSITE_NAME,
                KEY_OPPOSITE_IMG_URL, KEY_OPPOSITE_SEX, KEY_SEND_OR_RECEIVE,
                KEY_MESSAGE_CONTENT, KEY_READED, KEY_TIME, KEY_COMMAND
        }, KEY_READED + "=" + FLAG_NOT_READED, null, null, null, KEY_TIME
                + " desc");
        return fetchMessages(cursor);
    }

    public int getAllUnreadedMessagesCount() {
        int result = 0;
        try {
            String sql = "select count(*) from " + DB_TABLE + " where "
                    + KEY_READED + "=" + FLAG_NOT_READED;
            SQLiteStatement statement = mSQLiteDatabase.compileStatement(sql);
            long count = statement.simpleQueryForLong();
            statement.close();
            result = (int) count;
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    public List<SimpleMessage> fetchAllMessages() {
        List<SimpleMessage> list;
        try {
            Cursor cursor = fetchAllData();
            list = fetchMessages(cursor);
        } catch (Exception e) {
            list = new ArrayList<SimpleMessage>();
        }
        return list;
    }

    /**
     * Walks forward with moveToNext, so a fresh cursor (positioned before its first row) yields
     * every row. A cursor that has already been advanced would skip rows. The cursor is closed
     * here, so callers must not reuse it.
     */
    private List<SimpleMessage> fetchMessages(Cursor cursor) {
        List<SimpleMessage> res = new ArrayList<SimpleMessage>();
        // Column indexes are looked up by name once before the loop; a column missing from the
        // query's projection would give -1.
        int numId = cursor.getColumnIndex(KEY_MESSAGE_ID); // 获得消息id对应的列索引;
        int numOppositeId = cursor.getColumnIndex(KEY_OPPOSITE_ID); // 获得消息发送者id对应的列索引;
        int numOppositeName = cursor.getColumnIndex(KEY_OPPOSITE_NAME); // 获得消息发送者姓名对应的列索引;
        int numOppositeImgUrl = cursor.getColumnIndex(KEY_OPPOSITE_IMG_URL); // 获得消息发送者头像对应的列索引;
        int numOppostieSex = cursor.getColumnIndex(KEY_OPPOSITE_SEX); // 获得消息发送者性别对应的列索引;
        int numContent = cursor.getColumnIndex(KEY_MESSAGE_CONTENT); // 获得消息正文对应的列索引;
        int numSendOrReceive = cursor.getColumnIndex(KEY_SEND_OR_RECEIVE); // 获得消息是发送还是接受对应的列索引
        int numTime = cursor.getColumnIndex(KEY_TIME); // 获得消息时间对应的列索引;
        int numReaded = cursor.getColumnIndex(KEY_READED); // 获得消息是否已读对应的列索引;
        int numCommand = cursor.getColumnIndex(KEY_COMMAND); // 获得消息指令str对应的列索引

        while (cursor.moveToNext()) {
            int messageId = cursor.getInt(numId);
            int oppositeId = cursor.getInt(numOppositeId);
            String oppositeName = cursor.getString(numOppositeName);
            String oppositeImgUrl = cursor.getString(numOppositeImgUrl);
            String oppositeSex = cursor.getString(numOppostieSex);
            int sendOrReceive = cursor.getInt(numSendOrReceive);
            Date time = new Date(cursor.getLong(numTime));
            boolean isReaded;
            {
                int readed = cursor.getInt(numReaded);
                if (readed == FLAG_READED) {
                    isReaded = true;
                } else {
                    isReaded = false;
                }
            }
            String messageContent = cursor.getString(numContent);
            String command = cursor.getString(numCommand);

            // Comparing with FLAG_SEND rebuilds the owner-sender boolean that insertData wrote.
            SimpleMessage msg = new SimpleMessage(messageId,
                    sendOrReceive == FLAG_SEND, oppositeId, oppositeName,
                    oppositeImgUrl, oppositeSex, messageContent, time,
                    isReaded, command);
            res.add(msg);
        }
        cursor.close();
        return res;
    }
}
