/*
 * Lists the product types from a FilterData as rows with a blue or grey check icon, and lets the
 * user toggle each type's selection. The list is taken by reference from FilterData in
 * setFilterData, so that must run before the view is created; initViews attaches the adapter only
 * when the list is non-empty. Each tap flips the ProductType's flag, redraws the rows and hands
 * the FilterData back to whichever of the two filter activities hosts the fragment.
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
import com.fenbetor.sastasundar.model.ProductType;
import com.fenbetor.sastasundar.ui.greetandgift.GiftProductFilterActivity;
import com.fenbetor.sastasundar.ui.product_listing.ProductFilterActivity;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.ArrayList;

public class FilterTypeFragment extends Fragment {

    public static final String TAG = "FilterTypeFragment";
    private LayoutInflater mInflater;
    private ListView mListView;
    private FilterData mFilterData;

    /**
     * Same list object FilterData returned, so toggling a ProductType here changes the items
     * FilterData holds even before setProductTypeList is called.
     */
    private ArrayList<ProductType> mTypeArrayList;

    public static FilterTypeFragment newInstance() {
        return new FilterTypeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the brand filter layout, which must contain the checkboxListView used in
        // initViews.
        View mRootView = inflater.inflate(R.layout.filter_brand_fragment, null);
        // Kept for the adapter's getView, which inflates each row with it.
        mInflater = LayoutInflater.from(getContext());
        return mRootView;
    }

    /**
     * Must be called before onViewCreated: initViews runs once per view, so data set later never
     * reaches the ListView. A null argument throws on getProductTypeList.
     */
    public void setFilterData(FilterData filterData) {
        this.mFilterData = filterData;
        mTypeArrayList = filterData.getProductTypeList();
        DebLog.log("");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

    }

    void initViews(View mRootView) {
        mListView = (ListView) mRootView.findViewById(R.id.checkboxListView);

        // With a null or empty list no adapter is set and the list stays blank, so the adapter
        // never reads a null list.
        if (mTypeArrayList != null && mTypeArrayList.size() > 0) {
            mListView.setAdapter(new TypeAdapter());
        }
    }

    class TypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mTypeArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTypeArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            MyViewHolder mHolder;

            // A new row gets its holder stored as the tag; a recycled row reuses the stored holder
            // instead of looking the view up again.
            if (view == null) {
                view = mInflater.inflate(R.layout.adapter_filter_brand_item, null, false);
                mHolder = new MyViewHolder(view);
                view.setTag(mHolder);

            } else {
                mHolder = (MyViewHolder) view.getTag();
            }
            mHolder.mBrandName.setText(mTypeArrayList.get(position).getDosageForm());

            // The icon is set on every bind because a recycled row still shows the previous row's
            // icon.
            if (mTypeArrayList.get(position).isSelected()) {
                mHolder.mBrandName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_blue, 0, 0, 0);
            } else {
                mHolder.mBrandName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_grey, 0, 0, 0);
            }

            // The listener is replaced on each bind so it captures this row's position, not the
            // one the recycled view last showed.
            mHolder.mBrandName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mTypeArrayList.get(position).isSelected()) {
                        mTypeArrayList.get(position).setIsSelected(true);
                    } else {
                        mTypeArrayList.get(position).setIsSelected(false);
                    }
                    // Rebinds all rows so the icon matches the new flag, then stores the list in
                    // FilterData and pushes it to the host. Hosts other than the two filter
                    // activities receive no update.
                    notifyDataSetChanged();
                    mFilterData.setProductTypeList(mTypeArrayList);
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
     * Caches the row's text view, which shows both the type name and the check icon.
     */
    static class MyViewHolder {
        OpenSansRegularTextView mBrandName;

        public MyViewHolder(View itemView) {
            mBrandName = (OpenSansRegularTextView) itemView.findViewById(R.id.brandNameCB);
        }
    }
}
