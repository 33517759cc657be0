/*
 * Pages banner images. Each page is an ImageView sized to the full device width and a quarter of
 * the device height, loaded by Picasso with a placeholder, and a tap on it hands that banner to
 * the OnBannerClick callback.
 */
package com.fenbetor.sastasundar.ui.base.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.KCData;
import com.fenbetor.sastasundar.utils.SSUiUtils;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BannerImagePagerAdapter extends PagerAdapter {
	private ArrayList<KCData.Banner> mData;
	private final LayoutInflater inflater;
	private Context mContext;
	private OnBannerClick mOnBannerClick;

	
	public interface OnBannerClick{
		void onBannerClick(KCData.Banner banner);
	}
	
	

	public BannerImagePagerAdapter(Context ctx, ArrayList<KCData.Banner> photoGallery,final OnBannerClick l) {
		mData = photoGallery;
		mContext = ctx;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mOnBannerClick = l;
	}

	@Override
	public int getCount() {
		// An empty list still reports one page, so the pager shows a single placeholder instead of
		// nothing.
		return (mData.size() > 0) ? mData.size() : 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		View itemView = inflater.inflate(R.layout.viewpager_item, container, false);
		container.addView(itemView);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
		// For example, a device height of 1920 gives an image height of 480.
		int mCustomHeight = (int) (Utils.getDeviceHeight(mContext) * 0.25);
		// LinearLayout.LayoutParams are used, so the image's parent in viewpager_item must be a
		// LinearLayout.
		imageView.setLayoutParams(new LinearLayout.LayoutParams(Utils.getDeviceWidth(mContext), mCustomHeight));
		// With no banners a single placeholder page is shown
		if (position < mData.size() && Utils.isNotNullOrEmpty(mData.get(position).getBannerImage())) {
			Picasso.with(mContext).load(mData.get(position).getBannerImage()).placeholder(SSUiUtils.getPlaceholder()).into(imageView);
		} else {
			imageView.setImageDrawable(SSUiUtils.getPlaceholder());
		}
		
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bounds check keeps the placeholder page from reporting a click, because
				// position 0 is not below a size of 0.
				if(mOnBannerClick != null && position < mData.size()){
					mOnBannerClick.onBannerClick(mData.get(position));
				}
			}
		});
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast requires the root of viewpager_item to be a LinearLayout.
		container.removeView((LinearLayout) object);
	}
}
