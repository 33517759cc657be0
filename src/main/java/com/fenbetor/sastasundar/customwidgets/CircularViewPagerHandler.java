package com.fenbetor.sastasundar.customwidgets;

import android.support.v4.view.ViewPager;

/**
 * Makes a ViewPager go round: when it settles on the first or last page it jumps, unseen, to the
 * page that shows the same item at the other end (the adapter repeats its last item at the front
 * and its first at the back, see BaseCircularViewPagerAdapter). The caller's listener hears every
 * page change too.
 */
public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {

    private final ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPosition;

    public CircularViewPagerHandler(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && mViewPager.getAdapter() != null) {
            int last = mViewPager.getAdapter().getCount() - 1;
            if (last >= 2) {
                if (mCurrentPosition == 0) {
                    mViewPager.setCurrentItem(last - 1, false);
                } else if (mCurrentPosition == last) {
                    mViewPager.setCurrentItem(1, false);
                }
            }
        }
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
