/*
 * Shows the subcategories (level "3") of the category passed to setData, using the same XML
 * request and JSON reply as the dashboard grid. Tapping a cell opens ProductListingActivity for
 * that subcategory, but only when the device is connected. The category id and name survive
 * recreation through the saved-state bundle, which onCreate restores. After any error alert, Ok
 * sends a back press, so the user leaves the empty list.
 */
package com.fenbetor.sastasundar.ui.otc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.model.OTCShopByCategory;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.otc.adapter.OtcDashBoardAdapterShopByCategory;
import com.fenbetor.sastasundar.ui.product_listing.ProductListingActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OTCShopByCategoryInnerCategory extends Fragment
{
    public static String TAG = "OTCShopByCategoryInnerCategory";
    /**
     * Empty until setData runs or onCreate restores it; it is sent as-is in the request.
     */
    private String mCategory = "";
    /**
     * Already a string, so it goes straight into the request.
     */
    private String mLevel = "3";
    private GridView mGridView;
    private Handler mHandler;
    private ProgressBar mProgressBar;
    private List<OTCShopByCategory> parseShopByCategoryData;

    public static OTCShopByCategoryInnerCategory newInstance(Bundle mBundle) {
        OTCShopByCategoryInnerCategory mInstance = new OTCShopByCategoryInnerCategory();
        mInstance.setArguments(mBundle);
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        parseShopByCategoryData = new ArrayList<>();
        if (savedInstanceState != null) {
            // The default "" applies when a key is missing. Restoring in onCreate puts the values
            // in place before onActivityCreated reads them.
            mCategory = savedInstanceState.getString("mCategory", "");
            mCategoryName = savedInstanceState.getString("mCategoryName", "");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A recreated instance gets no setData call, so these entries are its only source of the
        // category.
        outState.putString("mCategory", mCategory);
        outState.putString("mCategoryName", mCategoryName);
    }

    /**
     * Header text and saved state; defaults to "" so the header is blank rather than null.
     */
    private String mCategoryName = "";

    /**
     * Must be called before onActivityCreated, since the request and header read these fields.
     * They live in fields, not arguments; onSaveInstanceState keeps them for a recreated instance.
     */
    public void setData(String categoryId,String categoryName) {
        mCategory = categoryId;
        mCategoryName = categoryName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_otc_dashboard_shopbycate, container, false);
        mTitle = (TextView) rootView.findViewById(R.id.headerTxt);
        mGridView = (GridView) rootView.findViewById(R.id.gridView);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        return rootView;
    }

    private TextView mTitle;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).setUpBackButton(true);
        // The header is filled from the name before the request, so it shows while loading.
        mTitle.setText(mCategoryName);
        processShopByCategory();
    }

    private void processShopByCategory() {
        String mPostXmlData = ApiXMLBinder.bindXMLGetShopByCategory
                (mCategory, mLevel, AppGlobalInstance.getInstance().checkPanIndiaMode
                        (getContext()) ? "1" : "0");
        DebLog.log("Raw XML Data :- " + mPostXmlData);
        // The progress bar is shown only after the request body is built; onDataReceived and
        // onFailure both hide it.
        showProgressStatus(true);
        ApiRequestHandler.onPostRequestWithXml(getContext(), mPostXmlData, new ApiRequestHandler.OnApiInteraction() {
            @Override
            public void onDataReceived(String serverResponse) {
                showProgressStatus(false);
                validateServerResponse(serverResponse);
            }

            @Override
            public void onFailure() {
                // Unlike the dashboard, a failure alerts while attached, with no visibility check.
                showProgressStatus(false);
                // getString throws when the fragment is detached, hence the activity check.
                if (getActivity() != null) {
                    alertToUser(getString(R.string.prob_txt));
                }
            }
        });
    }

    /**
     * error_no 0 parses the list, and a non-empty list is posted to populateData. A non-zero code
     * shows the server message. Malformed JSON or missing keys show the generic text. A null or
     * empty list shows nothing, and each alert here ends in a back press when Ok is tapped.
     */
    private void validateServerResponse(String response) {
        try {
            final JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                if (jsonObject.getInt("error_no") == 0) {
                    parseShopByCategoryData = JSONParser.parseShopByCategoryData(response);
                    if (parseShopByCategoryData != null && parseShopByCategoryData.size() > 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                populateData(parseShopByCategoryData);
                            }
                        });
                    }
                } else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                    alertToUser(jsonObject.getString("message"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (getActivity() != null) {
                alertToUser(getString(R.string.prob_txt));
            }
        }
    }

    /**
     * Returns with no activity; otherwise it posts the dialog through the fragment's own mHandler.
     */
    private void alertToUser(String message) {
        final String mMessage = message;
        final AppBaseActivity mActivity = (AppBaseActivity) getActivity();
        if (mActivity == null) {
            return;
        }
        mHandler.post(new Runnable() {
            public void run() {
                mActivity.alertDialog("", mMessage, "Ok", new AppBaseActivity.OnDialogInteractListener() {
                    @Override
                    public void onOk() {
                        // Leaves this screen after an error, since there is no list left to act
                        // on.
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onCancel() {

                    }
                }, true);
            }
        });
    }

    void populateData(List<OTCShopByCategory> mData) {
        // Adds an activity check to the visibility tests because the adapter and the later
        // startActivity both need the host activity.
        if (isVisible() && !isDetached() && getActivity() != null) {
            mGridView.setAdapter(new OtcDashBoardAdapterShopByCategory
                    (getActivity(), mData, R.layout.adapter_otc_dashboard_shopbycate_item));
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OTCShopByCategory mClickedCategory = (OTCShopByCategory) mGridView.getItemAtPosition(position);
                    if (mClickedCategory != null) {
                        // When offline, the tap is silently ignored.
                        if (Connectivity.isConnected(getContext())) {
                            Intent i = new Intent(getActivity(), ProductListingActivity.class);
                            // ProductListingActivity reads these two keys; renaming either one
                            // breaks the hand-off.
                            i.putExtra("PRODUCT_CATEGORY_ID", mClickedCategory.getId());
                            i.putExtra("PRODUCT_TITLE", mClickedCategory.getName());
                            startActivity(i);
                        }
                    }
                }
            });
        }
    }

    /**
     * Same toggle as the dashboard. It is posted through mHandler, so it needs onCreate and
     * onCreateView to have run.
     */
    private void showProgressStatus(boolean isShowing) {
        final boolean mStatus = isShowing;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStatus) {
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
