/*
 * Full-screen dialog where the user picks one return reason from a list supplied by the caller,
 * writes a comment, and opens an image-upload screen for an invoice. The caller passes reasons,
 * invoice id, earlier content and type through setters before the view is built, because
 * onViewCreated reads them once: it inflates the footer first, then wires the list, comment and
 * image controls. Every choice is written straight into the hosting
 * ReturnableOrderDetailActivity's mReasonContent map, so the casts require that activity as host.
 * The image count comes from AppGlobalInstance storage for the matching invoice.
 */
package com.fenbetor.sastasundar.ui.account.fragment;

import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.model.ReturnReasonsData;
import com.fenbetor.sastasundar.ui.account.ReturnableOrderDetailActivity;
import com.fenbetor.sastasundar.ui.account.UploadImageForReturnOrderActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectReturnReasonsDialogFragment extends DialogFragment {

    public static final String TAG = "SelectReturnReasonsDialogFragment";

    private TextView addImgTV,imgCountTv;
    private LinearLayout supportImgModule;
    private TextView continueTv;
    /**
     * Created empty in onCreate and replaceable through setImageList, but showImageCount
     * overwrites it with the stored images for the return.
     */
    private ArrayList<String> mImgList;
    /**
     * Held by reference from setReasons, so the selected flags set here land on the caller's
     * objects and stay on them after the dialog closes.
     */
    ArrayList<ReturnReasonsData> mReasons;
    private TextView mTitle;
    private ImageButton mBackButton;
    private View mRootView, mFooter, mHeader;
    private TextView writeCommentTV, commentTV;
    private ReturnOrderCommentDialogFragment returnOrderCommentDialogFragment;
    private LayoutInflater mInflater;
    private List<FamilyMember> mFamilyMembers;
    private OnPatientChangeListener mOnPatientChangeListener;
    private FamilyMember mSelectedMember;
    private ProgressBar mProgressBar;
    private ListView mListView;
    private Handler mHandler;
    private String mInvoiceId;
    private boolean isProgressing = false;
    /**
     * Filled by setContent from the "reason_id" key, and compared against each reason id in
     * initViews to preselect a row.
     */
    private String mSelectedReason = "";
    private String mComment = "";
    /**
     * A value of 1 routes a tapped reason to updateReasonContent; any other value, including the
     * default 0, routes it to updateItemReasonContent.
     */
    private int mType;

    public SelectReturnReasonsDialogFragment() {
    }

    public static SelectReturnReasonsDialogFragment newInstance() {
        SelectReturnReasonsDialogFragment fragment = new SelectReturnReasonsDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mHandler = new Handler();
        mImgList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the window gets content, which is why it
        // is done here before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        // Inflated through the AppTheme wrapper with no parent; the window is sized to full screen
        // later in onActivityCreated.
        mRootView = localInflater.inflate(R.layout.dialog_fragment_reason_list, null);
        // Adapter rows use this plain inflater from the fragment context, not the themed one used
        // for the root view.
        mInflater = LayoutInflater.from(getContext());
        return mRootView;
    }

    public void setFamilyMembers(ArrayList<FamilyMember> members) {
        mFamilyMembers = members;
    }

    public void setReasons(ArrayList<ReturnReasonsData> reasons) {
        mReasons = reasons;
    }

    public void setInviceId(String invoiceId) {
        mInvoiceId = invoiceId;
    }

    public void setSelectedMember(FamilyMember member) {
        mSelectedMember = member;
        if (mSelectedMember != null)
            DebLog.log("FamilyID :" + mSelectedMember.getMyFamilyId());
    }

    /**
     * A key missing from the map leaves the field null. A null reason id simply matches no row,
     * because equals(null) returns false.
     */
    public void setContent(HashMap<String, String> mMap) {
        mSelectedReason = mMap.get("reason_id");
        mComment = mMap.get("comment");
    }

    public void setImageList(ArrayList<String> mImgs) {
        mImgList = mImgs;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The footer must exist before initViews, which attaches it to the list and adds click
        // handlers to its text views.
        intListViewFooter();
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // The transparent background, match-parent size and slide animation are applied here
        // because the dialog window exists by this point.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimationSlideUpDown;
    }

    void initViews(View mRootView) {
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        mListView = (ListView) mRootView.findViewById(R.id.checkboxListView);
        mBackButton = (ImageButton) mRootView.findViewById(R.id.backButton);
        mTitle = (TextView) mRootView.findViewById(R.id.title);
        continueTv = (TextView) mRootView.findViewById(R.id.continueTv);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectReturnReasonsDialogFragment.this.getDialog().dismiss();
            }
        });
        continueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue only dismisses, like the back button; each tap on a reason or comment
                // submit has already been pushed to the activity.
                SelectReturnReasonsDialogFragment.this.getDialog().dismiss();
            }
        });
        // Rows whose id equals mSelectedReason are flagged, and no flag is cleared here. The
        // adapter is attached only when there is at least one reason.
        if (mReasons != null && mReasons.size() > 0) {
            for (int i = 0; i < mReasons.size(); i++) {
                if (mReasons.get(i).getId().equals(mSelectedReason))
                    mReasons.get(i).setSelected(true);
            }
            mListView.setAdapter(new FamilyMembersData());
        }
        // The footer is added even when no adapter was set, so the comment and image controls
        // still appear.
        mListView.addFooterView(mFooter);
        ShowComment();
        writeCommentTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new comment dialog is created on each tap. On submit it is dismissed, the text
                // is stored both here and in the activity map, and the comment view is refreshed.
                returnOrderCommentDialogFragment = ReturnOrderCommentDialogFragment.newInstance();
                returnOrderCommentDialogFragment.setSubmitClickListener(new ReturnOrderCommentDialogFragment.OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick(String reason) {
                        returnOrderCommentDialogFragment.dismiss();
                        mComment = reason;
                        ((ReturnableOrderDetailActivity) getActivity()).mReasonContent.put("comment", mComment);
                        ShowComment();
                    }
                });
                returnOrderCommentDialogFragment.show(getActivity().getSupportFragmentManager(), "ReturnOrderCommentDialogFragment");
            }
        });

        // Runs at setup so a count already stored for this invoice is shown as soon as the dialog
        // opens.
        showImageCount();

        addImgTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FILE_NAME is passed empty, and the invoice id is passed under "InvoiceId"; the
                // request code is 101.
                Intent intent = new Intent(getActivity(), UploadImageForReturnOrderActivity.class);
                intent.putExtra("FILE_NAME", "");
                intent.putExtra("InvoiceId", mInvoiceId);
                startActivityForResult(intent, 101);
            }
        });
    }

    /**
     * The comment line is shown only for a non-empty comment and is removed from layout (GONE)
     * otherwise.
     */
    private void ShowComment() {
        if (Utils.isNotNullOrEmpty(mComment)) {
            commentTV.setVisibility(View.VISIBLE);
            commentTV.setText(mComment);
        } else
            commentTV.setVisibility(View.GONE);
    }

    /**
     * Shows the supporting-image block only when mImgList holds at least one entry.
     */
    private void showImages() {
        if (mImgList != null && mImgList.size() > 0) {
            supportImgModule.setVisibility(View.VISIBLE);
        } else
            supportImgModule.setVisibility(View.GONE);
    }

    public interface OnPatientChangeListener {
        void onFamilyMembersLoad(List<FamilyMember> members);

        void onPatientChange(FamilyMember member);
    }

    /**
     * Reads mReasons live on every call, so the adapter relies on the list being non-null, which
     * initViews checks before attaching it. getItemId always returns 0.
     */
    class FamilyMembersData extends BaseAdapter {

        @Override
        public int getCount() {
            return mReasons.size();
        }


        @Override
        public Object getItem(int position) {
            return mReasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder mHolder;
            if (convertView == null) {
                // A row is inflated only when no recycled view is offered; the holder stored in
                // the tag saves repeated findViewById lookups.
                convertView = mInflater.inflate(R.layout.adpter_member_item, null, false);
                mHolder = new MyViewHolder(convertView);
                convertView.setTag(mHolder);
            } else {
                mHolder = (MyViewHolder) convertView.getTag();
            }


            mHolder.memberItem.setText(mReasons.get(position).getReason_name());


            // The radio icon is reset on each bind because recycled rows keep the icon of the last
            // reason they showed.
            if (mReasons.get(position).isSelected()) {
                mHolder.memberItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_radio_checked, 0, 0, 0);
            } else {
                mHolder.memberItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_radio_unchecked, 0, 0, 0);
            }

            // The listener is replaced on each bind so it captures the current position rather
            // than the position of the row's earlier reason.
            mHolder.memberItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single selection: clear all, then mark the tapped reason
                    for (ReturnReasonsData data : mReasons) {
                        data.setSelected(false);
                    }
                    mReasons.get(position).setSelected(true);
                    // Redraws every visible row so that only the tapped row shows the checked
                    // icon.
                    notifyDataSetChanged();

                    ((ReturnableOrderDetailActivity) getActivity()).mReasonContent.put("reason_id", mReasons.get(position).getId());
                    // For example, with mType set to 1, tapping the third reason passes
                    // mReasons.get(2) to updateReasonContent.
                    if (mType == 1)
                        ((ReturnableOrderDetailActivity) getActivity()).updateReasonContent(mReasons.get(position));
                    else
                        ((ReturnableOrderDetailActivity) getActivity()).updateItemReasonContent(mReasons.get(position));
                }
            });

            return convertView;
        }
    }

    static class MyViewHolder {
        TextView memberItem;

        public MyViewHolder(View view) {
            memberItem = (TextView) view.findViewById(R.id.memberItem);
        }
    }

    /**
     * Reloads mImgList from storage and shows the count only when the stored invoice id equals
     * mInvoiceId. For example, 3 stored images for the same invoice show "3 image(s) uploaded". A
     * null or different id leaves the count's visibility unchanged.
     */
    public void showImageCount() {
        mImgList = AppGlobalInstance.getInstance().getReturnProductImages(getActivity());
        String _invoiceId = AppGlobalInstance.getInstance().getReturnProductInvoiceId(getActivity());
        // Only show the count when the stored images belong to this invoice
        if(mInvoiceId != null && _invoiceId != null && mInvoiceId.contentEquals(_invoiceId)){
            if (mImgList != null && mImgList.size() > 0) {
                imgCountTv.setVisibility(View.VISIBLE);
                imgCountTv.setText(mImgList.size()+" image(s) uploaded");
            } else
                imgCountTv.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the footer's views in fields so that initViews, showImageCount and ShowComment can
     * update them later.
     */
    void intListViewFooter() {
        mFooter = LayoutInflater.from(getContext()).inflate(R.layout.returnable_order_detail_footer, null, false);
        writeCommentTV = (TextView) mFooter.findViewById(R.id.writeCommentTV);
        commentTV = (TextView) mFooter.findViewById(R.id.commentTV);
        addImgTV = (TextView) mFooter.findViewById(R.id.addImgTV);
        imgCountTv = (TextView) mFooter.findViewById(R.id.imgCountTv);
        supportImgModule = (LinearLayout) mFooter.findViewById(R.id.supportImgModule);
    }

    /**
     * The change is posted through the handler created in onCreate, so it runs on that thread's
     * looper. The list is set to INVISIBLE rather than GONE, so it keeps its space while the
     * progress bar shows.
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

    public void setOnPatientChangeListener(OnPatientChangeListener l) {
        mOnPatientChangeListener = l;
    }

    public interface OnReasonContentChangeListener {

    }
}
