/*
 * Lists the signed-in user's family members and lets them add, edit and delete members, with at
 * most 10 allowed when adding. After the activity is created, the list is fetched by XML request,
 * and a non-empty parsed list is put into `mData` and shown through a `FamilyListAdapter`. Add and
 * edit run through `AddEditMemberDialogFragment`, whose `addSuccess` and `updDateSuccess`
 * callbacks change `mData` and refresh the adapter. A member that comes back unverified with an
 * OTP opens an OTP dialog; verifying or skipping then sets that member's verified flag. Deletion
 * asks for confirmation first and removes the row only when the reply's `error_no` is "0".
 */
package com.fenbetor.sastasundar.ui.account.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderMJ;
import com.fenbetor.sastasundar.apiservices.JSONParserMJ;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.otp.OtpForMemberDialogFragment;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.account.adapter.FamilyListAdapter;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyMemberFragment extends Fragment implements FamilyListAdapter.OnDeleteClickListner, AddEditMemberDialogFragment.AddFinished, AddEditMemberDialogFragment.UpdateFinished {

    public static final String TAG = "FamilyMember";
    private ProgressBar mProgressBar;
    private FamilyListAdapter mAdapter;
    private List<FamilyMember> mData;
    private ListView mListView;
    private TextView titelTV;
    private Button addMemberBtn;
    /**
     * Reused by every edit click: the `familyMember` key is overwritten each time before the edit
     * dialog is opened.
     */
    private Bundle mBundle = new Bundle();
    private User mUser;
    private Handler mUIThread;

    public static FamilyMemberFragment newInstance() {
        return new FamilyMemberFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread in `onCreate`, so runnables posted to it from callbacks
        // update views there.
        mUIThread = new Handler();
        ((MainActivity) getActivity()).setUpBackButton(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_address_listing, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View mRootView) {
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        mListView = (ListView) mRootView.findViewById(R.id.list_item);
        titelTV = (TextView) mRootView.findViewById(R.id.titelTV);
        addMemberBtn = (Button) mRootView.findViewById(R.id.addAddressBtn);

        // The layout is the address-listing screen, so its title and button text are replaced
        // here.
        titelTV.setText("Family Members");
        addMemberBtn.setText("Add New Member");

        addMemberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Once 10 or more members are loaded, the add dialog is refused. A null `mData`
                // (nothing loaded yet) lets the dialog open.
                if (mData != null && mData.size() >= 10) {
                    ((AppBaseActivity) getActivity()).shortToast("Sorry you can't add more than 10 member");

                } else {
                    AddEditMemberDialogFragment memberDialogFragment = AddEditMemberDialogFragment.newInstance();
                    memberDialogFragment.setAddListner(FamilyMemberFragment.this);
                    memberDialogFragment.show(getActivity().getSupportFragmentManager(), "AddEditMemberDialogFragment");
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fetch starts here, after `onViewCreated` has run `initViews`, so the list and
        // progress bar already exist when results arrive.
        populateData();
    }

    private void populateData() {
        progressBarStatus(View.VISIBLE);
        mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            // `mUser` is kept in a field because the delete confirmation later logs
            // `mUser.getUserID()`.
            String mXmlData = ApiXMLBinderMJ.getFamilyMemberListDataXml(mUser.getUserID());

            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    progressBarStatus(View.GONE);
                    validateServerResponse(serverResponse);
                }

                @Override
                public void onFailure() {
                    progressBarStatus(View.GONE);
                }
            });
        }
    }

    private void validateServerResponse(String serverResponse) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(serverResponse);
            if (jsonObject != null) {
                if (jsonObject.getInt("error_no") == 0) {
                    mData = JSONParserMJ.parseFamilyListData(serverResponse);
                    // An empty or null list builds no adapter. The first `addSuccess` then creates
                    // it through `populateDataToViews`.
                    if (mData != null && mData.size() > 0) {
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                populateDataToViews(mData);
                            }
                        };
                        // Posted to the activity's main looper because this runs from the network
                        // callback.
                        Handler h = new Handler(getActivity().getMainLooper());
                        h.post(r);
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

    private void populateDataToViews(final List<FamilyMember> mData) {
        // Only taps on `editIV` act: the tapped member goes into `mBundle` and the edit dialog
        // opens with this fragment as its update listener. Delete taps come back through
        // `onDelClick`, since `this` is passed as the delete listener.
        mAdapter = new FamilyListAdapter(getContext(), mData, R.layout.family_member_item_layout, this, new FamilyListAdapter.OnFamilyAdapterListener() {
            @Override
            public void onItemClick(FamilyMember familyMember, int id) {
                if (id == R.id.editIV) {
                    if (familyMember != null) {
                        SastaSundar.getInstance().trackEvent("Family Member List", "Edit Button Clicked", "On Family Member Page Edit Button is Clicked");
                        DebLog.log("view.getId() edit ");
                        mBundle.putSerializable("familyMember", familyMember);
                        AddEditMemberDialogFragment mAddEditMemberDialogFragment = AddEditMemberDialogFragment.newInstance(mBundle);
                        mAddEditMemberDialogFragment.setUpdateListner(FamilyMemberFragment.this);
                        mAddEditMemberDialogFragment.show(getActivity().getSupportFragmentManager(), "AddEditMemberDialogFragment");
                    }
                }
            }
        });
        mListView.setAdapter(mAdapter);
    }

    private void progressBarStatus(final int visibility) {
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(visibility);
            }
        });
    }

    @Override
    public void onDelClick(final FamilyMember familyMember) {

        ((AppBaseActivity) getActivity()).alertDialog("Delete", "Delete this member?", "YES", "NO", new AppBaseActivity.OnDialogInteractListener() {
            @Override
            public void onOk() {
                SastaSundar.getInstance().trackEvent("Family Member List", "Delete Button Clicked", "On Family Member Page Delete Button is Clicked");
                DebLog.log("view.getId() delete " + mUser.getUserID() + "," + familyMember.getMyFamilyId());
                ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
                // The member's family id is Base64-encoded before being built into the delete
                // request XML.
                String mXmlData = ApiXMLBinder.deleteFamilyMemberDataXml(Utils.encodeToBase64(familyMember.getMyFamilyId()));
                DebLog.log("Map For Deleted:" + mXmlData);
                ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                        DebLog.log("serverResponse  deleted  " + serverResponse);

                        // Only a confirmed delete changes the list. It removes the member from
                        // `mData` and refreshes the adapter on the main thread.
                        if (validateServerResponseforDeleted(serverResponse)) {
                            Handler h = new Handler(getActivity().getMainLooper());
                            h.post(new Runnable() {
                                @Override
                                public void run() {
                                    DebLog.log("Deleted");
                                    mData.remove(familyMember);
                                    ((FamilyListAdapter) mListView.getAdapter()).notifyDataSetChanged();

                                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                                }
                            });
                        } else {
                            ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                            ((AppBaseActivity) getActivity()).shortToast("Sorry you can not delete this Member");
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

    private boolean validateServerResponseforDeleted(String serverResponse) {

        JSONObject jsonObject;
        boolean isDeleted = false;
        try {
            jsonObject = new JSONObject(serverResponse);
            if (jsonObject != null) {
                // `error_no` is compared as text, so both a numeric 0 and the string "0" count as
                // success. A missing key throws, and the method returns false.
                if (jsonObject.get("error_no").toString().equalsIgnoreCase("0")) {
                    isDeleted = true;
                } else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isDeleted;
    }

    /**
     * The OTP and member id go to the dialog by bundle. Verifying calls `updateToList`, and
     * skipping calls `updateAfterSkip`; both are posted to the main-thread handler.
     */
    private void showOTPDialog(final FamilyMember member, String generatedOTP, String mFamilyId) {
        Bundle mBundle = new Bundle();
        mBundle.putString("OTP", generatedOTP);
        mBundle.putString("memberId", mFamilyId);
        OtpForMemberDialogFragment otpDialogFragment = OtpForMemberDialogFragment.newInstance(mBundle);
        otpDialogFragment.setOtpVerificationSuccessfulListener(new OtpForMemberDialogFragment.OnOtpVerificationSuccessfulListener() {
            @Override
            public void onOtpVerified(String mMemberID) {
                mUIThread.post(new Runnable() {
                    @Override
                    public void run() {
                        updateToList(member);
                    }
                });
            }

            @Override
            public void onSkip() {
                mUIThread.post(new Runnable() {
                    @Override
                    public void run() {
                        updateAfterSkip(member);
                    }
                });
            }
        });
        otpDialogFragment.show(getActivity().getSupportFragmentManager(), "OtpForMemberDialogFragment");
    }

    private void updateToList(FamilyMember member) {
        // Finds the first adapter item whose family id equals the verified member's, marks it
        // verified ("1") and stops searching.
        List<FamilyMember> memberList = mAdapter.getFamilyMemberDataList();
        if (memberList != null && memberList.size() > 0) {
            for (FamilyMember m : memberList) {
                if (m.getMyFamilyId().equals(member.getMyFamilyId())) {
                    m.setIsVerified("1");
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                }

            }
        }
    }

    private void updateAfterSkip(FamilyMember member) {
        // Same id match as `updateToList`, but it marks the member unverified ("0") after the OTP
        // step is skipped.
        List<FamilyMember> memberList = mAdapter.getFamilyMemberDataList();
        if (memberList != null && memberList.size() > 0) {
            for (FamilyMember m : memberList) {
                if (m.getMyFamilyId().equals(member.getMyFamilyId())) {
                    m.setIsVerified("0");
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                }

            }
        }
    }


    @Override
    public void addSuccess(FamilyMember member) {
        SastaSundar.getInstance().trackEvent("Family Member List", "Add Button Clicked", "On Family Member Page Add Button is Clicked");
        Utils.closeKeyboard(getActivity());
        // `mData` is still null when no list has been parsed yet, so it is created here before the
        // new member is appended.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.add(member);
        // The adapter only exists once a non-empty list was loaded
        if (mAdapter == null) {
            populateDataToViews(mData);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // The OTP dialog opens only when the server returned the member unverified ("0") together
        // with a non-empty OTP.
        if (Utils.isNotNullOrEmpty(member.getIsVerified()) && member.getIsVerified().equals("0") && Utils.isNotNullOrEmpty(member.getOTP())) {
            showOTPDialog(member, member.getOTP(), member.getMyFamilyId());
        }

    }

    /**
     * Nothing changes when no adapter exists yet, which is the case when no list was ever shown.
     */
    @Override
    public void updDateSuccess(FamilyMember member) {
        Utils.closeKeyboard(getActivity());
        if (mAdapter != null) {
            // Walks the adapter by position and, on the first case-insensitive id match, replaces
            // index `i` of `mData` with the updated member. This relies on adapter position `i`
            // matching index `i` in `mData`. For example, editing the third of four members
            // removes it and inserts the new one at index 2, so the order is kept.
            int c = mAdapter.getCount();
            for (int i = 0; i < c; i++) {
                FamilyMember mFamilyObject = (FamilyMember) mAdapter.getItem(i);
                DebLog.log("Mem Id   >>>" + member.getMyFamilyId());
                DebLog.log("Mem Name >>>" + member.getName());
                DebLog.log("Verified >>>" + member.getIsVerified());
                if (mFamilyObject.getMyFamilyId().toString().equalsIgnoreCase(member.getMyFamilyId().toString())) {
                    DebLog.log("Object Match");
                    mData.remove(mFamilyObject);
                    mData.add(i, member);
                    mAdapter.notifyDataSetChanged();
                    if (Utils.isNotNullOrEmpty(member.getIsVerified()) && member.getIsVerified().equals("0") && Utils.isNotNullOrEmpty(member.getOTP())) {
                        showOTPDialog(member, member.getOTP(), member.getMyFamilyId());
                    }
                    break;
                }
            }
        }

    }
}
