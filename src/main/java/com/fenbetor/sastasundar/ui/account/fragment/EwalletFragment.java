/*
 * Shows the signed-in user's wallet balance and history. Once the view exists it posts an XML
 * request for the history and checks `error_no` in the JSON reply. On success it parses a `Wallet`
 * that fills the total-balance row and an expandable list. Every view change from the network
 * callback is posted through the `Handler` made in `onCreate`, so `onCreate` must run before
 * `loadData`. A non-zero `error_no` shows the server's message in place of the balance. A null
 * parse result or a reply that is not JSON shows `no_wallet_bal` instead.
 */
package com.fenbetor.sastasundar.ui.account.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.customwidgets.AnimatedExpandableListView;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.model.Wallet;
import com.fenbetor.sastasundar.ui.account.adapter.WalletAdapter;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class EwalletFragment extends Fragment {
    public static final String TAG = "Ewallet";
    User mUser;
    private ProgressBar mProgressBar;
    private Handler mHandler;
    private TextView noDataTV, totalAmountTV;
    private AnimatedExpandableListView mListView;
    private WalletAdapter walletAdapter;
    private LinearLayout totalBalTV;

    public static EwalletFragment newInstance() {
        return new EwalletFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bound to the looper of the thread running `onCreate`, the main thread, so runnables
        // posted from network callbacks touch views there.
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ewallet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    void initViews(View mRootView) {
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        totalAmountTV = (TextView) mRootView.findViewById(R.id.totalAmountTV);
        mListView = (AnimatedExpandableListView) mRootView.findViewById(R.id.listView);
        noDataTV = (TextView) mRootView.findViewById(R.id.noDataTV);
        totalBalTV = (LinearLayout) mRootView.findViewById(R.id.totalBalTV);
        // With no session user, `loadData` sends no request, and the progress bar it has just
        // shown stays visible.
        mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        loadData();

    }

    void loadData() {
        progressBarStatus(View.VISIBLE);
        if (mUser != null) {
            String mXmlData = ApiXMLBinderCG.getEwalletHistoryXML(mUser.getUserID());

            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    // The progress bar is hidden before parsing, so it goes away whether the reply
                    // succeeds, carries an error code or fails to parse.
                    progressBarStatus(View.GONE);
                    try {
                        final JSONObject jsonObject = new JSONObject(serverResponse);
                        if (jsonObject != null) {
                            // Zero means success; any other value takes the message branch. A
                            // missing `error_no` throws `JSONException`, which ends in
                            // `showNoBalance`.
                            if (jsonObject.getInt("error_no") == 0) {
                                final Wallet mData = JSONParserCG.ParseWalletData(serverResponse);
                                if (mData != null) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // By the time the post runs, the fragment may no
                                            // longer be visible; its views are then left
                                            // untouched.
                                            if (isVisible()) {
                                                populateDataToViews(mData);
                                            }
                                        }
                                    });
                                } else {
                                    DebLog.log("Null Data");
                                    showNoBalance();
                                }
                            } else {
                                DebLog.log("Error Code:- " + jsonObject.getInt("error_no") + "<>" + jsonObject.getString("message"));
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        totalBalTV.setVisibility(View.GONE);
                                        noDataTV.setVisibility(View.VISIBLE);
                                        try {
                                            // `getString` throws if `message` is absent. It is
                                            // caught here because this runnable runs later,
                                            // outside the outer try block.
                                            noDataTV.setText(jsonObject.getString("message"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showNoBalance();
                    }
                }

                @Override
                public void onFailure() {
                    progressBarStatus(View.GONE);
                }
            });
        }

    }

    /** Hides the balance and shows no_wallet_bal, for an empty history or a reply that does not parse. */
    private void showNoBalance() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                totalBalTV.setVisibility(View.GONE);
                noDataTV.setVisibility(View.VISIBLE);
                noDataTV.setText(getString(R.string.no_wallet_bal));
            }
        });
    }

    void populateDataToViews(final Wallet mData) {
        DecimalFormat f = new DecimalFormat("#0.00");
        // The balance is always shown with two decimals. For example, "125.5" becomes "Rs.125.50",
        // and a null or empty balance becomes "Rs.0.00".
        totalAmountTV.setText("Rs." + f.format(Utils.isNotNullOrEmpty(mData.getRedeemableBalance()) ? Double.parseDouble(mData.getRedeemableBalance()) : Double.parseDouble("0")));
        totalBalTV.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        // A new adapter is built on every successful load. A group click toggles that group's
        // expansion with animation; child clicks do nothing.
        walletAdapter = new WalletAdapter(getActivity(), new WalletAdapter.OnWalletAdapterListener() {
            @Override
            public void onChildClick(Wallet mChildItem, int mGroupPosition, int mChildPosition) {

            }

            @Override
            public void onGroupClick(Wallet mGroupItem, int mGroupPosition) {
                if (mListView.isGroupExpanded(mGroupPosition)) {
                    mListView.collapseGroupWithAnimation(mGroupPosition);
                } else {
                    mListView.expandGroupWithAnimation(mGroupPosition);
                }
            }
        });
        walletAdapter.setData(mData.getWalletList());
        mListView.setAdapter(walletAdapter);
    }

    /**
     * Posted rather than applied directly, so the network callbacks can call it. Changes run on
     * the handler's thread in the order they were requested.
     */
    void progressBarStatus(final int visibility) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(visibility);
            }
        });
    }
}
