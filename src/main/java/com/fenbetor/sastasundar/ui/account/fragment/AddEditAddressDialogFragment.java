/*
 * Shows a full-screen dialog form that creates a new delivery address or edits an existing one,
 * sends it to the server as XML and hands the result to a listener. Edit mode is chosen when the
 * arguments hold an Address under "act_complete_address_"; otherwise the form starts empty. Field
 * validators run on each keystroke and again on submit, and each passing validator writes its
 * value into mUploadItems, which submitForm turns into an Address and processEditRequest uploads.
 * setSubmitClickListener must be called before the dialog is shown, because onActivityCreated
 * dismisses the dialog when no listener is set. The state spinner is filled from a cached state
 * map or, when that is empty, from a state-list request.
 */
package com.fenbetor.sastasundar.ui.account.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.fenbetor.sastasundar.ui.account.adapter.AddressListAdapter;
import com.fenbetor.sastasundar.ui.base.fragment.AreaSearchDialogFragment;
import com.fenbetor.sastasundar.ui.cart.adapter.DialogAddressListAdapter;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEditAddressDialogFragment extends DialogFragment {

    public static final String TAG = "AddEditAddressDialogFragment";
    private ImageButton mCloseButton;
    private Button submitBtn;
    private Handler mHandler;
    private Spinner address_type_spinner;
    private Spinner state_spinner;
    /**
     * Server codes for the address type spinner, indexed by spinner position. Index 0 is an empty
     * placeholder matching the unselected first entry, so positions 1 to 3 map to the three codes.
     * In edit mode the saved code is looked up here to pick the spinner position.
     */
    String[] arrayTypeValue = {"", "H", "O", "T"};
    /**
     * Fields collected for upload, keyed by the names the XML binders receive: address_type,
     * nick_mname, user_address, landmark, user_state, user_state_name, user_city, user_pin,
     * user_area and, when editing, address_id. It is created once in onCreate and never cleared,
     * so values from an earlier keystroke or submit stay until they are overwritten.
     */
    private Map<String, String> mUploadItems = null;
    private ClearableEditText nickNameET, pincodeET, addressET, landmarkET, cityNameET, nearestLocationET;
    TextInputLayout nickNameTIL, pincodeNameTIL, addressTIL, landmarkTIL, cityNameTIL, nearestLocationTIL;
    /**
     * The address being edited, read from the arguments; null means add mode. After a valid submit
     * in edit mode it is replaced by the newly built copy, so it stays non-null and
     * processEditRequest still builds the edit request.
     */
    private Address address;
    /**
     * Label of an area picked in the area search, in the form "name (landmark)". It stays null
     * unless some picked area had a landmark different from its name.
     */
    String nearestLocation;
    /**
     * Last area picked in the area search; its pin code seeds the next search.
     */
    private Area mSelectedArea;
    private String addressType, mStateName;
    TextView titleTV;
    /**
     * Maps a state name to its State. It fills the spinner and turns the selected name back into
     * the id and name that are uploaded.
     */
    Map<String, State> parseStateListMap;
    String mXmlDataStateList = null;
    /**
     * Keys of parseStateListMap in the same order as the spinner adapter, so a spinner position
     * indexes the matching key here.
     */
    String[] StateName;
    View view;
    /**
     * Address built by submitForm from mUploadItems. In add mode it gets the server-issued id
     * before it is passed on.
     */
    Address mAddress;

    public AddEditAddressDialogFragment() {
    }

    public static AddEditAddressDialogFragment newInstance() {
        AddEditAddressDialogFragment frag = new AddEditAddressDialogFragment();
        return frag;
    }

    /**
     * Passing a bundle that holds a Serializable Address under "act_complete_address_" opens the
     * form in edit mode, prefilled from that address.
     */
    public static AddEditAddressDialogFragment newInstance(Bundle mBundle) {
        AddEditAddressDialogFragment frag = new AddEditAddressDialogFragment();
        frag.setArguments(mBundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUploadItems = new HashMap<>();
        // Created in onCreate, which runs on the main thread, so the Runnables that
        // validateServerResponse posts here run on the main thread too.
        mHandler = new Handler();
        parseStateListMap = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // Read on each view creation. A null bundle or missing key leaves address null, which
            // selects add mode.
            address = (Address) mBundle.getSerializable("act_complete_address_");
        }
        // The no-title feature must be requested before the dialog window's content is set, so it
        // is done here rather than in onActivityCreated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflating through a themed wrapper makes the layout use AppTheme whatever theme the
        // dialog window has.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        view = localInflater.inflate(R.layout.dialog_fragment_add_edit_address, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Re-created by the system, the dialog has no listener to hand the address to, so it
        // closes.
        if (onmSubmitClickListener == null) {
            dismiss();
            return;
        }
        Window window = getDialog().getWindow();
        // A transparent background and MATCH_PARENT size let the layout fill the screen instead of
        // the default dialog frame. The slide animation applies when the dialog shows and hides.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
        initViews(view);
        // A non-empty cached state map is reused and no request is made; otherwise getStateList
        // fetches the list. initViews runs first, so the spinner exists when either path sets its
        // adapter.
        HashMap<String, State> mSavedMap = AppGlobalInstance.getInstance().getStateMap(getContext());
        if (mSavedMap != null && mSavedMap.size() > 0) {
            if (parseStateListMap != null) {
                parseStateListMap.clear();
            }
            parseStateListMap = mSavedMap;
            getStateListArray(parseStateListMap);
        } else {
            getStateList();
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
        addressET.setFilters(new InputFilter[]{((AppBaseActivity) getActivity()).filter});
        // Each watcher revalidates its field on every change, so errors appear and clear while
        // typing and the stored upload value follows the text. The two spinners have no watcher
        // and are only checked on submit.
        nickNameET.addTextChangedListener(new MyTextWatcher(nickNameET));
        addressET.addTextChangedListener(new MyTextWatcher(addressET));
        landmarkET.addTextChangedListener(new MyTextWatcher(landmarkET));
        cityNameET.addTextChangedListener(new MyTextWatcher(cityNameET));
        pincodeET.addTextChangedListener(new MyTextWatcher(pincodeET));
        // The first entry of this array is treated as "no selection" by validateAddressType, which
        // matches the empty arrayTypeValue[0].
        String[] ADDRESS_TYPE = getResources().getStringArray(R.array.address_type);
        ArrayAdapter<String> address_type_adapter = new ArrayAdapter<>(getContext(),
                R.layout.simple_spinner_item, ADDRESS_TYPE);
        address_type_adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        address_type_spinner.setAdapter(address_type_adapter);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard((AppBaseActivity) getActivity(), mRootView);
                // Closing dismisses without calling the listener, so nothing is saved.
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
        // Tapping the pin code field opens the area search, which fills the pin code and the area.
        pincodeET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAreaName();
            }
        });

        // Edit prefill. The validators HTML-encode the address line and landmark before upload, so
        // they are decoded here for display. The nearest location row shows only when the saved
        // address has a service area name. The state spinner is selected later, in
        // getStateListArray, once the states are loaded.
        if (address != null) {
            int addresstypeIndex = Arrays.asList(arrayTypeValue).indexOf(address.getAddressType());
            DebLog.log("addresstypeIndex" + addresstypeIndex);
            address_type_spinner.setSelection(addresstypeIndex);
            titleTV.setText("Edit Address");
            nickNameET.setText(address.getNickName());
            addressET.setText(Utils.decodeHTML(address.getAddline()));
            landmarkET.setText(Utils.decodeHTML(address.getLandmark()));
            cityNameET.setText(address.getCity());
            pincodeET.setText(address.getPinCode());
            if (Utils.isNotNullOrEmpty(address.getServiceAreaName())) {
                nearestLocationET.setText(address.getServiceAreaName());
                nearestLocationET.setVisibility(View.VISIBLE);
                nearestLocationTIL.setVisibility(View.VISIBLE);
            } else {
                nearestLocationET.setVisibility(View.GONE);
                nearestLocationTIL.setVisibility(View.GONE);
            }

        } else {
            titleTV.setText("Add New Address");
            nearestLocationET.setVisibility(View.GONE);
            nearestLocationTIL.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the add or edit XML, chosen by whether address is set, using the session user's id,
     * and posts it while a loader shows. Without a session user nothing is sent. The loader is
     * cancelled on response or failure unless the fragment has lost its activity meanwhile; a
     * response then goes to validateServerResponse.
     */
    private void processEditRequest(Map<String, String> mUploadItemsMap) {
        String mXmlData;
        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            if (address != null) {
                mXmlData = ApiXMLBinder.bindXMLEditAddress(mUser.getUserID(), mUploadItemsMap);
                DebLog.log("Map Edit Address:" + mUploadItemsMap.toString());
                DebLog.log("XMl Edit Address:" + mXmlData.toString());
            } else {
                mXmlData = ApiXMLBinder.bindXMLAddAddress(mUser.getUserID(), mUploadItemsMap);
                DebLog.log("Map Add Address:" + mUploadItemsMap.toString());
                DebLog.log("XMl Add Address:" + mXmlData.toString());

            }
            ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    // The response can arrive after the dialog has closed. With no activity there
                    // is nothing to update, so it returns early.
                    if (getActivity() == null) {
                        return;
                    }
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    validateServerResponse(serverResponse);
                    DebLog.log("serverResponse Address list " + serverResponse);
                }

                @Override
                public void onFailure() {
                    if (getActivity() == null) {
                        return;
                    }
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                }
            });
        }
    }

    /**
     * Error 0 means success. Error 2041 notifies the listener with the address as it was saved
     * before the edit, and shows a message that the address is tied to an order. Any other code
     * only shows the server's error message.
     */
    private void validateServerResponse(String response) {
        try {
            final JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                if (jsonObject.getInt("error_no") == 0) {
                    // Listener calls and adapter updates are posted to mHandler. They run on the
                    // main thread after the loader is cancelled and the toast is shown below.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // In edit mode address already holds the edited copy from submitForm,
                            // including the kept primary flag and area name.
                            if (address != null) {
                                onmSubmitClickListener.onSubmitClick(address);
                            } else {
                                try {
                                    // The server returns the new address id in "data". It fills
                                    // the id that submitForm left unset in add mode.
                                    mAddress.setAddressId(jsonObject.getString("data").toString());
                                    // nearestLocation is set only when the chosen area had a
                                    // landmark different from its name.
                                    if (nearestLocation != null && !nearestLocation.equalsIgnoreCase("")) {
                                        mAddress.setServiceAreaName(nearestLocation);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Both adapters are optional. When one is attached, it gets the
                                // new address so its list shows it without a reload.
                                if (mAddressListAdapter != null) {
                                    mAddressListAdapter.setNewAddress(mAddress);
                                }
                                if (dialogAddressListAdapter != null) {
                                    dialogAddressListAdapter.setNewAddress(mAddress);
                                }
                                onmSubmitClickListener.onSubmitClick(mAddress);
                            }
                        }
                    });
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    ((AppBaseActivity) getActivity()).shortToast(jsonObject.getString("message"));

                } else if (jsonObject.getInt("error_no") == 2041) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (address != null) {
                                // The edit was refused, so the listener gets the saved address,
                                // not the edited values that submitForm put into address.
                                onmSubmitClickListener.onSubmitClick((Address) getArguments().getSerializable("act_complete_address_"));
                            } else {
                                try {
                                    mAddress.setAddressId(jsonObject.getString("data").toString());
                                    if (nearestLocation != null && !nearestLocation.equalsIgnoreCase("")) {
                                        mAddress.setServiceAreaName(nearestLocation);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                onmSubmitClickListener.onSubmitClick(mAddress);
                            }
                        }
                    });
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    ((AppBaseActivity) getActivity()).shortToast("Unable to edit  act_complete_address_ as it is associated  with an order.");
                } else if (jsonObject.getInt("error_no") == 1005) {
                    ((AppBaseActivity) getActivity()).shortToast(JSONParser.getErrorMessageFromResponse(response));
                } else {
                    ((AppBaseActivity) getActivity()).shortToast(JSONParser.getErrorMessageFromResponse(response));
                }
            }
        } catch (JSONException e) {
            // A response that is not JSON or has no integer "error_no" ends here and is only
            // logged. The caller has already cancelled the loader.
            e.printStackTrace();
        }
    }

    /**
     * Receives the saved address. It is required, since onActivityCreated dismisses the dialog
     * when it is null.
     */
    OnSubmitClickListener onmSubmitClickListener;

    public interface OnSubmitClickListener {
        void onSubmitClick(Address address);
    }

    /**
     * Optional adapters that receive a newly added address once the server accepts it.
     */
    AddressListAdapter mAddressListAdapter;

    DialogAddressListAdapter dialogAddressListAdapter;

    public void setSubmitClickListener(OnSubmitClickListener listener) {
        this.onmSubmitClickListener = listener;
    }

    public void setAddressListAdapter(AddressListAdapter adapter) {
        this.mAddressListAdapter = adapter;
    }

    public void setDialogAddressListAdapter(DialogAddressListAdapter listAdapter) {
        this.dialogAddressListAdapter = listAdapter;
    }

    /**
     * Validators run in a fixed order, and the first failure stops the submit, so only that field
     * is flagged and focused. Each repeated call re-runs the failed check and redraws its error. A
     * passing validator stores its value, so the fields before the failing one are already in
     * mUploadItems.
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
        if (address != null) {
            // In edit mode the existing id is sent. When no area has been picked, the address's
            // own area id is used; a stored value that is the text "null" also counts as none.
            mUploadItems.put("address_id", address.getAddressId() != null ? address.getAddressId() : "");
            if (mUploadItems.get("user_area") == null || mUploadItems.get("user_area").equalsIgnoreCase("null")) {
                mUploadItems.put("user_area", address.getAreaId());
            }
        }
        if (mUploadItems != null && mUploadItems.size() > 0) {
            mAddress = new Address();
            mAddress.setNickName(mUploadItems.get("nick_mname"));
            mAddress.setAddressId(mUploadItems.get("address_id"));
            mAddress.setAddressType(mUploadItems.get("address_type"));
            mAddress.setAddline(mUploadItems.get("user_address"));
            mAddress.setLandmark(mUploadItems.get("landmark"));

            DebLog.log(mUploadItems.get("landmark") + "...................>");
            mAddress.setCity(mUploadItems.get("user_city"));
            mAddress.setPinCode(mUploadItems.get("user_pin"));
            mAddress.setStateName(mUploadItems.get("user_state_name"));
            mAddress.setAreaId(mUploadItems.get("user_area"));
            // A new address is never primary. It is pushed into any attached list adapter once
            // the server accepts it.
            if (address == null) {
                mAddress.setIsPrimary("0");
            } else {
                // Editing keeps the primary flag, and the service area name unless a new area was
                // picked. These are not form fields, so they are carried over from the address
                // being edited.
                mAddress.setServiceAreaName(nearestLocation != null && !nearestLocation.equalsIgnoreCase("") ? nearestLocation : address.getServiceAreaName());
                mAddress.setIsPrimary(address.getIsPrimary());
                // Replacing address with the edited copy makes the listener get it on success. The
                // original stays in the arguments for the error 2041 case.
                address = mAddress;
            }
            processEditRequest(mUploadItems);
        }
    }

    private boolean validateAddressType() {
        boolean isvalide = true;
        // The spinner's selected view is used as the TextView that shows the error in red.
        TextView errorType = (TextView) address_type_spinner.getSelectedView();
        if (address_type_spinner.getSelectedItemPosition() == 0) {
            errorType.setError(getString(R.string.feedback_subject__err));
            errorType.setTextColor(Color.RED);
            isvalide = false;
        } else {
            // Stores the code for the chosen position; for example, position 2 stores
            // arrayTypeValue[2].
            mUploadItems.put("address_type", arrayTypeValue[address_type_spinner.getSelectedItemPosition()]);
        }

        return isvalide;
    }

    private boolean validateNickName() {
        // Whitespace-only input counts as empty. On success the trimmed text is stored and the
        // layout's error is cleared.
        if (nickNameET.getText().toString().trim().isEmpty()) {
            nickNameTIL.setError(getString(R.string.address_nickName__err));
            requestFocus(nickNameET);
            return false;
        } else {
            mUploadItems.put("nick_mname", nickNameET.getText().toString().trim());
            nickNameTIL.setErrorEnabled(false);
            return true;
        }
    }

    private boolean validateAddress() {
        if (addressET.getText().toString().trim().isEmpty()) {
            addressTIL.setError(getString(R.string.address__err));
            requestFocus(addressET);
            return false;
        } else {
            // The address line is stored HTML-encoded; initViews decodes it when prefilling an
            // edit.
            mUploadItems.put("user_address", Utils.encodeHTML(addressET.getText().toString().trim()));
            addressTIL.setErrorEnabled(false);
            return true;
        }
    }

    private boolean validateLandmark() {
        if (landmarkET.getText().toString().trim().isEmpty()) {
            landmarkTIL.setError(getString(R.string.landmark__err));
            requestFocus(landmarkET);
            return false;
        } else {
            // The landmark is HTML-encoded the same way as the address line.
            mUploadItems.put("landmark", Utils.encodeHTML(landmarkET.getText().toString().trim()));
            landmarkTIL.setErrorEnabled(false);
            return true;
        }
    }

    private boolean validateState() {
        boolean isvalide = true;
        TextView errorType = (TextView) state_spinner.getSelectedView();
        // Position 0, or no position at all, counts as no selection. StateName is in the same
        // order as the adapter, so the position indexes the matching key in parseStateListMap.
        if (state_spinner.getSelectedItemPosition() <= 0) {
            if (errorType != null) {
                errorType.setError(getString(R.string.state__err));
                errorType.setTextColor(Color.RED);
            }
            isvalide = false;
        } else {
            if (parseStateListMap != null && StateName != null && parseStateListMap.size() > 0 && StateName.length > 0) {
                // Both values come from the same State entry. The id is uploaded, and the name
                // goes into the Address that submitForm builds.
                mUploadItems.put("user_state", parseStateListMap.get(StateName[state_spinner.getSelectedItemPosition()]).getStateId());
                mUploadItems.put("user_state_name", parseStateListMap.get(StateName[state_spinner.getSelectedItemPosition()]).getStateName());
            }
        }

        return isvalide;
    }

    private boolean validateCity() {
        if (cityNameET.getText().toString().trim().isEmpty()) {
            cityNameTIL.setError(getString(R.string.adress_city_err));
            requestFocus(cityNameET);
            return false;
        } else {
            // The city is stored trimmed, without encoding.
            mUploadItems.put("user_city", cityNameET.getText().toString().trim());
            cityNameTIL.setErrorEnabled(false);
            return true;
        }
    }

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
            mUploadItems.put("user_pin", pincodeET.getText().toString().trim());
            pincodeNameTIL.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * When the view takes focus, the activity window is set to always show the soft keyboard so
     * the user can correct the field at once.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Without a connection only the no-internet dialog shows, and the spinner stays empty, so
     * validateState keeps failing. The response is handled on the main looper because it sets the
     * spinner adapter. A null or empty parse result leaves the spinner unfilled, and the loader is
     * cancelled in both cases.
     */
    private void getStateList() {
        if (Connectivity.isConnected(getContext())) {
            ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
            mXmlDataStateList = ApiXMLBinderCG.getStateListXML();
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlDataStateList,
                    new ApiRequestHandler.OnApiInteraction() {
                        @Override
                        public void onDataReceived(final String serverResponse) {
                            new Handler(Looper.getMainLooper())
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            parseStateListMap = JSONParser.parseStateData(serverResponse);
                                            if (parseStateListMap != null && parseStateListMap.size() > 0) {
                                                getStateListArray(parseStateListMap);
                                            }
                                            ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                                        }
                                    });
                        }

                        @Override
                        public void onFailure() {
                            if (getActivity() == null) {
                                return;
                            }
                            ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                        }
                    });
        } else {
            ((AppBaseActivity) getActivity()).showNoInternetDialog();
        }
    }

    /**
     * The keys are copied into StateName once, and the same array backs the adapter, which keeps
     * positions and keys aligned for validateState. In edit mode the saved state name is looked up
     * to preselect it, so the address must have a non-null state name.
     */
    public void getStateListArray(Map<String, State> mStateDataMap) {
        if (mStateDataMap != null && mStateDataMap.size() > 0) {
            Set<String> mStateNames = mStateDataMap.keySet();
            StateName = mStateNames.toArray(new String[mStateNames.size()]);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                    R.layout.simple_spinner_item, StateName);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            state_spinner.setAdapter(adapter);
            if (address != null) {
                int stateIndex = Arrays.asList(StateName).indexOf(address.getStateName().toString());
                state_spinner.setSelection(stateIndex);

            }
        }
    }

    private void showAreaName() {
        AreaSearchDialogFragment areaDialog = AreaSearchDialogFragment.newInstance(null);
        if (mSelectedArea != null) {
            // Reopening the search starts from the pin code of the area picked last.
            areaDialog.setPincode(mSelectedArea.getPinCode());
        }
        areaDialog.setAreaSelectionListener(new AreaSearchDialogFragment.OnAreaChangedListener() {
            @Override
            public void onAreaChange(String mPinCode, Area area) {
                mSelectedArea = area;
                // Setting the pin text fires pincodeET's watcher, so the pin code is revalidated
                // and stored.
                pincodeET.setText(mPinCode);
                nearestLocationET.setVisibility(View.VISIBLE);
                nearestLocationTIL.setVisibility(View.VISIBLE);
                // Example: area "Park" with landmark "Gate" shows "Park (Gate)". A landmark that
                // is empty or equals the name, ignoring case, shows just the name.
                if (area.getLandmark() != null && !area.getLandmark().equalsIgnoreCase("") && !area.getLandmark().equalsIgnoreCase(area.getAreaName())) {
                    nearestLocationET.setText(area.getAreaName() + " (" + area.getLandmark() + ")");
                    // The chosen area is kept in nearestLocation. In edit mode submitForm applies
                    // it to the edited copy. In add mode it waits until the server returns the
                    // new id.
                    if (address != null) {
                        nearestLocation = area.getAreaName() + " (" + area.getLandmark() + ")";
                    } else {
                        nearestLocation = area.getAreaName() + " (" + area.getLandmark() + ")";
                    }
                } else {
                    nearestLocationET.setText(area.getAreaName());
                }
                // The picked area id goes into the upload and takes the place of the fallback to
                // the edited address's area in submitForm.
                mUploadItems.put("user_area", area.getAreaId());
            }
        });
        areaDialog.show(getActivity().getSupportFragmentManager(), "AreaSearchDialogFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard that requestFocus may have forced visible, so it does not stay up
        // after the dialog leaves the screen.
        Utils.hideKeyBoard((AppBaseActivity) getActivity());
    }

    /**
     * Revalidates one field after each change, picking the validator by the watched view's id. An
     * id without a case is ignored.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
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
    @Override
    public void onResume()
    {
        super.onResume();
        // The screen view is reported under TAG each time the dialog resumes.
        SastaSundar.getInstance().trackScreenView(TAG); // Track Screen views
    }
}
