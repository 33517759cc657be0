/*
 * Keeps a shopping cart in a local SQLite table and tells registered listeners whenever its
 * contents or totals change. One shared instance is created eagerly, and getInstance opens the
 * writable database once, on the first call. Each write method (single add, bulk insert, the
 * removals and the clear) then re-reads the row count and the price total into cached fields and
 * passes them to every OnCartChangeListener. Load methods turn table rows back into Product
 * objects through cursorToCartProduct, which depends on the column order set by CREATE_DB_TABLE.
 */
package com.fenbetor.sastasundar.sastasundar_provider;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MiniCartProvider {

    /**
     * Raising this number makes DatabaseHelper.onUpgrade drop and recreate the table, so every
     * stored cart row is lost.
     */
    static final int DATABASE_VERSION = 3;

    static final String DATABASE_NAME = "CartData.db";
    static final String CART_TABLE_NAME = "TABLE_LOCAL_CART";

    /**
     * The UNIQUE pair with ON CONFLICT REPLACE means there is at most one row per Product_Id and
     * Ref_Order_ID. Inserting the same pair again deletes the old row and writes a new one with a
     * new ID. cursorToCartProduct reads columns by position (ID 0 through IsGiftable 16), so
     * adding or reordering columns here must be matched there.
     */
    public static final String CREATE_DB_TABLE =
            "CREATE TABLE ["
                    + CART_TABLE_NAME
                    + "] ("
                    + "[ID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + "    [Product_Type]  TEXT NOT NULL,"
                    + "   [Product_Id]    TEXT NOT NULL,"
                    + "   [Product_Name]  TEXT NOT NULL,"
                    + "   [Product_Image] TEXT NOT NULL,"
                    + "   [Product_Price] FLOAT NOT NULL,"
                    + "  [Product_Count] INT NOT NULL,"
                    + "    [Dosage_Rest]   INT NOT NULL,"
                    + "    [Product_CPID]  TEXT NOT NULL,"
                    + "   [Ref_Order_ID]  TEXT NOT NULL,"
                    + "   [Product_Interactive_Module] TEXT NOT NULL,"
                    + "[Product_Interactive_Sub_Module] TEXT NOT NULL,"
                    + "[Entry_On] DATETIME NOT NULL DEFAULT (datetime('now','localtime')), "
                    + "[IsRedeemable] TEXT NOT NULL, "
                    + "[InteractiveHealthProfileId] TEXT NOT NULL, "
                    + "[CustomProductPackSize] TEXT NOT NULL,"
                    + "[IsGiftable] TEXT NOT NULL,"
                    + "UNIQUE([Product_Id],[Ref_Order_ID])  ON CONFLICT REPLACE"
                    + " );";

    /**
     * Placeholders 1 to 15 follow the listed column order. Placeholder 11 fills
     * Product_Interactive_Sub_Module with the delivery-delay value, and 14 fills
     * CustomProductPackSize with the product strength. Entry_On is left out so its localtime
     * default applies.
     */
    private static final String CART_INSERT_QUERY = "INSERT OR REPLACE INTO " + CART_TABLE_NAME +
            " ([Product_Type],[Product_Id],[Product_Name],[Product_Image],[Product_Price],[Product_Count],[Dosage_Rest],[Product_CPID],[Ref_Order_ID],[Product_Interactive_Module],[Product_Interactive_Sub_Module],[IsRedeemable],[InteractiveHealthProfileId],[CustomProductPackSize],[IsGiftable]) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Static, so every caller shares one open database, which open sets only when it is still
     * null.
     */
    private static SQLiteDatabase mLocalCartDataBase;
    private static DatabaseHelper dbHelper;
    /**
     * Created when the class loads, before any Context exists; the constructor touches no
     * database.
     */
    private static MiniCartProvider mProvider = new MiniCartProvider();
    private static Context mContext;
    /**
     * Number of table rows rather than the sum of quantities, refreshed after each change.
     */
    private int mTotalProductCount = 0;
    private List<OnCartChangeListener> mListeners;
    private List<OnCartLoadListener> mLoadListeners;
    private float mTotalProductPrice = 0;
    /**
     * Only the value 1 changes behaviour: loadAllCartProduct then sorts by Ref_Order_ID.
     */
    private int mOrderRefType = 0;


    private MiniCartProvider() {
        mListeners = new ArrayList<>();
        mLoadListeners = new ArrayList<>();
        DebLog.log("MiniCartProvider Obj Created()");
    }

    /**
     * Replaces the shared Context on every call, but that Context is used only while the helper
     * and database are still null, so later calls just return the existing instance.
     */
    public static MiniCartProvider getInstance(Context ctx) {
        mContext = ctx;
        open();
        return mProvider;
    }

    /**
     * Each null check runs at most once, so the helper and database made on the first call are
     * kept for the life of the process.
     */
    private static void open() throws SQLException {
        if (dbHelper == null) {
            dbHelper = DatabaseHelper.getInstance(mContext);
        }
        if (mLocalCartDataBase == null) {
            mLocalCartDataBase = dbHelper.getWritableDatabase();
        }
        DebLog.error("MiniCart Provider Initialized");
    }

    public void closeMiniCartProvider() {
        if (dbHelper != null && mLocalCartDataBase != null && mLocalCartDataBase.isOpen()) {
            DebLog.error("MiniCart Provider Closed");
        }
    }

    /**
     * Permits you to listen for cart content changes.
     *
     * @param l changes listener to add
     */
    public void addOnCartChangeListener(OnCartChangeListener l) {
        // The list accepts the same listener more than once, and it is then notified once per
        // registration; remove takes out a single occurrence.
        if (l != null) {
            mListeners.add(l);
        }
    }

    /**
     * Removes an existing change listener if it was added
     *
     * @param l changes listener to remove
     */
    public void removeOnCartChangeListener(OnCartChangeListener l) {
        if (l != null) {
            mListeners.remove(l);
        }
    }

    /**
     * Permits you to listen for cart content Load.
     *
     * @param l load listener to add
     */
    public void addOnCartLoadListener(OnCartLoadListener l) {
        if (l != null) {
            mLoadListeners.add(l);
        }
    }

    /**
     * Removes an existing load listener if it was added
     *
     * @param l load listener to remove
     */
    public void removeOnCartLoadListener(OnCartLoadListener l) {
        if (l != null) {
            mLoadListeners.remove(l);
        }
    }


    /**
     * "M/O" counts medicine and OTC rows that are not giftable (IsGiftable '0' or empty), and
     * "GIFT" counts rows with IsGiftable '1'. The result is a row count, not a quantity. Any
     * exception, including one from a null type, gives 0.
     */
    public int getLocalCartType(String type) {
        int mCount = 0;
        String SQL = "";
        try {

            if (type.equals("M/O")) {
                SQL = "SELECT COUNT(1) FROM [" + CART_TABLE_NAME + "] " +
                        "WHERE ([Product_Type] = 'M' OR [Product_Type] = 'O') " +
                        "AND ( [IsGiftable] = '0' OR [IsGiftable] = '');";
            } else if (type.equals("GIFT")) {
                SQL = "SELECT COUNT(1) FROM [" + CART_TABLE_NAME + "] " +
                        "WHERE [IsGiftable] = '1';";
            }
            DebLog.log(SQL);
            Cursor cursor = mLocalCartDataBase.rawQuery(SQL, null);
            cursor.moveToFirst();
            mCount = cursor.getInt(0);
            cursor.close();
            DebLog.log("QUERY : " + SQL + " RETURN COUNT " + mCount);
        } catch (Exception e) {
            e.printStackTrace();
            mCount = 0;
        }
        return mCount;
    }

    /**
     * A positive count upserts an OTC row, a count of 0 deletes the product, and a negative count
     * does nothing. Because Ref_Order_ID is always empty here, re-adding the same product replaces
     * its row with the new count rather than adding to it.
     */
    public void addOtcProduct(Product product) {
        try {
            if (product.getCount() > 0) {
                mLocalCartDataBase.beginTransaction();
                DebLog.log("Add Cart Sql :- " + CART_INSERT_QUERY);
                SQLiteStatement insert;
                insert = mLocalCartDataBase.compileStatement(CART_INSERT_QUERY);
                insert.bindString(1, "O");
                insert.bindString(2, product.getProductId());
                insert.bindString(3, product.getDisplayName());
                insert.bindString(4, product.getProductImage());
                // Float.parseFloat throws on an empty or non-numeric offer price. The catch block
                // then ends the transaction without marking it successful, so nothing is written
                // and no listener is called.
                insert.bindDouble(5, Float.parseFloat(product.getOfferPrice()));
                insert.bindString(6, "" + product.getCount());

                if (product.getDosageRestriction() > 0)
                    insert.bindString(7, "" + product.getDosageRestriction());
                else
                    insert.bindString(7, "0");

                if (Utils.isNotNullOrEmpty(product.getCPId()))
                    insert.bindString(8, product.getCPId());
                else
                    insert.bindString(8, "");

                insert.bindString(9, "");

                // The chefon flag takes precedence over pure_and_fresh; only one of the two labels
                // is stored in Product_Interactive_Module.
                if (product.getChefon_product().equals("1"))
                    insert.bindString(10, "chefon");
                else if (product.getPure_and_fresh().equals("1"))
                    insert.bindString(10, "purenfresh");
                else
                    insert.bindString(10, "");

                if (Utils.isNotNullOrEmpty(product.getDeliveryDelayedDay()))
                    insert.bindString(11, product.getDeliveryDelayedDay());
                else
                    insert.bindString(11, "");

                insert.bindString(12, product.getIsRedeemable());

                if (Utils.isNotNullOrEmpty(product.getHealthProfileId())) {
                    DebLog.log("HealthProfileId :- " + product.getHealthProfileId());
                    insert.bindString(13, product.getHealthProfileId());
                } else {
                    insert.bindString(13, "");
                }
                if (Utils.isNotNullOrEmpty(product.getStrength()))
                    insert.bindString(14, product.getStrength());
                else
                    insert.bindString(14, "");

                if (Utils.isNotNullOrEmpty(product.getIsGiftableProduct()))
                    insert.bindString(15, product.getIsGiftableProduct());
                else
                    insert.bindString(15, "0");

                DebLog.log("product.getOfferPrice() " + product.getOfferPrice());

                // With INSERT OR REPLACE, an existing row for this Product_Id and empty
                // Ref_Order_ID is replaced rather than causing an error.
                insert.executeInsert();
                mLocalCartDataBase.setTransactionSuccessful();
                mLocalCartDataBase.endTransaction();
                DebLog.log("Product Added To Local Cart :- " + product.getProductId());
                // Totals are read back only after endTransaction, so they include the row just
                // written.
                mTotalProductCount = getLocalCartDataCount();
                DebLog.log(" mTotalProductCount:- " + mTotalProductCount);
                mTotalProductPrice = getTotalPrice();
                DebLog.log(" mTotalProductPrice:- " + mTotalProductPrice);

                for (OnCartChangeListener l : mListeners) {
                    l.onCartItemAdded(product, mTotalProductPrice, mTotalProductCount);
                }
            } else if (product.getCount() == 0) {
                // The delete matches every row with this Product_Id, whatever its Ref_Order_ID.
                // removeProduct returns true whenever no exception occurs, so listeners are told
                // of a removal even if no row matched.
                if (removeProduct(product.getProductId())) {
                    mTotalProductCount = getLocalCartDataCount();
                    DebLog.log(" mTotalProductCount:- " + mTotalProductCount);
                    mTotalProductPrice = getTotalPrice();
                    DebLog.log(" mTotalProductPrice:- " + mTotalProductPrice);

                    for (OnCartChangeListener l : mListeners) {
                        l.onCartItemRemoved(product, mTotalProductPrice, mTotalProductCount);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The inTransaction check prevents calling endTransaction on the success path a second
            // time, and ends a transaction left open by a failed insert, which rolls it back.
            if (mLocalCartDataBase.inTransaction())
                mLocalCartDataBase.endTransaction();
        }
    }

    /**
     * Same flow as addOtcProduct, but the row is typed "M", keeps the product's order reference,
     * and always stores IsRedeemable '0', an empty health profile and strength, and IsGiftable
     * '0'. getRedeemableTotalPrice therefore never counts these rows.
     */
    public void addMedicine(Product product) {
        try {
            if (product.getCount() > 0) {
                mLocalCartDataBase.beginTransaction();
                DebLog.log("Add Cart Sql :- " + CART_INSERT_QUERY);
                SQLiteStatement insert = mLocalCartDataBase.compileStatement(CART_INSERT_QUERY);
                insert.bindString(1, "M");
                insert.bindString(2, product.getProductId());
                insert.bindString(3, product.getDisplayName());
                insert.bindString(4, product.getProductImage());
                insert.bindDouble(5, Float.parseFloat(product.getOfferPrice()));
                insert.bindString(6, "" + product.getCount());

                if (product.getDosageRestriction() > 0)
                    insert.bindString(7, "" + product.getDosageRestriction());
                else
                    insert.bindString(7, "0");

                DebLog.log("product.getDosageRestriction() " + product.getDosageRestriction());

                if (Utils.isNotNullOrEmpty(product.getCPId()))
                    insert.bindString(8, product.getCPId());
                else
                    insert.bindString(8, "");

                // A non-empty order reference makes this a separate row from the same product
                // added under another reference, because of the UNIQUE pair.
                if (Utils.isNotNullOrEmpty(product.getOrderRefID()))
                    insert.bindString(9, product.getOrderRefID());
                else
                    insert.bindString(9, "");

                if (product.getChefon_product().equals("1"))
                    insert.bindString(10, "chefon");
                else if (product.getPure_and_fresh().equals("1"))
                    insert.bindString(10, "purenfresh");
                else
                    insert.bindString(10, "");

                if (Utils.isNotNullOrEmpty(product.getDeliveryDelayedDay()))
                    insert.bindString(11, product.getDeliveryDelayedDay());
                else
                    insert.bindString(11, "");

                insert.bindString(12, "0");

                insert.bindString(13, "");
                insert.bindString(14, "");

                insert.bindString(15, "0");

                insert.executeInsert();
                mLocalCartDataBase.setTransactionSuccessful();
                mLocalCartDataBase.endTransaction();
                DebLog.log("Product Added To Cart :- " + product.getProductId());
                mTotalProductCount = getLocalCartDataCount();
                DebLog.log(" mTotalProductCount:- " + mTotalProductCount);
                mTotalProductPrice = getTotalPrice();
                DebLog.log(" mTotalProductPrice:- " + mTotalProductPrice);

                for (OnCartChangeListener l : mListeners) {
                    l.onCartItemAdded(product, mTotalProductPrice, mTotalProductCount);
                }
            } else if (product.getCount() == 0) {
                if (removeProduct(product.getProductId())) {
                    mTotalProductCount = getLocalCartDataCount();
                    DebLog.log(" mTotalProductCount:- " + mTotalProductCount);
                    mTotalProductPrice = getTotalPrice();
                    DebLog.log(" mTotalProductPrice:- " + mTotalProductPrice);

                    for (OnCartChangeListener l : mListeners) {
                        l.onCartItemRemoved(product, mTotalProductPrice, mTotalProductCount);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mLocalCartDataBase.inTransaction())
                mLocalCartDataBase.endTransaction();
        }
    }


    /**
     * Merges a list into the cart in one transaction. For each product the row with the same
     * Product_Id and Ref_Order_ID is read, its quantity is added to the new count, and the price
     * is blended. Because the read happens inside the open transaction, a product listed twice
     * builds on its own earlier insert.
     */
    public void insertAllAtBulk(List<Product> mProductList) {
        DebLog.log("insertAllAtBulk");
        mLocalCartDataBase.beginTransaction();
        try {

        DebLog.log("All INSERT SQL :- " + CART_INSERT_QUERY);

        // Compiled once and re-bound for each product; the new bindings overwrite every
        // placeholder on each pass.
        SQLiteStatement insert = mLocalCartDataBase.compileStatement(CART_INSERT_QUERY);

        for (Product product : mProductList) {
            int intProductQty = 0;
            double dblProductPrice = 0;
            String SQL = "SELECT Product_Count,Product_Price FROM [" +
                    CART_TABLE_NAME + "] Where Product_Id = ?" +
                    " AND  Ref_Order_ID = ?";

            DebLog.error(SQL);
            // An empty string stands in for a missing order reference so the lookup matches rows
            // stored by the add methods, which also write "" there.
            Cursor cursor_one = mLocalCartDataBase.rawQuery(SQL, new String[]{
                    String.valueOf(product.getProductId()),
                    Utils.isNotNullOrEmpty(product.getOrderRefID()) ? product.getOrderRefID() : ""});
            if (cursor_one != null && cursor_one.getCount() > 0) {
                cursor_one.moveToFirst();
                intProductQty = cursor_one.getInt(0);
                dblProductPrice = cursor_one.getDouble(1);
            }
            // With no existing row, quantity and price stay 0 and the blend below reduces to the
            // new offer price.
            cursor_one.close();

            // weighted average of the price already in the cart and the new offer price
            dblProductPrice = (((intProductQty * dblProductPrice))
                    + (Float.parseFloat(product.getOfferPrice()) * product.getCount()))
                    / (product.getCount() + intProductQty);

            // Tracing the blend: 2 units already at 10.0 plus 3 new at 15.0 give (20 + 45) / 5 =
            // 13.0 and a quantity of 5.
            intProductQty += product.getCount();

            // Unlike the single-add methods, the product type comes from the Product itself.
            insert.bindString(1, product.getProductType());
            insert.bindString(2, product.getProductId());
            insert.bindString(3, product.getDisplayName());
            insert.bindString(4, product.getProductImage());
            insert.bindDouble(5, dblProductPrice);
            insert.bindString(6, "" + intProductQty);

            if (product.getDosageRestriction() > 0)
                insert.bindString(7, "" + product.getDosageRestriction());
            else
                insert.bindString(7, "0");

            if (Utils.isNotNullOrEmpty(product.getCPId()))
                insert.bindString(8, product.getCPId());
            else
                insert.bindString(8, "");


            if (Utils.isNotNullOrEmpty(product.getOrderRefID()))
                insert.bindString(9, product.getOrderRefID());
            else
                insert.bindString(9, "");

            if (product.getChefon_product().equals("1"))
                insert.bindString(10, "chefon");
            else if (product.getPure_and_fresh().equals("1"))
                insert.bindString(10, "purenfresh");
            else
                insert.bindString(10, "");

            if (Utils.isNotNullOrEmpty(product.getDeliveryDelayedDay()))
                insert.bindString(11, product.getDeliveryDelayedDay());
            else
                insert.bindString(11, "");

            // Bound without a null check, unlike most other columns here.
            insert.bindString(12, product.getIsRedeemable());

            if (Utils.isNotNullOrEmpty(product.getHealthProfileId()))
                insert.bindString(13, product.getHealthProfileId());
            else
                insert.bindString(13, "");

            if (Utils.isNotNullOrEmpty(product.getStrength()))
                insert.bindString(14, product.getStrength());
            else
                insert.bindString(14, "");

            if (Utils.isNotNullOrEmpty(product.getIsGiftableProduct()))
                insert.bindString(15, product.getIsGiftableProduct());
            else
                insert.bindString(15, "0");

            insert.executeInsert();

            DebLog.log(" intProductQty:- " + intProductQty);
            DebLog.log(" dblProductPrice:- " + dblProductPrice);
        }

        // If any product throws first, this is skipped and the finally block rolls the whole batch
        // back. The exception then leaves the method, so totals and listeners are not updated.
        mLocalCartDataBase.setTransactionSuccessful();
        } finally {
            mLocalCartDataBase.endTransaction();
        }

        mTotalProductCount = 0;
        mTotalProductCount = getLocalCartDataCount();
        DebLog.log(" mTotalProductCount:- " + mTotalProductCount);
        mTotalProductPrice = 0;
        mTotalProductPrice = getTotalPrice();
        DebLog.log(" mTotalProductPrice:- " + mTotalProductPrice);

        // Every change listener receives the original input list, not the merged rows with blended
        // prices and summed quantities.
        for (OnCartChangeListener l : mListeners) {
            l.onBulkItemInsertToCart(mProductList, mTotalProductPrice, mTotalProductCount);
        }

        DebLog.log("Successfully inserted " + mProductList.size() + " no of products");
    }

    /**
     * Takes effect on the next loadAllCartProduct call.
     */
    public void setOrderRefType(int mOrderRefType) {
        this.mOrderRefType = mOrderRefType;
    }

    /**
     * Sends the full cart to each load listener. The list is null when the table is empty, and no
     * listener is called if a query throws. Note the argument order, count then price, which is
     * the reverse of OnCartChangeListener.
     */
    public void loadAllCartProduct() {
        try {
            mTotalProductCount = getLocalCartDataCount();
            if (mTotalProductCount > 0) {
                String SQL;
                // The default order puts medicine ('M') rows before OTC ('O') rows, then sorts
                // names case-insensitively through LOWER.
                if (mOrderRefType == 1)
                    SQL = "SELECT * FROM [" + CART_TABLE_NAME + "] ORDER BY [Ref_Order_ID];";
                else
                    SQL = "SELECT * FROM [" + CART_TABLE_NAME + "] ORDER BY [Product_Type],LOWER([Product_Name]) ;";

                DebLog.error(SQL);
                Cursor cursor_one = mLocalCartDataBase.rawQuery(SQL, null);
                ArrayList<Product> mProductList = new ArrayList<>();
                cursor_one.moveToFirst();
                while (!cursor_one.isAfterLast()) {
                    Product mProduct = cursorToCartProduct(cursor_one);
                    if (mProduct != null) {
                        mProductList.add(mProduct);
                    }
                    cursor_one.moveToNext();
                }
                cursor_one.close();
                mTotalProductPrice = getTotalPrice();
                for (OnCartLoadListener l : mLoadListeners) {
                    l.onCartItemsLoad(mProductList, mTotalProductCount, mTotalProductPrice);
                }
            } else {
                // Resets the cached totals so a stale price is not reported for an empty cart.
                mTotalProductCount = 0;
                mTotalProductPrice = 0;
                for (OnCartLoadListener l : mLoadListeners) {
                    l.onCartItemsLoad(null, mTotalProductCount, mTotalProductPrice);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the whole cart is empty or a query throws, but an empty list when the cart
     * has rows and none are OTC. It also refreshes the cached row count without notifying anyone.
     */
    public List<Product> loadOTCProducts() {
        ArrayList<Product> mProductList = null;
        try {
            mTotalProductCount = getLocalCartDataCount();
            if (mTotalProductCount > 0) {
                String SQL = "SELECT * FROM [" + CART_TABLE_NAME + "] WHERE [Product_Type] ='O';";
                DebLog.error(SQL);
                Cursor cursor_one = mLocalCartDataBase.rawQuery(SQL, null);
                mProductList = new ArrayList<>();
                cursor_one.moveToFirst();
                while (!cursor_one.isAfterLast()) {
                    Product mProduct = cursorToCartProduct(cursor_one);
                    if (mProduct != null) {
                        mProductList.add(mProduct);
                    }
                    cursor_one.moveToNext();
                }
                cursor_one.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mProductList;
    }

    /**
     * Same null versus empty-list rule as loadOTCProducts, selecting rows with IsGiftable '1'
     * whatever their product type.
     */
    public List<Product> loadGiftProducts() {
        ArrayList<Product> mProductList = null;
        try {
            mTotalProductCount = getLocalCartDataCount();
            if (mTotalProductCount > 0) {
                String SQL = "SELECT * FROM [" + CART_TABLE_NAME + "] WHERE [IsGiftable] ='1';";
                DebLog.error(SQL);
                Cursor cursor_one = mLocalCartDataBase.rawQuery(SQL, null);
                mProductList = new ArrayList<>();
                cursor_one.moveToFirst();
                while (!cursor_one.isAfterLast()) {
                    Product mProduct = cursorToCartProduct(cursor_one);
                    if (mProduct != null) {
                        mProductList.add(mProduct);
                    }
                    cursor_one.moveToNext();
                }
                cursor_one.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mProductList;
    }


    /**
     * Always returns a new Product, so the null checks in the load loops never skip a row.
     * Positions match CREATE_DB_TABLE; index 12 (Entry_On) is not read.
     */
    private Product cursorToCartProduct(Cursor cursor) {
        Product mDetails = new Product();
        mDetails.setProductType(cursor.getString(1));
        mDetails.setProductId(cursor.getString(2));
        mDetails.setDisplayName(cursor.getString(3));
        mDetails.setProductImage(cursor.getString(4));
        // "#0.00" always gives two decimals, so 13.0 becomes "13.00" and 0.5 becomes "0.50".
        mDetails.setOfferPrice(new DecimalFormat("#0.00").format(cursor.getDouble(5)));
        // Stores the row's quantity, which insertAllAtBulk may have summed across several adds.
        mDetails.setCount(cursor.getInt(6));
        mDetails.setDosageRestriction(cursor.getInt(7));
        mDetails.setCPId(cursor.getString(8));
        mDetails.setOrderRefID(cursor.getString(9));
        // Column 10 holds the label chosen at insert time, and it is turned back into the two
        // flags so exactly one of them, or neither, is "1".
        if (cursor.getString(10).equals("chefon")) {
            mDetails.setPure_and_fresh("");
            mDetails.setChefon_product("1");
        } else if (cursor.getString(10).equals("purenfresh")) {
            mDetails.setChefon_product("");
            mDetails.setPure_and_fresh("1");
        } else {
            mDetails.setChefon_product("");
            mDetails.setPure_and_fresh("");
        }
        mDetails.setInterActiveModule(cursor.getString(10));
        mDetails.setInterActiveSubModule(cursor.getString(11));
        // The delivery-delay value was written into the sub-module column, so it is read back from
        // the same index 11.
        mDetails.setDeliveryDelayedDay(cursor.getString(11));
        mDetails.setIsRedeemable(cursor.getString(13));
        mDetails.setHealthProfileId(cursor.getString(14));
        mDetails.setStrength(cursor.getString(15));
        mDetails.setIsGiftableProduct(cursor.getString(16));
        return mDetails;
    }

    /**
     * Cached totals are zeroed and listeners are told only when the delete did not throw.
     */
    public void clearCart() {
        if (clearAllCartData()) {
            mTotalProductCount = 0;
            mTotalProductPrice = 0;
            for (OnCartChangeListener l : mListeners) {
                l.onAllItemsRemoved(mTotalProductPrice, mTotalProductCount);
            }
        }
    }

    /**
     * Deletes every row sharing the given Product_CPID, then refreshes totals and notifies change
     * listeners with a null product. A result of true means no exception occurred, not that any
     * row matched.
     */
    public boolean removeProductsByCPID(String cp_id) {
        boolean isDeleted;
        try {
            String SQL = " DELETE FROM " + CART_TABLE_NAME + " WHERE Product_CPID = ?;";
            DebLog.error(SQL);
            Cursor cursor = mLocalCartDataBase.rawQuery(SQL, new String[]{String.valueOf(cp_id)});
            // rawQuery only prepares the statement; moving the cursor is what runs the DELETE. The
            // logged count is the result cursor's row count, not the number of rows left in the
            // table.
            cursor.moveToFirst();
            DebLog.error("Count After Remove Product:-" + cursor.getCount());
            cursor.close();
            isDeleted = true;
            mTotalProductCount = getLocalCartDataCount();
            mTotalProductPrice = getTotalPrice();
            for (OnCartChangeListener l : mListeners) {
                l.onCartItemRemoved(null, mTotalProductPrice, mTotalProductCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isDeleted = false;
        }
        return isDeleted;
    }

    /**
     * Does not refresh totals or notify anyone; the add methods that call it do both afterwards.
     */
    private boolean removeProduct(String product_id) {
        boolean isDeleted;
        try {
            String SQL = " DELETE FROM " + CART_TABLE_NAME + " WHERE Product_Id = ?;";
            DebLog.error(SQL);
            Cursor cursor = mLocalCartDataBase.rawQuery(SQL, new String[]{String.valueOf(product_id)});
            cursor.moveToFirst();
            DebLog.error("Count After Remove Product:-" + cursor.getCount());
            cursor.close();
            isDeleted = true;
        } catch (Exception e) {
            e.printStackTrace();
            isDeleted = false;
        }
        return isDeleted;
    }

    /**
     * Deletes every row under one order reference. An empty argument matches all rows added
     * without a reference, which includes every OTC row.
     */
    public boolean removeProductByRefID(String ref_order_id) {
        boolean isDeleted;
        try {
            String SQL = " DELETE FROM " + CART_TABLE_NAME + " WHERE Ref_Order_ID = ?;";
            DebLog.error(SQL);
            Cursor cursor = mLocalCartDataBase.rawQuery(SQL, new String[]{String.valueOf(ref_order_id)});
            cursor.moveToFirst();
            DebLog.error("Count After Remove Product:-" + cursor.getCount());
            cursor.close();
            isDeleted = true;
            mTotalProductCount = getLocalCartDataCount();
            mTotalProductPrice = getTotalPrice();
            for (OnCartChangeListener l : mListeners) {
                l.onCartItemRemoved(null, mTotalProductPrice, mTotalProductCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isDeleted = false;
        }
        return isDeleted;
    }

    /**
     * Counts rows, not units: two rows with quantities 3 and 2 give 2.
     */
    public int getMiniCartItemCount() {
        return getLocalCartDataCount();
    }

    /**
     * Any exception during the query gives 0, which callers treat the same as an empty cart.
     */
    private int getLocalCartDataCount() {
        int count;
        String SQL;
        try {
            SQL = "SELECT COUNT(1) FROM [" + CART_TABLE_NAME + "] ;";
            DebLog.log(SQL);
            Cursor cursor = mLocalCartDataBase.rawQuery(SQL, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
            DebLog.log(" " + CART_TABLE_NAME + " Count :" + count);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        }
        return count;
    }

    /**
     * Also returns false when the query throws.
     */
    public boolean ifRefOrderExist(String ref_order_id) {
        boolean ifRefOrderExist = false;
        String SQL = "SELECT COUNT (1) FROM [" + CART_TABLE_NAME + "] WHERE [Ref_Order_ID] = ?;";
        try {
            DebLog.log(SQL);
            Cursor cursor = mLocalCartDataBase.rawQuery(SQL, new String[]{String.valueOf(ref_order_id)});
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            DebLog.log(" " + CART_TABLE_NAME + " Count :" + count);
            cursor.close();
            if (count >= 1)
                ifRefOrderExist = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ifRefOrderExist;
    }

    /**
     * Only type 'M' rows count; rows typed through insertAllAtBulk match only if their product
     * type is exactly "M".
     */
    public boolean ifMedicinePresentInCart() {
        boolean ifMedicinePresentInCart = false;
        String SQL = "SELECT COUNT (1) FROM [" + CART_TABLE_NAME + "] WHERE [Product_Type] = 'M';";
        try {
            DebLog.log(SQL);
            Cursor cursor = mLocalCartDataBase.rawQuery(SQL, null);
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            DebLog.log(" " + CART_TABLE_NAME + " Count :" + count);
            cursor.close();
            if (count >= 1)
                ifMedicinePresentInCart = true;
        } catch (Exception e) {
            e.printStackTrace();
            ifMedicinePresentInCart = false;
        }
        return ifMedicinePresentInCart;
    }

    /**
     * Multiplies price by quantity for each row, sums, and rounds to two decimals, so 2 × 13.0
     * plus 1 × 4.5 gives 30.50. On an empty table SUM yields NULL, which the cursor reads as 0.
     */
    private float getTotalPrice() {
        String SQL_TOTAL_PRICE;
        float price;
        try {
            SQL_TOTAL_PRICE = "SELECT ROUND(SUM ([Product_Price] * [Product_Count]),2) FROM " + CART_TABLE_NAME + ";";
            DebLog.log("SQL_TOTAL_PRICE" + SQL_TOTAL_PRICE);
            Cursor cursor = mLocalCartDataBase.rawQuery(SQL_TOTAL_PRICE, null);
            cursor.moveToFirst();
            price = cursor.getFloat(0);
            DebLog.log("Total_Price :" + price);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            price = 0;
        }

        return price;
    }

    /**
     * Unlike getTotalPrice, the sum is not rounded and covers only rows with IsRedeemable '1'.
     */
    public float getRedeemableTotalPrice() {
        String SQL_TOTAL_PRICE;
        float price;
        try {
            // Runs a separate count query only to write it to the log.
            DebLog.log("LocalCartDataCount:-" + getLocalCartDataCount());
            SQL_TOTAL_PRICE = "SELECT SUM([Product_Price] * [Product_Count]) FROM " + CART_TABLE_NAME +
                    " WHERE " + "IsRedeemable" + "='1';";
            DebLog.log("SQL_TOTAL_PRICE" + SQL_TOTAL_PRICE);
            Cursor cursor = mLocalCartDataBase.rawQuery(SQL_TOTAL_PRICE, null);
            cursor.moveToFirst();
            price = cursor.getFloat(0);
            DebLog.log("RedeemableTotalPrice:-" + price);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            price = 0;
        }

        return price;
    }

    /**
     * Removes every row and returns true unless an exception occurs; the same cursor step as in
     * the other deletes is what runs the statement.
     */
    private boolean clearAllCartData() {
        boolean isDeleted;
        try {
            String SQL = " DELETE FROM " + CART_TABLE_NAME + ";";
            DebLog.error(SQL);
            Cursor cursor = mLocalCartDataBase.rawQuery(SQL, null);
            cursor.moveToFirst();
            DebLog.error("Count After Remove All Product:-" + cursor.getCount());
            cursor.close();
            isDeleted = true;
        } catch (Exception e) {
            e.printStackTrace();
            isDeleted = false;
        }
        return isDeleted;
    }


    /**
     * Creates the table on first open and rebuilds it from scratch on any upgrade.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Returns a new helper on each call; sharing comes from MiniCartProvider keeping the first
         * one in a static field.
         */
        public static DatabaseHelper getInstance(Context ctx) {
            return new DatabaseHelper(ctx);
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_DB_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Dropping before onCreate is needed because CREATE TABLE here has no IF NOT EXISTS
            // and would fail on the old table.
            db.execSQL("DROP TABLE IF EXISTS " + CART_TABLE_NAME);
            onCreate(db);
        }
    }

    /**
     * Every callback receives the totals already recomputed after the change. A null product means
     * rows were removed by CPID or order reference rather than by a single product.
     */
    public interface OnCartChangeListener {
        void onCartItemAdded(Product product, float price, int totalCount);

        void onBulkItemInsertToCart(List<Product> products, float price, int totalCount);

        void onAllItemsRemoved(float price, int totalCount);

        void onCartItemRemoved(Product product, float price, int totalCount);
    }

    /**
     * Products is null, and the count and price are 0, when the cart is empty.
     */
    public interface OnCartLoadListener {
        void onCartItemsLoad(ArrayList<Product> products, int totalCount, float price);
    }
}
