package com.fenbetor.sastasundar.apiservices;

import android.os.Bundle;
import com.fenbetor.sastasundar.model.Address;
import com.fenbetor.sastasundar.model.Area;
import com.fenbetor.sastasundar.model.PayOption;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.SSNotification;
import com.fenbetor.sastasundar.model.User;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/*
 * Static helpers that turn API response strings (JSON or XML) into models,
 * maps, lists and bundles.
 */
public class JSONParser {

    /**
     * The map holds a "ShippingAddressdata" or "BillingAddressdata" entry only when that array is
     * non-empty. If both are empty, the map is empty. Both arrays must exist under "data", or the
     * call fails and returns null.
     */
    public static Map<String, ArrayList<Address>> parseGiftAddress(String inputJson) {

        Map<String, ArrayList<Address>> mAddressMap = null;

        mAddressMap = new HashMap<>();

        try {
            JSONObject jMainObject = new JSONObject(inputJson);

            JSONArray jShippingData = jMainObject.getJSONObject("data")
                    .getJSONArray("ShippingAddressdata");

            if (jShippingData.length() > 0) {

                ArrayList<Address> addressList = new ArrayList<>();

                Address mAddress;

                for (int i = 0; i < jShippingData.length(); i++) {
                    mAddress = new Address();
                    // NickName, AddressId, AddressType, City, PinCode, IsPrimary, StateId and
                    // StateName are read with getString, so each must be present in every entry.
                    // Addline, Landmark, AreaId and ServiceArea are guarded by has() and fall back
                    // to "".
                    mAddress.setNickName(Utils.isNotNullOrEmpty(jShippingData.getJSONObject(i).getString("NickName")) ? jShippingData.getJSONObject(i).getString("NickName") : "");
                    mAddress.setAddressId(jShippingData.getJSONObject(i).getString("AddressId"));
                    mAddress.setAddressType(jShippingData.getJSONObject(i).getString("AddressType"));
                    mAddress.setAddline(Utils.decodeHTML(jShippingData.getJSONObject(i).has("Addline") ? Utils.isNotNullOrEmpty(jShippingData.getJSONObject(i).getString("Addline")) ? jShippingData.getJSONObject(i).getString("Addline") : "" : ""));
                    mAddress.setLandmark(Utils.decodeHTML(jShippingData.getJSONObject(i).has("Landmark") ? Utils.isNotNullOrEmpty(jShippingData.getJSONObject(i).getString("Landmark")) ? jShippingData.getJSONObject(i).getString("Landmark") : "" : ""));
                    mAddress.setCity(Utils.isNotNullOrEmpty(jShippingData.getJSONObject(i).getString("City")) ? jShippingData.getJSONObject(i).getString("City") : "");
                    mAddress.setPinCode(Utils.isNotNullOrEmpty(jShippingData.getJSONObject(i).getString("PinCode")) ? jShippingData.getJSONObject(i).getString("PinCode") : "");
                    // IsPrimary falls back to "0" rather than "".
                    mAddress.setIsPrimary(Utils.isNotNullOrEmpty(jShippingData.getJSONObject(i).getString("IsPrimary")) ? jShippingData.getJSONObject(i).getString("IsPrimary") : "0");
                    mAddress.setStateId(jShippingData.getJSONObject(i).getString("StateId"));
                    mAddress.setStateName(Utils.isNotNullOrEmpty(jShippingData.getJSONObject(i).getString("StateName")) ? jShippingData.getJSONObject(i).getString("StateName") : "");
                    mAddress.setAreaId(jShippingData.getJSONObject(i).has("AreaId") ? Utils.isNotNullOrEmpty(jShippingData.getJSONObject(i).getString("AreaId")) ? jShippingData.getJSONObject(i).getString("AreaId") : "" : "");
                    mAddress.setServiceAreaName(jShippingData.getJSONObject(i).has("ServiceArea") ? Utils.isNotNullOrEmpty(jShippingData.getJSONObject(i).getString("ServiceArea")) ? jShippingData.getJSONObject(i).getString("ServiceArea") : "" : "");
                    // AddAddress comes from the "data" object, not the address entry, so every
                    // address in both lists carries the same value.
                    mAddress.setAddAddress(jMainObject.getJSONObject("data").optString("AddAddress"));

                    addressList.add(mAddress);
                }

                DebLog.log("Array Size Ship " + addressList.size());

                mAddressMap.put("ShippingAddressdata", addressList);
            }

            JSONArray jBillingData = jMainObject.getJSONObject("data")
                    .getJSONArray("BillingAddressdata");

            if (jBillingData.length() > 0) {

                ArrayList<Address> addressList = new ArrayList<>(jBillingData.length());

                Address mAddress;

                for (int i = 0; i < jBillingData.length(); i++) {
                    mAddress = new Address();
                    mAddress.setNickName(Utils.isNotNullOrEmpty(jBillingData.getJSONObject(i).getString("NickName")) ? jBillingData.getJSONObject(i).getString("NickName") : "");
                    mAddress.setAddressId(jBillingData.getJSONObject(i).getString("AddressId"));
                    mAddress.setAddressType(jBillingData.getJSONObject(i).getString("AddressType"));
                    mAddress.setAddline(Utils.decodeHTML(jBillingData.getJSONObject(i).has("Addline") ? Utils.isNotNullOrEmpty(jBillingData.getJSONObject(i).getString("Addline")) ? jBillingData.getJSONObject(i).getString("Addline") : "" : ""));
                    mAddress.setLandmark(Utils.decodeHTML(jBillingData.getJSONObject(i).has("Landmark") ? Utils.isNotNullOrEmpty(jBillingData.getJSONObject(i).getString("Landmark")) ? jBillingData.getJSONObject(i).getString("Landmark") : "" : ""));
                    mAddress.setCity(Utils.isNotNullOrEmpty(jBillingData.getJSONObject(i).getString("City")) ? jBillingData.getJSONObject(i).getString("City") : "");
                    mAddress.setPinCode(Utils.isNotNullOrEmpty(jBillingData.getJSONObject(i).getString("PinCode")) ? jBillingData.getJSONObject(i).getString("PinCode") : "");
                    mAddress.setIsPrimary(Utils.isNotNullOrEmpty(jBillingData.getJSONObject(i).getString("IsPrimary")) ? jBillingData.getJSONObject(i).getString("IsPrimary") : "0");
                    mAddress.setStateId(jBillingData.getJSONObject(i).getString("StateId"));
                    mAddress.setStateName(Utils.isNotNullOrEmpty(jBillingData.getJSONObject(i).getString("StateName")) ? jBillingData.getJSONObject(i).getString("StateName") : "");
                    mAddress.setAreaId(jBillingData.getJSONObject(i).has("AreaId") ? Utils.isNotNullOrEmpty(jBillingData.getJSONObject(i).getString("AreaId")) ? jBillingData.getJSONObject(i).getString("AreaId") : "" : "");
                    mAddress.setServiceAreaName(jBillingData.getJSONObject(i).has("ServiceArea") ? Utils.isNotNullOrEmpty(jBillingData.getJSONObject(i).getString("ServiceArea")) ? jBillingData.getJSONObject(i).getString("ServiceArea") : "" : "");
                    mAddress.setAddAddress(jMainObject.getJSONObject("data").optString("AddAddress"));
                    addressList.add(mAddress);
                }

                DebLog.log("Array Size Bill " + addressList.size());

                mAddressMap.put("BillingAddressdata", addressList);

            }

        } catch (Exception e) {
            e.printStackTrace();

            // Any failure discards lists already built, so callers get either a full map or null.
            mAddressMap = null;
        }
        return mAddressMap;
    }

    /**
     * The map is created before parsing and is never null. A missing field stops filling at that
     * point, so callers may get a partial map holding only the keys read before it.
     */
    public static Map<String, String> parseAddRecipientData(String response) {

        Map<String, String> mRecipientMap = null;

        try {
            mRecipientMap = new HashMap<>();

            JSONObject jsonObject = new JSONObject(response);

            mRecipientMap.put("FamilyId", jsonObject.getJSONObject("data").getJSONObject("iddetails").getString("FamilyId"));
            mRecipientMap.put("AddressId", jsonObject.getJSONObject("data").getJSONObject("iddetails").getString("AddressId"));

            mRecipientMap.put("FamilyName", jsonObject.getJSONObject("data").getJSONObject("recipient_detail").getString("FamilyName"));
            mRecipientMap.put("FamilyRelationship", jsonObject.getJSONObject("data").getJSONObject("recipient_detail").getString("FamilyRelationship"));
            mRecipientMap.put("FamilyDOB", jsonObject.getJSONObject("data").getJSONObject("recipient_detail").getString("FamilyDOB"));
            mRecipientMap.put("FamilyGender", jsonObject.getJSONObject("data").getJSONObject("recipient_detail").getString("FamilyGender"));
            mRecipientMap.put("FamilyEmail", jsonObject.getJSONObject("data").getJSONObject("recipient_detail").getString("FamilyEmail"));
            mRecipientMap.put("FamilyMobile", jsonObject.getJSONObject("data").getJSONObject("recipient_detail").getString("FamilyMobile"));


            mRecipientMap.put("ShipNickName", jsonObject.getJSONObject("data").getJSONObject("ship_details").getString("ShipNickName"));
            mRecipientMap.put("ShipAddress", jsonObject.getJSONObject("data").getJSONObject("ship_details").getString("ShipAddress"));
            mRecipientMap.put("ShipStateId", jsonObject.getJSONObject("data").getJSONObject("ship_details").getString("ShipStateId"));
            mRecipientMap.put("StateName", jsonObject.getJSONObject("data").getJSONObject("ship_details").getString("StateName"));
            mRecipientMap.put("ShipCity", jsonObject.getJSONObject("data").getJSONObject("ship_details").getString("ShipCity"));
            mRecipientMap.put("ShipPin", jsonObject.getJSONObject("data").getJSONObject("ship_details").getString("ShipPin"));


            mRecipientMap.put("AddressType", jsonObject.getJSONObject("data").getJSONObject("ship_details").getString("AddressType"));
            mRecipientMap.put("IsPrimary", jsonObject.getJSONObject("data").getJSONObject("ship_details").getString("IsPrimary"));


        } catch (Exception e) {
            e.printStackTrace();
        }

        return mRecipientMap;
    }

    /**
     * Returns null when "Arealist" is absent or empty, or when parsing fails. An empty list is
     * never returned. AreaId, AreaName and Landmark must be present in each entry.
     */
    public static List<Area> parseAreaMigrationData(String response) {

        List<Area> mAreaList = null;

        try {
            JSONObject jMainObject = new JSONObject(response);

            JSONArray jAreaList = jMainObject.optJSONObject("data").optJSONArray("Arealist");

            // A missing array counts as length zero, so the loop is skipped.
            int len = (jAreaList != null) ? jAreaList.length() : 0;

            if (len > 0) {
                mAreaList = new ArrayList<>(len);

                Area area;

                for (int i = 0; i < jAreaList.length(); i++) {
                    area = new Area();
                    area.setAreaId(jAreaList.getJSONObject(i).getString("AreaId"));
                    area.setAreaName(jAreaList.getJSONObject(i).getString("AreaName"));
                    area.setLandmark(jAreaList.getJSONObject(i).getString("Landmark"));

                    mAreaList.add(area);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            mAreaList = null;
        }

        return mAreaList;
    }

    /**
     * Returns null when there are no param entries or parsing fails.
     */
    public static Map<String, String> parseBankListForAtomPay(String response) {

        Map<String, String> mBankListMap;

        try {
            mBankListMap = null;

            // org.json's XML conversion puts each element's text under "content" and its
            // attributes under their own names. A single param element comes out as an object, not
            // an array, so getJSONArray throws and the method returns null. At least two param
            // elements are needed to get a map.
            JSONArray jParamArray = XML.toJSONObject(response).getJSONObject("MMP").getJSONObject("MERCHANT").getJSONObject("RESPONSE").getJSONArray("param");

            int len = jParamArray != null ? jParamArray.length() : 0;

            if (len > 0) {
                mBankListMap = new LinkedHashMap<>();

                for (int i = 0; i < len; i++) {
                    // The map is keyed by bank display name and keeps the response order. If two
                    // entries share a name, the later bankid replaces the earlier one, but the
                    // entry stays at the first one's position.
                    mBankListMap.put(jParamArray.getJSONObject(i).getString("content"), jParamArray.getJSONObject(i).getString("bankid"));
                }

            }

        } catch (Exception e) {
            e.printStackTrace();

            mBankListMap = null;
        }

        return mBankListMap;
    }

    /**
     * Returns null when there are no notifications or parsing fails. Fields missing from an entry
     * become "" through optString.
     */
    public static List<SSNotification> parseNotificationData(String response) {

        List<SSNotification> mNotificationList = null;

        try {

            JSONArray jParamArray = new JSONObject(response).getJSONObject("data").optJSONObject("AllNotificationlists").optJSONArray("Notificationlist");

            int len = (jParamArray != null) ? jParamArray.length() : 0;

            if (len > 0) {
                mNotificationList = new ArrayList<>(len);

                SSNotification ssNotification;

                for (int i = 0; i < len; i++) {

                    ssNotification = new SSNotification();

                    ssNotification.setNotificationId(jParamArray.getJSONObject(i).optString("NotificationId"));
                    ssNotification.setTitle(jParamArray.getJSONObject(i).optString("Title"));
                    ssNotification.setDescription(jParamArray.getJSONObject(i).optString("Description"));
                    ssNotification.setNotificationImage(jParamArray.getJSONObject(i).optString("NotificationImage"));
                    // Only StartDate passes through Utils.calculateTimeInBetween; EndDate is
                    // stored as received.
                    ssNotification.setStartDate(Utils.calculateTimeInBetween(jParamArray.getJSONObject(i).optString("StartDate")));
                    ssNotification.setEndDate(jParamArray.getJSONObject(i).optString("EndDate"));
                    ssNotification.setSub_Cat(jParamArray.getJSONObject(i).optString("Sub_Cat"));
                    ssNotification.setInner_Cat(jParamArray.getJSONObject(i).optString("Inner_Cat"));
                    ssNotification.setCategory_Id(jParamArray.getJSONObject(i).optString("Category_Id"));
                    ssNotification.setIsHideAfterTap(jParamArray.getJSONObject(i).optString("IsHideAfterTap"));

                    String entry_point = jParamArray.getJSONObject(i).optString("EntryPoint");

                    ssNotification.setEntryPoint(entry_point);

                    // Reorder reminders are shown first
                    if (entry_point.equals("MEDICINE_REORDER")) {
                        DebLog.log("REORDER---" + ssNotification.getIsHideAfterTap());
                        // Each reorder reminder is inserted at the front, so several of them end
                        // up in reverse arrival order. For example, A (reorder), B, C (reorder)
                        // becomes C, A, B.
                        mNotificationList.add(0, ssNotification);
                    } else {
                        mNotificationList.add(ssNotification);
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            mNotificationList = null;
        }

        return mNotificationList;
    }

    public static int parseNotificationCount(String response) {

        int mNotificationCount = 0;

        try {
            // A missing Notificationcount gives 0, and so does any parse failure.
            mNotificationCount = new JSONObject(response).getJSONObject("data").optJSONObject("AllNotificationlists").optInt("Notificationcount",0);

            DebLog.log("NotificationCount:-" + mNotificationCount);
        } catch (Exception e) {
            e.printStackTrace();
            mNotificationCount = 0;
        }

        return mNotificationCount;
    }

    /**
     * The response is columnar: "keys" names the columns, and each entry in "products" is an array
     * read by column position. With keys ["DisplayName","ProductId"] and row ["Abc","12"],
     * ProductId is "12".
     */
    public static List<Product> parseElasticMedicineData(String jsonInput) {
        List<Product> dataList = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonInput);
            JSONArray jKeys = jsonObject.has("keys") ? jsonObject.getJSONArray("keys") : null;
            JSONArray jProductArray;
            Product p;
            // Maps each column name to its position in the product rows
            Map<String, Integer> mMap = new HashMap<>();

            // With no "keys" array, or an empty one, nothing is parsed and the method returns
            // null.
            if (jKeys != null && jKeys.length() > 0) {
                for (int j = 0; j < jKeys.length(); j++) {
                    mMap.put(jKeys.getString(j), j);
                    DebLog.log("POS :- " + j + " KEY :- " + jKeys.getString(j));
                }

                jProductArray = jsonObject.has("products") ? jsonObject.getJSONArray("products") : null;

                DebLog.log("jProductArray.length() :-" + jProductArray.length());

                if (jProductArray != null && jProductArray.length() > 0) {

                    dataList = new ArrayList<>(jProductArray.length());

                    for (int k = 0; k < jProductArray.length(); k++) {

                        p = new Product();
                        // "keys" must contain both ProductId and DisplayName. If either is absent,
                        // the map lookup yields null, unboxing throws, and the whole result
                        // becomes null.
                        p.setProductId(jProductArray.optJSONArray(k).optString(mMap.get("ProductId").intValue()));
                        p.setDisplayName(jProductArray.optJSONArray(k).optString(mMap.get("DisplayName").intValue()));

                        dataList.add(p);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            dataList = null;
        }

        return dataList;
    }

    /**
     * Each entry here is an object read by field name, unlike the positional rows in
     * parseElasticMedicineData.
     */
    public static List<Product> parseOrderedMedicineData(String jsonInput) {
        List<Product> dataList = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonInput);
            JSONArray jProductArray;
            Product p;

            jProductArray = jsonObject.optJSONObject("data").optJSONArray("OrderMedicineLists");

            DebLog.log("jProductArray.length() :-" + jProductArray.length());

            if (jProductArray != null && jProductArray.length() > 0) {

                dataList = new ArrayList<>(jProductArray.length());

                for (int k = 0; k < jProductArray.length(); k++) {

                    p = new Product();

                    p.setProductId(jProductArray.optJSONObject(k).optString("ProductId"));
                    p.setDisplayName(jProductArray.optJSONObject(k).optString("DisplayName"));

                    dataList.add(p);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            dataList = null;
        }

        return dataList;
    }

    public static Bundle parseShowProductForReviewData(String jsonString){
        Bundle bundle = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            // Only the first product detail is used, and any further entries are ignored.
            JSONArray jsonProductDetailsArray = jsonObject.getJSONObject("data").optJSONArray("ProductDetails");

            if(jsonProductDetailsArray.length() > 0){
                bundle = new Bundle();

                bundle.putString("UserId",jsonProductDetailsArray.optJSONObject(0).optString("UserId"));
                bundle.putString("ProductId",jsonProductDetailsArray.optJSONObject(0).optString("ProductId"));
                bundle.putString("DisplayName",jsonProductDetailsArray.optJSONObject(0).optString("DisplayName"));
                bundle.putString("OrderDate",jsonProductDetailsArray.optJSONObject(0).optString("OrderDate"));
                bundle.putString("ProductImageUrl",jsonProductDetailsArray.optJSONObject(0).optString("ProductImageUrl"));
            }

        }catch (Exception e){
            e.printStackTrace();

            bundle = null;
        }

        return bundle;
    }

    /**
     * A parse failure gives "0". A parsed response without PillReminderid gives "", because
     * optString defaults to "".
     */
    public static String getPillReminderId(String jsonString){
        String reminderId;

        try{
            JSONObject jsonObject = new JSONObject(jsonString);
            reminderId = jsonObject.getJSONObject("data").optString("PillReminderid");
        }catch (Exception e){
            e.printStackTrace();
            reminderId = "0";
        }

        return reminderId;

    }

    /**
     * Only the first element of the "data" array is read. Missing fields become "", and a failure
     * returns null.
     */
    public static User getUserFromSignUpResponse(String jsonString) {
        User user;

        try{
            user = new User();
            JSONObject data = new JSONObject(jsonString).optJSONArray("data").optJSONObject(0);
            user.setUserID(data.optString("UserId"));
            user.setEmailID(data.optString("EmailId"));
            user.setMobileNumber(data.optString("MobileNo"));
            user.setFirstName(data.optString("FName"));
            user.setUserTypeID(data.optString("UserTypeId"));
            user.setCityId(data.optString("CityId"));
        }catch (Exception e){
            user = null;
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Returns null when "UnitList" is absent or empty. optString turns non-string elements into
     * their text form.
     */
    public static String[] getMedicineUnitFromResponse(String jsonString){
        try {
            JSONArray jUnitList = new JSONObject(jsonString).optJSONObject("data").optJSONArray("UnitList");
            if(jUnitList != null){
                int len = jUnitList.length();
                if(len > 0){
                    String[] ss = new String[len];
                    for(int i=0; i<len; i++){
                        ss[i] = jUnitList.optString(i);
                    }
                    return ss;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null when "Productids" is absent or empty. Numeric ids come back as their text form.
     */
    public static List<String> getOrderedProductFromResponse(String jsonString){
        try {
            JSONArray productIdList = new JSONObject(jsonString).optJSONObject("data").optJSONArray("Productids");
            if(productIdList != null){
                int len = productIdList.length();
                if(len > 0){
                    List<String> list = new ArrayList<>(len);
                    for(int i=0; i<len; i++){
                        list.add(productIdList.optString(i));
                    }
                    return list;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null when "Pglists" is absent or empty.
     */
    public static List<PayOption> getPaymentOptionFromResponse(String jsonString){
        try {
            JSONArray jPaymentList = new JSONObject(jsonString).optJSONObject("data").optJSONArray("Pglists");

            if (jPaymentList != null) {

                int len = jPaymentList.length();

                if(len > 0) {

                    List<PayOption> list = new ArrayList<>(len);

                    PayOption p;

                    for (int i = 0; i < len; i++) {

                        p = new PayOption();
                        p.setName(jPaymentList.optJSONObject(i).optString("Title"));
                        p.setKey(jPaymentList.optJSONObject(i).optString("Key"));
                        p.setImage(jPaymentList.optJSONObject(i).optString("Image"));
                        p.setPgType(jPaymentList.optJSONObject(i).optString("PgType"));
                        p.setDesc(jPaymentList.optJSONObject(i).optString("Desc"));

                        // Only an IsDefault of exactly "1" marks the option selected. Anything
                        // else, including a missing field, leaves it unselected.
                        p.setSelected("1".equals(jPaymentList.optJSONObject(i).optString("IsDefault")));

                        // Only the PAYTM and MBKWK keys get a description colour; every other
                        // option keeps the PayOption default.
                        if ("PAYTM".equals(p.getKey())) {
                            p.setDescColor("#02BAF2");
                        } else if ("MBKWK".equals(p.getKey())) {
                            p.setDescColor("#0FC3C1");
                        }

                        list.add(p);
                    }

                    return list;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return null;
    }

}
