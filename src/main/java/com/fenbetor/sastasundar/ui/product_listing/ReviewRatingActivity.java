/*
 * Shows a product's reviews and ratings. It reads a product ID and type from the launching intent,
 * posts an XML request for the review data, and fills a list whose header holds the review count,
 * the average rating, a write-review button and a sort control. The parsed ReviewData carries
 * three review lists (default, useful, latest), and the sort dialog swaps between them without
 * another request. Submitting a review through the dialog fragment reloads everything, while
 * voting on a review posts a separate request. The average and count are broadcast, and leaving by
 * back or home returns RESULT_OK with a "result" extra.
 */
package com.fenbetor.sastasundar.ui.product_listing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.model.DrawerContentData;
import com.fenbetor.sastasundar.model.ReviewData;
import com.fenbetor.sastasundar.model.SortReviewData;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.product_listing.adapter.ReviewListAdapter;
import com.fenbetor.sastasundar.ui.product_listing.adapter.ReviewSortListAdapter;
import com.fenbetor.sastasundar.ui.product_listing.fragment.AddReviewDialogFragment;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the adapter's click listener, so the yes and no buttons on each review row arrive at
 * onYesClick and onNoClick.
 */
public class ReviewRatingActivity
  extends AppBaseActivity
  implements ReviewListAdapter.OnItemClickListner{

  /**
   * The header is inflated once and added to the list for good; the footer is added only when the
   * server count is zero.
   */
  private View mHeader,mFooter;

  /**
   * The sort options come from DrawerContentData, and their positions map to the three review
   * lists in showDialog.
   */
  private ArrayList<SortReviewData> mSortList;

  public ReviewSortListAdapter sortreviewAdapter;

  private LayoutInflater layoutInflater;

  private TextView sortReview,sortVal,noReview;

  private ProgressBar mProgressBar;

  private ListView mListView;

  /**
   * Left empty when the intent has no "ProductId" extra, and then onCreate finishes the activity.
   */
  private String mProductID;

  public ReviewListAdapter reviewAdapter;

  private TextView CantReview, reviewCount, RateReviewBTN, reviewRate;

  private RatingBar ratingBar;

  /**
   * Created on the main thread in onCreate, so the Runnables posted through it touch views on that
   * thread.
   */
  private Handler mHandler;

  private Toolbar mToolbar;

  /**
   * Sent to the server as is, unlike the IDs, which are Base64-encoded.
   */
  private String mProductType = "";

  /**
   * All three are filled by populateData. mProductReview is the default order and is also the list
   * the average rating is summed from.
   */
  private ArrayList<ReviewData.Review> mProductReview,mUsefulReviews,mLatestReviews;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_all_reviews);
    layoutInflater = (LayoutInflater) getSystemService(
         Activity.LAYOUT_INFLATER_SERVICE);
    // Must exist before loadAllReviews, because showProgressStatus posts through it.
    mHandler = new Handler();
    Intent i = getIntent();
    mProductID = i.hasExtra("ProductId") ?  i.getStringExtra(
      "ProductId") : "";
    mProductType = i.hasExtra("productType") ? i.getStringExtra("productType") : "";
    // finish() only marks the activity to close, so the lines below still run. loadAllReviews
    // sends nothing when the ID is empty.
    if(!Utils.isNotNullOrEmpty(mProductID))
      finish();
    String mTitle = "Reviews & Ratings";
    initToolBar(mTitle);
    // The header setup adds to mListView, so the list must be looked up first. populateData later
    // writes into the header and footer views, so they must exist before the reply arrives.
    initView();
    intListViewHeader();
    intListViewFooter();
    loadAllReviews();
  }

    private void initToolBar(String title) {
      mToolbar = (Toolbar)findViewById(R.id.app_bar);
      setSupportActionBar(mToolbar);
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle(title);
    }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow does the same as the back button: it returns the "result" extra with RESULT_OK
    // and closes.
    if(item.getItemId() == android.R.id.home) {
      Intent returnIntent = new Intent();
      returnIntent.putExtra("result","return");
      setResult(Activity.RESULT_OK, returnIntent);
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  private void initView() {
    mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
    mListView = (ListView) findViewById(R.id.reviewList);
  }

  private void intListViewHeader(){
    mHeader = LayoutInflater.from(this).inflate(
      R.layout.product_details_review_layout, null, false);
    reviewCount = (TextView) mHeader
      .findViewById(R.id.reviewCount);
    ratingBar = (RatingBar) mHeader.findViewById(
      R.id.ratingBar);
    reviewRate = (TextView) mHeader
      .findViewById(R.id.reviewRate);
    RateReviewBTN = (TextView) mHeader
      .findViewById(R.id.RateReviewBTN);
    CantReview = (TextView) mHeader.findViewById(
      R.id.CantReview);
    sortReview = (TextView) mHeader.findViewById(R.id.sortReview);
    sortVal = (TextView) mHeader.findViewById(R.id.sortVal);
    mListView.addHeaderView(mHeader);
  }

  /**
   * The footer is only inflated and given the no-review text here; populateData decides whether it
   * is attached.
   */
  private void intListViewFooter(){
    mFooter = LayoutInflater.from(this).inflate(
      R.layout.review_list_footer, null, false);
    noReview = (TextView) mFooter
      .findViewById(R.id.noReview);
    noReview.setText(getString(R.string.no_review_1));
  }

  private void loadAllReviews() {
    // Hidden again in both the success and the failure callback.
    showProgressStatus(true);
    User mUser = ((SastaSundar)getApplicationContext()).getCurrentUserFromSession();
    if(Utils.isNotNullOrEmpty(mProductID)) {
      Map<String,String> stringMap = new HashMap<>();
      // A signed-out user sends an empty userId, so the review request still goes out without one.
      if(mUser != null)
        stringMap.put("userId", Utils.encodeToBase64(mUser.getUserID()));
      else
        stringMap.put("userId", "");
      stringMap.put("productId", Utils.encodeToBase64(mProductID));
      stringMap.put("productType", mProductType);
      String mXmlData = ApiXMLBinderCG.getAuthToWriteReview(stringMap);
      ApiRequestHandler.onPostRequestWithXml(this, mXmlData, new ApiRequestHandler.OnApiInteraction() {
        @Override public void onDataReceived(String serverResponse) {
          showProgressStatus(false);
          validateServerResponse(serverResponse);
        }

        @Override public void onFailure() {
          showProgressStatus(false);
          longToast(getString(R.string.err_msg));
        }
      });
    }
  }

  /**
   * Building a JSONObject first rejects text that is not JSON: it throws into the catch, which
   * shows the generic error toast. The typed ReviewData comes from JSONParserCG.
   */
  private void validateServerResponse(String response) {
    try {
      JSONObject jsonObject = new JSONObject(response);
      if (jsonObject != null) {
        final ReviewData mReviewData = JSONParserCG.ParseReviewData(response);
        if (mReviewData != null) {
          // populateData changes views, so it is posted to the main handler. The isFinishing guard
          // skips it if the activity is already closing, for example after back was pressed while
          // the request was in flight.
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              if (!isFinishing())
                populateData(mReviewData);
            }
          });
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      longToast(getString(R.string.err_msg));
    }
  }

  /**
   * Each call builds a new adapter with this activity as its row-click listener. A null or empty
   * list leaves the list view with no adapter.
   */
  private void setListAdapter(ArrayList<ReviewData.Review> mReviews) {
    if (mReviews != null && mReviews.size() > 0) {
      reviewAdapter = new ReviewListAdapter(this,mReviews,
        R.layout.product_review_layout,this);
      mListView.setAdapter(reviewAdapter);
    } else
      mListView.setAdapter(null);
  }

  private void populateData(ReviewData mData){
    // The three lists are replaced on every load, including the reload that follows a submitted
    // review.
    mSortList = DrawerContentData.getSortReviewList();
    mProductReview = mData.getData().getProductReview();
    mUsefulReviews = mData.getData().getUsefulProductReview();
    mLatestReviews = mData.getData().getLatestProductReview();
    reviewCount.setText("Reviewed by " +
      mData
        .getData().getCount() + " customer(s)");
    setListAdapter(mProductReview);
    float mCalculatedAvgRating = 0.0f;
    // The count arrives as a String and is parsed here. Zero takes the else branch, which shows a
    // 0 rating and attaches the no-review footer.
    if (Integer.parseInt(mData.getData().getCount()) > 0) {
      int rate = 0;
      for(int i=0;i<mProductReview.size();i++) {
        // Each rating is also a String that is parsed to an int before it is added.
        rate = rate + Integer.parseInt(mProductReview.get(i).getRating());
      }
      // The sum covers the listed reviews, but the divisor is the server's count. The sum is cast
      // to float first, so the quotient keeps its fraction: ratings 5 and 4 with count 2 give 4.5.
      mCalculatedAvgRating = (float) rate / Integer.parseInt(mData.getData().getCount());
      ratingBar.setRating(mCalculatedAvgRating);
      // One decimal at most, e.g. 4.5 shows as "  4.5/5  " and 4.0 as "  4/5  ".
      reviewRate.setText("  " + Utils.shortNumber(mCalculatedAvgRating) + "/5  ");
      mListView.removeFooterView(mFooter);
    } else {
      ratingBar.setRating(Float.parseFloat("0"));
      reviewRate.setText("  0/5  ");
      mListView.addFooterView(mFooter);
    }
    // An existing review by this user is checked before the purchase flag, so its message wins
    // when both are "1". Either case hides the button and shows its own cant-review text.
    if(mData.getData().getAlreadyReview().contentEquals("1")) {
      RateReviewBTN.setVisibility(View.GONE);
      CantReview.setVisibility(View.VISIBLE);
      CantReview.setText(getString(R.string.cant_review_2));
    } else if (mData.getData().getBuyProductReview().contentEquals("1")
      ) {
      RateReviewBTN.setVisibility(View.GONE);
      CantReview.setVisibility(View.VISIBLE);
      CantReview.setText(getString(R.string.cant_review_1));
    } else {
      RateReviewBTN.setVisibility(View.VISIBLE);
      CantReview.setVisibility(View.GONE);
    }
    // Set again on every load. The dialog fragment receives only the product ID; the product type
    // is not passed.
    RateReviewBTN.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Bundle bundle = new Bundle();
          bundle.putString("ProductId", mProductID);
          final AddReviewDialogFragment mAddReviewDialogFragment = AddReviewDialogFragment
            .newInstance(
              bundle);
          mAddReviewDialogFragment.setSubmitClickListener(
            new AddReviewDialogFragment.OnSubmitClickListener() {
              @Override public void onSubmitSuccess(ReviewData.Review mReview) {
                mAddReviewDialogFragment.dismiss();
                // A successful submit reloads from the server, so the count, average, button state
                // and lists all reflect the new review.
                loadAllReviews();
              }

              @Override public void onSubmitFailure() {
                mAddReviewDialogFragment.dismiss();
                longToast(getString(
                  R.string.err_msg));
              }
            });

          mAddReviewDialogFragment.show(
            getSupportFragmentManager(),    "AddReviewDialogFragment");
        }
      });
    // The sort control only opens the chooser; the choice itself is handled in showDialog.
    sortReview.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showDialog();
        }
      });
    // Sent only when the count is above zero, so a product without reviews broadcasts nothing.
    // Both values travel as strings, e.g. "4.5" and "2".
    if (mData != null && mData.getData() != null && Integer
      .parseInt(mData.getData().getCount()) > 0) {
      Intent i = new Intent("RatingAndReviewReceiver");
      i.putExtra("AVG_RATING", mCalculatedAvgRating + "");
      i.putExtra("NO_OF_REVIEWS", mData.getData().getCount() + "");
      sendBroadcast(i);
    }
  }

  /**
   * A yes vote sends feedback "1" and a no vote sends "0", each with the review's ID.
   */
  @Override public void onYesClick(ReviewData.Review mReview) {
    VoteReview("1",mReview.getReviewId());
  }

  @Override public void onNoClick(ReviewData.Review mReview) {
    VoteReview("0",mReview.getReviewId());
  }

  /**
   * Builds a new dialog and adapter on each click. The selection flags live on the shared
   * mSortList items, so the last choice stays marked the next time the dialog opens.
   */
  private void showDialog() {
     final Dialog dialog = new Dialog(this);
     View convertView = layoutInflater.inflate(R.layout.quanity_listview, null, false);
     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     dialog.setContentView(convertView);
     final TextView mTitle = (TextView)convertView.findViewById(R.id.textView);
     final TextView mCancel = (TextView)convertView.findViewById(R.id.cancel);
     mTitle.setText("Sort Reviews");
     ListView lv = (ListView) convertView
       .findViewById(R.id.listView);
     sortreviewAdapter = new ReviewSortListAdapter(this,mSortList,R.layout.adpter_sort_item);
     lv.setAdapter(sortreviewAdapter);
    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing every flag before setting one keeps a single option marked.
        for(SortReviewData data : mSortList){
          data.setSelected(false);
        }
        mSortList.get(position).setSelected(true);
        sortreviewAdapter.notifyDataSetChanged();
        sortVal.setText(mSortList.get(position).getSortName());
        // Position 0 shows the default list, 1 the useful list and any other position the latest
        // list. This relies on the order returned by getSortReviewList.
        if(position == 0)
          setListAdapter(mProductReview);
        else if(position == 1)
          setListAdapter(mUsefulReviews);
        else
          setListAdapter(mLatestReviews);
        dialog.dismiss();
      }
    });
     mCancel.setOnClickListener(
       new View.OnClickListener() {
         @Override public void onClick(View v) {
           dialog.dismiss();
         }
       });
     dialog.show();
  }

  /**
   * Voting needs a signed-in user and a product ID. Otherwise only the voting_txt toast appears
   * and no request is made. The user and review IDs are Base64-encoded, but the feedback value is
   * not.
   */
  private void VoteReview(String FeeDback, String mReviewId) {
    User mUser = ((SastaSundar)getApplicationContext()).getCurrentUserFromSession();
    if(Utils.isNotNullOrEmpty(mProductID) && mUser != null) {
      Map<String,String> stringMap = new HashMap<>();
      stringMap.put("userId", Utils.encodeToBase64(mUser.getUserID()));
      stringMap.put("ReviewId", Utils.encodeToBase64(mReviewId));
      stringMap.put("FeeDback",FeeDback);
      String mXmlData = ApiXMLBinderCG.VoteReview(stringMap);
      showLoaderWithText(getString(R.string.process_txt));
      ApiRequestHandler.onPostRequestWithXml(this, mXmlData, new ApiRequestHandler.OnApiInteraction() {
        @Override public void onDataReceived(String serverResponse) {
          // Success is judged by the absence of an error message in the reply. Any non-empty error
          // text is shown to the user verbatim.
          String error = JSONParser.getErrorMessageFromResponse(serverResponse);
          if (!Utils.isNotNullOrEmpty(error)) {
            cancelLoaderWithText();
            longToast(getString(R.string.review_vote_success));
          } else {
            cancelLoaderWithText();
            longToast(error);
          }
        }

        @Override public void onFailure() {
          cancelLoaderWithText();
          longToast(getString(R.string.err_msg));
        }
      });
    } else
      longToast(getString(R.string.voting_txt));
  }


  /**
   * Posting through the handler lets the request callbacks call this whichever thread they run on.
   */
  private void showProgressStatus(final boolean isShowing) {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        if (isShowing) {
          mProgressBar.setVisibility(View.VISIBLE);
        } else {
          mProgressBar.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * Does not call super; instead it sets the same RESULT_OK and "result" extra as the up arrow
   * before finishing.
   */
  @Override
  public void onBackPressed() {
    Intent returnIntent = new Intent();
    returnIntent.putExtra("result","return");
    setResult(Activity.RESULT_OK, returnIntent);
    finish();
  }
}
