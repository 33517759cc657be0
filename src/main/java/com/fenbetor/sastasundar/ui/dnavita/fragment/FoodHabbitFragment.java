/*
 * Lets the user pick a diet type from a spinner, shows the questions tied to that type, and
 * submits the whole health profile to the server. All input comes from the hosting
 * DnaVitaHealthProfileactivity: onViewCreated reads its saved answers, question map and diet types
 * and builds parallel id and name lists, initViews wires the spinner and buttons, and
 * setCheckedValue preselects a previously chosen diet. Choosing a diet runs populateListView,
 * which binds a FoodHabit adapter whose rows write answers straight into the shared Question
 * objects. Submit checks that a real diet is chosen, copies the diet and answers into the
 * activity's newJsonData, builds the profile JSON, posts it as XML, and reports the outcome to
 * mFormSubmitHandler before finishing the activity.
 */
package com.fenbetor.sastasundar.ui.dnavita.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.apiservices.ApiXMLBinderMJ;
import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.customwidgets.SquareImageView;
import com.fenbetor.sastasundar.model.DnavitaForSavedDataModel;
import com.fenbetor.sastasundar.model.DnavitaInputData;
import com.fenbetor.sastasundar.model.DnavitaInputData.FoodHabitType;
import com.fenbetor.sastasundar.model.DnavitaInputData.Question;
import com.fenbetor.sastasundar.model.DnavitaProfileDetailsData;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.model.NewJsonData;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.utils.AppGlobalInstance;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;
import com.michael.easydialog.EasyDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for choosing the diet type and answering the food habit questions
 * of the DNA Vita health profile.
 */
public class FoodHabbitFragment extends Fragment {
    public static final String TAG = "FoodHabbitFragment";

    /**
     * Wraps the bundle as the fragment's arguments; onViewCreated reads the "familyMemberDetails"
     * serializable from it and calls getArguments() without a null check, so a bundle must be
     * supplied.
     */
    public static FoodHabbitFragment newInstance(Bundle mBundle) {
        FoodHabbitFragment f = new FoodHabbitFragment();
        f.setArguments(mBundle);
        return f;
    }

    private ListView mListView;
    private LayoutInflater mInflater;
    private Handler mHandler;
    private Spinner mSpinner;
    /**
     * Spinner position 0 maps to "yes" and 1 to "no"; the row listener stores these words as the
     * answer, and restoreSavedAnswers recognises the same two words.
     */
    public String[] YNArray = {"yes", "no"};
    Button submitButton;
    Button backButton;
    /**
     * Profile saved earlier; when present, its food habit question ids and values seed the answers
     * and its food habit id picks the spinner entry.
     */
    DnavitaForSavedDataModel savedData;
    FamilyMember familydetails;
    /**
     * Question lists keyed by diet type id, shared with the activity; the adapter edits these same
     * Question instances and getSelectedAnswersJson reads them back at submit.
     */
    HashMap<String, List<DnavitaInputData.Question>> mQuestionMap;

    LinearLayout questionheader;
    /**
     * dietTypeId and dietTypeName are parallel: index i in both describes the same spinner entry,
     * so a spinner position indexes either list directly. Index 0 is the "00" placeholder.
     */
    List<String> dietTypeId = new ArrayList<>();
    List<String> dietTypeName = new ArrayList<>();

    private List<FoodHabitType> FoodHabitTypeList;
    /**
     * Saved question ids and their answers, matched by shared index in restoreSavedAnswers, so
     * both lists must stay the same length and order.
     */
    List<String> questionsId;
    List<String> questionsValue;

    public FoodHabbitFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created on the main thread, so API callbacks that post through it run their UI work and
        // activity.finish() on that thread.
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept for the adapter, which inflates rows from it outside this callback.
        mInflater = LayoutInflater.from(getContext());
        return inflater.inflate(R.layout.fragment_foodhabbit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a DnaVitaHealthProfileactivity; every access to its data in this class
        // goes through this cast.
        if (((DnaVitaHealthProfileactivity) getActivity()).getmDnavitaInputData().getSavedData() != null) {
            savedData = ((DnaVitaHealthProfileactivity) getActivity()).getmDnavitaInputData().getSavedData();
            questionsId = savedData.getFoodHabitSelectedQuestionsId();
            questionsValue = savedData.getFoodHabitSelectedQuestionsValue();
        }

        if (getArguments().getSerializable("familyMemberDetails") != null) {
            familydetails = (FamilyMember) getArguments().getSerializable("familyMemberDetails");
        }
        mQuestionMap = ((DnaVitaHealthProfileactivity) getActivity()).getmDnavitaInputData().getQuestionMap();
        FoodHabitTypeList = ((DnaVitaHealthProfileactivity) getActivity()).getmDnavitaInputData().getFoodHabitTypes();


        // The spinner lists and all view wiring exist only when diet types were supplied;
        // otherwise initViews is skipped and the buttons get no listeners.
        if (FoodHabitTypeList != null) {
            // Placeholder entry at index 0, which validateFoodType rejects as "no diet chosen".
            dietTypeId.add("00");
            dietTypeName.add("Select your diet");
            for (int i = 0; i < FoodHabitTypeList.size(); i++) {
                // Types with id "0" are never offered.
                if (!(FoodHabitTypeList.get(i).getId().equalsIgnoreCase("0"))) {
                    // In version "v1_2" every remaining type is listed; otherwise only types whose
                    // population group matches the family member's. For example, groups A, B, A
                    // with a member in group A give the placeholder plus two entries.
                    if ("v1_2".equalsIgnoreCase(AppGlobalInstance.DNAVITA_VERSION)) {
                        dietTypeId.add(FoodHabitTypeList.get(i).getId());
                        dietTypeName.add(FoodHabitTypeList.get(i).getName());
                    } else {
                        if (FoodHabitTypeList.get(i).getPopulationGroup().equalsIgnoreCase(familydetails.getPopulationGroupId())) {
                            dietTypeId.add(FoodHabitTypeList.get(i).getId());
                            dietTypeName.add(FoodHabitTypeList.get(i).getName());
                        }
                    }

                }
            }
            initViews(view);
        }
        // Runs even when no diet types were loaded; its loops then see only empty lists, so
        // nothing is selected.
        setCheckedValue();

    }

    void initViews(View mRootView) {
        mListView = (ListView) mRootView.findViewById(R.id.list_view);
        mSpinner = (Spinner) mRootView.findViewById(R.id.spinnerType);
        questionheader = (LinearLayout) mRootView.findViewById(R.id.questionheader);


        // Always true here, because the placeholder was added before initViews was called.
        if (dietTypeName.size() > 0) {
            //creating adapter for spinner
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.custom_spinner_item, dietTypeName);

            //Drop down layout style
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

            //attaching data adapter to spinner
            mSpinner.setAdapter(adapter);
        }
        // The listener also fires for programmatic setSelection calls, so preselecting a saved
        // diet also rebuilds the question list.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                populateListView(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        submitButton = (Button) mRootView.findViewById(R.id.submit);
        backButton = (Button) mRootView.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is delegated to the activity, which decides the previous step.
                getActivity().onBackPressed();

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });


    }

    private void processDnaVita() {

        // getAllSelectedValueAsJsonObject rebuilds the payload from newJsonData on every call.
        // This first check runs before the diet name and answers are copied in; the request uses
        // the copies built after the setters below.
        if((getAllSelectedValueAsJsonObject() != null) && (getAllSelectedValueAsJsonObject().length()>0)){
            ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setFoodHabitId(dietTypeId.get(mSpinner.getSelectedItemPosition()));
            ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setFoodHabitName(dietTypeName.get(mSpinner.getSelectedItemPosition()));
            ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setQuestionList(getSelectedAnswersJson(mSpinner.getSelectedItemPosition()));
            // A request is sent only for a logged-in user or for a guest whose info reports "SIZE"
            // as "1"; otherwise the method returns without sending anything or showing a message.
            User mUser = AppGlobalInstance.getInstance().getActiveUserSession(getActivity());
            Map<String, String> guestInfo = AppGlobalInstance.getInstance().getGuestUserInfo(getActivity());
            if (mUser != null || (guestInfo != null && (guestInfo.get("SIZE").equalsIgnoreCase("1")))) {
                String mPostXmlData = null;

                if((getAllSelectedValueAsJsonObject() != null) && (getAllSelectedValueAsJsonObject().length()>0)){
                    // When both a guest session and a user exist, the guest id is used.
                    if (guestInfo != null && (guestInfo.get("SIZE").equalsIgnoreCase("1"))) {
                        mPostXmlData = ApiXMLBinderMJ.getDNAVitaHealthProfileCreateEditDataXml(getActivity(), guestInfo.get("GUEST_USER_ID"), getAllSelectedValueAsJsonObject());
                    } else {
                        if (mUser != null) {
                            mPostXmlData = ApiXMLBinderMJ.getDNAVitaHealthProfileCreateEditDataXml(getActivity(), mUser.getUserID(), getAllSelectedValueAsJsonObject());
                        }
                    }
                }
                DebLog.log("Raw XML DNA VITA CreateEdit:- " + mPostXmlData);
                ((AppBaseActivity) getActivity()).showLoaderWithText(getString(R.string.process_txt));
                // Captured once so the callbacks do not depend on getActivity(), which returns
                // null after the fragment is detached.
                final FragmentActivity activity = getActivity();

                // Both outcomes dismiss the loader, post to the main-thread handler, notify the
                // activity's submit handler, and then close the activity.
                ApiRequestHandler.onPostRequestWithXml(getActivity(), mPostXmlData, new ApiRequestHandler.OnApiInteraction() {
                    @Override
                    public void onDataReceived(String serverResponse) {
                        ((AppBaseActivity) activity).cancelLoaderWithText();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The parsed family member id goes to the success callback; a
                                // reply with a non-zero error_no or bad JSON yields "" and is
                                // still passed to onSuccess.
                                DebLog.log("DNA VITA RESPONSE CreateEdit" + serverResponse);

                                ((DnaVitaHealthProfileactivity)activity).mFormSubmitHandler.onSuccess(parseFamilyMemberId(serverResponse));
                                activity.finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        // A network failure reports a string-resource message through onFailure
                        // and still closes the activity.
                        DebLog.log("DNA VITA RESPONSE CreateEdit Error");
                        ((AppBaseActivity) activity).cancelLoaderWithText();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((DnaVitaHealthProfileactivity)activity).mFormSubmitHandler.onFailure(activity.getString(R.string.dnavita_profile_edit_problem));
                                activity.finish();
                            }
                        });
                    }
                });
            }

        }
    }
    /**
     * Returns data.family_member_id when error_no is 0, else "". For example,
     * {"error_no":0,"data":{"family_member_id":"12"}} gives "12". On a server error or a parse
     * failure it also dismisses the loader if the fragment is still attached.
     */
    private String parseFamilyMemberId(String response){
        String familyMemberId = "";
        try {
            JSONObject jsonObject;
            jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                // getInt and getJSONObject throw JSONException for missing keys; that is caught
                // below and leaves the result "".
                if (jsonObject.getInt("error_no") == 0) {
                    familyMemberId = jsonObject.getJSONObject("data").getString("family_member_id");
                    if (Utils.isNotNullOrEmpty(familyMemberId)) {

                    }
                } else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                    if (getActivity() != null) ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (getActivity() != null) ((AppBaseActivity) getActivity()).cancelLoaderWithText();
        }
        return familyMemberId;
    }


    /**
     * Parses a profile-details reply: when error_no is 0 it builds the details model and posts
     * populateDataToViews to the main looper; otherwise, or on bad JSON, it only dismisses the
     * loader.
     */
    private void validateServerResponse(String response) {
        try {
            JSONObject jsonObject;
            jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                if (jsonObject.getInt("error_no") == 0) {
                    final DnavitaProfileDetailsData mData = JSONParserCG.parseDnavitaProfileDetails(response);
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            populateDataToViews(mData);
                        }
                    };
                    new Handler(getActivity().getMainLooper()).post(r);

                } else {
                    DebLog.log("Error Code:- " + jsonObject.getInt("error_no"));
                    ((AppBaseActivity) getActivity()).cancelLoaderWithText();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ((AppBaseActivity) getActivity()).cancelLoaderWithText();
        }
    }


    /**
     * Only dismisses the loader; the parsed data is not bound to any view.
     */
    public void populateDataToViews(DnavitaProfileDetailsData mData) {
        ((AppBaseActivity) getActivity()).cancelLoaderWithText();
    }


    /**
     * Position 0 is the placeholder. The selected view is cast to TextView, so the spinner item
     * layout must have a TextView at its root. The error icon and red text mark the unchosen
     * spinner.
     */
    private boolean validateFoodType() {

        TextView errorType = (TextView) mSpinner.getSelectedView();
        boolean retValue = true;
        if (mSpinner.getSelectedItemPosition() == 0) {

            errorType.setError("Please select your diet type");
            errorType.setTextColor(Color.RED);
            retValue = false;
        }

        return retValue;
    }

    private void submitForm() {
        // Submitting stops here until a real diet type is chosen, so processDnaVita never sees the
        // placeholder position.
        if (!validateFoodType()) {
            validateFoodType();
            return;
        }
        processDnaVita();
    }

    /**
     * Records the chosen diet id in savedData, when present, and in newJsonData, so later
     * preselection and the submitted payload use the latest choice even when its question list is
     * empty.
     */
    public void populateListView(int position) {

        if (savedData != null) {
            savedData.setFoodHabitId(dietTypeId.get(position));
        }
        ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.setFoodHabitId(dietTypeId.get(position));
        // With a null or empty map, the list and header keep whatever visibility they already had.
        if (mQuestionMap != null && mQuestionMap.size() > 0) {
            DebLog.log("Map" + mQuestionMap.toString());
            // Looking up the placeholder id "00" normally finds no list, which hides the questions
            // until a real diet is picked.
            List<Question> mQuestionList = mQuestionMap.get(dietTypeId.get(position));
            // The list and header are made visible here. A diet type without questions hides them.
            if (mQuestionList != null && mQuestionList.size() > 0) {
                // A fresh adapter is built on every selection, but over the shared Question
                // objects, so answers given under one diet survive switching away and back.
                FoodHabit mAdapter = new FoodHabit(mQuestionList);
                mListView.setAdapter(mAdapter);
                mListView.setVisibility(View.VISIBLE);
                questionheader.setVisibility(View.VISIBLE);

            } else {
                mListView.setVisibility(View.GONE);
                questionheader.setVisibility(View.GONE);
            }
        }


    }


    /**
     * Builds one object per question of the diet at this position, with QuestionId, InputType and
     * SlNo. InputTypeValue is typeValue for type "y" and countValue for "P" or "T"; any other type
     * omits it. A "P" question with count 3 yields InputTypeValue 3. Values come from the live
     * Question objects, so they reflect the adapter's edits.
     */
    public JSONArray getSelectedAnswersJson(int position) {
        List<Question> mQuestionList = mQuestionMap.get(dietTypeId.get(position));
        JSONArray QuestionList = new JSONArray();
        if (mQuestionList != null && mQuestionList.size() > 0) {
            for (int i = 0; i < mQuestionList.size(); i++) {
                JSONObject questionListOBject = new JSONObject();
                try {
                    questionListOBject.accumulate("QuestionId", mQuestionList.get(i).getQuestionId());
                    questionListOBject.accumulate("InputType", mQuestionList.get(i).getInputType());
                    if(mQuestionList.get(i).getInputType().equalsIgnoreCase("y")){
                        questionListOBject.accumulate("InputTypeValue", mQuestionList.get(i).getTypeValue());
                    }
                    else if(mQuestionList.get(i).getInputType().equalsIgnoreCase("P")){
                        questionListOBject.accumulate("InputTypeValue", mQuestionList.get(i).getCountValue());
                    }
                    else if(mQuestionList.get(i).getInputType().equalsIgnoreCase("T")){
                        questionListOBject.accumulate("InputTypeValue", mQuestionList.get(i).getCountValue());
                    }
                    questionListOBject.accumulate("SlNo", mQuestionList.get(i).getSlNo());
                    QuestionList.put(questionListOBject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        return QuestionList;
    }

    /**
     * Prefers savedData's food habit id and falls back to newJsonData's. It selects the first
     * spinner index whose id matches, ignoring case, and restores the answers for it. With no
     * match, the spinner stays at its current position.
     */
    public void setCheckedValue() {
        if (savedData != null && Utils.isNotNullOrEmpty(savedData.getFoodHabitId()) && dietTypeId != null && dietTypeId.size() > 0) {

            for (int i = 0; i < dietTypeId.size(); i++) {

                if (savedData.getFoodHabitId().equalsIgnoreCase(dietTypeId.get(i))) {
                    // restoreSavedAnswers writes into the same Question objects that the adapter
                    // built for this selection displays, so the rows show the restored values.
                    mSpinner.setSelection(i);
                    restoreSavedAnswers(i);
                    break;
                }
            }
        }
        else if (dietTypeId != null && dietTypeId.size() > 0) {
            for (int i = 0; i < dietTypeId.size(); i++) {
                if (Utils.isNotNullOrEmpty(((DnaVitaHealthProfileactivity) getActivity()).newJsonData.getFoodHabitId()) && ((DnaVitaHealthProfileactivity) getActivity()).newJsonData.getFoodHabitId().equalsIgnoreCase(dietTypeId.get(i))) {
                    mSpinner.setSelection(i);
                    restoreSavedAnswers(i);
                    break;
                }
            }
        }


    }

    /**
     * For each question of the diet at this position, scans the saved ids. A value of "yes" or
     * "no" becomes typeValue, and an integer string becomes countValue after trimming; anything
     * else is only logged. With ids ["q1","q2"] and values ["yes"," 4"], q1 gets "yes" and q2 gets
     * 4. A repeated id lets the later value win.
     */
    public void restoreSavedAnswers(int position) {
        List<Question> mQuestionList = mQuestionMap.get(dietTypeId.get(position));
        if (mQuestionList != null && mQuestionList.size() > 0) {
            for (int i = 0; i < mQuestionList.size(); i++) {

                if (questionsId != null && questionsId.size() > 0 && questionsValue != null && questionsValue.size() > 0) {
                    for (int j = 0; j < questionsId.size(); j++) {

                        if (mQuestionList.get(i).getQuestionId().equalsIgnoreCase(questionsId.get(j).toString())) {
                            if (questionsValue.get(j).toString().equalsIgnoreCase("yes") || questionsValue.get(j).toString().equalsIgnoreCase("no")) {
                                mQuestionList.get(i).setTypeValue(questionsValue.get(j).toString());
                            } else {
                                // Whitespace-only values trim to empty and fall through to the log
                                // branch, as do non-numeric text and numbers outside int range.
                                if (Utils.isNotNullOrEmpty(questionsValue.get(j).trim().toString()) && isStringInt(questionsValue.get(j).trim().toString())) {
                                    mQuestionList.get(i).setCountValue(Integer.parseInt(questionsValue.get(j).trim()));
                                } else {
                                    DebLog.log("Type is not yes or no 1");
                                }
                            }
                        }
                    }
                }

            }

        }

    }

    /**
     * Each row shows one question: "y" questions get a yes/no spinner, and all others get a
     * plus/minus counter. Every change is written straight into the row's Question object, which
     * is what submit later serialises.
     */
    class FoodHabit extends BaseAdapter {
        private List<Question> mQuestionList = new ArrayList<>();

        public FoodHabit(List<Question> mQuestionList) {
            this.mQuestionList = mQuestionList;
        }

        @Override
        public int getCount() {

            return mQuestionList.size();
        }

        @Override
        public Object getItem(int position) {
            return mQuestionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View mView = convertView;
            ViewHolder mHolderHeader;

            // New rows are inflated once and their child views cached in a ViewHolder tag;
            // recycled rows reuse the cached views and only rebind data and listeners.
            if (convertView == null) {
                mView = mInflater.inflate(R.layout.adapter_food_habit_item, null, false);
                mHolderHeader = new ViewHolder(mView);
                mView.setTag(mHolderHeader);


            } else {
                mHolderHeader = (ViewHolder) mView.getTag();
            }

            // Final so that the listeners below change this row's question even after the row view
            // is recycled for another one.
            final Question current = (Question) getItem(position);

            DebLog.log("yesNo:" + current.getInputType());

            if (current.getInputType().equalsIgnoreCase("y")) {
                mHolderHeader.plusminus.setVisibility(View.GONE);
                mHolderHeader.spinnerFrame.setVisibility(View.VISIBLE);

                // The listener is attached before setSelection, so the callback also stores the
                // normalised value. Any typeValue other than "yes" selects "no". For "y" questions
                // typeValue must not be null.
                mHolderHeader.spinnerYN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int positionYN, long id) {
                        current.setTypeValue(YNArray[positionYN]);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
                if(current.getTypeValue().equalsIgnoreCase("yes")){
                    mHolderHeader.spinnerYN.setSelection(0);
                }
                else{
                    mHolderHeader.spinnerYN.setSelection(1);
                }

            } else {
                mHolderHeader.plusminus.setVisibility(View.VISIBLE);
                mHolderHeader.spinnerFrame.setVisibility(View.GONE);
            }

            // The count is bound on every row, including yes/no rows, where its container is
            // hidden.
            mHolderHeader.item_count.setText(String.valueOf(current.getCountValue()));
            final ViewHolder holder = mHolderHeader;
            // Plus has no upper bound; notifyDataSetChanged rebinds all visible rows from the
            // updated Question objects.
            mHolderHeader.mPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int counter = current.getCountValue();
                    counter++;
                    current.setCountValue(counter);
                    holder.item_count.setText(String.valueOf(counter));
                    notifyDataSetChanged();
                }
            });
            mHolderHeader.mMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int counter = current.getCountValue();
                    // Minus stops at 0, so a count never goes negative.
                    if (counter > 0) {
                        counter--;
                        current.setCountValue(counter);
                        holder.item_count.setText(String.valueOf(counter));
                        notifyDataSetChanged();
                    }
                }
            });


            mHolderHeader.QuestionName.setText(current.getQuestionName());
            mHolderHeader.QuestionNameSubTitle.setText(current.getQuestionNameSubTitle());
            mHolderHeader.QuestionNameSubTitle2.setText(current.getQuestionNameSubTitle2());

            // The tips icon is hidden only when both the question name and the synopsis are empty;
            // both getters must return non-null.
            if (!Utils.isNotNullOrEmpty(current.getQuestionName().toString()) && !Utils.isNotNullOrEmpty(current.getSynopsys().toString().toString())) {
                mHolderHeader.viewTips.setVisibility(View.GONE);
            } else {
                mHolderHeader.viewTips.setVisibility(View.VISIBLE);
            }
            // Clears any listener left on a recycled row. A new one is attached only after the
            // image loads, so a failed load leaves the icon without a click action.
            mHolderHeader.viewTips.setOnClickListener(null);
            Picasso.with(getContext())
                    .load(mQuestionList.get(position).getQuestionImage())
                    .placeholder(R.drawable.ic_place_holder)
                    .into(mHolderHeader.mImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.viewTips.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens a popup tip anchored to the question image, dismissed
                                    // by touching outside or by its dismiss button when the layout
                                    // has one.
                                    final EasyDialog easyDialog = new EasyDialog(getActivity());
                                    easyDialog.setLayoutResourceId(R.layout.layout_tip_content_horizontal)//layout resource id
                                            .setBackgroundColor(getActivity().getResources().getColor(R.color.inside_color_gray))
                                            .setLocationByAttachedView(holder.mImageView)
                                            .setAnimationTranslationShow(1, 1000, -800, 100, -50, 50, 0)
                                            .setAnimationTranslationDismiss(1, 500, 0, -800)
                                            .setGravity(0)
                                            .setTouchOutsideDismiss(true)
                                            .setMatchParent(false)
                                            .setMarginLeftAndRight(24, 24)
                                            .setOutsideColor(getActivity().getResources().getColor(R.color.outside_color_gray));
                                    easyDialog.show();
                                    Button disMiss = (Button) easyDialog.getTipViewInstance().findViewById(R.id.dismissTips);
                                    TextView hintTips = (TextView) easyDialog.getTipViewInstance().findViewById(R.id.hintTips);

                                    if (disMiss != null) {
                                        disMiss.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                easyDialog.dismiss();
                                            }
                                        });
                                    }


                                    // Prefers the synopsis as the hint text and falls back to the
                                    // question name; if both are empty, the icon is hidden
                                    // instead.
                                    if (Utils.isNotNullOrEmpty(current.getSynopsys().toString())) {
                                        hintTips.setText(current.getSynopsys().toString());
                                    } else {
                                        if (Utils.isNotNullOrEmpty(current.getQuestionName().toString())) {
                                            hintTips.setText(current.getQuestionName().toString());
                                        } else {
                                            holder.viewTips.setVisibility(View.GONE);
                                        }

                                    }

                                }
                            });

                        }

                        @Override
                        public void onError() {

                        }
                    });

            return mView;
        }

    }

    /**
     * True exactly when Integer.parseInt accepts the string: "4" gives true, while "4.5", "" and
     * "99999999999" (beyond int range) give false.
     */
    public boolean isStringInt(String s) {
        boolean ret = false;
        try {
            Integer.parseInt(s);
            ret = true;
        } catch (NumberFormatException ex) {
            // Not an integer...
            ret = false;
        }

        return ret;
    }

    /**
     * Holds each row's child views, found once per inflated row, so recycled rows skip repeated
     * findViewById lookups.
     */
    static class ViewHolder {
        TextView QuestionName;
        TextView QuestionNameSubTitle;
        TextView QuestionNameSubTitle2;
        ImageView viewTips;
        LinearLayout plusminus;
        SquareImageView mImageView;
        Button mPlus;
        Button mMinus;
        TextView item_count;
        android.widget.Spinner spinnerYN;
        FrameLayout spinnerFrame;

        public ViewHolder(View mView) {
            plusminus = (LinearLayout) mView.findViewById(R.id.layoutPlusMinus);
            QuestionName = (TextView) mView.findViewById(R.id.QuestionName);
            QuestionNameSubTitle = (TextView) mView.findViewById(R.id.QuestionNameSubTitle);
            QuestionNameSubTitle2 = (TextView) mView.findViewById(R.id.QuestionNameSubTitle2);
            mImageView = (SquareImageView) mView.findViewById(R.id.QuestionImage);
            spinnerYN = (android.widget.Spinner) mView.findViewById(R.id.spinnerYN);
            spinnerFrame = (FrameLayout) mView.findViewById(R.id.spinnerFrame);
            mPlus = (Button) mView.findViewById(R.id.plus);
            mMinus = (Button) mView.findViewById(R.id.minus);
            item_count = (TextView) mView.findViewById(R.id.item_count);
            viewTips = (ImageView) mView.findViewById(R.id.viewTips);

        }
    }

    /**
     * Builds the full profile payload from the activity's newJsonData: top-level member fields
     * plus nested height, weight, general health, doctor recommendation and food habit objects
     * under fixed keys. The result is stored back into newJsonData and returned from there, so a
     * JSONException before the store leaves the object from an earlier call as the return value.
     */
    private JSONObject getAllSelectedValueAsJsonObject() {
        final NewJsonData newJsonData = ((DnaVitaHealthProfileactivity) getActivity()).newJsonData;
        JSONObject jsonObjectLocal = new JSONObject();
        JSONObject height = new JSONObject();
        JSONObject weight = new JSONObject();
        JSONObject generalHealthInformation = new JSONObject();
        JSONObject recomenddedOBject = new JSONObject();
        JSONObject food_habit_typenew = new JSONObject();

        try {
            {
                jsonObjectLocal.accumulate("CustomerId", newJsonData.getCustomerId());
                jsonObjectLocal.accumulate("vitta_custom_name", newJsonData.getVitta_custom_name());
                jsonObjectLocal.accumulate("FamilyMember_Id", newJsonData.getFamilyMember_Id());
                jsonObjectLocal.accumulate("FamilyMember_Name", newJsonData.getFamilyMember_Name());
                jsonObjectLocal.accumulate("FamilyMember_DOB", newJsonData.getFamilyMember_DOB());
                jsonObjectLocal.accumulate("FamilyMember_Gender", newJsonData.getFamilyMember_Gender());
                jsonObjectLocal.accumulate("pregnant_woman", newJsonData.getPregnant_woman());

                {
                    height.accumulate("unit", newJsonData.getHeightUnit());
                    height.accumulate("height_ft", newJsonData.getHeight_ft());
                    height.accumulate("height_inch", newJsonData.getHeight_inch());
                    height.accumulate("height_cm", newJsonData.getHeight_cm());
                    jsonObjectLocal.accumulate("FamilyMember_Height", height);

                }
                {
                    weight.accumulate("unit", newJsonData.getWeightUnit());
                    weight.accumulate("Weight_Val", newJsonData.getWeight_Val());
                    jsonObjectLocal.accumulate("FamilyMember_Weight", weight);
                }
                {
                    generalHealthInformation.accumulate("known_diseases_self", newJsonData.getKnown_diseases_self());
                    generalHealthInformation.accumulate("family_diseases", newJsonData.getFamily_diseases());
                    generalHealthInformation.accumulate("vitamin_deficiency", newJsonData.getVitamin_deficiency());
                    jsonObjectLocal.accumulate("General_Health_Information", generalHealthInformation);
                }
                jsonObjectLocal.accumulate("special_effect", newJsonData.getSpecial_effect());
                {
                    recomenddedOBject.accumulate("YN", newJsonData.getRecomendByDoctorYN());
                    recomenddedOBject.accumulate("DoctorName", newJsonData.getDoctorName());
                    recomenddedOBject.accumulate("DoctorPhone", newJsonData.getDoctorPhone());
                    jsonObjectLocal.accumulate("Recomendded_By_Doctor", recomenddedOBject);
                }
                jsonObjectLocal.accumulate("other_food_supplements", newJsonData.getOther_food_supplements());
                {
                    // The food habit id, name and question list come from newJsonData;
                    // processDnaVita sets them from the spinner and getSelectedAnswersJson before
                    // building the payload that is sent.
                    food_habit_typenew.accumulate("FoodHabitId", newJsonData.getFoodHabitId());
                    food_habit_typenew.accumulate("FoodHabitName", newJsonData.getFoodHabitName());
                    food_habit_typenew.accumulate("questionList", newJsonData.getQuestionList());
                    jsonObjectLocal.accumulate("food_habit_type", food_habit_typenew);
                }
                newJsonData.setJsonObject(jsonObjectLocal);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DebLog.log("New Json Object From Class:" + newJsonData.getJsonObject().toString());
        return newJsonData.getJsonObject();

    }
    /**
     * Shows a long toast with the fixed text "Click"; this class never calls it itself.
     */
    public void dismissTips() {
        Toast.makeText(getActivity(), "Click", Toast.LENGTH_LONG).show();
    }
}
