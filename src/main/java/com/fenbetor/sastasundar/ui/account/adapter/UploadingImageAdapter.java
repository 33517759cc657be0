/*
 * Shows picked image files as square thumbnails, each with a remove button. getView recycles rows
 * through a holder in the tag and decodes the file at that row's path into a small bitmap via
 * getCompressBitMap. It wires the remove button to report that path to the OnDeleteChangeListner
 * given at construction. The adapter never changes its own list, so removing the path and
 * refreshing belong to that listener.
 */
package com.fenbetor.sastasundar.ui.account.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.customwidgets.SquareImageView;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.ImageUtils;

import java.util.List;

public class UploadingImageAdapter extends BaseAdapter {

    /**
     * Each entry is a file path handed to ImageUtils.decodeFile.
     */
    private List<String> mData;

    private LayoutInflater mInflater;

    private Context mContext;
    private int mLayout;

    private OnDeleteChangeListner mdeInterface;

    /**
     * deInterface receives the path of any thumbnail whose remove button is tapped.
     */
    public UploadingImageAdapter(Context context, List<String> data, int layout, OnDeleteChangeListner deInterface){
        mData = data;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLayout = layout;
        mdeInterface = deInterface;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public interface OnDeleteChangeListner{
        void clickDelete(String data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final MyViewHolder mHolder;
        View row = convertView;

        if (row == null) {
            view = mInflater.inflate(mLayout, null, false);
            mHolder = new MyViewHolder(view);
            view.setTag(mHolder);

        } else {
            mHolder = (MyViewHolder) convertView.getTag();
        }

        // Decoding runs on every bind, so a row that scrolls back into view decodes its file
        // again.
        DebLog.log("image in adapter "+mData.get(position).toString());
        mHolder.mImage.setImageBitmap(getCompressBitMap(mData.get(position)));

        // setting click listener
        mHolder.remove_imgIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdeInterface.clickDelete(mData.get(position));
            }
        });
        return view;
    }

    /**
     * Two steps: decodeFile is asked for a bitmap fitted to 200 by 200, then createScaledBitmap
     * fits that result to 200 by 200 again with the same FIT logic.
     */
    public Bitmap getCompressBitMap(String filePath){
        Bitmap decoded = ImageUtils.decodeFile(filePath, 200, 200,
                ImageUtils.ScalingLogic.FIT);

        return ImageUtils.createScaledBitmap(decoded, 200, 200,
                ImageUtils.ScalingLogic.FIT);
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Caches the thumbnail and remove views so lookups run once per inflated row.
     */
    static class MyViewHolder {
        SquareImageView mImage;
        ImageView remove_imgIV;

        public MyViewHolder(View itemView) {
            mImage = (SquareImageView)itemView.findViewById(R.id.image);
            remove_imgIV = (ImageView) itemView.findViewById(R.id.remove_imgIV);
        }
    }
}
