/*
 * Shows the user's notifications in a list loaded from the server. onViewCreated turns on
 * MainActivity's back button, then initViews finds the views and starts loadNotification, which
 * posts a request and, on reply, either shows an error text or fills the list. Every view change
 * goes through mHandler, created in onCreate, so the network callbacks never touch views directly;
 * changes run in the order they were posted. Tapping an entry with an entry point navigates
 * through MainActivity, and entries flagged to hide after tap are first reported as read and
 * dropped from the shown list.
 */
package com.fenbetor.sastasundar.ui.base.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.model.SSNotification;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.base.adapter.NotificationAdapter;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationFragment extends Fragment {
    public static final String TAG="NotificationFragment";
    private TextView mTitle;
    private ListView mListView;
    private ProgressBar mProgressBar;
    private TextView mErrorMsg;
    private Handler mHandler;

    public static NotificationFragment newInstance(){
        NotificationFragment fragment=new NotificationFragment();
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler=new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout_ attributes on the layout's root are not applied.
        View mRootView=inflater.inflate(R.layout.fragment_notification,null);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity)getActivity()).setUpBackButton(true);
        initViews(view);
    }

    private void initViews(View mRootView) {
        mTitle= (TextView) mRootView.findViewById(R.id.title);
        mErrorMsg= (TextView) mRootView.findViewById(R.id.errMessage);
        mListView= (ListView) mRootView.findViewById(R.id.listView);
        mProgressBar= (ProgressBar) mRootView.findViewById(R.id.progressBar);
        mTitle.setText(getString(R.string.notification_txt));
        loadNotification();
    }

    private void setListAdapter(final List<SSNotification> notifications){
        // Skips binding when the fragment is no longer visible, since the reply can arrive after
        // the user has left.
        if (isVisible()) {
            mListView.setVisibility(View.VISIBLE);
            final NotificationAdapter mNotificationAdapter = new NotificationAdapter(getContext(), notifications);
            mListView.setAdapter(mNotificationAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SSNotification ssNotification = (SSNotification) mListView.getItemAtPosition(position);
                    if (ssNotification != null) {
                        // Entries without an entry point ignore taps entirely.
                        if (Utils.isNotNullOrEmpty(ssNotification.getEntryPoint())) {
                            // The hide flag must be exactly the string "1"; only then is the read
                            // status sent and the entry removed from the list.
                            if (Utils.isNotNullOrEmpty(ssNotification.getIsHideAfterTap())
                                    && ssNotification.getIsHideAfterTap().equals("1")) {
                                // Sent without waiting; the reply and any failure are ignored, and
                                // navigation goes ahead either way.
                                readNotification(ssNotification.getNotificationId());
                                try {
                                    if (removeNotification(ssNotification, notifications)) {
                                        mNotificationAdapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ((MainActivity) getActivity()).handleNavigationForSSNotification(ssNotification);
                        }
                    }
                }
            });
        }else{
            DebLog.log("NotificationFragment Already Destroyed");
        }
    }

    /**
     * Matches by notification id and then removes the tapped object itself, which List.remove
     * matches with equals. Breaking right after the removal stops the loop before the modified
     * list is iterated again. Returns true whenever an id matched, whatever remove itself
     * returned.
     */
    private boolean removeNotification(SSNotification notification,List<SSNotification> mSSNotificationList){
        boolean removed=false;
        for(SSNotification ssNotification:mSSNotificationList){
            if (notification.getNotificationId().equals(ssNotification.getNotificationId())){
                mSSNotificationList.remove(notification);
                removed=true;
                break;
            }
        }
        return removed;
    }

    private void loadNotification() {
        // Offline, no request is made and the error text is shown at once.
        if (Connectivity.isConnected(getContext())) {
            showProgressBar(true);
            User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
            Map<String, String> mPostItems = new HashMap<>();
            mPostItems.put("Version", Utils.getCurrentAppVersion((AppBaseActivity)getActivity()));
            // A logged-in user is identified by user id with an empty device id; a guest sends an
            // empty user id and the device id.
            if (mUser != null) {
                mPostItems.put("UserId",mUser.getUserID());
                mPostItems.put("DeviceId","");
            } else {
                mPostItems.put("UserId", "");
                mPostItems.put("DeviceId", Utils.getDeviceID(getContext()));
            }
            // PanIndia is sent as "1" or "0" from the global mode check.
            mPostItems.put("PanIndia",AppGlobalInstance.getInstance().checkPanIndiaMode(getContext())?"1":"0");
            ApiRequestHandler.onPostRequestWithXml(getContext(), ApiXMLBinder.getNotification(mPostItems), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(final String serverResponse) {
                    // The progress bar is hidden before the reply is parsed, so it goes away
                    // whether the reply is an error or data.
                    showProgressBar(false);
                    String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                    // A non-empty error message in the reply wins, and no notification parsing is
                    // done.
                    if (Utils.isNotNullOrEmpty(error)) {
                        onErrorUpdateToUI(error);
                    } else {
                        final int mNotificationCount = JSONParser.parseNotificationCount(serverResponse);
                        final List<SSNotification> mSSNotifications = JSONParser.parseNotificationData(serverResponse);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Re-checks visibility on the main thread because the fragment may
                                // have been hidden or detached since the request was made.
                                if (isVisible() && !isDetached()) {
                                    DebLog.log("Notification Count:- " + mNotificationCount);
                                    // Any positive unread count resets MainActivity's counter to
                                    // 0.
                                    if (mNotificationCount > 0) {
                                        ((MainActivity) getActivity()).setVisibilityNotificationCount(0);
                                    }
                                    // A null or empty list is shown as the "No notifications
                                    // found" text instead of an empty list.
                                    if (mSSNotifications != null && !mSSNotifications.isEmpty()) {
                                        setListAdapter(mSSNotifications);
                                        DebLog.log("Notification Size :-" + mSSNotifications.size());
                                    }else{
                                        onErrorUpdateToUI("No notifications found");
                                    }
                                }
                            }
                        });

                    }
                }

                @Override
                public void onFailure() {
                    // getString needs an attached fragment, so a failure that arrives after
                    // detaching is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    onErrorUpdateToUI(NotificationFragment.this.getString(R.string.err_msg));
                }
            });
        }else{
            onErrorUpdateToUI("No internet connection");
        }
    }
    /**
     * Unlike loadNotification, this always sends the device id, and for a guest an empty user id;
     * nothing is sent while offline.
     */
    private void readNotification(String notificationId){
        if (Connectivity.isConnected(getContext())) {
            User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
            Map<String, String> mPostItems = new HashMap<>();
            if (mUser != null) {
                mPostItems.put("UserId",mUser.getUserID());
            } else {
                mPostItems.put("UserId", "");
            }
            mPostItems.put("NotificationId",notificationId);
            mPostItems.put("DeviceId", Utils.getDeviceID(getContext()));
            ApiRequestHandler.onPostRequestWithXml(getContext(), ApiXMLBinder.getPostXMLNotificationStatusChange(mPostItems), new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(final String serverResponse) {

                }

                @Override
                public void onFailure() {
                }
            });
        }
    }
    /**
     * true shows the spinner and hides the list and the error text; false only hides the spinner
     * and leaves the other views for the later posted update to set.
     */
    private void showProgressBar(final boolean isLoading){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isLoading){
                    mProgressBar.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    mErrorMsg.setVisibility(View.GONE);
                }else{
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Shows the given message in place of the list and the spinner.
     */
    private void onErrorUpdateToUI(final String message){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mErrorMsg.setVisibility(View.VISIBLE);
                mErrorMsg.setText(message);
            }
        });
    }
}
