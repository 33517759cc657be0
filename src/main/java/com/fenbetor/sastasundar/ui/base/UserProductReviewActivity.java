/*
 * Shows a recently purchased product, taken from the intent extras "ProductId", "ProductImageUrl"
 * and "DisplayName", and asks the user to rate and review it or dismiss the request. Each rating
 * change goes through handleRating, which may prefill the review box from a string array and shows
 * or hides the submit button. Submit sends the review through postUserReview. The later button,
 * the no-thanks button and the back key all send a dismissal through updateUserInteraction. Both
 * requests run only when the session has a current user, show a loader while pending, and close
 * the screen through finishActivity.
 */
package com.fenbetor.sastasundar.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class UserProductReviewActivity extends AppBaseActivity {

	private static final String TAG = "UserProductReviewActivity";
	private TextView mLaterBtn, mNoBtn, mProductName, mInfo;
	private Button mSubmitBtn;
	private Bundle mDataBundle;
	private RatingBar mRatingBar;
	private ImageView mProductImageView;
	private EditText mReviewET;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_product_rating);
		// The click handlers below recheck mDataBundle for null before they read "ProductId".
		mDataBundle = getIntent().getExtras();
		// The Handler is created on the main thread, so finishActivity can post finish() back to
		// it from any API callback.
		mHandler = new Handler();
		if (mDataBundle == null) {
			finish();
		}
		initViews();
	}

	private void initViews() {

		mProductImageView = (ImageView) findViewById(R.id.productImage);
		mInfo = (TextView) findViewById(R.id.userInfo);
		mProductName = (TextView) findViewById(R.id.productName);
		mLaterBtn = (TextView) findViewById(R.id.laterBtn);
		mNoBtn = (TextView) findViewById(R.id.noThanksBtn);

		// The button's own visible label is sent as the status, and updateUserInteraction compares
		// it with R.string.later, so the label text must match that string.
		mLaterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDataBundle != null && Utils.isNotNullOrEmpty(mDataBundle.getString("ProductId"))) {
					updateUserInteraction(mDataBundle.getString("ProductId"), mLaterBtn.getText().toString().trim());
				}
			}
		});

		mNoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDataBundle != null && Utils.isNotNullOrEmpty(mDataBundle.getString("ProductId"))) {
					updateUserInteraction(mDataBundle.getString("ProductId"), mNoBtn.getText().toString().trim());
				}
			}
		});

		mReviewET = (EditText) findViewById(R.id.feedBackET);
		mRatingBar = (RatingBar) findViewById(R.id.ratingBar);

		// fromUser is ignored, so a rating set from code also runs handleRating.
		mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				handleRating(rating);
			}

		});

		// The editor listener below hides the keyboard on the Done action and returns false, so
		// the default Done handling still runs.
		mReviewET.setImeOptions(EditorInfo.IME_ACTION_DONE);

		mReviewET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					DebLog.log("hasFocus" + hasFocus);
				}
			}
		});

		mReviewET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					Utils.hideKeyBoard(UserProductReviewActivity.this, mReviewET);
				}
				return false;
			}
		});

		mSubmitBtn = (Button) findViewById(R.id.reviewSbmtBtn);

		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDataBundle != null && Utils.isNotNullOrEmpty(mDataBundle.getString("ProductId"))) {
					// The float rating is truncated to an int, so 3.5 stars is sent as 3.
					postUserReview(mDataBundle.getString("ProductId"), mReviewET.getText().toString().trim(), (int) mRatingBar.getRating());
				}
			}
		});
		// Hides the submit button unless the bar starts with a rating above zero.
		setUpVisibilitySubmitBtn(mRatingBar.getRating());
		updateProductInformation();
		Utils.hideKeyBoard(UserProductReviewActivity.this, mReviewET);

	}

	private void updateProductInformation() {
		// The image is loaded only for a value starting with "http"; otherwise the view keeps its
		// layout image.
		if (mDataBundle != null && mDataBundle.containsKey("ProductImageUrl")
				&& mDataBundle.getString("ProductImageUrl").startsWith("http")) {

			Picasso.with(UserProductReviewActivity.this).load(mDataBundle.getString("ProductImageUrl")).placeholder(R.drawable.ic_place_holder_large).into(mProductImageView);
		}

		mProductName.setText((mDataBundle != null) ? mDataBundle.getString("DisplayName") : "");

		// The inner Html.fromHtml result is appended as plain characters, so its styling is
		// dropped. The outer fromHtml parses the whole string as HTML, where the plain "\n" breaks
		// count only as whitespace.
		StringBuilder mBuilder = new StringBuilder();

		mBuilder.append("You have recently purchased");
		mBuilder.append("\n");
		mBuilder.append(Html.fromHtml("<![CDATA[" + "<br /><font><b>" + ((mDataBundle != null) ? mDataBundle.getString("DisplayName") : "") + "." + "</b></font><br />]]>"));
		mBuilder.append("\n");
		mBuilder.append("Would you like to review our product?");

		mInfo.setText(Html.fromHtml(mBuilder.toString()));
	}

	/**
	 * For 4 or 5 stars, an empty review or one that is still a canned statement is replaced by a
	 * random statement. Every other case clears the box, including text the user typed. For
	 * example, typing "good" and then choosing 5 stars takes the else branch, because "good" is
	 * not in the array, and empties the field.
	 */
	private void handleRating(float rating) {
		String mUserReview = mReviewET.getText().toString().trim();
		DebLog.log("rating:-" + (int) rating);
		String[] statementArray = getResources().getStringArray(R.array.prod_statement_array);
		if ((int) rating == 4 && (!Utils.isNotNullOrEmpty(mUserReview) || checkIfStatementExist(mUserReview, statementArray))) {
			// The random index is drawn between 0 and length - 1 of the statement array.
			mReviewET.setText(statementArray[Utils.randInt(0, statementArray.length - 1)]);
			Utils.setEditTextCursor(mReviewET);
		} else if ((int) rating == 5 && (!Utils.isNotNullOrEmpty(mUserReview) || checkIfStatementExist(mUserReview, statementArray))) {
			mReviewET.setText(statementArray[Utils.randInt(0, statementArray.length - 1)]);
			Utils.setEditTextCursor(mReviewET);
		} else {
			mReviewET.setText("");
		}

		setUpVisibilitySubmitBtn(mRatingBar.getRating());
	}

	/**
	 * Uses an exact, case-sensitive match of the trimmed review against each canned statement.
	 */
	private boolean checkIfStatementExist(String mUserReview, String[] statementArray) {
		boolean found = false;
		for (String s : statementArray) {
			if (mUserReview.equals(s)) {
				found = true;
				break;
			}
		}
		return found;
	}

	private void scrollToBottom() {
		final ViewTreeObserver observer = findViewById(R.id.scrollView).getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				findViewById(R.id.scrollView).post(new Runnable() {
					@Override
					public void run() {
						((ScrollView) findViewById(R.id.scrollView)).fullScroll(View.FOCUS_DOWN);
					}
				});
			}
		});
	}

	/**
	 * Any rating above zero shows the button; zero removes it from the layout.
	 */
	private void setUpVisibilitySubmitBtn(float rating) {
		if (rating > 0) {
			mSubmitBtn.setVisibility(View.VISIBLE);
		} else {
			mSubmitBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * super is not called, so back is handled as "later". The screen closes only when the
	 * interaction request answers, and only if a session user exists.
	 */
	@Override
	public void onBackPressed() {
		updateUserInteraction(mDataBundle.getString("ProductId"), mLaterBtn.getText().toString().trim());
	}

	/**
	 * userId and productId are sent base64-encoded, the review as raw text, and the rating as a
	 * decimal string such as "4". With no session user nothing is sent and nothing is shown.
	 */
	private void postUserReview(String productId, String userReview, int mRating) {
		User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
		if (mUser != null) {
			Map<String, String> mRatingData = new HashMap<String, String>();
			mRatingData.put("userId", Utils.encodeToBase64(mUser.getUserID()));
			mRatingData.put("productId", Utils.encodeToBase64(productId));
			mRatingData.put("review", userReview);
			mRatingData.put("rateVal", "" + mRating);
			String mXmlData = ApiXMLBinderCG.addProductReview(mRatingData);

			showCustomLoader(false);
			ApiRequestHandler.onPostRequestWithXml(UserProductReviewActivity.this, mXmlData,
					new ApiRequestHandler.OnApiInteraction() {
						@Override
						public void onDataReceived(String response) {
							cancelCustomLoader();
							// An error code of "0" counts as success: the server message is shown
							// and the screen closes. Any other code shows the error and leaves the
							// screen open so the user can submit again.
							if (JSONParser.getErrorCode(response).equals("0")) {
								longToast(JSONParser.getMessageFromResponse(response));
								finishActivity();
							} else {
								longToast(JSONParser.getErrorMessageFromResponse(response));
							}
						}

						@Override
						public void onFailure() {
							cancelCustomLoader();
							longToast(getString(R.string.err_msg));
						}
					});
		}
	}

	/**
	 * The status is chosen by comparing the button label with the no_thanks and later strings. If
	 * it matches neither, the IsNotReview and IsRemindLater keys are left out. IDs are sent
	 * without base64 here. The screen closes whether the request returns data or fails.
	 */
	private void updateUserInteraction(String productId, String mStatus) {
		DebLog.log("productId " + productId + " mStatus" + mStatus);
		User mUser = ((SastaSundar) getApplicationContext()).getCurrentUserFromSession();
		if (mUser != null) {
			Map<String, String> interactionData = new HashMap<String, String>();
			interactionData.put("CustUserId", mUser.getUserID());
			interactionData.put("ProductId", productId);
			interactionData.put("DeviceId", Utils.getDeviceID(this));

			if (getString(R.string.no_thanks).equals(mStatus)) {
				interactionData.put("IsNotReview", "1");
				interactionData.put("IsRemindLater", "");
			}

			if (getString(R.string.later).equals(mStatus)) {
				interactionData.put("IsNotReview", "");
				interactionData.put("IsRemindLater", "1");
			}

			showCustomLoader(false);
			ApiRequestHandler.onPostRequestWithXml(UserProductReviewActivity.this, ApiXMLBinder.postReviewInteractionXML(interactionData),
					new ApiRequestHandler.OnApiInteraction() {
						@Override
						public void onDataReceived(String response) {
							cancelCustomLoader();
							DebLog.log(TAG + " " + JSONParser.getMessageFromResponse(response));
							finishActivity();
						}

						@Override
						public void onFailure() {
							cancelCustomLoader();
							DebLog.log(TAG + " " + "onError");
							finishActivity();
						}
					});
		}
	}

	private void finishActivity() {
		// Posting to the main-thread Handler runs finish() on the main thread after the current
		// callback returns.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

}
