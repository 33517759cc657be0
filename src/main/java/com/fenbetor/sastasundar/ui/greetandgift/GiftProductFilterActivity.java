/*
 * Filter screen that edits the FilterData passed in the "FilterData_Object" extra and sends the
 * result back as a broadcast. Four tab TextViews each load a filter fragment into fragContainer
 * and highlight the clicked tab, and the sort tab opens on start. Changes come back through
 * updateFilterData, which marks the filter as applied. The Apply button and the clear menu item
 * then broadcast a "FILTER" intent with the type and the data, while cancel, back and home just
 * finish.
 */
package com.fenbetor.sastasundar.ui.greetandgift;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.FilterData;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.product_listing.fragment.FilterBrandFragment;
import com.fenbetor.sastasundar.ui.product_listing.fragment.FilterPriceFragment;
import com.fenbetor.sastasundar.ui.product_listing.fragment.FilterSortFragment;
import com.fenbetor.sastasundar.ui.product_listing.fragment.FilterTypeFragment;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class GiftProductFilterActivity extends AppBaseActivity {

    private static final String TAG = "GiftProductFilterActivity";
    /**
     * Each pair holds the selected tab's icon at index 0 and the unselected icon at index 1, as
     * read by updateButtonStatus.
     */
    static int[] price_icon = {R.drawable.ic_rupee_hover, R.drawable.ic_rupee};
    static int[] sort_icon = {R.drawable.ic_sort_hover, R.drawable.ic_sort};
    static int[] brand_icon = {R.drawable.ic_brand_hover, R.drawable.ic_brand};
    static int[] type_icon = {R.drawable.ic_product_type_hover, R.drawable.ic_product_type};
    private ImageButton mCloseButton;
    private Button mCancelBtn, mApplyButton;
    private FilterData mFilterData;
    private TextView mSortBtn, mPriceBtn, mBrandBtn, mTypeBtn;
    private Toolbar mToolbar;
    /**
     * Starts false, so Apply sends nothing until updateFilterData has received data or the clear
     * item is chosen.
     */
    public boolean isFilterApplied = false;
    /**
     * Maps each tab to its icon pair; its keys are the tabs updateButtonStatus restyles.
     */
    private Map<TextView, int[]> mAllButtonProperty = new HashMap<TextView, int[]>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFilterData = (FilterData) getIntent().getSerializableExtra("FilterData_Object");
        // Every tab hands mFilterData to its fragment, so without the extra the screen closes
        // before any layout is set.
        if (mFilterData == null) {
            DebLog.log("filter data  is null");
            this.finish();
            return;
        }
        setContentView(R.layout.activity_product_filter);
        initViews();
    }


    private void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Filter By");

        mSortBtn = (TextView) findViewById(R.id.sortBtn);
        mPriceBtn = (TextView) findViewById(R.id.priceBtn);
        mBrandBtn = (TextView) findViewById(R.id.brandBtn);
        mTypeBtn = (TextView) findViewById(R.id.typeBtn);

        mAllButtonProperty.put(mSortBtn, sort_icon);
        mAllButtonProperty.put(mPriceBtn, price_icon);
        mAllButtonProperty.put(mBrandBtn, brand_icon);
        mAllButtonProperty.put(mTypeBtn, type_icon);

        // The brand tab stays in mAllButtonProperty, so it is still restyled on each click while
        // hidden.
        mBrandBtn.setVisibility(View.GONE);

        mSortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateButtonStatus(mSortBtn);
                FilterSortFragment mFilterSortFragment = FilterSortFragment.newInstance();
                if (Utils.isNotNullOrEmpty(mFilterData.getPriceSortType())) {
                    mFilterSortFragment.setFilterData(mFilterData);
                } else {
                    mFilterSortFragment.setFilterData(mFilterData);
                }
                loadFragment(mFilterSortFragment, "FilterSortFragment");

            }
        });

        mPriceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateButtonStatus(mPriceBtn);
                FilterPriceFragment mFilterPriceFragment = FilterPriceFragment.newInstance();
                mFilterPriceFragment.setCategoryData(mFilterData);
                loadFragment(mFilterPriceFragment, "FilterSortFragment");

            }
        });

        mBrandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateButtonStatus(mBrandBtn);
                FilterBrandFragment mBrandFragment = FilterBrandFragment.newInstance();
                mBrandFragment.setFilterData(mFilterData);
                loadFragment(mBrandFragment, "FilterBrandFragment");

            }
        });

        mTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateButtonStatus(mTypeBtn);
                FilterTypeFragment mTypeFragment = FilterTypeFragment.newInstance();
                mTypeFragment.setFilterData(mFilterData);
                loadFragment(mTypeFragment, "FilterTypeFragment");
            }
        });

        mCloseButton = (ImageButton) findViewById(R.id.closeBtn);

        mCancelBtn = (Button) findViewById(R.id.cancelBtn);
        mApplyButton = (Button) findViewById(R.id.applyBtn);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAndReturnData("FILTER");
            }
        });
        // performClick runs the sort listener, so the screen opens with the sort tab highlighted
        // and its fragment posted.
        mSortBtn.performClick();
    }

    /**
     * Example: clicking price gives it the selected colors and price_icon[0] as the top drawable.
     * The other tabs get the unselected colors and their index 1 icon, and the 0 arguments leave
     * the left, right and bottom drawables empty.
     */
    private void updateButtonStatus(TextView mView) {

        for (TextView b : mAllButtonProperty.keySet()) {

            if (b.equals(mView)) {
                b.setTextColor(getResources().getColor(R.color.color_txt_selected));
                b.setBackgroundColor(getResources().getColor(R.color.color_bg_selected));
                b.setCompoundDrawablesWithIntrinsicBounds(0, mAllButtonProperty.get(b)[0], 0, 0);
            } else {
                b.setTextColor(getResources().getColor(R.color.color_txt_unselected));
                b.setBackgroundColor(getResources().getColor(R.color.color_bg_unselected));
                b.setCompoundDrawablesWithIntrinsicBounds(0, mAllButtonProperty.get(b)[1], 0, 0);
            }

        }
    }

    /**
     * The replace is posted with zero delay, so it commits after the click handler returns.
     * executePendingTransactions first runs any commit still queued from an earlier tab. Each tab
     * change goes on the back stack, though onBackPressed here finishes instead of popping. An
     * exception inside the runnable is not caught by this try.
     */
    public final void loadFragment(final Fragment fragment, final String mFragTag) {
        try {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    FragmentManager mFragmentManager = getSupportFragmentManager();
                    mFragmentManager.executePendingTransactions();
                    FragmentTransaction ft = mFragmentManager.beginTransaction();
                    ft.addToBackStack(null);
                    ft.replace(R.id.fragContainer, fragment, mFragTag).commit();

                }
            };
            new Handler().postDelayed(r, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts only when isFilterApplied is set; FILTER_TYPE tells the receiver whether it was
     * "FILTER" or "CLEAR". The activity finishes either way.
     */
    private void finishAndReturnData(String mKEY) {
        if (isFilterApplied) {
            Intent data = new Intent("FILTER");
            data.putExtra("FILTER_TYPE", mKEY);
            data.putExtra("FilterData_Object", mFilterData);
            sendBroadcast(data);
            finish();
        } else {
            finish();
        }
    }

    /**
     * A null argument is ignored, leaving the flag and the data as they were. Any non-null one
     * replaces the data and enables the broadcast.
     */
    public void updateFilterData(FilterData filterData) {
        if (filterData != null) {
            isFilterApplied = true;
            this.mFilterData = filterData;
            DebLog.log("Filter Data Updated KEY" + mFilterData.getPriceSortType());

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_clear) {
            // Setting the flag first forces the broadcast, so a clear is sent with the current
            // mFilterData even when nothing was changed.
            isFilterApplied = true;
            finishAndReturnData("CLEAR");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
