/*
 * Supplies a fixed grid of four home entries. Each position takes its title from data and its icon
 * from imageArray at the same index, and a tap passes that title to the listener.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTopAdapter extends BaseAdapter {

	/**
	 * Titles and icons are matched by index, so data and imageArray must keep the same length and
	 * order.
	 */
	private List<String> data = new ArrayList<String>(Arrays.asList("Medicines","OTC","Know Health"
			,"Pill Organizer"));
	private Context mContext;
	private LayoutInflater mInflater;
	private OnGridChangeListener listener;
	private int[] imageArray = new int[] {R.drawable.ic_med, R.drawable.ic_otc_new, R.drawable.ic_know_health, R.drawable.ic_pr};

	public interface OnGridChangeListener {

		public void onItemClick(String item);

	}


	public HomeTopAdapter(Context c, OnGridChangeListener l) {
		mContext = c;
		mInflater = LayoutInflater.from(mContext);
		listener = l;

	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		MyViewHolder vh;

		if (v == null) {
			// Inflating with a null parent means the layout params on the root of home_top_item
			// are not applied.
			v = LayoutInflater.from(mContext).inflate(R.layout.home_top_item, null, false);
			vh = new MyViewHolder(v);
			v.setTag(vh);
		} else {
			vh = (MyViewHolder) v.getTag();
		}
		vh.mTitle.setText(data.get(position));
		vh.mIconImage.setImageResource(imageArray[position]);
		// The click listener is set again on every bind, so a recycled view reports its current
		// position, not an old one.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                handleItemClick(position);
			}
		});

		return v;

	}

	@Override
	public String getItem(int position) {
		return data.get(position);
	}

	@Override
	public int getCount() {
		return data.size();
	}


	private void handleItemClick(int clickPosition){
		// The listener is called without a null check, so a non-null listener must be passed to
		// the constructor.
		listener.onItemClick(data.get(clickPosition));
	}
	static class MyViewHolder {
		TextView mTitle;
		ImageView mIconImage;

		public MyViewHolder(View itemView) {
			mTitle = (TextView) itemView.findViewById(R.id.tvTitle);
			mIconImage = (ImageView) itemView.findViewById(R.id.ivIcon);
		}

	}
}
