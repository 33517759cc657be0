/*
 * Supplies product rows with an image, a title, prices and an add button, and lets the user pick a
 * quantity for each product. getView loads the image with Picasso. When the MRP is not a non-zero
 * number, it hides the price and the button. Otherwise it shows either a discounted price with its
 * percentage and a struck-through MRP, or the plain MRP. The add button opens showDialog, which
 * limits the quantities to the product's dosage restriction, stores the chosen count, redraws the
 * rows and passes the product to OnProductAdded. clearAdapter empties the shared list.
 */
package com.fenbetor.sastasundar.ui.cart.adapter;

import android.app.Dialog;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

public class AddOTCProductToCartAdapter extends BaseAdapter {

    private List<Product> mOTCProductList;
    private Context mContext;
    private LayoutInflater layoutInflater;
    private OnProductAdded mListener;
    /**
     * Quantity values for the picker, matched by index to strArrQuantity. The length of 12 is the
     * most choices a dialog offers.
     */
    private int[] intArrQuantity = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
    private String[] strArrQuantity = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };

    /**
     * Stores the list by reference without calling notifyDataSetChanged, so the caller must
     * trigger the redraw.
     */
    public void setOTCProductList(List<Product> mOTCProductList) {
        this.mOTCProductList = mOTCProductList;
    }

    public List<Product> getOTCProductList() {
        return mOTCProductList;
    }

    public AddOTCProductToCartAdapter(Context context, List<Product> otcProducts, OnProductAdded listener) {
        mContext = context;
        mOTCProductList = otcProducts;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mOTCProductList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOTCProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mHolder;
        View currentView = convertView;
        if (currentView == null) {
            // Rows are inflated once and then recycled with their holder kept in the view tag, so
            // every field set below must be reset for each product.
            currentView = layoutInflater.inflate(R.layout.adapter_add_otc_product, null, false);
            mHolder = new MyViewHolder(currentView);
            currentView.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) currentView.getTag();
        }

        final Product mOtcProduct = (Product) getItem(position);

        mHolder.mProductTitle.setText(mOtcProduct.getDisplayName());

        // With a URL, Picasso shows the placeholder while the image loads. Without one, it loads
        // the placeholder drawable directly, so a recycled row never keeps the image of an earlier
        // product.
        if(Utils.isNotNullOrEmpty(mOtcProduct.getProductImageUrl())) {
            Picasso.with(mContext)
                    .load(mOtcProduct.getProductImageUrl())
                    .placeholder(R.drawable.ic_place_holder)
                    .into(mHolder.mProductImage);
        } else {
            Picasso.with(mContext)
                    .load(R.drawable.ic_place_holder)
                    .into(mHolder.mProductImage);
        }

        //check whether the mrp is greater than zero
        if (Utils.isNonZeroNumericValue(mOtcProduct.getMRP())) {
            // The add button is shown only when the product has a usable price; the else branch
            // below hides it.
            mHolder.mAddBtn.setVisibility(View.VISIBLE);

            //check if applicable discount is greater than zero
            if (Utils.isNonZeroNumericValue(mOtcProduct.getApplicableDisc())) {
                mHolder.mOfferPrice.setVisibility(View.VISIBLE);

                // Builds the discount label as its own bold grey span. A discount of "10" becomes
                // "(10%)", and it is joined after the offer price with a space, giving "₹ 90
                // (10%)" for an offer price of 90.
                SpannableString sb = new SpannableString("(" + mOtcProduct.getApplicableDisc() + "%)");
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#9E9E9E"));
                StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
                // SPAN_INCLUSIVE_INCLUSIVE over the full range styles the whole label, including
                // the brackets and the percent sign.
                sb.setSpan(fcs, 0, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sb.setSpan(bss, 0, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                //set text for offer price and discount percentage
                mHolder.mOfferPrice.setText(TextUtils.concat(new SpannableString("₹ " + mOtcProduct.getOfferPrice()), " ", sb));

                mHolder.mProductPrice.setText("₹ " + mOtcProduct.getMRP());
                // The MRP is crossed out only when a discount applies. The non-discount branch
                // clears the flag with AND-NOT, because a recycled row may still have it set from
                // a discounted product.
                mHolder.mProductPrice.setPaintFlags(mHolder.mProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                //set plain text with out any offer price and discount percentage
                mHolder.mOfferPrice.setVisibility(View.GONE);
                mHolder.mProductPrice.setText("₹ " + mOtcProduct.getMRP());
                mHolder.mProductPrice.setPaintFlags(mHolder.mProductPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // A positive count means a quantity was already chosen, so the button shows that count
            // on an orange circle; otherwise it shows "+" on a blue one.
            if (mOtcProduct.getCount() > 0) {
                mHolder.mAddBtn.setBackgroundResource(R.drawable.custom_orange_circle_button);
                mHolder.mAddBtn.setText("" + mOtcProduct.getCount());
            } else {
                mHolder.mAddBtn.setText("+");
                mHolder.mAddBtn.setBackgroundResource(R.drawable.custom_blue_circle_button);
            }

            mHolder.mAddBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here the dosage restriction is already an int. A positive value caps the
                    // grid at min(value, 12), so 4 offers 1 to 4; a value of 0 or less offers all
                    // 12.
                    int count = mOtcProduct.getDosageRestriction();
                    if (count > 0) {
                        showDialog(Math.min(count, intArrQuantity.length), mOtcProduct);
                    } else {
                        showDialog(intArrQuantity.length, mOtcProduct);
                    }
                }
            });
        } else {
            mHolder.mAddBtn.setVisibility(View.GONE);
            mHolder.mOfferPrice.setVisibility(View.GONE);
            // With no usable MRP, the price text and strike-through are cleared so nothing from a
            // recycled row's earlier product remains.
            mHolder.mProductPrice.setText("");
            mHolder.mProductPrice.setPaintFlags(mHolder.mProductPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        return currentView;
    }

    /**
     * Shows a dialog with no title whose grid lists the first dosageRestriction labels. The value
     * must be between 0 and 12 for subList.
     */
    public void showDialog(int dosageRestriction, final Product model) {
        final Dialog dialog = new Dialog(mContext);
        View convertView = layoutInflater.inflate(R.layout.quantity_gridview, null, false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(convertView);
        final TextView mTitle = (TextView) convertView.findViewById(R.id.textView);
        final TextView mCancel = (TextView) convertView.findViewById(R.id.cancel);
        mTitle.setText(model.getDisplayName());
        GridView lv = (GridView) convertView.findViewById(R.id.gridView);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.grid_round_item,
                Arrays.asList(strArrQuantity).subList(0, dosageRestriction));
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes intArrQuantity directly. The rows redraw to show the
                // new count on the button, then the dialog closes and the listener receives the
                // product.
                model.setCount(intArrQuantity[position]);
                notifyDataSetChanged();
                dialog.dismiss();
                mListener.onProductSelected(model);
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Clears the list in place, which also empties the list object the caller passed in, and
     * redraws only when something was removed. A null or empty list does nothing.
     */
    public void clearAdapter(){
        if(mOTCProductList != null && mOTCProductList.size()>0){
            mOTCProductList.clear();
            notifyDataSetChanged();
        }
    }

    static class MyViewHolder {
        ImageView mProductImage;
        TextView mProductTitle;
        TextView mProductPrice;
        TextView mOfferPrice;
        Button mAddBtn;

        public MyViewHolder(View itemView) {
            mProductImage = (ImageView) itemView.findViewById(R.id.productImageView);
            mProductTitle = (TextView)itemView.findViewById(R.id.productTitle);
            mProductPrice = (TextView)itemView.findViewById(R.id.productPrice);
            mOfferPrice = (TextView)itemView.findViewById(R.id.productOfferPrice);
            mAddBtn = (Button)itemView.findViewById(R.id.addBtn);
        }
    }

    /**
     * Callback receiving the product whose count was just set.
     */
    public interface OnProductAdded {
        void onProductSelected(Product mProduct);
    }
}
