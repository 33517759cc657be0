/*
 * Shows the signed-in user's SS Currency balance and history as two tabbed pages, credited and
 * debited. Once the view exists, the screen hides the tabs and pager and posts an XML request for
 * the user's history. A response with error code "0" and parsed data fills the title and builds a
 * pager adapter over that data. Any other outcome shows an alert or toast that leads back. The
 * adapter hands the parsed object and one of its lists to each page through a setter before the
 * page's view is created, and each page then shows either its list or a no-data message.
 */
package com.fenbetor.sastasundar.ui.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.customwidgets.PagerSlidingTabStrip;
import com.fenbetor.sastasundar.model.SSCurrencyData;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.account.adapter.SSCurrencyCreditedAdapter;
import com.fenbetor.sastasundar.ui.account.adapter.SSCurrencyDebitedAdapter;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.base.WebViewActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.List;

public class SSCurrencyFragment extends Fragment {

    public static final String TAG = "SSCurrencyFragment";
    /**
     * Created in onCreate on the main thread, so work posted to it from the network callbacks runs
     * where views may be touched.
     */
    private Handler mUIThread;
    private TextView mTitleTV, mKnowMoreTV;
    private PagerSlidingTabStrip mTabStrip;
    private ViewPager mViewPager;
    private LinearLayout mFooterView;

    public SSCurrencyFragment(){}

    public static SSCurrencyFragment newInstance() {
        return new SSCurrencyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are not restored, as they would come back without their data: given the data
        // that the screen loads again, the pager makes new ones.
        super.onCreate(null);
        // A Handler built without a looper binds to the calling thread's looper, which here is the
        // main thread.
        mUIThread = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sscurrency, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Finds the views, styles the tab strip, enables the back arrow and starts the load. It runs
     * on every onViewCreated, so each new view sends a fresh request.
     */
    private void initViews(View mRootView) {
        mTitleTV = (TextView) mRootView.findViewById(R.id.title);
        mKnowMoreTV = (TextView) mRootView.findViewById(R.id.knowMoreTV);
        mKnowMoreTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHtmlContent();
            }
        });
        //Pager Sliding Tab
        mTabStrip = (PagerSlidingTabStrip) mRootView.findViewById(R.id.tabs);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.viewPager);
        mTabStrip.setTextColor(getResources().getColor(android.R.color.white));
        mTabStrip.setIndicatorHeight(5);
        mTabStrip.setIndicatorColor(getResources().getColor(android.R.color.white));
        mTabStrip.setDividerColor(getResources().getColor(android.R.color.white));
        mFooterView = (LinearLayout) mRootView.findViewById(R.id.footerView);

        // The tabs and pager stay hidden until bindDataToViews shows them, so an empty pager is
        // never visible while loading.
        mTabStrip.setVisibility(View.INVISIBLE);
        mViewPager.setVisibility(View.INVISIBLE);
        //Back arrow to go back
        ((MainActivity)getActivity()).setUpBackButton(true);
        loadSSCurrency();
    }

    /**
     * Reads the address stored under the key "sscurrency". If it is null or empty the tap does
     * nothing; otherwise WebViewActivity opens with that address and a fixed title.
     */
    private void openHtmlContent() {
        String mUrl = AppGlobalInstance.getInstance().getStaticUrlFromPref(getContext(), "sscurrency");
        if (Utils.isNotNullOrEmpty(mUrl)) {
            Intent i = new Intent(getContext(), WebViewActivity.class);
            i.putExtra("URL", mUrl);
            i.putExtra("TITLE", "SS Currency");
            startActivity(i);
        }
    }

    /**
     * With no connection, only the no-internet dialog is shown and no request is sent. With a
     * connection, the loader is shown and the request goes out only if the session has a current
     * user.
     */
    private void loadSSCurrency() {
        if (Connectivity.isConnected(getContext())) {
            ((AppBaseActivity) getActivity()).showCustomLoader(false);
            User mUser = ((SastaSundar) getContext().getApplicationContext()).getCurrentUserFromSession();
            if (mUser != null) {
                // The request body is built from the user's ID. Either callback may arrive after
                // the fragment has left its activity, hence the null checks inside them.
                ApiRequestHandler.onPostRequestWithXml(getContext(), ApiXMLBinderCG.bindXMLSSCurrencyHistoryNew(mUser.getUserID()), new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(final String serverResponse) {
                        // A null activity means the fragment is detached; returning here avoids
                        // the casts below throwing.
                        if (getActivity() == null) {
                            return;
                        }
                        ((AppBaseActivity) getActivity()).cancelCustomLoader();
                        // An error code of "0" counts as success. Any other code shows the
                        // server's own message in an alert.
                        if ("0".equals(JSONParser.getErrorCode(serverResponse))) {
                            final SSCurrencyData mData = JSONParserCG.getSSCurrencyDataFromResponse(serverResponse);
                            // Binding is posted to mUIThread, so views are touched on the main
                            // thread whatever thread delivered the response.
                            mUIThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mData != null) {
                                        bindDataToViews(mData);
                                    } else {
                                        // Error code "0" with data that fails to parse still ends
                                        // in an alert that goes back.
                                        errorDialog("No SS Currency data");
                                    }
                                }
                            });
                        } else {
                            mUIThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    errorDialog(JSONParser.getMessageFromResponse(serverResponse));
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (getActivity() == null) {
                            return;
                        }
                        ((AppBaseActivity) getActivity()).cancelCustomLoader();
                        ((AppBaseActivity)getActivity()).longToast(getString(R.string.err_msg));
                        // After the failure toast the screen is closed by a back press, posted so
                        // it runs on the main thread.
                        mUIThread.post(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().onBackPressed();
                            }
                        });
                    }
                });
            }
        } else {
            ((AppBaseActivity) getActivity()).showNoInternetDialog();
        }
    }

    /**
     * Shows an alert with an empty title and a "Back" button whose onOk presses back; onCancel
     * does nothing, so only the button leaves the screen.
     */
    private void errorDialog(String message) {
        ((AppBaseActivity) getActivity()).alertDialog("", message, "Back", new AppBaseActivity.OnDialogInteractListener() {
            @Override
            public void onOk() {
                getActivity().onBackPressed();
            }

            @Override
            public void onCancel() {

            }
        }, false);
    }

    /**
     * The title is "Available SS Currency " followed by the value, or by nothing when it is null
     * or empty: "120" gives "Available SS Currency 120", and null gives "Available SS Currency ".
     * The adapter uses the child fragment manager, so the pages belong to this fragment. The strip
     * is attached after the adapter is set because it reads its tabs from the pager's adapter.
     */
    private void bindDataToViews(SSCurrencyData mData) {
        mTitleTV.setText("Available SS Currency "+(Utils.isNotNullOrEmpty(mData.getAvailableSSCurency()) ? mData.getAvailableSSCurency() : ""));
        mTabStrip.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
        mFooterView.setVisibility(View.VISIBLE);
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), mData));
        mTabStrip.setViewPager(mViewPager);

        // Page margin of 4dp, converted to pixels
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mViewPager.setPageMargin(pageMargin);
        // Opens on the credited tab, position 0.
        mViewPager.setCurrentItem(0);
    }

    /**
     * Two fixed pages whose order in TITLES matches getItem: 0 is credited and 1 is debited.
     * getCount comes from TITLES, so adding a title also needs a new branch in getItem, or that
     * position gets null.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        private final String[] TITLES = {"CREDITED", "DEBITED"};
        private SSCurrencyData mSSCurrencyData;

        public MyPagerAdapter(FragmentManager fm, SSCurrencyData ssCurrencyData) {
            super(fm);
            this.mSSCurrencyData = ssCurrencyData;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return super.isViewFromObject(view, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {

            if (position == 0) {
                SSCurrencyCreditedFragment creditedFragment = SSCurrencyCreditedFragment.newInstance();
                // Data is handed over through a setter, not fragment arguments, so it lives only
                // on this instance. onCreate keeps the pages from being restored without it.
                creditedFragment.setSSCurrencyData(mSSCurrencyData, mSSCurrencyData.getCreditedList());
                return creditedFragment;
            } else if (position == 1) {
                SSCurrencyDebitedFragment debitedFragment = SSCurrencyDebitedFragment.newInstance();
                debitedFragment.setSSCurrencyData(mSSCurrencyData, mSSCurrencyData.getDebitedList());
                return debitedFragment;
            }
            // Not reached while getCount returns 2.
            return null;
        }
    }

    /**
     * Shows the debited entries. Its fields are set only through setSSCurrencyData, so an instance
     * created without that call finds a null list and shows the no-data message.
     */
    public static class SSCurrencyDebitedFragment extends Fragment {

        private TableRow mHeaderInfo;
        private ListView mListView;
        private TextView mDebitedPtTV, mNoData;
        private SSCurrencyData mSSCurrencyData;
        private List<SSCurrencyData> mDebitedList;

        public static SSCurrencyDebitedFragment newInstance() {
            return new SSCurrencyDebitedFragment();
        }

        /**
         * Must run before onViewCreated, because setAdapter reads these fields only then; a later
         * call does not refresh a view that already exists.
         */
        public void setSSCurrencyData(SSCurrencyData data, List<SSCurrencyData> list) {
            this.mSSCurrencyData = data;
            this.mDebitedList = list;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.ss_currency_debited_layout, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            mHeaderInfo = (TableRow) view.findViewById(R.id.headerInfo);
            mListView = (ListView) view.findViewById(R.id.listView);
            mDebitedPtTV = (TextView) view.findViewById(R.id.debitedPointTV);
            mNoData = (TextView) view.findViewById(R.id.noCreditedData);

            setAdapter();
        }

        /**
         * A non-empty list shows the total redeemed and fills the list. A null or empty list hides
         * the header and list and shows a message instead. mSSCurrencyData is read only in the
         * non-empty branch, so it must be non-null whenever the list has entries.
         */
        private void setAdapter() {
            if (mDebitedList != null && !mDebitedList.isEmpty()) {
                // The total is appended only when it is non-empty: "50" gives "Debited SS Currency
                // 50", and null leaves the text ending in a space.
                mDebitedPtTV.setText("Debited SS Currency " +(Utils.isNotNullOrEmpty(mSSCurrencyData.getTotalSSCurRedeem()) ? mSSCurrencyData.getTotalSSCurRedeem() : ""));
                mListView.setAdapter(new SSCurrencyDebitedAdapter(getContext(), mDebitedList));
            } else {
                mDebitedPtTV.setText("");
                mHeaderInfo.setVisibility(View.INVISIBLE);
                mListView.setVisibility(View.INVISIBLE);
                mNoData.setVisibility(View.VISIBLE);
                mNoData.setText("No debited ss currency");
            }
        }
    }

    /**
     * Works like the debited page, but uses the credited layout, the credited list and the total
     * accumulated.
     */
    public static class SSCurrencyCreditedFragment extends Fragment {

        private TableRow mHeaderInfo;
        private ListView mListView;
        private TextView mCreditedPtTV, mNoData;

        private SSCurrencyData mSSCurrencyData;
        private List<SSCurrencyData> mCreditedList;

        public static SSCurrencyCreditedFragment newInstance() {
            return new SSCurrencyCreditedFragment();
        }

        /**
         * As on the debited page, this must be called before the view is created for the data to
         * appear.
         */
        public void setSSCurrencyData(SSCurrencyData data, List<SSCurrencyData> list) {
            this.mSSCurrencyData = data;
            this.mCreditedList = list;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.ss_currency_credited_layout, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mHeaderInfo = (TableRow) view.findViewById(R.id.headerInfo);
            mListView = (ListView) view.findViewById(R.id.listView);
            mCreditedPtTV = (TextView) view.findViewById(R.id.creditedPointTV);
            mNoData = (TextView) view.findViewById(R.id.noCreditedData);

            setAdapter();
        }

        private void setAdapter() {
            // This follows the same rules as the debited page: with entries the list fills and
            // mSSCurrencyData must be non-null, and with a null or empty list the no-data message
            // shows.
            if (mCreditedList != null && !mCreditedList.isEmpty()) {
                // An empty or null total leaves the text as "Credited SS Currency " with nothing
                // after the space.
                mCreditedPtTV.setText("Credited SS Currency " +(Utils.isNotNullOrEmpty(mSSCurrencyData.getTotalSSCurAccum()) ? mSSCurrencyData.getTotalSSCurAccum() : ""));
                mListView.setAdapter(new SSCurrencyCreditedAdapter(getContext(), mCreditedList));
            } else {
                mCreditedPtTV.setText("");
                mListView.setVisibility(View.INVISIBLE);
                mHeaderInfo.setVisibility(View.INVISIBLE);
                mNoData.setVisibility(View.VISIBLE);
                mNoData.setText("No credited ss currency");
            }
        }
    }

}
