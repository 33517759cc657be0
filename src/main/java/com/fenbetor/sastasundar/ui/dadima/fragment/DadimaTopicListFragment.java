/*
 * Lists the topics of one category. The category id from the fragment arguments and the session
 * user's id go into an XML request, and the JSON reply yields the category name and a topic list
 * shown in a ListView. Views are looked up in onCreateView, while the request waits for
 * onActivityCreated; reply handling posts its view changes through a Handler. Tapping a topic
 * either opens the chat screen or adds a topic content fragment, depending on the topic's chat-bot
 * flag.
 */
package com.fenbetor.sastasundar.ui.dadima.fragment;

import android.content.Intent;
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
import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.model.DadimaTopicListData;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.dadima.adapter.DadimaTopicAdapter;
import com.fenbetor.sastasundar.ui.dadimachat.activity.DadimaChatActivity;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DadimaTopicListFragment extends Fragment {

    /**
     * topicNmae holds the category name from the reply, not a topic name. It is set in the
     * response handler and read by the posted runnables.
     */
    private String category_id, topicNmae;
    ListView mListView;
    /**
     * Created in onCreate without a Looper, so its runnables run on the main thread that called
     * onCreate.
     */
    private Handler mHandler;
    private ProgressBar mProgressBar;
    private TextView topicNameTV, noDataTV;

    public static String TAG = "DadimaTopicList";

    /**
     * The bundle must carry the category as a String under "category_id", which onCreateView reads
     * with getString.
     */
    public static DadimaTopicListFragment newInstance(Bundle mBundle) {
        DadimaTopicListFragment f = new DadimaTopicListFragment();
        f.setArguments(mBundle);
        return f;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle mBundle = getArguments();
        DebLog.log("mBundle " + mBundle);
        if (mBundle != null) {
            category_id = mBundle.getString("category_id");
            DebLog.log(category_id + "<>");
        }

        View rootView = inflater.inflate(R.layout.fragment_dadima_topic_listing,
                container, false);
        mListView = (ListView) rootView.findViewById(R.id.topic_list);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        topicNameTV = (TextView) rootView.findViewById(R.id.topicNameTV);
        noDataTV = (TextView) rootView.findViewById(R.id.noDataTV);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here rather than in onCreateView, so the views are set and getActivity is usable
        // for the session lookup and the casts to AppBaseActivity.
        populateData();
    }


    /**
     * Failures here are handed to the host activity: a failed request calls cancelLoaderWithText,
     * and no connection calls showNoInternetDialog. Neither path shows noDataTV.
     */
    private void populateData() {

        showProgressStatus(true);

        if (Connectivity.isConnected(getContext())) {
            User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
            String mPostXmlData = ApiXMLBinder.getDadimaTopicsDataXml((mUser != null) ? mUser.getUserID() : "", category_id);
            DebLog.log("Raw XML Data :- " + mPostXmlData);
            ApiRequestHandler.onPostRequestWithXml(getContext(), mPostXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    // The progress bar is hidden before the reply is checked, so an error reply
                    // leaves the list visible and empty.
                    showProgressStatus(false);
                    DebLog.log("Raw XML Data :-" + serverResponse);
                    validateServerResponse(serverResponse);
                }

                @Override
                public void onFailure() {
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                }
            });
        } else {
            ((AppBaseActivity) getActivity()).showNoInternetDialog();
        }
    }

    /**
     * An error_no of 0 with a non-empty list posts the list to the views. An empty or null list
     * posts the empty state with the title. A non-zero error_no or a JSONException is only logged.
     */
    private void validateServerResponse(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                int error_no = jsonObject.getInt("error_no");
                if (error_no == 0) {

                    // The key is spelled CategroyArray and must match the reply exactly. A missing
                    // key throws JSONException, and then nothing is shown.
                    topicNmae = jsonObject.getJSONObject("data").getJSONObject("CategroyArray").getString("FaqCategoryName");
                    DebLog.log("topicNmae " + topicNmae);

                    // Declared final so the posted runnable can read it.
                    final List<DadimaTopicListData.DadimaTopic.DadimaTopicList> mData = JSONParserCG.parseDadimaTopicList(response);
                    if (mData != null && mData.size() > 0) {
                        this.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                populateDataToViews(mData);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                topicNameTV.setText(topicNmae);
                                DebLog.log("Null Data");
                                // The empty state swaps the list for noDataTV while keeping the
                                // category title.
                                mListView.setVisibility(View.GONE);
                                noDataTV.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void populateDataToViews(List<DadimaTopicListData.DadimaTopic.DadimaTopicList> mdata) {
        // Does nothing unless the fragment is visible and attached. Otherwise it sets the title,
        // attaches a new adapter and then installs the click listener.
        if (isVisible() && (!isDetached())) {
            topicNameTV.setText(topicNmae);
            DadimaTopicAdapter mAdapter = new DadimaTopicAdapter(getActivity(), mdata, R.layout.dadima_topic_item_layout);
            mListView.setAdapter(mAdapter);

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The cast expects the adapter to return DadimaTopicList items from
                    // getItemAtPosition.
                    DadimaTopicListData.DadimaTopic.DadimaTopicList mDadimaTopicListData = (DadimaTopicListData.DadimaTopic.DadimaTopicList) parent.getItemAtPosition(position);
                    DebLog.log("FaqTopic Name 1: " + mDadimaTopicListData.getFaqTopicName());

                    // Chat-bot topics open the chat screen, the others show the topic content
                    if (mDadimaTopicListData.getChatBot().equalsIgnoreCase("1")) {
                        // The chat screen needs a connection. Offline, a long toast shows the
                        // no-internet string and nothing opens.
                        if (Connectivity.isConnected(getActivity())) {
                            Intent i = new Intent(getActivity(), DadimaChatActivity.class);
                            // Only the topic name is passed to the chat screen, under
                            // "TOPIC_NAME".
                            i.putExtra("TOPIC_NAME", mDadimaTopicListData.getFaqTopicName());
                            startActivity(i);
                        } else {
                            ((AppBaseActivity) getActivity()).longToast(getString(R.string.no_internet_txt));
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("topic_id", mDadimaTopicListData.getFaqTopicId());
                        // The content fragment is added with its own TAG, whereas related-topic
                        // taps inside it use replace.
                        AppFragmentManager.addFragment(((AppBaseActivity) getActivity()), DadimaTopicContentFragment.newInstance(bundle), DadimaTopicContentFragment.TAG);

                    }

                }
            });
        }
    }



    /**
     * true makes the list INVISIBLE, which keeps its space, and shows the bar. false removes the
     * bar and shows the list. The change is posted, so it runs after anything already queued on
     * the handler.
     */
    void showProgressStatus(final boolean isShowing) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                if (isShowing) {
                    mListView.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);

                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
            }
        });


    }

}
