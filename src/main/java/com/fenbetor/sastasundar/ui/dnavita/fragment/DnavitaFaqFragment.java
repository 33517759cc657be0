/*
 * Shows an FAQ web page together with a product's tag, average rating, review count, sample video
 * thumbnail and sample health-profile PDF, and switches its action buttons between logged-in and
 * guest states. After the view is created, initViews loads the "url" argument into the WebView and
 * wires the click handlers, then getDNAVITASettings posts an XML request. The parsed response
 * reaches populateDataToViews through the main-thread Handler; that method fills the views and
 * stores the video code, PDF link and product id that the click handlers read later. Login changes
 * arrive through AuthService, which is registered in onResume and unregistered in onDestroy.
 * Form-submit results arrive through the shared FormSubmitHandler and trigger a profile-details
 * request whose result opens a dialog, while the guest button fetches and saves a guest identity
 * before opening the add-profile screen in guest mode.
 */
package com.fenbetor.sastasundar.ui.dnavita.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.api_services.SSFileDownloadManager;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderMJ;
import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.deep_linking.DeepLinkHandler;
import com.fenbetor.sastasundar.model.DnavitaProfileDetailsData;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.authentication.LoginActivity;
import com.fenbetor.sastasundar.ui.authentication.service.AuthService;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.dnavita.handler.FormSubmitHandler;
import com.fenbetor.sastasundar.ui.dnavita.model.DNAVITASettings;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.ui.product_listing.ReviewRatingActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.SSUiUtils;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment is for displaying the DNAVITA FAQ
 */

public class DnavitaFaqFragment extends Fragment implements FormSubmitHandler.OnFormSubmitListener, AuthService.OnLoginStatusChangeListener {


    /**
     * Used as the log prefix, as the screen name sent to screen tracking, and as the value of the
     * AppsFlyer entry event.
     */
    public static final String TAG = "DnavitaFaqFragment";
    /**
     * Read from the "url" argument in onCreateView and stays null when no arguments were given;
     * initViews passes it straight to loadUrl.
     */
    private String mUrl;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView sampleVideoTV, createProfileTV, orderTV, sampleHPTV;
    private ImageView sampleVideoIV;
    private TextView dnavitaBtnGuest;
    private LinearLayout dnavitaBtnGuestLL;
    /**
     * Created in onCreate, which runs on the main thread, so every Runnable posted here touches
     * views on that thread, including those posted from network callbacks and login callbacks.
     */
    private Handler mUIThread;
    private TextView dnavitaTagTV, reviewInfo, writeReviewTV;
    private RatingBar mRatingBar;
    /**
     * One shared instance from getInstance; its listener is pointed at this fragment in onCreate
     * and again on every create-profile click.
     */
    public FormSubmitHandler mFormSubmitHandler;
    /**
     * All three stay null until a settings response has been applied, so a click on the video,
     * review or sample PDF before then passes null to the next screen or to downloadPdfLink.
     */
    private String videoCode, sampleHPLink, productId;
    /**
     * A snapshot of the session user, refreshed on each setUpViewsToShowButtonVisibility call; the
     * create-profile click decides between the profile screen and login using this snapshot, not
     * the live session.
     */
    private User mUser;


    /**
     * The bundle is kept as the fragment arguments; onCreateView reads only its "url" key.
     */
    public static DnavitaFaqFragment newInstance(Bundle mBundle) {

        DnavitaFaqFragment f = new DnavitaFaqFragment();
        f.setArguments(mBundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUIThread = new Handler();
        // Registering here means form results can reach this fragment before its views exist;
        // onDnavitaFormSubmitSuccess filters those out with its visibility check.
        mFormSubmitHandler = FormSubmitHandler.getInstance(getActivity());
        mFormSubmitHandler.setFormSubmitListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle mBundle = getArguments();
        DebLog.log("mBundle " + mBundle);
        // Without arguments mUrl stays null rather than throwing.
        if (mBundle != null) {
            mUrl = mBundle.getString("url");
        }

        View rootView = inflater.inflate(R.layout.fragment_dnavita_faq_v2, container, false);

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because populateDataToViews and the button setup write into
        // the views it looks up.
        initViews(view);
        // The rating, review count, video thumbnail and stored links are all filled asynchronously
        // by this request, so they show layout defaults until it answers.
        getDNAVITASettings();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop so the deep-link handler knows the "Dnavita" screen is in the
        // foreground only between these two calls.
        DeepLinkHandler.getDeepLinkHandler().onStart("Dnavita");
    }

    @Override
    public void onStop() {
        super.onStop();
        DeepLinkHandler.getDeepLinkHandler().onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).setUpBackButton(true);
    }

    @Override
    public void onLogOut() {
    }

    @Override
    public void onUserLoggedIn(final User mUser) {
        // The login callback's thread is not assumed, so the view changes are posted to the
        // main-thread Handler, and they are skipped when the fragment has lost its activity by the
        // time the Runnable runs.
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    setUpViewsToShowButtonVisibility();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebLog.log(TAG + " #onDestroy");
        // Undoes the registration made in onResume, so login events stop once the fragment is
        // destroyed.
        AuthService.getAuthService().unRegisterAuthService(this);
    }

    /**
     * Looks up every view, configures the WebView and wires the click listeners for video, review
     * and sample PDF. It then applies the login-dependent button state, which later calls also
     * need because onUserLoggedIn repeats that step.
     */
    void initViews(View mRootView) {

        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        dnavitaTagTV = (TextView) mRootView.findViewById(R.id.dnavitaTagTV);
        mRatingBar = (RatingBar) mRootView.findViewById(R.id.ratingBar);
        reviewInfo = (TextView) mRootView.findViewById(R.id.reviewInfo);
        writeReviewTV = (TextView) mRootView.findViewById(R.id.writeReviewTV);
        mWebView = (WebView) mRootView.findViewById(R.id.webView);
        createProfileTV = (TextView) mRootView.findViewById(R.id.createProfileTV);
        dnavitaBtnGuest = (TextView) mRootView.findViewById(R.id.dnavitaBtnGuestTv);
        dnavitaBtnGuestLL = (LinearLayout) mRootView.findViewById(R.id.dnavitaBtnGuestLL);
        orderTV = (TextView) mRootView.findViewById(R.id.orderTV);
        sampleVideoTV = (TextView) mRootView.findViewById(R.id.sampleVideoTV);
        sampleHPTV = (TextView) mRootView.findViewById(R.id.sampleHPTV);
        sampleVideoIV = (ImageView) mRootView.findViewById(R.id.sampleVideoIV);


        // JavaScript is enabled so the FAQ page's scripts run; the Chrome client is set so the
        // page's browser UI events are handled.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl(mUrl);
        DebLog.log("DNA Vita URL:" + mUrl);
        // The progress bar is shown whenever a page starts loading and hidden when it finishes,
        // including for links followed inside the WebView.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
            }
        });

        sampleVideoIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FullscreenYoutubeActivity.class);
                // The fullscreen player receives the code from the last settings response, or null
                // if none has arrived yet.
                intent.putExtra("videoCode", videoCode);
                startActivity(intent);
            }
        });
        writeReviewTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebLog.log("writeReviewTV clicked");
                Intent i = new Intent(getActivity(), ReviewRatingActivity.class);
                i.putExtra("ProductId", productId);
                // "D" is sent as the product type together with the product id from the settings
                // response.
                i.putExtra("productType", "D");
                // Request code 1 is matched in onActivityResult so the settings are reloaded after
                // the review screen closes.
                startActivityForResult(i, 1);
            }
        });

        sampleHPTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadPdfLink(sampleHPLink);
            }
        });

        // Applied here for the session state at view creation; onUserLoggedIn applies it again
        // after a later login.
        setUpViewsToShowButtonVisibility();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so the settings are reloaded whether or not a review was
        // actually submitted, which refreshes the rating and review count.
        if (requestCode == 1) {
            getDNAVITASettings();
        }
    }

    /**
     * Reads the session user and shows the order button and the "create profile" text for a
     * logged-in user, or the guest button and the "login to create" text otherwise. It then
     * re-attaches the listeners, which read the mUser captured here.
     */
    private void setUpViewsToShowButtonVisibility() {
        // The application context must be the SastaSundar application class for this cast to hold.
        mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        DebLog.log("mUser " + mUser);
        if (mUser != null) {
            createProfileTV.setText(getResources().getString(R.string.create_health_profile_txt));
            orderTV.setVisibility(View.VISIBLE);
            dnavitaBtnGuestLL.setVisibility(View.GONE);
        } else {
            createProfileTV.setText(getResources().getString(R.string.login_to_create_health_profile_txt));
            orderTV.setVisibility(View.GONE);
            dnavitaBtnGuestLL.setVisibility(View.VISIBLE);
        }

        createProfileTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Points the shared handler's listener back at this fragment before leaving for
                // the profile screen.
                mFormSubmitHandler.setFormSubmitListener(DnavitaFaqFragment.this);
                if (mUser != null) {
                    DebLog.log("go to create profile");

                    Intent i = new Intent(getActivity(), DnaVitaHealthProfileactivity.class);
                    // "Add" mode without a userType extra, unlike the guest flow, which also
                    // passes userType "Guest".
                    i.putExtra("mode", "Add");
                    startActivity(i);

                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        orderTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pushes the profile listing on top of this fragment inside the same host, which
                // must be an AppBaseActivity.
                AppFragmentManager.addFragment((AppBaseActivity) getActivity(),
                        DNAVitaHealthProfileListingFragment.newInstance(null),
                        "DNAVitaHealthProfileListing");
            }
        });
        dnavitaBtnGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGuestRequestForAddMemberScreen();

            }
        });

    }

    /**
     * Requests the settings shown in the header area. It runs once on view creation and again
     * after the review screen returns, and each successful response overwrites the stored video
     * code, PDF link and product id.
     */
    private void getDNAVITASettings() {
        String mXmlData = ApiXMLBinderCG.getDNAVITASettings();
        ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
            @Override
            public void onDataReceived(String serverResponse) {
                try {
                    JSONObject jsonObject = new JSONObject(serverResponse);
                    if (jsonObject != null) {
                        // An error_no of 0 means success; a missing error_no key throws
                        // JSONException, which is caught and only printed.
                        if (jsonObject.getInt("error_no") == 0) {
                            final DNAVITASettings mData = JSONParserCG.ParseDnavitaSettingsData(serverResponse);
                            if (mData != null) {
                                mUIThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The response can arrive after the fragment is detached;
                                        // skipping the update then avoids calls such as getContext
                                        // for Picasso on a detached fragment.
                                        if (getActivity() != null) {
                                            populateDataToViews(mData);
                                        }
                                    }
                                });
                            } else {
                                DebLog.log("Null dnsvita Data");
                            }
                        } else {
                            DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // On failure nothing is retried or shown, and the views keep their previous contents.
            @Override
            public void onFailure() {

            }
        });
    }


    /**
     * Copies one settings response into the header views and stores the values the click handlers
     * use. The average rating must be a numeric string, because Float.parseFloat throws on null or
     * non-numeric text and nothing here catches it.
     */
    private void populateDataToViews(DNAVITASettings mData) {
        dnavitaTagTV.setText(mData.getDnavitaTag());
        mRatingBar.setRating(Float.parseFloat(mData.getAvgRating()));
        if (Utils.isNonZeroNumericValue(mData.getTotalRating())) {
            // For example, a total of "1" shows "1 Review", "12" shows "12 Reviews", and a value
            // rejected by Utils.isNonZeroNumericValue such as "0" shows "No Review".
            reviewInfo.setText("1".equalsIgnoreCase(mData.getTotalRating()) ? mData.getTotalRating() + " Review" : mData.getTotalRating() + " Reviews");
        } else {
            reviewInfo.setText("No Review");
        }
        videoCode = mData.getVideoCode();
        sampleHPLink = mData.getSampleHPLink();
        // The product id is what the write-review click sends to ReviewRatingActivity.
        productId=mData.getProductId();

        if (Utils.isNotNullOrEmpty(mData.getVideoImageLink())) {
            // The placeholder is shown while Picasso loads and stays on the image when no
            // thumbnail link is given.
            Picasso.with(getContext()).load(mData.getVideoImageLink()).placeholder(SSUiUtils.getPlaceholder()).into(sampleVideoIV);
        } else {
            sampleVideoIV.setImageDrawable(SSUiUtils.getPlaceholder());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SastaSundar.getInstance().trackScreenView(TAG);
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "SS_DnavitaFaqFragment_Entered", Utils.eventvalue(TAG));
        // Registered on every resume and unregistered only in onDestroy.
        AuthService.getAuthService().registerAuthService(this);
    }

    @Override
    public void onDnavitaFormSubmitSuccess(final String mData) {
        // Results that arrive while the fragment is hidden or detached are dropped, so only a
        // visible FAQ screen opens the profile-details flow.
        if (!this.isVisible() || this.isDetached()) {

            /*no op*/
        } else {
            DebLog.log("call received from  dnavita faq");
            // The submitted form's data string is used as the family id for the profile-details
            // request.
            populateHealthProfileData(mData);
        }
    }

    @Override
    public void onDnavitaFormSubmitFailure(final String message) {
    }

    /**
     * A stored guest session with SIZE equal to "1" wins over a logged-in user. If there is
     * neither, no request is sent and the loader is cancelled. When guestInfo is returned, it must contain SIZE, or
     * equalsIgnoreCase throws.
     */
    void populateHealthProfileData(String familyId) {
        ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
        // Captured once so the network callbacks can still cancel the loader without calling
        // getActivity later.
        final AppBaseActivity hostActivity = (AppBaseActivity) getActivity();
        // Stays empty only in the else branch, where no request is sent.
        String mXmlData = "";
        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        Map<String, String> guestInfo = AppGlobalInstance.getInstance().getGuestUserInfo(getActivity());
        if (mUser != null || (guestInfo != null && guestInfo.get("SIZE").equalsIgnoreCase("1"))) {
            if (guestInfo != null && guestInfo.get("SIZE").equalsIgnoreCase("1")) {
                // The stored guest user id is sent in place of a session user id.
                mXmlData = ApiXMLBinder.getDnaVitaProfiledetailsDataXml(guestInfo.get("GUEST_USER_ID"), familyId);
            } else {
                if (mUser != null)
                    mXmlData = ApiXMLBinder.getDnaVitaProfiledetailsDataXml(mUser.getUserID(), familyId);
            }
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    // The loader is cancelled before parsing, so it is gone even when the response
                    // is an error or malformed.
                    hostActivity.cancelLoaderWithText();
                    validateServerResponseForHealthProfile(serverResponse);
                    DebLog.log("serverResponse health list " + serverResponse);
                }

                @Override
                public void onFailure() {
                    hostActivity.cancelLoaderWithText();
                }
            });
        } else {
            hostActivity.cancelLoaderWithText();
        }
    }

    /**
     * Parses the profile-details response and, when error_no is 0, posts a dialog showing the
     * parsed details. A non-zero code is only logged, and malformed JSON is printed, so in both
     * cases no dialog appears.
     */
    private void validateServerResponseForHealthProfile(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                if (jsonObject.getInt("error_no") == 0) {
                    final DnavitaProfileDetailsData mData = JSONParserCG.parseDnavitaProfileDetails(response);
                    DebLog.log("mData " + mData);
                    mUIThread.post(new Runnable() {
                        @Override
                        public void run() {

                            // The response may arrive after the fragment has left its activity,
                            // and the dialog needs that activity's fragment manager.
                            if (getActivity() == null) {
                                return;
                            }
                            Bundle bundle = new Bundle();
                            // The parsed details travel to the dialog as a Serializable under
                            // "healthProfileDetails" and may be null if the parser returned none.
                            bundle.putSerializable("healthProfileDetails", mData);
                            DnavitaProfileDetailsDialogFragment dnavitaProfileDetailsDialogFragment =
                                    DnavitaProfileDetailsDialogFragment.newInstance(bundle);
                            dnavitaProfileDetailsDialogFragment.show(getActivity().getSupportFragmentManager(), "DnavitaProfileDetailsDialogFragment");


                        }
                    });


                } else {

                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows a loader and asks the server for a guest identity tied to this device's id; the
     * response is handed to validateServerResponseForGuestUser.
     */
    public void sendGuestRequestForAddMemberScreen() {
        ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
        final AppBaseActivity hostActivity = (AppBaseActivity) getActivity();
        ApiRequestHandler.onPostRequestWithXml(getContext(), ApiXMLBinderMJ.generateGuestScreenDnaVitaDataXml(Utils.getDeviceID(getActivity())), new ApiRequestHandler.OnApiInteraction() {
            @Override
            public void onDataReceived(String serverResponse) {
                hostActivity.cancelLoaderWithText();
                validateServerResponseForGuestUser(serverResponse);
            }

            @Override
            public void onFailure() {
                hostActivity.cancelLoaderWithText();

            }
        });
    }

    /**
     * On error_no 0, copies the guest fields from "data" into stored guest info and opens the
     * add-profile screen in guest mode when the stored SIZE reads "1". A missing "data" object
     * means nothing is saved and no screen opens.
     */
    private void validateServerResponseForGuestUser(String response) {

        try {
            final JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                if (jsonObject.getInt("error_no") == 0) {
                    mUIThread.post(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                if (getActivity() == null) {
                                    return;
                                }
                                JSONObject jsonObjectforGuestUser = null;
                                if (jsonObject.has("data")) {
                                    jsonObjectforGuestUser = jsonObject.getJSONObject("data");
                                }

                                if (jsonObjectforGuestUser != null) {
                                    // Any field missing from "data" is saved as an empty string
                                    // rather than skipped.
                                    String guestUserId = "";
                                    String guestUserEncrptId = "";
                                    String guestUserDeviceId = "";
                                    String guestUserEncrptDeviceId = "";
                                    String guestUserFlowType = "";

                                    if (jsonObjectforGuestUser.has("sel_customer")) {
                                        guestUserId = jsonObjectforGuestUser.getString("sel_customer");
                                    }
                                    if (jsonObjectforGuestUser.has("sel_customer_encrypted")) {
                                        guestUserEncrptId = jsonObjectforGuestUser.getString("sel_customer_encrypted");
                                    }
                                    if (jsonObjectforGuestUser.has("device_token")) {
                                        guestUserDeviceId = jsonObjectforGuestUser.getString("device_token");
                                    }
                                    if (jsonObjectforGuestUser.has("device_token_encrypted")) {
                                        guestUserEncrptDeviceId = jsonObjectforGuestUser.getString("device_token_encrypted");
                                    }
                                    if (jsonObjectforGuestUser.has("flow_type")) {
                                        guestUserFlowType = jsonObjectforGuestUser.getString("flow_type");
                                    }
                                    AppGlobalInstance.getInstance().saveGuestUserInfo(
                                            getActivity(),
                                            guestUserId,
                                            guestUserEncrptId,
                                            guestUserDeviceId,
                                            guestUserEncrptDeviceId,
                                            guestUserFlowType);

                                    // Reads back the info that was just saved; the result must not
                                    // be null and must contain SIZE, or the next line throws, and
                                    // only JSONException is caught here.
                                    Map<String, String> guestInfo = AppGlobalInstance.getInstance().getGuestUserInfo(getActivity());

                                    if (guestInfo.get("SIZE").equalsIgnoreCase("1")) {
                                        Intent i = new Intent(getActivity(), DnaVitaHealthProfileactivity.class);
                                        i.putExtra("mode", "Add");
                                        i.putExtra("userType", "Guest");
                                        startActivity(i);
                                    } else {
                                        DebLog.log("Shared Preference is Null:");
                                    }
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    });


                } else {

                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Cancels any loader, then downloads the sample PDF under the fixed title and file name when
     * the link is non-empty and contains "pdf" or "PDF"; otherwise it shows a toast.
     */
    private void downloadPdfLink(String pdfLink) {
        ((AppBaseActivity) getActivity()).cancelLoaderWithText();
        try {
            // The check is a plain substring test on those two spellings, so a link ending in
            // ".Pdf" is rejected, while any link containing "pdf" anywhere is accepted.
            if (Utils.isNotNullOrEmpty(pdfLink)
                    && (pdfLink.contains("pdf") || pdfLink.contains("PDF"))) {
                SSFileDownloadManager.getDownloadManager()
                        .download(getActivity(), "Sample Health Profile", "", pdfLink, "Sample_Health_Profile.pdf");
            } else {
                DebLog.log("Null Data");
                ((AppBaseActivity) getActivity()).shortToast(getResources().getString(R.string.no_dnavita_pdf_link_txt));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
