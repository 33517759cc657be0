/*
 * Supplies search-result medicine rows for the cart screen and lets the user choose a quantity for
 * each. getView binds rows through a cached MyViewHolder. A medicine whose MRP text is "null" is
 * shown as out of stock with no add button. Otherwise the row shows the offer price, a
 * struck-through MRP and a button showing "+" or the chosen count. The button opens showDialog,
 * where the quantities are limited by the dosage restriction. A choice writes the count to the
 * model, redraws the list and notifies OnProductAdded.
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

public class CartMedicineSearchAdapter extends BaseAdapter {
    private List<MedicineDetailsModel> medicineslist;
    private Context mContext;
    private LayoutInflater layoutInflater;
    private OnProductAdded mProductAdded;
    /**
     * Quantity values matched by index to strArrQuantity. The length of 12 caps how many choices
     * the picker offers.
     */
    int[] intArrQuantity = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
    /**
     * Picker labels, of which showDialog displays a prefix. Keep them aligned with intArrQuantity.
     */
    String[] strArrQuantity = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };

    public List<MedicineDetailsModel> getMedicineslist() {
        return medicineslist;
    }

    /**
     * Replacing the list redraws the attached view immediately through notifyDataSetChanged.
     */
    public void setMedicineslist(List<MedicineDetailsModel> medicineslist) {
        this.medicineslist = medicineslist;
        notifyDataSetChanged();
    }

    public CartMedicineSearchAdapter(Context context, List<MedicineDetailsModel> medicines, OnProductAdded listener) {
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
        CartMedicineSearchAdapter.MyViewHolder mHolder;
        View currentView = convertView;
        // A new row is inflated only when there is no view to recycle. Otherwise the holder cached
        // in the tag is reused.
        if (currentView == null) {
            currentView = layoutInflater.inflate(R.layout.cart_search_med_adapter, null, false);
            mHolder = new CartMedicineSearchAdapter.MyViewHolder(currentView);
            currentView.setTag(mHolder);
        }
        else {
            mHolder = (CartMedicineSearchAdapter.MyViewHolder) currentView.getTag();
        }
        final MedicineDetailsModel medicine = (MedicineDetailsModel) getItem(position);

        mHolder.medicineNameLabel.setText(medicine.getDisplayName());
        // The price comes as text, and the word "null" in any letter case marks an unpriced item
        // that is shown as out of stock.
        if (medicine.getMRP().equalsIgnoreCase("null")) {
            DebLog.log("MRP is Null");
            //Out of stock
            mHolder.medicine_outOfStock.setVisibility(View.VISIBLE);
            //check if MRP is null hide it
            mHolder.medicineOfferPrice.setVisibility(View.GONE);
            mHolder.medicineMrp.setVisibility(View.GONE);
            mHolder.plusButton.setVisibility(View.GONE);
        } else {
            // Every visibility is set in both branches so that a recycled view does not keep the
            // layout of another medicine.
            mHolder.plusButton.setVisibility(View.VISIBLE);
            mHolder.medicine_outOfStock.setVisibility(View.GONE);
            mHolder.medicineOfferPrice.setVisibility(View.VISIBLE);
            mHolder.medicineMrp.setVisibility(View.VISIBLE);
            mHolder.medicineOfferPrice.setText("₹ " + medicine.getOfferPrice());
            mHolder.medicineMrp.setText("₹ " + medicine.getMRP());
            mHolder.medicineMrp.setPaintFlags(mHolder.medicineMrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // A positive count shows the chosen quantity on an orange button; zero or less shows
            // "+" on a blue one.
            if (medicine.getCount() > 0) {
                mHolder.plusButton.setBackgroundResource(R.drawable.custom_orange_circle_button);
                mHolder.plusButton.setText("" + medicine.getCount());
            } else {
                mHolder.plusButton.setText("+");
                mHolder.plusButton.setBackgroundResource(R.drawable.custom_blue_circle_button);
            }
            // Rebinding the listener on every call ties the click to this row's medicine even
            // after the view is recycled.
            mHolder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count;
                    // A dosage restriction that is not a valid integer, such as empty text, throws
                    // NumberFormatException. It is treated as 0, which offers all 12 quantities. A
                    // valid "3" offers 1 to 3, and "15" is clipped to 12.
                    try {
                        count = Integer.parseInt(medicine.getDosageRestriction());
                    } catch (NumberFormatException e) {
                        count = 0;
                    }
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
     * Shows a dialog with no title that lists the quantities 1 to dosageRestriction. Callers pass
     * a value from 0 to 12, as subList requires.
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
                // The grid position indexes intArrQuantity directly, so the fifth cell means 5.
                // The redraw puts the count on the row's button before the listener runs.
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
     * Receives the medicine whose quantity was just picked.
     */
    public interface OnProductAdded {
        void onProductSelected(MedicineDetailsModel model);
    }
}
