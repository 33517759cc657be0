/*
 * Binds products to list rows, each showing an image, display name, count and price, with plus and
 * minus buttons that hand the row's product to a registered listener. getView recycles rows
 * through a holder kept in the view tag. It then picks one of three states from the MRP and
 * discount values: out of stock, discounted, or plain price. The adapter does not change counts
 * itself; the listener does. setData, getProductList and clearAdapter all work on the same list
 * reference the rows draw from.
 */
package com.fenbetor.sastasundar.ui.greetandgift.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GiftProductListingAdapter extends BaseAdapter {

    private List<Product> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnProductInterActionListener mInterActionListener;
    private int mLayout;

    /**
     * onAdd and onRemove receive the product whose plus or minus button was tapped in its row.
     */
    public interface OnProductInterActionListener {
        void onAdd(Product mTargetProduct);

        void onRemove(Product mTargetProduct);
    }

    public GiftProductListingAdapter(Context context, List<Product> data, int layout) {
        mData = data;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLayout = layout;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // get view holder back... much faster than inflate
        MyViewHolder mHolder;

        if (view == null) {
            view = mInflater.inflate(R.layout.adapter_product_list_item, null, false);
            mHolder = new MyViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) view.getTag();
        }

        // getItem returns Object, so this cast relies on the list holding only Product instances.
        final Product current = (Product) getItem(i);

        // With a null or empty URL the placeholder drawable is loaded directly; otherwise it shows
        // until the remote image arrives. Loading into the same ImageView replaces any request a
        // recycled row still had pending.
        if (Utils.isNotNullOrEmpty(current.getProductImageUrl())) {
            Picasso.with(mContext)
                    .load(current.getProductImageUrl())
                    .placeholder(R.drawable.ic_place_holder)
                    .into(mHolder.mImageView);
        } else {
            Picasso.with(mContext).load(R.drawable.ic_place_holder).into(mHolder.mImageView);
        }

        mHolder.mProductTitle.setText(current.getDisplayName());

        mHolder.mProductCount.setText("" + current.getCount());

        // A zero or non-numeric MRP is shown as out of stock, with the price views and the
        // plus/minus frame hidden. Every branch sets the visibility of all four views, so a
        // recycled row never keeps the previous product's state.
        if (Utils.isNonZeroNumericValue(current.getMRP())) {
            mHolder.mOutOfStock.setVisibility(View.GONE);
            mHolder.mFrameLayout.setVisibility(View.VISIBLE);
            mHolder.mProductPrice.setVisibility(View.VISIBLE);

            if (Utils.isNonZeroNumericValue(current.getApplicableDisc())) {
                mHolder.mOfferPrice.setVisibility(View.VISIBLE);

                // For example, a discount of 10 and an offer price of 90 render as "₹ 90 (10%)",
                // with the bracketed part bold and grey.
                SpannableString sb = new SpannableString("(" + current.getApplicableDisc() + "%)");
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#9E9E9E"));
                StyleSpan bss = new StyleSpan(Typeface.BOLD);
                // Both spans cover the whole bracketed text, and TextUtils.concat keeps spans when
                // joining, so only that part is styled.
                sb.setSpan(fcs, 0, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sb.setSpan(bss, 0, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mHolder.mOfferPrice.setText(TextUtils.concat(new SpannableString("\u20b9 " + current.getOfferPrice()), " ", sb));

                mHolder.mProductPrice.setText("\u20b9 " + current.getMRP());
                // With a discount, the MRP is struck through to mark it as the original price next
                // to the offer price.
                mHolder.mProductPrice.setPaintFlags(mHolder.mProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                mHolder.mOfferPrice.setVisibility(View.GONE);

                mHolder.mProductPrice.setText("\u20b9 " + current.getMRP());
                // Without a discount, the strike-through flag is cleared explicitly, since a
                // recycled TextView keeps the paint flags of the row it showed before.
                mHolder.mProductPrice.setPaintFlags(mHolder.mProductPrice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }
        } else {
            mHolder.mOutOfStock.setVisibility(View.VISIBLE);
            mHolder.mFrameLayout.setVisibility(View.GONE);
            mHolder.mOfferPrice.setVisibility(View.GONE);
            mHolder.mProductPrice.setVisibility(View.GONE);
        }

        // New click handlers are set on every bind, so each click reports the product now shown
        // rather than one a recycled row showed earlier.
        mHolder.mPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterActionListener.onAdd(current);
            }
        });

        mHolder.mMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterActionListener.onRemove(current);
            }
        });
        DebLog.log("P Name " + current.getProductName());
        return view;
    }

    /**
     * Holds a row's child views, found once when the row is inflated.
     */
    static class MyViewHolder {
        Button mPlus, mMinus;
        TextView mProductTitle, mProductCount, mProductPrice, mOfferPrice;
        ImageView mImageView;
        TextView mOutOfStock;
        FrameLayout mFrameLayout;

        public MyViewHolder(View itemView) {

            mProductTitle = (TextView) itemView.findViewById(R.id.productTitle);
            mPlus = (Button) itemView.findViewById(R.id.plus);
            mMinus = (Button) itemView.findViewById(R.id.minus);
            mProductCount = (TextView) itemView.findViewById(R.id.item_count);
            mProductPrice = (TextView) itemView.findViewById(R.id.productPrice);
            mImageView = (ImageView) itemView.findViewById(R.id.productImageView);
            mOutOfStock = (TextView) itemView.findViewById(R.id.outOfStock);
            mOfferPrice = (TextView) itemView.findViewById(R.id.productOfferPrice);
            mFrameLayout = (FrameLayout) itemView.findViewById(R.id.interActionView);
        }
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public void setOnProductInterActionListener(OnProductInterActionListener listener) {
        mInterActionListener = listener;
    }

    /**
     * To set an updated data to Adapter
     */

    public void setData(List<Product> data) {
        // Replaces only the reference; the list redraws only after notifyDataSetChanged is called.
        mData = data;
    }

    /**
     * To get back the Product List
     */

    public List<Product> getProductList() {
        // Returns the live list, so counts changed through it are what the rows display.
        return mData;
    }

    public void clearAdapter() {
        // Clears the list in place, which also empties it for any caller holding the same
        // reference, and notifies only when there was something to remove.
        if (mData != null && mData.size() > 0) {
            mData.clear();
            notifyDataSetChanged();
        }
    }
}
