/*
 * Shows the cart's order summary with its delivery and billing addresses, and lets the user change
 * them before going on to payment. onCreate reads the session user and the cart passed in the
 * intent, and finishes at once if either is missing. It then fetches the user's address list from
 * the server and picks the delivery and billing addresses: the cart's own ids first, then a
 * primary flag, then the first entry. It posts that choice back with assignAddressToCart, whose
 * reply replaces the cart and its summary, may ask for a delivery area, or hides the proceed
 * button. Network callbacks reach the views only through Runnables posted on mUIHandler, and the
 * three id fields they set are what the proceed button forwards to PaymentOptionsActivity.
 */
package com.fenbetor.sastasundar.ui.cart;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.model.Address;
import com.fenbetor.sastasundar.model.Area;
import com.fenbetor.sastasundar.model.CartData;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.cart.fragment.AddressListDialogFragment;
import com.fenbetor.sastasundar.ui.cart.fragment.CartNotApplicablePaymentDialogFragment;
import com.fenbetor.sastasundar.ui.cart.fragment.SSCurrencyAndCouponCode;
import com.fenbetor.sastasundar.ui.greetandgift.fragment.AreaMigrateDialogFragment;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;
import com.staqu.analytics.VGrepAnalytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartAddressActivity extends AppBaseActivity {

	private static final String TAG = "CartAddressActivity";
	/**
	 * Created in onCreate on the main thread, before any call that posts to it; showProgressStatus
	 * and the network callbacks post their view changes here so they run on that thread.
	 */
	private Handler mUIHandler;
	private User mUser;
	/**
	 * Starts as the cart from the intent and is replaced by updateCartAfterAssignAddress after
	 * each successful assignment; the summary, the coupon message and the proceed check all read
	 * the latest one.
	 */
	private CartData mCartData;
	// VIEWS
	private Toolbar mToolbar;
	private TextView discountTV, subTotalTV, shippingAmountTV, totalTV, deliveryNickNameTV, billNickNameTV,
			deliveryAddressTV, billAddressTV, changeDeliverAddressTV, changeBillAddressTV, SSorCCAppliedMsgTV,
			applySSCurrencyTV;
	/**
	 * Receives every newer cart returned by the server after an address is assigned.
	 */
	CartDataChangeHandler cartDataChangeHandler;
	private ImageView moreDetailsTV;
	private CheckBox sameAddressChk;
	private LinearLayout billingAddressLL, detailsAmountTV, CourierChargeLL;
	/**
	 * Set only by showDeliveryAddressToUI and showBillingAddressToUI, so both stay null until the
	 * address list has been shown.
	 */
	public String mdeliveryAddressId, mbillAddressId;
	/**
	 * Starts empty, takes the delivery address's area id, and is then overwritten by the area
	 * picked in showAreaSelectionDialog.
	 */
	private String mShippingAreaId = "";
	private TextView proceedToPayTV, CourierChargeTV;
	private Address _address;
	/**
	 * Filled from the app-global store by notifyCouponOrSSCurrencyAppliedByUser;
	 * assignAddressToCart reads the coupon map, so that method must run first, which intViews
	 * ensures.
	 */
	Map<String, String> mSavedCouponCode;
	Map<String, String> savedSSCurrencyApplied;
	private float fltRedeemableTotalAmt = 0;
	public String mPrevSavedbillAddressId;
	private ProgressBar mProgressBar;

	/**
	 * Null until getAddressList gets a success reply; the address dialog, billing selection and
	 * validateServerResponse all loop over it.
	 */
	public ArrayList<Address> mAddressList;
	private ScrollView scrollView;
	private LinearLayout proceedLL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();

		mCartData = (CartData) getIntent().getSerializableExtra("CART_DATA");
		// With no user or cart there is nothing to show, so the activity finishes before any view
		// is inflated or the receiver is registered.
		if (mUser == null || mCartData == null) {
			finish();
			return;
		}
		fltRedeemableTotalAmt = MiniCartProvider.getInstance(CartAddressActivity.this).getRedeemableTotalPrice();
		setContentView(R.layout.activity_cart_addressv1);

		mToolbar = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Order Address");

		// getAddressList calls showProgressStatus, which posts to this handler, so it has to exist
		// before intViews and getAddressList run.
		mUIHandler = new Handler();

		cartDataChangeHandler = CartDataChangeHandler.getInstance(this);
		//updating cart data
		DebLog.log("cart act_complete_address_ ss" + mCartData.getHassscurrenctPoints() + "<><>" + AppGlobalInstance.getInstance().getHassscurrenctPoints(getApplicationContext()));
		DebLog.log("cart act_complete_address_ wallet" + mCartData.getCustomerEWallet() + "<><>" + AppGlobalInstance.getInstance().getCustomerEWalletAmount(getApplicationContext()));

		// Stores this cart's points flag and wallet amount under the current user id, so the
		// stored values match the cart being paid for.
		AppGlobalInstance.getInstance().saveHassscurrenctPoints(getApplicationContext(), mCartData.getHassscurrenctPoints(), mUser.getUserID());
		AppGlobalInstance.getInstance().saveCustomerEWalletAmount(getApplicationContext(), mCartData.getCustomerEWallet(), mUser.getUserID());

		// Views must be bound before the address request starts, because its callback fills them.
		intViews();
		getAddressList();
		updateDataToStaqu();
	}

	private void notifyCouponOrSSCurrencyAppliedByUser() {
		// If the redeemed points are zero or less (for example "0.00"), the stored SSCurrency flag
		// is reset to "no" first, so an earlier "yes" does not bring the message back; a null or
		// non-numeric value makes parseFloat throw.
		if (Float.parseFloat(mCartData.getReedemssCurrencyPoints()) <= 0.0) {
			AppGlobalInstance.getInstance().saveSSCurrencyApplied(getApplicationContext(), "no", mUser.getUserID());
		}
		mSavedCouponCode = AppGlobalInstance.getInstance().getcouponCode(getApplicationContext());
		savedSSCurrencyApplied = AppGlobalInstance.getInstance().getSSCurrencyApplied(getApplicationContext());
		// A coupon message takes priority over the SSCurrency message, and each needs the stored
		// userId to match the current user, so values saved under another user are ignored.
		if (Utils.isNotNullOrEmpty(mSavedCouponCode.get("couponCode")) && mUser.getUserID().equalsIgnoreCase(mSavedCouponCode.get("userId"))) {
			SSorCCAppliedMsgTV.setVisibility(View.VISIBLE);
			SSorCCAppliedMsgTV.setText(Html.fromHtml("Coupon code '<font color='#df0c26'>" + mSavedCouponCode.get("couponCode") + "</font>' already applied"));
		} else if (savedSSCurrencyApplied.get("SSCurrency_applied").equalsIgnoreCase("yes") && mUser.getUserID().equalsIgnoreCase(savedSSCurrencyApplied.get("userId"))) {
			SSorCCAppliedMsgTV.setVisibility(View.VISIBLE);
			SSorCCAppliedMsgTV.setText(Html.fromHtml("SSCurrency applied :" + " " + mCartData.getReedemssCurrencyPoints()));
		} else {
			SSorCCAppliedMsgTV.setVisibility(View.GONE);
		}
	}

	/**
	 * INITIALZING THE VIEWS
	 */
	private void intViews() {
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		proceedToPayTV = (TextView) findViewById(R.id.proceedToPayTV);
		applySSCurrencyTV = (TextView) findViewById(R.id.applyTV);
		sameAddressChk = (CheckBox) findViewById(R.id.sameAddressChk);
		billingAddressLL = (LinearLayout) findViewById(R.id.billingAddressLL);
		subTotalTV = (TextView) findViewById(R.id.subTotalTV);
		shippingAmountTV = (TextView) findViewById(R.id.shippingAmountTV);
		discountTV = (TextView) findViewById(R.id.discountTV);
		totalTV = (TextView) findViewById(R.id.totalTV);
		moreDetailsTV = (ImageView) findViewById(R.id.moreDetailsTV);
		detailsAmountTV = (LinearLayout) findViewById(R.id.detailsAmountTV);
		deliveryNickNameTV = (TextView) findViewById(R.id.nickNameTV);
		deliveryAddressTV = (TextView) findViewById(R.id.addressTV);
		
		billNickNameTV = (TextView) findViewById(R.id.billNickNameTV);
		billAddressTV = (TextView) findViewById(R.id.billAddressTV);
		changeDeliverAddressTV = (TextView) findViewById(R.id.changeDeliverAddressTV);
		changeBillAddressTV = (TextView) findViewById(R.id.changeBillAddressTV);
		CourierChargeLL = (LinearLayout) findViewById(R.id.CourierChargeLL);
		CourierChargeTV = (TextView) findViewById(R.id.CourierChargeTV);
		SSorCCAppliedMsgTV = (TextView) findViewById(R.id.SSorCCAppliedMsgTV);
		proceedLL = (LinearLayout) findViewById(R.id.proceedLL);
		notifyCouponOrSSCurrencyAppliedByUser();
		
		// The box is checked before its listener is attached, so this default does not trigger an
		// address assignment.
		sameAddressChk.setChecked(true);//for making default 'ship to the registered address'
		
		moreDetailsTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The arrow and the total text both toggle the same breakdown panel between shown
				// and gone.
				if (detailsAmountTV.getVisibility() == View.VISIBLE) {
					detailsAmountTV.setVisibility(View.GONE);
				} else {
					detailsAmountTV.setVisibility(View.VISIBLE);
				}
			}
		});
		
		totalTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detailsAmountTV.getVisibility() == View.VISIBLE) {
					detailsAmountTV.setVisibility(View.GONE);
				} else {
					detailsAmountTV.setVisibility(View.VISIBLE);
				}
			}
		});
		sameAddressChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Checking hides the billing block and reassigns with the delivery id, so the
				// server gets shipping_billing "1"; unchecking only picks and shows a billing
				// address and makes no server call.
				if (sameAddressChk.isChecked()) {
					billingAddressLL.setVisibility(View.GONE);
					assignAddressToCart(mdeliveryAddressId, "");
				} else {
					billingAddressChange();
					billingAddressLL.setVisibility(View.VISIBLE);
				}
			}
		});

		proceedToPayTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DebLog.log(" ShippingId ::" + mdeliveryAddressId + " ShippingAreaId ::" + mShippingAreaId + " BillingId ::" + mbillAddressId);

				// The casts drop the fraction, so a wallet of "149.75" becomes 149 before it is
				// passed to the dialog message.
				int eWalletAmt = (int) Float.parseFloat(mCartData.getCustomerEWallet());
				int totalAmount = (int) Float.parseFloat(mCartData.getCartVal());
				MiniCartProvider handler = MiniCartProvider.getInstance(CartAddressActivity.this);

				boolean isMedicinePresent = handler.ifMedicinePresentInCart();
				// A cart holding medicine and marked courierable "Y" gets the not-applicable
				// dialog instead of payment; any other cart moves on with the current ids, area
				// and cart.
				if (isMedicinePresent && mCartData.getIscourierable().equalsIgnoreCase("Y")) {
					CartNotApplicablePaymentDialogFragment mDialog = CartNotApplicablePaymentDialogFragment.newInstance();
					mDialog.setMessageData(eWalletAmt, totalAmount);
					mDialog.show(getSupportFragmentManager(), "CartNotApplicablePaymentDialogFragment");
				} else {
					Intent i = new Intent(CartAddressActivity.this, PaymentOptionsActivity.class);
					i.putExtra("mdeliveryAddressId", mdeliveryAddressId);
					i.putExtra("mbillAddressId", mbillAddressId);
					i.putExtra("mShippingAreaId", mShippingAreaId);
					i.putExtra("CART_DATA", mCartData);
					startActivity(i);
				}
			}
		});

		changeDeliverAddressTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAddressListDialog(true);
			}
		});

		changeBillAddressTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAddressListDialog(false);
			}
		});
		
		applySSCurrencyTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCouponDialog();
			}
		});
	}

	/**
	 * OPEN THE COUPON CODE AND SSCURRENCY DIALOG
	 */
	private void showCouponDialog() {
		// The dialog works on the current cart; each apply callback refreshes the applied-offer
		// message, and the dialog closes only when a value was applied rather than cleared.
		final SSCurrencyAndCouponCode dialog = new SSCurrencyAndCouponCode();
		dialog.setCartData(mCartData);
		dialog.setOnOfferSelectionListener(new SSCurrencyAndCouponCode.OnOfferSelectionListener() {

			@Override
			public void onCouponApplied(boolean clearCoupon, String couponCode) {
				if (!clearCoupon) {
					dialog.dismiss();
				}
				notifyCouponOrSSCurrencyAppliedByUser();
			}

			@Override
			public void onSSCurrencyApplied(boolean clearSSCurrency, String ssCurrency) {
				if (!clearSSCurrency) {
					dialog.dismiss();
				}
				notifyCouponOrSSCurrencyAppliedByUser();
			}
		});
		dialog.show(getSupportFragmentManager(), "SSCurrencyAndCouponCode");
	}
	
	private void showAddressListDialog(final boolean deliverAddressChange) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("addressList", mAddressList);
		AddressListDialogFragment mAddressListDialogFragment = AddressListDialogFragment.newInstance();
		mAddressListDialogFragment.setAddressData(mAddressList);
		// The chosen address updates either the delivery or the billing view, then only that id is
		// posted to the server, with the other id passed as an empty string.
		mAddressListDialogFragment.setAddressChangeListener(new AddressListDialogFragment.OnAddressChangedListener() {
			
			@Override
			public void onAddressChange(Address mAddress) {
				// Keeps the soft keyboard hidden once an address has been picked.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				if(deliverAddressChange){
					showDeliveryAddressToUI(mAddress);
					assignAddressToCart(mdeliveryAddressId, "");
				}else{
					showBillingAddressToUI(mAddress);
					assignAddressToCart("",mbillAddressId);
				}
			}
		});
		mAddressListDialogFragment.show(getSupportFragmentManager(), "AddressListDialogFragment");
	}

	// //// GET ADDRESS LIST FROM SERVER /////////
	private void getAddressList() {
		showProgressStatus(true);
		// Without a session user no request is sent and the progress bar set above stays visible.
		User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
		if (mUser != null) {
			String mXmlData = ApiXMLBinder.bindXMLAddressListData(Utils.encodeToBase64(mUser.getUserID()));
			ApiRequestHandler.onPostRequestWithXml(this, mXmlData, new ApiRequestHandler.OnApiInteraction() {

				@Override
				public void onDataReceived(String serverResponse) {
				
					String errorCode = JSONParser.getErrorCode(serverResponse);
					// Error code "0" means success: the list is parsed here and shown on the main
					// thread; any other code only hides the progress bar, so the address views
					// stay empty.
					if ("0".equals(errorCode)) {
						mAddressList = JSONParser.AddressListData(serverResponse);
						mUIHandler.post(new Runnable() {
							
							@Override
							public void run() {
								populateAddressToViews();
							}
						});
					} else {
						showProgressStatus(false);
					}
				}

				@Override
				public void onFailure() {
					showProgressStatus(false);
					longToast(getString(R.string.err_msg));
				}
			});
		}
	}

	/**
	 * ASSIGNING THE ADDRESSES TO CART
	 * 
	 * @param shipping_address_id
	 * @param billing_address_id
	 */
	private void assignAddressToCart(final String shipping_address_id, final String billing_address_id) {
		// The log prints the fields, which may differ from the arguments about to be sent.
		DebLog.log(" ShippingId ::" + mdeliveryAddressId + " ShippingAreaId ::" + mShippingAreaId + " BillingId ::" + mbillAddressId);
		showProgressStatus(true);
		User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
		if (mUser != null) {
			Map<String, String> postData = new HashMap<String, String>();
			postData.put("UserId", mUser.getUserID());
			postData.put("shipping_address_id", shipping_address_id);
			// Same-address mode sends shipping_billing "1" with an empty billing id; otherwise
			// shipping_billing is empty and the given billing id is sent, so a call with "" as
			// billing while unchecked sends no billing id.
			if (sameAddressChk.isChecked()) {
				postData.put("shipping_billing", "1");
				postData.put("billing_address_id", "");
			} else {
				postData.put("shipping_billing", "");
				postData.put("billing_address_id", billing_address_id);
			}
			//we store data first and then getting it back to use it here
			postData.put("coupon_code", Utils.isNotNullOrEmpty(mSavedCouponCode.get("couponCode")) ? mSavedCouponCode.get("couponCode") : "");
			ApiRequestHandler.onPostRequestWithXml(this, ApiXMLBinder.bindXMLAssigneAddress(postData), new ApiRequestHandler.OnApiInteraction() {

				@Override
				public void onDataReceived(String serverResponse) {
					showProgressStatus(false);
					String errorCode = JSONParser.getErrorCode(serverResponse);
					// On success the cart is refreshed, and the same reply is parsed for any area
					// choice the delivery address needs.
					if ("0".equals(errorCode)) {
						validateServerResponse(serverResponse);
						List<Area> mAreaList = JSONParser.parseAreaMigrationData(serverResponse);
						showAreaSelectionDialog(mAreaList);
					} else {
						// A non-zero error code shows the server's message and hides the proceed
						// button.
						disableProceedToPay(serverResponse);
					}
				}

				@Override
				public void onFailure() {
					showProgressStatus(false);
					longToast(getString(R.string.err_msg));
				}
			});
		}
	}

	private void disableProceedToPay(final String response) {
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				// The proceed button is hidden only after the user taps Ok; it becomes visible
				// again on the next successful assignment.
				alertDialog("", JSONParser.getMessageFromResponse(response), "Ok", new OnDialogInteractListener() {
					
					@Override
					public void onOk() {
						proceedToPayTV.setVisibility(View.INVISIBLE);
					}
					
					@Override
					public void onCancel() {
					}
				}, false);
			}
		});
	}

	/**
	 * CHECK WHETHER CART IS PROPERLY ASSIGNED ADDRESS AND COMPLETE INFORMATION ARE PRESENT OR NOT
	 * 
	 * @param response
	 */
	private void validateServerResponse(String response) {
		try {
			// This local cart shadows the field; the field is replaced only inside the posted
			// Runnable through updateCartAfterAssignAddress.
			final CartData mCartData = JSONParser.parseCartDetails(response, "");
			if (mCartData != null) {
				mUIHandler.post(new Runnable() {

					@Override
					public void run() {
						// Shows the proceed button again, undoing any earlier disableProceedToPay.
						proceedToPayTV.setVisibility(View.VISIBLE);
						Address address = null;
						// The server's billing id is matched against the loaded list; a match is
						// shown and handed to the save-address screen, and no match leaves address
						// null.
						if (Utils.isNotNullOrEmpty(mCartData.getBillingAddressId())) {
							for (Address a : mAddressList) {
								if (a.getAddressId().equals(mCartData.getBillingAddressId())) {
									address = a;
									showBillingAddressToUI(a);
									break;
								}
							}
						}
						updateCartAfterAssignAddress(mCartData);
						// Runs after the summary update, so the cart passed on is the new one.
						openSaveAddressActivity(mCartData, address);
					}
				});
			} else {
				DebLog.log(TAG + "##No Cart Information");
			}
		} catch (Exception e) {
			// Any parsing failure only prints the stack trace and leaves the screen as it was.
			e.printStackTrace();
		}
	}

	private void openSaveAddressActivity(CartData cartData, Address address) {
		// Only an explicit "N" opens the save-address screen; this screen then finishes, so going
		// back does not return here.
		if (Utils.isNotNullOrEmpty(cartData.getIscompleteAddress()) && "N".equals(cartData.getIscompleteAddress())) {
			Intent i = new Intent(CartAddressActivity.this, SaveAddressActivity.class);
			i.putExtra("ADDRESS", address);
			i.putExtra("CART_DATA", mCartData);
			startActivity(i);
			finish();
		}
	}

	public void updateCartAfterAssignAddress(CartData mCartData) {
		// The change handler is told first, then the field is replaced, then the summary is
		// redrawn from the new field.
		cartDataChangeHandler.CartChange(mCartData);
		this.mCartData = mCartData;
		setCartSummary();
	}

	private void setCartSummary() {
		if (mCartData != null) {
			// The courier row is shown for any non-empty charge, so "0" still shows a row reading
			// "0.00".
			if (Utils.isNotNullOrEmpty(mCartData.getCourierCharge())) {
				CourierChargeLL.setVisibility(View.VISIBLE);
			} else {
				CourierChargeLL.setVisibility(View.GONE);
			}
			float mTotalDiscount = 0;
			// Total discount is the item discount plus any coupon discount: "20" and "15.5" give
			// 35.5; an empty item discount makes parseFloat throw.
			if (Utils.isNotNullOrEmpty(mCartData.getCouponDiscount())) {
				mTotalDiscount = Float.parseFloat(mCartData.getCouponDiscount()) + Float.parseFloat(mCartData.getCartItemDiscount());
			} else {
				mTotalDiscount = Float.parseFloat(mCartData.getCartItemDiscount());
			}
			// Each amount shows the server string when Utils.isNonZeroNumericValue accepts it, and
			// "0.00" otherwise.
			subTotalTV.setText("\u20B9  " + (Utils.isNonZeroNumericValue(mCartData.getCartAmount()) ? mCartData.getCartAmount() : "0.00"));

			CourierChargeTV.setText("\u20B9  " + (Utils.isNonZeroNumericValue(mCartData.getCourierCharge()) ? mCartData.getCourierCharge() : "0.00"));
			shippingAmountTV.setText("\u20B9  " + (Utils.isNonZeroNumericValue(mCartData.getShippingCharge()) ? mCartData.getShippingCharge() : "0.00"));
			// The "#0.00" pattern prints two decimals, so 35.5 shows as "35.50" and 0.5 as
			// "0.50".
			discountTV.setText("(-) " + new DecimalFormat("#0.00").format(mTotalDiscount));
			totalTV.setText("\u20B9  " + (Utils.isNonZeroNumericValue(mCartData.getCartVal()) ? mCartData.getCartVal() : "0.00"));
		}
	}

	/**
	 * POPULATING THE ADDRESS LIST TO UI
	 */
	private void populateAddressToViews() {
		showProgressStatus(false);

		// Draws the summary from the cart passed in the intent before any assignment reply
		// arrives.
		setCartSummary();

		if (mAddressList != null && !mAddressList.isEmpty()) {
			boolean isPrimaryShippingAddressSet = false;
			boolean isPrimaryBillingAddressSet = false;
			// Each address that matches the cart's id or is primary replaces the one shown, so
			// when both kinds exist the later one in the list wins: with A primary and B as the
			// cart's shipping id, B is shown; with A as the cart's id and B primary, B is shown.
			for (Address mAddress : mAddressList) {
				if (Utils.isNotNullOrEmpty(mCartData.getShippingAddressId()) && mAddress.getAddressId().equals(mCartData.getShippingAddressId())) {
					isPrimaryShippingAddressSet = true;
					showDeliveryAddressToUI(mAddress);
				} else if ("1".equals(mAddress.getIsPrimary())) {
					isPrimaryShippingAddressSet = true;
					showDeliveryAddressToUI(mAddress);
				} 
				if (Utils.isNotNullOrEmpty(mCartData.getBillingAddressId()) && mAddress.getAddressId().equals(mCartData.getBillingAddressId())) {
					isPrimaryBillingAddressSet = true;
					showBillingAddressToUI(mAddress);
			      } else if ("1".equals(mAddress.getIsPrimary())) {
					isPrimaryBillingAddressSet = true;
					showBillingAddressToUI(mAddress);
				}

			}
			// With no match and no primary address, the first entry is used, so both ids are set
			// once the list is non-empty.
			if (!isPrimaryShippingAddressSet) {
				showDeliveryAddressToUI(mAddressList.get(0));
			}
			if (!isPrimaryBillingAddressSet) {
				showBillingAddressToUI(mAddressList.get(0));
			}
			// ///ASSIGN ADDRESS TO CART
			DebLog.log(" ShippingId ::" + mdeliveryAddressId + " ShippingAreaId ::" + mShippingAreaId + " BillingId ::" + mbillAddressId);
			// Equal ids mean same-address mode; setChecked fires the checkbox listener only when
			// the state actually changes, and unchecking runs billingAddressChange.
			if (mdeliveryAddressId.equals(mbillAddressId)) {
				sameAddressChk.setChecked(true);
				billingAddressLL.setVisibility(View.GONE);
			} else {
				sameAddressChk.setChecked(false);
				billingAddressLL.setVisibility(View.VISIBLE);
			}
			// Always sends the delivery id with an empty billing id, whatever the box state.
			assignAddressToCart(mdeliveryAddressId, "");
		} else {
			DebLog.log(" No Address received ");
			// With no addresses the delivery id stays null and only a toast is shown.
			shortToast("Please Add an address");
		}
	}

	private void showDeliveryAddressToUI(Address mAddress) {
		// Sets both the delivery id and the shipping area from the picked address.
		mdeliveryAddressId = mAddress.getAddressId();
		mShippingAreaId = mAddress.getAreaId();
		// An address without a nickname is labelled with the session user's first name.
		if(Utils.isNotNullOrEmpty(mAddress.getNickName())){
		deliveryNickNameTV.setText(mAddress.getNickName());
		}else{
			User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
		   deliveryNickNameTV.setText(mUser.getFirstName());
		}
		// Text is built as "<line> <landmark> <city>-<pin>", with line and landmark passed through
		// Utils.decodeHTML.
		deliveryAddressTV.setText(Utils.decodeHTML(mAddress.getAddline()) + " " + Utils.decodeHTML(mAddress.getLandmark()) + " " + mAddress.getCity() + "-" + mAddress.getPinCode());
		DebLog.log("Shipping Address Shown To UI");
	}
	private void showBillingAddressToUI(Address mAddress) {
		// Unlike delivery, a billing change leaves mShippingAreaId alone.
		mbillAddressId = mAddress.getAddressId();
		if(Utils.isNotNullOrEmpty(mAddress.getNickName())){
		  billNickNameTV.setText(mAddress.getNickName());
		}else{
			 User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
		     billNickNameTV.setText(mUser.getFirstName());	
		}
		
		billAddressTV.setText(Utils.decodeHTML(mAddress.getAddline()) + " " + Utils.decodeHTML(mAddress.getLandmark()) + " " + mAddress.getCity() + "-" + mAddress.getPinCode());
		DebLog.log("Billing Address Shown To UI");
	}
	/**
	 * Picks the billing address to show when it differs from the delivery address
	 */
	private void billingAddressChange(){
		// Applies the billing half of populateAddressToViews's rule: cart billing id or primary
		// flag, with the later match winning, falling back to the first entry; it only updates the
		// view and mbillAddressId.
		if (mAddressList != null && !mAddressList.isEmpty()) {
			boolean isPrimaryBillingAddressSet = false;
			
			for (Address mAddress : mAddressList) {
				
				 if (Utils.isNotNullOrEmpty(mCartData.getBillingAddressId()) && mAddress.getAddressId().equals(mCartData.getBillingAddressId())) {
					isPrimaryBillingAddressSet = true;
					showBillingAddressToUI(mAddress);
			    } else if ("1".equals(mAddress.getIsPrimary())) {
					isPrimaryBillingAddressSet = true;
					showBillingAddressToUI(mAddress);
				}
			}
			if (!isPrimaryBillingAddressSet) {
				showBillingAddressToUI(mAddressList.get(0));
			}
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The up arrow closes this screen; the item is still passed on to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	public void setAddress(Address address) {
		_address = address;
		
	}

	void showProgressStatus(final boolean isShowing) {
		// Posting lets network callbacks call this; while loading, the content is hidden and the
		// proceed bar removed.
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				if (isShowing) {
					scrollView.setVisibility(View.INVISIBLE);
					proceedLL.setVisibility(View.GONE);
					mProgressBar.setVisibility(View.VISIBLE);
				} else {
					mProgressBar.setVisibility(View.GONE);
					proceedLL.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.VISIBLE);
				}				
			}
		});
		
	}

	/**
	 * Any broadcast with action CLOSE_CART_SCREENS closes this screen, letting another screen end
	 * the cart flow.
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
		// Registered on each resume and unregistered only in onDestroy.
		registerReceiver(mCloseCartScreensReceiver, new IntentFilter("CLOSE_CART_SCREENS"));		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(mCloseCartScreensReceiver);
		} catch (IllegalArgumentException e) {
			// receiver was never registered (activity finished before onResume)
		}
	}
	private void showAreaSelectionDialog(final List<Area> areaData) {
		// No work is posted when there are no areas or the activity is already finishing.
		if (areaData != null && !areaData.isEmpty() && !isFinishing()) {

			mUIHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// A single area is taken silently; several open a chooser whose pick
					// overwrites mShippingAreaId, and closing it without a pick keeps the delivery
					// address's area.
					if (areaData.size() == 1) {
						mShippingAreaId = areaData.get(0).getAreaId();
					}else{
						AreaMigrateDialogFragment mDialog = AreaMigrateDialogFragment.newInstance();
						mDialog.setArea(areaData);				
						mDialog.setOnAreaChangeListener(new AreaMigrateDialogFragment.OnAreaChangeListener() {						
							@Override
							public void onAreaChange(final Area mArea) {
								mShippingAreaId = mArea.getAreaId();
							}
						});					
						mDialog.show(getSupportFragmentManager(), "AreaMigrateDialogFragment");
					}
				}
			});		
		} else {
			DebLog.log("Area is already associated with this address");
		}
	}
	/**
	 * records the OTC products in the cart with Staqu analytics
	 */
	private void updateDataToStaqu() {
		// Runs only when the global flag equals 1; the products are loaded on the calling thread
		// and recorded on a background thread.
		if (AppGlobalInstance.STAQUENABLE == 1) {
			final List<Product> mData = MiniCartProvider.getInstance(CartAddressActivity.this).loadOTCProducts();
			new Thread(new Runnable() {
				public void run() {
					try {
						if (mData != null && !mData.isEmpty()) {
							// Each product is sent with a "CartAddress-" label prefix, its offer
							// price parsed as a float and its count; the first exception stops the
							// rest without notice.
							for (Product p : mData)
								VGrepAnalytics.sharedInstance().recordPlaceOrder(p.getProductId(), "CartAddress-" + p.getDisplayName(), Float.parseFloat(p.getOfferPrice()), p.getCount());
						}
					} catch (Exception e) {

					}							
				}
			}).start();
		}
	}
}
