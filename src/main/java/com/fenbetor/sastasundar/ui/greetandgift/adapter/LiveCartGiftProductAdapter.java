/*
 * Shows gift products in cart-style rows with name, count, struck-through MRP, offer price and
 * image, plus buttons that pass the row's product to a listener. Rows are recycled through a
 * holder kept in the view tag. Every bind rewrites the texts, image and click handlers, so nothing
 * carries over from a reused row. There is no stock or discount branching here: the MRP is always
 * struck through and the offer price is always shown.
 */
package com.fenbetor.sastasundar.ui.greetandgift.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LiveCartGiftProductAdapter extends BaseAdapter {

    private List<Product> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnProductInterActionListener mInterActionListener;

    /**
     * Receives the product of the row whose plus or minus button was tapped; counts change only in
     * the listener.
     */
    public interface OnProductInterActionListener {
        void onAdd(Product mTargetProduct);

        void onRemove(Product mTargetProduct);
    }

    public LiveCartGiftProductAdapter(Context context, List<Product> data) {
        mData = data;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // get view holder back... much faster than inflate
        MyViewHolder mHolder;

        if (view == null) {
            view = mInflater.inflate(R.layout.adapter_otc_cart_item, null, false);
            mHolder = new MyViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) view.getTag();
        }

        // getItem returns Object, so this cast relies on the list holding only Product instances.
        final Product current = (Product) getItem(i);

        // The raw product name is shown here, not the display name used by the listing adapter.
        mHolder.mProductTitle.setText(current.getProductName());
        mHolder.mProductCount.setText("" + current.getCount());

        mHolder.mProductPrice.setText("\u20b9 " + current.getMRP());
        // The strike-through flag is OR-ed into the existing flags on every bind, so it stays set
        // whichever product a recycled row showed before.
        mHolder.mProductPrice.setPaintFlags(mHolder.mProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        mHolder.mOfferPrice.setText("\u20b9 " + current.getOfferPrice());

        // With a null or empty URL the placeholder is loaded directly; otherwise it shows until
        // the remote image loads into the same ImageView.
        if (Utils.isNotNullOrEmpty(current.getProductImageUrl())) {
            Picasso.with(mContext)
                    .load(current.getProductImageUrl())
                    .placeholder(R.drawable.ic_place_holder)
                    .into(mHolder.mProductImage);
        } else {
            Picasso.with(mContext).load(R.drawable.ic_place_holder).into(mHolder.mProductImage);
        }

        // Handlers are set again on each bind so that a click captures the product currently shown
        // in this row.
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
        return view;
    }

    /**
     * Holds a row's child views, found once when the row is inflated.
     */
    static class MyViewHolder {
        Button mPlus, mMinus;
        TextView mProductTitle, mProductCount, mProductPrice, mOfferPrice;
        ImageView mProductImage;

        public MyViewHolder(View itemView) {
            mProductImage = (ImageView) itemView.findViewById(R.id.productImageView);
            mProductTitle = (TextView) itemView.findViewById(R.id.productTitle);
            mPlus = (Button) itemView.findViewById(R.id.plus);
            mMinus = (Button) itemView.findViewById(R.id.minus);
            mProductCount = (TextView) itemView.findViewById(R.id.item_count);
            mProductPrice = (TextView) itemView.findViewById(R.id.productPrice);
            mOfferPrice = (TextView) itemView.findViewById(R.id.productOfferPrice);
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
     * To get back the gift product list
     */

    public List<Product> getGiftProducts() {
        // Returns the live list, so changes made through it are what the rows show.
        return mData;
    }
}
