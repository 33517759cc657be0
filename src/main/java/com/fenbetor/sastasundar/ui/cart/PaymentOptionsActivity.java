/*
 * Shows the checkout payment screen for a cart passed in the launching intent, lets the user apply
 * eWallet balance and pick a payment option, and places the order. onCreate reads the cart and
 * address ids, parses the total and wallet floats, fills the summary and requests the option list
 * from the server. The list's click handler and the place-order button then route through
 * placeOrderByPaymentMethod. Wallet-only and cash on delivery orders are posted directly. Online
 * options first post a pre-order to get a transaction id, then open the Atom or Mobikwik SDK for a
 * result, or hand off to separate PayTM or CCAvenue activities. A successful final order clears
 * the cart, broadcasts CLOSE_CART_SCREENS and opens the thank-you screen.
 */
package com.fenbetor.sastasundar.ui.cart;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.atom.mobilepaymentsdk.PayActivity;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.customwidgets.WrapListView;
import com.fenbetor.sastasundar.model.CartData;
import com.fenbetor.sastasundar.model.FinalOrderList;
import com.fenbetor.sastasundar.model.PayOption;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.WebViewActivity;
import com.fenbetor.sastasundar.ui.cart.adapter.PayOptionAdapter;
import com.fenbetor.sastasundar.ui.cart.fragment.OnlineBankingDialogFragment;
import com.fenbetor.sastasundar.ui.cart.fragment.SaveEmailDialogFragment;
import com.fenbetor.sastasundar.ui.cart.fragment.SelectCCDCDialogFragment;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.DeviceInfo;
import com.fenbetor.sastasundar.utils.Utils;
import com.mobikwik.sdk.MobikwikSDK;
import com.mobikwik.sdk.lib.MKTransactionResponse;
import com.mobikwik.sdk.lib.Transaction;
import com.mobikwik.sdk.lib.TransactionConfiguration;
import com.mobikwik.sdk.lib.payinstrument.PaymentInstrumentType;
import com.staqu.analytics.VGrepAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loader, dialog, toast and no-internet helpers such as showCustomLoader, alertDialog and
 * longToast are not defined here, so they come from AppBaseActivity.
 */
public class PaymentOptionsActivity extends AppBaseActivity {
	
	private final String TAG = PaymentOptionsActivity.class.getSimpleName();
	/**
	 * Request codes passed to startActivityForResult; onActivityResult compares against them to
	 * tell an Atom result from a Mobikwik one.
	 */
	private final int ATOM_SDK_REQUEST = 1;
	private final int MOBIKWIK_SDK_REQUEST = 101;
	
	/**
	 * Cart snapshot from the CART_DATA extra. onCreate finishes the activity when it is absent, so
	 * later code reads it without null checks, except getIsCourierable.
	 */
	private CartData mCartData;
	/**
	 * Address and area ids from the launching intent. A missing or empty one also ends the
	 * activity in onCreate, and all three are forwarded unchanged in every pre-order and order
	 * request.
	 */
	private String mDeliveryAddressId;
	private String mBillingAddressId;
	private String mShippingAreaId;
	
	private Toolbar mToolbar;
	private LinearLayout mLLMainContainer;
	private TextView mTVErrorMsg;
	private LinearLayout mEWalletLayout;
	private TextView mTVEWallet;
	private TextView mTVWalletUsedInfo;
	private SwitchCompat mSwitchCompat;
	private LinearLayout mLLPaymentOption;
	private WrapListView mLVPaymentOption;
	private TextView mTVOnlinePaymentNotAppMsg;
	private ImageView mIVTermNCond;
	private CheckBox mCBTermNCond;
	
	private ImageView mIVMoreDetailedCartInfo;
	private TextView mTVTotalAmount;
	private TextView mTVPlaceEnq;
	
	private LinearLayout mLLDetailsAmount;
	private TextView mTVSubTotal;
	private TextView mTVShippingAmount;
	private TextView mTVDiscount;
	private LinearLayout mLLCourierCharge;
    private TextView mTVCourierCharge;
	
	//Available eWallet balance and cart total
	private float mAvailableEWalletAmount;
	/**
	 * Neither value changes after onCreate, so toggling the wallet switch only changes which
	 * derived amount is used.
	 */
	private float mTotalCartAmount;
	
	/**
	 * Key of the chosen option as the server sends it, for example "COD" or "ATOM(NB)". "" means
	 * nothing is chosen, and "EW" is set when the wallet covers the whole cart and the list is
	 * hidden.
	 */
	private String mPaymentOption = "";
	
	/**
	 * Created in onCreate on the main thread, so runnables posted to it run there; view changes
	 * made after network replies go through it.
	 */
	private Handler mUIThread;
	
	//enum for payment method need to be applied
	private enum PAYMENT_METHOD{COD,E_WALLET,ATOM_NB,ATOM_CC_DC,PAY_TM, MOBIKWIK, CC_AVENUE};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_payment_option);
		
		mUIThread = new Handler();
		
		Intent i = getIntent();
		// Each missing extra becomes "", which the check below treats the same as absent.
		mDeliveryAddressId = i.hasExtra("mdeliveryAddressId") ? i.getStringExtra("mdeliveryAddressId") : "";
		mBillingAddressId = i.hasExtra("mbillAddressId") ? i.getStringExtra("mbillAddressId") : "";
		mShippingAreaId = i.hasExtra("mShippingAreaId") ? i.getStringExtra("mShippingAreaId") : "";
		mCartData = i.hasExtra("CART_DATA") ? (CartData) i.getSerializableExtra("CART_DATA") : null;
		
		// A missing session user also ends the screen, since later requests need the user id.
		User mSSUser = ((SastaSundar)getApplicationContext()).getCurrentUserFromSession();
		
		// Returns before any view is bound. After finish in onCreate, onResume is not reached,
		// which is why onDestroy tolerates an unregistered receiver.
		if(mCartData==null||!Utils.isNotNullOrEmpty(mDeliveryAddressId) || !Utils.isNotNullOrEmpty(mBillingAddressId) || !Utils.isNotNullOrEmpty(mShippingAreaId) || mSSUser==null){
			finish();
			return;
		}
		
		Utils.hideKeyBoard(PaymentOptionsActivity.this);
		
		DebLog.log("#ShippingId#"+ mDeliveryAddressId +"\n#ShippingAreaId#"+mShippingAreaId+"\n#BillingId#"+mBillingAddressId);
		
		// Every later amount (applied wallet, payable amount, gateway amount) is built from this
		// total.
		mTotalCartAmount = Float.parseFloat(mCartData.getCartVal());
		// A null or empty wallet value counts as 0. A non-numeric value throws.
		mAvailableEWalletAmount = Float.parseFloat(Utils.isNotNullOrEmpty(mCartData.getCustomerEWallet()) ? ""+mCartData.getCustomerEWallet():"0");
		
		DebLog.log("#TotalCartAmount#"+mTotalCartAmount+"\n#AvailableEWalletAmount#"+mAvailableEWalletAmount);
		
		// Order matters: init binds the views that setUpCartSummary writes and that the option
		// callback later reads.
		initToolBar();
		init();
		setUpCartSummary();
		fetchPaymentOption();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Lets any sender of CLOSE_CART_SCREENS close this screen, including
		// clearCartConfigurations here after a successful order.
		registerReceiver(mCloseCartScreensReceiver, new IntentFilter("CLOSE_CART_SCREENS"));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Wrapped because the receiver is registered only in onResume; when onCreate finished
		// early it was never registered, and unregisterReceiver throws IllegalArgumentException.
		try {
			unregisterReceiver(mCloseCartScreensReceiver);
		} catch (IllegalArgumentException e) {
			DebLog.log("Receiver was not registered");
		}
	}
	
	private void initToolBar() {
		mToolbar = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Payment Options");
	}
	
	private void init() {
		mTVErrorMsg = (TextView) findViewById(R.id.tvErrorMessage);
		mLLMainContainer = (LinearLayout) findViewById(R.id.llMainContainer);
		
		mEWalletLayout = (LinearLayout) findViewById(R.id.eWalletLayout);
		mTVEWallet = (TextView) findViewById(R.id.eWalletTV);
		mTVWalletUsedInfo = (TextView) findViewById(R.id.walletUsedInfo);
		mSwitchCompat = (SwitchCompat) findViewById(R.id.mySwitch);
		
		mLLPaymentOption = (LinearLayout) findViewById(R.id.llPaymentOptions);
		mLVPaymentOption = (WrapListView) findViewById(R.id.lvPayOptions);
		mTVOnlinePaymentNotAppMsg = (TextView) findViewById(R.id.tvMessage);
		
		mCBTermNCond = (CheckBox) findViewById(R.id.cbTerms);
		mIVTermNCond = (ImageView) findViewById(R.id.ivQuestionMark);
		mIVTermNCond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTermsAndCondition();
			}
		});
		
		// Needs mCBTermNCond to be bound, which happens just above.
		setUpTermCheckBoxText();
		
		mIVMoreDetailedCartInfo = (ImageView) findViewById(R.id.moreDetailsTV);
		mTVTotalAmount = (TextView) findViewById(R.id.totalAmountTV);
		mTVPlaceEnq = (TextView) findViewById(R.id.placeEnquiryTV);
		
		mLLDetailsAmount = (LinearLayout) findViewById(R.id.cartPriceDetailsLayout);
		mTVSubTotal = (TextView) findViewById(R.id.subTotalTV);
		mTVShippingAmount = (TextView) findViewById(R.id.shippingAmountTV);
		mTVDiscount = (TextView) findViewById(R.id.discountTV);
		mLLCourierCharge = (LinearLayout) findViewById(R.id.CourierChargeLL);
		mTVCourierCharge = (TextView) findViewById(R.id.CourierChargeTV);
		
		
		// The arrow icon and the total text both toggle the same breakdown panel.
		mIVMoreDetailedCartInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setUpCartDetailsInfo();
			}
		});
		
		mTVTotalAmount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setUpCartDetailsInfo();
			}
		});
	}
	
	
	private void setUpTermCheckBoxText(){
		// Carts with medicine show a different terms text from carts without;
		// showTermsAndCondition makes the same choice for the page it opens.
		if(MiniCartProvider.getInstance(getApplicationContext()).ifMedicinePresentInCart()){
			mCBTermNCond.setText(AppGlobalInstance.getTextDataMap("TermsConditionMedicine"));
		}else{
			mCBTermNCond.setText(AppGlobalInstance.getTextDataMap("TermsConditionOtc"));
		}
	}
	
	private void showTermsAndCondition(){
		String mUrl ="";
		if(MiniCartProvider.getInstance(this).ifMedicinePresentInCart()){
			mUrl = AppGlobalInstance.getInstance().getStaticUrlFromPref(this,"Terms & Condition");
		}else{
			mUrl = AppGlobalInstance.getInstance().getStaticUrlFromPref(this,"Terms_Condition_otc");
		}
		// An empty stored url means no page is opened and the tap does nothing.
		if(Utils.isNotNullOrEmpty(mUrl)){
			Intent i = new Intent(this,WebViewActivity.class);
			i.putExtra("URL", mUrl);
			i.putExtra("TITLE", "Terms & Conditions");
			startActivity(i);
		}
	}
	
	private void setUpCartDetailsInfo(){
		// Each tap flips the breakdown between shown and gone.
		if(mLLDetailsAmount.getVisibility()== View.VISIBLE){
			mLLDetailsAmount.setVisibility(View.GONE);
		}else{
			mLLDetailsAmount.setVisibility(View.VISIBLE);
		}
	}
	
	private void setUpCartSummary() {
		
		// The courier row is shown only when the cart carries a courier charge; its text below
		// still falls back to "0.00".
		if(Utils.isNotNullOrEmpty(mCartData.getCourierCharge())){
			mLLCourierCharge.setVisibility(View.VISIBLE);
		}else{
			mLLCourierCharge.setVisibility(View.GONE);
		}
		float totalDiscount;

		// The coupon discount is added only when present, while the item discount is always parsed
		// and must be numeric. Example: coupon "20" and item "15.5" show "(-) 35.5".
		if (Utils.isNotNullOrEmpty(mCartData.getCouponDiscount())) {
			totalDiscount = Float.parseFloat(mCartData.getCouponDiscount()) + Float.parseFloat(mCartData.getCartItemDiscount());
		} else {
			totalDiscount = Float.parseFloat(mCartData.getCartItemDiscount());
		}
		
		// Shows the total as a float, so "249.50" appears as "249.5".
		mTVTotalAmount.setText("\u20b9 " + Float.parseFloat(""+mTotalCartAmount));
		// Missing amounts print as "0.00" rather than as blank text.
		mTVSubTotal.setText("\u20b9  " + (Utils.isNotNullOrEmpty(mCartData.getCartAmount())?mCartData.getCartAmount():"0.00"));
        mTVCourierCharge.setText("\u20b9  " + (Utils.isNotNullOrEmpty(mCartData.getCourierCharge())?mCartData.getCourierCharge():"0.00"));
		mTVShippingAmount.setText("\u20b9  " + (Utils.isNotNullOrEmpty(mCartData.getShippingCharge())?mCartData.getShippingCharge():"0.00"));
		mTVDiscount.setText("(-) " + totalDiscount);
	}
	
	
	private void fetchPaymentOption() {
		// The main container is hidden while loading; only a non-empty option list in
		// bindPaymentOptionsToLV makes it visible again, so an error or failure leaves it hidden.
		if (Connectivity.isConnected(PaymentOptionsActivity.this)) {
			mLLMainContainer.setVisibility(View.INVISIBLE);
			User mUser = ((SastaSundar)getApplicationContext()).getCurrentUserFromSession();
			// With no session user nothing is sent, and the container stays hidden.
			if (mUser != null) {
				
				showCustomLoader(false);
				Map<String, String> postParams = new HashMap<>();
				postParams.put("CustUserId", mUser.getUserID());
				postParams.put("BillingId", mBillingAddressId);
				postParams.put("AreaId", mShippingAreaId);
				postParams.put("ShippingAddressId", mDeliveryAddressId);
			    // This screen always sends IsGiftOrder "0", here and in the later order requests.
			    postParams.put("IsGiftOrder","0");
				postParams.put("DeviceId",Utils.getDeviceID(PaymentOptionsActivity.this));
				Map<String, String> savedCouponCode = AppGlobalInstance.getInstance().getcouponCode(getApplicationContext());
				// Sends the saved coupon code, or "" when no map is saved, the map is empty or its
				// couponCode entry is empty.
				postParams.put("CouponCode",savedCouponCode==null || savedCouponCode.isEmpty()?"":Utils.isNotNullOrEmpty(savedCouponCode.get("couponCode"))?savedCouponCode.get("couponCode"):"");

				ApiRequestHandler.onPostRequestWithXml(this, ApiXMLBinder.bindXMLGetPaymentGateways(postParams), new ApiRequestHandler.OnApiInteraction() {
					
						@Override
						public void onDataReceived(String serverResponse) {
							cancelCustomLoader();
							// The server reports success with error code "0"; any other code shows
							// the server's message in place of the option list.
							if ("0".equals(JSONParser.getErrorCode(serverResponse))) {
								bindPaymentOptionsToLV(JSONParser.getPaymentOptionFromResponse(serverResponse));
							} else {
								setErrorMessage(JSONParser.getMessageFromResponse(serverResponse));
							}
						}

						@Override
						public void onFailure() {
							cancelCustomLoader();
							setErrorMessage(getString(R.string.err_msg));
						}
					});
			}
		} else {
			mLLMainContainer.setVisibility(View.INVISIBLE);
			// Without a network the dialog's Ok closes the screen; its cancel handler does
			// nothing.
			alertDialog("",getString(R.string.no_internet_txt),"Ok", new OnDialogInteractListener() {
						@Override
						public void onOk() {
							finish();
						}

						@Override
						public void onCancel() {

						}
					}, false);
		}
	}

	private void bindPaymentOptionsToLV(final List<PayOption> options) {
		mUIThread.post(new Runnable() {
			@Override
			public void run() {
				// A null or empty list shows the not-applicable message instead of the form.
				if (options != null && !options.isEmpty()) {
					
					mLLMainContainer.setVisibility(View.VISIBLE);
					
					// With a single option an offline message may apply; see setUpOfflineMessage.
					if(1==options.size()){
						setUpOfflineMessage(options.get(0));
					}
					
					final PayOptionAdapter adapter = new PayOptionAdapter(PaymentOptionsActivity.this, options);
					adapter.setPaymentOption(mPaymentOption);
					mLVPaymentOption.setAdapter(adapter);
					// Must follow setAdapter. setUpInitialUIState ends in setEWalletViewState,
					// which reads the adapter to reassign the option and push the payable amount;
					// before setAdapter the adapter is null and both steps are skipped.
					setUpInitialUIState();
					mLVPaymentOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
							// A tap stores the row's key and marks only that row selected, so
							// reassignPaymentOption can restore the key after the wallet switch is
							// turned off.
							mPaymentOption = options.get(position).getKey();
							adapter.setPaymentOption(mPaymentOption);
							// The payable amount given to the adapter reflects the wallet switch
							// at the moment of the tap.
							adapter.setPayableAmount(getPaybleAmount());
                            DebLog.log("#PaymentOption#"+mPaymentOption);
							for(PayOption option: options)
								option.setSelected(false);
							
							options.get(position).setSelected(true);
							adapter.notifyDataSetChanged();
						}
					});
					
					mTVPlaceEnq.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The terms box must be checked before the option is even looked at.
							if(mCBTermNCond.isChecked()){
								DebLog.log("#SelectedPaymentOption#"+mPaymentOption);
								if(Utils.isNotNullOrEmpty(mPaymentOption)){
									// The wallet path wins over any selected row.
									// getAppliedEWalletAmount caps at the total, so this holds
									// only when the balance covers the cart and the switch is on.
									// Total 500 with balance 600 gives 500.0 >= 500; balance 120
									// gives 120.0 and falls through to the selected key.
									if(Float.parseFloat(getAppliedEWalletAmount()) >=mTotalCartAmount && mSwitchCompat.isChecked()){
										placeOrderByPaymentMethod(PAYMENT_METHOD.E_WALLET);
									}else if("COD".equals(mPaymentOption)){
										placeOrderByPaymentMethod(PAYMENT_METHOD.COD);
									}else if("ATOM(NB)".equals(mPaymentOption)){
										placeOrderByPaymentMethod(PAYMENT_METHOD.ATOM_NB);
									}else if("ATOM(CC/DC)".equals(mPaymentOption)){
										placeOrderByPaymentMethod(PAYMENT_METHOD.ATOM_CC_DC);
									}else if("MBKWK".equals(mPaymentOption)){
										placeOrderByPaymentMethod(PAYMENT_METHOD.MOBIKWIK);
									}else if("PAYTM".equals(mPaymentOption)){
										placeOrderByPaymentMethod(PAYMENT_METHOD.PAY_TM);
									}else if("CCA".equals(mPaymentOption)){
										placeOrderByPaymentMethod(PAYMENT_METHOD.CC_AVENUE);
									}
								}else{
									longToast("Please select a payment option");
								}
							}else{
								alert(getString(R.string.agreeTxt));
							}
						}
					});
				} else {
					setErrorMessage("Sorry!!!Payment not applicable.");
				}
			}
		});
	}
	
	private void setErrorMessage(final String message) {
		mUIThread.post(new Runnable() {
			@Override
			public void run() {
				// Hides the form so only the message shows.
				mLLMainContainer.setVisibility(View.INVISIBLE);
				mTVErrorMsg.setVisibility(View.VISIBLE);
				mTVErrorMsg.setText(message);
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow closes this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Any CLOSE_CART_SCREENS broadcast ends this screen; it is registered in onResume and removed
	 * in onDestroy.
	 */
	BroadcastReceiver mCloseCartScreensReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	private void alert(final String message){
		// Posted so it can be called from network callbacks; its Ok and cancel handlers do nothing
		// further.
		mUIThread.post(new Runnable() {
			@Override
			public void run() {
				alertDialog("",message,"Ok",new OnDialogInteractListener() {
					@Override
					public void onOk() {

					}

					@Override
					public void onCancel() {

					}
				}, false);
			}
		});
	} 
	
	private void setUpOfflineMessage(PayOption option){
		// The message appears only when cash on delivery is the single option and the cart has
		// medicine; otherwise the general error text is hidden.
		if("COD".equalsIgnoreCase(option.getKey()) && MiniCartProvider.getInstance(getApplicationContext()).ifMedicinePresentInCart()){
			mTVOnlinePaymentNotAppMsg.setVisibility(View.VISIBLE);
			mTVOnlinePaymentNotAppMsg.setText(Utils.fromHtml(AppGlobalInstance.getTextDataMap("OnlinenotApplicable")));
		}else{
			mTVErrorMsg.setVisibility(View.GONE);
		}
	}
	
	
	private void setUpInitialUIState() {
		// The wallet row appears only for a positive balance, and the switch then starts on, so
		// the balance is applied by default.
		if (mAvailableEWalletAmount > 0) {
			mEWalletLayout.setVisibility(View.VISIBLE);
			mTVEWallet.setText("Available eWallet balance is \u20b9 " + mAvailableEWalletAmount);
			mSwitchCompat.setChecked(true);
			// Called directly because the listener is attached only after setChecked, so the
			// initial state would otherwise not be applied.
			setEWalletViewState(true);

			mSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							setEWalletViewState(isChecked);
						}
					});
		} else {
			mEWalletLayout.setVisibility(View.GONE);
			// Without a balance the list stays visible and the payable amount equals the cart
			// total.
			setEWalletViewState(false);
		}
	}
	
	
	/**
	 * The deduction text shows the smaller of cart total and balance. For example, total 500 and
	 * wallet 120 shows "₹ 120.0". After this, the option list and the payable amount are recomputed.
	 */
	private void setEWalletViewState(boolean useWallet) {
		if (useWallet) {
			mTVWalletUsedInfo.setVisibility(View.VISIBLE);
			// When the balance covers the cart the total is shown instead: total 80 with balance
			// 120 reads "₹ 80.0". Equal values also take the else branch.
			if(mTotalCartAmount > mAvailableEWalletAmount)
				mTVWalletUsedInfo.setText("\u20b9 " + mAvailableEWalletAmount + " will be deducted from your eWallet");
			else
				mTVWalletUsedInfo.setText("\u20b9 " + mTotalCartAmount + " will be deducted from your eWallet");
		} else {
			mTVWalletUsedInfo.setVisibility(View.GONE);
		}
		// setupViewPaymentOption runs first so mPaymentOption is settled before the adapter is
		// redrawn with the new payable amount.
		setupViewPaymentOption();
		setUpPayableAmountToOption();
	}
	
	private void setupViewPaymentOption(){
		// Full wallet cover hides the list and selects the wallet path. The switch state is read
		// here, not the useWallet argument.
		if (mAvailableEWalletAmount >= mTotalCartAmount && mSwitchCompat.isChecked()) {
			mLVPaymentOption.setVisibility(View.GONE);
			mPaymentOption = "EW";
		} else {
			mLVPaymentOption.setVisibility(View.VISIBLE);
			// Dropping back to the list restores the key of the row last tapped, if any.
			reassignPaymentOption();
		}
	}
	
	private void reassignPaymentOption() {
		PayOptionAdapter adapter = (PayOptionAdapter) mLVPaymentOption.getAdapter();
		if (adapter != null) {
			List<PayOption> options = adapter.getPayOptions();
			if (options != null && !options.isEmpty()) {
				// Ends with the key of the first selected row. Each unselected row before it
				// resets the key to "", so with none selected the result is "". An empty or
				// missing list leaves the key as it was.
				for(PayOption po : options) {
					if(po.isSelected()){
						mPaymentOption = po.getKey();
						break;
					}
					mPaymentOption = "";
				}
			}
		}
	}
	
	private void setUpPayableAmountToOption() {
		// Does nothing before the adapter is set, which is why bindPaymentOptionsToLV sets it
		// before the first wallet state call.
		PayOptionAdapter adapter = (PayOptionAdapter) mLVPaymentOption.getAdapter();
		if (adapter != null) {
			List<PayOption> options = adapter.getPayOptions();
			if (options != null && !options.isEmpty()) {
				adapter.setPayableAmount(getPaybleAmount());
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	private float getPaybleAmount() {
		float amount = mTotalCartAmount;
		// Reduced only when the wallet row shows, the switch is on and the balance falls short of
		// the total; the remainder comes from Utils.amountLeft. When the balance covers
		// everything, the full total is returned, and the wallet branch places the order through
		// placeOrder, which does not send this amount.
		if (mEWalletLayout.getVisibility() == View.VISIBLE && mSwitchCompat.isChecked() && mTotalCartAmount > mAvailableEWalletAmount) {
			amount = Utils.amountLeft(mTotalCartAmount, mAvailableEWalletAmount);
		}
		return amount;
	}

	private String getAppliedEWalletAmount(){
		// Built as text because it is posted directly as a request field.
		String mAppliedEWalletAmount = "0";
		if (mEWalletLayout.getVisibility() == View.VISIBLE && mSwitchCompat.isChecked()) {
			// Sends the smaller of balance and cart total as a string. Total 500 with wallet 120
			// gives "120.0"; with wallet 600 it gives "500.0". It is "0" when the row is hidden or the
			// switch is off.
			mAppliedEWalletAmount = (mAvailableEWalletAmount >=mTotalCartAmount?mTotalCartAmount:mAvailableEWalletAmount) + "";
		}
		return mAppliedEWalletAmount;
	}
	
	private void navigateToThankYouScreen(final ArrayList<FinalOrderList> mOrderIdList,final Map<String, String> data) {
		mUIThread.post(new Runnable() {
			@Override
			public void run() {
				// Reads the cart products before clearCartConfigurations empties the cart; in the
				// other order there would be nothing to record.
				placeOrderStaqu(MiniCartProvider.getInstance(PaymentOptionsActivity.this).loadOTCProducts());
				// Its broadcast also reaches this activity's receiver, which calls finish; the
				// thank-you screen is still started below.
				clearCartConfigurations();

				User mUser = ((SastaSundar)getApplicationContext()).getCurrentUserFromSession();
				// Resets the saved currency flag and coupon for the session user, or for "" when
				// no user is found.
				AppGlobalInstance.getInstance().saveSSCurrencyApplied(getApplicationContext(), "no",mUser != null ?mUser.getUserID() : "");
				AppGlobalInstance.getInstance().saveCouponCode(getApplicationContext(),"",mUser != null ? mUser.getUserID() : "");

				Intent i = new Intent(PaymentOptionsActivity.this, ThankYouActivity.class);
				i.putExtra("finalOrderLists", mOrderIdList);
				// Title and message come from the success map; a null map or a missing entry
				// becomes "".
				i.putExtra("Title",data != null?Utils.isNotNullOrEmpty(data.get("Title")) ? data.get("Title") : "":"");
				i.putExtra("Message",data != null?Utils.isNotNullOrEmpty(data.get("message")) ? data.get("message") : "":"");
				startActivity(i);
				finish();
			}
		});
	}
	
	private void clearCartConfigurations() {
        Intent brIntent = new Intent("CLOSE_CART_SCREENS");
        sendBroadcast(brIntent);
        MiniCartProvider.getInstance(this).clearCart();
    }

	private String getIsCourierable(){
		// Sent as PanIndia: "1" when the cart's courierable flag is Y in any case, else "0", also
		// when no cart is loaded.
		return mCartData != null && "Y".equalsIgnoreCase(mCartData.getIscourierable()) ?"1":"0";
	}
	
	
	/*------ Dispatch to COD / eWallet order or to the chosen online payment process------*/
	private void placeOrderByPaymentMethod(PAYMENT_METHOD payment_method){
		// Wallet and cash orders post directly. Each online option first requires the payable
		// amount after wallet to reach MINIMUM_ONLINE_TRANSACTION_AMOUNT, otherwise it shows that
		// minimum. The card option asks for the card type before any request is sent.
		switch(payment_method){
			case E_WALLET:
				placeOrder();
				break;
			case COD:
				placeOrder();
				break;
			case ATOM_NB:
				if(getPaybleAmount()>=AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT){
					initTransaction("ATOM", "NB", "");
				}else{
					alert(getString(R.string.online_min_order_amount_txt_atom)+AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT);
				}
				break;
			case ATOM_CC_DC:
				if(getPaybleAmount()>=AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT){
					showAtomCCDCDialog();
				}else{
					alert(getString(R.string.online_min_order_amount_txt_atom)+AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT);
				}
				break;
			case PAY_TM:
				if(getPaybleAmount()>=AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT){
					initTransaction("PAYTM", "","");
				}else{
					alert(getString(R.string.online_min_order_amount_txt_atom)+AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT);
				}
				break;
			case MOBIKWIK:
				if(getPaybleAmount()>=AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT){
					initTransaction("MOBIKWIK", "","");
				}else{
					alert(getString(R.string.online_min_order_amount_txt_atom)+AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT);
				}
				break;
			case CC_AVENUE:
				if(getPaybleAmount()>=AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT){
					initTransaction("CCA", "","");
				}else{
					alert(getString(R.string.online_min_order_amount_txt_atom)+AppGlobalInstance.MINIMUM_ONLINE_TRANSACTION_AMOUNT);
				}
				break;
		}
	}
	
    private void placeOrder(){
    	// When offline, only the no-internet dialog appears and nothing is posted.
    	if(Connectivity.isConnected(PaymentOptionsActivity.this)){
    		showCustomLoader(false);
    		User mUser = ((SastaSundar)getApplicationContext()).getCurrentUserFromSession();
			if(mUser!=null){
				Map<String, String > postParams=new HashMap<>();
				postParams.put("PanIndia",getIsCourierable());
		    	// The user id is encoded here with encodeToBase64, while the online pre-order uses
		    	// encodeToBase64V2.
		    	postParams.put("user_id",Utils.encodeToBase64(mUser.getUserID()));
		    	postParams.put("shipping_address_id",mDeliveryAddressId);
		    	postParams.put("billing_address_id", mBillingAddressId);
		    	// For a wallet-only order this is the full total; for cash on delivery with the
		    	// switch on it is the whole balance used.
		    	postParams.put("eWalletAmount", getAppliedEWalletAmount());
		    	postParams.put("Areaid", mShippingAreaId);
		    	postParams.put("DeviceInfo","Android^^^^Devicemodel_::"+DeviceInfo.getDeviceName()+"^^^^Deviceversion_::_"+DeviceInfo.getDeviceOSVersion());
			    
			   
			    ApiRequestHandler.onPostRequestWithXml(this, ApiXMLBinderCG.FinalPlaceOrderCart(postParams), new ApiRequestHandler.OnApiInteraction() {
					
					@Override
					public void onDataReceived(String serverResponse) {
						cancelCustomLoader();
						// Success needs error code "0" and at least one order number. A "0"
						// response with no orders still shows the cash on delivery error.
						if("0".equals(JSONParser.getErrorCode(serverResponse))){
							ArrayList<FinalOrderList> mOrderList = JSONParserCG.getOrderNumbersFromResponse(serverResponse);
							if(mOrderList!=null && (!mOrderList.isEmpty())){
								navigateToThankYouScreen(mOrderList,JSONParserCG.getSuccessMessageFromResponse(serverResponse));
							}else{
								alert(getString(R.string.place_order_err_msg_cod));
							}
						}else{
							alert(JSONParser.getMessageFromResponse(serverResponse));
						}
					}
					
					@Override
					public void onFailure() {
						cancelCustomLoader();
						alert(getString(R.string.place_order_err_msg_cod));
					
					}
				});
			}
		}else{
				showNoInternetDialog();
		}
    }
    
    private void initTransaction(final String mPaymentMethod, final String mTransactionModeType, final String mAssociateType){
    	// The pre-order request returns the transaction id and gateway details that redirectToPG
    	// reads.
    	if(Connectivity.isConnected(PaymentOptionsActivity.this)){
    		showCustomLoader(false);
    		User mUser = ((SastaSundar)getApplicationContext()).getCurrentUserFromSession();
			if(mUser!=null){
				DebLog.log("PaymentMethod"+mPaymentMethod+"\nTransactionModeType"+mTransactionModeType+"\nAssociateType"+mAssociateType);
					Map<String,String> postParams=new HashMap<>();
					// OnlinePaymentMethod selects the gateway. PayType carries "NB" for Atom net
					// banking, the dialog's card type for Atom cards and "" for the rest.
					postParams.put("OnlinePaymentMethod",mPaymentMethod);
					postParams.put("PayType",mTransactionModeType);
					postParams.put("UserId",Utils.encodeToBase64V2(mUser.getUserID()));
					postParams.put("shipping_address_id",mDeliveryAddressId);
					postParams.put("billing_address_id", mBillingAddressId);
					postParams.put("ewallet_amount",getAppliedEWalletAmount());
					// ewallet_amount and online_payable_amt are computed from the same switch
					// state, so together they describe one split of the total.
					postParams.put("online_payable_amt", getPaybleAmount()+"");
				    postParams.put("IsGiftOrder","0");
				    Map<String, String> savedCouponCode = AppGlobalInstance.getInstance().getcouponCode(getApplicationContext());
				    postParams.put("CouponCode",Utils.isNotNullOrEmpty(savedCouponCode.get("couponCode")) ? savedCouponCode.get("couponCode") : "");
					
					ApiRequestHandler.onPostRequestWithXml(this, ApiXMLBinder.placeOrderBeforeOnlinePayXML(postParams),
							new ApiRequestHandler.OnApiInteraction() {
							
							@Override
							public void onDataReceived(String serverResponse) {
								cancelCustomLoader();
								if("0".equals(JSONParser.getErrorCode(serverResponse))){
									// The raw response goes on with the method and mode, since
									// each gateway's details are parsed from it differently.
									redirectToPG(serverResponse,mPaymentMethod,mTransactionModeType, mAssociateType);
								}else{
									alert(JSONParser.getMessageFromResponse(serverResponse));
								}
							}
							
							@Override
							public void onFailure() {
								cancelCustomLoader();
								alert(getString(R.string.err_msg));
							}
						});
				}
			}else{
				showNoInternetDialog();
			}
    }
    
    private void redirectToPG(String response, String mPaymentMethod, final String mTransactionModeType, final String mAssociateType){
    	final String mTransactionId = JSONParser.parsePaymentTransactionId(response);
    	// An empty transaction id ends the flow here without any message.
    	if(Utils.isNotNullOrEmpty(mTransactionId)){
    		DebLog.log("#TransactionId:-"+mTransactionId+"\n#PaymentMethod"+mPaymentMethod+"\n#TransactionModeType:-"+mTransactionModeType+"\n#AssociateType:-"+mAssociateType);
    		DebLog.log("#TransactionId(Len):-"+mTransactionId.length());
    		if("ATOM".equalsIgnoreCase(mPaymentMethod)){
    			final HashMap<String, String > mMerchantDetails = JSONParser.parseAtomMerchantDetails(response);
    			// Net banking first fetches the bank list; the chosen bank id is added later,
    			// before the Atom SDK opens.
    			if("NB".equalsIgnoreCase(mTransactionModeType)){
    				mMerchantDetails.put("txnid", mTransactionId);
    				loadBankListFromAtom(mMerchantDetails);
    			}else if("CC".equalsIgnoreCase(mTransactionModeType) || "DC".equalsIgnoreCase(mTransactionModeType)){
    				cancelCustomLoader();
    				// The map is filled and the SDK opened on the main thread.
    				mUIThread.post(new Runnable() {
						
						@Override
						public void run() {
							mMerchantDetails.put("txnid", mTransactionId);
		    				mMerchantDetails.put("cardtype", mTransactionModeType);
		    				mMerchantDetails.put("cardAssociate", mAssociateType);
		    				payViaAtomCCDC(mMerchantDetails);
						}
					});
    			}
    		}
    		else if("PAYTM".equalsIgnoreCase(mPaymentMethod)){
    			final HashMap<String, String> mMerchantDetails = JSONParser.parsePayTMMerchantDetails(response);
    			// openPayTMActivity posts to the main thread itself.
    			openPayTMActivity(mTransactionId,mMerchantDetails);
    		}else if("MOBIKWIK".equalsIgnoreCase(mPaymentMethod)){
    			final HashMap<String, String> mMerchantDetails = JSONParser.parseMobikwikMerchantDetails(response);
    			mUIThread.post(new Runnable() {
					
					@Override
					public void run() {
						payViaMobikwikWallet(mTransactionId,mMerchantDetails);
					}
				});
    		}else if("CCA".equalsIgnoreCase(mPaymentMethod)){
    			final HashMap<String, String> mMerchantDetails = JSONParser.getCcAvenueMerchantDetailsFromResponse(response);
    			mUIThread.post(new Runnable() {
					@Override
					public void run() {
						// An empty or missing merchant map shows the generic error toast.
						if(mMerchantDetails!=null && !mMerchantDetails.isEmpty()){
							// Emailidcheck "Y" asks for an email first; the dialog saves it and
							// then opens the same payment screen.
							if("Y".equalsIgnoreCase(mMerchantDetails.get("Emailidcheck"))){
								showEmailIdDialog(mTransactionId,mMerchantDetails);
							}else{
								openCCAvenuePaymentActivity(mTransactionId,mMerchantDetails);
							}
						}else{
							longToast(getString(R.string.err_msg));
						}
					}
				});
    		}
    	}
    }
    
    private void loadBankListFromAtom(final Map<String, String> mAtomPostItems){
		// The bank list url comes from the pre-order's merchant details and is trimmed before the
		// GET request.
		ApiRequestHandler.onGetRequestToServer(this, mAtomPostItems.get("BANKLIST_URL").trim(), new ApiRequestHandler.OnApiInteraction() {
			@Override
			public void onDataReceived(String serverResponse) {
				cancelLoaderWithText();
				final Map<String, String> mMap = JSONParser.parseBankListForAtomPay(serverResponse);
				// An empty or unparsed bank list closes the loader and shows nothing more.
				if(mMap!=null && mMap.size()>0){
					mUIThread.post(new Runnable() {
						@Override
						public void run() {
							showBankListDialog(mAtomPostItems,mMap);
						}
					});
				}

			}

			@Override
			public void onFailure() {
				cancelLoaderWithText();
				longToast(getString(R.string.err_msg));
			}
		});
	}
    
    
    private void showBankListDialog(final Map<String, String> mAtomPostItems, final Map<String, String> mBankMap){
    	OnlineBankingDialogFragment mDialog = OnlineBankingDialogFragment.newInstance();
    	mDialog.setBankMap(mBankMap);
    	mDialog.setOnBankChangeListener(new OnlineBankingDialogFragment.OnBankSelectListener() {
			@Override
			public void onBankSelected(String bankid) {
				// The chosen bank id joins the merchant map, so that one map carries txnid and
				// bankid into payViaAtomNetBanking.
				mAtomPostItems.put("bankid", bankid);
				payViaAtomNetBanking(mAtomPostItems);
			}
		});
    	mDialog.show(getSupportFragmentManager(), "OnlineBankingDialogFragment");
    }
    
    private void showAtomCCDCDialog(){
    	SelectCCDCDialogFragment mDialog = SelectCCDCDialogFragment.newInstance();
    	mDialog.setOnCardSelectListener(new SelectCCDCDialogFragment.OnCardSelectListener() {

			@Override
			public void onCCDCSelection(String cardType, String paymentType) {
				// Starts a fresh pre-order with the card type as mode and the second value as
				// associate; redirectToPG later puts both into the card flow.
				initTransaction("ATOM", cardType, paymentType);
			}
		});
    	mDialog.show(getSupportFragmentManager(), "SelectCCDCDialogFragment");
    }
    
    private void payViaAtomNetBanking(Map<String, String> mAtomPostItems) {

		DebLog.log("(Atom_NB)#MerchantInfo:- "+mAtomPostItems.keySet());
		
		Intent newPayIntent = new Intent(this,
				PayActivity.class);
		// merchantId and loginid both take MERCHANT_LOGIN from the response.
		newPayIntent.putExtra("merchantId", mAtomPostItems.get("MERCHANT_LOGIN"));
		newPayIntent.putExtra("txnscamt", mAtomPostItems.get("MERCHANT_TXNSCAMT"));
		newPayIntent.putExtra("loginid", mAtomPostItems.get("MERCHANT_LOGIN"));
		newPayIntent.putExtra("password", mAtomPostItems.get("MERCHANT_PASSWORD"));
		newPayIntent.putExtra("prodid", mAtomPostItems.get("PRODID"));
		newPayIntent.putExtra("txncurr", mAtomPostItems.get("MERCHANT_TXNCURR"));
		User mUser = ((SastaSundar)getApplicationContext()).getCurrentUserFromSession();
		newPayIntent.putExtra("clientcode", Utils.encodeToBase64V2(mUser.getUserID()));
	    newPayIntent.putExtra("custacc",mUser.getUserID());
		// The payable amount after wallet as a float string, for example 380.0 prints as "380.0".
		newPayIntent.putExtra("amt", getPaybleAmount()+"");
		newPayIntent.putExtra("txnid", mAtomPostItems.get("txnid"));
		newPayIntent.putExtra("date", Utils.getCurrentDateForAtom());
		newPayIntent.putExtra("bankid", mAtomPostItems.get("bankid"));
		newPayIntent.putExtra("ru", mAtomPostItems.get("PRODUCTION_URL"));
		
		//optional
		newPayIntent.putExtra("customerName", mUser.getFirstName());
		newPayIntent.putExtra("customerEmailID", Utils.isNotNullOrEmpty(mUser.getEmailID())? mUser.getEmailID():"");
		newPayIntent.putExtra("customerMobileNo", mUser.getMobileNumber());
		newPayIntent.putExtra("billingAddress","");
		newPayIntent.putExtra("optionalUdf9", "");
		// The SDK result returns through onActivityResult under ATOM_SDK_REQUEST.
		startActivityForResult(newPayIntent,
				ATOM_SDK_REQUEST);
	}
    
    private void payViaAtomCCDC(Map<String, String> mAtomPostItems) {
    	
    	DebLog.log("(Atom_CC/DC)#MerchantInfo:- "+mAtomPostItems.keySet());

		
		Intent newPayIntent = new Intent(this,
				PayActivity.class);
		newPayIntent.putExtra("merchantId", mAtomPostItems.get("MERCHANT_LOGIN"));
		newPayIntent.putExtra("txnscamt", mAtomPostItems.get("MERCHANT_TXNSCAMT"));
		newPayIntent.putExtra("loginid", mAtomPostItems.get("MERCHANT_LOGIN"));
		newPayIntent.putExtra("password", mAtomPostItems.get("MERCHANT_PASSWORD"));
		newPayIntent.putExtra("prodid", mAtomPostItems.get("PRODID"));
		newPayIntent.putExtra("txncurr", mAtomPostItems.get("MERCHANT_TXNCURR"));
		newPayIntent.putExtra("ru", mAtomPostItems.get("PRODUCTION_URL"));
		User mUser = ((SastaSundar)getApplicationContext()).getCurrentUserFromSession();
		newPayIntent.putExtra("clientcode", Utils.encodeToBase64V2(mUser.getUserID()));
	    newPayIntent.putExtra("custacc",mUser.getUserID());
		newPayIntent.putExtra("amt", getPaybleAmount()+"00");
		newPayIntent.putExtra("txnid", mAtomPostItems.get("txnid"));
		newPayIntent.putExtra("date", Utils.getCurrentDateForAtom());
		newPayIntent.putExtra("cardtype", mAtomPostItems.get("cardtype"));
		newPayIntent.putExtra("cardAssociate", mAtomPostItems.get("cardAssociate"));
		
		//optional
		newPayIntent.putExtra("customerName", mUser.getFirstName());
		newPayIntent.putExtra("customerEmailID", Utils.isNotNullOrEmpty(mUser.getEmailID())? mUser.getEmailID():"");
		newPayIntent.putExtra("customerMobileNo", mUser.getMobileNumber());
		newPayIntent.putExtra("billingAddress","");
		newPayIntent.putExtra("optionalUdf9", "");
		// Shares ATOM_SDK_REQUEST with net banking, so onActivityResult handles both card and net
		// banking results alike.
		startActivityForResult(newPayIntent, ATOM_SDK_REQUEST);
	}
    
    private void openPayTMActivity(final String mTxnId,final HashMap<String, String> mMerchantInfo){
    	mUIThread.post(new Runnable() {
			
			@Override
			public void run() {
				DebLog.log("(PayTM)#TransactionId:- "+mTxnId);
				DebLog.log("(PayTM)#MerchantInfo:- "+mMerchantInfo.keySet());
				// Started with startActivity, so its outcome does not return to onActivityResult
				// here; every id and amount it may need is passed as extras.
				mMerchantInfo.put("PanIndia", getIsCourierable());
				Intent i = new Intent(PaymentOptionsActivity.this,PayTMMerchantActivity.class);
				i.putExtra("MERCHANT_DETAILS", mMerchantInfo);
				i.putExtra("ORDER_ID", mTxnId);
				i.putExtra("TOTAL_AMOUNT",getPaybleAmount());
				i.putExtra("BILLING_ID", mBillingAddressId);
				i.putExtra("SHIPPING_ID", mDeliveryAddressId);
				i.putExtra("AREA_ID", mShippingAreaId);
				i.putExtra("APPLIED_WALLET_AMT", getAppliedEWalletAmount());
				startActivity(i);
			}
		});
    }
    
    private void openCCAvenuePaymentActivity(final String mTxnId,final HashMap<String, String> mMerchantInfo){
    	mUIThread.post(new Runnable() {
			@Override
			public void run() {
				DebLog.log("(CCAvenue)#TransactionId:- "+mTxnId);
				DebLog.log("(CCAvenue)#MerchantInfo:- "+mMerchantInfo.keySet());
    			// Builds a fresh map with the field names the CCAvenue screen reads, copying the
    			// merchant values and adding order, amount and billing data.
    			HashMap<String, String> ccAvenueMap = new HashMap<>();
    			ccAvenueMap.put("order_id", mTxnId);
    			ccAvenueMap.put("access_code", mMerchantInfo.get("ACCESS_CODE"));
    			ccAvenueMap.put("merchant_id", mMerchantInfo.get("MERCHANT_ID"));
    			ccAvenueMap.put("currency", mMerchantInfo.get("CURRENCY"));
    			ccAvenueMap.put("amount",getPaybleAmount()+"");
    			ccAvenueMap.put("rsa_key_url", mMerchantInfo.get("RSA_KEY_URL"));
    			ccAvenueMap.put("redirect_url", mMerchantInfo.get("REDIRECT_URL"));
    			ccAvenueMap.put("cancel_url", mMerchantInfo.get("CANCEL_URL"));
    			ccAvenueMap.put("trans_url", mMerchantInfo.get("TRANS_URL"));
    			
    			User mSSUser = ((SastaSundar)getApplicationContext()).getCurrentUserFromSession();
    			
    			ccAvenueMap.put("billing_name",mSSUser!=null ? mSSUser.getFirstName() : "");
    			// An email entered in showEmailIdDialog is in billing_email and takes precedence;
    			// otherwise the session user's email is used, or "" without a user.
    			String email = mMerchantInfo.get("billing_email");
    			if(Utils.isNotNullOrEmpty(email)){
    				ccAvenueMap.put("billing_email",email);
    			}else{
    				ccAvenueMap.put("billing_email",mSSUser!=null ? mSSUser.getEmailID() : "");
    			}
    			ccAvenueMap.put("billing_tel",mSSUser!=null ? mSSUser.getMobileNumber() : "");
    			ccAvenueMap.put("billing_address",mMerchantInfo.get("BILLING_ADDRESS"));
    			ccAvenueMap.put("billing_city",mMerchantInfo.get("City"));
    			ccAvenueMap.put("billing_zip",mMerchantInfo.get("PinCode"));
    			ccAvenueMap.put("billing_state",mMerchantInfo.get("BILLING_STATE"));
    			ccAvenueMap.put("billing_country",mMerchantInfo.get("BILLING_COUNTRY"));
    			ccAvenueMap.put("IsGiftOrder","0");
    			
    			// Adds PanIndia, applied wallet and the address ids beside the gateway fields,
    			// matching what the PayTM path passes as extras.
    			ccAvenueMap.put("PanIndia",getIsCourierable());
    			ccAvenueMap.put("APPLIED_WALLET_AMT", getAppliedEWalletAmount());
    			ccAvenueMap.put("AREA_ID", mShippingAreaId);
    			ccAvenueMap.put("SHIPPING_ID", mDeliveryAddressId);
    			ccAvenueMap.put("BILLING_ID", mBillingAddressId);
    			
    			Intent i = new Intent(PaymentOptionsActivity.this,CCAvenueWebViewActivity.class);
    			i.putExtra("CCAVE_CREDENTIAL", ccAvenueMap);
    			startActivity(i);	
			}
		});
    }
    
    private void payViaMobikwikWallet(final String mTransactionId, HashMap<String, String> mMerchantInfo) {
    	

    	DebLog.log("(Mobikwik)#TransactionId:- "+mTransactionId);
    	DebLog.log("(Mobikwik)#MerchantInfo :- "+mMerchantInfo.keySet());
    	TransactionConfiguration config = new TransactionConfiguration();
		// Configures a wallet debit with the response and checksum urls taken from the pre-order
		// response.
		config.setDebitWallet(true);
		config.setPgResponseUrl(mMerchantInfo.get("PGRESPONSE_URL"));
		config.setChecksumUrl(mMerchantInfo.get("CHECKSUM_URL"));
		config.setMerchantName(mMerchantInfo.get("MERCHENT_NAME"));
		config.setMbkId(mMerchantInfo.get("MBK_ID"));
		config.setMode("1");
		
		User mUser = ((SastaSundar)getApplicationContext()).getCurrentUserFromSession();
		
		//Mobikwik SDK
		com.mobikwik.sdk.lib.User mMobikwikUser = new com.mobikwik.sdk.lib.User(Utils.isNotNullOrEmpty(mUser.getEmailID())? mUser.getEmailID():"", mUser.getMobileNumber());
		Transaction newTransaction = Transaction.Factory.newTransaction(mMobikwikUser, mTransactionId, String.valueOf(getPaybleAmount()), PaymentInstrumentType.MK_WALLET);
		Intent mobikwikIntent = new Intent(PaymentOptionsActivity.this,MobikwikSDK.class);
		mobikwikIntent.putExtra("MK_EXT_TXN_CONFIG", config);
		mobikwikIntent.putExtra("MK_EXT_TXN", newTransaction);
		// The result comes back under MOBIKWIK_SDK_REQUEST.
		startActivityForResult(mobikwikIntent, MOBIKWIK_SDK_REQUEST);	
	}
    
    
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
          super.onActivityResult(requestCode, resultCode, data); 
          DebLog.log("RESULTCODE--->"+resultCode);
          DebLog.log("REQUESTCODE--->"+requestCode);
      	  DebLog.log("RESULT_OK--->"+Activity.RESULT_OK);
          if(requestCode==ATOM_SDK_REQUEST){ 
        	  DebLog.log("---------INSIDE-------");
        	  // A null result Intent is ignored, and the same holds for Mobikwik below.
        	  if(data != null){ 

        		  String message = data.getStringExtra("status");
        		  String[] resKey = data.getStringArrayExtra("responseKeyArray");
        		  String[] resValue = data.getStringArrayExtra("responseValueArray");
        		  HashMap<String, String> mPostItems = new HashMap<>();
        		  if (resKey != null && resValue != null) {

        			  // Keys and values arrive as two parallel arrays, and entry i of each forms
        			  // one map pair, so they must be the same length.
        			  for (int i = 0; i < resKey.length; i++) {
        				  DebLog.log("  " + i + " resKey : "+ resKey[i] + " resValue : "+ resValue[i]);
        				  mPostItems.put(resKey[i], resValue[i]);
        			  }
        			  // Only f_code "success_00" places the final order with these fields; any
        			  // other outcome shows the status message.
        			  if(!mPostItems.isEmpty() && mPostItems.get("f_code").equals("success_00")){
        				placeOrderOnPaymentSuccessful("ATOM", mPostItems);
        				longToast(message);
        			  }else{
        				alert(message);
        			  }
        		  } 

        		  DebLog.log("RECEIVED BACK--->"+message);
        	   }
          }else if(requestCode==MOBIKWIK_SDK_REQUEST){
        	  if(data != null){
        		  MKTransactionResponse response = (MKTransactionResponse) data.getSerializableExtra("MK_EXT_TXN_RESP");
        		  DebLog.log("CheckoutActivity.onActivityResult() "+response.statusMessage);
        		  DebLog.log("CheckoutActivity.onActivityResult() "+response.statusCode);
        		  DebLog.log("CheckoutActivity.onActivityResult() "+response.orderId);
        		  // Status code "0" is success; its message, code, order id and amount become the
        		  // final order fields.
        		  if("0".equals(response.statusCode)){
        			  HashMap<String, String> mPostItems = new HashMap<>();
        			  mPostItems.put("StatusMessage", response.statusMessage);
        			  mPostItems.put("StatusCode", response.statusCode);
        			  mPostItems.put("OrderId", response.orderId);
        			  mPostItems.put("Amount", response.amount);
        			  placeOrderOnPaymentSuccessful("MOBIKWIK", mPostItems);
        			  longToast(response.statusMessage);
        		  }
        		  else{
        			  alert(response.statusMessage);
        		  }
        	  }
          }
      }
    /**
     * Generate Place order target xml
     */
    
    private String getPlaceOrderXml(String key, Map<String, String> postParams) {
    	String mPostXmlData = "";
    	// Adds the common order fields to the caller's map on top of the gateway's result fields;
    	// this needs a session user.
    	postParams.put("CustId", Utils.encodeToBase64(((SastaSundar)getApplicationContext()).getCurrentUserFromSession().getUserID()));
    	postParams.put("billing_address_id", mBillingAddressId);
    	postParams.put("shipping_address_id", mDeliveryAddressId);
    	postParams.put("Areaid", mShippingAreaId);
    	postParams.put("eWalletAmount", getAppliedEWalletAmount());
        postParams.put("DeviceInfo","Android^^^^Devicemodel_::"+DeviceInfo.getDeviceName()+"^^^^Deviceversion_::_"+DeviceInfo.getDeviceOSVersion());
        postParams.put("Version",Utils.getCurrentAppVersion(this));
        postParams.put("PanIndia",getIsCourierable());
       // Only ATOM and MOBIKWIK have a binder; any other key yields "".
       if ("ATOM".equalsIgnoreCase(key)) {
    		mPostXmlData = ApiXMLBinder.atomPayPlaceOrder(postParams);
    	} else if ("MOBIKWIK".equalsIgnoreCase(key)) {
    		mPostXmlData = ApiXMLBinder.mobikwikPayPlaceOrder(postParams);
    	}
		return mPostXmlData;
	}
	
	private void placeOrderOnPaymentSuccessful(final String key, Map<String, String> postParams) {
		
		if(Connectivity.isConnected(PaymentOptionsActivity.this)){
			User mUser = ((SastaSundar)getApplicationContext()).getCurrentUserFromSession();
			if(mUser!=null){
			  showCustomLoader(false);
				ApiRequestHandler.onPostRequestWithXml(this, getPlaceOrderXml(key, postParams), new ApiRequestHandler.OnApiInteraction() {
					
					@Override
					public void onDataReceived(String serverResponse) {
						cancelCustomLoader();
						if("0".equals(JSONParser.getErrorCode(serverResponse))){
							// Order numbers are read with JSONParser here, while the success
							// message uses JSONParserCG.
							ArrayList<FinalOrderList> mOrderList = JSONParser.getOrderNumbersFromResponse(serverResponse);
							if(mOrderList!=null && (!mOrderList.isEmpty())){
								navigateToThankYouScreen(mOrderList,JSONParserCG.getSuccessMessageFromResponse(serverResponse));
							}else{
								// A success without order numbers and a transport failure both
								// show the ErrorMessage text from the text data map.
								alert(AppGlobalInstance.getTextDataMap("ErrorMessage"));
							}
						}else{
							alert(JSONParser.getMessageFromResponse(serverResponse));
						}
					}
					
					@Override
					public void onFailure() {
						cancelCustomLoader();
						alert(AppGlobalInstance.getTextDataMap("ErrorMessage"));
					}
				});
			}
		}else{
				showNoInternetDialog();
		}
	}
	
	//Records the bought products to Staqu analytics
	private void placeOrderStaqu(final List<Product> mData){
		// Recording is switched off unless STAQUENABLE equals 1.
		if(AppGlobalInstance.STAQUENABLE != 1)return;
		
		// Runs off the main thread, and any exception, for example a non-numeric offer price, is
		// dropped, so the thank-you screen opens regardless.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					if(mData!=null && !mData.isEmpty()){
						for(Product p : mData){
							VGrepAnalytics.sharedInstance().recordBought(
									p.getProductId(),
									"PaymentOptionsActivity:-"+p.getDisplayName(),
									Float.parseFloat(p.getOfferPrice()),
									p.getCount());
							DebLog.log("PaymentOptionsActivity#placeOrderStaqu()#Id#"+p.getProductId()+"#Qty#"+p.getCount());
						}
					}
				}catch(Exception e){
					
				}
			}
		}).start();
	}
	
	private void showEmailIdDialog(final String mTxnId, final HashMap<String, String> mMerchantInfo) {
		
		SaveEmailDialogFragment dialog = SaveEmailDialogFragment.newInstance();
		// The dialog's message comes from the merchant details.
		dialog.setMessage(mMerchantInfo.get("Message"));
		dialog.setOnSubmitListener(new SaveEmailDialogFragment.OnSubmitListener() {
			@Override
			public void onSubmit(String email) {
				User mSSUser = ((SastaSundar)getApplicationContext()).getCurrentUserFromSession();
				// Without a session user the submit does nothing and the payment screen is not
				// opened.
				if (mSSUser != null) {
					mSSUser.setEmailID(email);
					((SastaSundar)getApplicationContext()).saveCurrentUserToSession(mSSUser);
					// Both the session user and the merchant map get the email, so
					// openCCAvenuePaymentActivity uses it as billing_email.
					mMerchantInfo.put("billing_email", email);
					openCCAvenuePaymentActivity(mTxnId, mMerchantInfo);
				}
			}
		});

		dialog.show(getSupportFragmentManager(),"SaveEmailDialogFragment");
	}
}
