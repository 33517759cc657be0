/*
 * Stores query strings in a small SQLite table and reads them back. The constructor opens a
 * writable database, and every other method works through that single db field. Text is stripped
 * of special characters and uppercased before storage, and a unique constraint drops repeats.
 * Reads deliver their rows through the OnRetrieveContent callback rather than a return value.
 */
package com.fenbetor.sastasundar.sastasundar_provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;

import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;

public class Sastasundar_Provider {

    static final String DATABASE_NAME = "QueryContent";
    static final String QUERY_TABLE_NAME = "Query";
    static final int DATABASE_VERSION = 1;

    /**
     * A repeated query is ignored, so the existing row keeps its original ID and does not move up
     * in the newest-first order.
     */
    static final String CREATE_DB_TABLE = " CREATE TABLE [" + QUERY_TABLE_NAME + "] (" +
            "  [ID] INTEGER PRIMARY KEY ON CONFLICT FAIL AUTOINCREMENT," +
            "  [query] TEXT NOT NULL ON CONFLICT FAIL CONSTRAINT [UC_query] UNIQUE ON CONFLICT IGNORE" +
            ");";

    private SQLiteDatabase db;

    /**
     * The result only reports whether db was set, and the constructor discards it.
     */
    public boolean init(Context ctx) {
        DatabaseHelper dbHelper = new DatabaseHelper(ctx);
        db = dbHelper.getWritableDatabase();
        return (db != null);
    }

    public Sastasundar_Provider(Context ctx) {
        init(ctx);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_DB_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + QUERY_TABLE_NAME);
            onCreate(db);
        }
    }

    public void saveContent(String mData) {
        try {
            final String mQuery = mData;
            // new Handler() binds to the calling thread's Looper, so the insert runs later on that
            // thread. The surrounding catch covers only the posting, and the log below is written
            // before the insert runs.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    db.beginTransaction();
                    // Stripping happens in Java and uppercasing in SQL, which gives the stored
                    // form that deleteContent matches.
                    String sql = "INSERT INTO " + QUERY_TABLE_NAME + "(query) VALUES(UPPER(?))";
                    DebLog.log(sql);
                    SQLiteStatement insert = db.compileStatement(sql);
                    insert.bindString(1, Utils.removeAllSpecialCharacterFromString(mQuery));
                    insert.executeInsert();
                    insert.close();
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            });
            DebLog.log("Successful Entry:-" + mData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearAllContent() {
        try {
            String delete_sql = " DELETE FROM " + QUERY_TABLE_NAME;
            // rawQuery followed by moveToFirst executes the delete, and any failure is dropped
            // without logging.
            Cursor cursor = db.rawQuery(delete_sql, null);
            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
        }
    }

    /**
     * Because query is unique, at most one row is removed.
     */
    public void deleteContent(String txt) {
        try {
            // The = comparison is case-sensitive. Stored values are uppercase, so this argument
            // is stripped and then uppercased.
            String delete_sql = " DELETE FROM " + QUERY_TABLE_NAME + " WHERE [query]" + " = UPPER(?);";
            Cursor cursor = db.rawQuery(delete_sql, new String[]{Utils.removeAllSpecialCharacterFromString(txt)});
            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void retrieveContent(String mQuery, OnRetrieveContent mOnRetrieveContent) {
        try {
            String SQL_SEARCH = null;
            String[] searchArgs = null;
            // With text, LIKE matches it anywhere in the stored query with no limit, and SQLite's
            // LIKE ignores ASCII case, so a lowercase search still finds uppercase rows. Without
            // text, only the ten newest rows are returned.
            if (Utils.isNotNullOrEmpty(mQuery)) {
                // the search text is bound as an argument instead of being spliced into the SQL
                SQL_SEARCH = "SELECT * FROM [" + QUERY_TABLE_NAME + "] WHERE [query]" + " LIKE ('%' || ? || '%') ORDER BY [ID] DESC;";
                searchArgs = new String[]{mQuery};
            } else
                SQL_SEARCH = "SELECT * FROM [" + QUERY_TABLE_NAME + "] ORDER BY [ID] DESC LIMIT 10;";

            DebLog.error("SQL_DOS :- " + SQL_SEARCH);
            Cursor cursor = db.rawQuery(SQL_SEARCH, searchArgs);
            ArrayList<String> mContents = new ArrayList<String>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Column 1 is query, since SELECT * yields ID and then query.
                mContents.add(cursor.getString(1));
                cursor.moveToNext();
            }
            // The callback runs before the cursor is closed, and any exception, including one
            // thrown from onContentLoad, leads to onError instead.
            mOnRetrieveContent.onContentLoad(mContents);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            mOnRetrieveContent.onError();
        }

    }

    public interface OnRetrieveContent {
        void onContentLoad(ArrayList<String> mContents);

        void onError();
    }

}
