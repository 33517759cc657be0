/*
 * Lists the brand options of a shared FilterData and toggles each brand's selected flag on tap.
 * The host passes the data through setFilterData before the view is built, and initViews then
 * attaches BrandAdapter only when the list has entries. Each tap flips the flag in place, redraws
 * the list, writes the list back into the FilterData and hands it to updateFilterData on the host
 * when the host is a ProductFilterActivity or GiftProductFilterActivity.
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

public class FilterBrandFragment extends Fragment {

    private LayoutInflater mInflater;
    private ListView mListView;
    private FilterData mFilterData;
    private ArrayList<FilterData.Brand> mBrandList;

    public static final String TAG = "FilterBrandFragment";

    public static FilterBrandFragment newInstance() {
        return new FilterBrandFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View mRootView = inflater.inflate(R.layout.filter_brand_fragment, null);
        mInflater = LayoutInflater.from(getContext());
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    void initViews(final View mRootView) {
        mListView = (ListView) mRootView.findViewById(R.id.checkboxListView);
        // A null or empty brand list leaves the ListView without an adapter, so nothing is shown.
        if (mBrandList != null && mBrandList.size() > 0) {
            mListView.setAdapter(new BrandAdapter());
        }
    }

    /**
     * Must run before onViewCreated; data set afterwards is stored, but no adapter is attached. A
     * null argument throws when getBrandList is called on it.
     */
    public void setFilterData(FilterData mFilterData) {
        this.mFilterData = mFilterData;
        this.mBrandList = mFilterData.getBrandList();
    }

    class BrandAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mBrandList.size();
        }

        @Override
        public Object getItem(int position) {
            return mBrandList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell brands apart.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the holder kept in the view tag, so the text, icon and listener
            // are all reset on every bind to match the current position.
            View view = convertView;
            MyViewHolder mHolder = null;
            if (view == null) {
                view = mInflater.inflate(R.layout.adapter_filter_brand_item, null, false);
                mHolder = new MyViewHolder(view);
                view.setTag(mHolder);
            } else {
                mHolder = (MyViewHolder) view.getTag();
            }
            mHolder.mBrandName.setText(mBrandList.get(position).getBrand());

            // A blue check marks a selected brand and a grey one an unselected brand.
            if (mBrandList.get(position).isSelected()) {
                mHolder.mBrandName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_blue, 0, 0, 0);
            } else {
                mHolder.mBrandName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_grey, 0, 0, 0);
            }

            // A new listener replaces the old one on each bind, so a recycled row always toggles
            // the brand at its current position.
            mHolder.mBrandName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mBrandList.get(position).isSelected()) {
                        mBrandList.get(position).setIsSelected(true);
                    } else {
                        mBrandList.get(position).setIsSelected(false);
                    }
                    // Redrawing makes the changed check icon show at once.
                    notifyDataSetChanged();
                    mFilterData.setBrandList(mBrandList);

                    // Other hosts get no callback, but the toggle is still kept in mBrandList and
                    // mFilterData.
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
     * Static, so it holds no reference to the fragment; it caches the row's single text view to
     * avoid repeated lookups.
     */
    static class MyViewHolder {
        OpenSansRegularTextView mBrandName;

        public MyViewHolder(View itemView) {
            mBrandName = (OpenSansRegularTextView) itemView.findViewById(R.id.brandNameCB);

        }
    }
}
