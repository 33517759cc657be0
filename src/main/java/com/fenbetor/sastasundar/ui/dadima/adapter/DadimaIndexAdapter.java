/*
 * Feeds a list-style widget with one row per DadimaIndexData entry, each row showing a category
 * name and a thumbnail. The widget asks getCount for the row total, then calls getView for each
 * visible position. getView reuses a recycled row when one is passed in, reads the entry through
 * getItem, and fills the views cached in MyViewHolder. Thumbnails load asynchronously through
 * Picasso.
 */
package com.fenbetor.sastasundar.ui.dadima.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.DadimaIndexData;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DadimaIndexAdapter extends BaseAdapter {


    private Context mContext;
    private List<DadimaIndexData> mData;
    private LayoutInflater mInflater;
    /**
     * Layout resource inflated for every new row; it must contain the title and image ids that
     * MyViewHolder looks up.
     */
    private int mLayout;

    public DadimaIndexAdapter(Context context, List<DadimaIndexData> data, int layout) {
        mData = data;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        mLayout = layout;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup vg) {

        MyViewHolder mHolder;

        // A null view means no recycled row is available, so a new one is inflated and its holder
        // is stored as the tag; otherwise the holder tagged here earlier is reused.
        if (v == null) {
            v = mInflater.inflate(mLayout, null, false);
            mHolder = new MyViewHolder(v);
            v.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) v.getTag();
        }


        DadimaIndexData current = (DadimaIndexData) getItem(position);

        mHolder.CateName.setText(current.getFaqCategoryName());
        // With no image name, the placeholder drawable is loaded directly, so a recycled row still
        // gets a new image request instead of keeping the previous entry's thumbnail.
        if (Utils.isNotNullOrEmpty(current.getFaqCategoryImage()))
        {
            Picasso.with(mContext).load("http://res.store.example/incom/dadima/images/faq_category/thumb/" +current.getFaqCategoryImage()).placeholder(R.drawable.ic_place_holder_large).into(mHolder.CateImage);
        }
        else
        {
            Picasso.with(mContext).load(R.drawable.ic_place_holder_large).into(mHolder.CateImage);
        }



        return v;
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
     * Caches the two child views once per inflated row, so recycled rows skip the findViewById
     * lookups.
     */
    static class MyViewHolder {
        TextView CateName;
        ImageView CateImage;

        public MyViewHolder(View v) {
            CateName = (TextView) v.findViewById(R.id.title);
            CateImage = (ImageView) v.findViewById(R.id.image);

        }
    }
}
