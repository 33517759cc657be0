/*
 * Lets the user search medicines to add to one cart entry group, named by the CP_ID extra, with
 * the current cart passed in as the DATA_MAP extra. Typing three or more characters starts a
 * database search. Its results are posted back to the UI thread through mHandler and get counts
 * copied from the cart map. They are then shown through an adapter that is created once and
 * afterwards only given new lists. Picking a medicine broadcasts an ADD_TO_LIVE_CART intent with a
 * Product built from it, then closes the screen.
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
import com.fenbetor.sastasundar.ui.cart.adapter.AddMedicineToCartAdapter;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class AddMedicineFromCartActivity extends AppBaseActivity {
    static final String TAG = AddMedicineFromCartActivity.class.getSimpleName();
    private ImageView backButton;
    private TextView no_medicine;
    private ListView mListView;
    private ClearableEditText mSearchET;
    private Handler mHandler;
    /**
     * Set from the CP_ID extra in onCreate and compared with Product.getCPId() to decide whether a
     * cart entry belongs to this screen.
     */
    private String _CPID = "";
    private List<MedicineDetailsModel> mMedicineDetailsModels;
    private AddMedicineToCartAdapter mCartMedicineSearchAdapter;
    /**
     * Keyed by product id. onCreate replaces this map with the DATA_MAP extra.
     */
    public HashMap<String, Product> mProductWithCount = new HashMap<String, Product>();
    private SastasundarDataBaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_med_search_activty);
        _CPID = getIntent().getStringExtra("CP_ID");
        mProductWithCount = (HashMap<String, Product>) getIntent().getSerializableExtra("DATA_MAP");
        // The Handler is created in onCreate on the main thread. Its posts therefore run on the UI
        // thread, wherever the search callback arrives.
        mHandler = new Handler();
        mAdapter = new SastasundarDataBaseAdapter(getApplicationContext());
        initViews();
    }

    void initViews() {
        backButton = (ImageView) findViewById(R.id.backButton);
        no_medicine = (TextView) findViewById(R.id.no_medicine);

        mListView = (ListView) findViewById(R.id.search_medicine__list);
        mSearchET = (ClearableEditText) findViewById(R.id.search_medicine_editText);
        mSearchET.requestFocus();
        mSearchET.addTextChangedListener(mTextWatcher);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }


    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(final Editable editable) {

            // Search only once at least three characters are typed
            if (mSearchET.getText().length() >= 3) {
                mAdapter.searchMedicine(editable.toString(), new OnMedicineLoad() {

                    @Override
                    public void onLoadStarted() {
                    }

                    @Override
                    public void onDataLoadComplete(final List<MedicineDetailsModel> mData) {

                        // A null or empty result shows the no-medicine text and hides the list.
                        if (mData != null && mData.size() > 0) {


                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    mListView.setVisibility(View.VISIBLE);
                                    no_medicine.setVisibility(View.GONE);

                                    // The old list is emptied and the adapter notified before the
                                    // field is pointed at the new list. Because the field then
                                    // holds the search's own list, the next search clears that
                                    // list.
                                    if (mMedicineDetailsModels != null && mMedicineDetailsModels.size() > 0) {
                                        mMedicineDetailsModels.clear();
                                        if (mCartMedicineSearchAdapter != null) {
                                            mCartMedicineSearchAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    mMedicineDetailsModels = mData;

                                    for (MedicineDetailsModel m : mData) {

                                        // The cart count is copied only when the product is
                                        // already in the cart under the same CP id. For example, a
                                        // product carted under another CP id keeps the count the
                                        // search returned.
                                        if (mProductWithCount.containsKey(m.getProductId())) {
                                            if (_CPID.equals(mProductWithCount.get(m.getProductId()).getCPId())) {
                                                m.setCount(mProductWithCount.get(m.getProductId()).getCount());
                                            }
                                        }

                                    }

                                    populateAdapter();

                                }
                            });

                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    no_medicine.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                            });
                        }

                    }

                    @Override
                    public void onFailedToLoad() {
                    }
                });
            } else {
                // A query shorter than three characters clears old results but leaves the list and
                // no-medicine visibility unchanged.
                if (mMedicineDetailsModels != null && mMedicineDetailsModels.size() > 0) {
                    mMedicineDetailsModels.clear();
                    if (mCartMedicineSearchAdapter != null) {
                        mCartMedicineSearchAdapter.notifyDataSetChanged();
                    }
                }
            }


        }
    };

    /**
     * Builds the Product carried by the broadcast: type "M", this screen's CP id, the picked
     * count, and empty strings for the image, order reference and two flag fields. The model's
     * dosage restriction must be an integer string, because Integer.parseInt throws
     * NumberFormatException otherwise.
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
        p.setDosageRestriction(Integer.parseInt(model.getDosageRestriction()));
        return p;
    }

    private void populateAdapter() {
        // The adapter and its pick callback are created on the first non-empty result. Later
        // searches only hand it the new list.
        if (mCartMedicineSearchAdapter == null) {

            mCartMedicineSearchAdapter = new AddMedicineToCartAdapter(this, mMedicineDetailsModels, new AddMedicineToCartAdapter.OnProductAdded() {
                @Override
                public void onProductSelected(MedicineDetailsModel p) {
                    Utils.hideKeyBoard(AddMedicineFromCartActivity.this);
                    Intent i = new Intent("ADD_TO_LIVE_CART");

                    // KEY is "UPDATE" when the product is already in the cart for this CP id, and
                    // "ADD" in every other case, including when it sits in the cart under a
                    // different CP id.
                    if (mProductWithCount.containsKey(p.getProductId())
                            && _CPID.equals(mProductWithCount.get(p.getProductId()).getCPId())) {
                        i.putExtra("KEY", "UPDATE");
                    } else {
                        i.putExtra("KEY", "ADD");
                    }

                    // The count comes from the model, which the search loop may have filled from
                    // the cart map.
                    i.putExtra("PROD_OBJ",  createProduct(p,p.getCount()));
                    // The screen finishes right after broadcasting, so the listener for
                    // ADD_TO_LIVE_CART applies the change to the cart.
                    sendBroadcast(i);
                    finish();
                }
            });
            mListView.setAdapter(mCartMedicineSearchAdapter);
        } else {
            mCartMedicineSearchAdapter.setMedicineslist(mMedicineDetailsModels);
        }


    }

}
