/*
 * Shows the brands from the cached pan-India home data as a grid, and a tapped brand opens the
 * pan-India product listing for that brand. No network call is made. The grid is filled in
 * onActivityCreated, which runs after onViewCreated has stored the GridView. If the cached data or
 * its brand list is null or empty, the grid stays without an adapter.
 */
package com.fenbetor.sastasundar.ui.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.model.KCData;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.base.adapter.HomeScreenBrandListAdapter;
import com.fenbetor.sastasundar.ui.product_listing.PanIndiaProductListingActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;

import java.util.List;

public class BrandListFragment extends Fragment {

    public static final String TAG = "BrandListFragment";
    public static BrandListFragment newInstance(Bundle mBundle) {
        BrandListFragment f = new BrandListFragment();
        f.setArguments(mBundle);
        return f;
    }

    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // The current user is read from the application session once, when the fragment is
        // created.
        mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
     }

    private User mUser;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_brand_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        intViews(view);
    }

    private GridView brandGridView;
    /**
     * Only stores the grid; it gets an adapter later, in onActivityCreated.
     */
    private void intViews(View mRootView) {
        brandGridView = (GridView)mRootView.findViewById(R.id.brandGridView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).setUpBackButton(true);
        // Reads the home data saved in preferences. With no saved data the back button is still
        // set up but the grid stays empty.
        KCData mPrefData = AppGlobalInstance.getInstance().getPanIndiaHomeDataFromPref(getContext());
             if (mPrefData !=null){
                setBrandAdapter(mPrefData.getBrandList());
             }
    }



    private void setBrandAdapter(final List<KCData.Brand> mBrandListData){
        // A null or empty list leaves the grid without an adapter or click handler.
        if (mBrandListData !=null && !mBrandListData.isEmpty()){
            brandGridView.setAdapter(new HomeScreenBrandListAdapter(getActivity(),mBrandListData));
            brandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid's positions index the same list the adapter was built from.
                    KCData.Brand brand = mBrandListData.get(position);
                    if (brand !=null){
                        // The brand name is passed as both the filter and the screen title.
                        openBrandListing(brand.getBrand(),brand.getBrand());
                    }
                }
            });
        }
    }

    private void openBrandListing(String brandName,String title){
        // The listing screen receives the brand under "PRODUCT_BRAND_NAME" and the title under
        // "PRODUCT_TITLE".
        Intent i = new Intent(getActivity(), PanIndiaProductListingActivity.class);
        i.putExtra("PRODUCT_BRAND_NAME",brandName);
        i.putExtra("PRODUCT_TITLE",title);
        startActivity(i);
    }
}
