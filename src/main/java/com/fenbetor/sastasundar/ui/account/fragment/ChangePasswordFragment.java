/*
 * A screen hosted by MainActivity lets the signed-in user change the password. Text watchers flag
 * field errors while the user types, and submitForm re-checks in order that the old password is
 * non-empty, the new one has at least five characters after trimming and the confirmation matches,
 * stopping at the first failure. Valid input goes into mUploadItems with the user id
 * Base64-encoded, is converted to XML by ApiXMLBinderCG.changePassword and is posted through
 * ApiRequestHandler. When error_no is 0 the user is told, the session user is cleared and the
 * login screen opens; any other error_no shows the server's message under the form.
 */
package com.fenbetor.sastasundar.ui.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.database.SastasundarDataBaseAdapter;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.authentication.LoginActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment {

    public static final String TAG = "ChangePasswordFragment";

    private ProgressBar mProgressBar;
    private TextView messageTV;
    private EditText oldPasswordEdiText, mPassET, mConfPassET;
    private TextInputLayout oldPasswordTIL, mPassTTIL, mConfPwdTIL;
    private Button submitBtn;
    private Handler mHandler;
    /**
     * Reused across submits; each valid submit overwrites the same four keys, userId, oldPassword,
     * password and confPassword.
     */
    private Map<String, String> mUploadItems = null;
    private User mUser;
    private SastasundarDataBaseAdapter mDataBaseAdapter;

    /**
     * Create a new instance of ChangePasswordFragment.
     */
    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUploadItems = new HashMap<>();
        mHandler = new Handler();
        ((MainActivity) getActivity()).setUpBackButton(true);
        // The session user is read once; its id is encoded into the request on each valid submit.
        mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();

        if (mDataBaseAdapter == null) {
            mDataBaseAdapter = new SastasundarDataBaseAdapter(getActivity().getApplicationContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * <p>Initializes layout elements</p>
     */
    private void initViews(final View mRootView) {
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        messageTV = (TextView) mRootView.findViewById(R.id.messageTV);

        oldPasswordEdiText = (EditText) mRootView.findViewById(R.id.oldPasswordEdiText);
        oldPasswordTIL = (TextInputLayout) mRootView.findViewById(R.id.oldPasswordTIL);

        // Gives live feedback on the old password; submitForm repeats the check because a field
        // that was never edited has no watcher error.
        oldPasswordEdiText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming first means a value of only spaces counts as empty and shows the hint
                // as an error.
                if (oldPasswordEdiText.getText().toString().trim().length() < 1) {
                    oldPasswordTIL.setErrorEnabled(true);
                    oldPasswordTIL.setError(getString(R.string.old_password_hint));
                } else {
                    oldPasswordTIL.setErrorEnabled(false);
                }
            }
        });

        mPassTTIL = (TextInputLayout) mRootView.findViewById(R.id.passwordTIL);
        mPassET = (EditText) mRootView.findViewById(R.id.passwordEdiText);
        mPassET.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The minimum length is checked after trimming, so "abcd" or "  abcd  " (4
                // characters) shows the error, while "abcde" clears it.
                if (mPassET.getText().toString().trim().length() < 5) {
                    mPassTTIL.setErrorEnabled(true);
                    mPassTTIL.setError(getString(R.string.pwd_length_err));
                } else {
                    mPassTTIL.setErrorEnabled(false);
                }
            }
        });

        mConfPwdTIL = (TextInputLayout) mRootView.findViewById(R.id.confPasswordTIL);
        mConfPassET = (EditText) mRootView.findViewById(R.id.confPasswordEdiText);
        mConfPassET.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the confirmation field's watcher compares the two fields, so editing the
                // new password after the confirmation does not refresh the mismatch error;
                // submitForm catches that case.
                if (!editable.toString().trim().equals(mPassET.getText().toString().trim())) {
                    mConfPwdTIL.setErrorEnabled(true);
                    mConfPwdTIL.setError(getString(R.string.pwd_not_match_err));
                } else {
                    mConfPwdTIL.setErrorEnabled(false);
                }
            }
        });

        submitBtn = (Button) mRootView.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keypad is hidden before validating so the error texts and progress bar are
                // not covered.
                Utils.removePhoneKeypad(mRootView);
                submitForm();
            }
        });
    }

    /**
     * <p>Validates user input</p>
     */
    private void submitForm() {

        String oldPass = oldPasswordEdiText.getText().toString().trim();
        String password = mPassET.getText().toString().trim();
        String confPassword = mConfPassET.getText().toString().trim();

        // Checks are nested so one field is reported at a time; when an earlier check fails, later
        // fields keep whatever error state their watchers last set.
        if (!Utils.isNotNullOrEmpty(oldPass)) {
            oldPasswordTIL.setErrorEnabled(true);
            oldPasswordTIL.setError(getString(R.string.old_password_err_txt));
        } else {
            oldPasswordTIL.setErrorEnabled(false);

            if (password.length() < 5) {
                mPassTTIL.setErrorEnabled(true);
                mPassTTIL.setError(getString(R.string.pwd_length_err));
            } else {
                mPassTTIL.setErrorEnabled(false);

                // Both sides are trimmed, so "secret1" and "secret1 " match, while "secret1" and
                // "Secret1" do not.
                if (!password.equals(confPassword)) {
                    mConfPwdTIL.setErrorEnabled(true);
                    mConfPwdTIL.setError(getString(R.string.pwd_not_match_err));
                } else {
                    mConfPwdTIL.setErrorEnabled(false);
                    DebLog.log("submitForm()");
                    // Create a Hash Map Object of keys and values
                    if (mUploadItems != null) {
                        // Only the user id is Base64-encoded; the three passwords are sent as
                        // typed, apart from trimming.
                        mUploadItems.put("userId", Utils.encodeToBase64(mUser.getUserID()));
                        mUploadItems.put("oldPassword", oldPass);
                        mUploadItems.put("password", password);
                        mUploadItems.put("confPassword", confPassword);
                    }
                    processChangePassRequest();
                }
            }
        }
    }

    /**
     * <p>Forms post xml elements through hash map Items
     * and executes post url</p>
     */
    private void processChangePassRequest() {
        // Without a connection nothing is posted and the host's no-internet dialog is shown; the
        // progress bar is never shown in that case.
        if (Connectivity.isConnected(getContext())) {
            // only the keys are logged, the values hold passwords
            DebLog.log("Map Items :-" + mUploadItems.keySet().toString());
            String mPostXmlData = ApiXMLBinderCG.changePassword(mUploadItems);
            // The bar is hidden again on a network failure, an error reply or a parse error; after
            // a success it stays until the screen is left.
            mProgressBar.setVisibility(View.VISIBLE);
            ApiRequestHandler.onPostRequestWithXml(getContext(), mPostXmlData, new ApiRequestHandler.OnApiInteraction() {

                @Override
                public void onDataReceived(String serverResponse) {
                    validateServerResponse(serverResponse);
                }

                @Override
                public void onFailure() {
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        } else {
            ((AppBaseActivity) getActivity()).showNoInternetDialog();
        }
    }

    /**
     * Parses the reply and branches on error_no, posting all UI work for the error reply and the
     * success path to mHandler, which was created on the main thread.
     */
    private void validateServerResponse(String response) {
        try {
            final JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                // The value is discarded, but getString throws when "message" is missing, so such
                // a reply skips the error_no check and only hides the progress bar in the catch
                // block.
                jsonObject.getString("message").toString();

                // error_no 0 is success; any other number keeps the user on the form with the
                // server's message shown.
                if (jsonObject.getInt("error_no") == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((AppBaseActivity) getActivity()).shortToast("Password changed successfully");
                            onLogout();
                        }
                    });
                } else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Re-enables the button, hides the bar and shows the server's message,
                            // so the user can correct the input and submit again.
                            submitBtn.setClickable(true);
                            mProgressBar.setVisibility(View.GONE);
                            messageTV.setVisibility(View.VISIBLE);
                            try {
                                messageTV.setText(jsonObject.getString("message").toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            mProgressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Saving a null user clears the session, the login screen is started, and the back press then
     * leaves this screen behind it.
     */
    private void onLogout() {
        ((SastaSundar) getActivity().getApplicationContext()).saveCurrentUserToSession(null);
        startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().onBackPressed();
    }
}
