/*
 * Backs a searchable area list. filter() rebuilds the displayed list from the full copy taken at
 * construction, refreshes the view and reports the match count to an optional listener. Each row
 * shows the area name, with a differing landmark in parentheses.
 */
package com.fenbetor.sastasundar.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.Area;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AreaSearchAdapter extends BaseAdapter {

	private List<Area> mAreas;
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Area> mAllAreas;
	private OnSearchListener mListener;

	public interface OnSearchListener {
		void onSearch(int size);
	}

	public AreaSearchAdapter(Context context, List<Area> data) {
		mContext = context;
		// mAreas is the caller's own list, and filter() clears and refills it. The copy taken
		// below is the full set that every filter starts from.
		mAreas = data;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAllAreas = new ArrayList<Area>();
		mAllAreas.addAll(mAreas);
	}

	@Override
	public int getCount() {
		return (mAreas != null) ? mAreas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mAreas.get(position);
	}

	@Override
	public long getItemId(int pos) {
		// Every row reports id 0, so the adapter provides no stable ids.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			view = mInflater.inflate(R.layout.adapter_city_spinner_item, parent, false);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		
		// The landmark is added only when it is non-null, non-empty and not the area name ignoring
		// case. For example, name "Salt Lake" with landmark "City Centre" shows "Salt Lake (City
		// Centre)", while a landmark of "salt lake" shows just "Salt Lake".
		if(mAreas.get(position).getLandmark() != null &&
				!mAreas.get(position).getLandmark().equalsIgnoreCase("") &&
				!mAreas.get(position).getLandmark().equalsIgnoreCase(mAreas.get(position).getAreaName())){
			viewHolder.mCityName.setText(mAreas.get(position).getAreaName()+" ("+mAreas.get(position).getLandmark()+")");
		}else{
			viewHolder.mCityName.setText(mAreas.get(position).getAreaName());
		}
		
		return view;
	}

	private class ViewHolder {
		private TextView mCityName;

		public ViewHolder(View v) {
			mCityName = (TextView) v.findViewById(R.id.txtCityName);
		}

	}

	/**
	 * Matching is a case-insensitive substring test on the area name only, so landmarks are never
	 * searched. Empty text restores every area.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		mAreas.clear();
		if (charText.length() == 0) {
			mAreas.addAll(mAllAreas);
		} else {
			for (Area area : mAllAreas) {
				if (area.getAreaName().toLowerCase(Locale.getDefault()).contains(charText)) {
					mAreas.add(area);
				}
			}
		}
		notifyDataSetChanged();
		// The listener is told after notifyDataSetChanged, so it sees the new size, which is 0
		// when nothing matches.
		if (mListener != null) {
			mListener.onSearch(mAreas.size());
		}
	}

	public void setOnSearchListener(OnSearchListener l) {
		mListener = l;
	}

}
