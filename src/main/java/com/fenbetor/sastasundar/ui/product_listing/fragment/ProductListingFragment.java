/*
 * Shows a list of products with a per-item cart count and keeps those counts in step with the
 * shared MiniCartProvider. The host sets the product list before the fragment starts. onCreateView
 * picks a layout from LAYOUT_LOAD_TYPE, and onViewCreated finds the list and empty-state views.
 * onActivityCreated registers this fragment as a cart listener, asks the provider to load the
 * cart, then calls populateData to build the adapter. After that, cart callbacks write counts back
 * onto the listed Product objects and post an adapter refresh through mHandler; onDestroy removes
 * the listeners.
 */
package com.fenbetor.sastasundar.ui.product_listing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.GreetNGiftData;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.ProductType;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.product_listing.ProductDetailsActivity;
import com.fenbetor.sastasundar.ui.product_listing.adapter.ProductListingAdapter;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductListingFragment extends Fragment implements MiniCartProvider.OnCartChangeListener,
        MiniCartProvider.OnCartLoadListener {
    public static final String TAG = "ProductListingFragment";
    /**
     * Must be set before onCreateView runs: 1 selects fragment_chefon_listing, and 0 or any other
     * value selects fragment_chefon_listing1.
     */
    public int LAYOUT_LOAD_TYPE = 0;
    private ListView mListView;
    private List<Product> mData;
    private TextView mNoDataTV;
    private FrameLayout mFrameLayout;
    private ProgressBar mProgressBar;
    private View mHeaderView;
    private ImageView mHeaderImage;
    private ProductListingAdapter mProductListingAdapter;
    private MiniCartProvider mCartHandler;
    private Handler mHandler;
    /**
     * Maps product id to cart quantity. It is filled by onCartItemsLoad and read only in
     * populateData, so saved counts appear only if the load callback ran before populateData.
     */
    private Map<String, Integer> mProductsCartMap = new HashMap<>();

    public static ProductListingFragment newInstance() {
        return new ProductListingFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so it posts to the thread that runs the fragment lifecycle; cart
        // callbacks use it to run notifyDataSetChanged there.
        mHandler = new Handler();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView;
        switch (LAYOUT_LOAD_TYPE) {
            case 0:
                // Inflated without a parent, so the view is not attached here; the fragment
                // manager attaches the returned root.
                mRootView = inflater.inflate(R.layout.fragment_chefon_listing1, null);
                break;
            case 1:
                mRootView = inflater.inflate(R.layout.fragment_chefon_listing, null);
                break;
            default:
                mRootView = inflater.inflate(R.layout.fragment_chefon_listing1, null);
                break;
        }
        return mRootView;
    }


    /**
     * Both overloads ignore the first argument and keep the caller's list reference rather than a
     * copy, so count changes made here show up in the caller's Product objects. The list is only
     * displayed if it is set before onActivityCreated.
     */
    public void setProductListData(ProductType mProductCategory, List<Product> data) {
        mData = data;
    }

    public void setProductListData(GreetNGiftData mGreetGift, List<Product> data) {
        mData = data;
    }


    /**
     * Clears the stored list in place, which also empties the caller's list, then refreshes the
     * adapter. It does nothing when the list is null or already empty.
     */
    public void clearData() {
        if (mData != null && mData.size() > 0) {
            mData.clear();
            mProductListingAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.listView);
        mNoDataTV = (TextView) view.findViewById(R.id.noDataTV);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCartHandler = MiniCartProvider.getInstance(getContext());
        // Listeners are registered before loadAllCartProduct so that the load result can reach
        // onCartItemsLoad on this fragment.
        mCartHandler.addOnCartChangeListener(this);
        mCartHandler.addOnCartLoadListener(this);
        mCartHandler.loadAllCartProduct();

        populateData();
    }


    private void populateData() {
        if (mData != null && mData.size() > 0) {

            mNoDataTV.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            // Copies saved cart quantities onto matching products; for example, a map entry P1→3
            // gives product P1 a count of 3 before the adapter first draws it.
            if (mProductsCartMap.size() > 0) {
                for (Product p : mData) {
                    if (mProductsCartMap.containsKey(p.getProductId())) {
                        p.setCount(mProductsCartMap.get(p.getProductId()));
                    }
                }
            }

            mProductListingAdapter = new ProductListingAdapter(getContext(), mData, R.layout.adapter_product_list_item);
            mProductListingAdapter.setOnProductInterActionListener(new ProductListingAdapter.OnProductInterActionListener() {
                @Override
                public void onAdd(Product p) {

                    // While gift items are in the local cart, adding is refused with a dialog
                    // whose callbacks do nothing, and the product's count is left unchanged.
                    if (mCartHandler.getLocalCartType("GIFT") > 0) {
                        ((AppBaseActivity) getActivity()).alertDialog("", getString(R.string.clear_gift_items_message), "Ok", new AppBaseActivity.OnDialogInteractListener() {
                            @Override
                            public void onOk() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        }, false);
                    } else {

                        int count = p.getCount();
                        count = count + 1;

                        /* Dose Restriction */
                        if (p.getDosageRestriction() > 0 && count > p.getDosageRestriction()) {

                            ((AppBaseActivity) getActivity()).alertDialog("Restriction", "You are not allowed to order more than " + p.getDosageRestriction()
                                    + " quantity of " + p.getDisplayName(), "Ok", null, true);
                        } else {

                            // The local count is set and the list redrawn before the product, now
                            // carrying its new count, is handed to the cart provider.
                            p.setCount(count);
                            mProductListingAdapter.notifyDataSetChanged();
                            mCartHandler.addOtcProduct(p);
                        }
                    }
                }

                @Override
                public void onRemove(Product p) {

                    // The count is never taken below 0. The product is still passed to
                    // addOtcProduct with its current count, even when that count was already 0.
                    int count = p.getCount();
                    if (count > 0) {
                        count = count - 1;
                        p.setCount(count);
                        mProductListingAdapter.notifyDataSetChanged();
                    }
                    mCartHandler.addOtcProduct(p);
                }
            });
            mListView.setAdapter(mProductListingAdapter);

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen product's id, display name and current cart count are passed to
                    // the details screen as "Product_Id", "Product_Title" and "Product_Count".
                    Product clickedObj = (Product) mListView.getItemAtPosition(position);
                    if (clickedObj != null) {
                        Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                        intent.putExtra("Product_Id", clickedObj.getProductId());
                        intent.putExtra("Product_Title", clickedObj.getDisplayName());
                        intent.putExtra("Product_Count", clickedObj.getCount());
                        startActivity(intent);
                    }
                }
            });
        } else {
            // With a null or empty list, only the no-data text is shown, and no adapter or click
            // listener is set up.
            mNoDataTV.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }


    /**
     * Finds the product by linear search on its id, copies the count onto the first match only,
     * and posts a refresh through mHandler. It is a no-op when the list is null or no id matches.
     */
    public void updateProduct(Product updatedProduct) {

        if (mData == null) {
            return;
        }
        for (Product product : mData) {
            if (updatedProduct.getProductId().equals(product.getProductId())) {
                product.setCount(updatedProduct.getCount());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProductListingAdapter.notifyDataSetChanged();
                    }
                });
                DebLog.log(" Product Updated in { " + updatedProduct.getDosageForm() + "}");
                break;
            }
        }
    }


    @Override
    public void onCartItemAdded(final Product mProduct, float totalPrice, int quantity) {
        // A null product is ignored here, while onCartItemRemoved hands its argument straight to
        // updateProduct.
        if (mProduct != null) {
            DebLog.log("ProductListingFragment onCartItemAdded");
            updateProduct(mProduct);
        }
    }

    @Override
    public void onCartItemRemoved(Product mProduct, float totalPrice, int quantity) {
        DebLog.log("ProductListingFragment onCartItemRemoved");
        updateProduct(mProduct);
    }

    @Override
    public void onAllItemsRemoved(float totalPrice, int quantity) {
        DebLog.log("ProductListingFragment onAllItemsRemoved");
        // Every listed product is reset to 0. The refresh checks for a null adapter because no
        // adapter exists when the list was empty at populateData.
        if (mData != null) {
            for (Product product : mData) {
                product.setCount(0);
            }
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mProductListingAdapter != null) {
                    mProductListingAdapter.notifyDataSetChanged();
                }
            }
        });
        DebLog.log("ProductListingFragment ALL SET TO ZERO");
    }


    @Override
    public void onCartItemsLoad(ArrayList<Product> products, int quantity, float totalPrice) {
        // Only records quantities and never redraws the list. A repeated id overwrites its earlier
        // count, and entries are never removed.
        if (products != null && products.size() > 0) {
            for (Product p : products) {
                mProductsCartMap.put(p.getProductId(), p.getCount());
            }
        }
    }

    @Override
    public void onBulkItemInsertToCart(List<Product> mProducts, float totalPrice, int quantity) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listeners registered in onActivityCreated, so the provider stops calling
        // back into a destroyed fragment.
        mCartHandler.removeOnCartChangeListener(this);
        mCartHandler.removeOnCartLoadListener(this);
    }
}
