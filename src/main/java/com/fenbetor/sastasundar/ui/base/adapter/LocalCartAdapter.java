/*
 * Backs a cart list whose rows show each product's image, display name, offer price and count,
 * using a row layout the caller chooses. getView reuses recycled rows through the MyViewHolder
 * stored in the view tag. The plus and minus buttons pass the row's product to the
 * OnProductInterActionListener given to setOnProductInterActionListener. The product list is
 * shared by reference with the caller through the constructor, getData and setProductDataList.
 */
package com.fenbetor.sastasundar.ui.base.adapter;

import android.content.Context;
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

import java.util.ArrayList;

public class LocalCartAdapter extends BaseAdapter {

	/**
	 * Row layout resource chosen by the caller. It must contain the productTitle, plus, minus,
	 * productPrice, item_count and productImageView ids that MyViewHolder looks up.
	 */
	private int mLayout;
	/**
	 * Callback for the plus and minus buttons of each row. Each call receives the Product that row
	 * showed when it was last bound in getView.
	 */
	public interface OnProductInterActionListener {
		void onAdd(Product product);
		void onRemove(Product product);
	}

	private ArrayList<Product> mData;
	private LayoutInflater mInflater;
	private Context mContext;
	private OnProductInterActionListener mInterActionListener;

	public LocalCartAdapter(Context context, ArrayList<Product> data, int layout) {
		this.mData = data;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mLayout = layout;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	static class MyViewHolder {
		TextView mProductTitle;
		ImageView mImageView;
		TextView mProductPrice;
		TextView mProductCount;
		Button mPlus;
		Button mMinus;
		TextView mOfferPrice;
		TextView mOutOfStock;

		public MyViewHolder(View itemView) {
			mProductTitle = (TextView) itemView.findViewById(R.id.productTitle);
			mPlus = (Button) itemView.findViewById(R.id.plus);
			mMinus = (Button) itemView.findViewById(R.id.minus);
			mProductTitle = (TextView) itemView
					.findViewById(R.id.productTitle);
			mProductPrice = (TextView) itemView
					.findViewById(R.id.productPrice);
			mProductCount = (TextView) itemView
					.findViewById(R.id.item_count);
			mImageView = (ImageView) itemView
					.findViewById(R.id.productImageView);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyViewHolder  mHolder;
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// holder is cached in the tag. Otherwise the cached holder is reused, which skips the
		// findViewById lookups.
		if(convertView == null){
			convertView = mInflater.inflate(mLayout, null, false);
			mHolder = new MyViewHolder(convertView);
			convertView.setTag(mHolder);
		}else{
			mHolder = (MyViewHolder) convertView.getTag();
		}
		
		final Product current = (Product) getItem(position);

		// Only values starting with "http" are loaded from the network, and that prefix covers
		// https as well. Anything else shows the placeholder. Both branches load through Picasso,
		// so the new request replaces any earlier one for this recycled ImageView.
		if (Utils.isNotNullOrEmpty(current.getProductImage()) && current.getProductImage().startsWith("http")) {
			Picasso.with(mContext)
					.load(current.getProductImage())
					.placeholder(R.drawable.ic_place_holder)
					.into(mHolder.mImageView);
		} else {
            Picasso.with(mContext)
                    .load(R.drawable.ic_place_holder)
                    .into(mHolder.mImageView);
		}

        mHolder.mProductTitle.setText(current.getDisplayName());
	    mHolder.mProductPrice.setText("\u20b9 "+current.getOfferPrice());
        // Concatenating with a String makes the count text, so setText shows it as text and does
        // not read a numeric count as a resource id.
        mHolder.mProductCount.setText(""+current.getCount());

		// The listeners are set again on every bind, so the buttons of a recycled row act on the
		// current product and not on the product the row showed before.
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

	public void setOnProductInterActionListener(OnProductInterActionListener l) {
		this.mInterActionListener = l;
	}

	public ArrayList<Product> getData() {
		return mData;
	}
	/**
	 * Replaces the list without notifying. Callers must call notifyDataSetChanged for the list
	 * view to show the new data.
	 */
	public void setProductDataList(ArrayList<Product> mData) {
		this.mData = mData;
	}
}
