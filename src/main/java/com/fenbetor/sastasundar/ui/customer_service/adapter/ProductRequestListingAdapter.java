/*
 * Binds a list of Product objects to rows inflated from adapter_request_product_list_item for a
 * list widget. getView reuses recycled rows through a holder kept in each row's tag. Depending on
 * the product's MRP it either fills the title and a Picasso-loaded image or hides every part of
 * the row. The adapter shares the caller's list object: setData swaps it without notifying, while
 * clearAdapter empties it in place and notifies.
 */
package com.fenbetor.sastasundar.ui.customer_service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductRequestListingAdapter extends BaseAdapter {

    private Context mContext;
    private List<Product> mData;
    private LayoutInflater mInflater;

    /**
     * Holds the row's child views so findViewById runs once per inflated row, not on every bind.
     */
    static class MyViewHolder {
        TextView mProductTitle;
        ImageView mImageView;
        LinearLayout mainLayout;
        View devider;

        public MyViewHolder(View itemView) {
            mProductTitle = (TextView) itemView.findViewById(R.id.productTitle);
            mImageView = (ImageView) itemView.findViewById(R.id.productImageView);
            devider=itemView.findViewById(R.id.devider);
            mainLayout=(LinearLayout)itemView.findViewById(R.id.mainLayout);
        }
    }

    /**
     * The list is stored by reference, not copied, so the caller and the adapter see the same
     * object.
     */
    public ProductRequestListingAdapter(Context context, List<Product> mData, int perPageSize) {
        this.mData = mData;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vi = view;
        MyViewHolder mHolder;
        // A null view means no recycled row is available, so a new one is inflated and given a
        // holder; otherwise the holder comes back from the tag.
        if (vi == null) {
            vi = mInflater.inflate(R.layout.adapter_request_product_list_item, null, false);
            mHolder = new MyViewHolder(vi);
            vi.setTag(mHolder);
        } else
            mHolder = (MyViewHolder) vi.getTag();
        // Only products without a non-zero MRP are shown
        Product current = (Product) getItem(i);
        // Both branches set all four visibilities because a recycled row may come from the other
        // branch: a row hidden for one product and then reused for another must be made visible
        // again.
        if (!Utils.isNonZeroNumericValue(current.getMRP())) {
            if (Utils.isNotNullOrEmpty(current.getProductImageUrl())) {
                // The placeholder shows while the remote image loads.
                Picasso.with(mContext).load(current.getProductImageUrl()).placeholder(R.drawable.ic_place_holder).into(mHolder.mImageView);
            } else
                Picasso.with(mContext).load(R.drawable.ic_place_holder).into(mHolder.mImageView);
            mHolder.mProductTitle.setText(current.getDisplayName());
            mHolder.mProductTitle.setVisibility(View.VISIBLE);
            mHolder.mImageView.setVisibility(View.VISIBLE);
            mHolder.devider.setVisibility(View.VISIBLE);
            mHolder.mainLayout.setVisibility(View.VISIBLE);
        } else {
            mHolder.mProductTitle.setVisibility(View.GONE);
            mHolder.mImageView.setVisibility(View.GONE);
            mHolder.devider.setVisibility(View.GONE);
            mHolder.mainLayout.setVisibility(View.GONE);
        }
        return vi;
    }

    /**
     * No notifyDataSetChanged here, so the list only redraws when the caller notifies.
     */
    public void setData(List<Product> itemList) {
        this.mData = itemList;
    }
    public List<Product> getProductList() {
        return mData;
    }

    public void clearAdapter() {
        // The notify is skipped when the list is null or already empty.
        if (mData != null && mData.size() > 0) {
            mData.clear();
            notifyDataSetChanged();
        }
    }
}
