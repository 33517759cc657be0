/*
 * Builds pager pages, one per related topic, using the same item layout as the related-product
 * pages. Each page shows the topic name and a thumbnail. instantiateItem inflates, attaches, fills
 * and returns the page, and that page is also its key for isViewFromObject and destroyItem. A tap
 * on the thumbnail passes the topic bound to that page to the listener supplied in the
 * constructor.
 */
package com.fenbetor.sastasundar.ui.dadima.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.DadimaTopicContentData;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RelatedTopictPagerAdapter extends PagerAdapter {
    private final LayoutInflater inflater;
    /**
     * Shared by the click handlers of all pages and called on each tap.
     */
    private PagerAdapterClickListner pagerAdapterClickListner;
    private ArrayList<DadimaTopicContentData.DadimaContentData.RelatedTopicList> mData;
    private Context mContext;

    public RelatedTopictPagerAdapter(Context ctx, ArrayList<DadimaTopicContentData.DadimaContentData.RelatedTopicList> data, PagerAdapterClickListner listener) {

        mData = data;
        mContext = ctx;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pagerAdapterClickListner = listener;
    }


    @Override
    public int getCount() {
        // One page per related topic; an empty list shows no pages.
        return mData.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {

        // The key returned by instantiateItem is the page view, so reference equality identifies
        // it.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {


        View itemView = inflater.inflate(R.layout.recommended_related_item, container, false);
        // The page must be added to the container here, because inflation did not attach it.
        container.addView(itemView);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.productImage);
        TextView name = (TextView) itemView.findViewById(R.id.nameTV);

        // The entry is captured once for the click handler; the lines below read the list again
        // for the name and the image.
        DadimaTopicContentData.DadimaContentData.RelatedTopicList relatedTopicList = mData.get(position);

        name.setText(mData.get(position).getFaqTopicName());

        // An image name that passes the check is appended to a fixed topic thumbnail path;
        // otherwise only the placeholder is shown.
        if (Utils.isNotNullOrEmpty(mData.get(position).getFaqTopicImage())) {
            Picasso.with(mContext).load("http://res.store.example/incom/dadima/images/faq_topic/thumb/" + mData.get(position).getFaqTopicImage()).placeholder(R.drawable.ic_place_holder).into(imageView);
        } else {
            Picasso.with(mContext).load(R.drawable.ic_place_holder).into(imageView);
        }

        imageView.setOnClickListener(new PagerClickListner(relatedTopicList));


        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page that instantiateItem added; a root view of any type other than
        // LinearLayout fails this cast.
        container.removeView((LinearLayout) object);
    }


    public interface PagerAdapterClickListner {
        void onItemClick(DadimaTopicContentData.DadimaContentData.RelatedTopicList content, int pos);
    }

    /**
     * Binds one topic to one page's click handler, so the topic is fixed when the page is built.
     */
    public class PagerClickListner implements View.OnClickListener {
        DadimaTopicContentData.DadimaContentData.RelatedTopicList data;

        public PagerClickListner(DadimaTopicContentData.DadimaContentData.RelatedTopicList relatedtopic) {
            data = relatedtopic;
        }

        @Override
        public void onClick(View view) {
            // Reports the tapped view's id as the second argument, rather than the page position.
            pagerAdapterClickListner.onItemClick(data, view.getId());
        }
    }
}
