/*
 * Keeps a local SQLite history of recently viewed products behind one process-wide instance. Each
 * history row holds a product id and that product's JSON. Each database method opens the database
 * through openDB before touching it, and openDB creates the helper and writable database once and
 * then reuses them. Saves trim old rows and then insert, while reads parse the stored JSON back
 * into Product objects, limited to rows saved in pan-India mode when that mode is on. Runtime
 * errors are printed and swallowed, so callers get an empty, partial or null result instead of an
 * exception.
 */
package com.fenbetor.sastasundar.sastasundar_provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RecentlyViewedProductProvider {

    private static final String DATABASE_NAME = "RecentlyViewedProduct.db";
    /**
     * Raising this version makes onUpgrade drop and recreate the table, so all stored history is
     * lost on upgrade.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String RECENTLY_VIEWED_TABLE_NAME = "tblRecentViewedProduct";
    private SQLiteDatabase mDB;
    /**
     * Eager singleton. mDB lives on this instance while dbHelper is static, and nothing here
     * closes either once created.
     */
    private static RecentlyViewedProductProvider mProvider = new RecentlyViewedProductProvider();
    private static DatabaseHelper dbHelper;

    private RecentlyViewedProductProvider() {
    }

    public static RecentlyViewedProductProvider getInstance() {
        return mProvider;
    }

    /**
     * ON CONFLICT REPLACE means saving an already stored ProductId deletes its old row and inserts
     * a fresh one with a higher Id, moving that product to the top of the Id-descending reads.
     */
    private static final String CREATE_TABLE =
            " CREATE TABLE IF NOT EXISTS[" + RECENTLY_VIEWED_TABLE_NAME + "] ( " +
                    "[Id] [INTEGER]  PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "[ProductId] TEXT  NOT NULL, " +
                    "[ProductDetail] TEXT  NOT NULL, " +
                    "[IsPanIndia] INTEGER  NOT NULL DEFAULT 0, " +
                    "[CreatedDate] NOT NULL DEFAULT (DATETIME('now','localtime'))," +
                    "UNIQUE([ProductId]) ON CONFLICT REPLACE);";

    public interface OnNotifyRecentlyViewedProduct {
        void notifyRecentProduct();
    }

    /**
     * Only one listener is held; setting another replaces it, and null turns notification off.
     */
    private OnNotifyRecentlyViewedProduct notifyListener;

    public void setOnNotifyRecentlyViewedProduct(OnNotifyRecentlyViewedProduct notifyListener) {
        this.notifyListener = notifyListener;
    }

    public void notifyRecentProduct() {
        if (notifyListener != null)
            notifyListener.notifyRecentProduct();
    }

    /**
     * Any Context works here, but only the first call's Context is used to build the helper.
     */
    private void openDB(Context ctx) {
        if (dbHelper == null) {
            dbHelper = DatabaseHelper.getInstance(ctx);
        }
        if (mDB == null) {
            mDB = dbHelper.getWritableDatabase();
        }
    }

    public void saveRecentlyViewedProduct(final Context mContext, final String mProductId, final String mProductJson) {
        try {
            openDB(mContext);
            // Keeps the ten highest Ids before inserting, so the table can hold eleven rows: with
            // Ids 1 to 10 stored nothing is removed and the insert adds an eleventh.
            String deleteSql = "delete from " + RECENTLY_VIEWED_TABLE_NAME + " where Id not in ( select Id from "
                    + RECENTLY_VIEWED_TABLE_NAME + " order by id desc limit 10)";
            // The delete goes through rawQuery, and moveToFirst makes the cursor step the
            // statement so the delete actually runs.
            Cursor mCursor = mDB.rawQuery(deleteSql, null);
            mCursor.moveToFirst();
            mCursor.close();

            SQLiteStatement insert = mDB.compileStatement("INSERT INTO " + RECENTLY_VIEWED_TABLE_NAME + "(ProductId,ProductDetail,IsPanIndia)" + " VALUES (?,?,?);");
            try {
                mDB.beginTransaction();
                try {
                    insert.bindString(1, mProductId);
                    insert.bindString(2, mProductJson);
                    // Bound as text "1" or "0", but the column's INTEGER affinity stores it as a
                    // number, which is what the IsPanIndia = 1 filter compares against.
                    insert.bindString(3, AppGlobalInstance.getInstance().checkPanIndiaMode(mContext) ? "1" : "0");
                    insert.executeInsert();
                    mDB.setTransactionSuccessful();
                } finally {
                    mDB.endTransaction();
                }
            } finally {
                insert.close();
            }
            DebLog.log("saveRecentlyViewedProduct Id:-" + mProductId + " " + mProductJson);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at most ten products, newest Id first. Rows with empty JSON are skipped, and on a
     * runtime error the products parsed so far are returned.
     */
    public List<Product> getRecentlyViewedProduct(Context mContext) {
        List<Product> mList = new ArrayList<>();
        try {
            openDB(mContext);
            String getIndSql = "select ProductDetail from " + RECENTLY_VIEWED_TABLE_NAME + " where IsPanIndia = 1  order by Id desc limit 10";
            String getSql = "select ProductDetail from " + RECENTLY_VIEWED_TABLE_NAME + "  order by Id desc limit 10";
            Cursor mCursor = mDB.rawQuery(AppGlobalInstance.getInstance().checkPanIndiaMode(mContext) ? getIndSql : getSql, null);
            mCursor.moveToFirst();
            if (mCursor.getCount() > 0) {
                while (!mCursor.isAfterLast()) {
                    String json = mCursor.getString(0);
                    if (Utils.isNotNullOrEmpty(json)) {
                        Product mProduct = JSONParser.getProductInfoFromResponse(json);
                        mList.add(mProduct);
                    }
                    mCursor.moveToNext();
                }
            }
            mCursor.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * Returns every stored ProductId as a JSON array string, with no mode filter, limit or order.
     * The result is an empty string when the table is empty and null after a runtime error.
     */
    public String getRecentlyViewedProductIds(Context mContext) {
        String productIdsJson = null;
        try {
            openDB(mContext);
            String getSql = "select ProductId from " + RECENTLY_VIEWED_TABLE_NAME;
            Cursor mCursor = mDB.rawQuery(getSql, null);
            mCursor.moveToFirst();
            productIdsJson = "";
            if (mCursor.getCount() > 0) {
                JSONArray arr = new JSONArray();
                while (!mCursor.isAfterLast()) {
                    arr.put(mCursor.getString(0));
                    mCursor.moveToNext();
                }
                productIdsJson = arr.toString();
            }
            mCursor.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            productIdsJson = null;
        }
        return productIdsJson;
    }

    /**
     * Removes all rows in both modes, relying on moveToFirst to execute the delete.
     */
    public void clearRecentlyViewedProduct(Context mContext) {
        try {
            openDB(mContext);
            String deleteSql = "delete from " + RECENTLY_VIEWED_TABLE_NAME;
            Cursor mCursor = mDB.rawQuery(deleteSql, null);
            mCursor.moveToFirst();
            mCursor.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty list returns at once without opening the database.
     */
    public void deleteRecentlyViewedProduct(final Context mContext, final List<String> ids) {
        try {
            if (ids != null && !ids.isEmpty()) {
                openDB(mContext);
                // Builds one placeholder per id, for example three ids give "?,?,?", so each id is
                // bound as an argument.
                StringBuilder placeholders = new StringBuilder();
                for (int i = 0; i < ids.size(); i++) {
                    if (i > 0)
                        placeholders.append(",");
                    placeholders.append("?");
                }
                String deleteSql = "delete from " + RECENTLY_VIEWED_TABLE_NAME +
                        " where ProductId in (" + placeholders + ");";
                mDB.execSQL(deleteSql, ids.toArray());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }


    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        public static DatabaseHelper getInstance(Context ctx) {
            return new DatabaseHelper(ctx);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + RECENTLY_VIEWED_TABLE_NAME);
            onCreate(db);
        }
    }

}
