/*
 * Shows a list of State records as rows with an image, a title and a check mark. The constructor
 * reads the saved selection map once from AppGlobalInstance. getView marks a row in one of two
 * cases: its id matches "selected_state_id", or its state code is "WB" and a selected city name
 * can be found. In the second case the city name is also added to the title in parentheses.
 * getWBCityName finds that name by matching the selected city id against the cached city list. Row
 * images load through Picasso with a placeholder.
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
import com.fenbetor.sastasundar.model.City;
import com.fenbetor.sastasundar.model.State;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class StateListAdapter extends BaseAdapter {

    private List<State> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Read once in the constructor and never reloaded by this adapter, so getView always compares
     * against the map it got at construction.
     */
    private Map<String, String> mSelectedState;


    public StateListAdapter(Context mContext, List<State> newData) {
        mData = newData;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
        mSelectedState = AppGlobalInstance.getInstance().getSelectedState(mContext);
        DebLog.log("Selected_Map" + mSelectedState.toString());
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MyViewHolder mHolder;

        // A row is inflated and its views looked up only when there is no recycled view. The
        // holder is kept in the view's tag so that later calls can skip findViewById.
        if (view == null) {
            view = mInflater.inflate(R.layout.adapter_state_item, null, false);
            mHolder = new MyViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) view.getTag();
        }

        State current = (State) getItem(position);
        String mCityName = "";

        // The assignment inside the condition runs only for "WB" rows, because && stops early. Its
        // result sets both the check mark and the title suffix. When a city resolves, the row is
        // marked whatever "selected_state_id" says. When none resolves, the row falls through to
        // the id comparison.
        if ("WB".equals(current.getStateCode()) && Utils.isNotNullOrEmpty((mCityName = getWBCityName(mContext)))) {
            mHolder.mCheckBox.setVisibility(View.VISIBLE);
        } else if (mSelectedState != null && current.getStateId().equals(mSelectedState.get("selected_state_id"))) {
            mHolder.mCheckBox.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the check mark's space in the layout, so titles line up whether or
            // not a row is marked.
            mHolder.mCheckBox.setVisibility(View.INVISIBLE);
        }

        // For example, state name "Alpha" with city "Beta" gives "Alpha (Beta)". Every other row
        // keeps mCityName as "" and shows only the state name.
        mHolder.mTitle.setText(current.getStateName() + "" + (Utils.isNotNullOrEmpty(mCityName) ? " (" + mCityName + ")" : ""));

        if (Utils.isNotNullOrEmpty(current.getImageUrl())) {
            Picasso.with(mContext).load(current.getImageUrl()).placeholder(R.drawable.ic_place_holder).into(mHolder.mImageView);
        } else {
            // Recycled rows may still hold an earlier image, so the placeholder is set even when
            // there is no URL, after any pending load for the earlier row is cancelled.
            Picasso.with(mContext).cancelRequest(mHolder.mImageView);
            mHolder.mImageView.setImageResource(R.drawable.ic_place_holder);
        }
        return view;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    static class MyViewHolder {
        ImageView mImageView, mCheckBox;
        TextView mTitle;

        public MyViewHolder(View item) {
            mImageView = (ImageView) item.findViewById(R.id.itemImage);
            mCheckBox = (ImageView) item.findViewById(R.id.checkBox);
            mTitle = (TextView) item.findViewById(R.id.itemTitle);
        }
    }

    /**
     * Scans the cached cities and stops at the first one whose id equals the selected city id. It
     * returns "" when the list is null or empty or when nothing matches.
     */
    private String getWBCityName(Context mContext) {
        String mCityName = "";
        List<City> mCityData = AppGlobalInstance.getInstance().getCityData(mContext);
        String mCityId = AppGlobalInstance.getInstance().getSelectedCityId(mContext);
        DebLog.log("getWBCityName()" + mCityId);
        if (mCityData != null && mCityData.size() > 0) {
            for (City current : mCityData) {
                if (mCityId.equals(current.getCityID())) {
                    mCityName = current.getCityName();
                    break;
                }
            }
        }
        DebLog.log("getWBCityName()" + mCityName);
        return mCityName;
    }
}
