/*
 * Shows a full-screen dialog that looks up service areas by pincode and reports the user's choice.
 * A text watcher calls searchArea once the trimmed input reaches six characters, and clears the
 * list for shorter input. searchArea posts an XML request that carries a pan-India flag. It
 * disables the field and shows progress, and the response goes to validateServerResponse. That
 * method swaps in the parsed list and calls populateData, which either builds a new adapter or
 * shows a "not serving" message. Closing by button or back reports the typed pincode with a null
 * Area. Tapping a row dismisses the dialog and reports the pincode with the chosen Area. View
 * changes are posted to a handler, so they run on the main thread.
 */
package com.fenbetor.sastasundar.ui.authentication.fragment;

import android.app.Dialog;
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

public class SignUpAreaSearchDialogFragment extends DialogFragment {

    public static final String TAG = "SignUpAreaSearchDialogFragment";


    private ImageButton mCloseButton;
    private TextView mStatus;
    private ListView mCityLV;
    private ClearableEditText mCitySerachET;
    /**
     * Replaced by each successful response; the adapter is built on this same list, so clearing it
     * in place empties the visible rows.
     */
    private List<Area> mCityData;
    private AreaSearchAdapter mSearchAdapter;
    private Handler mHandler;
    private OnAreaSelectionListener mListener;
    /**
     * Set before the dialog is shown; initViews puts it into the search field.
     */
    private String mZipCode;
    ProgressBar mProgressBar;


    public void setZipCode(String mZipCode) {
        this.mZipCode = mZipCode;
    }


    public static SignUpAreaSearchDialogFragment newInstance(Bundle mBundle) {
        SignUpAreaSearchDialogFragment frag = new SignUpAreaSearchDialogFragment();
        frag.setArguments(mBundle);
        return frag;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A custom Dialog is built so that the back key reports the typed pincode the same way the
        // close button does, before dismissing.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // The pincode is reported only when the trimmed text is non-empty; the Area is
                // always null here because no row was chosen.
                if (Utils.isNotNullOrEmpty(mCitySerachET.getText().toString().trim()))
                    mListener.onAreaChange(mCitySerachET.getText().toString().trim(), null);
                getDialog().dismiss();
            }
        };
        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        return localInflater.inflate(R.layout.dialog_fragment_city_full_screen, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
        // Asks for the soft keyboard to be visible as soon as the dialog opens, since the field
        // gets focus in initViews.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View mRootView) {
        mCloseButton = (ImageButton) mRootView.findViewById(R.id.closeBtn);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNotNullOrEmpty(mCitySerachET.getText().toString().trim()))
                    mListener.onAreaChange(mCitySerachET.getText().toString().trim(), null);
                getDialog().dismiss();

            }
        });
        mCityLV = (ListView) mRootView.findViewById(R.id.cityList);
        mStatus = (TextView) mRootView.findViewById(R.id.status);
        mCitySerachET = (ClearableEditText) mRootView.findViewById(R.id.citySearchET);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);

        mCitySerachET.requestFocus();
        mCitySerachET.setHint("Enter Pincode");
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
                // Example: "7000" has length 4, so the list is cleared; "700001" has length 6 and
                // starts a search. Every further edit while the length stays at six or more sends
                // another request.
                String mStr = mCitySerachET.getText().toString().trim();
                // search only once a full pincode has been entered
                if (mStr.length() >= 6)
                    searchArea(mStr);
                else {
                    // The list is cleared in place rather than replaced, so the adapter that
                    // shares it shows no rows after notifyDataSetChanged.
                    if (mCityData != null && mCityData.size() > 0)
                        mCityData.clear();
                    if (mSearchAdapter != null)
                        mSearchAdapter.notifyDataSetChanged();
                }
            }
        });
        // The watcher is already attached, so setting a stored six-digit zip code here starts a
        // search right away.
        if (Utils.isNotNullOrEmpty(mZipCode)) {
            mCitySerachET.setText(mZipCode);
            Utils.setEditTextCursor(mCitySerachET);
        }
    }


    private void populateData() {
        // The keyboard is hidden before the results or the status message are shown.
        Utils.hideKeyBoard(((AppBaseActivity) getActivity()), mCitySerachET);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The else branch runs whenever mCityData is null or empty. The server may return
                // an empty list, or no list may have been loaded yet.
                if (mCityData != null && !mCityData.isEmpty()) {
                    mStatus.setVisibility(View.GONE);
                    mCityLV.setVisibility(View.VISIBLE);
                    // A new adapter is created on each population and wraps the current mCityData.
                    mSearchAdapter = new AreaSearchAdapter(getContext(), mCityData);
                    mSearchAdapter.setOnSearchListener(new AreaSearchAdapter.OnSearchListener() {
                        @Override
                        public void onSearch(int size) {
                        }
                    });
                    mCityLV.setAdapter(mSearchAdapter);
                    mCityLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The dialog is dismissed before the listener is called; the selected
                            // Area is taken from mCityData at the tapped position.
                            if (mListener != null && Utils.isNotNullOrEmpty(mCitySerachET.getText().toString().trim())) {
                                getDialog().dismiss();
                                mListener.onAreaChange(mCitySerachET.getText().toString().trim(), mCityData.get(position));
                            } else {
                                ((AppBaseActivity) getActivity()).shortToast("Enter Pincode");
                            }
                        }
                    });
                } else {
                    mStatus.setVisibility(View.VISIBLE);
                    mCityLV.setVisibility(View.INVISIBLE);
                    mStatus.setText("Currently, We are not serving in your location.");
                }

            }
        });
    }


    public void setAreaSelectionListener(OnAreaSelectionListener listener) {
        this.mListener = listener;
    }


    private void searchArea(String mChar) {
        // Without a connection nothing happens: no request is sent, no message is shown and the
        // field stays enabled.
        if (Connectivity.isConnected(getContext())) {
            // The second argument is "1" in pan-India mode and "0" otherwise.
            String mXmlData = ApiXMLBinderCG.getNearestAreaList(mChar, AppGlobalInstance.getInstance().checkPanIndiaMode(getContext()) ? "1" : "0");
            progressBarStatus(View.VISIBLE);
            // The field stays disabled while the request is in flight. Both callbacks enable it
            // again on the main looper, so a failed request does not leave it locked.
            mCitySerachET.setEnabled(false);
            mStatus.setVisibility(View.GONE);
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    progressBarStatus(View.GONE);
                    // The response is handled before the field is re-enabled, so the list update
                    // is queued before the field can be edited again.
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
                    progressBarStatus(View.GONE);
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
     * If the JSON cannot be parsed, or "error_no" is missing, the exception is only printed and
     * populateData is not called, so the view keeps its previous state.
     */
    private void validateServerResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {

                if (jsonObject.getInt("error_no") == 0) {
                    List<Area> Areas = JSONParser.parseCityArea(response);
                    // The old list is captured so that it can be cleared on the handler after
                    // mCityData already points to the new list. Handler runnables run in posting
                    // order, so this clear runs before populateData installs the new adapter.
                    final List<Area> oldData = mCityData;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (oldData != null && oldData.size() > 0)
                                oldData.clear();
                            if (mSearchAdapter != null)
                                mSearchAdapter.notifyDataSetChanged();
                        }
                    });
                    mCityData = Areas;
                    populateData();
                } else {
                    // A non-zero error code leaves mCityData unchanged; populateData then shows
                    // whatever that list holds.
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                    populateData();

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public interface OnAreaSelectionListener {
        /**
         * ZipCode is the trimmed field text; mArea is null when the dialog is closed without
         * choosing a row.
         */
        void onAreaChange(String ZipCode, Area mArea);
    }


    private void progressBarStatus(final int visibility) {
        // Posted through mHandler because this method is called from the request callbacks, and
        // the visibility change has to run on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(visibility);
            }
        });

    }


}
