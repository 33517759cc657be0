/*
 * Shows a saved nutrition health profile report in a full-screen dialog that ignores the back key,
 * built from a serialized profile object passed in the arguments bundle. Arguments are read in
 * onCreateView, views are bound in onViewCreated, and the report is first drawn in
 * onActivityCreated, after initViews has set the view fields. The report table is built row by row
 * in code, with a shorter layout when the member's age is at or below the configured child age.
 * The product link and the download icon each send an XML POST for the current user or guest
 * session. The JSON reply then opens a product dialog, starts a PDF download or shows a toast.
 */
package com.fenbetor.sastasundar.ui.dnavita.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.api_services.SSFileDownloadManager;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.model.DnavitaProductDetailsdata;
import com.fenbetor.sastasundar.model.DnavitaProfileDetailsData;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.dnavita.handler.FormSubmitHandler;
import com.fenbetor.sastasundar.ui.dnavita.model.DnavitaDataParser;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DnavitaProfileDetailsDialogFragment extends DialogFragment {

    public static final String TAG = "DnavitaProfileDetailsDialogFragment";
    private ImageButton mCloseButton;
    /**
     * Set by populateDataToViews from the age comparison and read by showInfo to choose the 4-row
     * child table or the 10-row adult table, so it must be assigned before showInfo runs.
     */
    private boolean isChild = false;
    private LinearLayout nutritionLL;
    private TextView reportDateTV;
    private TextView noteTV;
    private TextView editHealthTV;
    private TextView selectFamilyMember;
    private LinearLayout detailsLL;
    private TextView noDataTV;
    /**
     * Read from the arguments in onCreateView and drawn in onActivityCreated; when it is null the
     * details area stays hidden.
     */
    DnavitaProfileDetailsData healthProfileDetails;
    public FormSubmitHandler mFormSubmitHandler;
    /**
     * Family member whose id matches the report's family member id; it keeps its previous value
     * (initially null) when no member in the list matches.
     */
    private FamilyMember mSelectedFamilyMember;
    /**
     * Read once in onCreate and used only to decide the edit link's visibility; the network
     * methods read the sessions again into locals of the same names.
     */
    private User mUser;
    private Map<String, String> guestInfo;
    private TextView productTV, disclaimerTV;
    private LinearLayout dataloadLL;
    private ProgressBar mProgressBar;
    /**
     * Created in onCreate, which runs on the UI thread, so runnables posted to it update views on
     * that thread.
     */
    private Handler mHandler;
    private ImageView downloadIV;
    private String familyMemberId;
    /**
     * Latest report record; the click listeners read this field when tapped, so they act on the
     * record from the most recent populateDataToViews call.
     */
    private DnavitaProfileDetailsData.DnavitaPrfileDetails.HealthReportRecord record;

    /**
     * The bundle becomes the fragment arguments, which the fragment manager keeps across
     * recreation; it is expected to hold a Serializable under the key healthProfileDetails.
     */
    public static DnavitaProfileDetailsDialogFragment newInstance(Bundle mBundle) {

        DnavitaProfileDetailsDialogFragment f = new DnavitaProfileDetailsDialogFragment();
        f.setArguments(mBundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        mFormSubmitHandler = FormSubmitHandler.getInstance(getActivity());
        // Both sessions are captured here, before any view exists; initViews uses them to set the
        // edit link's visibility.
        mUser = AppGlobalInstance.getInstance().getActiveUserSession(getActivity());
        guestInfo = AppGlobalInstance.getInstance().getGuestUserInfo(getActivity());
    }

    @SuppressWarnings("ResourceType")
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle mBundle = getArguments();
        DebLog.log("mBundle " + mBundle);
        if (mBundle != null) {
            // A missing key yields null, in which case onActivityCreated skips drawing and the
            // details area stays hidden.
            healthProfileDetails = (DnavitaProfileDetailsData) mBundle.getSerializable(
                    "healthProfileDetails");
            DebLog.log("DnavitaProfileDetailsDialogFragment" + healthProfileDetails);
        }
        // The no-title feature has to be requested before the dialog gets its content, which
        // happens after onCreateView returns, so it is requested here and not later.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        // Inflating through a clone wrapped in AppTheme makes the layout resolve its theme
        // attributes from the app theme instead of the dialog's theme.
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        // attachToRoot is false because the dialog fragment attaches the returned view to the
        // dialog itself.
        final View mRootView = localInflater.inflate(R.layout.dialog_fragment_dnavita_profile_details, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    void initViews(final View mRootView) {
        mCloseButton = mRootView.findViewById(R.id.closeBtn);
        dataloadLL = mRootView.findViewById(R.id.dataloadLL);
        mProgressBar = mRootView.findViewById(R.id.progressBar);
        nutritionLL = mRootView.findViewById(R.id.nutritionLL);
        reportDateTV = mRootView.findViewById(R.id.reportDateTV);
        noteTV = mRootView.findViewById(R.id.noteTV);
        editHealthTV = mRootView.findViewById(R.id.editHealthTV);
        // A logged-in user gets the edit link and a guest with non-empty info loses it; with
        // neither session the visibility set in the layout is kept.
        if (mUser != null) {
            editHealthTV.setVisibility(View.VISIBLE);
        } else if (guestInfo != null && guestInfo.size() > 0) {
            editHealthTV.setVisibility(View.GONE);
        }
        productTV = mRootView.findViewById(R.id.productTV);
        selectFamilyMember = mRootView.findViewById(R.id.selectFamilyMember);
        detailsLL = mRootView.findViewById(R.id.detailsLL);
        noDataTV = mRootView.findViewById(R.id.noDataTV);
        downloadIV = mRootView.findViewById(R.id.downloadIV);
        disclaimerTV = mRootView.findViewById(R.id.disclaimerTV);
        // The details area starts hidden and is shown by populateDataToViews once a report is
        // drawn.
        detailsLL.setVisibility(View.GONE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins and the minimum height below are raw pixel values, since these layout calls take
        // plain ints without density scaling.
        params.setMargins(3, 3, 3, 3);
        nutritionLL.setOrientation(LinearLayout.VERTICAL);
        nutritionLL.setMinimumHeight(48);
        nutritionLL.setLayoutParams(params);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it is not left open over the activity once the
                // dialog closes.
                Utils.hideKeyBoard((AppBaseActivity) getActivity(), mRootView);
                getDialog().dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // A transparent window background lets the layout's own background and rounded areas show,
        // and MATCH_PARENT on both axes makes the dialog fill the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
        // Drawing happens here because onViewCreated has already run initViews, so every view
        // field used by populateDataToViews is set.
        if (healthProfileDetails != null) {
            populateDataToViews(healthProfileDetails);
        }
    }

    /**
     * Handles a profile-details reply: the loader is cancelled first, then error_no 0 with parsed
     * data shows the details and hides the empty message, while null data does the opposite. A
     * non-zero error only logs, and a JSONException, including a missing error_no key, only prints
     * the stack trace, leaving the views as they were.
     */
    private void validateServerResponse(String response) {
        ((AppBaseActivity) getActivity()).cancelLoaderWithText();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                int error = jsonObject.getInt("error_no");
                if (error == 0) {
                    final DnavitaProfileDetailsData mData = JSONParserCG.parseDnavitaProfileDetails(response);
                    if (mData != null) {
                        DebLog.log("mData " + mData);
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                detailsLL.setVisibility(View.VISIBLE);
                                noDataTV.setVisibility(View.GONE);
                                populateDataToViews(mData);
                            }
                        };
                        // Posting to the main looper lets this run from whatever thread delivered
                        // the reply while still updating views on the UI thread.
                        new Handler(getActivity().getMainLooper()).post(r);
                    } else {
                        DebLog.log("Null Data");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                detailsLL.setVisibility(View.GONE);
                                noDataTV.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one report: decides child or adult from the age, sets the disclaimer or product link,
     * selects the matching family member, fills the table and wires the four click actions.
     * Calling it again replaces the table and the listeners, because showInfo clears the rows and
     * each setOnClickListener overwrites the previous one.
     */
    private void populateDataToViews(DnavitaProfileDetailsData dnavitaProfileDetailsData) {
        detailsLL.setVisibility(View.VISIBLE);
        final ArrayList<FamilyMember> family_member_list = dnavitaProfileDetailsData.data.getFamily_member();
        record = dnavitaProfileDetailsData.data.getHealth_report_record();
        DnavitaProfileDetailsData.DnavitaPrfileDetails.ExceptionalSettings exceptionalSettings = dnavitaProfileDetailsData.data.getExceptonal_settings();
        // Both strings are parsed as ints; an age strictly above the child age means adult. With a
        // child age of "12", an age of "12" gives a child and "13" gives an adult; text that isn't
        // an integer throws NumberFormatException here.
        if (Integer.parseInt(record.getAge()) > Integer.parseInt(exceptionalSettings.getChild_age())) {
            isChild = false;
        } else {
            isChild = true;
        }
        // showDisclaimer runs before showInfo, so the product link or disclaimer is set even
        // though the table is built afterwards.
        showDisclaimer(record);
        // The first member whose id equals the report's family member id is selected and shown;
        // later duplicates are ignored, and with no match the member label keeps its earlier text.
        for (FamilyMember m : family_member_list) {
            if (record != null && record.getFamilyMemberId().equals(m.getMyFamilyId())) {
                mSelectedFamilyMember = m;
                selectFamilyMember.setText(m.getName());
                break;
            }
        }
        reportDateTV.setText(record.getFormatedDate());
        showInfo(dnavitaProfileDetailsData, record);
        // The note string is followed by the care mail address in a blue font tag, and
        // Html.fromHtml turns that markup into styled text for the view.
        noteTV.setText(Html.fromHtml(getResources().getString(R.string.dnavita_profile_note) + " <font color='#0c8fdf'>" + getString(R.string.care_mail) + "</font>"));
        noteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMailIntent(getString(R.string.care_mail));
            }
        });
        // The dialog is dismissed before the edit screen starts, and the profile id, family member
        // id and the mode "Edit" go along as extras.
        editHealthTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                Intent i = new Intent(getActivity(), DnaVitaHealthProfileactivity.class);
                i.putExtra("healthProfRecord", record.getHealthProfileId());
                i.putExtra("familyMemberId", record.getFamilyMemberId());
                i.putExtra("mode", "Edit");
                startActivity(i);
            }
        });
        // Asks the server for products recommended for this profile id; a successful reply
        // replaces this dialog with the product dialog.
        productTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebLog.log("click for product details");
                Bundle bundle = new Bundle();
                populateProductDetails(record.getHealthProfileId());
            }
        });
        // Requests a PDF link for this profile, passing the full name so the downloaded file can
        // be named after the member.
        downloadIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPdfLinkFromServer(record.getHealthProfileId(), record.getFamilyMemberId(),
                        record.getFullName());
            }
        });
    }

    /**
     * Builds a send intent addressed to the given mail address with fixed subject and body text,
     * and shows it through a chooser so the user picks the app.
     */
    private void openMailIntent(String sendMail) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{sendMail});
        email.putExtra(Intent.EXTRA_SUBJECT, "subject");
        email.putExtra(Intent.EXTRA_TEXT, "message");
        //need this to prompts email client only
        email.setType("message/rfc822");

        startActivity(Intent.createChooser(email, "Choose an Email client :"));
    }

    /**
     * Shows the loader, then sends the PDF-link request for whichever session exists; the reply
     * goes to validateServerResponseForPdfLink, a failure just cancels the loader, and with no
     * session the loader is cancelled at once.
     */
    void getPdfLinkFromServer(String hpId, String familyId, final String member_name) {
        ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
        User mUser = AppGlobalInstance.getInstance().getActiveUserSession(getActivity());
        Map<String, String> guestInfo = AppGlobalInstance.getInstance().getGuestUserInfo(getActivity());
        // With neither a user nor a guest session (SIZE "1"), no request is sent.
        if ((mUser != null) || (guestInfo != null && guestInfo.get("SIZE").equalsIgnoreCase("1"))) {
            String mXmlData = null;
            // When both a guest session and a user exist, the guest id is used, because that
            // branch is checked first.
            if (guestInfo != null && guestInfo.get("SIZE").equalsIgnoreCase("1")) {
                 mXmlData = ApiXMLBinderCG.getDnavitaPdfLink(guestInfo.get("GUEST_USER_ID"), hpId, familyId);
            } else if (mUser != null) {
                mXmlData = ApiXMLBinderCG.getDnavitaPdfLink(mUser.getUserID(), hpId, familyId);
            }
            // The call returns at once; the loader stays up until one of the two callbacks cancels
            // it.
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    // The member name is carried through the callback so the reply handler can
                    // title and name the download.
                    validateServerResponseForPdfLink(serverResponse, member_name);
                    DebLog.log("serverResponse getPdfLinkFromServer " + serverResponse);
                }

                @Override
                public void onFailure() {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                }
            });
        } else {
            ((AppBaseActivity) getActivity()).cancelLoaderWithText();
        }
    }

    /**
     * Cancels the loader, then downloads the PDF only when error_no is 0 and the parsed link
     * passes the check below; every other outcome, including a JSONException, ends in a toast.
     */
    private void validateServerResponseForPdfLink(String response, String member_name) {
        ((AppBaseActivity) getActivity()).cancelLoaderWithText();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                int error = jsonObject.getInt("error_no");
                if (error == 0) {
                    String mPdfUrl = JSONParserCG.parseDnavitaPdfLink(response);
                    // The link must be non-empty and contain "pdf" or "PDF" as written; a link
                    // such as "report.Pdf" fails the check and shows the no-link toast.
                    if (Utils.isNotNullOrEmpty(mPdfUrl) && (mPdfUrl.contains("pdf") || mPdfUrl.contains("PDF"))) {
                        // The download is titled "Health Profile For " plus the name and saved as
                        // "Health_Profile_" plus the name plus ".pdf", so a member named N gives
                        // the file Health_Profile_N.pdf.
                        SSFileDownloadManager.getDownloadManager().download(getActivity(),
                                "Health Profile For " + member_name,
                                "", mPdfUrl, "Health_Profile_" + member_name + ".pdf");
                    } else {
                        DebLog.log("Null Data");
                        ((AppBaseActivity) getActivity()).shortToast(getResources().getString(R.string.no_dnavita_pdf_link_txt));
                    }
                } else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                    ((AppBaseActivity) getActivity()).shortToast(getResources().getString(R.string.dnavita_problem_occur_txt));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ((AppBaseActivity) getActivity()).shortToast(getResources().getString(R.string.dnavita_problem_occur_txt));
        }
    }

    /**
     * Picks one of four states in priority order: pregnant, then lactating, then a non-empty
     * nutrition formula code, then the no-product case. A record flagged "1" for both pregnant and
     * lactating shows only the pregnancy disclaimer, and only the formula-code case shows the
     * product link.
     */
    private void showDisclaimer(DnavitaProfileDetailsData.DnavitaPrfileDetails.HealthReportRecord record) {
        if (record.getIsPregnant().equalsIgnoreCase("1")) {
            productTV.setVisibility(View.GONE);
            disclaimerTV.setVisibility(View.VISIBLE);
            // Joining the Spanned from Html.fromHtml with a String calls its toString, so the tags
            // are stripped and the disclaimer shows as plain text.
            disclaimerTV.setText("Disclaimer : " + Html.fromHtml(record.getPregnantDisclaimer()));
        } else if (record.getIsLactating().equalsIgnoreCase("1")) {
            productTV.setVisibility(View.GONE);
            disclaimerTV.setVisibility(View.VISIBLE);
            disclaimerTV.setText("Disclaimer : " + Html.fromHtml(record.getLactatingDisclaimer()));
        } else if (Utils.isNotNullOrEmpty(record.getNutritionFormulaCode())) {
            productTV.setVisibility(View.VISIBLE);
            disclaimerTV.setVisibility(View.GONE);
        } else {
            productTV.setVisibility(View.GONE);
            disclaimerTV.setVisibility(View.VISIBLE);
            disclaimerTV.setText("Disclaimer : " + Html.fromHtml(record.getNoProductDisclaimer()));
        }
    }

    /**
     * Builds the report table as label and value rows: 4 fixed rows for a child, 10 for an adult,
     * each followed by one row per vitamin entry unless vitamin rows are turned off.
     */
    private void showInfo(DnavitaProfileDetailsData dnavitaProfileDetailsData, DnavitaProfileDetailsData.DnavitaPrfileDetails.HealthReportRecord record) {
        // Old rows are removed first so drawing again doesn't stack a second table under the
        // first.
        nutritionLL.removeAllViews();
        if (isChild == true) {
            int noOfRow;
            ArrayList<DnavitaProfileDetailsData.DnavitaPrfileDetails.VitaminInfo> mVitaminInfo = null;
            // With the global version set to "v1_2" (ignoring case) the vitamin list is never
            // read, so only the fixed rows are drawn and the vitamin branches below are never
            // reached.
            if ("v1_2".equalsIgnoreCase(AppGlobalInstance.DNAVITA_VERSION)) {
                noOfRow = 4;
            } else {
                mVitaminInfo = dnavitaProfileDetailsData.getData().getVitaminInfo();
                if ((mVitaminInfo == null) || (mVitaminInfo.isEmpty())) {
                    noOfRow = 4;
                } else {
                    // Each vitamin entry adds one row after the 4 fixed ones; three entries give 7
                    // rows, with rows 4 to 6 showing entries 0 to 2.
                    noOfRow = 4 + mVitaminInfo.size();
                }
            }
            for (int j = 0; j < noOfRow; j++) {
                LinearLayout rowLL = new LinearLayout(getActivity());
                rowLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                // Even rows are white and odd rows light grey, giving alternating stripes that
                // start with white at the Name row.
                if (j % 2 == 0) {
                    rowLL.setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else {
                    rowLL.setBackgroundColor(Color.parseColor("#E0E0E0"));
                }
                rowLL.setOrientation(LinearLayout.HORIZONTAL);
                // The font asset is loaded again for every row.
                Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 0.6f);
                labelParams.setMargins(8, 8, 0, 8);
                TextView labelTV = new TextView(getActivity());
                labelTV.setPadding(8, 8, 8, 8);
                labelTV.setLayoutParams(labelParams);
                labelTV.setMinHeight(48);
                labelTV.setTypeface(face);
                labelTV.setTextSize(14);
                labelTV.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                if (j == 0) {
                    labelTV.setText("Name");
                } else if (j == 1) {
                    labelTV.setText("Age");
                } else if (j == 2) {
                    labelTV.setText("Estimated Protein In Existing Diet");
                } else if (j == 3) {
                    labelTV.setText("Micronutients In Existing Diet");
                } else if (j == 4) {
                    labelTV.setText(mVitaminInfo.get(0).getVitaminName());
                } else if (j == 5) {
                    labelTV.setText(mVitaminInfo.get(1).getVitaminName());
                } else if (j == 6) {
                    labelTV.setText(mVitaminInfo.get(2).getVitaminName());
                } else if (j == 7) {
                    labelTV.setText(mVitaminInfo.get(3).getVitaminName());
                } else if (j > 7) {
                    // Rows past index 7 map to entry j - 4, the same offset as the explicit
                    // branches above, so row 9 shows entry 5.
                    labelTV.setText(mVitaminInfo.get(j - 4).getVitaminName());
                }
                LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 0.4f);
                TextView valueTV = new TextView(getActivity());
                valueParams.setMargins(0, 8, 8, 8);
                valueTV.setPadding(8, 8, 8, 8);
                valueTV.setLayoutParams(valueParams);
                valueTV.setMinHeight(48);
                valueTV.setTypeface(face);
                valueTV.setTextSize(13);
                valueTV.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                if (j == 0) {
                    valueTV.setText(record.getFullName());
                } else if (j == 1) {
                    // The age string is shown as is with " Years" added, so "8" appears as "8
                    // Years".
                    valueTV.setText(record.getAge() + " Years");
                } else if (j == 2) {
                    valueTV.setText(record.getReportProteinInDiet());
                } else if (j == 3) {
                    valueTV.setText(record.getReportVitaminMineralsInDiet());
                } else if (j == 4) {
                    valueTV.setText(mVitaminInfo.get(0).getVitaminStatus());
                } else if (j == 5) {
                    valueTV.setText(mVitaminInfo.get(1).getVitaminStatus());
                } else if (j == 6) {
                    valueTV.setText(mVitaminInfo.get(2).getVitaminStatus());
                } else if (j == 7) {
                    valueTV.setText(mVitaminInfo.get(3).getVitaminStatus());
                } else if (j > 7) {
                    valueTV.setText(mVitaminInfo.get(j - 4).getVitaminStatus());
                }
                rowLL.addView(labelTV);
                rowLL.addView(valueTV);
                nutritionLL.addView(rowLL);
            }
        } else {
            int noOfRow;
            ArrayList<DnavitaProfileDetailsData.DnavitaPrfileDetails.VitaminInfo> mVitaminInfo = null;
            if ("v1_2".equalsIgnoreCase(AppGlobalInstance.DNAVITA_VERSION)) {
                noOfRow = 10;
            } else {
                mVitaminInfo = dnavitaProfileDetailsData.getData().getVitaminInfo();
                if ((mVitaminInfo == null) || (mVitaminInfo.isEmpty())) {
                    noOfRow = 10;
                } else {
                    // Adults get 10 fixed rows, so with 5 vitamin entries the table has 15 rows
                    // and rows 10 to 14 show entries 0 to 4.
                    noOfRow = 10 + mVitaminInfo.size();
                }
            }
            for (int j = 0; j < noOfRow; j++) {
                LinearLayout rowLL = new LinearLayout(getActivity());
                rowLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                if (j % 2 == 0) {
                    rowLL.setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else {
                    rowLL.setBackgroundColor(Color.parseColor("#E0E0E0"));
                }
                rowLL.setOrientation(LinearLayout.HORIZONTAL);
                Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 0.6f);
                labelParams.setMargins(8, 8, 0, 8);
                TextView labelTV = new TextView(getActivity());
                labelTV.setPadding(8, 8, 8, 8);
                labelTV.setLayoutParams(labelParams);
                labelTV.setMinHeight(48);
                labelTV.setTypeface(face);
                labelTV.setTextSize(14);
                labelTV.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                if (j == 0) {
                    labelTV.setText("Name");
                } else if (j == 1) {
                    labelTV.setText("Age");
                } else if (j == 2) {
                    labelTV.setText("Height");
                } else if (j == 3) {
                    labelTV.setText("Weight");
                } else if (j == 4) {
                    labelTV.setText("Personal Health History");
                } else if (j == 5) {
                    labelTV.setText("Family Health History");
                } else if (j == 6) {
                    labelTV.setText("BMI Value");
                } else if (j == 7) {
                    labelTV.setText("BMI Interpretation");
                } else if (j == 8) {
                    labelTV.setText("Estimated Protein In Existing Diet");
                } else if (j == 9) {
                    labelTV.setText("Micronutrients In Existing Diet");
                } else if (j == 10) {
                    labelTV.setText(mVitaminInfo.get(0).getVitaminName());
                } else if (j == 11) {
                    labelTV.setText(mVitaminInfo.get(1).getVitaminName());
                } else if (j == 12) {
                    labelTV.setText(mVitaminInfo.get(2).getVitaminName());
                } else if (j == 13) {
                    labelTV.setText(mVitaminInfo.get(3).getVitaminName());
                } else if (j > 13) {
                    // Rows past index 13 map to entry j - 10, matching the explicit branches, so
                    // row 15 shows entry 5.
                    labelTV.setText(mVitaminInfo.get(j - 10).getVitaminName());
                }
                LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 0.4f);
                TextView valueTV = new TextView(getActivity());
                valueParams.setMargins(0, 8, 8, 8);
                valueTV.setPadding(8, 8, 8, 8);
                valueTV.setLayoutParams(valueParams);
                valueTV.setMinHeight(48);
                valueTV.setTypeface(face);
                valueTV.setTextSize(13);
                valueTV.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                if (j == 0) {
                    valueTV.setText(record.getFullName());
                } else if (j == 1) {
                    valueTV.setText(record.getAge() + " Years");
                } else if (j == 2) {
                    // Height and weight are shown as value, a space, then unit, so "170" and "cm"
                    // read "170 cm".
                    valueTV.setText(record.getHeightValue() + " " + record.getHeightUnit());
                } else if (j == 3) {
                    valueTV.setText(record.getWeightValue() + " " + record.getWeightUnit());
                } else if (j == 4) {
                    // The two health-history rows take their text from the profile data itself,
                    // not from the report record.
                    valueTV.setText(dnavitaProfileDetailsData.data.getSelf_known_diseases());
                } else if (j == 5) {
                    valueTV.setText(dnavitaProfileDetailsData.data.getFamily_history_diseases());
                } else if (j == 6) {
                    valueTV.setText(record.getReportBMI());
                } else if (j == 7) {
                    valueTV.setText(record.getReportBMIIntepretation());
                } else if (j == 8) {
                    valueTV.setText(record.getReportProteinInDiet());
                } else if (j == 9) {
                    valueTV.setText(record.getReportVitaminMineralsInDiet());
                } else if (j == 10) {
                    valueTV.setText(mVitaminInfo.get(0).getVitaminStatus());
                } else if (j == 11) {
                    valueTV.setText(mVitaminInfo.get(1).getVitaminStatus());
                } else if (j == 12) {
                    valueTV.setText(mVitaminInfo.get(2).getVitaminStatus());
                } else if (j == 13) {
                    valueTV.setText(mVitaminInfo.get(3).getVitaminStatus());
                } else if (j > 13) {
                    valueTV.setText(mVitaminInfo.get(j - 10).getVitaminStatus());
                }
                rowLL.addView(labelTV);
                rowLL.addView(valueTV);
                nutritionLL.addView(rowLL);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The loader is shown before the session check and cancelled if no request is sent.
     */
    void populateProductDetails(String hpId) {
        ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
        // Sessions are read fresh here rather than from the fields set in onCreate, so the request
        // uses whichever session exists when the link is tapped.
        User mUser = AppGlobalInstance.getInstance().getActiveUserSession(getActivity());
        Map<String, String> guestInfo = AppGlobalInstance.getInstance().getGuestUserInfo(getActivity());
        if ((mUser != null) || (guestInfo != null && guestInfo.get("SIZE").equalsIgnoreCase("1"))) {
            String mXmlData = null;
            // As with the PDF request, a guest session with SIZE "1" takes precedence over a
            // logged-in user when both exist.
            if (guestInfo != null && guestInfo.get("SIZE").equalsIgnoreCase("1")) {
                mXmlData = ApiXMLBinder.getDnaVitaProductdetailsDataXml(guestInfo.get("GUEST_USER_ID"), hpId);
            } else if (mUser != null) {
                mXmlData = ApiXMLBinder.getDnaVitaProductdetailsDataXml(mUser.getUserID(), hpId);
            }
            // The reply is handled by validateServerResponseForProductDetails, and a failure only
            // cancels the loader with no message.
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    validateServerResponseForProductDetails(serverResponse);
                    DebLog.log("serverResponse health details " + serverResponse);
                }

                @Override
                public void onFailure() {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                }
            });
        } else {
            ((AppBaseActivity) getActivity()).cancelLoaderWithText();
        }
    }

    /**
     * Cancels the loader, then opens the product dialog when error_no is 0 and parsing gives data.
     * Null data shows the no-product toast and a non-zero error shows the problem toast, while a
     * JSONException only prints the stack trace.
     */
    private void validateServerResponseForProductDetails(String response) {
        ((AppBaseActivity) getActivity()).cancelLoaderWithText();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                int error = jsonObject.getInt("error_no");
                if (error == 0) {
                    final DnavitaProductDetailsdata mData = DnavitaDataParser.parseDnavitaProductDetails(response);
                    if (mData != null) {
                        // The dialog swap is posted to mHandler so the fragment transaction and
                        // dismiss run on the UI thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("productDetails", mData);
                                DnavitaProductDetailsDialogFragment dnavitaProductDetailsDialogFragment = DnavitaProductDetailsDialogFragment.newInstance(bundle);
                                dnavitaProductDetailsDialogFragment.show(getActivity().getSupportFragmentManager(), "DnavitaProductDetailsDialogFragment");
                                // The product dialog is shown before this one is dismissed, so the
                                // two dialogs swap without the activity showing in between.
                                getDialog().dismiss();
                            }
                        });
                    } else {
                        DebLog.log("Null Data");
                        ((AppBaseActivity) getActivity()).shortToast(getResources().getString(R.string.no_product_recommended_txt));
                    }
                } else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                    ((AppBaseActivity) getActivity()).shortToast(getResources().getString(R.string.dnavita_problem_occur_txt));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog uses the fragment's theme; with back presses ignored, it closes only through
        // dismiss calls such as the close button, the edit link or a successful product load.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // the dialog is not dismissed on back press
            }
        };
        return dialog;
    }

    /**
     * Takes a View visibility constant and applies it through mHandler, so it can be called from a
     * thread other than the UI thread.
     */
    void progressBarStatus(final int visibility) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(visibility);
            }
        });
    }
}
