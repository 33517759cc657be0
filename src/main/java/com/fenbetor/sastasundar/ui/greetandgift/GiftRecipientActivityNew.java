/*
 * Lets the user pick a gift recipient from their family members, plus an occasion, an occasion
 * date and a preferred delivery date, before moving on to the gift cart address screen. On
 * creation it reads the occasion id and name from the launching intent and builds a list header
 * holding the occasion, date and add-recipient controls. It subscribes to the shared gift cart
 * container so the footer total follows cart changes, and it requests the family member list from
 * the server. The parsed members fill the list adapter, where a row tap toggles a single selection
 * that sets the recipient id and name. A recipient added on the add-recipient screen is read back
 * from the container and inserted as the selected top row, and Continue forwards everything in a
 * bundle.
 */
package com.fenbetor.sastasundar.ui.greetandgift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.customwidgets.DatePickerCustomFragment;
import com.fenbetor.sastasundar.model.CartData;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.model.GreetNGiftData;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.greetandgift.adapter.FamilyMemberAdapter;
import com.fenbetor.sastasundar.ui.greetandgift.fragment.SelectOccasionFragment;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GiftRecipientActivityNew extends AppBaseActivity {

    private static final String TAG = "GiftRecipientActivityNew";

    private Toolbar mToolbar;
    private Handler mHandler;
    private Button mContinueBtn;
    private ListView mListView;
    private TextView mAddRecipient, mOccasionTV, mOccasionDateIV, mPrefDeliveryDateIV, mTotalAmountTV;



    private LinearLayout mFooterView;

    private FamilyMemberAdapter mFamilyMemberAdapter;
    /**
     * Id and name of the chosen recipient. They are set together and cleared together, and a null
     * id blocks Continue.
     */
    private String mFamilyMemberId;
    private String mRecipientName;

    /**
     * These start as empty strings rather than null. Continue checks only the delivery date, so an
     * unpicked occasion date is sent on as an empty string.
     */
    private String mOccasionDate = "";
    private String mPreferedDeliveryDate = "";
    private String mOccasionId = "";
    private String mOccasionName = "";

    /**
     * Re-read from the cart container on every occasion tap, so occasions loaded after the screen
     * opened are still offered.
     */
    private Map<String, GreetNGiftData> mOccasionMap;

    private GiftCartDataContainer mGiftCartDataContainer = null;
    private GiftCartDataContainer.OnCartDataChangeListener mCartDataChangeListener;

    /**
     * Guards unregisterReceiver in onDestroy, which throws IllegalArgumentException for a receiver
     * that is not registered.
     */
    private boolean mReceiverRegistered = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The no-argument Handler binds to the main thread's looper here. Everything posted to it
        // later, including work from network callbacks, touches views on that thread.
        mHandler = new Handler();
        Intent i = getIntent();
        // A missing extra falls back to "", so setOccasionName shows the choose-occasion prompt
        // instead of a name.
        this.mOccasionId = i.hasExtra("OccasionId") ? i.getStringExtra("OccasionId") : "";
        this.mOccasionName = i.hasExtra("OccasionName") ? i.getStringExtra("OccasionName") : "";

        setContentView(R.layout.activity_gift_recipient);

        initToolBar();
        // Must run after mHandler is created, because initViews ends with setCartDataToUI, which
        // posts on the handler.
        initViews();


        DebLog.log("---OccasionId--->" + mOccasionId + "---OccasionName--->" + mOccasionName);

        mGiftCartDataContainer = GiftCartDataContainer.getInstance();
        mCartDataChangeListener = new GiftCartDataContainer.OnCartDataChangeListener() {
            @Override
            public void onCartDataChange(CartData mUpdatedGiftCartData) {
                DebLog.log("GiftRecipientActivityNew--onCartDataChange---");
                setCartDataToUI();
            }
        };
        // The listener is kept in a field so onDestroy can remove the same reference from the
        // shared container.
        mGiftCartDataContainer.addCartDataChangeListeners(mCartDataChangeListener);


        loadFamilyMembers();

    }

    private void initToolBar() {
        mToolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.sel_recipient_txt));
    }

    private void initViews() {

        mListView = (ListView) findViewById(R.id.listView);
        // The header scrolls with the list and takes position 0, so list positions seen in item
        // clicks include it.
        View mHeader = getLayoutInflater().inflate(R.layout.header_select_recipient, null, false);
        mListView.addHeaderView(mHeader);

        mAddRecipient = (TextView) mHeader.findViewById(R.id.addRecipient);

        mAddRecipient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(GiftRecipientActivityNew.this, AddRecipientActivity.class);
                // The new recipient is picked up in onActivityResult.
                startActivityForResult(i, 101);
            }
        });

        mOccasionTV = (TextView)mHeader.findViewById(R.id.occasionTxt);

        setOccasionName(mOccasionName);

        mOccasionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOccasionMap = mGiftCartDataContainer.getOccasionMap();
                // The dialog opens only when the container has at least one occasion; otherwise
                // the tap does nothing.
                if (mOccasionMap != null && mOccasionMap.size() > 0) {
                    showOccasionDialog(mOccasionMap);
                }
            }
        });


        mOccasionDateIV = (TextView) mHeader.findViewById(R.id.occDate);

        mOccasionDateIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOccasionDatePicker();
            }
        });


        mPrefDeliveryDateIV = (TextView) mHeader.findViewById(R.id.prefDelDate);

        mPrefDeliveryDateIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPreferedDeliveryDate();
            }
        });

        mFooterView = (LinearLayout)findViewById(R.id.footerView);

        mTotalAmountTV = (TextView)findViewById(R.id.totalAmountTV);

        mContinueBtn = (Button)findViewById(R.id.continueBtn);

        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAddressActivity();
            }
        });

        setCartDataToUI();

    }

    /**
     * - Set occasion name to textview
     * */
    private void setOccasionName(String occasionName){
        if(Utils.isNotNullOrEmpty(occasionName)) {
            StringBuilder mBuilder = new StringBuilder();
            // Shows the name followed by a "(Change Occasion)" label. Both date labels below are
            // built the same way.
            mBuilder.append(Html.fromHtml(occasionName + " <![CDATA[<font color='#0d70b0'><b>(Change Occasion)</b></font>]]>"));
            mOccasionTV.setText(Html.fromHtml(mBuilder.toString()));
        }else {
            mOccasionTV.setText(getString(R.string.choose_occ_txt));
        }
    }

    /**
     * - Display gift occasions in dialog
     * */
    private void showOccasionDialog(Map<String, GreetNGiftData> greetNGiftDataMap) {

        SelectOccasionFragment mDialog = new SelectOccasionFragment();

        mDialog.setGreetNGiftData(greetNGiftDataMap);
        mDialog.setOccasionChangeListener(new SelectOccasionFragment.OnOccasionChangeListener() {
            @Override
            public void onOccasionChange(GreetNGiftData greetNGiftData) {
                // Stored so that Continue sends the newly picked occasion, not the one from the
                // launching intent.
                mOccasionId = greetNGiftData.getOccasionId();
                mOccasionName = greetNGiftData.getOccasionName();
                setOccasionName(greetNGiftData.getOccasionName());
            }
        });

        mDialog.show(getSupportFragmentManager(), "SelectOccasionFragment");
    }

    private void setCartDataToUI(){

        // Read through the static getter on each call, so the footer always reflects the current
        // cart.
        CartData mGiftCartData = GiftCartDataContainer.getGiftCartData();

        if(mGiftCartData != null) {
            // Posted to the main-thread handler, so the views are updated correctly whichever
            // thread triggered the cart change.
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    // For example, a cart value of "250" shows the rupee symbol followed by 250
                    // and reveals the footer. An empty or null value hides the footer.
                    if (Utils.isNotNullOrEmpty(mGiftCartData.getCartVal())) {
                        mTotalAmountTV.setText(getString(R.string.rupee_sym_txt) + mGiftCartData.getCartVal());
                        mFooterView.setVisibility(View.VISIBLE);
                    } else {
                        mFooterView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * - Open add to cart address screen
     * */
    private void goToAddressActivity() {

        // Only the delivery date and the recipient are required, checked in that order. The
        // occasion and the occasion date may be blank.
        if(!Utils.isNotNullOrEmpty(mPreferedDeliveryDate)) {
            longToast("Please chose delivery date");
            return;
        }

        if(!Utils.isNotNullOrEmpty(mFamilyMemberId)) {
            longToast("Please select a family member");
            return;
        }

        Intent i = new Intent(GiftRecipientActivityNew.this, GiftCartAddressActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("OccasionId", mOccasionId);
        mBundle.putString("OccasionDate", mOccasionDate);
        mBundle.putString("PreferedDeliveryDate", mPreferedDeliveryDate);
        mBundle.putString("FamilyMemberId", mFamilyMemberId);
        mBundle.putString("RecipientName", mRecipientName);
        // The values travel nested under the "BUNDLE" extra, not as top-level extras, so the next
        // screen must unpack that bundle.
        i.putExtra("BUNDLE", mBundle);
        startActivity(i);
    }

    /**
     * - Show in app datepicker dialog for select occasion date
     * */
    private void showOccasionDatePicker() {

        DatePickerCustomFragment mPicker = new DatePickerCustomFragment();
        mPicker.setOnDateSetListener(new DatePickerCustomFragment.onDateSetListener() {
            @Override
            public void onDateSet(String mDate) {

                // Only the string form of the date is used. The year, month and day callback below
                // does nothing.
                mOccasionDate = mDate;
                StringBuilder mBuilder = new StringBuilder();
                mBuilder.append(Html.fromHtml(mOccasionDate + " <![CDATA[<font color='#0d70b0'><b>(Change Occasion Date)</b></font>]]>"));
                mOccasionDateIV.setText(Html.fromHtml(mBuilder.toString()));
            }

            @Override
            public void onDateSet(int year, int month, int day) {

            }
        });
        mPicker.show(getSupportFragmentManager(), "DatePickerCustomFragment");
    }

    private void showPreferedDeliveryDate(){
        DatePickerCustomFragment mPicker = new DatePickerCustomFragment();
        // This offset applies only to the delivery date picker; the occasion date picker is
        // created without it.
        mPicker.addDaysToCurrentDate(4);
        mPicker.setOnDateSetListener(new DatePickerCustomFragment.onDateSetListener() {
            @Override
            public void onDateSet(String mDate) {

                mPreferedDeliveryDate = mDate;
                StringBuilder mBuilder = new StringBuilder();
                mBuilder.append(Html.fromHtml(mPreferedDeliveryDate + " <![CDATA[<font color='#0d70b0'><b>(Change Delivery Date)</b></font>]]>"));
                mPrefDeliveryDateIV.setText(Html.fromHtml(mBuilder.toString()));
            }

            @Override
            public void onDateSet(int year, int month, int day) {

            }
        });
        mPicker.show(getSupportFragmentManager(), "DatePickerCustomFragment");
    }

    private void closeGiftRecipientActivity() {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Keeps the soft keyboard hidden each time the screen starts.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home action finishes the screen and still falls through to the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            this.closeGiftRecipientActivity();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back finishes the screen directly, without calling the superclass.
        closeGiftRecipientActivity();
    }

    private void loadFamilyMembers() {

        // When offline, no request is made: a toast is shown and the screen closes.
        if (Connectivity.isConnected(this)) {

            User mUser = ((SastaSundar) getApplicationContext())
                    .getCurrentUserFromSession();

            // With no session user, nothing is requested and the list stays empty while the screen
            // remains open.
            if (mUser != null) {

                // The loader is shown before the request, and both callbacks cancel it before
                // doing anything else.
                showLoaderWithText(getString(R.string.process_txt));

                // The user id is encoded with encodeToBase64V2 before it goes into the request
                // XML.
                ApiRequestHandler.onPostRequestWithXml(
                        this,
                        ApiXMLBinder.getPostXMLFamilyMembers(Utils.encodeToBase64V2(mUser.getUserID())),
                        new ApiRequestHandler.OnApiInteraction() {
                            @Override
                            public void onDataReceived(String serverResponse) {

                                cancelLoaderWithText();

                                final String error = JSONParser.getErrorMessageFromResponse(
                                        serverResponse);
                                // A non-empty error message in the response takes priority over
                                // parsing. The dialog then offers a retry or leaves the screen.
                                if (Utils.isNotNullOrEmpty(error)) {
                                    errorHandlerDialog(error);
                                } else {
                                    final Map<String, FamilyMember> familyMemberMap =
                                            JSONParser.parseFamilyListDataV1(
                                                    serverResponse);
                                    populateFamilyMembers(familyMemberMap);
                                }

                            }

                            @Override
                            public void onFailure() {
                                cancelLoaderWithText();
                                // A transport failure shows the generic error text in the same
                                // retry-or-back dialog.
                                errorHandlerDialog(getString(R.string.err_msg));
                            }
                        });

            }
        } else {
            longToast(getString(R.string.no_internet_txt));
            closeGiftRecipientActivity();
        }
    }

    private void populateFamilyMembers(final Map<String, FamilyMember> familyMemberMap) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty map leaves the list as it is. No adapter is created here; a
                // recipient added later creates it.
                if (familyMemberMap != null && familyMemberMap.size() > 0) {
                    // Map values are copied into a new list, so row order follows the map's
                    // iteration order.
                    setFamilyMemberAdapter(new ArrayList<>(familyMemberMap.values()));
                }
            }
        });
    }

    private void setFamilyMemberAdapter(final List<FamilyMember> memberList) {

        // The adapter and click listener are created only once. Later calls just refresh the
        // adapter and ignore the list passed in. The listener keeps the list from the first call.
        if (mFamilyMemberAdapter == null) {
            mFamilyMemberAdapter = new FamilyMemberAdapter(this, memberList);
            mListView.setAdapter(mFamilyMemberAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap on the header returns null here, because the header was added without
                    // data, so the null check ignores header taps.
                    FamilyMember mFamilyMember = (FamilyMember) mListView.getItemAtPosition(position);
                    if (mFamilyMember != null) {

                        // Rows are matched by family id, not by object. Tapping an unselected row
                        // selects it and records its id and name. Tapping a selected row clears
                        // its flag and the recorded id and name. Other rows are deselected.
                        for (FamilyMember familyMember : memberList) {

                            if (familyMember.getMyFamilyId().equals(mFamilyMember.getMyFamilyId())) {
                                // The tapped item's current flag decides whether to select or
                                // clear. For example, with A selected and B not, tapping B
                                // deselects A, selects B and records B's id. Tapping B again
                                // clears its flag and sets the id to null.
                                if (!mFamilyMember.isSelected()) {
                                    mFamilyMemberId = familyMember.getMyFamilyId();
                                    mRecipientName = familyMember.getName();
                                    familyMember.setIsSelected(true);
                                } else {
                                    familyMember.setIsSelected(false);
                                    mFamilyMemberId = null;
                                    mRecipientName = null;
                                }
                            } else {
                                familyMember.setIsSelected(false);
                            }
                        }
                        // Redraws the rows so the changed selection flags are shown.
                        mFamilyMemberAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            mFamilyMemberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates the adapter when the family list has none yet. The new member
     * goes to the top of the list and becomes the only selected member. Its id and name become
     * what Continue sends on.
     */
    private void addFamilyMember(Map<String, String> mNewFamilyMember){

        FamilyMember mFamilyMember = new FamilyMember();
        // The map keys match those the container fills for a newly added recipient. A missing key
        // gives a null field.
        mFamilyMember.setMyFamilyId(mNewFamilyMember.get("FamilyId"));
        mFamilyMember.setName(mNewFamilyMember.get("FamilyName"));
        mFamilyMember.setRelationship(mNewFamilyMember.get("FamilyRelationship"));
        mFamilyMember.setEmailId(mNewFamilyMember.get("FamilyEmail"));
        mFamilyMember.setGender(mNewFamilyMember.get("FamilyGender"));
        mFamilyMember.setMobileNo(mNewFamilyMember.get("FamilyMobile"));
        mFamilyMember.setIsSelected(true);

        if(mFamilyMemberAdapter != null){

            List<FamilyMember> memberList = mFamilyMemberAdapter.getFamilyMembersData();

            // With an adapter but no list, this call only refreshes the existing adapter, since
            // one is already set.
            if(memberList == null){

                List<FamilyMember> newMemberList = new ArrayList<FamilyMember>();
                newMemberList.add(mFamilyMember);
                setFamilyMemberAdapter(newMemberList);
            }else {

                // For example, [A selected, B] becomes [C, A, B]. All flags are cleared, C at
                // index 0 is reselected, and C's id and name become the recipient.
                memberList.add(0, mFamilyMember);

                for (FamilyMember familyMember : memberList) {
                    familyMember.setIsSelected(false);
                }
                memberList.get(0).setIsSelected(true);
                mFamilyMemberAdapter.notifyDataSetChanged();
                mFamilyMemberId = memberList.get(0).getMyFamilyId();
                mRecipientName = memberList.get(0).getName();
            }
        } else {

            // With no adapter yet, a one-item list creates it. The recipient fields are set here
            // because setFamilyMemberAdapter does not set them.
            List<FamilyMember> newMemberList = new ArrayList<FamilyMember>();
            newMemberList.add(mFamilyMember);
            setFamilyMemberAdapter(newMemberList);
            mFamilyMemberId = mFamilyMember.getMyFamilyId();
            mRecipientName = mFamilyMember.getName();
        }

    }

    private void errorHandlerDialog(final String message) {

        // Posted to the main-thread handler because this is called from the network request
        // callbacks.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                alertDialog("", message, "Try Again", "Back",
                        new OnDialogInteractListener() {
                            @Override
                            public void onOk() {
                                // Try Again repeats the whole load, including the connectivity
                                // check and the loader.
                                loadFamilyMembers();
                            }

                            @Override
                            public void onCancel() {
                                closeGiftRecipientActivity();
                            }
                        }, false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While registered, a "CLOSE_CART_SCREENS" broadcast closes this screen along with the
        // other cart screens listening for it.
        registerReceiver(this.mCloseCartScreensReceiver, new IntentFilter("CLOSE_CART_SCREENS"));
        mReceiverRegistered = true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiverRegistered) {
            unregisterReceiver(mCloseCartScreensReceiver);
            mReceiverRegistered = false;
        }
        // Stops the shared container from calling setCartDataToUI on a destroyed activity.
        mGiftCartDataContainer.removeCartDataChangeListeners(mCartDataChangeListener);
    }

    final BroadcastReceiver mCloseCartScreensReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's contents are ignored; receiving it is enough to finish.
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The new recipient is read from the shared cart container, not from the returned intent.
        // A null or empty map adds nothing.
        Map<String, String> mRecipientMap = mGiftCartDataContainer.getRecipientMap();
        if(mRecipientMap != null && mRecipientMap.size() > 0){
            addFamilyMember(mRecipientMap);
        }

    }
}
