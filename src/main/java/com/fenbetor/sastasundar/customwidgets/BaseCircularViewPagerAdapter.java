package com.fenbetor.sastasundar.customwidgets;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * A pager adapter for a ring of items (the pan-India banners): with more than one item it shows
 * the last item before the first and the first after the last, so CircularViewPagerHandler can
 * jump between the ends without a visible seam. Subclasses make the page of one item.
 */
public abstract class BaseCircularViewPagerAdapter<T> extends FragmentStatePagerAdapter {

    private final List<T> mItems;

    public BaseCircularViewPagerAdapter(FragmentManager fragmentManager, List<T> items) {
        super(fragmentManager);
        mItems = items;
    }

    protected abstract Fragment getFragmentForItem(T item);

    @Override
    public Fragment getItem(int position) {
        int size = mItems.size();
        if (size < 2) {
            return getFragmentForItem(mItems.get(position));
        }
        // Position 0 repeats the last item and the last position repeats the first.
        int index = position == 0 ? size - 1 : (position == size + 1 ? 0 : position - 1);
        return getFragmentForItem(mItems.get(index));
    }

    @Override
    public int getCount() {
        int size = mItems == null ? 0 : mItems.size();
        return size < 2 ? size : size + 2;
    }
}
