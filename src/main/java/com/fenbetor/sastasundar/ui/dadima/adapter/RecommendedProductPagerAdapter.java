/*
 * Builds swipeable pages, one per related product, for a pager widget. The pager calls
 * instantiateItem to create and attach a page, matches each page to its key with isViewFromObject,
 * and calls destroyItem to detach it. Each page shows the product name and a thumbnail. Tapping
 * the thumbnail hands that page's product, through a PagerClickListner, to the listener given at
 * construction.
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

public class RecommendedProductPagerAdapter extends PagerAdapter {
    private final LayoutInflater inflater;
    /**
     * Receives taps from every page and is called on each click, so it must be non-null for clicks
     * to work.
     */
    private PagerAdapterClickListner pagerAdapterClickListner;
    private ArrayList<DadimaTopicContentData.DadimaContentData.RelatedProduct> mData;
    private Context mContext;

    public RecommendedProductPagerAdapter(Context ctx, ArrayList<DadimaTopicContentData.DadimaContentData.RelatedProduct> data, PagerAdapterClickListner listener) {

        mData = data;
        mContext = ctx;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pagerAdapterClickListner=listener;
    }


    @Override
    public int getCount() {
        // Reports one page per related product; an empty list has no pages.
        return mData.size();
    }




    @Override
    public boolean isViewFromObject(View view, Object o) {

        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough to match a view to its key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {



        // The container is passed only so the layout parameters resolve; the attach flag is false,
        // so the page is added explicitly on the next line.
        View itemView = inflater.inflate(R.layout.recommended_related_item, container, false);
        container.addView(itemView);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.productImage);
        TextView name = (TextView) itemView.findViewById(R.id.nameTV);

        DadimaTopicContentData.DadimaContentData.RelatedProduct mRelatedProduct = mData.get(position);

        name.setText(mData.get(position).getProductName());

        // With no image name, the placeholder drawable is loaded directly instead of requesting a
        // URL.
        if (Utils.isNotNullOrEmpty(mData.get(position).getProductImage())) {
            Picasso.with(mContext).load("http://res.store.example/incom/images/product/thumb/" + mData.get(position).getProductImage()).placeholder(R.drawable.ic_place_holder).into(imageView);
        } else {
            Picasso.with(mContext).load(R.drawable.ic_place_holder).into(imageView);
        }

        imageView.setOnClickListener(new PagerClickListner(mRelatedProduct));


        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the page created in instantiateItem; the cast expects the layout's root view to
        // be a LinearLayout.
        container.removeView((LinearLayout) object);
    }


    public interface PagerAdapterClickListner {
        void OnItemClick(DadimaTopicContentData.DadimaContentData.RelatedProduct relatedProduct, int pos);
    }

    /**
     * Captures one page's product, so a click reports that product without reading the list at
     * click time.
     */
    public class PagerClickListner implements View.OnClickListener {
        DadimaTopicContentData.DadimaContentData.RelatedProduct data;

        public PagerClickListner(DadimaTopicContentData.DadimaContentData.RelatedProduct relatedproduct) {
            data = relatedproduct;
        }

        @Override
        public void onClick(View view) {
            // The second argument is the clicked view's id, not the page position.
            pagerAdapterClickListner.OnItemClick(data, view.getId());
        }
    }
}
