/*
 * Builds one product-listing fragment per product type for a view pager, and titles each page with
 * that type's dosage form. getItem creates a fresh fragment, fills it with the type's products and
 * records it in a map keyed by dosage form, so getFragmentHashMap can later find a page's
 * fragment. setPagerData has to run before paging starts, since getCount and getPageTitle read the
 * list directly. clearData empties the list and the map together.
 */
package com.fenbetor.sastasundar.ui.greetandgift.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenbetor.sastasundar.model.ProductType;
import com.fenbetor.sastasundar.ui.greetandgift.fragment.GiftProductListingFragment;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.HashMap;
import java.util.List;

public class ViewPagerGiftPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager mFragmentManager;

    private boolean doNotifyDataSetChangedOnce = false;

    /**
     * Keyed by dosage form, so two types with the same dosage form share one entry, and the
     * fragment created later replaces the earlier one.
     */
    private HashMap<String, GiftProductListingFragment> mFragmentHashMap = new HashMap<>();

    public List<ProductType> mData;

    public GiftProductListingFragment getFragmentHashMap(String type) {
        DebLog.log("TYPE:-" + type);
        DebLog.log("[MAP]:- " + mFragmentHashMap.toString());
        return mFragmentHashMap.get(type);
    }

    public ViewPagerGiftPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
    }

    public void setPagerData(List<ProductType> data) {
        mData = data;
    }

    public void clearData() {
        DebLog.log("clearData()");
        // An IllegalStateException from clearing or notifying is printed and swallowed; when that
        // happens, the fragment map is not cleared.
        try {
            if (mData != null && mData.size() > 0) {
                mData.clear();
                notifyDataSetChanged();
            }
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
        try {
            // When the flag is set, this call clears it and triggers exactly one extra
            // notification before returning the size.
            if (doNotifyDataSetChangedOnce) {
                doNotifyDataSetChangedOnce = false;
                notifyDataSetChanged();
            }
            return mData.size();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        GiftProductListingFragment mFragment = GiftProductListingFragment.newInstance();
        mFragment.LAYOUT_LOAD_TYPE = 0;
        // Each new fragment is cleared first and then given this type's products, so it never
        // starts with data from another page.
        mFragment.clearData();
        mFragment.setProductListData(mData.get(position), mData.get(position).getProducts());
        // Overwrites any fragment previously recorded for this dosage form, so the map tracks the
        // most recently created page.
        mFragmentHashMap.put(mData.get(position).getDosageForm(), mFragment);
        return mFragment;
    }
}
