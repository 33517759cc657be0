/*
 * Shows a list of OTCShopByCategory items, one row each, with the item's name and cover image in a
 * row layout chosen by the caller. getView reuses recycled rows through a holder kept in the
 * view's tag, reads the item through getItem, and loads the image with Picasso. When an item has
 * no URL, the placeholder drawable is loaded instead. The list is stored as passed, so getCount
 * and getItem always see its current contents.
 */
package com.fenbetor.sastasundar.ui.otc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.OTCShopByCategory;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OtcDashBoardAdapterShopByCategory extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Indexed directly by getItem and getCount, so a position outside 0..size-1 throws from the
     * list itself.
     */
    private List<OTCShopByCategory> mData;
    /**
     * Inflated for every new row; this layout must contain the shopByCateTitle and shopByCateimage
     * ids that MyViewHolder looks up.
     */
    private int mLayout;

    public OtcDashBoardAdapterShopByCategory(Context mContext, List<OTCShopByCategory> data, int layout) {
        mData = data;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
        mLayout = layout;
    }

    /**
     * Every row reports id 0, so item ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mHolder;
        // Inflation and view lookups happen only when there is no recycled row; a recycled row
        // already carries its holder as its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayout, null, false);
            mHolder = new MyViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) convertView.getTag();
        }

        OTCShopByCategory current = (OTCShopByCategory) getItem(position);

        mHolder.OTCShopByCateName.setText(current.getName());
        // A non-empty URL loads with the placeholder shown while it downloads. A null or empty URL
        // loads the placeholder itself, so a recycled row never keeps the previous item's image.
        if (Utils.isNotNullOrEmpty(current.getCoverImageUrl())) {
            Picasso.with(mContext)
                    .load(current.getCoverImageUrl())
                    .placeholder((R.drawable.ic_place_holder))
                    .into(mHolder.OTCShopByCateImage);
        } else {
            Picasso.with(mContext)
                    .load(R.drawable.ic_place_holder)
                    .into(mHolder.OTCShopByCateImage);
        }

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }


    /**
     * Caches the two child views so findViewById runs once per inflated row, not on every bind.
     */
    static class MyViewHolder {
        TextView OTCShopByCateName;
        ImageView OTCShopByCateImage;

        public MyViewHolder(View itemView) {
            OTCShopByCateName = (TextView) itemView.findViewById(R.id.shopByCateTitle);
            OTCShopByCateImage = (ImageView) itemView.findViewById(R.id.shopByCateimage);
        }
    }

}
