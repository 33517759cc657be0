/*
 * Binds trending products into recycled cells that show the name, the MRP struck through, the
 * offer price and an image. getView takes the cached MyViewHolder from the view tag or creates
 * one. It hides each price view whose value is empty, and it loads the image through Picasso or
 * falls back to the placeholder.
 */
package com.fenbetor.sastasundar.ui.base.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PanIndiaTrendingAdapter extends BaseAdapter {

    private List<Product> mData;
    private LayoutInflater mInflater;
    private Context mContext;

    private int mCustomWidth;

    public PanIndiaTrendingAdapter(Context context, List<Product> data) {
        this.mData = data;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    static class MyViewHolder {
        TextView mTitle;
        TextView mPrice;
        TextView mOfferPrice;
        ImageView mIconImage;

        public MyViewHolder(View itemView) {
            mTitle = (TextView) itemView.findViewById(R.id.productNameTV);
            mPrice = (TextView) itemView.findViewById(R.id.priceTV);
            mOfferPrice = (TextView) itemView.findViewById(R.id.offerPriceTV);

            mIconImage = (ImageView) itemView.findViewById(R.id.trendingIcon);
        }
    }

    public void setCustomWidth(int mCustomWidth) {
        this.mCustomWidth = mCustomWidth;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycling pattern: inflate and tag a holder only when convertView is null, otherwise
        // read the holder back from the tag.
        MyViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.panindia_layout_trending_item,
                    null, false);
            mHolder = new MyViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) convertView.getTag();
        }
        Product mProduct = getItem(position);
        mHolder.mTitle.setText(mProduct.getDisplayName());

        // The MRP is shown with a rupee sign and struck through, so it reads as the original price
        // next to the offer price. If the MRP is empty, the whole view is hidden.
        if (Utils.isNotNullOrEmpty(mProduct.getMRP())) {
            mHolder.mPrice.setVisibility(View.VISIBLE);
            mHolder.mPrice.setText("\u20b9 "+mProduct.getMRP());
            // OR-ing keeps the view's other paint flags. The flag is never cleared, but this view
            // gets it every time it is visible, so recycled cells stay consistent.
            mHolder.mPrice.setPaintFlags(mHolder.mPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mHolder.mPrice.setVisibility(View.GONE);
        }

        // The offer price is shown unstruck with the same rupee prefix. It is hidden with GONE
        // when empty, so the layout closes the gap.
        if (Utils.isNotNullOrEmpty(mProduct.getOfferPrice())) {
            mHolder.mOfferPrice.setVisibility(View.VISIBLE);
            mHolder.mOfferPrice.setText("\u20b9 "+mProduct.getOfferPrice());
        } else {
            mHolder.mOfferPrice.setVisibility(View.GONE);
        }

        if (Utils.isNotNullOrEmpty(mProduct.getProductImageUrl())) {
            Picasso.with(mContext)
                    .load(mProduct.getProductImageUrl())
                    .into(mHolder.mIconImage);
        }
        else {
            // Cancels any pending load aimed at this recycled ImageView, so it cannot overwrite
            // the placeholder with an earlier product's image.
            Picasso.with(mContext).cancelRequest(mHolder.mIconImage);
            mHolder.mIconImage.setImageResource(R.drawable.ic_place_holder);
        }
        return convertView;
    }

    @Override
    public Product getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public List<Product> getData() {
        return mData;
    }
}
