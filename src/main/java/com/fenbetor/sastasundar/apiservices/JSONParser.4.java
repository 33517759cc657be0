package com.fenbetor.sastasundar.apiservices;

import com.fenbetor.sastasundar.model.Doctor;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.State;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParser {

    public static HashMap<String, State> parseStateDataV1(String jData) {
        HashMap<String, State> states = null;
        // Null input, a missing "data" array or an empty one all return null, never an empty map.
        if (null != jData) {
            JSONArray jsonArray;
            JSONObject jsonObject;

            try {
                jsonObject = new JSONObject(jData);
                jsonArray = jsonObject.optJSONArray("data");

                if (null != jsonArray && (jsonArray.length() > 0)) {
                    // LinkedHashMap keeps insertion order, so the blank "Select State" entry
                    // always comes first when iterating, followed by the states in array order.
                    states = new LinkedHashMap<>(jsonArray.length());
                    State mSelectState = new State();
                    mSelectState.setStateCode("");
                    mSelectState.setStateName("");
                    mSelectState.setStateId("");
                    states.put("Select State", mSelectState);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        State mState = new State();
                        // getString throws if any of the four fields is missing. The catch then
                        // returns null for the whole list, not a partial map.
                        mState.setStateCode(jsonArray.getJSONObject(i).getString("StateCode"));
                        mState.setStateName(jsonArray.getJSONObject(i).getString("StateName"));
                        mState.setStateId(jsonArray.getJSONObject(i).getString("StateId"));
                        mState.setImageUrl(jsonArray.getJSONObject(i).getString("StateImage"));
                        // States are keyed by name. A later state with the same name replaces the
                        // earlier value but keeps the earlier position.
                        states.put(mState.getStateName(), mState);
                    }
                } else {
                    DebLog.log("No Data Found ");
                }

            } catch (Exception e) {
                e.printStackTrace();
                states = null;
            }
        }
        return states;
    }

    public static Map<String,Doctor> parseDoctorListDataV1(String jsoninput) {
        Map<String,Doctor> mDoctorMap = null;
        try {
            JSONObject jsonObject = new JSONObject(jsoninput);

            if(null != jsonObject) {
                // A non-zero error_no returns null. A missing error_no throws and also ends in
                // null.
                if (jsonObject.getInt("error_no") == 0) {
                    if (null != jsonObject) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int len = jsonArray.length();
                        // HashMap gives no ordering. Doctors are keyed by name, so the last entry
                        // with a repeated name wins. An empty "data" array yields an empty map
                        // here, not null.
                        mDoctorMap = new HashMap<>(len);
                        for (int i =0;i<len;i++) {
                            Doctor doctor = new Doctor();
                            doctor.setSupervisingDoctor(jsonArray.getJSONObject(i).getString("SupervisingDoctor"));
                            doctor.setDoctorContactNo(jsonArray.getJSONObject(i).getString("DoctorContactNo"));
                            doctor.setStateId(jsonArray.getJSONObject(i).getString("StateId"));
                            doctor.setPinCode(jsonArray.getJSONObject(i).getString("PinCode"));
                            doctor.setAddline(jsonArray.getJSONObject(i).getString("Addline"));
                            doctor.setCity(jsonArray.getJSONObject(i).getString("City"));
                            doctor.setIsSelected(false);
                            mDoctorMap.put(doctor.getSupervisingDoctor(),doctor);
                        }

                    }
                } else {
                    DebLog.log("Error Code:- "+jsonObject.getInt("error_no"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDoctorMap = null;
        }
        return mDoctorMap;
    }

    public static Map<String,FamilyMember> parseFamilyListDataV1(String jsonInput) {
        Map<String,FamilyMember> familyMembers = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonInput);

            if(null != jsonObject) {
                if (jsonObject.getInt("error_no") == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // An empty "data" array leaves the result null, unlike the doctor list, which
                    // returns an empty map.
                    if(jsonArray.length()>0) {
                        familyMembers = new HashMap<>(jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            FamilyMember mFamilyMember = new FamilyMember();
                            mFamilyMember.setName(jsonArray.getJSONObject(i).getString("Name"));
                            mFamilyMember.setRelationship(jsonArray.getJSONObject(i).getString("Relationship"));
                            mFamilyMember.setEmailId(jsonArray.getJSONObject(i).getString("EmailId"));
                            mFamilyMember.setGender(jsonArray.getJSONObject(i).getString("Gender"));
                            mFamilyMember.setMobileNo(jsonArray.getJSONObject(i).getString("MobileNo"));
                            mFamilyMember.setMyFamilyId(jsonArray.getJSONObject(i).getString("MyFamilyId"));
                            mFamilyMember.setIsSelected(false);
                            // Members are keyed by MyFamilyId, so a repeated id keeps only the
                            // last member.
                            familyMembers.put(mFamilyMember.getMyFamilyId(), mFamilyMember);
                        }
                    }
                } else {
                    DebLog.log("Error Code:- "+jsonObject.getInt("error_no"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            familyMembers = null;
        }

        return familyMembers;
    }

    /**
     * An empty list gives "[]". Any exception while building the array returns null.
     */
    public static String parseProductDataToString(List<Product>mProducts){
        String json = null;
        JSONObject jsonObject;
        try {
            JSONArray jsonArray = new JSONArray();
            for(Product p : mProducts) {
                jsonObject = new JSONObject();

                jsonObject.put("Productid", p.getProductId());
                jsonObject.put("qty", p.getCount());
                jsonObject.put("SellLoose","");
                jsonObject.put("promo_id","");
                jsonObject.put("PKLotId", "");
                jsonObject.put("BatchNo", "");
                jsonObject.put("ExpDate", "");
                // The chefon flag is checked first, so a product with both flags set to "1" is
                // sent as "chefon".
                if(p.getChefon_product().equals("1")){
                    jsonObject.put("InteractiveModule", "chefon");
                }else if(p.getPure_and_fresh().equals("1")){
                    jsonObject.put("InteractiveModule", "purenfresh");
                }else{
                    jsonObject.put("InteractiveModule", "");
                }

                jsonObject.put("InteractiveSubModule", "");
                jsonObject.put("DeliveryDelayedDay", "");
                // These three keys appear only when a health profile id is set. Otherwise they are
                // left out entirely rather than sent empty.
                if (Utils.isNotNullOrEmpty(p.getHealthProfileId())){
                    jsonObject.put("InteractiveHealthProfileId", p.getHealthProfileId());
                    jsonObject.put("CustProductName", p.getDisplayName());
                    jsonObject.put("CustomProductPackSize", p.getStrength());
                }
                // RefOrderId is always present and sent as an empty string when there is no
                // reference.
                if(Utils.isNotNullOrEmpty(p.getOrderRefID())){
                    jsonObject.put("RefOrderId", p.getOrderRefID());
                }else{
                    jsonObject.put("RefOrderId", "");
                }

                jsonArray.put(jsonObject);
            }
            DebLog.log("Product JSON ARRAY :-" + jsonArray.toString());
            json = jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Drains the iterator and sorts by natural order. The elements must be mutually Comparable, or
     * Collections.sort throws.
     */
    private static Iterator sortIterator(Iterator it) {
        List list = new ArrayList();
        while (it.hasNext()) {
            list.add(it.next());
        }
        Collections.sort(list);
        return list.iterator();
    }
}
