/*
 * Shows the signed-in user's health buddy details. The user's ID goes into an XML request, the
 * JSON reply is parsed, and the first record fills a set of text views. A progress bar shows while
 * the request runs, and the scroll view stays hidden until data arrives. The Handler made in
 * onCreate carries every progress-bar and view update, so onCreate must run before initViews. The
 * screen also lets the user dial the buddy's number and open a dialog that asks to change the
 * buddy.
 */
package com.fenbetor.sastasundar.ui.account.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderCG;
import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.customwidgets.SquareImageView;
import com.fenbetor.sastasundar.model.HealthBuddyData;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHealthBuddyFragment extends Fragment {

    /**
     * Created lazily on the first tap of the change button and reused on later taps, so its submit
     * listener is set again on each showing.
     */
    ChangeHBRequestDialogFragment changeHBRequestDialogFragment;

    public static final String TAG = "MyHealthBuddy";

    /**
     * Created in onCreate; progressBarStatus and the data callback post through it, so neither may
     * run before onCreate.
     */
    private Handler mHandler;

    private ProgressBar mProgressBar;

    ScrollView scrollView;

    // Views
    private ProgressBar imgProgressBar;
    private SquareImageView healthBuddyIV;
    private TextView hbNameTV;
    private TextView personInChargeTV;
    private TextView hbEmailTV;
    private TextView hbMobileTV;
    private TextView hbDrugLicTV;
    private TextView changeHBBtn;

    /**
     * Read from the application's session in initViews; when it is null, loadData sends no
     * request.
     */
    private User mUser;

    public static MyHealthBuddyFragment newInstance() {
        return new MyHealthBuddyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_health_buddy, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    void initViews(View mRootView) {
        scrollView = (ScrollView) mRootView.findViewById(R.id.scrollView);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        imgProgressBar  = (ProgressBar) mRootView.findViewById(R.id.imgProgressBar);
        healthBuddyIV  = (SquareImageView) mRootView.findViewById(R.id.healthBuddyIV);

        hbNameTV  = (TextView) mRootView.findViewById(R.id.hbNameTV);
        personInChargeTV  = (TextView) mRootView.findViewById(R.id.personInChargeTV);
        hbEmailTV  = (TextView) mRootView.findViewById(R.id.hbEmailTV);
        hbMobileTV  = (TextView) mRootView.findViewById(R.id.hbMobileTV);
        hbDrugLicTV  = (TextView) mRootView.findViewById(R.id.hbDrugLicTV);
        changeHBBtn  = (TextView) mRootView.findViewById(R.id.changeHBBtn);

        // The application context is cast to SastaSundar, so this only works while that class is
        // the app's Application.
        mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();

        // Picasso loads a fixed avatar image into the square view. Only onSuccess hides the image
        // spinner, so it stays visible if the load fails.
        Picasso.with(getContext())
                .load("http://s3.amazonaws.com/37assets/svn/765-default-avatar.png")
                .into(healthBuddyIV,
                        new Callback() {
                            @Override
                            public void onSuccess() {
                                imgProgressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                            }
                        });

        hbMobileTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number comes from the view's current text, so a tap before the details load
                // finds empty text and does nothing.
                String phnum = hbMobileTV.getText().toString();
                if (Utils.isNotNullOrEmpty(phnum)) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + phnum));
                    startActivity(callIntent);
                }
            }
        });

        changeHBBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeHBRequestDialogFragment == null)
                    changeHBRequestDialogFragment = ChangeHBRequestDialogFragment.newInstance();
                // Checking both isVisible and isAdded stops a quick second tap from showing the
                // same fragment instance twice.
                if(!changeHBRequestDialogFragment.isVisible() && !changeHBRequestDialogFragment.isAdded()) {
                    changeHBRequestDialogFragment.setSubmitClickListener(new ChangeHBRequestDialogFragment.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick(String status) {
                            changeHBRequestDialogFragment.dismiss();
                            // A status of "0" shows the success toast; any other value shows the
                            // no-change message from resources.
                            if (status.equalsIgnoreCase("0"))
                                ((AppBaseActivity) getActivity()).shortToast("Applied successfully");
                            else
                                ((AppBaseActivity) getActivity()).shortToast(getString(R.string.noHBChangeTxt));
                        }
                    });
                    changeHBRequestDialogFragment.show(getActivity().getSupportFragmentManager(), "ChangeHBRequestDialogFragment");
                }
            }
        });

        // The fetch starts only after every view field is assigned, because the callbacks below
        // use those fields.
        loadData();

    }

    void loadData() {
        // If mUser is null, this spinner stays visible and the scroll view stays invisible,
        // because no request is sent to reset them.
        progressBarStatus(View.VISIBLE);
        scrollView.setVisibility(View.INVISIBLE);
        if (mUser != null) {
            String mXmlData = ApiXMLBinderCG.getHealthBuddyDetailsXMLNew(mUser.getUserID());
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    // The spinner is hidden before parsing, so it also goes away when the reply is
                    // malformed or reports an error. In those cases the scroll view stays
                    // invisible.
                    progressBarStatus(View.GONE);
                    try {
                        final JSONObject jsonObject = new JSONObject(serverResponse);
                        if (jsonObject != null) {
                            // An error_no of 0 marks success; for example, a reply with error_no 3
                            // only logs "Error Code:- 3", and the screen stays blank.
                            if (jsonObject.getInt("error_no") == 0) {
                                final List<HealthBuddyData> mData = JSONParserCG.ParseHealthBuddyData(serverResponse);
                                // The size check matters because populateDataToViews reads element
                                // 0 without checking it.
                                if (mData != null && mData.size() > 0) {
                                    Runnable r = new Runnable() {
                                        public void run() {
                                            populateDataToViews(mData);
                                        }
                                    };
                                    // The response callback is not assumed to run on the main
                                    // thread, so view updates are posted to the main thread
                                    // through mHandler before any view is touched.
                                    mHandler.post(r);
                                } else {
                                    DebLog.log("Null Data");
                                }
                            } else {
                                DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure() {
                    // On failure only the spinner is hidden; the content stays invisible, and no
                    // retry is made.
                    progressBarStatus(View.GONE);
                }
            });
        }
    }

    private void populateDataToViews(List<HealthBuddyData> data) {
        // The reply may arrive after the fragment has left the screen; this guard then skips the
        // update, and the data is dropped.
        if (isVisible() && !isDetached()) {
            scrollView.setVisibility(View.VISIBLE);

            // Only the first record is shown; any further entries in the list are ignored.
            hbNameTV.setText(data.get(0).getHealthBuddyName());
            personInChargeTV.setText(data.get(0).getPersonInCharge());
            hbEmailTV.setText(data.get(0).getEmailId());
            hbMobileTV.setText(data.get(0).getMobileNo());
            hbDrugLicTV.setText(data.get(0).getDrugLicenseNo());
        }
    }

    private void submitForm() {

    }


    /**
     * Posting through mHandler lets callers on any thread change the spinner. The change runs
     * later on the Handler's thread, not at once.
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
