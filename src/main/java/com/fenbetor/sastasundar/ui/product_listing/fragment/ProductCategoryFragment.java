/*
 * Fetches the product categories for the key in its arguments bundle and shows them in a grid;
 * tapping a category opens the product listing for it. onViewCreated starts loadCategory, which
 * posts an XML request. A response with error_no 0 is parsed and handed to populateData, which
 * binds the grid. UI changes from the request callbacks go through a Handler made in onCreate, so
 * they run on the main thread. The bundle must carry "KEY" and "TITLE"; the title sets the header
 * and the analytics screen name, and the key also goes to the deep-link handler on start.
 */
package com.fenbetor.sastasundar.ui.product_listing.fragment;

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

import com.appsflyer.AppsFlyerLib;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.deep_linking.DeepLinkHandler;
import com.fenbetor.sastasundar.model.ProductCategory;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.product_listing.ProductListingActivity;
import com.fenbetor.sastasundar.ui.product_listing.adapter.ProductCategoryAdapter;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProductCategoryFragment extends Fragment {
    /**
     * Also used as the screen name for analytics when no title is given.
     */
    public static String TAG = "ProductCategoryFragment";

    private GridView mGridView;
    private ProgressBar mProgressBar;
    private TextView mTitle;

    /**
     * Records the last state passed to showProgressStatus.
     */
    private boolean isProgressing = false;
    /**
     * Created in onCreate on the main thread, so every Runnable posted to it touches views there,
     * whatever thread the callback ran on.
     */
    private Handler mHandler;
    private Bundle mBundle;

    /**
     * The bundle must be non-null (onCreate throws otherwise) and should hold "KEY" and "TITLE".
     */
    public static ProductCategoryFragment newInstance(Bundle bundle) {
        ProductCategoryFragment f = new ProductCategoryFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        mBundle = getArguments();

        if (mBundle == null) {
            throw new NullPointerException("Bundle can't be null");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The deep-link handler gets the category key when the fragment starts and is told when it
        // stops.
        if(mBundle != null) {
            DeepLinkHandler.getDeepLinkHandler().onStart(mBundle.getString("KEY"));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        DeepLinkHandler.getDeepLinkHandler().onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_otc_dashboard_shopbycate, container, false);
        // The host must be a MainActivity or the cast throws. onViewCreated later sets mGridView
        // again from R.id.gridView, and that grid is the one the rest of the class uses.
        mGridView = (GridView) rootView.findViewById(R.id.otc_grid_item);
        ((MainActivity) getActivity()).setUpBackButton(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mTitle = (TextView) view.findViewById(R.id.headerTxt);
        mTitle.setText(mBundle.getString("TITLE"));
        mGridView = (GridView) view.findViewById(R.id.gridView);
        // Runs every time the view is created, so returning from the back stack fetches the
        // categories again.
        loadCategory();
    }

    /**
     * The Runnable checks visibility when it runs, not when it is posted, so updates are skipped
     * once the fragment is hidden or detached. INVISIBLE keeps the grid's space in the layout
     * while the spinner shows; GONE takes the spinner out.
     */
    void showProgressStatus(final boolean isShowing) {
        isProgressing = isShowing;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isVisible() && !isDetached()) {
                    if (isShowing) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        mGridView.setVisibility(View.INVISIBLE);
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                        mGridView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void loadCategory() {
        showProgressStatus(true);
        // The request carries the category key and "1" or "0" depending on whether pan-India mode
        // is on.
        final String mXmlData = ApiXMLBinder.getProductCategoryData(mBundle.getString("KEY"), AppGlobalInstance.getInstance().checkPanIndiaMode(getContext()) ? "1" : "0");
        ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
            @Override
            public void onDataReceived(String serverResponse) {
                // The spinner is hidden first, but the response is only handled while the fragment
                // is visible and attached, so a late reply is dropped.
                showProgressStatus(false);
                if (isVisible() && !isDetached()) {
                    validateServerResponse(serverResponse);
                }
            }

            @Override
            public void onFailure() {
                showProgressStatus(false);
                alertUser(getString(R.string.prob_txt));
            }
        });

    }

    /**
     * Only error_no 0 leads to parsing; any other code is just logged and the grid stays empty.
     * Malformed JSON, or a reply without error_no, ends in the catch and goes to alertUser.
     */
    private void validateServerResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                if (jsonObject.getInt("error_no") == 0) {
                    List<ProductCategory> mCategoryList = JSONParser.parseProductCategory(response);
                    populateData(mCategoryList);
                } else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            alertUser(getString(R.string.prob_txt));
        }
    }

    private void alertUser(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    void populateData(final List<ProductCategory> mCategoryList) {

        // A null or empty list posts nothing, so the grid keeps no adapter and shows no items.
        if (mCategoryList != null && mCategoryList.size() > 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mGridView.setAdapter(new ProductCategoryAdapter(getContext(), mCategoryList));
                    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The item comes from the grid's adapter. Without a connection, the
                            // host (cast to AppBaseActivity) shows its no-internet dialog instead
                            // of opening the listing. Otherwise the category id and name go to
                            // ProductListingActivity as extras.
                            ProductCategory mClickedCategory = (ProductCategory) mGridView.getItemAtPosition(position);

                            if (mClickedCategory != null) {
                                if (Connectivity.isConnected(getContext())) {
                                    Intent i = new Intent(getActivity(), ProductListingActivity.class);
                                    i.putExtra("PRODUCT_CATEGORY_ID", mClickedCategory.getCategoryID());
                                    i.putExtra("PRODUCT_TITLE", mClickedCategory.getCategoryName());
                                    startActivity(i);
                                } else {
                                    ((AppBaseActivity) getActivity()).showNoInternetDialog();
                                }

                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With a non-empty title the screen view uses that title, and an AppsFlyer event is sent
        // as "SS_" + title + "_Entered": a title of "Baby Care" gives "SS_Baby Care_Entered". A
        // missing or empty title logs only a screen view under TAG.
        if(mBundle.getString("TITLE") != null && !mBundle.getString("TITLE").equalsIgnoreCase("")) {
            SastaSundar.getInstance().trackScreenView(mBundle.getString("TITLE"));
            AppsFlyerLib.getInstance().trackEvent(getActivity(), "SS_" + mBundle.getString("TITLE") + "_Entered", Utils.eventvalue(mBundle.getString("TITLE")));
        }else {
            SastaSundar.getInstance().trackScreenView(TAG);
        }
    }
}
