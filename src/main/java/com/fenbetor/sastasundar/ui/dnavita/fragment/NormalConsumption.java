/*
 * Drives the supplement step of the DNAVITA profile flow. It shows the hosting activity's
 * supplement list as checkbox rows under a header. For the Children population group only ids in
 * NMList are kept. Saved supplement ids from the activity's saved data are pre-checked. Each tap
 * flips the item's flag and copies the full selected-id list back into savedData. Next writes the
 * selected ids to the activity's newJsonData and adds FoodHabbitFragment with the same
 * family-member bundle.
 */
package com.fenbetor.sastasundar.ui.dnavita.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.DnavitaForSavedDataModel;
import com.fenbetor.sastasundar.model.DnavitaInputData;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.fragmentmanager.AppFragmentManager;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class NormalConsumption extends Fragment {

    public static final String TAG = "NormalConsumption";
    Button nextButton, backButton;
    FamilyMember familydetails;
    DnavitaForSavedDataModel savedData;
    private List<DnavitaInputData.HealthSupp> mHealthSupps;
    private LayoutInflater mInflater;
    private ListView mListView;
    TextView productName;
    /**
     * Saved supplement ids, or null when the activity has no saved data.
     */
    List<String> selectedFoodSupplimentIds;
    // Supplement ids shown for the "Children" population group
    String[] NormalConsumptionException = {"9", "41", "7", "32", "20", "18", "19", "14", "17", "29", "15", "28", "16", "21", "37", "34", "36", "40", "39", "38", "8", "35", "33", "30", "31", "6"};
    /**
     * Fixed-size list view over the array above. contains compares with String.equals, so ids must
     * match exactly, case included.
     */
    List<String> NMList = Arrays.asList(NormalConsumptionException);

    public static NormalConsumption newInstance(Bundle mBundle) {
        NormalConsumption f = new NormalConsumption();
        f.setArguments(mBundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the adapter's row inflation; it is set here, before onViewCreated builds the
        // adapter.
        mInflater = LayoutInflater.from(getContext());
        View mView = inflater.inflate(R.layout.fragment_normal_consumption, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (((DnaVitaHealthProfileactivity) getActivity()).getmDnavitaInputData().getSavedData() != null) {
            savedData = ((DnaVitaHealthProfileactivity) getActivity()).getmDnavitaInputData().getSavedData();
            selectedFoodSupplimentIds = savedData.getFood_supplements();
        }
        if (getArguments().getSerializable("familyMemberDetails") != null) {
            familydetails = (FamilyMember) getArguments().getSerializable("familyMemberDetails");
            if(familydetails.getPopulationGroup().equalsIgnoreCase("Children")){
                mHealthSupps = getHealthSuppsList(((DnaVitaHealthProfileactivity) getActivity()).getmDnavitaInputData().getHealthSupps());
            }else{
                mHealthSupps = ((DnaVitaHealthProfileactivity) getActivity()).getmDnavitaInputData().getHealthSupps();
            }

        }
        // Runs after mHealthSupps is chosen and before the adapter exists, so rows first bind with
        // saved flags. It does nothing when either list is null or empty.
        setCheckedValue();
        // With an empty or missing list no views are set up and the buttons are never wired.
        if (mHealthSupps != null && familydetails != null && mHealthSupps.size() > 0) {
            initViews(view);
        }

    }


    void initViews(View mRootView) {
        productName = (TextView) mRootView.findViewById(R.id.productName);
        // Uses the first space-separated part of the name; "First Last" gives "Your Product name
        // is First-Vita".
        productName.setText("Your Product name is " + familydetails.getName().split(" ")[0] +"-Vita");
        mListView = (ListView) mRootView.findViewById(R.id.list_view);
        View mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.header_fragment_normal_consumption, null, false);
        // The header is added before setAdapter, which older platform versions require. It takes
        // ListView position 0, but the positions passed to getView are adapter positions and
        // exclude it.
        mListView.addHeaderView(mHeaderView);
        HealthSuppAdapter mAdapter = new HealthSuppAdapter();
        mListView.setAdapter(mAdapter);
        nextButton = (Button) mRootView.findViewById(R.id.next);
        backButton = (Button) mRootView.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setOther_food_supplements(getNormalConsumptionJsonArray());
                Bundle bundle = new Bundle();
                bundle.putSerializable("familyMemberDetails", familydetails);
                AppFragmentManager.addDnaVitaFragment((AppBaseActivity) getActivity(), FoodHabbitFragment.newInstance(bundle), "FoodHabbitFragment");
            }
        });
    }

    static class ViewHolder {
        CheckBox mCheckBox;

        public ViewHolder(View mView) {
            mCheckBox = (CheckBox) mView.findViewById(R.id.checkbox);
        }
    }

    /**
     * Ids are collected in list order; the result is empty when nothing is selected.
     */
    public JSONArray getNormalConsumptionJsonArray() {
        JSONArray selectedIds = new JSONArray();
        for (int i = 0; i < mHealthSupps.size(); i++) {
            if (mHealthSupps.get(i).getIsSelected()) {
                selectedIds.put(mHealthSupps.get(i).getId());
            }
        }
        return selectedIds;
    }

    /**
     * Keeps supplements whose id is in NMList, in their original order.
     */
    public List<DnavitaInputData.HealthSupp> getHealthSuppsList(List<DnavitaInputData.HealthSupp> mHealthSupps) {
        List<DnavitaInputData.HealthSupp> mNewmHealthSuppsList = new ArrayList<DnavitaInputData.HealthSupp>();
        for (int i = 0; i < mHealthSupps.size(); i++) {
            if (NMList.contains(mHealthSupps.get(i).getId())) {
                mNewmHealthSuppsList.add(mHealthSupps.get(i));
            }
        }
        return mNewmHealthSuppsList;
    }

    class HealthSuppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mHealthSupps.size();
        }

        @Override
        public Object getItem(int position) {
            return mHealthSupps.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder mHolderHeader;
            View mView = convertView;
            // New rows get a ViewHolder stored as the tag; recycled rows reuse it, so findViewById
            // runs once per row view.
            if (convertView == null) {
                mView = mInflater.inflate(R.layout.adapter_normal_consumption, null, false);
                mHolderHeader = new ViewHolder(mView);
                mView.setTag(mHolderHeader);
            } else {
                mHolderHeader = (ViewHolder) mView.getTag();
            }
            mHolderHeader.mCheckBox.setText(mHealthSupps.get(position).getName());
            mHolderHeader.mCheckBox.setChecked(mHealthSupps.get(position).getIsSelected());
            // The listener is replaced on every bind, so a recycled checkbox acts on its current
            // position rather than an earlier one.
            mHolderHeader.mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHealthSupps.get(position).getIsSelected()) {
                        mHealthSupps.get(position).setIsSelected(false);
                    } else {
                        mHealthSupps.get(position).setIsSelected(true);
                    }
                    // Rebuilds the full selected list from every item's flag. The copy is kept
                    // only when saved data exists.
                    List<String> checkedList = getNormalConsumptionCheckedList(mHealthSupps.get(position));
                    if (savedData != null) {
                        savedData.setFood_supplements(checkedList);
                    }

                    // Rebinds all rows so checkbox states follow the flags.
                    notifyDataSetChanged();
                }
            });
            return mView;
        }
    }

    public void setCheckedValue() {
        if (selectedFoodSupplimentIds != null && selectedFoodSupplimentIds.size() > 0) {
            if (mHealthSupps != null && mHealthSupps.size() > 0) {
                for (String id : selectedFoodSupplimentIds) {
                    for (DnavitaInputData.HealthSupp foodObject : mHealthSupps) {
                        // Ids match ignoring case. Matches are only set to true, so items absent
                        // from the saved list keep their current flag.
                        if (id.toString().equalsIgnoreCase(foodObject.getId().toString())) {
                            foodObject.setIsSelected(true);
                        }
                    }
                    DebLog.log(id);
                }
            }
        }
    }

    /**
     * Builds a new list of every selected supplement id in list order.
     */
    public List<String> getNormalConsumptionCheckedList(DnavitaInputData.HealthSupp healthSupp) {
        List<String> selectedFoodSupplimentIds = new ArrayList<>();
        for (int i = 0; i < mHealthSupps.size(); i++) {
            if (mHealthSupps.get(i).getIsSelected()) {
                selectedFoodSupplimentIds.add(mHealthSupps.get(i).getId());
            }
        }
        return selectedFoodSupplimentIds;
    }

}
