/*
 * Draws a scrollable row of tabs bound to a ViewPager. setViewPager registers a listener that
 * records the current page and scroll offset, redraws, and then passes each event on to the
 * optional delegate. notifyDataSetChanged rebuilds the tab TextViews from the pager's adapter, so
 * the adapter must already be on the pager when setViewPager runs; otherwise the row stays empty
 * until setShouldExpand rebuilds it. onDraw reads the recorded position and offset to slide the
 * indicator between neighbouring tabs. The style setters either only redraw, restyle the existing
 * tabs in place, or rebuild every tab.
 */
package com.fenbetor.sastasundar.customwidgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one TextView per page titled by the adapter's getPageTitle,
 * with a line under the selected tab and dividers between tabs. The tabs are the children of the
 * one LinearLayout child, which callers reach through getChildAt(0) to colour them. A tap on a tab
 * shows its page; page changes also go to the listener set with setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds one TextView per page in adapter order, so a child index equals a page index for
     * onDraw, the click handlers and the setters.
     */
    private final LinearLayout mTabsContainer;
    private ViewPager mPager;
    /**
     * Receives each pager event after the strip has updated its own state; null means the events
     * stop here.
     */
    private ViewPager.OnPageChangeListener mDelegate;
    private final Paint mPaint = new Paint();
    private int mIndicatorColor = 0xFF666666;
    private int mDividerColor = 0x1A000000;
    /**
     * Indicator thickness in pixels: the constructor sets it to 3dp and setIndicatorHeight
     * overrides it.
     */
    private int mIndicatorHeight;
    private int mTextColor = Color.BLACK;
    private boolean mShouldExpand = false;
    private boolean mAllCaps = true;
    /**
     * Written by the pager listener and by notifyDataSetChanged, and read by onDraw to place the
     * indicator.
     */
    private int mCurrentPosition = 0;
    /**
     * Fraction from 0 to 1 of the way from mCurrentPosition towards the next page, as reported by
     * onPageScrolled.
     */
    private float mCurrentOffset = 0f;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the MATCH_PARENT container to at least the strip's width, so weighted tabs in
        // expand mode can share the full width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this, the dividers and the indicator would
        // never be painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // The listener keeps the position and offset current and invalidates on every scroll step,
        // so the indicator follows the finger.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrentPosition = position;
                mCurrentOffset = positionOffset;
                invalidate();
                if (mDelegate != null) {
                    mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                // Resets the offset so the indicator sits squarely on the selected tab even if no
                // further scroll callback arrives.
                mCurrentOffset = 0f;
                invalidate();
                if (mDelegate != null) {
                    mDelegate.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mDelegate != null) {
                    mDelegate.onPageScrollStateChanged(state);
                }
            }
        });
        // Builds the tabs right away from the adapter the pager holds at this moment.
        notifyDataSetChanged();
    }

    /**
     * Clears the tabs first, so a missing pager or adapter leaves the strip empty, and onDraw then
     * returns early. Otherwise it creates one tab per adapter page and finally syncs the indicator
     * to the pager's current item.
     */
    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        if (mPager == null || mPager.getAdapter() == null) {
            return;
        }
        // Gives each tab 16dp of horizontal padding on both sides, converted to pixels for the
        // current screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        for (int i = 0; i < mPager.getAdapter().getCount(); i++) {
            // The click listener needs its own final copy of the loop index, because the anonymous
            // class cannot capture i.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = mPager.getAdapter().getPageTitle(i);
            // A null title becomes an empty tab, so the number of tabs still matches the number of
            // pages.
            tab.setText(title == null ? "" : title);
            tab.setAllCaps(mAllCaps);
            tab.setTextColor(mTextColor);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // In expand mode, width 0 with weight 1 splits the row equally (three tabs each take a
            // third). Otherwise each tab is as wide as its text plus padding.
            mTabsContainer.addView(tab, mShouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // The offset is left unchanged here; the next pager callback sets it.
        mCurrentPosition = mPager.getCurrentItem();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no tabs there is no current child to measure the indicator against.
        if (isInEditMode() || mTabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        mPaint.setColor(mDividerColor);
        // Draws a one-pixel divider at the right edge of every tab except the last, over the
        // middle half of the height; at a height of 48 it runs from y = 12 to y = 36.
        for (int i = 0; i < mTabsContainer.getChildCount() - 1; i++) {
            View tab = mTabsContainer.getChildAt(i);
            canvas.drawRect(tab.getRight() - 1, height / 4, tab.getRight(), height * 3 / 4, mPaint);
        }
        // Clamps the position to the last tab, so a page index beyond the built tabs still gets a
        // child.
        View current = mTabsContainer.getChildAt(Math.min(mCurrentPosition, mTabsContainer.getChildCount() - 1));
        float left = current.getLeft();
        float right = current.getRight();
        // Blends the edges towards the next tab. With offset 0.25, a current tab spanning 0–100
        // and a next tab spanning 100–250, the indicator spans 25 to 137.5.
        if (mCurrentOffset > 0f && mCurrentPosition < mTabsContainer.getChildCount() - 1) {
            View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
            left = mCurrentOffset * next.getLeft() + (1f - mCurrentOffset) * left;
            right = mCurrentOffset * next.getRight() + (1f - mCurrentOffset) * right;
        }
        mPaint.setColor(mIndicatorColor);
        // The indicator fills the bottom mIndicatorHeight pixels of the strip.
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegate = listener;
    }

    /**
     * Only onDraw reads the indicator colour, height and divider colour, so these three setters
     * just store the value and redraw.
     */
    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(int heightPx) {
        mIndicatorHeight = heightPx;
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    /**
     * Stores the colour for tabs built later and recolours the current ones in place; the cast
     * relies on every child being a TextView, as notifyDataSetChanged builds them.
     */
    public void setTextColor(int color) {
        mTextColor = color;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(color);
        }
    }

    /**
     * Tab widths are fixed when each tab is created, so this setter has to rebuild all tabs.
     */
    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    /**
     * Like setTextColor, this applies to the existing tabs in place and to any tabs built later.
     */
    public void setAllCaps(boolean allCaps) {
        mAllCaps = allCaps;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setAllCaps(allCaps);
        }
    }
}
