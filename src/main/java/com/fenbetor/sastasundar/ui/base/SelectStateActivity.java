/*
 * Lets the user pick a location from the saved state list, with the currently selected state moved
 * to the top. Picking a state saves it and clears any city. Picking the state with code WB opens a
 * city chooser instead, and the city chosen there is saved while the state is cleared. After
 * either save the navigation instance refreshes its city name and the screen closes.
 */
package com.fenbetor.sastasundar.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.model.City;
import com.fenbetor.sastasundar.model.State;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.adapter.StateListAdapter;
import com.fenbetor.sastasundar.ui.base.fragment.ChooseCityDialogFragment;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectStateActivity extends AppBaseActivity{
    public static final String TAG = "SelectStateActivity";
    private Handler mHandler;
    private ListView mStateGridView;
    private ImageView mCloseBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_listing);
        // The handler is made on the main thread, so the posted adapter setup runs on the UI
        // thread after onCreate returns.
        mHandler=new Handler();
        initView();

    }

    private void initView(){
        mCloseBtn=(ImageView)findViewById(R.id.closeBtn);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        mStateGridView=(ListView)findViewById(R.id.stateGrid);

        setStateGridAdapter();

    }

    private void setStateGridAdapter(){
        // Both maps are read once, before the post, and captured by the runnable.
        final HashMap<String,State> mSavedMap= AppGlobalInstance.getInstance().getStateMap(SelectStateActivity.this);
        final Map<String,String> mSelectedMap=AppGlobalInstance.getInstance().getSelectedState(SelectStateActivity.this);

        // With no saved states the list stays empty and only the close button does anything.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mSavedMap!=null && mSavedMap.size()>0){
                    //remove default State viz Select State from the Map
                    List<State> stateData = new ArrayList<>(mSavedMap.values()).subList(1,mSavedMap.size());
                    // Find and move selected state at TOP
                    List<State> copyData = new ArrayList<>();
                    for (State s:stateData
                            ) {
                        // A state whose id matches selected_state_id is inserted at index 0 and
                        // the others keep their order; for example, [Assam, Bihar, Goa] with Bihar
                        // selected becomes [Bihar, Assam, Goa]. If several matched, the last one
                        // would end up first.
                        if(mSelectedMap!=null && mSelectedMap.get("selected_state_id").equals(s.getStateId())) {
                            copyData.add(0,s);
                            continue;
                        }
                        copyData.add(s);
                    }


                    StateListAdapter mAdapter=new StateListAdapter(SelectStateActivity.this,copyData);
                    mStateGridView.setAdapter(mAdapter);
                    mStateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            State mState = (State) mStateGridView.getItemAtPosition(position);
                            // State code WB does not save the state itself; the choice is
                            // completed in the city dialog.
                            if (mState != null && "WB".equals(mState.getStateCode())) {
                                showCityDialog(AppGlobalInstance.getInstance().getCityData(SelectStateActivity.this));

                            } else {

                                // The city id is cleared first, so a city chosen earlier no longer
                                // applies once a plain state is saved.
                                AppGlobalInstance.getInstance().saveSelectedCityId(SelectStateActivity.this,"");
                                AppGlobalInstance.getInstance().saveSelectedState(SelectStateActivity.this,mState.getStateId(),mState.getStateName());

                                if (mNavigationInstance != null) mNavigationInstance.updateCityName();
                                longToast("Location set to " + mState.getStateName());
                                finishActivity();
                            }


                        }
                    });

                }
            }
        });
    }


    @Override
    public void onBackPressed(){
        finishActivity();
    }

    private void finishActivity(){
        finish();
    }

    private void showCityDialog(ArrayList<City> mData){
        DebLog.log(" showCityDialog " +mData.size());

        // newInstance receives null; the city list and the change listener are supplied through
        // setters before show.
        ChooseCityDialogFragment mCityDropDownDialog =ChooseCityDialogFragment.newInstance(null);
        mCityDropDownDialog.setCityData(mData);
        mCityDropDownDialog.setCityChangeListener(new ChooseCityDialogFragment.OnCityChangedListener() {
            @Override
            public void onCityChange(City mCity) {
                // A null city leaves the saved selection unchanged and keeps this screen open.
                if (mCity != null) {
                    // The state is saved as empty strings so that the city becomes the only active
                    // location, and then the city data and id are stored.
                    AppGlobalInstance.getInstance().saveSelectedState(SelectStateActivity.this,"","");
                    AppGlobalInstance.getInstance().updateCityData(SelectStateActivity.this,mCity);
                    AppGlobalInstance.getInstance().saveSelectedCityId(SelectStateActivity.this,mCity.getCityID());
                    longToast("Location set to " + mCity.getCityName());
                    if (mNavigationInstance != null) mNavigationInstance.updateCityName();

                    finishActivity();
                }


            }
        });
        mCityDropDownDialog.show(getSupportFragmentManager(),"ChooseCityDialogFragment");

    }
}
