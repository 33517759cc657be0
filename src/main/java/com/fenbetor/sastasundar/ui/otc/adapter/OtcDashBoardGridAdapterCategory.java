/*
 * Shows OTCDashboardCategory items as grid cells, each with the category name, description and
 * grid image, in a cell layout chosen by the caller. getView reuses recycled cells through a
 * holder stored as the view's tag, reads the item with getItem, and fills the views. Picasso loads
 * getCategoryImageUrlGrid, or the placeholder drawable when that URL is null or empty. The list is
 * held as passed and indexed directly. The fragment gives this adapter and the list adapter the
 * same list.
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
import com.fenbetor.sastasundar.model.OTCDashboardCategory;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OtcDashBoardGridAdapterCategory extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Read by position in getItem and getCount; an out-of-range position throws from the list.
     */
    private List<OTCDashboardCategory> mData;
    /**
     * Must contain the otcCateTitle, otcCateImage and otcCateDescription ids that MyViewHolder
     * looks up.
     */
    private int mLayout;

    public OtcDashBoardGridAdapterCategory(Context mContext, List<OTCDashboardCategory> data, int layout) {
        mData = data;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
        mLayout = layout;
    }

    /**
     * The position doubles as the id, so ids are unique only within the current list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mHolder;
        // New views are inflated only when nothing can be recycled; recycled cells reuse the
        // holder stored in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayout, null, false);
            mHolder = new MyViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) convertView.getTag();
        }

        OTCDashboardCategory current = (OTCDashboardCategory) getItem(position);

        mHolder.OTCCateName.setText(current.getName());
        // The description is set even when it is empty, so every cell keeps the same layout.
        mHolder.otcCateDescription.setText(current.getDesc());
        // With no grid URL, the placeholder itself is loaded, so a recycled cell drops its old
        // image.
        if (Utils.isNotNullOrEmpty(current.getCategoryImageUrlGrid())) {
            Picasso.with(mContext)
                    .load(current.getCategoryImageUrlGrid())
                    .placeholder((R.drawable.ic_place_holder))
                    .into(mHolder.OtcCateImage);
        } else {
            Picasso.with(mContext)
                    .load(R.drawable.ic_place_holder)
                    .into(mHolder.OtcCateImage);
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
     * Keeps the three child views so they are looked up once per inflated cell.
     */
    static class MyViewHolder {
        TextView OTCCateName;
        ImageView OtcCateImage;
        TextView otcCateDescription;

        public MyViewHolder(View itemView) {
            OTCCateName = (TextView) itemView.findViewById(R.id.otcCateTitle);
            OtcCateImage = (ImageView) itemView.findViewById(R.id.otcCateImage);
            otcCateDescription = (TextView)itemView.findViewById(R.id.otcCateDescription);
        }
    }
}
