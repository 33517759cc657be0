/*
 * Hosts the DNA-vita health profile flow. If the intent carries a non-empty mode, the disclaimer
 * dialog has to be accepted first. Otherwise the mode is forced to Add and loading starts at once.
 * Loading posts an XML request, checks error_no in the JSON reply and parses the input data with
 * the parser chosen by the version setting. The result adds either a verification fragment (Add)
 * or a details fragment for the chosen family member. Network callbacks move view changes onto the
 * main looper. Guest users with a userType instead first add a family member through a guest
 * dialog, and the returned member id drives the request. The add-member menu item fetches the
 * family list and opens an add dialog while fewer than 10 members exist.
 */
package com.fenbetor.sastasundar.ui.dnavita.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderMJ;
import com.fenbetor.sastasundar.apiservices.JSONParserMJ;
import com.fenbetor.sastasundar.model.DnavitaInputData;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.model.NewJsonData;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.account.fragment.AddEditMemberDialogFragment;
import com.fenbetor.sastasundar.ui.dnavita.handler.FormSubmitHandler;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DnaVitaHealthProfileactivity extends AppBaseActivity {
    public static final String TAG = "DnaVitaHealthProfileactivity";
    public JSONObject jsonObject = new JSONObject();
    ProgressBar mProgressBar;
    /**
     * Starts empty and is filled from the extras. A non-empty value routes through the disclaimer,
     * and the value also decides Add versus details in populateData.
     */
    String mode = "";
    String familyMemberId;
    String healthProfRecordId;
    DnavitaInputData mDnavitaInputData;
    LinearLayout healthProfileLL;
    public FormSubmitHandler mFormSubmitHandler;
    private Toolbar mToolbar;
    private String mToolbarTitle = "Your health profile Information";
    private User mUser;
    private String userType = "";
    /**
     * Filled only from the member returned by the guest add dialog, and then used as the third
     * argument of the guest profile request.
     */
    String GuestFamilyId = "";

    NewJsonData newJsonData = new NewJsonData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebLog.log(TAG + " onCreate");
        setContentView(R.layout.dnavita_healthprofile);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        healthProfileLL = (LinearLayout) findViewById(R.id.healthProfileLL);
        mFormSubmitHandler = FormSubmitHandler.getInstance(this);
        mToolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mToolbarTitle);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        // mode, healthProfRecord and familyMemberId are read without a containsKey check, so any
        // of them can be null when the key is absent. userType is read only when present, so it
        // otherwise stays empty.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("userType"))
                userType = getIntent().getExtras().getString("userType");
            mode = getIntent().getExtras().getString("mode");
            healthProfRecordId = getIntent().getExtras().getString("healthProfRecord");
            familyMemberId = getIntent().getExtras().getString("familyMemberId");
        }
        // A non-empty mode, for example "Edit", waits for the disclaimer answer before anything
        // loads. With no mode, the form is shown and an Add request is sent straight away.
        if (Utils.isNotNullOrEmpty(mode)) {

            showDisclaimerDialog();

        } else {
            healthProfileLL.setVisibility(View.VISIBLE);
            mode = "Add";
            processDnaVita(mode, "");
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add-member item is hidden whenever userType is set, so the guest flow cannot open
        // the logged-in family list.
        getMenuInflater().inflate(R.menu.addfamilymember, menu);
        if (menu != null) {
            if (Utils.isNotNullOrEmpty(userType))
                menu.findItem(R.id.addMember).setVisible(false);
        }


        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home goes through onBackPressed, so it finishes the activity when at most one fragment
        // is stacked.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        if (id == R.id.addMember) {
            populateDataForFamily();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Two independent branches run here. With a session user, the profile id is sent only for
     * modes other than Add, and the request goes out at once. The guest branch is checked
     * afterwards regardless of the first one.
     */
    public void processDnaVita(String mode, String healthProfileId) {
        String mPostXmlData = "";
        mUser = AppGlobalInstance.getInstance().getActiveUserSession(this);
        Map<String, String> guestInfo = AppGlobalInstance.getInstance().getGuestUserInfo(this);
        DebLog.log("" + guestInfo.size());

        if (mUser != null) {
            DebLog.log(mUser.getUserID() + "/" + guestInfo.size());
            if (mode.equalsIgnoreCase("Add"))
                mPostXmlData = ApiXMLBinderMJ.getDNAVitaHealthProfile(mUser.getUserID(), "", "");
            else
                mPostXmlData = ApiXMLBinderMJ.getDNAVitaHealthProfile(mUser.getUserID(), healthProfileId, "");
            callDnaVitaApiService(mPostXmlData);
        }
        // The guest path runs only when the guest info reports SIZE "1", the mode is Add and
        // userType is non-empty. No request is sent until the add dialog returns a member.
        if (guestInfo != null && guestInfo.get("SIZE").equalsIgnoreCase("1")) {
            if (mode.equalsIgnoreCase("Add")) {
                if (Utils.isNotNullOrEmpty(userType)) {
                    AddEditMemberDialogFragmentGuest addFamilyDialog = AddEditMemberDialogFragmentGuest
                            .newInstance(null);
                    addFamilyDialog.setAddListner(new AddEditMemberDialogFragmentGuest.AddFinished() {
                        @Override
                        public void addSuccess(FamilyMember member) {
                            if (Utils.isNotNullOrEmpty(member.getFamilyMemberId())) {
                                GuestFamilyId = member.getFamilyMemberId();
                                longToast("Family member added successfully");
                                if (Utils.isNotNullOrEmpty(GuestFamilyId)) {
                                    // Guest request: the guest user id, an empty profile id, and
                                    // the new member id as the family id.
                                    String mPostXmlData = ApiXMLBinderMJ.getDNAVitaHealthProfile(guestInfo.get("GUEST_USER_ID"), "", GuestFamilyId);
                                    callDnaVitaApiService(mPostXmlData);
                                } else {
                                    DebLog.log("Member Id missing");
                                    finish();
                                }
                            }

                        }
                    });

                    addFamilyDialog.show(getSupportFragmentManager(), "AddEditMemberDialogFragment");

                }
            }
        }


    }

    /**
     * Shows the spinner and posts the XML. A reply goes to validateServerResponse. A failure only
     * hides the spinner, and posting it to the main looper keeps the view change on the UI thread
     * whichever thread runs the callback.
     */
    public void callDnaVitaApiService(String mPostXmlData) {
        mProgressBar.setVisibility(View.VISIBLE);
        DebLog.log("Entered into the emethod");
        ApiRequestHandler.onPostRequestWithXml(this,
                mPostXmlData, new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                        DebLog.log("DNA VITA RESPONSE:-" + serverResponse);
                        validateServerResponse(serverResponse);
                    }

                    @Override
                    public void onFailure() {
                        DebLog.log("DNA VITA RESPONSE Error");
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                mProgressBar.setVisibility(View.GONE);
                            }
                        };
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(runnable);
                    }
                });
    }

    /**
     * Nothing happens once the activity is finishing, so late replies do not touch views. With
     * error_no 0, the data is parsed and populateData is posted to the main looper only when
     * parsing returns non-null. A non-zero error_no or malformed JSON hides the spinner instead.
     */
    private void validateServerResponse(String response) {

        boolean isFinish = isFinishing();
        try {
            if (!isFinish) {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject != null) {
                    int errorCode = jsonObject.getInt("error_no");
                    if (errorCode == 0) {
                        DebLog.log("Validate response ");
                        // A version of "v1_2" (any case) uses the first parser, and every other
                        // value uses the V2 parser.
                        if ("v1_2".equalsIgnoreCase(AppGlobalInstance.DNAVITA_VERSION))
                            mDnavitaInputData = JSONParserMJ.parseDnavitaInputData(response);
                        else
                            mDnavitaInputData = JSONParserMJ.parseDnavitaInputDataV2(response);
                        if (mDnavitaInputData != null) {

                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    populateData();
                                }
                            };
                            Handler h = new Handler(Looper.getMainLooper());
                            h.post(runnable);


                        }
                    } else {
                        // new Handler() binds to the looper of the thread this runs on, unlike the
                        // main-looper handlers used elsewhere in this class.
                        DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                mProgressBar.setVisibility(View.GONE);
                            }
                        };

                        new Handler().post(runnable);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                }
            };
            new Handler().post(runnable);
        }
    }

    /**
     * Add always shows the verification fragment. Any other mode shows details only when a family
     * member matches familyMemberId. With no match, only the spinner is hidden and no fragment is
     * added.
     */
    void populateData() {
        mProgressBar.setVisibility(View.GONE);
        if (mode.equalsIgnoreCase("Add")) {
            AppFragmentManager.addDnaVitaFragment(DnaVitaHealthProfileactivity.this,
                    ProfileInformationVerification.newInstance(null), "ProfileInformationVerification");
        } else {
            if (getSelectedFamilyMember(mDnavitaInputData.getFamilyMembers()) != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("familyMemberDetails", getSelectedFamilyMember(mDnavitaInputData.getFamilyMembers()));
                AppFragmentManager.addDnaVitaFragment(DnaVitaHealthProfileactivity.this, DnaVitaProfileDetailsFragmentNew.newInstance(bundle), "DnaVitaProfileDetailsFragmentNew");
            }
        }
    }

    public DnavitaInputData getmDnavitaInputData() {
        return mDnavitaInputData;
    }

    /**
     * With zero or one back-stack entries the activity finishes, instead of popping back to the
     * first fragment left on screen.
     */
    @Override
    public void onBackPressed() {
        int stackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (stackCount == 0 || stackCount == 1) {
            finish();
        } else
            super.onBackPressed();
    }

    /**
     * Accepting shows the form. In Edit mode a request is sent only when healthProfRecordId is
     * non-empty; other modes send an empty profile id. Declining, or going back when offline,
     * finishes the activity.
     */
    private void showDisclaimerDialog() {
        DisClaimer mDisClaimerDialog = DisClaimer.newInstance(null);

        mDisClaimerDialog.setProceedVariable(new DisClaimer.Proceed() {
            @Override
            public void proceedToListing(boolean response) {
                if (response) {
                    DebLog.log("Called 1");
                    healthProfileLL.setVisibility(View.VISIBLE);
                    if (mode.equalsIgnoreCase("Edit")) {
                        DebLog.log("Called 2");
                        if (Utils.isNotNullOrEmpty(healthProfRecordId)) {
                            DebLog.log("Called 3");
                            processDnaVita(mode, healthProfRecordId);
                        }
                    } else {
                        DebLog.log("Called 4");
                        processDnaVita(mode, "");
                    }

                } else {
                    finish();
                }
            }
        });
        mDisClaimerDialog.show(getSupportFragmentManager(), DisClaimer.TAG);
    }

    /**
     * Returns the first member whose getMyFamilyId matches familyMemberId, ignoring case. For
     * example, ids "A1" and "b2" with familyMemberId "B2" return the second member. The result is
     * null for an empty list, an empty familyMemberId, or no match.
     */
    public FamilyMember getSelectedFamilyMember(List<FamilyMember> allFamilyMemberList) {
        FamilyMember member = null;
        for (int i = 0; i < allFamilyMemberList.size(); i++) {
            if (Utils.isNotNullOrEmpty(familyMemberId)) {
                if (allFamilyMemberList.get(i).getMyFamilyId().equalsIgnoreCase(familyMemberId)) {
                    member = allFamilyMemberList.get(i);
                    break;
                }
            }
        }
        return member;
    }

    void populateDataForFamily() {
        // The loader is cancelled on every exit path, including a missing session user, an API
        // failure, an error code and a JSON error.
        showLoaderWithText(getString(R.string.upload_txt));
        mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();

        if (mUser != null) {
            ApiRequestHandler.onPostRequestWithXml(getApplicationContext(),
                    ApiXMLBinderMJ.getFamilyMemberListDataXml(mUser.getUserID()), new ApiRequestHandler.OnApiInteraction() {
                        @Override
                        public void onDataReceived(String serverResponse) {

                            validateServerResponseforFamily(serverResponse);

                        }

                        @Override
                        public void onFailure() {
                            cancelLoaderWithText();
                        }
                    });
        } else {
            cancelLoaderWithText();
        }
    }

    /**
     * With error_no 0, the member count limits additions. For example, 9 members opens the add
     * dialog, while 10 or more shows a toast and nothing else.
     */
    void validateServerResponseforFamily(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                int errorCode = jsonObject.getInt("error_no");
                if (errorCode == 0) {
                    cancelLoaderWithText();
                    List<FamilyMember> mDataNew = JSONParserMJ.parseFamilyListData(response);

                    if (mDataNew.size() < 10) {
                        // The dialog is shown through the main looper because this runs inside the
                        // network callback.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                AddEditMemberDialogFragment memberDialogFragment = AddEditMemberDialogFragment.newInstance();
                                memberDialogFragment.setAddListner(new AddEditMemberDialogFragment.AddFinished() {
                                    @Override
                                    public void addSuccess(FamilyMember member) {
                                        // After a member is added, a new instance of this activity
                                        // starts with no extras, so it skips the disclaimer and
                                        // loads in Add mode.
                                        Intent i = new Intent(DnaVitaHealthProfileactivity.this, DnaVitaHealthProfileactivity.class);
                                        startActivity(i);
                                    }
                                });

                                memberDialogFragment.show(getSupportFragmentManager(), "AddEditMemberDialogFragment");

                            }
                        });
                    } else {
                        shortToast("Only 10 members are allowed");
                    }
                }else {
                    cancelLoaderWithText();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            cancelLoaderWithText();
        }
    }



}
