/*
 * Shows the missed doses of one medicine for one family member, taken from the hosting
 * PM_MedConsumedHistoryActivity, to which every activity call casts. Once the view exists, it
 * requests the history from PillOrganiserDataProvider and uses only the missed list from the
 * callback. It then fills the list with a MedMissedListingAdapter, or hides the list and shows a
 * message when there are no missed doses. Tapping "take now" on a row passes the value "1" to the
 * activity's updateStatus, and notifyHistoryChange reloads the missed list whenever the activity
 * reports a change.
 */
package com.fenbetor.sastasundar.ui.pill_manager.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.ui.pill_manager.PM_MedConsumedHistoryActivity;
import com.fenbetor.sastasundar.ui.pill_manager.adapter.MedMissedListingAdapter;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillOrganiserDataProvider;
import com.fenbetor.sastasundar.ui.pill_manager.data.PillReminder;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.List;

public class MedMissedListingFragment extends Fragment implements PM_MedConsumedHistoryActivity.OnStateChangeListener {
    public static final String TAG = "MedMissedListingFragment";
    private Handler mHandler;
    private ListView mListView;
    /**
     * Status value passed to updateStatus when a missed dose is taken now.
     */
    private String mTakenPlaceValue = "1";
    private TextView mNoDataTV;

    public static MedMissedListingFragment newInstance() {
        MedMissedListingFragment f = new MedMissedListingFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a root, so the layout_ attributes on the layout's root element are
        // dropped.
        View mRootView = inflater.inflate(R.layout.pm_fragment_schedule_history, null);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.listView);
        mNoDataTV = view.findViewById(R.id.noDataTV);
        // Called only after both views are looked up, because the callback writes into them.
        loadMissedHistory();
    }

    private void loadMissedHistory() {
        PillOrganiserDataProvider mProvider = PillOrganiserDataProvider.getInstance();
        mProvider.getMedicationHistory(getContext(),
                ((PM_MedConsumedHistoryActivity) getActivity()).getFamilyMemberId(),
                ((PM_MedConsumedHistoryActivity) getActivity()).getMedicineName(),
                new PillOrganiserDataProvider.OnGetHistoryListener() {
                    @Override
                    public void onGetHistory(List<PillReminder> missedList, List<PillReminder> takenList) {
                        // Only the missed list is shown here; the taken list from the same
                        // callback is discarded.
                        setListAdapter(missedList);
                    }
                });
    }

    private void setListAdapter(List<PillReminder> mMissedHistoryList) {
        // Null and empty are treated the same: the no-missed-medicine message replaces the list.
        if (mMissedHistoryList == null || mMissedHistoryList.isEmpty()) {
            mNoDataTV.setVisibility(View.VISIBLE);
            mNoDataTV.setText("Wow , You have no missed medicine.");
            mListView.setVisibility(View.GONE);
        } else {
            mNoDataTV.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // Each load builds a fresh adapter, so refreshed data fully replaces what was shown.
            MedMissedListingAdapter mMedMissedListAdapter = new MedMissedListingAdapter(getContext(), mMissedHistoryList,
                    new MedMissedListingAdapter.OnClickListener() {
                        @Override
                        public void onClickTakeNow(PillReminder mPillReminder) {
                            ((PM_MedConsumedHistoryActivity) getActivity()).updateStatus(mPillReminder, mTakenPlaceValue);
                        }
                    });
            mListView.setAdapter(mMedMissedListAdapter);
        }

        // Reports 0 instead of calling size on a null list.
        DebLog.log("MedMissedListingFragment Array Size " + (mMissedHistoryList == null ? 0 : mMissedHistoryList.size()));
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PM_MedConsumedHistoryActivity) getActivity()).addOnStateChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((PM_MedConsumedHistoryActivity) getActivity()).removeOnStateChangeListener(this);
    }

    @Override
    public void notifyHistoryChange() {
        loadMissedHistory();
    }
}
