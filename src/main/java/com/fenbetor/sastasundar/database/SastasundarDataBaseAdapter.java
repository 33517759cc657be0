/*
 * Keeps a local SQLite copy of a product catalogue and reads it back. Medicines go in
 * TABLE_MEDICINE_DETAILS, category OTC products in TABLE_OTC_PRODUCT_DETAILS, brand-keyed ("Pan
 * India") OTC products in TABLE_PI_OTC_PRODUCT_DETAILS and gift products in
 * TABLE_GIFT_PRODUCT_DETAILS, with sync bookkeeping in TABLE_LAST_UPDATED and TABLE_LAST_CLEARED.
 * Insert methods parse a server JSON string with org.json and write it through one compiled INSERT
 * inside a transaction; the OTC and gift loaders first delete matching old rows and last purge
 * discontinued ones. Read methods keep only rows with IsActive '1' and Product_Status 'C', map
 * cursor rows to model objects by column position and pass them to listener callbacks, several
 * from a new worker thread. Every method shares the single mSSDatabase field: each calls open()
 * first and most call close() when done, so a close() in one call also closes the connection
 * another overlapping call is using.
 */
package com.fenbetor.sastasundar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.fenbetor.sastasundar.model.FilterData;
import com.fenbetor.sastasundar.model.MedicineDetailsModel;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.ProductType;
import com.fenbetor.sastasundar.sastasundar_interface.OnMedicineLoad;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.SSConstants;
import com.fenbetor.sastasundar.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Building an instance opens nothing. Callers do not need to open the database themselves, because
 * each public insert, read, count and clear method calls open() on its own.
 */
public class SastasundarDataBaseAdapter {
    /**
     * Canonical class name, used as the prefix of the timing log lines written after each bulk
     * insert.
     */
    private static final String TAG = SastasundarDataBaseAdapter.class.getCanonicalName();
    /**
     * Source of the SQLiteDatabase. close() closes through this helper, so the next open() has to
     * ask it again for a writable database.
     */
    private SastasundarDBHelper dbHelper;
    /**
     * Shared connection for every method, including the Runnables run on worker threads and the
     * Handler post in searchMedicine. open() reassigns it and nothing sets it back to null, so
     * after close() it still points at a closed database until open() replaces it.
     */
    private SQLiteDatabase mSSDatabase;

    /**
     * Looks up the helper once per adapter. The database itself is only fetched later, by the
     * first open().
     */
    public SastasundarDataBaseAdapter(Context context) {
        if (dbHelper == null) {
            dbHelper = SastasundarDBHelper.getInstance(context);
        }
    }

    /**
     * Function to open Database
     */
    public void open() throws SQLException {
        // On the very first call there is no reference yet, so one is fetched from the helper.
        if (mSSDatabase == null) {
            mSSDatabase = dbHelper.getWritableDatabase();
            DebLog.error("Local DB In Initialized & Opened");
        }
        // Handles the reference left behind by close(): closing the helper closes this database
        // object, so isOpen() reports false and a fresh one must be fetched. When the database is
        // already open nothing changes, so calling open() twice in a row, as insertLastClearTime
        // and the filter Runnables do, only logs.
        if (!mSSDatabase.isOpen()) {
            mSSDatabase = dbHelper.getWritableDatabase();
            DebLog.error("Local DB In Initialized & Opened (mSSDatabase.isOpen()):-" + mSSDatabase.isOpen());
        } else {
            DebLog.error(" DB already Opened");
        }
    }

    /**
     * Function to close Database
     */
    public void close() {
        // Acts only when there is an open database, so calling close() twice, or before any
        // open(), does nothing. It closes the helper rather than mSSDatabase, and the field keeps
        // its stale reference for open() to replace.
        if (dbHelper != null && mSSDatabase != null && mSSDatabase.isOpen()) {
            dbHelper.close();
            DebLog.error("Local DB Closed");
        }
    }

    /**
     * Parses the medicine JSON and inserts its items into the local DB
     *
     * @param jsonInput JSON Object String as {@link String}
     */
    public void insertMedicineDataToDB(String jsonInput) {
        // Null or empty input is ignored with no log and no write; the database is not even
        // opened.
        if (Utils.isNotNullOrEmpty(jsonInput)) {
            try {
                long prev = System.currentTimeMillis();
                JSONObject jObject = new JSONObject(jsonInput);
                // The expected shape is {"data":{"items":{<letter>:[products...]}}}. A missing
                // items object throws inside the try and only reaches the catch. An empty items
                // object skips the load before the database is opened.
                if (jObject.has("data")
                        && jObject.getJSONObject("data").getJSONObject("items").length() > 0) {
                    open();
                    if (mSSDatabase.isOpen()) {
                        // All rows of one call share one transaction. A failure on any row goes to
                        // the catch, which ends the transaction without setTransactionSuccessful,
                        // so the whole batch is rolled back and none of this call's rows remain.
                        mSSDatabase.beginTransaction();
                        // There are fourteen positional parameters, from ProductStart at index 1
                        // to Display_Rank at index 14. Nothing in this method removes earlier
                        // rows, so running it twice over the same data adds the products again
                        // unless the table refuses them.
                        String sql = " INSERT INTO TABLE_MEDICINE_DETAILS (ProductStart,"
                                + "ProductId,DisplayName,FirstName,"
                                + "MRP,"
                                + "DiscountPercent,"
                                + "OfferPrice,"
                                + "DosageAlert,"
                                + "DosageRestriction,"
                                + "IsActive,"
                                + "APPDiscount,"
                                + "SaltId,"
                                + "Product_Status,"
                                + "Display_Rank"

                                + ") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

                        // The statement is compiled once and reused for every product. Each
                        // iteration rebinds all fourteen parameters before executeInsert, so no
                        // value carries over from the previous product.
                        SQLiteStatement insert = mSSDatabase.compileStatement(sql);
                        DebLog.error("Sql :- " + sql);
                        // Walks the fixed letter list from SSConstants, not the keys actually
                        // present in the JSON. getJSONArray throws for any listed letter missing
                        // under items, which rolls back the whole load, and keys outside the list
                        // are never read.
                        for (String mLetter : SSConstants.alphabetArrayxyz) {
                            JSONArray jsonArray =
                                    jObject.getJSONObject("data").getJSONObject("items").getJSONArray(mLetter);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // ProductStart stores the letter key the product was listed
                                    // under. fetchMedicineFromLocalDB's default branch filters on
                                    // exactly this value.
                                    insert.bindString(1, mLetter);
                                    // Values are stored as text via optString, which gives an
                                    // empty string for a missing key. An absent MRP or price
                                    // therefore becomes '' rather than NULL or 0.
                                    insert.bindString(2, jsonArray.getJSONObject(i).optString("ProductId"));
                                    insert.bindString(3, jsonArray.getJSONObject(i).optString("DisplayName"));
                                    insert.bindString(4, jsonArray.getJSONObject(i).optString("FirstName"));
                                    insert.bindString(5, jsonArray.getJSONObject(i).optString("MRP"));
                                    insert.bindString(6, jsonArray.getJSONObject(i).optString("DiscountPercent"));
                                    insert.bindString(7, jsonArray.getJSONObject(i).optString("OfferPrice"));
                                    insert.bindString(8, jsonArray.getJSONObject(i).optString("DosageAlert"));

                                    // DosageRestriction falls back to "0" whenever
                                    // Utils.isNotNullOrEmpty rejects the string optString
                                    // returned. A missing key gives '' and therefore "0".
                                    insert.bindString(9, (Utils.isNotNullOrEmpty(jsonArray.optJSONObject(i).optString("DosageRestriction")))
                                            ? jsonArray.optJSONObject(i).optString("DosageRestriction", "0")
                                            : "0");
                                    // IsActive, and Product_Status below, are copied as given.
                                    // Every read method keeps only rows where they are '1' and
                                    // 'C', so a product with any other value is stored but never
                                    // returned.
                                    insert.bindString(10, jsonArray.getJSONObject(i).optString("IsActive"));

                                    insert.bindString(11, jsonArray.getJSONObject(i).optString("APPDiscount"));
                                    insert.bindString(12, jsonArray.getJSONObject(i).optString("SaltId"));
                                    // The JSON key ProductStatus fills the column Product_Status.
                                    insert.bindString(13, jsonArray.getJSONObject(i).optString("ProductStatus"));
                                    // Display_Rank falls back to "99" only when the key is absent.
                                    // A present value is stored as given, even an empty one.
                                    insert.bindString(14, jsonArray.optJSONObject(i).has("DisplayRank") ? jsonArray.optJSONObject(i).optString("DisplayRank", "99") : "99");

                                    // executeInsert returns the new row id, which is not kept. A
                                    // constraint failure throws and aborts the whole batch through
                                    // the catch.
                                    insert.executeInsert();
                                }
                            }
                        }
                        // Marking success and ending the transaction commits every row of the call
                        // at once. The database is left open afterwards.
                        mSSDatabase.setTransactionSuccessful();
                        mSSDatabase.endTransaction();
                        // Elapsed milliseconds are divided by 1000 in integer arithmetic, so a
                        // 2,499 ms load logs as 2.
                        DebLog.error(TAG + " (Parse Total + Insert Medicine Data Time Taken in Seconds :-)"
                                + (System.currentTimeMillis() - prev) / 1000);

                    }
                }
            } catch (Exception e) {
                // The guard rolls back only when the failure came after beginTransaction. JSON
                // errors thrown before that point leave no transaction to end.
                if (mSSDatabase != null && mSSDatabase.isOpen() && mSSDatabase.inTransaction())
                    mSSDatabase.endTransaction();
                e.printStackTrace();
            }

        }
    }

    private void readItems(JsonReader reader, SQLiteStatement insert) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            insertDataToDb(reader, insert);
        }
        reader.endArray();
    }

    private void insertDataToDb(JsonReader reader, SQLiteStatement insert) throws IOException {

        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();

            if (key.equals("ProductId")) {
                insert.bindString(1, reader.nextString());
            } else if (key.equals("DisplayName")) {
                insert.bindString(2, reader.nextString());
            } else if (key.equals("FirstName")) {
                insert.bindString(3, reader.nextString());
            } else if (key.equals("MRP")) {
                boolean isInnerNull = false;
                if (reader.peek() == JsonToken.NULL) {
                    isInnerNull = true;
                }
                if (!isInnerNull) {
                    String value = reader.nextString();
                    if (Utils.isNotNullOrEmpty(value))
                        insert.bindString(4, value);
                    else
                        insert.bindString(4, "0");
                } else {
                    reader.skipValue();
                    insert.bindString(4, "0");
                }
            } else if (key.equals("DiscountPercent")) {
                boolean isInnerNull = false;
                if (reader.peek() == JsonToken.NULL) {
                    isInnerNull = true;
                }
                if (!isInnerNull) {
                    String value = reader.nextString();
                    if (Utils.isNotNullOrEmpty(value))
                        insert.bindString(5, value);
                    else
                        insert.bindString(5, "0");
                } else {
                    reader.skipValue();
                    insert.bindString(5, "0");
                }

            } else if (key.equals("OfferPrice")) {
                boolean isInnerNull = false;
                if (reader.peek() == JsonToken.NULL) {
                    isInnerNull = true;
                }
                if (!isInnerNull) {
                    String value = reader.nextString();
                    if (Utils.isNotNullOrEmpty(value))
                        insert.bindString(6, value);
                    else
                        insert.bindString(6, "0");
                } else {
                    reader.skipValue();
                    insert.bindString(6, "0");
                }
            } else if (key.equals("DosageAlert")) {
                insert.bindString(7, reader.nextString());
            } else if (key.equals("DosageRestriction")) {
                String value = reader.nextString();
                if (Utils.isNotNullOrEmpty(value))
                    insert.bindString(8, value);
                else
                    insert.bindString(8, "0");
            } else if (key.equals("SaltId")) {
                insert.bindString(9, reader.nextString());
            } else if (key.equals("IsActive")) {
                insert.bindString(10, reader.nextString());
            } else if (key.equals("ProductStatus")) {
                insert.bindString(11, reader.nextString());
            } else if (key.equals("APPDiscount")) {
                boolean isInnerNull = false;
                if (reader.peek() == JsonToken.NULL) {
                    isInnerNull = true;
                }
                if (!isInnerNull) {
                    String value = reader.nextString();
                    if (Utils.isNotNullOrEmpty(value))
                        insert.bindString(12, value);
                    else
                        insert.bindString(12, "0");
                } else {
                    reader.skipValue();
                    insert.bindString(12, "0");
                }
            } else if (key.equals("ApplicableDisc")) {
                boolean isInnerNull = false;
                if (reader.peek() == JsonToken.NULL) {
                    isInnerNull = true;
                }

                if (!isInnerNull) {
                    String value = reader.nextString();
                    if (Utils.isNotNullOrEmpty(value))
                        insert.bindString(13, value);
                    else
                        insert.bindString(13, "0");
                } else {
                    reader.skipValue();
                    insert.bindString(13, "0");
                }
            } else if (key.equals("DisplayRank")) {
                String value = reader.nextString();
                if (Utils.isNotNullOrEmpty(value))
                    insert.bindString(14, value);
                else
                    insert.bindString(14, "99");
            }
        }
        reader.endObject();
        insert.executeInsert();
    }

    /**
     * Store & Update Last Update
     */
    public void lastUpdateToDB(String key, String lastUpdateServer, String lastUpdateDevice) {
        // Nothing is written unless the server timestamp passes Utils.isNotNullOrEmpty; the device
        // timestamp is optional.
        if (Utils.isNotNullOrEmpty(lastUpdateServer)) {
            try {
                long prev = System.currentTimeMillis();
                open();
                if (mSSDatabase.isOpen()) {
                    // This is a transaction around a single insert: any throw reaches the catch,
                    // which ends it unmarked so the row is not kept.
                    mSSDatabase.beginTransaction();
                    String sql = " INSERT INTO TABLE_LAST_UPDATED (category,"
                            + "last_server_update) VALUES(?,?);";

                    // Chooses the three-column statement only when a device time is given.
                    // Otherwise entry_on is left out of the INSERT and this statement does not set
                    // it.
                    if (Utils.isNotNullOrEmpty(lastUpdateDevice)) {
                        sql = " INSERT INTO TABLE_LAST_UPDATED (category,"
                                + "last_server_update,"
                                + "entry_on) VALUES(?,?,?);";
                    }

                    SQLiteStatement insert = mSSDatabase.compileStatement(sql);
                    DebLog.error(" last update Sql :- " + sql);
                    DebLog.error(" last lastUpdateServer value :- " + key + "<>" + lastUpdateServer);
                    // Binding must match the statement chosen above. Parameter 3 exists only in
                    // the three-column form, which is why it is guarded by the same test.
                    insert.bindString(1, key);
                    insert.bindString(2, lastUpdateServer);
                    if (Utils.isNotNullOrEmpty(lastUpdateDevice)) {
                        insert.bindString(3, lastUpdateDevice);
                        DebLog.error(" last lastUpdateDevice value :- " + key + "<>" + lastUpdateDevice);
                    }
                    // Each call runs a fresh INSERT for the key; nothing here updates or deletes
                    // an earlier row for the same category.
                    insert.executeInsert();
                    mSSDatabase.setTransactionSuccessful();
                    mSSDatabase.endTransaction();
                    DebLog.error(TAG + " (Parse Total + Insert last update  Data Time Taken in Seconds :-)"
                            + (System.currentTimeMillis() - prev) / 1000);
                    DebLog.error("last update Insertion Successful");
                }
            } catch (Exception e) {
                if (mSSDatabase != null && mSSDatabase.isOpen() && mSSDatabase.inTransaction())
                    mSSDatabase.endTransaction();
                e.printStackTrace();
            }
        }
    }

    /**
     * Get Last Update Date
     */
    public Map<String, String> getLastUpdatedate(String key) {
        // Stays null only when open() or rawQuery throws before the map is created.
        Map<String, String> lastDate = null;
        try {
            open();
            String SQL = "SELECT last_server_update,entry_on FROM "
                    + "[TABLE_LAST_UPDATED]" + " WHERE " + "category" + " = ?" + ";";
            DebLog.log(SQL);
            // Filters by category only, with no ORDER BY. If several rows share a category, the
            // values come from whichever row SQLite returns first.
            Cursor cursor = mSSDatabase.rawQuery(SQL, new String[]{key});
            // With no matching row, moveToFirst returns false and the first getString throws. The
            // map already exists by then, so the caller gets an empty map rather than null.
            cursor.moveToFirst();
            lastDate = new HashMap<>();
            lastDate.put("lastUpdate", cursor.getString(0));
            // entryOn carries whatever entry_on holds; lastUpdateToDB does not set it when no
            // device time was passed.
            lastDate.put("entryOn", cursor.getString(1));
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes on every path, so the next call has to reopen.
            close();
        }
        return lastDate;
    }

    /**
     * Get Row Count of medicine table
     */
    public int getMedicineDataCount() {
        int count = 0;
        try {
            open();
            // COUNT(1) always yields exactly one row, so getInt(0) has a row to read even on an
            // empty table, where it gives 0.
            String SQL = "SELECT COUNT(1) FROM "
                    + "[TABLE_MEDICINE_DETAILS]" +
                    ";";
            DebLog.log(SQL);
            Cursor cursor = mSSDatabase.rawQuery(SQL, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure reports 0, which a caller cannot tell apart from an empty table. The
            // finally block still closes.
            return 0;
        } finally {
            close();
        }
        return count;
    }


    /**
     * Function to Fetch medicine data as per query :- {@link String} & return as {@link MedicineDetailsModel}
     *
     * @param mKey          as {@link String}
     * @param mMedicineLoad as {@link OnMedicineLoad}
     */
    public void fetchMedicineFromLocalDB(String mKey, String mMedicineID, OnMedicineLoad mMedicineLoad) {
        try {
            // Runs entirely on the caller's thread. onLoadStarted fires first, then
            // onDataLoadComplete; onFailedToLoad is called instead if anything before or inside
            // that callback throws.
            mMedicineLoad.onLoadStarted();
            ArrayList<MedicineDetailsModel> medicineDetailsModels = new ArrayList<MedicineDetailsModel>();
            open();
            String SQL = null;
            String[] args = null;
            // Three query shapes share the active/current filter and the lowercase-name ordering.
            // "All" (in any case) takes every such medicine with no arguments, "SINGLE" matches
            // mMedicineID against ProductId, and any other key is compared to ProductStart. A null
            // mKey throws here and ends in onFailedToLoad.
            if (mKey.equalsIgnoreCase("All")) {
                SQL = " SELECT * FROM " +
                        "TABLE_MEDICINE_DETAILS" + " " +
                        " WHERE "
                        + "IsActive"
                        + " = " +
                        "'1'" +
                        " And " +
                        "[Product_Status]"
                        + " =" +
                        "'C'" +
                        " ORDER BY " +
                        "LOWER(" + "[DisplayName]" + ");";

            } else if (mKey.equalsIgnoreCase("SINGLE")) {
                // mMedicineID is read only in this branch; the other two ignore it.
                args = new String[]{mMedicineID};
                SQL = " SELECT * FROM " +
                        "TABLE_MEDICINE_DETAILS" + " " +
                        " WHERE "
                        + "IsActive"
                        + " = " +
                        "'1'" +
                        " And " +
                        "[Product_Status]"
                        + " =" +
                        "'C'" +
                        " And " +
                        "ProductId"
                        + " = " +
                        "?" +
                        " ORDER BY " +
                        "LOWER(" + "[DisplayName]" + ");";
            } else {
                // In the default branch the key has to equal a value insertMedicineDataToDB stored
                // in ProductStart, that is, one of the letter keys that sat under items.
                args = new String[]{mKey};
                SQL = " SELECT * FROM " +
                        "TABLE_MEDICINE_DETAILS" + " " +
                        " WHERE "
                        + "IsActive"
                        + " = " +
                        "'1'" +
                        " And " +
                        "[Product_Status]"
                        + " =" +
                        "'C'" +
                        " And " +
                        "ProductStart"
                        + " = " +
                        "?" +
                        " ORDER BY " +
                        "LOWER(" + "[DisplayName]" + ");";
            }
            DebLog.error("SQL QUERY TO FETCH :- " + SQL);
            // args stays null for "All". rawQuery accepts that because this SQL has no
            // placeholders.
            Cursor cursor = mSSDatabase.rawQuery(SQL, args);
            cursor.moveToFirst();
            // Every row is collected. An empty result still reaches onDataLoadComplete, with an
            // empty list.
            while (cursor.isAfterLast() == false) {
                MedicineDetailsModel medicine = cursorToMedicineDetailsModel(cursor);
                if (medicine != null) {
                    medicineDetailsModels.add(medicine);
                }
                cursor.moveToNext();
            }
            cursor.close();
            // Closes before the callback, so the listener runs with the connection already closed.
            close();
            mMedicineLoad.onDataLoadComplete(medicineDetailsModels);
        } catch (Exception exception) {
            // Also reached when open() itself failed. close() checks for an open database first,
            // so in that case it does nothing.
            close();
            exception.printStackTrace();
            mMedicineLoad.onFailedToLoad();
        }


    }

    /**
     * Function To convert DataRow to {@link MedicineDetailsModel}
     */
    private MedicineDetailsModel cursorToMedicineDetailsModel(Cursor cursor) {
        // Reads by column position, not by name: index 2 is ProductId through index 14
        // Display_Rank, and indices 0 and 1 are not read. Any cursor passed in must therefore
        // present the columns in that order, as the explicit select list in searchMedicine does.
        MedicineDetailsModel mDetails = new MedicineDetailsModel();
        mDetails.setProductId(cursor.getString(2));
        mDetails.setDisplayName(cursor.getString(3));
        mDetails.setFirstName(cursor.getString(4));
        mDetails.setMRP(cursor.getString(5));
        mDetails.setDiscountPersent(cursor.getString(6));
        mDetails.setOfferPrice(cursor.getString(7));
        mDetails.setDosageAlert(cursor.getString(8));
        mDetails.setDosageRestriction(cursor.getString(9));
        mDetails.setIsActive(cursor.getString(10));
        mDetails.setAppDiscount(cursor.getString(11));
        mDetails.setSaltId(cursor.getString(12));
        mDetails.setProductStatus(cursor.getString(13));
        mDetails.setDisplayRank(cursor.getString(14));
        return mDetails;
    }

    /**
     * Function To search medicine by display name; prefix matches come before substring matches
     *
     * @param mKey          as {@link String}
     * @param mMedicineLoad as {@link OnMedicineLoad}
     */
    public void searchMedicine(String mKey, final OnMedicineLoad mMedicineLoad) {
        // new Handler() binds to the calling thread's Looper. The search therefore runs later on
        // that same thread, not in the background, and the caller must be on a thread that has a
        // Looper, such as the main thread.
        final Handler handler = new Handler();
        // Because the work is posted, searchMedicine returns before onLoadStarted is called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<MedicineDetailsModel> medicineDetailsModels = new ArrayList<MedicineDetailsModel>();
                try {
                    mMedicineLoad.onLoadStarted();
                    open();

                    // The inner UNION tags prefix matches with Rank 0 and substring matches with
                    // Rank 1. A name matching both appears in both arms with different Rank
                    // values, so UNION keeps both. The outer DISTINCT lists every column except
                    // Rank, which reduces such a pair to one row. The explicit list also keeps
                    // ProductId at index 2 through Display_Rank at index 14, the positions
                    // cursorToMedicineDetailsModel reads.
                    String SQL = " Select distinct ID,ProductStart"
                            + ",ProductId"
                            + ", DisplayName"
                            + ", FirstName"
                            + ", MRP"
                            + ", DiscountPercent"
                            + ", OfferPrice"
                            + ", DosageAlert"
                            + ", DosageRestriction"
                            + ", IsActive"
                            + ", AppDiscount"
                            + ", SaltId"
                            + ", Product_Status"
                            + ", Display_Rank"
                            + "   From "
                            + "(SELECT 0 as Rank, *"
                            + " FROM TABLE_MEDICINE_DETAILS"
                            + " WHERE " + "[IsActive]" + " = " + "'1'"
                            + " And " + "[Product_Status]" + " =" + "'C'"
                            + " and DisplayName LIKE ?"
                            + " UNION " + "SELECT 1 as Rank, *"
                            + " FROM TABLE_MEDICINE_DETAILS"
                            + " WHERE " + "[IsActive]" + " = " + "'1'"
                            + " And " + "[Product_Status]" + " =" + "'C'"
                            + " and DisplayName LIKE ?) Order by Rank,"
                            + " LOWER(" + "[DisplayName]" + ");";
                    DebLog.error("SQL QUERY TO FETCH :- " + SQL);
                    // Patterns are built in Java: for mKey "par" the arguments are "par%" and
                    // "%par%". Any % or _ in mKey acts as a LIKE wildcard because nothing escapes
                    // it. SQLite's LIKE ignores ASCII case by default, so "Par" finds the same
                    // names.
                    Cursor cursor = mSSDatabase.rawQuery(SQL, new String[]{mKey + "%", "%" + mKey + "%"});
                    cursor.moveToFirst();
                    while (cursor.isAfterLast() == false) {
                        MedicineDetailsModel medicine = cursorToMedicineDetailsModel(cursor);
                        if (medicine != null) {
                            medicineDetailsModels.add(medicine);
                        }
                        cursor.moveToNext();
                    }
                    cursor.close();
                    // Closed before the callback, as in fetchMedicineFromLocalDB.
                    close();
                    mMedicineLoad.onDataLoadComplete(medicineDetailsModels);
                } catch (Exception exception) {
                    // The failure path closes, logs and reports through onFailedToLoad on the same
                    // looper thread.
                    close();
                    exception.printStackTrace();
                    mMedicineLoad.onFailedToLoad();
                }
            }
        });
    }

    /**
     * Function To delete a specific Medicine Id
     *
     * @param medicine_id as {@link String}
     */
    public void deleteMedicine(String medicine_id) {
        try {
            int status;
            open();

            // delete returns the number of rows removed, 0 when no row has that ProductId. That
            // number is only logged: the caller gets no result, and errors are swallowed by the
            // catch.
            status = mSSDatabase.delete("TABLE_MEDICINE_DETAILS", "ProductId = ?", new String[]{medicine_id});
            DebLog.error(status + "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Function To update a specific Medicine
     *
     * @param medicine_id as {@link String}
     */
    public void updateMedicine(MedicineDetailsModel medicineDetailsModel, String medicine_id) {
        try {
            int status;
            open();
            mSSDatabase.beginTransaction();

            ContentValues data = new ContentValues();

            status = mSSDatabase.update("TABLE_MEDICINE_DETAILS", data, "ProductId = ?", new String[]{medicine_id});
            mSSDatabase.setTransactionSuccessful();
            DebLog.error("Update Status:- " + status);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mSSDatabase.endTransaction();
        }
    }

    /**
     * Function to clear the Medicine table
     */
    public void clearMedicineTable() {
        try {
            open();
            if (mSSDatabase.isOpen()) {
                // Removes every medicine row and leaves TABLE_LAST_UPDATED untouched.
                String SQL = " DELETE FROM TABLE_MEDICINE_DETAILS";
                DebLog.error(SQL);
                Cursor cursor = mSSDatabase.rawQuery(SQL, null);
                cursor.moveToFirst();
                DebLog.error("####MEDICINE COUNT AFTER DELETION " + cursor.getCount());
                cursor.close();
                // Closes only on the success path; when the query throws, the catch just prints
                // the stack trace.
                close();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Function To convert {@link String} ->JSON-> insert into Local DB
     *
     * @param mJsonString as {@link String}
     * @param mCategoryID as {@link String}
     */
    public void insertOtcProductToDB(String mJsonString, String mCategoryID) {
        if (Utils.isNotNullOrEmpty(mJsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(mJsonString);
                // optJSONObject gives null when data is missing or is not an object. The check
                // below turns that into a silent no-op.
                JSONObject jData = jsonObject.optJSONObject("data");

                // Before anything is opened, all four keys must be present and ProductTypes must
                // be non-empty. Brandists and Pricerange are only checked for presence; their
                // contents are not stored.
                if (jData != null
                        && jData.has("ProductTypes")
                        && jData.getJSONArray("ProductTypes").length() > 0
                        && jData.has("Brandists")
                        && jData.has("Pricerange")
                        && jData.has("Products")

                        ) {
                    long prev = System.currentTimeMillis();
                    open();
                    if (mSSDatabase.isOpen()) {
                        // One transaction covers the deletes, the inserts and the discontinued-row
                        // purge.
                        mSSDatabase.beginTransaction();
                        JSONArray jProductTypeList = jData.optJSONArray("ProductTypes");
                        JSONObject jProductObject = null;
                        if (jData.has("Products")) {
                            jProductObject = jData.optJSONObject("Products");
                        }
                        // When Products is empty, both passes are skipped but the transaction is
                        // still marked successful, so only the discontinued-row purge takes
                        // effect.
                        if (jProductTypeList.length() > 0 && jProductObject.length() > 0) {
                            // There are 23 positional parameters. CATEGORY_ID comes from the
                            // method argument, not from the JSON.
                            String sql = " INSERT INTO TABLE_OTC_PRODUCT_DETAILS ("
                                    + "CATEGORY_ID,ProductId,DisplayName,DosageForm,Brand,MRP,OfferPrice,APPDiscount,"
                                    + "ApplicableDisc,DosageAlert,DosageRestriction,IsGiftableProduct,SaltId,ProductImage,"
                                    + "IsRedeemable,ProductImageUrl,DeliveryDelayedDay,chefon_product,pure_and_fresh,"
                                    + "IsActive,Product_Status,Product_Display_Rank,DosageFormDisplaySeq)"
                                    + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                            SQLiteStatement insert = mSSDatabase.compileStatement(sql);

                            DebLog.error("insertOtcProductToDB() SQL:- " + sql);
                            String mDosageForm;
                            // The first pass removes existing rows for every incoming ProductId in
                            // this category before any insert. Doing all deletes first means a
                            // product listed under two dosage forms keeps both new rows. Deleting
                            // each product just before its own insert would erase the row written
                            // for the first form.
                            for (int j = 0; j < jProductTypeList.length(); j++) {
                                // getString throws when a ProductTypes entry has no DosageForm.
                                // optJSONArray gives null when Products has no list for that form,
                                // so the length call throws. Either way the catch rolls the whole
                                // load back.
                                mDosageForm = jProductTypeList.getJSONObject(j).getString("DosageForm");
                                JSONArray jProductList = jProductObject.optJSONArray(mDosageForm);
                                for (int p = 0; p < jProductList.length(); p++) {
                                    // A product without a ProductId is handled as id "", which
                                    // removes any rows stored with an empty id in this category.
                                    String productId = "";
                                    if (jProductList.getJSONObject(p).has("ProductId")) {
                                        productId = jProductList.getJSONObject(p).getString("ProductId");
                                    }
                                    deleteCurrentProduct(productId, mCategoryID);
                                }
                            }

                            // In the second pass the outer loop follows ProductTypes, so rows go
                            // in grouped by dosage form, in the server's order.
                            for (int j = 0; j < jProductTypeList.length(); j++) {
                                mDosageForm = jProductTypeList.getJSONObject(j).getString("DosageForm");
                                String mValue = "";
                                // A form without DosageFormDisplaySeq gets "9999", stored with
                                // every product of that form and used by the read methods' ORDER
                                // BY.
                                String mDosageFormDisplaySeq = "9999";
                                if (jProductTypeList.getJSONObject(j).has("DosageFormDisplaySeq")) {
                                    mDosageFormDisplaySeq = jProductTypeList.getJSONObject(j).optString("DosageFormDisplaySeq");
                                }
                                DebLog.log("DosageForm:-" + mDosageForm);
                                DebLog.log("DosageFormDisplaySeq:-" + mDosageFormDisplaySeq);
                                JSONArray jProductList = jProductObject.optJSONArray(mDosageForm);
                                for (int p = 0; p < jProductList.length(); p++) {
                                    String productId = "";
                                    if (jProductList.getJSONObject(p).has("ProductId")) {
                                        productId = jProductList.getJSONObject(p).getString("ProductId");
                                    }
                                    // Column 4 (DosageForm) comes from the product object itself,
                                    // while DosageFormDisplaySeq comes from the ProductTypes entry
                                    // being walked. The read methods group rows by the stored
                                    // DosageForm, not by the Products key the row came from.
                                    insert.bindString(1, mCategoryID);
                                    insert.bindString(2, productId);
                                    insert.bindString(3, jProductList.getJSONObject(p).has("DisplayName") ? jProductList.getJSONObject(p).getString("DisplayName") : "");
                                    insert.bindString(4, jProductList.getJSONObject(p).has("DosageForm") ? jProductList.getJSONObject(p).getString("DosageForm") : "");
                                    insert.bindString(5, jProductList.getJSONObject(p).has("Brand") ? jProductList.getJSONObject(p).getString("Brand") : "");
                                    // Prices are bound as doubles. Any value
                                    // Utils.isNonZeroNumericValue rejects, including the "" used
                                    // for a missing key, is stored as 0; otherwise
                                    // Double.parseDouble converts it, so "149.50" is stored as
                                    // 149.5.
                                    mValue = jProductList.getJSONObject(p).has("MRP") ? jProductList.getJSONObject(p).getString("MRP") : "";
                                    if (Utils.isNonZeroNumericValue(mValue))
                                        insert.bindDouble(6, Double.parseDouble(mValue));
                                    else insert.bindDouble(6, 0);
                                    mValue = jProductList.getJSONObject(p).has("OfferPrice") ? jProductList.getJSONObject(p).getString("OfferPrice") : "";
                                    if (Utils.isNonZeroNumericValue(mValue))
                                        insert.bindDouble(7, Double.parseDouble(mValue));
                                    else insert.bindDouble(7, 0);
                                    // APPDiscount treats an empty string like a missing key: both
                                    // become "0" and are then stored as 0.
                                    mValue = jProductList.getJSONObject(p).has("APPDiscount") ? Utils.isNotNullOrEmpty(jProductList.getJSONObject(p).getString("APPDiscount")) ? jProductList.getJSONObject(p).getString("APPDiscount") : "0" : "0";
                                    if (Utils.isNonZeroNumericValue(mValue))
                                        insert.bindDouble(8, Double.parseDouble(mValue));
                                    else insert.bindDouble(8, 0);
                                    // ApplicableDisc defaults to "0" only when absent. A present
                                    // value goes through the same numeric test as the prices.
                                    mValue = jProductList.getJSONObject(p).has("ApplicableDisc") ? jProductList.getJSONObject(p).getString("ApplicableDisc") : "0";
                                    if (Utils.isNonZeroNumericValue(mValue))
                                        insert.bindDouble(9, Double.parseDouble(mValue));
                                    else insert.bindDouble(9, 0);
                                    insert.bindString(10, jProductList.getJSONObject(p).has("DosageAlert") ? jProductList.getJSONObject(p).getString("DosageAlert") : "");
                                    // DosageRestriction is round-tripped through Integer.parseInt,
                                    // so "07" is stored as "7", which cursorToProduct can parse
                                    // back. A non-integer such as "1.5" throws
                                    // NumberFormatException and rolls back the whole load.
                                    insert.bindString(11, Integer.parseInt(jProductList.getJSONObject(p).has("DosageRestriction") ? (Utils.isNotNullOrEmpty(jProductList.getJSONObject(p).getString("DosageRestriction")) ? jProductList.getJSONObject(p).getString("DosageRestriction") : "0") : "0") + "");
                                    insert.bindString(12, jProductList.getJSONObject(p).has("IsGiftableProduct") ? jProductList.getJSONObject(p).getString("IsGiftableProduct") : "");
                                    insert.bindString(13, jProductList.getJSONObject(p).has("SaltId") ? jProductList.getJSONObject(p).getString("SaltId") : "");
                                    insert.bindString(14, jProductList.getJSONObject(p).has("ProductImage") ? jProductList.getJSONObject(p).getString("ProductImage") : "");
                                    insert.bindString(15, jProductList.getJSONObject(p).has("IsRedeemable") ? jProductList.getJSONObject(p).getString("IsRedeemable") : "");
                                    insert.bindString(16, jProductList.getJSONObject(p).has("ProductImageUrl") ? jProductList.getJSONObject(p).getString("ProductImageUrl") : "");
                                    insert.bindString(17, jProductList.getJSONObject(p).has("DeliveryDelayedDay") ? jProductList.getJSONObject(p).getString("DeliveryDelayedDay") : "");
                                    // chefon_product and purenfresh_product default to "0". The
                                    // JSON key purenfresh_product fills the column pure_and_fresh.
                                    insert.bindString(18, jProductList.getJSONObject(p).has("chefon_product") ? jProductList.getJSONObject(p).getString("chefon_product") : "0");
                                    insert.bindString(19, jProductList.getJSONObject(p).has("purenfresh_product") ? jProductList.getJSONObject(p).getString("purenfresh_product") : "0");
                                    insert.bindString(20, jProductList.getJSONObject(p).has("IsActive") ? jProductList.getJSONObject(p).getString("IsActive") : "");
                                    insert.bindString(21, jProductList.getJSONObject(p).has("ProductStatus") ? jProductList.getJSONObject(p).getString("ProductStatus") : "");
                                    // A missing DisplayRank becomes "9999" in
                                    // Product_Display_Rank, the column the fetch queries order
                                    // products by.
                                    insert.bindString(22, jProductList.getJSONObject(p).has("DisplayRank") ? jProductList.getJSONObject(p).getString("DisplayRank") : "9999");
                                    insert.bindString(23, mDosageFormDisplaySeq);
                                    insert.executeInsert();
                                }
                            }
                        }
                        // The success mark comes before the purge, so the purge's DELETE is part
                        // of what endTransaction commits. Rows this load inserted with
                        // ProductStatus 'D' are removed along with older discontinued rows, in
                        // every category.
                        mSSDatabase.setTransactionSuccessful();
                        clearAllDiscontinuedProduct();
                        mSSDatabase.endTransaction();
                        DebLog.error(TAG + " ( Success Parse Total + Insert OTC Data Time Taken in Seconds :-)"
                                + (System.currentTimeMillis() - prev) / 1000);

                    }
                }
            } catch (Exception e) {
                // Ends any open transaction unmarked, which rolls back the deletes and inserts
                // made so far, and closes the database.
                if (mSSDatabase != null && mSSDatabase.isOpen() && mSSDatabase.inTransaction())
                    mSSDatabase.endTransaction();
                close();
                e.printStackTrace();
                DebLog.error("insertOtcProductToDB() :- " + e.getMessage());
            }
        }

    }

    /**
     * Function To delete duplicate enteries
     *
     * @param productId   as {@link String}
     * @param mCategoryId as {@link String}
     */
    private void deleteCurrentProduct(String productId, String mCategoryId) {
        try {
            // Runs inside the caller's transaction and relies on the caller having opened the
            // database. Errors are logged and swallowed, so one failed delete does not stop the
            // load.
            if (mSSDatabase.isOpen()) {
                String SQL = "DELETE FROM TABLE_OTC_PRODUCT_DETAILS"
                        + " WHERE "
                        + "ProductId" + "=?"
                        + " AND " + "CATEGORY_ID" + " = ?"
                        + " ;";
                DebLog.error("deleteCurrentProduct() SQL :-" + SQL);
                // Stepping the cursor with moveToFirst is what runs this DELETE; closing the
                // cursor without stepping it would leave the rows in place.
                Cursor cursor = mSSDatabase.rawQuery(SQL, new String[]{productId, mCategoryId});
                cursor.moveToFirst();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("deleteCurrentProduct() :- " + e.getMessage());
        }
    }

    /**
     * Function for clear ALl Discontinued products
     */
    private void clearAllDiscontinuedProduct() {
        try {
            if (mSSDatabase.isOpen()) {
                // Removes discontinued rows ('D') across every category in the table, not only the
                // category being loaded.
                String SQL = "DELETE FROM TABLE_OTC_PRODUCT_DETAILS WHERE Product_Status='D'";
                DebLog.error("clearAllDiscontinuedProduct() SQL :-" + SQL);
                Cursor cursor = mSSDatabase.rawQuery(SQL, null);
                cursor.moveToFirst();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("clearAllDiscontinuedProduct() :- " + e.getMessage());
        }
    }

    /**
     * Function To fetch OTC data & Load on UI
     *
     * @param categoryID as {@link String}
     */
    public void onOtcDataFetchFromDB(final String categoryID, final OnOtcDataFetchListener mListener) {

        // All the work runs on a new plain Thread, so both listener callbacks arrive on that
        // worker thread. A listener that touches views must switch to the main thread itself.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Nothing in this Runnable catches exceptions. A failing query ends the worker
                // thread before either listener method is called.
                open();
                // First step: find the distinct dosage forms that have at least one active,
                // current product in the category, ordered by DosageFormDisplaySeq and then by
                // form name. Each form becomes one ProductType group.
                String SQL_DOS = "SELECT  DISTINCT [DosageForm] FROM TABLE_OTC_PRODUCT_DETAILS"
                        + " WHERE [IsActive] = '1'"
                        + " And [Product_Status] ='C'"
                        + " and CATEGORY_ID = ?"
                        + " ORDER BY DosageFormDisplaySeq,DosageForm;";
                DebLog.error("SQL_DOS :- " + SQL_DOS);
                Cursor cursor = mSSDatabase.rawQuery(SQL_DOS, new String[]{categoryID});
                List<String> mDosageForm = new ArrayList<>();
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    mDosageForm.add(cursor.getString(0));
                    cursor.moveToNext();
                }
                cursor.close();

                ArrayList<ProductType> mProductTypeList = new ArrayList<>();
                if (mDosageForm != null && mDosageForm.size() > 0) {
                    for (String s : mDosageForm) {
                        ProductType mProductType = new ProductType();
                        mProductType.setIsSelected(false);
                        mProductType.setDosageForm(s);
                        // Second step, one query per form: that form's products, ordered by
                        // Product_Display_Rank and then case-insensitively by name.
                        String SQL = " SELECT * FROM TABLE_OTC_PRODUCT_DETAILS"
                                + " WHERE [IsActive] = '1'"
                                + " And [Product_Status] ='C'"
                                + " and CATEGORY_ID = ?"
                                + " AND DosageForm"
                                + " =? "
                                + "ORDER BY Product_Display_Rank"
                                + ", LOWER(DisplayName);";
                        DebLog.error("SQL_PRODUCT :- " + SQL);
                        Cursor c = mSSDatabase.rawQuery(SQL, new String[]{categoryID, s});
                        c.moveToFirst();
                        ArrayList<Product> mData = new ArrayList<>();
                        while (c.isAfterLast() == false) {
                            Product mProduct = cursorToProduct(c);
                            if (mProduct != null) {
                                // Sets the dosage form to the group key s, which matches the
                                // stored value because the query filtered on it.
                                mProduct.setDosageForm(s);
                                mData.add(mProduct);
                            }
                            c.moveToNext();
                        }
                        c.close();
                        mProductType.setProducts(mData);
                        mProductTypeList.add(mProductType);
                    }
                }

                // FilterData receives the same unselected ProductType list shown to the user, plus
                // the brand list below. No price ranges are set here.
                FilterData mFilterData = new FilterData();
                mFilterData.setProductTypeList(mProductTypeList);

                // The brands offered as filter options are the distinct brands among the
                // category's active, current products, sorted by name.
                String SQL_BRAND = "SELECT  DISTINCT Brand FROM TABLE_OTC_PRODUCT_DETAILS"
                        + " WHERE [IsActive] = '1'"
                        + " And [Product_Status] ='C'"
                        + " and CATEGORY_ID = ?"
                        + " ORDER BY Brand;";
                DebLog.error("SQL_BRAND :- " + SQL_BRAND);
                Cursor brandCursor = mSSDatabase.rawQuery(SQL_BRAND, new String[]{categoryID});
                ArrayList<FilterData.Brand> mBrands = new ArrayList<>();
                brandCursor.moveToFirst();
                while (brandCursor.isAfterLast() == false) {
                    FilterData.Brand mBrand = mFilterData.new Brand();
                    mBrand.setBrand(brandCursor.getString(0));
                    mBrand.setIsSelected(false);
                    mBrands.add(mBrand);
                    brandCursor.moveToNext();
                }
                brandCursor.close();

                mFilterData.setBrandList(mBrands);
                // Closes before the callbacks. onFilterDataLoad fires once the queries finish, but
                // onOtcDataLoad fires only when at least one form was found, so an empty category
                // produces filter data with empty lists and no product callback.
                close();
                mListener.onFilterDataLoad(mFilterData);

                if (mProductTypeList != null && mProductTypeList.size() > 0) {
                    mListener.onOtcDataLoad(mProductTypeList);
                }
            }
        };

        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Function To Convert DataCursor to {@link Product}
     */
    private Product cursorToProduct(Cursor cursor) {
        // Maps by position: CATEGORY_ID at index 1, then ProductId at 2 through
        // Product_Display_Rank at 22; index 0 is not read. The gift read methods also pass gift
        // rows through here, so whatever column sits at index 1 in that table ends up in
        // categoryId.
        Product mDetails = new Product();
        mDetails.setCategoryId(cursor.getString(1));
        mDetails.setProductId(cursor.getString(2));
        mDetails.setDisplayName(cursor.getString(3));
        mDetails.setDosageForm(cursor.getString(4));
        mDetails.setBrand(cursor.getString(5));
        // Numeric columns are read as doubles and turned into strings by concatenation, so a
        // stored 120 becomes "120.0".
        mDetails.setMRP("" + cursor.getDouble(6));
        mDetails.setOfferPrice("" + cursor.getDouble(7));
        mDetails.setAPPDiscount("" + cursor.getDouble(8));
        // ApplicableDisc is cut to its integer part: 12.75 becomes "12".
        mDetails.setApplicableDisc("" + (int) (cursor.getDouble(9)));
        mDetails.setDosageAlert(cursor.getString(10));
        DebLog.log("DosageRestriction :-" + cursor.getString(11));
        // Integer.parseInt throws if the stored DosageRestriction is not an integer string. The
        // insert methods store it already normalised by parseInt, so rows they wrote parse. A
        // throw here ends the calling worker thread.
        mDetails.setDosageRestriction(Integer.parseInt(cursor.getString(11)));
        mDetails.setIsGiftableProduct(cursor.getString(12));
        mDetails.setSaltId(cursor.getString(13));
        mDetails.setProductImage(cursor.getString(14));
        mDetails.setIsRedeemable(cursor.getString(15));
        mDetails.setProductImageUrl(cursor.getString(16));
        mDetails.setDeliveryDelayedDay(cursor.getString(17));
        mDetails.setChefon_product(cursor.getString(18));
        mDetails.setPure_and_fresh(cursor.getString(19));
        mDetails.setIsActive(cursor.getString(20));
        mDetails.setProductStatus(cursor.getString(21));
        mDetails.setDisplayRank(cursor.getString(22));
        return mDetails;
    }

    /**
     * Function To clear all OTC Data
     */
    public void clearOTCData() {
        try {
            open();
            if (mSSDatabase.isOpen()) {
                // Wipes every category OTC row and every TABLE_LAST_UPDATED record except the one
                // keyed 'medicine'. The two deletes run one after the other with no transaction,
                // so if the second fails the first stays applied.
                String[] deleteStatements = {
                        " DELETE FROM TABLE_OTC_PRODUCT_DETAILS",
                        "  DELETE FROM TABLE_LAST_UPDATED WHERE category != 'medicine'"
                };
                for (int i = 0; i < deleteStatements.length; i++) {
                    Cursor cursor = mSSDatabase.rawQuery(deleteStatements[i], null);
                    cursor.moveToFirst();
                    cursor.close();
                }
                close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Function To delete OTCdata By category ID
     *
     * @param mCategoryId as {@link String}
     */
    public void clearOTCDataByCategoryID(String mCategoryId) {
        try {
            open();
            if (mSSDatabase.isOpen()) {
                // Removes only product rows; the category's TABLE_LAST_UPDATED record is kept.
                String mSQL = "DELETE FROM TABLE_OTC_PRODUCT_DETAILS WHERE "
                        + "CATEGORY_ID" + "=?"
                        + ";";

                DebLog.log("SQL :- " + mSQL);
                Cursor cursorOTC = mSSDatabase.rawQuery(mSQL, new String[]{mCategoryId});
                cursorOTC.moveToFirst();
                cursorOTC.close();
                close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function To Get Row Count
     *
     * @param mCategoryID as {@link String}
     */
    public int getOTCDataCount(String mCategoryID) {
        int count = 0;
        try {
            open();
            // Counts every row of the category regardless of IsActive or Product_Status, so the
            // count can be above zero while the fetch methods show nothing.
            String SQL = "SELECT COUNT(1) FROM "
                    + "[TABLE_OTC_PRODUCT_DETAILS]"
                    + " WHERE "
                    + "CATEGORY_ID"
                    + " = ?" +
                    ";";
            DebLog.log(SQL);
            Cursor cursor = mSSDatabase.rawQuery(SQL, new String[]{mCategoryID});
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            close();
        }
        return count;
    }

    /**
     * Function To Filter Product
     *
     * @param mFilterData source {@link FilterData}
     * @param categoryID  as {@link String}
     * @param mListener   as {@link OnOtcDataFetchListener}
     */
    public void onFilterOTCData(final FilterData mFilterData, final String categoryID, final OnOtcDataFetchListener mListener) {
        // Runs on a new worker thread, like onOtcDataFetchFromDB, so the callbacks arrive off the
        // main thread.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Base of the per-form product query; its single placeholder is the category. The
                // brand, dosage-form, price and sort clauses are appended in that order, and the
                // argument list built later must follow the same order.
                String SQL_FILTER_MAIN = " SELECT * FROM TABLE_OTC_PRODUCT_DETAILS"
                        + " WHERE [IsActive] = '1'"
                        + " And [Product_Status] ='C'"
                        + " and CATEGORY_ID"
                        + " =?";

                String SQL_FILTER_BRAND = "";
                String SQL_FILTER_PRICE = "";
                String SQL_FILTER_SORT_BY = "";
                // Query for the dosage forms that still have matching products. Only this query is
                // narrowed by the selected forms.
                String SQL_PRODUCT_TYPE = "SELECT  DISTINCT [DosageForm] FROM TABLE_OTC_PRODUCT_DETAILS"
                        + " WHERE [IsActive] = '1'"
                        + " And [Product_Status] ='C'"
                        + " and CATEGORY_ID = ?";

                List<ProductType> mSourceTypes = mFilterData.getProductTypeList();
                List<String> mSelectedTypeArray = new ArrayList<>();
                // Selected forms are collected by their DosageForm text. When none is selected
                // there is no form restriction, and every form with matching products is listed.
                for (ProductType pt : mSourceTypes) {
                    if (pt.isSelected())
                        mSelectedTypeArray.add(pt.getDosageForm());
                }
                if (mSelectedTypeArray.size() > 0) {
                    // sqlPlaceholders keeps the values out of the SQL text: two selected forms add
                    // " AND [DosageForm] IN (?, ?)".
                    SQL_PRODUCT_TYPE += " AND [DosageForm] IN (" +
                            sqlPlaceholders(mSelectedTypeArray.size())
                            + ")";
                }
                List<FilterData.Brand> mSourceBrands = mFilterData.getBrandList();
                List<String> mBrandSelected = new ArrayList<>();
                // Price ranges are read inside this block, so they apply only when the FilterData
                // has a non-empty brand list, even if no brand in it is selected.
                if (mSourceBrands != null && mSourceBrands.size() > 0) {

                    for (FilterData.Brand brand : mSourceBrands) {
                        if (brand.isSelected())
                            mBrandSelected.add(brand.getBrand());
                    }
                    if (mBrandSelected.size() > 0) {
                        // [BRAND] refers to the Brand column, since SQLite identifiers ignore
                        // case.
                        SQL_FILTER_BRAND += " AND [BRAND] IN (" +
                                sqlPlaceholders(mBrandSelected.size())
                                + ")";

                    }

                    List<FilterData.Range> mSourceRanges = mFilterData.getRange();
                    int cnt = 0;
                    if (mSourceRanges != null && mSourceRanges.size() > 0) {
                        for (FilterData.Range mRange : mSourceRanges) {
                            // Each selected range adds one OR term. min 1 means an open lower end
                            // (<= max), max 1100 an open upper end (>= min), and anything else is
                            // an inclusive BETWEEN. The doubles are concatenated, so min 100 with
                            // max 500 gives " OR [OfferPrice] BETWEEN 100.0 AND 500.0".
                            if (mRange.isSelected) {
                                cnt++;
                                if (mRange.min == 1d) {
                                    SQL_FILTER_PRICE += " OR [OfferPrice] <= " + mRange.max + "";
                                } else if (mRange.max == 1100d) {
                                    SQL_FILTER_PRICE += " OR [OfferPrice] >= " + mRange.min + "";
                                } else {
                                    SQL_FILTER_PRICE += " OR [OfferPrice] BETWEEN " + mRange.min + " AND " + mRange.max + "";
                                }
                            }
                        }
                        if (cnt > 0) {
                            // The always-false 1=2 seeds the OR chain so that every term can begin
                            // with OR. Ranges (1,200) and (500,1100) give " AND (1=2  OR
                            // [OfferPrice] <= 200.0 OR [OfferPrice] >= 500.0)". With no range
                            // selected the clause is dropped and prices are not restricted.
                            SQL_FILTER_PRICE = " AND (1=2 " + SQL_FILTER_PRICE + ")";
                        } else {
                            SQL_FILTER_PRICE = "";
                        }

                    }
                }

                // The brand and price filters apply to the form query too, so a form is listed
                // only if at least one of its products passes every filter.
                SQL_PRODUCT_TYPE += SQL_FILTER_BRAND
                        + SQL_FILTER_PRICE
                        + " ORDER BY DosageFormDisplaySeq,DosageForm"
                        + ";";

                DebLog.error("SQL_PRODUCT_TYPE:-" + SQL_PRODUCT_TYPE);
                // Sort clause for the product lists. "HighToLow", and an empty or null choice,
                // sort by OfferPrice descending. "LowToHigh" sorts ascending but sends null or
                // zero prices to the end by treating them as 99999. Any other value adds no ORDER
                // BY.
                if (Utils.isNotNullOrEmpty(mFilterData.getPriceSortType())) {
                    String mKey = mFilterData.getPriceSortType();
                    if (mKey.equals("HighToLow")) {
                        SQL_FILTER_SORT_BY += " ORDER BY [OfferPrice] DESC;";
                    } else if (mKey.equals("LowToHigh")) {
                        SQL_FILTER_SORT_BY += " ORDER BY CASE WHEN ifnull([OfferPrice],0) = 0 THEN 99999 ELSE [OfferPrice] END ASC";
                    }
                } else {
                    SQL_FILTER_SORT_BY += " ORDER BY [OfferPrice] DESC;";
                }

                open();
                // Argument order mirrors placeholder order in SQL_PRODUCT_TYPE: category, then
                // selected forms, then selected brands. Category "12", form "Tablet" and brand "X"
                // give ["12", "Tablet", "X"].
                List<String> mTypeArgs = new ArrayList<>();
                mTypeArgs.add(categoryID);
                mTypeArgs.addAll(mSelectedTypeArray);
                mTypeArgs.addAll(mBrandSelected);
                Cursor cursor = mSSDatabase.rawQuery(SQL_PRODUCT_TYPE, mTypeArgs.toArray(new String[0]));
                List<String> mDosageForm = new ArrayList<>();
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    mDosageForm.add(cursor.getString(0));
                    cursor.moveToNext();
                }
                cursor.close();

                ArrayList<ProductType> mProductTypeList = new ArrayList<>();
                if (mDosageForm != null && mDosageForm.size() > 0) {
                    for (String s : mDosageForm) {
                        // The per-form query is base, brand IN, DosageForm = ?, price, then sort.
                        // The selected-form IN list is not repeated, because s already comes from
                        // the narrowed form query.
                        String main_sql = SQL_FILTER_MAIN
                                + SQL_FILTER_BRAND
                                + " AND [DosageForm]"
                                + " =? "
                                + SQL_FILTER_PRICE
                                + SQL_FILTER_SORT_BY;

                        DebLog.log("FINAL_SQL_FILTER:- " + main_sql);

                        ProductType mProductType = new ProductType();
                        mProductType.setDosageForm(s);
                        List<String> mMainArgs = new ArrayList<>();
                        // Arguments follow that same clause order: category, then the brands, then
                        // the form s.
                        mMainArgs.add(categoryID);
                        mMainArgs.addAll(mBrandSelected);
                        mMainArgs.add(s);
                        Cursor c = mSSDatabase.rawQuery(main_sql, mMainArgs.toArray(new String[0]));
                        c.moveToFirst();
                        ArrayList<Product> mData = new ArrayList<>();
                        while (c.isAfterLast() == false) {
                            Product mProduct = cursorToProduct(c);
                            if (mProduct != null) {
                                DebLog.log("Product Name:-" + mProduct.getDisplayName());
                                DebLog.log("MRP:-" + mProduct.getMRP());
                                mData.add(mProduct);
                            }
                            c.moveToNext();
                        }
                        c.close();
                        mProductType.setProducts(mData);
                        mProductTypeList.add(mProductType);
                    }
                }

                // The result goes to onOtcDataLoad with the groups, or to onFailure("No products
                // found") when no form passed the filters. onFilterDataLoad is not called here.
                close();
                if (mProductTypeList != null && mProductTypeList.size() > 0) {
                    mListener.onOtcDataLoad(mProductTypeList);
                } else {
                    mListener.onFailure("No products found");
                }
            }
        };
        Thread t = new Thread(r);
        t.start();

    }


    /**
     * Function To Insert last Clear date
     */
    public void insertLastClearTime(String key, String currentClearServerTime, String currentClearDeviceTime) {
        boolean isPreviousClearAttemptSame = false;
        boolean shouldInsertData = false;
        // Nothing is read or written unless the server clear time passes Utils.isNotNullOrEmpty.
        if (Utils.isNotNullOrEmpty(currentClearServerTime)) {
            try {
                long prev = System.currentTimeMillis();
                // Looks up the stored server clear time for this type first. A row is written only
                // when none is stored or the stored time differs from currentClearServerTime.
                String sql = " SELECT LAST_SERVER_CLEAR_TIME FROM TABLE_LAST_CLEARED WHERE LAST_CLEAR_TYPE = ?;";
                DebLog.log("SQL :-" + sql);
                open();
                Cursor cursor = mSSDatabase.rawQuery(sql, new String[]{key});
                // A stored time equal to the new one leaves shouldInsertData false, so the method
                // only closes. With "T1" stored, a new "T1" writes nothing and a new "T2" runs the
                // INSERT.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String previousStoredServerTime = cursor.getString(0);
                    cursor.close();

                    isPreviousClearAttemptSame = previousStoredServerTime.equals(currentClearServerTime);
                    shouldInsertData = !isPreviousClearAttemptSame;
                    DebLog.error("currentClearServerTime   :-" + currentClearServerTime);
                    DebLog.error("previousStoredServerTime :-" + previousStoredServerTime);
                } else if (cursor.getCount() == 0) {
                    cursor.close();
                    shouldInsertData = true;
                }
                if (shouldInsertData) {
                    // The optional device time chooses the two- or three-column INSERT, as in
                    // lastUpdateToDB, and index 3 is bound under the same test.
                    if (Utils.isNotNullOrEmpty(currentClearDeviceTime)) {
                        sql = " INSERT INTO TABLE_LAST_CLEARED (LAST_CLEAR_TYPE,"
                                + "LAST_SERVER_CLEAR_TIME,LAST_DEVICE_CLEAR_TIME) VALUES(?,?,?);";
                    } else {
                        sql = " INSERT INTO TABLE_LAST_CLEARED (LAST_CLEAR_TYPE,"
                                + "LAST_SERVER_CLEAR_TIME) VALUES(?,?);";
                    }
                    // The transaction is opened only on the write path; if the insert throws, the
                    // catch ends it unmarked.
                    mSSDatabase.beginTransaction();
                    SQLiteStatement insert = mSSDatabase.compileStatement(sql);
                    DebLog.error(" last clear  Sql :- " + sql);
                    DebLog.error(" lastClearServerTime value :- " + key + "<>" + currentClearServerTime);
                    insert.bindString(1, key);
                    insert.bindString(2, currentClearServerTime);
                    if (Utils.isNotNullOrEmpty(currentClearDeviceTime)) {
                        insert.bindString(3, currentClearDeviceTime);
                        DebLog.error(" lastClearDeviceTime " + key + "<>" + currentClearDeviceTime);
                    }
                    insert.executeInsert();
                    mSSDatabase.setTransactionSuccessful();
                    mSSDatabase.endTransaction();
                    DebLog.error(TAG + " (Parse Total + Insert last clear  Data Time Taken in Seconds :-)"
                            + (System.currentTimeMillis() - prev) / 1000);
                    DebLog.error("last clear Insertion Successful");
                }
            } catch (Exception e) {
                if (mSSDatabase != null && mSSDatabase.isOpen() && mSSDatabase.inTransaction())
                    mSSDatabase.endTransaction();
                e.printStackTrace();
            } finally {
                // Closes on every path, including the one where nothing changed.
                close();
            }
        }
    }

    /**
     * Function To fetch last clear time
     *
     * @param key as {@link String}
     * @return {@link Map}
     */
    public Map<String, String> getLastClearTime(String key) {
        // Returns null when there is no row for the key or on any error. Otherwise it returns a
        // map with keys LAST_SERVER_CLEAR_TIME and LAST_DEVICE_CLEAR_TIME.
        Map<String, String> lastDate = null;
        try {
            open();
            String SQL = "SELECT LAST_SERVER_CLEAR_TIME,LAST_DEVICE_CLEAR_TIME"
                    + " FROM TABLE_LAST_CLEARED"
                    + " WHERE " + "LAST_CLEAR_TYPE" + " = ?" + ";";
            DebLog.log(" SQL CLEAR TIME :-" + SQL);
            // There is no ORDER BY, so with several rows for the key the first row SQLite returns
            // is used. insertLastClearTime adds rows rather than updating them.
            Cursor cursor = mSSDatabase.rawQuery(SQL, new String[]{key});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                lastDate = new HashMap<>();
                lastDate.put("LAST_SERVER_CLEAR_TIME", cursor.getString(0));
                lastDate.put("LAST_DEVICE_CLEAR_TIME", cursor.getString(1));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return lastDate;
    }

    /**
     * Builds count question marks separated by ", " for an SQL IN list: 3 gives "?, ?, ?" and 0
     * gives an empty string. Callers bind one value per mark, in the same order as the list they
     * counted.
     */
    private static String sqlPlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Callbacks for the category and Pan India OTC reads. The fetch and filter methods call them
     * from the worker threads they start, not from the caller's thread.
     */
    public interface OnOtcDataFetchListener {
        void onOtcDataLoad(ArrayList<ProductType> mProductList);

        void onFilterDataLoad(FilterData filterData);

        void onFailure(String message);
    }

    /**
     * Gift counterpart, called from the worker threads of onGiftDataFetchFromDB and
     * onFilterGiftData. Only the filter method calls onFailure.
     */
    public interface OnGiftDataLoadListener {
        void onGiftDataLoad(ArrayList<ProductType> mProductList);

        void onFilterDataLoad(FilterData filterData);

        void onFailure(String message);
    }

    /**
     * Loads one brand's products into TABLE_PI_OTC_PRODUCT_DETAILS. The flow matches
     * insertOtcProductToDB, except that mBrandName, not a category, scopes the deletes, and
     * products are walked by the keys of Products rather than by ProductTypes.
     */
    public void insertPanIndiaOtcProductToDB(String mJsonString, String mBrandName) {
        if (Utils.isNotNullOrEmpty(mJsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(mJsonString);
                // getJSONObject throws when data is missing, so that case ends in the catch rather
                // than at the null test below.
                JSONObject jData = jsonObject.getJSONObject("data");
                if (jData != null
                        && jData.has("ProductTypes")
                        && jData.getJSONArray("ProductTypes").length() > 0
                        && jData.has("BrandLists")
                        && jData.has("Pricerange")
                        && jData.has("Products")

                        ) {
                    long prev = System.currentTimeMillis();
                    open();
                    if (mSSDatabase.isOpen()) {
                        mSSDatabase.beginTransaction();
                        JSONArray jProductTypeList = jData.getJSONArray("ProductTypes");
                        JSONObject jProductObject = null;
                        if (jData.has("Products")) {
                            jProductObject = jData.getJSONObject("Products");
                        }
                        if (jProductTypeList.length() > 0 && jProductObject.length() > 0) {
                            String sql = " INSERT INTO TABLE_PI_OTC_PRODUCT_DETAILS ("
                                    + "ProductId,DisplayName,DosageForm,Brand,MRP,OfferPrice,APPDiscount,"
                                    + "ApplicableDisc,DosageAlert,DosageRestriction,IsGiftableProduct,SaltId,ProductImage,"
                                    + "IsRedeemable,ProductImageUrl,DeliveryDelayedDay,chefon_product,pure_and_fresh,"
                                    + "IsActive,Product_Status,Product_Display_Rank,DosageFormDisplaySeq)"
                                    + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

                            SQLiteStatement insert = mSSDatabase.compileStatement(sql);

                            DebLog.error("insertPanIndiaOtcProductToDB() SQL:- " + sql);
                            // Maps each ProductTypes DosageForm to its DosageFormDisplaySeq. A
                            // type without the sequence maps to the "" that optString returns, and
                            // that empty string is what gets stored.
                            Map<String, String> displaySeqByDosageForm = new HashMap<>();
                            for (int j = 0; j < jProductTypeList.length(); j++) {
                                displaySeqByDosageForm.put(jProductTypeList.optJSONObject(j).optString("DosageForm"),
                                        jProductTypeList.optJSONObject(j).optString("DosageFormDisplaySeq"));
                            }

                            // Products are walked by their own keys, not by ProductTypes. So every
                            // key under Products must also appear in ProductTypes. If one does
                            // not, displaySeqByDosageForm.get(key) returns null, and bindString with a null
                            // value throws, which ends the whole load in the catch below.
                            Iterator<?> clearKeys = jProductObject.keys();
                            // First pass, as in insertOtcProductToDB: every delete runs before any
                            // insert, so a ProductId listed under two keys keeps both new rows.
                            while (clearKeys.hasNext()) {
                                String key = (String) clearKeys.next();
                                JSONArray jProductList = jProductObject.optJSONArray(key);
                                for (int p = 0; p < jProductList.length(); p++) {
                                    String productId = "";
                                    if (jProductList.optJSONObject(p).has("ProductId")) {
                                        productId = jProductList.optJSONObject(p).optString("ProductId");
                                    }
                                    // Deletes by ProductId and the mBrandName argument, not by the
                                    // product's own Brand field. Reads later select on the stored
                                    // Brand, so a reload replaces old rows only when the two
                                    // agree.
                                    deleteCurrentProductPan(productId, mBrandName);
                                }
                            }

                            Iterator<?> keys = jProductObject.keys();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                JSONArray jProductList = jProductObject.optJSONArray(key);
                                for (int p = 0; p < jProductList.length(); p++) {


                                    // This table has no category column: 22 parameters, with Brand
                                    // taken from the product JSON.
                                    insert.bindString(1, (jProductList.optJSONObject(p).has("ProductId")) ? jProductList.optJSONObject(p).optString("ProductId") : "");
                                    insert.bindString(2, (jProductList.optJSONObject(p).has("DisplayName")) ? jProductList.optJSONObject(p).optString("DisplayName") : "");
                                    insert.bindString(3, (jProductList.optJSONObject(p).has("DosageForm")) ? jProductList.optJSONObject(p).optString("DosageForm") : "");
                                    insert.bindString(4, (jProductList.optJSONObject(p).has("Brand")) ? jProductList.optJSONObject(p).optString("Brand") : "");
                                    // A missing numeric key defaults to "0", and anything
                                    // Utils.isNonZeroNumericValue rejects is stored as 0.
                                    String mValue = jProductList.optJSONObject(p).has("MRP") ? jProductList.optJSONObject(p).optString("MRP") : "0";
                                    if (Utils.isNonZeroNumericValue(mValue))
                                        insert.bindDouble(5, Double.parseDouble(mValue));
                                    else insert.bindDouble(5, 0);

                                    mValue = jProductList.optJSONObject(p).has("OfferPrice") ? jProductList.optJSONObject(p).optString("OfferPrice") : "0";
                                    if (Utils.isNonZeroNumericValue(mValue))
                                        insert.bindDouble(6, Double.parseDouble(mValue));
                                    else insert.bindDouble(6, 0);

                                    mValue = jProductList.optJSONObject(p).has("APPDiscount") ? jProductList.optJSONObject(p).optString("APPDiscount") : "0";
                                    if (Utils.isNonZeroNumericValue(mValue))
                                        insert.bindDouble(7, Double.parseDouble(mValue));
                                    else insert.bindDouble(7, 0);

                                    mValue = jProductList.optJSONObject(p).has("ApplicableDisc") ? jProductList.optJSONObject(p).optString("ApplicableDisc") : "0";
                                    if (Utils.isNonZeroNumericValue(mValue))
                                        insert.bindDouble(8, Double.parseDouble(mValue));
                                    else insert.bindDouble(8, 0);


                                    insert.bindString(9, (jProductList.optJSONObject(p).has("DosageAlert")) ? jProductList.optJSONObject(p).optString("DosageAlert") : "");
                                    // Same parseInt round trip as the category loader: "07" is
                                    // stored as "7", and a non-integer rolls back the whole load.
                                    insert.bindString(10, Integer.parseInt(jProductList.optJSONObject(p).has("DosageRestriction") ? (Utils.isNotNullOrEmpty(jProductList.optJSONObject(p).optString("DosageRestriction")) ? jProductList.optJSONObject(p).optString("DosageRestriction") : "0") : "0") + "");
                                    insert.bindString(11, (jProductList.optJSONObject(p).has("IsGiftableProduct")) ? jProductList.optJSONObject(p).optString("IsGiftableProduct") : "");
                                    insert.bindString(12, (jProductList.optJSONObject(p).has("SaltId")) ? jProductList.optJSONObject(p).optString("SaltId") : "");
                                    insert.bindString(13, (jProductList.optJSONObject(p).has("ProductImage")) ? jProductList.optJSONObject(p).optString("ProductImage") : "");
                                    insert.bindString(14, (jProductList.optJSONObject(p).has("IsRedeemable")) ? jProductList.optJSONObject(p).optString("IsRedeemable") : "");
                                    insert.bindString(15, (jProductList.optJSONObject(p).has("ProductImageUrl")) ? jProductList.optJSONObject(p).optString("ProductImageUrl") : "");
                                    insert.bindString(16, (jProductList.optJSONObject(p).has("DeliveryDelayedDay")) ? jProductList.optJSONObject(p).optString("DeliveryDelayedDay") : "");
                                    insert.bindString(17, (jProductList.optJSONObject(p).has("chefon_product")) ? jProductList.optJSONObject(p).optString("chefon_product") : "0");
                                    insert.bindString(18, (jProductList.optJSONObject(p).has("purenfresh_product")) ? jProductList.optJSONObject(p).optString("purenfresh_product") : "0");
                                    insert.bindString(19, (jProductList.optJSONObject(p).has("IsActive")) ? jProductList.optJSONObject(p).optString("IsActive") : "");
                                    insert.bindString(20, (jProductList.optJSONObject(p).has("ProductStatus")) ? jProductList.optJSONObject(p).optString("ProductStatus") : "");
                                    insert.bindString(21, (jProductList.optJSONObject(p).has("DisplayRank")) ? jProductList.optJSONObject(p).optString("DisplayRank") : "9999");
                                    DebLog.log("insertPanIndiaOtcProductToDB DosageForm:-" + key);
                                    DebLog.log("insertPanIndiaOtcProductToDB DosageFormDisplaySeq:- " + displaySeqByDosageForm.get(key));
                                    insert.bindString(22, displaySeqByDosageForm.get(key));
                                    insert.executeInsert();
                                }
                            }
                        }
                        // The purge after the success mark removes 'D' rows of every brand in the
                        // table, and endTransaction commits it with the inserts.
                        mSSDatabase.setTransactionSuccessful();
                        clearAllDiscontinuedProductPanIndia();
                        mSSDatabase.endTransaction();
                        DebLog.error(TAG + " ( Success Parse Total + Insert OTC Data Time Taken in Seconds :-)"
                                + (System.currentTimeMillis() - prev) / 1000);

                    }
                }
            } catch (Exception e) {
                // Rolls back whatever this load deleted or inserted, then closes.
                if (mSSDatabase != null && mSSDatabase.isOpen() && mSSDatabase.inTransaction())
                    mSSDatabase.endTransaction();
                close();
                e.printStackTrace();
                DebLog.error("insertOtcProductToDB() :- " + e.getMessage());
            }
        }

    }

    /**
     * Function To delete duplicate enteries
     *
     * @param mProductId as {@link String}
     * @param mBrand     as {@link String}
     */
    private void deleteCurrentProductPan(String mProductId, String mBrand) {
        try {
            // Runs inside the caller's transaction; errors are logged and do not stop the load.
            if (mSSDatabase.isOpen()) {
                String SQL = "DELETE FROM TABLE_PI_OTC_PRODUCT_DETAILS"
                        + " WHERE "
                        + "ProductId" + "=?"
                        + " AND " + "Brand" + " = ?"
                        + " ;";
                DebLog.error("deleteCurrentProduct() SQL :-" + SQL);
                Cursor cursor = mSSDatabase.rawQuery(SQL, new String[]{mProductId, mBrand});
                cursor.moveToFirst();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("deleteCurrentProduct() :- " + e.getMessage());
        }
    }

    /**
     * Function for clear ALl Discontinued products
     */
    private void clearAllDiscontinuedProductPanIndia() {
        try {
            if (mSSDatabase.isOpen()) {
                // Removes discontinued rows of every brand, not only the brand being loaded.
                String SQL = "DELETE FROM TABLE_PI_OTC_PRODUCT_DETAILS WHERE Product_Status='D'";
                DebLog.error("clearAllDiscontinuedProductPanIndia() SQL :-" + SQL);
                Cursor cursor = mSSDatabase.rawQuery(SQL, null);
                cursor.moveToFirst();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("clearAllDiscontinuedProduct() :- " + e.getMessage());
        }
    }

    /**
     * Function To fetch OTC data & Load on UI
     *
     * @param mBrandName as {@link String}
     */
    public void onPanIndiaOtcDataFetchFromDB(final String mBrandName, final OnOtcDataFetchListener mListener) {

        // Same shape as onOtcDataFetchFromDB, with Brand = mBrandName in place of the category and
        // rows mapped by cursorToPanIndiaProduct. Callbacks arrive on the worker thread.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                open();
                String SQL_DOS = "SELECT  DISTINCT [DosageForm] FROM TABLE_PI_OTC_PRODUCT_DETAILS"
                        + " WHERE [IsActive] = '1'"
                        + " And [Product_Status] ='C'"
                        + " and Brand = ?"
                        + " ORDER BY DosageFormDisplaySeq,DosageForm;";
                DebLog.error("SQL_DOS :- " + SQL_DOS);
                Cursor cursor = mSSDatabase.rawQuery(SQL_DOS, new String[]{mBrandName});
                List<String> mDosageForm = new ArrayList<>();
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    mDosageForm.add(cursor.getString(0));
                    cursor.moveToNext();
                }
                cursor.close();

                ArrayList<ProductType> mProductTypeList = new ArrayList<>();
                if (mDosageForm != null && mDosageForm.size() > 0) {
                    for (String s : mDosageForm) {
                        ProductType mProductType = new ProductType();
                        mProductType.setIsSelected(false);
                        mProductType.setDosageForm(s);
                        String SQL = " SELECT * FROM TABLE_PI_OTC_PRODUCT_DETAILS"
                                + " WHERE [IsActive] = '1'"
                                + " And [Product_Status] ='C'"
                                + " and Brand = ?"
                                + " AND DosageForm"
                                + " =? "
                                + "ORDER BY Product_Display_Rank"
                                + ", LOWER(DisplayName);";
                        DebLog.error("SQL_PRODUCT :- " + SQL);
                        Cursor c = mSSDatabase.rawQuery(SQL, new String[]{mBrandName, s});
                        c.moveToFirst();
                        ArrayList<Product> mData = new ArrayList<>();
                        while (c.isAfterLast() == false) {
                            Product mProduct = cursorToPanIndiaProduct(c);
                            if (mProduct != null) {
                                mProduct.setDosageForm(s);
                                mData.add(mProduct);
                            }
                            c.moveToNext();
                        }
                        c.close();
                        mProductType.setProducts(mData);
                        mProductTypeList.add(mProductType);
                    }
                }

                FilterData mFilterData = new FilterData();
                mFilterData.setProductTypeList(mProductTypeList);

                // Filtering DISTINCT Brand by Brand = ? returns at most one row, mBrandName
                // itself, so the brand filter list has one entry or none.
                String SQL_BRAND = "SELECT  DISTINCT Brand FROM TABLE_PI_OTC_PRODUCT_DETAILS"
                        + " WHERE [IsActive] = '1'"
                        + " And [Product_Status] ='C'"
                        + " and Brand = ?"
                        + " ORDER BY Brand;";
                DebLog.error("SQL_BRAND :- " + SQL_BRAND);
                Cursor brandCursor = mSSDatabase.rawQuery(SQL_BRAND, new String[]{mBrandName});
                ArrayList<FilterData.Brand> mBrands = new ArrayList<>();
                brandCursor.moveToFirst();
                while (brandCursor.isAfterLast() == false) {
                    FilterData.Brand mBrand = mFilterData.new Brand();
                    mBrand.setBrand(brandCursor.getString(0));
                    mBrand.setIsSelected(false);
                    mBrands.add(mBrand);
                    brandCursor.moveToNext();
                }
                brandCursor.close();

                mFilterData.setBrandList(mBrands);
                // Closes, then calls onFilterDataLoad, and calls onOtcDataLoad only when at least
                // one form was found.
                close();
                mListener.onFilterDataLoad(mFilterData);

                if (mProductTypeList != null && mProductTypeList.size() > 0) {
                    mListener.onOtcDataLoad(mProductTypeList);
                }
            }
        };

        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Function To Get Row Count
     *
     * @param mBrandName as {@link String}
     */
    public int getPanIndiaOTCDataCount(String mBrandName) {
        int count = 0;
        try {
            open();
            // Counts every row of the brand regardless of IsActive or Product_Status.
            String SQL = "SELECT COUNT(1) FROM TABLE_PI_OTC_PRODUCT_DETAILS"
                    + " WHERE "
                    + "Brand"
                    + " = ?" +
                    ";";
            DebLog.log("getPanIndiaOTCDataCount() " + SQL);
            Cursor cursor = mSSDatabase.rawQuery(SQL, new String[]{mBrandName});
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            close();
        }
        return count;
    }

    /**
     * Function To Filter Product
     *
     * @param mFilterData as {@link FilterData}
     * @param mBrandName  as {@link String}
     * @param mListener   as {@link OnOtcDataFetchListener}
     */
    public void onPanIndiaFilterOTCData(final FilterData mFilterData, final String mBrandName, final OnOtcDataFetchListener mListener) {
        // Mirror of onFilterOTCData over TABLE_PI_OTC_PRODUCT_DETAILS, with mBrandName as the
        // first bound value. It runs on a worker thread.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                String SQL_FILTER_MAIN = " SELECT * FROM TABLE_PI_OTC_PRODUCT_DETAILS"
                        + " WHERE [IsActive] = '1'"
                        + " And [Product_Status] ='C'"
                        + " and Brand"
                        + " =?";

                String SQL_FILTER_BRAND = "";
                String SQL_FILTER_PRICE = "";
                String SQL_FILTER_SORT_BY = "";
                String SQL_PRODUCT_TYPE = "SELECT  DISTINCT [DosageForm] FROM TABLE_PI_OTC_PRODUCT_DETAILS"
                        + " WHERE [IsActive] = '1'"
                        + " And [Product_Status] ='C'"
                        + " and Brand = ?";

                List<ProductType> mSourceTypes = mFilterData.getProductTypeList();
                List<String> mSelectedTypeArray = new ArrayList<>();
                for (ProductType pt : mSourceTypes) {
                    if (pt.isSelected())
                        mSelectedTypeArray.add(pt.getDosageForm());
                }
                if (mSelectedTypeArray.size() > 0) {
                    SQL_PRODUCT_TYPE += " AND [DosageForm] IN (" +
                            sqlPlaceholders(mSelectedTypeArray.size())
                            + ")";
                }
                List<FilterData.Brand> mSourceBrands = mFilterData.getBrandList();
                List<String> mBrandSelected = new ArrayList<>();
                if (mSourceBrands != null && mSourceBrands.size() > 0) {

                    for (FilterData.Brand brand : mSourceBrands) {
                        if (brand.isSelected())
                            mBrandSelected.add(brand.getBrand());
                    }
                    if (mBrandSelected.size() > 0) {
                        // This IN list is ANDed with Brand = ?, so a row passes only if its brand
                        // is mBrandName and is also selected. Selecting any other brand yields no
                        // rows.
                        SQL_FILTER_BRAND += " AND [BRAND] IN (" +
                                sqlPlaceholders(mBrandSelected.size())
                                + ")";

                    }

                    List<FilterData.Range> mSourceRanges = mFilterData.getRange();
                    int cnt = 0;
                    if (mSourceRanges != null && mSourceRanges.size() > 0) {
                        for (FilterData.Range mRange : mSourceRanges) {
                            if (mRange.isSelected) {
                                cnt++;
                                // Same range rules as the category filter: min 1 gives <= max, max
                                // 1100 gives >= min, and anything else gives an inclusive BETWEEN.
                                if (mRange.min == 1d) {
                                    SQL_FILTER_PRICE += " OR [OfferPrice] <= " + mRange.max + "";
                                } else if (mRange.max == 1100d) {
                                    SQL_FILTER_PRICE += " OR [OfferPrice] >= " + mRange.min + "";
                                } else {
                                    SQL_FILTER_PRICE += " OR [OfferPrice] BETWEEN " + mRange.min + " AND " + mRange.max + "";
                                }
                            }
                        }
                        if (cnt > 0) {
                            SQL_FILTER_PRICE = " AND (1=2 " + SQL_FILTER_PRICE + ")";
                        } else {
                            SQL_FILTER_PRICE = "";
                        }

                    }
                }

                SQL_PRODUCT_TYPE += SQL_FILTER_BRAND
                        + SQL_FILTER_PRICE
                        + " ORDER BY DosageFormDisplaySeq,DosageForm"
                        + ";";

                DebLog.error("SQL_PRODUCT_TYPE:-" + SQL_PRODUCT_TYPE);
                if (Utils.isNotNullOrEmpty(mFilterData.getPriceSortType())) {
                    String mKey = mFilterData.getPriceSortType();
                    if (mKey.equals("HighToLow")) {
                        SQL_FILTER_SORT_BY += " ORDER BY [OfferPrice] DESC;";
                    } else if (mKey.equals("LowToHigh")) {
                        SQL_FILTER_SORT_BY += " ORDER BY CASE WHEN ifnull([OfferPrice],0) = 0 THEN 99999 ELSE [OfferPrice] END ASC";
                    }
                } else {
                    SQL_FILTER_SORT_BY += " ORDER BY [OfferPrice] DESC;";
                }

                open();
                List<String> mTypeArgs = new ArrayList<>();
                // Argument order matches the placeholders: the brand, then the selected forms,
                // then the selected brands.
                mTypeArgs.add(mBrandName);
                mTypeArgs.addAll(mSelectedTypeArray);
                mTypeArgs.addAll(mBrandSelected);
                Cursor cursor = mSSDatabase.rawQuery(SQL_PRODUCT_TYPE, mTypeArgs.toArray(new String[0]));
                List<String> mDosageForm = new ArrayList<>();
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    mDosageForm.add(cursor.getString(0));
                    cursor.moveToNext();
                }
                cursor.close();

                ArrayList<ProductType> mProductTypeList = new ArrayList<>();
                if (mDosageForm != null && mDosageForm.size() > 0) {
                    for (String s : mDosageForm) {
                        String main_sql = SQL_FILTER_MAIN
                                + SQL_FILTER_BRAND
                                + " AND [DosageForm]"
                                + " =? "
                                + SQL_FILTER_PRICE
                                + SQL_FILTER_SORT_BY;

                        DebLog.log("FINAL_SQL_FILTER:- " + main_sql);

                        ProductType mProductType = new ProductType();
                        mProductType.setDosageForm(s);
                        List<String> mMainArgs = new ArrayList<>();
                        // Per-form arguments: the brand, then the selected brands, then the form
                        // s.
                        mMainArgs.add(mBrandName);
                        mMainArgs.addAll(mBrandSelected);
                        mMainArgs.add(s);
                        Cursor c = mSSDatabase.rawQuery(main_sql, mMainArgs.toArray(new String[0]));
                        c.moveToFirst();
                        ArrayList<Product> mData = new ArrayList<>();
                        while (c.isAfterLast() == false) {
                            Product mProduct = cursorToPanIndiaProduct(c);
                            if (mProduct != null) {
                                DebLog.log("Product Name:-" + mProduct.getDisplayName());
                                DebLog.log("MRP:-" + mProduct.getMRP());
                                mData.add(mProduct);
                            }
                            c.moveToNext();
                        }
                        mProductType.setProducts(mData);
                        mProductTypeList.add(mProductType);
                    }
                }

                // Either onOtcDataLoad with the groups or onFailure("No products found"), after
                // closing.
                close();
                if (mProductTypeList != null && mProductTypeList.size() > 0) {
                    mListener.onOtcDataLoad(mProductTypeList);
                } else {
                    mListener.onFailure("No products found");
                }
            }
        };
        Thread t = new Thread(r);
        t.start();

    }


    /**
     * Function To clear all Pan India OTC Data
     */
    public void clearPanIndiaOTCData() {
        try {
            open();
            if (mSSDatabase.isOpen()) {
                // Like clearOTCData, this also removes every TABLE_LAST_UPDATED record except
                // 'medicine', so the category OTC and gift records go as well.
                String[] deleteStatements = {
                        " DELETE FROM TABLE_PI_OTC_PRODUCT_DETAILS",
                        "  DELETE FROM TABLE_LAST_UPDATED WHERE category != 'medicine'"
                };
                for (int i = 0; i < deleteStatements.length; i++) {
                    Cursor cursor = mSSDatabase.rawQuery(deleteStatements[i], null);
                    cursor.moveToFirst();
                    cursor.close();
                }
                close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Function To delete Pan India OTC data By brand
     *
     * @param mBrandName as {@link String}
     */
    public void clearPanIndiaOTCDataByBrand(String mBrandName) {
        try {
            open();
            if (mSSDatabase.isOpen()) {
                // Removes only this brand's product rows; sync records stay.
                String SQL = "DELETE FROM TABLE_PI_OTC_PRODUCT_DETAILS WHERE "
                        + "Brand" + "=?"
                        + ";";

                DebLog.log("SQL:-" + SQL);
                Cursor cursorOTC = mSSDatabase.rawQuery(SQL, new String[]{mBrandName});
                // the statement only runs once the cursor is moved
                cursorOTC.moveToFirst();
                cursorOTC.close();
                close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Function To Convert DataCursor to {@link Product}
     *
     * @param cursor as {@link Cursor}
     */
    private Product cursorToPanIndiaProduct(Cursor cursor) {
        // Positions sit one lower than in cursorToProduct: ProductId at index 1 through
        // Product_Display_Rank at index 21, and categoryId is left unset.
        Product mDetails = new Product();
        mDetails.setProductId(cursor.getString(1));
        mDetails.setDisplayName(cursor.getString(2));
        mDetails.setDosageForm(cursor.getString(3));
        mDetails.setBrand(cursor.getString(4));
        mDetails.setMRP("" + cursor.getDouble(5));
        mDetails.setOfferPrice("" + cursor.getDouble(6));
        mDetails.setAPPDiscount("" + cursor.getDouble(7));
        // ApplicableDisc is truncated to an integer string, so 12.75 becomes "12".
        mDetails.setApplicableDisc("" + (int) (cursor.getDouble(8)));
        mDetails.setDosageAlert(cursor.getString(9));
        // Throws unless the stored DosageRestriction is an integer string; rows written by
        // insertPanIndiaOtcProductToDB are.
        mDetails.setDosageRestriction(Integer.parseInt(cursor.getString(10)));
        mDetails.setIsGiftableProduct(cursor.getString(11));
        mDetails.setSaltId(cursor.getString(12));
        mDetails.setProductImage(cursor.getString(13));
        mDetails.setIsRedeemable(cursor.getString(14));
        mDetails.setProductImageUrl(cursor.getString(15));
        mDetails.setDeliveryDelayedDay(cursor.getString(16));
        mDetails.setChefon_product(cursor.getString(17));
        mDetails.setPure_and_fresh(cursor.getString(18));
        mDetails.setIsActive(cursor.getString(19));
        mDetails.setProductStatus(cursor.getString(20));
        mDetails.setDisplayRank(cursor.getString(21));
        return mDetails;
    }

    /**
     * Function To convert {@link String} ->JSON-> insert into Local DB
     *
     * @param mJsonString as {@link String}
     */
    public void insertGiftData(String mJsonString) {
        if (Utils.isNotNullOrEmpty(mJsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(mJsonString);
                JSONObject jData = jsonObject.optJSONObject("data");
                // Same preconditions as insertOtcProductToDB. Missing or empty input is a silent
                // no-op, and nothing is opened.
                if (jData != null
                        && jData.has("ProductTypes")
                        && jData.getJSONArray("ProductTypes").length() > 0
                        && jData.has("Brandists")
                        && jData.has("Pricerange")
                        && jData.has("Products")

                        ) {
                    long prev = System.currentTimeMillis();
                    open();
                    if (mSSDatabase.isOpen()) {
                        mSSDatabase.beginTransaction();
                        JSONArray jProductTypeList = jData.optJSONArray("ProductTypes");
                        JSONObject jProductObject = null;
                        if (jData.has("Products")) {
                            jProductObject = jData.optJSONObject("Products");
                        }

                        if (jProductTypeList.length() > 0 && jProductObject.length() > 0) {
                            // Type is the first column, filled from each product's own DosageForm,
                            // which also fills column 4. The deletes and onGiftDataFetchFromDB
                            // both key on this value.
                            String sql = " INSERT INTO TABLE_GIFT_PRODUCT_DETAILS ("
                                    + "Type,ProductId,DisplayName,DosageForm,Brand,MRP,OfferPrice,APPDiscount,"
                                    + "ApplicableDisc,DosageAlert,DosageRestriction,IsGiftableProduct,SaltId,ProductImage,"
                                    + "IsRedeemable,ProductImageUrl,DeliveryDelayedDay,chefon_product,pure_and_fresh,"
                                    + "IsActive,Product_Status,Product_Display_Rank,DosageFormDisplaySeq)"
                                    + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                            int j, p;
                            // The deletes run before the insert is compiled, and all of them
                            // finish before any insert, so a product listed under two forms keeps
                            // every new row.
                            for (j = 0; j < jProductTypeList.length(); j++) {
                                String mDosageForm = jProductTypeList.optJSONObject(j).optString("DosageForm");
                                JSONArray jProductList = jProductObject.optJSONArray(mDosageForm);
                                for (p = 0; p < jProductList.length(); p++) {
                                    String productId = "";
                                    if (jProductList.optJSONObject(p).has("ProductId")) {
                                        productId = jProductList.optJSONObject(p).optString("ProductId");
                                    }
                                    // The delete scope is ProductId plus the product's own
                                    // DosageForm, the same value the insert below stores in Type.
                                    deleteCurrentGiftProduct(productId, jProductList.optJSONObject(p).has("DosageForm") ? jProductList.optJSONObject(p).optString("DosageForm") : "");
                                }
                            }
                            SQLiteStatement insert = mSSDatabase.compileStatement(sql);
                            DebLog.error("insertOtcProductToDB() SQL:- " + sql);
                            for (j = 0; j < jProductTypeList.length(); j++) {
                                // getString throws when a ProductTypes entry has no DosageForm,
                                // and the catch rolls the load back.
                                String mDosageForm = jProductTypeList.optJSONObject(j).getString("DosageForm");
                                String mValue = "";
                                String mDosageFormDisplaySeq = "9999";
                                if (jProductTypeList.optJSONObject(j).has("DosageFormDisplaySeq")) {
                                    mDosageFormDisplaySeq = jProductTypeList.optJSONObject(j).optString("DosageFormDisplaySeq");
                                }
                                DebLog.log("DosageForm:-" + mDosageForm);
                                DebLog.log("DosageFormDisplaySeq:-" + mDosageFormDisplaySeq);
                                JSONArray jProductList = jProductObject.optJSONArray(mDosageForm);
                                for (p = 0; p < jProductList.length(); p++) {
                                    String productId = "";
                                    if (jProductList.optJSONObject(p).has("ProductId")) {
                                        productId = jProductList.optJSONObject(p).optString("ProductId");
                                    }
                                    insert.bindString(1, jProductList.optJSONObject(p).has("DosageForm") ? jProductList.optJSONObject(p).optString("DosageForm") : "");
                                    insert.bindString(2, productId);
                                    insert.bindString(3, jProductList.optJSONObject(p).has("DisplayName") ? jProductList.optJSONObject(p).optString("DisplayName") : "");
                                    insert.bindString(4, jProductList.optJSONObject(p).has("DosageForm") ? jProductList.optJSONObject(p).optString("DosageForm") : "");
                                    insert.bindString(5, jProductList.optJSONObject(p).has("Brand") ? jProductList.optJSONObject(p).optString("Brand") : "");
                                    // Prices follow the same rule as the other loaders: anything
                                    // Utils.isNonZeroNumericValue rejects is stored as 0.
                                    mValue = jProductList.optJSONObject(p).has("MRP") ? jProductList.optJSONObject(p).optString("MRP") : "";
                                    if (Utils.isNonZeroNumericValue(mValue))
                                        insert.bindDouble(6, Double.parseDouble(mValue));
                                    else insert.bindDouble(6, 0);
                                    mValue = jProductList.optJSONObject(p).has("OfferPrice") ? jProductList.optJSONObject(p).optString("OfferPrice") : "";
                                    if (Utils.isNonZeroNumericValue(mValue))
                                        insert.bindDouble(7, Double.parseDouble(mValue));
                                    else insert.bindDouble(7, 0);
                                    mValue = jProductList.optJSONObject(p).has("APPDiscount") ? Utils.isNotNullOrEmpty(jProductList.optJSONObject(p).getString("APPDiscount")) ? jProductList.optJSONObject(p).optString("APPDiscount") : "0" : "0";
                                    if (Utils.isNonZeroNumericValue(mValue))
                                        insert.bindDouble(8, Double.parseDouble(mValue));
                                    else insert.bindDouble(8, 0);
                                    mValue = jProductList.getJSONObject(p).has("ApplicableDisc") ? jProductList.optJSONObject(p).optString("ApplicableDisc") : "0";
                                    if (Utils.isNonZeroNumericValue(mValue))
                                        insert.bindDouble(9, Double.parseDouble(mValue));
                                    else insert.bindDouble(9, 0);
                                    insert.bindString(10, jProductList.optJSONObject(p).has("DosageAlert") ? jProductList.optJSONObject(p).optString("DosageAlert") : "");
                                    // DosageRestriction goes through Integer.parseInt, so a
                                    // non-integer value aborts and rolls back the load.
                                    insert.bindString(11, Integer.parseInt(jProductList.optJSONObject(p).has("DosageRestriction") ? (Utils.isNotNullOrEmpty(jProductList.optJSONObject(p).optString("DosageRestriction")) ? jProductList.getJSONObject(p).optString("DosageRestriction") : "0") : "0") + "");
                                    insert.bindString(12, jProductList.optJSONObject(p).has("IsGiftableProduct") ? jProductList.optJSONObject(p).optString("IsGiftableProduct") : "");
                                    insert.bindString(13, jProductList.optJSONObject(p).has("SaltId") ? jProductList.optJSONObject(p).optString("SaltId") : "");
                                    insert.bindString(14, jProductList.optJSONObject(p).has("ProductImage") ? jProductList.optJSONObject(p).optString("ProductImage") : "");
                                    insert.bindString(15, jProductList.optJSONObject(p).has("IsRedeemable") ? jProductList.optJSONObject(p).optString("IsRedeemable") : "");
                                    insert.bindString(16, jProductList.optJSONObject(p).has("ProductImageUrl") ? jProductList.optJSONObject(p).optString("ProductImageUrl") : "");
                                    insert.bindString(17, jProductList.optJSONObject(p).has("DeliveryDelayedDay") ? jProductList.optJSONObject(p).optString("DeliveryDelayedDay") : "");
                                    insert.bindString(18, jProductList.optJSONObject(p).has("chefon_product") ? jProductList.optJSONObject(p).optString("chefon_product") : "0");
                                    insert.bindString(19, jProductList.optJSONObject(p).has("purenfresh_product") ? jProductList.optJSONObject(p).optString("purenfresh_product") : "0");
                                    insert.bindString(20, jProductList.optJSONObject(p).has("IsActive") ? jProductList.optJSONObject(p).optString("IsActive") : "");
                                    insert.bindString(21, jProductList.optJSONObject(p).has("ProductStatus") ? jProductList.optJSONObject(p).optString("ProductStatus") : "");
                                    insert.bindString(22, jProductList.optJSONObject(p).has("DisplayRank") ? jProductList.optJSONObject(p).optString("DisplayRank") : "9999");
                                    insert.bindString(23, mDosageFormDisplaySeq);
                                    insert.executeInsert();
                                    DebLog.log("Inserted Product Id:-" + productId);
                                }
                            }
                        }
                        // The purge of 'D' rows covers every gift type and is committed together
                        // with the inserts.
                        mSSDatabase.setTransactionSuccessful();
                        clearAllDiscontinuedGiftProduct();
                        mSSDatabase.endTransaction();
                        DebLog.error(TAG + " ( Success Parse Total + Insert OTC Data Time Taken in Seconds :-)"
                                + (System.currentTimeMillis() - prev) / 1000);

                    }
                }
            } catch (Exception e) {
                // Rolls back the deletes and inserts of this call and closes.
                if (mSSDatabase != null && mSSDatabase.isOpen() && mSSDatabase.inTransaction())
                    mSSDatabase.endTransaction();
                close();
                e.printStackTrace();
                DebLog.error("insertOtcProductToDB() :- " + e.getMessage());
            }
        }

    }

    /**
     * Function To delete duplicate enteries
     *
     * @param productId as {@link String}
     * @param mType     as {@link String}
     */
    private void deleteCurrentGiftProduct(String productId, String mType) {
        try {
            // Runs inside the caller's transaction; errors are logged and the load continues.
            if (mSSDatabase.isOpen()) {
                String SQL = "DELETE FROM TABLE_GIFT_PRODUCT_DETAILS"
                        + " WHERE "
                        + "ProductId" + "=?"
                        + " AND " + "Type" + " = ?"
                        + " ;";
                DebLog.error("deleteCurrentProduct() SQL :-" + SQL);
                Cursor cursor = mSSDatabase.rawQuery(SQL, new String[]{productId, mType});
                cursor.moveToFirst();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("deleteCurrentProduct() :- " + e.getMessage());
        }
    }

    /**
     * Function for clear ALl Discontinued products
     */
    private void clearAllDiscontinuedGiftProduct() {
        try {
            if (mSSDatabase.isOpen()) {
                // Removes every discontinued gift row, whatever its Type.
                String SQL = "DELETE FROM TABLE_GIFT_PRODUCT_DETAILS WHERE Product_Status='D'";
                DebLog.error("clearAllDiscontinuedProduct() SQL :-" + SQL);
                Cursor cursor = mSSDatabase.rawQuery(SQL, null);
                cursor.moveToFirst();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("clearAllDiscontinuedProduct() :- " + e.getMessage());
        }
    }

    /**
     * Function To fetch GIFT data & Load on UI
     */
    public void onGiftDataFetchFromDB(final OnGiftDataLoadListener mListener) {
        // There is no category or brand scope: all active, current gift rows are read on a new
        // worker thread, and the callbacks arrive there.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                open();
                // Groups by Type, but the per-group query below filters DosageForm = Type. For
                // rows written by insertGiftData both columns hold the product's DosageForm, so
                // the two agree.
                String SQL_TYPE = "SELECT  DISTINCT Type FROM TABLE_GIFT_PRODUCT_DETAILS"
                        + " WHERE [IsActive] = '1'"
                        + " And [Product_Status] ='C'"
                        + "   ORDER BY DosageFormDisplaySeq,DosageForm;";
                DebLog.error("SQL_DOS :- " + SQL_TYPE);
                Cursor cursor = mSSDatabase.rawQuery(SQL_TYPE, null);
                List<String> mDosageForm = new ArrayList<>();
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    mDosageForm.add(cursor.getString(0));
                    cursor.moveToNext();
                }
                cursor.close();

                ArrayList<ProductType> mProductTypeList = new ArrayList<>();
                if (mDosageForm != null && !mDosageForm.isEmpty()) {
                    for (String s : mDosageForm) {
                        ProductType mProductType = new ProductType();
                        mProductType.setIsSelected(false);
                        mProductType.setDosageForm(s);
                        String SQL = " SELECT * FROM TABLE_GIFT_PRODUCT_DETAILS"
                                + " WHERE [IsActive] = '1'"
                                + " AND [Product_Status] ='C'"
                                + " AND   DosageForm"
                                + " =? "
                                + "ORDER BY Product_Display_Rank"
                                + ", LOWER(DisplayName);";
                        DebLog.error("SQL_PRODUCT :- " + SQL);
                        Cursor c = mSSDatabase.rawQuery(SQL, new String[]{s});
                        c.moveToFirst();
                        ArrayList<Product> mData = new ArrayList<>();
                        while (c.isAfterLast() == false) {
                            // Gift rows go through cursorToProduct, the category OTC mapper, so
                            // its positional layout applies.
                            Product mProduct = cursorToProduct(c);
                            if (mProduct != null) {
                                mProduct.setDosageForm(s);
                                mData.add(mProduct);
                            }
                            c.moveToNext();
                        }
                        mProductType.setProducts(mData);
                        mProductTypeList.add(mProductType);
                    }
                }

                FilterData mFilterData = new FilterData();
                mFilterData.setProductTypeList(mProductTypeList);

                String SQL_BRAND = "SELECT  DISTINCT Brand FROM TABLE_GIFT_PRODUCT_DETAILS"
                        + " WHERE [IsActive] = '1'"
                        + " And [Product_Status] ='C'"
                        + "  ORDER BY Brand;";
                DebLog.error("SQL_TYPE :- " + SQL_TYPE);
                DebLog.error("SQL_BRAND :- " + SQL_BRAND);
                Cursor brandCursor = mSSDatabase.rawQuery(SQL_BRAND, null);
                ArrayList<FilterData.Brand> mBrands = new ArrayList<>();
                brandCursor.moveToFirst();
                while (brandCursor.isAfterLast() == false) {
                    FilterData.Brand mBrand = mFilterData.new Brand();
                    mBrand.setBrand(brandCursor.getString(0));
                    mBrand.setIsSelected(false);
                    mBrands.add(mBrand);
                    brandCursor.moveToNext();
                }
                brandCursor.close();

                mFilterData.setBrandList(mBrands);
                // After closing, both callbacks fire; onGiftDataLoad fires even with an empty
                // list, unlike in the OTC fetches.
                close();
                mListener.onFilterDataLoad(mFilterData);
                mListener.onGiftDataLoad(mProductTypeList);
            }
        };

        Thread t = new Thread(r);
        t.start();
    }


    /**
     * Function To clear all GIFT Data
     */
    public void clearGiftData() {
        try {
            open();
            if (mSSDatabase.isOpen()) {
                // Removes only the 'gift' sync record, whereas the OTC clears keep only
                // 'medicine'.
                String[] deleteStatements = {
                        " DELETE FROM TABLE_GIFT_PRODUCT_DETAILS",
                        "  DELETE FROM TABLE_LAST_UPDATED WHERE category = 'gift'"
                };
                for (int i = 0; i < deleteStatements.length; i++) {
                    Cursor cursor = mSSDatabase.rawQuery(deleteStatements[i], null);
                    cursor.moveToFirst();
                    cursor.close();
                }
                close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Function To Get Row Count Gift
     */
    public int getGiftCount() {
        int count = 0;
        try {
            open();
            // Counts every gift row regardless of IsActive or Product_Status.
            String SQL = "SELECT COUNT(1) FROM "
                    + "[TABLE_GIFT_PRODUCT_DETAILS]";
            DebLog.log(SQL);
            Cursor cursor = mSSDatabase.rawQuery(SQL, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            close();
        }
        return count;
    }


    /**
     * Function To Filter Gift Product
     *
     * @param mFilterData as {@link FilterData}
     * @param mListener   as {@link OnGiftDataLoadListener}
     */
    public void onFilterGiftData(final FilterData mFilterData, final OnGiftDataLoadListener mListener) {
        // Mirror of onFilterOTCData with no category, so no leading argument is bound. It runs on
        // a worker thread.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                String SQL_FILTER_MAIN = " SELECT * FROM TABLE_GIFT_PRODUCT_DETAILS"
                        + " WHERE [IsActive] = '1'"
                        + " And [Product_Status] ='C'";


                String SQL_FILTER_BRAND = "";
                String SQL_FILTER_PRICE = "";
                String SQL_FILTER_SORT_BY = "";
                // The trailing space keeps the appended " AND ..." clauses separated from the base
                // text.
                String SQL_PRODUCT_TYPE = "SELECT  DISTINCT [DosageForm] FROM TABLE_GIFT_PRODUCT_DETAILS"
                        + " WHERE [IsActive] = '1'"
                        + " And [Product_Status] ='C'"
                        + " ";

                List<ProductType> mSourceTypes = mFilterData.getProductTypeList();
                List<String> mSelectedTypeArray = new ArrayList<>();
                for (ProductType pt : mSourceTypes) {
                    if (pt.isSelected())
                        mSelectedTypeArray.add(pt.getDosageForm());
                }
                if (mSelectedTypeArray.size() > 0) {
                    SQL_PRODUCT_TYPE += " AND [DosageForm] IN (" +
                            sqlPlaceholders(mSelectedTypeArray.size())
                            + ")";
                }
                List<FilterData.Brand> mSourceBrands = mFilterData.getBrandList();
                List<String> mBrandSelected = new ArrayList<>();
                if (mSourceBrands != null && mSourceBrands.size() > 0) {

                    for (FilterData.Brand brand : mSourceBrands) {
                        if (brand.isSelected())
                            mBrandSelected.add(brand.getBrand());
                    }
                    if (mBrandSelected.size() > 0) {
                        SQL_FILTER_BRAND += " AND [BRAND] IN (" +
                                sqlPlaceholders(mBrandSelected.size())
                                + ")";

                    }

                    // Price ranges are built only inside the brand block, so a null or empty brand
                    // list means no price restriction.
                    List<FilterData.Range> mSourceRanges = mFilterData.getRange();
                    int cnt = 0;
                    if (mSourceRanges != null && mSourceRanges.size() > 0) {
                        for (FilterData.Range mRange : mSourceRanges) {
                            if (mRange.isSelected) {
                                cnt++;
                                if (mRange.min == 1d) {
                                    SQL_FILTER_PRICE += " OR [OfferPrice] <= " + mRange.max + "";
                                } else if (mRange.max == 1100d) {
                                    SQL_FILTER_PRICE += " OR [OfferPrice] >= " + mRange.min + "";
                                } else {
                                    SQL_FILTER_PRICE += " OR [OfferPrice] BETWEEN " + mRange.min + " AND " + mRange.max + "";
                                }
                            }
                        }
                        if (cnt > 0) {
                            SQL_FILTER_PRICE = " AND (1=2 " + SQL_FILTER_PRICE + ")";
                        } else {
                            SQL_FILTER_PRICE = "";
                        }

                    }
                }

                SQL_PRODUCT_TYPE += SQL_FILTER_BRAND
                        + SQL_FILTER_PRICE
                        + " ORDER BY DosageFormDisplaySeq,DosageForm"
                        + ";";

                DebLog.error("SQL_PRODUCT_TYPE:-" + SQL_PRODUCT_TYPE);
                if (Utils.isNotNullOrEmpty(mFilterData.getPriceSortType())) {
                    String mKey = mFilterData.getPriceSortType();
                    if (mKey.equals("HighToLow")) {
                        SQL_FILTER_SORT_BY += " ORDER BY [OfferPrice] DESC;";
                    } else if (mKey.equals("LowToHigh")) {
                        SQL_FILTER_SORT_BY += " ORDER BY CASE WHEN ifnull([OfferPrice],0) = 0 THEN 99999 ELSE [OfferPrice] END ASC";
                    }
                } else {
                    SQL_FILTER_SORT_BY += " ORDER BY [OfferPrice] DESC;";
                }

                open();
                List<String> mTypeArgs = new ArrayList<>();
                // The arguments start with the selected forms, then the brands. One form "Box" and
                // no brands give ["Box"].
                mTypeArgs.addAll(mSelectedTypeArray);
                mTypeArgs.addAll(mBrandSelected);
                Cursor cursor = mSSDatabase.rawQuery(SQL_PRODUCT_TYPE, mTypeArgs.toArray(new String[0]));
                List<String> mDosageForm = new ArrayList<>();
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    mDosageForm.add(cursor.getString(0));
                    cursor.moveToNext();
                }
                cursor.close();

                ArrayList<ProductType> mProductTypeList = new ArrayList<>();
                if (mDosageForm != null && mDosageForm.size() > 0) {
                    for (String s : mDosageForm) {
                        String main_sql = SQL_FILTER_MAIN
                                + SQL_FILTER_BRAND
                                + " AND [DosageForm]"
                                + " =? "
                                + SQL_FILTER_PRICE
                                + SQL_FILTER_SORT_BY;

                        DebLog.log("FINAL_SQL_FILTER:- " + main_sql);

                        ProductType mProductType = new ProductType();
                        mProductType.setDosageForm(s);
                        List<String> mMainArgs = new ArrayList<>();
                        // Per-form arguments: the selected brands, then the form s.
                        mMainArgs.addAll(mBrandSelected);
                        mMainArgs.add(s);
                        Cursor c = mSSDatabase.rawQuery(main_sql, mMainArgs.toArray(new String[0]));
                        c.moveToFirst();
                        ArrayList<Product> mData = new ArrayList<>();
                        while (c.isAfterLast() == false) {
                            Product mProduct = cursorToProduct(c);
                            if (mProduct != null) {
                                DebLog.log("Product Name:-" + mProduct.getDisplayName());
                                DebLog.log("MRP:-" + mProduct.getMRP());
                                mData.add(mProduct);
                            }
                            c.moveToNext();
                        }
                        mProductType.setProducts(mData);
                        mProductTypeList.add(mProductType);
                    }
                }

                // Closes, then calls onGiftDataLoad with the groups, or onFailure("No products
                // found") when nothing passed the filters.
                close();
                if (mProductTypeList != null && mProductTypeList.size() > 0) {
                    mListener.onGiftDataLoad(mProductTypeList);
                } else {
                    mListener.onFailure("No products found");
                }
            }
        };
        Thread t = new Thread(r);
        t.start();
    }


}
