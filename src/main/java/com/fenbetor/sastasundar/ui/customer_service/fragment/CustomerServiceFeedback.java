/*
 * Shows a feedback form with name, email, a subject spinner and a message, and posts it to the
 * server as XML. Name and email are prefilled from the active user session, and a watcher
 * revalidates each text field after every edit, showing or clearing the error on its
 * TextInputLayout. The submit button hides the keyboard and runs submitForm, which checks the
 * fields in order, stops at the first failure, and sends the values with the user's ID or an empty
 * string. The server reply is parsed for a status message, a dialog reports the outcome and the
 * fragment navigates back. The host activity is cast to both AppBaseActivity and MainActivity.
 */
package com.fenbetor.sastasundar.ui.customer_service.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderMJ;
import com.fenbetor.sastasundar.apiservices.JSONParserMJ;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

public class CustomerServiceFeedback extends Fragment implements AdapterView.OnItemSelectedListener {
    public static final String TAG = "CustomerServiceFeedback";

    private Button btnFeedback;

    private EditText feedbackInputName, feedbackInputEmail, feedbackInputMessage;
    private TextInputLayout feedbackInputLayoutMessage, feedbackInputLayoutName, feedbackInputLayoutEmail;
    TextView errorSubject;
    /**
     * Set in onActivityCreated from the global session; null when no user is signed in, in which
     * case nothing is prefilled and an empty user ID is sent.
     */
    User mUser;

    public static CustomerServiceFeedback newInstance() {
        return new CustomerServiceFeedback();
    }

    private Spinner spinner;
    private ArrayAdapter<CharSequence> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);

        feedbackInputLayoutName = (TextInputLayout) rootView.findViewById(R.id.feedback_input_layout_name);
        feedbackInputLayoutEmail = (TextInputLayout) rootView.findViewById(R.id.feedback_input_layout_email);
        feedbackInputLayoutMessage = (TextInputLayout) rootView.findViewById(R.id.feedback_input_layout_message);
        feedbackInputName = (EditText) rootView.findViewById(R.id.feedback_input_name);
        feedbackInputEmail = (EditText) rootView.findViewById(R.id.feedback_input_email);
        feedbackInputMessage = (EditText) rootView.findViewById(R.id.feedback__input_message);
        btnFeedback = (Button) rootView.findViewById(R.id.feedback_btn);
        // Each watcher knows its field, so one class serves all three inputs.
        feedbackInputName.addTextChangedListener(new MyTextWatcher(feedbackInputName));
        feedbackInputEmail.addTextChangedListener(new MyTextWatcher(feedbackInputEmail));
        feedbackInputMessage.addTextChangedListener(new MyTextWatcher(feedbackInputMessage));


        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyBoard((AppBaseActivity) getActivity());
                Utils.removePhoneKeypad(rootView);
                submitForm();
            }
        });
        spinner = (Spinner)rootView.findViewById(R.id.feedback_subject_spinner);
        // Position 0 of feedback_subjects_array is the entry validateSubject rejects as no choice.
        adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.feedback_subjects_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        return rootView;
    }

    /**
     * The selection is read straight from the spinner at submit time, so these callbacks have
     * nothing to do.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mUser = AppGlobalInstance.getInstance().getActiveUserSession(getActivity().getApplicationContext());
        if (mUser != null) {
            feedbackInputName.setText(mUser.getFirstName().toString());
            // The email field is only filled when the session has a non-empty address; otherwise
            // it is set to an empty string.
            feedbackInputEmail.setText(Utils.isNotNullOrEmpty(mUser.getEmailID()) ? mUser.getEmailID() : "");
        }
        ((MainActivity) getActivity()).setUpBackButton(true);
    }

    private boolean validateName() {
        // The text is trimmed, so input of only spaces counts as empty; setErrorEnabled(false)
        // removes both the message and the space it took.
        if (feedbackInputName.getText().toString().trim().isEmpty()) {
            feedbackInputLayoutName.setError(getString(R.string.feedback_name__err));
            requestFocus(feedbackInputName);
            return false;
        } else {
            feedbackInputLayoutName.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateEmail() {
        String email = feedbackInputEmail.getText().toString().trim();

        if (email.isEmpty() || !isValidEmail(email)) {
            feedbackInputLayoutEmail.setError(getString(R.string.feedback_email__err));
            requestFocus(feedbackInputEmail);
            return false;
        } else {
            feedbackInputLayoutEmail.setErrorEnabled(false);
        }

        return true;
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void requestFocus(View view) {
        // The soft keyboard is forced visible only when the field actually took focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private boolean validateMessage() {
        if (feedbackInputMessage.getText().toString().trim().isEmpty()) {
            feedbackInputLayoutMessage.setError(getString(R.string.feedback_message__err));
            requestFocus(feedbackInputMessage);
            return false;
        } else {
            feedbackInputLayoutMessage.setErrorEnabled(false);
        }

        return true;
    }
    private boolean validateSubject(){
        // The selected view is the TextView made from simple_spinner_item, so the error and red
        // text are shown on the spinner's own row; either position 0 or a label reading "Select
        // Subject" in any case is rejected.
        errorSubject = (TextView)spinner.getSelectedView();
        if(errorSubject.getText().toString().equalsIgnoreCase("Select Subject")||spinner.getSelectedItemPosition()==0) {
            errorSubject.setError(getString(R.string.feedback_subject__err));
            errorSubject.setTextColor(Color.RED);
            return false;
        }else{
            return true;
        }
    }

    private void submitForm() {

        // Fields are checked as name, email, subject, message; returning at the first failure
        // means later fields are neither checked nor focused on this press.
        if (!validateName()) {
            validateName();
            return;

        }
        if (!validateEmail()) {
            validateEmail();
            return;
        }
        if (!validateSubject()) {
            validateSubject();
            return;
        }
        if (!validateMessage()) {
            validateMessage();
            return;
        }
        // The subject goes out as its position plus one, e.g. the third entry (position 2) is sent
        // as "3"; the message is HTML-encoded before it is put into the XML.
        if (mUser != null && mUser.getUserID() != null)
            processFeedbqackWebservice(feedbackInputName.getText().toString().trim(), feedbackInputEmail.getText().toString().trim(), (String.valueOf(spinner.getSelectedItemPosition() + 1)), Utils.encodeHTML(feedbackInputMessage.getText().toString().trim()), mUser.getUserID());
        else
            processFeedbqackWebservice(feedbackInputName.getText().toString().trim(), feedbackInputEmail.getText().toString().trim(), (String.valueOf(spinner.getSelectedItemPosition() + 1)), Utils.encodeHTML(feedbackInputMessage.getText().toString().trim()), "");
    }

    /**
     * afterTextChanged picks the validator by the watched view's id.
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
                case R.id.feedback_input_name:
                    validateName();
                    break;
                case R.id.feedback_input_email:
                    validateEmail();
                    break;
                case R.id.feedback__input_message:
                    validateMessage();
                    break;
            }
        }
    }

    private void processFeedbqackWebservice(String strFeedbackBy, String strEmail, String strSubject, String strMessage, String strUserID) {
        // When offline, no request is built and a no-internet dialog is shown instead.
        if (Connectivity.isConnected(getContext())) {
            String mPostXmlData = ApiXMLBinderMJ.getFeedbackDataXml(strFeedbackBy, strEmail, strSubject, strMessage, strUserID);
            DebLog.log("Raw XML Data for processFeedbqackWebservice :- " + mPostXmlData);
            ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
            ApiRequestHandler.onPostRequestWithXml(getContext(), mPostXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    // The reply can arrive after the fragment is detached, when getActivity()
                    // returns null; returning early keeps the cast from failing.
                    if (getActivity() == null) return;
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    DebLog.log("Response  for processFeedbqackWebservice :-" + serverResponse);
                    try {
                        // If parsing throws, the stack trace is printed and no dialog appears; the
                        // loader was already cancelled above.
                        String message = JSONParserMJ.getparsefeedBackJsonData(serverResponse);

                        // Only a message equal to "Success", ignoring case, counts as success;
                        // null or any other text takes the error branch.
                        if (message != null && message.equalsIgnoreCase("Success")) {
                            DebLog.log("Success");
                            // Posting to the main looper runs the dialog and navigation on the UI
                            // thread whatever thread delivered the reply.
                            Handler iHandler = new Handler(Looper.getMainLooper());
                            iHandler.post(new Runnable() {
                                public void run() {
                                    ((AppBaseActivity) getActivity()).showMaterialDialog("Success", "Thank You for your valued feedback. Your ideas and suggestions encourage us to make further improvements. So, keep writing to us.");
                                    getActivity().onBackPressed();
                                }
                            });
                        } else {
                            DebLog.log("Not Success");
                            Handler iHandler = new Handler(Looper.getMainLooper());
                            iHandler.post(new Runnable() {
                                public void run() {
                                    ((AppBaseActivity) getActivity()).showMaterialDialog("Oops Sorry!", "Something is wrong .Please try again.");
                                    // Both outcomes leave the form by going back, so a retry means
                                    // opening the form again.
                                    getActivity().onBackPressed();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure() {
                    // On failure only the loader is cancelled; no dialog appears and the form
                    // keeps what was entered.
                    if (getActivity() == null) return;
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                }
            });

        } else

            ((AppBaseActivity) getActivity()).showNoInternetDialog();
    }

}
