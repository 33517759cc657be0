/*
 * Lets the user pick a price sort order, high to low or low to high, and writes the choice into a
 * shared FilterData. setFilterData must run before the view is created, because onCreateView calls
 * initViews, which checks the matching radio button for the stored key and writes the key back.
 * Each later radio change updates the key, stores it and hands the data to updateFilterData on the
 * host.
 */
package com.fenbetor.sastasundar.ui.product_listing.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.FilterData;
import com.fenbetor.sastasundar.ui.greetandgift.GiftProductFilterActivity;
import com.fenbetor.sastasundar.ui.product_listing.ProductFilterActivity;
import com.fenbetor.sastasundar.utils.Utils;

public class FilterSortFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    public static final String TAG = "FilterSortFragment";
    /**
     * Starts empty, meaning no sort is chosen; initViews recognizes only "HighToLow" and
     * "LowToHigh", and any other key leaves both buttons unchecked.
     */
    private String mKey = "";
    private FilterData mFilterData;
    private RadioGroup mRadioGroup;
    private RadioButton mHTLCB, mLTHCB;

    public static FilterSortFragment newInstance() {
        return new FilterSortFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View mRootView = inflater.inflate(R.layout.filter_sort_fragment, null);
        initViews(mRootView);
        return mRootView;
    }

    public void setFilterData(FilterData mFilterData) {
        this.mFilterData = mFilterData;
        // A null or empty stored sort type leaves mKey as it was, which is empty on first use.
        if (Utils.isNotNullOrEmpty(mFilterData.getPriceSortType())) {
            mKey = mFilterData.getPriceSortType();
        }
    }

    void initViews(View rootView) {
        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        mHTLCB = (RadioButton) rootView.findViewById(R.id.htl);
        mLTHCB = (RadioButton) rootView.findViewById(R.id.lth);

        if (mKey.equals("HighToLow")) {
            mHTLCB.setChecked(true);
        } else if (mKey.equals("LowToHigh")) {
            mLTHCB.setChecked(true);
        } else {
            mHTLCB.setChecked(false);
            mLTHCB.setChecked(false);
        }
        // The key is written back even when unchanged, so a missing sort type becomes the empty
        // string.
        mFilterData.setPriceSortType(mKey);
        // The listener is attached after the initial setChecked calls, so restoring the stored
        // choice does not send an update to the host.
        mRadioGroup.setOnCheckedChangeListener(this);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id that matches neither button keeps the previous key, yet the data is still stored
        // and sent to the host.
        switch (checkedId) {
            case R.id.htl:
                mKey = "HighToLow";
                break;
            case R.id.lth:
                mKey = "LowToHigh";
                break;
        }
        mFilterData.setPriceSortType(mKey);
        if (getActivity() instanceof ProductFilterActivity) {
            ((ProductFilterActivity) getActivity()).updateFilterData(mFilterData);
        } else if (getActivity() instanceof GiftProductFilterActivity) {
            ((GiftProductFilterActivity) getActivity()).updateFilterData(mFilterData);
        }
    }
}
