/*
 * Shows product reviews from a list of ReviewData.Review, each row with a title, star rating,
 * date, reviewer name and text. The row layout is the resource id passed to the constructor, and
 * it must contain every view the holder looks up. Taps on the yes and no labels go to the
 * OnItemClickListner given in the constructor, along with that row's review.
 */
package com.fenbetor.sastasundar.ui.product_listing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.ReviewData;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.List;

public class ReviewListAdapter extends BaseAdapter {
    private List<ReviewData.Review> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private int mLayout;
    private OnItemClickListner mOnItemClickListner;

    public ReviewListAdapter(Context context, List<ReviewData.Review> data, int layout, OnItemClickListner mOnItemClickListner) {
        DebLog.log("ReviewListAdapter");
        this.mData = data;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mLayout = layout;
        this.mOnItemClickListner = mOnItemClickListner;
    }

    @Override
    public int getCount () {
        return mData.size ();
    }

    @Override
    public Object getItem (int i) {
        return mData.get (i);
    }

    @Override
    public long getItemId (int i) {
        return 0;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MyViewHolder mHolder;
        if (null == view) {
            // Inflates the constructor's layout, so the same adapter can drive different row
            // designs as long as the view ids match.
            view = mInflater.inflate(mLayout, null, false);
            mHolder = new MyViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) view.getTag();
        }
        final ReviewData.Review current = (ReviewData.Review) getItem (position);
        // Falls back to the review body when the title is null or empty, so a review without a
        // title shows its body in the title line as well.
        mHolder.reviewTitle.setText(Utils.isNotNullOrEmpty (current.getReviewTitle ())?current.getReviewTitle ():current.getReview ());
        // A rating that Float.parseFloat rejects, such as "four", shows zero stars; "4.5" shows
        // four and a half.
        try {
            mHolder.item_ratingBar.setRating (Float.parseFloat (current.getRating ()));
        } catch (NumberFormatException e) {
            mHolder.item_ratingBar.setRating (Float.parseFloat ("0"));
        }

        mHolder.reviewDate.setText ("on " + Utils.ChangeDateFormatToMMMDDYYYY (current.getCreatedDate ()));
        // The name parts are joined with single spaces. A missing middle name leaves two spaces:
        // first "A" and last "B" give "A  B".
        mHolder.customerName.setText (current.getFName ()+" "+ (Utils.isNotNullOrEmpty (current.getMName ())?current.getMName ():"")+" "+current.getLName ());
        mHolder.review.setText (current.getReview ());

        // Click listeners are replaced on each bind, so a recycled row reports its current review
        // and not the one it showed before.
        mHolder.yesTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListner.onYesClick(current);
            }
        });
        mHolder.noTV.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                mOnItemClickListner.onNoClick(current);
            }
        });
        return view;
    }

    static class MyViewHolder {
        TextView reviewRate;
        TextView reviewTitle;
        TextView reviewDate;
        TextView customerName;
        TextView review;
        TextView yesTV,noTV;
        RatingBar item_ratingBar;

            public MyViewHolder(View itemView) {
                this.reviewTitle = (TextView) itemView.findViewById(R.id.reviewTitle);
                this.reviewDate = (TextView) itemView.findViewById(R.id.reviewDate);
                this.customerName = (TextView) itemView.findViewById(R.id.customerName);
                this.review = (TextView) itemView.findViewById(R.id.review);
                this.yesTV = (TextView) itemView.findViewById(R.id.yesTV);
                this.noTV = (TextView) itemView.findViewById(R.id.noTV);
                this.item_ratingBar = (RatingBar) itemView.findViewById(R.id.item_ratingBar);
            }
    }

    /**
     * Implemented by the host screen. Each method gets the review whose yes or no label was
     * tapped.
     */
    public interface OnItemClickListner{
        public void onYesClick(ReviewData.Review reviewData);
        public void onNoClick(ReviewData.Review reviewData);
    }
}
