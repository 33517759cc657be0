/*
 * Keeps a local SQLite pill schedule in three tables: medicine definitions, one row per dose date
 * and time, and records of registered alarms. Definitions arrive either from a form through
 * savePillReminder or from server JSON through savePillReminderAfterSync. Both expand the course
 * into dated dose rows, keep only times still ahead, and then call defineAlarmForToday, which
 * registers today's pending doses with the reminder service and records each request code. Read
 * methods join dose rows to their definition to list due reminders, history, next due times and
 * monthly compliance, while update methods change Taken, IsActive and sync flags. Every method
 * works through the one shared instance and its cached writable connection, which dbOpen opens
 * lazily.
 */
package com.fenbetor.sastasundar.ui.pill_manager.data;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.sastasundar.model.DrawerContentData;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.model.MonthYearData;
import com.fenbetor.sastasundar.ui.pill_manager.alaram_service.PillManagerReminderService;
import com.fenbetor.sastasundar.ui.pill_manager.alaram_service.SSPillManagerReminderReceiver;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PillOrganiserDataProvider {

    // Database name
    private static final String DATABASE_NAME = "PillManagerData.db";
    // Database Version
    private static final int DATABASE_VERSION = 1;

    /**
     * The definition table holds one row per medicine course, with its settings as JSON in
     * DefinitionDetails. The scheduler table holds one row per dose date and time, linked by
     * PillReminderId to a definition's local Id. The alarm table records the request code used for
     * each alarm registered with the reminder service.
     */
    private static final String TABLE_PILL_SCHEDULE_DEFINITION = "tblPillReminder";
    private static final String TABLE_PILL_SCHEDULER = "tblPillScheduler";
    private static final String TABLE_ALARM = "tblAlarm";

    /**
     * These strings are both column names and JSON or map keys. savePillReminderAfterSync and
     * convertToJSON read server fields with them, and savePillReminder reads DATA_MAP with them,
     * so renaming one changes the schema and the expected input together.
     */
    private static final String CustUserId = "CustUserId";
    private static final String FamilyMemberName = "FamilyMemberName";
    private static final String FamilyMemberId = "FamilyMemberId";
    private static final String ProductId = "ProductId";
    private static final String ProductName = "ProductName";
    private static final String ScheduleType = "ScheduleType";
    private static final String SkipDays = "SkipDays";
    private static final String PRId = "PRId";
    private static final String DefinitionDetails = "DefinitionDetails";
    private static final String StartDate = "StartDate";
    private static final String EndDate = "EndDate";
    private static final String ScheduleId = "ScheduleId";
    private static final String ScheduleDate = "ScheduleDate";
    private static final String ScheduleDateTime = "ScheduleDateTime";
    private static final String Position = "Position";
    private static final String TimeName = "TimeName";
    private static final String Quantity = "Quantity";
    private static final String Unit = "Unit";
    private static final String Taken = "Taken";
    private static final String TimeInHour = "TimeInHour";
    private static final String TimeInMinute = "TimeInMinute";
    private static final String Duration = "Duration";
    private static final String DurationUnit = "DurationUnit";
    private static final String DurationType = "Selection";

    /**
     * Guest rows carry this CustUserId together with GUEST_FAMILY_MEMBER_ID. The guest queries,
     * getReminders called without a user id, and setGuestDataToLoggedInUser all match on both
     * values at once.
     */
    public static final String GUEST_USER_ID = "1001";

    public static final String GUEST_FAMILY_MEMBER_ID = "252616";


    /**
     * Id is the local key that scheduler rows point at through PillReminderId, while PRId is the
     * id carried in the incoming data. IsActive starts at 1 and is changed by enablePillReminder,
     * and several read queries skip rows where it is 0. getPreSelectedFamilyMember orders by
     * CreatedDate.
     */
    private static final String CREATE_PILL_SCHEDULE_DEFINITION_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_PILL_SCHEDULE_DEFINITION + " ("
            + "  Id integer PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "  PRId bigint,"
            + "  CustUserId text NOT NULL,"
            + "  FamilyMemberId text NOT NULL,"
            + "  FamilyMemberName text NOT NULL,"
            + "  ProductId text,"
            + "  ProductName text NOT NULL,"
            + "  ScheduleType text(1) NOT NULL,"
            + "  StartDate date NOT NULL,"
            + "  EndDate date default NULL,"
            + "  DefinitionDetails text NOT NULL,"
            + "  CreatedDate NOT NULL DEFAULT(DATETIME('now','localtime')),"
            + "  UpdatedDate NOT NULL DEFAULT(DATETIME('now','localtime')),"
            + "  IsActive integer NOT NULL DEFAULT 1"
            + ");";

    /**
     * The UNIQUE clause with ON CONFLICT REPLACE means that inserting a second row with the same
     * PRId and ScheduleDateTime deletes the earlier row, with its Taken and IsAlarmSet values, and
     * keeps the new one. Re-syncing the same data or copying rows forward therefore never fails on
     * duplicates; the new row replaces the old one.
     */
    private static final String CREATE_PILL_SCHEDULER_SQL = "CREATE TABLE [" + TABLE_PILL_SCHEDULER + "] ("
            + "  [Id] [INTEGER]  PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + "  [PillReminderId] [INTEGER]   NOT NULL, "
            + "  [PRId] [BIGINT] DEFAULT 0, "
            + "  [ScheduleDate] DATE NOT NULL, "
            + "  [ScheduleDateTime] DATETIME NOT NULL, "
            + "  [Position] TEXT(1) NOT NULL, "
            + "  [TimeName] TEXT NOT NULL, "
            + "  [Quantity] INTEGER NOT NULL, "
            + "  [Unit]  TEXT, "
            + "  [Taken] INTEGER DEFAULT 0, "
            + "  [CreatedDate] NOT NULL DEFAULT (DATETIME('now','localtime')), "
            + "  [UpdatedDate] NOT NULL DEFAULT (DATETIME('now','localtime')),"
            + "  [IsUpdated] INTEGER DEFAULT 0,"
            + "  [IsAlarmSet] INTEGER DEFAULT 0,"
            + "UNIQUE([PRId],[ScheduleDateTime]) ON CONFLICT REPLACE);";


    /**
     * Each row ties a PRId and dose time to the request code passed to the reminder service.
     * deactivateAlarm and activateAlarm read these codes back to cancel or re-register the alarms,
     * and checkAlarmExists looks a code up while IsActive is 1.
     */
    private static final String CREATE_ALARM = "CREATE TABLE [" + TABLE_ALARM + "] ("
            + "  [Id] [INTEGER]   PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + "  [PRId] [BIGINT] DEFAULT 0, "
            + "  [ScheduleDateTime] DATETIME NOT NULL, "
            + "  [RequestCode] TEXT NOT NULL, "
            + "  [CreatedDate] NOT NULL DEFAULT (DATETIME('now','localtime')), "
            + "  [UpdatedDate] NOT NULL DEFAULT (DATETIME('now','localtime')),"
            + "  [IsActive] INTEGER NOT NULL DEFAULT 1);";

    /**
     * There are ten bind positions in this order: PRId, CustUserId, FamilyMemberId,
     * FamilyMemberName, ProductId, ProductName, ScheduleType, StartDate, EndDate,
     * DefinitionDetails. Both save paths bind all ten, so a change here must be made in both.
     */
    static final String PILL_DEFINITION_INSERT_QUERY = "INSERT INTO [" + TABLE_PILL_SCHEDULE_DEFINITION
            + "](" + "[" + PRId + "],[" + CustUserId + "],[" + FamilyMemberId + "],[" + FamilyMemberName
            + "],[" + ProductId + "],[" + ProductName + "],[" + ScheduleType + "],[" + StartDate + "],[" + EndDate
            + "],[" + DefinitionDetails + "]" + ") VALUES(?,?,?,?,?,?,?,?,?,?)";

    /**
     * There are eight bind positions: local definition Id, PRId, date, date-time, position, time
     * name, quantity, unit. Taken and IsAlarmSet fall back to their column default of 0.
     */
    static final String SCHEDULE_INSERT_QUERY = "INSERT INTO [" + TABLE_PILL_SCHEDULER
            + "](" + "[PillReminderId],"
            + "[" + PRId + "],"
            + "[" + ScheduleDate + "],"
            + "[" + ScheduleDateTime + "],"
            + "[" + Position + "],"
            + "[" + TimeName + "],"
            + "[" + Quantity + "],"
            + "[" + Unit + "]"
            + ") VALUES(?,?,?,?,?,?,?,?)";

    /**
     * The helper is static, so the first dbOpen creates it and later calls reuse it. mDB lives on
     * the single instance and is cached in the same way.
     */
    private static DatabaseHelper mDbHelper;
    private SQLiteDatabase mDB;
    private static final String TAG = "PillOrganiserDataProvider";

    /**
     * Created eagerly when the class loads, so every caller of getInstance shares this one object
     * and its connection.
     */
    private static PillOrganiserDataProvider mSingleInstance = new PillOrganiserDataProvider();
    /**
     * The list is held in a static field and stored as given, so every caller of the singleton
     * sees the same list object that was last set.
     */
    private static List<FamilyMember> mFamilyMemberList;

    public List<FamilyMember> getFamilyMemberList() {
        return mFamilyMemberList;
    }

    public void setFamilyMemberList(List<FamilyMember> list) {
        PillOrganiserDataProvider.mFamilyMemberList = list;
    }

    private PillOrganiserDataProvider() {
    }

    public static PillOrganiserDataProvider getInstance() {
        return mSingleInstance;
    }

    /**
     * getInstance builds a new helper on every call, so only the null check in dbOpen keeps the
     * process to one helper.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        private DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        public static DatabaseHelper getInstance(Context ctx) {
            return new DatabaseHelper(ctx);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_PILL_SCHEDULE_DEFINITION_SQL);
            db.execSQL(CREATE_PILL_SCHEDULER_SQL);
            db.execSQL(CREATE_ALARM);
            DebLog.log(TAG + " onCreate() " + CREATE_PILL_SCHEDULE_DEFINITION_SQL);
            DebLog.log(TAG + " onCreate() " + CREATE_ALARM);
            DebLog.log(TAG + " onCreate() " + CREATE_ALARM);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any change of DATABASE_VERSION drops all three tables and recreates them empty,
            // which loses stored definitions, dose rows and alarm records.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PILL_SCHEDULE_DEFINITION);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PILL_SCHEDULER);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALARM);
            onCreate(db);
        }

    }

    /**
     * Every public method calls this before touching mDB. The helper and the writable handle are
     * created only on the first call and then reused, so repeated calls cost nothing beyond the
     * log line.
     */
    private void dbOpen(Context mContext) throws SQLException {
        if (mDbHelper == null) {
            mDbHelper = DatabaseHelper.getInstance(mContext);
        }
        if (mDB == null) {
            mDB = mDbHelper.getWritableDatabase();
        }
        DebLog.log(TAG + " dbOpen()");
    }

    /**
     * Closes the handle and the helper, but only while a connection is open.
     */
    private void dbClose() {
        // Drop Connection if open
        if (mDbHelper != null && mDB != null && mDB.isOpen()) {
            mDB.close();
            mDbHelper.close();
            DebLog.log(TAG + " dbClose()");
        }
    }

    /**
     * Builds a comma-separated list of bind marks for an IN clause, so the values are passed as
     * arguments rather than spliced into SQL. For example, a count of 3 gives "?,?,?", and a count
     * of 0 gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Any exception, such as a failure to open the database, makes this return false.
     */
    public boolean checkIfDataExits(Context mContext) {
        boolean isDataExist = false;
        try {
            dbOpen(mContext);
            String mPillReminderSQl = "SELECT COUNT(1) FROM " + TABLE_PILL_SCHEDULE_DEFINITION + " ";
            String mPillScheduleSQl = " SELECT COUNT(1) FROM " + TABLE_PILL_SCHEDULER + " ";
            String[] SqlArray = {mPillReminderSQl, mPillScheduleSQl};
            for (String mSQl : SqlArray) {
                Cursor mCursor = mDB.rawQuery(mSQl, null);
                mCursor.moveToFirst();
                isDataExist = mCursor.getInt(0) > 0;
                mCursor.close();
                DebLog.log(mSQl + " " + isDataExist);
            }
            DebLog.log("Data Exist" + isDataExist);
        } catch (Exception e) {
            e.printStackTrace();
            isDataExist = false;
        }
        return isDataExist;
    }

    /**
     * Counts only active definitions that carry both guest ids, and returns true when at least one
     * exists. An error also gives false.
     */
    public boolean checkIfGuestDataExists(Context mContext) {
        boolean isDataExist = false;
        try {
            dbOpen(mContext);
            String mSQl = "SELECT COUNT(1) FROM " + TABLE_PILL_SCHEDULE_DEFINITION
                    + " WHERE [" + CustUserId + "] = '" + GUEST_USER_ID
                    + "' AND [" + FamilyMemberId + "] = '" + GUEST_FAMILY_MEMBER_ID
                    + "' AND [IsActive] = 1;";


            Cursor mCursor = mDB.rawQuery(mSQl, null);
            mCursor.moveToFirst();
            isDataExist = mCursor.getInt(0) > 0;
            mCursor.close();

            DebLog.log("mSQl " + mSQl);
            DebLog.log("Guest Data Exist" + isDataExist);
        } catch (Exception e) {
            e.printStackTrace();
            isDataExist = false;
        }
        return isDataExist;
    }

    /**
     * Unlike checkIfGuestDataExists, this reads guest definitions without filtering on IsActive.
     * Each row becomes a PillReminder holding the server PRId and the raw DefinitionDetails JSON.
     * Any error returns the rows read so far, and the list is empty if the error came first.
     */
    public List<PillReminder> getGuestPillReminderDefinition(Context mContext) {
        List<PillReminder> list = new ArrayList<>();
        try {
            dbOpen(mContext);
            String mSQl = " SELECT PRId,FamilyMemberId,FamilyMemberName,ProductName,DefinitionDetails,StartDate FROM " + TABLE_PILL_SCHEDULE_DEFINITION
                    + " WHERE [" + CustUserId + "] = '" + GUEST_USER_ID
                    + "' AND [" + FamilyMemberId + "] = '" + GUEST_FAMILY_MEMBER_ID + "';";

            Cursor mCursor = mDB.rawQuery(mSQl, null);
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                PillReminder pillReminder = new PillReminder();
                pillReminder.setServerPRId(mCursor.getString(0));
                pillReminder.setFamilyMemberId(mCursor.getString(1));
                pillReminder.setFamilyMemberName(mCursor.getString(2));
                pillReminder.setMedicineName(mCursor.getString(3));
                pillReminder.setDefinitionDetails(mCursor.getString(4));
                pillReminder.setMedicationStartDate(PMDateUtils.convertDate(mCursor.getString(5)));
                list.add(pillReminder);
                mCursor.moveToNext();
            }
            mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Moves each guest definition to the logged-in user by rewriting its owner columns and the
     * owner fields inside its JSON. The scheduler rows follow automatically because they point at
     * the definition's local Id, which does not change. Failures are only logged.
     */
    public void setGuestDataToLoggedInUser(Context mContext, String mUserId, String mFamilyMemberId, String mFamilyMemberName) {
        try {
            dbOpen(mContext);
            String mSql;


            List<PillReminder> list = getGuestPillReminderDefinition(mContext);
            // getGuestPillReminderDefinition has already opened mDB, and it returns an empty list
            // on error, so nothing is updated then.
            if (list != null && !list.isEmpty()) {

                for (PillReminder p : list) {
                    // user values are bound as parameters so quotes in names or JSON don't break the statement
                    mSql = "UPDATE [" + TABLE_PILL_SCHEDULE_DEFINITION + "]"
                            + "  SET " + CustUserId + " = ?"
                            + ", " + FamilyMemberId + " =?"
                            + ", " + FamilyMemberName + " =?"
                            + ", " + DefinitionDetails + " = ?"
                            + ", [UpdatedDate] = datetime('now','localtime') WHERE [PRId] = ? "
                            + " AND " + CustUserId + " = '" + GUEST_USER_ID + "'"
                            + " AND [" + FamilyMemberId + "] = '" + GUEST_FAMILY_MEMBER_ID + "';";
                    // rawQuery only compiles the UPDATE, and moveToFirst below makes it run. The
                    // values bind in the order of the ? marks: user id, family member id, name,
                    // rewritten JSON, then PRId. The guest ids in the WHERE clause keep a
                    // non-guest row with the same PRId from being changed.
                    Cursor c = mDB.rawQuery(mSql, new String[]{
                            String.valueOf(mUserId),
                            String.valueOf(mFamilyMemberId),
                            String.valueOf(mFamilyMemberName),
                            updateJsonDetails(p.getDefinitionDetails(), mUserId, mFamilyMemberId, mFamilyMemberName),
                            p.getServerPRId()});
                    c.moveToFirst();
                    c.close();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes guest dose rows by PRId, then the guest definitions themselves. There is no dbOpen
     * call here; the connection is opened by getGuestPillReminderDefinition before mDB is used.
     */
    public void clearGuestData(Context mContext) {
        try {

            List<PillReminder> list = getGuestPillReminderDefinition(mContext);
            List<String> prIdList = new ArrayList<>();

            for (PillReminder pr : list) {
                prIdList.add(pr.getServerPRId());
            }

            String mSQl;
            if (!prIdList.isEmpty()) {
                // The dose rows are removed first because their PRIds can only be collected while
                // the guest definitions still exist. When the list is empty this step is skipped,
                // so no statement with an empty IN list is built.
                mSQl = "DELETE FROM [" + TABLE_PILL_SCHEDULER + "]"
                        + " WHERE [PRId] IN(" + placeholders(prIdList.size()) + ");";

                Cursor mC = mDB.rawQuery(mSQl, prIdList.toArray(new String[0]));
                mC.moveToFirst();
                mC.close();
                DebLog.log("EXEC_SQL_QUERY:-" + mSQl);
            }

            mSQl = "DELETE FROM [" + TABLE_PILL_SCHEDULE_DEFINITION + "]"
                    + " WHERE  [" + CustUserId + "] = '" + GUEST_USER_ID + "'"
                    + " AND[" + FamilyMemberId + "] = '" + GUEST_FAMILY_MEMBER_ID + "';";

            // The definition delete matches on both guest ids, so rows already handed to a user by
            // setGuestDataToLoggedInUser stay untouched.
            Cursor mCursor = mDB.rawQuery(mSQl, null);
            mCursor.moveToFirst();
            mCursor.close();
            DebLog.log("EXEC_SQL_QUERY:-" + mSQl);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new DefinitionDetails object with the given owner fields and copies over only the
     * listed keys from the old JSON; any other key is dropped. optString turns a missing key into
     * an empty string. If oldJson does not parse, the method returns an empty string.
     */
    private String updateJsonDetails(String oldJson, String mUserId, String mFamilyMemberId, String mFamilyMemberName) {
        String mJSONString = "";
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(CustUserId, mUserId);
            jsonObject.put("MyFamilyId", mFamilyMemberId);
            jsonObject.put("FamilyName", mFamilyMemberName);

            JSONObject jsonOldData = new JSONObject(oldJson);

            jsonObject.put("ProductId", jsonOldData.optString("ProductId"));
            jsonObject.put("ProductName", jsonOldData.optString("ProductName"));
            jsonObject.put("ScheduleType", jsonOldData.optString("ScheduleType"));
            jsonObject.put("SkipDays", jsonOldData.optString("SkipDays"));
            jsonObject.put("PRId", jsonOldData.optString("PRId"));
            jsonObject.put("DeviceId", jsonOldData.optString("DeviceId"));
            jsonObject.put("DaysInWeekOrMonth", jsonOldData.optJSONArray("DaysInWeekOrMonth"));
            jsonObject.put("Reminder", jsonOldData.optJSONArray("Reminder"));
            jsonObject.put("StartDate", jsonOldData.optString("StartDate"));
            jsonObject.put("StartDateUI", jsonOldData.optString("StartDateUI"));
            jsonObject.put("CourseDurationType", jsonOldData.optString("CourseDurationType"));
            jsonObject.put("EndDate", jsonOldData.optString("EndDate"));
            jsonObject.put("Duration", jsonOldData.optString("Duration"));
            jsonObject.put("DurationIn", jsonOldData.optString("DurationIn"));
            jsonObject.put("EndDateUI", jsonOldData.optString("EndDateUI"));


            mJSONString = jsonObject.toString().trim();
            DebLog.log("Old_Json" + jsonOldData.toString());
            DebLog.log("New_Updated_Json" + mJSONString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJSONString;
    }


    /**
     * Empties all three tables one statement at a time. This method has no try block, so a
     * database error propagates to the caller.
     */
    public void clearAllData(Context mContext) {
        dbOpen(mContext);


        String[] mSql = {" DELETE FROM  " + TABLE_PILL_SCHEDULE_DEFINITION + " ", " DELETE FROM  " + TABLE_PILL_SCHEDULER + " ",
                " DELETE FROM  " + TABLE_ALARM};


        for (String s : mSql) {
            // Each DELETE goes through rawQuery, and it only runs once moveToFirst touches the
            // cursor.
            Cursor mCursor = mDB.rawQuery(s, null);
            mCursor.moveToFirst();
            mCursor.close();
        }


    }

    /**
     * Expects JSON shaped as data.Details.CustomerDetails, an object whose values are medicine
     * definitions. For each one it inserts a definition row, expands TimeDetails into future dose
     * rows and copies HistoryDetails rows with their Taken flags, all inside one transaction. It
     * then registers today's alarms.
     */
    public boolean savePillReminderAfterSync(Context mContext, String jSonData) {

        boolean dataSaved = false;

        if (Utils.isNotNullOrEmpty(jSonData)) {

            try {
                SQLiteStatement mDefStatement;
                JSONObject jsonObject = new JSONObject(jSonData);
                // optJSONObject returns null for a missing level. The next call on that null then
                // throws a NullPointerException, which the catch below handles, so the method
                // returns false without starting a transaction.
                JSONObject jCustomerDetails = jsonObject.optJSONObject("data").optJSONObject("Details").optJSONObject("CustomerDetails");


                // An empty CustomerDetails object starts no transaction and inserts nothing, yet
                // still reaches dataSaved = true.
                if (jCustomerDetails.length() > 0) {

                    StringBuilder builder = new StringBuilder();
                    String mScheduleType;
                    String mEndDate;
                    String mSkipDays;
                    String mStartDate;

                    Iterator<?> keys = jCustomerDetails.keys();
                    dbOpen(mContext);
                    mDB.beginTransaction();
                    mDefStatement = mDB.compileStatement(PILL_DEFINITION_INSERT_QUERY);
                    while (keys.hasNext()) {

                        String key = (String) keys.next();

                        // Only object values that contain TimeDetails are treated as definitions.
                        // Any other entry under CustomerDetails is skipped.
                        if (jCustomerDetails.get(key) instanceof JSONObject && jCustomerDetails.optJSONObject(key).has("TimeDetails")) {

                            mStartDate = jCustomerDetails.optJSONObject(key).optString(StartDate);
                            mEndDate = jCustomerDetails.optJSONObject(key).optString(EndDate);
                            mScheduleType = jCustomerDetails.optJSONObject(key).optString(ScheduleType);
                            mSkipDays = jCustomerDetails.optJSONObject(key).optString(SkipDays);


                            mDefStatement.bindString(1, jCustomerDetails.optJSONObject(key).optString(PRId));
                            mDefStatement.bindString(2, jCustomerDetails.optJSONObject(key).optString(CustUserId));
                            mDefStatement.bindString(3, jCustomerDetails.optJSONObject(key).optString("MyFamilyId"));
                            mDefStatement.bindString(4, jCustomerDetails.optJSONObject(key).optString(FamilyMemberName));
                            mDefStatement.bindString(5, jCustomerDetails.optJSONObject(key).optString(ProductId));
                            mDefStatement.bindString(6, jCustomerDetails.optJSONObject(key).optString(ProductName));
                            mDefStatement.bindString(7, mScheduleType);
                            mDefStatement.bindString(8, mStartDate);
                            mDefStatement.bindString(9, mEndDate);
                            // The stored JSON is rebuilt by convertToJSON rather than saved as
                            // received. If that conversion fails, the definition is stored with an
                            // empty string.
                            mDefStatement.bindString(10, convertToJSON(mContext, jCustomerDetails.optJSONObject(key)));

                            mDefStatement.executeInsert();

                            builder.setLength(0);
                            builder.append("SELECT [Id] FROM [")
                                    .append(TABLE_PILL_SCHEDULE_DEFINITION)
                                    .append("] WHERE ")
                                    .append(FamilyMemberId)
                                    .append(" =? AND ")
                                    .append(ProductName)
                                    .append("=? ORDER BY [Id] DESC;");
                            // The new row's local Id is found by family member and product name.
                            // If several definitions share that pair, the highest Id, which is the
                            // row just inserted, comes back. All schedule rows below attach to
                            // that Id.
                            Cursor cursor = mDB.rawQuery(builder.toString(), new String[]{
                                    jCustomerDetails.optJSONObject(key).optString("MyFamilyId"),
                                    jCustomerDetails.getJSONObject(key).optString(ProductName)});
                            cursor.moveToFirst();
                            String pillReminderId = cursor.getString(0);
                            cursor.close();

                            DebLog.log("SQL_QUERY_EXEC:-" + builder.toString());


                            if (jCustomerDetails.optJSONObject(key).has("TimeDetails")) {
                                // The statement is compiled once per definition and rebound for
                                // each row it inserts.
                                SQLiteStatement mScheduleStatement = mDB.compileStatement(SCHEDULE_INSERT_QUERY);
                                JSONArray jTimeDetailsArray = jCustomerDetails.optJSONObject(key).optJSONArray("TimeDetails");
                                int len = jTimeDetailsArray != null ? jTimeDetailsArray.length() : 0;
                                if (len > 0) {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    Date mStartDt = sdf.parse(mStartDate);
                                    Date currentDate = new Date();
                                    // The parsed start has no time part, so a start of today also
                                    // passes this test and is rewritten to the same day. An
                                    // earlier start is moved to today, so no date list reaches
                                    // back into the past.
                                    if (mStartDt.before(currentDate)) {
                                        mStartDate = new SimpleDateFormat("yyyy-MM-dd")
                                                .format(new Date());
                                    }

                                    mEndDate = PMDateUtils.calculateEndDate(mStartDate, mEndDate);
                                    List<String> dateIntervals;

                                    // W maps each Day entry through
                                    // DrawerContentData.getWeekByPosition before building weekday
                                    // dates, and M passes the Day values through unchanged. Any
                                    // other type is a run of days spaced by SkipDays, whose
                                    // parseInt throws NumberFormatException on a non-numeric
                                    // value; no catch clause here handles it, so the finally block
                                    // rolls the transaction back.
                                    if ("W".equals(mScheduleType)) {
                                        List<String> days = new ArrayList<>();
                                        JSONArray jDayDetails = jCustomerDetails.optJSONObject(key).optJSONArray("DayDetails");
                                        for (int i = 0; i < jDayDetails.length(); i++) {
                                            days.add(DrawerContentData.getWeekByPosition(jDayDetails.optJSONObject(i).optString("Day")));
                                        }
                                        dateIntervals = PMDateUtils.getWeekDates(days, mStartDate, mEndDate);
                                    } else if ("M".equals(mScheduleType)) {
                                        List<String> days = new ArrayList<>();
                                        JSONArray jDayDetails = jCustomerDetails.optJSONObject(key).optJSONArray("DayDetails");
                                        for (int i = 0; i < jDayDetails.length(); i++) {
                                            days.add(jDayDetails.optJSONObject(i).optString("Day"));
                                        }
                                        dateIntervals = PMDateUtils.getMonthDates(days, mStartDate, mEndDate);
                                    } else {

                                        dateIntervals = PMDateUtils.getDateList(mStartDate, mEndDate,
                                                Integer.parseInt(mSkipDays));
                                    }
                                    if (dateIntervals != null && !dateIntervals.isEmpty()) {
                                        DebLog.log("Date_List:-" + dateIntervals.toString());

                                        // Every date is paired with every time entry. For example,
                                        // 3 dates and 2 times give up to 6 rows, minus any whose
                                        // time has already passed. The inner try makes one bad
                                        // time skip only its own row.
                                        for (String mScheduleDate : dateIntervals) {
                                            for (int i = 0; i < len; i++) {
                                                String mScheduleDateTime = PMDateUtils.convertToDateTime(mScheduleDate,
                                                        jTimeDetailsArray.optJSONObject(i).optString(TimeInHour),
                                                        jTimeDetailsArray.optJSONObject(i).optString(TimeInMinute));
                                                try {
                                                    SimpleDateFormat defDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                    Date nScheduledDt = defDate.parse(mScheduleDateTime);
                                                    Date nCurrentDt = new Date();
                                                    if (nScheduledDt.after(nCurrentDt)) {
                                                        mScheduleStatement.bindString(1, pillReminderId);
                                                        // The PRId stored on dose rows comes from each
                                                        // TimeDetails entry, not from the definition object.
                                                        mScheduleStatement.bindString(2, jTimeDetailsArray.optJSONObject(i).optString(PRId));
                                                        mScheduleStatement.bindString(3, mScheduleDate);
                                                        mScheduleStatement.bindString(4, mScheduleDateTime);
                                                        mScheduleStatement.bindString(5, jTimeDetailsArray.optJSONObject(i).optString(Position));
                                                        mScheduleStatement.bindString(6, jTimeDetailsArray.optJSONObject(i).optString(TimeName));
                                                        mScheduleStatement.bindString(7, jTimeDetailsArray.optJSONObject(i).optString(Quantity));
                                                        mScheduleStatement.bindString(8, jTimeDetailsArray.optJSONObject(i).optString(Unit));
                                                        mScheduleStatement.executeInsert();
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // History rows are inserted whatever their time, with Taken included.
                            // Because of the table's UNIQUE rule, a history row with the same PRId
                            // and time as a dose row created above replaces that row.
                            if (jCustomerDetails.optJSONObject(key).has("HistoryDetails")) {
                                SQLiteStatement mScheduleStatement = mDB.compileStatement("INSERT INTO [tblPillScheduler] ([PillReminderId],[PRId],[ScheduleDate],[ScheduleDateTime],[Position],[TimeName],[Quantity],[Unit],[Taken]) VALUES(?,?,?,?,?,?,?,?,?)");
                                JSONArray jHistoryArray = jCustomerDetails.optJSONObject(key).optJSONArray("HistoryDetails");
                                for (int i = 0; i < jHistoryArray.length(); i++) {
                                    mScheduleStatement.bindString(1, pillReminderId);
                                    mScheduleStatement.bindString(2, jHistoryArray.optJSONObject(i).optString(PRId));
                                    mScheduleStatement.bindString(3, jHistoryArray.optJSONObject(i).optString(ScheduleDate));
                                    mScheduleStatement.bindString(4, PMDateUtils.convertToDateTime(
                                            jHistoryArray.optJSONObject(i).optString(ScheduleDate),
                                            jHistoryArray.optJSONObject(i).optString(TimeInHour),
                                            jHistoryArray.optJSONObject(i).optString(TimeInMinute)));
                                    mScheduleStatement.bindString(5, jHistoryArray.optJSONObject(i).optString(Position));
                                    mScheduleStatement.bindString(6, jHistoryArray.optJSONObject(i).optString(TimeName));
                                    mScheduleStatement.bindString(7, jHistoryArray.optJSONObject(i).optString(Quantity));
                                    mScheduleStatement.bindString(8, jHistoryArray.optJSONObject(i).optString(Unit));
                                    // A missing or empty Taken value is stored as "0", so these
                                    // rows count as not taken in reminders, history and
                                    // compliance.
                                    String s = Utils.isNotNullOrEmpty(jHistoryArray.optJSONObject(i).optString(Taken)) ?
                                            jHistoryArray.optJSONObject(i).optString(Taken) : "0";
                                    mScheduleStatement.bindString(9, s);
                                    DebLog.log("Taken :-" + s);
                                    mScheduleStatement.executeInsert();
                                }


                            }
                        }
                    }
                    // Reached only after every key has been processed, so any exception before
                    // this point leaves the transaction unmarked and the finally block rolls it
                    // back.
                    mDB.setTransactionSuccessful();
                }
                dataSaved = true;

            } catch (ParseException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } finally {
                // the transaction is only begun when there are customer details to save
                if (mDB != null && mDB.inTransaction()) {
                    // The transaction is marked successful only when every definition was stored.
                    // After a parse error, a NullPointerException or an exception not caught above,
                    // such as NumberFormatException from SkipDays, the partial work is rolled back.
                    mDB.endTransaction();
                }
            }

            // This runs after the caught parse, JSON and null errors as well, so today's alarms
            // are refreshed from whatever the tables hold. An uncaught exception skips this call.
            defineAlarmForToday(mContext);
            // This is true only when the sync data was parsed and stored without error. It stays
            // false for null or empty jSonData.
        }

        return dataSaved;
    }

    /**
     * Produces the DefinitionDetails JSON stored with each synced definition: owner and product
     * fields, this device's id, the list of day entries, the reminder times with a display time,
     * and start and end settings. Any JSONException, including a missing EndDate, makes the result
     * an empty string.
     */
    private String convertToJSON(Context mContext, JSONObject dataObject) {
        String mJSONString = "";
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(CustUserId, dataObject.optString(CustUserId));
            jsonObject.put(ProductId, dataObject.optString(ProductId));
            jsonObject.put(ProductName, dataObject.optString(ProductName));
            jsonObject.put("MyFamilyId", dataObject.optString("MyFamilyId"));
            jsonObject.put("FamilyName", dataObject.optString(FamilyMemberName));
            jsonObject.put(ScheduleType, dataObject.optString(ScheduleType));
            jsonObject.put(SkipDays, dataObject.optString(SkipDays));
            jsonObject.put(PRId, dataObject.optString(PRId));
            jsonObject.put("DeviceId", Utils.getDeviceID(mContext));


            // For weekly and monthly schedules the raw Day strings are kept here, not the
            // getWeekByPosition mapping used for the dose rows. Other types store an empty array.
            JSONArray jDaysInWeekOrMonth = new JSONArray();
            if ("W".equals(dataObject.optString(ScheduleType))
                    || "M".equals(dataObject.optString(ScheduleType))) {
                JSONArray jDayDetails = dataObject.optJSONArray("DayDetails");
                for (int i = 0; i < jDayDetails.length(); i++) {
                    jDaysInWeekOrMonth.put(jDayDetails.optJSONObject(i).optString("Day"));
                }
            }
            jsonObject.put("DaysInWeekOrMonth", jDaysInWeekOrMonth);

            if (dataObject.has("TimeDetails")) {
                JSONArray jTimeDetails = dataObject.optJSONArray("TimeDetails");
                JSONArray jRoutine = new JSONArray();
                JSONObject jObj;
                for (int i = 0; i < jTimeDetails.length(); i++) {
                    jObj = new JSONObject();
                    jObj.put(Position, jTimeDetails.optJSONObject(i).optString(Position));
                    jObj.put(TimeName, jTimeDetails.optJSONObject(i).optString(TimeName));
                    jObj.put(TimeInHour, jTimeDetails.optJSONObject(i).optString(TimeInHour));
                    jObj.put(TimeInMinute, jTimeDetails.optJSONObject(i).optString(TimeInMinute));
                    jObj.put(Quantity, jTimeDetails.optJSONObject(i).optString(Quantity));
                    jObj.put(Unit, jTimeDetails.optJSONObject(i).optString(Unit));
                    // parseInt on the hour and minute throws NumberFormatException for a
                    // non-numeric value. That exception is not a JSONException, so it leaves this
                    // method and, in the sync path, rolls back the transaction.
                    jObj.put("TimeInUIFormat", PMDateUtils
                            .getTime(Integer.parseInt(jTimeDetails.optJSONObject(i)
                                            .optString(TimeInHour)),
                                    Integer.parseInt(jTimeDetails.optJSONObject(i)
                                            .optString(TimeInMinute))));
                    jRoutine.put(jObj);
                }
                jsonObject.put("Reminder", jRoutine);
            }

            jsonObject.put(StartDate, dataObject.optString(StartDate));
            jsonObject.put("StartDateUI", "Start From " + PMDateUtils.convertToUIDate(dataObject.optString(StartDate)));

            // getString, unlike optString, throws when EndDate is absent. A present but empty
            // EndDate falls through to the duration test.
            if (Utils.isNotNullOrEmpty(dataObject.getString(EndDate))) {
                jsonObject.put("CourseDurationType", "2");
                jsonObject.put(EndDate, dataObject.optString(EndDate));
                jsonObject.put(Duration, "");
                jsonObject.put("DurationIn", "");
                jsonObject.put("EndDateUI", "Continue till " + PMDateUtils.convertToUIDate(dataObject.optString(EndDate)));
            } else if (Utils.isNotNullOrEmpty(dataObject.optString(Duration).trim())
                    && Integer.parseInt(dataObject.optString(Duration).trim()) > 0
                    && Utils.isNotNullOrEmpty(dataObject.optString("DurationIn").trim())) {
                jsonObject.put("CourseDurationType", "3");
                jsonObject.put(EndDate, "");
                jsonObject.put(Duration, dataObject.optString(Duration).trim());
                jsonObject.put("DurationIn", dataObject.optString("DurationIn").trim());
                jsonObject.put("EndDateUI", "Continue for " + dataObject.optString(Duration).trim() + " " + dataObject.optString("DurationIn").trim());
            } else {
                jsonObject.put("CourseDurationType", "1");
                jsonObject.put(EndDate, "");
                jsonObject.put(Duration, "");
                jsonObject.put("DurationIn", "");
                jsonObject.put("EndDateUI", "Continue, till I stop");
            }

            mJSONString = jsonObject.toString().trim();

            DebLog.log("convertToJSON()" + mJSONString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJSONString;
    }


    /**
     * Saves a definition entered in the form. The dates come from DATA_MAP settings and the times
     * from the routine list. When PillReminderEditId is set, the old definition, its dose rows and
     * its alarms are removed first, inside the same transaction. Only dose times still ahead are
     * inserted, and today's alarms are registered after the commit.
     */
    public void savePillReminder(Context mContext, PillReminder mPillReminder, Map<String, String> DATA_MAP) {

        // DATA_MAP itself must not be null, because isEmpty is called on it.
        if (mPillReminder == null || DATA_MAP.isEmpty()) {
            return;
        }


        String mEndDate = PMDateUtils.calculateEndDate(DATA_MAP.get("StartDate"), DATA_MAP.get(EndDate));
        DebLog.log("Calculated_EndDate:-" + mEndDate);

        List<String> dateIntervals;

        if ("W".equals(DATA_MAP.get("ScheduleType"))) {
            dateIntervals = PMDateUtils.getWeekDates(mPillReminder.getScheduleList(),
                    DATA_MAP.get("StartDate"), mEndDate);
        } else if ("M".equals(DATA_MAP.get(ScheduleType))) {
            dateIntervals = PMDateUtils.getMonthDates(mPillReminder.getScheduleList(),
                    DATA_MAP.get("StartDate"), mEndDate);
        } else {
            // Integer.parseInt runs before any transaction, so a missing or non-numeric SkipDays
            // throws straight to the caller with nothing changed.
            dateIntervals = PMDateUtils.getDateList(DATA_MAP.get("StartDate"),
                    mEndDate, Integer.parseInt(DATA_MAP.get(SkipDays)));
        }

        if (dateIntervals != null && !dateIntervals.isEmpty()) {
            DebLog.log("Date_List:-" + dateIntervals.toString());

            // Nothing is written when the date list is null or empty, not even the definition row.
            dbOpen(mContext);
            if (mDB.isOpen()) {
                mDB.beginTransaction();
                try {

                // Edits replace the old row instead of updating it, so the definition gets a new
                // local Id. The alarm cancellation in deleteAlarm happens with the service at once
                // and is not undone if the transaction later rolls back.
                if (Utils.isNotNullOrEmpty(DATA_MAP.get("PillReminderEditId"))) {
                    deleteOldRecord(DATA_MAP.get("PillReminderEditId"));
                    deleteAlarm(mContext, DATA_MAP.get(PRId));
                }

                StringBuilder builder = new StringBuilder();
                Cursor cursor;
                String mScheduleDateTime;

                SQLiteStatement mDefStatement = mDB.compileStatement(PILL_DEFINITION_INSERT_QUERY);
                // SQLiteProgram.bindString throws IllegalArgumentException for a null value, so
                // every one of these ten keys must be present in DATA_MAP. In that case the
                // finally block rolls back the transaction and the exception reaches the caller.
                mDefStatement.bindString(1, DATA_MAP.get(PRId));
                mDefStatement.bindString(2, DATA_MAP.get(CustUserId));
                mDefStatement.bindString(3, DATA_MAP.get(FamilyMemberId));
                mDefStatement.bindString(4, DATA_MAP.get(FamilyMemberName));
                mDefStatement.bindString(5, DATA_MAP.get(ProductId));
                mDefStatement.bindString(6, DATA_MAP.get(ProductName));
                mDefStatement.bindString(7, DATA_MAP.get(ScheduleType));
                mDefStatement.bindString(8, DATA_MAP.get(StartDate));
                mDefStatement.bindString(9, DATA_MAP.get(EndDate));
                mDefStatement.bindString(10, DATA_MAP.get(DefinitionDetails));
                mDefStatement.executeInsert();

                DebLog.log("SQL_QUERY_EXEC:-" + PILL_DEFINITION_INSERT_QUERY);

                // The new definition's local Id is read back by family member and product name,
                // and every dose row below is attached to it.
                builder.append("SELECT [Id] FROM [")
                        .append(TABLE_PILL_SCHEDULE_DEFINITION)
                        .append("] WHERE ")
                        .append(FamilyMemberId)
                        .append(" =? AND ")
                        .append(ProductName)
                        .append("=?;");
                cursor = mDB.rawQuery(builder.toString(), new String[]{
                        DATA_MAP.get(FamilyMemberId), DATA_MAP.get(ProductName)});
                cursor.moveToFirst();
                String pillReminderId = cursor.getString(0);
                cursor.close();
                DebLog.log("SQL_QUERY_EXEC:-" + builder.toString());

                SQLiteStatement mScheduleStatement = mDB.compileStatement(SCHEDULE_INSERT_QUERY + " ");


                // Each date is paired with each routine time, and a pair is inserted only when
                // that moment is still ahead of the current clock.
                for (String schedule_date : dateIntervals) {

                    for (PillReminder.Routine mRoutine : mPillReminder.getRoutineList()) {
                        mScheduleDateTime = PMDateUtils.convertToDateTime(
                                schedule_date,
                                mRoutine.getHour(),
                                mRoutine.getMinute());
                        try {
                            SimpleDateFormat defDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date nScheduledDt = defDate.parse(mScheduleDateTime);
                            Date nCurrentDt = new Date();
                            if (nScheduledDt.after(nCurrentDt)) {
                                // This writes into the caller's map, which is left holding the
                                // date of the last row inserted.
                                DATA_MAP.put(ScheduleDate, schedule_date);
                                mScheduleStatement.bindString(1, pillReminderId);
                                mScheduleStatement.bindString(2, DATA_MAP.get(PRId));
                                mScheduleStatement.bindString(3, schedule_date);
                                mScheduleStatement.bindString(4, mScheduleDateTime);
                                mScheduleStatement.bindString(5, mRoutine.getPrefix());
                                mScheduleStatement.bindString(6, mRoutine.getDescription());
                                mScheduleStatement.bindString(7, mRoutine.getQuantity());
                                mScheduleStatement.bindString(8, mRoutine.getUnit());
                                mScheduleStatement.executeInsert();
                                DebLog.log("SCHEDULE_DATE_TIME:-" + mScheduleDateTime);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }

                }
                DebLog.log("SQL_QUERY_EXEC:-" + SCHEDULE_INSERT_QUERY);

                    // Marked successful only after every row has been inserted. An exception
                    // before this point makes endTransaction roll back the deletes and inserts
                    // together.
                    mDB.setTransactionSuccessful();
                } finally {
                    mDB.endTransaction();
                }
                // Runs only after the transaction has ended, so the alarm query sees the new rows.
                defineAlarmForToday(mContext);
            }
        }

    }


    /**
     * Extends courses whose dose rows have run out. For each definition whose latest scheduled
     * date is today or earlier, it builds a fresh date list and copies each existing dose row
     * forward by one month when the shifted date is on that list. Errors are logged, and
     * processing of the remaining rows stops.
     */
    public void reInsertMedicine(Context mContext) {
        try {
            dbOpen(mContext);
            String mSql = " SELECT COUNT(1) FROM " + TABLE_PILL_SCHEDULE_DEFINITION + " ";
            Cursor countCursor = mDB.rawQuery(mSql, null);
            countCursor.moveToFirst();
            DebLog.log("SQL_QUERY_EXEC:-" + mSql);
            int definitionCount = countCursor.getInt(0);
            countCursor.close();

            if (definitionCount > 0) {

                // HAVING keeps only groups whose latest ScheduleDate is no later than today's
                // local date, that is, definitions with no future dose day left.
                mSql = " SELECT PS.PRId, PR.ScheduleType, PR.StartDate,DATE('now') as CurrentDate,PR.DefinitionDetails " +
                        " FROM " + TABLE_PILL_SCHEDULER + " PS " +
                        " INNER JOIN " + TABLE_PILL_SCHEDULE_DEFINITION + " PR ON PS.PillReminderId = " + "PR.Id " +
                        " GROUP BY PS.PillReminderId, PR.ScheduleType, PR.StartDate,PR.DefinitionDetails " +
                        " HAVING date('now', 'localtime') >= MAX(ScheduleDate) ";

                DebLog.log("SQL_QUERY_EXEC:-" + mSql);
                Cursor cursor = mDB.rawQuery(mSql, null);
                cursor.moveToFirst();

                String formatted_string = "";
                int count = cursor.getCount();
                if (count > 0) {

                    while (!cursor.isAfterLast()) {

                        String mPrId = cursor.getString(0);
                        String mScheduleType = cursor.getString(1);
                        // Column 3 is CurrentDate, DATE('now') without 'localtime', so the new
                        // date list starts from the current UTC date rather than the stored start
                        // date.
                        String mStartDate = cursor.getString(3);
                        String mJsonData = cursor.getString(4);
                        String mEndDate = PMDateUtils.calculateEndDate(mStartDate, "");

                        DebLog.log("Calculated_EndDate:-" + mEndDate);

                        List<String> dateIntervals;
                        if ("W".equals(mScheduleType)) {
                            dateIntervals = PMDateUtils.getWeekDates(
                                    getDaysInWeekOrMonth(mJsonData),
                                    mStartDate, mEndDate);
                        } else if ("M".equals(mScheduleType)) {
                            dateIntervals = PMDateUtils.getMonthDates(
                                    getDaysInWeekOrMonth(mJsonData),
                                    mStartDate, mEndDate);
                        } else {
                            // getSkipDay returns an empty string when the key is missing. parseInt
                            // then throws NumberFormatException, which the RuntimeException catch
                            // handles by ending the whole loop.
                            dateIntervals = PMDateUtils.getDateList(
                                    mStartDate,
                                    mEndDate,
                                    Integer.parseInt(getSkipDay(mJsonData)));
                        }

                        if (dateIntervals != null && !dateIntervals.isEmpty()) {
                            formatted_string = placeholders(dateIntervals.size());
                            DebLog.log("formatted_string" + dateIntervals.toString());

                            // The arguments follow the statement's ? order: first the PRId, then
                            // one value per date in the IN list.
                            List<String> insertArgs = new ArrayList<>();
                            insertArgs.add(mPrId);
                            insertArgs.addAll(dateIntervals);


                            // Copies rows forward by one month, keeping each time of day. A row
                            // scheduled on day d is copied to the same day next month only when
                            // that shifted date is in the new list. Copies start with Taken and
                            // IsAlarmSet at 0, and the UNIQUE rule replaces any row already at
                            // that time.
                            String mInsertSql = new StringBuilder()
                                    .append(" INSERT INTO ").append(TABLE_PILL_SCHEDULER)
                                    .append("(PillReminderId, PRId, ScheduleDate, ScheduleDateTime, Position,")
                                    .append(" TimeName, Quantity, Unit)")
                                    .append(" SELECT PillReminderId, PRId, date(ScheduleDate,'+1 month'), datetime")
                                    .append("(ScheduleDateTime,'+1 month'), Position, TimeName, Quantity, Unit ")
                                    .append(" FROM " + TABLE_PILL_SCHEDULER)
                                    .append(" WHERE PRId = ?")
                                    .append(" AND date(ScheduleDate, '+1 month') ")
                                    .append("IN (").append(formatted_string).append(") ")
                                    .append(" ORDER BY ScheduleDate, ScheduleDateTime ;")
                                    .toString();

                            Cursor c = mDB.rawQuery(mInsertSql, insertArgs.toArray(new String[0]));
                            c.moveToFirst();
                            c.close();
                            DebLog.log("mInsertSql" + mInsertSql);

                        }


                        cursor.moveToNext();
                    }

                }
                cursor.close();


            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the SkipDays value from a stored DefinitionDetails, or an empty string if the JSON
     * does not parse or the key is missing.
     */
    private String getSkipDay(String jsonString) {
        String s = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            s = jsonObject.getString(SkipDays);
        } catch (JSONException ignored) {
        }
        return s;
    }

    /**
     * Returns the DaysInWeekOrMonth entries as strings. A missing array causes a
     * NullPointerException, which the broad catch turns into an empty list.
     */
    private List<String> getDaysInWeekOrMonth(String jsonString) {
        List<String> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.optJSONArray("DaysInWeekOrMonth");
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.optString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return list;
    }

    /**
     * Deletes a definition by its local Id and every dose row attached to it. This method uses mDB
     * directly, so the caller must already have opened it, as savePillReminder does.
     */
    private void deleteOldRecord(String oldPillReminderId) {
        String[] mSql = {" DELETE FROM [" + TABLE_PILL_SCHEDULE_DEFINITION + "] WHERE [Id] = ?; ",
                " DELETE FROM [" + TABLE_PILL_SCHEDULER + "] WHERE [PillReminderId]= ?; "};

        for (String s : mSql) {
            Cursor cursor = mDB.rawQuery(s, new String[]{oldPillReminderId});
            cursor.moveToFirst();
            cursor.close();
            DebLog.log("SQL_QUERY_EXEC:-" + s);
        }

    }

    /**
     * Registers an alarm for each of today's active dose rows whose time is still ahead and that
     * has no alarm yet. It then sets IsAlarmSet so later calls skip those rows, and records the
     * request code in the alarm table.
     */
    public void defineAlarmForToday(Context mContext) {
        try {
            dbOpen(mContext);
            StringBuilder builder = new StringBuilder();
            // The dose row is joined to its definition by PRId, and the definition's IsActive must
            // be 1. The row's date must be today's local date and its time must not have passed
            // yet.
            builder.append(" SELECT PS.[Id],PS.[" + PRId + "],PS.[")
                    .append(ScheduleDateTime)
                    .append("] FROM ")
                    .append(TABLE_PILL_SCHEDULER)
                    .append(" PS ")
                    .append("INNER JOIN ").append(TABLE_PILL_SCHEDULE_DEFINITION).append(" PR ON PS.")
                    .append(PRId).append(" = ")
                    .append("PR.").append(PRId)
                    .append(" WHERE ")
                    .append(" [").append(ScheduleDateTime).append("]")
                    .append(" >= ")
                    .append("datetime('now','localtime') ")
                    .append("AND ").append(ScheduleDate)
                    .append(" = date('now','localtime') ")
                    .append("AND ")
                    .append(" [IsAlarmSet]")
                    .append(" = 0 ")
                    .append("AND PR.[IsActive] = 1")
                    .append(";");
            Cursor cursor = mDB.rawQuery(builder.toString(), null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                Cursor updateCursor;
                while (!cursor.isAfterLast()) {
                    String mId = cursor.getString(0);
                    String prId = cursor.getString(1);
                    String mScheduleTime = cursor.getString(2);
                    // The request code is the dose row's own Id, so each dose gets its own
                    // PendingIntent. For example, dose row 42 is registered with code 42, and "42"
                    // is stored in the alarm table.
                    int mRequestCode = Integer.parseInt(mId);
                    PillManagerReminderService.getService().alarmSetAt(mContext, mRequestCode, mScheduleTime, "ShowAlarm");
                    // Marking the row as set inside the loop means that rerunning this method
                    // later registers only rows added since.
                    updateCursor = mDB.rawQuery("UPDATE " + TABLE_PILL_SCHEDULER + " SET [IsAlarmSet] = 1," +
                            "[UpdatedDate] = DATETIME('now','localtime') WHERE Id = ?", new String[]{mId});
                    updateCursor.moveToFirst();
                    updateCursor.close();
                    cursor.moveToNext();
                    saveAlarmInfo(mContext, prId, mScheduleTime, mRequestCode + "");
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This records which request code was used for a PRId and time, so deactivateAlarm and
     * activateAlarm can rebuild the PendingIntent.
     */
    private void saveAlarmInfo(Context mContext, String prId, String dateTime, String requestCode) {
        try {
            dbOpen(mContext);
            mDB.beginTransaction();
            SQLiteStatement statement = mDB.compileStatement(
                    "INSERT INTO "
                            + TABLE_ALARM
                            + "(" + PRId + "," + ScheduleDateTime + ",RequestCode)"
                            + " VALUES(?,?,?)"
            );
            statement.bindString(1, prId);
            statement.bindString(2, dateTime);
            statement.bindString(3, requestCode);
            statement.executeInsert();
            mDB.setTransactionSuccessful();
            mDB.endTransaction();

        } catch (android.database.SQLException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the alarms for each PRId and then removes all their alarm rows in one statement.
     * Errors are only logged.
     */
    private void deleteAlarmList(Context mContext, List<String> prIdList) {
        try {
            dbOpen(mContext);
            for (String prId : prIdList) {
                deactivateAlarm(mContext, prId);
            }

            // With an empty list the IN clause has no bind marks, but every alarm has already been
            // handled in the loop above.
            Cursor cursor = mDB.rawQuery("DELETE FROM " + TABLE_ALARM + " WHERE " + PRId + " IN("
                    + placeholders(prIdList.size()) + ");", prIdList.toArray(new String[0]));
            cursor.moveToFirst();

            cursor.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like deleteAlarmList for a single PRId: it cancels the alarms registered for it and then
     * deletes the alarm rows.
     */
    private void deleteAlarm(Context mContext, String prId) {
        try {
            dbOpen(mContext);
            deactivateAlarm(mContext, prId);
            Cursor cursor = mDB.rawQuery("DELETE FROM " + TABLE_ALARM + " WHERE " + PRId + " IN(?);", new String[]{prId});
            cursor.moveToFirst();
            cursor.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels every alarm recorded for this PRId and marks its alarm rows inactive. The rows stay
     * in the table so activateAlarm can register them again.
     */
    public void deactivateAlarm(Context mContext, String prId) {

        try {
            dbOpen(mContext);
            Cursor cursor = mDB.rawQuery("SELECT [RequestCode] FROM " + TABLE_ALARM + " WHERE " + PRId + "= ?;", new String[]{prId});
            // Every stored request code of this PRId is cancelled. The UPDATE below marks every
            // row of this PRId inactive.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // PendingIntent matching compares the request code and the Intent's component, so
                // an Intent aimed at the same receiver with the stored code finds the registered
                // alarm. A stored code that fails Utils.isNonZeroNumericValue is replaced by 0.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        mContext,
                        Integer.parseInt(Utils.isNonZeroNumericValue(cursor.getString(0)) ? cursor.getString(0) : "0"),
                        new Intent(mContext, SSPillManagerReminderReceiver.class),
                        0);

                PillManagerReminderService.getService().cancel(mContext, pendingIntent);
                cursor.moveToNext();
            }

            cursor.close();

            mDB.execSQL("UPDATE " + TABLE_ALARM + " SET [IsActive] = 0," +
                    "[UpdatedDate] = DATETIME('now','localtime') WHERE " + PRId + " = ?", new Object[]{prId});

            DebLog.log("deactivateAlarm With PRId" + prId);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * This re-registers every stored alarm of a PRId whose time is still ahead, and sets IsActive
     * back to 1 when any is. With no stored alarm, nothing is registered.
     */
    public void activateAlarm(Context mContext, String prId) {
        try {
            dbOpen(mContext);

            // Reads all stored codes and times for this PRId, active or not.
            Cursor cursor = mDB.rawQuery("SELECT [RequestCode],[" + ScheduleDateTime + "] FROM " + TABLE_ALARM + " WHERE " + PRId + " = ?;", new String[]{prId});
            cursor.moveToFirst();

            boolean anyAhead = false;
            try {
                SimpleDateFormat defDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date nCurrentDt = new Date();
                // Only times still ahead are registered. For example, of three stored times with
                // one already past, two are registered, and IsActive is then set for all three
                // rows. A time that fails to parse ends the loop at that row.
                while (!cursor.isAfterLast()) {
                    Date nScheduledDt = defDate.parse(cursor.getString(1));
                    if (nScheduledDt.after(nCurrentDt)) {
                        PillManagerReminderService.getService().alarmSetAt(mContext,
                                Integer.parseInt(Utils.isNonZeroNumericValue(cursor.getString(0)) ? cursor.getString(0) : "0"),
                                cursor.getString(1), "ShowAlarm");
                        anyAhead = true;
                    }
                    cursor.moveToNext();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cursor.close();
            if (anyAhead) {
                mDB.execSQL("UPDATE " + TABLE_ALARM + " SET [IsActive] = 1," +
                        "[UpdatedDate] = DATETIME('now','localtime') WHERE " + PRId + " = ?", new Object[]{prId});
            }

            DebLog.log("activateAlarm With PRId" + prId);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the count of active alarm rows with this request code equals 1. Any
     * error gives false.
     */
    public boolean checkAlarmExists(Context mContext, String requestCode) {
        boolean exists = false;
        try {
            dbOpen(mContext);
            Cursor c = mDB.rawQuery(
                    "SELECT  COUNT(1)" + " " +
                            " FROM " + TABLE_ALARM +
                            " WHERE RequestCode = ?" +
                            " AND IsActive = 1", new String[]{requestCode}
            );
            c.moveToFirst();
            // A count of 0, or of 2 or more, gives false.
            exists = c.getInt(0) == 1;
            c.close();
        } catch (Exception ignored) {
            exists = false;
        }
        return exists;
    }

    /**
     * Counts definitions for this family member and product name whatever their IsActive value, so
     * a deactivated medicine still counts as defined. An error leaves the count at 0 and returns
     * false.
     */
    public boolean isMedicineDefined(Context mContext, String mFamilyMemberId, String mProductName) {
        boolean isDefined = false;
        int count = 0;
        try {
            dbOpen(mContext);

            StringBuilder builder = new StringBuilder();
            builder.append("SELECT COUNT(1)")
                    .append(" FROM [")
                    .append(TABLE_PILL_SCHEDULE_DEFINITION).append("] WHERE ")
                    .append(FamilyMemberId).append(" =?")
                    .append(" AND ")
                    .append(ProductName).append("=?;");

            Cursor cursor = mDB.rawQuery(builder.toString(), new String[]{mFamilyMemberId, mProductName});
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
            DebLog.log("SQL_QUERY_EXEC:-" + builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (count > 0) isDefined = true;
        return isDefined;
    }

    /**
     * Lists today's doses that are due or past due, not taken, and belong to active definitions,
     * newest first. A non-empty user id selects that user's rows; otherwise only rows carrying
     * both guest ids are returned.
     */
    public List<PillReminder> getReminders(Context mContext, String mScheduleDateTime, String mUserId) {
        List<PillReminder> list = new ArrayList<>();
        try {
            dbOpen(mContext);

            String sql;
            String[] args;
            if (Utils.isNotNullOrEmpty(mUserId)) {
                // DiffInHour is the delay in whole hours, truncated by the cast. For example, a
                // dose due 90 minutes ago gives 1.5 hours, which is stored as 1.
                sql = " SELECT PS.[Id],PR.[" + CustUserId + "], PR.[" + FamilyMemberId
                        + "], PR.[" + FamilyMemberName
                        + "], PR.[" + ProductName + "] , PS.[" + Position + "],PS.[" + TimeName + "],PS.[" + Quantity + "],PS.[" + Unit + "], PS.[" + ScheduleDateTime + "] "
                        + " ,Cast ((JulianDay(datetime('now','localtime')) - JulianDay(PS.[" + ScheduleDateTime + "])) * 24 " + " As Integer) AS DiffInHour "
                        + " FROM " + TABLE_PILL_SCHEDULER + " PS "
                        + " INNER JOIN " + TABLE_PILL_SCHEDULE_DEFINITION + " PR ON PS.PillReminderId = PR.Id "
                        + " AND PR.[IsActive] = 1 "
                        + " AND PS.[" + ScheduleDateTime + "] <= datetime('now','localtime') "
                        + " AND PS.[" + ScheduleDate + "] = date('now','localtime') "
                        + " AND PS.[" + Taken + "] = 0 "
                        + "AND PR.[" + CustUserId + "] = ? "
                        + "ORDER BY PS.[" + ScheduleDateTime + "] DESC;";
                args = new String[]{mUserId};
            } else {
                sql = " SELECT PS.[Id],PR.[" + CustUserId + "], PR.[" + FamilyMemberId
                        + "], PR.[" + FamilyMemberName
                        + "], PR.[" + ProductName + "] , PS.[" + Position + "],PS.[" + TimeName + "],PS.[" + Quantity + "],PS.[" + Unit + "], PS.[" + ScheduleDateTime + "] "
                        + " ,Cast ((JulianDay(datetime('now','localtime')) - JulianDay(PS.[" + ScheduleDateTime + "])) * 24 " + " As Integer) AS DiffInHour "
                        + " FROM " + TABLE_PILL_SCHEDULER + " PS "
                        + " INNER JOIN " + TABLE_PILL_SCHEDULE_DEFINITION + " PR ON PS.PillReminderId = PR.Id "
                        + " AND PR.[IsActive] = 1 "
                        + " AND PS.[" + ScheduleDateTime + "] <= datetime('now','localtime') "
                        + " AND PS.[" + ScheduleDate + "] = date('now','localtime') "
                        + " AND PS.[" + Taken + "] = 0 "
                        + "AND PR.[" + CustUserId + "] = '" + GUEST_USER_ID + "' "
                        + "AND PR.[" + FamilyMemberId + "] = '" + GUEST_FAMILY_MEMBER_ID + "' "
                        + "ORDER BY PS.[" + ScheduleDateTime + "] DESC;";
                args = null;
            }


            DebLog.log("SQL_QUERY_EXEC:-" + sql);
            Cursor cursor = mDB.rawQuery(sql, args);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    PillReminder pillReminder = new PillReminder();
                    pillReminder.setScheduleId(cursor.getString(0));
                    pillReminder.setFamilyMemberId(cursor.getString(2));
                    pillReminder.setFamilyMemberName(cursor.getString(3));
                    pillReminder.setMedicineName(cursor.getString(4));
                    String prefix = "";
                    // Position codes map 0 to "before", 1 to "during" and 2 to "after". Any other
                    // value leaves the prefix empty, so the description starts with a space.
                    if ("0".equals(cursor.getString(5))) {
                        prefix = "before";
                    } else if ("1".equals(cursor.getString(5))) {
                        prefix = "during";
                    } else if ("2".equals(cursor.getString(5))) {
                        prefix = "after";
                    }


                    pillReminder.setDescription(prefix + " " + cursor.getString(6));
                    pillReminder.setScheduleQuantity(cursor.getString(7));
                    pillReminder.setScheduleUnit(cursor.getString(8));
                    pillReminder.setScheduleDateTime(PMDateUtils.getFormattedDate(cursor.getString(9)));
                    pillReminder.setDelayHour(cursor.getInt(10));
                    list.add(pillReminder);
                    cursor.moveToNext();
                }
            }
            cursor.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Sets Taken to the same value on every dose row whose Id is in the list, and stamps
     * UpdatedDate.
     */
    public void updateReminder(Context mContext, String mTaken, List<String> id_array) {


        try {
            dbOpen(mContext);

            StringBuilder updateSql = new StringBuilder()
                    .append("UPDATE [")
                    .append(TABLE_PILL_SCHEDULER).append("] ")
                    .append("SET [").append(Taken)
                    .append("] " + "= ?")
                    .append(",[")
                    .append("UpdatedDate")
                    .append("]")
                    .append(" " + "= DATETIME('now','localtime') ")
                    .append(" WHERE ")

                    .append("  ").append(TABLE_PILL_SCHEDULER)
                    .append(".[Id")
                    .append("] IN (")
                    .append(placeholders(id_array.size()))
                    .append(");");

            // The argument order must match the statement: the Taken value fills the first ?, then
            // the ids fill the IN list.
            List<String> updateArgs = new ArrayList<>();
            updateArgs.add(mTaken);
            updateArgs.addAll(id_array);

            Cursor mCursor = mDB.rawQuery(updateSql.toString(), updateArgs.toArray(new String[0]));
            mCursor.moveToFirst();
            mCursor.close();
            DebLog.log("SQL_QUERY_EXEC:-" + updateSql.toString());


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lists one entry per medicine for a family member, with its next due time, start date, active
     * flag and PRId, ordered by next due time and then by name. Any error returns the rows read so
     * far.
     */
    public List<PillReminder> getAllAddedMedicineList(Context mContext, String mFamilyMemberId) {
        List<PillReminder> list = new ArrayList<>();


        try {
            dbOpen(mContext);


            // NextDueDate is the earliest dose time not yet passed, or NULL when none remains.
            // SQLite sorts NULL before every value in ascending order, so medicines with no future
            // dose come first.
            StringBuilder builder = new StringBuilder()
                    .append(" SELECT * " + " FROM (SELECT PR.[")
                    .append(CustUserId).append("]").append(",")
                    .append("PR.[Id], PR.[").append(FamilyMemberId).append("], PR.[")
                    .append(FamilyMemberName).append("], PR.[").append(ProductName).append("]").append(",")
                    .append("PR.[").append(ProductId).append("]").append(",")
                    .append("MIN(")
                    .append("CASE WHEN PS.[").append(ScheduleDateTime).append("]")
                    .append(" < datetime('now','localtime') ")
                    .append(" THEN NULL ELSE PS.[").append(ScheduleDateTime).append("] END")
                    .append(") AS NextDueDate ").append(", ")
                    .append("PR.[").append(StartDate).append("]").append(",")
                    .append("PR.[IsActive]").append(",")
                    .append("PR.[").append(PRId).append("] ")
                    .append(" FROM ").append(TABLE_PILL_SCHEDULER).append(" PS ")
                    .append(" INNER JOIN ").append(TABLE_PILL_SCHEDULE_DEFINITION).append(" PR ON PS.")
                    .append("PillReminderId").append(" = ").append("PR.").append("Id").append(" ")
                    .append(" WHERE PR.[").append(FamilyMemberId).append("]= ? ")
                    .append(" GROUP BY PR.[").append(CustUserId).append("]")
                    .append(", PR.[").append(FamilyMemberId).append("], PR.[").append(FamilyMemberName)
                    .append("], PR.[").append(ProductName)
                    .append("] ")
                    .append(" ) tbl ")
                    .append(" ORDER BY tbl.[")
                    .append("NextDueDate").append("],")
                    .append("tbl.[").append(ProductName).append("]")
                    .append(";");


            Cursor cursor = mDB.rawQuery(builder.toString(), new String[]{mFamilyMemberId});
            DebLog.log("SQL_QUERY_EXEC:-" + builder.toString());

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    PillReminder pillReminder = new PillReminder();
                    // The cursor positions follow the inner SELECT: 0 is CustUserId and is not
                    // read; 1 to 5 are Id, member id, member name, product name and product id; 6
                    // is NextDueDate, 7 is StartDate, 8 is IsActive and 9 is PRId.
                    pillReminder.setId(cursor.getString(1));
                    pillReminder.setFamilyMemberId(cursor.getString(2));
                    pillReminder.setFamilyMemberName(cursor.getString(3));
                    pillReminder.setMedicineName(cursor.getString(4));
                    pillReminder.setMedicineId(cursor.getString(5));
                    pillReminder.setScheduleDateTime(PMDateUtils.getFormattedDate(cursor.getString(6)));
                    pillReminder.setMedicationStartDate(PMDateUtils.convertDate(cursor.getString(7)));
                    pillReminder.setIsActive(cursor.getString(8));
                    pillReminder.setServerPRId(cursor.getString(9));

                    list.add(pillReminder);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns the family member of the user's most recently created definition, under the keys
     * "Id" and "Name". With no definition, or on error, the map is empty.
     */
    public Map<String, String> getPreSelectedFamilyMember(Context mContext, String mUserId) {
        Map<String, String> map = new HashMap<>();
        try {

            dbOpen(mContext);
            StringBuilder mSql = new StringBuilder()
                    .append("SELECT ")
                    .append(FamilyMemberId).append(",")
                    .append(FamilyMemberName)
                    .append("  FROM  [")
                    .append(TABLE_PILL_SCHEDULE_DEFINITION).append("] WHERE [")
                    .append(CustUserId).append("]= ? ")
                    .append("ORDER BY  [")
                    .append("CreatedDate").append("]").append(" DESC LIMIT 1;");
            Cursor mCursor = mDB.rawQuery(mSql.toString(), new String[]{mUserId});
            mCursor.moveToFirst();

            if (mCursor.getCount() > 0) {
                map.put("Id", mCursor.getString(0));
                map.put("Name", mCursor.getString(1));
            }
            mCursor.close();
            DebLog.log("SQL_QUERY_EXEC:-" + mSql.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }


    /**
     * Builds a month's report for one family member in two queries. The first gives overall taken
     * and missed percentages, and the second gives per-medicine rows. It calls the listener's
     * onReportGenInitialize first, then exactly one of onDataLoaded or noDataInDb, and it also
     * calls noDataInDb when a RuntimeException occurs.
     */
    public void getComplianceReport(Context mContext, String mFamilyMemberId, String mMonth, String mYear
            , OnReportGenerateListener mOnReportLoadListener) {
        try {
            float takenPercentage = 0;
            float missedPercentage = 0;

            mOnReportLoadListener.onReportGenInitialize();
            dbOpen(mContext);


            // The month is given as year and month strings joined into "Y-M-01". The upper bound
            // goes to the end of that month, and the date() call makes it the last day. Only doses
            // already due and belonging to active definitions count, and Compliance is the rounded
            // average of the taken flags times 100.
            StringBuilder overall_sql = new StringBuilder()
                    .append(" SELECT PR.[").append(CustUserId)
                    .append("], PR.[").append(FamilyMemberId).append("], PR.[").append(FamilyMemberName).append("] ")

                    .append(" ,IFNULL(ROUND (AVG(")
                    .append("CASE WHEN PS.[").append(Taken).append("] = 1").append(" THEN 1 ELSE 0 END")
                    .append(")*100,0),0) AS Compliance ")

                    .append(" FROM ").append(TABLE_PILL_SCHEDULER).append(" PS ")
                    .append("INNER JOIN ").append(TABLE_PILL_SCHEDULE_DEFINITION).append(" PR ON PS.").append("PillReminderId")
                    .append(" = ").append("PR.").append("Id").append(" ")

                    .append(" WHERE PR.[").append(FamilyMemberId)
                    .append("]= ? ")

                    .append(" AND PS.[").append(ScheduleDate).append("] <= date(")
                    .append("? || '-' || ? || '-01'")
                    .append(",'start of month','+1 month','-1 second') ")

                    .append(" AND PS.[").append(ScheduleDate).append("] >= date(")
                    .append("? || '-' || ? || '-01','start of month')")

                    .append(" AND PS.[").append(ScheduleDateTime).append("] <= datetime('now','localtime')")
                    .append(" AND PR.[IsActive] = 1 ")

                    .append(" GROUP BY PR.[").append(CustUserId).append("]")
                    .append(", PR.[").append(FamilyMemberId).append("], ")
                    .append("PR.[").append(FamilyMemberName).append("]")
                    .append(";");

            // The values bind in order: family member, then year and month for the upper bound,
            // then year and month for the lower bound.
            Cursor overall_cursor = mDB.rawQuery(overall_sql.toString(),
                    new String[]{mFamilyMemberId, mYear, mMonth, mYear, mMonth});
            overall_cursor.moveToFirst();
            if (overall_cursor.getCount() > 0) {
                // For example, 3 taken out of 4 due doses gives an average of 0.75, so
                // takenPercentage is 75 and missedPercentage is 25. With no due doses both stay at
                // 0.
                takenPercentage = Float.parseFloat(overall_cursor.getString(3));
                missedPercentage = 100 - takenPercentage;
            }
            overall_cursor.close();

            DebLog.log("SQL_QUERY_EXEC:-" + overall_sql.toString());


            // The per-medicine query has no IsActive filter, so inactive medicines appear too.
            // Compliance counts only past doses, because future ones become NULL and AVG skips
            // them. DispReport is 1 once any dose is more than a day old. CompStartDate is the
            // later of the start date and the first day of the month. CompEndDate is a set end
            // date before the month's last day, otherwise that last day.
            StringBuilder builder = new StringBuilder()
                    .append(" SELECT * ").append("FROM (   SELECT PR.[")
                    .append(CustUserId).append("]").append(",")
                    .append("PR.[Id], PR.[").append(FamilyMemberId).append("], PR.[")
                    .append(FamilyMemberName).append("], PR.[").append(ProductName).append("] ")
                    .append(", PR.[IsActive]").append(",")
                    .append("PR.[").append(ProductId).append("]").append(",")
                    .append("PR.[").append(PRId).append("] ")

                    .append(" ,IFNULL(ROUND(AVG(CASE WHEN PS.[").append(ScheduleDateTime)
                    .append("]")
                    .append(" <= datetime('now','localtime') ")
                    .append("THEN (CASE WHEN PS.[")
                    .append(Taken).append("] = 1").append(" THEN 1 ELSE 0 END)")
                    .append(" ELSE Null END)*100,0), 0) AS Compliance ")

                    .append(" ,MIN(")
                    .append("CASE WHEN PS.[").append(ScheduleDateTime).append("]")
                    .append(" < datetime('now','localtime') ")
                    .append(" THEN NULL ELSE PS.[").append(ScheduleDateTime).append("] END")
                    .append(") AS NextDueDate ").append(" ")

                    .append(" ,MAX(")
                    .append("CASE WHEN datetime(PS.[").append(ScheduleDateTime).append("]")
                    .append(", '+1 days') >= datetime('now','localtime') ")
                    .append(" THEN 0 ELSE 1 END)")
                    .append(" AS DispReport ")

                    .append(" ,MAX(").append("CASE WHEN ").append("PR.[").append(StartDate).append("]")
                    .append(" > date(? || '-' || ? || '-01','start of month')")
                    .append(" THEN PR.[").append(StartDate).append("]")
                    .append(" ELSE date(? || '-' || ? || '-01','start of month')")
                    .append(" END) AS CompStartDate ")


                    .append(" ,MAX(").append("CASE WHEN").append(" date(IFNULL(PR.[").append(EndDate).append("],'1899-12-30')) > '1899-12-30'")
                    .append(" AND PR.[").append(EndDate).append("]")
                    .append(" < date(? || '-' || ? || '-01','start of month','+1 month','-1 day') ")
                    .append(" THEN PR.[").append(EndDate).append("]")
                    .append(" ELSE date(? || '-' || ? || '-01','start of month','+1 month','-1 day')")
                    .append(" END) AS CompEndDate ")

                    .append(" FROM ").append(TABLE_PILL_SCHEDULER).append(" PS ")
                    .append(" INNER JOIN ").append(TABLE_PILL_SCHEDULE_DEFINITION).append(" PR ON PS.").append("PillReminderId")
                    .append(" = ").append("PR.")
                    .append("Id").append(" ")
                    .append(" WHERE PR.[").append(FamilyMemberId).append("]= ? ")
                    .append("AND PS.[").append(ScheduleDate).append("]").append(" <= date(")
                    .append("? || '-' || ? || '-01'")
                    .append(",'start of month','+1 month','-1 second') ")

                    .append(" AND PS.[").append(ScheduleDate).append("] >= date(")
                    .append("? || '-' || ? || '-01','start of month')")
                    .append(" GROUP BY PR.[").append(CustUserId).append("],PR.[Id]")
                    .append(", PR.[").append(FamilyMemberId).append("], ")
                    .append("PR.[").append(FamilyMemberName).append("] ")
                    .append(", PR.[").append(ProductName).append("] ")
                    .append(", PR.[IsActive]").append(",")
                    .append("PR.[").append(ProductId).append("]").append(",")
                    .append("PR.[").append(PRId).append("] ")
                    .append(") tbl ")
                    .append("ORDER BY tbl.[")
                    .append("NextDueDate").append("],")
                    .append("tbl.[").append(ProductName).append("]")
                    .append(";");

            List<PillReminder> list = new ArrayList<>();
            // There are thirteen values in the order of the ? marks: year and month four times for
            // the CompStartDate and CompEndDate expressions, then the family member, then year and
            // month twice for the WHERE range.
            Cursor cursor = mDB.rawQuery(builder.toString(), new String[]{
                    mYear, mMonth, mYear, mMonth,
                    mYear, mMonth, mYear, mMonth,
                    mFamilyMemberId,
                    mYear, mMonth, mYear, mMonth});

            DebLog.log("SQL_QUERY_EXEC:-" + builder.toString());
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                PillReminder pillReminder;
                while (!cursor.isAfterLast()) {
                    pillReminder = retrieveReport(cursor);
                    // Rows without a product name are left out, so a month with only such rows
                    // gets noDataInDb.
                    if (Utils.isNotNullOrEmpty(pillReminder.getMedicineName()))
                        list.add(pillReminder);
                    cursor.moveToNext();
                }
            }
            cursor.close();

            if (list.isEmpty()) {
                mOnReportLoadListener.noDataInDb();
            } else {
                mOnReportLoadListener.onDataLoaded(takenPercentage, missedPercentage, list);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            mOnReportLoadListener.noDataInDb();
        }


    }

    /**
     * Reads a per-medicine report row by position. Index 0, CustUserId, is skipped; 8 is
     * Compliance as a float, 9 is NextDueDate, 10 is DispReport, and 11 and 12 are the report
     * start and end dates.
     */
    private PillReminder retrieveReport(Cursor cursor) {
        PillReminder pillReminder = new PillReminder();
        pillReminder.setId(cursor.getString(1));
        pillReminder.setFamilyMemberId(cursor.getString(2));
        pillReminder.setFamilyMemberName(cursor.getString(3));
        pillReminder.setMedicineName(cursor.getString(4));
        pillReminder.setIsActive(cursor.getString(5));
        pillReminder.setMedicineId(cursor.getString(6));
        pillReminder.setServerPRId(cursor.getString(7));
        pillReminder.setMedicationTaken(cursor.getFloat(8));
        pillReminder.setScheduleDateTime(PMDateUtils.getFormattedDate(cursor.getString(9)));
        pillReminder.setDisplayReport(cursor.getString(10));
        pillReminder.setMedicationStartDate(PMDateUtils.convert_to_dd_mmm(cursor.getString(11)));
        pillReminder.setMedicationEndDate(PMDateUtils.convert_to_dd_mmm(cursor.getString(12)));
        return pillReminder;
    }

    /**
     * Returns up to four distinct year and month pairs that have dose rows, newest first, ending
     * no later than the last day of the current month. Months come from strftime('%m'), so they
     * are two-digit strings.
     */
    public List<MonthYearData> getMonthFilterData(Context mContext) {
        List<MonthYearData> list = new ArrayList<>();
        try {
            StringBuilder builder = new StringBuilder();

            builder
                    .append(" SELECT *  FROM (SELECT  distinct ")
                    .append("strftime(")
                    .append("'%Y',[")
                    .append(ScheduleDate)
                    .append("]) AS Year,strftime('%m',[")
                    .append(ScheduleDate)
                    .append("]) AS Month " + " FROM ")
                    .append(TABLE_PILL_SCHEDULER)
                    .append(" WHERE [")
                    .append(ScheduleDate).append("] <= date(")
                    .append("'now','start of month','+1 month','-1 day') ")
                    .append(") tbl ")
                    .append("ORDER BY Year DESC,")
                    .append("Month ")
                    .append("DESC ")
                    .append(" LIMIT 4");
            dbOpen(mContext);
            Cursor cursor = mDB.rawQuery(builder.toString(), null);
            DebLog.log("SQL_QUERY_EXEC:-" + builder.toString());

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    MonthYearData m = new MonthYearData();
                    m.setYear(cursor.getString(0));
                    m.setMonth_name(cursor.getString(1));
                    m.setSelected(false);
                    list.add(m);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no data, or after an error, a single entry for the current month is returned
        // already selected, so the list is never empty.
        if (list.isEmpty()) {
            MonthYearData m = new MonthYearData();
            m.setYear(PMDateUtils.getCurrentYear());
            m.setMonth_name(PMDateUtils.getCurrentMonth());
            m.setSelected(true);
            list.add(m);
        }
        return list;
    }

    /**
     * Returns the stored DefinitionDetails JSON for a local definition Id, or an empty string when
     * there is no such row or an error occurs.
     */
    public String retrievePillReminderDefinition(Context mContext, String mPillReminderId) {

        String mJsonString = "";

        try {
            String sql = " SELECT [" + DefinitionDetails + "] FROM [" + TABLE_PILL_SCHEDULE_DEFINITION
                    + "] WHERE [Id] = ?;";
            dbOpen(mContext);
            Cursor cursor = mDB.rawQuery(sql, new String[]{mPillReminderId});
            DebLog.log("SQL_QUERY_EXEC:-" + sql);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                mJsonString = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mJsonString;
    }

    /**
     * Sets IsActive on one definition by local Id. The reminder, alarm, history and overall
     * compliance queries filter on this flag; registered alarms are handled separately by
     * deactivateAlarm and activateAlarm.
     */
    public void enablePillReminder(Context mContext, String mStatus, String id) {
        try {
            dbOpen(mContext);

            String updateSql = "UPDATE [" + TABLE_PILL_SCHEDULE_DEFINITION + "]"
                    + " SET [IsActive] = ?"
                    + " ,[UpdatedDate] = DATETIME('now','localtime') WHERE  "
                    + TABLE_PILL_SCHEDULE_DEFINITION + ".[Id] = ?;";


            Cursor mCursor = mDB.rawQuery(updateSql, new String[]{mStatus, id});
            mCursor.moveToFirst();
            mCursor.close();
            DebLog.log("SQL_QUERY_EXEC:-" + updateSql);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public interface OnReportGenerateListener {
        void onReportGenInitialize();

        void onDataLoaded(float presetTaken, float presetNotTaken, List<PillReminder> list);

        void noDataInDb();
    }

    /**
     * Collects every dose of one medicine that is already due, for a family member's active
     * definitions, newest first. Rows whose Taken is "1" go to the taken list, and every other
     * value, including 0 and NULL, goes to the missed list.
     */
    public void getMedicationHistory(Context mContext, String mFamilyMemberId, String mMedicineName, OnGetHistoryListener listener) {


        List<PillReminder> missedList = new ArrayList<>();
        List<PillReminder> takenList = new ArrayList<>();

        try {


            String mSql = "SELECT PS.[Id],PR." + ProductName + ",PR.[" + FamilyMemberId + "],PS.[" + Quantity + "],PS.[" + Unit + "],PS" +
                    ".[" + ScheduleDateTime + "],PS.[" + Taken + "] " +
                    " FROM " + TABLE_PILL_SCHEDULER + " PS " +
                    " INNER JOIN " + TABLE_PILL_SCHEDULE_DEFINITION + " PR ON PS.PillReminderId = PR.Id" +
                    " WHERE PR.[" + FamilyMemberId + "]= ? " +
                    " AND PS.[" + ScheduleDateTime + "] <= datetime('now','localtime')" +
                    " AND PR.[" + ProductName + "] = ? " +
                    " AND PR.[IsActive] = 1 " +
                    " ORDER BY PS.[" + ScheduleDateTime + "] DESC;";

            dbOpen(mContext);
            Cursor cursor = mDB.rawQuery(mSql, new String[]{mFamilyMemberId, mMedicineName});
            DebLog.log("SQL_QUERY_EXEC:-" + mSql);

            PillReminder pillReminder;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                pillReminder = retrieveSchedule(cursor);
                if ("1".equals(pillReminder.getTakenStatus())) {
                    takenList.add(pillReminder);
                } else {
                    missedList.add(pillReminder);
                }
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is called even after an error, and gets whatever rows were read before it.
        listener.onGetHistory(missedList, takenList);

    }

    /**
     * Reads a history row by position: schedule Id, product name, member id, quantity, unit,
     * formatted time and Taken.
     */
    private PillReminder retrieveSchedule(Cursor cursor) {
        PillReminder pillReminder = new PillReminder();
        pillReminder.setScheduleId(cursor.getString(0));
        pillReminder.setMedicineName(cursor.getString(1));
        pillReminder.setFamilyMemberId(cursor.getString(2));
        pillReminder.setScheduleQuantity(cursor.getString(3));
        pillReminder.setScheduleUnit(cursor.getString(4));
        pillReminder.setScheduleDateTime(PMDateUtils.getFormattedDate(cursor.getString(5)));
        pillReminder.setTakenStatus(cursor.getString(6));
        return pillReminder;
    }

    public interface OnGetHistoryListener {
        void onGetHistory(List<PillReminder> missedList, List<PillReminder> takenList);
    }

    /**
     * Sets Taken on a single dose row by its scheduler Id and stamps UpdatedDate.
     */
    public void updateTakenHistory(Context mContext, String mTaken, String id, String mFamilyMemberId, String mMedicineName) {
        try {

            dbOpen(mContext);
            String updateSql = "UPDATE [" + TABLE_PILL_SCHEDULER + "]"
                    + " " + "SET [" + Taken + "] " + "= ?"
                    + "," + "[UpdatedDate]"
                    + " " + "= DATETIME('now','localtime') "
                    + "WHERE  " + TABLE_PILL_SCHEDULER + ".[Id] = ?;";


            Cursor mCursor = mDB.rawQuery(updateSql, new String[]{mTaken, id});
            mCursor.moveToFirst();
            mCursor.close();
            DebLog.log("SQL_QUERY_EXEC:-" + updateSql);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the family member's definitions with the given PRIds, then all dose rows with those
     * PRIds whatever their owner, then cancels and removes the matching alarms.
     */
    public void deleteMedicine(Context mContext, String mFamilyMemberId, List<String> mPrIdList) {
        try {
            String inList = placeholders(mPrIdList.size());
            String[] mSql = {
                    " DELETE FROM [" + TABLE_PILL_SCHEDULE_DEFINITION
                            + "] WHERE [" + FamilyMemberId + "] = ?"
                            + " AND "
                            + PRId + " IN(" + inList + ")"
                    ,
                    "DELETE FROM [" + TABLE_PILL_SCHEDULER
                            + "] WHERE " + PRId + " IN(" + inList + ")"
            };
            List<String> definitionArgs = new ArrayList<>();
            definitionArgs.add(mFamilyMemberId);
            definitionArgs.addAll(mPrIdList);
            // Each statement gets its own argument array: the definition delete takes the member
            // id followed by the PRIds, and the dose delete takes only the PRIds.
            String[][] mArgs = {
                    definitionArgs.toArray(new String[0]),
                    mPrIdList.toArray(new String[0])
            };
            dbOpen(mContext);

            for (int i = 0; i < mSql.length; i++) {
                Cursor mCursor = mDB.rawQuery(mSql[i], mArgs[i]);
                mCursor.moveToFirst();
                mCursor.close();

                DebLog.log("Executed_SQL" + mSql[i]);
            }


            deleteAlarmList(mContext, mPrIdList);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the upload JSON, with the device id, the user id and a SchedulerInfo array holding
     * PRId, time and Taken for every dose row already due. Rows already marked IsUpdated are
     * included as well. With no such rows, or on error, it returns an empty string.
     */
    public String getSyncData(Context mContext, String mUserId) {

        String jsonString = "";

        try {

            dbOpen(mContext);
            String selectSql = "SELECT PRId, ScheduleDateTime, Taken FROM ["
                    + TABLE_PILL_SCHEDULER
                    + "] "
                    + " WHERE ScheduleDateTime <= datetime('now','localtime')" + ";";


            JSONObject jsonObject = new JSONObject();
            jsonObject.put("DeviceId", Utils.getDeviceID(mContext));
            jsonObject.put("CustUserId", mUserId);

            JSONArray jsonArray = new JSONArray();
            JSONObject data;
            Cursor mCursor = mDB.rawQuery(selectSql, null);
            mCursor.moveToFirst();
            if (mCursor.getCount() > 0) {
                while (!mCursor.isAfterLast()) {

                    data = new JSONObject();
                    data.put("PRId", mCursor.getString(0));
                    data.put("ScheduleDateTime", mCursor.getString(1));
                    data.put("Taken", mCursor.getString(2));

                    jsonArray.put(data);

                    mCursor.moveToNext();
                }
                jsonObject.put("SchedulerInfo", jsonArray);
                jsonString = jsonObject.toString();
                DebLog.log("Sync_Data" + jsonString);
            }
            mCursor.close();
            DebLog.log("SQL_QUERY_EXEC:-" + selectSql);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Marks due dose rows as uploaded, up to the given time. The datetime text compares as a
     * string, which orders correctly only when mDateTime uses the same yyyy-MM-dd HH:mm:ss layout.
     * A null or empty value changes nothing.
     */
    public void updateAfterSyncData(Context mContext, String mDateTime) {
        try {
            if (Utils.isNotNullOrEmpty(mDateTime)) {


                dbOpen(mContext);
                String updateSql = "UPDATE [" + TABLE_PILL_SCHEDULER + "] "

                        + " SET IsUpdated = 1 "
                        + ","
                        + "[UpdatedDate]"
                        + " " + "= DATETIME('now','localtime') "
                        + " WHERE IsUpdated = 0 "
                        + " AND ScheduleDateTime <= ?" + ";";


                Cursor mCursor = mDB.rawQuery(updateSql, new String[]{mDateTime});
                mCursor.moveToFirst();
                mCursor.close();
                DebLog.log("SQL_QUERY_EXEC:-" + updateSql);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
