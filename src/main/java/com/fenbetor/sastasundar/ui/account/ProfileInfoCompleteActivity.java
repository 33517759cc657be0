/*
 * Lets a signed-in user finish their profile. The user enters an email, picks a birth date from a
 * dialog, and picks gender, marital status and subscription from radio groups, which
 * onCheckedChanged turns into one-letter codes held in fields. Save checks the email, birth date
 * and gender in that order, then posts an XML profile update and closes the screen only when the
 * response error code is "0". Later posts a request carrying only the user id and, when online,
 * closes the screen whatever the result. Both buttons first broadcast a "CLEAR" intent.
 */
package com.fenbetor.sastasundar.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.customwidgets.DatePickerFragment;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ProfileInfoCompleteActivity extends AppBaseActivity
        implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "ProfileInfoCompleteActivity";

    private Button mLaterBtn, mSaveBtn;
    private TextView mDOBTV;
    private ImageButton mDOBIB;
    private EditText mEmailET;
    private Toolbar mToolbar;
    private Handler mUIHandler;
    // now receiving values
    private String mBirthDate = "";
    /**
     * Gender stays empty until a radio button is picked, and submit will not post while it is
     * empty. Marital status has no such check, so it is posted as an empty string if the user
     * never picks one.
     */
    private String mGender = "";
    private String mMartialStatus = "";
    /**
     * Starts as "B", the same code the "both" option sets, so a user who never touches the
     * subscription group is posted as "B".
     */
    private String mSubscription = "B";

    private RadioGroup mGenderRG, mMartialStatusRG, mSubscriptionRG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_profile_info_complete);
        // The handler is created before initViews, because the click handlers and request
        // callbacks post through it.
        mUIHandler = new Handler();
        initToolBar("Profile Information");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is hidden both when the screen comes back to the front and when it leaves,
        // so it does not stay open over other screens.
        Utils.hideKeyBoard(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Utils.hideKeyBoard(this);
    }

    private void initToolBar(String mTitle) {
        mToolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mTitle);
    }

    private void initViews() {

        mEmailET = (EditText) findViewById(R.id.emailET);
        mDOBTV = (TextView) findViewById(R.id.birthDayTV);
        mDOBIB = (ImageButton) findViewById(R.id.datePickerBtn);
        mDOBTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDOBDatePicker();
            }
        });
        mDOBIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDOBDatePicker();
            }
        });
        mLaterBtn = (Button) findViewById(R.id.cancelBtn);
        mLaterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearPrevActivities();

                postLater();
            }
        });
        mSaveBtn = (Button) findViewById(R.id.saveBtn);
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearPrevActivities();
                submit();
            }
        });

        mGenderRG = (RadioGroup) findViewById(R.id.radioSex);
        mMartialStatusRG = (RadioGroup) findViewById(R.id.radioStatus);
        mSubscriptionRG = (RadioGroup) findViewById(R.id.radioSubscription);

        mGenderRG.setOnCheckedChangeListener(this);
        mMartialStatusRG.setOnCheckedChangeListener(this);
        mSubscriptionRG.setOnCheckedChangeListener(this);
    }

    /**
     * One listener serves all three groups, and it switches only on the checked button's id. This
     * relies on each button id belonging to one group. A cleared group reports -1, matches no case
     * and leaves the stored code unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (id) {
            case R.id.radioMale:
                mGender = "M";
                break;
            case R.id.radioFemale:
                mGender = "F";
                break;
            case R.id.radioSingle:
                mMartialStatus = "N";
                break;
            case R.id.radioMarried:
                mMartialStatus = "Y";
                break;
            case R.id.radioProSub:
                mSubscription = "P";
                break;
            case R.id.radioNewsSub:
                mSubscription = "N";
                break;
            case R.id.radioBothSub:
                mSubscription = "B";
                break;
            case R.id.radioNone:
                // "None" posts an empty Subscribed value instead of keeping the "B" default.
                mSubscription = "";
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Parses the picker's "dd/MM/yyyy" text and returns it in two forms. For example, "05/03/1990"
     * gives DOB_POST "1990-03-05" and DOB_VIEW "05 Mar 1990", where the month name follows the
     * default locale. Parsing is lenient by default, so "31/02/1990" rolls over to 3 March. Text
     * that cannot be parsed yields an empty map.
     */
    private Map<String, String> getDates(String mDate) {
        Map<String, String> dateMap = new HashMap<>();
        SimpleDateFormat postFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat pickerFormat = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat viewFormat = new SimpleDateFormat("dd MMM yyyy");
        Date date;
        try {
            date = pickerFormat.parse(mDate);
            dateMap.put("DOB_POST", postFormat.format(date));
            dateMap.put("DOB_VIEW", viewFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateMap;
    }

    private void showDOBDatePicker() {
        DatePickerFragment mDtFrag = DatePickerFragment.newInstance();
        mDtFrag.setOnDateSetListener(new DatePickerFragment.onDateSetListener() {
            @Override
            public void onDateSet(String mDate) {
                // Each call to getDates parses the text again. An empty result clears both the
                // stored date and the label, so submit will then ask for the date of birth.
                mBirthDate = !getDates(mDate).isEmpty() ? getDates(mDate).get("DOB_POST") : "";
                mDOBTV.setText(!getDates(mDate).isEmpty() ? getDates(mDate).get("DOB_VIEW") : "");
            }
        });
        mDtFrag.show(getSupportFragmentManager(), "DatePickerFragment");
    }

    private void clearPrevActivities() {
        // The broadcast is posted through mUIHandler, so it is sent on a later pass of the main
        // loop, after the click handler has returned.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent("CLEAR");
                sendBroadcast(i);
            }
        });
    }

    private void submit() {
        String email = mEmailET.getText().toString().trim();
        // Only the first failed check is reported: email first, then birth date, then gender. If
        // the session has no current user, nothing is posted and no message is shown.
        if (Utils.isNotNullOrEmpty(email) && Utils.isValidEmail(email)) {
            if (!Utils.isNotNullOrEmpty(mBirthDate)) {
                centeredToast("Enter your date of birth");
            } else if (!Utils.isNotNullOrEmpty(mGender)) {
                centeredToast("Choose your gender");
            } else {
                User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
                if (mUser != null) {
                    Map<String, String> postMap = new HashMap<>();
                    postMap.put("CustUserId", mUser.getUserID());
                    postMap.put("EmailId", email);
                    postMap.put("DOB", mBirthDate);
                    postMap.put("Gender", mGender);
                    postMap.put("MaritalStatus", mMartialStatus);
                    postMap.put("Subscribed", mSubscription);
                    postMap.put("DeviceId", Utils.getDeviceID(this));

                    postUpdateProfileRequest(postMap);
                }

            }
        } else centeredToast("Enter a valid email");
    }

    /**
     * When the device is offline, a no-internet dialog is shown and the built map is discarded.
     * When online, the loader is shown first and is cancelled in both callbacks.
     */
    private void postUpdateProfileRequest(Map<String, String> postMap) {
        if (Connectivity.isConnected(this)) {
            showCustomLoader(false);
            ApiRequestHandler.onPostRequestWithXml(this,
                    ApiXMLBinder.bindXMLUpdateCustomer(postMap), new ApiRequestHandler.OnApiInteraction() {
                        @Override
                        public void onDataReceived(String serverResponse) {
                            cancelCustomLoader();
                            // Only an error code of exactly "0" counts as success. Any other code,
                            // including a missing one, shows the server's message and keeps the
                            // screen open so the user can retry.
                            if ("0".equals(JSONParser.getErrorCode(serverResponse))) {
                                mUIHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // finish is posted to the handler created on the main
                                        // thread, so it runs on the UI thread whichever thread
                                        // delivers the callback.
                                        finish();
                                    }
                                });
                            } else {
                                centeredToast(JSONParser.getMessageFromResponse(serverResponse));
                            }
                        }

                        @Override
                        public void onFailure() {
                            cancelCustomLoader();
                            centeredToast(getString(R.string.err_msg));
                        }
                    });
        } else showNoInternetDialog();
    }

    /**
     * Unlike save, this posts nothing but the user id, ignores what the response says, and shows
     * no dialog when offline.
     */
    private void postLater() {
        if (Connectivity.isConnected(this)) {
            showCustomLoader(false);
            User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
            if (mUser != null) {
                Map<String, String> postMap = new HashMap<>();
                postMap.put("CustUserId", mUser.getUserID());
                ApiRequestHandler.onPostRequestWithXml(this,
                        ApiXMLBinder.bindXMLCRMMailSend(postMap), new ApiRequestHandler.OnApiInteraction() {
                            @Override
                            public void onDataReceived(String serverResponse) {
                                cancelCustomLoader();
                                mUIHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onFailure() {
                                // A failed request also closes the screen, so once connected,
                                // Later leaves the screen whether or not the request succeeds.
                                cancelCustomLoader();
                                mUIHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });
                            }
                        });
            }
        }
    }
}
