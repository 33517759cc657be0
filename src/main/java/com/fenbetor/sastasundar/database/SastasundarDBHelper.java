/*
 * Defines the app's local SQLite schema for cached product data and sync bookkeeping, and hands
 * out one shared helper that opens it. The constants name the tables and columns, and the CREATE
 * strings built from them are run in onCreate. Four catalogue tables hold medicines, OTC products,
 * a second OTC product set keyed by brand, and gift products. Two small tables keep one row per
 * category or clear type, recording the server's last-update or last-clear time. Any version
 * upgrade drops all six tables and rebuilds them empty.
 */
package com.fenbetor.sastasundar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenbetor.sastasundar.utils.DebLog;

/**
 * Only getInstance can build this helper, because the constructor is private.
 */
public class SastasundarDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "SastasundarDBHelper";
    /**
     * Filled on the first getInstance call and returned by every later call.
     */
    private static SastasundarDBHelper mInstance = null;
    private static final String DATABASE_NAME = "Sastasundar.db";
    /**
     * Raising this number makes the framework call onUpgrade on existing installs, which wipes
     * every table below.
     */
    private static final int DATABASE_VERSION = 7;

    /**
     * Table name and column names for the medicine cache. Column strings are reused across tables,
     * so MEDICINE_ID and PR_ID both name the same "ProductId" column.
     */
    public static final String TABLE_MEDICINE_DETAILS = "TABLE_MEDICINE_DETAILS";

    public static final String MEDICINE_FIRST_LETTER = "ProductStart";
    public static final String MEDICINE_ID = "ProductId";
    public static final String MEDICINE_DP_NAME = "DisplayName";
    public static final String MEDICINE_FNAME = "FirstName";
    public static final String MEDICINE_MRP = "MRP";
    public static final String MEDICINE_DISCOUNT_PERCENT = "DiscountPercent";
    public static final String MEDICINE_OFFER_PRICE = "OfferPrice";
    public static final String MEDICINE_DA = "DosageAlert";
    public static final String MEDICINE_DR = "DosageRestriction";
    public static final String MEDICINE_IS_ACTIVE = "IsActive";
    public static final String MEDICINE_APP_DIS = "APPDiscount";
    public static final String MEDICINE_SALT_ID = "SaltId";
    public static final String MEDICINE_STATUS = "Product_Status";
    public static final String MEDICINE_DIS_RANK = "Display_Rank";
    public static final String MEDICINE_ENTRY_ON = "EntryOn";

    /**
     * The OTC product columns below are shared by the OTC, PI OTC and gift tables. Each table adds
     * only its own key column, such as CATEGORY_ID or Type.
     */
    public static final String TABLE_OTC_PRODUCT_DETAILS = "TABLE_OTC_PRODUCT_DETAILS";
    public static final String OTC_CATE_ID = "CATEGORY_ID";
    public static final String PR_ID = "ProductId";
    public static final String PR_DP_NAME = "DisplayName";
    public static final String PR_DOS_FORM = "DosageForm";
    public static final String PR_BRAND = "Brand";
    public static final String PR_MRP = "MRP";
    public static final String PR_OFFER_PRICE = "OfferPrice";
    public static final String PR_APP_DISACOUNT = "APPDiscount";
    public static final String PR_APPCAB_DISC = "ApplicableDisc";
    public static final String PR_DOS_ALERT = "DosageAlert";
    public static final String PR_DOS_REST = "DosageRestriction";
    public static final String PR_IS_GIFTABLE = "IsGiftableProduct";
    public static final String PR_SALT_ID = "SaltId";
    public static final String PR_IMAGE = "ProductImage";
    public static final String PR_IS_REEDEAMABLE = "IsRedeemable";
    public static final String PR_IMAGE_URL = "ProductImageUrl";
    public static final String PR_DELIVERY_DELAY_DAY = "DeliveryDelayedDay";
    public static final String PR_CHEF_ON_PRODUCT = "chefon_product";
    public static final String PR_PNF_PRODUCT = "pure_and_fresh";
    public static final String PR_IS_ACTIVE = "IsActive";
    public static final String PR_STATUS = "Product_Status";
    public static final String PR_DIS_RANK = "Product_Display_Rank";
    public static final String PR_ENTRY_ON = "EntryOn";
    public static final String DF_DISPLAY_RANK = "DosageFormDisplaySeq";

    /**
     * Uses the PR_ columns with no category column. Rows are told apart by brand, product and
     * dosage form instead.
     */
    public static final String TABLE_PI_OTC_PRODUCT_DETAILS = "TABLE_PI_OTC_PRODUCT_DETAILS";


    public static final String TABLE_GIFT_PRODUCT_DETAILS = "TABLE_GIFT_PRODUCT_DETAILS";
    /**
     * Extra key column only in the gift table.
     */
    public static final String PR_TYPE = "Type";

    /**
     * One row per category holding the server's last-update value as text.
     */
    public static final String TABLE_LAST_UPDATED = "TABLE_LAST_UPDATED";
    public static final String CATEGORY = "category";
    public static final String LAST_SERVER_UPDATE = "last_server_update";
    public static final String ENTRY_ON = "entry_on";

    /**
     * One row per clear type. The device-side time defaults to the moment of insert.
     */
    public static final String TABLE_LAST_CLEARED = "TABLE_LAST_CLEARED";
    public static final String LAST_CLEAR_TYPE = "LAST_CLEAR_TYPE";
    public static final String LAST_SERVER_CLEAR_TIME = "LAST_SERVER_CLEAR_TIME";
    public static final String LAST_DEVICE_CLEAR_TIME = "LAST_DEVICE_CLEAR_TIME";


    /**
     * Passes a null cursor factory, so the framework's default cursors are used.
     */
    private SastasundarDBHelper(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The first caller's context builds the helper. Any context passed on later calls is ignored,
     * and the same instance is returned.
     */
    public static SastasundarDBHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new SastasundarDBHelper(ctx);
        }
        return mInstance;
    }


    /**
     * Every column except the keys is TEXT, prices included. Display_Rank is TEXT with default
     * '99', so SQL compares it as text. UNIQUE(ProductId) ON CONFLICT REPLACE turns a duplicate
     * insert into delete-then-insert. For example, inserting ProductId "A" twice leaves one row
     * with the second values, a new ID, and a fresh EntryOn unless one is supplied.
     */
    private static final String CREATE_MED_TABLE = " CREATE TABLE IF NOT EXISTS " + TABLE_MEDICINE_DETAILS + " ([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + MEDICINE_FIRST_LETTER + " TEXT  NOT NULL, "
            + MEDICINE_ID + " TEXT  NOT NULL, "
            + MEDICINE_DP_NAME + " TEXT  NOT NULL, "
            + MEDICINE_FNAME + " TEXT  NOT NULL, "
            + MEDICINE_MRP + " TEXT  NOT NULL, "
            + MEDICINE_DISCOUNT_PERCENT + " TEXT  NOT NULL, "
            + MEDICINE_OFFER_PRICE + " TEXT  NOT NULL, "
            + MEDICINE_DA + " TEXT  NOT NULL, "
            + MEDICINE_DR + " TEXT  NOT NULL, "
            + MEDICINE_IS_ACTIVE + " TEXT  NOT NULL, "
            + MEDICINE_APP_DIS + " TEXT  NOT NULL, "
            + MEDICINE_SALT_ID + " TEXT  NOT NULL, "
            + MEDICINE_STATUS + " TEXT  NOT NULL, "
            + MEDICINE_DIS_RANK + " TEXT  NOT NULL DEFAULT '99', "
            + MEDICINE_ENTRY_ON + " DATETIME NOT NULL DEFAULT (datetime('now','localtime'))"
            + ",UNIQUE(" + MEDICINE_ID + ") ON CONFLICT REPLACE );";


    /**
     * A product is unique per (CATEGORY_ID, ProductId, DosageForm), so the same product listed in
     * two categories keeps two rows. Prices and discounts are FLOAT here, and both ranks default
     * to 9999 when not given.
     */
    private static final String CREATE_OTC_PRODUCT_TABLE = " CREATE TABLE IF NOT EXISTS " + TABLE_OTC_PRODUCT_DETAILS + " ([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + OTC_CATE_ID + " TEXT  NOT NULL, "
            + PR_ID + " TEXT  NOT NULL, "
            + PR_DP_NAME + " TEXT  NOT NULL, "
            + PR_DOS_FORM + " TEXT  NOT NULL, "
            + PR_BRAND + " TEXT  NOT NULL, "
            + PR_MRP + " FLOAT NOT NULL, "
            + PR_OFFER_PRICE + " FLOAT NOT NULL, "
            + PR_APP_DISACOUNT + " FLOAT NOT NULL, "
            + PR_APPCAB_DISC + " FLOAT NOT NULL, "
            + PR_DOS_ALERT + " TEXT  NOT NULL, "
            + PR_DOS_REST + " TEXT  NOT NULL, "
            + PR_IS_GIFTABLE + " TEXT  NOT NULL, "
            + PR_SALT_ID + " TEXT  NOT NULL, "
            + PR_IMAGE + " TEXT  NOT NULL, "
            + PR_IS_REEDEAMABLE + " TEXT  NOT NULL, "
            + PR_IMAGE_URL + " TEXT  NOT NULL, "
            + PR_DELIVERY_DELAY_DAY + " TEXT  NOT NULL, "
            + PR_CHEF_ON_PRODUCT + " TEXT  NOT NULL, "
            + PR_PNF_PRODUCT + " TEXT  NOT NULL, "
            + PR_IS_ACTIVE + " TEXT  NOT NULL, "
            + PR_STATUS + " TEXT  NOT NULL, "
            + PR_DIS_RANK + " INTEGER  NOT NULL DEFAULT 9999,"
            + DF_DISPLAY_RANK + " INTEGER  NOT NULL DEFAULT 9999,"
            + PR_ENTRY_ON + " DATETIME NOT NULL DEFAULT (datetime('now','localtime'))"
            + ",UNIQUE(" + OTC_CATE_ID + "," + PR_ID + "," + PR_DOS_FORM + ") ON CONFLICT REPLACE );";


    /**
     * Same columns as the OTC table minus CATEGORY_ID. The replace key uses Brand in its place: a
     * product with the same id and form under a different brand is a separate row.
     */
    private static final String CREATE_PI_OTC_PRODUCT_TABLE = " CREATE TABLE IF NOT EXISTS " + TABLE_PI_OTC_PRODUCT_DETAILS + " ([Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + PR_ID + " TEXT  NOT NULL, "
            + PR_DP_NAME + " TEXT  NOT NULL, "
            + PR_DOS_FORM + " TEXT  NOT NULL, "
            + PR_BRAND + " TEXT  NOT NULL, "
            + PR_MRP + " FLOAT NOT NULL, "
            + PR_OFFER_PRICE + " FLOAT NOT NULL, "
            + PR_APP_DISACOUNT + " FLOAT NOT NULL, "
            + PR_APPCAB_DISC + " FLOAT NOT NULL, "
            + PR_DOS_ALERT + " TEXT  NOT NULL, "
            + PR_DOS_REST + " TEXT  NOT NULL, "
            + PR_IS_GIFTABLE + " TEXT  NOT NULL, "
            + PR_SALT_ID + " TEXT  NOT NULL, "
            + PR_IMAGE + " TEXT  NOT NULL, "
            + PR_IS_REEDEAMABLE + " TEXT  NOT NULL, "
            + PR_IMAGE_URL + " TEXT  NOT NULL, "
            + PR_DELIVERY_DELAY_DAY + " TEXT  NOT NULL, "
            + PR_CHEF_ON_PRODUCT + " TEXT  NOT NULL, "
            + PR_PNF_PRODUCT + " TEXT  NOT NULL, "
            + PR_IS_ACTIVE + " TEXT  NOT NULL, "
            + PR_STATUS + " TEXT  NOT NULL, "
            + PR_DIS_RANK + " INTEGER NOT NULL DEFAULT 9999,"
            + DF_DISPLAY_RANK + " INTEGER NOT NULL DEFAULT 9999,"
            + PR_ENTRY_ON + " DATETIME NOT NULL DEFAULT (datetime('now','localtime'))"
            + ",UNIQUE(" + PR_BRAND + "," + PR_ID + "," + PR_DOS_FORM + ") ON CONFLICT REPLACE );";


    /**
     * Keyed on (Type, ProductId), so one product can appear once under each gift type. A repeat
     * within a type replaces the earlier row.
     */
    private static final String CREATE_GIFT_PRODUCT_TABLE = " CREATE TABLE IF NOT EXISTS " + TABLE_GIFT_PRODUCT_DETAILS + " ([Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + PR_TYPE + " TEXT  NOT NULL, "
            + PR_ID + " TEXT  NOT NULL, "
            + PR_DP_NAME + " TEXT  NOT NULL, "
            + PR_DOS_FORM + " TEXT  NOT NULL, "
            + PR_BRAND + " TEXT  NOT NULL, "
            + PR_MRP + " FLOAT NOT NULL, "
            + PR_OFFER_PRICE + " FLOAT NOT NULL, "
            + PR_APP_DISACOUNT + " FLOAT NOT NULL, "
            + PR_APPCAB_DISC + " FLOAT NOT NULL, "
            + PR_DOS_ALERT + " TEXT  NOT NULL, "
            + PR_DOS_REST + " TEXT  NOT NULL, "
            + PR_IS_GIFTABLE + " TEXT  NOT NULL, "
            + PR_SALT_ID + " TEXT  NOT NULL, "
            + PR_IMAGE + " TEXT  NOT NULL, "
            + PR_IS_REEDEAMABLE + " TEXT  NOT NULL, "
            + PR_IMAGE_URL + " TEXT  NOT NULL, "
            + PR_DELIVERY_DELAY_DAY + " TEXT  NOT NULL, "
            + PR_CHEF_ON_PRODUCT + " TEXT  NOT NULL, "
            + PR_PNF_PRODUCT + " TEXT  NOT NULL, "
            + PR_IS_ACTIVE + " TEXT  NOT NULL, "
            + PR_STATUS + " TEXT  NOT NULL, "
            + PR_DIS_RANK + " INTEGER NOT NULL DEFAULT 9999,"
            + DF_DISPLAY_RANK + " INTEGER NOT NULL DEFAULT 9999,"
            + PR_ENTRY_ON + " DATETIME NOT NULL DEFAULT (datetime('now','localtime'))"
            + ",UNIQUE(" + PR_TYPE + "," + PR_ID + ") ON CONFLICT REPLACE );";


    /**
     * Writing a category that already exists replaces its row, which keeps exactly one last-update
     * record per category.
     */
    private static final String CREATE_LAST_UPDATED_TABLE = " CREATE TABLE IF NOT EXISTS " + TABLE_LAST_UPDATED + " ([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + CATEGORY + " TEXT NOT NULL ,"
            + LAST_SERVER_UPDATE + " TEXT NOT NULL ,"
            + ENTRY_ON + " DATETIME NOT NULL DEFAULT (datetime('now','localtime'))"
            + ",UNIQUE(" + CATEGORY + ") ON CONFLICT REPLACE ) ;";


    /**
     * Same replace-on-duplicate rule as the last-updated table, keyed on the clear type.
     */
    private static final String CREATE_DATA_CLEAR_CONFIG_TABLE = " CREATE TABLE IF NOT EXISTS " + TABLE_LAST_CLEARED + " ([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + LAST_CLEAR_TYPE + " TEXT NOT NULL ,"
            + LAST_SERVER_CLEAR_TIME + " TEXT NOT NULL ,"
            + LAST_DEVICE_CLEAR_TIME + " DATETIME NOT NULL DEFAULT (datetime('now','localtime'))"
            + ",UNIQUE(" + LAST_CLEAR_TYPE + ") ON CONFLICT REPLACE ) ;";


    /**
     * Called by the framework only when the database file has no schema yet, and called directly
     * from onUpgrade after the drops.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables have no foreign keys between them, so their creation order does not matter.
        // IF NOT EXISTS keeps a repeat run from failing on a table that is already there.
        db.execSQL(CREATE_MED_TABLE);
        db.execSQL(CREATE_OTC_PRODUCT_TABLE);
        db.execSQL(CREATE_PI_OTC_PRODUCT_TABLE);
        db.execSQL(CREATE_GIFT_PRODUCT_TABLE);
        db.execSQL(CREATE_LAST_UPDATED_TABLE);
        db.execSQL(CREATE_DATA_CLEAR_CONFIG_TABLE);
        // Logging happens only after all six statements succeed. A failing execSQL throws before
        // any of these lines run.
        DebLog.error(TAG + " " + CREATE_MED_TABLE);
        DebLog.error(TAG + " " + CREATE_OTC_PRODUCT_TABLE);
        DebLog.error(TAG + " " + CREATE_PI_OTC_PRODUCT_TABLE);
        DebLog.error(TAG + " " + CREATE_GIFT_PRODUCT_TABLE);
        DebLog.error(TAG + " " + CREATE_LAST_UPDATED_TABLE);
        DebLog.error(TAG + " " + CREATE_DATA_CLEAR_CONFIG_TABLE);
    }

    /**
     * Runs when DATABASE_VERSION is higher than the stored version. No data is carried over,
     * whatever the old version was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DebLog.log(TAG + " Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // Drops include the last-updated and last-cleared tables, so sync timestamps are lost
        // along with the product data.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDICINE_DETAILS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_OTC_PRODUCT_DETAILS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PI_OTC_PRODUCT_DETAILS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GIFT_PRODUCT_DETAILS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LAST_UPDATED);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LAST_CLEARED);
        // Rebuilds the same current schema as a fresh install.
        onCreate(db);
    }
}
