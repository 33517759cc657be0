/*
 * Shows a list of benefit entries for one family member inside the DNA health-profile activity,
 * lets the user tick one, and hands the ticked ids to the next step. onViewCreated picks the
 * source list and calls setCheckedValue to pre-tick the saved special-effect id. Only when a list
 * was found does initViews wire the adapter, the click listener and the buttons. Selection state
 * lives in the BenefitData objects themselves: the adapter reads it to draw the check icon, and
 * the next button turns it into a JSONArray before opening the recommendation fragment.
 */
package com.fenbetor.sastasundar.ui.dnavita.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.customwidgets.SquareImageView;
import com.fenbetor.sastasundar.model.DnavitaForSavedDataModel;
import com.fenbetor.sastasundar.model.DnavitaInputData.BenefitData;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class BenefitsFragment extends Fragment {
    Button nextButton, backButton;
    private LayoutInflater mInflater;
    private List<BenefitData> mBenefitsDataList;
    public static final String TAG = "BenefitsFragment";
    FamilyMember familydetails;
    // Special effect ids offered to the "Children" population group
    String[] mBenifits={"22","24","23","9","20",
            "8","7","21","5","25","10"};

    /**
     * Wraps the fixed id array for the contains lookup in getFilteredBenefitsDataList. Matching
     * uses String equals, so ids must match exactly, e.g. "9" matches but "09" does not.
     */
    List<String> mBenifitsList= Arrays.asList(mBenifits);
    private ListView mListView;
    /**
     * The bundle is expected to carry a FamilyMember under "familyMemberDetails"; onViewCreated
     * reads it and getArguments() must not be null there.
     */
    public static BenefitsFragment newInstance(Bundle mBundle){
        BenefitsFragment f=new BenefitsFragment();
        f.setArguments(mBundle);
        return f;
    }

    DnavitaForSavedDataModel savedData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter's getView inflates rows with mInflater, so it must be set before initViews
        // builds the adapter.
        mInflater = LayoutInflater.from(getContext());

        return inflater.inflate(R.layout.fragment_dnavita_benifits, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a DnaVitaHealthProfileactivity or this cast fails. savedData stays null
        // when nothing is saved, which turns off both pre-ticking and later updates of the saved
        // id.
        if (((DnaVitaHealthProfileactivity) getActivity()).getmDnavitaInputData().getSavedData()!=null)
        {
            savedData =  ((DnaVitaHealthProfileactivity) getActivity()).getmDnavitaInputData().getSavedData();
        }

        // Without a family member, mBenefitsDataList stays null and initViews is skipped, so
        // neither the list nor the back and next buttons get listeners.
        if (getArguments().getSerializable(("familyMemberDetails"))!=null){
            familydetails=(FamilyMember) getArguments().getSerializable("familyMemberDetails");

            // Version "v1_2" takes benefits from the activity's shared input data, filtered to the
            // fixed ids for the "Children" group. Any other version uses the family member's own
            // list.
            if ("v1_2".equalsIgnoreCase(AppGlobalInstance.DNAVITA_VERSION)){
                if (familydetails.getPopulationGroup().equalsIgnoreCase("Children")){
                    mBenefitsDataList=getFilteredBenefitsDataList(((DnaVitaHealthProfileactivity) getActivity()).getmDnavitaInputData().getBenefitDatas());
                }else {
                    mBenefitsDataList=((DnaVitaHealthProfileactivity) getActivity()).getmDnavitaInputData().getBenefitDatas();
                }
            }else {
                mBenefitsDataList=familydetails.getBenefitDatas();
            }

            // Must run after mBenefitsDataList is assigned, because it iterates that list.
            setCheckedValue();
        }
        if (mBenefitsDataList != null) {
            initViews(view);
        }


    }

    void initViews(View mRootView){
        mListView = (ListView) mRootView.findViewById(R.id.list_view);
        // The header shifts adapter positions by one. The click listener uses
        // mListView.getItemAtPosition, which accounts for the header and returns null for it, so
        // header taps are skipped.
        View mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.header_fragment_benefit, null, false);
        mListView.addHeaderView(mHeaderView);
        final BenefitsAdapter mAdapter = new BenefitsAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                BenefitData mPressedItem = (BenefitData) mListView.getItemAtPosition(position);
                if (mPressedItem != null){
                    // Only one benefit can be selected at a time
                    for (BenefitData mData : mBenefitsDataList){
                        // Clears only the first ticked entry found. If that was the pressed entry,
                        // it is re-ticked just below, so tapping a ticked row keeps it ticked.
                        if (mData.isSelected()){
                            mData.setIsSelected(false);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    if (!mPressedItem.isSelected()) {
                        mPressedItem.setIsSelected(true);
                        // The saved id is replaced only when savedData already holds a non-empty
                        // id.
                        if (savedData != null && Utils.isNotNullOrEmpty(savedData.getSpecialEffectsId())){
                            savedData.setSpecialEffectsId(mPressedItem.getSpecialEffectId());
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
        backButton=(Button) mRootView.findViewById(R.id.back);
        nextButton=(Button) mRootView.findViewById(R.id.next);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DnaVitaHealthProfileactivity)getActivity()) .newJsonData.setSpecial_effect(getBenifitJsonArray());
                // The same FamilyMember is passed on so the next fragment receives it under the
                // same key.
                Bundle mBundle=new Bundle();
                mBundle.putSerializable("familyMemberDetails",familydetails);
                AppFragmentManager.addDnaVitaFragment(((AppBaseActivity) getActivity()), RecommendationByDoc.newInstance(mBundle), "RecommendationByDoc");
                DebLog.log("Clicked DNA VITA");
            }
        });
    }

    static class ViewHolder {
        TextView mTextView;
        SquareImageView mImageView;

        public ViewHolder(View mView){
            mTextView = (TextView) mView.findViewById(R.id.benefit);
            mImageView = (SquareImageView) mView.findViewById(R.id.image);

        }
    }

    /**
     * Collects the ids of every ticked entry in list order. The result is an empty array when none
     * is ticked, e.g. ["22"] when only the entry with id "22" is ticked.
     */
    public JSONArray getBenifitJsonArray(){
        JSONArray benifits=new JSONArray();
        for (int i=0;i<mBenefitsDataList.size();i++){
            if (mBenefitsDataList.get(i).isSelected()){
                benifits.put(mBenefitsDataList.get(i).getSpecialEffectId());
            }
        }
        return benifits;
    }

    /**
     * Keeps input order rather than the order of the fixed array. For example, input ids
     * "5","30","22" give "5","22".
     */
    public List<BenefitData> getFilteredBenefitsDataList(List<BenefitData> mBenefitsDataList){
        List<BenefitData> mNewBenefitsDataList=new ArrayList<>();
        for (int i=0;i<mBenefitsDataList.size();i++){
            if (mBenifitsList.contains(mBenefitsDataList.get(i).getSpecialEffectId())){
                mNewBenefitsDataList.add(mBenefitsDataList.get(i));
            }
        }
        return mNewBenefitsDataList;
    }

    class BenefitsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mBenefitsDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mBenefitsDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Always 0; the click listener looks items up by position, so ids are not used.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View mView = convertView;
            ViewHolder mHolderHeader;
            DebLog.log("getView");
            // Rows are recycled: a new row is inflated and its ViewHolder stored as the tag only
            // when convertView is null.
            if (convertView == null){
                mView = mInflater.inflate(R.layout.adapter_benefit_item, null, false);
                mHolderHeader = new ViewHolder(mView);
                mView.setTag(mHolderHeader);
            }else {
                mHolderHeader = (ViewHolder) mView.getTag();
            }
            mHolderHeader.mTextView.setText(Html.fromHtml(mBenefitsDataList.get(position).getBenefit()));
            if (mBenefitsDataList.get(position).isSelected()){

                mHolderHeader.mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_blue, 0);
            }else {
                // Clearing the drawable is needed because a recycled row may still carry the check
                // icon from another entry.
                mHolderHeader.mTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }
            // Loads each row image from its URL, showing the placeholder until it arrives. Both
            // callbacks do nothing.
            Picasso.with(getContext()).load(mBenefitsDataList.get(position).getImageUrl()).
                    placeholder(R.drawable.ic_place_holder).into(mHolderHeader.mImageView, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                }
            });
            return mView;
        }
    }

    /**
     * Compares ids ignoring case and ticks only the first match. It does not untick entries that
     * are already ticked.
     */
    public void setCheckedValue(){
        if (savedData!=null && Utils.isNotNullOrEmpty(savedData.getSpecialEffectsId())) {
            for (BenefitData mData:mBenefitsDataList){
                if (mData.getSpecialEffectId().equalsIgnoreCase(savedData.getSpecialEffectsId())){
                    mData.setIsSelected(true);
                    break;
                }

            }

        }
    }
}
