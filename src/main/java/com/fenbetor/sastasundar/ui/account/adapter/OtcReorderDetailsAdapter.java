/*
 * Binds a list of Product items to rows of a caller-supplied layout, reusing each inflated row
 * through a MyViewHolder stored as the view tag. getView fills the name, count and price fields.
 * It chooses between the priced layout and the out-of-stock layout from the MRP, and sets the
 * checkbox from the product's selected flag. Plus, minus and title clicks are forwarded to the
 * OnProductInterActionListener, which must be set through setOnProductInterActionListener first.
 * The adapter never writes to a Product, so a change shows only after the caller updates the item
 * and the list redraws.
 */
package com.fenbetor.sastasundar.ui.account.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.List;

public class OtcReorderDetailsAdapter extends BaseAdapter {

    /**
     * Held by reference. getCount and getItem read it directly, so the caller's changes to this
     * list show on the next redraw.
     */
    private List<Product> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Layout resource inflated for every row; it must contain the view ids MyViewHolder looks up.
     */
    private int mLayout;
    /**
     * Null until setOnProductInterActionListener is called, and every row click dereferences it,
     * so it must be set before rows can be clicked.
     */
    private OnProductInterActionListener mInterActionListener;

    public OtcReorderDetailsAdapter(Context context, List<Product> data, int layout) {
        mData = data;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLayout = layout;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyViewHolder mHolder;
        // Inflates only when the list offers no recycled row; the holder goes into the tag so
        // reuse skips the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayout, null, false);
            mHolder = new MyViewHolder(convertView);
            convertView.setTag(mHolder);
        }else{
            mHolder = (MyViewHolder) convertView.getTag();
        }

        final Product p = (Product)getItem(position);
        mHolder.mProductTitle.setText(p.getDisplayName());
        // Appending an empty string turns the int count into text; an int passed to setText would
        // be read as a resource id.
        mHolder.mProductCount.setText(p.getCount()+"");
        // A product whose MRP is not accepted as a non-zero number is shown as out of stock, with
        // the price views and quantity buttons hidden.
        if(Utils.isNonZeroNumericValue(p.getMRP())) {
            mHolder.Mrp.setVisibility(View.VISIBLE);
            mHolder.outOfStock.setVisibility(View.GONE);
            mHolder.minusPlusLayout.setVisibility(View.VISIBLE);
            // With a discount, the offer price is followed by the percentage in grey bold and the
            // MRP is struck through. For example, offer 90 and discount 10 give "₹ 90 (10%)".
            if (Utils.isNonZeroNumericValue(p.getApplicableDisc())) {
                mHolder.OfferPrice.setVisibility(View.VISIBLE);
                SpannableString sb = new SpannableString("(" +
                        p.getApplicableDisc() + "%)");
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#9E9E9E"));
                StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
                sb.setSpan(fcs, 0, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sb.setSpan(bss, 0, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mHolder.OfferPrice.setText((TextUtils.concat(new SpannableString("\u20b9 "+p.getOfferPrice()), " ", sb)));
                mHolder.Mrp.setText("\u20b9 "+p.getMRP());
                // The flag is OR-ed in here and masked out in the other branch, because a recycled
                // row may still carry the strike-through from an earlier product.
                mHolder.Mrp.setPaintFlags(mHolder.Mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                mHolder.OfferPrice.setVisibility(View.GONE);
                mHolder.Mrp.setText("\u20b9 "+p.getMRP());
                mHolder.Mrp.setPaintFlags(mHolder.Mrp.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
            DebLog.log("Mrp:-" + p.getMRP());
            DebLog.log("OfferPrice:-" + p.getOfferPrice());
            DebLog.log("Applicable_Disc:-" + p.getApplicableDisc());
        }else {
            // Every branch sets all four visibilities explicitly, so a recycled row does not keep
            // the previous product's price or stock state.
            mHolder.outOfStock.setVisibility(View.VISIBLE);
            mHolder.minusPlusLayout.setVisibility(View.GONE);
            mHolder.OfferPrice.setVisibility(View.GONE);
            mHolder.Mrp.setVisibility(View.GONE);

        }

        // Listeners are replaced on every bind so that each click refers to the product now shown
        // in this recycled row, captured as the final p.
        mHolder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterActionListener.onAdd(p);
            }
        });

        mHolder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterActionListener.onRemove(p);
            }
        });
        // The box always ends up equal to getIsSelected: the cart check below applies the same
        // rule, whatever isPresentInCart returns.
        if(p.getIsSelected()){
            mHolder.mProductTitle.setChecked(true);
        }else{
            mHolder.mProductTitle.setChecked(false);
        }
        if(Utils.isNotNullOrEmpty(p.isPresentInCart())){
            if(p.getIsSelected()){
                mHolder.mProductTitle.setChecked(true);
            }else{
                mHolder.mProductTitle.setChecked(false);
            }
        }
        // toggles the selection: reports the opposite of the current state
        mHolder.mProductTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox's own toggle from the click is overwritten on the next bind, since
                // getView resets it from getIsSelected; the listener has to update the product for
                // the change to stay.
                if(p.getIsSelected()){
                    mInterActionListener.onMedicineCheckChange(p,false);
                }else{
                    mInterActionListener.onMedicineCheckChange(p,true);
                }
            }
        });

        return convertView;
    }

    /**
     * Each callback receives the Product bound to the clicked row; onMedicineCheckChange also gets
     * the requested selection, true to select.
     */
    public interface OnProductInterActionListener{

        void onAdd(Product item);

        void onRemove(Product item);

        void onMedicineCheckChange(Product product, boolean click);

    }

    /**
     * Replaces any earlier listener; the row click handlers read this field at click time.
     */
    public void setOnProductInterActionListener(OnProductInterActionListener listener){
        this.mInterActionListener = listener;
    }

    /**
     * Caches a row's child views, looked up once per inflated row; a layout lacking one of the ids
     * leaves that field null.
     */
    static class MyViewHolder{

        TextView mProductCount;
        TextView DupName;
        CheckBox mProductTitle;
        TextView OfferPrice;
        TextView Mrp;
        Button plusButton;
        Button minusButton;
        TextView outOfStock;
        LinearLayout minusPlusLayout;

        public MyViewHolder(View itemView) {
            mProductTitle = (CheckBox)itemView.findViewById(R.id.medicineName);
            OfferPrice = (TextView) itemView.findViewById(R.id.medicineOfferPrice);
            Mrp = (TextView) itemView.findViewById(R.id.medicineMrp);
            minusPlusLayout = (LinearLayout) itemView.findViewById(R.id.minusPlusButton);
            outOfStock = (TextView) itemView.findViewById(R.id.medicine_outOfStock);
            plusButton = (Button) itemView.findViewById(R.id.plus);
            minusButton = (Button) itemView.findViewById(R.id.minus);
            mProductCount = (TextView)itemView.findViewById(R.id.item_count);
            DupName = (TextView)itemView.findViewById(R.id.medicineDupName);
        }
    }



}
