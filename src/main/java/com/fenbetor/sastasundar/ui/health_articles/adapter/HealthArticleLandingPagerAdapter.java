/*
 * Drives a ViewPager of landing-page article slides, each holding a slider image and slider text
 * parsed from HTML. instantiateItem inflates a page for the article at that position, adds it to
 * the container and returns the same view as its key. isViewFromObject compares keys by identity,
 * and destroyItem removes the view again. A single image height is measured in the constructor and
 * applied to every slide's image. Taps forward the slide's article to the listener held at tap
 * time, so setOnItemClickListener works whether it is called before or after pages are built.
 */
package com.fenbetor.sastasundar.ui.health_articles.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.health_articles.model.HealthArticle;
import com.fenbetor.sastasundar.ui.health_articles.provider.ArticleImageUtils;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.SSUiUtils;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HealthArticleLandingPagerAdapter extends PagerAdapter {

    private Context mContext;
    private final LayoutInflater inflater;
    private List<HealthArticle> mData;
    /**
     * Measured once from ArticleImageUtils. The int cast drops any fraction, so 250.9 becomes 250.
     */
    private int mMeasuredHeight = 0;
    private OnItemClickListener mOnItemClickListener;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(HealthArticle healthArticle);
    }

    public HealthArticleLandingPagerAdapter(Context context, List<HealthArticle> healthList) {
        this.mData = healthList;
        this.mContext = context;
        // The inflater comes from the context's system service and is reused for every page.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMeasuredHeight = (int) ArticleImageUtils.getMeasuredHeightSlideContent(context);
        DebLog.log("MeasuredHeight:-"+mMeasuredHeight);
    }

    /**
     * Reports one page per article, or none when the list is empty.
     */
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Looked up before inflation, so a bad position throws without leaving a half-built page
        // in the container.
        final HealthArticle article = mData.get(position);
        View v = inflater.inflate(R.layout.health_article_viewpager_item, container, false);
        container.addView(v);
        ImageView ivArticleImage = (ImageView) v.findViewById(R.id.image);
        TextView tvArticleDesc = (TextView) v.findViewById(R.id.description);
        // With a null or empty slider image URL, Picasso is skipped and the placeholder is shown
        // at once.
        if (Utils.isNotNullOrEmpty(article.getLandingPageSliderImage())) {
            Picasso.with(mContext).load(article.getLandingPageSliderImage()).placeholder(SSUiUtils.getPlaceholder()).into(ivArticleImage);
        } else {
            ivArticleImage.setImageDrawable(SSUiUtils.getPlaceholder());
        }
        // Empty content leaves the description with the layout's own text.
        if(Utils.isNotNullOrEmpty(article.getLandingPageSliderContent())){
            tvArticleDesc.setText(Utils.fromHtml(article.getLandingPageSliderContent()));
        }
        // Each page's handler holds its own final article, so a tap always reports the article
        // that page was built for.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(article);
                }

            }
        });
        // The image fills the parent's width at the fixed measured height.
        // LinearLayout.LayoutParams assumes the image's parent is a LinearLayout.
        ivArticleImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mMeasuredHeight));
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast expects the page root to be a LinearLayout; any other root throws
        // ClassCastException.
        container.removeView((LinearLayout) object);
    }


}
