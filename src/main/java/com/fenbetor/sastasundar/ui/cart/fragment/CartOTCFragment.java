/*
 * Shows the cart's OTC products in a list whose header opens AddOTCFromCartActivity, or shows an
 * empty-state text when there are none. The product list must be handed in through
 * setOTCCartProductList before onActivityCreated, which chooses between the list and the empty
 * text. Adapter callbacks change a Product's count and then hand it to the hosting CartActivity:
 * through updateToCart, with this fragment passed along, and through addToCartToStaqu or
 * removeFromCartToStaqu. The cart callbacks onAddedProductSuccess and onUpdateProduct post their
 * list changes through a Handler made in onCreate.
 */
package com.fenbetor.sastasundar.ui.cart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.cart.AddOTCFromCartActivity;
import com.fenbetor.sastasundar.ui.cart.CartActivity;
import com.fenbetor.sastasundar.ui.cart.adapter.LiveCartOtcProductAdapter;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.List;

public class CartOTCFragment extends CartBaseFragment {
    private ListView mListView;
    private TextView mNoData;
    private TextView mAddOTCProduct;
    private List<Product> mProducts;
    private LiveCartOtcProductAdapter mLiveCartProductAdapter;
    /**
     * Created in onCreate, so it posts to the thread that runs the fragment's lifecycle calls; the
     * cart callbacks use it to change the adapter's list and redraw on that thread.
     */
    private Handler mHandler;

    public static CartOTCFragment newInstance() {
        return new CartOTCFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared listing layout must contain listView and noDataTV, which are looked up in
        // onViewCreated.
        View mRootView = inflater.inflate(R.layout.fragment_chefon_listing, container, false);
        return mRootView;
    }

    /**
     * Stores the list reference as given. It is read in onActivityCreated and later edited in
     * place by the remove and delete callbacks, so call this before the fragment's activity is
     * created.
     */
    public void setOTCCartProductList(List<Product> data) {
        this.mProducts = data;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.listView);
        mNoData = (TextView) view.findViewById(R.id.noDataTV);

        // The header is added as a list row, so the add-OTC action scrolls together with the
        // products.
        View mHeader = LayoutInflater.from(getContext()).inflate(R.layout.livecart_otc_header, null, false);
        mListView.addHeaderView(mHeader);
        mAddOTCProduct = (TextView) mHeader.findViewById(R.id.addOTC);

        mAddOTCProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Need to add products from OTC list
                Intent mIntent = new Intent(getActivity(), AddOTCFromCartActivity.class);
                startActivity(mIntent);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null or empty list skips populateData, so no adapter is set and the interaction
        // callbacks below never run; only the empty text shows.
        if (mProducts != null && mProducts.size() > 0) {
            mNoData.setVisibility(View.GONE);
            populateData();
        } else {
            mNoData.setVisibility(View.VISIBLE);
            mNoData.setText("No otc product on cart");
        }
    }

    void populateData() {
        // Built with mProducts. The listeners below edit mProducts and then notify this adapter.
        mLiveCartProductAdapter = new LiveCartOtcProductAdapter(getContext(), mProducts, 0);

        mLiveCartProductAdapter.setOnProductInterActionListener(new LiveCartOtcProductAdapter.OnProductInterActionListener() {
            @Override
            public void onAdd(Product p) {
                int count = p.getCount();
                ++count;
                // A restriction of 0 or less means no limit. Otherwise the increased count is
                // checked before it is stored: with restriction 3 and count 3, the new count 4 is
                // greater than 3, so the dialog shows and the count stays 3.
                if (p.getDosageRestriction() > 0 && count > p.getDosageRestriction()) {
                    ((AppBaseActivity) getActivity())
                            .alertDialog("Restriction", " You are not allowed to order more than " + p.getDosageRestriction() + " quantity of " + p.getDisplayName(), "Ok", null, false);

                } else {
                    // The count is written on the product before updateToCart, so the product
                    // passed on carries the new quantity.
                    p.setCount(count);
                    ((CartActivity) getActivity()).updateToCart(p, true, CartOTCFragment.this);
                    ((CartActivity) getActivity()).addToCartToStaqu(p);
                }
            }

            @Override
            public void onRemove(Product p) {
                int count = p.getCount();
                // A count already at 0 does nothing, so the count never goes below 0.
                if (count > 0) {
                    --count;
                    p.setCount(count);

                    ((CartActivity) getActivity()).updateToCart(p, true, CartOTCFragment.this);
                    // When the last remaining product drops to 0, the list is hidden and the empty
                    // text is shown. For example, a single product at count 1 becomes 0 while the
                    // size is still 1.
                    if (0 == count && mProducts.size() == 1) {
                        mListView.setVisibility(View.GONE);
                        mNoData.setVisibility(View.VISIBLE);
                        mNoData.setText("No otc product on cart");
                    }
                    ((CartActivity) getActivity()).removeFromCartToStaqu(p);

                    // Only at 0 is the product taken out of mProducts and the adapter notified.
                    // For counts above 0, no notify is issued here.
                    if (count == 0) {
                        mProducts.remove(p);
                        mLiveCartProductAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onDelete(Product p) {
                ((AppBaseActivity) getActivity()).alertDialog("", "Remove " + p.getDisplayName() + " from cart", "YES", "NO", new AppBaseActivity.OnDialogInteractListener() {
                    @Override
                    public void onOk() {
                        // A delete is sent as a count of 0 through the same updateToCart call used
                        // for add and remove, whatever the earlier quantity was.
                        p.setCount(0);
                        ((CartActivity) getActivity()).updateToCart(p, true, CartOTCFragment.this);
                        // The size is checked before the removal, so a size of 1 here means this
                        // product is the last one.
                        if (mProducts.size() == 1) {
                            mListView.setVisibility(View.GONE);
                            mNoData.setVisibility(View.VISIBLE);
                            mNoData.setText("No otc product on cart");
                        }
                        mProducts.remove(p);
                        mLiveCartProductAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {

                    }
                }, false);
            }
        });
        mListView.setAdapter(mLiveCartProductAdapter);
    }

    @Override
    public void onAddedProductSuccess(final Product updatedProduct) {
        DebLog.log(" onAddedProductSuccess OTC:- " + updatedProduct.getProductId());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Appends the product to the adapter's list and redraws, on the handler's thread.
                mLiveCartProductAdapter.getProductList().add(updatedProduct);
                mLiveCartProductAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRemoveProductSuccess(Product updatedProduct) {
        DebLog.log(" Removed OTC Product :- " + updatedProduct.getProductId());
    }

    @Override
    public void onUpdateProduct(final Product updatedProduct) {
        DebLog.log("onUpdateProduct OTC " + updatedProduct.getProductId());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<Product> productList = mLiveCartProductAdapter.getProductList();
                // Matches by product id and copies only the count onto the first match, then
                // redraws; an unmatched id changes nothing.
                for (Product p : productList) {
                    if (p.getProductId().equals(updatedProduct.getProductId())) {
                        p.setCount(updatedProduct.getCount());
                        mLiveCartProductAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
    }
}
