/*
 * Shows a dialog listing description strings, with one entry marked by a blue check icon and the
 * rest grey, and reports a tap through OnSaveListener. After newInstance, the caller must call
 * setDescriptionList and setOnSaveListener before the list is drawn or tapped, because the adapter
 * reads the list and the tap handler calls the listener without null checks. The selection lives
 * in mSelectedMap under the single POSITION key. setDescriptionList seeds it, and each tap clears
 * and refills it and then redraws every row.
 */
package com.fenbetor.sastasundar.ui.pill_manager.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DescriptionChooseDialog extends DialogFragment {
    public static final String TAG = "DescriptionChooseDialog";
    private ListView mListView;
    private LayoutInflater mInflater;
    private List<String> mDescriptionList;
    /**
     * Holds at most one entry, keyed by POSITION, whose value is the selected description text
     * rather than its index.
     */
    private Map<String, String> mSelectedMap = new HashMap<>();
    private String POSITION = "POSITION";
    private OnSaveListener mOnSubmitListener;

    public static DescriptionChooseDialog newInstance() {
        DescriptionChooseDialog frag = new DescriptionChooseDialog();
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before the view is returned, since a window feature cannot be requested once
        // content has been set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflating through a clone with this wrapper applies AppTheme to the layout, whatever
        // theme the dialog itself uses.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        View view = inflater.cloneInContext(contextThemeWrapper)
                .inflate(R.layout.pm_dialog_choose_description, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInflater = LayoutInflater.from(getContext());
        mListView = view.findViewById(R.id.listView);
        mListView.setAdapter(new DescriptionAdapter());
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // A transparent window background lets the layout's own background show, and WRAP_CONTENT
        // sizes the dialog to its content instead of the default dialog width.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    class DescriptionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDescriptionList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDescriptionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            View view = convertView;
            if (view == null) {
                view = mInflater.inflate(R.layout.adapter_filter_brand_item, null, false);
                mHolder = new ViewHolder(view);
                view.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) view.getTag();
            }
            // Matching is by text, so if the list holds the same string twice, both rows show the
            // blue icon.
            if (mSelectedMap.containsValue(mDescriptionList.get(position)))
                mHolder.mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_blue, 0, 0, 0);
            else
                mHolder.mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle_grey, 0, 0, 0);

            // Concatenating with an empty string makes a null entry display as "null" instead of
            // throwing.
            mHolder.mTextView.setText("" + mDescriptionList.get(position));

            mHolder.mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing first keeps a single selection, and notifyDataSetChanged then
                    // repaints every row so the previous choice turns grey.
                    mSelectedMap.clear();
                    mSelectedMap.put(POSITION, mDescriptionList.get(position));
                    notifyDataSetChanged();
                    // The index is sent as a decimal string, so 3 becomes "3", the same form that
                    // setDescriptionList parses.
                    mOnSubmitListener.onSave(position + "", mDescriptionList.get(position));
                }
            });
            return view;
        }
    }

    static class ViewHolder {
        TextView mTextView;

        public ViewHolder(View view) {
            mTextView = (TextView) view.findViewById(R.id.brandNameCB);
        }
    }

    public interface OnSaveListener {
        void onSave(String position, String string);
    }

    public void setOnSaveListener(OnSaveListener mOnSubmitListener) {
        this.mOnSubmitListener = mOnSubmitListener;
    }

    /**
     * position is a decimal index into the list, so "2" selects the third string. A non-numeric
     * value throws NumberFormatException, and an index outside the list throws from get.
     */
    public void setDescriptionList(String position, List<String> mDescriptionList) {
        this.mDescriptionList = mDescriptionList;
        mSelectedMap.put(POSITION, mDescriptionList.get(Integer.parseInt(position)));
    }
}
