/*
 * Supplies medicine rows to a list widget and lets the user pick a quantity to add to the cart.
 * getView binds each row through a cached MyViewHolder. When the MRP text is "null" it hides the
 * prices and the add button. Otherwise it shows the offer price, a struck-through MRP and a button
 * showing "+" or the chosen count. Tapping the button opens showDialog, whose grid of quantities
 * is capped by the medicine's dosage restriction. Picking a quantity stores the count on the
 * model, redraws the rows and hands the model to the OnProductAdded listener.
 */
package com.fenbetor.sastasundar.ui.cart.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.MedicineDetailsModel;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.Arrays;
import java.util.List;

public class AddMedicineToCartAdapter extends BaseAdapter {
    private List<MedicineDetailsModel> medicineslist;
    private Context mContext;
    private LayoutInflater layoutInflater;
    private OnProductAdded mProductAdded;
    /**
     * Quantity values for the picker. Index i here matches the label at index i of strArrQuantity,
     * and the length of 12 is the largest number of choices any dialog shows.
     */
    int[] intArrQuantity = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
    /**
     * Labels for the picker grid. showDialog shows a prefix of this array, so it must keep the
     * same length and order as intArrQuantity.
     */
    String[] strArrQuantity = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };

    public List<MedicineDetailsModel> getMedicineslist() {
        return medicineslist;
    }

    /**
     * Swapping the list also calls notifyDataSetChanged, so the attached view redraws with the new
     * rows at once.
     */
    public void setMedicineslist(List<MedicineDetailsModel> medicineslist) {
        this.medicineslist = medicineslist;
        notifyDataSetChanged();
    }

    public AddMedicineToCartAdapter(Context context, List<MedicineDetailsModel> medicines, OnProductAdded listener) {
        mContext = context;
        medicineslist = medicines;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mProductAdded = listener;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddMedicineToCartAdapter.MyViewHolder mHolder;
        View currentView = convertView;
        // A null convertView means a fresh row must be inflated and its holder stored as the tag.
        // Otherwise the holder from an earlier inflate is reused, so findViewById runs only once
        // per row view.
        if (currentView == null) {
            currentView = layoutInflater.inflate(R.layout.cart_search_med_adapter, null, false);
            mHolder = new AddMedicineToCartAdapter.MyViewHolder(currentView);
            currentView.setTag(mHolder);
        }
        else {
            mHolder = (AddMedicineToCartAdapter.MyViewHolder) currentView.getTag();
        }
        final MedicineDetailsModel medicine = (MedicineDetailsModel) getItem(position);

        mHolder.medicineNameLabel.setText(medicine.getDisplayName());
        // The MRP arrives as text. The word "null" in any letter case marks a medicine with no
        // price, which is shown as out of stock and cannot be added.
        if (medicine.getMRP().equalsIgnoreCase("null")) {
            DebLog.log("MRP is Null");
            //Out of stock
            mHolder.medicine_outOfStock.setVisibility(View.VISIBLE);
            //check if MRP is null hide it
            mHolder.medicineOfferPrice.setVisibility(View.GONE);
            mHolder.medicineMrp.setVisibility(View.GONE);
            mHolder.plusButton.setVisibility(View.GONE);
        } else {
            // Both branches set every visibility explicitly because a recycled row view may still
            // carry the state of a different medicine.
            mHolder.plusButton.setVisibility(View.VISIBLE);
            mHolder.medicine_outOfStock.setVisibility(View.GONE);
            mHolder.medicineOfferPrice.setVisibility(View.VISIBLE);
            mHolder.medicineMrp.setVisibility(View.VISIBLE);
            mHolder.medicineOfferPrice.setText("₹ " + medicine.getOfferPrice());
            mHolder.medicineMrp.setText("₹ " + medicine.getMRP());
            // OR-ing in the strike-through flag keeps the view's other paint flags while crossing
            // out the MRP beside the offer price.
            mHolder.medicineMrp.setPaintFlags(mHolder.medicineMrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // A positive count means a quantity was already picked in showDialog, so the button
            // shows that number on an orange circle; otherwise it shows "+" on a blue one.
            if (medicine.getCount() > 0) {
                mHolder.plusButton.setBackgroundResource(R.drawable.custom_orange_circle_button);
                mHolder.plusButton.setText("" + medicine.getCount());
            } else {
                mHolder.plusButton.setText("+");
                mHolder.plusButton.setBackgroundResource(R.drawable.custom_blue_circle_button);
            }
            // A new listener is attached on every bind so that a click acts on this position's
            // medicine, not on the one the recycled view showed before.
            mHolder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dosage restriction is parsed from a string. A positive value caps the
                    // choices: "5" offers quantities 1 to 5, and "20" is clipped to 12. A value of
                    // 0 or less offers all 12.
                    int count = Integer.parseInt(medicine.getDosageRestriction());
                    if (count > 0) {
                        showDialog(Math.min(count, intArrQuantity.length), medicine);
                    } else {
                        showDialog(intArrQuantity.length, medicine);
                    }
                }
            });
        }
        return currentView;
    }

    /**
     * Builds and shows a dialog with no title that lists the quantities 1 to dosageRestriction.
     * The value must lie between 0 and 12, or subList throws.
     */
    public void showDialog(int dosageRestriction, final MedicineDetailsModel model) {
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
                // The grid position is also the index into intArrQuantity, so tapping the third
                // cell sets a count of 3. notifyDataSetChanged then makes the row's button show
                // that count before the listener is told.
                model.setCount(intArrQuantity[position]);
                notifyDataSetChanged();
                dialog.dismiss();
                mProductAdded.onProductSelected(model);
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

    static class MyViewHolder {
        TextView medicineNameLabel;
        TextView medicineOfferPrice;
        TextView medicineMrp;
        TextView medicine_outOfStock;
        Button plusButton;
        public MyViewHolder(View itemView) {
            medicineNameLabel = (TextView) itemView.findViewById(R.id.medicineNameLabel);
            medicineOfferPrice = (TextView) itemView.findViewById(R.id.medicineOfferPrice);
            medicineMrp = (TextView) itemView.findViewById(R.id.medicineMrp);
            medicine_outOfStock  = (TextView)itemView.findViewById(R.id.medicine_outOfStock);
            plusButton = (Button) itemView.findViewById(R.id.addBtn);
        }
    }

    /**
     * Lets the hosting screen receive the medicine whose count was just set in the quantity
     * dialog.
     */
    public interface OnProductAdded {
        void onProductSelected(MedicineDetailsModel model);
    }
}
