/*
 * Shows a list of gift products and keeps each product's count in step with the shared mini cart.
 * The caller passes the list through setProductListData before the activity is created.
 * onActivityCreated then registers for cart events, asks the cart to load, and builds the adapter
 * in populateData. Cart quantities collected by onCartItemsLoad are applied when the list is
 * built, and later add, remove and clear events rewrite counts and refresh the rows through a
 * Handler. Plus and minus taps change a row's count and push the product to the cart, and tapping
 * a row opens its details screen.
 */
package com.fenbetor.sastasundar.ui.greetandgift.fragment;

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
import com.fenbetor.sastasundar.ui.greetandgift.adapter.GiftProductListingAdapter;
import com.fenbetor.sastasundar.ui.product_listing.ProductDetailsActivity;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftProductListingFragment extends Fragment implements MiniCartProvider.OnCartChangeListener, MiniCartProvider.OnCartLoadListener{
    public static final String TAG = "ProductListingFragment";

    /**
     * Picks the layout inflated by onCreateView, so it must be set before the view is created: 1
     * selects fragment_chefon_listing, and 0 or any other value falls back to
     * fragment_chefon_listing1.
     */
    public int LAYOUT_LOAD_TYPE = 0;

    private List<Product> mData;

    private ListView mListView;
    private TextView mNoDataTV;

    private ProgressBar mProgressBar;
    private GiftProductListingAdapter mProductListingAdapter;

    private FrameLayout mFrameLayout;

    private View mHeaderView;
    private ImageView mHeaderImage;


    private MiniCartProvider mCartHandler;
    private Handler mHandler;
    /**
     * Maps product id to the quantity already in the cart; it is filled by onCartItemsLoad and
     * read only when populateData builds the list.
     */
    private Map<String, Integer> mProductsCartMap = new HashMap<>();

    public static GiftProductListingFragment newInstance(){
        GiftProductListingFragment fragment = new GiftProductListingFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Handler is bound to the looper of the thread running onCreate, so posted adapter
        // refreshes run there even when a cart callback arrives on another thread.
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView;
        switch (LAYOUT_LOAD_TYPE){
            case 0:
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
     * Both overloads keep only the list and ignore their first argument. The list is held by
     * reference, so clearData and the cart callbacks change the caller's list. Call this before
     * onActivityCreated, because populateData reads the list only once.
     */
    public void setProductListData(ProductType mProductCategory, List<Product> data){
        mData = data;
    }

    public void setProductListData(GreetNGiftData mGreetGift, List<Product> data){
        mData = data;
    }


    /**
     * Empties the shared list in place and redraws the rows; the adapter exists only after
     * populateData has run with a non-empty list.
     */
    public void clearData(){
        if(mData != null && mData.size() > 0) {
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
        // Listeners are registered before loadAllCartProduct so the load result reaches
        // onCartItemsLoad. Cart quantities are applied in populateData only if the map is already
        // filled when it runs.
        mCartHandler = MiniCartProvider.getInstance(getContext());
        mCartHandler.addOnCartChangeListener(this);
        mCartHandler.addOnCartLoadListener(this);
        mCartHandler.loadAllCartProduct();
        populateData();
    }


    private void populateData(){
        if(mData != null && mData.size() > 0){
            mNoDataTV.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            // Restore quantities already in the cart
            if(mProductsCartMap.size() > 0){
                // For example, if the cart map holds id P1 with quantity 3, the listed product
                // with id P1 starts with count 3.
                for(Product p : mData){
                    if(mProductsCartMap.containsKey(p.getProductId())){
                        p.setCount(mProductsCartMap.get(p.getProductId()));
                    }
                }
            }

            mProductListingAdapter = new GiftProductListingAdapter(getContext(), mData, R.layout.adapter_product_list_item);
            mProductListingAdapter.setOnProductInterActionListener(new GiftProductListingAdapter.OnProductInterActionListener() {
                @Override
                public void onAdd(Product p) {
                    // When the cart reports a positive value for type "M/O", the add is refused
                    // with the clear_otc_items message and the count stays unchanged.
                    if(mCartHandler.getLocalCartType("M/O") > 0){
                        ((AppBaseActivity)getActivity()).alertDialog("", getString(R.string.clear_otc_items), "Ok", new AppBaseActivity.OnDialogInteractListener() {
                            @Override
                            public void onOk() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        }, false);
                    }else{

                        // A restriction of 0 or less means no limit. With a restriction of 2 and a
                        // current count of 2, the new count 3 exceeds it, so only the alert is
                        // shown.
                        int count = p.getCount();
                        count++;
                        if(p.getDosageRestriction() > 0 && count > p.getDosageRestriction()){
                            ((AppBaseActivity)getActivity()).alertDialog(
                                    "Restriction",
                                    "You are not allowed to order more than "+p.getDosageRestriction()+" quantity of "+p.getDisplayName(),
                                    "Ok", null, true);
                        }else{
                            p.setCount(count);
                            mProductListingAdapter.notifyDataSetChanged();
                            // The cart receives the product carrying its already-increased count.
                            mCartHandler.addOtcProduct(p);
                        }
                    }
                }

                @Override
                public void onRemove(Product p) {
                    // The count never drops below zero, but the product is still sent to the cart
                    // even when it was already at zero.
                    int count = p.getCount();
                    if(count > 0){
                        count--;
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
                    Product clickedObj = (Product) mListView.getItemAtPosition(position);
                    if (clickedObj != null) {
                        Intent i = new Intent(getActivity(), ProductDetailsActivity.class);
                        // These extra keys are what ProductDetailsActivity receives for the
                        // clicked product, including its current count.
                        i.putExtra("Product_Id", clickedObj.getProductId());
                        i.putExtra("Product_Title", clickedObj.getDisplayName());
                        i.putExtra("Product_Count", clickedObj.getCount());
                        startActivity(i);
                    }
                }
            });
        }else{
            mNoDataTV.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the first listed product with the same id, copies the cart's count onto it and stops.
     * Products that are not listed are ignored. The refresh is posted so the adapter is touched on
     * the Handler's thread.
     */
    public void updateProduct(Product updatedProduct){
        if(mData == null) return;
        for(Product product : mData){
            if(updatedProduct.getProductId().equals(product.getProductId())){
                product.setCount(updatedProduct.getCount());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProductListingAdapter.notifyDataSetChanged();
                    }
                });
                DebLog.log(" Product Updated in { "+updatedProduct.getDosageForm()+"}");
                break;
            }
        }
    }

    @Override
    public void onCartItemAdded(final Product mProduct, float totalPrice, int quantity) {
        if(mProduct != null) {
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
        if(mData == null) return;
        for(Product product : mData){
            product.setCount(0);
        }
        // The adapter null check covers a clear event that arrives before populateData has built
        // the adapter.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mProductListingAdapter != null) mProductListingAdapter.notifyDataSetChanged();
            }
        });
        DebLog.log("ProductListingFragment ALL SET TO ZERO");
    }

    @Override
    public void onCartItemsLoad(ArrayList<Product> products, int quantity, float totalPrice) {
        if(products != null && products.size() > 0){
            for(Product p : products){
                // If the same id appears twice, the later entry's count overwrites the earlier
                // one.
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
        // Unregistering mirrors the registration in onActivityCreated, so cart events stop
        // reaching this destroyed fragment.
        mCartHandler.removeOnCartChangeListener(this);
        mCartHandler.removeOnCartLoadListener(this);
    }
}
