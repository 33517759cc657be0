/*
 * Binds each product of the given list to a row showing its display name and picture, reusing
 * recycled rows and loading pictures with Picasso. The list is used as given and must not be null.
 */
package com.fenbetor.sastasundar.ui.base.adapter;

import android.content.Context;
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

/**
 * The recently viewed products of the home screens, side by side: picture and name.
 */
public class RecentlyViewedAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Product> mData;

    public RecentlyViewedAdapter(Context context, List<Product> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Product getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, not product ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a missing recycled row is inflated; reused rows are rebound below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_recently_viewed, parent, false);
        }
        Product product = getItem(position);
        ((TextView) convertView.findViewById(R.id.productNameTV)).setText(product.getDisplayName());
        ImageView image = (ImageView) convertView.findViewById(R.id.productIV);
        if (Utils.isNotNullOrEmpty(product.getProductImageUrl())) {
            Picasso.with(mContext).load(product.getProductImageUrl()).placeholder(R.drawable.ic_place_holder).into(image);
        } else {
            // Cancelling drops any load still pending for the product this row showed before, so
            // it cannot overwrite the placeholder set next.
            Picasso.with(mContext).cancelRequest(image);
            image.setImageResource(R.drawable.ic_place_holder);
        }
        return convertView;
    }
}
