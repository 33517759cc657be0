/*
 * Collects a gift recipient's postal address in a form, checks it, and sends it to the server as
 * an add-recipient request. onViewCreated binds the views and fills the state spinner, either from
 * a state map cached app-wide or by requesting the state list. It then restores earlier input from
 * the host AddRecipientActivity's recipientDetails, which is the state this fragment shares with
 * the rest of the flow. On submit, the validators run in a fixed order, the field values are
 * copied into recipientDetails, and the result is posted as XML; a success response goes back to
 * the activity. onDestroy writes the current input back into recipientDetails so that
 * CheckSavedData can restore it when the fragment is rebuilt.
 */
package com.fenbetor.sastasundar.ui.greetandgift.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderMJ;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.customwidgets.ClearableEditText;
import com.fenbetor.sastasundar.model.AddRecipientModel;
import com.fenbetor.sastasundar.model.Area;
import com.fenbetor.sastasundar.model.State;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.fragment.AreaSearchDialogFragment;
import com.fenbetor.sastasundar.ui.greetandgift.AddRecipientActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted in an AddRecipientActivity, because most methods cast getActivity() to it and
 * read or write its recipientDetails; any other host makes those casts throw ClassCastException.
 */
public class RecipientAddressFragment extends Fragment {

    public static final String TAG = "AddEditAddressDialogFragment";

    /**
     * Holds the state names in the key order of parseStateListMap and is filled by
     * getStateListArray; the spinner adapter is built from this same array, so a spinner position
     * indexes it directly to find the State again by name.
     */
    String[] StateName;

    View mRootView;
    /**
     * Holds the address type codes, indexed by address type spinner position, so the entries in
     * R.array.address_type must line up with these four slots; validateAddressType rejects
     * position 0 before submitForm reads the array.
     */
    String[] arrayTypeValue = {"", "H", "O", "T"};

    TextInputLayout nickNameTIL, addressTIL, landmarkTIL, cityNameTIL, pincodeNameTIL, nearestLocationTIL;
    private ClearableEditText nickNameET, addressET, landmarkET, cityNameET, pincodeET, nearestLocationET;
    private Spinner address_type_spinner, state_spinner;

    /**
     * Maps a state display name to its State, taken either from the AppGlobalInstance cache or
     * from the parsed state list response; its key set order becomes the spinner order.
     */
    Map<String, State> parseStateListMap;

    /**
     * Holds the XML request body for the state list call, kept from the last getStateList run.
     */
    String mXmlDataStateList = null;

    private Button submitBtn;

    private Handler mHandler;

    /**
     * Holds the area picked in the area search dialog; it starts as an empty Area so that
     * showAreaName and submitForm can read it before any pick, and submitForm copies its area id
     * into recipientDetails.
     */
    private Area mSelectedArea;

    public static RecipientAddressFragment newInstance() {
        return new RecipientAddressFragment();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Handler created with no arguments binds to the looper of the current thread; onCreate
        // runs on the main thread, so posts through mHandler run there.
        mHandler = new Handler();
        mSelectedArea = new Area();
        this.parseStateListMap = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_recepientaddress, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        // Reuses the app-wide cached state map when it has entries and otherwise requests the list
        // from the server; either way getStateListArray builds the spinner adapter.
        HashMap<String, State> mSavedMap = AppGlobalInstance.getInstance().getStateMap(getContext());
        if (mSavedMap != null && mSavedMap.size() > 0) {
            // Clearing here empties only the fragment's own map from onCreate, because the field
            // is then pointed at the cached map, which is left as it is.
            if (this.parseStateListMap != null)
                this.parseStateListMap.clear();
            this.parseStateListMap = mSavedMap;
            getStateListArray(this.parseStateListMap);
        } else
            getStateList();
        // Runs right after the state request starts, so on the network path the state spinner has
        // no adapter yet; the getStateList callback applies the saved state position again once
        // the list arrives.
        CheckSavedData();
    }

    @SuppressWarnings("ConstantConditions")
    void initViews(View mRootView) {
        Utils.hideKeyBoard((AppBaseActivity) getActivity(), mRootView);
        nickNameTIL = (TextInputLayout) mRootView.findViewById(R.id.nickNameTIL);
        nickNameET = (ClearableEditText) mRootView.findViewById(R.id.nickNameET);
        addressTIL = (TextInputLayout) mRootView.findViewById(R.id.addressTIL);
        addressET = (ClearableEditText) mRootView.findViewById(R.id.addressET);
        landmarkTIL = (TextInputLayout) mRootView.findViewById(R.id.landmarkTIL);
        landmarkET = (ClearableEditText) mRootView.findViewById(R.id.landmarkET);
        cityNameTIL = (TextInputLayout) mRootView.findViewById(R.id.cityNameTIL);
        cityNameET = (ClearableEditText) mRootView.findViewById(R.id.cityNameET);
        pincodeNameTIL = (TextInputLayout) mRootView.findViewById(R.id.pincodeNameTIL);
        pincodeET = (ClearableEditText) mRootView.findViewById(R.id.pincodeET);
        address_type_spinner = (Spinner) mRootView.findViewById(R.id.address_type_spinner);
        state_spinner = (Spinner) mRootView.findViewById(R.id.state_spinner);

        //nearestLocTIL
        nearestLocationTIL = (TextInputLayout) mRootView.findViewById(R.id.nearestLocationTIL);
        nearestLocationET = (ClearableEditText) mRootView.findViewById(R.id.nearestLocationET);

        submitBtn = (Button) mRootView.findViewById(R.id.submitBtn);

        // Text typed into the address field passes through the input filter that the host activity
        // provides.
        addressET.setFilters(new InputFilter[]{((AppBaseActivity) getActivity()).filter});

        // Each watcher revalidates its own field after every change, which clears the error once
        // the field becomes valid; the two spinners and nearestLocationET have no watcher.
        nickNameET.addTextChangedListener(new MyTextWatcher(nickNameET));
        addressET.addTextChangedListener(new MyTextWatcher(addressET));
        landmarkET.addTextChangedListener(new MyTextWatcher(landmarkET));
        cityNameET.addTextChangedListener(new MyTextWatcher(cityNameET));
        pincodeET.addTextChangedListener(new MyTextWatcher(pincodeET));

        // Positions in this resource array must match the slots of arrayTypeValue, since
        // submitForm and onDestroy map the spinner position through that array.
        String[] ADDRESS_TYPE = getResources().getStringArray(R.array.address_type);
        ArrayAdapter<String> address_type_adapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item, ADDRESS_TYPE);
        address_type_adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        address_type_spinner.setAdapter(address_type_adapter);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard((AppBaseActivity) getActivity(), mRootView);
                submitForm();
            }
        });

        // Tapping the pincode field opens the area search dialog, and the dialog's pick then sets
        // the pincode text.
        pincodeET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAreaName();
            }
        });
    }

    @SuppressWarnings("SameReturnValue")
    private boolean validateNickName() {
        boolean isValidate = false;
        if (nickNameET.getText().toString().trim().isEmpty()) {
            nickNameTIL.setError(getString(R.string.address_nickName__err));
            requestFocus(nickNameET);
        } else {
            nickNameTIL.setErrorEnabled(false);
            isValidate = true;
        }

        return isValidate;
    }

    @SuppressWarnings("SameReturnValue")
    private boolean validateAddress() {
        boolean isValidate = false;
        if (addressET.getText().toString().trim().isEmpty()) {
            addressTIL.setError(getString(R.string.address__err));
            requestFocus(addressET);
        } else {
            addressTIL.setErrorEnabled(false);
            isValidate = true;
        }

        return isValidate;
    }

    @SuppressWarnings("SameReturnValue")
    private boolean validateLandmark() {
        boolean isValidate = false;
        if (landmarkET.getText().toString().trim().isEmpty()) {
            landmarkTIL.setError(getString(R.string.landmark__err));
            requestFocus(landmarkET);
        } else {
            landmarkTIL.setErrorEnabled(false);
            isValidate = true;
        }

        return isValidate;
    }

    /**
     * Casts the selected spinner view to TextView, so it relies on simple_spinner_item being a
     * TextView layout; a failure marks that view with an error and red text and does not move
     * focus.
     */
    private boolean validateState() {
        boolean isValidate = false;
        @SuppressWarnings("ConstantConditions") TextView errorType = (TextView) state_spinner.getSelectedView();
        // Position 0 is the blank "Select State" entry that JSONParser puts first, so it counts as
        // no state chosen.
        if (state_spinner.getSelectedItemPosition() == 0) {
            errorType.setError(getString(R.string.state__err));
            errorType.setTextColor(Color.RED);
        } else {
            isValidate = true;
        }
        return isValidate;
    }

    /**
     * Works like validateNickName, applied to the city field.
     */
    private boolean validateCity() {
        boolean isValidate = false;
        if (cityNameET.getText().toString().trim().isEmpty()) {
            cityNameTIL.setError(getString(R.string.adress_city_err));
            requestFocus(cityNameET);
        } else {
            cityNameTIL.setErrorEnabled(false);
            isValidate = true;
        }

        return isValidate;
    }

    /**
     * Passes only when the trimmed text has exactly 6 characters; for example "70001" (5) or
     * "7000011" (7) sets the same error as an empty field. Whether the characters are digits is
     * not checked here.
     */
    private boolean validatePinCode() {
        boolean isValidate = false;
        if (pincodeET.getText().toString().trim().isEmpty()) {
            pincodeNameTIL.setError(getString(R.string.adress_pincode_err));
            requestFocus(pincodeET);
        } else if (pincodeET.getText().toString().trim().length() == 6) {
            pincodeNameTIL.setErrorEnabled(false);
            isValidate = true;
        } else {
            pincodeNameTIL.setError(getString(R.string.adress_pincode_err));
            requestFocus(pincodeET);
        }

        return isValidate;
    }

    /**
     * Requests focus for a view and shows the soft keyboard
     *
     * @param view : current view
     */
    private void requestFocus(View view) {
        // Switches the window to keep the soft keyboard visible only when the view actually takes
        // focus.
        if (view.requestFocus()) {
            //noinspection ConstantConditions
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /*Get State List*/
    private void getStateList() {
        // With no connection, this shows the no-internet dialog and sends nothing, so the state
        // spinner stays without an adapter.
        if (Connectivity.isConnected(getContext())) {
            ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));

            mXmlDataStateList = ApiXMLBinderCG.getStateListXML();
            // The callback re-posts to the main looper because it touches views; there it builds
            // the spinner and restores the saved state position, since CheckSavedData ran before
            // the list existed.
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlDataStateList, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(final String serverResponse) {
                    Handler mhand = new Handler(Looper.getMainLooper());
                    mhand.post(new Runnable() {
                        @Override
                        public void run() {
                            // The field is replaced even when parsing gives null or an empty map,
                            // and in that case submitForm and onDestroy leave the state id as an
                            // empty string.
                            parseStateListMap = JSONParser.parseStateData(serverResponse);
                            if (parseStateListMap != null && parseStateListMap.size() > 0) {
                                getStateListArray(parseStateListMap);
                                if (((AddRecipientActivity) getActivity()).recipientDetails != null
                                        && ((AddRecipientActivity) getActivity()).recipientDetails.getSelectedStatePosition() >= 0)
                                    state_spinner.setSelection(((AddRecipientActivity) getActivity()).recipientDetails.getSelectedStatePosition());
                            }
                            ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                        }
                    });
                }

                // On failure, only the loader is dismissed; the spinner keeps whatever adapter it
                // already had.
                @Override
                public void onFailure() {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                }
            });
        } else
            ((AppBaseActivity) getActivity()).showNoInternetDialog();
    }

    /*Assign State Values to Spinner*/
    public void getStateListArray(Map<String, State> mStateDataMap) {
        // Turns the key set into StateName in iteration order and builds the adapter from it, so
        // spinner position i shows StateName[i]. A null or empty map leaves both the adapter and
        // StateName unchanged.
        if (mStateDataMap != null && mStateDataMap.size() > 0) {
            Set<String> mStateNames = mStateDataMap.keySet();
            StateName = mStateNames.toArray(new String[mStateNames.size()]);
            DebLog.log("State Names in:" + StateName[2]);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item, StateName);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            state_spinner.setAdapter(adapter);
        }
        DebLog.log("State Names OUt:" + StateName[2]);
    }

    /**
     * Position 0 of the address type spinner counts as no type chosen; the error text reuses the
     * feedback subject string resource.
     */
    private boolean validateAddressType() {
        boolean isValidate = false;
        @SuppressWarnings("ConstantConditions") TextView errorType = (TextView) address_type_spinner.getSelectedView();
        if (address_type_spinner.getSelectedItemPosition() == 0) {
            errorType.setError(getString(R.string.feedback_subject__err));
            errorType.setTextColor(Color.RED);
        } else {
            isValidate = true;
        }
        return isValidate;
    }

    /*On Field(s) Validation, Make Edit Request*/
    private void submitForm() {
        // The validators run in this order: address type, nickname, address, landmark, state,
        // city, pincode. The first failing one ends the chain, so only that field shows an error
        // and gets focus.
        if (!validateAddressType()) {
            validateAddressType();
        } else if (!validateNickName()) {
            validateNickName();
        } else if (!validateAddress()) {
            validateAddress();
        } else if (!validateLandmark()) {
            validateLandmark();
        } else if (!validateState()) {
            validateState();
        } else if (!validateCity()) {
            validateCity();
        } else if (!validatePinCode()) {
            validatePinCode();
        } else {
            String stateString = "";
            // The spinner position picks the code from arrayTypeValue; for example, position 2
            // gives "O".
            String addressTypeString = arrayTypeValue[address_type_spinner.getSelectedItemPosition()];
            DebLog.log("addressTypeString:" + addressTypeString);

            String nickName = nickNameET.getText().toString();
            DebLog.log("nickName:" + nickName);
            String address = addressET.getText().toString();
            DebLog.log("act_complete_address_:" + address);
            String landmark = landmarkET.getText().toString();
            DebLog.log("landmark:" + landmark);

            // Looks up the state id by position, then name, then map entry; for example, position
            // 3 reads StateName[3] and returns that State's id. A null or empty map leaves the id
            // empty.
            if (this.parseStateListMap != null && this.parseStateListMap.size() > 0) {
                stateString = this.parseStateListMap.get(StateName[state_spinner.getSelectedItemPosition()]).getStateId();
            }
            DebLog.log("stateString:" + stateString);
            String cityName = cityNameET.getText().toString();
            DebLog.log("cityName:" + cityName);
            String pincode = pincodeET.getText().toString();
            DebLog.log("pincode:" + pincode);

            //set recipient details
            ((AddRecipientActivity) getActivity()).recipientDetails.setAddressType(addressTypeString);
            ((AddRecipientActivity) getActivity()).recipientDetails.setNickName(nickName);
            ((AddRecipientActivity) getActivity()).recipientDetails.setAddress(address);
            ((AddRecipientActivity) getActivity()).recipientDetails.setLandMark(landmark);
            ((AddRecipientActivity) getActivity()).recipientDetails.setState(stateString);
            ((AddRecipientActivity) getActivity()).recipientDetails.setCity(cityName);
            ((AddRecipientActivity) getActivity()).recipientDetails.setPincode(pincode);

            //set selected area
            if (mSelectedArea != null) {
                ((AddRecipientActivity) getActivity()).recipientDetails.setAreaId(mSelectedArea.getAreaId());
            }

            processEditRequest(((AddRecipientActivity) getActivity()).recipientDetails);
        }
    }
 /**
     * Show area search dialog when user clicks on the pincode field
     */
    private void showAreaName() {
        // Seeds the dialog with the pincode of the area picked earlier; the listener then replaces
        // mSelectedArea and fills pincodeET and nearestLocationET from the new pick.
        AreaSearchDialogFragment mCityDropDownDialog = AreaSearchDialogFragment.newInstance(null);
        if (mSelectedArea != null)
            mCityDropDownDialog.setPincode(mSelectedArea.getPinCode());
        mCityDropDownDialog.setAreaSelectionListener(new AreaSearchDialogFragment.OnAreaChangedListener() {
            @Override
            public void onAreaChange(String mPinCode, Area mCityArea) {
                mSelectedArea = mCityArea;
                // Setting this text fires the pincode watcher, so validatePinCode runs on the
                // picked pincode at once.
                pincodeET.setText(mPinCode);

                /*Any Area selected, display area near by location at nearestLocationET*/
                nearestLocationET.setVisibility(View.VISIBLE);
                // Appends the landmark in parentheses only when it is non-empty and differs,
                // ignoring case, from the area name; for example, area "Park Street" with landmark
                // "Museum" shows "Park Street (Museum)", while a landmark equal to the name shows
                // only the name.
                if (mCityArea.getLandmark() != null && !mCityArea.getLandmark().equalsIgnoreCase("") && !mCityArea.getLandmark().equalsIgnoreCase(mCityArea.getAreaName())) {
                    nearestLocationET.setText(mCityArea.getAreaName() + " (" + mCityArea.getLandmark() + ")");
                } else {
                    nearestLocationET.setText(mCityArea.getAreaName());
                }

            }
        });
        mCityDropDownDialog.show(getActivity().getSupportFragmentManager(), "AreaSearchDialogFragment");
    }
    /*Make Edit Request*/

    private void processEditRequest(AddRecipientModel recipientDetails) {
        // Needs a logged-in user from the application session; with no user or no details, nothing
        // is sent and no message is shown. The user id is Base64 encoded before it goes into the
        // XML body.
        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null && recipientDetails != null) {
            final String mXmlData = ApiXMLBinderMJ.addRecipientDataXml(Utils.encodeToBase64(mUser.getUserID()), recipientDetails);
            DebLog.log("XMl Add Recipient DataXml:" + mXmlData.toString());

            ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
            // The callback dismisses the loader first, then shows any error message found in the
            // response as a long toast; only a response without such a message goes on to
            // validateServerResponse.
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(final String serverResponse) {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                    if (Utils.isNotNullOrEmpty(error))
                        ((AppBaseActivity) getActivity()).longToast(error);
                    else
                        validateServerResponse(serverResponse, recipientDetails);
                }

                @SuppressWarnings("ConstantConditions")
                @Override
                public void onFailure() {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                }
            });
        }
    }

    /*Validate Server Response*/
    private void validateServerResponse(final String response, AddRecipientModel recipientDetails) {
        // Success means error_no equals 0; the parsed recipient map is then posted through
        // mHandler to the main thread and passed to onAddRecipientSuccessful. Any other code is
        // only logged. A non-JSON body or a missing or non-integer error_no throws JSONException,
        // which is printed and otherwise ignored.
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                int errorCode = jsonObject.getInt("error_no");
                if (errorCode == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //User Added Successfully
                            Map<String, String> mRecipientMap = JSONParser.parseAddRecipientData(response);
                            ((AddRecipientActivity) getActivity()).onAddRecipientSuccessful(mRecipientMap);
                        }
                    });
                } else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*Text Watcher To Un set Error for EditTexts*/
    private class MyTextWatcher implements TextWatcher {
        /**
         * Keeps the edited view so that afterTextChanged can pick the validator matching its id;
         * an id not listed in the switch does nothing.
         */
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.cityNameET:
                    validateCity();
                    break;
                case R.id.addressET:
                    validateAddress();
                    break;
                case R.id.landmarkET:
                    validateLandmark();
                    break;
                case R.id.nickNameET:
                    validateNickName();
                    break;
                case R.id.pincodeET:
                    validatePinCode();
                    break;
            }

        }
    }

    @Override
    public void onDestroy() {

        // Writes the current input back into recipientDetails so that CheckSavedData can restore
        // it when the fragment is created again. Unlike submitForm, it also stores both spinner
        // positions and the nearest location text, and it runs no validation.
        String stateString = "";
        String addressTypeString = arrayTypeValue[address_type_spinner.getSelectedItemPosition()];
        DebLog.log("addressTypeString:" + addressTypeString);

        String nickName = nickNameET.getText().toString();
        DebLog.log("nickName:" + nickName);
        String address = addressET.getText().toString();
        DebLog.log("act_complete_address_:" + address);
        String landmark = landmarkET.getText().toString();
        DebLog.log("landmark:" + landmark);

        if (this.parseStateListMap != null && this.parseStateListMap.size() > 0) {
            // Uses the same position, name, entry lookup as submitForm, so the stored state id
            // matches what a submit would send.
            stateString = this.parseStateListMap.get(StateName[state_spinner.getSelectedItemPosition()]).getStateId();
        }
        DebLog.log("stateString:" + stateString);
        String cityName = cityNameET.getText().toString();
        DebLog.log("cityName:" + cityName);
        String pincode = pincodeET.getText().toString();
        DebLog.log("pincode:" + pincode);
        String nearestLocation = nearestLocationET.getText().toString();

        if (((AddRecipientActivity) getActivity()).recipientDetails != null) {
            ((AddRecipientActivity) getActivity()).recipientDetails.setSelectedAddressTypePosition(address_type_spinner.getSelectedItemPosition());
            ((AddRecipientActivity) getActivity()).recipientDetails.setAddressType(addressTypeString);
            ((AddRecipientActivity) getActivity()).recipientDetails.setNickName(nickName);
            ((AddRecipientActivity) getActivity()).recipientDetails.setAddress(address);
            ((AddRecipientActivity) getActivity()).recipientDetails.setLandMark(landmark);
            ((AddRecipientActivity) getActivity()).recipientDetails.setState(stateString);
            ((AddRecipientActivity) getActivity()).recipientDetails.setSelectedStatePosition(state_spinner.getSelectedItemPosition());
            ((AddRecipientActivity) getActivity()).recipientDetails.setCity(cityName);
            ((AddRecipientActivity) getActivity()).recipientDetails.setPincode(pincode);
            ((AddRecipientActivity) getActivity()).recipientDetails.setNearByLocation(nearestLocation);
        }
        // The parent onDestroy is called only after all values have been read from the views and
        // stored.
        super.onDestroy();
    }

    private void CheckSavedData() {
        // Restores a saved string only when it is non-empty and a spinner position only when it is
        // zero or more. Since setText fires the watchers, each restored field is validated at
        // once, and skipped empty fields show no error on a fresh form.
        if (((AddRecipientActivity) getActivity()).recipientDetails != null) {
            if (((AddRecipientActivity) getActivity()).recipientDetails.getSelectedAddressTypePosition() >= 0)
                address_type_spinner.setSelection(((AddRecipientActivity) getActivity()).recipientDetails.getSelectedAddressTypePosition());
            if (Utils.isNotNullOrEmpty(((AddRecipientActivity) getActivity()).recipientDetails.getNickName()))
                nickNameET.setText(((AddRecipientActivity) getActivity()).recipientDetails.getNickName());
            if (Utils.isNotNullOrEmpty(((AddRecipientActivity) getActivity()).recipientDetails.getAddress()))
                addressET.setText(((AddRecipientActivity) getActivity()).recipientDetails.getAddress());
            if (Utils.isNotNullOrEmpty(((AddRecipientActivity) getActivity()).recipientDetails.getLandMark()))
                landmarkET.setText(((AddRecipientActivity) getActivity()).recipientDetails.getLandMark());
            if (Utils.isNotNullOrEmpty(((AddRecipientActivity) getActivity()).recipientDetails.getCity()))
                cityNameET.setText(((AddRecipientActivity) getActivity()).recipientDetails.getCity());
            if (Utils.isNotNullOrEmpty(((AddRecipientActivity) getActivity()).recipientDetails.getPincode()))
                pincodeET.setText(((AddRecipientActivity) getActivity()).recipientDetails.getPincode());
            // The nearest location field becomes visible only when saved text exists, the same way
            // showAreaName reveals it after a pick.
            if (Utils.isNotNullOrEmpty(((AddRecipientActivity) getActivity()).recipientDetails.getNearByLocation())) {
                nearestLocationET.setText(((AddRecipientActivity) getActivity()).recipientDetails.getNearByLocation());
                nearestLocationET.setVisibility(View.VISIBLE);
            }
            // On the network path the state adapter is not built yet at this point, so the
            // getStateList callback applies this position again.
            if (((AddRecipientActivity) getActivity()).recipientDetails.getSelectedStatePosition() >= 0)
                state_spinner.setSelection(((AddRecipientActivity) getActivity()).recipientDetails.getSelectedStatePosition());

        }
    }
}
