/*
 * Provides ViewPager pages for the top article categories, each with a name and a square icon.
 * instantiateItem inflates and attaches a page, then returns that view as the key.
 * isViewFromObject matches the key by identity, and destroyItem detaches it. The page width
 * fraction from ArticleImageUtils is the same at every position, which can put several categories
 * on screen together. Unlike the title in a similar pager, this title keeps the layout's own text
 * color. A tap sends the page's Category, possibly null, to the listener passed into the
 * constructor.
 */
package com.fenbetor.sastasundar.ui.health_articles.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.health_articles.model.Category;
import com.fenbetor.sastasundar.ui.health_articles.provider.ArticleImageUtils;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.SSUiUtils;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TopCategoryPagerAdapter extends PagerAdapter {
    private Context mContext;
    private final LayoutInflater inflater;
    private List<Category> categories;
    /**
     * Can be null. The click handler checks it each time, so taps then do nothing.
     */
    private OnCategoryClick mOnClickListener;

    public interface OnCategoryClick {
        void onClick(Category category);
    }

    public TopCategoryPagerAdapter(Context context, List<Category> categories, OnCategoryClick listener) {
        this.categories = categories;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.mOnClickListener = listener;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = inflater.inflate(R.layout.top_article_category_item, container, false);
        // The adapter must attach the page itself before returning it, since the pager uses the
        // returned view as its key.
        container.addView(v);
        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        ImageView ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
        final Category category = categories.get(position);
        // A null category shows an empty title and the placeholder icon.
        tvTitle.setText(category != null ? category.getCategoryName() : "");
        resizeIcon(ivIcon,category);
        // The handler captures that page's final category, so each tap reports its own item.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnClickListener != null){
                    mOnClickListener.onClick(category);
                }
            }
        });
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast expects top_article_category_item's root to be a LinearLayout; any other root
        // throws ClassCastException.
        container.removeView((LinearLayout) object);
    }

    @Override
    public float getPageWidth(int position) {
        // The same fraction is used for every page. For example, 0.2 shows five pages across.
        return ArticleImageUtils.getVPPageWidth(mContext);
    }

    /**
     * Uses Picasso only when the category exists and has a non-empty image URL, and the
     * placeholder otherwise. The icon is then sized to a square whose side comes from
     * ArticleImageUtils.
     */
    private void resizeIcon(ImageView mIcon, Category category) {
        int size = ArticleImageUtils.getCategoryIconDimension(mContext);
        if (category != null && Utils.isNotNullOrEmpty(category.getCategoryImage())) {
            Picasso.with(mContext).load(category.getCategoryImage()).placeholder(SSUiUtils.getPlaceholder()).into(mIcon);
        } else {
            mIcon.setImageDrawable(SSUiUtils.getPlaceholder());
        }
        // FrameLayout.LayoutParams assumes the icon's parent in the layout is a FrameLayout.
        mIcon.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        DebLog.log("#IconSize#" + size);
    }
}
