/*
 * Shows one family member's details and collects height, weight and, where it applies, pregnancy
 * or lactation status before moving on. onViewCreated takes the member from the arguments and any
 * saved report from the host DnaVitaHealthProfileactivity, fills the centimetre list, and builds
 * the screen through initViews only when a member was passed. The height radio buttons switch
 * between the feet/inch row and the centimetre row through getFeetcentimeter. The accept button
 * runs submitForm, which validates, copies every entry into the activity's newJsonData, and then
 * adds GeneralHealthInformationNew with the same member.
 */
package com.fenbetor.sastasundar.ui.dnavita.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.DnavitaForSavedDataModel;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class DnaVitaProfileDetailsFragmentNew extends Fragment {

    public static final String TAG = "DnaVitaProfileDetailsFragmentNew";
    View mRootView;
    TextView fullname, dob, gender;
    EditText weightET;
    RadioGroup radioGroupForWeight, radioGroupForHeight;
    RadioButton weightkg, weightPound, HeightFeet, HeightCentimeter;
    Spinner womeenSpinner;
    Spinner spinnerFeeT;
    Spinner spinnerInc;
    Spinner spinnerCM;
    Button backButton, acceptedButton;
    /**
     * Spinner positions are later found by matching strings, so a stored feet value must read
     * exactly like one of these entries, e.g. "5".
     */
    String[] feetArray = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    /**
     * Inch entries are zero-padded, so a stored inch part must read like "07" to match;
     * ArrayAdapter.getPosition returns -1 for a string that is not in the list.
     */
    String[] inchArray = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11"};
    /**
     * Filled with "1" to "300" in onViewCreated, which runs before initViews builds the centimetre
     * adapter from it.
     */
    String[] cmArray = new String[300];
    String[] womenValueArray = {"", "pregnant_woman", "lactating_woman", "0"};
    String[] womenTypeName = {"Select One", "Yes, I am Pregnant ", "Yes, I am feeding Baby", "None of above"};
    CardView heightCardView, weightCardView;
    /**
     * Taken from the host activity and used only to preselect the pregnancy spinner.
     */
    DnavitaForSavedDataModel savedData;
    /**
     * Set from the "familyMemberDetails" argument; every later step needs it, so initViews runs
     * only when it is present.
     */
    FamilyMember familydetails;
    private LinearLayout LLForCm, LLForFeet;
    FrameLayout spinnerFrameLayout;


    public DnaVitaProfileDetailsFragmentNew() {
    }

    /**
     * The bundle should carry a FamilyMember under "familyMemberDetails"; onViewCreated reads the
     * arguments without a null check, so the fragment must be built with a bundle.
     */
    public static DnaVitaProfileDetailsFragmentNew newInstance(Bundle mBundle) {
        DnaVitaProfileDetailsFragmentNew f = new DnaVitaProfileDetailsFragmentNew();
        f.setArguments(mBundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_dnavita_familymemberdetails, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast means the fragment only works inside DnaVitaHealthProfileactivity; any other
        // host throws ClassCastException.
        if (((DnaVitaHealthProfileactivity) getActivity()).getmDnavitaInputData().getSavedData() != null)
            savedData = ((DnaVitaHealthProfileactivity) getActivity()).getmDnavitaInputData().getSavedData();
        if (getArguments().getSerializable("familyMemberDetails") != null)
            familydetails = (FamilyMember) getArguments().getSerializable("familyMemberDetails");
        // Index i - 1 holds i, so cmArray[0] is "1" and cmArray[299] is "300".
        for (int i = 1; i <= 300; i++) {
            cmArray[i - 1] = String.valueOf(i);
        }

        // With no member, no views are looked up or wired, and the screen keeps its inflated
        // layout.
        if (familydetails != null)
            initViews();

    }

    void initViews() {
        spinnerFrameLayout = (FrameLayout) mRootView.findViewById(R.id.spinnerFrameLayout);
        womeenSpinner = (Spinner) mRootView.findViewById(R.id.spinnerType);
        // The array is a fixed four-entry literal, so this check always passes.
        if (womenTypeName.length > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.custom_spinner_item, womenTypeName);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            womeenSpinner.setAdapter(adapter);
            if (savedData != null) {
                DebLog.log("Saved Data is not Null" + savedData.toString());
                // Preselection: isPregnant "1" picks position 1; otherwise isLactating "1" picks
                // 2; any other value picks 3, "None of above". An empty isPregnant leaves the
                // placeholder at 0. getHealth_report_recordVar() is assumed non-null.
                if (Utils.isNotNullOrEmpty(savedData.getHealth_report_recordVar().getIsPregnant())) {
                    if (savedData.getHealth_report_recordVar().getIsPregnant().equalsIgnoreCase("1")) {
                        womeenSpinner.setSelection(1);
                    } else {
                        if ("1".equalsIgnoreCase(savedData.getHealth_report_recordVar().getIsLactating())) {
                            womeenSpinner.setSelection(2);
                        } else {
                            womeenSpinner.setSelection(3);
                        }
                    }
                }
            }
        }
        womeenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The pregnancy spinner is shown only for "1" and hidden for any other non-empty value; an
        // empty flag leaves the layout's own visibility.
        if (familydetails != null && Utils.isNotNullOrEmpty(familydetails.getIsLactatingPregnant())) {
            if (familydetails.getIsLactatingPregnant().equalsIgnoreCase("1"))
                spinnerFrameLayout.setVisibility(View.VISIBLE);
            else spinnerFrameLayout.setVisibility(View.GONE);
        }
        heightCardView = (CardView) mRootView.findViewById(R.id.height);
        weightCardView = (CardView) mRootView.findViewById(R.id.weight);
        LLForCm = (LinearLayout) mRootView.findViewById(R.id.LLForCm);
        LLForFeet = (LinearLayout) mRootView.findViewById(R.id.LLForFeet);
        fullname = (TextView) mRootView.findViewById(R.id.name);
        dob = (TextView) mRootView.findViewById(R.id.dob);
        gender = (TextView) mRootView.findViewById(R.id.gender);
        weightET = (EditText) mRootView.findViewById(R.id.weightET);

        spinnerFeeT = (Spinner) mRootView.findViewById(R.id.spinnerFeeT);
        spinnerFeeT.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, feetArray));
        spinnerInc = (Spinner) mRootView.findViewById(R.id.spinnerInc);
        spinnerInc.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, inchArray));
        spinnerCM = (Spinner) mRootView.findViewById(R.id.spinnerCM);
        spinnerCM.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, cmArray));
        radioGroupForWeight = (RadioGroup) mRootView.findViewById(R.id.radioGroupForWeight);
        weightkg = (RadioButton) mRootView.findViewById(R.id.weightkg);
        weightPound = (RadioButton) mRootView.findViewById(R.id.weightPound);
        radioGroupForHeight = (RadioGroup) mRootView.findViewById(R.id.radioGroupForHeight);
        HeightFeet = (RadioButton) mRootView.findViewById(R.id.HeightFeet);
        HeightCentimeter = (RadioButton) mRootView.findViewById(R.id.HeightCentimeter);
        // Both height buttons call the same method, which reads the group's checked id rather than
        // the clicked view to decide which row to show.
        HeightFeet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFeetcentimeter();
            }
        });
        HeightCentimeter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFeetcentimeter();
            }
        });
        if (Utils.isNotNullOrEmpty(familydetails.getName())) {
            fullname.setText(familydetails.getName());
        }
        if (Utils.isNotNullOrEmpty(familydetails.getDOB())) {
            // The stored date is shown as day-month-year; see changedateformate.
            dob.setText(changedateformate(familydetails.getDOB()));
        }
        if (Utils.isNotNullOrEmpty(familydetails.getGender())) {
            gender.setText(familydetails.getGender());
        }

        // Any non-empty unit other than "Kg" (case ignored) checks pounds. The stored weight is
        // filled in only inside this branch, so with no unit the field stays empty and kilograms
        // is checked by default.
        if (familydetails != null && Utils.isNotNullOrEmpty(familydetails.getWeightUnit())) {
            if (familydetails.getWeightUnit().equalsIgnoreCase("Kg")) {
                weightkg.setChecked(true);
            } else
                weightPound.setChecked(true);
            if (Utils.isNotNullOrEmpty(familydetails.getWeight()))
                weightET.setText(familydetails.getWeight());
        } else {
            DebLog.log("DnaVitaProfileDetailsFragmentNew:getWeightUnit() is Null");
            weightkg.setChecked(true);
        }
        // Every branch here checks exactly one height button, which submitForm relies on. Spinner
        // positions come from matching the strings returned by Utils.removeDecimal and
        // Utils.valueAfterDecimal against the entries; the feet branch reads both parts of the
        // same stored value.
        if (familydetails != null && Utils.isNotNullOrEmpty(familydetails.getHeightUnit())) {
            if (familydetails.getHeightUnit().equalsIgnoreCase("cm")) {
                HeightCentimeter.setChecked(true);
                if (familydetails.getHeightVal() != null) {
                    spinnerCM.setSelection(((ArrayAdapter) spinnerCM.getAdapter()).getPosition(Utils.removeDecimal(familydetails.getHeightVal())));
                }
            } else {
                HeightFeet.setChecked(true);
                if (Utils.isNotNullOrEmpty(familydetails.getHeightVal())) {
                    spinnerFeeT.setSelection(((ArrayAdapter) spinnerFeeT.getAdapter()).getPosition(Utils.removeDecimal(familydetails.getHeightVal())));
                    spinnerInc.setSelection(((ArrayAdapter) spinnerInc.getAdapter()).getPosition(Utils.valueAfterDecimal(familydetails.getHeightVal())));
                }
            }
        } else {
            DebLog.log("DnaVitaProfileDetailsFragmentNew:getHeightUnit() is Null");
            HeightFeet.setChecked(true);
        }
        backButton = (Button) mRootView.findViewById(R.id.back);
        acceptedButton = (Button) mRootView.findViewById(R.id.accepted);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        acceptedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
        // Checking buttons in code does not fire their click listeners, so this call is what shows
        // the row for the unit chosen above.
        getFeetcentimeter();
        // The group is skipped when it is null, the literal text "null", or empty. In that case
        // neither the disclaimer nor the accept button's visibility is touched.
        if (familydetails.getPopulationGroup() != null && (!familydetails.getPopulationGroup().equalsIgnoreCase("null")) && (!familydetails.getPopulationGroup().equalsIgnoreCase(""))) {
            // Children, Infant and old hide both the height and weight cards; any other group
            // keeps them visible.
            if (familydetails.getPopulationGroup().equalsIgnoreCase("Children")) {
                heightCardView.setVisibility(View.GONE);
                weightCardView.setVisibility(View.GONE);
            } else if (familydetails.getPopulationGroup().equalsIgnoreCase("Infant")) {
                heightCardView.setVisibility(View.GONE);
                weightCardView.setVisibility(View.GONE);
            } else if (familydetails.getPopulationGroup().equalsIgnoreCase("old")) {
                heightCardView.setVisibility(View.GONE);
                weightCardView.setVisibility(View.GONE);
            }
            if (Utils.isNotNullOrEmpty(familydetails.getDisclaimerText())) {
                ((AppBaseActivity) getActivity()).showMaterialDialog("Disclaimer!", Html.fromHtml(familydetails.getDisclaimerText()).toString());
            }
            // "no_proceed" removes the accept button, so the user can only go back from this
            // screen.
            if (Utils.isNotNullOrEmpty(familydetails.getDisclaimerType()) && familydetails.getDisclaimerType().equalsIgnoreCase("no_proceed"))
                acceptedButton.setVisibility(View.GONE);
            else acceptedButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Shows the feet/inch row or the centimetre row to match the checked height button; with
     * neither checked, both rows keep their current visibility.
     */
    public void getFeetcentimeter() {
        int id = radioGroupForHeight.getCheckedRadioButtonId();
        if (id == R.id.HeightFeet) {
            LLForCm.setVisibility(View.GONE);
            LLForFeet.setVisibility(View.VISIBLE);
        } else if (id == R.id.HeightCentimeter) {
            LLForCm.setVisibility(View.VISIBLE);
            LLForFeet.setVisibility(View.GONE);
        }
    }

    /**
     * Converts yyyy-MM-dd to dd-MM-yyyy, e.g. "1990-05-21" becomes "1990-05-21" read back as
     * "21-05-1990". If parsing fails, the input string is returned unchanged.
     */
    public String changedateformate(String strDate) {

        try {
            SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdfSource.parse(strDate);
            SimpleDateFormat sdfDestination = new SimpleDateFormat("dd-MM-yyyy");
            strDate = sdfDestination.format(date);
            System.out.println("Converted date is : " + strDate);
        } catch (ParseException pe) {
            System.out.println("Parse Exception : " + pe);
        }
        return strDate;
    }

    /**
     * Checks only that the trimmed text is non-empty and not the word "null"; the text is not
     * checked to be a number. On failure it shows a toast and returns false.
     */
    public boolean validateWeight() {
        String weightVal = weightET.getText().toString().trim();
        if (weightVal == null || weightVal.equalsIgnoreCase("null") || weightVal.length() == 0 || weightET.getText().toString().trim().equalsIgnoreCase("")) {
            ((AppBaseActivity) getActivity()).shortToast("Please give your weight");
            return false;
        } else return true;
    }

    /**
     * Applies only when the member's IsLactatingPregnant is "1"; in every other case it returns
     * true. The error is shown on the spinner's selected view, which is cast to TextView, so the
     * custom_spinner_item layout must have a TextView root.
     */
    private boolean validateWomenType() {
        boolean isValid = true;
        if (familydetails != null && Utils.isNotNullOrEmpty(familydetails.getIsLactatingPregnant()) && familydetails.getIsLactatingPregnant().equalsIgnoreCase("1")) {
            TextView errorType = (TextView) womeenSpinner.getSelectedView();
            if (womeenSpinner.getSelectedItemPosition() == 0) {
                errorType.setError("Please select atleast one");
                errorType.setTextColor(Color.RED);//just to highlight that this is an error
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Checks run in order: pregnancy status first, then weight. The first failure stops submission
     * and nothing is written to newJsonData.
     */
    private void submitForm() {
        if (!validateWomenType()) {
            validateWomenType();
        } else if (!validateWeight()) {
            validateWeight();
        } else {
            // Submission needs a logged-in user or non-empty guest info, plus a member; if neither
            // user form is present, the click does nothing.
            User mUser = AppGlobalInstance.getInstance().getActiveUserSession(getActivity());
            Map<String, String> guestInfo = AppGlobalInstance.getInstance().getGuestUserInfo(getActivity());
            if ((mUser != null || (guestInfo != null && guestInfo.size() > 0)) && familydetails != null) {
                // When guest info is present it supplies the customer id, even if a user session
                // also exists. The custom name is the first space-separated word of the member's
                // name plus "-VITA", e.g. "Ravi Kumar" gives "Ravi-VITA".
                if (guestInfo != null && guestInfo.size() > 0) {
                    ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setCustomerId(guestInfo.get("GUEST_USER_ID"));
                } else if (mUser != null) {
                    ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setCustomerId(mUser.getUserID());
                }
                ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setVitta_custom_name(getFirstName(familydetails.getName()) + "-VITA");

                ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setFamilyMember_Id(familydetails.getMyFamilyId());
                ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setFamilyMember_Name(familydetails.getName());
                ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setFamilyMember_DOB(familydetails.getDOB());
                ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setFamilyMember_Gender(familydetails.getGender());
                // For "1", the sent value comes from womenValueArray at the adapter position of
                // the selected item's text. For "0", "0" is sent. For any other flag,
                // pregnant_woman is left as it was.
                if ("1".equalsIgnoreCase(familydetails.getIsLactatingPregnant())) {
                    ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setPregnant_woman(womenValueArray[((ArrayAdapter) womeenSpinner.getAdapter()).getPosition(womeenSpinner.getSelectedItem().toString())]);
                } else if ("0".equalsIgnoreCase(familydetails.getIsLactatingPregnant())) {
                    ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setPregnant_woman("0");
                }
                // The unit is chosen by the checked button's visible label: "Feet" (case ignored)
                // sends "ft" with the feet and inch spinner texts. Anything else sends "cm" with
                // the centimetre text, e.g. "170". The unused fields get the literal string
                // "null".
                int heightRB = radioGroupForHeight.getCheckedRadioButtonId();
                RadioButton rbh = (RadioButton) mRootView.findViewById(heightRB);
                if (rbh.getText().toString().equalsIgnoreCase("Feet")) {

                    ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setHeightUnit("ft");
                    ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setHeight_ft(spinnerFeeT.getSelectedItem().toString());
                    ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setHeight_inch(spinnerInc.getSelectedItem().toString());
                    ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setHeight_cm("null");
                } else {
                    ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setHeightUnit("cm");
                    ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setHeight_ft("null");
                    ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setHeight_inch("null");
                    ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setHeight_cm(spinnerCM.getSelectedItem().toString());
                }
                // A label of "Kg" sends unit "kg" and any other label sends "Pound"; both send the
                // trimmed text as typed.
                int weightRB = radioGroupForWeight.getCheckedRadioButtonId();
                RadioButton rbw = (RadioButton) mRootView.findViewById(weightRB);
                if (rbw.getText().toString().equalsIgnoreCase("Kg")) {
                    ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setWeightUnit("kg");
                    ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setWeight_Val(weightET.getText().toString().trim());
                } else {
                    ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setWeightUnit("Pound");
                    ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setWeight_Val(weightET.getText().toString().trim());
                }
                // The next screen receives the member under the same key this fragment read it
                // from.
                Bundle bundle = new Bundle();
                bundle.putSerializable("familyMemberDetails", familydetails);
                AppFragmentManager.addDnaVitaFragment((AppBaseActivity) getActivity(), GeneralHealthInformationNew.newInstance(bundle), "GeneralHealthInformationNew");
            }
        }
    }

    /**
     * Splits on single spaces and returns the first piece: "Anna Maria" gives "Anna", while a
     * leading space or an empty string gives "". A null name throws NullPointerException.
     */
    public String getFirstName(String fullNameString) {
        return fullNameString.split(" ")[0];
    }
}
