/*
 * Binds each brand in the given list to a row showing its name and logo, reusing recycled rows and
 * loading logos with Picasso. The list is used as given, so it must not be null.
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
import com.fenbetor.sastasundar.model.KCData;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The brands of the pan-India home (its first six) and of BrandListFragment: logo and name.
 */
public class HomeScreenBrandListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<KCData.Brand> mData;

    public HomeScreenBrandListAdapter(Context context, List<KCData.Brand> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public KCData.Brand getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when there is no recycled row; a reused row keeps its views and is rebound
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_home_brand_item, parent, false);
        }
        KCData.Brand brand = getItem(position);
        ((TextView) convertView.findViewById(R.id.brandNameTV)).setText(brand.getBrand());
        ImageView logo = (ImageView) convertView.findViewById(R.id.brandIV);
        if (Utils.isNotNullOrEmpty(brand.getBrandImageUrl())) {
            Picasso.with(mContext).load(brand.getBrandImageUrl()).placeholder(R.drawable.ic_place_holder).into(logo);
        } else {
            // A recycled row may still have a load pending for an earlier brand's logo. Cancelling
            // it stops that image landing on this row after the placeholder is set.
            Picasso.with(mContext).cancelRequest(logo);
            logo.setImageResource(R.drawable.ic_place_holder);
        }
        return convertView;
    }
}
