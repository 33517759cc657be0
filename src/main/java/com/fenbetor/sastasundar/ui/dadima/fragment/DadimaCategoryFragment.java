/*
 * Shows the subcategories of one Dadima category in a grid and opens a topic list when one is
 * tapped. newInstance stores the caller's Bundle, onCreateView reads category_id and category_name
 * from it and sets the heading, and onActivityCreated starts populateData, which posts an XML
 * request and passes the reply to validateServerResponse. Every view change is posted to mHandler,
 * so changes run in the order posted: the progress state first, then the grid or the no-data
 * message. Every failure path, including being offline, ends with noDataTV shown and the grid
 * hidden.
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

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.model.DadimaIndexData;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.dadima.adapter.DadimaIndexAdapter;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DadimaCategoryFragment extends Fragment {

    /**
     * Tag that DadimaIndexFragment passes to AppFragmentManager.addFragment when it opens this
     * fragment.
     */
    public static String TAG = "DadimaCategoryList";
    private TextView categoryNameTV;

    private Handler mHandler;
    private GridView mGridView;
    private TextView noDataTV;
    private ProgressBar mProgressBar;

    /**
     * Read from the arguments in onCreateView; both stay null when no Bundle was given, and
     * category_id is then passed to the request builder unchanged.
     */
    private String category_id, category_name;

    /**
     * Expects string values under category_id and category_name, as DadimaIndexFragment puts them
     * with putString.
     */
    public static DadimaCategoryFragment newInstance(Bundle mBundle) {
        DadimaCategoryFragment f = new DadimaCategoryFragment();
        f.setArguments(mBundle);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so it is bound to the looper of the thread running onCreate; the
        // API callbacks reach the views only through Runnables posted here.
        mHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle mBundle = getArguments();
        DebLog.log("mBundle " + mBundle);
        if (mBundle != null) {
            category_id = mBundle.getString("category_id");
            category_name = mBundle.getString("category_name");
            DebLog.log(category_id + "<>");
        }

        View rootView = inflater.inflate(R.layout.fragment_dadima_category, container, false);
        mGridView = rootView.findViewById(R.id.gird_dadima_category);
        mProgressBar = rootView.findViewById(R.id.progressBar);
        categoryNameTV = rootView.findViewById(R.id.categoryNameTV);
        noDataTV = rootView.findViewById(R.id.noDataTV);

        categoryNameTV.setText(category_name);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the views used by showProgressStatus and the callbacks are
        // already bound.
        populateData();
    }

    private void populateData() {
        showProgressStatus(true);
        if (Connectivity.isConnected(getContext())) {
            // Fetch Data from Network
            User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
            // Without a session user, the user id is sent as an empty string; category_id chooses
            // which subcategories the request asks for.
            String mPostXmlData = ApiXMLBinder.getDadimaCategoryDataXml((mUser != null) ? mUser.getUserID() : "", category_id);
            DebLog.log("Raw XML Data :- " + mPostXmlData);
            ApiRequestHandler.onPostRequestWithXml(getContext(), mPostXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onFailure() {
                    // A failed request is handled like an empty result: progress and grid are
                    // hidden and noDataTV is shown.
                    showNoDataMessage();
                }

                @Override
                public void onDataReceived(String serverResponse) {
                    // Progress is hidden before parsing; an error code or bad JSON then hides the
                    // grid again and shows noDataTV.
                    showProgressStatus(false);

                    DebLog.log("Raw XML Data :-" + serverResponse);
                    validateServerResponse(serverResponse);
                }
            });
        } else {
            // Offline, no request is made; this post runs after the progress post queued above, so
            // the spinner is hidden again and noDataTV replaces the grid.
            showNoDataMessage();
        }
    }

    /**
     * Only error_no 0 with at least one row fills the grid. A null or empty list hides the grid
     * and shows noDataTV. Any other error code, or malformed JSON, is logged and also shows noDataTV.
     */
    private void validateServerResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                int errorCode = jsonObject.getInt("error_no");
                if (errorCode == 0) {
                    final List<DadimaIndexData> mData = JSONParserCG.parseDadimaIndexData(response);
                    if (mData != null && mData.size() > 0) {
                        DebLog.log("mData " + mData.toString());
                        // Queued after showProgressStatus(false), so the grid is already visible
                        // when the adapter is set.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                populateDataToViews(mData);
                            }
                        });
                    } else {
                        DebLog.log("Null Data");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mGridView.setVisibility(View.GONE);
                                noDataTV.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                } else {
                    DebLog.log("Error Code:- " + errorCode);
                    showNoDataMessage();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showNoDataMessage();
        }
    }

    /**
     * Also hides the progress bar, because onFailure and the offline branch reach here without
     * calling showProgressStatus(false).
     */
    private void showNoDataMessage() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                mGridView.setVisibility(View.GONE);
                noDataTV.setVisibility(View.VISIBLE);
            }
        });
    }

    private void populateDataToViews(List<DadimaIndexData> mdata) {
        // Rows that arrive after the fragment stops being visible are dropped, and the grid then
        // stays visible with no adapter.
        if (isVisible() && !isDetached()) {

            mGridView.setAdapter(new DadimaIndexAdapter(getActivity(), mdata, R.layout.adapter_dadima_index_item));
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DadimaIndexData mDadimaIndexData = (DadimaIndexData) parent.getItemAtPosition(position);
                    Bundle bundle = new Bundle();
                    // The topic list receives only the id, stored with putSerializable; no
                    // category name is passed on.
                    bundle.putSerializable("category_id", mDadimaIndexData.getFaqCategoryId());

                    AppFragmentManager.addFragment((AppBaseActivity) getActivity(),
                            DadimaTopicListFragment.newInstance(bundle), DadimaTopicListFragment.TAG);
                }
            });
        }
    }

    /**
     * While loading, INVISIBLE keeps the grid's layout space, whereas the no-data paths remove it
     * with GONE.
     */
    void showProgressStatus(final boolean isShowing) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isShowing) {
                    mGridView.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mGridView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
