/*
 * Supplies rows for a list-style widget, one per topic entry. Each row shows a title, a short and
 * a brief description, a thumbnail, and an action label chosen by the entry's chat-bot flag.
 * getCount and getItem read the list passed to the constructor. getView fills either a recycled
 * row or a newly inflated one through the cached MyViewHolder. The thumbnail is fetched with
 * Picasso from a fixed base path plus the entry's image name, with a placeholder shown until it
 * arrives.
 */
package com.fenbetor.sastasundar.ui.dadima.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.customwidgets.SquareImageView;
import com.fenbetor.sastasundar.model.DadimaTopicListData;
import com.fenbetor.sastasundar.utils.DebLog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DadimaTopicAdapter extends BaseAdapter {


    private Context mContext;
    private List<DadimaTopicListData.DadimaTopic.DadimaTopicList> mData;
    private LayoutInflater mInflater;
    private int mLayout;

    public DadimaTopicAdapter(Context context, List<DadimaTopicListData.DadimaTopic.DadimaTopicList> data, int layout) {
        mData = data;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        mLayout = layout;
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position.
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup vg) {

        MyViewHolder mHolder;

        // Inflates a row only when no recycled view is passed in; the holder saved as the tag lets
        // later calls skip the child lookups.
        if (v == null) {
            v = mInflater.inflate(mLayout, null, false);
            mHolder = new MyViewHolder(v);
            v.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) v.getTag();
        }


        DadimaTopicListData.DadimaTopic.DadimaTopicList current = (DadimaTopicListData.DadimaTopic.DadimaTopicList) getItem(position);


        mHolder.mTitle.setText(current.getFaqTopicName());
        mHolder.shortDescTV.setText(current.getFaqTopicShortDesc());
        mHolder.mDesc.setText(current.getFaqTopicBriefDesc());

        DebLog.log("ChatBot: "+current.getChatBot());
        // Only the string "1", compared without regard to case, selects the chat label and its
        // color; any other value, such as "0", falls through to the read-more label. Both branches
        // set text and color, so a recycled row never keeps the other branch's styling.
        if (current.getChatBot().equalsIgnoreCase("1"))
        {
            DebLog.log("ChatBot 1: "+current.getChatBot());
            mHolder.readmore.setText("CHAT NOW");
            mHolder.readmore.setTextColor(Color.parseColor("#02A379"));
        }
        else
        {
            DebLog.log("ChatBot: 0"+current.getChatBot());
            mHolder.readmore.setText("READ MORE");
            mHolder.readmore.setTextColor(Color.parseColor("#2196F3"));
        }


        // The image name is appended without a check, unlike in the index adapter. The attached
        // callback takes no action on either success or failure.
        Picasso.with(mContext).load("http://res.store.example/incom/dadima/images/faq_topic/thumb/" + current.getFaqTopicImage()).placeholder(R.drawable.ic_place_holder).into(mHolder.mImageView, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {


            }
        });


        return v;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Holds the five child views, looked up once per inflated row; the layout must supply the
     * image, title, shortDescTV, description and readmore ids.
     */
    static class MyViewHolder {

        SquareImageView mImageView;
        TextView mTitle, mDesc,shortDescTV,readmore;


        public MyViewHolder(View v) {

            mImageView = (SquareImageView) v.findViewById(R.id.image);
            mTitle = (TextView) v.findViewById(R.id.title);

            shortDescTV = (TextView) v.findViewById(R.id.shortDescTV);
            mDesc = (TextView) v.findViewById(R.id.description);
            readmore= (TextView) v.findViewById(R.id.readmore);
        }
    }
}
