/*
 * Loads over-the-counter product listings for one category and reports them to a single registered
 * listener. Each load first asks the server whether the stored rows for that category should be
 * cleared; when there is no connection this check is skipped. It then chooses one of three paths:
 * a full download when the category has no rows, an incremental sync when the stored device entry
 * time is older than the configured minute window, or a plain read from the database otherwise.
 * Download and sync responses are written to the database and then read back through queryDb, so
 * the listener receives data read from local storage. One shared instance holds the listener, the
 * database adapter and a flag that is set while a download or sync request is outstanding.
 */
package com.fenbetor.sastasundar.sastasundarservices;

import android.content.Context;

import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.database.SastasundarDataBaseAdapter;
import com.fenbetor.sastasundar.model.FilterData;
import com.fenbetor.sastasundar.model.ProductType;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SastasundarOTCUpdateHandler {

	private static String TAG = "SastasundarOTCUpdateHandler";
	/**
	 * Created eagerly, and the constructor is private, so every caller of getInstance shares the
	 * listener, adapter and processing flag below.
	 */
	private static SastasundarOTCUpdateHandler mSastasundarUpdateHandler = new SastasundarOTCUpdateHandler();

	public static SastasundarOTCUpdateHandler getInstance() {
		return mSastasundarUpdateHandler;
	}

	/**
	 * Set when a download or sync is started and cleared when its response is handled or the
	 * request fails; while it is set, processOTCDataFetching will not start another download,
	 * though a sync is not gated by it.
	 */
	private boolean isProcessing = false;
	/**
	 * Starts empty; an empty ID passed down the chain reaches queryDb, which then does nothing.
	 */
	private String mCategoryID = "";
	/**
	 * Built on the first startProcessing call with that caller's Context and reused afterwards;
	 * processOTCDataFetching uses it without a null check, which relies on startProcessing always
	 * running first.
	 */
	private SastasundarDataBaseAdapter mDataBaseAdapter;

	/**
	 * Only one listener is held, and every notify site checks for null, so no listener simply
	 * means no callbacks.
	 */
	private OnOTCLoadListener mOnOtcDataLoadListener;

	private SastasundarOTCUpdateHandler() {
	}

	public void setOnOTCLoadListener(OnOTCLoadListener mOnOTCLoadListener) {
		this.mOnOtcDataLoadListener = mOnOTCLoadListener;
	}

	public void loadOTCData(Context mContext, String id) {
		// The category ID is held on the shared singleton, and startProcessing hands it down the
		// chain, so a response arriving after a new loadOTCData call is still stored and queried
		// under the ID it was requested for.
		mCategoryID = id;
		DebLog.log("OTC Data Requested :-" + id);
		startProcessing(mContext);
	}

	private void startProcessing(Context mContext) {

		// Fires before any connectivity or token check, so a caller gets this even when nothing
		// else follows, such as when connected but with no auth token.
		if (mOnOtcDataLoadListener != null) {
			mOnOtcDataLoadListener.onLoadStarted();
		}

		if (mDataBaseAdapter == null) {
			mDataBaseAdapter = new SastasundarDataBaseAdapter(mContext);
		}

		executeOTCClearInstruction(mContext, mCategoryID);

	}

	/* Execute Clear instruction */
	private void executeOTCClearInstruction(final Context mContext, final String mCategoryID) {

		if (Connectivity.isConnected(mContext)) {
			AppGlobalInstance mAppGlobalInstance = AppGlobalInstance.getInstance();
			String mAuthToken = mAppGlobalInstance.getAuthToken(mContext);
			if (Utils.isNotNullOrEmpty(mAuthToken)) {
				DebLog.error(TAG + " ####----executeClearInstruction()-----####");

				Map<String, String> map = new HashMap<String, String>();
				User mUser=((SastaSundar)mContext.getApplicationContext()).getCurrentUserFromSession();
				// A missing session user is sent as an empty user ID rather than skipping the
				// request.
				map.put("CustUserId",mUser!=null?mUser.getUserID():"");

				map.put("DeviceId", Utils.getDeviceID(mContext));
				map.put("ClearType", "O");

				ApiRequestHandler.onPostRequestWithXml(mContext, ApiXMLBinder.bindXMLGetClearRequest(map), new ApiRequestHandler.OnApiInteraction() {
					@Override
					public void onDataReceived(String serverResponse) {
						if ("0".equals(JSONParser.getErrorCode(serverResponse))) {
							try {
								JSONObject mObject = new JSONObject(serverResponse);
								JSONObject mData = mObject.optJSONObject("data");
								// A missing data object or ClearRequest field reads as 0, which
								// keeps the stored rows; only the value 1 clears this category.
								int mClearRequest = mData != null ? mData.optInt("ClearRequest", 0) : 0;

								DebLog.log("ClearRequest:-" + mClearRequest);
								if (1 == mClearRequest) {
									// Runs before fetching, so the row count read in
									// processOTCDataFetching reflects the clear and can send the
									// flow to a full download.
									mDataBaseAdapter.clearOTCDataByCategoryID(mCategoryID);
								}
							} catch (JSONException e) {
							}
							// On a response, fetching continues only on error code "0", whether or
							// not the clear flag could be parsed.
							processOTCDataFetching(mContext, mCategoryID);
						}
					}

					@Override
					public void onFailure() {
						// A failed clear check is not fatal; the flow goes on to the cache
						// decision with the rows already stored.
						processOTCDataFetching(mContext, mCategoryID);
					}
				});
			}
		} else {
			// Offline, the clear check is skipped and the stored rows decide between download,
			// sync and database read.
			processOTCDataFetching(mContext, mCategoryID);
		}

	}

	/*
	*  Check Whether Data To Be Downloaded/Synced Or Fetch From Db
	* */
	private void processOTCDataFetching(Context mContext, String mCategoryID) {

		/* No Entry Found In DataBase So It Will Send Request For Download */
        if (mDataBaseAdapter.getOTCDataCount(mCategoryID) <= 0) {
			DebLog.error(TAG + "####----Download----####");
			// A download already in flight means this call ends here without any listener
			// callback.
			if (!isProcessing) {
				downloadOTCData(mContext, mCategoryID);
			}
		} else {
			DebLog.error(TAG + "####----Sync----####");
			// lastUpdate holds the server's last-updated time and entryOn the device time recorded
			// when the rows were saved; both are parsed with the pattern below.
			Map<String, String> lastUpdateData = mDataBaseAdapter.getLastUpdatedate(mCategoryID);

			// If either time is missing, the stored data is treated as unusable: it is cleared and
			// a full download is attempted.
			if (lastUpdateData != null && lastUpdateData.size() > 0 && Utils.isNotNullOrEmpty(lastUpdateData.get("lastUpdate"))
					&& Utils.isNotNullOrEmpty(lastUpdateData.get("entryOn"))) {

				try {

					String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";

					SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW, Locale.getDefault());

					int otc_config_time = AppGlobalInstance.SYNC_OTC_CONFIG_TIME;  /* Get OTC Sync Time Difference In Minute */
					DebLog.log("SYNC_OTC_CONFIG_TIME :-" + otc_config_time);

					String strCurrentServerOTCClearDateTime = AppGlobalInstance.OTC_CLEAR_DB_CONFIG_TIME;
					DebLog.log("OTC_CLEAR_DB_CONFIG_TIME :-" + strCurrentServerOTCClearDateTime);

					String strLastUpdateServerTime = lastUpdateData.get("lastUpdate");
					String strDeviceLastUpdateTime = lastUpdateData.get("entryOn");

					Date dtLastUpdateServerTime = sdf.parse(strLastUpdateServerTime);
					Date dtDeviceLastUpdateTime = sdf.parse(strDeviceLastUpdateTime);
					// Formatting and re-parsing the current time drops milliseconds, so it
					// compares at the same one-second precision as the stored entry time.
					Date dtCurrentDeviceTime = sdf.parse(sdf.format(new Date()));

					DebLog.log(" dtLastUpdateServerTime :- " + dtLastUpdateServerTime);
					DebLog.log(" dtDeviceLastUpdateTime :- " + dtDeviceLastUpdateTime);
					DebLog.log(" dtCurrentDeviceTime :- " + dtCurrentDeviceTime);

					long diff = dtCurrentDeviceTime.getTime() - dtDeviceLastUpdateTime.getTime();
					DebLog.log(" diff    :- " + diff);

					// Integer division truncates; for example an entry at 10:00:00 and a current
					// time of 10:45:30 give 2,730,000 ms, which becomes 45 minutes, so with a
					// 30-minute setting the data is synced and with 60 it is read from the
					// database.
					long diffMinutes = diff / (60 * 1000);
					DebLog.log(" diffMinutes    :- " + diffMinutes);

					/*
					* Condition : 1 : if current device time is more than  last data entered in database
					* and difference between them is more than OTC Sync Time Difference then do actual
					* sync data by passing last server update date
					*
					* Condition : 2 : if above is not true then only it will fetch data from database
					* */

					if (diffMinutes > otc_config_time) {
						// The current device time is carried through so it can be stored as the
						// new entry time, and the server's last update time limits the request to
						// newer changes.
						syncOTCData(mContext, sdf.format(dtCurrentDeviceTime), strLastUpdateServerTime, mCategoryID);
					} else {
						queryDb(mCategoryID);
					}

				} catch (Exception e) {
					// A parse failure is only printed: no listener callback fires and the
					// processing flag is left unchanged.
					e.printStackTrace();
				}
			} else {
				DebLog.error(TAG + " #### lastUpdateData null ####");
				// Called without the category ID, unlike the clear-instruction path.
				mDataBaseAdapter.clearOTCData();
				if (!isProcessing) {
					downloadOTCData(mContext, mCategoryID);
				}
			}

		}

	}


	/*
	* Download OTC Data
	* */

	private void downloadOTCData(final Context mContext, final String mCategoryID) {

		// Offline, nothing is requested and the listener is not told.
		if (Connectivity.isConnected(mContext)) {

			isProcessing = true;

			AppGlobalInstance mAppGlobalInstance = AppGlobalInstance.getInstance();
			String mAuthToken = mAppGlobalInstance.getAuthToken(mContext);
			if (Utils.isNotNullOrEmpty(mAuthToken)) {
				DebLog.error(TAG + " ####----OTC DATA DOWNLOAD STARTED----####");

				final long prev = System.currentTimeMillis();
				ApiRequestHandler.onPostRequestWithXml(mContext, ApiXMLBinder.getProductList(mCategoryID,AppGlobalInstance.getInstance().checkPanIndiaMode(mContext) ? "1" : "0"), new ApiRequestHandler.OnApiInteraction() {
					@Override
					public void onDataReceived(String serverResponse) {
						// Elapsed time is logged in whole seconds, truncated by integer division.
						DebLog.error(TAG + "#### Download Time Taken (Seconds):-" + (System.currentTimeMillis() - prev) / 1000);
						validateServerResponseForDownload(serverResponse, mCategoryID);

					}

					@Override
					public void onFailure() {
						DebLog.error("#######Failure While Downloading data%%%%%");
                        // Only the flag is reset; the listener gets no failure callback here.
                        isProcessing=false;
					}
				});
			}
		} else {
			DebLog.error("######No Internet Available");
		}

	}


	/*
	 * Sync OTC Data by passing last server updated time
	 * */

	private void syncOTCData(final Context mContext, final String mCurrentDeviceTime, final String lastUpdatedServerTime, final String mCategoryID) {

		if (Connectivity.isConnected(mContext)) {

			isProcessing = true;

			AppGlobalInstance mAppGlobalInstance = AppGlobalInstance.getInstance();
			String mAuthToken = mAppGlobalInstance.getAuthToken(mContext);
			if (Utils.isNotNullOrEmpty(mAuthToken)) {

				final long prev = System.currentTimeMillis();
				DebLog.error(TAG + " ####----OTC DATA SYNC STARTED-----####");

				ApiRequestHandler.onPostRequestWithXml(mContext, ApiXMLBinder.getProductListLastUpdated(mCategoryID, lastUpdatedServerTime, AppGlobalInstance.getInstance().checkPanIndiaMode(mContext) ? "1" : "0"), new ApiRequestHandler.OnApiInteraction() {
					@Override
					public void onDataReceived(String serverResponse) {
						DebLog.error(TAG + "##### Sync Download Time Taken (Seconds):- " + (System.currentTimeMillis() - prev) / 1000);
						validateServerResponseForSync(mCurrentDeviceTime, serverResponse, mCategoryID);
					}

					@Override
					public void onFailure() {
						DebLog.error("#####---Failure While Syncing data");
                        isProcessing=false;
					}
				});
			}
		} else {
			DebLog.error("######---No Internet Available");
		}

	}

	/**
	 * On error_no 0 it reads data.LastUpdatedDate.LastUpdatedDate, stores the full response and
	 * that time when the time is non-empty, then reads the row count back: rows lead to queryDb,
	 * none lead to noData. A missing key throws JSONException, which reaches the listener's
	 * onFailure; a non-zero error_no is only logged.
	 */
	private void validateServerResponseForDownload(String response, String mCategoryID) {
		try {

			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject != null) {
				if (jsonObject.getInt("error_no") == 0) {
					String mLastUpdatedTime = jsonObject.getJSONObject("data").getJSONObject("LastUpdatedDate").getString("LastUpdatedDate");
					DebLog.log("****** LastUpdatedTime OTC :- " + mLastUpdatedTime);

				 	if (mDataBaseAdapter != null) {
						if (Utils.isNotNullOrEmpty(mLastUpdatedTime)) {
							mDataBaseAdapter.insertOtcProductToDB(response, mCategoryID);
							// A download stores an empty device time, whereas a sync stores the
							// time it was started.
							mDataBaseAdapter.lastUpdateToDB(mCategoryID, mLastUpdatedTime,"");
						}

						int count = mDataBaseAdapter.getOTCDataCount(mCategoryID);
						if (count > 0) {
							DebLog.log(" ResponseForSync :" + count);
							queryDb(mCategoryID);
						} else {
							if (mOnOtcDataLoadListener != null) {
								mOnOtcDataLoadListener.noData();
							}
						}
					}
				} else {
					DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
				}
				// Cleared after the database work and listener callbacks, and also after a
				// non-zero error code.
				isProcessing = false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			isProcessing = false;
			if (mOnOtcDataLoadListener != null) {
				mOnOtcDataLoadListener.onFailure(e.getMessage());
			}
		}

	}

	/**
	 * Same flow as the download handler, except that writing also requires a non-empty device
	 * time, which is stored as the entry time so that the next sync window is measured from this
	 * sync.
	 */
	private void validateServerResponseForSync(String mDeviceTime, String response, String mCategoryID) {
		try {

			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject != null) {
				if (jsonObject.getInt("error_no") == 0) {
					String mLastUpdatedTime = jsonObject.getJSONObject("data").getJSONObject("LastUpdatedDate").getString("LastUpdatedDate");
					DebLog.log("****** LastUpdatedTime OTC :- " + mLastUpdatedTime);

					if (mDataBaseAdapter != null) {
						if (Utils.isNotNullOrEmpty(mLastUpdatedTime) && Utils.isNotNullOrEmpty(mDeviceTime)) {
							mDataBaseAdapter.insertOtcProductToDB(response, mCategoryID);
							mDataBaseAdapter.lastUpdateToDB(mCategoryID, mLastUpdatedTime,mDeviceTime);
						}

						int count = mDataBaseAdapter.getOTCDataCount(mCategoryID);
						if (count > 0) {
							DebLog.log(" ResponseForSync :" + count);
							queryDb(mCategoryID);
						} else {
							if (mOnOtcDataLoadListener != null) {
								mOnOtcDataLoadListener.noData();
							}
						}
					}
				} else {
					DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
				}
				isProcessing = false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			isProcessing = false;
			if (mOnOtcDataLoadListener != null) {
				mOnOtcDataLoadListener.onFailure(e.getMessage());
			}
		}

	}

	/**
	 * Does nothing when the adapter is missing or the category ID is empty; otherwise it forwards
	 * each database callback to the registered listener.
	 */
	private void queryDb(final String mCategoryID) {

		if (mDataBaseAdapter != null && Utils.isNotNullOrEmpty(mCategoryID)) {
			mDataBaseAdapter.onOtcDataFetchFromDB(mCategoryID, new SastasundarDataBaseAdapter.OnOtcDataFetchListener() {

				@Override
				public void onOtcDataLoad(ArrayList<ProductType> mData) {
					if (mOnOtcDataLoadListener != null) {
						// The category ID is passed along so the listener can tell which request
						// these rows answer when loads for several categories overlap.
						mOnOtcDataLoadListener.onOtcDataLoad(mData,mCategoryID);
					}
				}

				@Override
				public void onFailure(String message) {
					if (mOnOtcDataLoadListener != null) {
						mOnOtcDataLoadListener.onFailure(message);
					}
				}

				@Override
				public void onFilterDataLoad(FilterData mFilterData) {
					if (mOnOtcDataLoadListener != null) {
						mOnOtcDataLoadListener.onFilterDataLoad(mFilterData);
					}
				}
			});
		}
	}

	/**
	 * onFailure carries either a JSON parse message from a download or sync response or a message
	 * from the database read.
	 */
	public interface OnOTCLoadListener {

		public void onLoadStarted();

		public void onOtcDataLoad(ArrayList<ProductType> mArrayList,String categoryId);

		public void noData();

		public void onFailure(String message);

		public void onFilterDataLoad(FilterData mFilterData);

	}

}
