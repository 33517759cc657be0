/*
 * Supplies a two-tab pager: position 0 is "Taken" with a consumed-medicine fragment, and position
 * 1 is "Missed" with a missed-medicine fragment.
 */
package com.fenbetor.sastasundar.ui.pill_manager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenbetor.sastasundar.ui.pill_manager.data.PillReminder;
import com.fenbetor.sastasundar.ui.pill_manager.fragment.MedConsumedListingFragment;
import com.fenbetor.sastasundar.ui.pill_manager.fragment.MedMissedListingFragment;

import java.util.List;

public class ViewPagerMedConsumedPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Stored by setPagerData; getItem passes neither list to the fragments it creates.
     */
    public List<PillReminder> mConsumedList, mMisedList;

    public ViewPagerMedConsumedPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setPagerData(List<PillReminder> mConsumedList, List<PillReminder> mMisedList) {

        this.mConsumedList = mConsumedList;
        this.mMisedList = mMisedList;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        CharSequence c = "";
        if (position == 0) {
            c = "Taken";
        } else if (position == 1) {
            c = "Missed";
        }
        return c;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the missed fragment, and a new fragment is built on each
        // call.
        return position == 0 ? MedConsumedListingFragment.newInstance() : MedMissedListingFragment.newInstance();
    }
}
