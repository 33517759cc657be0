/*
 * Shows a full-screen dialog where the user edits their profile, pre-filled from a ProfileData
 * passed in the arguments under "ProfileDetails". initViews binds the views, wires their listeners
 * and then copies the stored profile into the fields. The radio listeners keep one-letter codes
 * for gender, marital status and subscription in fields. On Update, submitForm checks the fields
 * in a fixed order and fills mUploadItems with the old and new values, which processUpdateProfile
 * turns into XML and posts. validateServerResponse reads the JSON reply and either dismisses the
 * dialog and calls the OnSubmitClickListener or shows an alert.
 */
package com.fenbetor.sastasundar.ui.account.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.customwidgets.ClearableEditText;
import com.fenbetor.sastasundar.customwidgets.DatePickerFragment;
import com.fenbetor.sastasundar.model.ProfileData;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileDialogFragment extends DialogFragment {
    public static final String TAG = EditProfileDialogFragment.class.getSimpleName();
    private ImageButton mCloseButton;
    private TextInputLayout mEmailTIL, mMobileTIL,firstNameTIL, midNameTIL,  lastNameTTL;
    private ClearableEditText mEmailET, mMobileET, firstNameET, midNameET, lastNameET;
    private TextView mDOBHintTV,mDOBErrorTV, mDOBET;
    /**
     * The three codes start empty and change only through the radio listeners in initViews;
     * submitForm rejects an empty gender but sends empty marital status or subscription codes as
     * they are.
     */
    private String mStateId,mGender="",mMaritalStatus="",mSubType="";
    private ImageButton mDatePickerBtn;
    private RadioGroup mRadioGroup,radioSubscription, radioStatus;
    private Button updateBtn;

    /**
     * Created in onCreate and used to run the dismissal and the success callback on the looper of
     * the thread that created it.
     */
    private Handler mHandler;
    private ProfileData mProfileData;

    /**
     * Allocated once per fragment; every submit that passes validation writes the same twelve
     * keys, so values from an earlier attempt are overwritten rather than left behind.
     */
    private Map<String, String> mUploadItems = null;
    /**
     * Invoked only from the success path of validateServerResponse, after the dialog is dismissed.
     */
    OnSubmitClickListener onmSubmitClickListener;

    /**
     * The bundle should carry a ProfileData under "ProfileDetails"; setProfileData and submitForm
     * read mProfileData without a null check.
     */
    public static EditProfileDialogFragment newInstance(Bundle mBundle) {
        EditProfileDialogFragment f = new EditProfileDialogFragment();
        f.setArguments(mBundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUploadItems = new HashMap<>();
        // A Handler built with no argument binds to the current thread's looper; onCreate runs on
        // the main thread, so posts through it run on the UI thread.
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle mBundle = getArguments();
        DebLog.log("mBundle " + mBundle);
        if (mBundle != null) {
            // If there are no arguments, mProfileData stays null.
            mProfileData = (ProfileData) mBundle.getSerializable("ProfileDetails");
            DebLog.log("" + mProfileData);
        }


        // Window features must be requested before the dialog's content is set, so this runs in
        // onCreateView, before the returned view is installed.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflating through a wrapper with AppTheme gives the layout's widgets the app theme's
        // attributes instead of the dialog's theme.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        // clone the inflater using the ContextThemeWrapper
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View mRootView = localInflater.inflate(R.layout.fragment_edit_profile, container, false);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews needs the inflated view and ends by filling the fields from mProfileData.
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By onActivityCreated the dialog window exists; a transparent background and MATCH_PARENT
        // in both directions make the dialog cover the screen without a frame, and the slide
        // animation style applies when it shows and hides.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }

    private void initViews(final View mRootView) {
        mCloseButton = (ImageButton) mRootView.findViewById(R.id.closeBtn);
        mEmailTIL = (TextInputLayout) mRootView.findViewById(R.id.emailTIL);
        mEmailET = (ClearableEditText) mRootView.findViewById(R.id.emailET);
        mMobileTIL = (TextInputLayout) mRootView.findViewById(R.id.mobileTIL);
        mMobileET = (ClearableEditText) mRootView.findViewById(R.id.mobileET);
        firstNameTIL = (TextInputLayout) mRootView.findViewById(R.id.firstNameTIL);
        midNameTIL = (TextInputLayout) mRootView.findViewById(R.id.mobileTIL);
        lastNameTTL = (TextInputLayout) mRootView.findViewById(R.id.lastNameTTL);

        firstNameET = (ClearableEditText) mRootView.findViewById(R.id.firstNameET);
        midNameET = (ClearableEditText) mRootView.findViewById(R.id.midNameET);
        lastNameET = (ClearableEditText) mRootView.findViewById(R.id.lastNameET);
        mDOBHintTV = (TextView)mRootView.findViewById(R.id.dobHintTV);
        mDOBErrorTV = (TextView)mRootView.findViewById(R.id.dobErrorHintTV);
        mDOBET = (TextView) mRootView.findViewById(R.id.birthDayET);
        mDatePickerBtn = (ImageButton) mRootView.findViewById(R.id.datePickerBtn);
        radioSubscription = (RadioGroup) mRootView.findViewById(R.id.radioSubscription);
        mRadioGroup = (RadioGroup) mRootView.findViewById(R.id.radioSex);
        radioStatus = (RadioGroup) mRootView.findViewById(R.id.radioStatus);


        // The keyboard is hidden against the root view before dismissing, so it does not stay open
        // over the activity.
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard((AppBaseActivity)getActivity(),mRootView);
                getDialog().dismiss();
            }
        });


        // Maps the checked button to "M" or "F"; any other id, including -1 when the selection is
        // cleared, gives "", which submitForm treats as no gender chosen.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioMale:
                        mGender = "M";
                        break;
                    case R.id.radioFemale:
                        mGender = "F";
                        break;
                    default:
                        mGender = "";
                        break;
                }
            }
        });


        // radioSingle gives "N" and radioMarried gives "Y", matching the "Y" test in
        // setProfileData; any other id gives "".
        radioStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioSingle:
                        mMaritalStatus = "N";
                        break;
                    case R.id.radioMarried:
                        mMaritalStatus = "Y";
                        break;
                    default:
                        mMaritalStatus = "";
                        break;
                }
            }
        });


        // radioProSub, radioNewsSub and radioBothSub give "P", "N" and "B"; radioNone and any
        // other id give "", the same value setProfileData maps back to radioNone.
        radioSubscription.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioProSub:
                        mSubType = "P";
                        break;
                    case R.id.radioNewsSub:
                        mSubType = "N";
                        break;
                    case R.id.radioBothSub:
                        mSubType = "B";
                        break;

                    case R.id.radioNone:
                        mSubType = "";
                        break;
                    default:
                        mSubType = "";
                        break;
                }
            }
        });

        // Live check while typing; it reports errors only when the field has focus, so text set by
        // code on an unfocused field raises no error.
        mEmailET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEmailET.hasFocus()) {
                    // Text of only spaces is not empty here, so it skips this branch and goes to
                    // the validity check on the trimmed string.
                    if (s.length() <= 0) {
                        mEmailTIL.setErrorEnabled(true);
                        mEmailTIL.setError(getString(R.string.email_err_txt));
                    } else if (!Utils.isValidEmail(s.toString().trim())) {
                        mEmailTIL.setErrorEnabled(true);
                        mEmailTIL.setError(getString(R.string.invaild_email_err_txt));
                    } else {
                        mEmailTIL.setErrorEnabled(false);
                    }
                }
            }
        });


        mMobileET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same live check as the email field, but the number is tested untrimmed, while
                // submitForm trims it before its own check.
                if (mMobileET.hasFocus()) {
                    if (s.length() <= 0) {
                        mMobileTIL.setErrorEnabled(true);
                        mMobileTIL.setError(getString(R.string.phone_err_txt));
                    } else if (!Utils.isValidPhoneNumber(s.toString())) {
                        mMobileTIL.setErrorEnabled(true);
                        mMobileTIL.setError(getString(R.string.invaild_mob_err_txt));
                    } else {
                        mMobileTIL.setErrorEnabled(false);
                    }
                }
            }
        });

        // Both the picker button and the date text open the same picker.
        mDatePickerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                showDatePicker();
            }
        });
        mDOBET.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });


        updateBtn = (Button)mRootView.findViewById(R.id.updateBtn);
        updateBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        // Runs after all radio listeners are registered, so the check calls in setProfileData also
        // set mGender, mMaritalStatus and mSubType through those listeners.
        setProfileData();
    }

    /**
     *  Show date picker to select date
     */
    void showDatePicker(){
        // A new picker is built on each call; its listener writes the chosen string into mDOBET
        // and reveals the hint label, and a null or empty result leaves the current date
        // untouched.
        DatePickerFragment mDtFrag = DatePickerFragment.newInstance();
        mDtFrag.setOnDateSetListener(new DatePickerFragment.onDateSetListener() {
            @Override
            public void onDateSet(String mDate) {
                /**
                 * If date is not null set date
                 */
                if(Utils.isNotNullOrEmpty(mDate)){
                    mDOBHintTV.setVisibility(View.VISIBLE);
                    mDOBET.setText(mDate);
                }
            }
        });
        if (!mDtFrag.isAdded()) {
            // Showing through the child fragment manager ties the picker to this dialog's
            // lifecycle.
            mDtFrag.show(getChildFragmentManager(), "DatePickerFragment");
        }

    }


    /**
     * Set Profile data in view
     */

    private void setProfileData(){
        mEmailET.setText(mProfileData.getEmailId());
        mMobileET.setText(mProfileData.getMobileNo());
        firstNameET.setText(mProfileData.getFName());
        // A null or empty middle name is shown as "".
        midNameET.setText(Utils.isNotNullOrEmpty(mProfileData.getMName())?mProfileData.getMName():"");
        lastNameET.setText(mProfileData.getLName());

        // The comparison ignores case, and any value other than "M" selects Female.
        if(mProfileData.getGender().equalsIgnoreCase("M")){
            mRadioGroup.check(R.id.radioMale);
        }else {
            mRadioGroup.check(R.id.radioFemale);
        }


        // Only "Y" selects Married; every other value selects Single.
        if(mProfileData.getMaritalStatus().equalsIgnoreCase("Y")){
            radioStatus.check(R.id.radioMarried);
        }else {
            radioStatus.check(R.id.radioSingle);
        }

        // "P", "N" and "B" select their buttons; anything else, including an empty value, selects
        // radioNone.
        if(mProfileData.getSubscribed().equalsIgnoreCase("P")){
            radioSubscription.check(R.id.radioProSub);
        }else if(mProfileData.getSubscribed().equalsIgnoreCase("N")){
            radioSubscription.check(R.id.radioNewsSub);
        }else if(mProfileData.getSubscribed().equalsIgnoreCase("B")){
            radioSubscription.check(R.id.radioBothSub);
        }else {
            radioSubscription.check(R.id.radioNone);
        }

        // The stored date is in yyyy-MM-dd and is shown as dd/MM/yyyy, e.g. "1990-04-07" becomes
        // "07/04/1990"; if parsing fails, the hint label is still shown but the field keeps its
        // current text.
        if(Utils.isNotNullOrEmpty(mProfileData.getDOB())){
            mDOBHintTV.setVisibility(View.VISIBLE);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date myDate = null;
            try {
                myDate = dateFormat.parse(mProfileData.getDOB());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (myDate != null) {
                SimpleDateFormat difftimeFormat = new SimpleDateFormat("dd/MM/yyyy");
                String dob = difftimeFormat.format(myDate);
                mDOBET.setText(dob);
            }
        }else {
            mDOBHintTV.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in this order: email present, email valid, mobile valid, first name, last name,
     * date of birth, gender. Each failure shows its error and returns, so only the first failing
     * field is flagged, and each passed check clears that field's error.
     */
    private void submitForm() {
        String userId = mProfileData.getUserId();
        String prev_email = mProfileData.getEmailId();
        String email = mEmailET.getText().toString().trim();

        String prev_mobileNumber = mProfileData.getMobileNo();
        String mobileNumber = mMobileET.getText().toString().trim();
        String fName = firstNameET.getText().toString().trim();
        // An empty or blank middle name is normalised to "" before sending.
        String mName = !Utils.isNotNullOrEmpty(midNameET.getText().toString().trim())?"": midNameET.getText().toString().trim();
        String lName = lastNameET.getText().toString().trim();
        // The date is taken as the text shown in mDOBET, not converted back to the yyyy-MM-dd form
        // it was loaded in.
        String dob = mDOBET.getText().toString().trim();



        if (!Utils.isNotNullOrEmpty(email)) {
            mEmailTIL.setErrorEnabled(true);
            mEmailTIL.setError(getString(R.string.email_err_txt));
            return;
        } else {
            mEmailTIL.setErrorEnabled(false);
        }


        if (!Utils.isValidEmail(email)) {
            mEmailTIL.setErrorEnabled(true);
            mEmailTIL.setError(getString(R.string.invaild_email_err_txt));
            return;
        } else {
            mEmailTIL.setErrorEnabled(false);
        }

        // There is no separate empty check for the number; an invalid number gets both the inline
        // error and a long toast.
        if (!Utils.isValidPhoneNumber(mobileNumber)) {
            mMobileTIL.setErrorEnabled(true);
            mMobileTIL.setError(getString(R.string.invaild_mob_err_txt));
            ((AppBaseActivity) getActivity()).longToast(getString(R.string.invaild_mob_err_txt));
            return;
        } else {
            mMobileTIL.setErrorEnabled(false);
        }





        if (!Utils.isNotNullOrEmpty(fName)) {
            firstNameTIL.setErrorEnabled(true);
            firstNameTIL.setError(getString(R.string.first_name_err_txt));
            return;
        } else {
            firstNameTIL.setErrorEnabled(false);
        }


        if (!Utils.isNotNullOrEmpty(lName)) {
            lastNameTTL.setErrorEnabled(true);
            lastNameTTL.setError(getString(R.string.last_name_err_txt));
            return;
        } else {
            lastNameTTL.setErrorEnabled(false);
        }


        // The date has no TextInputLayout, so its error is a separate TextView shown or hidden.
        if(!Utils.isNotNullOrEmpty(dob)){
            mDOBErrorTV.setVisibility(View.VISIBLE);
            return;
        }else {
            mDOBErrorTV.setVisibility(View.GONE);
        }

        // Gender is the only radio choice that is required, and it is reported only by a toast.
        if(!Utils.isNotNullOrEmpty(mGender)){
            ((AppBaseActivity) getActivity()).longToast(getString(R.string.select_gender_txt));
            return;
        }

        if (mUploadItems == null) {return;}


        // The previous email and mobile come from the profile as it was loaded and are sent next
        // to the new values.
        mUploadItems.put("userId", userId);
        mUploadItems.put("prev_email", prev_email);
        mUploadItems.put("emailId", email);
        mUploadItems.put("prev_mob", prev_mobileNumber);
        mUploadItems.put("mobNo", mobileNumber);

        mUploadItems.put("FName", fName);
        mUploadItems.put("MName", mName);
        mUploadItems.put("LName", lName);
        mUploadItems.put("dob", dob);

        mUploadItems.put("gender", mGender);
        mUploadItems.put("maritalStatus", mMaritalStatus);
        mUploadItems.put("subscribed", mSubType);

        processUpdateProfile();
    }

    private void processUpdateProfile() {
        // When offline, no request is made and the no-internet dialog is shown; the map keeps the
        // values, and the next submit overwrites them.
        if (Connectivity.isConnected(getContext())) {
            DebLog.log("Map Items :-" + mUploadItems.toString());
            // The whole map is turned into the XML request body by ApiXMLBinderCG.
            String mPostXmlData = ApiXMLBinderCG.updateUserDetails(mUploadItems);
            DebLog.log("Raw XML Data for Update Profile:- " + mPostXmlData);
            ((MainActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
            // The loader shown above is cancelled in both callbacks; on failure nothing else is
            // shown and the dialog stays open.
            ApiRequestHandler.onPostRequestWithXml(getContext(), mPostXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    ((MainActivity) getActivity()).cancelLoaderWithText();
                    validateServerResponse(serverResponse);

                }

                @Override
                public void onFailure() {
                    ((MainActivity) getActivity()).cancelLoaderWithText();
                }
            });

        } else {
            ((MainActivity) getActivity()).showNoInternetDialog();
        }
    }

    /**
     * Expects JSON with "error_no". A value of 0 with a "data" object counts as success; 0 without
     * "data" returns silently and leaves the dialog open. Any other code shows the server's
     * "message". Unparseable text, a missing "error_no", or a missing "message" in the error
     * branch raises JSONException and shows the generic problem text.
     */
    private void validateServerResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                int errorCode = jsonObject.getInt("error_no");
                if (errorCode == 0) {
                    JSONObject dataObj = jsonObject.has("data") ? jsonObject.getJSONObject("data") : null;
                    if (dataObj == null) {
                        return;
                    }
                    // Dismissal and the listener call are posted to mHandler, so they run on the
                    // looper of the thread that created it, whichever thread delivered the
                    // response.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            onmSubmitClickListener.onSubmitSuccess();
                        }
                    });

                    ((AppBaseActivity) getActivity()).longToast("Profile updated successfully");

                } else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                    alertUser(jsonObject.getString("message"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            alertUser(getString(R.string.prob_txt));
            return;
        }
    }

    /**
     * Posts to the activity's main looper so the alert is built on the UI thread, whichever thread
     * calls this method.
     */
    private void alertUser(final String message) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                ((AppBaseActivity) getActivity()).alertDialog("", message, "Ok", null, true);
            }
        };
        new Handler(getActivity().getMainLooper()).post(r);
    }


    /**
     * Must be set before a successful response arrives, because the success runnable calls the
     * listener directly.
     */
    public void setSubmitClickListener(OnSubmitClickListener l) {
        this.onmSubmitClickListener = l;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Runs each time the fragment stops, including after the dialog is dismissed, so the
        // keyboard does not stay open.
        Utils.hideKeyBoard((AppBaseActivity)getActivity());
    }




    /**
     * Interface to update parent view on success of updateProfile
     */
    public interface OnSubmitClickListener {
        /**
         * Called once for each successful update, after the dialog has been dismissed.
         */
        public void onSubmitSuccess();
    }
}
