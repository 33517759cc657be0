/*
 * Backs a ViewPager with one ProductListingFragment page for each ProductType in mData, and titles
 * each page with its dosage form. setPagerData must supply the list before the pager asks for
 * pages, because getCount, getPageTitle and getItem all read mData. Each getItem call builds a new
 * fragment and records it in mFragmentHashMap under its dosage form. getFragmentHashMap then lets
 * callers reach the page created most recently for a form. clearData empties both the list and the
 * map.
 */
package com.fenbetor.sastasundar.ui.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenbetor.sastasundar.model.ProductType;
import com.fenbetor.sastasundar.ui.product_listing.fragment.ProductListingFragment;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.HashMap;
import java.util.List;

public class ViewPagerProductsPagerAdapter extends FragmentStatePagerAdapter {

    public List<ProductType> mData;
    /**
     * Starts false. getCount resets it before calling notifyDataSetChanged, so that call happens
     * once for each time the flag is set.
     */
    private boolean doNotifyDataSetChangedOnce = false;
    private FragmentManager mFragmentManager;
    private HashMap<String, ProductListingFragment> mFragmentHashMap = new HashMap<>();

    public ViewPagerProductsPagerAdapter(FragmentManager mFragmentManager) {
        super(mFragmentManager);
        this.mFragmentManager = mFragmentManager;
    }

    public ProductListingFragment getFragmentHashMap(String type) {
        DebLog.log("TYPE:-" + type);
        DebLog.log("[MAP]:- " + mFragmentHashMap.toString());
        return mFragmentHashMap.get(type);
    }

    public void setPagerData(List<ProductType> mData) {
        // Keeps the caller's list itself, not a copy.
        this.mData = mData;
    }

    public void clearData() {
        DebLog.log("clearData()");
        try {
            if (mData != null && mData.size() > 0) {
                // Clears the list passed to setPagerData in place, so the caller's own list
                // becomes empty too.
                mData.clear();
                this.notifyDataSetChanged();
            }
            // Runs even when the list was already empty, so fragments from an earlier data set are
            // not returned by getFragmentHashMap.
            mFragmentHashMap.clear();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mData.get(position).getDosageForm();
    }

    @Override
    public int getCount() {
        DebLog.log("getCount()");
        int mSize = 0;
        try {
            if (doNotifyDataSetChangedOnce) {
                doNotifyDataSetChangedOnce = false;
                this.notifyDataSetChanged();
            }
            // Any IllegalStateException raised while notifying is logged, and the count then falls
            // back to 0.
            mSize = mData.size();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return mSize;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on every call. The pager's saved state decides when getItem is
        // called again for a position.
        ProductListingFragment mFragment = ProductListingFragment.newInstance();
        mFragment.LAYOUT_LOAD_TYPE = 0;
        mFragment.clearData();
        mFragment.setProductListData(mData.get(position), mData.get(position).getProducts());
        // Two types with the same dosage form share one key. The map keeps only whichever fragment
        // was created later.
        mFragmentHashMap.put(mData.get(position).getDosageForm(), mFragment);
        return mFragment;
    }
}
