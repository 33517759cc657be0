/*
 * Feeds a list widget one row per StateforMedicine entry, showing the entry's itemName and
 * painting the row with the primary color when isSelected is set, or white otherwise. The list is
 * kept by reference, so the caller changes selection on the entries and then calls
 * notifyDataSetChanged to repaint.
 */
package com.fenbetor.sastasundar.ui.medicine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.medicine.fragment.OrderByMedicine;

import java.util.List;

public class AToZAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private int mLayout;
    private Context mContext;
    private List<OrderByMedicine.StateforMedicine> alphabetArray;


    /**
     * The layout must contain a TextView with id alphabet_title, which MyViewHolder looks up.
     */
    public AToZAdapter(Context c, List<OrderByMedicine.StateforMedicine> letters, int layout) {
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
        alphabetArray = letters;
        mLayout = layout;


    }

    @Override
    public int getCount() {
        return alphabetArray.size();
    }

    @Override
    public Object getItem(int position) {

        return alphabetArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are list positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyViewHolder mHolder;

        // A row is inflated only when there is no recycled view, and its holder is stored as the
        // tag so later binds skip findViewById.
        if (convertView == null) {

            convertView = mInflater.inflate(mLayout, null, false);
            mHolder = new MyViewHolder(convertView);
            convertView.setTag(mHolder);

        } else {

            mHolder = (MyViewHolder) convertView.getTag();

        }

        mHolder.atozText.setText(alphabetArray.get(position).itemName);
        // Both branches set the background, so a recycled row never keeps the highlight of the
        // entry it showed before.
        if(alphabetArray.get(position).isSelected)
            convertView.setBackgroundResource(R.color.colorPrimary);
        else
            convertView.setBackgroundResource(R.color.color_white);


        return convertView;
    }


    public static class MyViewHolder {
        TextView atozText;


        public MyViewHolder(View itemView) {

            atozText = (TextView) itemView.findViewById(R.id.alphabet_title);

        }
    }

}
