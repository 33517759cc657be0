/*
 * Lets the user search medicines from the cart and pick one to add or update. The intent supplies
 * a cart id and a map of products already in the cart. Each text change of three or more
 * characters runs a database search, and the results take the counts of matching cart products
 * with the same cart id before being shown. Choosing an item broadcasts ADD_TO_LIVE_CART with an
 * ADD or UPDATE key and a Product built from it, then closes the screen.
 */
package com.fenbetor.sastasundar.ui.cart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.customwidgets.ClearableEditText;
import com.fenbetor.sastasundar.database.SastasundarDataBaseAdapter;
import com.fenbetor.sastasundar.model.MedicineDetailsModel;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.sastasundar_interface.OnMedicineLoad;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.cart.adapter.CartMedicineSearchAdapter;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * Medicine search screen opened from the cart.
 */
public class CartMedicineSearchActivity extends AppBaseActivity {
    static final String TAG = "CartMedicineSearchActivity";
    private List<MedicineDetailsModel> mMedicineDetailsModels;
    private CartMedicineSearchAdapter mCartMedicineSearchAdapter;
    private ClearableEditText mSearchET;
    private ListView mListView;
    private TextView no_medicine;
    private ImageView backButton;
    /**
     * Cart id from the CP_ID extra; a cart product counts as already present only when its CPId
     * equals this value.
     */
    private String _CPID = "";
    /**
     * Maps product id to cart product; onCreate replaces this empty map with the DATA_MAP extra.
     */
    public HashMap<String, Product> mProductWithCount = new HashMap<>();
    private SastasundarDataBaseAdapter mAdapter;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_med_search_activty);

        _CPID = getIntent().getStringExtra("CP_ID");
        mProductWithCount = (HashMap<String, Product>) getIntent().getSerializableExtra("DATA_MAP");
        mHandler = new Handler();
        mAdapter = new SastasundarDataBaseAdapter(getApplicationContext());
        initViews();
    }

    void initViews() {
        backButton = (ImageView) findViewById(R.id.backButton);
        no_medicine = (TextView) findViewById(R.id.no_medicine);
        mListView = (ListView) findViewById(R.id.search_medicine__list);
        mSearchET = (ClearableEditText) findViewById(R.id.search_medicine_editText);
        // Focus goes straight to the search field so typing can begin at once.
        mSearchET.requestFocus();
        mSearchET.addTextChangedListener(mTextWatcher);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    private TextWatcher mTextWatcher = new TextWatcher() {


        @Override
        public void afterTextChanged(Editable s) {
            // The search runs only from three characters: "par" searches, "pa" does not; shorter
            // text empties the current list but does not hide it.
            if (mSearchET.getText().length() >= 3) {
                mAdapter.searchMedicine(s.toString(), new OnMedicineLoad() {
                    @Override
                    public void onLoadStarted() {

                    }

                    @Override
                    public void onDataLoadComplete(final List<MedicineDetailsModel> mData) {

                        if (mData != null && mData.size() > 0) {
                            // Results are applied on the main thread through mHandler, which was
                            // created in onCreate.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.setVisibility(View.VISIBLE);
                                    no_medicine.setVisibility(View.GONE);
                                    // The old list is emptied and the adapter notified before the
                                    // new list takes its place.
                                    if (mMedicineDetailsModels != null && mMedicineDetailsModels.size() > 0) {
                                        mMedicineDetailsModels.clear();
                                        if (mCartMedicineSearchAdapter != null) {
                                            mCartMedicineSearchAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    mMedicineDetailsModels = mData;

                                    for (MedicineDetailsModel m : mData) {

                                        // A result takes the cart count only when the same product
                                        // id is in the map under the same cart id; products held
                                        // under another cart id keep their own count.
                                        if (mProductWithCount.containsKey(m.getProductId()) && _CPID.equals(mProductWithCount.get(m.getProductId()).getCPId())) {
                                            m.setCount(mProductWithCount.get(m.getProductId()).getCount());
                                        }
                                    }
                                    populateAdapter();
                                }
                            });
                        } else {

                            // With no results the empty message replaces the list; this branch
                            // runs directly in the callback, not through mHandler.
                            no_medicine.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onFailedToLoad() {

                    }
                });

            } else {
                if (mMedicineDetailsModels != null && mMedicineDetailsModels.size() > 0) {
                    mMedicineDetailsModels.clear();
                    if (mCartMedicineSearchAdapter != null) {
                        mCartMedicineSearchAdapter.notifyDataSetChanged();
                    }
                }

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

        }

    };

    /**
     * Builds the Product sent in the broadcast: type "M", this screen's cart id, the given count,
     * and empty strings for image, order reference and the two flag fields.
     */
    private Product createProduct(MedicineDetailsModel model, int count) {
        Product p = new Product();
        p.setProductType("M");
        p.setProductId(model.getProductId());
        p.setDisplayName(model.getDisplayName());
        p.setProductImage("");
        p.setOfferPrice(model.getOfferPrice());
        p.setCount(count);
        p.setCPId(_CPID);
        p.setOrderRefID("");
        p.setChefon_product("");
        p.setPure_and_fresh("");
        // The dosage restriction must be a whole-number string, since Integer.parseInt throws on
        // anything else.
        p.setDosageRestriction(Integer.parseInt(model.getDosageRestriction()));
        return p;
    }

    private void populateAdapter() {
        // The first results create the adapter and attach it to the list; later results only swap
        // its data list.
        if (mCartMedicineSearchAdapter == null) {
            mCartMedicineSearchAdapter = new CartMedicineSearchAdapter(this, mMedicineDetailsModels, new CartMedicineSearchAdapter.OnProductAdded() {
                @Override
                public void onProductSelected(MedicineDetailsModel p) {

                    Utils.hideKeyBoard(CartMedicineSearchActivity.this);

                    Intent i = new Intent("ADD_TO_LIVE_CART");

                    // UPDATE when the cart already holds this product under the same cart id,
                    // otherwise ADD; the count sent is the one currently on the model.
                    if (mProductWithCount.containsKey(p.getProductId()) && _CPID.equals(mProductWithCount.get(p.getProductId()).getCPId())) {
                        i.putExtra("KEY", "UPDATE");

                    } else {
                        i.putExtra("KEY", "ADD");
                    }

                    i.putExtra("PROD_OBJ", createProduct(p, p.getCount()));
                    sendBroadcast(i);
                    // A single selection ends the search screen.
                    finish();
                }
            });
            mListView.setAdapter(mCartMedicineSearchAdapter);
        } else {
            mCartMedicineSearchAdapter.setMedicineslist(mMedicineDetailsModels);
        }
    }

}// End main class
