/*
 * Collects a gift recipient's address in a full-screen dialog, checks each field, and posts the
 * address to the server for a family member. After inflation, initViews wires the fields, spinners
 * and buttons, and onActivityCreated fills the state spinner from a cached map or a server
 * request. Each validate method both checks its field and writes the trimmed value into the shared
 * mUploadItems map. submitForm runs them in order, builds an Address from that map and sends the
 * same map on. A successful response adds the server's AddressId, hands the Address to the
 * registered listener on the main thread, and closes the dialog.
 */
package com.fenbetor.sastasundar.ui.greetandgift.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.customwidgets.ClearableEditText;
import com.fenbetor.sastasundar.model.Address;
import com.fenbetor.sastasundar.model.Area;
import com.fenbetor.sastasundar.model.State;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.fragment.AreaSearchDialogFragment;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AddRecipientAddressDialogFragment extends DialogFragment {

    public static final String TAG = "AddRecipientAddressDialogFragment";

    /**
     * Created in onCreate, so it is bound to the main thread's looper; validateServerResponse
     * posts through it to reach the UI thread.
     */
    private Handler mHandler;

    private TextView titleTV;
    private ImageButton mCloseButton;

    private TextInputLayout nickNameTIL;
    private ClearableEditText nickNameET;

    private TextInputLayout addressTIL;
    private ClearableEditText addressET;

    private TextInputLayout landmarkTIL;
    private ClearableEditText landmarkET;

    private TextInputLayout cityNameTIL;
    private ClearableEditText cityNameET;

    private TextInputLayout pincodeNameTIL;
    private ClearableEditText pincodeET;

    private Spinner address_type_spinner;
    private Spinner state_spinner;

    private TextInputLayout nearestLocationTIL;
    private ClearableEditText nearestLocationET;

    private Button submitBtn;

    /**
     * Last area picked in the area search dialog; its pincode seeds the next search when the
     * pincode field is tapped again.
     */
    private Area mSelectedArea;

    /**
     * Shared payload: validators and the area callback write into it, submitForm reads it to build
     * the Address, and the request adds UserId and FamilyId to it. Entries are never removed, so
     * values from an earlier attempt stay until overwritten.
     */
    private Map<String, String> mUploadItems;

    private OnSubmitClickListener mOnSubmitClickListener;
    /**
     * Built in submitForm before the request and completed with the server's AddressId in
     * validateServerResponse before it reaches the listener.
     */
    private Address mAddedAddress;
    /**
     * Sent as FamilyId with every add request; it stays null unless setFamilyMemberId was called
     * first.
     */
    private String mFamilyMemberId;

   public void setFamilyMemberId(String familyMemberId) {
        this.mFamilyMemberId = familyMemberId;
    }



    public static AddRecipientAddressDialogFragment newInstance() {
        AddRecipientAddressDialogFragment addResipientCityDropDownDialogFragment = new AddRecipientAddressDialogFragment();
        return addResipientCityDropDownDialogFragment;
    }

    /**
     * State labels in the map's key iteration order; the index of each label equals its spinner
     * position, and validateState uses that index to look the State back up.
     */
    private String[] StateName;
    /**
     * Replaced wholesale by populateStateList with whichever map supplied the spinner labels, so
     * lookups by label always match the shown list.
     */
    private Map<String, State> parseStateListMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUploadItems = new HashMap<>();
        mHandler = new Handler();
        parseStateListMap = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title feature has to be dropped before the dialog content is set, so this happens
        // here rather than after inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflating through a cloned inflater with this wrapper applies AppTheme to the layout
        // whatever theme the dialog window carries.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(),
                R.style.AppTheme);
        View v = inflater.cloneInContext(contextThemeWrapper).inflate(
                R.layout.dialog_fragment_add_edit_address, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog is made full screen with a transparent background and a slide animation; this
        // runs after the view exists, so the window is already created.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;

        // A non-empty cached state map avoids a network call; otherwise the list is fetched and
        // the spinner stays without items until the response arrives.
        HashMap<String, State> mSavedMap = AppGlobalInstance.getInstance()
                .getStateMap(getContext());
        if (mSavedMap != null && mSavedMap.size() > 0) {
            populateStateList(mSavedMap);
        } else {
            downloadStateListFromServer();
        }
    }

    void initViews(final View mRootView) {
        Utils.hideKeyBoard((AppBaseActivity) getActivity(), mRootView);

        titleTV = (TextView) mRootView.findViewById(R.id.titleTV);
        mCloseButton = (ImageButton) mRootView.findViewById(R.id.closeBtn);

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

        nearestLocationTIL = (TextInputLayout) mRootView.findViewById(R.id.nearestLocationTIL);
        nearestLocationET = (ClearableEditText) mRootView.findViewById(R.id.nearestLocationET);

        submitBtn = (Button) mRootView.findViewById(R.id.submitBtn);

        // The activity's shared input filter applies only to the address line; the other fields
        // accept any text.
        addressET.setFilters(new InputFilter[]{((AppBaseActivity) getActivity()).filter});

        // The watchers re-run a field's validator on every edit, so its error shows or clears
        // while typing and its map entry stays current. The spinners have no watcher and are
        // checked only at submit.
        nickNameET.addTextChangedListener(new MyTextWatcher(nickNameET));
        addressET.addTextChangedListener(new MyTextWatcher(addressET));
        landmarkET.addTextChangedListener(new MyTextWatcher(landmarkET));
        cityNameET.addTextChangedListener(new MyTextWatcher(cityNameET));
        pincodeET.addTextChangedListener(new MyTextWatcher(pincodeET));


        // Spinner positions here line up by index with arrayTypeValue; position 0 is the entry
        // that validateAddressType rejects.
        String[] ADDRESS_TYPE = getResources().getStringArray(R.array.address_type);
        ArrayAdapter<String> address_type_adapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, ADDRESS_TYPE);

        address_type_adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        address_type_spinner.setAdapter(address_type_adapter);

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard((AppBaseActivity) getActivity(), mRootView);
                // The soft keyboard is forced hidden on the dialog window before dismissing, so it
                // does not stay open over the activity.
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                getDialog().dismiss();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard((AppBaseActivity) getActivity(), mRootView);
                submitForm();
            }
        });

        // The pincode is filled from the area search result rather than typed; tapping opens the
        // search dialog.
        pincodeET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAreaDialog();
            }
        });

        titleTV.setText("Add New Address");
        // Only the edit text is hidden here; onAreaChange shows both it and its layout once an
        // area is chosen.
        nearestLocationET.setVisibility(View.GONE);

    }

    /**
     * Maps the address type spinner position to the code sent as address_type, e.g. position 2
     * gives "O"; position 0 is never stored because validation rejects it.
     */
    String arrayTypeValue[] = {"", "H", "O", "T"};

    /**
     * One watcher per field, keyed by the view it was built with, so a single class can route each
     * edit to the right validator.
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
            // Only the five ids registered in initViews are handled; any other view would fall
            // through and do nothing.
            switch (view.getId()) {
                case R.id.nickNameET:
                    validateNickName();
                    break;
                case R.id.addressET:
                    validateAddress();
                    break;
                case R.id.landmarkET:
                    validateLandmark();
                    break;
                case R.id.cityNameET:
                    validateCity();
                    break;
                case R.id.pincodeET:
                    validatePinCode();
                    break;
            }
        }
    }


    /**
     * Receives the saved address, including its AddressId, after the server accepts it.
     */
    public interface OnSubmitClickListener {
        void onSubmitClick(Address mAddedAddress);
    }

    public void setSubmitClickListener(OnSubmitClickListener listener) {
        this.mOnSubmitClickListener = listener;
    }

    /**
     * Expects a JSON body holding data.AddressId; if that key or object is missing, the exception
     * is only printed, so the listener is not called and the dialog stays open.
     */
    private void validateServerResponse(String serverResponse) {
        try {
            JSONObject jsonObject = new JSONObject(serverResponse);
            mAddedAddress.setAddressId(jsonObject.getJSONObject("data").getString("AddressId"));
            // The network callback thread is not assumed to be the UI thread; posting puts the
            // listener call and dismiss on the main looper. The listener is called without a null
            // check, so setSubmitClickListener must run before a successful submit.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mOnSubmitClickListener.onSubmitClick(mAddedAddress);
                    getDialog().dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Validators run in the order of the form and stop at the first failure, which gets the error
     * text and focus. Each passing validator refreshes its map entry, so the map is current when
     * the Address is built.
     */
    private void submitForm() {
        if (!validateAddressType()) {
            validateAddressType();
            return;
        } else if (!validateNickName()) {
            validateNickName();
            return;
        } else if (!validateAddress()) {
            validateAddress();
            return;
        } else if (!validateLandmark()) {
            validateLandmark();
            return;
        } else if (!validateState()) {
            validateState();
            return;
        } else if (!validateCity()) {
            validateCity();
            return;
        } else if (!validatePinCode()) {
            validatePinCode();
            return;
        }
        // AreaId and AreaName come only from the area search callback; if no area was picked,
        // these getters receive null from the map.
        mAddedAddress = new Address();

        mAddedAddress.setNickName(mUploadItems.get("NickName"));
        mAddedAddress.setAddline(mUploadItems.get("Addline"));
        mAddedAddress.setLandmark(mUploadItems.get("Landmark"));
        mAddedAddress.setCity(mUploadItems.get("City"));
        mAddedAddress.setPinCode(mUploadItems.get("PinCode"));
        mAddedAddress.setStateId(mUploadItems.get("StateId"));
        mAddedAddress.setStateName(mUploadItems.get("StateName"));
        mAddedAddress.setAreaId(mUploadItems.get("AreaId"));
        mAddedAddress.setServiceAreaName(mUploadItems.get("AreaName"));
        mAddedAddress.setAddressType(mUploadItems.get("address_type"));
        // New recipient addresses are always sent as non-primary.
        mAddedAddress.setIsPrimary("0");


        // The same map is passed on, so the UserId and FamilyId added during the request also
        // remain in mUploadItems.
        processAddRecipientAddress(mUploadItems);

    }

    /**
     * The selected row view is cast to TextView, which relies on the spinner item layout having a
     * TextView root. For example, position 3 stores "T", while position 0 marks the row red and
     * fails.
     */
    private boolean validateAddressType() {
        TextView errorType = (TextView) address_type_spinner.getSelectedView();
        if (address_type_spinner.getSelectedItemPosition() == 0) {
            errorType.setError(getString(R.string.feedback_subject__err));
            errorType.setTextColor(Color.RED);
            return false;
        } else {
            mUploadItems.put("address_type", arrayTypeValue[address_type_spinner.getSelectedItemPosition()]);
            return true;
        }

    }


    /**
     * Stores the trimmed text, e.g. "  Mom " becomes "Mom"; setErrorEnabled(false) clears both the
     * message and the space reserved for it.
     */
    private boolean validateNickName() {
        if (nickNameET.getText().toString().trim().isEmpty()) {
            nickNameTIL.setError(getString(R.string.address_nickName__err));
            requestFocus(nickNameET);
            return false;
        } else {
            mUploadItems.put("NickName", nickNameET.getText().toString().trim());
            nickNameTIL.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateAddress() {
        if (addressET.getText().toString().trim().isEmpty()) {
            addressTIL.setError(getString(R.string.address__err));
            requestFocus(addressET);
            return false;
        } else {
            // The address line is HTML-encoded before storing, unlike the nickname, city and
            // pincode, which are stored as typed apart from trimming.
            mUploadItems.put("Addline", Utils.encodeHTML(addressET.getText().toString().trim()));
            addressTIL.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateLandmark() {
        if (landmarkET.getText().toString().trim().isEmpty()) {
            landmarkTIL.setError(getString(R.string.landmark__err));
            requestFocus(landmarkET);
            return false;
        } else {
            mUploadItems.put("Landmark", Utils.encodeHTML(landmarkET.getText().toString().trim()));
            landmarkTIL.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Position 0 is treated as no selection and fails. When no state list has loaded, the guard
     * skips the lookup and the method still returns true, leaving StateId and StateName unset.
     */
    private boolean validateState() {
        TextView errorType = (TextView) state_spinner.getSelectedView();
        if (state_spinner.getSelectedItemPosition() == 0) {
            errorType.setError(getString(R.string.state__err));
            errorType.setTextColor(Color.RED);
            return false;
        } else {
            if (parseStateListMap != null && StateName != null && parseStateListMap.size() > 0 && StateName.length > 0) {
                // The spinner position indexes StateName, and that label is the key into
                // parseStateListMap, giving the State's id and name.
                mUploadItems.put("StateId", parseStateListMap.get(StateName[state_spinner.getSelectedItemPosition()]).getStateId());
                mUploadItems.put("StateName", parseStateListMap.get(StateName[state_spinner.getSelectedItemPosition()]).getStateName());
            }

            return true;
        }
    }


    private boolean validateCity() {
        if (cityNameET.getText().toString().trim().isEmpty()) {
            cityNameTIL.setError(getString(R.string.adress_city_err));
            requestFocus(cityNameET);
            return false;
        } else {
            mUploadItems.put("City", cityNameET.getText().toString().trim());
            cityNameTIL.setErrorEnabled(false);
        }

        return true;
    }


    /**
     * The length check counts characters only, e.g. "70001" fails and "700001" passes; both
     * failures show the same message.
     */
    private boolean validatePinCode() {
        if (pincodeET.getText().toString().trim().isEmpty()) {
            pincodeNameTIL.setError(getString(R.string.adress_pincode_err));
            requestFocus(pincodeET);
            return false;
        } else if (pincodeET.getText().toString().trim().length() != 6) {
            pincodeNameTIL.setError(getString(R.string.adress_pincode_err));
            requestFocus(pincodeET);
            return false;
        } else {
            mUploadItems.put("PinCode", pincodeET.getText().toString().trim());
            pincodeNameTIL.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Only when the view actually takes focus is the keyboard forced visible, and it is set on the
     * activity's window, not the dialog's.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * A null or empty map is ignored, so a failed parse leaves the current spinner contents and
     * lookup map unchanged.
     */
    private void populateStateList(Map<String, State> mStateDataMap) {
        if (mStateDataMap != null && mStateDataMap.size() > 0) {
            parseStateListMap = mStateDataMap;

            Set<String> mStateNames = mStateDataMap.keySet();
            StateName = mStateNames.toArray(new String[mStateNames.size()]);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, StateName);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            state_spinner.setAdapter(adapter);
        }
    }

    /**
     * Tapping again reopens the search with the last chosen area's pincode already filled in.
     */
    private void showAreaDialog() {
        AreaSearchDialogFragment mCityDropDownDialog = AreaSearchDialogFragment.newInstance(null);
        if (mSelectedArea != null) {
            mCityDropDownDialog.setPincode(mSelectedArea.getPinCode());
        }

        mCityDropDownDialog.setAreaSelectionListener(new AreaSearchDialogFragment.OnAreaChangedListener() {
            @Override
            public void onAreaChange(String selectedPincode, Area selectedArea) {
                mSelectedArea = selectedArea;
                // Setting the text fires the pincode watcher, so validatePinCode runs and stores
                // the pincode right away.
                pincodeET.setText(selectedPincode);
                nearestLocationTIL.setVisibility(View.VISIBLE);
                nearestLocationET.setVisibility(View.VISIBLE);

                // The landmark is appended only when it is non-empty and differs from the area
                // name ignoring case, e.g. "Salt Lake" with "City Centre" gives "Salt Lake (City
                // Centre)", but with landmark "salt lake" gives just "Salt Lake".
                if (Utils.isNotNullOrEmpty(selectedArea.getLandmark()) && (!selectedArea.getLandmark().equalsIgnoreCase(selectedArea.getAreaName())))
                    nearestLocationET.setText(selectedArea.getAreaName() + " (" + selectedArea.getLandmark() + ")");
                else
                    nearestLocationET.setText(selectedArea.getAreaName());

                mUploadItems.put("AreaId", selectedArea.getAreaId());
                mUploadItems.put("AreaName", selectedArea.getAreaName());

            }
        });

        mCityDropDownDialog.show(getActivity().getSupportFragmentManager(), "AreaSearchDialogFragment");
    }

    /**
     * Without a connection, nothing is requested or shown, and the state spinner stays empty. Both
     * callbacks close the loader opened here.
     */
    private void downloadStateListFromServer() {
        if (Connectivity.isConnected(getContext())) {
            ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
            ApiRequestHandler.onPostRequestWithXml(getContext(), ApiXMLBinderCG.getStateListXML(), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    populateStateList(JSONParser.parseStateData(serverResponse));
                }

                @Override
                public void onFailure() {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                }
            });
        }
    }

    /**
     * If no user is in session, nothing is sent and no loader or message appears. The user id is
     * Base64-encoded with the app's helper before it goes into the payload.
     */
    private void processAddRecipientAddress(final Map<String, String> mUploadItemsMap) {
        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
            mUploadItemsMap.put("UserId", Utils.encodeToBase64V2(mUser.getUserID()));
            mUploadItemsMap.put("FamilyId", mFamilyMemberId);
            ApiRequestHandler.onPostRequestWithXml(getContext(), ApiXMLBinder.getPostXMLAddRecipientAddress(mUploadItemsMap), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    // A non-empty error message from the server is shown as a toast and the dialog
                    // stays open for another attempt; otherwise the body is parsed for the new
                    // AddressId.
                    String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                    if (Utils.isNotNullOrEmpty(error)) {
                        ((AppBaseActivity) getActivity()).longToast(error);
                    } else {
                        validateServerResponse(serverResponse);
                    }

                }

                // A transport failure only hides the loader; no message is shown and the form
                // keeps its values.
                @Override
                public void onFailure() {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                }
            });
        }
    }
}
