/*
 * Shows a full-screen dialog that lists family members as radio-style rows and reports the chosen
 * member through a listener. The list comes either from setFamilyMembers before the view is built,
 * with the member given to setSelectedMember shown as checked, or from downloadPatientList, which
 * requests the current session user's family list, parses the reply and attaches a new adapter.
 * Progress and list updates are posted through a Handler created in onCreate, so
 * downloadPatientList needs onCreate to have run and initViews to have found the views first.
 * Tapping a row clears every member's selected flag, marks that row, notifies the listener and
 * dismisses the dialog.
 */
package com.fenbetor.sastasundar.ui.dnavita.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.cart.CartActivity;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectFamilyMemberDialogFragment extends DialogFragment {

    public static final String TAG = "SelectFamilyMemberDialogFragment";
    private ListView mListView;
    /**
     * Backing list for the adapter, replaced as a whole by setFamilyMembers or a successful
     * download; the members' selected flags are changed in place, so a list passed in by a caller
     * sees those changes.
     */
    private List<FamilyMember> mFamilyMembers;
    /**
     * Created in onCreate, so runnables posted to it run on the thread that created it, which is
     * the main thread for fragment lifecycle calls; view updates from the network callback
     * therefore reach the UI thread.
     */
    private Handler mHandler;
    private FamilyMember mSelectedMember;
    private ProgressBar mProgressBar;
    private boolean isProgressing = false;
    private ImageButton mBackButton;
    private TextView mTitle;
    private LayoutInflater mInflater;
    /**
     * May be null; every call on it is guarded.
     */
    private OnPatientChangeListener mOnPatientChangeListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so the title bar is removed
        // here, before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        // Cloning the inflater with the AppTheme wrapper makes the layout inflate with that theme
        // instead of the dialog's own theme.
        LayoutInflater themedInflater = inflater.cloneInContext(contextThemeWrapper);
        View mRootView = themedInflater.inflate(R.layout.fragment_patient_info_list, null);
        // Unthemed inflater from the fragment context, kept for the adapter's row views.
        mInflater = LayoutInflater.from(getContext());
        return mRootView;
    }


    /**
     * Must be called before the view is created; initViews reads the list once, and a later call
     * does not refresh the adapter.
     */
    public void setFamilyMembers(ArrayList<FamilyMember> mFamilyMembers) {
        this.mFamilyMembers = mFamilyMembers;
    }

    /**
     * Matched against list members by MyFamilyId in initViews; null leaves no member pre-marked.
     */
    public void setSelectedMember(FamilyMember mSelectedMember) {
        this.mSelectedMember = mSelectedMember;
        if (this.mSelectedMember != null)
            DebLog.log("FamilyID :" + this.mSelectedMember.getMyFamilyId());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the dialog exists: a transparent background plus MATCH_PARENT in both
        // directions makes the dialog fill the screen, with a slide up and down animation.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }

    void initViews(View mRootView) {
        mProgressBar = mRootView.findViewById(R.id.progressBar);
        mListView = mRootView.findViewById(R.id.checkboxListView);
        mBackButton = mRootView.findViewById(R.id.backButton);
        mTitle = mRootView.findViewById(R.id.title);
        mTitle.setText("Select Family Member");
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        // A null or empty list leaves the ListView without an adapter until a download supplies
        // members.
        DebLog.log("mFamilyMembers.size() " + (mFamilyMembers != null ? mFamilyMembers.size() : 0));
        if (mFamilyMembers != null && mFamilyMembers.size() > 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // mark the previously selected member
                    for (FamilyMember m : mFamilyMembers) {
                        // Only ever sets flags to true; a member already flagged in the passed
                        // list stays flagged, even when it is not the selected member.
                        if (mSelectedMember != null && mSelectedMember.getMyFamilyId().equals(m.getMyFamilyId()))
                            m.setIsSelected(true);
                    }

                    // The adapter reads mFamilyMembers directly, so it shows whatever list the
                    // field holds when rows are drawn.
                    mListView.setAdapter(new FamilyMembersData());
                }
            });
        }

    }

    /**
     * Shows the progress bar, then posts an XML request for the session user's family list; when
     * the session has no user, no request is sent.
     */
    public void downloadPatientList() {
        showProgressStatus(true);
        // Requires the application object to be the app's own Application subclass; the cast fails
        // otherwise.
        SastaSundar mSastaSundar = (SastaSundar) getActivity().getApplicationContext();
        User mUser = null;
        mUser = mSastaSundar.getCurrentUserFromSession();

        if (mUser != null) {
            ApiRequestHandler.onPostRequestWithXml(getContext(),
                    ApiXMLBinder.getFamilyMemberListDataXml(mUser.getUserID()),
                    new ApiRequestHandler.OnApiInteraction() {
                        @Override
                        public void onDataReceived(String serverResponse) {
                            // Progress is hidden before the reply is checked, so it goes away
                            // whether or not the reply is accepted.
                            showProgressStatus(false);
                            // send data to parser
                            validateServerResponse(serverResponse);
                            DebLog.log("serverResponse health list " + serverResponse);
                        }

                        @Override
                        public void onFailure() {
                            showProgressStatus(false);
                        }
                    });
        }
    }

    /**
     * Accepts a reply only when error_no is 0 and the parsed map is non-empty. Then it gives the
     * map to the host CartActivity, rebuilds the list from the map's values in the map's iteration
     * order, and swaps in a new adapter. A non-zero code or a JSONException is only logged, and
     * the current list stays as it is.
     */
    private void validateServerResponse(String mServerResponse) {
        try {
            JSONObject jsonObject = new JSONObject(mServerResponse);
            if (jsonObject != null) {

                // getInt throws JSONException when error_no is missing; the catch below handles
                // it.
                int errorCode = jsonObject.getInt("error_no");
                if (errorCode == 0) {
                    Map<String, FamilyMember> map = JSONParser.parseFamilyListDataV1(mServerResponse);
                    if (map != null && map.size() > 0) {
                        // The host must be a CartActivity: only JSONException is caught, so a
                        // different host makes this cast throw out of the callback.
                        CartActivity cartActivity = ((CartActivity) getActivity());
                        if (cartActivity != null)
                            cartActivity.setFamilyMemberMap(map);
                        mFamilyMembers = new ArrayList<>(map.values());

                        //set to family members list
                        if (mFamilyMembers != null && mFamilyMembers.size() > 0) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Unlike initViews, no member is pre-marked here; each row
                                    // shows whatever selected flag the parser set.
                                    mListView.setAdapter(new FamilyMembersData());
                                    if (mOnPatientChangeListener != null) {
                                        // The listener hears of the load only after a download,
                                        // never after setFamilyMembers.
                                        mOnPatientChangeListener.onFamilyMembersLoad(mFamilyMembers);
                                    }
                                }
                            });
                        } else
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

    /**
     * Posts the change, so it can be called from any thread. true shows the spinner and makes the
     * list INVISIBLE, which keeps its space. false removes the spinner with GONE and shows the
     * list.
     */
    void showProgressStatus(final boolean isShowing) {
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
     * Adapter over mFamilyMembers, read live on each call rather than copied.
     */
    class FamilyMembersData extends BaseAdapter {

        @Override
        public int getCount() {
            return mFamilyMembers.size();
        }

        @Override
        public Object getItem(int position) {
            return mFamilyMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the code here never looks rows up by id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder mHolder = null;
            // Standard holder pattern: inflate and tag a new row, or reuse the holder stored on a
            // recycled row.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.adpter_member_item, null, false);
                mHolder = new MyViewHolder(convertView);
                convertView.setTag(mHolder);

            } else {
                mHolder = (MyViewHolder) convertView.getTag();
            }
            mHolder.memberItem.setText(mFamilyMembers.get(position).getName());

            // Both branches set an icon, because a recycled row would otherwise keep the previous
            // row's radio state.
            if (mFamilyMembers.get(position).isSelected()) {
                mHolder.memberItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_radio_checked, 0, 0, 0);
            } else {
                mHolder.memberItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_radio_unchecked, 0, 0, 0);
            }

            // The listener is set again on every bind, so a recycled row captures its current
            // position and not an earlier one.
            mHolder.memberItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clearing every flag before marking the tapped row keeps at most one member
                    // selected.
                    for (FamilyMember m : mFamilyMembers) {
                        m.setIsSelected(false);
                    }
                    mFamilyMembers.get(position).setIsSelected(true);

                    notifyDataSetChanged();
                    if (mOnPatientChangeListener != null)
                        mOnPatientChangeListener.onPatientChange(mFamilyMembers.get(position));

                    // Dismisses only while the fragment is visible; the tap has already been
                    // reported either way.
                    if (isVisible())
                        getDialog().dismiss();
                }
            });

            return convertView;
        }
    }

    public void setOnPatientChangeListener(OnPatientChangeListener mOnPatientChangeListener) {
        this.mOnPatientChangeListener = mOnPatientChangeListener;
    }

    /**
     * onPatientChange fires once per row tap; onFamilyMembersLoad fires only after a downloaded
     * list has been accepted.
     */
    public interface OnPatientChangeListener {
        void onPatientChange(FamilyMember mFamilyMember);

        void onFamilyMembersLoad(List<FamilyMember> mFamilyMembers);
    }


    /**
     * Caches the row's TextView so getView skips findViewById on reused rows.
     */
    static class MyViewHolder {
        TextView memberItem;

        public MyViewHolder(View itemView) {
            memberItem = itemView.findViewById(R.id.memberItem);
        }
    }


}
