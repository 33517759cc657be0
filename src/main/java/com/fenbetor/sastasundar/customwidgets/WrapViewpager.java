/*
 * On every measure pass, forces the pager to an exact height: the slide-content height from
 * ArticleImageUtils plus 220 dp. The height the parent offers is ignored, and the width spec
 * passes through unchanged.
 */
package com.fenbetor.sastasundar.customwidgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.fenbetor.sastasundar.ui.health_articles.provider.ArticleImageUtils;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

public class WrapViewpager extends ViewPager {
    private Context mContext;

    public WrapViewpager(Context context) {
        super(context);
        this.mContext=context;
    }

    public WrapViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height= (int) (ArticleImageUtils.getMeasuredHeightSlideContent(mContext)+ Utils.dpToPx(220,mContext));
        DebLog.log("WrapViewpager Height:-"+height);
        // EXACTLY makes the computed value the pager's height whatever limit the parent set.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
