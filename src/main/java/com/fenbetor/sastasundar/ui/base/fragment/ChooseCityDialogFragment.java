/*
 * A full-screen dialog that lists the cities given through setCityData. Any city the user has
 * already picked is moved to the top, and typing narrows the list through the adapter's filter.
 * Choosing a city dismisses the dialog, stores the city id in the session user and in preferences,
 * posts it to the server and then tells the listener. setCityData must be called before
 * onActivityCreated, because populateData reads mCityData only then. initViews runs in
 * onViewCreated, which comes earlier, so the list view already exists when populateData fills it.
 * A null or empty city list shows nothing.
 */
package com.fenbetor.sastasundar.ui.base.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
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
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.customwidgets.ClearableEditText;
import com.fenbetor.sastasundar.customwidgets.OpenSansBoldTextView;
import com.fenbetor.sastasundar.model.City;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.adapter.CitySearchAdapter;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.Connectivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChooseCityDialogFragment extends DialogFragment {
    public static final String TAG = "ChooseCityDialogFragment";
    private Handler mHandler;
    /**
     * Holds the caller's list reference from setCityData. It is read once, in populateData.
     */
    private List<City> mCityData;
    private OpenSansBoldTextView mStatus;
    private ListView mCityLV;
    private CitySearchAdapter mSearchAdapter;
    private ClearableEditText mCitySerachET;
    private ImageButton mCloseButton;

    /**
     * Create a new instance of ChooseCityDialogFragment with the given
     * arguments.
     */
    public static ChooseCityDialogFragment newInstance(Bundle mBundle) {
        ChooseCityDialogFragment frag = new ChooseCityDialogFragment();
        frag.setArguments(mBundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handler on the thread that runs onCreate. populateData posts its list setup through it.
        mHandler = new Handler();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Remove the dialog title bar
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflate the layout for this fragment
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        // The layout is inflated with an AppTheme wrapper so its theme attributes resolve from
        // AppTheme instead of the dialog's theme.
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View view = localInflater.inflate(R.layout.dialog_fragment_city_full_screen, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
        // Runs after onViewCreated, so mCityLV and mStatus are set when the posted work reads
        // them.
        populateData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View mRootView) {
        // The keyboard is hidden as the dialog opens, so the list is shown first instead of the
        // search field.
        Utils.hideKeyBoard((AppBaseActivity) getActivity());
        mCloseButton = (ImageButton) mRootView.findViewById(R.id.closeBtn);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        mCityLV = (ListView) mRootView.findViewById(R.id.cityList);
        mStatus = (OpenSansBoldTextView) mRootView.findViewById(R.id.status);
        mCitySerachET = (ClearableEditText) mRootView.findViewById(R.id.citySearchET);
        mCitySerachET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter runs on every keystroke once the adapter exists, using the text
                // lower-cased with the default locale. Text typed before populateData builds the
                // adapter is not applied.
                if (mSearchAdapter != null) {
                    String search_query = s.toString().toLowerCase(Locale.getDefault());
                    mSearchAdapter.filter(search_query);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void populateData() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCityData != null && !mCityData.isEmpty()) {
                    DebLog.log(" mCityData.size() " + mCityData.size());
                    // Example: [A, B selected, C] becomes [B, A, C]. Each selected city is
                    // inserted at index 0, so with several selected, the last one found ends up
                    // first.
                    List<City> mCustomList = new ArrayList<City>();
                    for (City c : mCityData) {
                        if (c.isSelectedByUser()) {
                            mCustomList.add(0, c);
                        } else {
                            mCustomList.add(c);
                        }
                    }

                    // A header row saying "Please choose a location" is added before setAdapter.
                    // Every list position after it is shifted by one.
                    View mHeader = LayoutInflater.from(getContext()).inflate(R.layout.adapter_city_spinner_item, null, false);
                    ((TextView)mHeader.findViewById(R.id.txtCityName)).setText("Please choose a location");
                    mCityLV.addHeaderView(mHeader);

                    mSearchAdapter = new CitySearchAdapter(getContext(), mCustomList);
                    // The adapter is built from the reordered copy, so the order in mCityData is
                    // left unchanged.
                    mCityLV.setAdapter(mSearchAdapter);
                    mSearchAdapter.setOnSearchListener(new CitySearchAdapter.OnSearchListener() {
                        @Override
                        public void onSearch(int size) {
                            // A filter result of zero or fewer items shows " No city found "; any
                            // match hides the message again.
                            if (size <= 0) {
                                mStatus.setVisibility(View.VISIBLE);
                                mStatus.setText(" No city found ");
                            } else {
                                mStatus.setVisibility(View.GONE);
                            }
                        }
                    });
                    mCityLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // getItemAtPosition accounts for the header offset. The header row has
                            // no data item, so tapping it gives null and is ignored.
                            City mCity = (City) mCityLV.getItemAtPosition(position);
                            // With no listener set, a tap does nothing. Otherwise the dialog is
                            // dismissed, the city is saved locally, sent to the server, and only
                            // then is the listener told.
                            if (mListener != null && mCity != null) {
                                getDialog().dismiss();
                                updateUserCitySelectionData(mCity.getCityID());
                                updateCityDataOnServer(mCity.getCityID());
                                mListener.onCityChange(mCity);
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * The city id is written to the session user only if a user is logged in, but it is always
     * saved to preferences.
     */
    private void updateUserCitySelectionData(String cityId) {
        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            mUser.setCityId(cityId);
            ((SastaSundar) getActivity().getApplicationContext()).saveCurrentUserToSession(mUser);
            DebLog.log("City Selected For User. CityId:- " + cityId);
        }
        AppGlobalInstance.getInstance().saveSelectedCityId(getContext(), cityId);
    }

    private void updateCityDataOnServer(String mCityID) {
        // The update is sent only when connected. Offline there is no retry, the reply is ignored
        // and a failure is only logged, so the local choice stands either way.
        if (Connectivity.isConnected(getContext())) {
            String mDeviceId = Utils.getDeviceID(getContext());
            // The request pairs this device's id with the chosen city id.
            String mXmlData = ApiXMLBinderCG.setUserLocation(mDeviceId, mCityID);

            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(final String serverResponse) {

                }

                @Override
                public void onFailure() {
                    DebLog.log("###$$$City Update Failed$$$###");
                }
            });
        }
    }

    /**
     * Must be called before the dialog's activity is created, since populateData reads this list
     * only then.
     */
    public void setCityData(ArrayList<City> data) {
        mCityData = data;
    }

    private OnCityChangedListener mListener;

    public void setCityChangeListener(OnCityChangedListener l) {
        mListener = l;
    }

    public interface OnCityChangedListener {
        public void onCityChange(City city);
    }
}
