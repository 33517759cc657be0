/*
 * Shows a full-screen dialog for picking one family member as the patient, using the same layout
 * as doctor selection. If the host passed a non-empty map through setFamilyMembers before the view
 * is built, those members are shown, with the row whose family id matches setSelectedMember
 * checked. Otherwise the list is fetched for the session user by XML POST; an error message in the
 * reply is toasted, and a valid list goes to the host CartActivity and out through
 * onFamilyMembersLoad. A tap checks that member alone, then askDOBAndGender either opens a child
 * dialog for missing details or has familyMemberSelected report the choice and close.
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
import com.fenbetor.sastasundar.customwidgets.OpenSansRegularTextView;
import com.fenbetor.sastasundar.model.FamilyMember;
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

public class SelectPatientDialogFragment extends DialogFragment {

    public static final String TAG = "SelectPatientDialogFragment";

    private ListView mListView;
    private LayoutInflater mInflater;

    private ProgressBar mProgressBar;

    /**
     * Rows read live by the adapter; which row is checked lives in each FamilyMember's selection
     * flag.
     */
    private List<FamilyMember> mFamilyMembers;

    private boolean isProgressing = false;

    private TextView mNoData;

    /**
     * Optional; each callback is skipped while this is null.
     */
    private OnPatientChangeListener mOnPatientChangeListener;

    private ImageButton mBackButton;
    private TextView mTitle;

    /**
     * Member to mark on opening, matched by family id rather than by object identity.
     */
    private FamilyMember mSelectedMember;

    /**
     * Created in onCreate on the lifecycle thread, so every posted Runnable updates views on that
     * thread, even when a network callback arrives elsewhere.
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
        // Window features must be requested before the dialog receives its content view, which
        // happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View mRootView = localInflater.inflate(R.layout.fragment_patient_info_list, null);
        // Adapter rows use this plain inflater rather than the themed clone used for the root.
        mInflater = LayoutInflater.from(getContext());
        return mRootView;
    }


    /**
     * Copies the map's values into a new list in the map's iteration order; the FamilyMember
     * objects stay shared, so flags set here are seen by the map's holder.
     */
    public void setFamilyMembers(Map<String, FamilyMember> mMembers) {
        mFamilyMembers = new ArrayList<>(mMembers.values());
    }

    /**
     * Only stores and logs the member; the matching row is flagged later by the task that
     * initViews posts, so call this before showing.
     */
    public void setSelectedMember(FamilyMember mSelectedMember) {
        this.mSelectedMember = mSelectedMember;
        if (this.mSelectedMember != null) {
            DebLog.log("FamilyID :" + this.mSelectedMember.getMyFamilyId());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The transparent background and MATCH_PARENT size make the inflated layout fill the
        // screen; the style supplies the slide animation.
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
        mBackButton = mRootView.findViewById(R.id.backButton);
        mTitle = mRootView.findViewById(R.id.title);
        mTitle.setText(getString(R.string.select_family_members));
        // Closes without calling the listener, so the host's current patient is left unchanged.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        // A preset, non-empty list skips the network; a null or empty one triggers
        // downloadPatientList.
        if (mFamilyMembers != null && mFamilyMembers.size() > 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (FamilyMember m : mFamilyMembers) {
                        // Every flag is rewritten, so marks from an earlier opening are cleared.
                        // Example: a selected id of "7" with row ids "7" and "9" flags only the
                        // first row.
                        if (mSelectedMember != null && mSelectedMember.getMyFamilyId().equals(m.getMyFamilyId())) {
                            m.setIsSelected(true);
                        } else {
                            m.setIsSelected(false);
                        }
                    }
                    mListView.setAdapter(new FamilyMembersData());
                }
            });
        } else {
            downloadPatientList();
        }
    }

    private void downloadPatientList() {
        // Both callbacks hide the progress bar again; with no session user no request is sent.
        showProgressStatus(true);

        String mXmlData = null;
        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        if (mUser != null) {
            mXmlData = ApiXMLBinder.getFamilyMemberListDataXml(mUser.getUserID());
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData,
                    new ApiRequestHandler.OnApiInteraction() {
                        @Override
                        public void onDataReceived(String serverResponse) {
                            // A reply that arrives after the fragment has left its activity is
                            // dropped, since the toast and the host casts below need that
                            // activity.
                            if (getActivity() == null) {
                                return;
                            }
                            showProgressStatus(false);
                            // A non-empty error message is shown as a toast and the body is not
                            // parsed; validateServerResponse runs only when the message is null or
                            // empty.
                            String mMsg = JSONParser.getErrorMessageFromResponse(serverResponse);
                            if (Utils.isNotNullOrEmpty(mMsg)) {
                                ((AppBaseActivity) getActivity()).longToast(mMsg);
                            } else {
                                validateServerResponse(serverResponse);
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (getActivity() == null) {
                                return;
                            }
                            showProgressStatus(false);
                            ((AppBaseActivity) getActivity()).longToast(getString(R.string.err_msg));
                        }
                    });
        }
    }

    /**
     * Acts only when error_no is 0. A non-empty member map is then stored on the host, which must
     * be a CartActivity, copied into mFamilyMembers and shown; a null or empty map shows the
     * no-family message. A non-zero error_no is only logged, and a JSONException, including a
     * missing error_no key, is printed, so neither changes the screen.
     */
    private void validateServerResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                int errorNo = jsonObject.getInt("error_no");
                if (errorNo == 0) {
                    Map<String, FamilyMember> mMembers = JSONParser.parseFamilyListDataV1(response);
                    if (mMembers != null && mMembers.size() > 0) {
                        ((CartActivity) getActivity()).setFamilyMemberMap(mMembers);
                        mFamilyMembers = new ArrayList<>(mMembers.values());
                        if (mFamilyMembers != null && mFamilyMembers.size() > 0) {
                            // The adapter and onFamilyMembersLoad are posted so the list view is
                            // touched on the handler's thread.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.setAdapter(new FamilyMembersData());
                                    if (mOnPatientChangeListener != null) {
                                        mOnPatientChangeListener.onFamilyMembersLoad(mFamilyMembers);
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
     * Sets isProgressing at once and posts the visibility change; while loading, the list is
     * INVISIBLE so it keeps its layout space.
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
     * Reads mFamilyMembers on each call, so it is attached only after that list is non-empty.
     */
    class FamilyMembersData extends BaseAdapter {

        @Override
        public int getCount() {
            return mFamilyMembers.size();
        }

        @Override
        public Object getItem(int i) {
            return mFamilyMembers.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            MyViewHolder mHolder;
            // A recycled row supplies its holder from the view tag; a new row is inflated and
            // tagged with one.
            if (view == null) {
                view = mInflater.inflate(R.layout.adpter_patient_item, null, false);

                mHolder = new MyViewHolder(view);
                view.setTag(mHolder);
            } else {
                mHolder = (MyViewHolder) view.getTag();
            }
            mHolder.mRadioButton.setText(mFamilyMembers.get(position).getName());

            // The radio look is a left compound drawable on the label, picked from the member's
            // flag.
            if (mFamilyMembers.get(position).isSelected()) {
                mHolder.mRadioButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_radio_checked, 0, 0, 0);
            } else {
                mHolder.mRadioButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_radio_unchecked, 0, 0, 0);
            }

            // Set again on every bind because recycled rows move between positions; it captures
            // the position being bound now.
            mHolder.mRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing every flag first keeps at most one member checked;
                    // notifyDataSetChanged then redraws all visible icons.
                    for (FamilyMember familyMember : mFamilyMembers) {
                        familyMember.setIsSelected(false);
                    }

                    mFamilyMembers.get(position).setIsSelected(true);
                    notifyDataSetChanged();

                    // Unlike the doctor list, the choice is not reported here. askDOBAndGender
                    // decides, and the dialog stays open while any child dialog is up.
                    askDOBAndGender(mFamilyMembers.get(position));
                }
            });

            return view;
        }
    }

    /**
     * Caches the label lookup so findViewById runs once per inflated row.
     */
    static class MyViewHolder {
        OpenSansRegularTextView mRadioButton;

        public MyViewHolder(View itemView) {
            mRadioButton = itemView.findViewById(R.id.radioButton);
        }
    }

    public void setOnPatientChangeListener(OnPatientChangeListener l) {
        mOnPatientChangeListener = l;
    }

    /**
     * Posts the empty message with a sad-face icon above its text, leaving progress and list
     * visibility as they are.
     */
    private void noData() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DebLog.log("---noData()---");
                mNoData.setVisibility(View.VISIBLE);
                mNoData.setText(getString(R.string.no_family));
                mNoData.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_sad_face, 0, 0);
            }
        });
    }

    /**
     * Opens SavePatientInformationDialogFragment, passing this fragment, only when the
     * relationship is "Self" in any letter case and both date of birth and gender are null or
     * empty. Example: "Self" with DOB "" and a null gender opens it; "Self" with a gender set, or
     * a "Son" entry with nothing set, goes straight to familyMemberSelected.
     */
    private void askDOBAndGender(FamilyMember mFamilyMember) {
        if ("Self".equalsIgnoreCase(mFamilyMember.getRelationship())
                && !Utils.isNotNullOrEmpty(mFamilyMember.getDOB()) && !Utils.isNotNullOrEmpty(mFamilyMember.getGender())) {
            SavePatientInformationDialogFragment dialogFragment = new SavePatientInformationDialogFragment();
            dialogFragment.setData(mFamilyMember, this);
            // Shown through the child fragment manager, so the details dialog belongs to this
            // dialog rather than to the activity.
            dialogFragment.show(getChildFragmentManager(), "SavePatientInformationDialogFragment");
        } else {
            familyMemberSelected(mFamilyMember);
        }
    }

    /**
     * Public, unlike the other selection steps, so it can be called from outside this class. It
     * reports to the listener first, then dismisses only while the dialog is visible.
     */
    public void familyMemberSelected(FamilyMember mFamilyMember) {
        if (mOnPatientChangeListener != null) {
            mOnPatientChangeListener.onPatientChange(mFamilyMember);
        }
        if (isVisible()) {
            getDialog().dismiss();
        }
    }

    /**
     * onPatientChange fires once a member is confirmed, before the dialog closes;
     * onFamilyMembersLoad fires after a successful download, with the list just shown.
     */
    public interface OnPatientChangeListener {
        void onPatientChange(FamilyMember member);

        void onFamilyMembersLoad(List<FamilyMember> mFamilyMembers);
    }
}
