/*
 * Binds Product objects to the same shopping row layout, with stricter price rules and a
 * per-product quantity limit. A row counts as in stock only when both the MRP and the offer price
 * pass Utils.isNonZeroNumericValue. The offer line appears only when a discount is present and the
 * offer price string differs from the MRP. The plus button checks the product's dosage restriction
 * before forwarding to the listener, and both buttons do nothing while no listener is set. The
 * host Context must be an AppBaseActivity, because the restriction dialog is shown through it.
 */
package com.fenbetor.sastasundar.ui.product_listing.adapter;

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
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductListingAdapterMJ extends BaseAdapter {
    private List<Product> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private int mLayout;
    private OnProductInterActionListener mInterActionListener;

    public ProductListingAdapterMJ (Context context, List<Product> data, int layout) {
        this.mData = data;
        this.mContext = context;
        mInflater = LayoutInflater.from (mContext);
        this.mLayout = layout;
    }

    @Override
    public int getCount () {
        return mData.size ();
    }

    @Override
    public Object getItem (int i) {
        return mData.get (i);
    }

    @Override
    public long getItemId (int i) {
        return 0;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MyViewHolder mHolder;
        // A recycled row arrives with its holder in the tag, and with the visibility and paint
        // flags of whatever product it showed last.
        if (null == view) {
            view = mInflater.inflate (R.layout.adapter_product_list_item, null, false);
            mHolder = new MyViewHolder (view);
            view.setTag (mHolder);
        } else {
            mHolder = (MyViewHolder) view.getTag ();
        }
        final Product current = (Product) getItem (position);
        if (Utils.isNotNullOrEmpty (current.getProductImageUrl ())) {
            Picasso.with (mContext).load (current.getProductImageUrl ()).placeholder (R.drawable.ic_place_holder).into (mHolder.mImageView);
        } else {
            Picasso.with (mContext).load (R.drawable.ic_place_holder).into (mHolder.mImageView);
        }
        mHolder.mProductTitle.setText (current.getDisplayName ());
        // Appending "" makes a String, so setText does not treat the int count as a resource id.
        mHolder.mProductCount.setText (current.getCount () + "");

        // Both prices must pass the check. If either fails, the row shows the out-of-stock label
        // and hides the buttons.
        if (Utils.isNonZeroNumericValue (current.getMRP ()) && Utils.isNonZeroNumericValue (current.getOfferPrice())){
            mHolder.mOutOfStock.setVisibility (View.GONE);
            mHolder.mFrameLayout.setVisibility (View.VISIBLE);
            if (Utils.isNonZeroNumericValue (current.getApplicableDisc ()) && Utils.isNonZeroNumericValue (current.getOfferPrice())) {
                mHolder.mOfferPrice.setVisibility (View.VISIBLE);
                // Example: discount "15" gives "(15%)". Grey and bold spans cover its full length,
                // inclusive at both ends.
                SpannableString sb = new SpannableString("(" + current.getApplicableDisc() + "%)");
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#9E9E9E"));
                StyleSpan bss = new StyleSpan(Typeface.BOLD);
                sb.setSpan(fcs, 0, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sb.setSpan(bss, 0, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                if (Utils.isNonZeroNumericValue (current.getOfferPrice())) {
                    // Example: MRP "100", offer "85" and discount "15" give the offer line "₹ 85
                    // (15%)" and a struck-through "₹ 100". An offer of "100" equals the MRP, so
                    // the offer line is hidden, the strike is cleared and only "₹ 100" remains.
                    // The comparison is on the strings, so "100.00" and "100" count as different.
                    if(!current.getOfferPrice().equalsIgnoreCase(current.getMRP())){
                        mHolder.mOfferPrice.setText (TextUtils.concat (new SpannableString("₹ "+current.getOfferPrice()), " ", sb));
                        mHolder.mProductPrice.setPaintFlags (mHolder.mProductPrice.getPaintFlags () | Paint.STRIKE_THRU_TEXT_FLAG);
                    }else{
                        mHolder.mOfferPrice.setVisibility (View.GONE);
                        mHolder.mProductPrice.setPaintFlags (mHolder.mProductPrice.getPaintFlags () & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    }
                    // The MRP text is set in both cases; only its strike-through differs.
                    mHolder.mProductPrice.setText ("₹ " + current.getMRP ());
                } else {
                    mHolder.mOfferPrice.setVisibility (View.GONE);
                    mHolder.mProductPrice.setText ("₹ " + current.getMRP ());
                }
            }
            else {
                // No discount: the plain MRP is shown, and the strike is cleared because a
                // recycled row may still have it.
                mHolder.mOfferPrice.setVisibility (View.GONE);
                mHolder.mProductPrice.setText ("₹ " + current.getMRP ());
                mHolder.mProductPrice.setPaintFlags (mHolder.mProductPrice.getPaintFlags () & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }
        } else {
            // Out of stock: the label replaces the buttons and the offer line.
            mHolder.mOutOfStock.setVisibility (View.VISIBLE);
            mHolder.mFrameLayout.setVisibility (View.GONE);
            mHolder.mOfferPrice.setVisibility (View.GONE);
        }

        // The listener is re-attached on each bind, so it captures this position's product.
        mHolder.mPlus.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                int counter = current.getCount ();
                // A restriction above zero caps the count. With restriction 3 and count 3, tapping
                // plus shows the "Restriction" dialog and nothing is added; with count 2, onAdd is
                // called. The test is an equality, so only a count exactly at the limit blocks.
                // The dialog casts mContext to AppBaseActivity, so any other Context throws
                // ClassCastException here.
                if(current.getDosageRestriction ()>0){
                    // Dosage restriction
                    if(counter == current.getDosageRestriction ()){
                        ((AppBaseActivity)mContext).showMaterialDialog ("Restriction",
                                "You are not allowed to order more than "+(current.getDosageRestriction ()+ " quantity of "+
                                        current.getDisplayName () +" item."));
                    }else{
                        // A null listener makes plus do nothing instead of throwing.
                        if (mInterActionListener != null) {
                            mInterActionListener.onAdd (current);
                        }
                    }
                }else if (mInterActionListener != null) {
                    mInterActionListener.onAdd (current);
                }
            }
        });
        mHolder.mMinus.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                if (mInterActionListener != null) {
                    mInterActionListener.onRemove (current);
                }
            }
        });

        return view;
    }

    public void setOnProductInterActionListener (OnProductInterActionListener listener) {
        this.mInterActionListener = listener;
    }

    static class MyViewHolder {
        TextView mProductTitle;
        Button mPlus;
        Button mMinus;
        TextView mProductCount;
        TextView mProductPrice;
        ImageView mImageView;
        TextView mOutOfStock, mOfferPrice;
        FrameLayout mFrameLayout;

        public MyViewHolder (View itemView) {
            mProductTitle = (TextView) itemView.findViewById (R.id.productTitle);
            mPlus = (Button) itemView.findViewById (R.id.plus);
            mMinus = (Button) itemView.findViewById (R.id.minus);
            mProductCount = (TextView) itemView.findViewById (R.id.item_count);
            mProductPrice = (TextView) itemView.findViewById (R.id.productPrice);
            mImageView = (ImageView) itemView.findViewById (R.id.productImageView);
            mOutOfStock = (TextView)itemView.findViewById (R.id.outOfStock);
            mOfferPrice = (TextView)itemView.findViewById (R.id.productOfferPrice);
            mFrameLayout = (FrameLayout)itemView.findViewById (R.id.interActionView);
        }
    }

    /**
     * Replaces the list reference without notifying. The caller must call notifyDataSetChanged to
     * redraw.
     */
    public void setData (List<Product> mData) {
        this.mData = mData;
    }

    public List<Product> getProductList () {
        return mData;
    }

    /**
     * Empties the shared list in place, so the caller's list is cleared too. A null or empty list
     * triggers no refresh.
     */
    public void clearAdapter () {
        if (mData != null && mData.size () > 0) {
            mData.clear ();
            notifyDataSetChanged ();
        }
    }

    public interface OnProductInterActionListener {
        public void onAdd (Product product);

        public void onRemove (Product product);
    }
}
