package com.u2020.sdk.logging.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.u2020.sdk.logging.event.SyncParams;
import com.u2020.sdk.logging.model.LogEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored records over SQLite, in the app's databases.
 */
public abstract class CottonDao<T> {

    public static final int LOG_TYPE = 1;

    private static CottonDao<LogEntry> logDao;

    @SuppressWarnings("unchecked")
    public static synchronized <T> CottonDao<T> getDao(Context context, int type) {
        if (type != LOG_TYPE) {
            throw new IllegalArgumentException("no dao of type " + type);
        }
        if (logDao == null) {
            logDao = new LogDao(context.getApplicationContext());
        }
        return (CottonDao<T>) logDao;
    }

    /**
     * @return the new row's id, or -1
     */
    public abstract long insert(T t);

    /**
     * @param args the status wanted, and the seconds after which a record not yet sent is due too
     */
    public abstract List<T> query(String[] args);

    public abstract int delete(String where, String[] args);

    public abstract int update(T t, String where, String[] args);

    private static final class LogDao extends CottonDao<LogEntry> {

        private static final String TABLE = "log";
        private final SQLiteOpenHelper helper;

        LogDao(Context context) {
            helper = new SQLiteOpenHelper(context, "comber_log.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT,"
                            + " user_name TEXT, event_name TEXT, time INTEGER, status INTEGER, payload TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }

        private static ContentValues values(LogEntry entry) {
            ContentValues values = new ContentValues();
            values.put("uid", entry.getUid());
            values.put("user_name", entry.getUserName());
            values.put("event_name", entry.getEventName());
            values.put("time", entry.getTime());
            values.put("status", entry.getStatus());
            values.put("payload", entry.getPayload());
            return values;
        }

        @Override
        public long insert(LogEntry entry) {
            try {
                return helper.getWritableDatabase().insert(TABLE, null, values(entry));
            } catch (RuntimeException e) {
                return -1;
            }
        }

        @Override
        public List<LogEntry> query(String[] args) {
            long dueTime = SyncParams.ServerConfig.currentTimeSeconds() - Long.parseLong(args[1]);
            List<LogEntry> entries = new ArrayList<>();
            try (Cursor cursor = helper.getWritableDatabase().query(TABLE, null, "status = ? OR time <= ?",
                    new String[]{args[0], String.valueOf(dueTime)}, null, null, "id")) {
                while (cursor.moveToNext()) {
                    LogEntry entry = new LogEntry(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                            cursor.getLong(4), cursor.getInt(5), cursor.getString(6));
                    entry.setId(cursor.getLong(0));
                    entries.add(entry);
                }
            }
            return entries;
        }

        @Override
        public int delete(String where, String[] args) {
            return helper.getWritableDatabase().delete(TABLE, where, args);
        }

        @Override
        public int update(LogEntry entry, String where, String[] args) {
            return helper.getWritableDatabase().update(TABLE, values(entry), where, args);
        }
    }
}
