/*
 * Collects a new family member's details in a full-screen dialog for a guest account, checks them,
 * and posts them to the server. Pressing submit runs submitForm, which calls the validators in a
 * fixed order. Each validator that passes writes its value into the shared mUploadItems map, and
 * the filled map is then turned into a FamilyMember and sent with the guest user id. A second path
 * resends an OTP for the member passed in the arguments, opens the OTP dialog, and reports the
 * result through the update listener. onCreate must run before the callbacks, because it creates
 * mUploadItems and the main-thread handler that server callbacks post into.
 */
package com.fenbetor.sastasundar.ui.dnavita.fragment;

import android.app.Dialog;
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
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEditMemberDialogFragmentGuest extends DialogFragment {

    /**
     * Public tag string that callers can pass when showing or finding this fragment.
     */
    public static final String TAG = "AddEditMemberDialogFragment";

    // Texts
    private TextView titleTV;

    // Buttons
    private ImageButton mCloseButton;

    /**
     * The two info icons open explanatory dialogs; phoneInfo is also made visible once the
     * member's OTP step finishes.
     */
    private ImageView phoneInfo;
    private ImageView emailInfo;
    /**
     * Tappable text that starts the OTP resend flow; it is hidden again by
     * updateUIAfterVerification.
     */
    private TextView verifyOTP;
    private TextView verifyMobileinfo;

    private TextInputLayout nameTIL;

    private ClearableEditText nameET;
    private TextInputLayout mEmailTIL;
    private EditText mEmailET;

    private Spinner member_type_spinner;
    private TextInputLayout mMobileTIL;

    private EditText mMobileET;

    private TextView mDOBHintTV, mDOBErrorTV;

    // TextInputLayouts
    private TextInputLayout birthDayTIL, ageTIL;

    private EditText birthDayET;
    private ClearableEditText ageET;

    private Spinner gender_spinner;

    // Gender codes indexed by gender spinner position
    private String[] genderValue = {"", "M", "F"};

    // Button
    private Button submitBtn;

    // Interface
    private AddFinished addListner;
    /**
     * Receives the member after OTP verification or skip; it may be left unset, which
     * updateUIAfterVerification checks.
     */
    private UpdateFinished updateListner;

    // Handlers
    private Handler mHandler;

    // Others
    private View mRootView;
    /**
     * Member read from the "familyMember" argument; verifyOtp takes its id from here and the OTP
     * callbacks update its verified flag.
     */
    private FamilyMember familyMember;
    /**
     * Request fields keyed by the server's parameter names, filled by each validator as it passes;
     * it lives for the whole fragment, so values from an earlier submit attempt stay until they
     * are overwritten.
     */
    private Map<String, String> mUploadItems = null;

    /**
     * The bundle is expected to carry a Serializable FamilyMember under the key "familyMember",
     * which onCreateView reads back.
     */
    public static AddEditMemberDialogFragmentGuest newInstance(Bundle mBundle) {
        AddEditMemberDialogFragmentGuest frag = new AddEditMemberDialogFragmentGuest();
        frag.setArguments(mBundle);
        return frag;
    }

    /**
     * Runs before any view exists, so the handler and the upload map are ready before a listener
     * or network callback can touch them; the Handler binds to the main looper because onCreate
     * runs on the main thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        mUploadItems = new HashMap<>();
    }

    /**
     * Reads the member from the arguments, strips the dialog title and inflates the layout under
     * the app theme.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final Bundle mBundle = getArguments();
        if (mBundle != null) {
            this.familyMember = (FamilyMember) mBundle.getSerializable("familyMember");
            DebLog.log("FamilyMember :-" + familyMember.getName());
            DebLog.log("IsVerified :- " + familyMember.getIsVerified());
        }
        // Window features must be requested before content is attached, which is why this happens
        // here rather than after inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Inflate
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        // Cloning the inflater with AppTheme makes the layout's widgets take the app style
        // whatever theme the dialog window uses.
        LayoutInflater inflaterWithTheStyle = inflater.cloneInContext(contextThemeWrapper);
        // attachToRoot is false because the DialogFragment adds the returned view to its dialog
        // itself.
        mRootView = inflaterWithTheStyle.inflate(R.layout.dialog_fragment_add_edit_member_guest_dnavita, container, false);
        return mRootView;
    }

    /**
     * Window settings are applied here because the dialog and its window already exist at this
     * stage of the lifecycle.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // Set Default Background
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Make the dialog fill the screen
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Animation style resource that slides the dialog up on show and down on dismiss.
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;

    }

    /**
     * initViews reads everything from mRootView, which onCreateView has assigned before this runs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // INIT UI
        initViews();
    }

    /**
     * Hides the soft keyboard so it does not stay on screen after the dialog is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.hideKeyBoard((AppBaseActivity) getActivity());
        Utils.hideKeyBoard((AppBaseActivity) getActivity());
        Utils.removePhoneKeypad(mRootView);
    }

    /**
     * Looks up every view, fills both spinners from string arrays, and wires the listeners; the
     * title is fixed to the add wording.
     */
    void initViews() {
        Utils.hideKeyBoard((AppBaseActivity) getActivity());

        titleTV = (TextView) mRootView.findViewById(R.id.titleTV);
        mCloseButton = (ImageButton) mRootView.findViewById(R.id.closeBtn);
        verifyMobileinfo = (TextView) mRootView.findViewById(R.id.verifyMobileinfo);

        //Initialized Image info
        emailInfo = (ImageView) mRootView.findViewById(R.id.emailInfo);
        phoneInfo = (ImageView) mRootView.findViewById(R.id.phoneInfo);
        emailInfo = (ImageView) mRootView.findViewById(R.id.emailInfo);

        //Initialized Name
        nameTIL = (TextInputLayout) mRootView.findViewById(R.id.nameTIL);
        nameET = (ClearableEditText) mRootView.findViewById(R.id.nameET);

        //Initialized Mail
        mEmailTIL = (TextInputLayout) mRootView.findViewById(R.id.emailTIL);
        mEmailET = (EditText) mRootView.findViewById(R.id.emailET);

        //Initialized Mobile No
        mMobileTIL = (TextInputLayout) mRootView.findViewById(R.id.mobileTIL);
        mMobileET = (EditText) mRootView.findViewById(R.id.mobileET);

        ///Initialized RelationShip
        member_type_spinner = (Spinner) mRootView.findViewById(R.id.member_type_spinner);
        verifyOTP = (TextView) mRootView.findViewById(R.id.verifyOTP);

        //RelationShip Type
        ArrayAdapter<String> relationShipAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.relationShipArray));
        // Position 0 of relationShipArray acts as the unselected placeholder, and
        // validateRelationShip rejects it.
        relationShipAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        member_type_spinner.setAdapter(relationShipAdapter);
        // Hides the keyboard when the spinner is touched; returning false lets the spinner still
        // handle the touch and open its dropdown.
        member_type_spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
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


        // Initialized DOB
        mDOBHintTV = (TextView) mRootView.findViewById(R.id.dobHintTV);
        mDOBErrorTV = (TextView) mRootView.findViewById(R.id.dobErrorHintTV);
        birthDayTIL = (TextInputLayout) mRootView.findViewById(R.id.birthDayTIL);
        birthDayET = (EditText) mRootView.findViewById(R.id.birthDayET);

        //Initialized Age
        ageTIL = (TextInputLayout) mRootView.findViewById(R.id.ageTIL);
        ageET = (ClearableEditText) mRootView.findViewById(R.id.ageET);

        // Initialized Gender

        gender_spinner = (Spinner) mRootView.findViewById(R.id.gender_spinner);

        // The gender entries must line up by position with genderValue, because validateGender
        // uses the selected position as the index into that array.
        ArrayAdapter<String> gender_type_adapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item, getResources().getStringArray(R.array.gender_type));
        gender_type_adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        gender_spinner.setAdapter(gender_type_adapter);
        // Same keyboard handling as the relationship spinner; returning false keeps the spinner's
        // own touch handling.
        gender_spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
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


        // Listener

        phoneInfo.setOnClickListener(new View.OnClickListener() {
            // Shows the mobile-number help text in a dialog with an empty title.
            @Override
            public void onClick(View v) {

                ((AppBaseActivity) getActivity()).showMaterialDialog("",
                        getString(R.string.mobile_info_message));
            }
        });
        // Shows the email help text in the same kind of dialog.
        emailInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppBaseActivity) getActivity()).showMaterialDialog("",
                        getString(R.string.email_info_message));
            }
        });

        // Live email check while typing, using Utils.isValidEmail; submitForm uses the local
        // isValidEmail instead.
        mEmailET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // Errors appear only while the field has focus and holds text: typing "abc" shows
                // the error, and clearing the field or losing focus hides it.
                if (mEmailET.hasFocus()) {

                    if (s.length() > 0) {
                        if (!Utils.isValidEmail(s.toString().trim())) {
                            mEmailTIL.setErrorEnabled(true);
                            mEmailTIL.setError(getString(R.string.invaild_email_err_txt));
                        } else {
                            mEmailTIL.setErrorEnabled(false);
                        }

                    } else {
                        mEmailTIL.setErrorEnabled(false);
                    }
                } else {
                    mEmailTIL.setErrorEnabled(false);
                }


            }
        });

        // Live mobile-length hint: lengths 1 to 9 show the error and exactly 10 clears it; other
        // lengths, and edits while unfocused, leave the previous state as it was.
        mMobileET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (mMobileET.hasFocus()) {

                    if (s.length() > 0) {
                        if (s.length() < 10) {
                            mMobileTIL.setErrorEnabled(true);
                            mMobileTIL.setError(
                                    getString(R.string.invaild_mob_err_txt));
                        } else if (s.length() == 10) {
                            mMobileTIL.setErrorEnabled(false);
                        }
                    } else {
                        mMobileTIL.setErrorEnabled(false);
                    }

                }
            }
        });

        titleTV.setText("Add New Member");

        // Every edit to the name revalidates it, so the name is written into mUploadItems or an
        // error is shown as the user types.
        nameET.addTextChangedListener(new MyTextWatcher(nameET));
        // The birthday field is filled only through the date picker, which also sets the age.
        birthDayET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });


        // Closing finishes the whole host activity instead of only dismissing the dialog, the same
        // as onBackPressed in onCreateDialog.
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        verifyOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyOtp();
            }
        });

        //Submit Action
        submitBtn.setOnClickListener(new View.OnClickListener() {
            // Hides the keyboard before validating, so a validator's requestFocus decides which
            // field the keyboard then serves.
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
     * Needs a connection, else shows the no-internet dialog. Sends the session user id and the
     * member's family id, each Base64-encoded, as ResendOtp XML. The loader shown before the
     * request is cancelled in both callbacks. A non-empty error message from the response becomes
     * a toast; otherwise the OTP and family id are read from the "data" object.
     */
    private void verifyOtp() {
        if (Connectivity.isConnected(getContext())) {
            User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
            HashMap<String, String> mXMLMap = new HashMap<>();
            mXMLMap.put("user", Utils.encodeToBase64(mUser.getUserID()));
            mXMLMap.put("memberId", Utils.encodeToBase64(familyMember.getMyFamilyId()));
            final String mPostXmlData = ApiXMLBinderMJ.ResendOtp(mXMLMap);
            DebLog.log("Raw XML Data :- " + mPostXmlData);
            ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
            ApiRequestHandler.onPostRequestWithXml(getContext(), mPostXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(final String serverResponse) {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                    if (Utils.isNotNullOrEmpty(error))
                        ((AppBaseActivity) getActivity()).longToast(error);
                    else {
                        // Posting through mHandler, created on the main thread, makes the OTP
                        // dialog open there whichever thread delivers the response; a missing key
                        // or bad JSON is only printed.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(serverResponse);
                                    showOTPDialog(jsonObject.getJSONObject("data").getString("OTP"),
                                            jsonObject.getJSONObject("data").getString("MyFamilyId"));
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
        } else ((AppBaseActivity) getActivity()).showNoInternetDialog();
    }

    /**
     * Passes the OTP and member id to the OTP dialog under "OTP" and "memberId". Verification
     * marks the member "1" and a skip marks it "0"; both then refresh the UI and notify the update
     * listener.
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
                    // Mark the member as verified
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
        // Shown with the activity's fragment manager rather than this fragment's child manager.
        otpDialogFragment.show(getActivity().getSupportFragmentManager(), "OtpForMemberDialogFragment");

    }

    /**
     * Swaps the verify link for the phone info icon and passes the updated member to the update
     * listener if one is set.
     */
    private void updateUIAfterVerification() {
        verifyOTP.setVisibility(View.GONE);
        phoneInfo.setVisibility(View.VISIBLE);
        if (familyMember != null && updateListner != null)
            updateListner.updDateSuccess(familyMember);
    }

    //CALL API Family Member Guest Account
    private void processAddFamilyMemberForGuest(Map<String, String> mUploadItemsMap, final FamilyMember mfamilyMember) {
        // Guest info holds the guest's id under "GUEST_USER_ID"; when it is null or empty no
        // request is sent and no loader appears.
        Map<String, String> guestUserInfo = AppGlobalInstance.getInstance().getGuestUserInfo(getActivity());

        if (guestUserInfo != null && guestUserInfo.size() > 0) {
            ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
            // The XML body combines the guest user id with every entry in the upload map,
            // including the email and mob_no entries that submitForm adds.
            ApiRequestHandler.onPostRequestWithXml(getContext(), ApiXMLBinderMJ.addFamilyMemberDataForGuestXml(
                    getActivity(), guestUserInfo.get("GUEST_USER_ID"), mUploadItemsMap),
                    new ApiRequestHandler.OnApiInteraction() {
                        @Override
                        public void onDataReceived(final String serverResponse) {
                            DebLog.log("Server Response Guest User :" + serverResponse);

                            ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                            String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                            if (Utils.isNotNullOrEmpty(error)) {
                                ((AppBaseActivity) getActivity()).longToast(error);
                            } else if (validateServerResponseforAdd(serverResponse, mfamilyMember))
                                mHandler.post(new Runnable() {
                                    // Runs on the main thread: hides the keyboard, dismisses the
                                    // dialog, then hands the member, now carrying the server id,
                                    // to the add listener.
                                    @Override
                                    public void run() {
                                        Utils.hideKeyBoard((AppBaseActivity) getActivity());
                                        Utils.hideKeyBoard((AppBaseActivity) getActivity());
                                        Utils.removePhoneKeypad(mRootView);
                                        getDialog().dismiss();
                                        addListner.addSuccess(mfamilyMember);
                                    }
                                });

                        }

                        // On failure only the loader is cancelled; no message is shown.
                        @Override
                        public void onFailure() {
                            ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                        }
                    });
        }
    }

    /**
     * Required field: empty text shows the error and focuses the field; otherwise the text as the
     * date picker wrote it is stored as "member_dob".
     */
    private boolean validateDob() {
        if (birthDayET.getText().toString().trim().isEmpty()) {
            birthDayTIL.setError(getString(R.string.myaccount_memberAdd_dob__err));
            requestFocus(birthDayET);
            return false;
        } else {
            mUploadItems.put("member_dob", birthDayET.getText().toString().trim());
            DebLog.log("Add Dob:" + birthDayET.getText().toString().trim());
            birthDayTIL.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Required field: the age text, normally set by the date picker, is stored as "age".
     */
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

    /**
     * The spinner's selected view is cast to TextView, so the item layout's root must be a
     * TextView. Position 0 is the placeholder and gets a red error; position 1 stores "M" and
     * position 2 stores "F" as "member_gender".
     */
    private boolean validateGender() {
        TextView errorText = (TextView) gender_spinner.getSelectedView();
        if (gender_spinner.getSelectedItemPosition() == 0) {
            errorText.setError(getString(R.string.myaccount_memberAdd_gender__err));
            errorText.setTextColor(Color.RED);

            return false;
        } else {
            mUploadItems.put("member_gender", genderValue[gender_spinner.getSelectedItemPosition()]);
        }
        return true;
    }

    /**
     * Required field: the trimmed name is stored as "name"; on failure focus is requested on the
     * TextInputLayout rather than the EditText.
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

    /**
     * Position 0 is rejected; for other positions the visible label text of the selected item, not
     * an index or code, is stored as "relation_type".
     */
    private boolean validateRelationShip() {
        TextView errorText = (TextView) member_type_spinner.getSelectedView();
        if (member_type_spinner.getSelectedItemPosition() == 0) {

            errorText.setError(getString(R.string.myaccount_memberAdd_relationShip__err));
            errorText.setTextColor(Color.RED);

            return false;
        } else {
            mUploadItems.put("relation_type",
                    ((TextView) member_type_spinner.getSelectedView()).getText().toString());
        }
        return true;
    }


    /**
     * Optional field: empty text passes. Non-empty text must match the email pattern. The value
     * itself is stored later by submitForm.
     */
    private boolean validateEmail() {

        String email = mEmailET.getText().toString().trim();
        if (mEmailET.getText().toString().trim().length() > 0) {
            if (!isValidEmail(email)) {
                mEmailTIL.setError(getString(R.string.request__email__error));
                requestFocus(mEmailET);
                return false;
            } else {
                mEmailTIL.setErrorEnabled(false);
            }
        }
        return true;
    }

    /**
     * Optional field: empty passes, and otherwise the trimmed text must be exactly 10 characters;
     * only the length is checked here.
     */
    private boolean validatePhone() {
        if (mMobileET.getText().toString().trim().length() > 0) {
            if (mMobileET.getText().toString().trim().length() != 10) {
                mMobileTIL.setError(getString(R.string.request__phone__error));
                requestFocus(mMobileET);
                return false;
            } else {
                mMobileTIL.setErrorEnabled(false);
            }
        }
        return true;
    }

    /**
     * Returns false for null or empty input, otherwise the result of the platform's EMAIL_ADDRESS
     * pattern.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * If the view takes focus, the host activity's window is asked to keep the soft keyboard
     * visible.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            );
        }
    }

    //------------------------------ DatePicker -------------------------------
    void showDatePicker() {

        // A new picker is created on each call.
        DatePickerWithNoRestriction mDtFrag = DatePickerWithNoRestriction.newInstance();

        mDtFrag.setOnDateSetListener(new DatePickerWithNoRestriction.onDateSetListener() {
            @Override
            public void onDateSet(int[] dateStringArray) {
                // An empty array is ignored. Otherwise the three ints are joined with "/", so {5,
                // 3, 1990} gives "5/3/1990", and the age field is filled from Utils.getYearOnly
                // applied to the third element.
                if (dateStringArray.length > 0) {
                    birthDayET.setText(dateStringArray[0] + "/" + dateStringArray[1] + "/" +
                            dateStringArray[2]);
                    DebLog.log("Selected year By User:" + dateStringArray[2]);
                    ageET.setText(String.valueOf(Utils.getYearOnly((dateStringArray[2]))));
                }
            }
        });

        if (!mDtFrag.isAdded()) {
            // Uses the child fragment manager, so the picker belongs to this dialog fragment.
            mDtFrag.show(getChildFragmentManager(), "DatePickerFragment");

        }
    }

    /**
     * Runs the validators in order: name, phone, email, relationship, DOB, age, gender. The first
     * one that fails stops the chain with its error on screen. If the name passes but the phone
     * has 9 digits, only the phone error appears and later fields are not checked.
     */
    private void submitForm() {
        if (!validateName()) {
            validateName();

        } else if (!validatePhone()) {
            validatePhone();
        } else if (!validateEmail()) {
            validateEmail();
        } else if (!validateRelationShip()) {
            validateRelationShip();
        } else if (!validateDob()) {
            validateDob();
        } else if (!validateAge()) {
            validateAge();
        } else if (!validateGender()) {
            validateGender();
        }  else if (!validateGender()) {
            validateGender();
        } else {
            // Email and mobile are stored only here, after every check passes, so empty optional
            // fields are sent as empty strings.
            mUploadItems.put("email", mEmailET.getText().toString().trim());
            mUploadItems.put("mob_no", mMobileET.getText().toString().trim());


            if (mUploadItems != null && mUploadItems.size() > 0) {
                // Copies the map into a new FamilyMember marked unverified ("0"); the same map is
                // sent as the request, and this object goes to the add listener.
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
                processAddFamilyMemberForGuest(mUploadItems, mFamilyMember);
            }

        }
    }

    /**
     * Returns true when error_no, read as a string, equals "0" ignoring case, and copies
     * data.recent_family_id into the member. For example
     * {"error_no":0,"data":{"recent_family_id":"12"}} returns true and sets the id to "12".
     * Malformed JSON or a missing key returns false.
     */
    private boolean validateServerResponseforAdd(String response,
                                                 FamilyMember mfamilyMember) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.get("error_no").toString()
                    .equalsIgnoreCase("0")) {

                if (jsonObject.getJSONObject("data") != null) {
                    String memberId = jsonObject.getJSONObject("data").getString("recent_family_id");
                    DebLog.log("Member Id:" + memberId);
                    mfamilyMember.setFamilyMemberId(memberId);

                }
                return true;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The add listener must be set before a successful submit, because the success path calls it
     * without a null check.
     */
    public void setAddListner(AddFinished listner) {
        this.addListner = listner;
    }

    /**
     * Optional listener for OTP results; updateUIAfterVerification skips it when it is null.
     */
    public void setUpdateListner(UpdateFinished updateListner) {
        this.updateListner = updateListner;
    }


    /**
     * Back on the dialog finishes the host activity instead of only dismissing the dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                getActivity().finish();

            }
        };
    }

    /**
     * Revalidates a field after each edit, choosing the validator by the watched view's id; in
     * initViews it is attached to nameET only.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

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
     * Called on the main thread with the newly added member once the server confirms the add.
     */
    public interface AddFinished {

        void addSuccess(FamilyMember familyMember);
    }

    /**
     * Called with the member after its OTP step, whether it was verified or skipped.
     */
    public interface UpdateFinished {

        void updDateSuccess(FamilyMember familyMember);
    }
}
