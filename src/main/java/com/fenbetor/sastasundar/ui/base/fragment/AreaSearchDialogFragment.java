/*
 * A full-screen dialog that looks up areas for a pincode. Once the trimmed text in its number
 * field is six or more characters, it sends an XML request and parses the JSON reply into Area
 * items for a list. Tapping an item dismisses the dialog and passes the typed text and that Area
 * to the registered listener. Control runs from the text watcher to searchArea, then through the
 * API callback to validateServerResponse and populateData. UI updates are posted to mHandler,
 * which onCreate creates, so onCreate must run before any search. The field is disabled while a
 * request is pending and re-enabled whether it succeeds or fails.
 */
package com.fenbetor.sastasundar.ui.base.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.customwidgets.ClearableEditText;
import com.fenbetor.sastasundar.model.Area;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.adapter.AreaSearchAdapter;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaSearchDialogFragment  extends DialogFragment {

    public static final String TAG = "AreaSearchDialogFragment";
    /**
     * Created in onCreate on the thread that runs it. populateData and progressBarStatus post view
     * changes here, so the views are touched on that thread whichever thread runs the API
     * callback.
     */
    private Handler mHandler;
    /**
     * Latest parsed result. Each response with error_no 0 replaces it, and it is emptied when the
     * text drops below six characters.
     */
    private List<Area> mAreaData;
    private TextView mStatus;
    private ListView mCityLV;
    private AreaSearchAdapter mSearchAdapter;
    private ClearableEditText mCitySerachET;
    private ImageButton mCloseButton;
    private OnAreaChangedListener mListener;
    /**
     * Optional preset value. It is read only in initViews, so it must be set before the view is
     * created to have any effect.
     */
    private String mPincode ;
    ProgressBar mProgressBar;

    /**
     * Call before the dialog is shown. A six-digit value makes initViews start a search right
     * away.
     */
    public void setPincode(String mPincode) {
        this.mPincode = mPincode;
    }

    /**
     * The bundle becomes the fragment arguments, so the framework keeps it if it recreates the
     * fragment.
     */
    public static AreaSearchDialogFragment newInstance(Bundle mBundle) {
        AreaSearchDialogFragment frag = new AreaSearchDialogFragment();
        frag.setArguments(mBundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Remove the dialog title bar
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflate the layout for this fragment
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        // Cloning the inflater with an AppTheme wrapper makes the layout resolve its theme
        // attributes from AppTheme rather than from the dialog window's theme.
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        // attachToRoot is false because the DialogFragment places the returned view in its dialog
        // itself.
        View view = localInflater.inflate(R.layout.dialog_fragment_city_full_screen, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after the dialog has its content. The window is made transparent, stretched to
        // full screen and given the slide animation.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
        // SOFT_INPUT_STATE_VISIBLE opens the keyboard when the window gains focus. It works with
        // the requestFocus call in initViews so the user can type the pincode at once.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    void initViews(View mRootView) {
        mCloseButton = (ImageButton) mRootView.findViewById(R.id.closeBtn);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        mCityLV = (ListView) mRootView.findViewById(R.id.cityList);
        mStatus = (TextView) mRootView.findViewById(R.id.status);
        mCitySerachET = (ClearableEditText) mRootView.findViewById(R.id.citySearchET);
        mProgressBar = (ProgressBar)mRootView.findViewById(R.id.progressBar);
        mCitySerachET.requestFocus();
        mCitySerachET.setHint("Enter Pincode");
        // Restricts the keyboard to digits, matching the pincode hint.
        mCitySerachET.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCitySerachET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String mStr = mCitySerachET.getText().toString().trim();
                // Example: typing "70001" (5 characters) clears the list, and one more digit,
                // "700016", sends a request. Every later edit that keeps six or more characters
                // sends another request.
                if (mStr.length() >= 6) {
                    searchArea(mStr);
                } else {
                    // The list is emptied and the adapter redrawn. The status text and list
                    // visibility are left as they were.
                    if (mAreaData != null && mAreaData.size() > 0) {
                        mAreaData.clear();
                    }
                    if (mSearchAdapter != null) {
                        mSearchAdapter.notifyDataSetChanged();
                    }
                }


            }
        });
        if (Utils.isNotNullOrEmpty(mPincode)){
            // setText fires afterTextChanged, so a preset pincode of six or more characters goes
            // straight into searchArea.
            mCitySerachET.setText(mPincode);
            Utils.setEditTextCursor(mCitySerachET);
        }
    }

    void populateData() {
        // The keyboard is hidden before the results are drawn so it does not cover the list.
        Utils.hideKeyBoard((AppBaseActivity) getActivity(), mCitySerachET);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A new adapter is built on each result. The click handler reads mAreaData, so it
                // always indexes the latest list.
                if (mAreaData != null && mAreaData.size() > 0) {
                    mStatus.setVisibility(View.GONE);
                    mCityLV.setVisibility(View.VISIBLE);
                    mSearchAdapter = new AreaSearchAdapter(getContext(), mAreaData);
                    mSearchAdapter.setOnSearchListener(new AreaSearchAdapter
                            .OnSearchListener() {
                        @Override
                        public void onSearch(int size) {
                        }
                    });
                    mCityLV.setAdapter(mSearchAdapter);
                    mCityLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A tap only selects when a listener is set and the field is not
                            // blank; otherwise the user gets a toast. The list has no header, so
                            // position indexes mAreaData directly.
                            if (mListener != null && Utils.isNotNullOrEmpty(mCitySerachET.getText().toString().trim())) {
                                getDialog().dismiss();
                                // The dialog is dismissed before the listener runs. The first
                                // argument is the trimmed field text, the pincode.
                                mListener.onAreaChange(mCitySerachET.getText().toString().trim(),mAreaData.get(position));
                            } else {
                                ((AppBaseActivity) getActivity()).shortToast("Enter Pincode");
                            }
                        }
                    });
                } else {
                    // A null or empty result shows the status message. The list is made INVISIBLE,
                    // so it keeps its layout space.
                    mStatus.setVisibility(View.VISIBLE);
                    mCityLV.setVisibility(View.INVISIBLE);
                    mStatus.setText("No nearest landmark found");
                }
            }
        });
    }

    public void setAreaSelectionListener(OnAreaChangedListener l) {
        mListener = l;
    }

    /**
     * onAreaChange receives the trimmed search text as its first argument and the tapped Area as
     * its second.
     */
    public interface OnAreaChangedListener{
        public void onAreaChange(String nearestLandmark, Area area);
    }

    private void searchArea(String mChar) {
        // With no connection nothing happens: no request, no message, and the list is left as it
        // is.
        if (Connectivity.isConnected(getContext())) {
            // Sends "1" when pan-India mode is on and "0" otherwise, as the second value of the
            // request.
            String main_pincode = AppGlobalInstance.getInstance().checkPanIndiaMode(getContext()) ?"1":"0";
            String mXmlData = ApiXMLBinderCG.getNearestAreaList(mChar,main_pincode);
            progressBarStatus(View.VISIBLE);
            // Disabling the field stops further edits, and so further requests, until the callback
            // re-enables it.
            mCitySerachET.setEnabled(false);
            mStatus.setVisibility(View.GONE);
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(final String serverResponse) {

                    // The response is parsed before the field is re-enabled, so the new list is
                    // requested before the user can type again.
                    progressBarStatus(View.GONE);
                    validateServerResponse(serverResponse);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mCitySerachET.setEnabled(true);
                        }
                    });
                }

                @Override
                public void onFailure() {
                    // After a failure the status text stays hidden and the previous list stays on
                    // screen.
                    progressBarStatus(View.GONE);
                    // Re-enable input so the user can retry after a failed request
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mCitySerachET.setEnabled(true);
                        }
                    });
                }
            });
        }
    }

    /**
     * Malformed JSON or a missing error_no throws JSONException, which is only printed.
     * populateData is then not called, so the screen keeps its previous state.
     */
    private void validateServerResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                // An error_no of 0 means the area list can be parsed. Any other value is only
                // logged, and the current mAreaData is redrawn unchanged.
                if (jsonObject.getInt("error_no") == 0) {
                   List<Area> Areas = JSONParser.parseCityArea(response);
                    if (mAreaData != null && mAreaData.size() > 0) {
                        mAreaData.clear();
                    }
                    // The old list is emptied before the reference is swapped, and populateData
                    // then builds a fresh adapter over the new list.
                    mAreaData = Areas;
                    populateData();

                } else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                    populateData();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posting through mHandler lets the API callbacks change the progress bar from any thread.
     */
    private void progressBarStatus(final int visibility) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(visibility);
            }
        });
    }
}
