/*
 * Shows the top-level Dadima categories in a grid and sends a tap either to DadimaCategoryFragment
 * or to DadimaTopicListFragment. onActivityCreated turns on the host's back button and calls
 * populateData, which posts an XML request for the session user and hands the reply to
 * validateServerResponse; parsed rows reach populateDataToViews through mHandler. Unlike
 * DadimaCategoryFragment there is no no-data view: errors, empty lists and failed requests only
 * hide the progress bar and leave the grid empty. onStart and onStop report the screen to
 * DeepLinkHandler, and onResume logs a screen view and an AppsFlyer event.
 */
package com.fenbetor.sastasundar.ui.dadima.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.deep_linking.DeepLinkHandler;
import com.fenbetor.sastasundar.model.DadimaIndexData;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.dadima.adapter.DadimaIndexAdapter;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DadimaIndexFragment extends Fragment {

    /**
     * Used as the fragment tag, the screen-view name and part of the AppsFlyer event name.
     */
    public static String TAG = "DadimaIndexList";

    private Handler mHandler;
    private GridView mGridView;
    private ProgressBar mProgressBar;
    /**
     * Heading of the shared shop-by-category layout, relabelled to the Dadima title in
     * onCreateView.
     */
    private TextView shopbycate_heading_text;

    public static DadimaIndexFragment newInstance(Bundle mBundle) {
        DadimaIndexFragment f = new DadimaIndexFragment();
        f.setArguments(mBundle);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the looper of the thread running onCreate; the API callbacks change views only
        // through Runnables posted here.
        mHandler = new Handler();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called with the screen title on every start; onStop makes the matching call when the
        // fragment stops.
        DeepLinkHandler.getDeepLinkHandler().onStart("Dadima Online");
    }

    @Override
    public void onStop() {
        super.onStop();
        DeepLinkHandler.getDeepLinkHandler().onStop();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the shop-by-category dashboard layout, so gridView, progressBar and headerTxt
        // must exist in it.
        View rootView = inflater.inflate(R.layout.fragment_otc_dashboard_shopbycate, container, false);
        mGridView = rootView.findViewById(R.id.gridView);
        mProgressBar = rootView.findViewById(R.id.progressBar);
        shopbycate_heading_text = rootView.findViewById(R.id.headerTxt);
        shopbycate_heading_text.setText("Dadima Online");
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // After super, the host is cast to MainActivity, so adding this fragment to any other
        // activity throws ClassCastException.
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).setUpBackButton(true);
        populateData();
    }

    private void populateData() {
        showProgressStatus(true);
        // When offline, the no-internet dialog is shown and no request is sent. The progress bar
        // posted just above is hidden again.
        if (Connectivity.isConnected(getContext())) {
            // Fetch Data from Network
            User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
            // Without a session user, the user id is sent as an empty string; unlike the
            // subcategory request, no category id is sent.
            String mPostXmlData = ApiXMLBinder.getDadimaIndexDataXml((mUser != null) ? mUser.getUserID() : "");
            DebLog.log("Raw XML Data :- " + mPostXmlData);
            ApiRequestHandler.onPostRequestWithXml(getContext(), mPostXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onFailure() {
                    // A failed request only hides the spinner; the grid is shown empty and no
                    // message appears.
                    showProgressStatus(false);
                }

                @Override
                public void onDataReceived(String serverResponse) {
                    showProgressStatus(false);

                    DebLog.log("Raw XML Data :-" + serverResponse);
                    validateServerResponse(serverResponse);
                }
            });
        } else {
            showProgressStatus(false);
            ((AppBaseActivity) getActivity()).showNoInternetDialog();
        }
    }

    /**
     * Only error_no 0 with at least one row fills the grid; an empty list, any other code or
     * malformed JSON is only logged, leaving the already visible grid empty.
     */
    private void validateServerResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                int errorCode = jsonObject.getInt("error_no");
                if (errorCode == 0) {
                    final List<DadimaIndexData> mData = JSONParserCG.parseDadimaIndexData(response);
                    if (mData != null && mData.size() > 0) {
                        // Queued after showProgressStatus(false), so the grid is visible before
                        // its adapter is set.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                populateDataToViews(mData);
                            }
                        });
                    } else {
                        DebLog.log("Null Data");
                    }
                } else {
                    DebLog.log("Error Code:- " + errorCode);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void populateDataToViews(List<DadimaIndexData> mdata) {
        // Rows that arrive after the fragment stops being visible are dropped, and the grid then
        // has no adapter.
        if (isVisible() && !isDetached()) {

            mGridView.setAdapter(new DadimaIndexAdapter(getActivity(), mdata, R.layout.adapter_dadima_index_item));
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DadimaIndexData mDadimaIndexData = (DadimaIndexData) parent.getItemAtPosition(position);
                    DebLog.log(mDadimaIndexData.getFaqCategoryId() + "<>" + mDadimaIndexData.getFaqCategoryName() + "<>" + mDadimaIndexData.getHaveChild());
                    Bundle bundle = new Bundle();

                    // When the have-child flag is rejected here, the tap does nothing and the
                    // Bundle goes unused.
                    if (Utils.isNotNullOrEmpty(mDadimaIndexData.getHaveChild())) {
                        // Example: "Y" or "y" opens DadimaCategoryFragment with the id and name;
                        // "N" or any other value opens the topic list with the id only.
                        if (mDadimaIndexData.getHaveChild().equalsIgnoreCase("y")) {
                            bundle.putString("category_id", mDadimaIndexData.getFaqCategoryId());
                            bundle.putString("category_name", mDadimaIndexData.getFaqCategoryName());
                            AppFragmentManager.addFragment((AppBaseActivity) getActivity(),
                                    DadimaCategoryFragment.newInstance(bundle), DadimaCategoryFragment.TAG);
                        } else {
                            // Stored under the same key as in the category path but with
                            // putSerializable, matching how DadimaCategoryFragment opens the topic
                            // list.
                            bundle.putSerializable("category_id", mDadimaIndexData.getFaqCategoryId());
                            AppFragmentManager.addFragment((AppBaseActivity) getActivity(),
                                    DadimaTopicListFragment.newInstance(bundle), DadimaTopicListFragment.TAG);
                        }
                    }
                }
            });
        }
    }

    void showProgressStatus(final boolean isShowing) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isShowing) {
                    // While loading, INVISIBLE keeps the grid's layout space instead of collapsing
                    // it.
                    mGridView.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mGridView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this fragment logs another screen view and
        // event.
        SastaSundar.getInstance().trackScreenView(TAG);
        // With TAG set to "DadimaIndexList", the event name becomes "SS_DadimaIndexList_Entered".
        AppsFlyerLib.getInstance().trackEvent(getActivity(),"SS_"+TAG+"_Entered",Utils.eventvalue(TAG));
    }
}
