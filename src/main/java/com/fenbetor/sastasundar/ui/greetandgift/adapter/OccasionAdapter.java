/*
 * Lists occasions by name, one row per entry of the list given to the constructor, and recycles
 * rows through a holder stored in each view's tag.
 */
package com.fenbetor.sastasundar.ui.greetandgift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.GreetNGiftData;

import java.util.List;

public class OccasionAdapter extends BaseAdapter {

    private List<GreetNGiftData> mGreetAndGiftData;
    private Context mContext;
    private LayoutInflater mInflater;

    public OccasionAdapter(Context context, List<GreetNGiftData> data) {
        mContext = context;
        mGreetAndGiftData = data;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return (mGreetAndGiftData != null) ? mGreetAndGiftData.size() : 0;
    }

    @Override
    public GreetNGiftData getItem(int position) {
        // The typed return lets getView read the occasion name without a cast.
        return mGreetAndGiftData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            // Passing the parent with false uses its layout params without attaching the row,
            // because the list attaches the returned view itself.
            convertView = mInflater.inflate(R.layout.adapter_occasion, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mOccasionTxt.setText(getItem(position).getOccasionName());
        return convertView;
    }

    /**
     * Caches the row's text view so a recycled row skips the lookup.
     */
    private class ViewHolder {
        private TextView mOccasionTxt;

        public ViewHolder(View v) {
            mOccasionTxt = v.findViewById(R.id.occasionTxt);
        }
    }
}
