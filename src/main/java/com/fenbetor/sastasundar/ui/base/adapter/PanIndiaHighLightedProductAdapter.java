/*
 * Fills adapter-view cells with a product's display name and image, reusing recycled cells through
 * the MyViewHolder stored in the view tag. Images come from the product image URL through Picasso.
 * Products without a URL get the placeholder drawable instead.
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

public class PanIndiaHighLightedProductAdapter extends BaseAdapter {

    private List<Product> mData;
    private LayoutInflater mInflater;
    private Context mContext;

    public PanIndiaHighLightedProductAdapter(Context context, List<Product> data) {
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
        ImageView mIconImage;

        public MyViewHolder(View itemView) {
            mTitle = (TextView) itemView.findViewById(R.id.itemTitle);
            mIconImage = (ImageView) itemView.findViewById(R.id.itemImage);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder mHolder;
        // A new cell is inflated and its holder is tagged only when there is no recycled view.
        // Otherwise the tagged holder is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_highlight_product_item,
                    null, false);
            mHolder = new MyViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) convertView.getTag();
        }
        Product mProduct = getItem(position);
        mHolder.mTitle.setText(mProduct.getDisplayName());
        // Any non-empty URL goes to Picasso. Unlike some sibling adapters, there is no http prefix
        // check here.
        if (Utils.isNotNullOrEmpty(mProduct.getProductImageUrl())) {
            Picasso.with(mContext)
                    .load(mProduct.getProductImageUrl())
                    .into(mHolder.mIconImage);
        }
		else {
            // Cancelling first stops a load still pending from this cell's previous product from
            // finishing after the placeholder is set and showing the wrong image.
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

    /**
     * Returns the same list the adapter reads from. Changes made through it show after
     * notifyDataSetChanged.
     */
    public List<Product> getData() {
        return mData;
    }
}
