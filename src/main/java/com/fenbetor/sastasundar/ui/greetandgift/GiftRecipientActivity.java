/*
 * Lets the user pick a gift recipient from family members loaded from the server, optionally
 * change the occasion, and pick an occasion date and a preferred delivery date, then passes these
 * choices in a bundle to GiftCartAddressActivity. onCreate reads the occasion extras, builds the
 * list header and footer, registers a cart listener on the shared GiftCartDataContainer and then
 * requests the member list. The container is the state shared with other screens: it supplies the
 * occasion map, the cart total shown in the footer and any recipient added in
 * AddRecipientActivity. Server errors open a retry dialog that runs the load again or closes the
 * screen.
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
import android.widget.ImageView;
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
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * @description To select a recipient and choose occasion and delivery date
 */
public class GiftRecipientActivity extends AppBaseActivity {

    private static final String TAG = GiftRecipientActivity.class.getSimpleName();
    private Toolbar mToolbar;
    private ListView mListView;
    private TextView mAddRecipient;
    private TextView mOccasionTV, mOccasionDateIV, mPrefDeliveryDateIV, mTotalAmountTV;
    /**
     * Both dates stay empty until a picker returns a value; an empty delivery date blocks
     * continuing, while an empty occasion date is passed on unchanged.
     */
    private String mOccasionDate = "", mPreferedDeliveryDate = "";
    private Map<String, GreetNGiftData> mOccasionMap;
    /**
     * These start from the launching intent's extras, or empty when absent, and are replaced when
     * another occasion is picked in the dialog.
     */
    private String mOccasionId = "", mOccasionName = "";
    private FamilyMemberAdapter mFamilyMemberAdapter;
    private LinearLayout mFooterView;
    private Button mContinueBtn;
    /**
     * Unset until a member is clicked or added; goToAddressActivity refuses to continue until it
     * holds a value.
     */
    private String mFamilyMemberId;
    private String mRecipientName;
    private Handler mHandler;
    private ImageView mGiftBanner;
    private TextView mGiftDisclaimerTV;
    /**
     * Shared singleton that supplies the occasion map, the gift cart and the recipient map filled
     * by AddRecipientActivity.
     */
    private GiftCartDataContainer mGiftCartDataContainer = null;
    private GiftCartDataContainer.OnCartDataChangeListener mCartDataChangeListener;
    /**
     * Guards onDestroy so the close receiver is unregistered only after onResume has registered
     * it.
     */
    private boolean mReceiverRegistered = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before initViews, whose last call to setCartDataToUI posts
        // through it; created here on the main thread, it runs every posted UI update there.
        mHandler = new Handler();
        Intent i = getIntent();
        // Read before initViews because initViews renders mOccasionName into the header.
        mOccasionId = i.hasExtra("OccasionId") ? i.getStringExtra("OccasionId") : "";
        mOccasionName = i.hasExtra("OccasionName") ? i.getStringExtra("OccasionName") : "";
        setContentView(R.layout.activity_gift_recipient);
        initToolBar();
        initViews();
        DebLog.log("---OccasionId--->" + mOccasionId + "---OccasionName--->" + mOccasionName);
        mGiftCartDataContainer = GiftCartDataContainer.getInstance();
        // Redraws the footer total whenever the shared cart changes; the instance is kept in a
        // field because the same one must be passed to removeCartDataChangeListeners in onDestroy.
        mCartDataChangeListener = new GiftCartDataContainer.OnCartDataChangeListener() {
            @Override
            public void onCartDataChange(CartData mUpdatedGiftCartData) {
                DebLog.log("GiftRecipientActivity--onCartDataChange---");
                setCartDataToUI();
            }
        };
        mGiftCartDataContainer.addCartDataChangeListeners(mCartDataChangeListener);
        // Runs last, after the views and handler exist, because its callbacks fill the list and
        // may show dialogs.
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
        // The header holds the add-recipient, occasion and date controls, so those views are
        // looked up in mHeader rather than the activity; it is added before any adapter is set,
        // which older ListView versions require.
        View mHeader = getLayoutInflater().inflate(R.layout.header_select_recipient, null, false);
        mListView.addHeaderView(mHeader);

        // The disclaimer comes from stored preferences under GiftMessage and is rendered as HTML;
        // with no value the view is hidden.
        String disclaimer = AppGlobalInstance.getInstance().getStaticUrlFromPref(this, "GiftMessage");
        mGiftDisclaimerTV = (TextView) findViewById(R.id.disclaimerTV);
        if (Utils.isNotNullOrEmpty(disclaimer)) {
            mGiftDisclaimerTV.setVisibility(View.VISIBLE);
            mGiftDisclaimerTV.setText(Html.fromHtml(disclaimer));
        } else {
            mGiftDisclaimerTV.setVisibility(View.GONE);
        }

        mGiftBanner = (ImageView) findViewById(R.id.giftBanner);
        String mUrl = AppGlobalInstance.getInstance().getStaticUrlFromPref(this, "GiftBannerImage");
        if (Utils.isNotNullOrEmpty(mUrl)) {
            mGiftBanner.setVisibility(View.VISIBLE);
            // The banner is scaled to the device width by 70 pixels.
            Picasso.with(GiftRecipientActivity.this)
                    .load(mUrl)
                    .resize(Utils.getDeviceWidth(this), 70)
                    .into(mGiftBanner);
        } else {
            mGiftBanner.setVisibility(View.GONE);
        }

        mAddRecipient = (TextView) mHeader.findViewById(R.id.addRecipient);
        mAddRecipient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GiftRecipientActivity.this, AddRecipientActivity.class);
                // Request code 101; onActivityResult does not compare it and instead reads the new
                // recipient from the shared container.
                startActivityForResult(i, 101);
            }
        });
        mOccasionTV = (TextView) mHeader.findViewById(R.id.occasionTxt);
        setOccasionName(mOccasionName);
        mOccasionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The occasion map is read at click time, so the dialog opens only once the
                // container holds at least one occasion; otherwise the click does nothing.
                mOccasionMap = mGiftCartDataContainer.getOccasionMap();
                if (mOccasionMap != null && mOccasionMap.size() > 0) {
                    showOccasionDialog(mOccasionMap);
                }
            }
        });
        mOccasionDateIV = (TextView) mHeader.findViewById(R.id.occDate);
        mOccasionDateIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOccasionDatePicker();
            }
        });
        mPrefDeliveryDateIV = (TextView) mHeader.findViewById(R.id.prefDelDate);
        mPrefDeliveryDateIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreferedDeliveryDate();
            }
        });

        mFooterView = (LinearLayout) findViewById(R.id.footerView);
        mTotalAmountTV = (TextView) findViewById(R.id.totalAmountTV);
        mContinueBtn = (Button) findViewById(R.id.continueBtn);
        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAddressActivity();
            }
        });
        // Shows or hides the footer from the cart as it stands when the screen opens, before any
        // change callback arrives.
        setCartDataToUI();

    }


    /**
     * With a name, the text becomes the name followed by a blue bold "(Change Occasion)" hint
     * rendered through Html.fromHtml; with null or empty input it falls back to the
     * choose-occasion prompt.
     */
    private void setOccasionName(String occasionName) {
        if (Utils.isNotNullOrEmpty(occasionName)) {
            StringBuilder mBuilder = new StringBuilder();
            mBuilder.append(Html.fromHtml(occasionName + " <![CDATA[<font color='#0d70b0'><b>(Change Occasion)</b></font>]]>"));
            mOccasionTV.setText(Html.fromHtml(mBuilder.toString()));
        } else {
            mOccasionTV.setText(getString(R.string.choose_occ_txt));
        }
    }

    /**
     * The picked occasion replaces both id and name, so the id later sent on matches the name
     * shown in the header.
     */
    private void showOccasionDialog(Map<String, GreetNGiftData> greetNGiftDataMap) {
        SelectOccasionFragment mDialog = new SelectOccasionFragment();
        mDialog.setGreetNGiftData(greetNGiftDataMap);
        mDialog.setOccasionChangeListener(new SelectOccasionFragment.OnOccasionChangeListener() {
            @Override
            public void onOccasionChange(GreetNGiftData greetNGiftData) {
                mOccasionId = greetNGiftData.getOccasionId();
                mOccasionName = greetNGiftData.getOccasionName();
                setOccasionName(greetNGiftData.getOccasionName());
            }
        });
        mDialog.show(getSupportFragmentManager(), "SelectOccasionFragment");
    }

    /**
     * Reads the static cart and updates the footer on the handler's thread; when there is no cart
     * at all nothing changes, so the footer keeps whatever visibility it had.
     */
    private void setCartDataToUI() {
        final CartData mGiftCartData = GiftCartDataContainer.getGiftCartData();
        if (mGiftCartData != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // With an empty cart value the footer is hidden. A later non-empty value
                    // shows it again.
                    if (Utils.isNotNullOrEmpty(mGiftCartData.getCartVal())) {
                        mFooterView.setVisibility(View.VISIBLE);
                        mTotalAmountTV.setText(getString(R.string.rupee_sym_txt) + mGiftCartData.getCartVal());
                    } else {
                        mFooterView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /***
     * To validate the delivery date and the family member
     */
    private void goToAddressActivity() {
        // The delivery date is checked before the family member, so with both missing only the
        // date message shows; occasion id and date are not checked and may be passed on empty.
        if (!Utils.isNotNullOrEmpty(mPreferedDeliveryDate)) {
            longToast("Please choose delivery date");
        } else if (!Utils.isNotNullOrEmpty(mFamilyMemberId)) {
            longToast("Please select a family member");
        } else {
            Intent i = new Intent(GiftRecipientActivity.this, GiftCartAddressActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("OccasionId", mOccasionId);
            mBundle.putString("OccasionDate", mOccasionDate);
            mBundle.putString("PreferedDeliveryDate", mPreferedDeliveryDate);
            mBundle.putString("FamilyMemberId", mFamilyMemberId);
            mBundle.putString("RecipientName", mRecipientName);
            // All choices travel in one nested bundle under the key BUNDLE rather than as separate
            // extras.
            i.putExtra("BUNDLE", mBundle);
            startActivity(i);
        }
    }

    private void showOccasionDatePicker() {
        DatePickerCustomFragment mPicker = new DatePickerCustomFragment();
        // Only the string form of onDateSet acts; the int overload is empty, so the stored date is
        // whatever string the picker produces.
        mPicker.setOnDateSetListener(new DatePickerCustomFragment.onDateSetListener() {
            @Override
            public void onDateSet(int year, int month, int day) {
            }

            @Override
            public void onDateSet(String mDate) {
                mOccasionDate = mDate;
                StringBuilder mBuilder = new StringBuilder();
                // The chosen date is shown with a blue bold "(Change Occasion Date)" hint after
                // it.
                mBuilder.append(Html.fromHtml(mOccasionDate + " <![CDATA[<font color='#0d70b0'><b>(Change Occasion Date)</b></font>]]>"));
                mOccasionDateIV.setText(Html.fromHtml(mBuilder.toString()));
            }
        });
        mPicker.show(getSupportFragmentManager(), "DatePickerCustomFragment");
    }

    private void showPreferedDeliveryDate() {
        DatePickerCustomFragment mPicker = new DatePickerCustomFragment();
        // Unlike the occasion-date picker, this one is given 4 through addDaysToCurrentDate before
        // it is shown.
        mPicker.addDaysToCurrentDate(4);
        mPicker.setOnDateSetListener(new DatePickerCustomFragment.onDateSetListener() {
            @Override
            public void onDateSet(int year, int month, int day) {
            }

            @Override
            public void onDateSet(String mDate) {
                // Setting this field is what lets goToAddressActivity pass its first check.
                mPreferedDeliveryDate = mDate;
                StringBuilder mBuilder = new StringBuilder();
                mBuilder.append(Html.fromHtml(mPreferedDeliveryDate + " <![CDATA[<font color='#0d70b0'><b>(Change Delivery Date)</b></font>]]>"));
                mPrefDeliveryDateIV.setText(Html.fromHtml(mBuilder.toString()));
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
        // Keeps the soft keyboard hidden each time the screen becomes visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow finishes the screen, and the item is still handed to the superclass
            // afterwards.
            closeGiftRecipientActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back ends the screen directly through finish instead of the superclass handler.
        closeGiftRecipientActivity();
    }

    /***
     * Get the family Members
     */
    private void loadFamilyMembers() {
        // When offline, the screen shows a toast and closes without a request; with no session
        // user nothing is sent and no loader appears.
        if (Connectivity.isConnected(GiftRecipientActivity.this)) {
            User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
            if (mUser != null) {
                showLoaderWithText(getString(R.string.process_txt));
                // The user ID is Base64 encoded by Utils.encodeToBase64V2 and placed into the XML
                // body built by ApiXMLBinder.
                ApiRequestHandler.onPostRequestWithXml(this, ApiXMLBinder.getPostXMLFamilyMembers(Utils.encodeToBase64V2(mUser.getUserID())), new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                        cancelLoaderWithText();
                        // A non-empty error message in the response goes to the retry dialog; only
                        // a response without one is parsed into the member map.
                        String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                        if (Utils.isNotNullOrEmpty(error)) {
                            errorHandlerDialog(error);
                        } else {
                            populateFamilyMembers(JSONParser.parseFamilyListDataV1(serverResponse));
                        }
                    }

                    @Override
                    public void onFailure() {
                        cancelLoaderWithText();
                        // A request failure gets the generic error text and the same retry choice.
                        errorHandlerDialog(getString(R.string.err_msg));
                    }
                });
            }
        } else {
            longToast(getString(R.string.no_internet_txt));
            closeGiftRecipientActivity();
        }
    }

    /**
     * A null or empty map leaves the adapter unset, and addFamilyMember later treats that as
     * having no members. The list order is the iteration order of the map's values.
     */
    private void populateFamilyMembers(final Map<String, FamilyMember> familyMemberMap) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (familyMemberMap != null && familyMemberMap.size() > 0) {
                    setFamilyMemberAdapter(new ArrayList<FamilyMember>(familyMemberMap.values()));
                }
            }
        });
    }

    private void setFamilyMemberAdapter(final List<FamilyMember> memberList) {
        // The first call builds the adapter and the item listener; later calls only refresh the
        // adapter and ignore the list passed in, so the listener keeps the list from the first
        // call.
        if (mFamilyMemberAdapter == null) {
            mFamilyMemberAdapter = new FamilyMemberAdapter(this, memberList);
            mListView.setAdapter(mFamilyMemberAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions count the header, so getItemAtPosition is used instead of indexing
                    // memberList; a click on the header yields null and is skipped.
                    FamilyMember mFamilyMember = (FamilyMember) mListView.getItemAtPosition(position);
                    if (mFamilyMember != null) {
                        // The member whose family id matches is selected and becomes the
                        // recipient, and every other one is cleared; for example, clicking the
                        // second of three members clears the first and third and stores the
                        // second's id and name.
                        for (FamilyMember familyMember : memberList) {
                            if (familyMember.getMyFamilyId().equals(mFamilyMember.getMyFamilyId())) {
                                mFamilyMemberId = familyMember.getMyFamilyId();
                                mRecipientName = familyMember.getName();
                                familyMember.setIsSelected(true);
                            } else {
                                familyMember.setIsSelected(false);
                            }
                        }
                        mFamilyMemberAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            mFamilyMemberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a member from the FamilyId, FamilyName, FamilyRelationship, FamilyEmail, FamilyGender
     * and FamilyMobile keys of the recipient map and marks it selected.
     */
    private void addFamilyMember(Map<String, String> mNewFamilyMember) {
        FamilyMember mFamilyMember = new FamilyMember();
        mFamilyMember.setMyFamilyId(mNewFamilyMember.get("FamilyId"));
        mFamilyMember.setName(mNewFamilyMember.get("FamilyName"));
        mFamilyMember.setRelationship(mNewFamilyMember.get("FamilyRelationship"));
        mFamilyMember.setEmailId(mNewFamilyMember.get("FamilyEmail"));
        mFamilyMember.setGender(mNewFamilyMember.get("FamilyGender"));
        mFamilyMember.setMobileNo(mNewFamilyMember.get("FamilyMobile"));
        mFamilyMember.setIsSelected(true);
        // While no adapter exists, which is the case when the load returned no members, a new
        // adapter is built holding only the new member, which becomes the current recipient.
        if (mFamilyMemberAdapter != null) {
            List<FamilyMember> memberList = mFamilyMemberAdapter.getFamilyMembersData();
            if (memberList == null) {
                memberList = new ArrayList<FamilyMember>();
                memberList.add(mFamilyMember);
                setFamilyMemberAdapter(memberList);
            } else {
                // The new member goes to the top; after every flag is cleared only index 0 is
                // reselected, so with A selected, adding N gives [N, A] with N as the sole
                // selection and the current recipient.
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
            List<FamilyMember> memberList = new ArrayList<FamilyMember>();
            memberList.add(mFamilyMember);
            setFamilyMemberAdapter(memberList);
            mFamilyMemberId = mFamilyMember.getMyFamilyId();
            mRecipientName = mFamilyMember.getName();
        }

    }


    /***
     * To show a dialog to retry from server side error
     */
    private void errorHandlerDialog(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Try Again repeats the whole load, including the connectivity and session checks;
                // Back closes the screen.
                alertDialog("", message, "Try Again", "Back", new OnDialogInteractListener() {
                    @Override
                    public void onOk() {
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

    /**
     * A broadcast with the action CLOSE_CART_SCREENS finishes this screen.
     */
    final BroadcastReceiver mCloseCartScreensReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on every resume and is undone once in onDestroy.
        registerReceiver(mCloseCartScreensReceiver,
                new IntentFilter("CLOSE_CART_SCREENS"));
        mReceiverRegistered = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiverRegistered) {
            unregisterReceiver(mCloseCartScreensReceiver);
            mReceiverRegistered = false;
        }
        // Removes the listener added in onCreate.
        mGiftCartDataContainer.removeCartDataChangeListeners(mCartDataChangeListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The new recipient is taken from the shared container rather than the result intent, so
        // it is added whatever the request or result code, as long as the map is non-empty.
        Map<String, String> mRecipientMap = mGiftCartDataContainer.getRecipientMap();
        if (mRecipientMap != null && mRecipientMap.size() > 0) {
            addFamilyMember(mRecipientMap);
        }

    }
}
