/*
 * Fetches the signed-in user's DNA health profiles and lists them, then opens product-detail or
 * profile-detail dialogs, or the add/edit activity, from that list. onCreate makes mHandler and
 * registers with FormSubmitHandler, and onActivityCreated calls populateData to post the list
 * request. Every response handler changes views only through runnables posted on mHandler. The
 * adapter's item callback routes taps by view id to populateProductDetails or
 * populateHealthProfileData. Each of those shows the activity's loader, posts its own request, and
 * on success adds a dialog fragment with commitAllowingStateLoss.
 */
package com.fenbetor.sastasundar.ui.dnavita.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.model.DnaVitaHealthProfileListData.DHPLData.HealthProfileRecord;
import com.fenbetor.sastasundar.model.DnavitaProductDetailsdata;
import com.fenbetor.sastasundar.model.DnavitaProfileDetailsData;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.dnavita.adapter.DnavitaHealthProfileListAdapter;
import com.fenbetor.sastasundar.ui.dnavita.handler.FormSubmitHandler;
import com.fenbetor.sastasundar.ui.dnavita.model.DnavitaDataParser;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DNAVitaHealthProfileListingFragment extends Fragment implements DnavitaHealthProfileListAdapter.EditProfile, FormSubmitHandler.OnFormSubmitListener{

    public static final String TAG = "DNAVitaHealthProfileListing";

    private ProgressBar mProgressBar;
    private ListView mListView;
    private TextView mAddNew, noProduct;

    /**
     * Created in onCreate, so its runnables run on the thread that created the fragment. All view
     * changes made from response handlers go through it.
     */
    private Handler mHandler;
    public FormSubmitHandler mFormSubmitHandler;

    public static DNAVitaHealthProfileListingFragment newInstance(Bundle mBundle){
     DNAVitaHealthProfileListingFragment f=new DNAVitaHealthProfileListingFragment();
        f.setArguments(mBundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // Registers this fragment so that a form submit elsewhere calls onDnavitaFormSubmitSuccess
        // or onDnavitaFormSubmitFailure.
        mFormSubmitHandler = FormSubmitHandler.getInstance(getActivity());
        mFormSubmitHandler.setFormSubmitListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dnavita_health_profile_listing, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    void initViews(View mRootView){
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        mListView = (ListView) mRootView.findViewById(R.id.list_item);
        mAddNew = (TextView) mRootView.findViewById(R.id.addNew);
        // Stays disabled until a listing reply with a readable error_no arrives; a network failure
        // or unparsable reply leaves it disabled.
        mAddNew.setEnabled(false);
        noProduct = (TextView) mRootView.findViewById(R.id.noProduct);
        mAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DnaVitaHealthProfileactivity.class);
                // "Add" opens a blank form, in contrast with the "Edit" mode and ids sent by
                // onItemEditClick.
                i.putExtra("mode", "Add");
                startActivity(i);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so mProgressBar, mListView and noProduct are already bound
        // when response handlers touch them.
        populateData();
        ((MainActivity) getActivity()).setUpBackButton(true);
    }


    void populateData(){
        // If there is no session user, no request is sent and the progress bar stays visible.
        progressBarStatus(View.VISIBLE);
        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        DebLog.log("mUser " + (mUser != null ? mUser.getUserID() : null));
        if (mUser != null){
            ApiRequestHandler.onPostRequestWithXml(getContext(), ApiXMLBinder.getDNAVitaHealthProfileListDataXml(mUser.getUserID()), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    validateServerResponse(serverResponse);
                    DebLog.log("serverResponse health list " + serverResponse);
                }

                @Override
                public void onFailure() {
                    progressBarStatus(View.GONE);
                }
            });
        }

    }

    /**
     * When error_no is 0 and records parse, they are shown. When the records are null or empty,
     * the no-product text is shown instead. Any other error_no only enables the add button. A
     * JSONException only hides the progress bar.
     */
    private void validateServerResponse(String response){
        try {

            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null){
                if (jsonObject.getInt("error_no") == 0){
                    final ArrayList<HealthProfileRecord> mData = JSONParser.parseDnavitaHealthListingData(response);
                    if (mData != null && mData.size() > 0){
                        progressBarStatus(View.GONE);
                        // The hide-progress runnable is posted before this one, so the bar is gone
                        // before the list appears.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                populateDataToViews(mData);
                            }
                        });

                    }else {
                        DebLog.log("Null Data");
                        progressBarStatus(View.GONE);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                noProduct.setVisibility(View.VISIBLE);
                                mAddNew.setEnabled(true);
                            }
                        });


                    }
                }else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                    progressBarStatus(View.GONE);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mAddNew.setEnabled(true);
                        }
                    });

                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
            progressBarStatus(View.GONE);
        }

    }
    void populateDataToViews(List<HealthProfileRecord> mData){
        // Binds only while the fragment is visible and not detached. Otherwise the fetched records
        // are dropped and the add button stays disabled.
        if (isVisible() && isDetached()==false){
        mListView.setVisibility(View.VISIBLE);
            noProduct.setVisibility(View.GONE);
            mAddNew.setEnabled(true);
        mListView.setAdapter(new DnavitaHealthProfileListAdapter(getContext(), mData, R.layout.dnavita_health_profile_item_layout1, this, new DnavitaHealthProfileListAdapter.OnHealthProfileAdapterListener() {
            @Override
            public void onItemClick(HealthProfileRecord healthProfRecord, int Id) {
                // Taps on the profile name, DNA name or order icon open product details, but only
                // when a nutrition formula code exists; otherwise a toast is shown. The
                // view-profile icon opens profile details by family member id, and taps on other
                // views are ignored.
                if (Id == R.id.profileNameTV || Id == R.id.dnavitaNameTV || Id == R.id.orderIV) {
                    if (Utils.isNotNullOrEmpty(healthProfRecord.getNutritionFormulaCode())) {
                        populateProductDetails(healthProfRecord.getHealthProfileId());
                    }else {
                        ((MainActivity) getActivity()).shortToast(getResources().getString(R.string.no_product_recommended_txt));
                    }

                }else if (Id == R.id.viewProfileIV){
                    populateHealthProfileData(healthProfRecord.getFamilyMemberId());
                }
            }
        }));
    }
    }

    /**
     * Posted rather than applied directly because it is called from network callbacks.
     */
    void progressBarStatus(final int visibility){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(visibility);
            }
        });

    }

    /**
     * The loader is cancelled on failure or once the details response has been handled. It is not
     * cancelled when no session user exists.
     */
    void populateProductDetails(String hpId){
        ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null){
            // The request is keyed by the session user's id and the chosen health profile id.
            ApiRequestHandler.onPostRequestWithXml(getContext(), ApiXMLBinder.getDnaVitaProductdetailsDataXml(mUser.getUserID(), hpId), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    validateServerResponseForProductDetails(serverResponse);
                    DebLog.log("serverResponse health details " + serverResponse);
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
    private void validateServerResponseForProductDetails(String response){
        // Returns early once detached, since every branch below needs the activity to cancel the
        // loader.
        if (getActivity() == null) {
            return;
        }
        try {

            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null){
                if (jsonObject.getInt("error_no") == 0){
                    final DnavitaProductDetailsdata mData = DnavitaDataParser.parseDnavitaProductDetails(response);
                    // The loader is cancelled before the dialog runnable is posted, so it is gone
                    // when the dialog appears.
                    if (mData != null){
                        ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                Bundle mBundle = new Bundle();
                                mBundle.putSerializable("productDetails", mData);
                                DnavitaProductDetailsDialogFragment dnavitaProductDetailsDialogFragment = DnavitaProductDetailsDialogFragment.newInstance(mBundle);
                                // The dialog is added with no container. Allowing state loss lets
                                // the add go through even if the activity state was already saved
                                // when the reply arrived.
                                getActivity().getSupportFragmentManager().beginTransaction().add(dnavitaProductDetailsDialogFragment, "DnavitaProductDetailsDialogFragment").commitAllowingStateLoss();
                            }
                        });

                    }else {
                        DebLog.log("Null Data");
                        ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    }
                }else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
            ((AppBaseActivity) getActivity()).cancelLoaderWithText();
        }
    }
    /**
     * Unlike the product path, the loader is cancelled as soon as any reply arrives, before it is
     * parsed. It stays shown when there is no session user.
     */
    void populateHealthProfileData(String familyId){
        ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null){
            ApiRequestHandler.onPostRequestWithXml(getContext(), ApiXMLBinder.getDnaVitaProfiledetailsDataXml(mUser.getUserID(), familyId), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    if (getActivity() == null) {
                        return;
                    }
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    validateServerResponseForHealthProfile(serverResponse);
                    DebLog.log("serverResponse health list " + serverResponse);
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
     * A non-zero error_no or a JSONException is only logged, and no dialog opens. The posted
     * runnable also skips the dialog when the activity is gone or parsing returned null.
     */
    private void validateServerResponseForHealthProfile(String response){
        try {

            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null){
                if (jsonObject.getInt("error_no") == 0){
                    final DnavitaProfileDetailsData mData = JSONParserCG.parseDnavitaProfileDetails(response);
                    DebLog.log("mData " + mData);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || mData == null) {
                                return;
                            }
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("healthProfileDetails", mData);
                            DnavitaProfileDetailsDialogFragment  dnavitaProfileDetailsDialogFragment = DnavitaProfileDetailsDialogFragment.newInstance(mBundle);
                            getActivity().getSupportFragmentManager().beginTransaction().add(dnavitaProfileDetailsDialogFragment, "DnavitaProfileDetailsDialogFragment").commitAllowingStateLoss();
                        }
                    });
                }else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onItemEditClick(HealthProfileRecord healthProfRecord) {
        Intent i = new Intent(getActivity(), DnaVitaHealthProfileactivity.class);
        // The health profile id goes under the key "healthProfRecord", next to the family member
        // id.
        i.putExtra("healthProfRecord", healthProfRecord.getHealthProfileId());
        i.putExtra("familyMemberId", healthProfRecord.getFamilyMemberId());
        i.putExtra("mode", "Edit");
        startActivity(i);
    }

    @Override
    public void onDnavitaFormSubmitSuccess(String mData) {
        if (isVisible() && isDetached()==false){
            DebLog.log("call received from profile list");
            populateData();
            populateHealthProfileData(mData);
        }
    }

    @Override
    public void onDnavitaFormSubmitFailure(String message) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
