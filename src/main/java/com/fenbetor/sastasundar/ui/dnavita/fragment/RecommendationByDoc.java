/*
 * Asks whether a doctor recommended the test for the chosen family member and, if so, collects the
 * doctor's name and a 10-character phone number. The answer is written into the hosting activity's
 * newJsonData. It is also kept in the activity's saved health-report data when that data exists.
 * When the screen opens, fields are filled from the saved report first, or else from newJsonData.
 * Next passes the same family member on to the NormalConsumption step. onDestroy writes the
 * current answer back into both stores, so returning to this step shows what was entered before.
 */
package com.fenbetor.sastasundar.ui.dnavita.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.DnavitaForSavedDataModel;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.utils.Utils;

public class RecommendationByDoc extends Fragment {
    public static final String TAG = "RecommendationByDoc";
    /**
     * Follows the spinner: true only when the chosen item's text is "Yes". It decides whether Next
     * validates the doctor fields and what onDestroy stores.
     */
    private boolean recomendByDoctor = false;
    private LinearLayout mLayout;
    private Spinner mSpinner;

    Button nextButton,backButton;
    EditText docName,phoneNumber;
    TextInputLayout docNameTIL,phoneTIL;
    View rootView;
    FamilyMember familydetails;
    DnavitaForSavedDataModel savedData;

    public static RecommendationByDoc newInstance(Bundle mBundle) {
        RecommendationByDoc f = new RecommendationByDoc();
        f.setArguments(mBundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_recomm_by_doc, container, false);
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // savedData stays null when the activity has no saved report. Later steps check for that
        // before touching the health record.
        if(((DnaVitaHealthProfileactivity) getActivity()).getmDnavitaInputData().getSavedData()!=null)
        savedData = ((DnaVitaHealthProfileactivity) getActivity()).getmDnavitaInputData().getSavedData();

        // getArguments must be non-null here. Callers pass the bundle built with the
        // "familyMemberDetails" key.
        if(getArguments().getSerializable("familyMemberDetails")!=null)
            familydetails= (FamilyMember)getArguments().getSerializable("familyMemberDetails");

        // Views and listeners are wired only when a family member was passed in.
        if(familydetails!=null)
            initViews(view);
    }

    void initViews(View mRootView){
        mSpinner = (Spinner) mRootView.findViewById(R.id.spinner);
        nextButton = (Button) mRootView.findViewById(R.id.next);
        backButton = (Button) mRootView.findViewById(R.id.back);
        docNameTIL = (TextInputLayout) mRootView.findViewById(R.id.docNameTIL);
        docName = (EditText) mRootView.findViewById(R.id.docName);
        phoneTIL = (TextInputLayout) mRootView.findViewById(R.id.phoneTIL);
        phoneNumber = (EditText) mRootView.findViewById(R.id.phoneNumber);

        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Live feedback runs only while the phone field has focus, so text set in code
                // during restore does not raise an error. Length 0 or anything other than 10 shows
                // the error, and exactly 10 clears it. For example, 9 digits shows the error and
                // 10 digits clears it.
                if(phoneNumber.hasFocus()) {
                    if (s.length() <= 0) {
                        phoneTIL.setErrorEnabled(true);
                        phoneTIL.setError(getString(R.string.doctor_phone_error));
                    } else if (s.length() >= 10 && s.length() <= 10) {
                        if (s.length() == 10) {
                            phoneTIL.setErrorEnabled(false);
                        }
                    } else {
                        phoneTIL.setErrorEnabled(true);
                        phoneTIL.setError(getString(R.string.doctor_phone_error));
                    }
                }
            }
        });



        mLayout = (LinearLayout) mRootView.findViewById(R.id.layout);
        // The doctor detail fields start hidden and appear only when "Yes" is chosen.
        mLayout.setVisibility(View.GONE);
        // The restore code below selects position 1 for yes and position 0 for no.
        // isRecomendByDoctor matches on the text "Yes", so the array order and wording must agree
        // with both.
        String[] ITEMS = getResources().getStringArray(R.array.spinner_yes_no);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),R.layout.custom_spinner_item,ITEMS);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                isRecomendByDoctor(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Saved report data takes priority over newJsonData. A saved value of "1" means yes, and
        // any other non-empty value means no.
        if(savedData!=null && Utils.isNotNullOrEmpty(savedData.getHealth_report_recordVar().getIsRecommendedByDoctor())){
            if(savedData.getHealth_report_recordVar().getIsRecommendedByDoctor().equalsIgnoreCase("1")){
                mSpinner.setSelection(1);
                isRecomendByDoctor(1);
                if(Utils.isNotNullOrEmpty(savedData.getHealth_report_recordVar().getDoctorFullName())){
                    docName.setText(savedData.getHealth_report_recordVar().getDoctorFullName());
                }
                if(Utils.isNotNullOrEmpty(savedData.getHealth_report_recordVar().getDoctorContactNumber())){
                    phoneNumber.setText(savedData.getHealth_report_recordVar().getDoctorContactNumber());
                }
            }
            else {
                mSpinner.setSelection(0);
                isRecomendByDoctor(0);
            }
        }
        else if(Utils.isNotNullOrEmpty(((DnaVitaHealthProfileactivity) getActivity()).newJsonData.getRecomendByDoctorYN())){
            if(((DnaVitaHealthProfileactivity) getActivity()).newJsonData.getRecomendByDoctorYN().equalsIgnoreCase("Y")){
                mSpinner.setSelection(1);
                isRecomendByDoctor(1);
                if(Utils.isNotNullOrEmpty(((DnaVitaHealthProfileactivity) getActivity()).newJsonData.getDoctorName())){
                    docName.setText(((DnaVitaHealthProfileactivity) getActivity()).newJsonData.getDoctorName());
                }
                if(Utils.isNotNullOrEmpty(((DnaVitaHealthProfileactivity) getActivity()).newJsonData.getDoctorPhone())){
                    phoneNumber.setText(((DnaVitaHealthProfileactivity) getActivity()).newJsonData.getDoctorPhone());
                }
            }
            else if(((DnaVitaHealthProfileactivity) getActivity()).newJsonData.getRecomendByDoctorYN().equalsIgnoreCase("N")){
                mSpinner.setSelection(0);
                isRecomendByDoctor(0);
            }
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With yes chosen, the fields must pass validation before moving on. With no, the
                // stored answer becomes "N" and the doctor name and phone become the literal text
                // "null", not empty strings.
                if (recomendByDoctor) {
                    submitForm();

                }
                else {
                    ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setRecomendByDoctorYN("N");
                    ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setDoctorName("null");
                    ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setDoctorPhone("null");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("familyMemberDetails",familydetails);
                    AppFragmentManager.addDnaVitaFragment((AppBaseActivity) (getActivity()), NormalConsumption.newInstance(bundle), "NormalConsumption");
                   // Hides the soft keyboard after the next step has been added.
                   Utils.removePhoneKeypad(rootView);
                }


            }
        });

    }
    /**
     * Checks the name before the phone and stops at the first failure, so the phone error appears
     * only once a name has been entered.
     */
    private void submitForm() {
        if (!validateDoctorName()) {
            // The repeated call sets the same error and requests focus again. Its result is
            // ignored.
            validateDoctorName();
            return;
        }

        if (!validateDoctorPhone()) {
            validateDoctorPhone();
            return;
        }
        else {
            ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setRecomendByDoctorYN("Y");
            ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setDoctorName(docName.getText().toString());
            ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setDoctorPhone(phoneNumber.getText().toString());
           // Only input that passed both checks reaches newJsonData with "Y". The phone is stored
           // as typed, untrimmed.
           Utils.removePhoneKeypad(rootView);
            Bundle bundle = new Bundle();
            bundle.putSerializable("familyMemberDetails",familydetails);
            AppFragmentManager.addDnaVitaFragment((AppBaseActivity) (getActivity()), NormalConsumption.newInstance(bundle), "NormalConsumption");

        }
    }



    /**
     * A name made only of spaces counts as empty. On failure the field is focused and the keyboard
     * is forced visible.
     */
    private boolean validateDoctorName() {
        if (docName.getText().toString().trim().isEmpty()) {
            docNameTIL.setError(getString(R.string.doctor_name_error));
            requestFocus(docName);
            return false;
        }
        else {

            docNameTIL.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * The check uses the trimmed text, so " 9876543210 " passes with length 10 and "12345" fails.
     */
    private boolean validateDoctorPhone() {
        if (phoneNumber.getText().toString().trim().isEmpty() || phoneNumber.getText().toString().trim().length()!=10) {
            phoneTIL.setError(getString(R.string.doctor_phone_error));
            requestFocus(phoneNumber);
            return false;
        }
        else {

            phoneTIL.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * The keyboard is forced visible only if the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Shows or hides the doctor fields and sets recomendByDoctor from the item text at pos. Both
     * the spinner listener and the restore code call it.
     */
    public void isRecomendByDoctor(int pos){

        if(mSpinner.getItemAtPosition(pos).toString().equals("Yes")){
            mLayout.setVisibility(View.VISIBLE);
            recomendByDoctor = true;
        } else {
            mLayout.setVisibility(View.GONE);
            recomendByDoctor = false;
        }
    }

    /**
     * Persists the current choice whenever the fragment is destroyed, including on back
     * navigation, so an earlier or later visit can restore it. Unlike Next, no validation is
     * applied here.
     */
    @Override
    public void onDestroy() {
        if(recomendByDoctor){
            if(savedData!=null){
                savedData.getHealth_report_recordVar().setIsRecommendedByDoctor("1");
                savedData.getHealth_report_recordVar().setDoctorFullName(docName.getText().toString());
                savedData.getHealth_report_recordVar().setDoctorContactNumber(phoneNumber.getText().toString());
            }
            ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setRecomendByDoctorYN("Y");
            // A blank name or phone is stored as an empty string, while the "no" branch stores the
            // literal text "null".
            if(Utils.isNotNullOrEmpty(docName.getText().toString())){
                ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setDoctorName(docName.getText().toString());
            } else{
                ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setDoctorName("");
            }
            if(Utils.isNotNullOrEmpty(phoneNumber.getText().toString())){
                ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setDoctorPhone(phoneNumber.getText().toString());
            }else{
                ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setDoctorPhone("");
            }

        }
        else {
            // The saved report records "0" for no. Its doctor name and phone are left as they
            // were.
            if(savedData!=null){
                savedData.getHealth_report_recordVar().setIsRecommendedByDoctor("0");
            }
            ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setRecomendByDoctorYN("N");
            ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setDoctorName("null");
            ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setDoctorPhone("null");
        }
        // The base class call comes last, after the activity's data has been updated.
        super.onDestroy();
    }
}
