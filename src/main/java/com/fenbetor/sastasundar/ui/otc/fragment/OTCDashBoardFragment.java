/*
 * Loads the OTC dashboard categories from the server and sends a tapped category to its own
 * screen. Once the activity exists, processOtcDashboard posts an XML request through
 * ApiRequestHandler. validateServerResponse checks error_no and parses the reply into a map whose
 * first key names the display style and whose value is the category list. populateData then binds
 * that list to both a grid and a list and lets displayGridList show one of them. A click on either
 * view sends the item's trimmed key to viewSubCategory, which opens the matching screen when the
 * device is connected and otherwise shows the no-internet dialog. UI work from callbacks is posted
 * through mHandler, which onCreate creates, so onCreate must run before any request starts.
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
import android.widget.ListView;
import android.widget.ProgressBar;

import com.appsflyer.AppsFlyerLib;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderMJ;
import com.fenbetor.sastasundar.apiservices.JSONParserMJ;
import com.fenbetor.sastasundar.model.OTCDashboardCategory;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.dadima.fragment.DadimaIndexFragment;
import com.fenbetor.sastasundar.ui.dnavita.fragment.DnavitaFaqFragment;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.ui.greetandgift.GiftProductListingActivity;
import com.fenbetor.sastasundar.ui.otc.adapter.OtcDashBoardGridAdapterCategory;
import com.fenbetor.sastasundar.ui.otc.adapter.OtcDashBoardListAdapterCategory;
import com.fenbetor.sastasundar.ui.product_listing.fragment.ProductCategoryFragment;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OTCDashBoardFragment extends Fragment {
    /**
     * Also feeds screen tracking and the AppsFlyer event name in onResume.
     */
    public static String TAG = "OTCDashBoardFragment";
    private GridView mGridView;
    private ListView mListView;
    private ProgressBar mProgressBar;
    /**
     * Bound to the looper of the thread that runs onCreate, so runnables posted from request
     * callbacks run there.
     */
    private Handler mHandler;

    public static OTCDashBoardFragment newInstance() {
        return new OTCDashBoardFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onActivityCreated starts the request, because showProgressStatus posts
        // through it right away.
        mHandler = new Handler();
        ((MainActivity) getActivity()).setUpBackButton(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_otc_dashboard_listing, container, false);
        mGridView = (GridView) rootView.findViewById(R.id.otc_grid_item);
        mListView = (ListView) rootView.findViewById(R.id.otc_list_item);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here, after onCreateView has set the views that the callbacks change.
        processOtcDashboard();

    }

    /**
     * Matches the key as an exact, case-sensitive string; an unknown key falls through to default
     * and does nothing. Every handled key checks connectivity before it navigates.
     */
    public void viewSubCategory(String subCateName) {
        //Check with keyname and call to respective Fragment
        switch (subCateName) {
            // chefon and purenfresh open the same ProductCategoryFragment and differ only in the
            // TITLE string resource and the KEY value.
            case "chefon":
                if (Connectivity.isConnected(getContext())) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("TITLE", getString(R.string.chefon_key_txt));
                    mBundle.putString("KEY", "chefon");
                    AppFragmentManager.addFragment((AppBaseActivity) getActivity(), ProductCategoryFragment.newInstance(mBundle), ProductCategoryFragment.TAG);
                } else {
                    ((AppBaseActivity) getActivity()).showNoInternetDialog();
                }
                break;
            case "purenfresh":
                if (Connectivity.isConnected(getContext())) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("TITLE", getString(R.string.pnf_key_txt));
                    mBundle.putString("KEY", "purenfresh");
                    AppFragmentManager.addFragment((AppBaseActivity) getActivity(), ProductCategoryFragment.newInstance(mBundle), ProductCategoryFragment.TAG);
                } else {
                    ((AppBaseActivity) getActivity()).showNoInternetDialog();
                }
                break;
            case "dadima":
                if (Connectivity.isConnected(getContext())) {
                    AppFragmentManager.addFragment((AppBaseActivity) getActivity(), DadimaIndexFragment.newInstance(null), DadimaIndexFragment.TAG);
                } else {
                    ((AppBaseActivity) getActivity()).showNoInternetDialog();
                }
                break;
            case "dnavita":
                if (Connectivity.isConnected(getContext())) {
                    // The page URL is read from preferences under "DNAVITA" and passed to the
                    // fragment as "url".
                    String mUrl = AppGlobalInstance.getInstance().getStaticUrlFromPref(getContext(), "DNAVITA");
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mUrl);
                    AppFragmentManager.addFragment((AppBaseActivity) getActivity(), DnavitaFaqFragment.newInstance(bundle), "DnavitaFaqFragment");
                } else {
                    ((AppBaseActivity) getActivity()).showNoInternetDialog();
                }
                break;
            case "gift":
                // Gift listing starts a separate activity instead of adding a fragment.
                if (Connectivity.isConnected(getContext())) {
                    openGiftProductListing();
                } else {
                    ((AppBaseActivity) getActivity()).showNoInternetDialog();
                }
                break;
            // Server keys must use this exact spelling to reach the shop-by-category screen.
            case "Shopbycatagory":
                if (Connectivity.isConnected(getContext())) {
                    AppFragmentManager.addFragment((AppBaseActivity) getActivity(), OTCDashBoardFragmentShoByCate.newInstance(null), OTCDashBoardFragmentShoByCate.TAG);
                } else {
                    ((AppBaseActivity) getActivity()).showNoInternetDialog();
                }
                break;
            default:
                break;

        }
    }

    private void openGiftProductListing() {
        Intent i = new Intent(getActivity(), GiftProductListingActivity.class);
        startActivity(i);
    }


    @Override
    public void onResume() {
        super.onResume();
        //Track the screen view and the AppsFlyer entry event
        SastaSundar.getInstance().trackScreenView(TAG);
        // The event name is built from TAG, giving "SS_OTCDashBoardFragment_Entered".
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "SS_" + TAG + "_Entered", Utils.eventvalue(TAG));
    }

    private void processOtcDashboard() {
        // The progress bar is shown before the request is built; both callbacks hide it again.
        showProgressStatus(true);
        String mPostXmlData;
        // A null session user means nobody is signed in, and the request is sent with an empty
        // user id.
        final User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();

        if(mUser != null){
            // The user id is Base64 encoded, and the pan-India flag is sent as "1" when
            // checkPanIndiaMode is true and "0" otherwise.
            mPostXmlData = ApiXMLBinderMJ.getOtcDasboardXmlData(getActivity(),
                    Utils.encodeToBase64V2(mUser.getUserID()),
                    AppGlobalInstance.getInstance().checkPanIndiaMode(getContext()) ? "1" : "0");
        }else{
            mPostXmlData = ApiXMLBinderMJ.getOtcDasboardXmlData(getActivity(),"",
                    (AppGlobalInstance.getInstance().checkPanIndiaMode(getContext()))? "1" : "0");
        }
        DebLog.log("Raw XML Data :- " + mPostXmlData);
        // onDataReceived hides progress and validates without checking attachment. onFailure
        // changes the UI only while the fragment is visible and attached, because getString needs
        // a host.
        ApiRequestHandler.onPostRequestWithXml(getContext(), mPostXmlData, new ApiRequestHandler.OnApiInteraction() {
            @Override
            public void onDataReceived(String serverResponse) {
                showProgressStatus(false);
                validateServerResponse(serverResponse);
            }

            @Override
            public void onFailure() {
                if (isVisible() && !isDetached()) {
                    showProgressStatus(false);
                    alertToUser(getString(R.string.prob_txt));
                }
            }
        });
    }

    private void validateServerResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                // A missing error_no makes getInt throw JSONException, which ends in the generic
                // problem alert below.
                if (jsonObject.getInt("error_no") == 0) {
                    final HashMap<String, List<OTCDashboardCategory>> mValueMap = JSONParserMJ.parseOtcDashboardData(response);
                    if (mValueMap != null && !mValueMap.isEmpty()) {
                        // The first key is taken as the view type. HashMap has no set iteration
                        // order, so this choice is fixed only when the map holds a single entry.
                        final String displayListOrGrid = String.valueOf(mValueMap.keySet().toArray()[0]);
                        DebLog.log("View Type :- " + displayListOrGrid);
                        final List<OTCDashboardCategory> mdataList = mValueMap.get(displayListOrGrid);
                        // An empty or missing list leaves both views unbound; the progress bar has
                        // already been hidden.
                        if (mdataList != null && !mdataList.isEmpty() && mdataList.size() > 0) {
                            // Binding is posted to mHandler so adapters and listeners are set on
                            // its looper.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    populateData(mdataList, displayListOrGrid);
                                }
                            });
                        }
                    }
                } else {
                    // Any non-zero error_no shows the server's message field, but only while the
                    // fragment is on screen.
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                    if (isVisible() && !isDetached()) {
                        alertToUser(jsonObject.getString("message"));
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON leads to the generic problem alert.
            e.printStackTrace();
            if (isVisible() && !isDetached()) {
                alertToUser(getString(R.string.prob_txt));
            }
        }
    }


    /**
     * Posted so it can be called from request callbacks. Only the grid and the progress bar change
     * here; displayGridList later sets the list's visibility.
     */
    private void showProgressStatus(final boolean isShowing) {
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

    /**
     * Posts to the activity's main looper an alert with an empty title, the given message and an
     * Ok button; both dialog callbacks do nothing.
     */
    private void alertToUser(final String message) {
        Runnable r = new Runnable() {
            public void run() {
                ((AppBaseActivity) getActivity()).alertDialog("", message, "Ok", new AppBaseActivity.OnDialogInteractListener() {
                    @Override
                    public void onOk() {

                    }

                    @Override
                    public void onCancel() {

                    }
                }, true);
            }
        };

        new Handler(getActivity().getMainLooper()).post(r);
    }

    //Populate The Data for the Grid & List Using Custom ADAPTER
    private void populateData(final List<OTCDashboardCategory> mDataList,
                              final String listOrGrid) {

            // Skips binding if the fragment left the screen while the request was running.
            if (isVisible() && !isDetached()) {
                // Both views get adapters over the same list, one with a grid cell layout and one
                // with a list row layout, so switching views needs no reload.
                mGridView.setAdapter(new OtcDashBoardGridAdapterCategory(getActivity(),
                        mDataList, R.layout.adapter_otc_dashboard_item));
                //new adapter for category list.
                mListView.setAdapter(new OtcDashBoardListAdapterCategory(getActivity(),
                        mDataList, R.layout.adapter_otc_dashboard_listview));

                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // getItemAtPosition returns the adapter's getItem, so the
                        // OTCDashboardCategory can be cast directly.
                        OTCDashboardCategory cateObject = (OTCDashboardCategory)parent.getItemAtPosition(position);
                        viewSubCategory(cateObject.getKey().trim());
                    }
                });
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        OTCDashboardCategory cateObject = (OTCDashboardCategory)parent.getItemAtPosition(position);
                        viewSubCategory(cateObject.getKey().trim());
                    }

                });

                // Called after adapters and listeners are set, so the view it reveals is already
                // filled.
                displayGridList(listOrGrid);
            }

    }

    private void displayGridList(String listOrGrid) {
        // Matching ignores case, so "GRID" or "grid" shows the grid. Any other value, including
        // "List", shows the list.
        if (Utils.isNotNullOrEmpty(listOrGrid) && "Grid".equalsIgnoreCase(listOrGrid)) {
            // INVISIBLE keeps the hidden view's layout space, since both views share the screen.
            mListView.setVisibility(View.INVISIBLE);
            mGridView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.INVISIBLE);
        }
    }

}
