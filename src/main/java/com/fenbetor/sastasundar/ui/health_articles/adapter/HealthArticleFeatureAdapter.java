/*
 * Binds health articles to list rows that show a thumbnail, an HTML-rendered title and
 * description, and a formatted view count. getView reuses recycled rows through a ViewHolder kept
 * in the view's tag. It loads the thumbnail with Picasso, or shows the placeholder when there is
 * no URL, and sizes every image to one height measured at construction. setHealthArticles swaps
 * the backing list without notifying, while clearAdapter empties the current list in place and
 * notifies only when it had items.
 */
package com.fenbetor.sastasundar.ui.health_articles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.health_articles.model.HealthArticle;
import com.fenbetor.sastasundar.ui.health_articles.provider.ArticleImageUtils;
import com.fenbetor.sastasundar.utils.SSUiUtils;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HealthArticleFeatureAdapter extends BaseAdapter {
    private Context mContext;
    private List<HealthArticle> healthArticles;
    /**
     * Set once in the constructor from ArticleImageUtils and truncated by the int cast, so 180.6
     * becomes 180.
     */
    private int mImageHeight = 0;

    public HealthArticleFeatureAdapter(Context context, List<HealthArticle> list) {
        this.mContext = context;
        // The caller's list object is stored as is, so changes the caller makes to it show up
        // here, and clearAdapter empties it for the caller too.
        this.healthArticles = list;
        mImageHeight = (int) ArticleImageUtils.getMeasuredHeightThumbNail(mContext);
    }

    /**
     * No notification is sent here; rows show the new list only after notifyDataSetChanged or
     * another refresh.
     */
    public void setHealthArticles(List<HealthArticle> healthArticles) {
        this.healthArticles = healthArticles;
    }

    @Override
    public int getCount() {
        // The backing list must not be null, or this throws when the list asks for its size.
        return healthArticles.size();
    }

    @Override
    public HealthArticle getItem(int i) {
        return healthArticles.get(i);
    }


    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rootView = view;
        ViewHolder vh;
        if (rootView == null) {
            // Inflated with no parent and attachment off; the holder set as the tag lets recycled
            // rows skip findViewById.
            rootView = LayoutInflater.from(mContext).inflate(R.layout.adapter_health_article, null, false);
            vh = new ViewHolder(rootView);
            rootView.setTag(vh);
        } else {
            vh = (ViewHolder) rootView.getTag();
        }
        HealthArticle article = getItem(i);
        if (Utils.isNotNullOrEmpty(article.getThumbnail())) {
            Picasso.with(mContext).load(article.getThumbnail()).placeholder(SSUiUtils.getPlaceholder()).into(vh.ivImage);
        } else {
            vh.ivImage.setImageDrawable(SSUiUtils.getPlaceholder());
        }
        // LinearLayout.LayoutParams assumes the image's parent in the row layout is a
        // LinearLayout.
        vh.ivImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mImageHeight));
        vh.tvTitle.setText(Utils.fromHtml(article.getTitle()));
        vh.tvDesc.setText(Utils.fromHtml(article.getShortDescription()));
        // The raw count and the label "View" are formatted together by
        // Utils.convertToHumanReadableNumber.
        vh.tvViewCount.setText(Utils.convertToHumanReadableNumber(article.getViewCount(), "View"));
        return rootView;
    }


    static class ViewHolder {
        TextView tvTitle;
        TextView tvDesc;
        TextView tvViewCount;
        ImageView ivImage;

        public ViewHolder(View v) {
            tvTitle = (TextView) v.findViewById(R.id.title);
            tvDesc = (TextView) v.findViewById(R.id.description);
            tvViewCount = (TextView) v.findViewById(R.id.tvViewCount);
            ivImage = (ImageView) v.findViewById(R.id.image);
        }
    }

    public void clearAdapter() {
        // The null and size checks skip both the clear and the redraw when there is nothing to
        // remove.
        if (healthArticles != null && healthArticles.size() > 0) {
            this.healthArticles.clear();
            notifyDataSetChanged();
        }
    }
}
