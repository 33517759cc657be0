/*
 * Lets the user choose a recipient (shipping) address and a billing address for a gift cart, apply
 * a coupon, check the price summary and go on to payment. onCreate needs a bundle with a family
 * member id, builds the views and posts the address request. Each address list that loads picks a
 * default address and sends it to the server through assignAddressToCart. A successful reply there
 * replaces the shared cart data in GiftCartDataContainer and may change the area id. The chosen
 * ids live in mShippingId, mBillingId and mShippingAreaId, and continuing copies them into the
 * bundle for PaymentOptionsActivityGift; view updates from callbacks go through mHandler.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.model.Address;
import com.fenbetor.sastasundar.model.Area;
import com.fenbetor.sastasundar.model.CartData;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.cart.fragment.AddressListDialogFragment;
import com.fenbetor.sastasundar.ui.greetandgift.fragment.AddRecipientAddressDialogFragment;
import com.fenbetor.sastasundar.ui.greetandgift.fragment.AreaMigrateDialogFragment;
import com.fenbetor.sastasundar.ui.greetandgift.fragment.GifCouponCodeDialogFragment;
import com.fenbetor.sastasundar.ui.greetandgift.fragment.GiftRecipientAddressListDialogFragment;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCartAddressActivity extends AppBaseActivity {
	
	private static final String TAG = GiftCartAddressActivity.class.getSimpleName();
	
	private Toolbar mToolbar;
	/**
	 * Created in onCreate on the main thread, so the runnables posted to it run on the UI thread.
	 * The populate, summary, coupon-label and dialog methods all post their view work through it.
	 */
	private Handler mHandler; 
	/**
	 * Required: onCreate finishes the screen at once when it is empty. It is sent Base64-encoded
	 * in the address request and handed to the add-recipient dialog.
	 */
	private String mFamilyMemberId = "";
	/**
	 * Shown as the recipient nickname when the selected recipient address has no nickname of its
	 * own.
	 */
	private String mRecipientName = "";
	
	/**
	 * The bundle this screen was started with. goToCartPaymentActivity adds the chosen ids to this
	 * same object and forwards it, so the caller's keys such as FamilyMemberId reach the payment
	 * screen too.
	 */
	private Bundle mBundle;
	
	//RecipientAddressLayout
	private LinearLayout mRecipientAddressLayout;
	private TableRow mRecpFullAddressLayout;
	private TextView mRecpAddressNickName, mRecpFullAdress, mChangeRecipientAddress;
	
	//BillingAddressLayout
	private TableRow mBillingFullAddressLayout;
	private TextView mBillingAddressTitle, mBillingAddressNickName, mBillingFullAddress, mChangeBillingAddress;
	
	//Coupon Applied Layout
	private TextView mApplyCouponCode;
	/**
	 * Empty means no billing address is chosen yet. The populate and select paths set it, and
	 * continuing is refused while it is empty.
	 */
	private String mBillingId = "";
	/**
	 * Empty means no recipient address is chosen. populateRecipientAddress keeps a value that is
	 * still in the list, so setting it before a repopulate preselects that address.
	 */
	private String mShippingId = "";
	/**
	 * Taken from the selected recipient address and replaced when the server returns area
	 * migration data. It is forwarded as AreaId and may still be empty.
	 */
	private String mShippingAreaId = "";
	/**
	 * Filled from the ShippingAddressdata list of the address reply. New recipient addresses are
	 * inserted at index 0, and the list is created if the reply had none.
	 */
	private ArrayList<Address> mRecipientAddressList;
	private ArrayList<Address> mBillingAddressList;
	
	//FOOTER VIEW ELEMENTS
	private LinearLayout mFooterView, mCartPriceDetailsLayout , mCourierChargeLayout;
	private TextView mTotalAmountTV, mSubTotalTV, mShippingAmountTV, mDiscountTV, mCourierChargeTV;
	private ImageView mPriceDetailsIV;
	private Button mContinueBtn;
	
	//CHECKBOX
	private CheckBox mCheckBox;
	
	// Closes this screen when the cart flow broadcasts CLOSE_CART_SCREENS
	final BroadcastReceiver mCloseCartScreensReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
		// With no "BUNDLE" extra the screen finishes before any layout is set, so no view field is
		// ever used on that path.
		mBundle = getIntent().getBundleExtra("BUNDLE");
		
		if(mBundle == null) {
			closeGiftCartAddressActivity();
			return;
		}
		mFamilyMemberId = mBundle.containsKey("FamilyMemberId") ? mBundle.getString("FamilyMemberId") : "";
		mRecipientName = mBundle.containsKey("RecipientName") ? mBundle.getString("RecipientName") : "";
		
		// A missing or empty family member id also closes the screen early, because the address
		// request and the add-recipient dialog both need it.
		if(!Utils.isNotNullOrEmpty(mFamilyMemberId)) {
			closeGiftCartAddressActivity();
			return;
		}

		// Views must exist before loadAddressList runs, because its callbacks write straight into
		// the address and footer views.
		setContentView(R.layout.acitivity_gift_cart_address);
		
		initToolBar();
		initViews();
		loadAddressList();
	}

	private void closeGiftCartAddressActivity() {
		finish();
	}
	
	/**
	 * <p>Initialize the Toolbar</p>
	 */
	private void initToolBar() {
		mToolbar = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setHomeButtonEnabled(true); 
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.sel_addrs_txt));
	}
	
	
	private void initViews() {
		//Recipient Address Layout
		mRecipientAddressLayout = (LinearLayout) findViewById(R.id.recipientAddressLayout);
		mChangeRecipientAddress = (TextView) findViewById(R.id.changeDeliverAddressTV);
		mRecpFullAddressLayout = (TableRow) findViewById(R.id.addressDetails);
		mRecpAddressNickName = (TextView) findViewById(R.id.nickNameTV);
		mRecpFullAdress = (TextView) findViewById(R.id.addressTV);
		
		// With saved recipient addresses the picker opens; with none the add form opens directly,
		// so the first recipient address can be created from here.
		mChangeRecipientAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//TO UPDATE EXISTING ADDRESS
				if(mRecipientAddressList != null && !mRecipientAddressList.isEmpty()) {
					showRecipientAddressListDialog(mRecipientAddressList);
				}
				else {
					//ADD NEW ADDRESS
					showAddRecipientAddressDialog();
				}
			}
		});
		
		//Billing Address Layout
		mBillingFullAddressLayout = (TableRow) findViewById(R.id.billAddressLayout);
		mBillingAddressTitle = (TextView) findViewById(R.id.billingAddressTitle);
		mChangeBillingAddress = (TextView) findViewById(R.id.changeBillingAddressTV);
		mBillingAddressNickName = (TextView) findViewById(R.id.billingNickNameTV);
		mBillingFullAddress = (TextView) findViewById(R.id.billingAddressTV);
		
		mChangeBillingAddress.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Billing has no add path: with an empty or unloaded list this click does nothing.
				if(mBillingAddressList != null && !mBillingAddressList.isEmpty()) {
					showBillingAddressListDialog(mBillingAddressList);
				}
			}
		});
		
		//Coupon Applied Layout
		mApplyCouponCode = (TextView) findViewById(R.id.applyTV);
		// Sets the coupon label from the stored coupon map right away, so a coupon applied earlier
		// shows as applied when the screen opens.
		couponAppliedUIStatus();
		
		mApplyCouponCode.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View view) {
				showApplyCouponCodeDialog();
			}
		});
		
		
		//FOOTER VIEW ELEMENTS
		mCartPriceDetailsLayout = (LinearLayout) findViewById(R.id.cartPriceDetailsLayout);
		mSubTotalTV = (TextView) findViewById(R.id.subTotalTV);
		mCourierChargeLayout= (LinearLayout) findViewById(R.id.CourierChargeLL);
		mCourierChargeTV=(TextView)findViewById(R.id.CourierChargeTV);
		mShippingAmountTV = (TextView) findViewById(R.id.shippingAmountTV);
		mDiscountTV = (TextView) findViewById(R.id.discountTV);
		mFooterView = (LinearLayout) findViewById(R.id.footerView);
		
		mPriceDetailsIV = (ImageView) findViewById(R.id.moreDetailsIV);
		// Toggles the price breakdown and refreshes the summary each time it opens, so it shows
		// the latest cart data in the container.
		mPriceDetailsIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mCartPriceDetailsLayout.getVisibility() == View.GONE) {
                    mCartPriceDetailsLayout.setVisibility(View.VISIBLE);
                    setCartSummaryToUI();
                }
                else {
                    mCartPriceDetailsLayout.setVisibility(View.GONE);
                }
			}

		});

		mTotalAmountTV = (TextView) findViewById(R.id.totalTV);
		// Tapping the total gives the same toggle as the arrow icon.
		mTotalAmountTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mCartPriceDetailsLayout.getVisibility() == View.GONE) {
                    mCartPriceDetailsLayout.setVisibility(View.VISIBLE);
                    setCartSummaryToUI();
                }
				else {
                    mCartPriceDetailsLayout.setVisibility(View.GONE);
                }
			}
		});

		mContinueBtn = (Button) findViewById(R.id.continueBtn);		
		mContinueBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				goToCartPaymentActivity();
			}
		});
		
		// Fills the footer from cart data already in the container; if there is none, nothing is
		// posted and the views keep their layout defaults.
		setCartSummaryToUI();
		
	}
	
	
	/**
	 * With isSameBillShip the recipient block is hidden and the current shipping id is sent as
	 * both shipping and billing. Otherwise the shipping id is cleared and the recipient block is
	 * shown again before the list is repopulated.
	 */
	private void onAddressChange(boolean isSameBillShip) {
		if(isSameBillShip) {
			mRecipientAddressLayout.setVisibility(View.GONE);
			mBillingAddressTitle.setText("Recipient/Billing Address");
			assignAddressToCart(mShippingId, mShippingId);
		}
		else {
			mShippingId = "";
			mRecipientAddressLayout.setVisibility(View.VISIBLE);
			mBillingAddressTitle.setText("Billing Address");
			populateRecipientAddress(mRecipientAddressList);
			
			if(mRecipientAddressList != null && mRecipientAddressList.size() > 0) {
				boolean isAddressPreSelected = false;
			    // With mShippingId just cleared, the loop picks the first address whose primary
			    // flag is "1"; if none is flagged, the first address is used. For example, [A,
			    // B(primary)] selects B, and [A, B] selects A.
			    for (Address address : mRecipientAddressList) {
			    	if(mShippingId.equals(address.getAddressId())) {
		    			isAddressPreSelected = true;
		    			break;
		    		}
		    		else {
		    			if(!Utils.isNotNullOrEmpty(mShippingId) && address.getIsPrimary().equals("1")) {
			    			isAddressPreSelected = true;
			    			mShippingId = address.getAddressId();
			    			break;
			    		}
		    		}
		    	}
			    
			    if(!isAddressPreSelected) {
		    		mShippingId = mRecipientAddressList.get(0).getAddressId();
		    	}
			}
		}
	}
	
	
	/**
	 * <p>
	 *This method will show the Sasta Coupon Code Status in UI
	 * </p>.
	 */
	
	private void couponAppliedUIStatus() {
		// Reads the stored coupon map once, then posts the label change. With a code such as
		// "SAVE10" the label shows that code, in bold and colored, between COUPON and APPLIED. A
		// null map, an empty map or an empty code falls back to the plain apply text.
		final Map<String,String> mMap= AppGlobalInstance.getInstance().getcouponCode(GiftCartAddressActivity.this);	 
		mHandler.post(new Runnable() {
			 public void run() {
				 if(mMap!=null && mMap.size()>0){
					 if(Utils.isNotNullOrEmpty(mMap.get("couponCode"))) {
						 StringBuilder mBuilder=new StringBuilder();
						 mBuilder.append(Html.fromHtml("COUPON "+" <![CDATA[<font color='#FF3D00'><b>\""+mMap.get("couponCode")+"\""+"</b></font>]]>"+" APPLIED"));
				 		 mApplyCouponCode.setText(Html.fromHtml(mBuilder.toString()));
				 	 }
					 else {
						 mApplyCouponCode.setText(getString(R.string.apply_cc));
					 }
				 } 
				 else {
					 mApplyCouponCode.setText(getString(R.string.apply_cc));
				 }
				
			 }
		 });
	}
	
	
	private void setCartSummaryToUI() {
		// Reads the shared gift cart data. When it is null nothing is posted, and the footer keeps
		// whatever it showed before.
		final CartData mGiftCartData=GiftCartDataContainer.getInstance().getGiftCartData();
		if(mGiftCartData!=null){
			mHandler.post(new Runnable() {
				@Override
				 public void run() {
					// Each refresh makes the continue button visible again. This undoes the
					// INVISIBLE state that disableProceedToPay sets after a rejected address
					// assignment.
					mContinueBtn.setVisibility(View.VISIBLE);
					DebLog.log("CourierCharge :- "+mGiftCartData.getCourierCharge());
					// The courier row is shown only when the cart reports a courier charge; its
					// amount line below still falls back to 0.00.
					if(Utils.isNotNullOrEmpty(mGiftCartData.getCourierCharge())){
						mCourierChargeLayout.setVisibility(View.VISIBLE);
					}else{
						mCourierChargeLayout.setVisibility(View.GONE);
					}
					 
					// The total discount is the coupon discount plus the item discount. For
					// example, "20.50" and "10" give 30.5, shown as "(-) 30.5" with no fixed
					// decimals. An empty or missing item discount counts as zero.
					float totalDiscount=0.00f;
					// Both discount strings must be numeric, because Float.parseFloat throws
					// NumberFormatException on any other text.
					String itemDiscount=Utils.isNotNullOrEmpty(mGiftCartData.getCartItemDiscount())?mGiftCartData.getCartItemDiscount():"0";
					if(Utils.isNotNullOrEmpty(mGiftCartData.getCouponDiscount())){
						totalDiscount=Float.parseFloat(mGiftCartData.getCouponDiscount())+Float.parseFloat(itemDiscount);
					}else{
						totalDiscount=Float.parseFloat(itemDiscount);
					}
					
					// Each missing amount is shown as the rupee sign followed by 0.00 instead of
					// being left blank.
					mSubTotalTV.setText("\u20b9  "+(Utils.isNotNullOrEmpty(mGiftCartData.getCartAmount())?mGiftCartData.getCartAmount():"0.00"));
					mCourierChargeTV.setText("\u20b9  "+(Utils.isNotNullOrEmpty(mGiftCartData.getCourierCharge())?mGiftCartData.getCourierCharge():"0.00"));
					mShippingAmountTV.setText("\u20b9  "+(Utils.isNotNullOrEmpty(mGiftCartData.getShippingCharge())?mGiftCartData.getShippingCharge():"0.00"));
					mDiscountTV.setText("(-) "+totalDiscount);
					
					// A missing cart value hides the whole footer, including the continue button,
					// until a later cart value shows it again.
					if(Utils.isNotNullOrEmpty(mGiftCartData.getCartVal())) {
						mTotalAmountTV.setText(getString(R.string.rupee_sym_txt)+mGiftCartData.getCartVal());
						mFooterView.setVisibility(View.VISIBLE);
					}
					else {
						mFooterView.setVisibility(View.GONE);
					}
				 }
			 });	
		}
	}
	
	
	private void goToCartPaymentActivity() {
		// Check for ShippingMode and BillingMode available
		if(!Utils.isNotNullOrEmpty(mShippingId)) {
			longToast("Please select a recipient address");
		}
		else if(!Utils.isNotNullOrEmpty(mBillingId)) {
			longToast("Please select a billing address");
		}
		else {
			DebLog.log("---ShippingId---"+mShippingId+"---BillingId---"+mBillingId);
			
			Intent i = new Intent(GiftCartAddressActivity.this, PaymentOptionsActivityGift.class);
			// These three keys are written into the received bundle itself, next to the caller's
			// keys, before it is passed on under the same "BUNDLE" name.
			mBundle.putString("ShippingId", mShippingId);
			mBundle.putString("BillingId", mBillingId);
			mBundle.putString("AreaId", mShippingAreaId);
			i.putExtra("BUNDLE", mBundle);
			startActivity(i);
		}
	}
	
	//Handle when user CLICK on Toolbar ITEMS
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar up arrow closes the screen in the same way as the back key.
            case android.R.id.home:
            	closeGiftCartAddressActivity();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	public void onBackPressed() {
		// Back only finishes this screen, with no confirmation; the address choices made here are
		// not kept.
		closeGiftCartAddressActivity();
	}
	
	/**
	 * <p>To Load the Address Lists</p>
	 */
	private void loadAddressList() {
		// When offline, the screen shows a toast and closes instead of waiting for a network
		// connection.
		if(Connectivity.isConnected(this)) {
			
			// With no user in the session no request is sent and no loader is shown, so the
			// address sections keep their layout defaults.
			final User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
			if(mUser != null) {
				// The user id and family member id are each Base64-encoded before they are put
				// into the request XML.
				String mXML = ApiXMLBinder.getPostXMLGiftAddress(Utils.encodeToBase64V2(mUser.getUserID()), 
						 										 Utils.encodeToBase64V2(mFamilyMemberId));
				
				// The loader is dismissed in both the data and the failure callbacks.
				showCustomLoader(false);
				ApiRequestHandler.onPostRequestWithXml(GiftCartAddressActivity.this, mXML, new ApiRequestHandler.OnApiInteraction() {
					
					@Override
					public void onDataReceived(String serverResponse) {
						cancelCustomLoader();
						
						// An error code of "0" marks success; any other code shows the server's
						// own message in the retry dialog.
						if("0".equals(JSONParser.getErrorCode(serverResponse))) {
							Map<String, ArrayList<Address>> mAddressList = JSONParser.parseGiftAddress(serverResponse);
							if(mAddressList != null && !mAddressList.isEmpty()) {
								
								mRecipientAddressList = mAddressList.get("ShippingAddressdata");
								// Each populate call picks a default and sends its own assignment,
								// so a load that returns both lists sends two requests: one with
								// only the shipping id and one with only the billing id.
								populateRecipientAddress(mRecipientAddressList);
								
								mBillingAddressList = mAddressList.get("BillingAddressdata");
								populateBillingAddress(mBillingAddressList);
							}
							else {
								// A success code with no parsed lists is treated as an error and
								// offers a retry.
								errorHandlerDialog(getString(R.string.err_msg));
							}
						}
						else {
							errorHandlerDialog(JSONParser.getMessageFromResponse(serverResponse));
						}
					}
					
					@Override
					public void onFailure() {
						cancelCustomLoader();
						errorHandlerDialog(getString(R.string.err_msg));
					}
				});
			}
		}
		else {
			longToast(getString(R.string.no_internet_txt));
			closeGiftCartAddressActivity();
		}
	}
	
	
	/**
	 * <p>To populate Recipient Address </p>
	 */
	private void populateRecipientAddress(final List<Address> recipientAddressList) {
			// Selection order: keep mShippingId if an address in the list has that id; otherwise,
			// when nothing is selected, take the first address flagged primary "1"; otherwise take
			// the first address. For example, with mShippingId "X" and a list [A, B(primary)] that
			// has no X, the primary branch is skipped because the id is not empty, so A is chosen.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(recipientAddressList != null && recipientAddressList.size() > 0) {
						mRecpFullAddressLayout.setVisibility(View.VISIBLE);
						boolean isAddressPreSelected = false;
					    for (Address address : recipientAddressList) {
					    	if(mShippingId.equals(address.getAddressId())) {
				    			isAddressPreSelected = true;
				    			mShippingId = address.getAddressId();
				    			showRecipientAddressToUI(address);
				    			break;
				    		}
				    		else {
				    			if(!Utils.isNotNullOrEmpty(mShippingId) && address.getIsPrimary().equals("1")) {
					    			isAddressPreSelected = true;
					    			mShippingId = address.getAddressId();
					    			showRecipientAddressToUI(address);
					    			break;
					    		}
				    		}
				    	}
					    
					    if(!isAddressPreSelected) {
				    		mShippingId = recipientAddressList.get(0).getAddressId();
				    		showRecipientAddressToUI(recipientAddressList.get(0));
				    	}
					    // Billing is sent empty so the server only changes the shipping side; the
					    // reply refreshes the cart summary.
					    assignAddressToCart(mShippingId, "");
					}
					else {
						// An empty or null list hides the address row but leaves mShippingId as it
						// was.
						mRecpFullAddressLayout.setVisibility(View.GONE);
					}
				}
			});
	}
	
	/**
	 * <p>This method will show the Selected Recipient Address in UI</p>
	 * 
	 * @param address to be showed.
	 */
	private void showRecipientAddressToUI(Address address) {
		// The area id follows whichever recipient address is shown, so every selection path
		// updates what is forwarded as AreaId.
		mShippingAreaId = address.getAreaId();
		if(Utils.isNotNullOrEmpty(address.getNickName())) {
			mRecpAddressNickName.setText(address.getNickName());
		}
		else {
			mRecpAddressNickName.setText(mRecipientName);
		}
		
		// Address line and landmark are HTML-decoded, then joined with spaces, followed by city
		// and pin code joined by a hyphen.
		mRecpFullAdress.setText(Utils.decodeHTML(address.getAddline())+" "+ 
					  			Utils.decodeHTML(address.getLandmark())+" "+
					  			address.getCity()+"-"+address.getPinCode());
	}
	
	/**
	 * <p>To populate BillingAddress </p>
	 */
	private void populateBillingAddress(final List<Address> billingAddressList) {
			// Applies the same keep, primary, then first selection order as the recipient list,
			// using mBillingId.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(billingAddressList != null && billingAddressList.size() > 0) {
						mBillingFullAddressLayout.setVisibility(View.VISIBLE);
						boolean isAddressPreSelected = false;
					    for (Address address : billingAddressList) {
					    	if(mBillingId.equals(address.getAddressId())) {
				    			isAddressPreSelected = true;
				    			mBillingId = address.getAddressId();
				    			showBillingAddressToUI(address);
				    			break;
				    		}
				    		else {
				    			if(!Utils.isNotNullOrEmpty(mBillingId) && address.getIsPrimary().equals("1")) {
					    			isAddressPreSelected = true;
					    			mBillingId = address.getAddressId();
					    			showBillingAddressToUI(address);
					    			break;
					    		}
				    		}
				    	}
					    
					    if(!isAddressPreSelected) {
				    		mBillingId = billingAddressList.get(0).getAddressId();
				    		showBillingAddressToUI(billingAddressList.get(0));
				    	}
					    // Shipping is sent empty here, so only the billing side is assigned.
					    assignAddressToCart("", mBillingId);
					}
					else {
						mBillingFullAddressLayout.setVisibility(View.GONE);
					}
				}
			});
	}
		

	
	/**
	 * <p>This method will show the Selected Billing Address in UI</p>
	 * 
	 * @param address to be showed.
	 */
	private void showBillingAddressToUI(Address address) {
		if(Utils.isNotNullOrEmpty(address.getNickName())) {
			mBillingAddressNickName.setText(address.getNickName());
		}
		else {
			// With no nickname, the billing row shows the first name of the user in the session.
			User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
			mBillingAddressNickName.setText(mUser.getFirstName());
		}
		
		mBillingFullAddress.setText(Utils.decodeHTML(address.getAddline())+" "+ 
	  			Utils.decodeHTML(address.getLandmark())+" "+
	  			address.getCity()+"-"+address.getPinCode());
	}
	
	
	private void errorHandlerDialog(final String message) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// "Try Again" runs the whole address load again, and "Back" closes the screen.
				alertDialog(	"", message, "Try Again", "Back", new OnDialogInteractListener() {
            		
					@Override
					public void onOk() {
						loadAddressList();
					}
					
					@Override
					public void onCancel() {
						closeGiftCartAddressActivity();
					}
				}, false);
			}
		});
	}
	
	
	/**
	 * <p>Show Billing Address List</p> 
	 */
	private void showBillingAddressListDialog(ArrayList<Address> addressList) {
		AddressListDialogFragment mDialog = AddressListDialogFragment.newInstance();
		mDialog.setAddressData(addressList);
		mDialog.setAddressChangeListener(new AddressListDialogFragment.OnAddressChangedListener() {
			@Override
			public void onAddressChange(Address mAddress) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				Utils.hideKeyBoard(GiftCartAddressActivity.this);
				// A pick from the list replaces the billing id, updates the row and sends the new
				// billing id to the server.
				mBillingId = mAddress.getAddressId();
				showBillingAddressToUI(mAddress);
				assignAddressToCart("", mBillingId);
			}
		});
		mDialog.show(getSupportFragmentManager(), "AddressListDialogFragment");
	}
	
	
	/**
	 * <p>Show Recipient Address List</p> 
	 */
	private void showRecipientAddressListDialog(ArrayList<Address> addressList) {
		final GiftRecipientAddressListDialogFragment mDialog = GiftRecipientAddressListDialogFragment.newInstance();
		mDialog.setAddressData(addressList);
		mDialog.setAddressChangeListener(new GiftRecipientAddressListDialogFragment.OnAddressChangedListener() {
			@Override
			public void onAddressChange(Address mAddress) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				Utils.hideKeyBoard(GiftCartAddressActivity.this);
				mShippingId = mAddress.getAddressId();
				showRecipientAddressToUI(mAddress);
				assignAddressToCart(mShippingId, "");
			}
			
			@Override
			public void onAddAddressClick() {
				//Addition of Recipient Address
				mDialog.dismiss();
				showAddRecipientAddressDialog();
			}
		});
		mDialog.show(getSupportFragmentManager(), "AddressListDialogFragment");
	}
	
	
	/**
	 * <p>Show AddRecipientAddressDialogFragment</p> 
	 */
	private void showAddRecipientAddressDialog() {
		AddRecipientAddressDialogFragment mDialog = AddRecipientAddressDialogFragment.newInstance();
		mDialog.setFamilyMemberId(mFamilyMemberId);
		mDialog.setSubmitClickListener(new AddRecipientAddressDialogFragment.OnSubmitClickListener() {
			
			@Override
			public void onSubmitClick(Address addressObject) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				Utils.hideKeyBoard(GiftCartAddressActivity.this);
				
				// add recipient address to list
				if(mRecipientAddressList == null) {
					mRecipientAddressList = new ArrayList<>();
				}
				mRecipientAddressList.add(0, addressObject);
				mShippingId = addressObject.getAddressId();
				populateRecipientAddress(mRecipientAddressList);
			}
		});
		mDialog.show(getSupportFragmentManager(), "AddRecipientAddressDialogFragment");
	}
	
	
	/**
	 * <p>Assign Shipping and Billing Address to cart</p> 
	 */
	private void assignAddressToCart(String mShippingId, String mBillingId) {
		
		User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
		if(mUser != null) {
			
			Map<String, String> mXmlDataMap = new HashMap<>();
			mXmlDataMap.put("UserId", mUser.getUserID());
			mXmlDataMap.put("shipping_address_id", mShippingId);
			mXmlDataMap.put("billing_address_id", mBillingId);
						
			// shipping_billing is "1" only when both ids are equal and not empty; within this
			// class only onAddressChange passes equal ids.
			if(Utils.isNotNullOrEmpty(mShippingId) && mShippingId.equals(mBillingId)) {
				mXmlDataMap.put("shipping_billing", "1");
			}
			else {
				mXmlDataMap.put("shipping_billing", "");
			}
			
			
			// The stored coupon code goes with every assignment, so the cart the server sends back
			// keeps the coupon; without a code it is sent empty.
			Map<String,String> mCouponCodeMap = AppGlobalInstance.getInstance().getcouponCode(getApplicationContext());
			if(mCouponCodeMap != null && !mCouponCodeMap.isEmpty() && Utils.isNotNullOrEmpty(mCouponCodeMap.get("couponCode"))) {
				mXmlDataMap.put("coupon_code", mCouponCodeMap.get("couponCode"));
			}
			else {
				mXmlDataMap.put("coupon_code", "");
			}
			
			String mXmlData = ApiXMLBinder.getPostXMLAssignAddressToCartGift(mXmlDataMap);
			
			showLoaderWithText(getString(R.string.process_txt));
			ApiRequestHandler.onPostRequestWithXml(GiftCartAddressActivity.this, mXmlData, new ApiRequestHandler.OnApiInteraction() {

				@Override
				public void onDataReceived(String serverResponse) {
					
					cancelLoaderWithText();
					// A success reply goes to validateServerResponse to refresh the cart; an error
					// code shows the server message and hides the continue button.
					if("0".equals(JSONParser.getErrorCode(serverResponse))) {
						validateServerResponse(serverResponse);
					}
					else {
						disableProceedToPay(serverResponse);
					}
				}

				@Override
				public void onFailure() {
					cancelLoaderWithText();
					// On a failed request only a toast appears, and the cart data and selected ids
					// stay as they were.
					longToast(getString(R.string.err_msg));
				}
			});
		}
	}
	
	
	private void disableProceedToPay(final String response) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				
				// Pressing Ok hides the continue button, but the space it used stays in place.
				// Only a later setCartSummaryToUI makes the button visible again.
				alertDialog("", JSONParser.getMessageFromResponse(response), "Ok", new OnDialogInteractListener() {
					
					@Override
					public void onOk() {
						mContinueBtn.setVisibility(View.INVISIBLE);
					}
					
					@Override
					public void onCancel() {
					}
				}, false);
			}
		});
	}
	
	private void validateServerResponse(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if(jsonObject != null) {
				// error_no is read again from the raw JSON. A JSONException, including a missing
				// key, is only printed and changes nothing.
				int errorCode = jsonObject.getInt("error_no");
				if(errorCode == 0) {
										
					CartData mUpdatedGiftData = JSONParser.parseCartDetails(response, "");
					// If the reply cannot be parsed into cart data, the old cart data and the
					// summary stay in place.
					if(mUpdatedGiftData != null) {
						GiftCartDataContainer.getInstance().setGiftCartData(mUpdatedGiftData);
						setCartSummaryToUI();
					}
					
					//Check for Area/Area Migration data
					List<Area> areaData = JSONParser.parseAreaMigrationData(response);
					showAreaSelectionDialog(areaData);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void showAreaSelectionDialog(final List<Area> areaData) {
		// Nothing is shown when there is no area data or the activity is finishing, so the area id
		// from the address is kept.
		if(areaData != null && areaData.size() > 0 && !GiftCartAddressActivity.this.isFinishing()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// A single area is applied silently; two or more open a picker, and
					// mShippingAreaId changes only when that picker reports a choice.
					if(areaData.size() == 1) {
						mShippingAreaId = areaData.get(0).getAreaId();
					}
					else {
						AreaMigrateDialogFragment mDialog = AreaMigrateDialogFragment.newInstance();
						mDialog.setArea(areaData);
						mDialog.setOnAreaChangeListener(new AreaMigrateDialogFragment.OnAreaChangeListener() {
							@Override
							public void onAreaChange(Area mArea) {
								mShippingAreaId = mArea.getAreaId();
							}
						});
						mDialog.show(getSupportFragmentManager(), "AreaMigrateDialogFragment");
					}
				}
			});
		}
		else {
			DebLog.log("Area is already associated with this address");
		}
	}
	
	
	/**
	 * <p>Show ApplyCouponCodeDialogFragment</p> 
	 */
	private void showApplyCouponCodeDialog() {
		GifCouponCodeDialogFragment mDialog = GifCouponCodeDialogFragment.newInstance();
		mDialog.setOnCouponCodeChangeListener(new GifCouponCodeDialogFragment.OnCouponCodeChangeListener() {
			
			@Override
			public void onCouponCodeApplied(CartData mCouponAppliedCartData) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				Utils.hideKeyBoard(GiftCartAddressActivity.this);
				// Null cart data from the coupon dialog counts as a failure: a toast appears and
				// the stored cart is not touched.
				if(mCouponAppliedCartData != null) {
					// Coupon code successfully applied
					GiftCartDataContainer.getInstance().setGiftCartData(mCouponAppliedCartData);
					// The coupon label is refreshed before the summary, and both read the newly
					// stored state.
					couponAppliedUIStatus();
					setCartSummaryToUI();					
				}
				else {
					longToast(getString(R.string.err_msg));
				}
			}
		});
		mDialog.show(getSupportFragmentManager(), "GifCouponCodeDialogFragment");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered in every onResume and removed only in onDestroy, so the broadcast closes this
		// screen even while it is in the background.
		registerReceiver(mCloseCartScreensReceiver, new IntentFilter("CLOSE_CART_SCREENS"));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebLog.log("----onDestroy----");
		try {
			unregisterReceiver(mCloseCartScreensReceiver);
		} catch (IllegalArgumentException e) {
			// Receiver was never registered when the screen finished before onResume
		}
	}
}
