/*
 * Subclasses give the day labels, a title string resource and a column count. onViewCreated puts
 * the labels in a GridView whose DayAdapter shares the mSelected list, so taps edit the very
 * selection that Done later reads. The grid reads mSelected whenever it draws, so
 * setPreSelectedData shows up on the next draw. Close and Done both dismiss; only Done calls
 * onDaysChosen.
 */
package com.fenbetor.sastasundar.ui.pill_manager.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The day grid that the weekly and monthly reminder dialogs share: a tap toggles a day, Done hands
 * the chosen ones, in the grid's order, to onDaysChosen.
 */
public abstract class DaySelectionDialog extends DialogFragment {

    private final List<String> mDays;
    private final int mTitle;
    private final int mColumns;
    /**
     * Also edited by DayAdapter and setPreSelectedData; it may hold labels that are not in mDays,
     * and Done leaves those out.
     */
    private final List<String> mSelected = new ArrayList<>();

    /**
     * Package-private, so only subclasses in this package can call it; the values live in fields,
     * not in fragment arguments.
     */
    DaySelectionDialog(List<String> days, int title, int columns) {
        this.mDays = days;
        this.mTitle = title;
        this.mColumns = columns;
    }

    /**
     * Copies the entries in, so later changes to preSelected do not reach the dialog; null clears
     * the selection.
     */
    public void setPreSelectedData(List<String> preSelected) {
        mSelected.clear();
        if (preSelected != null) {
            mSelected.addAll(preSelected);
        }
    }

    /**
     * Runs after the dialog is dismissed, with the chosen days in grid order; the list is empty
     * when nothing was ticked.
     */
    abstract void onDaysChosen(List<String> days);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog gets its content, which is
        // set only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The layout inflates with AppTheme, whatever theme the dialog window has.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        return inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.pm_dialog_day_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title)).setText(mTitle);
        GridView grid = (GridView) view.findViewById(R.id.dayGrid);
        grid.setNumColumns(mColumns);
        grid.setAdapter(new DayAdapter(mDays, mSelected));
        ((ImageButton) view.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        ((ImageButton) view.findViewById(R.id.done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks mDays, not mSelected, so the result follows grid order: ticking Wed then
                // Mon gives [Mon, Wed].
                List<String> days = new ArrayList<>();
                for (String day : mDays) {
                    if (mSelected.contains(day)) {
                        days.add(day);
                    }
                }
                getDialog().dismiss();
                onDaysChosen(days);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sizing the window once the dialog has its content makes it full screen; the transparent
        // background leaves all drawing to the layout.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }

    /** One cell per choice; a tap toggles it in or out of the selection. */
    static class DayAdapter extends BaseAdapter {
        private final List<String> mDays;
        private final List<String> mChosen;

        DayAdapter(List<String> days, List<String> chosen) {
            this.mDays = days;
            this.mChosen = chosen;
        }

        @Override
        public int getCount() {
            return mDays.size();
        }

        @Override
        public Object getItem(int position) {
            return mDays.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled, so text, icon and click listener are all set again for each
            // position.
            TextView cell = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_filter_brand_item, parent, false));
            final String day = mDays.get(position);
            cell.setText(day);
            cell.setCompoundDrawablesWithIntrinsicBounds(mChosen.contains(day)
                    ? R.drawable.ic_check_circle_blue : R.drawable.ic_check_circle_grey, 0, 0, 0);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns false when the day is absent, so one call toggles: an absent
                    // day is added, a present one is removed.
                    if (!mChosen.remove(day)) {
                        mChosen.add(day);
                    }
                    // Redraws all cells so the tick icons match mSelected.
                    notifyDataSetChanged();
                }
            });
            return cell;
        }
    }
}
