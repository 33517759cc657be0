/*
 * Binds a list of medicines from a past order to rows built from the layout id given to the
 * constructor. Each row shows a name checkbox, prices and a plus/minus count. The adapter changes
 * no model itself: every tap goes to the OnAdapterChangeListener, and the selection and count
 * shown are read from the model on the next bind, so the listener must update the models and
 * refresh the list for a tap to last. Rows with an MRP of at least 1 show the checkbox and
 * controls; other rows show a plain name and an out-of-stock message.
 */
package com.fenbetor.sastasundar.ui.medicine.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.ReorderMedicineDetailsModel;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.List;

public class ReorderDetailsAdapter extends BaseAdapter {
    /**
     * Held by reference and returned as-is by the getter below, so the caller and the adapter
     * share the same list.
     */
    private List<ReorderMedicineDetailsModel> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private int mLayout;
    private OnAdapterChangeListener mOnAdapterChangeListener;

    public List<ReorderMedicineDetailsModel> getReorderMedicineDetailsModelData() {
        return mData;
    }


    public interface OnAdapterChangeListener {

        void onMedicineMinus(ReorderMedicineDetailsModel medicine);

        void onMedicineAdd(ReorderMedicineDetailsModel medicine);

        /**
         * Called from the checkbox with the opposite of the model's current selection, for the
         * listener to apply.
         */
        void onMedicineCheckChange(ReorderMedicineDetailsModel medicine, boolean isCheck);

        void unCheckAllMainCheckBox();

        void unCheckAllMainCheckBoxV1(boolean isCheck);
    }

    public ReorderDetailsAdapter(Context mContext,

                                 List<ReorderMedicineDetailsModel> mData, int mLayout, OnAdapterChangeListener mOnAdapterChangeListener) {

        this.mData = mData;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mLayout = mLayout;
        this.mOnAdapterChangeListener = mOnAdapterChangeListener;
    }



    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final MyViewHolder mHolder;

        if (view == null) {
            // The given layout must contain every id the holder looks up, because getView uses
            // each field without a null check.
            view = mInflater.inflate(mLayout, null, false);
            mHolder = new MyViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) view.getTag();

        }


        final ReorderMedicineDetailsModel medicine = (ReorderMedicineDetailsModel) getItem(position);

        mHolder.medicineName.setText(medicine.getDisplayName());
        mHolder.medicineDupName.setText(medicine.getDisplayName());

        // Set from the model on every bind, because a recycled checkbox keeps the last row's
        // checked state.
        if(medicine.isSelected()){
            mHolder.medicineName.setChecked(true);
        }else{
            mHolder.medicineName.setChecked(false);
        }

        // The checkbox toggles itself on tap, but the model is left alone. For example,
        // selected=true sends onMedicineCheckChange(medicine, false), and the next bind shows
        // whatever the listener stored.
        mHolder.medicineName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(medicine.isSelected()){
                    mOnAdapterChangeListener.onMedicineCheckChange(medicine, false);

                }else{
                    mOnAdapterChangeListener.onMedicineCheckChange(medicine, true);
                }

            }
        });

        if (Utils.isNotNullOrEmpty(medicine.isPresentInCart())) {
            if (medicine.isSelected()) {
                mHolder.medicineName.setChecked(true);
            } else {
                mHolder.medicineName.setChecked(false);
            }
        }

        // The count is read from the model; the plus and minus buttons only report taps, so it
        // changes only after the listener updates the model and the list redraws.
        mHolder.countButton.setText("" + medicine.getCount());

        // The priced branch needs a non-null MRP that parses to at least 1. "12.00" passes and
        // "0.5" falls to the out-of-stock branch; text that is not a number throws
        // NumberFormatException.
        if (medicine.getMRP() != null && !(Float.parseFloat(medicine.getMRP()) < 1.0F)) {
            DebLog.log("MRP is not Null" + medicine.getMRP());

            // Both branches set the same six views, so a recycled row switches cleanly between the
            // priced look and the out-of-stock look.
            mHolder.medicineDupName.setVisibility(View.GONE);
            mHolder.medicineName.setVisibility(View.VISIBLE);
            mHolder.medicine_outOfStock.setVisibility(View.GONE);
            mHolder.minusPlusLayout.setVisibility(View.VISIBLE);
            mHolder.medicineOfferPrice.setVisibility(View.VISIBLE);
            mHolder.medicineMrp.setVisibility(View.VISIBLE);

            mHolder.medicineOfferPrice.setText("₹ " + medicine.getOfferPrice());
            mHolder.medicineMrp.setText("₹ " + (medicine.getMRP()));
            // The strike-through flag is ORed in, so setting it again on a recycled row changes
            // nothing.
            mHolder.medicineMrp.setPaintFlags(mHolder.medicineMrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // The plus and minus listeners are only set here; in the other branch their layout is
            // GONE and cannot be tapped.
            mHolder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnAdapterChangeListener.onMedicineAdd(medicine);
                }
            });

            mHolder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnAdapterChangeListener.onMedicineMinus(medicine);
                }
            });

        } else {
            DebLog.log("MRP is Null");
            mHolder.minusPlusLayout.setVisibility(View.GONE);
            mHolder.medicine_outOfStock.setVisibility(View.VISIBLE);
            mHolder.medicineOfferPrice.setVisibility(View.GONE);
            mHolder.medicineMrp.setVisibility(View.GONE);
            mHolder.medicineDupName.setVisibility(View.VISIBLE);
            mHolder.medicineName.setVisibility(View.GONE);

        }
        return view;
    }

    static class MyViewHolder {
        CheckBox medicineName; // Medicine Name
        TextView medicineOfferPrice; // Medicine offer price
        TextView medicineMrp; 	// Medicine Mrp
        LinearLayout minusPlusLayout; // Area where plus/minus button are found
        TextView medicine_outOfStock; // Message display when stock is OOS
        Button plusButton;  // Plus Button
        Button minusButton; // Minus Button
        TextView countButton; // Count Button
        TextView medicineDupName; // Duplicate Medicine Name

        /**
         * Looks up all nine fields by id once per inflated row, so getView does not search the
         * view tree on each bind.
         */
        public MyViewHolder(View itemView) {
            medicineName = (CheckBox) itemView.findViewById(R.id.medicineName);
            medicineOfferPrice = (TextView) itemView.findViewById(R.id.medicineOfferPrice);
            medicineMrp = (TextView) itemView.findViewById(R.id.medicineMrp);
            minusPlusLayout = (LinearLayout) itemView.findViewById(R.id.minusPlusButton);
            medicine_outOfStock = (TextView) itemView.findViewById(R.id.medicine_outOfStock);
            plusButton = (Button) itemView.findViewById(R.id.plus);
            minusButton = (Button) itemView.findViewById(R.id.minus);
            countButton = (TextView) itemView.findViewById(R.id.item_count);
            medicineDupName =(TextView) itemView.findViewById(R.id.medicineDupName);
        }
    }
}
