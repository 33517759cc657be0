/*
 * Loads one fixed parent category's subcategories from the server and shows them in a grid. The
 * request is an XML post and the reply is parsed as JSON. Tapping a cell hands that subcategory's
 * id and name to one reused OTCShopByCategoryInnerCategory and adds it through AppFragmentManager.
 * The Handler made in onCreate carries every view update. The request starts in onActivityCreated,
 * after onCreateView has found the grid and progress bar those updates touch. The tapped name is
 * kept so that onResume can report it to analytics when the user comes back.
 */
package com.fenbetor.sastasundar.ui.otc.fragment;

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

import com.appsflyer.AppsFlyerLib;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.deep_linking.DeepLinkHandler;
import com.fenbetor.sastasundar.model.OTCShopByCategory;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.ui.otc.adapter.OtcDashBoardAdapterShopByCategory;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OTCDashBoardFragmentShoByCate extends Fragment
{
    /**
     * Screen name tracked in onResume until a category has been tapped.
     */
    public static String TAG = "OTCDashBoardFragmentShoByCate";
    /**
     * Parent category id sent with every request; this class never changes it.
     */
    private String mCategory = "871";
    private int mLevel = 2;
    private GridView mGridView;
    private Handler mHandler;
    private ProgressBar mProgressBar;
    /**
     * Created on the first tap and reused afterwards, so each later tap overwrites its id and name
     * through setData.
     */
    private OTCShopByCategoryInnerCategory mCategoryInnerCategory;
    /**
     * Set on tap and read by onResume; null until the first tap.
     */
    private String titleForCategory;

    private List<OTCShopByCategory> parseShopByCategoryData;

    public static OTCDashBoardFragmentShoByCate newInstance(Bundle mBundle) {
        OTCDashBoardFragmentShoByCate mInstance = new OTCDashBoardFragmentShoByCate();
        mInstance.setArguments(mBundle);
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handler() binds to the looper of the thread running onCreate, which is the main thread.
        // The progress toggle and the grid fill both post through it, so no request may start
        // before this line.
        mHandler = new Handler();
        ((MainActivity) getActivity()).setUpBackButton(true);
        parseShopByCategoryData = new ArrayList<>();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop below, so the deep link handler only has this screen while it is
        // started.
        DeepLinkHandler.getDeepLinkHandler().onStart("OTC_LAND");
    }

    @Override
    public void onStop() {
        super.onStop();
        DeepLinkHandler.getDeepLinkHandler().onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_otc_dashboard_shopbycate, container, false);
        mTitle = (TextView) rootView.findViewById(R.id.headerTxt);
        mGridView = (GridView) rootView.findViewById(R.id.gridView);
        mProgressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        return rootView;
    }

    TextView mTitle;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).setUpBackButton(true);
        // The request starts here rather than in onCreate because the posted progress runnable
        // dereferences mGridView and mProgressBar, which are set in onCreateView.
        processShopByCategory();
    }

    private void processShopByCategory() {
        showProgressStatus(true);
        // The int level becomes a string by concatenation (2 gives "2"). The last argument is "1"
        // in pan-India mode and "0" otherwise.
        String mPostXmlData = ApiXMLBinder.bindXMLGetShopByCategory
                (mCategory, mLevel + "", AppGlobalInstance.getInstance().checkPanIndiaMode
                        (getContext()) ? "1" : "0");
        DebLog.log("Raw XML Data :- " + mPostXmlData);
        ApiRequestHandler.onPostRequestWithXml(getContext(), mPostXmlData, new ApiRequestHandler.OnApiInteraction() {
            @Override
            public void onDataReceived(String serverResponse) {
                showProgressStatus(false);
                validateServerResponse(serverResponse);
            }

            @Override
            public void onFailure() {
                // getString needs an attached fragment, so a failure that arrives after the user
                // has left changes nothing and shows no alert.
                if (isVisible() && !isDetached()) {
                    showProgressStatus(false);
                    alertToUser(getString(R.string.prob_txt));
                }
            }
        });
    }

    /**
     * error_no 0 means success, and then the list is parsed. Any other code shows the server's
     * message field. A null or empty list leaves the grid empty with no alert. A JSONException,
     * for example a body that is not JSON or lacks error_no or message, shows the generic problem
     * text if an activity is still present.
     */
    private void validateServerResponse(String response) {
        try {
            final JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                if (jsonObject.getInt("error_no") == 0) {
                    parseShopByCategoryData = JSONParser.parseShopByCategoryData(response);
                    if (parseShopByCategoryData != null && parseShopByCategoryData.size() > 0) {
                        // Posted through mHandler, so the adapter is set on the thread that ran
                        // onCreate, whatever thread delivers the callback.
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
     * Returns quietly with no activity. The dialog is posted to the activity's main looper, and
     * both button callbacks are empty, so dismissing it only closes it.
     */
    private void alertToUser(String message) {
        final String mMessage = message;
        final AppBaseActivity mActivity = (AppBaseActivity) getActivity();
        if (mActivity == null) {
            return;
        }
        Runnable r = new Runnable() {
            public void run() {
                mActivity.alertDialog("", mMessage, "Ok", new AppBaseActivity.OnDialogInteractListener() {
                    @Override
                    public void onOk() {

                    }

                    @Override
                    public void onCancel() {

                    }
                }, true);
            }
        };
        new Handler(mActivity.getMainLooper()).post(r);
    }

    void populateData(List<OTCShopByCategory> mData) {
        // Skips wiring the grid if the user left before the response arrived.
        if (isVisible() && !isDetached()) {
            mGridView.setAdapter(new OtcDashBoardAdapterShopByCategory
                    (getActivity(), mData, R.layout.adapter_otc_dashboard_shopbycate_item));
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OTCShopByCategory mOtcShopByCategory = (OTCShopByCategory) parent
                            .getItemAtPosition(position);
                    titleForCategory = mOtcShopByCategory.getName();
                    if (mCategoryInnerCategory == null)
                        mCategoryInnerCategory = OTCShopByCategoryInnerCategory.newInstance(null);
                    mCategoryInnerCategory.setData(mOtcShopByCategory.getId(),
                            mOtcShopByCategory.getName());
                    AppFragmentManager.addFragment((AppBaseActivity) getActivity(),
                            mCategoryInnerCategory, OTCShopByCategoryInnerCategory.TAG);
                }
            });
        }
    }

    /**
     * true hides the grid as INVISIBLE, keeping its layout space, and shows the bar. false removes
     * the bar as GONE and shows the grid.
     */
    void showProgressStatus(boolean isShowing) {
        final boolean mStatus = isShowing;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStatus) {
                    mGridView.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                }else {
                    mProgressBar.setVisibility(View.GONE);
                    mGridView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the inner screen. After a tap on, say,
        // "Baby Care", this sends a screen view named "Baby Care" and the event "SS_Baby
        // Care_Entered".
        if (titleForCategory != null && !titleForCategory.equalsIgnoreCase("")) {
            SastaSundar.getInstance().trackScreenView(titleForCategory);

            AppsFlyerLib.getInstance().trackEvent(getActivity(),
                    "SS_" + titleForCategory + "_Entered", Utils.eventvalue(titleForCategory));
        } else{
            SastaSundar.getInstance().trackScreenView(TAG);

        }
    }
}
