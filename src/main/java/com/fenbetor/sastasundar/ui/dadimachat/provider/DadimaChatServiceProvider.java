/*
 * Saves chat topic rows in a local SQLite database and reads them back by topic name. Both public
 * data methods first call open, which lazily builds the helper and a writable database and keeps
 * them in static fields shared by every instance until closeDadimaChatServiceProvider clears the
 * database reference. addTopic writes one row from a map of four keys inside a transaction.
 * getExistingTopicDetails returns a map with those same keys when exactly one row matches,
 * otherwise null. Exceptions in either method are caught and printed rather than thrown.
 */
package com.fenbetor.sastasundar.ui.dadimachat.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class DadimaChatServiceProvider {

    static final int DATABASE_VERSION = 3;
    static final String DATABASE_NAME = "DadimaChat.db";
    static final String TOPIC_TABLE_NAME = "DADIMA_TOPIC";
    /**
     * Session_Id, Unique_Id and Topic_Name are unique together with ON CONFLICT REPLACE, so
     * inserting the same triple again replaces the earlier row instead of failing.
     */
    public static final String CREATE_DB_TABLE = "CREATE TABLE [DADIMA_TOPIC] ("
            + "[Topic_Id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + "    [Session_Id]    TEXT,"
            + "    [Unique_Id]     TEXT,"
            + "    [Topic_Name]    TEXT,"
            + "    [User_Name]     TEXT,"
            + "    UNIQUE([Session_Id],[Unique_Id],[Topic_Name])  ON CONFLICT REPLACE "
            + ");";
    /**
     * The four placeholders are bound by addTopic in this column order: session id, unique id,
     * topic name, user name.
     */
    private static final String TOPIC_INSERT_QUERY = "INSERT  INTO DADIMA_TOPIC ([Session_Id],[Unique_Id],[Topic_Name],[User_Name])" + "VALUES(?,?,?,?)";
    private static DatabaseHelper dbHelper;
    private static SQLiteDatabase mDadimaTopicDataBase;
    private static DadimaChatServiceProvider mProvider = new DadimaChatServiceProvider();
    public DadimaChatServiceProvider() {

    }

    public static DadimaChatServiceProvider getInstance() {
        return mProvider;
    }

    /**
     * Each step runs only while its field is null; after a close the helper is kept, so the next
     * call reopens the database through that same helper.
     */
    private static void open(Context mContext) throws SQLException {
        if (dbHelper == null)
            dbHelper = DatabaseHelper.getInstance(mContext);

        if (mDadimaTopicDataBase == null) {
            mDadimaTopicDataBase = dbHelper.getWritableDatabase();
        }
    }

    /**
     * The helper is closed only while the database is open, but the reference is cleared either
     * way so the next open asks for a fresh writable database.
     */
    public void closeDadimaChatServiceProvider() {
        if (dbHelper != null && mDadimaTopicDataBase != null
                && mDadimaTopicDataBase.isOpen())
            dbHelper.close();
        mDadimaTopicDataBase = null;
    }

    public void addTopic(Context mContext,
                         Map<String, String> mDadimaSessionUserInfoMap) {

        try {
            // A null or empty map skips the work entirely, so no database is opened and nothing is
            // written.
            if (!Utils.isMapNullOrEmpty(mDadimaSessionUserInfoMap)) {
                open(mContext);
                mDadimaTopicDataBase.beginTransaction();
                try {
                    DebLog.log("Add Topic Sql :- " + TOPIC_INSERT_QUERY);
                    SQLiteStatement insert = mDadimaTopicDataBase.compileStatement(TOPIC_INSERT_QUERY);
                    try {
                        // A missing key yields null, which bindString rejects with an exception;
                        // the finally blocks then close the statement and end the transaction
                        // without success, so nothing is committed, and the outer catch prints the
                        // error.
                        insert.bindString(1, mDadimaSessionUserInfoMap.get("USER_SESSION_ID"));
                        insert.bindString(2, mDadimaSessionUserInfoMap.get("USER_UNIQUE_ID"));
                        insert.bindString(3, mDadimaSessionUserInfoMap.get("TOPIC_NAME"));
                        insert.bindString(4, mDadimaSessionUserInfoMap.get("USER_NAME"));

                        insert.executeInsert();
                    } finally {
                        insert.close();
                    }
                    // Marked successful only after executeInsert returns, so endTransaction
                    // commits; any earlier exception leaves it unmarked and the insert is rolled
                    // back.
                    mDadimaTopicDataBase.setTransactionSuccessful();
                } finally {
                    mDadimaTopicDataBase.endTransaction();
                }
                DebLog.log("Topic Added To DB :- ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map<String, String> getExistingTopicDetails(Context mContext,
                                                       String topicName) {
        Map<String, String> dbMap = new HashMap<>();
        Cursor cursor = null;
        try {
            open(mContext);
            // The table name comes from a constant, and the topic name is passed as a bound
            // argument rather than joined into the SQL.
            String SQL = "SELECT * FROM [" + TOPIC_TABLE_NAME
                    + "] WHERE [Topic_Name] = ?;";
            DebLog.error(SQL);
            cursor = mDadimaTopicDataBase.rawQuery(SQL, new String[]{topicName});
            // Only exactly one match fills the map. With zero rows, or two rows sharing a topic
            // name under different session ids, the count is not 1 and the method returns null.
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                // Column indexes follow the CREATE order: index 0 is Topic_Id and is skipped, and
                // indexes 1 to 4 map to the four keys addTopic reads.
                dbMap.put("USER_SESSION_ID", cursor.getString(1));
                dbMap.put("USER_UNIQUE_ID", cursor.getString(2));
                dbMap.put("TOPIC_NAME", cursor.getString(3));
                dbMap.put("USER_NAME", cursor.getString(4));
                DebLog.error("TOPIC_NAME :" + cursor.getString(3));
                cursor.close();
                return dbMap;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // Reached when there is no single match or when an exception was caught.
        return null;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Creates a new helper on every call; open only calls it while the shared helper is null.
         */
        public static DatabaseHelper getInstance(Context ctx) {
            return new DatabaseHelper(ctx);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL(CREATE_DB_TABLE);
        }

        /**
         * Any version change drops the table and creates it again, so topic rows stored under the
         * old version are discarded.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TOPIC_TABLE_NAME);
            onCreate(db);
        }
    }

}
