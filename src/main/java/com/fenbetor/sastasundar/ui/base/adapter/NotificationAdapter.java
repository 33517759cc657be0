package com.fenbetor.sastasundar.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.SSNotification;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {

	private List<SSNotification> mData;
	private LayoutInflater mInflater;
	private Context mContext;

	public NotificationAdapter(Context context, List<SSNotification> data) {
		this.mData = data;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches the row's child views so a recycled row needs no new findViewById lookups. Instances
	 * live in the row's tag.
	 */
	static class MyViewHolder {
		TextView mOffersTitle;
		TextView mOffersDesc;
		TextView mTimeStamp;
        ImageView mIconImage;
        ImageView mBigImage;
		FrameLayout mBigImageContainer;
		ProgressBar mProgressBar;

		public MyViewHolder(View itemView) {
			mOffersTitle = (TextView) itemView.findViewById(R.id.title);
			mOffersDesc = (TextView) itemView.findViewById(R.id.description);
			mTimeStamp = (TextView) itemView.findViewById(R.id.timestamp);
            mIconImage = (ImageView) itemView.findViewById(R.id.iconImage);
            mBigImage = (ImageView) itemView.findViewById(R.id.bigImage);
			mBigImageContainer = (FrameLayout) itemView.findViewById(R.id.bigImageContainer);
			mProgressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyViewHolder mHolder;
		// Inflates a new row and stores its holder only when nothing is recycled. Otherwise it
		// takes the holder back from the tag set here.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_notification,
					null, false);
			mHolder = new MyViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (MyViewHolder) convertView.getTag();
		}
		SSNotification notification = getItem(position);

		mHolder.mOffersTitle.setText(notification.getTitle());
		mHolder.mOffersDesc.setText(notification.getDescription());
		// The start date goes into the timestamp field as the model returns it. No formatting is
		// done here.
		mHolder.mTimeStamp.setText(notification.getStartDate());

		if (Utils.isNotNullOrEmpty(notification.getNotificationImage()) && (notification.getNotificationImage().startsWith("http://") || notification.getNotificationImage().startsWith("https://"))) {
			mHolder.mBigImageContainer.setVisibility(View.VISIBLE);
            // mHolder is assigned in two branches, so it is not effectively final. This final copy
            // lets the anonymous Callback reach the progress bar.
            final MyViewHolder holder = mHolder;
			Picasso.with(mContext)
					.load(notification.getNotificationImage())
					.into(mHolder.mBigImage, new Callback() {
                        // The progress bar is hidden on success and on error alike, so a failed
                        // load does not leave the spinner showing.
                        @Override
                        public void onSuccess() {
                            holder.mProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            holder.mProgressBar.setVisibility(View.GONE);
                        }
                    });
		} else {
            // GONE rather than INVISIBLE, so rows without an image take up no space for it.
            mHolder.mBigImageContainer.setVisibility(View.GONE);
        }

		return convertView;
	}

	@Override
	public SSNotification getItem(int position) {
		return mData.get(position);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	public List<SSNotification> getData() {
		return mData;
	}
}
