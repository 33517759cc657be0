/*
 * Shows a full-screen dialog that lets a signed-in user rate and review a product they bought.
 * newInstance passes a bundle that onCreateView reads for a ProductShowForReview stored under
 * "ProductDetailsData". onViewCreated then calls initViews, which shows the product's image, name
 * and formatted purchase date and wires up the close, rating and submit controls. Submit becomes
 * visible only once the rating reaches a whole star. addReview turns the user id, product id, text
 * and rating into XML and posts it while a loader is shown. validateServerResponse reads
 * "error_no" from the JSON reply and closes the dialog.
 */
package com.fenbetor.sastasundar.ui.base.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.customwidgets.ClearableEditText;
import com.fenbetor.sastasundar.model.ProductShowForReview;
import com.fenbetor.sastasundar.model.ReviewData;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddReviewForPurchasedProductDialogFragment extends DialogFragment {

    public static final String TAG = "AddReviewForPurchasedProductDialogFragment";
    private ProductShowForReview ProductDetailsData;
    private ClearableEditText reviewET;
    private RatingBar ratingBar;
    private TextView sumbitBTN, productName, purchaseDate;
    private ImageView prodImgIV;
    /**
     * Made in onCreate, so it is bound to the main thread's looper. The dialog is closed through
     * it from the network callback.
     */
    private Handler mHandler;
    private ImageButton mCloseButton;
    private ReviewData.Review mReview;

    public static AddReviewForPurchasedProductDialogFragment newInstance(Bundle mBundle) {
        AddReviewForPurchasedProductDialogFragment frag = new AddReviewForPurchasedProductDialogFragment();
        frag.setArguments(mBundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle mBundle = getArguments();
        if (mBundle != null) {
            ProductDetailsData = (ProductShowForReview) mBundle.getSerializable("ProductDetailsData");
        }

        // A window feature has to be requested before the dialog's content is set, which is why
        // this happens in onCreateView before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Cloning the inflater with an AppTheme wrapper gives the inflated views the app theme's
        // styles, not the dialog's default theme.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);

        LayoutInflater mLayoutInflater;

        mLayoutInflater = inflater;
        mLayoutInflater = mLayoutInflater.cloneInContext(contextThemeWrapper);

        final View rootView = mLayoutInflater.inflate(R.layout.write_review_layout_with_image, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(final View mRootView) {
        mCloseButton = (ImageButton) mRootView.findViewById(R.id.closeBtn);
        reviewET = (ClearableEditText) mRootView.findViewById(R.id.reviewET);
        ratingBar = (RatingBar) mRootView.findViewById(R.id.ratingBar);
        sumbitBTN = (TextView) mRootView.findViewById(R.id.sumbitBTN);
        prodImgIV = (ImageView) mRootView.findViewById(R.id.prodImgIV);
        productName = (TextView) mRootView.findViewById(R.id.productName);
        purchaseDate = (TextView) mRootView.findViewById(R.id.purchaseDate);

        // Only URLs that start with "http" (http: or https:) are loaded. Anything else shows the
        // large placeholder.
        if (Utils.isNotNullOrEmpty(ProductDetailsData.getProductImageUrl()) && ProductDetailsData.getProductImageUrl().startsWith("http")) {
            Picasso.with(getActivity()).load(ProductDetailsData.getProductImageUrl()).placeholder(R.drawable.ic_place_holder).into(prodImgIV);
        } else {
            Picasso.with(getActivity()).load(R.drawable.ic_place_holder_large).into(prodImgIV);
        }
        productName.setText(ProductDetailsData.getDisplayName());
        purchaseDate.setText("Purchased on : " + Utils.ChangeDateFormatToMMMDDYYYY(ProductDetailsData.getOrderDate()));

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard that reviewET may have opened before closing, so it
                // doesn't stay on screen over the activity.
                Utils.hideKeyBoard(((AppBaseActivity) getActivity()), mRootView);
                getDialog().dismiss();
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                DebLog.log("rating " + (int) rating);
                // The float rating is truncated. For example, 0.5 becomes 0 and hides submit,
                // while 1.0 or 1.5 becomes 1 and shows it.
                if ((int) rating > 0) {
                    sumbitBTN.setVisibility(View.VISIBLE);
                } else {
                    sumbitBTN.setVisibility(View.GONE);
                }
            }
        });

        sumbitBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addReview();
            }
        });
    }

    /**
     * The dialog window exists by now. A transparent background with MATCH_PARENT on both sides
     * lets the layout fill the screen, using the slide animation style.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }


    private void addReview() {
        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        // With no user in the session, nothing is sent and no message is shown.
        if (mUser != null) {
            Map<String, String> stringMap = new HashMap<String, String>();
            // Both ids are Base64-encoded through Utils before they go into the request map. The
            // rating is sent as a whole number, so 3.5 stars is sent as "3".
            stringMap.put("userId", Utils.encodeToBase64(mUser.getUserID()));
            stringMap.put("productId", Utils.encodeToBase64(ProductDetailsData.getProductId()));
            stringMap.put("review", Utils.isNotNullOrEmpty(reviewET.getText().toString().trim()) ? reviewET.getText().toString().trim() : "");
            stringMap.put("rateVal", "" + (int) ratingBar.getRating());

            ReviewData mReviewData = new ReviewData();
            mReview = mReviewData.new Review();
            mReview.setReviewTitle(Utils.isNotNullOrEmpty(reviewET.getText().toString().trim()) ? reviewET.getText().toString().trim() : "");
            mReview.setReview(Utils.isNotNullOrEmpty(reviewET.getText().toString().trim()) ? reviewET.getText().toString().trim() : "");
            mReview.setFName(mUser.getFirstName());
            mReview.setRating("" + (int) ratingBar.getRating());
            mReview.setCreatedDate("" + (int) ratingBar.getRating());

            // Only stringMap is turned into the request XML.
            String mXmlData = ApiXMLBinderCG.addProductReview(stringMap);

            ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    validateServerResponse(serverResponse);
                }

                @Override
                public void onFailure() {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                    ((AppBaseActivity) getActivity()).longToast(getString(R.string.err_msg));
                }
            });
        }
    }

    /**
     * An "error_no" of 0 closes the dialog and shows the success toast. Any other value is logged
     * and closes the dialog without a message. A reply that is not JSON, or that has no
     * "error_no", throws JSONException. That exception is printed, and the dialog stays open with
     * its loader already cancelled.
     */
    private void validateServerResponse(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                if (jsonObject.getInt("error_no") == 0) {
                    // dismiss is posted to the main-thread handler, so it runs as a separate
                    // message after this callback returns, not inside it.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                    ((AppBaseActivity) getActivity()).longToast(getString(R.string.review_success));

                } else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
