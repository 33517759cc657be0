/*
 * Shows cart medicines grouped per doctor/patient entry, one ViewPager page per entry, each page a
 * CartMedicineContentFragment. The list must be supplied through setAllMedicineData before
 * onActivityCreated, which builds the pager. When a page reports that all its medicines are gone,
 * the entry is removed from the list on the UI thread and the pager is rebuilt. CartActivity is
 * also told to drop that CPId from its local database and from its fragment map.
 */
package com.fenbetor.sastasundar.ui.cart.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.DoctorPatientDetails;
import com.fenbetor.sastasundar.ui.cart.CartActivity;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * Use the
 * {@link CartMedicineContainerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CartMedicineContainerFragment extends Fragment implements CartMedicineContentFragment.OnAllMedicineRemoved {


    private CircleIndicator mCircleIndicator;
    /**
     * Held by reference, not copied, so removals in onPatientMedicinesDelete also change the
     * caller's list.
     */
    private List<DoctorPatientDetails> mDoctorPatientDetailsArrayList;
    public static String TAG = "CartMedicineContainerFragment";

    /**
     * Ensures the indicator is bound to the ViewPager only once per fragment instance, even though
     * the pager adapter is rebuilt.
     */
    private boolean isCircleIndicatorSet = false;
    private TextView mNoData;
    private ViewPager mViewPager;

    private CartMedicinePagerAdapter mCartMedicinePagerAdapter;

    /**
     * Created in onCreate, so it posts to the looper of the thread that runs the fragment
     * lifecycle.
     */
    private Handler mUIThread;
    /**
     * Assigned by the pager adapter's constructor, which receives the child fragment manager.
     */
    private FragmentManager mFragmentManager;

    public CartMedicineContainerFragment() {
        // Required empty public constructor
    }

    /**
     *
     * @return A new instance of fragment CartMedicineContainerFragment.
     */
    public static CartMedicineContainerFragment newInstance() {
        CartMedicineContainerFragment fragment = new CartMedicineContainerFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUIThread = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_medicine_container, container, false);

        return mRootView;
    }

    /**
     * Must be called before onActivityCreated, which is when the pager is first built from this
     * list.
     */
    public void setAllMedicineData(List<DoctorPatientDetails> mDoctorPatientDetailsArrayList) {
        DebLog.log(TAG + "_setAllMedicineData()");
        this.mDoctorPatientDetailsArrayList = mDoctorPatientDetailsArrayList;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCircleIndicator = (CircleIndicator) view.findViewById(R.id.indicator);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mNoData = (TextView) view.findViewById(R.id.noDataTV);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        populateMedicineAdapter();
    }

    private void populateMedicineAdapter() {

        // A null or empty list shows the "No medicine on cart" text and hides both the pager and
        // the indicator.
        if (mDoctorPatientDetailsArrayList == null || mDoctorPatientDetailsArrayList.isEmpty()) {
            mNoData.setVisibility(View.VISIBLE);
            mNoData.setText("No medicine on cart");
            mViewPager.setVisibility(View.GONE);
            mCircleIndicator.setVisibility(View.GONE);
        } else {
            mNoData.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            mCartMedicinePagerAdapter = null;
            // A fresh adapter on every call makes the pages follow the current list after an entry
            // is removed.
            mCartMedicinePagerAdapter = new CartMedicinePagerAdapter(CartMedicineContainerFragment.this.getChildFragmentManager(), mDoctorPatientDetailsArrayList);
            mViewPager.setAdapter(mCartMedicinePagerAdapter);
            if (!isCircleIndicatorSet) {
                mCircleIndicator.setViewPager(mViewPager);
                isCircleIndicatorSet = true;
            }
            // Dots appear only when there is more than one page. For example, two entries show two
            // dots, while a single entry hides the indicator.
            if (mDoctorPatientDetailsArrayList.size() > 1) {
                mCircleIndicator.setVisibility(View.VISIBLE);
            } else {
                mCircleIndicator.setVisibility(View.GONE);
            }
        }
        DebLog.log(TAG + "_populateMedicineAdapter()");
    }

    @Override
    public void onPatientMedicinesDelete(final DoctorPatientDetails mPatient) {
        // The list is changed and the pager rebuilt inside a posted runnable, so this happens
        // after the CartActivity calls below have already run.
        mUIThread.post(new Runnable() {
            public void run() {

                // Stops at the first entry with an equal CPId. The break right after the removal
                // keeps the for-each loop from continuing over the changed list.
                for (DoctorPatientDetails d : mDoctorPatientDetailsArrayList) {
                    if (d.getCPId().equals(mPatient.getCPId())) {
                        mDoctorPatientDetailsArrayList.remove(d);
                        break;
                    }
                }
                populateMedicineAdapter();
            }

        });

        ((CartActivity) CartMedicineContainerFragment.this.getActivity()).deleteCPIDFromLocalDB(mPatient.getCPId());
        ((CartActivity) CartMedicineContainerFragment.this.getActivity()).removeFragmentFromMap(mPatient.getCPId());


    }


    /**
     * Produces one page fragment per list entry. As a FragmentStatePagerAdapter, it may destroy
     * and re-create page fragments as the user swipes.
     */
    public class CartMedicinePagerAdapter extends FragmentStatePagerAdapter {
        private List<DoctorPatientDetails> mMainData;
        private boolean doNotifyDataSetChangedOnce = false;

        public CartMedicinePagerAdapter(FragmentManager fm, List<DoctorPatientDetails> data) {
            super(fm);
            mFragmentManager = fm;
            mMainData = data;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return super.isViewFromObject(view, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public int getCount() {
            if (doNotifyDataSetChangedOnce) {
                doNotifyDataSetChangedOnce = false;
                notifyDataSetChanged();
            }
            // The page count is the list size at the time the pager asks.
            return mMainData.size();
        }

        /**
         * Builds a new content fragment for the entry at this position and wires its all-removed
         * callback back to this container. It also registers the fragment with CartActivity under
         * the entry's CPId, so a re-created page replaces the earlier map entry for that key.
         */
        @Override
        public Fragment getItem(int position) {
            final CartMedicineContentFragment mCartMedicineContentFragment = CartMedicineContentFragment.newInstance();
            mCartMedicineContentFragment.setMedicineData(mMainData.get(position));
            mCartMedicineContentFragment.setAllOnAllMedicineRemoved(CartMedicineContainerFragment.this);

            ((CartActivity) CartMedicineContainerFragment.this.getActivity()).addFragmentToMap(mMainData.get(position).getCPId(), mCartMedicineContentFragment);
            return mCartMedicineContentFragment;

        }

    }




}
