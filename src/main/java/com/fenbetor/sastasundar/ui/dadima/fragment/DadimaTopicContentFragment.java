/*
 * Shows the content of one topic. It reads a topic id from the fragment arguments and posts an XML
 * request built from that id and the session user's id. The network callback stores the reply's
 * topic name and parsed data in fields, and runnables posted through a Handler read them to make
 * every view change. Rendering adds chat bubbles for the conversation entries, one row per step,
 * and pagers for related products and related topics. Any failure ends in the empty-state text,
 * and tapping a related topic replaces this screen with a new instance of the same fragment.
 */
package com.fenbetor.sastasundar.ui.dadima.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.model.DadimaTopicContentData;
import com.fenbetor.sastasundar.model.DadimaTopicContentData.DadimaContentData.Contents;
import com.fenbetor.sastasundar.model.DadimaTopicContentData.DadimaContentData.RelatedProduct;
import com.fenbetor.sastasundar.model.DadimaTopicContentData.DadimaContentData.RelatedTopicList;
import com.fenbetor.sastasundar.model.DadimaTopicContentData.DadimaContentData.Steps;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.dadima.adapter.RecommendedProductPagerAdapter;
import com.fenbetor.sastasundar.ui.dadima.adapter.RelatedTopictPagerAdapter;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONException;
import org.json.JSONObject;

public class DadimaTopicContentFragment extends Fragment {

    private TextView noDataTV;
    private String topicNmae;
    private TextView topicNameTV;
    private ImageView image;
    private TextView stepTV, recommendedProdTV, relatedTopicTV, recommendedProdTitle;
    private String topic_id;
    private ScrollView scrollView;


    /**
     * The network callback writes the parsed reply here, and the runnable it posts reads it to
     * build the views.
     */
    DadimaTopicContentData contentData;
    /**
     * Created in onCreate with no Looper argument, so it is bound to the thread that runs
     * onCreate, which is the main thread for a fragment. Every view update in this class goes
     * through it.
     */
    private Handler mHandler;
    private ProgressBar mProgressBar;
    private LinearLayout contentLL, stepLL, recommendedProdLL, relatedTopicLL;

    /**
     * Back-stack tag used when a related topic opens another instance of this fragment.
     */
    public static String TAG = "DadimaTopicContent";
    private ViewPager recommendedProdviewPager, relatedTopicviewPager;
    private CircleIndicator recommendedProdindicator, relatedTopicindicator;


    /**
     * Attaches the given bundle as the arguments and does nothing else. onCreateView expects a
     * String under "topic_id", and without it topic_id stays null.
     */
    public static DadimaTopicContentFragment newInstance(Bundle mBundle) {
        DadimaTopicContentFragment f = new DadimaTopicContentFragment();
        f.setArguments(mBundle);
        return f;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments are read on every view creation, so a recreated view reloads the same topic.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            topic_id = mBundle.getString("topic_id");
            DebLog.log(topic_id + "<>");
        }

        View rootView = inflater.inflate(R.layout.fragment_dadima_topic_content, container, false);
        this.topicNameTV = (TextView) rootView.findViewById(R.id.topicNameTV);
        this.contentLL = (LinearLayout) rootView.findViewById(R.id.contentLL);
        this.stepLL = (LinearLayout) rootView.findViewById(R.id.stepLL);
        this.stepTV = (TextView) rootView.findViewById(R.id.stepTV);
        this.recommendedProdTV = (TextView) rootView.findViewById(R.id.recommendedProdTV);
        this.relatedTopicTV = (TextView) rootView.findViewById(R.id.relatedTopicTV);
        this.recommendedProdviewPager = (ViewPager) rootView.findViewById(R.id.recommendedProdviewPager);
        this.relatedTopicviewPager = (ViewPager) rootView.findViewById(R.id.relatedTopicviewPager);
        this.scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        this.mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        this.noDataTV = (TextView) rootView.findViewById(R.id.noDataTV);
        this.recommendedProdLL = (LinearLayout) rootView.findViewById(R.id.recommendedProdLL);
        this.relatedTopicLL = (LinearLayout) rootView.findViewById(R.id.relatedTopicLL);
        // The request starts only after every view field is looked up, so the posted runnables
        // find their views set.
        populateData();
        return rootView;
    }


    /**
     * Starts the request and routes each outcome. No connection, a failed request, a non-zero
     * error_no and a JSON error all end in showNoData; only a reply that parses reaches
     * populateDataToViews.
     */
    private void populateData() {

        // Posted first, so it runs before any later UI change this request posts.
        showProgressStatus(true);
        if (Connectivity.isConnected(getContext())) {
            User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
            // With no logged-in user, the user id is sent as an empty string.
            String mPostXmlData = ApiXMLBinder.getDadimaTopicContentDataXml((mUser != null) ? mUser.getUserID() : "", topic_id);
            DebLog.log("Raw XML Data :- " + mPostXmlData);
            ApiRequestHandler.onPostRequestWithXml(getContext(), mPostXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    DebLog.log("Raw XML Data :-" + serverResponse);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(serverResponse);
                        if (jsonObject != null) {
                            // Any missing key here or below throws JSONException, which is
                            // printed and then shows the empty state.
                            int error_no = jsonObject.getInt("error_no");
                            if (error_no == 0) {

                                // The name is read straight from data.TopicArray.FaqTopicName
                                // before the full parse, so it can be shown even when
                                // parseDadimaTopicContent returns null.
                                topicNmae = jsonObject.getJSONObject("data").getJSONObject("TopicArray").getString("FaqTopicName");
                                contentData = JSONParserCG.parseDadimaTopicContent(serverResponse);
                                if (contentData != null) {
                                    // Posted so that views are touched only on the handler's
                                    // thread. The runnable sets the title first and then builds
                                    // all content views.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            topicNameTV.setText(topicNmae);
                                            populateDataToViews(contentData);
                                        }
                                    });
                                } else {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            topicNameTV.setText(topicNmae);
                                        }
                                    });
                                    // showNoData posts its runnables after the title runnable
                                    // above, so the title is set before the progress bar is hidden
                                    // and the empty text is shown.
                                    showNoData();
                                }
                            } else {
                                DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                                showNoData();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showNoData();
                    }
                }

                @Override
                public void onFailure() {
                    showNoData();
                }
            });
        } else {
            showNoData();
        }
    }

    /**
     * Hides the progress bar, which makes scrollView visible again, and then shows noDataTV. Both
     * steps are posted, so they run in that order on the handler's thread.
     */
    private void showNoData() {
        showProgressStatus(false);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                noDataTV.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs on the handler's thread and does nothing when the fragment is not visible or is
     * detached. Views are only appended and never cleared, so each call adds to whatever contentLL
     * and stepLL already hold.
     */
    private void populateDataToViews(DadimaTopicContentData mdata) {
        if (isVisible() && (!isDetached())) {
            showProgressStatus(false);
            // With topicNmae "Cold", the heading reads "Dadima's Recommendeation for Cold".
            stepTV.setText("Dadima's Recommendeation for " + topicNmae);
            recommendedProdTV.setText("Dadima's Recommended Product " + topicNmae);

            // The contents and steps lists must be non-null because they are iterated directly.
            // The product and topic lists may be null or empty, and in that case their sections
            // are hidden below.
            ArrayList<Contents> content_list = mdata.getData().getContents();
            ArrayList<Steps> step_list = mdata.getData().getSteps();
            ArrayList<RelatedProduct> relatedProduct_list = mdata.getData().getRelatedProduct();
            ArrayList<RelatedTopicList> relatedTopicLists = mdata.getData().getRelatedTopicList();

            View view;
            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            // "d" entries are spoken by Dadima, everything else by the user
            for (int j = 0; j < content_list.size(); j++) {
                View dadimaView = layoutInflater.inflate(R.layout.dadima_chat, null, false);
                View userView = layoutInflater.inflate(R.layout.user_chat, null, false);
                // The match ignores case, so "D" also gives a Dadima bubble. In both branches the
                // description is rendered as HTML.
                if (content_list.get(j).getFaqType().equalsIgnoreCase("d")) {
                    TextView dadimaTV = (TextView) dadimaView.findViewById(R.id.dadimaTV);
                    dadimaTV.setText(Html.fromHtml(content_list.get(j).getFaqContentDesc()));
                    contentLL.addView(dadimaView);
                } else {
                    TextView userTV = (TextView) userView.findViewById(R.id.userTV);
                    userTV.setText(Html.fromHtml(content_list.get(j).getFaqContentDesc()));
                    contentLL.addView(userView);
                }
            }

            // Each step becomes one row: the name goes in noTV and the description goes in
            // dadimaTV as plain text, not HTML.
            for (int j = 0; j < step_list.size(); j++) {
                view = layoutInflater.inflate(R.layout.step_item, null, false);
                TextView noTV = (TextView) view.findViewById(R.id.noTV);
                TextView dadimaTV = (TextView) view.findViewById(R.id.dadimaTV);
                TextView clickTV = (TextView) view.findViewById(R.id.clickTV);

                noTV.setText(step_list.get(j).getStepName());
                dadimaTV.setText(step_list.get(j).getStepDesc());
                // The "click here" view shows only when the step has a non-empty attachment, and
                // its listener only logs.
                if (Utils.isNotNullOrEmpty(step_list.get(j).getStepAttachment()))
                    clickTV.setVisibility(View.VISIBLE);
                else
                    clickTV.setVisibility(View.GONE);
                stepLL.addView(view);
                clickTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DebLog.log("click here clicked");

                    }
                });

            }

            // With no products, the whole products section is hidden instead of showing an empty
            // pager.
            if (relatedProduct_list != null && relatedProduct_list.size() > 0) showRecommendedProduct(relatedProduct_list);
            else recommendedProdLL.setVisibility(View.GONE);

            if (relatedTopicLists != null && relatedTopicLists.size() > 0) showRelatedTopis(relatedTopicLists);
            else relatedTopicLL.setVisibility(View.GONE);
        }
    }

    /**
     * Sets a new adapter on the products pager on each call, replacing any earlier one.
     */
    void showRecommendedProduct(ArrayList<RelatedProduct> relatedProduct_list) {
        recommendedProdviewPager.setAdapter(new RecommendedProductPagerAdapter(getContext(), relatedProduct_list, new RecommendedProductPagerAdapter.PagerAdapterClickListner() {
            @Override
            public void OnItemClick(RelatedProduct data, int id) {

            }
        }));
    }

    /**
     * A tap puts the topic's id under "topic_id" and replaces the current fragment with a new
     * instance of this class, so each new screen can lead on to further topics.
     */
    void showRelatedTopis(ArrayList<RelatedTopicList> relatedTopicLists) {
        relatedTopicviewPager.setAdapter(new RelatedTopictPagerAdapter(getContext(), relatedTopicLists, new RelatedTopictPagerAdapter.PagerAdapterClickListner() {
            @Override
            public void onItemClick(RelatedTopicList data, int id) {
                DebLog.log("clicked " + data.getFaqTopicId());
                Bundle bundle = new Bundle();
                bundle.putSerializable("topic_id",  data.getFaqTopicId());
                AppFragmentManager.replaceFragment(((AppBaseActivity) getActivity()), DadimaTopicContentFragment.newInstance(bundle), TAG);
            }
        }));
    }

    /**
     * true hides the scroll view with INVISIBLE, which keeps its space in the layout, and shows
     * the progress bar. false removes the bar with GONE and shows the content. The change is
     * posted, so it takes effect after anything already queued on the handler.
     */
    void showProgressStatus(final boolean isShowing) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isShowing) {
                    scrollView.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
