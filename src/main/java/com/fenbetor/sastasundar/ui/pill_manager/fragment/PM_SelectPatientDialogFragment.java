/*
 * Shows a full-screen dialog that lists family members as single-choice radio rows and reports the
 * chosen member to a listener. A caller can hand in a list and a preselected member before the
 * view is built. If it leaves the list empty, initViews fetches the list for the session user and
 * validateServerResponse parses the reply. Every UI change, from the progress toggle to the
 * adapter swap and the empty message, is posted through the Handler made in onCreate. The
 * selection flag lives on the FamilyMember objects themselves, so tapping a row changes the same
 * instances the caller supplied.
 */
package com.fenbetor.sastasundar.ui.pill_manager.fragment;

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

public class PM_SelectPatientDialogFragment extends DialogFragment {

    public static final String TAG = "PM_SelectPatientDialogFragment";
    /**
     * Rows shown by the adapter, either supplied through setFamilyMembers or rebuilt from the
     * downloaded map; the items' selection flags are changed in place.
     */
    private List<FamilyMember> mFamilyMembers;
    /**
     * Created in onCreate on the main thread, so runnables posted to it run there whichever thread
     * posts them.
     */
    private Handler mHandler;
    private ProgressBar mProgressBar;
    private ListView mListView;
    private TextView mNoData;
    private TextView mTitle;
    private ImageButton mBackButton;
    /**
     * Member to mark as chosen when a supplied list is shown; it is matched by family id, not by
     * reference.
     */
    private FamilyMember mSelectedMember;
    private OnPatientChangeListener mOnPatientChangeListener;
    private LayoutInflater mInflater;
    /**
     * Set as soon as showProgressStatus is called, ahead of the posted view change.
     */
    private boolean isProgressing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is set, which happens
        // after this view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        // Inflated with no parent, so the root's layout params are dropped; onActivityCreated
        // sizes the window to fill the screen instead.
        View mRootView = localInflater.inflate(R.layout.fragment_patient_info_list, null);

        // Row inflater for the adapter, taken from the plain context rather than the AppTheme
        // wrapper above.
        mInflater = LayoutInflater.from(getContext());
        return mRootView;
    }

    /**
     * Call before the view is created; initViews reads this list once and downloads a new one when
     * it is null or empty.
     */
    public void setFamilyMembers(List<FamilyMember> familyMembers) {
        this.mFamilyMembers = familyMembers;
    }

    /**
     * Only takes effect on a supplied list, which initViews marks; a downloaded list keeps the
     * flags the parser gave it.
     */
    public void setSelectedMember(FamilyMember selectedMember) {
        this.mSelectedMember = selectedMember;
        if(mSelectedMember != null)
            DebLog.log("FamilyID :" + mSelectedMember.getMyFamilyId());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }


    private void initViews(View mRootView) {
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        mListView = (ListView) mRootView.findViewById(R.id.checkboxListView);
        mNoData = (TextView) mRootView.findViewById(R.id.noData);
        mNoData.setVisibility(View.GONE);

        mBackButton = (ImageButton) mRootView.findViewById(R.id.backButton);
        mTitle = (TextView) mRootView.findViewById(R.id.title);
        mTitle.setText(getString(R.string.select_family_members));
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        // Example: a null or zero-size list triggers a request, while a list of two members skips
        // the network and is shown at once.
        if (mFamilyMembers == null || mFamilyMembers.size() <= 0) {
            downloadPatientList();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Mark only the pre-selected member as selected
                    for (FamilyMember mFamilyMember :
                            mFamilyMembers) {
                        // Example: a selected id of 7 against members with ids 3 and 7 leaves only
                        // the second marked; with no selected member every flag is cleared.
                        if (mSelectedMember != null && mSelectedMember.getMyFamilyId().equals(mFamilyMember.getMyFamilyId())) {
                            mFamilyMember.setIsSelected(true);
                        } else {
                            mFamilyMember.setIsSelected(false);
                        }
                    }
                    mListView.setAdapter(new FamilyMembersData());
                }
            });
        }
    }


    /**
     * Shows the progress state first, then posts the family-member request for the user in the
     * session.
     */
    private void downloadPatientList() {
        showProgressStatus(true);
        User mUser = ((SastaSundar) getActivity().getApplicationContext()).getCurrentUserFromSession();
        String mXmlData;
        if (mUser != null) {
            mXmlData = ApiXMLBinder.getFamilyMemberListDataXml(mUser.getUserID());
            ApiRequestHandler.onPostRequestWithXml(getContext(), mXmlData, new ApiRequestHandler.OnApiInteraction() {
                @Override
                public void onDataReceived(String serverResponse) {
                    // Progress is hidden before the reply is checked, so the list reappears
                    // whether the reply holds members or an error.
                    showProgressStatus(false);
                    String error = JSONParser.getErrorMessageFromResponse(serverResponse);
                    // A non-empty error message is shown as a toast, and the reply is not parsed
                    // further.
                    if (Utils.isNotNullOrEmpty(error)) {
                        ((AppBaseActivity) getActivity()).longToast(error);
                    } else {
                        validateServerResponse(serverResponse);
                    }
                }

                @Override
                public void onFailure() {
                    showProgressStatus(false);
                    ((AppBaseActivity) getActivity()).longToast(getString(R.string.err_msg));
                }

            });
        }
    }

    /**
     * Parses the member map only when error_no is 0. A missing error_no or malformed JSON ends in
     * the catch with nothing shown, a non-zero code is only logged, and a zero-size map shows the
     * empty message.
     */
    private void validateServerResponse(String serverResponse) {
        try {
            JSONObject jsonObject = new JSONObject(serverResponse);
            if (jsonObject != null) {
                int errorCode = jsonObject.getInt("error_no");
                if (errorCode == 0) {
                    Map<String, FamilyMember> familyMemberMap = JSONParser.parseFamilyListDataV1(serverResponse);
                    if (familyMemberMap != null && familyMemberMap.size() > 0) {
                        ((CartActivity) getActivity()).setFamilyMemberMap(familyMemberMap);
                        // Row order follows the map's iteration order.
                        mFamilyMembers = new ArrayList<>(familyMemberMap.values());
                        if (mFamilyMembers != null && mFamilyMembers.size() > 0) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.setAdapter(new FamilyMembersData());
                                    if (mOnPatientChangeListener != null){
                                        // Called after the adapter is set, so the listener sees
                                        // the list the dialog is now showing.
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
     * True hides the list with INVISIBLE, which keeps its space, and shows the bar; false removes
     * the bar with GONE and shows the list.
     */
    private void showProgressStatus(final boolean isShowing) {
        this.isProgressing = isShowing;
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


    public void setOnPatientChangeListener(OnPatientChangeListener onPatientChangeListener) {
        this.mOnPatientChangeListener = onPatientChangeListener;
    }

    /**
     * onPatientChange fires on each row tap; onFamilyMembersLoad fires only after a successful
     * download.
     */
    public interface OnPatientChangeListener {
        void onPatientChange(FamilyMember familyMember);
        void onFamilyMembersLoad(List<FamilyMember> familyMember);
    }

    /**
     * Reads mFamilyMembers live, so the list must be non-null whenever the ListView asks for rows.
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
            return 0;
        }

        @Override
        public View getView(final int position, View mConvertView, ViewGroup parent) {
            // Recycled rows reuse the holder stored in their tag, so only new rows are inflated
            // and looked up.
            View mPatientItem = mConvertView;
            MyViewHolder mHolder;
            if (mPatientItem == null) {
                mPatientItem = mInflater.inflate(R.layout.adpter_patient_item, null, false);
                mHolder = new MyViewHolder(mPatientItem);
                mPatientItem.setTag(mHolder);
            } else {
                mHolder = (MyViewHolder) mPatientItem.getTag();
            }
            mHolder.mRadioButton.setText(mFamilyMembers.get(position).getName());
            if (mFamilyMembers.get(position).isSelected()) {
                mHolder.mRadioButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_radio_checked, 0, 0, 0);
            } else {
                mHolder.mRadioButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_radio_unchecked, 0, 0, 0);
            }

            // A new listener is set on each bind, so a recycled row acts on its current position,
            // not the one it was first built for.
            mHolder.mRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every flag before setting the tapped one keeps at most one member
                    // selected; tapping row 2 after row 0 leaves only row 2 marked.
                    for (FamilyMember mFamilyMember :
                            mFamilyMembers) {
                        mFamilyMember.setIsSelected(false);
                    }

                    mFamilyMembers.get(position).setIsSelected(true);

                    notifyDataSetChanged();

                    if (mOnPatientChangeListener != null) {
                        mOnPatientChangeListener.onPatientChange(mFamilyMembers.get(position));
                    }

                    // Dismissal is skipped when the fragment is not visible, but the listener has
                    // already been told of the change.
                    if (isVisible()) {
                        getDialog().dismiss();
                    }


                }
            });


            return mPatientItem;
        }
    }

    /**
     * Caches the row's text view, which shows both the name and the radio drawable.
     */
    static class MyViewHolder {
        OpenSansRegularTextView mRadioButton;

        public MyViewHolder(View view) {
            mRadioButton = (OpenSansRegularTextView) view.findViewById(R.id.radioButton);
        }
    }

    /**
     * Posts the empty message with its icon; the list and its adapter are left as they were.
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
}
