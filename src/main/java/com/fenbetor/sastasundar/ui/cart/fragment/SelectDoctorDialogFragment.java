/*
 * Shows a full-screen dialog where the user picks one doctor from a list of radio-style rows. If
 * the host passed a non-empty map through setDoctors before the view is built, those doctors are
 * shown, and the row whose supervising doctor name matches setSelectedDoctor starts checked.
 * Otherwise the list is fetched for the session user with an XML POST and parsed from JSON, then
 * handed to the host CartActivity and reported through onDoctorsLoad. A tap checks that doctor
 * alone, reports it through onDoctorChange and closes the dialog. View changes are posted through
 * a Handler made in onCreate.
 */
package com.fenbetor.sastasundar.ui.cart.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinder;
import com.fenbetor.sastasundar.apiservices.JSONParser;
import com.fenbetor.sastasundar.model.Doctor;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.cart.CartActivity;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectDoctorDialogFragment extends DialogFragment {

    public static final String TAG = "SelectDoctorDialogFragment";

    private ListView mListView;
    private LayoutInflater mInflater;

    private ProgressBar mProgressBar;

    /**
     * Rows read live by the adapter, filled by setDoctors or by a successful download; which row
     * is checked is held in each Doctor's own selection flag, not in the list view.
     */
    private List<Doctor> mDoctorList;

    private boolean isProgressing = false;

    private TextView mNoData;

    /**
     * Optional; each callback is skipped while this is null.
     */
    private OnDoctorChangeListener mOnDoctorChangeListener;

    private ImageButton mBackButton;
    private TextView mTitle;

    /**
     * Doctor to mark on opening, matched by supervising doctor name rather than by object
     * identity.
     */
    private Doctor mSelectedDoctor;

    /**
     * Created in onCreate on the thread running the fragment lifecycle, so every posted Runnable
     * touches views on that thread, whatever thread a network callback comes back on.
     */
    private Handler mHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before the dialog gets its content view, which a
        // DialogFragment sets only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The root is inflated through an inflater clone bound to the app theme, so theme
        // attributes in the layout resolve against it.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View mRootView = localInflater.inflate(R.layout.fragment_patient_info_list, null);
        // Rows for the adapter use this plain inflater from the fragment's context, not the themed
        // clone.
        mInflater = LayoutInflater.from(getContext());
        return mRootView;
    }

    /**
     * Copies the map's values into a new list in the map's iteration order; the Doctor objects
     * stay shared with the map, so selection flags set here are seen by its holder. Call before
     * showing so initViews finds the list and skips the download.
     */
    public void setDoctors(Map<String, Doctor> mDoctors) {
        mDoctorList = new ArrayList<>(mDoctors.values());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the dialog holds its content view: the transparent background and MATCH_PARENT
        // size let the layout fill the screen, and the style supplies the slide animation.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }

    private void initViews(View mRootView) {
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        mListView = (ListView) mRootView.findViewById(R.id.checkboxListView);
        mNoData = (TextView) mRootView.findViewById(R.id.noData);
        mNoData.setVisibility(View.GONE);
        mTitle = mRootView.findViewById(R.id.title);
        mTitle.setText(getString(R.string.select_doc));
        mBackButton = mRootView.findViewById(R.id.backButton);
        // Closes without calling the listener, so the host's current doctor is left unchanged.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        // A preset, non-empty list skips the network; a null or empty one triggers
        // downloadDoctorList.
        if (mDoctorList != null && mDoctorList.size() > 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Doctor doc : mDoctorList) {
                        // Every flag is rewritten, so flags from an earlier opening are cleared.
                        // Example: selected name "A" with rows "A", "B" and null flags only the
                        // first; a row with no name is never flagged.
                        if (mSelectedDoctor != null && doc.getSupervisingDoctor() != null && doc.getSupervisingDoctor().equals(mSelectedDoctor.getSupervisingDoctor())) {
                            doc.setIsSelected(true);
                        } else {
                            doc.setIsSelected(false);
                        }
                    }
                    mListView.setAdapter(new FamilyMembersData());
                }
            });
        } else {
            downloadDoctorList();
        }
    }

    private void downloadDoctorList() {
        // Both callbacks below hide the progress bar again.
        showProgressStatus(true);

        String mXmlData = null;
        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        // With no user in the session, no request is sent.
        if (mUser != null) {
            mXmlData = ApiXMLBinder.getDoctorList(mUser.getUserID());
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData,
                    new ApiRequestHandler.OnApiInteraction() {
                        @Override
                        public void onDataReceived(String serverResponse) {
                            showProgressStatus(false);
                            // This code from JSONParser.getErrorCode is handled as an empty result
                            // and shows the no-doctors message without parsing the reply.
                            if (JSONParser.getErrorCode(serverResponse).equals("2062")) {
                                noData();
                            } else {
                                validateServerResponse(serverResponse);
                            }
                        }

                        @Override
                        public void onFailure() {
                            // The error toast is raised through the host, which must be an
                            // AppBaseActivity.
                            showProgressStatus(false);
                            ((AppBaseActivity) getActivity()).longToast(getString(R.string.err_msg));

                        }
                    });
        }
    }

    /**
     * Acts only when error_no is 0. A non-empty doctor map is then stored on the host, which must
     * be a CartActivity, copied into mDoctorList and shown; a null or empty map shows the no-data
     * message. A non-zero error_no is only logged, and a JSONException, including a missing
     * error_no key, is printed, so neither changes the screen.
     */
    private void validateServerResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                int errorNo = jsonObject.getInt("error_no");
                if (errorNo == 0) {
                    Map<String, Doctor> mDoctorsMap = JSONParser.parseDoctorListDataV1(response);
                    if (mDoctorsMap != null && mDoctorsMap.size() > 0) {
                        ((CartActivity) getActivity()).setDoctorsMap(mDoctorsMap);
                        mDoctorList = new ArrayList<>(mDoctorsMap.values());
                        if (mDoctorList != null && mDoctorList.size() > 0) {
                            // The adapter and onDoctorsLoad are deferred to the handler so the
                            // list view is touched on its thread.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.setAdapter(new FamilyMembersData());
                                    if (mOnDoctorChangeListener != null) {
                                        mOnDoctorChangeListener.onDoctorsLoad(mDoctorList);
                                    }
                                }
                            });
                        } else {
                            noData();
                        }
                    } else {
                        noData();
                    }
                } else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets isProgressing at once but posts the visibility change. While loading, the list is
     * INVISIBLE so it keeps its space; afterwards the progress bar is GONE.
     */
    private void showProgressStatus(final boolean isShowing) {
        isProgressing = isShowing;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isShowing) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.INVISIBLE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Reads mDoctorList on each call, so it is attached only once that list is non-empty.
     */
    private class FamilyMembersData extends BaseAdapter {

        @Override
        public int getCount() {
            return mDoctorList.size();
        }

        @Override
        public Object getItem(int i) {
            return mDoctorList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            MyViewHolder mHolder;
            // A recycled row keeps its holder in the view tag; a new row is inflated and its
            // holder stored there.
            if (view == null) {
                view = mInflater.inflate(R.layout.adpter_patient_item, null, false);

                mHolder = new MyViewHolder(view);
                view.setTag(mHolder);
            } else {
                mHolder = (MyViewHolder) view.getTag();
            }

            // Clears the text when a doctor has no name so a recycled row does not keep the
            // previous label.
            if (Utils.isNotNullOrEmpty(mDoctorList.get(position).getSupervisingDoctor())) {
                mHolder.mRadioButton.setText(mDoctorList.get(position).getSupervisingDoctor());
            } else {
                mHolder.mRadioButton.setText("");
            }

            // The radio look is a left compound drawable on a plain TextView, picked from the
            // doctor's flag.
            if (mDoctorList.get(position).isSelected()) {
                mHolder.mRadioButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_radio_checked, 0, 0, 0);
            } else {
                mHolder.mRadioButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_radio_unchecked, 0, 0, 0);
            }

            // Set again on every bind because a recycled row can move to another position; the
            // captured position is the one being bound now.
            mHolder.mRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing every flag first keeps at most one doctor checked;
                    // notifyDataSetChanged then redraws the icons of all visible rows.
                    for (Doctor doctor : mDoctorList) {
                        doctor.setIsSelected(false);
                    }
                    mDoctorList.get(position).setIsSelected(true);

                    notifyDataSetChanged();

                    if (mOnDoctorChangeListener != null) {
                        mOnDoctorChangeListener.onDoctorChange(mDoctorList.get(position));
                    }
                    // Dismisses only while the dialog is visible on screen.
                    if (isVisible()) {
                        getDialog().dismiss();
                    }
                }
            });

            return view;
        }
    }

    /**
     * Caches the label lookup so findViewById runs once per inflated row.
     */
    static class MyViewHolder {
        TextView mRadioButton;

        public MyViewHolder(View itemView) {
            mRadioButton = itemView.findViewById(R.id.radioButton);
        }
    }

    public void setOnDoctorChangeListener(OnDoctorChangeListener l) {
        mOnDoctorChangeListener = l;
    }

    /**
     * Posts the empty message with a sad-face icon above its text; the progress bar and list are
     * left as they are.
     */
    private void noData() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mNoData.setVisibility(View.VISIBLE);
                mNoData.setText(getString(R.string.no_doctors));
                mNoData.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_sad_face, 0, 0);
            }
        });
    }

    /**
     * Read by the task that initViews posts, so it must be set before the dialog is shown to mark
     * the matching row.
     */
    public void setSelectedDoctor(Doctor mDoctor) {
        mSelectedDoctor = mDoctor;
    }

    /**
     * onDoctorChange fires on a tap, before the dialog closes; onDoctorsLoad fires after a
     * successful download, with the list just shown.
     */
    public interface OnDoctorChangeListener {
        void onDoctorChange(Doctor doctor);

        void onDoctorsLoad(List<Doctor> doctorList);
    }
}
