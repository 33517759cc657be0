/*
 * Pages through suggested products, each page showing the name, the MRP struck through, the offer
 * price and an image, and reporting taps to an OnProductClick listener. instantiateItem inflates
 * and binds a fresh view for each position and returns that view as the page key. isViewFromObject
 * matches that key by identity and destroyItem removes it. Pages are not recycled.
 */
package com.fenbetor.sastasundar.ui.base.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductSuggestionAdapter extends PagerAdapter {

    private List<Product> suggestedProducts;
    private Context mContext;
    private final LayoutInflater inflater;
    private OnProductClick mOnClickListener;

    public ProductSuggestionAdapter(Context ctx,
                                    List<Product> products, OnProductClick l) {
        this.suggestedProducts = products;
        this.mContext = ctx;
        inflater = LayoutInflater.from(mContext);
        this.mOnClickListener = l;
    }

    @Override
    public int getCount() {
        return suggestedProducts.size();
    }

    /**
     * instantiateItem returns the page view itself as its key, so identity comparison is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated against the container for its layout params but not attached, then
        // added explicitly. A PagerAdapter must add the page to the container here.
        View v = inflater.inflate(R.layout.product_suggestion_item, container, false);
        container.addView(v);
        TextView tvName = (TextView) v.findViewById(R.id.tvName);
        TextView tvPrice = (TextView) v.findViewById(R.id.tvPrice);
        TextView tvOfferPrice = (TextView) v.findViewById(R.id.tvOfferPrice);
        ImageView icIcon = (ImageView) v.findViewById(R.id.ivIcon);

        final Product p = suggestedProducts.get(position);
        tvName.setText(p.getDisplayName());
        // Same price rules as the trending cells: the MRP is struck through with a rupee prefix,
        // and a price view is hidden when its value is empty.
        if (Utils.isNotNullOrEmpty(p.getMRP())) {
            tvPrice.setVisibility(View.VISIBLE);
            tvPrice.setText("\u20b9 "+ p.getMRP());
            tvPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tvPrice.setVisibility(View.GONE);
        }

        if (Utils.isNotNullOrEmpty(p.getOfferPrice())) {
            tvOfferPrice.setVisibility(View.VISIBLE);
            tvOfferPrice.setText("\u20b9 "+ p.getOfferPrice());
        } else {
            tvOfferPrice.setVisibility(View.GONE);
        }

        // Each page view is freshly inflated, so no earlier Picasso request can target it and no
        // cancel is needed before setting the placeholder.
        if (Utils.isNotNullOrEmpty(p.getProductImageUrl())) {
            Picasso.with(mContext).load(p.getProductImageUrl()).into(icIcon);
        } else {
            icIcon.setImageResource(R.drawable.ic_place_holder);
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener is allowed, and taps are then ignored.
                if(mOnClickListener!= null) {
                    mOnClickListener.onClick(p);
                }
            }
        });
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root view of product_suggestion_item to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 40% of the pager width, so about two and a half suggestions are visible
        // at once.
        return 0.4f;
    }

    public interface OnProductClick {
        void onClick(Product product);
    }
}
