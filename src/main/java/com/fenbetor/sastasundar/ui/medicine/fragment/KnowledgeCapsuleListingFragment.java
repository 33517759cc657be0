/*
 * Shows a list of health articles taken from cached home data in English, Bengali or Hindi, and
 * lets the user switch between those languages. populateData picks the pan-India or the regular
 * cached KCData, reads the saved language code, marks the matching language entry and binds that
 * language's article list. Tapping an article reports the view to the server and opens its read
 * URL in a web view. Choosing a language in the dialog saves the code, notifies
 * LanguageChangeHandler, posts the code to the server and calls populateData again. The views, the
 * user and the handler are set up in onCreateView and onViewCreated before onActivityCreated first
 * fills the list.
 */
package com.fenbetor.sastasundar.ui.medicine.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.model.DrawerContentData;
import com.fenbetor.sastasundar.model.KCData;
import com.fenbetor.sastasundar.model.PreferedLanguage;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.MainActivity;
import com.fenbetor.sastasundar.ui.base.WebViewActivityV1;
import com.fenbetor.sastasundar.ui.medicine.LanguageChangeHandler;
import com.fenbetor.sastasundar.ui.medicine.adapter.HealthArticlesListAdapter;
import com.fenbetor.sastasundar.ui.medicine.adapter.LanguageListAdapter;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowledgeCapsuleListingFragment extends Fragment {

    public static final String TAG = "KnowledgeCapsuleListingFragment";

    private ListView mListView;

    private TextView languageTV;
    /**
     * Cached home data that holds one article list per language; when no cache is found it stays
     * null, populateData binds nothing, and the dialog applies only English.
     */
    private KCData mKCData = null;
    private LayoutInflater layoutInflater;
    private User mUser;
    /**
     * The code treats index 0 as Bengali, 1 as English and 2 as Hindi, and it updates their
     * selected flags to follow the chosen language.
     */
    private ArrayList<PreferedLanguage> mPreferedLanguages;
    private LanguageListAdapter languageAdapter;
    private LanguageChangeHandler mLanguageChangeHandler;

    public static KnowledgeCapsuleListingFragment newInstance(Bundle mBundle) {
        KnowledgeCapsuleListingFragment f = new KnowledgeCapsuleListingFragment();
        f.setArguments(mBundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_knowledge_listing,
                container, false);

        ((MainActivity) getActivity()).setUpBackButton(true);
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This is null when no one is signed in, and both XML requests then send an empty
        // CustUserId.
        mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        mLanguageChangeHandler = LanguageChangeHandler.getInstance(getActivity());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Only looks up the views and makes the language label open the picker; populateData sets the
     * label's visibility and text later.
     */
    void initViews(View mRootView) {

        mListView = (ListView) mRootView.findViewById(R.id.list_item);
        languageTV = (TextView) mRootView.findViewById(R.id.languageTV);
        languageTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onViewCreated, so languageTV and mListView already exist when
        // populateData uses them.
        populateData();

    }

    /**
     * Called on first display and again after each applied language change, when it reads back the
     * code that was just saved and rebinds that language's list.
     */
    private void populateData() {

        mPreferedLanguages = DrawerContentData.getLanguage();

        // Check pan india mode and set the KC data accordingly
        if (AppGlobalInstance.getInstance().checkPanIndiaMode
                (getContext())) {
            mKCData = AppGlobalInstance.getInstance().getPanIndiaHomeDataFromPref(getContext());
        } else {
            mKCData = AppGlobalInstance.getInstance().getHomeDataFromPref(getContext());
        }

        List<KCData> mData = null;
        String mPrefLanguage;
        // With no cached data nothing below runs and the label and list keep their current state;
        // otherwise only a SHOWLANGUAGE value of exactly "1" shows the label, and any other value,
        // null included, hides it.
        if (mKCData != null) {

            // Handled to hide language TV for user to select the Language
            if ("1".equals(mKCData
                    .getSHOWLANGUAGE())) {
                languageTV.setVisibility(View.VISIBLE);
            } else {
                languageTV.setVisibility(View.GONE);
            }


            mPrefLanguage = AppGlobalInstance.getInstance().getPreferedLanguage(getContext());
            // Saved codes ENG, BNG and HND are matched case-insensitively to indices 1, 0 and 2,
            // and any other non-empty code falls back to English.
            if (Utils.isNotNullOrEmpty(mPrefLanguage)) {
                DebLog.log("KnowledgeCapsuleListingFragment Pref Language" + mPrefLanguage);
                if ("ENG".equalsIgnoreCase(mPrefLanguage)) {
                    languageTV.setText(mPreferedLanguages.get(1).getLangName());
                    mPreferedLanguages.get(1).setSelected(true);
                    mData = mKCData.getKcDataList();
                } else if ("BNG".equalsIgnoreCase(mPrefLanguage)) {
                    languageTV.setText(mPreferedLanguages.get(0).getLangName());
                    mPreferedLanguages.get(0).setSelected(true);
                    mData = mKCData.getBNGkcDataList();
                } else if ("HND".equalsIgnoreCase(mPrefLanguage)) {
                    languageTV.setText(mPreferedLanguages.get(2).getLangName());
                    mPreferedLanguages.get(2).setSelected(true);
                    mData = mKCData.getHNDkcDataList();
                } else {
                    languageTV.setText(mPreferedLanguages.get(1).getLangName());
                    mPreferedLanguages.get(1).setSelected(true);
                    mData = mKCData.getKcDataList();
                }
            } else {
                // With no saved language the label shows English and the English list is bound,
                // but no selected flag is changed.
                languageTV.setText(mPreferedLanguages.get(1).getLangName());
                mData = mKCData.getKcDataList();
            }

            // mData can be null or empty if the chosen language has no articles, and
            // setListAdapter then leaves the list as it was.
            setListAdapter(mData);
        }
    }

    /**
     * Binds the articles and the tap handler only when at least one article exists, so a null or
     * empty list leaves any earlier adapter in place.
     */
    private void setListAdapter(List<KCData> mData) {

        if (mData != null && mData.size() > 0) {

            // Each row is a quarter of the device height, truncated to an int: 1366 * 0.25 = 341.5
            // gives 341.
            int rowHeight = (int) (Utils.getDeviceHeight(getContext()) * 0.25);

            mListView.setAdapter(new HealthArticlesListAdapter(getContext(), mData, rowHeight));
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    KCData kcData = (KCData) mListView.getItemAtPosition(position);
                    if (kcData != null) {
                        // The view is reported before the web view opens, and the report's outcome
                        // has no effect on navigation.
                        saveArticleView(kcData);
                        Intent i = new Intent(getActivity(), WebViewActivityV1.class);
                        i.putExtra("URL", kcData.getReadUrl());
                        i.putExtra("SHORT_URL", kcData.getShortURL());
                        i.putExtra("TITLE", kcData.getTitle());
                        startActivity(i);
                    }

                }
            });
        }
    }

    /**
     * Builds an XML body from user, device, article id and the article's own language, then posts
     * it without checking connectivity; both callbacks are empty, so success and failure are
     * dropped.
     */
    private void saveArticleView(KCData mKcData) {

        DebLog.log("Articleid " + mKcData.getID());

        HashMap<String, String> mXMLMap = new HashMap<String, String>();
        mXMLMap.put("CustUserId", mUser != null ? Utils.encodeToBase64(mUser.getUserID()) : "");
        mXMLMap.put("DeviceId", Utils.getDeviceID(getContext()));
        mXMLMap.put("Articleid", mKcData.getID());
        mXMLMap.put("Language", mKcData.getLanguage());

        String mXmlData = ApiXMLBinderCG.saveArticleView(mXMLMap);

        ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {

            @Override
            public void onDataReceived(String serverResponse) {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both events are logged on every resume, so coming back from an article counts as another
        // screen entry.
        SastaSundar.getInstance().trackScreenView(TAG);

        AppsFlyerLib.getInstance().trackEvent(getActivity(), "SS_" + TAG + "_Entered",
                Utils.eventvalue(TAG));
    }

    /**
     * Builds a new untitled dialog each time; picking a row applies that language and closes the
     * dialog, and Cancel only closes it.
     */
    private void showLanguageDialog() {
        final Dialog dialog = new Dialog(getActivity());
        View convertView = layoutInflater.inflate(R.layout.quanity_listview, null, false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(convertView);

        TextView mTitle = (TextView) convertView.findViewById(R.id.textView);
        TextView mCancel = (TextView) convertView.findViewById(R.id.cancel);
        mTitle.setText("Choose language");
        ListView lv = (ListView) convertView.findViewById(R.id.listView);
        // The adapter wraps the same list object held in mPreferedLanguages, so handleLanguageSet
        // can change the flags and refresh this adapter directly.
        final LanguageListAdapter languageAdapter = new LanguageListAdapter(getActivity(), mPreferedLanguages, R.layout.adpter_sort_item);
        lv.setAdapter(languageAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleLanguageSet(languageAdapter, position);
                dialog.dismiss();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Position 1 (English) is always applied, while position 0 (Bengali) and any other position
     * (Hindi) are applied only when the cached data holds at least one article in that language;
     * otherwise the tap only closes the dialog.
     */
    private void handleLanguageSet(final LanguageListAdapter languageAdapter, int position) {
        String mValue = "";
        if (position == 1) {
            for (PreferedLanguage data : mPreferedLanguages) {
                data.setSelected(false);
            }
            mPreferedLanguages.get(position).setSelected(true);
            languageAdapter.notifyDataSetChanged();
            languageTV.setText(mPreferedLanguages.get(position).getLangName());
            // setLanguageToServer writes the code to preferences before populateData runs, so
            // populateData reads back ENG and rebinds the English list.
            setLanguageToServer("ENG");
            mValue = "Language set to English";
            populateData();
        } else if (position == 0) {
            // Only set the language when data is exists
            if (mKCData != null && mKCData.getBNGkcDataList() != null && mKCData.getBNGkcDataList().size() > 0) {
                for (PreferedLanguage data : mPreferedLanguages) {
                    data.setSelected(false);
                }
                mPreferedLanguages.get(position).setSelected(true);
                languageAdapter.notifyDataSetChanged();
                languageTV.setText(mPreferedLanguages.get(position).getLangName());
                setLanguageToServer("BNG");
                mValue = "Language set to Bengali";
                populateData();
            }
        } else {
            // Only set the language when data is exists
            if (mKCData != null && mKCData.getHNDkcDataList() != null && mKCData.getHNDkcDataList().size() > 0) {
                for (PreferedLanguage data : mPreferedLanguages) {
                    data.setSelected(false);
                }
                mPreferedLanguages.get(position).setSelected(true);
                languageAdapter.notifyDataSetChanged();
                languageTV.setText(mPreferedLanguages.get(position).getLangName());
                setLanguageToServer("HND");
                mValue = "Language set to Hindi";
                populateData();
            }
        }

        // mValue stays empty when a Bengali or Hindi choice was refused, so no toast appears.
        if (Utils.isNotNullOrEmpty(mValue)) {
            ((AppBaseActivity) getActivity()).shortToast(mValue);
        }
    }

    /**
     * The code is stored locally and LanguageChangeHandler is notified first, so the language
     * changes even offline; the server post is sent only with a connection, and its outcome is
     * only logged.
     */
    private void setLanguageToServer(final String mLanguage) {

        AppGlobalInstance.getInstance().savePreferedLanguage(getActivity().getApplicationContext(), mLanguage);
        mLanguageChangeHandler.notifyChangeLangauge(mLanguage);

        if (Connectivity.isConnected(getActivity())) {

            Map<String, String> mXmlPostItems = new HashMap<String, String>();
            mXmlPostItems.put("CustUserId", mUser != null ? Utils.encodeToBase64(mUser.getUserID()) : "");
            mXmlPostItems.put("DeviceId", Utils.getDeviceID(getContext()));
            mXmlPostItems.put("Language", mLanguage);

            ApiRequestHandler.onPostRequestWithXml(getActivity(),
                    ApiXMLBinderCG.saveLangPreference(mXmlPostItems), new ApiRequestHandler.OnApiInteraction() {

                        @Override
                        public void onDataReceived(String serverResponse) {

                            // Only an error code of "0" in the parsed response counts as saved,
                            // and either way the result is only logged.
                            if (JSONParser.getErrorCode(serverResponse).equals("0")) {
                                DebLog.log("language saved");

                            } else {
                                DebLog.log("language not saved");
                            }
                        }

                        @Override
                        public void onFailure() {
                            DebLog.log("--- ***ERROR setLanguageToServer LOGGED FAILED DUE TO NETWORK ISSUE ---");
                        }
                    });

        } else {
            DebLog.log("---NO INTERNET---");
        }
    }
}
