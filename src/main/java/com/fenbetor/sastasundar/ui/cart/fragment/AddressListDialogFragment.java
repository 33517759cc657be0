/*
 * Shows the current user's delivery addresses in a full-screen dialog and reports the one the user
 * picks to an OnAddressChangedListener. Addresses come either from setAddressData, called before
 * the dialog reaches onActivityCreated, or from an XML POST built from the Base64-encoded user ID.
 * A successful JSON response is parsed and handed to populateDataToViews on the main looper. The
 * fragment lifecycle calls onViewCreated before onActivityCreated, so the views bound in initViews
 * exist by the time the list is filled. Tapping a row selects it directly, the adapter's own
 * callback opens an edit dialog that replaces the edited entry, and the add link opens the same
 * dialog empty.
 */
package com.fenbetor.sastasundar.ui.cart.fragment;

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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.model.Address;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.account.fragment.AddEditAddressDialogFragment;
import com.fenbetor.sastasundar.ui.cart.adapter.DialogAddressListAdapter;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListDialogFragment extends DialogFragment {


    public static final String TAG = "AddressListDialogFragment";
    private TextView mStatus;
    private TextView mCitySerachET;
    private ListView addressList;
    private ImageButton mCloseButton;
    /**
     * Reused for every edit: each row edit overwrites the same key, and the edit dialog is built
     * from this one Bundle instance.
     */
    private Bundle mBundle = new Bundle();
    /**
     * When set, onActivityCreated shows these addresses and skips the network request.
     */
    private List<Address> mAddressData;
    private OnAddressChangedListener mListener;
    private TextView addAddressTV;
    /**
     * Stays null until populateDataToViews runs, so the add-address click checks it before handing
     * it to the edit dialog.
     */
    DialogAddressListAdapter mListAdapter;

    /**
     * @return A new instance of this fragment.
     */
    public static AddressListDialogFragment newInstance() {
        AddressListDialogFragment fragment = new AddressListDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebLog.log("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before any content is added, so this runs before
        // the layout is inflated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Inflating through a ContextThemeWrapper styles the layout with AppTheme whatever theme
        // the dialog window carries.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        // Inflate the layout for this fragment
        View view = localInflater.inflate(R.layout.dialog_fragment_address_list, container, false);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // A transparent background and MATCH_PARENT in both directions make the dialog fill the
        // screen without the default frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
        // Preloaded data wins, and only a null list triggers the server fetch; an empty preloaded
        // list still reaches populateDataToViews.
        if (mAddressData != null) {
            populateDataToViews(mAddressData);
        } else {
            populateData();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    void initViews(final View mRootView) {
        Utils.hideKeyBoard((AppBaseActivity) getActivity());

        mCloseButton = (ImageButton) mRootView.findViewById(R.id.closeBtn);
        mCloseButton.
        setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getDialog().dismiss();
            }
        });


        addressList =
        (ListView) mRootView.findViewById(R.id.addressList);
        mStatus = (TextView) mRootView.findViewById(R.id.status);
        mCitySerachET = (TextView) mRootView.findViewById(R.id.citySearchET);
        addAddressTV = (TextView) mRootView.findViewById(R.id.addAddressTV);
        addAddressTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final AddEditAddressDialogFragment mAddEditAddressDialogFragment = AddEditAddressDialogFragment.newInstance();
                // Without a loaded list there is no adapter to pass on, and the add dialog opens
                // on its own.
                if (mListAdapter != null)
                    mAddEditAddressDialogFragment.setDialogAddressListAdapter(mListAdapter);
                mAddEditAddressDialogFragment.setSubmitClickListener(new AddEditAddressDialogFragment.OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick(Address addressObject) {
                        mAddEditAddressDialogFragment.dismiss();
                        // The ListView's adapter is the same object as mListAdapter once
                        // populateDataToViews has run, so either reference refreshes the rows.
                        if (mListAdapter != null)
                            (( DialogAddressListAdapter)addressList.getAdapter()).notifyDataSetChanged();
                        final Address selectedAddress = addressObject;
                        // A newly added address becomes the selection: this dialog closes and the
                        // listener gets it. With no listener or a null result, the list only
                        // refreshes and stays open.
                        if (mListener != null && selectedAddress != null) {

                            getDialog().dismiss();
                            mListener.onAddressChange(selectedAddress);
                        }
                        else {
                            DebLog.log("Not working :(");

                        }
                    }
                });
                mAddEditAddressDialogFragment.show(getActivity().getSupportFragmentManager(), "AddEditAddressDialogFragment");

            }
        });
    }


    /**
     * With no user in the session nothing is requested, and onFailure is empty, so in both cases
     * the list simply stays blank.
     */
    void populateData() {
        User mUser = ((SastaSundar) AddressListDialogFragment.this.getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            String mXmlData = ApiXMLBinder.bindXMLAddressListData(Utils.encodeToBase64(mUser.getUserID()));
            ApiRequestHandler.onPostRequestWithXml(AddressListDialogFragment.this.getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    // A response that arrives after the fragment has detached is dropped, because
                    // validateServerResponse needs the activity to reach the main looper.
                    if (getActivity() == null) {
                        return;
                    }
                    validateServerResponse(serverResponse);
                }

                @Override
                public void onFailure() {

                }
            });


        }
    }

    /**
     * Expects a JSON object whose "error_no" is 0 on success. Any other code, a null or empty
     * address list, or malformed JSON is only logged, and the dialog keeps its current contents.
     */
    private void validateServerResponse(String serverResponse) {
        try {
            final JSONObject jsonObject = new JSONObject(serverResponse);
            if (jsonObject != null) {

                int error_code = jsonObject.getInt("error_no");
                if (error_code == 0) {
                    final List<Address> mData = JSONParser.AddressListData(serverResponse);
                    if (mData != null && mData.size() > 0) {
                        final Runnable r = new Runnable() {
                            public void run() {
                                AddressListDialogFragment.this.populateDataToViews(mData);
                            }
                        };

                        // The request callback may not arrive on the UI thread, so the view update
                        // is posted to the activity's main looper.
                        Handler mainHandler = new Handler(getActivity().getMainLooper());
                        mainHandler.post(r);
                    } else {
                        DebLog.log("Null Data");
                    }
                } else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Needs a non-empty list, because the first entry's add-address flag is read directly. For
     * example, "y" or "Y" shows the add link and any other value hides it.
     */
    void populateDataToViews(final List<Address> mData) {
        View mCityChangeView = LayoutInflater.from(AddressListDialogFragment.this.getContext()).inflate(R.layout.adapter_city_spinner_item, null, false);
        TextView mCityName = (TextView) mCityChangeView.findViewById(R.id.txtCityName);
        mCityName.setText("Please Choose a Address");
        if("Y".equalsIgnoreCase(mData.get(0).getAddAddress())){
            addAddressTV.setVisibility(View.VISIBLE);
        }
        else {
            addAddressTV.setVisibility(View.GONE);
        }
        // This adapter callback is separate from the ListView row click below; it opens the edit
        // dialog for the address it reports.
        mListAdapter = new DialogAddressListAdapter(AddressListDialogFragment.this.getContext(), mData, R.layout.dialog_address_item_layout, new DialogAddressListAdapter.OnAddressAdapterListener() {
            @Override
            public void onItemClick(Address address, int id) {

                // The edit dialog receives the tapped address under this key.
                mBundle.putSerializable("act_complete_address_", address);
                final AddEditAddressDialogFragment mAddEditAddressDialogFragment = AddEditAddressDialogFragment.newInstance(mBundle);
                mAddEditAddressDialogFragment.setSubmitClickListener(new AddEditAddressDialogFragment.OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick(Address addressObject) {
                        if (addressObject != null) {
                            DebLog.log("Edit Called second");
                            if (AddressListDialogFragment.this.addressList != null) {
                                // Search all adapter items, not only the rows currently on screen
                                int c = AddressListDialogFragment.this.addressList.getAdapter().getCount();
                                for (int i = 0; i < c; i++) {
                                    final Address listedAddress = (Address) AddressListDialogFragment.this.addressList.getAdapter().getItem(i);
                                    if (listedAddress.getAddressId().toString().equalsIgnoreCase(addressObject.getAddressId().toString()))
                                    {
                                        DebLog.log(addressObject.getNickName() + "Nick Name");
                                        // Replaces the entry in place. For example, with [A, B, C]
                                        // and an edited B' found at i = 1, removal gives [A, C]
                                        // and the insert gives [A, B', C].
                                        mData.remove(listedAddress);
                                        mData.add(i, addressObject);
                                        mAddEditAddressDialogFragment.dismiss();
                                        (( DialogAddressListAdapter)addressList.getAdapter()).notifyDataSetChanged();
                                        final Address selectedAddress = addressObject;
                                        // An edited address also becomes the selection: this
                                        // dialog closes and the listener is told.
                                        if(mListener!=null&&selectedAddress!=null)
                                        {
                                            getDialog().dismiss();
                                            mListener.onAddressChange(selectedAddress);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        // Runs whether or not a match was found or the result was null, so the
                        // edit dialog closes and the list refreshes in every case.
                        mAddEditAddressDialogFragment.dismiss();
                        (( DialogAddressListAdapter)addressList.getAdapter()).notifyDataSetChanged();

                    }
                });
                mAddEditAddressDialogFragment.show(getActivity().getSupportFragmentManager(), "AddEditAddressDialogFragment");
            }
        });
        addressList.
        setAdapter(mListAdapter);
        // A plain row tap picks that address without editing. Nothing happens unless a listener is
        // set, apart from the log line.
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Address selectedAddress = ( Address) addressList.getItemAtPosition(position);
                if(mListener!=null&&selectedAddress!=null)
                {
                    getDialog().dismiss();
                    mListener.onAddressChange(selectedAddress);
                }
                DebLog.log("position " + position);
            }
        });

    }


    /**
     * Must be called before onActivityCreated to take effect. A null list throws a
     * NullPointerException at size().
     */
    public void setAddressData(ArrayList<Address> data) {
        mAddressData = data;
        DebLog.log(" setCityData " + mAddressData.size());
    }

    public void setAddressChangeListener(OnAddressChangedListener listener) {
        mListener = listener;
    }

    /**
     * Receives the chosen address after this dialog has been dismissed, whether it was picked,
     * edited or newly added.
     */
    public interface OnAddressChangedListener {
        void onAddressChange(Address addressSelected);
    }
}
