/*
 * Binds a list of Product objects to cart rows in a list widget. getView inflates a new row or
 * reuses one, then fills in the title, the count, the struck-through MRP, the offer price and the
 * line total. It also wires the plus and minus buttons to the registered listener. The list is
 * held by reference, so setData swaps it without notifying, while clearAdapter empties it in place
 * and notifies. setOnProductInterActionListener has to be called before any plus or minus tap,
 * because the click handlers call the listener directly.
 */
package com.fenbetor.sastasundar.ui.cart.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.Product;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

//This adapter will be used for showing the product data in a List
public class LiveCartMedicineProductAdapter extends BaseAdapter {
    /**
     * Backing list shared by reference with the caller; getPopulatedProductsData and
     * getProductList both hand back this same object, not a copy.
     */
    private List<Product> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private int mLayout;
    private OnProductInterActionListener mInterActionListener;

    public List<Product> getPopulatedProductsData() {
        return mData;
    }

    public LiveCartMedicineProductAdapter(Context context, List<Product> data, int layout) {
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

        // A null convertView means there is no row to recycle; the holder is stored as the tag so
        // recycled rows skip the findViewById lookups.
        if (view == null) {
            view = mInflater.inflate(R.layout.adapter_medicine_cart_item, null, false);
            mHolder = new MyViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) view.getTag();
        }
        // The product is captured as final so each click handler reports the product this row
        // showed at bind time; rebinding a recycled row replaces both handlers.
        final Product current = (Product) getItem(position);
        mHolder.mProductTitle.setText(current.getProductName());
        mHolder.mProductCount.setText("" + current.getCount());
        mHolder.mProductPrice.setText("₹ " + current.getMRP());
        // Strike-through is OR-ed into the existing flags so other paint flags set on the view are
        // kept.
        mHolder.mProductPrice.setPaintFlags(mHolder.mProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Offer prices longer than six characters go through roundPrice, e.g. "123.4567" is shown
        // as "123.46"; a six-character value such as "12.345" is shown exactly as given.
        if (current.getOfferPrice().length() > 6) {
            mHolder.mOfferPrice.setText("₹ " + roundPrice(current.getOfferPrice()));
        } else {
            mHolder.mOfferPrice.setText("₹ " + current.getOfferPrice());
        }
        mHolder.mTotalPrice.setText("Total : ₹ " + current.getItemVal());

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
        TextView mProductTitle, mProductPrice, mOfferPrice, mTotalPrice, mProductCount;
        Button mPlus, mMinus;

        public MyViewHolder(View itemView) {
            mProductTitle = (TextView) itemView.findViewById(R.id.productTitle);
            mTotalPrice = (TextView) itemView.findViewById(R.id.total);
            mPlus = (Button) itemView.findViewById(R.id.plus);
            mMinus = (Button) itemView.findViewById(R.id.minus);
            mProductCount = (TextView) itemView.findViewById(R.id.item_count);
            mProductPrice = (TextView) itemView.findViewById(R.id.productPrice);
            mOfferPrice = (TextView) itemView.findViewById(R.id.productOfferPrice);
        }
    }

    /**
     * Trims the text, parses it as a BigDecimal and rounds half-up to two places in plain
     * notation, e.g. " 9.995 " becomes "10.00"; text that does not parse comes back unchanged.
     */
    private static String roundPrice(String price) {
        try {
            return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    public void setOnProductInterActionListener(OnProductInterActionListener listener) {
        this.mInterActionListener = listener;
    }

    /**
     * Row callbacks: onAdd for the plus button and onRemove for the minus button, each given that
     * row's Product.
     */
    public interface OnProductInterActionListener {
        void onAdd(Product current);

        void onRemove(Product current);
    }

    /**
     * Swaps the list reference only; the widget picks up the new data once the caller triggers a
     * refresh.
     */
    public void setData(List<Product> data) {
        this.mData = data;
    }

    public List<Product> getProductList() {
        return mData;
    }

    /**
     * Clears the shared list in place, so the caller's list is emptied too; a null or already
     * empty list is left alone and no change is reported.
     */
    public void clearAdapter() {
        if (mData != null && mData.size() > 0) {
            mData.clear();
            notifyDataSetChanged();
        }
    }
}
