/*
 * Entry point for push-notification taps: it reads the pushBundle extra, drops repeats, routes by
 * the bundle's subKey, and finishes within onCreate. Some subKeys go to the main screen as a
 * package-scoped LOAD_PUSH_FRAGMENTS broadcast carrying the whole bundle. Others start a listing,
 * article, product-details or search activity with extras copied from the bundle. The only state
 * kept between launches is the static last-seen messageTime used to drop duplicates.
 */
package com.fenbetor.sastasundar.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.authentication.LoginActivity;
import com.fenbetor.sastasundar.ui.health_articles.activity.HealthArticleCategoryActivity;
import com.fenbetor.sastasundar.ui.health_articles.activity.HealthArticleDetailsActivity;
import com.fenbetor.sastasundar.ui.health_articles.activity.HealthArticleLandingActivity;
import com.fenbetor.sastasundar.ui.product_listing.PanIndiaProductListingActivity;
import com.fenbetor.sastasundar.ui.product_listing.ProductDetailsActivity;
import com.fenbetor.sastasundar.ui.product_listing.ProductListingActivity;
import com.fenbetor.sastasundar.ui.product_listing.ZabardastdealNOfferProductListingActivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

public class PushDummyActivity extends AppBaseActivity {
    private static String TAG = "MainActivity";
    private Toolbar mToolbar;
    /**
     * Static, so the last handled messageTime lasts across launches of this activity for the life
     * of the process but resets when the process restarts.
     */
    private static String UniqueTimestamp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Routing runs before finish, so any activity or broadcast is started while this activity
        // is still alive; finish then removes it from the back stack.
        onPushReceived();
        finish();
    }
    private void onPushReceived() {
        DebLog.log("--onPushReceived()--");
        if(getIntent().getExtras() != null){
            // With no extras, or no pushBundle entry, nothing is routed and the activity just
            // finishes.
            Bundle pushBundle = (Bundle) getIntent().getExtras().get("pushBundle");
            if (pushBundle == null) {
                return;
            }
            String messageId = pushBundle.getString("messageTime");
        // A push with no messageTime, or one equal (ignoring case) to the last value handled by
        // this process, is ignored.
        if (Utils.isNotNullOrEmpty(messageId) && messageId.equalsIgnoreCase(UniqueTimestamp) == false) {
            DebLog.log("messageId:" + messageId);
            // Recorded before routing, so a bundle that fails to route still counts as handled;
            // for example, pushes with messageTime "A" and then "a" are treated as one.
            UniqueTimestamp = messageId;
                if (pushBundle != null) {
                    DebLog.log("Push Message:-" + pushBundle.getString("message"));
                    handlePushNotificationNavigation(pushBundle);
                }
            }
        }


    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only bundles whose mainKey equals ENTRY_FROM_PUSH, ignoring case, are routed; subKey picks
     * the branch, also ignoring case, and an unknown subKey does nothing. Any exception thrown
     * while reading the bundle or starting a target, including one from a missing mainKey, ends in
     * the catch, which only prints the trace.
     */
    private void handlePushNotificationNavigation(Bundle mBundle) {
        try {
            if (mBundle != null  && mBundle.getString("mainKey").equalsIgnoreCase("ENTRY_FROM_PUSH")) {
                // These nine subKeys get no handling here; the broadcast hands the whole bundle to
                // whatever receives LOAD_PUSH_FRAGMENTS.
                if (mBundle.getString("subKey") != null && mBundle.getString("subKey").equalsIgnoreCase("MED_LAND")) {
                    sendBroadcastToMainActivityIntent(mBundle);
                }
                else if (mBundle.getString("subKey") != null && mBundle.getString("subKey").equalsIgnoreCase("MED_LIST")) {
                    sendBroadcastToMainActivityIntent(mBundle);
                }
                else if (mBundle.getString("subKey") != null && mBundle.getString("subKey").equalsIgnoreCase("SHOP_BY_CATE")) {
                    sendBroadcastToMainActivityIntent(mBundle);
                }
                else if (mBundle.getString("subKey") != null && mBundle.getString("subKey").equalsIgnoreCase("OTC_LAND")) {
                    sendBroadcastToMainActivityIntent(mBundle);
                }
                else if (mBundle.getString("subKey") != null && mBundle.getString("subKey").equalsIgnoreCase("OTC_INTERACTION_MODULE")) {
                    sendBroadcastToMainActivityIntent(mBundle);
                }
                else if (mBundle.getString("subKey") != null && mBundle.getString("subKey").equalsIgnoreCase("OTC_LAND_CATEGORY")) {
                    sendBroadcastToMainActivityIntent(mBundle);
                }
                else if (mBundle.getString("subKey") != null && mBundle.getString("subKey").equalsIgnoreCase("ALL_BRAND_LIST")) {
                    sendBroadcastToMainActivityIntent(mBundle);
                }
                else if (mBundle.getString("subKey") != null && mBundle.getString("subKey").equalsIgnoreCase("DNAVITA")) {
                    sendBroadcastToMainActivityIntent(mBundle);
                }
                else if (mBundle.getString("subKey") != null && mBundle.getString("subKey").equalsIgnoreCase("GREET_GIFT_CATE_LISTING")) {
                    sendBroadcastToMainActivityIntent(mBundle);
                }

                // navigate to category listing page
                else if (mBundle.getString("subKey") != null && mBundle.getString("subKey").equalsIgnoreCase("PRODUCT_LISTING")) {
                    // Both the category id and the title must be non-empty, or the push is
                    // ignored.
                    if (Utils.isNotNullOrEmpty(mBundle.getString("productCategoryId"))
                            && Utils.isNotNullOrEmpty(mBundle.getString("productTitle"))) {
                        Intent i = new Intent(this, ProductListingActivity.class);
                        i.putExtra("PRODUCT_CATEGORY_ID", mBundle.getString("productCategoryId"));
                        i.putExtra("PRODUCT_TITLE", mBundle.getString("productTitle"));
                        startActivity(i);
                    }
                }
                else if (mBundle.getString("subKey") != null && mBundle.getString("subKey").equalsIgnoreCase("PRODUCT_LISTING_OFFER_SECTION")) {
                    // The bundle's productTitle is passed on as the listing's product type key.
                    if( Utils.isNotNullOrEmpty(mBundle.getString("productTitle"))){
                        Intent i = new Intent(this, ZabardastdealNOfferProductListingActivity.class);
                        i.putExtra("PRODUCT_TYPE_KEY", mBundle.getString("productTitle"));
                        startActivity(i);
                    }
                }
                else if (mBundle.getString("subKey") != null && mBundle.getString("subKey").equalsIgnoreCase("KNOWLEDGE_INFO")) {
                    if (Utils.isNotNullOrEmpty(mBundle.getString("KnowledgeInfoUrl"))) {

                        Intent i = new Intent(this, HealthArticleDetailsActivity.class);
                        i.putExtra("PermaLink", mBundle.getString("KnowledgeInfoUrl"));
                        i.putExtra("DetailViewType", "");
                        startActivity(i);
                    }
                }
                else if (mBundle.getString("subKey") != null && mBundle.getString("subKey").equalsIgnoreCase("KNOWLEDGE_INFO_CAT")) {
                    // Needs both the URL and the title; the URL is sent as the category permaLink.
                    if (Utils.isNotNullOrEmpty(mBundle.getString("KnowledgeInfoUrl"))
                            && Utils.isNotNullOrEmpty(mBundle.getString("KnowledgeInfoTitle"))
                            ) {

                        Intent i = new Intent(this, HealthArticleCategoryActivity.class);
                        i.putExtra("permaLink", mBundle.getString("KnowledgeInfoUrl"));
                        i.putExtra("title", mBundle.getString("KnowledgeInfoTitle"));
                        startActivity(i);
                    }
                }
                else if (mBundle.getString("subKey") != null && mBundle.getString("subKey").equalsIgnoreCase("KNOWLEDGE_INFO_LANDING")) {
                    // The landing page needs no data from the bundle.
                    Intent i = new Intent(this, HealthArticleLandingActivity.class);
                    startActivity(i);
                }
                else if (mBundle.getString("subKey") != null && mBundle.getString("subKey").equalsIgnoreCase("PRODUCT_DETAILS")) {
                    if (Utils.isNotNullOrEmpty(mBundle.getString("PRODUCT_TITLE"))
                            && Utils.isNotNullOrEmpty(mBundle.getString("PRODUCT_ID"))) {
                        // The bundle keys here are upper case, unlike the listing branches, and
                        // the quantity passed is always 0.
                        startProductDetailsActivity(mBundle.getString("PRODUCT_ID"), mBundle.getString("PRODUCT_TITLE"), 0);
                    }
                }
                else if (mBundle.getString("subKey") != null && mBundle.getString("subKey").equalsIgnoreCase("ELASTIC_SEARCH")) {
                    // Only the query is required; PRODUCT_TYPE is copied even when it is absent,
                    // and the local cart status is sent empty.
                    if (Utils.isNotNullOrEmpty(mBundle.getString("SEARCH_QUERY"))) {
                        Intent i = new Intent(this, GlobalSearchElastic.class);
                        i.putExtra("LOCAL_CART_STATUS", "");
                        i.putExtra("PRODUCT_TYPE", mBundle.getString("PRODUCT_TYPE"));
                        i.putExtra("SEARCH_QUERY", mBundle.getString("SEARCH_QUERY"));
                        startActivity(i);
                    }
                }
                else if (mBundle.getString("subKey") != null && mBundle.getString("subKey").equalsIgnoreCase("MEDICINE_REORDER")) {

                    // If the local cart reports more than zero for type GIFT, the reorder stops
                    // with an alert and nothing opens. Otherwise a logged-in user whose bundle has
                    // a FamilyMemberId gets the bundle broadcast to the main screen, and a missing
                    // session or missing id opens LoginActivity instead.
                    if (MiniCartProvider.getInstance(this).getLocalCartType("GIFT") > 0) {
                        alertDialog("", getString(R.string.clear_gift_items_message), "Ok", null, false);
                    } else {
                        User mUser = ((SastaSundar) PushDummyActivity.this.getApplicationContext()).getCurrentUserFromSession();
                        if (mUser != null && Utils.isNotNullOrEmpty(mBundle.getString("FamilyMemberId"))) {
                            DebLog.log("User Status LOGGED IN");
                            sendBroadcastToMainActivityIntent(mBundle);
                        } else {
                            DebLog.log("User Status NOT LOGGED IN");
                            Intent loginIntent = new Intent(this, LoginActivity.class);
                            startActivity(loginIntent);
                        }
                    }
                }
                else if (mBundle.getString("subKey") != null && mBundle.getString("subKey").equalsIgnoreCase("PRODUCT_LISTING_PAN_INDIA")) {
                    if (Utils.isNotNullOrEmpty(mBundle.getString("productCategoryId"))
                            && Utils.isNotNullOrEmpty(mBundle.getString("productTitle"))) {
                        Intent i = new Intent(this, PanIndiaProductListingActivity.class);
                        // The category id is sent under the brand-name key for the pan-India
                        // listing.
                        i.putExtra("PRODUCT_BRAND_NAME", mBundle.getString("productCategoryId"));
                        i.putExtra("PRODUCT_TITLE", mBundle.getString("productTitle"));
                        startActivity(i);
                    }
                }
            } else
                DebLog.log("----NOTHING EXECUTED----");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startProductDetailsActivity(String id, String title, int quantity) {
        Intent i = new Intent(this, ProductDetailsActivity.class);
        i.putExtra("Product_Id", id);
        i.putExtra("Product_Title", title);
        i.putExtra("Product_Count", quantity);
        startActivity(i);
    }

    /**
     * setPackage limits delivery to receivers inside this app; the receiver gets the original
     * bundle, subKey included, under PUSH_FRAGMENT_BUNDLE.
     */
    public void sendBroadcastToMainActivityIntent(Bundle mBundle) {
        Intent intent = new Intent("LOAD_PUSH_FRAGMENTS");
        intent.setPackage(getPackageName());
        intent.putExtra("PUSH_FRAGMENT_BUNDLE", mBundle);
        sendBroadcast(intent);
    }
}
