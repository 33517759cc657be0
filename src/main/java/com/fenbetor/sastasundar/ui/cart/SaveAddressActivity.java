/*
 * Collects a delivery address from a form, checks it, and posts it to the server as either an edit
 * of an existing address or a new one, then moves on to the cart address screen. onCreate reads
 * the address being edited and the cart data from the intent, builds the views, fills the state
 * spinner from the shared state map and, when editing, prefills the form. The pin code field takes
 * no typing: tapping it opens an area search dialog, whose callback stores the chosen area and
 * writes the pin and area name into the field. submit reads the form into a map of request fields
 * and stops at the first failed check with a toast; otherwise processPostRequest sends the map,
 * and a success reply opens the address list with the cart data.
 */
package com.fenbetor.sastasundar.ui.cart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.model.Address;
import com.fenbetor.sastasundar.model.Area;
import com.fenbetor.sastasundar.model.CartData;
import com.fenbetor.sastasundar.model.State;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.fragment.AreaSearchDialogFragment;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity to save user current address
 */
public class SaveAddressActivity extends AppBaseActivity {

    private static final String TAG = SaveAddressActivity.class.getSimpleName();

    private Button mSaveAddress;

    private EditText mAddressET;

    private RadioGroup mAddressTypeRG;

    private EditText mNameET;

    private EditText mMobileNumberET;

    private TextView mZipCodeTV;

    private EditText mLandmarkET;

    private EditText mCityET;

    private Address mAddress;

    private Spinner mStateSpinner;

    private HashMap<String, State> mStateData;

    private Handler mUIThread;

    private CartData mCartData;

    private Area mSelectedArea;

    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_save_address);
        // The address extra is present only when editing, and whether it is null later decides
        // both the prefill and whether the edit or the add request XML is built.
        mAddress = getIntent().hasExtra("ADDRESS") ? (Address) getIntent()
                .getSerializableExtra("ADDRESS") : null;
        mCartData = getIntent().hasExtra("CART_DATA") ? (CartData) getIntent()
                .getSerializableExtra("CART_DATA") : null;
        // Maps state names to State objects; the names fill the spinner, and submit looks the
        // selected name up again here to get the state id.
        mStateData = AppGlobalInstance.getInstance().getStateMap(this);
        // Created on the main thread so the network callback can post the screen change back onto
        // it.
        mUIThread = new Handler();
        initToolBar("Address Information");
        iniViews();
        // Without cart data there is nothing to hand on to the address list after saving, so the
        // screen closes.
        if (mCartData == null) {
            finish();
        }
        if (mAddress != null) {
            bindAddressDataToViews();
        }
    }

    private void initToolBar(String mTitle) {
        mToolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mTitle);
    }

    private void iniViews() {
        mAddressTypeRG = (RadioGroup) findViewById(R.id.addressType);
        mNameET = (EditText) findViewById(R.id.fullNameET);
        mMobileNumberET = (EditText) findViewById(R.id.phoneNumberET);
        mCityET = (EditText) findViewById(R.id.cityNameET);
        mAddressET = (EditText) findViewById(R.id.addressET);
        mLandmarkET = (EditText) findViewById(R.id.landmarkET);
        mLandmarkET = (EditText) findViewById(R.id.landmarkET);
        mZipCodeTV = (TextView) findViewById(R.id.pinCode);

        // The pin code field opens the area picker instead of taking typed input, so that an area
        // id is always chosen together with the pin.
        mZipCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChooseAreaDialog();

            }
        });

        mStateSpinner = (Spinner) findViewById(R.id.state_spinner);
        mSaveAddress = (Button) findViewById(R.id.saveBtn);
        mSaveAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        // Pressing Done on the last field submits the same way as the save button; returning false
        // leaves the event unconsumed.
        mLandmarkET.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mLandmarkET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                }
                return false;
            }
        });
        // Runs after the spinner is looked up and after onCreate has read mAddress, which the
        // preselection below depends on.
        populateState();
    }

    private void bindAddressDataToViews() {
        // Address type codes are H for home, O for work and T for other, the same mapping submit
        // uses in reverse; any other code leaves no button checked.
        if ("H".equals(mAddress.getAddressType())) {
            mAddressTypeRG.check(R.id.homeRB);
        } else if ("O".equals(mAddress.getAddressType())) {
            mAddressTypeRG.check(R.id.workRB);
        } else if ("T".equals(mAddress.getAddressType())) {
            mAddressTypeRG.check(R.id.otherRB);
        }
        User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        // The name falls back to the session user's first name, then to an empty string when there
        // is no user.
        mNameET.setText(Utils.isNotNullOrEmpty(mAddress.getNickName()) ? mAddress.getNickName() : mUser != null ? mUser.getFirstName() : "");
        mCityET.setText(Utils.isNotNullOrEmpty(mAddress.getCity()) ? mAddress.getCity() : "");
        // Only the raw pin is shown here, and mSelectedArea stays null, so submit takes the area
        // id from the edited address unless a new area is picked.
        mZipCodeTV.setText(Utils.isNotNullOrEmpty(mAddress.getPinCode()) ? mAddress.getPinCode() : "");
    }

    private void populateState() {
        if (mStateData != null && !mStateData.isEmpty()) {
            // The spinner order follows the HashMap's key order, and the same list is used below
            // to find the stored state's position.
            List<String> list = new ArrayList<>(mStateData.keySet());

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.custom_simple_spinner_item, list);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            mStateSpinner.setAdapter(adapter);
            if (mAddress != null) {
                mStateSpinner.setSelection(list.indexOf(Utils.isNotNullOrEmpty(mAddress.getStateName()) ? mAddress.getStateName() : ""));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is hidden both when the screen resumes and when it stops.
        Utils.hideKeyBoard(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Utils.hideKeyBoard(this);
    }

    private void showChooseAreaDialog() {
        AreaSearchDialogFragment mAreaDialog = AreaSearchDialogFragment.newInstance(null);
        // The dialog starts from the last picked area's pin, or else from the field text, which
        // when editing holds the stored pin.
        mAreaDialog.setPincode(mSelectedArea != null ? mSelectedArea.getPinCode() : mZipCodeTV.getText().toString().trim());
        mAreaDialog.setAreaSelectionListener(new AreaSearchDialogFragment.OnAreaChangedListener() {
            @Override
            public void onAreaChange(String mPinCode, Area mArea) {
                // The stored area supplies the area id that submit sends.
                mSelectedArea = mArea;
                setZipCode(mPinCode, mSelectedArea.getAreaName());
            }
        });
        mAreaDialog.show(getSupportFragmentManager(), "AreaSearchDialogFragment");
    }

    private void setZipCode(String mZipCode, String mAreaName) {
        StringBuilder mBuilder = new StringBuilder();
        // Writes the pin in a darker grey and the area name in a lighter grey; pin 123456 with
        // area Market shows as "123456 near Market", from which submit takes back the first six
        // characters, 123456.
        mBuilder.append(Html.fromHtml(
                "<![CDATA[<font color='#212121'>" + mZipCode + "</font>]]>"));
        if (Utils.isNotNullOrEmpty(mAreaName)) {
            mBuilder.append(Html.fromHtml(
                    "<![CDATA[<font color='#757575'> near " + mAreaName + "</font>]]>"));
        }
        mZipCodeTV.setText(Html.fromHtml(mBuilder.toString()));
        DebLog.log(mZipCode + ":" + mAreaName);
    }

    private void submit() {
        String mAddressType = "";
        // Maps the checked button back to its H, O or T code; with nothing checked the type stays
        // empty and the first check below fails.
        switch (mAddressTypeRG.getCheckedRadioButtonId()) {
            case R.id.homeRB:
                mAddressType = "H";
                break;
            case R.id.workRB:
                mAddressType = "O";
                break;
            case R.id.otherRB:
                mAddressType = "T";
                break;
            default:
                break;
        }
        String mName = mNameET.getText().toString().trim();
        String mZipCode = mZipCodeTV.getText().toString().trim();
        // The pin code is the first six characters; anything shorter counts as missing
        mZipCode = mZipCode.length() >= 6 ? mZipCode.substring(0, 6) : "";
        // The area id comes from a newly picked area, else from the edited address, else is empty,
        // which makes the pin code check fail.
        String mAreaId = mSelectedArea != null ? mSelectedArea.getAreaId() : mAddress != null ? mAddress.getAreaId() : "";
        String mCity = mCityET.getText().toString().trim();
        // Looks up the State stored under the spinner's selected name to get its id.
        String mStateId = mStateData.get(mStateSpinner.getSelectedItem()).getStateId();
        String mCompAddress = mAddressET.getText().toString().trim();
        String mLandMark = mLandmarkET.getText().toString().trim();
        // Checks run in a fixed order, and only the first failure is reported.
        if (!Utils.isNotNullOrEmpty(mAddressType)) {
            longToast("Chose a address type");
        } else if (!Utils.isNotNullOrEmpty(mName)) {
            longToast("Enter name");
        } else if (!Utils.isNotNullOrEmpty(mZipCode) || !Utils.isNotNullOrEmpty(mAreaId)) {
            longToast("Enter a valid pincode");
        } else if (!Utils.isNotNullOrEmpty(mCity)) {
            longToast("Enter City");
        } else if (mStateSpinner.getSelectedItemPosition() == 0 || !Utils.isNotNullOrEmpty(mStateId)) {
            longToast("Choose a state");
        } else if (!Utils.isNotNullOrEmpty(mCompAddress)) {
            longToast("Enter your address");
        } else {
            Map<String, String> postMap = new HashMap<>();
            // A new address sends an empty address id.
            postMap.put("address_id", mAddress != null ? mAddress.getAddressId() : "");
            postMap.put("address_type", mAddressType);
            postMap.put("nick_mname", mName);
            postMap.put("user_pin", mZipCode);
            postMap.put("user_area", mAreaId);
            postMap.put("user_city", mCity);
            postMap.put("user_state", mStateId);
            postMap.put("user_address", mCompAddress);
            postMap.put("landmark", mLandMark);
            processPostRequest(postMap);
        }
    }

    private void processPostRequest(Map<String, String> postMap) {
        // Without a connection a dialog is shown and no request is made.
        if (Connectivity.isConnected(this)) {
            String postXml;
            User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
            // With no session user nothing is sent and no message is shown.
            if (mUser != null) {
                // A non-null mAddress means the form edits an existing address, so the edit
                // request is built instead of the add one.
                if (mAddress != null) {
                    postXml = ApiXMLBinder.bindXMLEditAddress(mUser.getUserID(), postMap);
                } else {
                    postXml = ApiXMLBinder.bindXMLAddAddress(mUser.getUserID(), postMap);
                }
                showCustomLoader(true);
                ApiRequestHandler.onPostRequestWithXml(this, postXml, new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                        cancelCustomLoader();
                        // An error code of "0" means success; any other code shows the server's
                        // own message as a toast.
                        if ("0".equals(JSONParser.getErrorCode(serverResponse))) {
                            // The screen change goes through the main-thread handler so it runs on
                            // the UI thread.
                            mUIThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    openAddressSelectionActivity();
                                }
                            });
                        } else {
                            longToast(JSONParser.getMessageFromResponse(serverResponse));
                        }
                    }

                    @Override
                    public void onFailure() {
                        cancelCustomLoader();
                    }
                });
            }
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Reopens the address list with the same cart data and finishes this screen, so going back
     * does not return to the form.
     */
    private void openAddressSelectionActivity() {
        Intent intent = new Intent(this, CartAddressActivity.class);
        intent.putExtra("CART_DATA", mCartData);
        startActivityForResult(intent, 100);
        finish();
    }
}
