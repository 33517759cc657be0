/*
 * Lists the products of one gift occasion with add and remove controls and a cart summary bar,
 * keeping each row's count in step with a shared MiniCartProvider. The host calls
 * setProductListData before onActivityCreated, which registers this fragment as cart change and
 * cart load listener, asks the provider to load the cart, sets the title and builds the list.
 * Counts from loaded cart items go into mProductsCartMap and are copied onto matching products
 * only when populateData runs. Cart callbacks update matching products and the summary bar through
 * mHandler, and onDestroy unregisters both listeners.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.model.GreetNGiftData;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.authentication.LoginActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.greetandgift.MyGiftCartActivity;
import com.fenbetor.sastasundar.ui.greetandgift.adapter.GiftProductListingAdapter;
import com.fenbetor.sastasundar.ui.product_listing.ProductDetailsActivity;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GifProductListingFragmentV1 extends Fragment implements
        MiniCartProvider.OnCartChangeListener, MiniCartProvider.OnCartLoadListener {
    public static final String TAG = "GifProductListingFragmentV1";
    private TextView mTitleTV, mNoDataTV, mProductCount, mTotalPrice;
    private ListView mListView;
    /**
     * Held by reference from setProductListData and shared with the adapter, so count changes and
     * clearData act on the rows shown.
     */
    private List<Product> mData;
    /**
     * Supplies the title and the occasion id and name passed on to the gift cart; the title is set
     * only when it is non-null.
     */
    private GreetNGiftData mGreetNGiftData;
    private MiniCartProvider mCartHandler;
    private LinearLayout mCartLayout;
    private GiftProductListingAdapter mProductListingAdapter;
    private Handler mHandler;
    private Button mCheckOutBtn;
    /**
     * Product id to count from the last cart load, filled by onCartItemsLoad and read by
     * populateData.
     */
    private Map<String, Integer> mProductsCartMap = new HashMap<>();

    public static GifProductListingFragmentV1 newInstance() {
        GifProductListingFragmentV1 mInstance = new GifProductListingFragmentV1();
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // One provider instance, fetched once and used for listener registration, cart type counts
        // and cart edits.
        mCartHandler = MiniCartProvider.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from the XML are not applied.
        View mRootView = inflater.inflate(R.layout.fragment_gift_product_listing, null);
        return mRootView;
    }

    /**
     * Stores references only; nothing is drawn until populateData, so this must come before
     * onActivityCreated.
     */
    public void setProductListData(GreetNGiftData mGreetGift,List<Product> data) {
        mGreetNGiftData = mGreetGift;
        mData = data;
    }

    /**
     * Because the adapter shares this list, clearing it empties the visible rows once notified.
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
        mTitleTV = (TextView) view.findViewById(R.id.title);
        mListView = (ListView) view.findViewById(R.id.listView);
        mNoDataTV = (TextView) view.findViewById(R.id.noDataTV);
        mCartLayout = (LinearLayout) view.findViewById(R.id.cartContainer);
        mProductCount = (TextView) view.findViewById(R.id.total_item_count);
        mTotalPrice = (TextView) view.findViewById(R.id.priceTxt);
        mCheckOutBtn = (Button) view.findViewById(R.id.checkOutBtn);
        mCheckOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number of local "GIFT" cart entries picks the route: above zero with a
                // session opens MyGiftCartActivity with the occasion extras, above zero without a
                // session opens login, and zero opens MainActivity's cart.
                int localCarts = MiniCartProvider.getInstance(getContext()).getLocalCartType("GIFT");

                if (localCarts>0) {
                    User mUser = ((SastaSundar) getActivity().getApplicationContext()).
                            getCurrentUserFromSession();
                    if (mUser != null) {
                        Intent i = new Intent(getActivity(), MyGiftCartActivity.class);
                        i.putExtra("OccasionId",mGreetNGiftData.getOccasionId());
                        i.putExtra("OccasionName",mGreetNGiftData.getOccasionName());
                        startActivity(i);
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } else
                    ((MainActivity) getActivity()).openCartActivity();
            }
        });
    }


    /**
     * Shows or hides the cart summary bar on the UI thread
     */
    private void setUpCartView(final int totalCount, final float totalPrice) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Example: totalCount 3 and totalPrice 450.0 show "3" and "₹ 450.0"; a count of
                // zero or less hides the bar.
                if (totalCount > 0) {
                    mCartLayout.setVisibility(View.VISIBLE);
                    mProductCount.setText("" + totalCount);
                    mTotalPrice.setText("\u20B9 " + totalPrice);
                } else {
                    mCartLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are registered before loadAllCartProduct so that the load callback reaches
        // this fragment.
        mCartHandler.addOnCartChangeListener(this);
        mCartHandler.addOnCartLoadListener(this);
        mCartHandler.loadAllCartProduct();
        if(mGreetNGiftData!=null)
            mTitleTV.setText(mGreetNGiftData.getOccasionName());
        // Runs right after the load request, so cart counts are applied only if onCartItemsLoad
        // has already filled mProductsCartMap.
        populateData();
    }

    void populateData() {
        // Null or empty data shows the no-data text and hides both the list and the title.
        if (mData != null && mData.size() > 0) {
            mNoDataTV.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // Products whose id is not in the map keep whatever count they already had.
            if(mProductsCartMap.size()>0){
                for(Product p : mData){
                    if(mProductsCartMap.containsKey(p.getProductId())){
                        p.setCount(mProductsCartMap.get(p.getProductId()));
                    }
                }
            }
            // A new adapter is built on each call, over the same mData list.
            mProductListingAdapter = new GiftProductListingAdapter(getContext(), mData, R.layout.adapter_product_list_item);
            mProductListingAdapter.setOnProductInterActionListener(new GiftProductListingAdapter.OnProductInterActionListener() {
                @Override
                public void onAdd(Product p) {
                    DebLog.log("IsGiftable :- "+p.getIsGiftableProduct());
                    // If any "M/O" cart entries exist, adding is refused with an alert whose
                    // buttons do nothing.
                    if (mCartHandler.getLocalCartType("M/O") > 0) {
                        ((AppBaseActivity) getActivity()).alertDialog("", getString(R.string.clear_otc_items), "Ok", new AppBaseActivity.OnDialogInteractListener() {
                            @Override
                            public void onOk() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        },false);
                    } else {
                        int count = p.getCount();
                        count++;
                        // A restriction of zero or less means no limit. With a restriction of 3, a
                        // count of 2 becomes 3 and is added; a count of 3 would become 4, so the
                        // alert shows and the count stays at 3.
                        if (p.getDosageRestriction() > 0 && count > p.getDosageRestriction()) {
                            ((AppBaseActivity) getActivity()).alertDialog("Restriction", "You are not allowed to order more than " + p.getDosageRestriction() + " quantity of " + p.getDisplayName(), "Ok", null, true);
                        } else {
                            p.setCount(count);
                            mProductListingAdapter.notifyDataSetChanged();
                            // The new count is set on the product first, so the cart receives the
                            // updated quantity.
                            mCartHandler.addOtcProduct(p);
                        }
                    }
                }

                @Override
                public void onRemove(Product p) {
                    // The count never goes below zero; at zero the product is still handed to the
                    // cart with count 0.
                    int count = p.getCount();
                    if (count > 0) {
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
                    // The row's current count travels with the extras to the detail screen.
                    Product clickedObj = (Product) mListView.getItemAtPosition(position);

                    if (clickedObj != null) {
                        Intent i = new Intent(getActivity(), ProductDetailsActivity.class);
                        i.putExtra("Product_Id", clickedObj.getProductId());
                        i.putExtra("Product_Title", clickedObj.getDisplayName());
                        i.putExtra("Product_Count", clickedObj.getCount());
                        startActivity(i);
                    }
                }
            });

        } else {
            mNoDataTV.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mTitleTV.setVisibility(View.GONE);
        }
    }

    /**
     * Matches by product id, copies the cart's count and stops at the first match. The refresh is
     * posted because the adapter may not exist yet if populateData has not built it.
     */
    private void updateProduct(Product updatedProduct) {
        if (mData != null && mData.size() > 0) {
            for (Product product : mData) {
                if (updatedProduct.getProductId().equals(product.getProductId())) {
                    product.setCount(updatedProduct.getCount());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mProductListingAdapter != null) {
                                mProductListingAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    DebLog.log(" Product Updated in { " + updatedProduct.getDosageForm() + "}");
                    break;
                }
            }
        }
    }


    // region==================================Events===========================================

    @Override
    public void onCartItemAdded(Product mProduct, float totalPrice, int quantity) {
        // A null product skips the row update, but the summary bar is still refreshed.
        if (mProduct != null) {
            DebLog.log("GifProductListingFragmentV1 onCartItemAdded");
            updateProduct(mProduct);
        }
        setUpCartView(quantity, totalPrice);
    }

    @Override
    public void onCartItemRemoved(Product mProduct, float totalPrice, int quantity) {
        DebLog.log("GifProductListingFragmentV1 onCartItemRemoved");
        // Follows the same path as an add: sync the matching row's count, then the bar.
        updateProduct(mProduct);
        setUpCartView(quantity, totalPrice);
    }

    @Override
    public void onAllItemsRemoved(float totalPrice, int quantity) {
        DebLog.log("GifProductListingFragmentV1 onAllItemsRemoved");
        // Every listed product drops to zero before one refresh is posted; mProductsCartMap is
        // left unchanged.
        if (mData != null && mData.size() > 0) {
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
        DebLog.log("GifProductListingFragmentV1 ALL SET TO ZERO");
        setUpCartView(quantity, totalPrice);

    }

    @Override
    public void onCartItemsLoad(ArrayList<Product> products, int quantity, float totalPrice) {
        DebLog.log("GifProductListingFragmentV1 onAllItemsRemoved");
        // Only the id-to-count map is filled here, and rows are not touched. With duplicate ids,
        // the later count wins.
        if(products!=null && products.size()>0){
            for(Product p : products){
                mProductsCartMap.put(p.getProductId(),p.getCount());
            }
        }
        setUpCartView(quantity, totalPrice);
    }

    @Override
    public void onBulkItemInsertToCart(List<Product> mProducts, float totalPrice, int quantity) {
        // Each product is matched on its own, and every match posts its own adapter refresh.
        if (mProducts != null && mProducts.size() > 0) {
            for (Product p : mProducts) {
                updateProduct(p);
            }
        }
        setUpCartView(quantity, totalPrice);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated, so the provider stops calling into
        // this fragment once it is destroyed.
        mCartHandler.removeOnCartChangeListener(this);
        mCartHandler.removeOnCartLoadListener(this);
    }


// endregion==================================Events=============================================
}
