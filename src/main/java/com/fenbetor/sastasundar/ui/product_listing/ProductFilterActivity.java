/*
 * Runs a product filter screen that receives a serializable FilterData through the launching
 * intent and finishes at once if none is given. Four text buttons act as tabs: each click
 * highlights its button and swaps in a sort, price, brand or type fragment that is handed the
 * current FilterData. Whatever calls the public updateFilterData replaces the held data and sets
 * isFilterApplied. Apply and the clear menu action call finishAndReturnData, which sends a
 * "FILTER" broadcast only while that flag is set. Cancel, home and back just finish.
 */
package com.fenbetor.sastasundar.ui.product_listing;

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

public class ProductFilterActivity extends AppBaseActivity {

    private static final String TAG = "GiftProductFilterActivity";
    private Toolbar mToolbar;
    private ImageButton mCloseButton;
    private Button mCancelBtn,mApplyButton;
    private TextView mSortBtn, mPriceBtn, mBrandBtn,mTypeBtn;
    /**
     * Gates the broadcast in finishAndReturnData; it starts false and is set only by
     * updateFilterData or the clear menu action.
     */
    public boolean isFilterApplied=false;

    private FilterData mFilterData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same "FilterData_Object" key is used for the broadcast extra. Returning before
        // setContentView keeps initViews from running, so no listener can touch a null
        // mFilterData.
        mFilterData = (FilterData) getIntent().getSerializableExtra("FilterData_Object");
        if(mFilterData==null)
        {
            DebLog.log("filter data  is null");
            finish();
            return;
        }
        setContentView(R.layout.activity_product_filter);
        initViews();

    }

    private void initViews() {
        mToolbar=(Toolbar)findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("Filter By");

        mSortBtn = (TextView) findViewById(R.id.sortBtn);
        mPriceBtn = (TextView) findViewById(R.id.priceBtn);
        mBrandBtn = (TextView) findViewById(R.id.brandBtn);
        mTypeBtn = (TextView) findViewById(R.id.typeBtn);
        // The field is filled by its declaration initializer when the activity is constructed, so
        // it is already non-null here even though it is declared further down.
        Map<TextView, int[]> mAllButtonProperty = this.mAllButtonProperty;
        mAllButtonProperty.put(mSortBtn, sort_icon);
        mAllButtonProperty.put(mPriceBtn, price_icon);
        mAllButtonProperty.put(mBrandBtn, brand_icon);
        mAllButtonProperty.put(mTypeBtn, type_icon);

        mSortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                       updateButtonStatus(mSortBtn);

                  FilterSortFragment mFilterSortFragment = FilterSortFragment.newInstance();
                  if( Utils.isNotNullOrEmpty(mFilterData.getPriceSortType()) )
                  {
                      mFilterSortFragment.setFilterData(mFilterData);
                  }
                  else
                  {
                      mFilterSortFragment.setFilterData(mFilterData);
                  }
                  loadFragment(mFilterSortFragment,"FilterSortFragment");
            }
        });
        mPriceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateButtonStatus(mPriceBtn);

                FilterPriceFragment mFilterPriceFragment = FilterPriceFragment.newInstance();
                mFilterPriceFragment.setCategoryData(mFilterData);

                loadFragment(mFilterPriceFragment,"FilterSortFragment");

            }
        });
        mBrandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateButtonStatus(mBrandBtn);

               FilterBrandFragment mBrandFragment = FilterBrandFragment.newInstance();
                mBrandFragment.setFilterData(mFilterData);
               loadFragment(mBrandFragment,"FilterBrandFragment");
            }
        });
        mTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateButtonStatus(mTypeBtn);

                FilterTypeFragment mTypeFragment = FilterTypeFragment.newInstance();
                mTypeFragment.setFilterData(mFilterData);
                loadFragment(mTypeFragment,"FilterTypeFragment");
            }
        });


        mCloseButton=(ImageButton) findViewById(R.id.closeBtn);
        mCancelBtn=(Button)findViewById(R.id.cancelBtn);
        mApplyButton=(Button)findViewById(R.id.applyBtn);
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

        // Must come after the listeners are attached: it runs the sort listener, so the sort tab
        // starts highlighted and its fragment is the first one shown.
        mSortBtn.performClick();
    }

    /**
     * Index 0 is the selected (hover) icon and index 1 the normal one. updateButtonStatus relies
     * on this order for every entry.
     */
    static int[] price_icon = {R.drawable.ic_rupee_hover, R.drawable.ic_rupee};

    static int[] sort_icon = {R.drawable.ic_sort_hover, R.drawable.ic_sort};

    static int[] brand_icon = {R.drawable.ic_brand_hover, R.drawable.ic_brand};

    static int[] type_icon = {R.drawable.ic_product_type_hover, R.drawable.ic_product_type};




    /**
     * Keys are the four tab buttons, so its key set is the full group that updateButtonStatus
     * restyles.
     */
    private Map<TextView, int[]> mAllButtonProperty = new HashMap<TextView, int[]>();

    /**
     * Restyles every tab on each call, not only the one clicked, so the previous selection is
     * reset. For example, clicking price gives the price button ic_rupee_hover and the selected
     * colours, while sort, brand and type get index 1 icons. A view not in the map leaves all four
     * unselected.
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
    public final void loadFragment(final Fragment fragment, final String mFragTag) {
        try {
            // The transaction is posted to run after the current click handling returns, on the
            // looper of the thread that called loadFragment.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    FragmentManager mFragmentManager = getSupportFragmentManager();
                    // Flushes any earlier commit still pending, so this replace is applied after
                    // it rather than racing it.
                    mFragmentManager.executePendingTransactions();
                    FragmentTransaction ft = mFragmentManager.beginTransaction();
                    // Each tab switch adds a back stack entry. onBackPressed finishes the activity
                    // directly, so back does not step through them.
                    ft.addToBackStack(null);
                    ft.replace(R.id.fragContainer, fragment, mFragTag).commit();
                }
            };
            Handler h = new Handler();
            h.postDelayed(r, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Broadcast the filter data and close this screen
    private void finishAndReturnData(String mKEY) {
        // only send data if the filter data was updated
        if(isFilterApplied)
        {
            // Receivers can read FILTER_TYPE to tell an apply ("FILTER") from a clear ("CLEAR");
            // both carry the current FilterData.
            Intent data = new Intent("FILTER");
            data.putExtra("FILTER_TYPE",mKEY);
            data.putExtra("FilterData_Object",mFilterData);
            sendBroadcast(data);
            finish();
        }
        else
        {
            finish();
        }
    }

    /**
     * A null argument is ignored and leaves both the held data and isFilterApplied unchanged.
     */
    public void updateFilterData(FilterData filterData)
    {
        if(filterData!=null)
        {
            isFilterApplied=true;
            mFilterData = filterData;
            DebLog.log("Filter Data Updated KEY"+mFilterData.getPriceSortType());

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.filter_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
           // Leaves like cancel, with no broadcast even if updateFilterData changed the data.
           finish();
        }
        else  if (id == R.id.action_clear) {
            // Forcing the flag makes the clear broadcast go out even when no fragment changed
            // anything. The FilterData sent is whatever is currently held.
            isFilterApplied=true;
            finishAndReturnData("CLEAR");
        }
        // The superclass is still called after finish has been requested.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, so the fragment back stack is never popped
        // and nothing is broadcast.
        finish();
    }
}
