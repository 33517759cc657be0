/*
 * Binds Product objects to shopping rows that show the image, name, cart count and price, with
 * plus and minus buttons. getView picks one of three price layouts: MRP only, an offer price with
 * its discount next to a struck-through MRP, or an out-of-stock label when the MRP check fails.
 * Plus and minus clicks are passed to the OnProductInterActionListener set through
 * setOnProductInterActionListener, which must be set before a row is tapped. setData,
 * getProductList and clearAdapter all work on the same mData list the caller holds.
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
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductListingAdapter extends BaseAdapter {
    private List<Product> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private int mLayout;
    private OnProductInterActionListener mInterActionListener;

    public ProductListingAdapter (Context context, List<Product> data, int layout) {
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
        // Rows are recycled, so every bind below must set or reset each visibility and paint flag
        // it uses. The holder on the tag caches the view lookups.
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
        // Appending "" turns the int count into a String. Passing the int alone would pick the
        // setText overload that takes a string resource id.
        mHolder.mProductCount.setText (current.getCount () + "");
        // In stock: the buttons and price are shown again, because a recycled out-of-stock row may
        // have hidden them.
        if (Utils.isNonZeroNumericValue (current.getMRP ())) {
            mHolder.mOutOfStock.setVisibility (View.GONE);
            mHolder.mFrameLayout.setVisibility (View.VISIBLE);
            mHolder.mProductPrice.setVisibility (View.VISIBLE);
            if (Utils.isNonZeroNumericValue (current.getApplicableDisc ())) {
                mHolder.mOfferPrice.setVisibility (View.VISIBLE);
                // Example: offer price "90", MRP "100" and discount "10" give the offer line "₹ 90
                // (10%)", with only "(10%)" bold and grey, and the price line "₹ 100" struck
                // through.
                SpannableString sb = new SpannableString("(" + current.getApplicableDisc() + "%)");
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#9E9E9E"));
                StyleSpan bss = new StyleSpan(Typeface.BOLD);
                sb.setSpan(fcs, 0, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sb.setSpan(bss, 0, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mHolder.mOfferPrice.setText (TextUtils.concat (new SpannableString("₹ "+current.getOfferPrice()), " ", sb));
                mHolder.mProductPrice.setText ("₹ " + current.getMRP ());
                // The strike flag is OR-ed into the existing paint flags, so other flags survive.
                // The else branch clears only this bit with AND NOT, since a recycled row may
                // still carry the strike.
                mHolder.mProductPrice.setPaintFlags (mHolder.mProductPrice.getPaintFlags () | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                mHolder.mOfferPrice.setVisibility (View.GONE);
                mHolder.mProductPrice.setText ("₹ " + current.getMRP ());
                mHolder.mProductPrice.setPaintFlags (mHolder.mProductPrice.getPaintFlags () & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }
        } else {
            mHolder.mOutOfStock.setVisibility (View.VISIBLE);
            mHolder.mFrameLayout.setVisibility (View.GONE);
            mHolder.mOfferPrice.setVisibility (View.GONE);
            mHolder.mProductPrice.setVisibility (View.GONE);
        }
        // New listeners are attached on every bind, so they capture the product now at this
        // position rather than the one the recycled row showed before.
        mHolder.mPlus.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                mInterActionListener.onAdd (current);
            }
        });
        mHolder.mMinus.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                mInterActionListener.onRemove(current);
            }
        });
        DebLog.log ("P Name "+current.getProductName ());
        return view;
    }

    public void setOnProductInterActionListener(OnProductInterActionListener listener){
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
     * Replaces the list reference without notifying. The caller has to call notifyDataSetChanged
     * for the list to redraw.
     */
    public void setData(List<Product> mData) {
        this.mData = mData;
    }

    /**
     * Returns the live list, not a copy, so edits to it change what the adapter shows.
     */
    public List<Product> getProductList() {
        return mData;
    }

    public void clearAdapter(){
        // Clears the shared list in place, so the caller's own list is emptied too. A null or
        // empty list is left as it is and no refresh is sent.
        if(mData != null && mData.size () > 0){
            mData.clear();
            notifyDataSetChanged ();
        }
    }

    /**
     * Receives the product whose plus or minus button was tapped.
     */
    public interface OnProductInterActionListener {
        public void onAdd(Product product);

        public void onRemove(Product product);
    }
}
