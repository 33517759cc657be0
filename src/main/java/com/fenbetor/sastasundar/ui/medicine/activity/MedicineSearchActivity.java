/*
 * Lets the user search medicines in the local database as they type and change cart counts from
 * the result rows, while a cart bar shows the item count and price. onCreate finds the views,
 * registers this screen with the shared MiniCartProvider, asks it to load the cart, then starts a
 * medicine sync. Cart counts reach rows two ways: mProductsCartMap prefills fresh search results,
 * and cart callbacks patch rows already in the adapter. Those row and bar updates are posted
 * through mHandler, and onDestroy removes the cart listeners.
 */
package com.fenbetor.sastasundar.ui.medicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.database.SastasundarDataBaseAdapter;
import com.fenbetor.sastasundar.model.MedicineDetailsModel;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_interface.OnMedicineLoad;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.sastasundarservices.SastasundarMedicineUpdateHandler;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.authentication.LoginActivity;
import com.fenbetor.sastasundar.ui.base.fragment.LocalCartDialogFragment;
import com.fenbetor.sastasundar.ui.cart.CartActivity;
import com.fenbetor.sastasundar.ui.greetandgift.MyGiftCartActivity;
import com.fenbetor.sastasundar.ui.medicine.adapter.MedicineSearchAdapter;
import com.fenbetor.sastasundar.ui.product_listing.MedicineDetailsActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MedicineSearchActivity extends AppBaseActivity implements MedicineSearchAdapter.OnMedicineChangeListener,
        MiniCartProvider.OnCartChangeListener, MiniCartProvider.OnCartLoadListener {

    static final String TAG = "MedicineSearchActivity";
    ImageView close_search;
    private LinearLayout medicine_search_bar;
    ListView mListView;
    TextView no_medicine;
    ImageView backButton;
    /**
     * Created on the first non-empty search result and reused after that, so every use before then
     * checks for null.
     */
    private MedicineSearchAdapter valueAdapter;
    private SastasundarDataBaseAdapter mAdapter;
    private EditText mSearchET;
    private ProgressBar mProgressBar;
    private ImageView mCartView;
    private ImageButton mCartButton;
    private LinearLayout mCartContainer, mCartComponent, mCartLayout;
    private TextView mTotalItemCount;
    private TextView mTotalPrice;
    private MiniCartProvider mCartProvider;
    private Button mCheckOutBtn;
    private TextView mTextViewInfo;
    private Handler mHandler;

    /**
     * Maps product id to cart count, taken from the cart load. It is only used to prefill counts
     * on fresh search results. Later add and remove events patch the adapter rows directly and
     * also keep this map in step.
     */
    private Map<String, Integer> mProductsCartMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_search);
        // Created before the cart provider is registered, because cart callbacks post their work
        // through it; made in onCreate, it runs posts on the UI thread's looper.
        mHandler = new Handler();
        mAdapter = new SastasundarDataBaseAdapter(getApplicationContext());
        // Views are looked up before the provider is asked for data, since the cart callbacks
        // write to them.
        initViews();
        initCartComponent();
        mCartProvider = MiniCartProvider.getInstance(this);
        // Listeners go in before loadAllCartProduct so its result reaches onCartItemsLoad and
        // fills mProductsCartMap.
        mCartProvider.addOnCartChangeListener(this);
        mCartProvider.addOnCartLoadListener(this);
        mCartProvider.loadAllCartProduct();
        syncMedicine();
    }

    /**
     * Registers a listener on the shared update handler and starts loading medicines from "A". The
     * listener only shows and hides the progress bar: the complete and failed callbacks post the
     * hide through mHandler, while onLoadStarted and noDataFound set visibility directly on the
     * calling thread.
     */
    private void syncMedicine() {
        SastasundarMedicineUpdateHandler medicineUpdateHandler = SastasundarMedicineUpdateHandler.getInstance();
        medicineUpdateHandler.setOnMedicineLoadListener(new SastasundarMedicineUpdateHandler.OnMedicineLoadListener() {
            @Override
            public void onLoadStarted() {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            // The delivered list and key are ignored; the rows shown come from
            // mAdapter.searchMedicine in the text watcher.
            @Override
            public void onDataLoadComplete(List<MedicineDetailsModel> list, String key) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFailedToLoad() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void noDataFound() {
                mProgressBar.setVisibility(View.GONE);
            }
        });
        medicineUpdateHandler.loadMedicineByAlphabet(this, "A");
    }

    void initViews() {
        medicine_search_bar = findViewById(R.id.medicine_search_bar);
        mProgressBar = findViewById(R.id.progressBar);
        close_search = findViewById(R.id.close_search);
        backButton = findViewById(R.id.backButton);
        no_medicine = findViewById(R.id.no_medicine);
        mSearchET = findViewById(R.id.search_medicine_editText);
        mListView = findViewById(R.id.search_medicine__list);

        // Every edit of the search box runs mSearchTw.afterTextChanged.
        mSearchET.addTextChangedListener(mSearchTw);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Setting null text also fires the watcher, which hides this button and clears the adapter
        // data; the explicit clear here adds notifyDataSetChanged so the list empties on screen.
        close_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchET.setText(null);
                if (valueAdapter != null) {
                    valueAdapter.clearData();
                    valueAdapter.notifyDataSetChanged();
                }
                no_medicine.setVisibility(View.GONE);
            }
        });
    }

    /**
     * mCartComponent and mCartLayout come from the same cartComponent id, so they are one view;
     * the info text, the cart icon and that view all open LocalCartDialogFragment.
     */
    private void initCartComponent() {
        mCartView = findViewById(R.id.cartView);
        mCartContainer = findViewById(R.id.cartContainer);
        mCartComponent = findViewById(R.id.cartComponent);
        mCartButton = findViewById(R.id.cartIcon);
        mTotalItemCount = findViewById(R.id.total_item_count);
        mTotalPrice = findViewById(R.id.priceTxt);
        mTextViewInfo = findViewById(R.id.chargeInfo);
        mCheckOutBtn = findViewById(R.id.checkOutBtn);
        mCartLayout = findViewById(R.id.cartComponent);

        mTextViewInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalCartDialogFragment mLocalCartFragment = new LocalCartDialogFragment();
                mLocalCartFragment.show(getSupportFragmentManager(), "LocalCartDialogFragment");
            }
        });
        mCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalCartDialogFragment mLocalCartFragment = new LocalCartDialogFragment();
                mLocalCartFragment.show(getSupportFragmentManager(), "LocalCartDialogFragment");
            }
        });
        mCartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalCartDialogFragment mLocalCartFragment = new LocalCartDialogFragment();
                mLocalCartFragment.show(getSupportFragmentManager(), "LocalCartDialogFragment");
            }
        });
        // Logged-in users go to the gift cart when the provider counts any GIFT items, else to the
        // normal cart, and this screen finishes; without a session user it opens login and this
        // screen stays open.
        mCheckOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
                if (mUser != null) {

                    int gitCount = mCartProvider.getLocalCartType("GIFT");
                    if (gitCount > 0) {
                        Intent i = new Intent(MedicineSearchActivity.this, MyGiftCartActivity.class);
                        startActivity(i);
                    } else {
                        startActivity(new Intent(MedicineSearchActivity.this, CartActivity.class));
                    }
                    finish();

                } else {
                    startActivity(new Intent(MedicineSearchActivity.this, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Only afterTextChanged acts; the other two callbacks are empty.
     */
    private TextWatcher mSearchTw = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (mSearchET.getText().length() > 0) {
                close_search.setVisibility(View.VISIBLE);
            } else {
                close_search.setVisibility(View.GONE);
            }

            // Searching starts at three characters: "par" queries the database, while "pa" only
            // clears the adapter data. Each qualifying edit starts a new search with the whole
            // text.
            if (mSearchET.getText().length() >= 3) {

                mAdapter.searchMedicine(s.toString(), new OnMedicineLoad() {
                    @Override
                    public void onLoadStarted() {
                    }

                    @Override
                    public void onDataLoadComplete(List<MedicineDetailsModel> mData) {
                        if (mData != null && mData.size() > 0) {

                            // Cart counts are copied onto the fresh rows before display: with the
                            // map holding P1=2, a result row for P1 shows count 2, and other rows
                            // keep the count they came with.
                            if (mProductsCartMap.size() > 0){
                                for (MedicineDetailsModel m : mData){
                                    if (mProductsCartMap.containsKey(m.getProductId())){
                                        m.setCount(mProductsCartMap.get(m.getProductId()));
                                    }
                                }
                            }

                            mListView.setVisibility(View.VISIBLE);
                            no_medicine.setVisibility(View.GONE);
                            DebLog.log("List Return :" + mData.size());

                            // The first result builds the adapter and wires the change listener
                            // and item clicks once; later results swap data into the same adapter.
                            if (valueAdapter == null) {
                                DebLog.log("Adapter is Null");
                                valueAdapter = new MedicineSearchAdapter(MedicineSearchActivity.this, mData,
                                        R.layout.adapter_orderbymedicine_medicinename);
                                mListView.setAdapter(valueAdapter);
                                valueAdapter.setOnOnMedicineChangeListener(MedicineSearchActivity.this);
                                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Opens the details screen with the row's id, display name
                                        // and current cart count.
                                        MedicineDetailsModel model = (MedicineDetailsModel) mListView.getItemAtPosition(position);
                                        if (model != null) {
                                            Intent i = new Intent(MedicineSearchActivity.this, MedicineDetailsActivity.class);

                                            i.putExtra("Product_Id", model.getProductId());
                                            i.putExtra("Product_Title", model.getDisplayName());
                                            i.putExtra("Product_Count", model.getCount());
                                            startActivity(i);
                                        }
                                    }
                                });
                            } else {
                                DebLog.log("Adapter is  not Null");
                                valueAdapter.clearData();
                                valueAdapter.setData(mData);
                                valueAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A null or empty result shows the no-medicine text, hides the list
                            // and drops any old rows.
                            no_medicine.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            DebLog.log("List Not Returning Data :" + (mData != null ? mData.size() : 0));
                            if (valueAdapter != null) {
                                valueAdapter.clearData();
                            }
                        }
                    }

                    @Override
                    public void onFailedToLoad() {
                        // Failure only drops the adapter data; the list and no-medicine views keep
                        // their state.
                        DebLog.log("Alert to user");
                        if (valueAdapter != null) {
                            valueAdapter.clearData();
                        }
                    }

                });

            } else {
                DebLog.log("Search result key " + s);
                if (valueAdapter != null) {
                    valueAdapter.clearData();
                }
            }
        }
    };

    /**
     * Posted through mHandler so the views change on its thread. A positive count shows the
     * container with the count and price, e.g. 3 and 120.5; zero or less shows the shipping
     * message for the current pan-India mode, or empty text when that message is null or empty.
     * The outer cart component is made visible in both cases.
     */
    public void setVisibilityOfCartComponent(final int count, final float price) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    mTextViewInfo.setVisibility(View.GONE);
                    mCartContainer.setVisibility(View.VISIBLE);
                    mTotalItemCount.setText(count + "");
                    mTotalPrice.setText("\u20B9 " + price);
                } else {
                    mCartContainer.setVisibility(View.GONE);
                    mTextViewInfo.setVisibility(View.VISIBLE);

                    if (AppGlobalInstance.getInstance().checkPanIndiaMode(MedicineSearchActivity.this)) {
                        mTextViewInfo.setText(Utils.isNotNullOrEmpty(AppGlobalInstance.PAN_SHIPPING_MESSAGE) ?
                                AppGlobalInstance.PAN_SHIPPING_MESSAGE : "");
                    } else {
                        mTextViewInfo.setText(Utils.isNotNullOrEmpty(AppGlobalInstance.SHIPPING_MESSAGE) ?
                                AppGlobalInstance.SHIPPING_MESSAGE : "");
                    }
                }
                mCartComponent.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Removing both listeners stops the shared provider from calling into this activity after
        // it is destroyed.
        super.onDestroy();
        mCartProvider.removeOnCartChangeListener(this);
        mCartProvider.removeOnCartLoadListener(this);
    }

    /**
     * Builds a medicine cart entry of type "M" from a search row with the given count; fields the
     * row does not hold are set to empty strings. Integer.parseInt throws NumberFormatException
     * when the dosage restriction is null or not a whole number.
     */
    private Product createProduct(MedicineDetailsModel model, int count) {
        Product p = new Product();
        p.setProductType("M");
        p.setProductId(model.getProductId());
        p.setDisplayName(model.getDisplayName());
        p.setProductImage("");
        p.setOfferPrice(model.getOfferPrice());
        p.setCount(count);
        p.setPure_and_fresh("");
        p.setChefon_product("");
        p.setCPId("");
        p.setOrderRefID("");
        p.setDosageRestriction(Integer.parseInt(model.getDosageRestriction()));
        return p;
    }

    /**
     * Posted so the map and adapter change on mHandler's thread. Records the product's count in
     * mProductsCartMap, then sets that count on the first row with the same id and refreshes the
     * list. A null product changes nothing; a product not among the current rows only updates the
     * map.
     */
    private void updateMedicine(final Product mCartProduct) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCartProduct != null) {
                    mProductsCartMap.put(mCartProduct.getProductId(), mCartProduct.getCount());
                }
                if (valueAdapter != null && mCartProduct != null) {
                    List<MedicineDetailsModel> medicineDetailsModels = valueAdapter.getMedicinesList();
                    if (medicineDetailsModels != null && medicineDetailsModels.size() > 0) {
                        for (MedicineDetailsModel m : medicineDetailsModels) {
                            if (m.getProductId().equals(mCartProduct.getProductId())) {
                                m.setCount(mCartProduct.getCount());
                                break;
                            }
                        }
                    }
                    valueAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Runs when the whole cart is emptied: the map is cleared so later searches show no counts,
     * and every listed row's count is set to 0.
     */
    private void updateAllMedicine() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProductsCartMap.clear();
                if (valueAdapter != null) {
                    List<MedicineDetailsModel> medicineDetailsModels = valueAdapter.getMedicinesList();
                    if (medicineDetailsModels != null && medicineDetailsModels.size() > 0) {
                        for (MedicineDetailsModel m : medicineDetailsModels) {
                            m.setCount(0);
                        }
                    }
                    valueAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Each change hands the provider a new Product carrying the count the adapter passes.
     */
    @Override
    public void onMedicineAdd(MedicineDetailsModel item, int count) {
        DebLog.log("MedicineSearchActivity onMedicineAdd:- " + count);
        DebLog.log("MedicineSearchActivity onMedicineAdd:- " + item.getDosageRestriction());
        mCartProvider.addMedicine(createProduct(item, count));
    }

    /**
     * Removal also calls addMedicine; the count passed is the only thing that differs from an add.
     */
    @Override
    public void onMedicineRemove(MedicineDetailsModel item, int count) {
        DebLog.log("MedicineSearchActivity onMedicineMinus:- " + count);
        mCartProvider.addMedicine(createProduct(item, count));
    }

    /**
     * Not posted: entries are written into mProductsCartMap on the calling thread, adding to what
     * it already holds, and only affect later searches; rows already listed are not changed here.
     */
    @Override
    public void onCartItemsLoad(ArrayList<Product> products, int quantity, float totalPrice) {
        DebLog.log("MedicineSearchActivity onCartItemsLoad");
        if (products != null && products.size() > 0) {
            for (Product p : products) {
                mProductsCartMap.put(p.getProductId(), p.getCount());
            }
        }
        setVisibilityOfCartComponent(quantity, totalPrice);
    }

    /**
     * Added and removed items take the same path: patch the row and the map, then refresh the cart
     * bar.
     */
    @Override
    public void onCartItemAdded(Product mProduct, float totalPrice, int quantity) {
        DebLog.log("MedicineSearchActivity onCartItemAdded");
        updateMedicine(mProduct);
        setVisibilityOfCartComponent(quantity, totalPrice);
    }

    @Override
    public void onCartItemRemoved(Product mProduct, float totalPrice, int quantity) {
        updateMedicine(mProduct);
        setVisibilityOfCartComponent(quantity, totalPrice);
    }

    @Override
    public void onAllItemsRemoved(float totalPrice, int quantity) {
        DebLog.log("MedicineSearchActivity onAllItemsRemoved");
        updateAllMedicine();
        setVisibilityOfCartComponent(quantity, totalPrice);
    }

    /**
     * Each product is posted separately, so the list is refreshed once per product.
     */
    @Override
    public void onBulkItemInsertToCart(List<Product> mProducts, float totalPrice, int quantity) {
        if (mProducts != null && mProducts.size() > 0){
            for (Product updatedProduct : mProducts){
                updateMedicine(updatedProduct);
            }
        }
        setVisibilityOfCartComponent(quantity, totalPrice);
    }

    /**
     * Reports this screen under TAG each time it comes to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        SastaSundar.getInstance().trackScreenView(TAG);
    }
}
