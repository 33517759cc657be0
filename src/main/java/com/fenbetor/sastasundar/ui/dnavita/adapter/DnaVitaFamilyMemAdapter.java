/*
 * List adapter for FamilyMember rows, each showing the member's name, a man or woman icon chosen
 * by gender, and a check icon after the name when the member is selected. Rows come from
 * adapter_dnavitafamily_item and are recycled through a ViewHolder kept in each view's tag. The
 * adapter also holds a SelectMemberInterface given by the caller, which is typed to receive a
 * chosen member.
 */
package com.fenbetor.sastasundar.ui.dnavita.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.customwidgets.SquareImageView;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.List;

public class DnaVitaFamilyMemAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<FamilyMember> mData = null;
    private int mLayout;
    SelectMemberInterface selectMemberInterfaceV;
    private Context mContext;

    public DnaVitaFamilyMemAdapter(Context context, List<FamilyMember> data,
                                   int layout, SelectMemberInterface selectMemberInterfaceV) {
        mData = data;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLayout = layout;
        this.selectMemberInterfaceV = selectMemberInterfaceV;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        DebLog.log("getView");
        ViewHolder mHolderHeader;
        // Only a fresh row is inflated and given a holder; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {

            mView = mInflater.inflate(R.layout.adapter_dnavitafamily_item, null, false);
            mHolderHeader = new ViewHolder(mView);
            mView.setTag(mHolderHeader);
        } else {
            mHolderHeader = (ViewHolder) mView.getTag();

        }
        mHolderHeader.mTextView.setText(mData.get(position).getName());
        // getGender must be non-null. "M" in any case gives the man icon, and every other value,
        // such as "F", gives the woman icon.
        if (mData.get(position).getGender().equalsIgnoreCase("M"))
            mHolderHeader.mImageView.setImageResource(R.drawable.man_icon);
        else
            mHolderHeader.mImageView.setImageResource(R.drawable.woman_icon);
        // Both branches set the drawable, so a recycled row never keeps the check mark left from
        // the member it showed before.
        if (mData.get(position).isSelected())
            mHolderHeader.mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_blue, 0);
        else
            mHolderHeader.mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        return mView;
    }

    /**
     * Caches the two looked-up views so getView does not search the row again on every bind.
     */
    static class ViewHolder {

        SquareImageView mImageView;
        TextView mTextView;

        public ViewHolder(View mView) {
            mTextView = (TextView) mView.findViewById(R.id.membername);
            mImageView = (SquareImageView) mView.findViewById(R.id.image);
        }
    }

    public interface SelectMemberInterface {
        void selectFamilyMember(FamilyMember familyMemberV);
    }

}
