/*
 * Shows payment options as rows, each with a check icon, a name, an optional coloured description
 * and an optional logo. The payable amount is set from outside and shown only next to a selected
 * option's name, and only when it is above zero. getView reads isSelected and the amount fresh on
 * each bind, so changes appear only after the list redraws.
 */
package com.fenbetor.sastasundar.ui.cart.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.PayOption;
import com.fenbetor.sastasundar.utils.SSUiUtils;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PayOptionAdapter extends BaseAdapter {

    private List<PayOption> mDataList;
    private Context mContext;
    private LayoutInflater mInflater;
    private String paymentOption;
    private float mPayableAmount;

    public List<PayOption> getPayOptions() {
        return mDataList;
    }

    public void setPaymentOption(String op) {
        this.paymentOption = op;
    }

    /**
     * Read on every bind; zero or below hides the amount suffix on selected rows.
     */
    public void setPayableAmount(float mPayableAmount) {
        this.mPayableAmount = mPayableAmount;
    }

    public PayOptionAdapter(Context ctx, List<PayOption> dataList) {
        this.mDataList = dataList;
        this.mContext = ctx;
        mInflater = LayoutInflater.from(mContext);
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
            view = mInflater.inflate(R.layout.pay_option_item, null, false);
            mHolder = new MyViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) view.getTag();
        }

        PayOption op = getItem(position);
        // A selected row gets the blue check, plus the amount when it is positive, e.g. name "UPI"
        // with 250.5 shows "UPI (₹ 250.5)"; other rows get the grey check and the name only.
        if (op.isSelected()) {
            mHolder.ivCB.setImageResource(R.drawable.ic_check_circle_blue);
            mHolder.mPayOption.setText(op.getName() + (mPayableAmount > 0 ? (" (₹ " + mPayableAmount + ")") : ""));
        } else {
            mHolder.ivCB.setImageResource(R.drawable.ic_check_circle_grey);
            mHolder.mPayOption.setText(op.getName());
        }
        // Visibility is set in both branches because recycled rows may carry the previous option's
        // state. A description with no colour of its own gets a fixed default colour.
        if (Utils.isNotNullOrEmpty(op.getDesc())) {
            mHolder.mTVDesc.setVisibility(View.VISIBLE);
            mHolder.mTVDesc.setText(op.getDesc());
            if(Utils.isNotNullOrEmpty(op.getDescColor())) {
                mHolder.mTVDesc.setTextColor(Color.parseColor(op.getDescColor()));
            } else {
                mHolder.mTVDesc.setTextColor(Color.parseColor("#d35400"));
            }
        }else{
            mHolder.mTVDesc.setVisibility(View.GONE);
        }
        // The logo view is hidden without a URL; otherwise Picasso shows the SSUiUtils placeholder
        // until the image arrives.
        if(Utils.isNotNullOrEmpty(op.getImage())) {
            mHolder.ivIcon.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(op.getImage()).placeholder(SSUiUtils.getPlaceholder()).into(mHolder.ivIcon);
        }else{
            mHolder.ivIcon.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Overridden with a PayOption return type so getView can use the result without a cast.
     */
    @Override
    public PayOption getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    //Viewholder pattern for faster access of views
    static class MyViewHolder {
        ImageView ivCB, ivIcon;
        TextView mPayOption, mTVDesc;

        public MyViewHolder(View itemView) {
            this.ivCB = (ImageView) itemView.findViewById(R.id.ivCB);
            this.mPayOption = (TextView) itemView.findViewById(R.id.tvPayOption);
            this.ivIcon = (ImageView) itemView.findViewById(R.id.ivLogo);
            this.mTVDesc = (TextView) itemView.findViewById(R.id.tvDesc);

        }
    }
}
