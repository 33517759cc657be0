/*
 * Shows the signed-in user's profile and keeps it in step with the server. When the view is
 * created it posts a user-details request for the session user's base64-encoded ID. A reply with
 * error code "0" is parsed into ProfileData, and the first name is copied into the session user.
 * Then, on the main thread, the auth service is notified and every view is filled. The click
 * handlers set during filling open the wallet, currency, health buddy and edit screens. The
 * address book fragment gets a back-reference so it can push a changed address into
 * updateProfileAddress.
 */
package com.fenbetor.sastasundar.ui.account.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.model.Address;
import com.fenbetor.sastasundar.model.ProfileData;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.authentication.service.AuthService;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.utils.AppVersionHandler;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProfileLandingFragment extends Fragment {
    public static final String TAG = "ProfileLandingFragment";
    /**
     * Created in onCreate and used to post view updates from the request callback onto the thread
     * that created it.
     */
    private Handler mHandler;
    private TextView orderByTV, orderMailTV, orderMobTV, dobTV, genderTV, addressTV, viewAllAddress,
            ssCurrencyTV, eWalletTV, hbNameTV, hbMobTV;
    private ImageView editProfileBTN;
    /**
     * Last parsed profile, or null until the first successful reply; the edit button hands it to
     * the edit dialog.
     */
    private ProfileData mData = null;
    private LinearLayout eWalletLL, ssCurrenctLL, updateLL;
    private CardView hbLL;

    private TextView installedVrsnTV, latestVrsnTV, updateBtn;

    public static ProfileLandingFragment newInstance() {
        ProfileLandingFragment mProfileLandingFragment = new ProfileLandingFragment();
        return mProfileLandingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the main thread, so runnables posted here can safely touch views.
        mHandler = new Handler();
        ((MainActivity) getActivity()).setUpBackButton(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mRootViwe = inflater.inflate(R.layout.fragment_profile_landing, container, false);
        return mRootViwe;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request goes out before the views are looked up, so the reply must be handled after
        // initViews has returned. populateDataToViews reads the fields that initViews sets.
        getProfileDetails();
        initViews(view);
    }

    /**
     * initViews Method for initializing the Views
     */
    private void initViews(View mRootView) {
        orderByTV = (TextView) mRootView.findViewById(R.id.orderByTV);
        orderMailTV = (TextView) mRootView.findViewById(R.id.orderMailTV);
        orderMobTV = (TextView) mRootView.findViewById(R.id.orderMobTV);
        dobTV = (TextView) mRootView.findViewById(R.id.dobTV);
        genderTV = (TextView) mRootView.findViewById(R.id.genderTV);
        addressTV = (TextView) mRootView.findViewById(R.id.addressTV);
        editProfileBTN = (ImageView) mRootView.findViewById(R.id.editProfileBTN);
        viewAllAddress = (TextView) mRootView.findViewById(R.id.viewAllAddress);
        ssCurrencyTV = (TextView) mRootView.findViewById(R.id.ssCurrencyTV);
        eWalletTV = (TextView) mRootView.findViewById(R.id.eWalletTV);
        ssCurrenctLL = (LinearLayout) mRootView.findViewById(R.id.ssCurrenctLL);
        eWalletLL = (LinearLayout) mRootView.findViewById(R.id.eWalletLL);

        hbNameTV = (TextView) mRootView.findViewById(R.id.hbNameTV);
        hbMobTV = (TextView) mRootView.findViewById(R.id.hbMobTV);
        hbLL = (CardView) mRootView.findViewById(R.id.hbLL);

        installedVrsnTV = (TextView) mRootView.findViewById(R.id.installedVrsnTV);
        latestVrsnTV = (TextView) mRootView.findViewById(R.id.latestVrsnTV);
        updateBtn = (TextView) mRootView.findViewById(R.id.updateBtn);
        updateLL = (LinearLayout) mRootView.findViewById(R.id.updateLL);

        // Passing this fragment lets the address book call updateProfileAddress when the user
        // picks or changes an address.
        viewAllAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressBookFragment mAddressBookFragment = AddressBookFragment.newInstance();
                mAddressBookFragment.setProfileLandingFragment(ProfileLandingFragment.this);
                AppFragmentManager.addFragment((AppBaseActivity) getActivity(), mAddressBookFragment, "AddressBook");
            }
        });
    }


    /**
     * getProfileDetails Method for requesting user details from server
     */
    private void getProfileDetails() {
        // With no connection only the no-internet dialog shows, and the views keep their inflated
        // defaults.
        if (Connectivity.isConnected(getContext())) {
            ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
            // A user must be in the session, because its ID is read without a null check.
            User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
            DebLog.log("userID :- " + Utils.encodeToBase64(mUser.getUserID()));
            String mPostXmlData = ApiXMLBinderCG.getUserDetails(Utils.encodeToBase64(mUser.getUserID()));
            DebLog.log("Raw XML Data :- " + mPostXmlData);
            ApiRequestHandler.onPostRequestWithXml(getContext(), mPostXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    // The reply can arrive after the fragment has left its activity; returning
                    // here avoids casting and using a null activity.
                    if (getActivity() == null) {
                        return;
                    }
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    // Error code "0" means success; any other code shows the server's message as a
                    // long toast, and the views stay unfilled.
                    if (JSONParser.getErrorCode(serverResponse).equals("0")) {
                        validateServerResponse(serverResponse);
                    } else {
                        ((AppBaseActivity) getActivity()).longToast(JSONParser.getMessageFromResponse(serverResponse));
                    }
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
     * validateServerResponse Method for validating the response from server
     *
     * @param response Server Response
     */
    private void validateServerResponse(String response) {
        try {
            // Any exception in parsing or in the session update lands in the catch below, which
            // only prints the stack trace.
            mData = JSONParserCG.ParseProfileData(response);
            if (mData != null) {
                User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
                // The server's first name is written back to the session so that later readers of
                // the session user see it.
                if (mUser != null) {
                    mUser.setFirstName(mData.getFName());
                    ((SastaSundar) getActivity().getApplicationContext()).saveCurrentUserToSession(mUser);
                }
                // View and listener work is posted to the handler so it runs on the main thread,
                // whatever thread delivers the callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AuthService.getAuthService().notifyAuthSuccessful(mUser);
                        populateDataToViews(mData);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * populateDataToViews Method for populating data into views
     *
     * @param mData Parsed data
     */
    private void populateDataToViews(ProfileData mData) {
        // The middle name is added only when non-empty, which leaves two spaces otherwise: first
        // "A", no middle, last "B" gives "A  B".
        orderByTV.setText(mData.getFName() + " " + (Utils.isNotNullOrEmpty(mData.getMName()) ? mData.getMName() : "")
                + " " + mData.getLName());
        orderMailTV.setText(mData.getEmailId());
        orderMobTV.setText(mData.getMobileNo());
        dobTV.setText(Utils.ChangeDateFormatToMMMDDYYYYNoTime(mData.getDOB()));
        // A null or empty gender shows "Undefined", "m" or "M" shows "Male", and any other
        // non-empty value shows "Female".
        genderTV.setText(Utils.isNotNullOrEmpty(mData.getGender()) ? mData.getGender().equalsIgnoreCase("m") ? "Male" : "Female" : "Undefined");
        // The address line and landmark are HTML-decoded, and the city and PIN are joined with a
        // hyphen, as in "Kolkata-700001".
        addressTV.setText(Utils.decodeHTML(mData.getAddline()) + " " + Utils.decodeHTML(mData.getUserLandmark()) + " " + mData.getCity() + "-" + mData.getPinCode());
        // A zero amount may come as ".00" and is shown as "0.00"; every other value is shown
        // exactly as received.
        ssCurrencyTV.setText(mData.getSSCurrencyValue().equalsIgnoreCase(".00") ? "0.00" : mData.getSSCurrencyValue());
        eWalletTV.setText(mData.getWalletVal().equalsIgnoreCase(".00") ? "0.00" : mData.getWalletVal());

        // The health buddy card appears only when a name is present. Inside it, the phone row is
        // hidden when there is no contact number, though its text is still set.
        if (Utils.isNotNullOrEmpty(mData.getHealthBuddyName())) {
            hbLL.setVisibility(View.VISIBLE);

            hbNameTV.setText(mData.getHealthBuddyName());
            if(Utils.isNotNullOrEmpty(mData.getContactNo())){
                hbMobTV.setVisibility(View.VISIBLE);
            }else {
                hbMobTV.setVisibility(View.GONE);
            }
            hbMobTV.setText(mData.getContactNo());
        } else {
            hbLL.setVisibility(View.GONE);
        }

        installedVrsnTV.setText(AppVersionHandler.getAppCurrentVersion());
        String mCurrentAppVersion = AppVersionHandler.getAppCurrentVersion();
        // A missing server version becomes "0" while a missing installed version becomes "". If
        // both are missing, "0" is compared with "", so the update row still shows.
        String mCurrentAppVersionFromServ = Utils.isNotNullOrEmpty(mData.getCurrentAppVersion())
                ? mData.getCurrentAppVersion() : "0";
        mCurrentAppVersion = Utils.isNotNullOrEmpty(mCurrentAppVersion) ? mCurrentAppVersion : "";

        // This is a plain string comparison. Any difference shows the update row, even when the
        // server value is older or only formatted differently: "2.1" against "2.10" counts as
        // different.
        if (!mCurrentAppVersionFromServ.equals(mCurrentAppVersion)) {
            updateLL.setVisibility(View.VISIBLE);
        } else {
            updateLL.setVisibility(View.GONE);
        }
        // Shows the raw server value, which may be empty even though it was compared above as "0".
        latestVrsnTV.setText(mData.getCurrentAppVersion());

        // Listeners are set on every populate, replacing the earlier ones, so a refetch after an
        // edit rebinds them to the new data.
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.rateUs(getActivity());
            }
        });


        ssCurrenctLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppFragmentManager.addFragment((AppBaseActivity) getActivity(), SSCurrencyFragment.newInstance(), "SSCurrencyFragment");
            }
        });

        eWalletLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EwalletFragment mEwalletFragment = EwalletFragment.newInstance();
                AppFragmentManager.addFragment((AppBaseActivity) getActivity(), mEwalletFragment, "Ewallet");
            }
        });
        hbNameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHealthBuddyFragment myHealthBuddyFragment = MyHealthBuddyFragment.newInstance();
                AppFragmentManager.addFragment((AppBaseActivity) getActivity(), myHealthBuddyFragment, "MyHealthBuddy");

            }
        });
        hbMobTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The number is read from the view at click time, so it is the contact number from
                // the latest populate. ACTION_DIAL opens the dialer without placing the call.
                String phnum=hbMobTV.getText().toString();
                if(Utils.isNotNullOrEmpty(phnum)) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + phnum));
                    startActivity(callIntent);
                }

            }
        });


        editProfileBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the ProfileData passed to this populate call, so the dialog receives the
                // most recently shown profile.
                EditProfilePage(mData);
            }
        });
    }


    /**
     * The profile travels in the bundle under "ProfileDetails". When the dialog reports a
     * successful submit, the whole request-and-populate cycle runs again.
     */
    private void EditProfilePage(ProfileData mData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ProfileDetails", mData);

        EditProfileDialogFragment editProfileDialogFragment = EditProfileDialogFragment.newInstance(bundle);
        editProfileDialogFragment.setSubmitClickListener(new EditProfileDialogFragment.OnSubmitClickListener() {
            @Override
            public void onSubmitSuccess() {
                getProfileDetails();
            }
        });
        editProfileDialogFragment.show(getActivity().getSupportFragmentManager(), "EditProfileDialogFragment");
    }

    /**
     * Changes only the address text on screen. mData is left as it was, so a later edit dialog
     * still receives the address from the last server reply.
     */
    public void updateProfileAddress(Address mAddress) {
        addressTV.setText(Utils.decodeHTML(mAddress.getAddline()) + " " + Utils.decodeHTML(mAddress.getLandmark()) + " " + mAddress.getCity() + "-" + mAddress.getPinCode());

    }
}
