/*
 * Reports the screen being viewed to Google App Indexing as a completed view action. The static
 * block fills two static maps keyed by page title, one with the web address and one with the name
 * to index, then builds the single shared instance. init must run first to build the API client.
 * onStart then connects, looks up the title and starts the action; onStop ends that same action,
 * disconnects and clears the stored fields. setDataMap adds or replaces entries at run time, and
 * they last while the class stays loaded.
 */
package com.fenbetor.sastasundar.deep_linking;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;

public class DeepLinkHandler {
    /**
     * Maps title to web address. It is shared by every caller and changed by setDataMap.
     */
    static final HashMap<String, String> mWebSiteLinkDataMap;
    static final HashMap<String, String> mSearchQueryDataMap;
    private static DeepLinkHandler mDeepLinkHandler;

    static {
        mWebSiteLinkDataMap = new HashMap<>();
        mSearchQueryDataMap = new HashMap<>();
        mWebSiteLinkDataMap.put("chefon", "http://www.shop.example/index.php/chefon");
        mSearchQueryDataMap.put("chefon", "Chef on");

        mWebSiteLinkDataMap.put("purenfresh", "http://www.shop.example/index.php/purenfresh");
        mSearchQueryDataMap.put("purenfresh", "Pure and fresh");

        mWebSiteLinkDataMap.put("Sastasundar", "http://www.shop.example/");
        mSearchQueryDataMap.put("Sastasundar", "ExampleShop");

        mWebSiteLinkDataMap.put("Zabardast Deals", "http://www.shop.example/index.php/zabardast_deal");
        mSearchQueryDataMap.put("Zabardast Deals", "Zabardast Deals");

        mWebSiteLinkDataMap.put("Redeemable Product", "http://www.shop.example/index.php/redeemable_products");
        mSearchQueryDataMap.put("Redeemable Product", "Redeemable Product");

        mWebSiteLinkDataMap.put("Dadima Online", "http://www.shop.example/index.php/dadima");
        mSearchQueryDataMap.put("Dadima Online", "Dadima");

        mWebSiteLinkDataMap.put("Gift", "http://www.shop.example/index.php/giftngreetings");
        mSearchQueryDataMap.put("Gift", "Gift");

        mWebSiteLinkDataMap.put("Dnavita", "http://www.shop.example/index.php/dnavita/about_dnavita");
        mSearchQueryDataMap.put("Dnavita", "Dnavita");

        mWebSiteLinkDataMap.put("OTC_LAND", "http://www.shop.example/index.php/category/listing");
        mSearchQueryDataMap.put("OTC_LAND", "OTC");

        mWebSiteLinkDataMap.put("registration", "http://www.shop.example/index.php/user/registration");
        mSearchQueryDataMap.put("registration", "registration");

        mWebSiteLinkDataMap.put("Offer Products", "http://www.shop.example/index.php/offer_zone");
        mSearchQueryDataMap.put("Offer Products", "Offer Products");

        mWebSiteLinkDataMap.put("Health Related  Articles", "http://www.shop.example/index.php/healtharticle");
        mSearchQueryDataMap.put("Health Related  Articles", "Health Related Articles");
        // Created last, so both maps are full before getDeepLinkHandler can hand out the instance.
        mDeepLinkHandler = new DeepLinkHandler();
    }

    private GoogleApiClient mGoogleClient;
    private String mTitle = "";
    private String mDescription = "";
    private Uri mUri;

    private DeepLinkHandler() {
        DebLog.log("---DeepLinkHandler---OBJ Created");

    }

    public static DeepLinkHandler getDeepLinkHandler() {
        return mDeepLinkHandler;
    }

    /**
     * onStart and onStop build the action from the same stored fields, so the end call describes
     * the item the start call began.
     */
    private Action getAction(String mTitle, String mDescription, Uri mUrl) {
        Thing object = new Thing.Builder()
                .setName(mTitle)
                .setDescription(mDescription)
                .setUrl(mUrl)
                .build();

        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    /**
     * Without this call mGoogleClient stays null, and onStart and onStop do nothing.
     */
    public void init(Context mContext) {
        DebLog.log("---DeepLinkHandler---init()");
        mGoogleClient = new GoogleApiClient.Builder(mContext).addApi(AppIndex.API).build();
    }

    public void onStart(String title) {
        if (mGoogleClient != null) {
            try {
                DebLog.log("DeepLinkHandler_App_Index(onStart):-" + title);
                mGoogleClient.connect();
                // A title missing from the maps yields null here. The check below and the catch
                // keep that from starting an action.
                mTitle = mSearchQueryDataMap.get(title);
                mDescription = "ExampleShop";
                mUri = Uri.parse(mWebSiteLinkDataMap.get(title));
                if (Utils.isNotNullOrEmpty(mTitle) && mUri != null && Utils.isNotNullOrEmpty(mUri.toString())) {
                    DebLog.log("DeepLinkHandler_App_Index(onStart):-" + mTitle + " --->" + mDescription + " --->" + mUri.toString());
                    AppIndex.AppIndexApi.start(mGoogleClient, getAction(mTitle, mDescription, mUri));

                }
            } catch (Exception e) {
                DebLog.log("DeepLinkHandler onStart()" + e.getMessage());
            }
        }

    }

    public void onStop() {
        // Skipped when onStart never stored an address, and also on a second onStop, because the
        // reset below nulls mUri.
        if (mGoogleClient != null && mUri != null) {
            try {
                AppIndex.AppIndexApi.end(mGoogleClient, getAction(mTitle, mDescription, mUri));
                mGoogleClient.disconnect();
                DebLog.log("DeepLinkHandler_App_Index(onStop):-" + mTitle + " ---> " + mDescription + " ---> " + mUri.toString());
                mTitle = "";
                mDescription = "";
                mUri = null;
            } catch (Exception e) {
                DebLog.log("DeepLinkHandler onStop()" + e.getMessage());
            }
        }

    }

    /**
     * The title doubles as the indexed name, and an existing key is overwritten with the new
     * address.
     */
    public void setDataMap(String title, String mUrl) {
        DebLog.log("setDataMap()Title " + title + "Url " + mUrl);
        mWebSiteLinkDataMap.put(title, mUrl);
        mSearchQueryDataMap.put(title, title);
    }
}
