/*
 * Shows a full-screen dialog in which the signed-in user rates a product and can write a review,
 * then posts it to the server as XML. The product id comes from the argument bundle. Choosing at
 * least one whole star reveals the submit button, and its click runs addReview. addReview builds
 * the request map and a local Review copy, shows the host activity's loader and posts the request.
 * The reply goes through validateServerResponse, which reports to the registered listener on the
 * main thread, so the host must be a ReviewRatingActivity and must set a listener first.
 */
package com.fenbetor.sastasundar.ui.product_listing.fragment;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.customwidgets.ClearableEditText;
import com.fenbetor.sastasundar.model.OrderDetailsData;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.ReviewData;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.account.adapter.OrderListAdapter;
import com.fenbetor.sastasundar.ui.product_listing.ReviewRatingActivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddReviewDialogFragment extends DialogFragment {

    public static final String TAG = "AddReviewDialogFragment";

    private ImageButton mCloseButton;
    /**
     * Id of the product under review, read from the "ProductId" argument; it stays null when the
     * fragment was created without arguments.
     */
    private String mProductID;

    private TextView productCountTV;
    private TextView orderIdTV;
    private TextView orderDateTV;
    private TextView orderStatusTV;
    private TextView orderByTV;
    private TextView orderMobTV;
    private TextView orderMailTV;
    private TextView netAmountTV;
    private TextView paidAmountTV;
    private TextView addLineTV;
    private TextView cityTV;
    private TextView stateTV;
    private TextView pincodeTV;
    private TextView custCodeTV;
    private TextView custNameTV;
    private TextView custMobTV;
    private TextView custMailTV;
    private TextView subtotalTV;
    private TextView roundValTV;
    private TextView shippingChargeTV;
    private TextView savingTV;
    private TextView reOrderBTN;
    private TextView sumbitBTN;
    private TextView sortReview;

    private OrderDetailsData mOrderDetailsData;

    private String CustOrderStatusDesc;

    private LinearLayout contentLL;
    private LinearLayout productListLL;
    private OrderListAdapter orderListAdapter;

    private MiniCartProvider mCartProvider;
    private String orderId;

    List<Product> productList;

    private ClearableEditText reviewET;
    private RatingBar ratingBar;

    /**
     * Created in onCreate, so it posts to the thread that created the fragment; listener calls
     * from the network callback go through it.
     */
    private Handler mHandler;
    /**
     * Review built from the form at submit time and handed to onSubmitSuccess once the server
     * accepts it.
     */
    private ReviewData.Review mReview;
    private ProgressBar mProgressBar;

    /**
     * Attaches the caller's bundle as the fragment's arguments, which Android keeps across
     * fragment re-creation; the product id must be stored under "ProductId".
     */
    public static AddReviewDialogFragment newInstance(Bundle mBundle) {
        AddReviewDialogFragment f = new AddReviewDialogFragment();
        f.setArguments(mBundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        mCartProvider = MiniCartProvider.getInstance(getActivity());

        productList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle mBundle = getArguments();
        DebLog.log("mBundle " + mBundle);
        if (mBundle != null) {
            mProductID = mBundle.getString("ProductId");
        }

        // The title feature has to be requested before the dialog sets its content view, which
        // happens after onCreateView returns; requesting it later throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Inflating through a clone wrapped in AppTheme styles the layout with the app theme
        // rather than only the dialog's theme.
        final Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        inflater = inflater.cloneInContext(contextThemeWrapper);

        final View rootView = inflater.inflate(R.layout.write_review_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Binds the close button, progress bar, review field, rating bar and submit button and wires
     * their listeners; sortReview is looked up but gets no listener here.
     */
    void initViews(final View mRootView) {
        mCloseButton = (ImageButton) mRootView.findViewById(R.id.closeBtn);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);

        reviewET = (ClearableEditText) mRootView.findViewById(R.id.reviewET);
        ratingBar = (RatingBar) mRootView.findViewById(R.id.ratingBar);
        sumbitBTN = (TextView) mRootView.findViewById(R.id.sumbitBTN);

        sortReview = (TextView) mRootView.findViewById(R.id.sortReview);

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before dismissing so it does not stay open over the host;
                // the cast requires an AppBaseActivity host.
                Utils.hideKeyBoard((AppBaseActivity) getActivity(), mRootView);
                getDialog().dismiss();
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                DebLog.log("rating " + (int) rating);

                // The float rating is truncated, so half a star (0.5) gives 0 and keeps the button
                // hidden, 1.5 gives 1 and shows it, and clearing the bar back to 0 hides it again.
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
     * Window changes run here, after the dialog has its content, so the transparent background,
     * full-screen size and slide animation apply to the shown window.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }

    /**
     * Does nothing when the session has no user, so no loader appears and the listener is never
     * called.
     */
    void addReview() {
        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            Map<String, String> stringMap = new HashMap<>();
            // User and product ids are sent Base64-encoded, while the review text and rating are
            // sent as plain strings.
            stringMap.put("userId", Utils.encodeToBase64(mUser.getUserID()));
            stringMap.put("productId", Utils.encodeToBase64(mProductID));
            // The text is trimmed, and blank or whitespace-only input is sent as an empty review,
            // so a rating can be posted on its own.
            stringMap.put("review", Utils.isNotNullOrEmpty(reviewET.getText().toString().trim()) ? reviewET.getText().toString().trim() : "");
            // The rating is truncated to a whole number, e.g. 4.5 stars is sent as "4".
            stringMap.put("rateVal", "" + (int) ratingBar.getRating());

            ReviewData mReviewData = new ReviewData();
            mReview = mReviewData.new Review();
            // The same trimmed text fills both the title and the body of the local copy.
            mReview.setReviewTitle(Utils.isNotNullOrEmpty(reviewET.getText().toString().trim()) ? reviewET.getText().toString().trim() : "");
            mReview.setReview(Utils.isNotNullOrEmpty(reviewET.getText().toString().trim()) ? reviewET.getText().toString().trim() : "");
            mReview.setFName(mUser.getFirstName());
            mReview.setRating("" + (int) ratingBar.getRating());
            mReview.setCreatedDate("" + (int) ratingBar.getRating());

            String mXmlData = ApiXMLBinderCG.addProductReview(stringMap);

            ((ReviewRatingActivity) getActivity()).showLoaderWithText(AddReviewDialogFragment.this.getString(R.string.process_txt));
            // Both callbacks cancel the loader shown just before. Success then parses the body,
            // while failure shows a long error toast and calls neither listener method.
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    ((ReviewRatingActivity) AddReviewDialogFragment.this.getActivity()).cancelLoaderWithText();
                    validateServerResponse(serverResponse);
                    DebLog.log("serverResponse add review" + serverResponse);
                }

                @Override
                public void onFailure() {
                    ((ReviewRatingActivity) AddReviewDialogFragment.this.getActivity()).cancelLoaderWithText();
                    ((ReviewRatingActivity) AddReviewDialogFragment.this.getActivity()).longToast(AddReviewDialogFragment.this.getString(R.string.err_msg));
                }
            });
        }
    }

    /**
     * Expects JSON with an integer "error_no", where 0 means success. A malformed body or a
     * missing key reaches the JSONException catch, which reports onSubmitFailure.
     * Callbacks are posted to mHandler, which was created in onCreate on the main thread.
     * setSubmitClickListener must be called before a response arrives.
     */
    private void validateServerResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                if (jsonObject.getInt("error_no") == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onmSubmitClickListener.onSubmitSuccess(mReview);
                        }
                    });
                } else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onmSubmitClickListener.onSubmitFailure();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onmSubmitClickListener.onSubmitFailure();
                }
            });
        }
    }

    /**
     * Host callback: success receives the locally built review, failure covers a non-zero error_no
     * or an unparseable reply, and a network failure calls neither method.
     */
    public interface OnSubmitClickListener {
        void onSubmitSuccess(ReviewData.Review mReview);

        void onSubmitFailure();
    }

    OnSubmitClickListener onmSubmitClickListener;

    /**
     * Keeps a single listener; a later call replaces the earlier one.
     */
    public void setSubmitClickListener(OnSubmitClickListener onmSubmitClickListener) {
        this.onmSubmitClickListener = onmSubmitClickListener;
    }

}
