/*
 * A full-screen dialog collects a new family member's name, relationship, date of birth, age,
 * gender and optional email and mobile number, then checks them in a fixed order. Each passing
 * check stores its value in the shared mUploadItems map, and the map is sent as XML for the
 * signed-in user. When the server reply carries an OTP and the member is not verified, an OTP
 * dialog opens. Otherwise this dialog closes at once. Either way, assignFamilyMember later turns
 * the same map into a FamilyMember for the AddFinished listener, which must be set through
 * setAddListner to receive it.
 */
package com.fenbetor.sastasundar.ui.cart.fragment;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderMJ;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.customwidgets.ClearableEditText;
import com.fenbetor.sastasundar.customwidgets.DatePickerWithNoRestriction;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.otp.OtpForMemberDialogFragment;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEditMemberDialogFragmentForCart extends DialogFragment {

    public static final String TAG = "AddEditMemberDialogFragment";
    /**
     * Indexed by gender spinner position. Position 0 is rejected by validateGender, so only
     * positions 1 and 2 reach the map, as "M" and "F".
     */
    String[] genderValue = {"", "M", "F"};
    private Handler mHandler;
    private TextView titleTV;
    private ImageButton mCloseButton;
    private TextInputLayout nameTIL, mEmailTIL, mMobileTIL, birthDayTIL ,ageTIL;
    private EditText birthDayET;
    private ClearableEditText ageET;
    private ClearableEditText nameET;
    private EditText mMobileET;
    private EditText mEmailET;
    private TextView mDOBHintTV, mDOBErrorTV;

    private Button submitBtn;
    /**
     * Holds the form state shared by the validators, submitForm, validateServerResponse and
     * assignFamilyMember. It is created in onCreate and never cleared, so keys from an earlier
     * submit stay until they are overwritten.
     */
    private Map<String, String> mUploadItems = null;
    private Spinner gender_spinner, member_type_spinner;
    private ImageView emailInfo,phoneInfo;
    private AddEditMemberDialogFragmentForCart.AddFinished addListner;
    public static AddEditMemberDialogFragmentForCart newInstance() {
        return new AddEditMemberDialogFragmentForCart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate on the thread that runs the fragment lifecycle, so runnables posted
        // from the network callback run on that thread and can touch views and dialogs.
        mHandler = new Handler();
        mUploadItems = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to run before the dialog's content is set, which is why it sits here
        // rather than in a later callback.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflating through a themed clone makes the layout's widgets use AppTheme whatever theme
        // the dialog window carries.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View view = localInflater.inflate(R.layout.dialog_fragment_add_edit_member_cart, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // The transparent background and MATCH_PARENT size together let the layout cover the whole
        // screen instead of sitting in a framed dialog box.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View mRootView) {
        // Casting here means the host activity must be an AppBaseActivity, or opening the dialog
        // fails with a ClassCastException. The click handlers and network callbacks below make the
        // same cast.
        Utils.hideKeyBoard(((AppBaseActivity) getActivity()));
        titleTV = (TextView) mRootView.findViewById(R.id.titleTV);
        mCloseButton = (ImageButton) mRootView.findViewById(R.id.closeBtn);
        nameTIL = (TextInputLayout) mRootView.findViewById(R.id.nameTIL);
        nameET = (ClearableEditText) mRootView.findViewById(R.id.nameET);
        member_type_spinner=(Spinner)mRootView.findViewById(R.id.member_type_spinner);
        // The first entry of this spinner acts as "nothing chosen": validateRelationShip rejects
        // position 0.
        ArrayAdapter<String> relationShipAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, getResources().getStringArray(R.array.relationShipArray));
        relationShipAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        member_type_spinner.setAdapter(relationShipAdapter);
        emailInfo=(ImageView)mRootView.findViewById(R.id.emailInfo);
        phoneInfo=(ImageView)mRootView.findViewById(R.id.phoneInfo);
        emailInfo=(ImageView)mRootView.findViewById(R.id.emailInfo);
        nameTIL = (TextInputLayout) mRootView.findViewById(R.id.nameTIL);
        nameET = (ClearableEditText) mRootView.findViewById(R.id.nameET);
        mEmailTIL = (TextInputLayout) mRootView.findViewById(R.id.emailTIL);
        mEmailET = (EditText) mRootView.findViewById(R.id.emailET);
        mMobileTIL = (TextInputLayout) mRootView.findViewById(R.id.mobileTIL);
        mMobileET = (EditText) mRootView.findViewById(R.id.mobileET);
        mDOBHintTV = (TextView) mRootView.findViewById(R.id.dobHintTV);
        mDOBErrorTV = (TextView) mRootView.findViewById(R.id.dobErrorHintTV);
        birthDayTIL = (TextInputLayout) mRootView.findViewById(R.id.birthDayTIL);
        birthDayET = (EditText) mRootView.findViewById(R.id.birthDayET);
        ageTIL = (TextInputLayout) mRootView.findViewById(R.id.ageTIL);
        ageET = (ClearableEditText) mRootView.findViewById(R.id.ageET);
        gender_spinner = (Spinner) mRootView.findViewById(R.id.gender_spinner);
        submitBtn = (Button) mRootView.findViewById(R.id.submitBtn);
        titleTV.setText("Add New Member");
        // Only the name field gets a watcher, so its error clears or reappears on every edit, and
        // the stored "name" follows the latest non-empty text.
        nameET.addTextChangedListener(new AddEditMemberDialogFragmentForCart.MyTextWatcher(nameET));
        birthDayET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        ArrayAdapter<String> gender_type_adapter = new ArrayAdapter<String>(getContext(),R.layout.simple_spinner_item, getResources().getStringArray(R.array.gender_type));
        gender_type_adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        gender_spinner.setAdapter(gender_type_adapter);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddEditMemberDialogFragmentForCart.this.getDialog().dismiss();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
        phoneInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppBaseActivity)getActivity()).showMaterialDialog("",getString(R.string.mobile_info_message));
            }
        });
        emailInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppBaseActivity)getActivity()).showMaterialDialog("",getString(R.string.email_info_message));
            }
        });
    }

    /**
     * Does nothing, and shows no loader, when the session has no current user. Otherwise it shows
     * a loader and posts the XML built from the user id and the map. A reply with an error message
     * is shown as a toast; any other reply goes to validateServerResponse.
     */
    private void processAddFamilyMember(Map<String, String> mUploadItemsMap) {
        final User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            String mXmlData = ApiXMLBinderMJ.addFamilyMemberDataXml(mUser.getUserID(), mUploadItemsMap);
            ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    // The reply can arrive after the fragment has been detached. Returning early
                    // avoids a NullPointerException when getActivity() is null.
                    if (getActivity() == null) {
                        return;
                    }
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                    if (Utils.isNotNullOrEmpty(error)) {
                        ((AppBaseActivity) getActivity()).longToast(error);
                    } else {
                        validateServerResponse(serverResponse);
                    }
                }

                @Override
                public void onFailure() {
                    if (getActivity() == null) {
                        return;
                    }
                    ((AppBaseActivity)getActivity()).cancelLoaderWithText();
                }
            });
        }
    }

    /**
     * A name that is empty after trimming, such as "   ", sets the error and moves focus. Any
     * other value is stored trimmed, so " Asha " becomes "Asha".
     */
    private boolean validateName() {
        boolean flag = false;
        if (nameET.getText().toString().trim().isEmpty()) {
            nameTIL.setError(getString(R.string.myaccount_memberAdd_name__err));
            requestFocus(nameTIL);
        } else {
            mUploadItems.put("name", nameET.getText().toString().trim());
            nameTIL.setErrorEnabled(false);
            flag = true;
        }
        return flag;
    }
    /**
     * Stores the label shown on the selected row, not its position. Errors are drawn on the
     * selected row's TextView because a Spinner has no error field of its own.
     */
    private boolean validateRelationShip() {
        TextView errorType = (TextView)member_type_spinner.getSelectedView();
        boolean flag = false;
        if (member_type_spinner.getSelectedItemPosition() == 0) {
            errorType.setError(getString(R.string.myaccount_memberAdd_relationShip__err));
            errorType.setTextColor(Color.RED);
        } else {
            mUploadItems.put("relation_type",((TextView)member_type_spinner.getSelectedView()).getText().toString());
            flag = true;
        }
        return flag;
    }
    /**
     * The stored date is the text as the picker wrote it. For a picker array {5, 3, 1990} it is
     * "5/3/1990", with no zero padding.
     */
    private boolean validateDob() {
        boolean flag = false;
        if (birthDayET.getText().toString().trim().isEmpty()) {
            birthDayTIL.setError(getString(R.string.myaccount_memberAdd_dob__err));
            requestFocus(birthDayET);
        } else {
            mUploadItems.put("member_dob", birthDayET.getText().toString().trim());
            DebLog.log("Add Dob:"+birthDayET.getText().toString().trim());
            birthDayTIL.setErrorEnabled(false);
            flag = true;
        }
        return flag;
    }
    /**
     * Age is normally filled by the date picker, but the field stays editable. Only emptiness is
     * checked here, not the format.
     */
    private boolean validateAge() {
        boolean flag = false;
        if (ageET.getText().toString().trim().isEmpty()) {
            ageTIL.setError(getString(R.string.myaccount_memberAdd_age__err));
            requestFocus(ageET);
        } else {
            mUploadItems.put("age", ageET.getText().toString().trim());
            ageTIL.setErrorEnabled(false);
            flag = true;
        }
        return flag;
    }
    private boolean validateGender() {
        TextView errorType = (TextView)gender_spinner.getSelectedView();
        boolean flag = false;
        if (gender_spinner.getSelectedItemPosition() == 0) {
            errorType.setError(getString(R.string.myaccount_memberAdd_gender__err));
            errorType.setTextColor(Color.RED);
        } else {
            mUploadItems.put("member_gender", genderValue[gender_spinner.getSelectedItemPosition()]);
            flag = true;
        }
        return flag;
    }

    /**
     * An empty email passes without adding a map entry. A non-empty one must satisfy
     * Utils.isValidEmail, or the error is shown and false is returned.
     */
    private boolean validateEmail() {
        boolean flag = false;
        String email = mEmailET.getText().toString().trim();
        if (mEmailET.getText().toString().trim().length() > 0) {
            if (!Utils.isValidEmail(email)) {
                mEmailTIL.setError(getString(R.string.request__email__error));
                requestFocus(mEmailET);
                return flag;
            } else {
                mUploadItems.put("email", mEmailET.getText().toString().trim());
                mEmailTIL.setErrorEnabled(false);
            }
        }
        return true;
    }

    /**
     * An empty number passes. A non-empty number must be exactly 10 characters after trimming:
     * "9876543210" passes, "987654321" fails.
     */
    private boolean validatePhone() {
        boolean flag = false;
        if (mMobileET.getText().toString().trim().length() > 0) {
            if (mMobileET.getText().toString().trim().length() != 10) {
                mMobileTIL.setError(getString(R.string.request__phone__error));
                requestFocus(mMobileET);
                return flag;
            } else {
                mUploadItems.put("mob_no", mMobileET.getText().toString().trim());
                mMobileTIL.setErrorEnabled(false);
            }
        }
        return true;
    }

    /**
     * The keyboard is only forced visible when the view really took focus. That way a view that
     * cannot take focus does not pop the keyboard up.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The picker delivers three ints, and the third is logged as the year. The DOB field gets all
     * three joined with slashes, and the age field gets Utils.getYearOnly of the year. An empty
     * array leaves both fields untouched.
     */
    void showDatePicker() {
        DatePickerWithNoRestriction mDtFrag = DatePickerWithNoRestriction.newInstance();
        mDtFrag.setOnDateSetListener(new DatePickerWithNoRestriction.onDateSetListener() {
            @Override
            public void onDateSet(int[] dateStringArray) {
                if (dateStringArray.length > 0) {
                    birthDayET.setText(dateStringArray[0] + "/" + dateStringArray[1] + "/" + dateStringArray[2]);
                    DebLog.log("Selected year By User:"+ String.valueOf(dateStringArray[2]));
                    ageET.setText(String.valueOf(Utils.getYearOnly(dateStringArray[2])));
                }
            }
        });
        if (!mDtFrag.isAdded()) {
            mDtFrag.show(getChildFragmentManager(), "DatePickerFragment");
        }
    }

    /**
     * Checks run in order and stop at the first failure. By then that validator has already set
     * its error, and the branch calls it once more. Once all of them pass, the optional mobile
     * number is checked with Utils.isValidPhoneNumber. If it is invalid, a toast is shown and
     * nothing is sent.
     */
    private void submitForm() {
        String mobileNumber = mMobileET.getText().toString().trim();
        if (!validateName()) {
            validateName();
        } else if (!validateRelationShip()) {
            validateRelationShip();
        } else if (!validateDob()) {
            validateDob();
        } else if (!validateAge()) {
            validateAge();
        } else if (!validateGender()) {
            validateGender();
        } else if (!validateEmail()) {
            validateEmail();
        } else {
            // After the checks above pass, at least "name", "relation_type", "member_dob", "age"
            // and "member_gender" are in the map, so this size test passes.
            if (mUploadItems != null && mUploadItems.size() > 0) {
                if (Utils.isNotNullOrEmpty(mobileNumber)) {
                    if (!Utils.isValidPhoneNumber(mobileNumber)) {
                        ((AppBaseActivity) getActivity()).longToast(getString(R.string.invaild_mob_err_txt));
                        return;
                    }
                }
                // Writing both keys, even as empty strings, makes the request and the later
                // FamilyMember always carry "email" and "mob_no". It also overwrites any stale
                // value left from an earlier submit.
                mUploadItems.put("email", mEmailET.getText().toString().trim());
                mUploadItems.put("mob_no", mobileNumber);
                processAddFamilyMember(mUploadItems);
            }
        }
    }

    /**
     * Expects a "data" object with "MyFamilyId" and "OTP". If either is missing, getString throws,
     * the exception is only printed, and the dialog stays open with the loader already hidden. A
     * missing or empty "isVerified" counts as "0". So a non-empty OTP with no "isVerified" key
     * opens the OTP dialog, while an empty OTP closes this dialog and reports the member at once.
     */
    private void validateServerResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            final String memberId = jsonObject.getJSONObject("data").getString("MyFamilyId");
            final String otp = jsonObject.getJSONObject("data").getString("OTP");
            final String isVerified;
            if (jsonObject.getJSONObject("data").has("isVerified")) {
                if (Utils.isNotNullOrEmpty(jsonObject.getJSONObject("data").getString("isVerified"))) {
                    isVerified = jsonObject.getJSONObject("data").getString("isVerified");
                } else {
                    isVerified = "0";
                }
            } else {
                isVerified = "0";
            }
            // These reply values join the form values so that assignFamilyMember can build the
            // member from the one map.
            mUploadItems.put("MyFamilyId", memberId);
            mUploadItems.put("OTP", otp);
            mUploadItems.put("isVerified", isVerified);
            if (Utils.isNotNullOrEmpty(otp) && isVerified.equals("0")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showOTPDialog(otp, memberId);
                    }
                });
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This dialog is dismissed before the listener is told, so the caller sees
                        // it closed when addSuccess arrives.
                        getDialog().dismiss();
                        assignFamilyMember();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Optional. Without a listener, assignFamilyMember still builds the member but reports it
     * nowhere.
     */
    public void setAddListner(AddFinished addListner){
        this.addListner=addListner;
    }

    /**
     * Called once per successful add, either straight after the server reply or after the OTP step
     * is verified or skipped.
     */
    public interface AddFinished{
        public void addSuccess(FamilyMember familyMember);
    }

    /**
     * Picks which validator to rerun from the watched view's id, so a single watcher class can
     * serve several fields.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;
        private MyTextWatcher(View view) {
            this.view = view;
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        public void afterTextChanged(Editable s) {
            switch (view.getId()) {
                case R.id.nameET:
                    validateName();
                    break;
                case R.id.member_type_spinner:
                    validateRelationShip();
                    break;

            }
        }
    }
    /**
     * The OTP dialog is shown through the activity's fragment manager, and this dialog stays open
     * behind it. Verifying and skipping both lead to assignFamilyMember. The reported isVerified
     * is the server's value from the map, not the status passed to onOtpVerified.
     */
    private void showOTPDialog(String otp, String familyMemberId) {
        Bundle mBundle = new Bundle();
        mBundle.putString("OTP", otp);
        mBundle.putString("memberId", familyMemberId);
        OtpForMemberDialogFragment otpDialogFragment = OtpForMemberDialogFragment.newInstance(mBundle);
        otpDialogFragment.setOtpVerificationSuccessfulListener(new OtpForMemberDialogFragment.OnOtpVerificationSuccessfulListener() {
            @Override
            public void onOtpVerified(String status) {
                assignFamilyMember();
            }

            @Override
            public void onSkip() {
                assignFamilyMember();
            }
        });
        otpDialogFragment.show(getActivity().getSupportFragmentManager(), "OtpForMemberDialogFragment");
    }
    /**
     * Copies the map into a new FamilyMember. A key that was never stored gives null through
     * Map.get, so those fields stay null.
     */
    private void assignFamilyMember(){
        FamilyMember mFamilyMember = new FamilyMember();
        mFamilyMember.setMyFamilyId(mUploadItems.get("MyFamilyId"));
        mFamilyMember.setName(mUploadItems.get("name"));
        mFamilyMember.setMobileNo(mUploadItems.get("mob_no"));
        mFamilyMember.setDOB(mUploadItems.get("member_dob"));
        mFamilyMember.setEmailId(mUploadItems.get("email"));
        mFamilyMember.setRelationship(mUploadItems.get("relation_type"));
        mFamilyMember.setAge(mUploadItems.get("age"));
        mFamilyMember.setGender(mUploadItems.get("member_gender"));
        mFamilyMember.setIsVerified(mUploadItems.get("isVerified"));
        mFamilyMember.setOTP(mUploadItems.get("OTP"));
        if(addListner!=null){
            addListner.addSuccess(mFamilyMember);
        }
    }

}
