/*
 * Shows one banner page whose title and image come from the banner given to setCurrentBanner.
 * onCreate copies the title and image URL out of that banner once, initViews binds them into the
 * inflated layout, and onCreateView sizes the container from the device height. The banner must be
 * set before onCreate runs; a banner set later still drives the tap but not the title or image. A
 * tap hands the banner to the hosting MainActivity for navigation.
 */
package com.fenbetor.sastasundar.ui.base.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.KCData;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.utils.SSUiUtils;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class HealthConditionBannerFragment extends Fragment {
    private String mImageResourceUrl;
    private String mTitle;
    /**
     * Held only in this field, not in the arguments bundle, so it is null unless setCurrentBanner
     * was called on this instance.
     */
    private KCData.Banner mCurrentBanner;
    public void setCurrentBanner(KCData.Banner mCurrentBanner){
        this.mCurrentBanner=mCurrentBanner;
    }
    private LinearLayout mParentLayout;

    /**
     * Built through Fragment.instantiate with the class name and no arguments, so the caller must
     * still supply the banner through setCurrentBanner.
     */
    public static HealthConditionBannerFragment instantiateWithArgs(Context context){
        HealthConditionBannerFragment fragment=(HealthConditionBannerFragment) instantiate(context,
                HealthConditionBannerFragment.class.getName());
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null banner yields empty strings, which initViews treats as missing and replaces with
        // the default text and the placeholder image.
        mTitle=mCurrentBanner!=null?mCurrentBanner.getCategory_Title():"";
        mImageResourceUrl=mCurrentBanner!=null?mCurrentBanner.getBannerImage():"";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView=inflater.inflate(R.layout.health_condition_banner_item,container,false);
        initViews(mRootView);
       // Height is a quarter of the screen plus 38 dp, so on a 1920 px tall screen where
       // dpToPx(38) gives 114, the container is 480 + 114 = 594 px.
       int mContainerHeight= (int) (Utils.getDeviceHeight(getContext())*0.25+Utils.dpToPx(38,getContext()));
        mParentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                mContainerHeight
        ));
        return mRootView;
    }

    private void initViews(View view) {
        mParentLayout= (LinearLayout) view.findViewById(R.id.containerLL);
        RoundedImageView mBannerImage= (RoundedImageView)view.findViewById(R.id.imageView);
        TextView mTxtView= (TextView) view.findViewById(R.id.conditionedProducts);
        // An empty or null title falls back to the health_prod_txt string.
        mTxtView.setText(Utils.isNotNullOrEmpty(mTitle)?mTitle:getString(R.string.health_prod_txt));
        // With a URL, Picasso fits the image to the view, rounds it with a 2 dp corner and a thin
        // red border, and shows the placeholder while loading.
        if (Utils.isNotNullOrEmpty(mImageResourceUrl)){
            Transformation transformation = new RoundedTransformationBuilder()
                    .borderColor(Color.parseColor("#DD1D1D"))
                    .borderWidthDp(0.2f)
                    .cornerRadiusDp(2)
                    .oval(false)
                    .build();
            Picasso.with(getContext()).load(mImageResourceUrl).fit().transform(transformation).
                    placeholder(SSUiUtils.getPlaceholder()).into(mBannerImage);
        }else{
            mBannerImage.setImageDrawable(SSUiUtils.getPlaceholder());
        }
        // Replaces the image's layout params so it fills its parent in both directions.
        mBannerImage.setLayoutParams(new TableRow.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mBannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing without a banner; the cast assumes the host activity is
                // MainActivity.
                if (mCurrentBanner!=null) {
                    ((MainActivity) getActivity()).handleNavigationForBanner(mCurrentBanner);
                }
            }
        });
    }
}
