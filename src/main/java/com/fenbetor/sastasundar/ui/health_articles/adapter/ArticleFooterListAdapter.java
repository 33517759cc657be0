/*
 * Fills a list of article rows, each with a thumbnail, a title and a short description. getView
 * inflates the row layout only when no recycled view is passed in, and keeps the row's child views
 * in a ViewHolder stored as the view's tag, so later calls only rebind data. Thumbnails load
 * through Picasso, which shows a flat colored rectangle from generatePlaceHolder until the image
 * arrives. The constructor also works out a height of 15% of the device height and logs it.
 */
package com.fenbetor.sastasundar.ui.health_articles.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.health_articles.model.HealthArticle;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ArticleFooterListAdapter extends BaseAdapter {
    private Context mContext;
    private List<HealthArticle> mData;
    private int mCustomHeight = 0;

    public ArticleFooterListAdapter(Context context, List<HealthArticle> data) {
        this.mContext = context;
        this.mData = data;
        // The cast truncates toward zero; for example, a device height of 1920 gives 288.
        this.mCustomHeight = (int) (Utils.getDeviceHeight(mContext)*0.15);
        DebLog.log("Height:-" + mCustomHeight);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        // With no view to recycle, a new row is inflated and its holder is attached as the tag.
        // Recycled rows reuse that holder instead of calling findViewById again.
        if (rowView == null) {
            rowView = LayoutInflater.from(mContext).inflate(R.layout.adapter_article_footer, null, false);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        HealthArticle current = mData.get(position);
        holder.mTitleTV.setText(current.getTitle());
        holder.mDescTV.setText(current.getShortDescription());
        Picasso.with(mContext).load(current.getThumbnail()).placeholder(generatePlaceHolder()).into(holder.mArticleIV);

        return rowView;
    }

    @Override
    public int getCount() {
        // The count is fixed at 3 whatever the list size. The list given to the constructor must
        // hold at least three articles, or mData.get in getView and getItem throws.
        return 3;
    }

    @Override
    public HealthArticle getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    static class ViewHolder {
        ImageView mArticleIV;
        TextView mTitleTV;
        TextView mDescTV;

        public ViewHolder(View root) {
            mArticleIV = (ImageView) root.findViewById(R.id.image);
            mTitleTV = (TextView) root.findViewById(R.id.title);
            mDescTV = (TextView) root.findViewById(R.id.description);
        }
    }

    private GradientDrawable generatePlaceHolder() {
        // Each bind builds a new drawable rather than sharing one instance between rows.
        GradientDrawable placeholder = new GradientDrawable();
        placeholder.setShape(GradientDrawable.RECTANGLE);
        placeholder.setColor(Color.parseColor("#FDF5E6"));
        return placeholder;
    }
}
