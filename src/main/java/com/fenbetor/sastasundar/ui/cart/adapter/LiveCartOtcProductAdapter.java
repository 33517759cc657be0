/*
 * Binds cart products to rows with an image, title, count, prices and plus, minus and delete
 * buttons. Each tap is reported to the registered listener together with that row's Product.
 * getView uses priceMatch to choose the price display: matching prices show only a plain MRP, and
 * any other pair shows the MRP struck through beside the offer price. Images load through Picasso
 * from the product URL, or from the placeholder drawable when the URL is empty. The list is held
 * by reference: clearAdapter empties it in place and notifies, while setData only swaps it.
 */
package com.fenbetor.sastasundar.ui.cart.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

//This adapter will be used for showing the product data in a List
public class LiveCartOtcProductAdapter extends BaseAdapter {
    private List<Product> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private int mLayout;
    private OnProductInterActionListener mInterActionListener;

    public LiveCartOtcProductAdapter(Context context, List<Product> data, int layout) {
        this.mData = data;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mLayout = layout;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyViewHolder mHolder;
        View view = convertView;

        if (view == null) {
            view = mInflater.inflate(R.layout.adapter_otc_live_cart_item, null, false);
            mHolder = new MyViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) view.getTag();
        }
        // Captured as final so the three click handlers report the product bound at this moment,
        // even after the row is later recycled and rebound.
        final Product current = (Product) getItem(position);
        mHolder.mProductTitle.setText(current.getProductName());
        mHolder.mProductCount.setText("" + current.getCount());
        // Both branches set visibility and paint flags explicitly because a recycled row may still
        // carry the hidden offer view or strike-through of the product it showed before.
        if (priceMatch(current.getMRP(), current.getOfferPrice())) {
            mHolder.mOfferPrice.setVisibility(View.GONE);
            mHolder.mProductPrice.setText("₹ " + current.getMRP());
            // AND with the inverted flag clears only the strike-through bit and leaves other paint
            // flags intact.
            mHolder.mProductPrice.setPaintFlags(mHolder.mProductPrice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        } else {
            mHolder.mOfferPrice.setVisibility(View.VISIBLE);
            mHolder.mProductPrice.setText("₹ " + current.getMRP());
            mHolder.mProductPrice.setPaintFlags(mHolder.mProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mHolder.mOfferPrice.setText("₹ " + current.getOfferPrice());
        }

        // With no URL the placeholder drawable itself is loaded, so a recycled row does not keep
        // showing the previous product's image.
        if (Utils.isNotNullOrEmpty(current.getProductImageUrl())) {
            Picasso.with(mContext).load(current.getProductImageUrl())
                    .placeholder(R.drawable.ic_place_holder).into(mHolder.mProductImage);
        } else {
            Picasso.with(mContext).load(R.drawable.ic_place_holder).into(mHolder.mProductImage);
        }

        mHolder.mPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterActionListener.onAdd(current);
            }
        });
        mHolder.mMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterActionListener.onRemove(current);
            }
        });
        // Delete reports onDelete, separate from the minus button's onRemove.
        mHolder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterActionListener.onDelete(current);
            }
        });
        return view;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }


    //Viewholder pattern for faster access of view
    static class MyViewHolder {
        TextView mProductTitle, mProductPrice, mOfferPrice, mProductCount;
        Button mPlus, mMinus;
        ImageButton mDeleteBtn;
        ImageView mProductImage;
        public MyViewHolder(View itemView) {
            mProductImage = (ImageView) itemView.findViewById(R.id.productImageView);
            mDeleteBtn = (ImageButton) itemView.findViewById(R.id.remove);
            mProductTitle = (TextView) itemView.findViewById(R.id.productTitle);
            mPlus = (Button) itemView.findViewById(R.id.plus);
            mMinus = (Button) itemView.findViewById(R.id.minus);
            mProductCount = (TextView) itemView.findViewById(R.id.item_count);
            mProductPrice = (TextView) itemView.findViewById(R.id.productPrice);
            mOfferPrice = (TextView) itemView.findViewById(R.id.productOfferPrice);
        }
    }

    public void setOnProductInterActionListener(OnProductInterActionListener listener) {
        this.mInterActionListener = listener;
    }

    /**
     * Row callbacks for the plus, delete and minus buttons; the implementer decides what each does
     * to the cart.
     */
    public interface OnProductInterActionListener {
        void onAdd(Product current);

        void onDelete(Product Current);

        void onRemove(Product current);
    }

    public void setData(List<Product> data) {
        this.mData = data;
    }

    public List<Product> getProductList() {
        return mData;
    }

    /**
     * Empties the shared list in place, affecting the caller's list too; a null or already empty
     * list causes no change and no notification.
     */
    public void clearAdapter() {
        if (mData != null && mData.size() > 0) {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns true only when both strings pass Utils.isNonZeroNumericValue and parse to the same
     * float; the checks run first, so parseFloat runs only on values that passed. For example, if
     * both pass, "50" and "50.00" both parse to 50.0 and match, while "50" and "45" do not and
     * lead to the struck-through display.
     */
    private boolean priceMatch(String MRP, String offerPrice) {

        //Both prices must be non-zero numbers and equal
        if (Utils.isNonZeroNumericValue(offerPrice) && Utils.isNonZeroNumericValue(MRP)
                && (Float.parseFloat(MRP) == Float.parseFloat(offerPrice))) {
            return true;
        }
        return false;
    }
}
