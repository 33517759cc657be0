/*
 * Shows a full-screen dialog that adds a new family member or edits an existing one, and lets an
 * unverified member's mobile number be confirmed by OTP. A FamilyMember passed in the arguments
 * under "familyMember" switches the dialog into edit mode: the form is prefilled, and the update
 * request is used instead of the add request. On submit, each validator checks one field and, when
 * it passes, writes that field into the shared mUploadItems map. That map is then posted as XML to
 * the server. A successful reply updates the member objects with the returned id, OTP and
 * verification flag, dismisses the dialog and reports to whichever of the add or update listeners
 * matches the mode.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEditMemberDialogFragment extends DialogFragment {
    public static final String TAG = "AddEditMemberDialogFragment";
    /**
     * Not read anywhere in this class.
     */
    private boolean disAbleTextWatcheronAge = false;
    private ClearableEditText nameET;
    private TextInputLayout nameTIL;
    private Spinner member_type_spinner;
    private EditText birthDayET;
    private TextInputLayout birthDayTIL;
    private ClearableEditText ageET;
    private TextInputLayout ageTIL;
    private Spinner gender_spinner;

    private TextInputLayout mEmailTIL;
    private EditText mEmailET;
    private TextInputLayout mMobileTIL;
    private EditText mMobileET;
    private TextView verifyOTP;
    private TextView mDOBErrorTV;
    private TextView mDOBHintTV;
    private ImageView emailInfo;
    private ImageView phoneInfo;
    private TextView verifyMobileinfo;
    private Button submitBtn;

    private View mRootView;
    /**
     * Non-null only when the arguments carried a member, and every add-versus-edit branch below
     * tests it; validateServerResponseforAddEdit and the OTP callbacks also modify it in place.
     */
    private FamilyMember familyMember;
    private ImageButton mCloseButton;

    private TextView titleTV;

    /**
     * Called in add mode and in edit mode respectively, and they must be set by the host before
     * the dialog is submitted.
     */
    private AddFinished addListner;
    private UpdateFinished updateListner;
    private Handler mHandler;
    /**
     * Index-aligned with the gender spinner positions: position 0 is the placeholder mapped to "",
     * 1 to "M" and 2 to "F". The same table turns a stored gender code back into a spinner
     * position when editing.
     */
    private String genderValue[] = {"", "M", "F"};
    /**
     * Accumulates validated field values keyed by the names the XML binders read ("name",
     * "mob_no", "member_id" and so on). It is created once in onCreate and never cleared, so a
     * value stays in it across repeated submits until it is overwritten.
     */
    private Map<String, String> mUploadItems = null;

    /**
     * Used for edit mode, where the bundle is expected to hold the member under the key
     * "familyMember".
     */
    public static AddEditMemberDialogFragment newInstance(Bundle mBundle) {
        AddEditMemberDialogFragment frag = new AddEditMemberDialogFragment();
        frag.setArguments(mBundle);

        return frag;
    }

    /**
     * With no arguments, familyMember stays null and the dialog opens in add mode.
     */
    public static AddEditMemberDialogFragment newInstance() {
        AddEditMemberDialogFragment frag = new AddEditMemberDialogFragment();

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the thread that runs onCreate, so the Runnables posted from the network
        // callbacks run their UI work on that thread.
        mHandler = new Handler();
        mUploadItems = new HashMap<String, String>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle mBundle = this.getArguments();
        if (mBundle != null) {
            // Only the presence of a bundle is checked, so a bundle without this key leaves
            // familyMember null and the next log line would then throw.
            this.familyMember = (FamilyMember) mBundle.getSerializable("familyMember");
            DebLog.log("FamilyMember :-" + familyMember.getName());
            DebLog.log("IsVerified :- " + familyMember.getIsVerified());
        }

        // The no-title feature has to be requested before the dialog gets its content view, which
        // is why it is done here rather than after inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        // The inflater is cloned with AppTheme, so the layout is styled by the app theme rather
        // than the dialog's own theme.
        LayoutInflater inflaterWithCurrentTheme = inflater
                .cloneInContext(contextThemeWrapper);
        mRootView = inflaterWithCurrentTheme.inflate(R.layout.dialog_fragment_add_edit_member, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // The transparent background plus MATCH_PARENT layout make the inflated layout fill the
        // screen without the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Looks up every view, wires listeners and, in edit mode, prefills the form from familyMember.
     * It runs from onViewCreated, so mRootView is already set.
     */
    void initViews() {
        Utils.hideKeyBoard((AppBaseActivity) getActivity());
        titleTV = (TextView) mRootView.findViewById(R.id.titleTV);
        mCloseButton = (ImageButton) mRootView.findViewById(R.id.closeBtn);
        verifyMobileinfo = (TextView) mRootView.findViewById(R.id.verifyMobileinfo);
        emailInfo = (ImageView) mRootView.findViewById(R.id.emailInfo);
        phoneInfo = (ImageView) mRootView.findViewById(R.id.phoneInfo);
        nameTIL = (TextInputLayout) mRootView.findViewById(R.id.nameTIL);
        nameET = (ClearableEditText) mRootView.findViewById(R.id.nameET);
        mEmailTIL = (TextInputLayout) mRootView.findViewById(R.id.emailTIL);
        mEmailET = (EditText) mRootView.findViewById(R.id.emailET);
        mMobileTIL = (TextInputLayout) mRootView.findViewById(R.id.mobileTIL);
        mMobileET = (EditText) mRootView.findViewById(R.id.mobileET);
        member_type_spinner = (Spinner) mRootView.findViewById(R.id.member_type_spinner);
        verifyOTP = (TextView) mRootView.findViewById(R.id.verifyOTP);
        ArrayAdapter<String> relationShipAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.simple_spinner_item, getResources().getStringArray(R.array.relationShipArray));
        relationShipAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        member_type_spinner.setAdapter(relationShipAdapter);

        // Hides both keyboards whenever the spinner is touched. Returning false lets the spinner
        // still handle the touch and open its dropdown.
        member_type_spinner.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideKeyBoard((AppBaseActivity) getActivity());
                Utils.hideKeyBoard((AppBaseActivity) getActivity());
                Utils.removePhoneKeypad(mRootView);
                member_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                return false;
            }
        });

        mDOBHintTV = (TextView) mRootView.findViewById(R.id.dobHintTV);
        mDOBErrorTV = (TextView) mRootView.findViewById(R.id.dobErrorHintTV);
        birthDayTIL = (TextInputLayout) mRootView.findViewById(R.id.birthDayTIL);
        birthDayET = (EditText) mRootView.findViewById(R.id.birthDayET);
        ageTIL = (TextInputLayout) mRootView.findViewById(R.id.ageTIL);
        ageET = (ClearableEditText) mRootView.findViewById(R.id.ageET);
        gender_spinner = (Spinner) mRootView.findViewById(R.id.gender_spinner);
        ArrayAdapter<String> gender_type_adapter = new ArrayAdapter<String>(getContext(),
                R.layout.simple_spinner_item, getResources().getStringArray(R.array.gender_type));
        gender_type_adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        gender_spinner.setAdapter(gender_type_adapter);
        gender_spinner.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideKeyBoard((AppBaseActivity) getActivity());
                Utils.hideKeyBoard((AppBaseActivity) getActivity());
                Utils.removePhoneKeypad(mRootView);
                member_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                return false;
            }
        });
        submitBtn = (Button) mRootView.findViewById(R.id.submitBtn);
        phoneInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppBaseActivity) getActivity()).showMaterialDialog("", getString(R.string.mobile_info_message));
            }
        });
        emailInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppBaseActivity) getActivity()).showMaterialDialog("", getString(R.string.email_info_message));
            }
        });
        mEmailET.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // Validates only while the field has focus and is non-empty. Text set programmatically
            // while the field is unfocused, such as the edit-mode prefill, clears any error
            // instead.
            public void afterTextChanged(Editable s) {
                if (mEmailET.hasFocus()) {
                    if (s.length() > 0) {
                        if (!Utils.isValidEmail(s.toString().trim())) {
                            mEmailTIL.setErrorEnabled(true);
                            mEmailTIL.setError(getString(R.string.invaild_email_err_txt));
                        } else {
                            mEmailTIL.setErrorEnabled(false);
                        }
                    }
                } else {

                    mEmailTIL.setErrorEnabled(false);

                }
            }
        });

        mMobileET.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // While focused, fewer than 10 characters shows the error, exactly 10 clears it, and
            // clearing the field removes it. Longer input leaves the previous state, for example
            // still showing the error that 9 digits set.
            public void afterTextChanged(Editable s) {
                if (mMobileET.hasFocus()) {

                    if (s.length() > 0) {

                        if (s.length() < 10) {
                            mMobileTIL.setErrorEnabled(true);
                            mMobileTIL.setError(getString(R.string.invaild_mob_err_txt));
                        } else if (s.length() == 10) {
                            mMobileTIL.setErrorEnabled(false);
                        }

                    } else {
                        mMobileTIL.setErrorEnabled(false);

                    }
                }
            }
        });
        if (familyMember != null) {
            titleTV.setText("Edit Member");
            nameET.setText(familyMember.getName());
            mEmailET.setText(Utils.isNotNullOrEmpty(familyMember.getEmailId()) ? familyMember.getEmailId() : "");
            mMobileET.setText(Utils.isNotNullOrEmpty(familyMember.getMobileNo()) ? familyMember.getMobileNo() : "");
            DebLog.log("IsVerified " + familyMember.getIsVerified() + "<<<" + mMobileET.getText().toString().trim());
            // The verify link appears only for a member whose isVerified is exactly "0" and who
            // has a mobile number. Otherwise the info icon is shown instead.
            if ((Utils.isNotNullOrEmpty(familyMember.getIsVerified())) && familyMember.getIsVerified().equals("0") && (Utils.isNotNullOrEmpty(mMobileET.getText().toString().trim()))) {
                verifyOTP.setVisibility(View.VISIBLE);
                phoneInfo.setVisibility(View.GONE);
            } else {
                verifyOTP.setVisibility(View.GONE);
                phoneInfo.setVisibility(View.VISIBLE);
            }
            String[] relationshipArray = getResources().getStringArray(R.array.relationShipArray);
            // Matches the stored relationship text against the spinner's string array. indexOf
            // gives -1 when the text is not one of the entries.
            int relationshipIndex = Arrays.asList(relationshipArray).indexOf(familyMember.getRelationship());
            member_type_spinner.setSelection(relationshipIndex);
            DebLog.log("Edit Dob at temporary insert:" + familyMember.getDOB());
            // The logged labels show explodeDob returning year, month and day at indices 0, 1 and
            // 2. The field is filled as day/month/year, the same order the date picker writes.
            String dobinDYM[] = Utils.explodeDob(familyMember.getDOB());
            DebLog.log("Edit Section   Year:" + dobinDYM[0] + "Month:" + dobinDYM[1] + "Day:" + dobinDYM[2]);
            birthDayET.setText(dobinDYM[2] + "/" + dobinDYM[1] + "/" + dobinDYM[0]);
            DebLog.log("Previous year By User:" + Integer.parseInt(dobinDYM[0]));
            // Age is derived from the birth year alone through Utils.getYearOnly, the same way the
            // date picker path fills it.
            ageET.setText(String.valueOf(Utils.getYearOnly(Integer.parseInt(dobinDYM[0]))));
            // Maps "M" to position 1 and "F" to position 2 through genderValue. An unknown code
            // gives -1.
            int genderTypeIndex = Arrays.asList(genderValue).indexOf(familyMember.getGender());
            DebLog.log("Gender:" + familyMember.getGender() + ":" + genderTypeIndex);
            gender_spinner.setSelection(genderTypeIndex, true);


        } else {
            //add
            titleTV.setText("Add New Member");

        }

        // Re-validates the name as it is typed, so the error appears or clears live and the map's
        // "name" entry tracks the text.
        nameET.addTextChangedListener(new MyTextWatcher(nameET));
        birthDayET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        verifyOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyOtp();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard((AppBaseActivity) getActivity());
                Utils.hideKeyBoard((AppBaseActivity) getActivity());
                Utils.removePhoneKeypad(mRootView);
                submitForm();
            }
        });


    }

    /**
     * Requests an OTP for the member being edited. It relies on familyMember, which is set only in
     * edit mode. The user and member ids are Base64-encoded into the ResendOtp XML.
     */
    private void verifyOtp() {
        if (Connectivity.isConnected(getContext())) {
            User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
            HashMap<String, String> mXMLMap = new HashMap<>();
            mXMLMap.put("user", Utils.encodeToBase64(mUser.getUserID()));
            mXMLMap.put("memberId", Utils.encodeToBase64(familyMember.getMyFamilyId()));
            String mPostXmlData = ApiXMLBinderMJ.ResendOtp(mXMLMap);
            DebLog.log("Raw XML Data :- " + mPostXmlData);

            ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
            ApiRequestHandler.onPostRequestWithXml(getContext(), mPostXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(final String serverResponse) {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    // A non-empty error message from the parser is shown as a toast, and no OTP
                    // dialog is opened.
                    String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                    if (Utils.isNotNullOrEmpty(error)) {
                        ((AppBaseActivity) getActivity()).longToast(error);
                    } else {
                        // Parsing and opening the OTP dialog are posted through mHandler so they
                        // run on the handler's thread. Missing "data", "OTP" or "MyFamilyId" keys
                        // throw and are only printed.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(serverResponse);
                                    showOTPDialog(jsonObject.getJSONObject("data").getString("OTP"), jsonObject.getJSONObject("data").getString("MyFamilyId"));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                }

                @Override
                public void onFailure() {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    ((AppBaseActivity) getActivity()).longToast(getString(R.string.prob_txt));

                }
            });
        } else {
            ((AppBaseActivity) getActivity()).showNoInternetDialog();
        }
    }

    /**
     * Hands the server-issued OTP and member id to the OTP dialog. Verifying sets the member's
     * flag to "1" and skipping sets it to "0"; both outcomes then refresh the UI and notify the
     * update listener.
     */
    private void showOTPDialog(String otp, String familyMemberId) {
        Bundle mBundle = new Bundle();
        mBundle.putString("OTP", otp);
        mBundle.putString("memberId", familyMemberId);
        OtpForMemberDialogFragment otpDialogFragment = OtpForMemberDialogFragment.newInstance(mBundle);

        otpDialogFragment.setOtpVerificationSuccessfulListener(new OtpForMemberDialogFragment.OnOtpVerificationSuccessfulListener() {
            @Override
            public void onOtpVerified(String status) {
                if (familyMember != null) {
                    familyMember.setIsVerified("1");
                    updateUIAfterVerification();
                }

            }

            @Override
            public void onSkip() {
                if (familyMember != null) {
                    familyMember.setIsVerified("0");
                    updateUIAfterVerification();

                }
            }
        });

        otpDialogFragment.show(getActivity().getSupportFragmentManager(), "OtpForMemberDialogFragment");
    }

    /**
     * Hides the verify link and shows the info icon regardless of the outcome. The update listener
     * is told about the changed member only when one is set.
     */
    private void updateUIAfterVerification() {
        verifyOTP.setVisibility(View.GONE);
        phoneInfo.setVisibility(View.VISIBLE);
        if (familyMember != null) {
            if (updateListner != null) {
                updateListner.updDateSuccess(familyMember);
            }
        }
    }

    /**
     * The request type is chosen by the familyMember field, not by the mfamilyMember argument.
     * That argument is always a new object built by submitForm, so edit mode sends the update XML
     * and add mode sends the add XML.
     */
    private void processEditRequest(Map<String, String> mUploadItemsMap, FamilyMember mfamilyMember) {
        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            String mXmlData;
            if (familyMember != null) {
                mXmlData = ApiXMLBinderMJ.bindXMLUpdateFamilyMember(mUser.getUserID(), mUploadItemsMap);
                DebLog.log("Map Update Address:" + mUploadItemsMap.toString());
            } else {
                mXmlData = ApiXMLBinderMJ.addFamilyMemberDataXml(mUser.getUserID(), mUploadItemsMap);
                DebLog.log("Map Add Address:" + mUploadItemsMap.toString());
            }
            ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(final String serverResponse) {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    // A server-side error message only produces a toast and leaves the dialog
                    // open, so the user can correct and resubmit.
                    String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                    if (Utils.isNotNullOrEmpty(error)) {
                        ((AppBaseActivity) getActivity()).longToast(error);
                    } else {
                        // When the reply cannot be validated, for example because error_no is not
                        // "0" or a required key is missing, nothing further happens and the dialog
                        // stays open.
                        if (validateServerResponseforAddEdit(serverResponse, mfamilyMember)) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.hideKeyBoard((AppBaseActivity) getActivity());
                                    Utils.hideKeyBoard((AppBaseActivity) getActivity());
                                    Utils.removePhoneKeypad(mRootView);
                                    // The dialog is dismissed before the listener runs, so the
                                    // listener sees the final member object with the server id and
                                    // the reformatted DOB.
                                    getDialog().dismiss();

                                    if (familyMember == null) {
                                        addListner.addSuccess(mfamilyMember);

                                        ((AppBaseActivity) getActivity()).longToast("Family member added successfully");

                                    } else {
                                        DebLog.log("Name:" + mfamilyMember.getName());
                                        DebLog.log("Relationship:" + mfamilyMember.getRelationship());
                                        if (familyMember != null) {
                                            // Carries the verification flag from the edited member
                                            // onto the newly built object, which submitForm
                                            // created with "0".
                                            mfamilyMember.setIsVerified(familyMember.getIsVerified());
                                        }
                                        updateListner.updDateSuccess(mfamilyMember);
                                        ((AppBaseActivity) getActivity()).longToast("Family member updated successfully");
                                    }

                                }
                            });
                        }

                    }

                }

                @Override
                public void onFailure() {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                }
            });
        }

    }

    /**
     * Besides reporting validity, a passing check stores the trimmed name in mUploadItems.
     * submitForm depends on this side effect when it builds the member.
     */
    private boolean validateName() {

        if (nameET.getText().toString().trim().isEmpty()) {
            nameTIL.setError(getString(R.string.myaccount_memberAdd_name__err));
            requestFocus(nameTIL);
            return false;
        } else {
            mUploadItems.put("name", nameET.getText().toString().trim());

            nameTIL.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateRelationShip() {

        // The selected view is cast to TextView to show the error on it, which assumes the item
        // layout's root is a TextView.
        TextView errorType = (TextView) member_type_spinner.getSelectedView();

        // Position 0 is the placeholder entry. Any other position stores the visible relationship
        // text, which is the same text the edit-mode prefill matches with indexOf.
        if (member_type_spinner.getSelectedItemPosition() == 0) {
            errorType.setError(getString(R.string.myaccount_memberAdd_relationShip__err));
            errorType.setTextColor(Color.RED);//just to highlight that this is an error
            return false;
        } else {
            mUploadItems.put("relation_type", ((TextView) member_type_spinner.getSelectedView()).getText().toString());
        }
        return true;
    }

    private boolean validateDob() {
        if (birthDayET.getText().toString().trim().isEmpty()) {
            birthDayTIL.setError(getString(R.string.myaccount_memberAdd_dob__err));
            requestFocus(birthDayET);
            return false;
        } else {
            // Stored exactly as shown in the field, for example "5/7/1990" from the picker.
            // validateServerResponseforAddEdit converts it later.
            mUploadItems.put("member_dob", birthDayET.getText().toString().trim());
            DebLog.log("Add Dob:" + birthDayET.getText().toString().trim());
            birthDayTIL.setErrorEnabled(false);

        }
        return true;
    }

    private boolean validateAge() {
        if (ageET.getText().toString().trim().isEmpty()) {
            ageTIL.setError(getString(R.string.myaccount_memberAdd_age__err));
            requestFocus(ageET);
            return false;
        } else {
            mUploadItems.put("age", ageET.getText().toString().trim());
            ageTIL.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateGender() {
        TextView errorType = (TextView) gender_spinner.getSelectedView();
        if (gender_spinner.getSelectedItemPosition() == 0) {
            errorType.setError(getString(R.string.myaccount_memberAdd_gender__err));
            errorType.setTextColor(Color.RED);//just to highlight that this is an error
            return false;
        } else {

            // Stores the code, not the label. Position 2, for example, is sent as "F".
            mUploadItems.put("member_gender", genderValue[gender_spinner.getSelectedItemPosition()]);
        }
        return true;
    }

    /**
     * Email is optional: empty input passes and is still sent as "". Only non-empty text must
     * match the platform email pattern.
     */
    private boolean validateEmail() {
        String email = mEmailET.getText().toString().trim();
        if (mEmailET.getText().toString().trim().length() > 0) {
            if (!isValidEmail(email)) {
                mEmailTIL.setError(getString(R.string.request__email__error));
                requestFocus(mEmailET);
                return false;
            }
            mEmailTIL.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Mobile is optional: empty input passes. Non-empty input must be exactly 10 characters after
     * trimming, so "98765 4321" (10 characters with a space) passes here. It then meets
     * Utils.isValidPhoneNumber in submitForm.
     */
    private boolean validatePhone() {
        if (mMobileET.getText().toString().trim().length() > 0) {
            if (mMobileET.getText().toString().trim().length() != 10) {
                mMobileTIL.setError(getString(R.string.request__phone__error));
                requestFocus(mMobileET);
                return false;
            }
            mMobileTIL.setErrorEnabled(false);
        }
        return true;
    }


    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    /**
     * The soft keyboard is forced visible only when the view actually accepts focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Dispatches on the id of the view it was built for. In this class it is attached only to
     * nameET.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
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
     * The picker result is an int array whose index 2 holds the year, going by the log line. For
     * example {5, 7, 1990} writes "5/7/1990" with no zero padding, and the age is then filled from
     * 1990.
     */
    void showDatePicker() {
        final DatePickerWithNoRestriction mDtFrag = DatePickerWithNoRestriction.newInstance();
        mDtFrag.setOnDateSetListener(new DatePickerWithNoRestriction.onDateSetListener() {
            @Override
            public void onDateSet(int[] dateStringArray) {
                if (dateStringArray.length > 0) {
                    birthDayET.setText(dateStringArray[0] + "/" + dateStringArray[1] + "/" + dateStringArray[2]);
                    DebLog.log("Selected year By User:" + dateStringArray[2]);
                    ageET.setText(String.valueOf(Utils.getYearOnly(dateStringArray[2])));
                }
            }
        });
        if (!mDtFrag.isAdded()) {
            mDtFrag.show(getChildFragmentManager(), "DatePickerFragment");
        }


    }

    /**
     * Runs the validators in a fixed order: name, phone, email, relationship, DOB, age, gender. It
     * stops at the first failure, so only that field shows its error, and each passing validator
     * has already written its value into mUploadItems.
     */
    private void submitForm() {
        String mobileNumber = mMobileET.getText().toString().trim();
        if (!validateName()) {
            validateName();
            return;
        } else if (!validatePhone()) {
            validatePhone();
            return;
        } else if (!validateEmail()) {
            validateEmail();
            return;
        } else if (!validateRelationShip()) {
            validateRelationShip();
            return;
        } else if (!validateDob()) {
            validateDob();
            return;
        } else if (!validateAge()) {
            validateAge();
            return;
        } else if (!validateGender()) {
            validateGender();
            return;
        } else if (!validateGender()) {
            validateGender();
            return;
        } else {
            // An empty member_id marks an add. In edit mode the existing server id is sent.
            if (familyMember != null) {
                mUploadItems.put("member_id", familyMember.getMyFamilyId());
            } else {
                mUploadItems.put("member_id", "");
            }

            // A second phone check runs after the length check. A non-empty number that
            // Utils.isValidPhoneNumber rejects only shows a toast, and nothing is sent.
            if (Utils.isNotNullOrEmpty(mobileNumber) && (!Utils.isValidPhoneNumber(mobileNumber))) {
                ((AppBaseActivity) getActivity()).longToast(getString(R.string.invaild_mob_err_txt));
                return;
            } else {


                mUploadItems.put("email", mEmailET.getText().toString().trim());
                mUploadItems.put("mob_no", mobileNumber);


                // Builds the member from the map rather than from the views. A new member always
                // starts unverified with "0" until the server reply overrides it.
                if (mUploadItems != null && mUploadItems.size() > 0) {
                    FamilyMember mFamilyMember = new FamilyMember();
                    mFamilyMember.setName(mUploadItems.get("name"));
                    mFamilyMember.setRelationship(mUploadItems.get("relation_type"));
                    mFamilyMember.setDOB(mUploadItems.get("member_dob"));
                    mFamilyMember.setGender(mUploadItems.get("member_gender"));
                    mFamilyMember.setAge(mUploadItems.get("age"));
                    mFamilyMember.setMobileNo(mUploadItems.get("mob_no"));
                    mFamilyMember.setEmailId(mUploadItems.get("email"));
                    mFamilyMember.setMyFamilyId(mUploadItems.get("member_id"));
                    mFamilyMember.setIsVerified("0");
                    processEditRequest(mUploadItems, mFamilyMember);
                }

            }


        }
    }

    /**
     * Returns true only when the reply parses and error_no equals "0". The returned id, OTP and
     * isVerified are then copied into both the new member and, in edit mode, the original one. Any
     * JSONException, including a missing MyFamilyId or OTP, returns false.
     */
    private boolean validateServerResponseforAddEdit(String response, FamilyMember mfamilyMember) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject != null && jsonObject.get("error_no").toString().equalsIgnoreCase("0")) {
                if (jsonObject.getJSONObject("data") != null) {
                    String memberId = jsonObject.getJSONObject("data").getString("MyFamilyId");
                    String otp = jsonObject.getJSONObject("data").getString("OTP");
                    // Defaults to "0" unless the reply has a non-empty isVerified value.
                    String isVerified = "0";
                    if(jsonObject.getJSONObject("data").has("isVerified")){
                        if(Utils.isNotNullOrEmpty(jsonObject.getJSONObject("data").getString("isVerified"))){
                            isVerified = jsonObject.getJSONObject("data").getString("isVerified");
                        }
                    }
                    DebLog.log("Member Id:" + memberId);
                    mfamilyMember.setMyFamilyId(memberId);
                    mfamilyMember.setOTP(otp);
                    mfamilyMember.setIsVerified(isVerified);
                    // Splits the slash-formatted DOB and joins the parts in reverse order with
                    // hyphens. If the helper returns {"5", "7", "1990"} for "5/7/1990", the stored
                    // DOB becomes "1990-7-5".
                    String[] dob_YMD = Utils.explodeSlashDob(mfamilyMember.getDOB());
                    mfamilyMember.setDOB(dob_YMD[2] + "-" + dob_YMD[1] + "-" + dob_YMD[0]);
                    // The original member is updated too, so the edit-mode OTP flow and the update
                    // callback see the new id, OTP and verification flag.
                    if (familyMember != null) {
                        //Update FamilyMember Member ID in Original Object
                        familyMember.setMyFamilyId(memberId);
                        familyMember.setOTP(otp);
                        familyMember.setIsVerified(isVerified);
                        familyMember.setDOB(dob_YMD[2] + "-" + dob_YMD[1] + "-" + dob_YMD[0]);
                    }

                }
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Receives the newly created member, with its server id, once an add succeeds and the dialog
     * has closed.
     */
    public interface AddFinished {
        public void addSuccess(FamilyMember familyMember);
    }

    /**
     * Receives the member after an edit succeeds, and after the OTP dialog finishes either by
     * verifying or by skipping.
     */
    public interface UpdateFinished {
        public void updDateSuccess(FamilyMember familyMember);
    }

    public void setAddListner(AddFinished addListner) {
        this.addListner = addListner;
    }

    public void setUpdateListner(UpdateFinished updateListner) {
        this.updateListner = updateListner;
    }

    /**
     * Hides both keyboards when the dialog stops, so neither stays open over the underlying
     * screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        Utils.hideKeyBoard((AppBaseActivity) getActivity());
        Utils.removePhoneKeypad(mRootView);
    }
}
