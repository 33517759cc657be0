/*
 * Lets the user pick a medicine for the family member passed in the launch extras, then opens the
 * reminder setup screen for it. Typing three or more characters starts a search after a one-second
 * pause, and the results go into a popup list. A second list shows medicines bought before,
 * fetched from the server for that member, leaving out names already defined for them. A pick from
 * either list, or the typed text on submit, fills the shared mMedicineId and mMedicineName fields
 * that openSetMedicineReminderActivity reads. Network callbacks and timer tasks reach the views
 * only through mUIThread.
 */
package com.fenbetor.sastasundar.ui.pill_manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.customwidgets.ClearableEditText;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ss_analytics.SSInternalAnalyticsService;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.pill_manager.adapter.PM_MedicineSearchAdapter;
import com.fenbetor.sastasundar.ui.pill_manager.adapter.PM_OrderedMedicineAdapter;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillOrganiserDataProvider;
import com.fenbetor.sastasundar.ui.pill_manager.fragment.PM_SelectPatientDialogFragment;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PM_MedicineSelectorActivity extends AppBaseActivity {

    private ClearableEditText mMedicineSearchTV;
    private ListView mPopUpMedicineLV;
    private ListView mOrderedMedicineLV;
    private TextView mSubmitTV;
    private TextView mSelectPatientTV;
    private ImageButton mBackButton;
    private ScrollView mScrollView;
    private LinearLayout mBoughtHistory;
    private ProgressBar mSmallProgressBar;
    /**
     * Holds the pending search. Each new keystroke cancels it and schedules a fresh one, so only
     * the last text typed within the delay is searched.
     */
    private Timer mDelayTimer;
    /**
     * Created in onCreate on the main thread, so the Runnables posted to it from the timer thread
     * and the API callbacks touch views on the main thread.
     */
    private Handler mUIThread;
    private Button mUploadPrescription;

    private static final String TAG = "PM_MedicineSelectorActivity";
    /**
     * Debounce delay in milliseconds before a typed query is sent.
     */
    private static final long REQUEST_PROCESS_DELAY = 1000;

    /**
     * Cleared only while text is set from code, so the text watcher does not start a search for
     * that text.
     */
    private boolean searchMedicine = true;
    private String mFamilyMemberName = "";
    private String mFamilyMemberId = "";
    /**
     * Product id and name of the current choice. They are set by list clicks or by the submit
     * button and read by openSetMedicineReminderActivity. An empty id means the name is not a
     * known product.
     */
    private String mMedicineId = "";
    private String mMedicineName = "";

    private List<FamilyMember> mFamilyMembersList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both extras are needed: with either one missing or empty, the activity finishes below
        // before it inflates any layout.
        mFamilyMemberName = intent.hasExtra("FamilyName") ? intent.getStringExtra("FamilyName") : "";
        mFamilyMemberId = intent.hasExtra("FamilyMemberId") ? intent.getStringExtra("FamilyMemberId") : "";

        mFamilyMembersList = PillOrganiserDataProvider.getInstance().getFamilyMemberList();
        if(mFamilyMembersList == null || mFamilyMembersList.isEmpty()){
            finish();
        }

        // The return keeps init from running without a layout or a family member list, since it
        // would look up views and iterate over that list.
        if(!Utils.isNotNullOrEmpty(mFamilyMemberId) || !Utils.isNotNullOrEmpty(mFamilyMemberName) || mFamilyMembersList == null || mFamilyMembersList.isEmpty()){
            finish();
            return;
        }

        DebLog.log("FamilyName :-" + mFamilyMemberName + " FamilyMemberId :-" + mFamilyMemberId);
        mUIThread = new Handler();
        setContentView(R.layout.act_pm_medicine_selector);
        // init must run before the fetch, because the fetch result fills mOrderedMedicineLV and
        // mBoughtHistory, which init looks up.
        init();
        getOrderedMedicineListFromServer();
    }

    private void init() {

        mScrollView = (ScrollView) findViewById(R.id.scrollView);

        mBackButton = (ImageButton) findViewById(R.id.closeBtn);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mMedicineSearchTV = (ClearableEditText) findViewById(R.id.medicineNameET);
        Utils.hideKeyBoard(this, mMedicineSearchTV);
        mPopUpMedicineLV = (ListView) findViewById(R.id.searchLV);

        mSmallProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mSmallProgressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FF3D00"), PorterDuff.Mode.SRC_IN);

        mBoughtHistory = (LinearLayout) findViewById(R.id.boughtHistoryLL);
        mOrderedMedicineLV = (ListView) findViewById(R.id.medicineLV);

        mSubmitTV = (TextView) findViewById(R.id.apply);
        mSubmitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box leaves the last pick unchanged. For example, after picking "Crocin"
                // with id "123" and typing "Crocin 650", the name becomes "Crocin 650" and the id
                // becomes "", so a product request is sent for it.
                String typedName = mMedicineSearchTV.getText().toString().trim();
                if (Utils.isNotNullOrEmpty(typedName) && !typedName.equals(mMedicineName)) {
                    mMedicineName = typedName;
                    mMedicineId = "";
                }
                openSetMedicineReminderActivity();
            }
        });

        mSelectPatientTV = (TextView) findViewById(R.id.selectPatient);
        // The label shows the member whose family id matches the extra, or stays empty if the list
        // has no match.
        FamilyMember mem = getSelectedMember(mFamilyMembersList);
        mSelectPatientTV.setText(mem != null?mem.getName():"");
        mSelectPatientTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFamilyMemberDialog(mFamilyMembersList);
            }
        });

        mMedicineSearchTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches only at three or more characters, and only when searchMedicine is set
                // and the text is not all spaces. The popup stays hidden until the new results
                // arrive.
                if (s.length() >= 3 && searchMedicine && Utils.isNotNullOrEmpty(s.toString().trim())) {
                    mPopUpMedicineLV.setVisibility(View.GONE);
                    adjustTimeDelayToSearch(s.toString().trim());
                } else if (s.length() == 0 && mPopUpMedicineLV.getAdapter() != null && mPopUpMedicineLV.getAdapter().getCount() > 0) {
                    ((PM_MedicineSearchAdapter) mPopUpMedicineLV.getAdapter()).clearAdapter();
                    mPopUpMedicineLV.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mUploadPrescription = (Button) findViewById(R.id.uploadPrescriptionBtn);
        mUploadPrescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(PM_MedicineSelectorActivity.this, PM_PrescriptionUploadActivity.class);
                i.putExtra("FamilyName", mFamilyMemberName);
                i.putExtra("FamilyMemberId", mFamilyMemberId);
                startActivity(i);
            }
        });

        // Any scroll of the page hides the keyboard.
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                Utils.hideKeyBoard(PM_MedicineSelectorActivity.this);
            }
        });
        Utils.hideKeyBoard(this);
    }

    /**
     * For example, typing "par" and then "para" within a second cancels the "par" task, so only
     * "para" is searched. The task runs on the Timer's own thread, not the main thread.
     */
    private void adjustTimeDelayToSearch(final String mSearchCharacter) {
        if (mDelayTimer != null) {
            mDelayTimer.cancel();
        }
        mDelayTimer = new Timer();
        mDelayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                searchMedicine(mSearchCharacter);
            }
        }, REQUEST_PROCESS_DELAY);
    }

    private void searchMedicine(final String mSearchCharacter) {
        if (Connectivity.isConnected(this)) {
            progressStatus(true);

            Map<String,String> mParams = new HashMap<>();
            // Asks for the first page of 20 results of product type "P".
            mParams.put("ptype", "P");

            String mEncodedQuery = mSearchCharacter;
            try {
                // The query is URL-encoded as UTF-8, so "para cet" goes out as "para+cet". If that
                // encoding is unsupported, the raw text is sent instead.
                mEncodedQuery = URLEncoder.encode(mEncodedQuery.trim(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                mEncodedQuery = mSearchCharacter;
                e.printStackTrace();
            }

            DebLog.log("mEncodedQuery"+mEncodedQuery);
            mParams.put("q", mEncodedQuery);
            mParams.put("page", "1");
            mParams.put("size", "20");
            mParams.put("m", "");
            DebLog.log("URL:"+mParams.toString());

            ApiRequestHandler.onGetRequestToServer(this, mParams, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    progressStatus(false);
                    List<Product> mFreshData = JSONParser.parseElasticMedicineData(serverResponse);
                    // The typed text is always added as the first row. The popup therefore offers
                    // it even when the search returns nothing.
                    mFreshData = createVirtualEntryAtTop(mSearchCharacter,mFreshData);
                    if (mFreshData != null && !mFreshData.isEmpty()) {
                        updateMedicineDataToPopup(mFreshData);
                    }
                }

                @Override
                public void onFailure() {
                    progressStatus(false);
                    longToast(getString(R.string.err_msg));
                }
            });
        } else {
            longToast(getString(R.string.no_internet_txt));
        }
    }

    private List<Product> createVirtualEntryAtTop(String medicineName, List<Product> data){
        if(data == null)
            data = new ArrayList<>();
        Product p = new Product();
        p.setProductId("0");
        p.setDisplayName(medicineName);
        data.add(0,p);
        return data;
    }

    private void progressStatus(final boolean show) {
        // Posted because the callers run on the timer thread or inside API callbacks. INVISIBLE
        // keeps the bar's space in the layout, where GONE would shift it.
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                if (show)
                    mSmallProgressBar.setVisibility(View.VISIBLE);
                else
                    mSmallProgressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void setPopupAdapter(final List<Product> medicineNameList) {
        DebLog.log(" SIZE :-" + medicineNameList.size());
        mPopUpMedicineLV.setVisibility(View.VISIBLE);
        mPopUpMedicineLV.setAdapter(new PM_MedicineSearchAdapter(this, medicineNameList));
        mPopUpMedicineLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click reads the list captured when this adapter was set. The size check
                // guards against a position past its end.
                if (medicineNameList.size() > position && !medicineNameList.isEmpty()) {
                    DebLog.log("position :-" + position);
                    mMedicineId = medicineNameList.get(position).getProductId();
                    mMedicineName = medicineNameList.get(position).getDisplayName();
                    openSetMedicineReminderActivity();
                }
            }
        });
        // Sizes the list to fit its rows, since it sits inside the ScrollView.
        Utils.setListViewHeightBasedOnItems(mPopUpMedicineLV);
        mPopUpMedicineLV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Utils.hideKeyBoard(PM_MedicineSelectorActivity.this, mMedicineSearchTV);
                // Returning false lets the list still handle the scroll or click after the
                // keyboard is hidden.
                return false;
            }
        });
    }

    private void updateMedicineDataToPopup(final List<Product> medicineNameList) {
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                // A response that arrives after the user has cleared the box is dropped, so the
                // popup does not reopen over an empty field.
                if (mMedicineSearchTV.length() > 0) {
                    setPopupAdapter(medicineNameList);
                }
            }
        });
    }

    private void setMedicineToSearchBox(String medicineName) {
        mPopUpMedicineLV.setVisibility(View.GONE);
        // The flag is off only while setText runs, so the text watcher ignores this change and no
        // search starts for a name set from code.
        searchMedicine = false;
        mMedicineSearchTV.setText(medicineName);
        Utils.setEditTextCursor(mMedicineSearchTV);
        searchMedicine = true;

    }

    private void getOrderedMedicineListFromServer() {
        // Without a session user, nothing is fetched and the history section keeps its current
        // state.
        User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            if (Connectivity.isConnected(this)) {
                showCustomLoader(false);
                Map<String, String> mParams = new HashMap<>();
                // Posts the user id, the selected family member id and the device id as XML. An
                // error code other than "0" passes null on, which hides the history section.
                mParams.put("CustUsetid", mUser.getUserID());
                mParams.put("FamilyId", mFamilyMemberId);
                mParams.put("DeviceId", Utils.getDeviceID(this));

                ApiRequestHandler.onPostRequestWithXml(this, ApiXMLBinder.getMedicineXML(mParams), new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                        cancelCustomLoader();
                        List<Product> mData = null;
                        if ("0".equals(JSONParser.getErrorCode(serverResponse))) {
                            mData = JSONParser.parseOrderedMedicineData(serverResponse);
                        }
                        setMedOrderedListAdapter(mData);
                    }

                    @Override
                    public void onFailure() {
                        cancelCustomLoader();
                        longToast(getString(R.string.err_msg));
                    }
                });
            } else {
                longToast(getString(R.string.no_internet_txt));
            }
        }
    }

    private void setMedOrderedListAdapter(final List<Product> mData) {
        mUIThread.post(new Runnable() {
            @Override
            public void run() {
                if (mData != null && !mData.isEmpty()) {
                    // Removes, through the iterator so the loop can keep going, each bought
                    // medicine whose name is already defined for this member. If every row is
                    // removed, the section is hidden.
                    Iterator<Product> iter = mData.iterator();
                    while (iter.hasNext()) {
                        Product p = iter.next();
                        if(PillOrganiserDataProvider.getInstance().isMedicineDefined(PM_MedicineSelectorActivity.this,mFamilyMemberId,p.getDisplayName())){
                            iter.remove();
                        }
                    }

                    if (!mData.isEmpty()) {
                        mBoughtHistory.setVisibility(View.VISIBLE);
                        mOrderedMedicineLV.setAdapter(new PM_OrderedMedicineAdapter(PM_MedicineSelectorActivity.this, mData));
                        // Sets a fixed list height, for example 3 rows with a divider height of 2
                        // give 2*2 + 4*48 = 196. Utils.dpToPx then converts that value before it
                        // is applied, one row more than the items.
                        int mTotalDividerHeight = mOrderedMedicineLV.getDividerHeight() * (mData.size() - 1);
                        DebLog.log("DividerHeight :-" + mTotalDividerHeight);
                        int mCustomHeight = mTotalDividerHeight + ((mData.size() + 1) * 48);
                        mCustomHeight = Utils.dpToPx(mCustomHeight, PM_MedicineSelectorActivity.this);
                        DebLog.log("CustomHeight :-" + mCustomHeight);
                        mOrderedMedicineLV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mCustomHeight));
                        mOrderedMedicineLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Reads from mData, which is already filtered, so positions match
                                // the rows the adapter shows.
                                mMedicineId = mData.get(position).getProductId();
                                mMedicineName = mData.get(position).getDisplayName();
                                openSetMedicineReminderActivity();
                            }
                        });
                        mOrderedMedicineLV.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                Utils.hideKeyBoard(PM_MedicineSelectorActivity.this, mMedicineSearchTV);
                                return false;
                            }
                        });
                    } else {
                        mBoughtHistory.setVisibility(View.GONE);
                    }
                } else {
                    mBoughtHistory.setVisibility(View.GONE);
                }
            }
        });
    }

    private void openSetMedicineReminderActivity(){
        // The check is by name for the current member. An id that is empty means the name is not a
        // known product, so a product request is sent before the reminder screen opens. The "0" of
        // the typed-name entry counts as empty. The submit button uses the typed name when it
        // differs from the last pick, else the last picked id and name.
        if(!PillOrganiserDataProvider.getInstance().isMedicineDefined(this,mFamilyMemberId,mMedicineName)) {
            // This "0" comes from the typed-text row that createVirtualEntryAtTop adds.
            if("0".equals(mMedicineId))
                mMedicineId = "";
            // No product id known, so send a product request for this name
            if(!Utils.isNotNullOrEmpty(mMedicineId))
                requestProduct(mMedicineName);
            // The reminder screen opens straight away. The product request goes out without
            // waiting for its reply.
            Intent i = new Intent(this, SetMedReminderActivity.class);
            i.putExtra("FamilyMemberId", mFamilyMemberId);
            i.putExtra("FamilyMemberName", mFamilyMemberName);
            i.putExtra("ProductId", mMedicineId);
            i.putExtra("ProductName", mMedicineName);
            startActivity(i);
        }else{
            longToast("Medicine is already defined.");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A "Reminder_Defined" broadcast closes this screen once the reminder screen has saved. It
        // is registered on each resume and unregistered in onDestroy.
        registerReceiver(mSavedReceiver, new IntentFilter("Reminder_Defined"));
        SSInternalAnalyticsService.getService().generateLog(this, "PILL_ORGANISER", TAG);
    }

    final BroadcastReceiver mSavedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(mSavedReceiver);
        } catch (IllegalArgumentException e) {
            // Receiver was never registered when the activity finished before onResume
        }
    }

    /**
     * Returns the first member whose family id equals mFamilyMemberId, or null if none matches.
     */
    private FamilyMember getSelectedMember(List<FamilyMember> mFamilyMembers){
        for (FamilyMember member : mFamilyMembers) {
            if (mFamilyMemberId.equals(member.getMyFamilyId())) {
                return member;
            }
        }
        return null;
    }

    private void showFamilyMemberDialog(List<FamilyMember> mFamilyMembers){

        PM_SelectPatientDialogFragment mFragment = new PM_SelectPatientDialogFragment();
        // The current member is marked as selected in the dialog only when it is found in the
        // list.
        if(mFamilyMembers != null && !mFamilyMembers.isEmpty())
            mFragment.setFamilyMembers(mFamilyMembers);
        FamilyMember m = getSelectedMember(mFamilyMembers);
        if(m != null)
            mFragment.setSelectedMember(m);
        mFragment.setOnPatientChangeListener(new PM_SelectPatientDialogFragment.OnPatientChangeListener() {
            @Override
            public void onFamilyMembersLoad(List<FamilyMember> members) {
            }
            @Override
            public void onPatientChange(FamilyMember member) {
                // Switching the patient changes the id used by the duplicate checks and by later
                // requests, and reloads the bought history for that member.
                mFamilyMemberId = member.getMyFamilyId();
                mFamilyMemberName = member.getName();
                mSelectPatientTV.setText(mFamilyMemberName);
                getOrderedMedicineListFromServer();
            }
        });
        mFragment.show(getSupportFragmentManager(),"PM_SelectPatientDialogFragment");
    }

    /**
     * Sends a product request for the given name with an empty product id. Nothing is sent when
     * offline or without a session user, and the reply is only logged.
     */
    private void requestProduct(final String mProductTitle) {
        if (Connectivity.isConnected(this)) {
            User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
            if (mUser != null) {
                Map<String, String> postMap = new HashMap<>();
                postMap.put("CustName", mUser.getFirstName());
                postMap.put("CustEmail", Utils.isNotNullOrEmpty(mUser.getEmailID()) ? mUser.getEmailID() : "");
                postMap.put("CustMobile", mUser.getMobileNumber());
                // The user id goes through Utils.encodeToBase64V2 here, while the bought-history
                // request sends it as is.
                postMap.put("CustUserId", Utils.encodeToBase64V2(mUser.getUserID()));
                postMap.put("ProductType", "P");
                postMap.put("ProductName", mProductTitle);
                postMap.put("ProductId", "");
                postMap.put("Comment", "");
                postMap.put("DeviceId", Utils.getDeviceID(this));

                ApiRequestHandler.onPostRequestWithXml(this, ApiXMLBinder.bindXMLProductRequestData(postMap), new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                        DebLog.log("####Product Request Sent####");
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        }
    }
}
