/*
 * Shows the session user's saved addresses and lets them add, edit, delete and choose a default
 * address. After the activity is created, it posts an address-list request built from the user's
 * id, parses the JSON reply and builds an AddressListAdapter over mData. Edit, delete and default
 * changes then alter that list or its entries in place and notify the adapter. Adding and editing
 * go through AddEditAddressDialogFragment, whose submit callback returns the address. Delete and
 * default changes post their own requests and change the list only when the reply's error_no reads
 * 0. List changes made from server callbacks are posted to the main looper.
 */
package com.fenbetor.sastasundar.ui.account.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.model.Address;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.account.adapter.AddressListAdapter;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's delete and checkbox callbacks; populateDataToViews passes this fragment
 * for both.
 */
public class AddressBookFragment extends Fragment implements AddressListAdapter.OnDeleteInterface, AddressListAdapter.OnCheckBoxClick {
    public static final String TAG = "AddressBook";

    private ListView mListView;
    private ProgressBar mProgressBar;
    AddressListAdapter mListAdapter;
    /**
     * Created in onCreate, which runs on the main thread, so runnables posted through it touch
     * views on that thread.
     */
    private Handler mHandler;
    /**
     * One bundle is reused for every edit; each edit overwrites the same key before the dialog is
     * created.
     */
    private Bundle mBundle = new Bundle();
    /**
     * Holds the edit dialog only; the add button uses its own local dialog.
     */
    AddEditAddressDialogFragment mAddEditAddressDialogFragment;
    /**
     * The list the adapter shows. It is reassigned on a successful load or on the first add, and
     * edited in place by delete.
     */
    List<Address> mData;
    private Button addAddressBtn;
    /**
     * Optional; when set, it is told which address became the default.
     */
    ProfileLandingFragment mProfileLandingFragment;
    /**
     * Set in populateData; the delete and default handlers read its id, so they depend on
     * populateData having found a user.
     */
    private User mUser;

    public static AddressBookFragment newInstance() {
        return new AddressBookFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        ((MainActivity) getActivity()).setUpBackButton(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_address_listing, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up here, before onActivityCreated starts the load that uses them.
        initViews(view);

    }

    void initViews(View mRootView) {
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        mListView = (ListView) mRootView.findViewById(R.id.list_item);
        addAddressBtn = (Button) mRootView.findViewById(R.id.addAddressBtn);
        addAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebLog.log("addAddressBtn clicked");

                // A new dialog is made on each click and held locally, so the submit callback
                // dismisses this one and not the edit dialog in the field.
                final AddEditAddressDialogFragment mAddEditAddressDialogFragment = AddEditAddressDialogFragment.newInstance();

                // The adapter exists only after a list has been shown; before that the dialog gets
                // none.
                if (mListAdapter != null) {
                    mAddEditAddressDialogFragment.setAddressListAdapter(mListAdapter);
                }
                mAddEditAddressDialogFragment.setSubmitClickListener(new AddEditAddressDialogFragment.OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick(Address addressObject) {
                        mAddEditAddressDialogFragment.dismiss();
                        // With no address shown yet, the first one gets a list of its own.
                        if (mListView.getAdapter() == null) {
                            // The new list becomes mData, so later delete and default changes work
                            // on it.
                            mData = new ArrayList<>();
                            mData.add(addressObject);
                            populateDataToViews(mData);
                        }
                        ((AddressListAdapter) mListView.getAdapter()).notifyDataSetChanged();
                    }
                });
                // Uses the activity's fragment manager, so the fragment must be attached when the
                // button is tapped.
                mAddEditAddressDialogFragment.show(getActivity().getSupportFragmentManager(), "AddEditAddressDialogFragment");
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the progress bar and list view are already found.
        populateData();
    }

    void populateData() {
        // The bar is shown before the user check, so it is visible even if no request is sent.
        progressBarStatus(View.VISIBLE);

        mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {

            // The user id is Base64-encoded before being bound into the list request's XML.
            String mXmlData = ApiXMLBinder.bindXMLAddressListData(Utils.encodeToBase64(mUser.getUserID()));
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    // The reply can arrive after the fragment is detached; getActivity is then
                    // null and the reply is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    progressBarStatus(View.GONE);
                    validateServerResponse(serverResponse);
                    DebLog.log("serverResponse Address list " + serverResponse);

                }

                @Override
                public void onFailure() {
                    // On failure only the bar is hidden; any list already shown stays.
                    progressBarStatus(View.GONE);
                }
            });
        }
    }

    //Parse the JSON Data & convert into a list to set the Adapter
    private void validateServerResponse(String response) {

        try {
            // Expects a JSON object with an integer error_no, where 0 means the rest of the reply
            // is parsed into addresses. A malformed reply or a missing key lands in the catch and
            // leaves the list unchanged.
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject != null) {
                if (jsonObject.getInt("error_no") == 0) {
                    mData = JSONParser.AddressListData(response);

                    // A null or empty result keeps whatever list and adapter were there before.
                    if (mData == null || mData.size() <= 0) {
                        DebLog.log("Null Data");
                    } else {
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                populateDataToViews(mData);
                            }
                        };
                        // The adapter is built on the main looper because building it also sets
                        // the ListView's adapter.
                        Handler h = new Handler(getActivity().getMainLooper());
                        h.post(r);
                    }

                } else
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each call builds a new adapter over the given list and attaches it, replacing any earlier
     * adapter; mListAdapter then points to it for delete and default updates.
     */
    void populateDataToViews(final List<Address> mData) {

        mListAdapter = new AddressListAdapter(getContext(), mData,
                R.layout.address_item_layoutv1, this, this, new AddressListAdapter.OnAddressAdapterListener() {
            @Override
            public void onItemClick(final Address address, int id) {
                // Only the edit icon's id is handled; other ids passed to this callback do
                // nothing.
                if (id == R.id.editIV) {

                    SastaSundar.getInstance().trackEvent("Address List", "Edit Button Clicked", "On Address Page Edit Button is Clicked");

                    DebLog.log("view.getId() edit ");
                    DebLog.log(address.getAreaId() + "Address area id is ");

                    // The tapped address is stored under this key for the dialog created next to
                    // read.
                    mBundle.putSerializable("act_complete_address_", address);
                    mAddEditAddressDialogFragment = AddEditAddressDialogFragment.newInstance(mBundle);
                    mAddEditAddressDialogFragment.setSubmitClickListener(new AddEditAddressDialogFragment.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick(Address addressObject) {
                            if (addressObject != null) {
                                DebLog.log("Edit Called second");
                                DebLog.log(addressObject.getLandmark() + " getLandmark Name.............. ");
                                // mData here is the method's parameter, the list the adapter was
                                // built over. The loop finds the row whose address id matches,
                                // comparing ids as strings while ignoring case, and puts the
                                // edited object at the same index so the row keeps its place. For
                                // example, editing the third of five rows removes that entry and
                                // inserts the new one at index 2.
                                if (mListView != null) {
                                    int c = mListView.getAdapter().getCount();
                                    for (int i = 0; i < c; i++) {
                                        Address listed = (Address) mListView.getAdapter().getItem(i);
                                        if (listed.getAddressId().toString().equalsIgnoreCase(addressObject.getAddressId().toString())) {
                                            DebLog.log(addressObject.getNickName() + "Nick Name");
                                            mData.remove(listed);
                                            mData.add(i, addressObject);
                                            mAddEditAddressDialogFragment.dismiss();
                                            ((AddressListAdapter) mListView.getAdapter()).notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                            }
                            // Dismiss and refresh run whether or not a matching row was found, and
                            // also for a null result.
                            mAddEditAddressDialogFragment.dismiss();
                            ((AddressListAdapter) mListView.getAdapter()).notifyDataSetChanged();

                        }
                    });
                    mAddEditAddressDialogFragment.show(getActivity().getSupportFragmentManager(), "AddEditAddressDialogFragment");
                }
            }
        });
        mListView.setAdapter(mListAdapter);


    }

    /**
     * Posts through mHandler, so callbacks on any thread can change the bar's visibility.
     */
    void progressBarStatus(final int visibility) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(visibility);

            }
        });
    }

    /**
     * Reads error_no as a string, so a numeric 0 and the string "0" both count as success; any
     * other value, a parse error or a missing key returns false.
     */
    private boolean validateServerResponseforDeletedandDefaultCheck(String response) {
        boolean isSuccess = false;
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                if (jsonObject.get("error_no").toString().equalsIgnoreCase("0")) {
                    isSuccess = true;
                } else
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    @Override
    public void clickDelete(final Address maddress) {

        if (maddress != null) {
            // An address whose isPrimary is "1" is the default and cannot be deleted; only other
            // addresses reach the confirmation dialog.
            if (maddress.getIsPrimary().equalsIgnoreCase("1")) {
                ((AppBaseActivity) getActivity()).shortToast("Sorry you can't delete your default address");
            } else {

                ((AppBaseActivity) getActivity()).alertDialog("Delete", "Delete this address?",
                        "YES", "NO", new AppBaseActivity.OnDialogInteractListener() {
                            @Override
                            public void onOk() {
                                SastaSundar.getInstance().trackEvent("Address List", "Delete Button Clicked", "On Address Page Delete Button is Clicked");

                                DebLog.log("view.getId() delete " + mUser.getUserID() + "," + maddress.getAddressId());

                                ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
                                // The delete request takes the raw user id, while the list request
                                // Base64-encodes it.
                                final String mXmlData = ApiXMLBinder.deleteAddressDataXml(mUser.getUserID(), maddress.getAddressId());
                                DebLog.log("xml deleted:" + mXmlData);
                                ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                                    @Override
                                    public void onDataReceived(String serverResponse) {
                                        DebLog.log("serverResponse  deleted  " + serverResponse);
                                        // On success, mData drops the first entry equal to
                                        // maddress on the main thread, then the adapter redraws
                                        // and the loader closes.
                                        if (validateServerResponseforDeletedandDefaultCheck(serverResponse) == true) {
                                            Handler h = new Handler(getActivity().getMainLooper());
                                            h.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DebLog.log("Deleted");
                                                    mData.remove(maddress);
                                                    mListAdapter.notifyDataSetChanged();
                                                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();

                                                }
                                            });
                                        } else {
                                            ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                                            ((AppBaseActivity) getActivity()).shortToast("Sorry you can not delete this act_complete_address_");
                                            // On a non-zero error_no the list is left as it was.
                                            DebLog.log("Not Deleted");
                                        }

                                    }


                                    @Override
                                    public void onFailure() {

                                        ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {

                            }
                        }, true);
            }

        }
    }

    @Override
    public void clickCheck(final Address maddress) {


        // Makes the chosen address the default on the server and changes the rows only after a
        // successful reply.
        if (maddress != null) {


            ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
            final String mXmlData = ApiXMLBinder.updateDefaultAddressDataXml(mUser.getUserID(), maddress.getAddressId());


            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    DebLog.log("serverResponse  for default checkbox " + serverResponse);

                    if (validateServerResponseforDeletedandDefaultCheck(serverResponse) == true) {
                        Handler h = new Handler(getActivity().getMainLooper());

                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                DebLog.log("Set as Default");

                                // Walks every adapter row: the row equal to maddress gets
                                // isPrimary "1" and every other row gets "0", so the old default
                                // is cleared in the same pass.
                                int countChild = mListAdapter.getCount();

                                for (int i = 0; i < countChild; i++) {
                                    Address address = (Address) mListAdapter.getItem(i);
                                    if (address.equals(maddress)) {
                                        address.setIsPrimary("1");
                                        Log.i("Name:", address.getNickName().toString());

                                        Log.i("primary :", address.getIsPrimary().toString());
                                        // Only the new default is passed on, and only when a
                                        // profile fragment has been set.
                                        if (mProfileLandingFragment != null) {
                                            mProfileLandingFragment.updateProfileAddress(address);
                                        }

                                    } else {
                                        address.setIsPrimary("0");
                                    }

                                }
                                mListAdapter.notifyDataSetChanged();
                            }
                        });
                         ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    } else {
                        ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                        // On a non-zero error_no the rows keep their previous default flags.
                        DebLog.log("Not set as defauls");

                    }


                }


                // A failed request only closes the loader.
                @Override
                public void onFailure() {

                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                }
            });


        }
    }

    /**
     * Links the profile fragment that clickCheck tells about a new default address.
     */
    public void setProfileLandingFragment(ProfileLandingFragment fragment) {
        this.mProfileLandingFragment = fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a screen view each time the fragment resumes, not only on its first display.
        SastaSundar.getInstance().trackScreenView("AddressBook");

    }
}
