/*
 * Renders medicine search results as rows with a name, an offer price, a struck-through MRP and a
 * plus/minus quantity stepper, and lets the user change each medicine's count in place. Row state
 * lives on the MedicineDetailsModel objects. The click handlers change the count on the model,
 * call notifyDataSetChanged so getView redraws the counter, and then report the new count to the
 * OnMedicineChangeListener if one is set. Adding is refused while the MiniCartProvider local cart
 * holds gift items, and it is capped by the medicine's dosage restriction. The hosting Context
 * must be an AppBaseActivity, because the dialogs are shown through a cast to it.
 */
package com.fenbetor.sastasundar.ui.medicine.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.customwidgets.OpenSansRegularTextView;
import com.fenbetor.sastasundar.model.MedicineDetailsModel;
import com.fenbetor.sastasundar.sastasundar_provider.MiniCartProvider;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.List;

public class MedicineSearchAdapter extends BaseAdapter {

    private List<MedicineDetailsModel> medicineslist;
    private Context mContext;
    private int mLayout;
    private OnMedicineChangeListener mOnMedicineChangeListener;

    private LayoutInflater layoutInflater;

    /**
     * Returns the live list, so counts changed by the steppers are visible to the caller.
     */
    public List<MedicineDetailsModel> getMedicinesList() {
        return medicineslist;
    }

    /**
     * The layout must supply every view id that MyViewHolder looks up.
     */
    public MedicineSearchAdapter(Context context, List<MedicineDetailsModel> medicines, int layout) {

        mContext = context;
        medicineslist = medicines;
        mLayout = layout;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyViewHolder mHolder;

        if (convertView == null) {

            convertView = layoutInflater.inflate(mLayout, null, false);
            mHolder = new MyViewHolder(convertView);
            convertView.setTag(mHolder);

        } else {

            mHolder = (MyViewHolder) convertView.getTag();

        }

        final MedicineDetailsModel medicine = (MedicineDetailsModel) getItem(position);

        mHolder.medicineNameLabel.setText(medicine.getDisplayName());

        // An MRP equal to the text "null", in any letter case, marks the medicine out of stock. In
        // that case the price views and the stepper are hidden and only the out-of-stock label
        // shows.
        if (medicine.getMRP().equalsIgnoreCase("null")) {

            DebLog.log("MRP is Null");

            mHolder.minusPlusLayout.setVisibility(View.GONE);
            mHolder.medicine_outOfStock.setVisibility(View.VISIBLE);
            mHolder.medicineOfferPrice.setVisibility(View.GONE);
            mHolder.medicineMrp.setVisibility(View.GONE);

        } else {
            DebLog.log("MRP is not Null" + medicine.getMRP());

            mHolder.medicine_outOfStock.setVisibility(View.GONE);
            mHolder.minusPlusLayout.setVisibility(View.VISIBLE);
            mHolder.medicineOfferPrice.setVisibility(View.VISIBLE);
            mHolder.medicineMrp.setVisibility(View.VISIBLE);

            mHolder.medicineOfferPrice.setText("₹ " + medicine.getOfferPrice());
            mHolder.medicineMrp.setText("₹ " + medicine.getMRP());
            // OR-ing in the strike-through flag keeps the view's other paint flags.
            mHolder.medicineMrp.setPaintFlags(mHolder.medicineMrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mHolder.countButton.setText(medicine.getCount() + "");

            // Listeners are set again on every bind and capture this row's medicine, so a recycled
            // row acts on the item it now shows.
            mHolder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Any count above zero for the GIFT cart type blocks adding. The alert's Ok
                    // and cancel callbacks do nothing, so the count stays unchanged.
                    int localGift = MiniCartProvider.getInstance(mContext).getLocalCartType("GIFT");

                    if (localGift > 0) {

                        ((AppBaseActivity) mContext).alertDialog("", mContext.getString(R.string.clear_gift_items_message), "Ok", new AppBaseActivity.OnDialogInteractListener() {
                            @Override
                            public void onOk() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        }, false);

                    } else {

                        int counter = medicine.getCount();
                        // The restriction string is parsed as an int, and a non-numeric value
                        // throws NumberFormatException. A value of zero or less means no cap.
                        int dosageRestriction = Integer.parseInt(medicine.getDosageRestriction());
                        if (dosageRestriction > 0) {
                            // Example: with restriction 3, a count of 3 shows the Restriction
                            // dialog and stays at 3, while a count of 2 becomes 3.
                            if (counter == Integer.parseInt(medicine.getDosageRestriction())) {
                                ((AppBaseActivity) mContext).showMaterialDialog("Restriction",
                                        "You are not allowed to order more than " + medicine.getDosageRestriction()
                                                + " quantity of " + medicine.getDisplayName() + " item.");
                            } else {
                                ++counter;
                                medicine.setCount(counter);
                                notifyDataSetChanged();
                                if (mOnMedicineChangeListener != null)
                                    mOnMedicineChangeListener.onMedicineAdd(medicine, medicine.getCount());
                            }
                        } else {
                            ++counter;
                            medicine.setCount(counter);
                            notifyDataSetChanged();
                            if (mOnMedicineChangeListener != null)
                                mOnMedicineChangeListener.onMedicineAdd(medicine, medicine.getCount());
                        }
                    }
                }
            });

            mHolder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: a count of 1 becomes 0. At 0 the count stays 0, but
                    // onMedicineRemove is still called with 0. Removing has no gift or restriction
                    // check.
                    int counter = medicine.getCount();
                    if (counter > 0) {
                        --counter;
                        medicine.setCount(counter);
                        notifyDataSetChanged();
                    }

                    if (mOnMedicineChangeListener != null)
                        mOnMedicineChangeListener.onMedicineRemove(medicine, counter);
                }
            });

        }


        return convertView;
    }

    @Override
    public int getCount() {
        return medicineslist.size();
    }

    @Override
    public Object getItem(int position) {
        return medicineslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    static class MyViewHolder {
        TextView medicineNameLabel;
        TextView medicineOfferPrice;
        TextView medicineMrp;
        LinearLayout minusPlusLayout;
        TextView medicine_outOfStock;
        Button plusButton, minusButton;
        OpenSansRegularTextView countButton;

        public MyViewHolder(View itemView) {
            medicineNameLabel = (TextView) itemView.findViewById(R.id.medicineNameLabel);
            medicineOfferPrice = (TextView) itemView.findViewById(R.id.medicineOfferPrice);
            medicineMrp = (TextView) itemView.findViewById(R.id.medicineMrp);
            minusPlusLayout = (LinearLayout) itemView.findViewById(R.id.minusPlusButton);
            medicine_outOfStock = (TextView) itemView.findViewById(R.id.medicine_outOfStock);
            plusButton = (Button) itemView.findViewById(R.id.plus);
            minusButton = (Button) itemView.findViewById(R.id.minus);
            countButton = (OpenSansRegularTextView) itemView.findViewById(R.id.item_count);
        }
    }

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the caller must trigger the
     * redraw.
     */
    public void setData(List<MedicineDetailsModel> mdata) {
        this.medicineslist = mdata;
    }

    /**
     * Clears the held list in place, so a list the caller passed in is emptied too, and then
     * redraws.
     */
    public void clearData() {
        if (medicineslist != null && medicineslist.size() > 0) {
            medicineslist.clear();
        }

        notifyDataSetChanged();
    }

    public void setOnOnMedicineChangeListener(OnMedicineChangeListener l) {
        mOnMedicineChangeListener = l;
    }

    /**
     * Both callbacks fire after the model's count has already been updated.
     */
    public interface OnMedicineChangeListener {
        public void onMedicineAdd(MedicineDetailsModel medicineModel, int count);

        public void onMedicineRemove(MedicineDetailsModel medicineModel, int count);
    }
}
