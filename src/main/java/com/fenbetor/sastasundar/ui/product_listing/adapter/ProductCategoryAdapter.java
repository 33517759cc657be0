/*
 * Shows product categories in a list or grid, one row per ProductCategory, with the category name
 * and image. getView reuses rows through a small holder that caches the title and image views.
 * Picasso loads each category image into the cached ImageView.
 */
package com.fenbetor.sastasundar.ui.product_listing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.ProductCategory;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductCategoryAdapter extends BaseAdapter {
    /**
     * The caller's list is stored by reference, so changes to it show up once the owning view
     * refreshes.
     */
    private List<ProductCategory> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private int mLayout;

    public ProductCategoryAdapter (Context context, List<ProductCategory> data) {
        this.mData = data;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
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
        // Every row reports id 0, so item ids do not tell categories apart.
        return 0;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MyViewHolder mHolder;
        // A null convertView means no recycled row is available yet. A recycled row already
        // carries its holder as its tag, so the findViewById lookups run once per inflated row.
        if (null == view) {
            view = mInflater.inflate (R.layout.adapter_otc_dashboard_shopbycate_item,
                    null, false);
            mHolder = new MyViewHolder (view);
            view.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) view.getTag();
        }
        ProductCategory current = (ProductCategory) getItem (position);
        mHolder.mTitle.setText (current.getCategoryName ());
        DebLog.log (current.getCategoryImageUrl ()+"");
        // Without a URL the placeholder is loaded explicitly. This also replaces any image a
        // recycled row still shows from an earlier category.
        if (Utils.isNotNullOrEmpty (current.getCategoryImageUrl ())) {
            Picasso.with (mContext).load (current.getCategoryImageUrl ())
                    .placeholder (R.drawable.ic_place_holder).into (mHolder.mImageView);
        } else{
            Picasso.with (mContext).load (R.drawable.ic_place_holder).into (mHolder.mImageView);
        }
        return view;
    }

    static class MyViewHolder {
        TextView mTitle;
        ImageView mImageView;

        public MyViewHolder (View itemView) {
            this.mTitle = (TextView) itemView.findViewById (R.id.shopByCateTitle);
            this.mImageView = (ImageView) itemView.findViewById (R.id.shopByCateimage);
        }
    }
}
