/*
 * Feeds a circular banner pager: the banner list goes to BaseCircularViewPagerAdapter, and this
 * class only turns each banner into a HealthConditionBannerFragment.
 */
package com.fenbetor.sastasundar.ui.base.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fenbetor.sastasundar.customwidgets.BaseCircularViewPagerAdapter;
import com.fenbetor.sastasundar.model.KCData;
import com.fenbetor.sastasundar.ui.base.fragment.HealthConditionBannerFragment;

import java.util.List;

public class BannerCircularViewPagerAdapter extends BaseCircularViewPagerAdapter<KCData.Banner> {

	private final Context mContext;

	public BannerCircularViewPagerAdapter(Context context,FragmentManager fm, List<KCData.Banner> banners) {
		super(fm, banners);
		mContext = context;
	}

	@Override
	protected Fragment getFragmentForItem(KCData.Banner banner) {
		HealthConditionBannerFragment mBannerImageFragment = HealthConditionBannerFragment.instantiateWithArgs(mContext);
		mBannerImageFragment.setCurrentBanner(banner);
		return mBannerImageFragment;
	}

}
