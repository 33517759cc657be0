/*
 * Backs a searchable city list. filter() clears the caller's list and refills it from a full copy
 * taken at construction, refreshes the view and reports the match count to an optional listener.
 * The row whose city ID equals the selected city ID read from AppGlobalInstance gets a check icon
 * next to its name.
 */
package com.fenbetor.sastasundar.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.City;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CitySearchAdapter extends BaseAdapter {

    private List<City> mCityList;
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<City> mAllCities;
    private String mSelectedCity;
    private OnSearchListener mListener;

    public interface OnSearchListener {
        void onSearch(int size);
    }

    public CitySearchAdapter(Context context, List<City> data) {
        mContext = context;
        // mCityList is the caller's own list, and filter() clears and refills it. mAllCities,
        // copied below, is the full set every filter starts from.
        mCityList = data;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAllCities = new ArrayList<City>();
        mAllCities.addAll(mCityList);
        // The selected city is read once, so a selection made later is not marked until a new
        // adapter is built.
        mSelectedCity = AppGlobalInstance.getInstance().getSelectedCityId(context);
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
        // Every row reports id 0, so no stable ids are provided.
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

        // Both branches set all the drawables because rows are recycled. Without the else, a
        // reused row would keep the check icon of the city it showed before.
        if (Utils.isNotNullOrEmpty(mSelectedCity) && mSelectedCity.equals(mCityList.get(position).getCityID())) {
            viewHolder.mCityName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_location_city, 0, R.drawable.ic_check_circle_blue, 0);
        } else {
            viewHolder.mCityName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_location_city, 0, 0, 0);
        }

        viewHolder.mCityName.setText(mCityList.get(position).getCityName());

        return view;
    }

    private class ViewHolder {
        private TextView mCityName;

        public ViewHolder(View v) {
            mCityName = (TextView) v.findViewById(R.id.txtCityName);
        }

    }

    /**
     * Matching is a case-insensitive substring test on the city name. For example, "kol" keeps
     * "Kolkata", and empty text restores every city.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mCityList.clear();
        if (charText.length() == 0) {
            mCityList.addAll(mAllCities);
        } else {
            for (City city : mAllCities) {
                if (city.getCityName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    mCityList.add(city);
                }
            }
        }
        notifyDataSetChanged();
        // The listener is told after the view is refreshed, with the new count, which is 0 when
        // nothing matches.
        if (mListener != null) {
            mListener.onSearch(mCityList.size());
        }
    }

    public void setOnSearchListener(OnSearchListener l) {
        mListener = l;
    }

}
