/*
 * Sends signed POST requests to a single server URL on a background thread and keeps each valid
 * JSON reply, keyed by request tag, in a static in-memory map and in a SQLite table.
 * postApiRequest checks the memory map first and answers from it without touching the network.
 * Otherwise it builds the signed form fields in buildXmlRequest and, on a JSON reply, stores it
 * through saveResponseToCache, which writes memory first and then SQLite. bindDataToCache refills
 * the memory map from rows written in the last day, so calling it first lets persisted replies be
 * served from memory. initDb opens the database handle on first use and later calls reuse it.
 */
package com.fenbetor.sastasundar.api_services;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Handles all the request comming from different activity by sending request to server and getting response accordingly. 
 * This class provides instance for Singleton use
 *
 */
public class ApiServiceRequestProvider {
	
	/**
	 * Every request is posted to this one URL, whatever its tag; the tag only selects the cache
	 * entry.
	 */
	private final static String BASE_URL = "http://test-api.shop.example";/**base url of demo server*/
	
	private final static String DATABASE_NAME = "ServiceRequest.db";
	
	private final static String TABLE_SERVICE_REQUEST = "tblResponseCache";
	
	private final static int DATABASE_VERSION = 1;
	
	private SQLiteDatabase mDB;
	
	private DatabaseHelper mDbHelper;
	
	private static ApiServiceRequestProvider provider = new ApiServiceRequestProvider();
	
	/**
	 * Shared by the calling thread and worker threads, so each access locks on the map itself.
	 * Nothing removes entries, so once a tag is cached it is served from here for the life of the
	 * process, regardless of the one-day window used when loading from SQLite.
	 */
	private static HashMap<String, String> REQUEST_RESPONSE_CACHE = new HashMap<String, String>();/**Cache for storing previous response according to request tag*/
	
	private ApiServiceRequestProvider(){}
	
	/**
	 * Gives Instance of current class
	 * 
	 * @return provider
	 */
	public static ApiServiceRequestProvider getProvider(){
		
		return provider;
	}
	
	/**
	 * Send Requests to server based on parameters passed and get response from server
	 * 
	 * @param mContext
	 * @param requestTag
	 * @param postXml
	 * @param listener
	 */
	public void postApiRequest(final Context mContext,final String requestTag,final String postXml,final OnServiceRequestListener listener){
		
		// A cache hit calls the listener synchronously on the caller's thread, while the network
		// path below calls it from a new worker thread, so listener code must cope with both.
		if (Utils.isNotNullOrEmpty(getResponseFromCache(requestTag))) {
			
			listener.onResponseReceived(requestTag,getResponseFromCache(requestTag));
		
		}else if (Connectivity.isConnected(mContext)) {
					
			Runnable r = new Runnable() {

				@Override
				public void run() {
					
					// Without a stored auth token no request is sent, since the token is the key
					// of the signature built in buildXmlRequest.
					String authToken = AppGlobalInstance.getInstance().getAuthToken(mContext);						
					if (Utils.isNotNullOrEmpty(authToken)) {
						
						String response = NetworkConnection.sendPostRequest(BASE_URL, buildXmlRequest(mContext, postXml));
						
						if (Utils.isJSONValid(response)) {
							
							// The listener hears of the reply before it is cached; only replies
							// that pass the JSON check are cached, and anything else goes raw to
							// onError.
							listener.onResponseReceived(requestTag,response);
							saveResponseToCache(mContext,requestTag,response);
						
						}else {
							
							listener.onError(response);
							
						}
						
						DebLog.log("Req:-"+requestTag+"##Resp:-"+response);
											
					}else {
						
						listener.onError("This device is not authorised");
						
					}					
				}
				
			};
			
			// Each call starts its own thread, so concurrent calls for the same tag can all reach
			// the network before any reply is cached.
			new Thread(r).start();
			
		}else {
			
			listener.onNoInternet();
		
		}
			
	}
	

	
	/**
	 * Builds the request post items with genrated authentication token
	 * 
	 * @param mContext
	 * @param mXML
	 * @return
	 */
	private Map<String, String> buildXmlRequest(Context mContext,String mXML){
		
		// The server receives the XML only in Base64 form, while the signature below is computed
		// over the raw XML.
		String mPostXmlBase64 = Utils.encodeToBase64(mXML);
			
		String mAuth_token = AppGlobalInstance.getInstance().getAuthToken(mContext);
		
		int mRand_token_http = Utils.generateRandNumber();
		
		Map<String, String> mPostItems = new HashMap<String, String>();
		mPostItems.put("content",mPostXmlBase64);
		mPostItems.put("accessKey",Utils.getDeviceID(mContext));
		// The signed text is the raw XML followed by the random number, keyed with the auth token:
		// for XML <a/> and random 42 the HMAC covers "<a/>42" and HTTP_RANDOM_HASH carries "42".
		mPostItems.put("HTTP_SIGNATURE", Utils.hmacDigest(mXML+mRand_token_http, mAuth_token,"HmacMD5"));
		mPostItems.put("HTTP_RANDOM_HASH", mRand_token_http+"");
		
		return mPostItems;
	}
	
	/**
	 * Save each responses with request tag in saparate entries.
	 * 
	 * @param mContext
	 * @param mTag
	 * @param mResponse
	 */
	private void saveResponseToCache(Context mContext,String mTag,String mResponse){
		
		// Memory is updated under the lock and SQLite outside it, so a concurrent lookup can find
		// the reply in memory before it is persisted.
		synchronized (REQUEST_RESPONSE_CACHE) {
			REQUEST_RESPONSE_CACHE.put(mTag, mResponse);
		}
		saveResponseToSqlite(mContext,mTag, mResponse);
	}
	
	/**
	 * Retrieve response from cache if same request is executed once before that and returns response.
	 * 
	 * @param mTag
	 * @return
	 */
	private String getResponseFromCache(String mTag){
		
		synchronized (REQUEST_RESPONSE_CACHE) {
			// Returns "" while the map is empty and otherwise the stored value, which is null for
			// a tag never cached; postApiRequest passes either to Utils.isNotNullOrEmpty.
			return REQUEST_RESPONSE_CACHE.isEmpty() ? "" : REQUEST_RESPONSE_CACHE.get(mTag);
		}
	
	}
	
	/**
	 * Creates the helper and writable database on first use and keeps both in fields, so later
	 * calls only log.
	 */
	private void initDb(Context mContext) throws SQLException {
		
		if (mDbHelper == null)
			mDbHelper = DatabaseHelper.getInstance(mContext);
		if (mDB == null)
			mDB = mDbHelper.getWritableDatabase();

		DebLog.log("ApiServiceRequestProvider initDb()");
	
	}
	
	public void bindDataToCache(Context mContext) {

		try {
			
			initDb(mContext);
			// Only rows whose CreatedDate falls within the past day of local time are loaded;
			// older rows stay in the table but are not put in memory.
			String mSql = 	 "SELECT [RequestId]," +
							 	   "[SavedResponse] "+
							 " FROM [tblResponseCache]" +
							 " WHERE [CreatedDate]  >= datetime('now','localtime','-1 day')";
			
			Cursor c = mDB.rawQuery(mSql, null);
			// On an empty result moveToFirst leaves the cursor past the end, and the count check
			// skips the loop.
			c.moveToFirst();
			
			if (c.getCount() > 0) {
				
				while (!c.isAfterLast()) {
					
					synchronized (REQUEST_RESPONSE_CACHE) {
						REQUEST_RESPONSE_CACHE.put(c.getString(0), c.getString(1));
					}
					
					c.moveToNext();
				}
			
			}

			c.close();
		
		}catch (RuntimeException e) {
			
			// android.database.SQLException is a RuntimeException, so database failures are logged
			// here and the map keeps whatever rows were loaded before the failure.
			e.printStackTrace();
		
		}

	}

	private void saveResponseToSqlite(Context mContext,String mRequestId,String mResponse) {
		
		try {
			
			initDb(mContext);
			
			mDB.beginTransaction();
			try {

				// RequestId is UNIQUE with ON CONFLICT REPLACE, so inserting an existing tag
				// replaces its row and resets CreatedDate to the current time through the column
				// default.
				final String mSql = "INSERT INTO [" + TABLE_SERVICE_REQUEST + "] ([RequestId],[SavedResponse]) VALUES(?,?)";
				final SQLiteStatement mSqlStatement = mDB.compileStatement(mSql);
				try {

					mSqlStatement.bindString(1, mRequestId);
					
					mSqlStatement.bindString(2, mResponse);
					
					mSqlStatement.executeInsert();
				} finally {
					mSqlStatement.close();
				}

				// Reached only if the insert succeeded; otherwise endTransaction rolls the insert
				// back.
				mDB.setTransactionSuccessful();
			} finally {
				mDB.endTransaction();
			}
		
		} catch (SQLException e) {
			
			e.printStackTrace();
		
		}

	}
	
	private static class DatabaseHelper extends SQLiteOpenHelper {

		private DatabaseHelper(Context context) {
			
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
		}
		
		/**
		 * Builds a new helper on every call; initDb calls it only while mDbHelper is null.
		 */
		public static DatabaseHelper getInstance(Context ctx) {
			
			return new DatabaseHelper(ctx);
		}
		

		@Override
		public void onCreate(SQLiteDatabase db) {
			
			// CreatedDate is filled with local time at insert, matching the localtime-based window
			// that bindDataToCache compares against.
			String mSql = "CREATE TABLE IF NOT EXISTS [tblResponseCache] ("+ 
							   "  [Id] [INTEGER]    PRIMARY KEY AUTOINCREMENT NOT NULL"+ 
							   ",  [RequestId]       TEXT NOT NULL" +
							   ",  [SavedResponse]   TEXT NOT NULL" +
							   ", [CreatedDate]     NOT NULL DEFAULT (DATETIME('now','localtime'))"+
							   ",UNIQUE([RequestId]) ON CONFLICT REPLACE); ";
			
			db.execSQL(mSql);
			
			DebLog.log(" onCreate() "+ mSql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			// Any version change discards all persisted replies and recreates the table empty.
			String mSql = "DROP TABLE IF EXISTS " + TABLE_SERVICE_REQUEST;
			db.execSQL(mSql);
			
			onCreate(db);
		}
	}
	
	/**
	 * 
	 * Listener interface for getting respective response from executed request irrespective of same response or new response from server
	 *
	 */
	public interface OnServiceRequestListener {
		
		/**
		 * onResponseReceived and onError arrive on a worker thread unless served from the cache,
		 * and onNoInternet arrives synchronously on the caller's thread.
		 */
		public void onResponseReceived(String requestTag,String response);
		
		public void onError(String response);
		
		public void onNoInternet();
		
		public void onConnectionChange();

	}
}
