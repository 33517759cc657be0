/*
 * Shows medicines as rows with a name, an offer price, a struck-through MRP and a plus/minus
 * quantity stepper, and edits each medicine's count on its MedicineDetailsModel. A click changes
 * the model count and may write the new count straight into the row's counter. It then calls
 * notifyDataSetChanged so every visible row is rebound, and passes the new count to the
 * OnMedicineChangeListener when one is set. Adding is blocked while the MiniCartProvider local
 * cart holds gift items, and it is capped by the dosage restriction. The Context must be an
 * AppBaseActivity, since dialogs are opened through a cast to it.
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

public class OrderByMedicineDetailsAdapter extends BaseAdapter {

    private Context mContext;
    private int mLayout;
    private LayoutInflater mInflater;
    private List<MedicineDetailsModel> mMedicines;
    private OrderByMedicineDetailsAdapter.OnMedicineChangeListener mOnMedicineChangeListener;

    public OrderByMedicineDetailsAdapter(Context context, List<MedicineDetailsModel> medicines, int layout) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mLayout = layout;
        this.mMedicines = medicines;


    }

    @Override
    public int getCount() {
        return mMedicines.size();
    }

    @Override
    public Object getItem(int position) {

        return mMedicines.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are list positions, so they shift if items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderByMedicineDetailsAdapter.MyViewHolder mHolder;

        // A row is inflated only when no recycled view is offered, and its holder is kept in the
        // view's tag.
        if (convertView == null) {

            convertView = mInflater.inflate(mLayout, null, false);
            mHolder = new OrderByMedicineDetailsAdapter.MyViewHolder(convertView);
            convertView.setTag(mHolder);

        } else {

            mHolder = (OrderByMedicineDetailsAdapter.MyViewHolder) convertView.getTag();

        }

        final MedicineDetailsModel medicine = (MedicineDetailsModel) getItem(position);


        mHolder.medicineNameLabel.setText(medicine.getDisplayName());

        // MRP text equal to "null", in any case, hides the prices and the stepper and shows the
        // out-of-stock label instead. The stepper listeners are only set in the other branch.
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
            mHolder.medicineMrp.setPaintFlags(mHolder.medicineMrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mHolder.countButton.setText(medicine.getCount() + "");
            // The counter is tagged with this row's product id, so the click handlers can check
            // that the view still belongs to the same medicine before writing to it.
            mHolder.countButton.setTag(medicine.getProductId());
            // A final copy of the holder lets the anonymous listeners reach this row's views.
            final OrderByMedicineDetailsAdapter.MyViewHolder holder = mHolder;
            mHolder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A positive GIFT count in the local cart stops the increment. Both dialog
                    // callbacks are empty, so nothing else happens.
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
                        // The restriction is parsed from a string, and a non-numeric value throws
                        // NumberFormatException. A value of zero or less means unlimited.
                        int dosageRestriction = Integer.parseInt(medicine.getDosageRestriction());
                        if (dosageRestriction > 0) {
                            // Example: with restriction 2, a count of 2 shows the Restriction
                            // dialog. A count of 1 rises to 2, updates the counter text and
                            // notifies the listener with 2.
                            if (counter == Integer.parseInt(medicine.getDosageRestriction())) {
                                ((AppBaseActivity) mContext).showMaterialDialog("Restriction",
                                        "You are not allowed to order more than " + medicine.getDosageRestriction()
                                                + " quantity of " + medicine.getDisplayName() + " item.");
                            } else {
                                ++counter;
                                medicine.setCount(counter);
                                String mProductID = (String) holder.countButton.getTag();
                                // The tag check skips the direct text write if the holder's view
                                // was rebound to another product. notifyDataSetChanged redraws
                                // either way.
                                if (mProductID.equals(medicine.getProductId())) {
                                    holder.countButton.setText(medicine.getCount() + "");
                                }
                                notifyDataSetChanged();
                                if (mOnMedicineChangeListener != null)
                                    mOnMedicineChangeListener.onMedicineAdd(medicine, counter);
                            }
                        } else {
                            // Without a cap the count is raised, and only the redraw updates the
                            // counter text.
                            ++counter;
                            medicine.setCount(counter);
                            notifyDataSetChanged();
                            if (mOnMedicineChangeListener != null)
                                mOnMedicineChangeListener.onMedicineAdd(medicine, counter);
                        }
                    }
                }
            });

            mHolder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int counter = medicine.getCount();
                    // Only a non-zero count is lowered, e.g. 1 becomes 0. At 0 the model is left
                    // as is.
                    if (counter != 0) {
                        --counter;
                        medicine.setCount(counter);
                        String mProductID = (String) holder.countButton.getTag();
                        if (mProductID.equals(medicine.getProductId())) {
                            holder.countButton.setText(medicine.getCount() + "");
                        }
                    }
                    // The redraw and the onMedicineRemove call happen even when the count was
                    // already 0, and in that case they report 0.
                    notifyDataSetChanged();
                    if (mOnMedicineChangeListener != null)
                        mOnMedicineChangeListener.onMedicineRemove(medicine, counter);
                }
            });

        }

        return convertView;
    }

    /**
     * Registers the single listener. A later call replaces it, and null stops the callbacks.
     */
    public void setOnOnMedicineChangeListener(OrderByMedicineDetailsAdapter.OnMedicineChangeListener l) {
        mOnMedicineChangeListener = l;
    }

    /**
     * Both callbacks receive the count after the change has been stored on the model.
     */
    public interface OnMedicineChangeListener {
        public void onMedicineAdd(MedicineDetailsModel medicineModel, int count);

        public void onMedicineRemove(MedicineDetailsModel medicineModel, int count);
    }

    static class MyViewHolder {
        TextView medicineNameLabel;
        TextView medicineOfferPrice;
        TextView medicineMrp;
        LinearLayout minusPlusLayout;
        TextView medicine_outOfStock;
        Button plusButton, minusButton;
        OpenSansRegularTextView countButton;

        /**
         * The row layout must contain every id looked up here, because findViewById leaves a field
         * null when its id is missing.
         */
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
}
