/*
 * Lists the price ranges of a shared FilterData as toggles and builds five default ranges when the
 * data has none. The host supplies the data through setCategoryData before the view is created.
 * onViewCreated then computes the range list and attaches PriceRangeAdapter. Each tap flips a
 * range's selected flag, redraws the list, stores the list back with setRange and passes the data
 * to updateFilterData on the host when it is a ProductFilterActivity or GiftProductFilterActivity.
 */
package com.fenbetor.sastasundar.ui.product_listing.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.customwidgets.OpenSansRegularTextView;
import com.fenbetor.sastasundar.model.FilterData;
import com.fenbetor.sastasundar.ui.greetandgift.GiftProductFilterActivity;
import com.fenbetor.sastasundar.ui.product_listing.ProductFilterActivity;

import java.util.ArrayList;
import java.util.List;

public class FilterPriceFragment extends Fragment {

    private LayoutInflater mInflater;
    private ListView mListView;
    private FilterData mFilterData;
    private List<FilterData.Range> mPriceRangeList;
    /**
     * Parallel arrays: index i gives the default range from min to max, e.g. index 1 is 201 to
     * 500. Both arrays must keep the same length, since the loop walks priceMinArray and indexes
     * priceMaxArray.
     */
    static float[] priceMinArray = {1, 201, 501, 701, 901};
    static float[] priceMaxArray = {200, 500, 700, 900, 1100};


    public static final String TAG = "FilterSortFragment";

    public static FilterPriceFragment newInstance() {
        return new FilterPriceFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View mRootView = inflater.inflate(R.layout.filter_brand_fragment, null);
        mInflater = LayoutInflater.from(getContext());

        return mRootView;
    }

    /**
     * Must be called before onViewCreated, because calculatePriceRangeList reads mFilterData there
     * and a null value throws.
     */
    public void setCategoryData(FilterData mFilterData) {
        this.mFilterData = mFilterData;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    void initViews(final View mRootView) {
        calculatePriceRangeList();
        mListView = (ListView) mRootView.findViewById(R.id.checkboxListView);
        mListView.setAdapter(new PriceRangeAdapter());

    }

    /**
     * Uses the data's own ranges when present. Otherwise it builds the defaults, which reach the
     * FilterData only when the first tap calls setRange.
     */
    public void calculatePriceRangeList() {
        mPriceRangeList = mFilterData.getRange();
        if (mPriceRangeList == null) {
            // no ranges yet: build the default price buckets
            mPriceRangeList = new ArrayList<>();
            for (int i = 0; i < priceMinArray.length; i++) {
                FilterData.Range r = mFilterData.new Range();
                r.min = priceMinArray[i];
                r.max = priceMaxArray[i];
                r.isSelected = false;
                mPriceRangeList.add(r);
            }
        } else {
            mPriceRangeList = mFilterData.getRange();
        }
    }

    class PriceRangeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPriceRangeList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPriceRangeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids do not identify ranges.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled rows reuse the holder from the view tag, so the icon, label and listener
            // are reset on every bind.
            View view = convertView;
            MyViewHolder mHolder = null;
            if (view == null) {
                view = mInflater.inflate(R.layout.adapter_filter_brand_item, null, false);
                mHolder = new MyViewHolder(view);
                view.setTag(mHolder);
            } else {
                mHolder = (MyViewHolder) view.getTag();
            }

            if (mPriceRangeList.get(position).isSelected) {
                mHolder.mBrandName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_blue, 0, 0, 0);
            } else {
                mHolder.mBrandName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_grey, 0, 0, 0);
            }

            // Labels print the float values. With the defaults, row 0 reads "200.0 & below", row 2
            // reads "501.0 to 700.0", and the last row reads "900.0 & above", using the previous
            // range's max, each after the rupee sign. A one-item list shows only the "& below"
            // label, since position 0 is checked first.
            if (position == 0)
                mHolder.mBrandName.setText("\u20B9 " + mPriceRangeList.get(position).max + " & below ");
            else if (position == mPriceRangeList.size() - 1)
                mHolder.mBrandName.setText("\u20B9 " + mPriceRangeList.get(position - 1).max + " & above ");
            else
                mHolder.mBrandName.setText("\u20B9 " + mPriceRangeList.get(position).min + " to \u20B9 " + mPriceRangeList.get(position).max);

            // A fresh listener on each bind makes a recycled row toggle the range at its current
            // position.
            mHolder.mBrandName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!mPriceRangeList.get(position).isSelected) {
                        mPriceRangeList.get(position).isSelected = true;
                    } else {
                        mPriceRangeList.get(position).isSelected = false;
                    }
                    notifyDataSetChanged();

                    // Writing the list back is what first stores the default ranges in the
                    // FilterData.
                    mFilterData.setRange(mPriceRangeList);
                    if (getActivity() instanceof ProductFilterActivity) {
                        ((ProductFilterActivity) getActivity()).updateFilterData(mFilterData);
                    } else if (getActivity() instanceof GiftProductFilterActivity) {
                        ((GiftProductFilterActivity) getActivity()).updateFilterData(mFilterData);
                    }
                }
            });
            return view;
        }
    }

    /**
     * Static, so it holds no fragment reference; it caches the row's single text view.
     */
    static class MyViewHolder {
        OpenSansRegularTextView mBrandName;

        public MyViewHolder(View itemView) {
            mBrandName = (OpenSansRegularTextView) itemView.findViewById(R.id.brandNameCB);

        }
    }
}
