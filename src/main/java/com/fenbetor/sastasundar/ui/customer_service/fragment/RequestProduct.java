/*
 * Runs a product request form: the user picks a category, taps the product field to open a search
 * screen whose result fills the product name and id, and enters name, email, phone and an optional
 * comment. Name, email and phone are prefilled from the active user session when there is one.
 * Submitting checks the fields in a fixed order and stops at the first bad one; otherwise it
 * builds an XML payload and posts it. The parsed reply picks a success or failure dialog, after
 * which the screen goes back. The product id is kept in a field that only the search result sets
 * and that the request sends.
 */
package com.fenbetor.sastasundar.ui.customer_service.fragment;

import android.content.Intent;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderMJ;
import com.fenbetor.sastasundar.apiservices.JSONParserMJ;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.customer_service.activity.RequestProductSearch;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

public class RequestProduct extends Fragment {

    public static final String TAG = "RequestProduct";

    /**
     * Request code passed to startActivityForResult when opening the search screen;
     * onActivityResult matches on it to accept the chosen product.
     */
    private static int REQUEST_PRODUCT_IDENTIFICATION = 100;

    private EditText requestInputProduct, requestInputName, requestInputEmail, requestInputPhone, requestInputComment;
    private TextInputLayout requestInputLayoutProduct, requestInputLayoutName, requestInputLayoutEmail, requestInputLayoutPhone, requestInputLayoutComment;
    private Button requestProductButton;
    private RadioButton beautiPersonalBabyCareRadioButton, medicineandRelatedRadioButton;
    private RadioGroup requestProductRadioGroup;
    private User mUser;
    private View rootView;
    /**
     * Starts empty and only onActivityResult replaces it, so a request sent before any search
     * carries an empty id. Clearing the product text on a category change leaves this value as it
     * was.
     */
    private String productId = "";

    public static RequestProduct newInstance() {
        return new RequestProduct();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_request_product, container, false);

        requestProductRadioGroup = (RadioGroup) rootView.findViewById(R.id.requestProductRadioGroup);
        medicineandRelatedRadioButton = (RadioButton) rootView.findViewById(R.id.medicineandRelatedRadioButton);
        beautiPersonalBabyCareRadioButton = (RadioButton) rootView.findViewById(R.id.beautiPersonalBabyCareRadioButton);

        requestInputProduct = (EditText) rootView.findViewById(R.id.requestInputProduct);
        requestInputLayoutProduct = (TextInputLayout) rootView.findViewById(R.id.request_input_layout_product);

        requestInputName = (EditText) rootView.findViewById(R.id.request_input_name);
        requestInputLayoutName = (TextInputLayout) rootView.findViewById(R.id.request_input_layout_name);

        requestInputEmail = (EditText) rootView.findViewById(R.id.request_input_email);
        requestInputLayoutEmail = (TextInputLayout) rootView.findViewById(R.id.request_input_layout_email);

        requestInputPhone = (EditText) rootView.findViewById(R.id.request_input_phone);
        requestInputLayoutPhone = (TextInputLayout) rootView.findViewById(R.id.request_input_layout_phone);

        requestInputComment = (EditText) rootView.findViewById(R.id.request_input_comment);
        requestInputLayoutComment = (TextInputLayout) rootView.findViewById(R.id.request_input_layout_comment);

        requestProductButton = (Button) rootView.findViewById(R.id.requestProductButton);

        // Watchers are added to these four fields only. The product field gets none, so its error
        // is set only by submitForm and cleared by onActivityResult. The comment field has no case
        // in the watcher's switch, so typing there runs no check.
        requestInputName.addTextChangedListener(new MyTextWatcher(requestInputName));
        requestInputEmail.addTextChangedListener(new MyTextWatcher(requestInputEmail));
        requestInputPhone.addTextChangedListener(new MyTextWatcher(requestInputPhone));
        requestInputComment.addTextChangedListener(new MyTextWatcher(requestInputComment));

        // A product picked under one category does not belong to the other, so any change of
        // category empties the product text.
        requestProductRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                requestInputProduct.setText("");
            }
        });

        // The search opens on finger-up only. The search screen receives "P" when the medicine
        // button is checked and "O" otherwise, the same codes submitForm sends. Returning true
        // consumes every touch, so the field's own touch handling never runs and its text comes
        // only from the search result.
        requestInputProduct.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent mIntent = new Intent(getActivity(), RequestProductSearch.class);
                    if (requestProductRadioGroup.getCheckedRadioButtonId() == R.id.medicineandRelatedRadioButton) {
                        mIntent.putExtra("PRODUCT_TYPE", "P");
                    } else {
                        mIntent.putExtra("PRODUCT_TYPE", "O");
                    }
                    startActivityForResult(mIntent, REQUEST_PRODUCT_IDENTIFICATION);
                }
                return true;
            }
        });


        // The group listener is already registered here, so this default selection also fires it
        // and clears the still-empty product field.
        medicineandRelatedRadioButton.setChecked(true);

        requestProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before validation. A failing check can then bring it back
                // through requestFocus.
                Utils.hideKeyBoard((AppBaseActivity) getActivity());
                Utils.removePhoneKeypad(rootView);
                submitForm();
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the fields already exist. setText fires the watchers
        // added there, so name, email and phone are validated at once. For example, a user with no
        // email gets "" and sees the email error straight away.
        mUser = AppGlobalInstance.getInstance().getActiveUserSession(getActivity().getApplicationContext());
        if (mUser != null) {
            requestInputName.setText(mUser.getFirstName().toString());
            requestInputEmail.setText(Utils.isNotNullOrEmpty(mUser.getEmailID()) ? mUser.getEmailID() : "");
            requestInputPhone.setText(mUser.getMobileNumber());
        }
        ((MainActivity) getActivity()).setUpBackButton(true);
    }

    /**
     * On failure it shows the error, moves focus to the field and returns false. On success,
     * setErrorEnabled(false) removes both the message and the space reserved for it.
     */
    private boolean validateProduct() {
        if (requestInputProduct.getText().toString().trim().isEmpty()) {
            requestInputLayoutProduct.setError(getString(R.string.request__product__error));
            requestFocus(requestInputProduct);
            return false;
        } else {
            requestInputLayoutProduct.setErrorEnabled(false);

        }
        return true;
    }

    private boolean validateName() {
        if (requestInputName.getText().toString().trim().isEmpty()) {
            requestInputLayoutName.setError(getString(R.string.feedback_name__err));
            requestFocus(requestInputName);
            return false;
        } else {

            requestInputLayoutName.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * The input is trimmed first, so surrounding spaces never fail the pattern check. An empty
     * value fails before the pattern is tried.
     */
    private boolean validateEmail() {
        String email = requestInputEmail.getText().toString().trim();

        if (email.isEmpty() || !isValidEmail(email)) {
            requestInputLayoutEmail.setError(getString(R.string.request__email__error));
            requestFocus(requestInputEmail);
            return false;
        } else {
            requestInputLayoutEmail.setErrorEnabled(false);

        }

        return true;
    }

    /**
     * After trimming, the number must be exactly 10 characters; empty and wrong-length input share
     * one message. For example, "98765" has length 5 and fails. Digits are not checked here,
     * though the layout's input type may restrict them.
     */
    private boolean validatePhone() {

        if (requestInputPhone.getText().toString().trim().isEmpty()) {
            requestInputLayoutPhone.setError(getString(R.string.request__phone__error));
            requestFocus(requestInputPhone);
            return false;
        } else if (requestInputPhone.getText().toString().trim().length() != 10) {

            requestInputLayoutPhone.setError(getString(R.string.request__phone__error));
            requestFocus(requestInputPhone);
            return false;
        } else {

            requestInputLayoutPhone.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * The keyboard is forced visible for the window only when the view actually takes focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * A null or empty string returns false before the matcher is built.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The checks run in the order product, name, email, phone, and each branch stops the chain, so
     * only the first bad field shows an error. Calling the failed validator again in its branch
     * just re-sets the same error and focus. The two request calls differ only in the category
     * code. Product name and comment are HTML-encoded; name, email and phone go as trimmed. userId
     * stays "" when there is no session or no id.
     */
    private void submitForm() {

        if (!validateProduct()) {
            validateProduct();
        } else if (!validateName()) {
            validateName();
        } else if (!validateEmail()) {
            validateEmail();
        } else if (!validatePhone()) {
            validatePhone();
        } else {

            int selectedRadioButtonId = requestProductRadioGroup.getCheckedRadioButtonId();


            String userId = "";
            if (mUser != null && mUser.getUserID() != null) {
                userId = mUser.getUserID().toString();
            }
            String productType = "";
            if (selectedRadioButtonId == R.id.medicineandRelatedRadioButton) {
                productType = "P";
                processreequestAProductWebservice(productType,Utils.encodeHTML(requestInputProduct.getText().toString().trim()), productId, requestInputName.getText().toString().trim(), requestInputEmail.getText().toString().trim(), requestInputPhone.getText().toString().trim(), Utils.encodeHTML(requestInputComment.getText().toString().trim()), userId);
            } else {
                productType = "O";
                processreequestAProductWebservice(productType,Utils.encodeHTML(requestInputProduct.getText().toString().trim()), productId, requestInputName.getText().toString().trim(), requestInputEmail.getText().toString().trim(), requestInputPhone.getText().toString().trim(), Utils.encodeHTML(requestInputComment.getText().toString().trim()), userId);
            }
        }
    }

    /**
     * Without a connection, only the no-internet dialog is shown and nothing is sent. Otherwise
     * the XML payload also carries the device id, a loader covers the screen, and the post's
     * callbacks decide what follows.
     */
    private void processreequestAProductWebservice(final String productType,final String productName, final String productId, final String userName, final String usereEmail, final String userPhoneNumber, final String userComment, final String userId) {
        Utils.hideKeyBoard((AppBaseActivity) getActivity());
        if (Connectivity.isConnected(getContext())) {

            final String mPostXmlData = ApiXMLBinderMJ.getRequestAProductDataXml(productType,productName, productId, userName, usereEmail,
                    userPhoneNumber, userComment, userId, Utils.getDeviceID(getActivity()));

            DebLog.log("Raw XML Data for processreequestAProductWebservice :- " + mPostXmlData);

            // showing loader
            ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));

            // send an api request
            ApiRequestHandler.onPostRequestWithXml(getContext(), mPostXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    // The reply can arrive after the fragment has left its activity. In that case
                    // the callback does nothing, because every later step needs the activity.
                    if (getActivity() == null) {
                        return;
                    }
                    // cancel loader
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();

                    DebLog.log("Response  for processreequestAProductWebservice :-" + serverResponse);

                    try {
                        // The loader is cancelled before parsing, so a parse exception is logged,
                        // reported with a dialog and never leaves the loader showing. A null message counts as
                        // failure, and "Success" is matched case-insensitively.
                        String message = JSONParserMJ.getparseRequestAProductJsonData(serverResponse);

                        if (message != null && message.equalsIgnoreCase("Success")) {
                            DebLog.log("Success");
                            // The dialog and the back navigation are posted to the main looper, so
                            // UI work runs on the main thread whichever thread delivered the
                            // reply. Going back leaves the form once the request is handled.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ((AppBaseActivity) getActivity()).showMaterialDialog("Success", "Thanks for your request.We will get back to you within 24 hours.");
                                    getActivity().onBackPressed();
                                }
                            });
                        } else {
                            DebLog.log("Not Success");
                            // A reply that parses but is not "Success" still closes the form after
                            // the dialog, the same as success.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ((AppBaseActivity) getActivity()).showMaterialDialog("Oops Sorry!", "Something is wrong .Please try again.");
                                    getActivity().onBackPressed();
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse exception shows the dialog but does not go back, so the filled
                        // form stays for another try.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    ((AppBaseActivity) getActivity()).showMaterialDialog("Oops Sorry!", "Something is wrong .Please try again.");
                                }
                            }
                        });
                    }

                }

                // On a failed request only the loader is removed. No dialog is shown, and the form
                // stays as it was.
                @Override
                public void onFailure() {
                    if (getActivity() == null) {
                        return;
                    }
                    // cancel loader
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                }
            });
        } else {
            ((AppBaseActivity) getActivity()).showNoInternetDialog();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked, so any returned intent with extras fills the field. Both
        // the name and the id come from that intent's extras.
        if (requestCode == REQUEST_PRODUCT_IDENTIFICATION && data != null) {

            String productName = data.getExtras().getString("PRODUCT_NAME");
            productId = data.getExtras().getString("PRODUCT_ID");
            requestInputProduct.setText(productName);
            // The product field has no watcher, so its earlier error has to be cleared by hand
            // here.
            requestInputLayoutProduct.setErrorEnabled(false);

            Utils.hideKeyBoard((AppBaseActivity) getActivity());
            Utils.removePhoneKeypad(rootView);
        }
    }

    /**
     * Keeps the view it watches so that afterTextChanged can pick that field's validator by view
     * id.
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
            // Each edit re-runs only the watched field's own check, so its error appears or clears
            // as the user types.
            switch (view.getId()) {
                case R.id.requestInputProduct:
                    validateProduct();
                    break;
                case R.id.request_input_name:
                    validateName();
                    break;

                case R.id.request_input_email:
                    validateEmail();
                    break;

                case R.id.request_input_phone:
                    validatePhone();
                    break;
            }
        }
    }
}
