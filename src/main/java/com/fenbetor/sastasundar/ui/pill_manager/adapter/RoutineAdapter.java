/*
 * Lists the dosing routines of one pill reminder and edits them in place. Each row shows when to
 * take the dose (before, during or after some description), the quantity and unit, and the time.
 * Tapping one of these fields opens a dialog through the given FragmentManager. Each dialog
 * callback writes into the shared Routine object and refreshes the list. Deleting a row removes it
 * from the caller's list and then tells the OnRoutineInteractionListener.
 */
package com.fenbetor.sastasundar.ui.pill_manager.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.customwidgets.TimePickerFragment;
import com.fenbetor.sastasundar.ui.pill_manager.data.PMDateUtils;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillReminder;
import com.fenbetor.sastasundar.ui.pill_manager.fragment.DescriptionChooseDialog;
import com.fenbetor.sastasundar.ui.pill_manager.fragment.QuantitySelectionDialogFragment;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.List;

public class RoutineAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Used to show the time, quantity and description dialogs, so it must still be usable when a
     * row is tapped.
     */
    private FragmentManager mSupportFragmentManager;
    private List<PillReminder.Routine> mRoutineList;

    private OnRoutineInteractionListener mListener;

    public RoutineAdapter(Context mContext,
                          List<PillReminder.Routine> mRoutineList,
                          FragmentManager mSupportFragmentManager,
                          OnRoutineInteractionListener mListener) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mRoutineList = mRoutineList;
        this.mSupportFragmentManager = mSupportFragmentManager;
        this.mListener = mListener;
    }


    @Override
    public PillReminder.Routine getItem(int position) {
        return mRoutineList.get(position);
    }

    @Override
    public int getCount() {
        return mRoutineList.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids do not tell routines apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        if (mView == null) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.pm_layout_routine, null, false);
            ViewHolder mHolder = new ViewHolder(mView);
            mView.setTag(mHolder);
        }

        // The holder is read from the tag on both paths, whether the row was just inflated or
        // reused.
        ViewHolder mHolder = (ViewHolder) mView.getTag();

        final PillReminder.Routine mRoutine = mRoutineList.get(position);
        // Prefix codes: 0 = before, 1 = during, 2 = after
        if ("0".equals(mRoutine.getPrefix())) {
            // A prefix other than 0, 1 or 2 leaves the description text as it was, which on a
            // reused row is another routine's text.
            mHolder.mDescriptionTV.setText("Before " + mRoutine.getDescription());
        } else if ("1".equals(mRoutine.getPrefix())) {
            mHolder.mDescriptionTV.setText("During " + mRoutine.getDescription());
        } else if ("2".equals(mRoutine.getPrefix())) {
            mHolder.mDescriptionTV.setText("After " + mRoutine.getDescription());
        }

        mHolder.mDescriptionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDescriptionDialog(mRoutine);
            }
        });

        // Quantity and unit are joined with a space, for example "2 Tablet".
        mHolder.mQuantityTV.setText(mRoutine.getQuantity() + " " + mRoutine.getUnit());
        mHolder.mQuantityTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuantity(mRoutine);
            }
        });

        mHolder.mTime.setText(mRoutine.getTime());
        mHolder.mTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog(mRoutine);
            }
        });

        mHolder.mDeleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared list is changed directly, then the adapter is refreshed, and only
                // then is the listener told.
                mRoutineList.remove(mRoutine);
                notifyDataSetChanged();
                mListener.onDelete();
            }
        });

        return mView;
    }

    /**
     * The picked time must look like "07:05 PM". Splitting on ":" gives "07" and "05 PM", so the
     * hour text "7" and the suffix "PM" go to getHour24Format and the minute is stored as "5".
     * Text in any other form throws when it is parsed.
     */
    private void showTimeDialog(final PillReminder.Routine mRoutine) {

        TimePickerFragment mTimePickerFragment = new TimePickerFragment();
        mTimePickerFragment.setTime(mRoutine.getTime());
        mTimePickerFragment.setOnTimeSetListener(new TimePickerFragment.onTimeSetListener() {
            @Override
            public void onTimeSet(String mTime) {
                DebLog.log("CHOSEN_TIME:-" + mTime);
                mRoutine.setTime(mTime);
                mRoutine.setHour(PMDateUtils.getHour24Format("" + Integer.parseInt(mTime.split(":")[0]), mTime.split(":")[1].split(" ")[1]));
                mRoutine.setMinute("" + Integer.parseInt(mTime.split(":")[1].split(" ")[0]));
                notifyDataSetChanged();
            }
        });
        mTimePickerFragment.show(mSupportFragmentManager, "TimePickerFragment");
    }

    /**
     * The quantity is stored only on the tapped routine, but the chosen unit is copied to every
     * routine in the list.
     */
    private void showQuantity(final PillReminder.Routine mRoutine) {

        final QuantitySelectionDialogFragment mDialog = QuantitySelectionDialogFragment.newInstance();
        mDialog.setPreSelectedData(mRoutine.getQuantity(), mRoutine.getUnit());
        mDialog.setOnOnQuantityListener(new QuantitySelectionDialogFragment.OnQuantityListener() {
            @Override
            public void onQuantitySelection(String mQuantity, String mUnit) {
                mRoutine.setQuantity(mQuantity);
                updateUnit(mUnit);
            }
        });
        mDialog.show(mSupportFragmentManager, "QuantitySelectionDialogFragment");
    }

    /**
     * Gives all routines the same unit. The refresh here also shows the quantity just set by
     * showQuantity, and an empty list skips it.
     */
    private void updateUnit(String mUnit) {
        if(!mRoutineList.isEmpty()) {
            for(PillReminder.Routine mRoutine : mRoutineList) {
                mRoutine.setUnit(mUnit);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The dialog returns a prefix code and a phrase. The prefix is stored as is, so it should be
     * "0", "1" or "2" to match getView. Only the second word of the phrase is kept: "After Lunch"
     * becomes "Lunch", and a phrase with no space throws ArrayIndexOutOfBoundsException.
     */
    private void showDescriptionDialog(final PillReminder.Routine mRoutine) {
        final DescriptionChooseDialog mDialog = DescriptionChooseDialog.newInstance();
        mDialog.setDescriptionList(mRoutine.getPrefix(), mRoutine.getDescriptionList());
        mDialog.setOnSaveListener(new DescriptionChooseDialog.OnSaveListener() {
            @Override
            public void onSave(String position, String desc) {
                DebLog.log("Pos-" + position + "--Desc--" + desc);
                mRoutine.setPrefix(position);
                mRoutine.setDescription(desc.split(" ")[1]);
                DebLog.log("Pos-" + position + "--Desc--" + desc.split(" ")[1]);
                notifyDataSetChanged();
                mDialog.dismiss();
            }
        });
        mDialog.show(mSupportFragmentManager, "DescriptionChooseDialog");
    }

    private static class ViewHolder {
        TextView mDescriptionTV;
        TextView mTime;
        TextView mQuantityTV;
        ImageView mDeleteIV;

        public ViewHolder(View mView) {
            mDescriptionTV = (TextView) mView.findViewById(R.id.description);
            mTime = (TextView) mView.findViewById(R.id.time);
            mQuantityTV = (TextView) mView.findViewById(R.id.quantityTV);
            mDeleteIV = (ImageView) mView.findViewById(R.id.deleteIV);
        }
    }

    /**
     * Called after a routine has been removed and the list refreshed.
     */
    public interface OnRoutineInteractionListener {
        void onDelete();
    }
}
