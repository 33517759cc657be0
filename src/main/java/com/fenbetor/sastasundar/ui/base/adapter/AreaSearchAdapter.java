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

/**
 * List adapter for areas that filters in place by area name.
 */
public class AreaSearchAdapter extends BaseAdapter {

	private List<Area> mCityList;
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Area> mCityArraylist;
	private OnSearchListener mListener;

	public interface OnSearchListener {
		void onSearch(int size);
	}

	public AreaSearchAdapter(Context context, List<Area> data) {
		mContext = context;
		// mCityList is the caller's own list, and filter() clears and refills it. The copy taken
		// below is the full set that every filter starts from.
		mCityList = data;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCityArraylist = new ArrayList<Area>();
		mCityArraylist.addAll(mCityList);
	}

	@Override
	public int getCount() {
		return (mCityList != null) ? mCityList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mCityList.get(position);
	}

	@Override
	public long getItemId(int pos) {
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

		
		// The landmark is shown in brackets only when it is non-empty and differs from the area
		// name ignoring case, e.g. "Park Street (Metro)".
		if(mCityList.get(position).getLandmark() != null &&
				!mCityList.get(position).getLandmark().equalsIgnoreCase("") &&
				!mCityList.get(position).getLandmark().equalsIgnoreCase(mCityList.get(position).getAreaName())){
			viewHolder.mCityName.setText(mCityList.get(position).getAreaName()+" ("+mCityList.get(position).getLandmark()+")");
		}else{
			viewHolder.mCityName.setText(mCityList.get(position).getAreaName());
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
	 * Matches a case-insensitive substring of the area name only. Empty text restores the full
	 * list. The listener then receives the new row count.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		mCityList.clear();
		if (charText.length() == 0) {
			mCityList.addAll(mCityArraylist);
		} else {
			for (Area city : mCityArraylist) {
				if (city.getAreaName().toLowerCase(Locale.getDefault()).contains(charText)) {
					mCityList.add(city);
				}
			}
		}
		notifyDataSetChanged();
		if (mListener != null) {
			mListener.onSearch(mCityList.size());
		}
	}

	public void setOnSearchListener(OnSearchListener l) {
		mListener = l;
	}

}
