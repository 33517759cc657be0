/*
 * Shows the signed-in user's gift cart and keeps it in step with the server. Creation loads the
 * locally stored gift products and posts them with the user id, occasion id and any saved coupon.
 * A good response replaces the local cart with the server's list and shows it, with a total
 * footer. Each quantity change from the list is sent for one product; if it fails or the device is
 * offline, the old count comes back. The cart in mGiftCartData is written by the sync response, by
 * item updates and by the container listener, and read by the footer and the Continue button.
 * Back, home and error-dialog Back clear the saved coupon before finishing.
 */
package com.fenbetor.sastasundar.ui.greetandgift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.model.CartData;
import com.fenbetor.sastasundar.model.City;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.greetandgift.adapter.LiveCartGiftProductAdapter;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one occasion's gift cart; every server call goes through ApiRequestHandler and every
 * UI change after a response is posted through mHandler.
 */
public class MyGiftCartActivity extends AppBaseActivity {

    private static final String TAG = MyGiftCartActivity.class.getSimpleName();
    private Toolbar mToolbar;
    private User mUser = null;
    private MiniCartProvider mMiniCartProvider;
    private Handler mHandler;
    /**
     * Latest cart returned by the server; null until a sync or update succeeds, so Continue does
     * nothing before then. setCartDataToUI reads it without a check, and every caller assigns it
     * first.
     */
    private CartData mGiftCartData = null;
    private ListView mListView;
    private LinearLayout mFooterView, mMainContainer;
    private TextView mTotalAmountTV;
    private Button mContinueBtn;
    /**
     * Local gift products as loaded at the start of the last sync; kept so the live list can later
     * be compared with what was sent.
     */
    private List<Product> mGiftProducts;
    /**
     * Both occasion values default to empty when the extra is absent and are passed on unchanged
     * to the server and to the recipient screen.
     */
    private String mOccasionId = "";
    private String mOccasionName = "";
    /**
     * Shared container instance that holds the cart across the gift screens and notifies listeners
     * when it changes.
     */
    private GiftCartDataContainer mGiftCartDataContainer = null;
    private ImageView mGiftBanner;
    private ImageButton mClearCartIB;
    /**
     * Stops onResume from registering the close receiver again each time the screen comes back.
     */
    private boolean mIsCloseReceiverRegistered = false;
    /**
     * Kept in a field so onDestroy can remove exactly the instance that was added.
     */
    private GiftCartDataContainer.OnCartDataChangeListener mCartDataChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread, so runnables posted here from response callbacks run on the
        // UI thread.
        mHandler = new Handler();
        mMiniCartProvider = MiniCartProvider.getInstance(this);
        Intent intent = getIntent();
        mOccasionId = intent.hasExtra("OccasionId") ? intent.getStringExtra("OccasionId") : "";
        mOccasionName = intent.hasExtra("OccasionName") ? intent.getStringExtra("OccasionName") : "";
        mGiftCartDataContainer = GiftCartDataContainer.getInstance();
        final User user = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        mUser = user;
        // With no session user the screen closes before a layout is set, and the return skips all
        // view setup and the sync.
        if (user == null) {
            closeGiftActivity();
            return;
        }
        // Lets another gift screen push new cart data here; this screen adopts it and refreshes
        // only the total footer.
        mCartDataChangeListener = new GiftCartDataContainer.OnCartDataChangeListener() {
            @Override
            public void onCartDataChange(CartData mUpdatedGiftCartData) {
                DebLog.log("MyGiftCartActivity--onCartDataChange---");
                mGiftCartData = mUpdatedGiftCartData;
                setCartDataToUI();
            }
        };
        mGiftCartDataContainer.addCartDataChangeListeners(mCartDataChangeListener);
        // The layout must be set before the toolbar and views are looked up, and the sync comes
        // last because its callbacks use those views.
        setContentView(R.layout.activity_gift_cart);
        initToolBar();
        initViews();
        syncLocalCartWithServer();
    }

    private void verifyCityInfo() {
        ArrayList<City> mCityData = AppGlobalInstance.getInstance().getCityData(MyGiftCartActivity.this);
        String mCityName = "";
        if (mCityData != null && mCityData.size() > 0) {
            for (City city : mCityData) {
                if (city.isSelectedByUser()) {
                    mCityName = city.getCityName();
                    break;
                }
            }
        }
        if (mCityName.equalsIgnoreCase("Others"))
            alertDialog("", getString(R.string.no_service_in_city), "Ok", new AppBaseActivity.OnDialogInteractListener() {
                @Override
                public void onOk() {
                    clearOutOfStockProduct();
                    finish();
                }

                @Override
                public void onCancel() {

                }
            }, false);
        else
            syncLocalCartWithServer();
    }


    private void initViews() {
        mMainContainer = (LinearLayout) findViewById(R.id.mainContainer);
        mGiftBanner = (ImageView) findViewById(R.id.giftBanner);
        // Banner URL comes from saved preferences; with none, the banner is hidden. A loaded image
        // is resized to the device width and a height of 70.
        String mUrl = AppGlobalInstance.getInstance().getStaticUrlFromPref(MyGiftCartActivity.this, "GiftBannerImage");
        if (Utils.isNotNullOrEmpty(mUrl)) {
            mGiftBanner.setVisibility(View.VISIBLE);
            Picasso.with(MyGiftCartActivity.this).load(mUrl).resize(Utils.getDeviceWidth(MyGiftCartActivity.this), 70).into(mGiftBanner);
        } else
            mGiftBanner.setVisibility(View.GONE);
        mListView = (ListView) findViewById(R.id.listView);
        mFooterView = (LinearLayout) findViewById(R.id.footerView);
        mTotalAmountTV = (TextView) findViewById(R.id.totalAmountTV);
        mContinueBtn = (Button) findViewById(R.id.continueBtn);
        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the current cart in the container for the next screen and forwards both
                // occasion extras with it.
                if (mGiftCartData != null) {
                    GiftCartDataContainer.setGiftCartData(mGiftCartData);
                    Intent mIntent = new Intent(MyGiftCartActivity.this, GiftRecipientActivity.class);
                    mIntent.putExtra("OccasionId", mOccasionId);
                    mIntent.putExtra("OccasionName", mOccasionName);
                    startActivity(mIntent);
                }
            }
        });
    }

    /**
     * This method is used to initialize toolbar and its features
     */
    private void initToolBar() {
        mToolbar = (Toolbar) findViewById(R.id.app_bar);
        // The clear-cart button sits inside the toolbar and is made visible by populateData once a
        // cart is shown.
        mClearCartIB = (ImageButton) mToolbar.findViewById(R.id.clearCartIV);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.my_gift_cart_txt));
        mClearCartIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only asks to clear the cart while the button is visible.
                if (mClearCartIB.getVisibility() == View.VISIBLE) {
                    askBeforeClearCart();
                }
            }
        });

    }

    /**
     * Empties the saved coupon code before finishing, so a later gift cart starts with no coupon.
     */
    private void closeGiftActivity() {
        AppGlobalInstance.getInstance().saveCouponCode(this, "", "");
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Keeps the soft keyboard hidden each time the screen becomes visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen like back, and the item is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) closeGiftActivity();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        closeGiftActivity();
    }

    private void syncLocalCartWithServer() {
        // Offline, the screen shows a toast and closes. With an empty local gift cart, nothing is
        // sent and the list is never filled.
        if (Connectivity.isConnected(this)) {
            mGiftProducts = MiniCartProvider.getInstance(this).loadGiftProducts();
            if (mGiftProducts != null && mGiftProducts.size() > 0) {
                String jsonString = JSONParser.parseGiftProductDataToString(mGiftProducts);
                Map<String, String> mPostItems = new HashMap<>();
                // User id and the cart JSON are sent Base64 encoded; the other fields go as plain
                // strings.
                mPostItems.put("uId", Utils.encodeToBase64V2(mUser.getUserID()));
                mPostItems.put("Giftcartdetails", Utils.encodeToBase64V2(jsonString));
                mPostItems.put("CouponCode", "");
                mPostItems.put("Apptype", "N");
                mPostItems.put("OccasionId", mOccasionId);
                mPostItems.put("Version", Utils.getCurrentAppVersion(this));
                // The saved coupon replaces the empty CouponCode put above only when its
                // couponCode entry is not empty.
                Map<String, String> mCouponCodeMap = AppGlobalInstance.getInstance().getcouponCode(getApplicationContext());
                if (mCouponCodeMap != null && mCouponCodeMap.size() > 0 && Utils.isNotNullOrEmpty(mCouponCodeMap.get("couponCode")))
                    mPostItems.put("CouponCode", mCouponCodeMap.get("couponCode"));
                else
                    mPostItems.put("CouponCode", "");
                showLoaderWithText(getString(R.string.process_txt));
                ApiRequestHandler.onPostRequestWithXml(this, ApiXMLBinder.getPostXMLForGiftCartAddMultipleItems(mPostItems), new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                        // The loader is cancelled first in both callbacks so it never stays up
                        // after a reply or a failure.
                        cancelLoaderWithText();
                        String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                        // Error codes 3049 and 9049 also clear the whole local cart; a Try Again
                        // after that finds no local products and sends nothing.
                        if (Utils.isNotNullOrEmpty(error)) {
                            // Some items went out of stock: clear the local cart
                            if (JSONParser.getErrorCode(serverResponse).equals("3049") || JSONParser.getErrorCode(serverResponse).equals("9049"))
                                clearOutOfStockProduct();
                            errorHandlerDialog(error);
                        } else {
                            validateServerResponse(serverResponse);
                        }
                    }

                    @Override
                    public void onFailure() {
                        cancelLoaderWithText();
                        errorHandlerDialog(getString(R.string.err_msg));
                    }
                });
            }
        } else {
            longToast(getString(R.string.no_internet_txt));
            closeGiftActivity();
        }
    }

    /**
     * Acts only when error_no is 0 and a data object is present; otherwise the response is dropped
     * with no message. A missing error_no or a parse failure shows the oops dialog.
     */
    private void validateServerResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("error_no") == 0) {
                JSONObject jData = jsonObject.has("data") ? jsonObject.getJSONObject("data") : null;
                if (jData != null) {
                    mGiftCartData = JSONParser.parseGiftCartData(response);
                    if (mGiftCartData != null) {
                        // The local cart is cleared first so that items the server left out of its
                        // list do not remain in it.
                        mMiniCartProvider.clearCart();//Clearing Cart before inserting live data
                        final List<Product> mGiftData = mGiftCartData.getOtcProductList();
                        // Compares against mGiftProducts, loaded before the request, so clearing
                        // the local cart here does not change the result.
                        notifyOutOfStockProductsToUser(mGiftData);
                        mGiftCartDataContainer.setOccasionMap(mGiftCartData.getOccasionMap());
                        // An empty live list leaves the local cart empty and the list and footer
                        // as they were.
                        if (mGiftData != null && mGiftData.size() > 0) {
                            mMiniCartProvider.insertAllAtBulk(mGiftData);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    populateData(mGiftData);
                                    setCartDataToUI();
                                }
                            });
                        }
                    } else {
                        errorHandlerDialog(getString(R.string.oops_txt));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorHandlerDialog(getString(R.string.oops_txt));
        } catch (Exception e) {
            e.printStackTrace();
            errorHandlerDialog(getString(R.string.oops_txt));
        }
    }

    /**
     * Posted so it can be called from network callbacks. Try Again runs the full sync again; Back
     * closes the screen and clears the coupon.
     */
    private void errorHandlerDialog(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                alertDialog("", message, "Try Again", "Back", new AppBaseActivity.OnDialogInteractListener() {
                    @Override
                    public void onOk() {
                        syncLocalCartWithServer();
                    }

                    @Override
                    public void onCancel() {
                        closeGiftActivity();
                    }
                }, false);
            }
        });
    }

    /**
     * Builds a new adapter on each successful sync, reveals the cart and clear button, and sends
     * each quantity change to the server.
     */
    private void populateData(final List<Product> mGiftData) {
        mMainContainer.setVisibility(View.VISIBLE);
        mClearCartIB.setVisibility(View.VISIBLE);
        LiveCartGiftProductAdapter mProductListingAdapter = new LiveCartGiftProductAdapter(this, mGiftData);
        mProductListingAdapter.setOnProductInterActionListener(new LiveCartGiftProductAdapter.OnProductInterActionListener() {
            @Override
            public void onAdd(Product p) {
                int count = p.getCount();
                count += 1;
                // A restriction of 0 or less means no cap. For example, restriction 3 and count 3
                // give a new count of 4, which is above 3, so an alert is shown and the count
                // stays at 3.
                if (p.getDosageRestriction() > 0 && count > p.getDosageRestriction())
                    alertDialog("Restriction", "You are not allowed to order more than " + p.getDosageRestriction() + " quantity of " + p.getDisplayName(), "Ok", null, false);
                else {
                    // The count is changed at once and the old count is passed along so a failed
                    // update can put it back.
                    int previousCount = p.getCount();
                    p.setCount(count);
                    updateProductItemQuantity(p, previousCount);
                }
            }

            @Override
            public void onRemove(Product p) {
                int count = p.getCount();
                // A count already at 0 is ignored, so the count never goes below zero.
                if (count > 0) {
                    count -= 1;
                    // Taking the only product in the list down to 0 asks to clear the whole cart
                    // instead of sending an update. For example, one product at count 1 becomes 0
                    // and triggers the question.
                    if (mGiftData.size() == 1 && count == 0)
                        askBeforeClearCart();
                    else {
                        int previousCount = p.getCount();
                        p.setCount(count);
                        updateProductItemQuantity(p, previousCount);
                    }
                }
            }
        });
        mListView.setAdapter(mProductListingAdapter);
    }

    private void setCartDataToUI() {
        // The cart field is read when the runnable runs, not when it is posted, so the newest
        // value is shown.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty cart value hides the footer and leaves the last total text unchanged. A
                // later value shows it again.
                if (Utils.isNotNullOrEmpty(mGiftCartData.getCartVal())) {
                    mTotalAmountTV.setText(getString(R.string.rupee_sym_txt) + mGiftCartData.getCartVal());
                    mFooterView.setVisibility(View.VISIBLE);
                } else {
                    mFooterView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The count on the product has already been changed by the caller, and previousCount is the
     * value to restore if the change is not accepted.
     */
    private void updateProductItemQuantity(final Product productToBeUpdated, final int previousCount) {
        // When offline, the quantity change is not sent and the count goes back; no message is
        // shown.
        if (Connectivity.isConnected(this)) {
            Map<String, String> mXMLMap = new HashMap<>();
            mXMLMap.put("uId", Utils.encodeToBase64V2(mUser.getUserID()));
            mXMLMap.put("pId", Utils.encodeToBase64V2(productToBeUpdated.getProductId()));
            // Quantity goes as a plain number while the user and product ids are Base64 encoded.
            mXMLMap.put("qty", productToBeUpdated.getCount() + "");
            mXMLMap.put("Version", Utils.getCurrentAppVersion(this));
            Map<String, String> savedCouponCode = AppGlobalInstance.getInstance().getcouponCode(getApplicationContext());
            // The coupon is sent when saved; otherwise an empty coupon string is sent.
            if (savedCouponCode != null && savedCouponCode.size() > 0) {
                mXMLMap.put("CouponCode", Utils.isNotNullOrEmpty(savedCouponCode.get("couponCode")) ? savedCouponCode.get("couponCode") : "");
            } else {
                mXMLMap.put("CouponCode", "");
            }
            showLoaderWithText(getString(R.string.process_txt));
            ApiRequestHandler.onPostRequestWithXml(this, ApiXMLBinder.getPostXMLUpdateSingleGiftItem(mXMLMap), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    cancelLoaderWithText();
                    String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                    if (Utils.isNotNullOrEmpty(error)) {
                        longToast(error);
                        revertProductCount(productToBeUpdated, previousCount);
                    } else {
                        final CartData mUpdatedCartData = JSONParser.parseGiftCartDetails(serverResponse);
                        // A null parse result changes nothing, so the new count stays shown while
                        // the total keeps its old value.
                        if (mUpdatedCartData != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The server's copy of the product is preferred when present;
                                    // otherwise the locally changed product is applied.
                                    if (mUpdatedCartData.getUpdatedProduct() != null)
                                        updateProductsLocally(mUpdatedCartData.getUpdatedProduct());
                                    else
                                        updateProductsLocally(productToBeUpdated);
                                    mGiftCartData = mUpdatedCartData;
                                    setCartDataToUI();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure() {
                    cancelLoaderWithText();
                    longToast(getString(R.string.err_msg));
                    revertProductCount(productToBeUpdated, previousCount);
                }
            });
        } else {
            revertProductCount(productToBeUpdated, previousCount);
        }
    }

    /**
     * Runs on the UI thread, restores the count and redraws every row through the list's adapter.
     */
    private void revertProductCount(final Product product, final int previousCount) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                product.setCount(previousCount);
                ((LiveCartGiftProductAdapter) mListView.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    private void askBeforeClearCart() {
        // Only Yes clears; No leaves the cart and the counts as they are.
        alertDialog("", "Clear your cart?", "Yes", "No", new AppBaseActivity.OnDialogInteractListener() {
            @Override
            public void onOk() {
                clearCart();
            }

            @Override
            public void onCancel() {

            }
        }, false);
    }

    /**
     * Removes every cart item for the user on the server. On success the local cart is cleared and
     * the screen closes; on an error only a toast is shown and the screen stays.
     */
    private void clearCart() {
        showLoaderWithText(getString(R.string.process_txt));
        String xmlData = ApiXMLBinder.getXMLDataToRemoveAllCart(mUser.getUserID()).trim();
        DebLog.log("xmlData:-" + xmlData);
        ApiRequestHandler.onPostRequestWithXml(this, xmlData, new ApiRequestHandler.OnApiInteraction() {
            @Override
            public void onDataReceived(String serverResponse) {
                cancelLoaderWithText();
                String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                if (Utils.isNotNullOrEmpty(error)) longToast(error);
                else {
                    mMiniCartProvider.clearCart();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeGiftActivity();
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                cancelLoaderWithText();
                longToast(getString(R.string.err_msg));
            }
        });
    }


    /**
     * method to update products locally
     *
     * @param updatedProduct the updated product
     */
    private void updateProductsLocally(Product updatedProduct) {
        // Rows are matched to the product by product id.
        LiveCartGiftProductAdapter mAdapter = (LiveCartGiftProductAdapter) mListView.getAdapter();
        List<Product> mData = mAdapter.getGiftProducts();
        // A positive count updates the matching row; zero or below removes it. Either way the
        // product is passed to MiniCartProvider.addOtcProduct.
        if (updatedProduct.getCount() > 0) {
            for (Product p : mData) {
                if (p.getProductId().equals(updatedProduct.getProductId())) {
                    p.setCount(updatedProduct.getCount());
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
            mMiniCartProvider.addOtcProduct(updatedProduct);
        } else {
            for (Product p : mData) {
                if (p.getProductId().equals(updatedProduct.getProductId())) {
                    // The loop breaks right after the removal, since going on with the for-each
                    // after changing the list would throw ConcurrentModificationException.
                    mData.remove(p);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
            mMiniCartProvider.addOtcProduct(updatedProduct);
        }
    }

    /**
     * Broadcast receiver that closes this screen when the cart screens are asked to close
     */
    final BroadcastReceiver mCloseCartScreensReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on the first resume only; the flag is never reset, so the receiver stays
        // registered until onDestroy.
        if (!mIsCloseReceiverRegistered) {
            registerReceiver(mCloseCartScreensReceiver, new IntentFilter("CLOSE_CART_SCREENS"));
            mIsCloseReceiverRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screen can be destroyed without ever reaching onResume when it closes in onCreate,
        // and unregistering an unregistered receiver throws IllegalArgumentException.
        try {
            unregisterReceiver(mCloseCartScreensReceiver);
        } catch (IllegalArgumentException e) {
            DebLog.log("Receiver was not registered");
        }
        // Stops the container calling into this screen after it is destroyed.
        mGiftCartDataContainer.removeCartDataChangeListeners(mCartDataChangeListener);
    }

    private void clearOutOfStockProduct() {
        // Clears the whole local cart, not just the products that are out of stock.
        mMiniCartProvider.clearCart();
    }

    /**
     * Lists each product sent in the last sync whose id is missing from the server's list. For
     * example, sending A, B and C and getting back A and C builds the text with a line "* B". Both
     * lists must be non-empty, so an empty reply shows no message.
     */
    private void notifyOutOfStockProductsToUser(List<Product> allProductsFromLiveCart) {
        if (allProductsFromLiveCart != null && allProductsFromLiveCart.size() > 0 && mGiftProducts != null && mGiftProducts.size() > 0) {
            final StringBuilder mBuilder = new StringBuilder();
            for (Product oldProduct : mGiftProducts) {
                if (!productListComparator(oldProduct, allProductsFromLiveCart)) {
                    mBuilder.append("\n");
                    mBuilder.append("* " + oldProduct.getDisplayName());
                }
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The dialog is shown only when at least one product was missing.
                    if (Utils.isNotNullOrEmpty(mBuilder.toString()))
                        alertDialog("", MyGiftCartActivity.this.getString(R.string.no_items) + mBuilder.toString() + "\n" + MyGiftCartActivity.this.getString(R.string.item_available_txt), MyGiftCartActivity.this.getString(R.string.close_txt), null, true);
                }
            });
        }
    }

    /**
     * Linear scan that returns true when any product in the list has the same product id.
     */
    private boolean productListComparator(Product oldProduct, List<Product> listData) {
        boolean mIsFound = false;
        for (Product newProduct : listData) {
            if (oldProduct.getProductId().equals(newProduct.getProductId())) {
                mIsFound = true;
                break;
            }
        }
        return mIsFound;
    }

}
