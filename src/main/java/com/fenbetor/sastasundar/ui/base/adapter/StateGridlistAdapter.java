/*
 * Shows states as grid cells with a name and an image, and marks the selected state with a check
 * image. The selection map is read from AppGlobalInstance in the constructor. getView compares
 * each state's id with the map's selected_state_id entry. Cells are recycled through the
 * MyViewHolder kept in the view tag.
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
import com.fenbetor.sastasundar.model.State;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class StateGridlistAdapter extends BaseAdapter {

	private List<State> mData;
	private LayoutInflater mInflater;
	private Context mContext;
	private Map<String,String> mSelectedState;

	public StateGridlistAdapter (Context context, List<State> data) {
		this.mData = data;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		// The selection map is fetched only here. getView reads this field and never fetches it
		// again.
		mSelectedState = AppGlobalInstance.getInstance().getSelectedState(context);
		DebLog.log("Selected_Map"+ mSelectedState.toString());
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	static class MyViewHolder {

		ImageView mImageView;
		ImageView mCheckBox;
		TextView mTitle;

		public MyViewHolder(View itemView) {
			mImageView = (ImageView) itemView.findViewById(R.id.itemImage);
			mCheckBox = (ImageView) itemView.findViewById(R.id.checkBox);
			mTitle = (TextView) itemView.findViewById(R.id.itemTitle);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyViewHolder  mHolder;
		// A new cell is inflated and its holder is tagged only when nothing is recycled. Otherwise
		// the tagged holder is reused.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.adapter_state_item, null, false);
			mHolder = new MyViewHolder(convertView);
			convertView.setTag(mHolder);
		}else {
			mHolder = (MyViewHolder) convertView.getTag();
		}
		
		final State current = (State) getItem(position);

		mHolder.mTitle.setText(current.getStateName());
		// The placeholder shows while the image loads. Without a URL, the pending request is
		// cancelled first, so a recycled cell cannot end up with another state's image.
		if (Utils.isNotNullOrEmpty(current.getImageUrl())) {
			Picasso.with(mContext)
					.load(current.getImageUrl())
					.placeholder(R.drawable.ic_place_holder)
					.into(mHolder.mImageView);
		} else {
			Picasso.with(mContext).cancelRequest(mHolder.mImageView);
			mHolder.mImageView.setImageResource(R.drawable.ic_place_holder);
			}

		// getStateId must return non-null, because equals is called on it. A null map, or an id
		// that differs from selected_state_id, hides the check.
		if(mSelectedState != null && current.getStateId().equals(mSelectedState.get("selected_state_id"))){
			mHolder.mCheckBox.setVisibility(View.VISIBLE);
		}else {
			// INVISIBLE rather than GONE keeps the check's space, so unselected cells line up with
			// the selected one.
			mHolder.mCheckBox.setVisibility(View.INVISIBLE);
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
}
