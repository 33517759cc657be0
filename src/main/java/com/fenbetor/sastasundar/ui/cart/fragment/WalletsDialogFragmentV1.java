/*
 * Shows a full-screen dialog that lists wallet choices and reports the chosen wallet's id to a
 * listener. onCreate fills an insertion-ordered map from display label to id. onViewCreated then
 * builds the list adapter from the map's keys, and tapping a row dismisses the dialog and passes
 * the mapped id to the listener. Callers must register the listener through
 * setOnWalletChangeListener before the user can tap a row, because the tap handler calls it
 * without a null check.
 */
package com.fenbetor.sastasundar.ui.cart.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WalletsDialogFragmentV1 extends DialogFragment {

    public static final String TAG = "WalletsDialogFragmentV1";

    private TextView mActionTitle;

    private ImageButton mActionClosetBtn;

    private LayoutInflater mInflater;

    private OnWalletChangeListener mWalletChangeListener;

    private ListView mListView;

    /**
     * Maps the row label to the id handed to the listener; LinkedHashMap keeps insertion order, so
     * rows appear in the order put in onCreate (Paytm, then MOBIKWIK).
     */
    private Map<String, String> mDataMap = new LinkedHashMap<>();

    public interface OnWalletChangeListener {
        /**
         * Receives the mapped id, not the label shown, e.g. "PAYTM" when the "Paytm" row is
         * tapped.
         */
        public void onWalletSelected(String walletId);
    }

    public static WalletsDialogFragmentV1 newInstance() {
        WalletsDialogFragmentV1 mPopup = new WalletsDialogFragmentV1();
        return mPopup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled in onCreate so the map is ready before onViewCreated builds the adapter from its
        // keys.
        mDataMap.put("Paytm", "PAYTM");
        mDataMap.put("MOBIKWIK", "MOBIKWIK");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, which
        // happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        // clone the inflater using the ContextThemeWrapper
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        // Inflating with a null parent means the root's XML layout params are not applied; the
        // dialog window is sized to match parent later in onActivityCreated.
        View mRootView = localInflater.inflate(R.layout.wallets_dialog_fragment, null);
        // Kept for the row adapter; it comes from the plain context, not the AppTheme wrapper used
        // for the root layout.
        mInflater = LayoutInflater.from(getContext());
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs here because the dialog's window exists by this point; a transparent background
        // lets the layout draw its own frame across the full screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    private void initViews(View mRootView) {
        mListView = (ListView) mRootView.findViewById(R.id.listView);
        mActionTitle = (TextView) mRootView.findViewById(R.id.action_bar_title);
        mActionTitle.setText("Choose Wallet");

        mActionClosetBtn = (ImageButton) mRootView.findViewById(R.id.actionCloseIB);
        mActionClosetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        // The adapter receives a copy of the keys, so later changes to mDataMap do not reach the
        // list.
        mListView.setAdapter(new WalletsListAdapter(new ArrayList<>(mDataMap.keySet())));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getDialog().dismiss();
                // The clicked item is the adapter's label string, looked up in mDataMap to get the
                // id, e.g. "MOBIKWIK" maps to "MOBIKWIK".
                mWalletChangeListener.onWalletSelected(mDataMap.get(mListView.getItemAtPosition(position)));
            }
        });
    }

    public void setOnWalletChangeListener(OnWalletChangeListener listener) {
        this.mWalletChangeListener = listener;
    }

    /**
     * Rows are recycled: a new row is inflated only when convertView is null, and its MyViewHolder
     * is kept in the view's tag.
     */
    private class WalletsListAdapter extends BaseAdapter {

        List<String> mDataList;

        public WalletsListAdapter(List<String> dataList) {
            mDataList = dataList;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder mHolder;
            View view = convertView;
            if (view == null) {
                view = mInflater.inflate(R.layout.adapter_wallets_itemv1, null, false);
                mHolder = new MyViewHolder(view);
                view.setTag(mHolder);
            } else {
                mHolder = (MyViewHolder) view.getTag();
            }
            //Update data
            if (mDataList.get(position).equals("Paytm")) {
                mHolder.mWallet.setImageResource(R.drawable.paytm_logo);
                mHolder.mOfferText.setText("");
                mHolder.mOfferText.setTextColor(getResources().getColor(R.color.paytm_color));
            } else if (mDataList.get(position).equals("MOBIKWIK")) {
                mHolder.mWallet.setImageResource(R.drawable.mobikwik_logo);
                mHolder.mOfferText.setText("");
                mHolder.mOfferText.setTextColor(getResources().getColor(R.color.mobikwik_color));
            }
            mHolder.mOfferText.setVisibility(View.INVISIBLE);
            return view;
        }
    }

    /**
     * Caches the row's logo and offer views so recycled rows skip findViewById.
     */
    static class MyViewHolder {
        ImageView mWallet;
        TextView mOfferText;

        public MyViewHolder(View itemView) {
            mWallet = (ImageView) itemView.findViewById(R.id.logo);
            mOfferText = (TextView) itemView.findViewById(R.id.offerText);
        }
    }
}
