/*
 * Shows a full-screen dialog listing bank names and reports the code of the bank that is tapped.
 * The caller supplies a name-to-code map through setBankMap and a listener through
 * setOnBankChangeListener before the dialog is shown. onCreate snapshots the map's keys into an
 * array in map order, and a list position indexes that array to look up the code. On state save,
 * the names and codes are stored as two parallel arrays and rebuilt into an insertion-ordered map,
 * so the row order survives re-creation.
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
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.LinkedHashMap;
import java.util.Map;

public class OnlineBankingDialogFragment extends DialogFragment {
    public static final String TAG = "OnlineBankingDialogFragment";
    private static final String STATE_BANK_NAMES = "bank_names";
    private static final String STATE_BANK_CODES = "bank_codes";

    private ImageButton mActionClosetBtn;
    private TextView mActionTitle;
    private LayoutInflater mInflater;
    private ListView mListView;
    private OnBankSelectListener mOnBankSelectListener;
    private String[] mBankList;
    /**
     * The key is the name shown in the list; the value is the code handed to the listener.
     */
    private Map<String, String> mBankMap;

    public void setBankMap(Map<String, String> mBankMap) {
        this.mBankMap = mBankMap;
    }

    public static OnlineBankingDialogFragment newInstance() {
        return new OnlineBankingDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A map set by the caller wins. The saved arrays are used only when the fragment is
        // re-created without one.
        if (mBankMap == null && savedInstanceState != null) {
            String[] names = savedInstanceState.getStringArray(STATE_BANK_NAMES);
            String[] codes = savedInstanceState.getStringArray(STATE_BANK_CODES);
            // LinkedHashMap keeps the saved order, so names[i] goes back to row i. For example,
            // saved names ["A","B"] with codes ["x","y"] give rows A and B that map to x and y.
            mBankMap = new LinkedHashMap<String, String>();
            for (int i = 0; i < names.length; i++) {
                mBankMap.put(names[i], codes[i]);
            }
        }
        // Row i of the list shows mBankList[i], so the order of this array is the row order.
        mBankList = mBankMap.keySet().toArray(new String[mBankMap.size()]);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // codes[i] is the code for mBankList[i], which keeps the two saved arrays aligned for
        // onCreate.
        String[] codes = new String[mBankList.length];
        for (int i = 0; i < mBankList.length; i++) {
            codes[i] = mBankMap.get(mBankList[i]);
        }
        outState.putStringArray(STATE_BANK_NAMES, mBankList);
        outState.putStringArray(STATE_BANK_CODES, codes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to run before the dialog gets its content view, which is set from the
        // view this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);

        // The inflater is cloned with AppTheme so the dialog layout is inflated under the app
        // theme; the null parent means no container layout params are applied.
        View mRootView = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.wallets_dialog_fragment, null);

        // A plain inflater is kept for the adapter rows, which are inflated without the theme
        // wrapper.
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
        // A transparent window background and a fill-parent size let the inflated layout itself
        // cover the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
    }

    private void initViews(View mRootView) {
        mListView = (ListView) mRootView.findViewById(R.id.listView);
        mActionTitle = (TextView) mRootView.findViewById(R.id.action_bar_title);
        mActionTitle.setText("Choose Bank");
        mActionClosetBtn = (ImageButton) mRootView.findViewById(R.id.actionCloseIB);
        mActionClosetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        // The adapter holds mBankList, so a clicked position maps straight back to a name and then
        // to a code.
        mListView.setAdapter(new WalletsListAdapter(mBankList));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener is called. After a re-creation no
                // listener is set, so a tap only closes the dialog.
                getDialog().dismiss();
                // Lookup goes from row position to name to code. For example, tapping row 1 with
                // names ["A","B"] sends the code stored for "B".
                DebLog.log("BANK CODE:- "+mBankMap.get(mBankList[position]));
                if (mOnBankSelectListener != null) {
                    mOnBankSelectListener.onBankSelected(mBankMap.get(mBankList[position]));
                }
            }
        });

    }

    public void setOnBankChangeListener(OnBankSelectListener l) {
        this.mOnBankSelectListener = l;
    }

    public interface OnBankSelectListener {
        void onBankSelected(String bankCode);
    }

    class WalletsListAdapter extends BaseAdapter {

        String[] mDataList;

        public WalletsListAdapter(String[] dataList) {
            mDataList = dataList;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            MyViewHolder mHolder;
            if (view == null) {
                // A row is inflated only when no recycled view is given; the holder stored as the
                // tag avoids the findViewById lookup on reuse.
                view = mInflater.inflate(R.layout.adapter_bank_item, null, false);
                mHolder = new MyViewHolder(view);
                view.setTag(mHolder);
            } else {
                mHolder = (MyViewHolder) view.getTag();
            }

            mHolder.mWallet.setText(mDataList[position]);
            return view;
        }

        @Override
        public Object getItem(int position) {
            return mDataList[position];
        }

        @Override
        public int getCount() {
            return mDataList.length;
        }
    }

    static class MyViewHolder {
        TextView mWallet;

        public MyViewHolder(View itemView) {
            mWallet = (TextView) itemView.findViewById(R.id.walletName);
        }
    }
}
