/*
 * Shows a full-screen dialog that collects a date of birth from a date picker and a gender from
 * radio buttons, then posts them as an XML customer update for the user in the current session.
 * Each picked date is turned into two strings: one stored for posting and one shown on screen. On
 * Done, submit checks both values, copies them onto the selected family member and sends the
 * request. A server error code of "0" dismisses the dialog and hands the member back to the
 * fragment given through setData. setData must be called before Done is pressed, because no
 * request is sent without a member.
 */
package com.fenbetor.sastasundar.ui.cart.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.customwidgets.DatePickerFragment;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class SavePatientInformationDialogFragment extends DialogFragment {

    public static final String TAG = "SavePatientInformationDialogFragment";

    private TextView mDOBTV;
    private ImageButton mDOBIB;
    private RadioGroup mRadioGroup;

    private Button mDoneBtn;

    /**
     * Created in onCreate, so it posts to the thread that created the fragment; the success
     * callback uses it to dismiss the dialog and notify the caller on that thread.
     */
    private Handler mUIThread;

    /**
     * Stays "" until a picked date parses, and submit treats "" as no date chosen.
     */
    private String mBirthDate = "";

    private SelectPatientDialogFragment mFragment;

    private FamilyMember mSelectedMember;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUIThread = new Handler();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // onBackPressed does not call super, so the back key never closes the dialog; it only
        // shows a hint, and the dialog closes through a successful submit.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                ((AppBaseActivity) getActivity()).centeredToast("Please set dob & gender");
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflating through a clone themed with AppTheme gives the layout's views that theme. The
        // null root drops the root's layout params, so onActivityCreated sizes the window instead.
        final Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View v = localInflater.inflate(R.layout.dialog_save_patient_info, null);
        return v;
    }

    /**
     * The member is changed in place by submit and later passed back to
     * fragment.familyMemberSelected. If either is null, no request is sent or no callback is made.
     */
    public void setData(FamilyMember selectedMember, SelectPatientDialogFragment fragment) {
        this.mSelectedMember = selectedMember;
        this.mFragment = fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Window window = getDialog().getWindow();
        // A transparent window background lets only the layout's own background show, and
        // MATCH_PARENT on both axes makes the dialog fill the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }

    private void initViews(View mRootView) {
        mDOBTV = (TextView) mRootView.findViewById(R.id.birthDayTV);
        mDOBIB = (ImageButton) mRootView.findViewById(R.id.datePickerBtn);
        mDOBTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDOBDatePicker();
            }
        });

        mDOBIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDOBDatePicker();
            }
        });

        mRadioGroup = (RadioGroup) mRootView.findViewById(R.id.radioSex);

        mDoneBtn = (Button) mRootView.findViewById(R.id.doneBtn);
        mDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

    }

    private void showDOBDatePicker() {
        DatePickerFragment mDtFrag = DatePickerFragment.newInstance();
        mDtFrag.setOnDateSetListener(new DatePickerFragment.onDateSetListener() {
            @Override
            public void onDateSet(String mDate) {
                // getDates runs up to four times here. An empty map resets both fields to "", so a
                // date that fails to parse also clears an earlier choice. For "05/03/1990", the
                // post value is "1990-03-05" and the shown value is "05 Mar 1990" (the month name
                // follows the default locale).
                mBirthDate = !getDates(mDate).isEmpty() ? getDates(mDate).get("DOB_POST") : "";
                mDOBTV.setText(!getDates(mDate).isEmpty() ? getDates(mDate).get("DOB_VIEW") : "");
            }
        });
        mDtFrag.show(getChildFragmentManager(), "DatePickerFragment");
    }

    /**
     * Returns both keys or neither: the second parse reads the same input as the first, so it only
     * runs once the first has succeeded. The parser is lenient by default, so "31/02/1990" rolls
     * over to "1990-03-03" and is not rejected.
     */
    private Map<String, String> getDates(String mDate) {
        Map<String, String> mMap = new HashMap<String, String>();
        SimpleDateFormat mPostFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat mViewFormat = new SimpleDateFormat("dd MMM yyyy");
        SimpleDateFormat mSdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            mMap.put("DOB_POST", mPostFormat.format(mSdf.parse(mDate)));
            mMap.put("DOB_VIEW", mViewFormat.format(mSdf.parse(mDate)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mMap;
    }


    private void submit() {
        String mGender = "";
        // With no button checked, the id is -1, no case matches, and gender stays "".
        switch (mRadioGroup.getCheckedRadioButtonId()) {
            case R.id.radioMale:
                mGender = "M";
                break;
            case R.id.radioFemale:
                mGender = "F";
                break;
        }

        // Checks run in order, so when both values are missing only the date message shows.
        if (!Utils.isNotNullOrEmpty(mBirthDate)) {
            ((AppBaseActivity) getActivity()).centeredToast("Set your dob");
        } else if (!Utils.isNotNullOrEmpty(mGender)) {
            //gender
            ((AppBaseActivity) getActivity()).centeredToast("Chose your gender");
        } else {
            // The member is updated before the server answers, so it keeps the new values even if
            // the request fails.
            if (mSelectedMember != null) {
                mSelectedMember.setGender(mGender);
                mSelectedMember.setDOB(mBirthDate);
            }

            updateProfileInformation(mBirthDate, mGender);
        }


    }

    private void updateProfileInformation(final String mDOB, final String mGender) {
        // With no session user, nothing is sent and no message is shown.
        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null && mSelectedMember != null) {
            Map<String, String> postMap = new HashMap<String, String>();
            postMap.put("CustUserId", mUser.getUserID());
            postMap.put("Gender", mGender);
            postMap.put("DOB", mDOB);
            postMap.put("DeviceId", Utils.getDeviceID(getContext()));
            // These profile fields are sent as empty strings, since this dialog only edits gender
            // and date of birth.
            postMap.put("MaritalStatus", "");
            postMap.put("EmailId", "");
            postMap.put("Subscribed", "");

            ((AppBaseActivity) getActivity()).showCustomLoader(false);

            // The loader shown just above is cancelled in both callbacks, on success and on
            // failure.
            ApiRequestHandler.onPostRequestWithXml(getContext(),
                    ApiXMLBinder.bindXMLUpdateCustomer(postMap),
                    new ApiRequestHandler.OnApiInteraction() {
                        @Override
                        public void onDataReceived(String serverResponse) {

                            ((AppBaseActivity) getActivity()).cancelCustomLoader();

                            // Any code other than "0" shows the server's message and leaves the
                            // dialog open, so the user can press Done again.
                            if ("0".equals((JSONParser.getErrorCode(serverResponse)))) {
                                mUIThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The dialog is dismissed first, and then the caller
                                        // receives the member with its new gender and date of
                                        // birth.
                                        getDialog().dismiss();
                                        if(mFragment != null) {
                                            mFragment.familyMemberSelected(mSelectedMember);
                                        }
                                    }
                                });
                            } else {
                                ((AppBaseActivity) getActivity()).longToast(JSONParser.getMessageFromResponse(serverResponse));
                            }
                        }

                        // Transport failure shows a generic error string, and the dialog stays
                        // open for another try.
                        @Override
                        public void onFailure() {

                            ((AppBaseActivity) getActivity()).cancelCustomLoader();
                            ((AppBaseActivity) getActivity()).longToast(getString(R.string.err_msg));
                        }
                    });
        }

    }
}
