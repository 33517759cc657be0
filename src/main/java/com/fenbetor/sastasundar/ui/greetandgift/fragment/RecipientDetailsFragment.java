/*
 * Collects a gift recipient's name, relationship, birth date, gender, email and phone, checks each
 * field, and on success copies the values into the host activity's recipientDetails and opens the
 * address fragment. The four text fields are re-checked on every edit through MyTextWatcher, while
 * the two spinners are checked only when Next is pressed. The host must be an
 * AddRecipientActivity, since submitForm casts getActivity() to that type, and initViews also
 * casts it to AppBaseActivity.
 */
package com.fenbetor.sastasundar.ui.greetandgift.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.customwidgets.ClearableEditText;
import com.fenbetor.sastasundar.customwidgets.DatePickerWithNoRestriction;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.greetandgift.AddRecipientActivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

public class RecipientDetailsFragment extends Fragment {

    public static final String TAG = "AddEditMemberDialogFragment";

    View mRootView;
    TextInputLayout nameTIL, birthDayTIL, ageTIL, mMobileTIL, mEmailTIL;
    Spinner member_type_spinner, gender_spinner;
    EditText birthDayET;
    EditText mEmailET, mMobileET;
    private ClearableEditText nameET;
    private Button nextBtn;

    /**
     * Gender codes indexed by the gender spinner's selected position: position 0 is the
     * placeholder and maps to an empty string, 1 to "M" and 2 to "F". The gender_type array must
     * keep this order and have no more than three entries, or the lookup in submitForm throws.
     */
    String[] genderValue =    {"","M", "F"};

    boolean disAbleTextWatcheronAge = false;

    public static RecipientDetailsFragment newInstance() {
        return new RecipientDetailsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_recepientdetails, container, false);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up and wired here because the inflated layout only exists once
        // onCreateView has returned.
        initViews(view);
    }

    void initViews(View mRootView) {

        // The cast fails with a ClassCastException if the host activity is not an AppBaseActivity.
        Utils.hideKeyBoard((AppBaseActivity) getActivity());

        nameTIL = (TextInputLayout) mRootView.findViewById(R.id.nameTIL);
        nameET = (ClearableEditText) mRootView.findViewById(R.id.nameET);

        //Relationship Type
        member_type_spinner = (Spinner) mRootView.findViewById(R.id.member_type_spinner);
        // Position 0 of relationShipArray counts as "nothing chosen", because validateRelationShip
        // rejects that position.
        ArrayAdapter<String> relationShipAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, getResources().getStringArray(R.array.relationShipArray));
        relationShipAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        member_type_spinner.setAdapter(relationShipAdapter);

        // Dob
        birthDayTIL = (TextInputLayout) mRootView.findViewById(R.id.birthDayTIL);
        birthDayET = (EditText) mRootView.findViewById(R.id.birthDayET);

        //Age
        ageTIL  = (TextInputLayout) mRootView.findViewById(R.id.ageTIL);

        //Gender Type
        gender_spinner = (Spinner) mRootView.findViewById(R.id.gender_spinner);
        ArrayAdapter<String> gender_type_adapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, getResources().getStringArray(R.array.gender_type));
        gender_type_adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        gender_spinner.setAdapter(gender_type_adapter);

        //Email & Mobile
        mEmailTIL    = (TextInputLayout) mRootView.findViewById(R.id.emailTIL);
        mEmailET     = (ClearableEditText) mRootView.findViewById(R.id.emailET);

        mMobileTIL   = (TextInputLayout) mRootView.findViewById(R.id.mobileTIL);
        mMobileET    = (EditText) mRootView.findViewById(R.id.mobileET);

        nextBtn = (Button) mRootView.findViewById(R.id.nextBtn);

        // Tapping the birth date field opens the date picker, and the picked date is written into
        // the field.
        birthDayET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });


        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });

        // Touching the age layout only resets the flag and logs it; returning false leaves the
        // touch unconsumed, so the normal touch handling still runs.
        ageTIL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                disAbleTextWatcheronAge = false;

                DebLog.log("disAbleTextWatcheronAge=false called");
                return false;
            }
        });

        // Each watcher keeps its own view, and its id decides which validator runs after an edit.
        nameET.addTextChangedListener(new MyTextWatcher(nameET));
        birthDayET.addTextChangedListener(new MyTextWatcher(birthDayET));
        mEmailET.addTextChangedListener(new MyTextWatcher(mEmailET));
        mMobileET.addTextChangedListener(new MyTextWatcher(mMobileET));


    }

    /**
     * Validating form
     */
    private void submitForm() {



        // Checks run in form order and stop at the first failure, so only that field is flagged
        // and focused. For example, with an empty name, validateName sets its error and submitForm
        // returns before the relationship is checked.
        if (!validateName()) {
            validateName();
            return;
        }
        if (!validateRelationShip()) {
            validateRelationShip();
            return;
        }
        if (!validateDob()) {
            validateDob();
            return;
        }
        if (!validateGender()) {
            validateGender();
            return;
        }

        if (!validateGender()) {
            validateGender();
            return;
        }
        if (!validateEmail()) {
            validateEmail();
            return;
        }

        if (!validatePhone()) {
            validatePhone();
            return;
        }

        String name,memberTypeString,memberDob,genderTypeString,email,phone;

        name = nameET.getText().toString();
        DebLog.log("Name:"+name);

        // The spinner's selected view is read as a TextView, so the stored relationship is the
        // visible label and not its position.
        TextView memberType = (TextView)member_type_spinner.getSelectedView();
        memberTypeString = memberType.getText().toString();
        DebLog.log("memberTypeString:"+memberTypeString);

        memberDob = birthDayET.getText().toString();
        DebLog.log("memberDob:"+memberDob);

        // Turns the selected position into a code, for example position 2 gives "F".
        genderTypeString = genderValue[gender_spinner.getSelectedItemPosition()];
        DebLog.log("genderTypeString:"+genderTypeString);

        email = mEmailET.getText().toString();
        DebLog.log("email:"+email);

        phone = mMobileET.getText().toString();
        DebLog.log("phone:"+phone);


        ((AddRecipientActivity)getActivity()).recipientDetails.setName(name);
        ((AddRecipientActivity)getActivity()).recipientDetails.setRelationship(memberTypeString);
        ((AddRecipientActivity)getActivity()).recipientDetails.setDob(memberDob);
        ((AddRecipientActivity)getActivity()).recipientDetails.setGender(genderTypeString);
        ((AddRecipientActivity)getActivity()).recipientDetails.setEmail(email);
        ((AddRecipientActivity)getActivity()).recipientDetails.setPhone(phone);




        // Everything has already been stored on the activity's recipientDetails, so the address
        // step can read it from there.
        AddRecipientActivity.addRecipientFragment((AddRecipientActivity)getActivity(),
                RecipientAddressFragment.newInstance(), "AddEditAddressDialogFragment");

    }

            /**
             * The text is trimmed first, so input of only spaces fails. On success the error is
             * removed and the layout's error space is disabled.
             */
            private boolean validateName() {
        if (nameET.getText().toString().trim().isEmpty()) {
            nameTIL.setError(getString(R.string.myaccount_memberAdd_name__err));
            requestFocus(nameTIL);
            return false;
        } else {
            nameTIL.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * A position-0 selection marks the shown label with an error icon and red text. This method
     * does not undo that marking when a later selection passes.
     */
    private boolean validateRelationShip() {

        TextView errorType = (TextView) member_type_spinner.getSelectedView();

        if (member_type_spinner.getSelectedItemPosition() == 0) {
            errorType.setError(getString(R.string.myaccount_memberAdd_relationShip__err));
            errorType.setTextColor(Color.RED);
            return false;
        }

        return true;
    }

    /**
     * Runs both on submit and after every change to the field, including the text set by the date
     * picker. Setting the date therefore clears a previous error.
     */
    private boolean validateDob() {

        if (birthDayET.getText().toString().trim().isEmpty()) {
            birthDayTIL.setError(getString(R.string.myaccount_memberAdd_dob__err));
            requestFocus(birthDayET);
            return false;
        } else {
            DebLog.log("Add Dob:"+birthDayET.getText().toString().trim());
            birthDayTIL.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateGender() {

        TextView errorType = (TextView) gender_spinner.getSelectedView();

        if (gender_spinner.getSelectedItemPosition() == 0) {
            errorType.setError(getString(R.string.myaccount_memberAdd_gender__err));
            errorType.setTextColor(Color.RED);
            return false;
        }

        return true;
    }


    /**
     * The rules for a valid number belong to Utils.isValidPhoneNumber and are applied to the
     * trimmed text.
     */
    private boolean validatePhone() {

        boolean isValid = false;
        String phoneStr = mMobileET.getText().toString().trim();

        // checking for mobile no validation

        if (!Utils.isValidPhoneNumber(phoneStr)) {
            mMobileTIL.setError(getString(R.string.doctor_phone_error));
            requestFocus(mMobileET);
        } else {
            mMobileTIL.setErrorEnabled(false);
            isValid = true;
        }
        return isValid;
    }

    /**
     * The trimmed address must be non-empty and match Android's Patterns.EMAIL_ADDRESS. Because
     * this also runs while typing, the error shows until the text forms a full address.
     */
    private boolean validateEmail() {

        boolean isValid = false;

        String email = mEmailET.getText().toString().trim();

        if (email.isEmpty() || !isValidEmail(email)) {
            mEmailTIL.setError(getString(R.string.feedback_email__err));
            requestFocus(mEmailET);
        } else {
            mEmailTIL.setErrorEnabled(false);
            isValid = true;
        }
        return isValid;
    }

    /**
     * TextUtils.isEmpty is true for both null and zero-length text, so the pattern matcher only
     * ever sees non-empty input.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email)
                && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The soft keyboard is forced visible only when the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    void showDatePicker() {

        // A fresh picker is built on each tap and attached to the child fragment manager, so it
        // belongs to this fragment.
        DatePickerWithNoRestriction mDtFrag = DatePickerWithNoRestriction.newInstance();
        mDtFrag.setOnDateSetListener(new DatePickerWithNoRestriction.onDateSetListener() {
            @Override
            public void onDateSet(int[] dateStringArray) {
                // Joins the first three ints with slashes, for example {5, 3, 1990} gives
                // "5/3/1990". An empty array leaves the field unchanged, and an array of length
                // one or two would throw.
                if (dateStringArray.length > 0) {
                    birthDayET.setText(dateStringArray[0] + "/" + dateStringArray[1] + "/" + dateStringArray[2]);
                }
            }
        });

        if (!mDtFrag.isAdded()) {
            mDtFrag.show(getChildFragmentManager(), "DatePickerFragment");

        }

    }

    /**
     * Validates one text field after each edit. All three callbacks fire on every change, but only
     * afterTextChanged does work.
     */
    class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * Chooses the validator by the watched view's id, and any other id is ignored. Because the
         * validators call requestFocus on failure, typing into a field that is still invalid keeps
         * focus and the keyboard on that field.
         */
        public void afterTextChanged(Editable editable) {

            switch (view.getId()) {
                case R.id.emailET:
                    validateEmail();
                    break;
                case R.id.nameET:
                    validateName();
                    break;

                case R.id.birthDayET:
                    validateDob();
                    break;

                case R.id.mobileET:
                    validatePhone();
                    break;

            }
        }
    }
}
