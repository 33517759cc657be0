/*
 * Binds each article in the given list to a reused row showing its title, with every row forced to
 * the height passed in. The list must not be null, and ids are positions.
 */
package com.fenbetor.sastasundar.ui.medicine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.KCData;

import java.util.List;

/**
 * The knowledge capsules of KnowledgeCapsuleListingFragment, one row of the given height each,
 * showing the article's title.
 */
public class HealthArticlesListAdapter extends BaseAdapter {

    private final List<KCData> mArticles;
    private final LayoutInflater mInflater;
    private final int mRowHeight;

    public HealthArticlesListAdapter(Context context, List<KCData> articles, int rowHeight) {
        mArticles = articles;
        mInflater = LayoutInflater.from(context);
        mRowHeight = rowHeight;
    }

    @Override
    public int getCount() {
        return mArticles.size();
    }

    @Override
    public Object getItem(int position) {
        return mArticles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_health_articles_list_item, parent, false);
            // The height is set only at inflation, because a recycled row keeps its layout params.
            // It is in pixels, so a rowHeight of 200 gives rows 200 px tall across the full width.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mRowHeight));
        }
        ((TextView) convertView.findViewById(R.id.articleTitle)).setText(mArticles.get(position).getTitle());
        return convertView;
    }
}
