/*
 * Keeps the app's small persisted state in Android SharedPreferences, with one named preferences
 * file per concern: login user, auth token, city and state choice, cached content lists, URL maps,
 * wallet and coupon values, guest info and status strings. It also holds a few mutable static
 * settings and a text lookup map. Objects and collections pass through ObjectSerializer into a
 * single string entry, while plain values are stored as strings directly. Each getter opens its
 * file by name on every call, so it only sees what the matching saver wrote under the same file
 * and key names. checkPanIndiaMode combines the stored state and city ids, and
 * getStaticUrlFromPref uses it to choose which cached home data supplies a URL.
 */
package com.fenbetor.sastasundar.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;
import android.widget.ImageView;

import com.fenbetor.sastasundar.model.City;
import com.fenbetor.sastasundar.model.KCData;
import com.fenbetor.sastasundar.model.State;
import com.fenbetor.sastasundar.model.User;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reached through getInstance, which hands out one instance created when the class loads. The
 * instance has no fields of its own, so all persisted state lives in the preference files and all
 * in-memory state lives in the static fields.
 */
public class AppGlobalInstance {
    /**
     * These public static values are not final, so any code can reassign them at runtime. This
     * class never persists them, so each process start begins again from the defaults written
     * here.
     */
    public static int SYNC_MEDICINE_CONFIG_TIME = 15;
    public static int SYNC_OTC_CONFIG_TIME = 15;
    public static String SHIPPING_MESSAGE = "";
    public static String PAN_SHIPPING_MESSAGE = "";
    public static String DNAVITA_VERSION = "";
    public static String GOOGLE_APP_DEV_KEY = "YOUR_GOOGLE_API_KEY";
    public static String OTC_CLEAR_DB_CONFIG_TIME = "";
    public static String MED_CLEAR_DB_CONFIG_TIME = "";
    public static int MINIMUM_ONLINE_TRANSACTION_AMOUNT = 50;
    public static int STAQUENABLE = 0;
    public static String PILL_MESSENGER_MSG = "";

    /**
     * The reference is final but the contents are not: any caller can put or remove entries.
     * getTextDataMap reads from this map and returns null for a key that was never put.
     */
    public static final Map<String, String> TEXT_DATA_MAP = new HashMap<>();
    /**
     * Created eagerly during class initialisation. Together with the private constructor below,
     * this makes getInstance always return this same object.
     */
    private static final AppGlobalInstance mAppGlobalInstance = new AppGlobalInstance();

    public static String getTextDataMap(String key) {
        return TEXT_DATA_MAP.get(key);
    }


    private AppGlobalInstance() {

    }

    public static AppGlobalInstance getInstance() {
        return mAppGlobalInstance;
    }

    /**
     * Returns "English" for every call and never reads a preference. The language stored by
     * savePreferedLanguage is only returned by getPreferedLanguage.
     */
    public String getPrefLanguage(Context mContext) {
        return "English";
    }

    /**
     * Pan-India mode holds if a state is stored, or if the stored "other" city id equals the
     * selected city id. Example: state id and name both "", other city "7", selected city "7"
     * gives true; the same with selected city "3" gives false.
     */
    public boolean checkPanIndiaMode(Context mContext) {
        String otherCityId = getOthersCityId(mContext);
        String selectedCityId = getSelectedCityId(mContext);
        Map<String, String> stateMap = AppGlobalInstance.getInstance().getSelectedState(mContext);
        // The size check passes on any successful read, because getSelectedState always puts
        // exactly two keys. It fails only when that method returned null after an exception. The
        // city comparison needs both ids non-empty, so two empty defaults never count as equal.
        return (stateMap != null && stateMap.size() == 2 && Utils.isNotNullOrEmpty(stateMap.get("selected_state_id")) && Utils.isNotNullOrEmpty(stateMap.get("selected_state_name")))
                || (Utils.isNotNullOrEmpty(otherCityId) && Utils.isNotNullOrEmpty(selectedCityId) && otherCityId.equals(selectedCityId));
    }

    /**
     * @param mUser Serailized Object
     */
    public void saveUserLoginSession(Context context, User mUser) {
        // The User is serialized into one string under "login_info" in the LOGIN_INFO file.
        // getActiveUserSession reads that entry back.
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "LOGIN_INFO", Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            // Passing null clears every entry in the LOGIN_INFO file instead of storing a null
            // value. A later getActiveUserSession then reads the empty default.
            if (mUser != null) {
                editor.putString("login_info", ObjectSerializer.serialize(mUser));
                // commit writes synchronously on the calling thread, and its boolean result is not
                // checked here. The same holds for every other save method in this class.
                editor.commit();
            } else {
                editor.clear();
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to save data " + e.getLocalizedMessage());
        }
    }

    /**
     * @return User Object
     */
    public User getActiveUserSession(Context context) {
        User mUser = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences("LOGIN_INFO", Context.MODE_PRIVATE);
            // When nothing is stored, the empty default string is what gets passed to
            // ObjectSerializer.deserialize. Whatever that returns is cast to User, and null is
            // returned if anything throws.
            mUser = (User) ObjectSerializer.deserialize(appPref.getString(
                    "login_info", ""));
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to retrieve data " + e.getLocalizedMessage());
        }
        return mUser;
    }

    /**
     * @param mAuthToken Auth Token
     */
    public void saveDeviceAuthToken(Context context, String mAuthToken) {
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "AUTH_TOKEN", Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            editor.putString("auth_token", mAuthToken);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return auth token string
     */
    public String getAuthToken(Context context) {
        String value = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "AUTH_TOKEN", Context.MODE_PRIVATE);
            // Yields "" when no token was ever saved. The null initial value is returned only if
            // an exception was thrown before this assignment.
            value = appPref.getString("auth_token", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public void saveCityData(Context context, ArrayList<City> mCityData) {
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "CITY_DATA", Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            // As with the login session, a null list wipes the whole CITY_DATA file rather than
            // storing null.
            if (mCityData != null) {
                editor.putString("city_data", ObjectSerializer.serialize(mCityData));
                editor.commit();
                DebLog.log("City Data Saved");
            } else {
                editor.clear();
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to save city data " + e.getLocalizedMessage());
        }
    }

    public ArrayList<City> getCityData(Context context) {
        ArrayList<City> mList = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "CITY_DATA", Context.MODE_PRIVATE);
            // The cast is unchecked because generic types are erased at runtime. A stored object
            // of another list type is not detected here and would only fail later, when an element
            // is used as a City.
            mList = (ArrayList<City>) ObjectSerializer.deserialize(appPref.getString(
                    "city_data", ""));
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            DebLog.error("Error :- unable to retrieve city data " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * Marks exactly one city as chosen. Each city whose id equals mCity's id gets
     * setSelectedByUser(true) and every other city gets false. Example: stored ids A, B, C with
     * mCity B become false, true, false.
     */
    public void updateCityData(Context mCtx, City mCity) {
        ArrayList<City> mCityData = getCityData(mCtx);
        // Iterates the result of getCityData directly, so a city list must already have been
        // saved. The equals call is made on each stored city's id, so those ids must be non-null.
        for (City c : mCityData) {
            if (c.getCityID().equals(mCity.getCityID())) {
                c.setSelectedByUser(true);
            } else {
                c.setSelectedByUser(false);
            }
        }
        // The whole list is serialized and written back, replacing the previous entry; no city is
        // updated in place.
        saveCityData(mCtx, mCityData);
    }

    public void saveSelectedCityId(Context context, String mCityId) {
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "SELECTED_CITY_ID", Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            editor.putString("selected_city_id", mCityId);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to save city data " + e.getLocalizedMessage());
        }
    }

    public String getSelectedCityId(Context context) {
        // Starts as "", so callers get "" both when nothing was saved and when reading fails. They
        // cannot tell those two cases apart.
        String mCityId = "";
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "SELECTED_CITY_ID", Context.MODE_PRIVATE);
            mCityId = appPref.getString("selected_city_id", "");
        } catch (NoClassDefFoundError e) {
            DebLog.error("Error :- unable to retrieve city id " + e.getMessage());
        } catch (Exception e) {
            DebLog.error("Error :- unable to retrieve city id " + e.getMessage());
        }
        return mCityId;
    }

    /**
     * Both keys are written in one commit, so the stored id and name always come from the same
     * call. checkPanIndiaMode needs both to be non-empty.
     */
    public void saveSelectedState(Context context, String mStateId, String mStateName) {
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "SELECTED_STATE_ID", Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            editor.putString("selected_state_id", mStateId);
            editor.putString("selected_state_name", mStateName);
            editor.commit();
            DebLog.error("Saved_State:-" + mStateId + "_SN:-" + mStateName);
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("saveSelectedState Error");
        }
    }

    public Map<String, String> getSelectedState(Context context) {
        Map<String, String> mStateMap = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "SELECTED_STATE_ID", Context.MODE_PRIVATE);
            // The map is built only after the file is opened and always receives both keys, with
            // "" for any value never saved.
            mStateMap = new HashMap<String, String>();
            mStateMap.put("selected_state_id", appPref.getString("selected_state_id", ""));
            mStateMap.put("selected_state_name", appPref.getString("selected_state_name", ""));
        } catch (NoClassDefFoundError e) {
            DebLog.error("Error :- unable to retrieve state data" + e.getMessage());
            // Failure returns null rather than a partly filled map. checkPanIndiaMode treats null
            // as "no state chosen".
            mStateMap = null;
        } catch (Exception e) {
            DebLog.error("Error :- unable to retrieve state data" + e.getMessage());
            mStateMap = null;
        }
        return mStateMap;
    }

    /**
     * Stored separately from the selected city id. checkPanIndiaMode compares the two, and a match
     * puts the app in pan-India mode.
     */
    public void saveOthersCityId(Context context, String mCityId) {
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "OTHER_CITY_ID", Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            editor.putString("other_city_id", mCityId);
            editor.commit();
            DebLog.error("Save_Other_City_Id:-" + mCityId);
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to save city data " + e.getLocalizedMessage());
        }
    }

    public String getOthersCityId(Context context) {
        String mCityId = "";
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "OTHER_CITY_ID", Context.MODE_PRIVATE);
            mCityId = appPref.getString("other_city_id", "");
        } catch (NoClassDefFoundError e) {
            DebLog.error("Error :- unable to retrieve city id " + e.getMessage());
        } catch (Exception e) {
            DebLog.error("Error :- unable to retrieve city id " + e.getMessage());
        }
        return mCityId;
    }

    /**
     * Loads mUrl into mImageView through Picasso, showing the place_holder resource while loading.
     * If the URL is unusable, it shows the placeholder resource as the image itself.
     */
    public void setImageToPicasso(final Context mContext, String mUrl, final int place_holder, final ImageView mImageView, final View mErrorView) {
        if (Utils.isNotNullOrEmpty(mUrl) && mUrl.contains("http")) {
            Picasso.with(mContext).load(mUrl).placeholder(place_holder).into(mImageView, new Callback() {
                @Override
                public void onSuccess() {
                    // The error view is hidden only after a successful load. On a load failure,
                    // onError leaves it in whatever state the caller gave it.
                    if (mErrorView != null) {
                        mErrorView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError() {

                }
            });
        } else {
            // The placeholder resource id is loaded as the final image, so no network request is
            // made in this branch.
            Picasso.with(mContext).load(place_holder).into(mImageView);
        }
    }

    /**
     * This and the two other KC savers all use the key "knowledge_data" and differ only in file
     * name. The file name alone keeps the three lists apart, so each saver must be paired with its
     * own getter. Unlike saveCityData, there is no null branch here: mData is passed to the
     * serializer as given.
     */
    public void saveKCData(Context context, ArrayList<KCData> mData) {
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "KNOWLEDGE_DATA", Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            editor.putString("knowledge_data", ObjectSerializer.serialize(mData));
            editor.commit();
            DebLog.log("knowledge Data Saved");
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to save knowledge data " + e.getLocalizedMessage());
        }
    }

    /**
     * Reads the list written by saveKCData from the KNOWLEDGE_DATA file. It returns null if
     * deserializing or casting throws.
     */
    public ArrayList<KCData> getKCData(Context context) {
        ArrayList<KCData> mList = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "KNOWLEDGE_DATA", Context.MODE_PRIVATE);
            mList = (ArrayList<KCData>) ObjectSerializer.deserialize(appPref.getString(
                    "knowledge_data", ""));
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            DebLog.error("Error :- unable to retrieve kc data " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return mList;
    }

    public void saveBNGKCData(Context context, ArrayList<KCData> mData) {
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "BNG_KNOWLEDGE_DATA", Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            editor.putString("knowledge_data", ObjectSerializer.serialize(mData));
            editor.commit();
            DebLog.log("knowledge Data Saved");
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to save knowledge data " + e.getLocalizedMessage());
        }
    }

    /**
     * Reads only the BNG_KNOWLEDGE_DATA file, so lists saved with saveKCData or saveHNDKCData are
     * never returned here.
     */
    public ArrayList<KCData> getBNGKCData(Context context) {
        ArrayList<KCData> mList = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "BNG_KNOWLEDGE_DATA", Context.MODE_PRIVATE);
            mList = (ArrayList<KCData>) ObjectSerializer.deserialize(appPref.getString(
                    "knowledge_data", ""));
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            DebLog.error("Error :- unable to retrieve kc data " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return mList;
    }

    public void saveHNDKCData(Context context, ArrayList<KCData> mData) {
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "HND_KNOWLEDGE_DATA", Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            editor.putString("knowledge_data", ObjectSerializer.serialize(mData));
            editor.commit();
            DebLog.log("knowledge Data Saved");
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to save knowledge data " + e.getLocalizedMessage());
        }
    }

    /**
     * Reads only the HND_KNOWLEDGE_DATA file, matching saveHNDKCData.
     */
    public ArrayList<KCData> getHNDKCData(Context context) {
        ArrayList<KCData> mList = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "HND_KNOWLEDGE_DATA", Context.MODE_PRIVATE);
            mList = (ArrayList<KCData>) ObjectSerializer.deserialize(appPref.getString(
                    "knowledge_data", ""));
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            DebLog.error("Error :- unable to retrieve kc data " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * The whole map is serialized into one entry, so each call replaces every previously saved key
     * rather than merging with it.
     */
    public void saveStaticUrlData(Context context, HashMap<String, String> mData) {
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "URL_DATA", Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            editor.putString("StaticUrlData", ObjectSerializer.serialize(mData));
            editor.commit();
            DebLog.log("StaticUrlData Data Saved");
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to save StaticUrlData data " + e.getLocalizedMessage());
        }
    }


    /**
     * Deserializes the whole URL_DATA map on every call and returns the value for key. This source
     * is separate from getStaticUrlFromPref, which reads the URL map of the cached home data
     * instead.
     */
    public String getStaticUrl(Context context, String key) {
        HashMap<String, String> mData = null;
        String url = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "URL_DATA", Context.MODE_PRIVATE);
            mData = (HashMap<String, String>) ObjectSerializer.deserialize(appPref.getString(
                    "StaticUrlData", ""));
            url = mData.get(key);
        } catch (Exception e) {
            DebLog.error("Error :- unable to StaticUrlData kc data " + e.getLocalizedMessage());
            e.printStackTrace();
            url = null;
        }
        return url;
    }


    public void savePrescriptionImagePath(Context context, String mPath) {
        try {
            SharedPreferences appPref = context.getSharedPreferences("IMAGE_DATA", Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            editor.putString("image_path", mPath);
            editor.commit();
            DebLog.log("savePrescriptionImagePath");
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to save StaticUrlData data " + e.getLocalizedMessage());
        }
    }

    public String getPrescriptionImagePath(Context context) {
        try {
            SharedPreferences appPref = context.getSharedPreferences("IMAGE_DATA", Context.MODE_PRIVATE);
            // The contains check makes an absent entry return "" explicitly. Any exception also
            // ends in "".
            if (appPref.contains("image_path")) {
                return appPref.getString("image_path", "");
            } else {
                return "";
            }
        } catch (Exception e) {
            DebLog.error("Error :- PrescriptionImagePath data " + e.getLocalizedMessage());
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Stores the whole state map as one serialized string in STATE_DATA. This file is separate
     * from SELECTED_STATE_ID, which holds only the user's chosen state id and name.
     */
    public void saveStateMap(Context context, HashMap<String, State> stateHashMap) {
        try {
            SharedPreferences appPref = context.getSharedPreferences("STATE_DATA", Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            editor.putString("state_serialized", ObjectSerializer.serialize(stateHashMap));
            editor.commit();
            DebLog.log("saved state map data saved");
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to save static url data data " + e.getLocalizedMessage());
        }
    }

    public HashMap<String, State> getStateMap(Context context) {
        HashMap<String, State> stateHashMap = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "STATE_DATA", Context.MODE_PRIVATE);
            stateHashMap = (HashMap<String, State>) ObjectSerializer.deserialize(appPref
                    .getString("state_serialized", ""));
        } catch (Exception e) {
            DebLog.error("Error :- unable to retrieve saveStateMap  data " + e.getLocalizedMessage());
            e.printStackTrace();
            stateHashMap = null;
        }
        return stateHashMap;
    }

    /**
     * The coupon code and the user id are committed together, so the stored code always carries
     * the id it was saved with. Each of the value/user pairs below uses its own file, so their
     * shared "userId" key names do not overwrite one another.
     */
    public void saveCouponCode(Context context, String couponCode, String userId) {
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "COUPON_CODE",
                    Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            editor.putString("couponCode", couponCode);
            editor.putString("userId", userId);
            editor.commit();
            DebLog.log("saved coupon Code data saved");
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to save coupon Code data "
                    + e.getLocalizedMessage());
        }
    }

    /**
     * Returns a map with "couponCode" and "userId", each defaulting to "". It returns null only on
     * an exception.
     */
    public Map<String, String> getcouponCode(Context context) {
        Map<String, String> couponeCodeMap = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "COUPON_CODE",
                    Context.MODE_PRIVATE);
            couponeCodeMap = new HashMap<String, String>();
            couponeCodeMap.put("couponCode",
                    appPref.getString("couponCode", ""));
            couponeCodeMap.put("userId", appPref.getString("userId", ""));
        } catch (Exception e) {
            DebLog.error("Error :- unable to retrieve coupon Code  data " + e.getLocalizedMessage());
            e.printStackTrace();
            couponeCodeMap = null;
        }
        return couponeCodeMap;
    }

    /**
     * Stores the message and user id as a pair in the SSCURR_APPLIED file. getSSCurrencyApplied
     * returns both under the same key names.
     */
    public void saveSSCurrencyApplied(Context context, String msg, String userId) {
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "SSCURR_APPLIED",
                    Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            editor.putString("SSCurrency_applied", msg);
            editor.putString("userId", userId);
            editor.commit();
            DebLog.log("SSCurrency data saved");
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to save SSCurrency data "
                    + e.getLocalizedMessage());
        }
    }

    public Map<String, String> getSSCurrencyApplied(Context context) {
        Map<String, String> ssCurrencyApplied = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "SSCURR_APPLIED",
                    Context.MODE_PRIVATE);
            ssCurrencyApplied = new HashMap<String, String>();
            ssCurrencyApplied.put("SSCurrency_applied",
                    appPref.getString("SSCurrency_applied", ""));
            ssCurrencyApplied.put("userId", appPref.getString("userId", ""));
        } catch (Exception e) {
            DebLog.error("Error :- unable to retrieve SSCurrency  data " + e.getLocalizedMessage());
            e.printStackTrace();
            ssCurrencyApplied = null;
        }
        return ssCurrencyApplied;
    }

    /**
     * Stores the points string and user id together in SSCURR_PNT. The points are kept as text
     * exactly as passed, with no numeric check.
     */
    public void saveHassscurrenctPoints(Context context, String ssCurrencyPnt, String userId) {
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "SSCURR_PNT",
                    Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            editor.putString("ssCurrencyPnt", ssCurrencyPnt);
            editor.putString("userId", userId);
            editor.commit();
            DebLog.log("saved ssCurrencyPnt data saved");
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to save ssCurrencyPnt data "
                    + e.getLocalizedMessage());
        }
    }

    public Map<String, String> getHassscurrenctPoints(Context context) {
        Map<String, String> ssCurrencyPoints = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "SSCURR_PNT",
                    Context.MODE_PRIVATE);
            ssCurrencyPoints = new HashMap<String, String>();
            ssCurrencyPoints.put("ssCurrencyPnt",
                    appPref.getString("ssCurrencyPnt", ""));
            ssCurrencyPoints.put("userId", appPref.getString("userId", ""));
        } catch (Exception e) {
            DebLog.error("Error :- unable to retrieve ssCurrencyPnt  data " + e.getLocalizedMessage());
            e.printStackTrace();
            ssCurrencyPoints = null;
        }
        return ssCurrencyPoints;
    }

    /**
     * The wallet amount is stored as an unparsed string next to the user id it was saved for.
     * getCustomerEWalletAmount returns both, with "" defaults.
     */
    public void saveCustomerEWalletAmount(Context context, String walletAmount, String userId) {
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "WALLET_AMOUNT",
                    Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            editor.putString("walletAmount", walletAmount);
            editor.putString("userId", userId);
            editor.commit();
            DebLog.log("saved walletAmount data saved");
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to save walletAmount data "
                    + e.getLocalizedMessage());
        }
    }

    public Map<String, String> getCustomerEWalletAmount(Context context) {
        Map<String, String> eWallAmt = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "WALLET_AMOUNT",
                    Context.MODE_PRIVATE);
            eWallAmt = new HashMap<String, String>();
            eWallAmt.put("walletAmount",
                    appPref.getString("walletAmount", ""));
            eWallAmt.put("userId", appPref.getString("userId", ""));
        } catch (Exception e) {
            DebLog.error("Error :- unable to retrieve walletAmount  data " + e.getLocalizedMessage());
            e.printStackTrace();
            eWallAmt = null;
        }
        return eWallAmt;
    }

    /**
     * Same pair layout as the other point and wallet methods, in the REDEEMED_SS_PNT file.
     */
    public void saveReedemssCurrencyPoints(Context context, String redeemedSSPnt, String userId) {
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "REDEEMED_SS_PNT",
                    Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            editor.putString("redeemedSSPnt", redeemedSSPnt);
            editor.putString("userId", userId);
            editor.commit();
            DebLog.log("saved redeemedSSPnt data saved");
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to save redeemedSSPnt data "
                    + e.getLocalizedMessage());
        }
    }

    public Map<String, String> getReedemssCurrencyPoints(Context context) {
        Map<String, String> redeemedPoints = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "REDEEMED_SS_PNT",
                    Context.MODE_PRIVATE);
            redeemedPoints = new HashMap<String, String>();
            redeemedPoints.put("redeemedSSPnt",
                    appPref.getString("redeemedSSPnt", ""));
            redeemedPoints.put("userId", appPref.getString("userId", ""));
        } catch (Exception e) {
            DebLog.error("Error :- unable to retrieve redeemedSSPnt  data " + e.getLocalizedMessage());
            e.printStackTrace();
            redeemedPoints = null;
        }
        return redeemedPoints;
    }

    /**
     * The image path list is serialized under "img_path" and the invoice id is written beside it
     * in the same commit. Because of this, the paths and the id returned by the two getters below
     * always come from the same save.
     */
    public void saveReturnProductImages(Context context, ArrayList<String> path, String mInvoiceId) {
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "RETURN_PROD_IMG", Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            editor.putString("img_path", ObjectSerializer.serialize(path));
            editor.putString("InvoiceId", mInvoiceId);
            editor.commit();
            DebLog.log("RETURN_PROD_IMG data saved");
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to save RETURN_PROD_IMG data "
                    + e.getLocalizedMessage());
        }
    }

    /**
     * Returns the deserialized path list, or null when deserializing or casting throws.
     */
    public ArrayList<String> getReturnProductImages(Context context) {
        ArrayList<String> mList = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "RETURN_PROD_IMG", Context.MODE_PRIVATE);
            mList = (ArrayList<String>) ObjectSerializer.deserialize(appPref.getString(
                    "img_path", ""));
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            DebLog.error("Error :- unable to retrieve images data " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * Yields "" when no invoice id was saved, and null only if an exception is thrown.
     */
    public String getReturnProductInvoiceId(Context context) {
        String invoiceId = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "RETURN_PROD_IMG", Context.MODE_PRIVATE);
            invoiceId = appPref.getString("InvoiceId", "");
        } catch (Exception e) {
            DebLog.error("Error :- unable to retrieve RETURN_PROD_IMG invoice id  data " + e.getLocalizedMessage());
            e.printStackTrace();
            invoiceId = null;
        }

        return invoiceId;
    }

    /**
     * The time is stored exactly as the string passed in. This class never parses or compares it;
     * getLastUpdateSeenDialogTime returns it unchanged.
     */
    public void saveLastUpdateSeenDialogTime(Context context,
                                             String mSaveTime) {
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "SAVED_TIME",
                    Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            editor.putString("saved_time", mSaveTime);
            editor.commit();
            DebLog.log("time saved to pref :" + mSaveTime);
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error(" saved " + e.getMessage());
        }
    }

    /**
     * Returns "" both when nothing was saved and on any exception.
     */
    public String getLastUpdateSeenDialogTime(Context context) {
        String mSavedDate = "";
        try {
            SharedPreferences pref = context.getSharedPreferences(
                    "SAVED_TIME",
                    Context.MODE_PRIVATE);
            mSavedDate = pref.getString("saved_time", "");
        } catch (Exception e) {
            DebLog.error("Error" + e.getMessage());
            mSavedDate = "";
        }
        return mSavedDate;
    }

    /**
     * Writes all five guest fields and sets "SIZE" to "1" in one commit, marking the record as
     * filled. Note the double underscore in "GUEST_USER__ENCRYPTED_ID": the getter and remover use
     * the same spelling, and it must stay identical in all three.
     */
    public void saveGuestUserInfo(Context context, String userId, String userEncrpId, String deviceId, String deviceEncrpId, String flowType) {
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "GUEST_USER_INFO", Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            editor.putString("GUEST_USER_ID", userId);
            editor.putString("GUEST_USER__ENCRYPTED_ID", userEncrpId);
            editor.putString("DEVICE_ID", deviceId);
            editor.putString("DEVICE_ENCRYPTED_ID", deviceEncrpId);
            editor.putString("FLOW_TYPE", flowType);
            editor.putString("SIZE", "1");
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to save GUEST_USER_INFO data "
                    + e.getLocalizedMessage());
        }
    }

    /**
     * Always returns six keys, each defaulting to "". "SIZE" reads "1" after saveGuestUserInfo,
     * "0" after removeGuestUserInfo, and "" if neither was ever called.
     */
    public Map<String, String> getGuestUserInfo(Context context) {
        Map<String, String> guestUserInfo = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "GUEST_USER_INFO", Context.MODE_PRIVATE);
            guestUserInfo = new HashMap<String, String>();
            guestUserInfo.put("GUEST_USER_ID", appPref.getString("GUEST_USER_ID", ""));
            guestUserInfo.put("GUEST_USER__ENCRYPTED_ID", appPref.getString("GUEST_USER__ENCRYPTED_ID", ""));
            guestUserInfo.put("DEVICE_ID", appPref.getString("DEVICE_ID", ""));
            guestUserInfo.put("DEVICE_ENCRYPTED_ID", appPref.getString("DEVICE_ENCRYPTED_ID", ""));
            guestUserInfo.put("FLOW_TYPE", appPref.getString("FLOW_TYPE", ""));
            guestUserInfo.put("SIZE", appPref.getString("SIZE", ""));
        } catch (Exception e) {
            DebLog.error("Error :- unable to retrieve GUEST_USER_INFO  data " + e.getLocalizedMessage());
            e.printStackTrace();
            guestUserInfo = null;
        }
        return guestUserInfo;
    }

    /**
     * Overwrites each field with "" and sets "SIZE" to "0" instead of clearing the file. A later
     * getGuestUserInfo can therefore tell a removed record ("0") from one never saved ("").
     */
    public void removeGuestUserInfo(Context context) {
        try {
            SharedPreferences appPref = context.getSharedPreferences(
                    "GUEST_USER_INFO", Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            editor.putString("GUEST_USER_ID", "");
            editor.putString("GUEST_USER__ENCRYPTED_ID", "");
            editor.putString("DEVICE_ID", "");
            editor.putString("DEVICE_ENCRYPTED_ID", "");
            editor.putString("FLOW_TYPE", "");
            editor.putString("SIZE", "0");
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to save GUEST_USER_INFO data " + e.getLocalizedMessage());
        }
    }


    /**
     * Stores the language string that getPreferedLanguage returns. getPrefLanguage does not read
     * this value.
     */
    public void savePreferedLanguage(Context context, String lang) {
        try {
            SharedPreferences appPref = context.getSharedPreferences("PREF_LANGUAGE", Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            editor.putString("pref_language", lang);
            editor.commit();
            DebLog.log("savePreferedLanguage");
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to save PreferedLanguage data " + e.getLocalizedMessage());
        }
    }

    /**
     * Yields "" when no language was saved, and null only if an exception is thrown.
     */
    public String getPreferedLanguage(Context context) {
        String value = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences("PREF_LANGUAGE", Context.MODE_PRIVATE);
            value = appPref.getString("pref_language", "");
        } catch (Exception e) {
            DebLog.error("Error :- unable to retrieve PreferedLanguage" + e.getLocalizedMessage());
            e.printStackTrace();
            value = null;
        }
        return value;
    }

    /**
     * Picks the URL map by mode: in pan-India mode it reads the KCData saved by
     * savePanIndiaHomeScreenData, otherwise the one saved by saveHomeScreenData. It then returns
     * the entry for key. Example: with state "WB" stored, the pan-India data is used and the key
     * is looked up in its URL map.
     */
    public String getStaticUrlFromPref(Context mContext, String key) {
        String mUrl = "";
        try {
            if (checkPanIndiaMode(mContext)) {
                KCData mKCData = getPanIndiaHomeDataFromPref(mContext);
                if (mKCData != null) {
                    // A key missing from the URL map yields whatever getUrlMap().get(key) returns
                    // for it, which is not replaced by "" here.
                    mUrl = mKCData.getUrlMap().get(key);
                }
                DebLog.log("PAN_URL_MAP" + mKCData.getUrlMap().toString());
            } else {
                KCData mKCData = getHomeDataFromPref(mContext);
                if (mKCData != null) {
                    mUrl = mKCData.getUrlMap().get(key);
                }
                DebLog.log("URL_MAP" + mKCData.getUrlMap().toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
            mUrl = "";
        }
        DebLog.log("getStaticUrlFromPref() Key:-" + key + "--Url:-" + mUrl);
        return mUrl;
    }

    /**
     * @param mKCData Serailized Object
     */
    public void savePanIndiaHomeScreenData(Context context, KCData mKCData) {
        // Written to PAN_INDIA_HOME_DATA under "PI_KCData"; getPanIndiaHomeDataFromPref reads it
        // back.
        try {
            SharedPreferences appPref = context.getSharedPreferences("PAN_INDIA_HOME_DATA", Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            editor.putString("PI_KCData", ObjectSerializer.serialize(mKCData));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to save data " + e.getLocalizedMessage());
        }
    }

    /**
     * @return KCData Object
     */
    public KCData getPanIndiaHomeDataFromPref(Context context) {
        // Returns null when deserializing or casting fails. getStaticUrlFromPref checks for null
        // before using the result.
        KCData mKcData = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences("PAN_INDIA_HOME_DATA", Context.MODE_PRIVATE);
            mKcData = (KCData) ObjectSerializer.deserialize(appPref.getString("PI_KCData", ""));
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to retrieve data " + e.getLocalizedMessage());
        }
        return mKcData;
    }

    /**
     * @param mKCData Serailized Object
     */
    public void saveHomeScreenData(Context context, KCData mKCData) {
        // Written to GEN_HOME_DATA under "GEN_KCData". getStaticUrlFromPref reads this copy
        // whenever checkPanIndiaMode is false.
        try {
            SharedPreferences appPref = context.getSharedPreferences("GEN_HOME_DATA", Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            editor.putString("GEN_KCData", ObjectSerializer.serialize(mKCData));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to save data " + e.getLocalizedMessage());
        }
    }

    /**
     * @return KCData Object
     */
    public KCData getHomeDataFromPref(Context context) {
        // Reads the general home data. It returns null when deserializing or casting throws.
        KCData mKcData = null;
        try {
            SharedPreferences appPref = context.getSharedPreferences("GEN_HOME_DATA", Context.MODE_PRIVATE);
            mKcData = (KCData) ObjectSerializer.deserialize(appPref.getString("GEN_KCData", ""));
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to retrieve data " + e.getLocalizedMessage());
        }
        return mKcData;
    }


    /**
     * Static, unlike most methods here, so it can be called without getInstance. The status is a
     * free-form string stored as given.
     */
    public static void setAppIsRunning(Context context, String status) {
        try {
            SharedPreferences appPref = context.getSharedPreferences("APP_RUNNING_STATUS_PREFERENCE", Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            editor.putString("APP_RUNNING_STATUS", status);
            editor.commit();
            DebLog.log("setAppIsRunning():-" + status);
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to save data " + e.getLocalizedMessage());
        }
    }

    /**
     * Static counterpart of setAppIsRunning. It returns "" when no status was stored or on any
     * exception.
     */
    public static String getAppRunningStatus(Context context) {
        String mStatus = "";
        try {
            SharedPreferences pref = context.getSharedPreferences(
                    "APP_RUNNING_STATUS_PREFERENCE",
                    Context.MODE_PRIVATE);
            mStatus = pref.getString("APP_RUNNING_STATUS", "");
        } catch (Exception e) {
            DebLog.error("Error" + e.getMessage());
            mStatus = "";
        }
        return mStatus;
    }

    /**
     * Stores the response text unparsed under "unit_resp" in UNIT_RESP.
     */
    public void saveUnitResponse(Context context, String unitResponse) {
        try {
            SharedPreferences appPref = context.getSharedPreferences("UNIT_RESP", Context.MODE_PRIVATE);
            Editor editor = appPref.edit();
            editor.putString("unit_resp", unitResponse);
            editor.commit();
            DebLog.error("Error :- saveUnitResponse  data  saved");
        } catch (Exception e) {
            e.printStackTrace();
            DebLog.error("Error :- unable to save data " + e.getLocalizedMessage());
        }

    }

    /**
     * Unlike the other getters, there is no try/catch here, so any exception from
     * getSharedPreferences reaches the caller. An absent entry returns "".
     */
    public String getUnitResponse(Context context) {
        SharedPreferences appPref = context.getSharedPreferences("UNIT_RESP", Context.MODE_PRIVATE);
        if (appPref.contains("unit_resp")) {
            return appPref.getString("unit_resp", "");
        } else {
            return "";
        }
    }

}
