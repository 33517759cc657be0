/*
 * Converts JSON response text from the server into the app's model objects: medicine and product
 * lists, family members with their past orders, health-questionnaire input with saved answers,
 * chat messages, dashboard categories and simple success flags. Every method is static and
 * independent, and none needs another to be called first. Only the family reorder parser calls
 * getOfferPrice, which it uses to derive a price. Several methods first require a top-level
 * "error_no" equal to "0" and then read a "data" object or array through org.json. On failure they
 * log the stack trace and return null, an empty collection, false or a fixed string, depending on
 * the method, so each caller must handle that method's own set of outcomes.
 */
package com.fenbetor.sastasundar.apiservices;

import com.fenbetor.sastasundar.model.AddRecipientModel;
import com.fenbetor.sastasundar.model.DnavitaForSavedDataModel;
import com.fenbetor.sastasundar.model.DnavitaInputData;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.model.MedicineDetailsModel;
import com.fenbetor.sastasundar.model.OTCDashboardCategory;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.ReorderFamilyMemberModel;
import com.fenbetor.sastasundar.model.ReorderFamilyMemberOrderModel;
import com.fenbetor.sastasundar.model.ReorderMedicineDetailsModel;
import com.fenbetor.sastasundar.ui.dadimachat.model.ChatItem;
import com.fenbetor.sastasundar.ui.dadimachat.model.ChatMessage;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields and every method is static, so nothing is kept between calls.
 */
public class JSONParserMJ {

    /**
     * Reads the array found at data.items.<tapChar> and builds one MedicineDetailsModel per
     * element, copying its fields as strings in array order. Every field is read with getString,
     * so each element must carry all of them. Null is returned when jData is null, when the array
     * is empty, or when anything throws. A caller therefore cannot tell "no items" apart from a
     * malformed response.
     */
    public static List<MedicineDetailsModel> parseMedicineData(String jData, String tapChar) {
        List<MedicineDetailsModel> MedicineDataDataList = null;
        try {

            DebLog.log("JSON :-" + jData);
            if (jData != null) {
                JSONObject jObject = new JSONObject(jData);
                // tapChar picks the key under data.items that holds the list; for example, "A"
                // reads data.items.A. A missing data, items or tapChar key throws here, and the
                // method then returns null.
                JSONArray jsonArray = jObject.getJSONObject("data").getJSONObject("items").getJSONArray(tapChar);
                // An empty array leaves the result null rather than an empty list, the same as a
                // null jData.
                if (jsonArray.length() > 0) {
                    // Sized to the array length because exactly one model is added per element.
                    MedicineDataDataList = new ArrayList<MedicineDetailsModel>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MedicineDetailsModel mDetails = new MedicineDetailsModel();
                        mDetails.setProductId(jsonArray.getJSONObject(i).getString("ProductId"));
                        mDetails.setDisplayName(jsonArray.getJSONObject(i).getString("DisplayName"));
                        mDetails.setFirstName(jsonArray.getJSONObject(i).getString("FirstName"));
                        mDetails.setMRP(jsonArray.getJSONObject(i).getString("MRP"));
                        mDetails.setDiscountPersent(jsonArray.getJSONObject(i).getString("DiscountPercent"));
                        mDetails.setOfferPrice(jsonArray.getJSONObject(i).getString("OfferPrice"));
                        mDetails.setDosageAlert(jsonArray.getJSONObject(i).getString("DosageAlert"));
                        mDetails.setDosageRestriction(jsonArray.getJSONObject(i).getString("DosageRestriction"));
                        mDetails.setDosageRestriction(jsonArray.getJSONObject(i).getString("DosageRestriction"));
                        mDetails.setIsActive(jsonArray.getJSONObject(i).getString("IsActive"));
                        mDetails.setAppDiscount(jsonArray.getJSONObject(i).getString("APPDiscount"));
                        mDetails.setSaltId(jsonArray.getJSONObject(i).getString("SaltId"));

                        MedicineDataDataList.add(mDetails);
                    }
                } else {
                    DebLog.log("No Data Found in MedicineDataDataList ");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a single element missing one field, discards the items
            // already parsed, and the whole result becomes null.
            MedicineDataDataList = null;
        }
        return MedicineDataDataList;

    }

    /**
     * Builds one ReorderFamilyMemberModel per key of data.Family, each carrying that member's past
     * orders and, inside each order, its products. It does this by walking three nested levels of
     * JSON objects keyed by id, so iteration follows the order that keys() yields. Returns an
     * empty list when jData is null or error_no is not "0". Returns null when anything throws,
     * including a missing required field or an unparseable number anywhere in the tree.
     */
    public static List<ReorderFamilyMemberModel> getparseReorderFamilyMemberListData(String jData) {
        List<ReorderFamilyMemberModel> reorderFamilyMemberJsonDataList = new ArrayList<ReorderFamilyMemberModel>();

        try {
            DebLog.log("JSON :-" + jData);

            if (jData != null) {

                JSONObject jObject = new JSONObject(jData);

                // error_no is read as a string and compared to "0" ignoring case; a missing key
                // throws, and the result is null.
                String error_no = jObject.getString("error_no");

                if (error_no.equalsIgnoreCase("0")) {

                    JSONObject jsonDataObject = jObject.getJSONObject("data");

                    // data.Family is an object keyed by family id, not an array; a missing Family
                    // throws, and the result is null.
                    JSONObject jsonDataObjectFamily = jsonDataObject.getJSONObject("Family");

                    // Iterates the raw keys() iterator and casts each key to String. The
                    // per-member order list and map are created fresh on every pass, so members
                    // never share them.
                    for (Iterator familyIterator = jsonDataObjectFamily.keys(); familyIterator.hasNext(); ) {
                        List<ReorderFamilyMemberOrderModel> reorderFamilyMemberOrderModelJsonDataList = new ArrayList<>();
                        Map<String, List<ReorderFamilyMemberOrderModel>> reorderFamilyMemberOrderModelJsonDataMap = new HashMap<String, List<ReorderFamilyMemberOrderModel>>();
                        String familyId = (String) familyIterator.next();
                        // Reads the member's value as a string and reparses it, so the value must
                        // be a JSON object. The fields patientName, MyFamilyId, Age and Gender are
                        // all required.
                        String value = jsonDataObjectFamily.getString(familyId);
                        JSONObject jObjectvalue = new JSONObject(value);
                        String patientName = jObjectvalue.getString("patientName");
                        String MyFamilyId = jObjectvalue.getString("MyFamilyId");
                        String Age = jObjectvalue.getString("Age");
                        String Gender = jObjectvalue.getString("Gender");
                        // Orderdetails is also an object keyed by order id. Each order gets its
                        // own product list and map, created fresh on every pass.
                        JSONObject jObjectvalueOrderdetails = new JSONObject(jObjectvalue.getString("Orderdetails"));
                        for (Iterator orderIterator = jObjectvalueOrderdetails.keys(); orderIterator.hasNext(); ) {
                            List<ReorderMedicineDetailsModel> reorderFamilyMemberProductModelJsonDataList = new ArrayList<>();
                            Map<String, List<ReorderMedicineDetailsModel>> reorderFamilyMemberProductModelJsonDataMap = new HashMap<String, List<ReorderMedicineDetailsModel>>();
                            // orderId is the object key and is used only in the log below. The
                            // stored model uses the OrderId field inside the value, and that field
                            // also keys the product map.
                            String orderId = (String) orderIterator.next();
                            String orderValue = jObjectvalueOrderdetails.getString(orderId);
                            JSONObject jObjectvalueforOrderDetails = new JSONObject(orderValue);
                            // OrderDate, OrderBillAmount, DoctorName and OrderId are all required;
                            // if any one is missing, the whole result becomes null.
                            String OrderDate = jObjectvalueforOrderDetails.getString("OrderDate");
                            String OrderBillAmount = jObjectvalueforOrderDetails.getString("OrderBillAmount");
                            String DoctorName = jObjectvalueforOrderDetails.getString("DoctorName");
                            String OrderId = jObjectvalueforOrderDetails.getString("OrderId");
                            ReorderFamilyMemberOrderModel reorderFamilyMemberOrderModel = new ReorderFamilyMemberOrderModel();
                            reorderFamilyMemberOrderModel.setOrderDate(OrderDate);
                            reorderFamilyMemberOrderModel.setOrderBillAmount(OrderBillAmount);
                            reorderFamilyMemberOrderModel.setDoctorName(DoctorName);
                            reorderFamilyMemberOrderModel.setOrderId(OrderId);
                            // Productdetails holds products keyed by product id. The key itself is
                            // only logged; the stored ProductId comes from inside the value.
                            JSONObject jObjectvalueProductdetails = new JSONObject(jObjectvalueforOrderDetails.getString("Productdetails"));

                            for (Iterator productIterator = jObjectvalueProductdetails.keys(); productIterator.hasNext(); ) {
                                String productId = (String) productIterator.next();
                                String productValue = jObjectvalueProductdetails.getString(productId);
                                DebLog.log("orderId:" + orderId + "productValue:" + productValue + "\n");
                                // The numeric fields default to "0", so the count parse and
                                // getOfferPrice below get a number when the server omits them.
                                // DisplayName and ProductId have no default and throw when
                                // missing.
                                String DisplayName = "", ProductId = "", MRP = "0", Quantity = "0", DiscountPercent = "0", APPDiscount = "0", DosageRestriction = "0";
                                JSONObject jObjectvalueforproductValueDetails = new JSONObject(productValue);
                                DisplayName = jObjectvalueforproductValueDetails.getString("DisplayName");
                                ProductId = jObjectvalueforproductValueDetails.getString("ProductId");
                                // Each optional field takes the server value only when the key is
                                // present and Utils.isNotNullOrEmpty accepts the value; otherwise
                                // it stays "0". The same pattern repeats for Quantity,
                                // DiscountPercent, APPDiscount and DosageRestriction.
                                if (jObjectvalueforproductValueDetails.has("MRP")) {
                                    if (Utils.isNotNullOrEmpty(jObjectvalueforproductValueDetails.getString("MRP"))) {
                                        MRP = jObjectvalueforproductValueDetails.getString("MRP");
                                    } else {
                                        MRP = "0";
                                    }
                                } else {
                                    MRP = "0";
                                }
                                if (jObjectvalueforproductValueDetails.has("Quantity")) {
                                    if (Utils.isNotNullOrEmpty(jObjectvalueforproductValueDetails.getString("Quantity"))) {
                                        Quantity = jObjectvalueforproductValueDetails.getString("Quantity");
                                    } else {
                                        Quantity = "0";
                                    }
                                } else {
                                    Quantity = "0";
                                }
                                if (jObjectvalueforproductValueDetails.has("DiscountPercent")) {
                                    if (Utils.isNotNullOrEmpty(jObjectvalueforproductValueDetails.getString("DiscountPercent"))) {
                                        DiscountPercent = jObjectvalueforproductValueDetails.getString("DiscountPercent");
                                    } else {
                                        DiscountPercent = "0";
                                    }
                                } else {
                                    DiscountPercent = "0";
                                }
                                if (jObjectvalueforproductValueDetails.has("APPDiscount")) {
                                    if (Utils.isNotNullOrEmpty(jObjectvalueforproductValueDetails.getString("APPDiscount"))) {
                                        APPDiscount = jObjectvalueforproductValueDetails.getString("APPDiscount");
                                    } else {
                                        APPDiscount = "0";
                                    }
                                } else {
                                    APPDiscount = "0";
                                }
                                if (jObjectvalueforproductValueDetails.has("DosageRestriction")) {
                                    if (Utils.isNotNullOrEmpty(jObjectvalueforproductValueDetails.getString("DosageRestriction"))) {
                                        DosageRestriction = jObjectvalueforproductValueDetails.getString("DosageRestriction");
                                    } else {
                                        DosageRestriction = "0";
                                    }
                                } else {
                                    DosageRestriction = "0";
                                }

                                ReorderMedicineDetailsModel reorderMedicineDetailsModel = new ReorderMedicineDetailsModel();
                                reorderMedicineDetailsModel.setDisplayName(DisplayName);
                                reorderMedicineDetailsModel.setProductId(ProductId);
                                reorderMedicineDetailsModel.setMRP(MRP);
                                reorderMedicineDetailsModel.setQuantity(Quantity);
                                // Truncates the quantity through a float, so "2.5" gives 2. This
                                // count is replaced a few lines below.
                                reorderMedicineDetailsModel.setCount((int) Float.parseFloat(Quantity));
                                DebLog.log("Quantity :" + reorderMedicineDetailsModel.getCount());
                                reorderMedicineDetailsModel.setDiscountPersent(DiscountPercent);
                                reorderMedicineDetailsModel.setAppDiscount(APPDiscount);
                                reorderMedicineDetailsModel.setDosageRestriction(DosageRestriction);
                                // Quantities without a decimal part (such as the "0" default) are parsed whole
                                int dotIndex = Quantity.indexOf(".");
                                // Takes the text before the first dot, so "3.00" gives "3" and a
                                // count of 3, while "4" stays 4. A quantity such as ".5" leaves an
                                // empty string; Integer.parseInt then throws, and the whole method
                                // returns null.
                                reorderMedicineDetailsModel.setCount(Integer.parseInt(dotIndex >= 0 ? Quantity.substring(0, dotIndex) : Quantity));
                                // The offer price is derived from MRP and APPDiscount rather than
                                // read from the response. With both defaults at "0" it comes out
                                // as "0.0".
                                reorderMedicineDetailsModel.setOfferPrice(getOfferPrice(MRP, APPDiscount));
                                reorderFamilyMemberProductModelJsonDataList.add(reorderMedicineDetailsModel);
                            }

                            // The map holds exactly one entry, keyed by this order's OrderId, so a
                            // reader needs that id to reach the products.
                            reorderFamilyMemberProductModelJsonDataMap.put(OrderId, reorderFamilyMemberProductModelJsonDataList);
                            // The order model receives the single-entry product map and then joins
                            // this member's list of orders.
                            reorderFamilyMemberOrderModel.setReorderMedicineDetailsModel(reorderFamilyMemberProductModelJsonDataMap);
                            reorderFamilyMemberOrderModelJsonDataList.add(reorderFamilyMemberOrderModel);

                        }
                        // Likewise, a one-entry map keyed by MyFamilyId holds all of this member's
                        // orders.
                        reorderFamilyMemberOrderModelJsonDataMap.put(MyFamilyId, reorderFamilyMemberOrderModelJsonDataList);
                        ReorderFamilyMemberModel mFamilyMember = new ReorderFamilyMemberModel();
                        mFamilyMember.setMyfamilyId(MyFamilyId);
                        mFamilyMember.setName(patientName);
                        mFamilyMember.setAge(Age);
                        mFamilyMember.setGender(Gender);
                        // The member's orders are reachable only through that map, under the
                        // member's own MyFamilyId.
                        mFamilyMember.setmFamilyMemberOrderDetails(reorderFamilyMemberOrderModelJsonDataMap);
                        reorderFamilyMemberJsonDataList.add(mFamilyMember);
                    }

                } else {
                    DebLog.log("No Data Found ");
                    // A failure response must still carry "message". Without it this read throws,
                    // and the method returns null instead of the empty list.
                    DebLog.log("Message:" + jObject.getString("message"));

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception discards every member parsed so far, and callers get null. This
            // differs from the empty list returned for a null input or a non-zero error_no.
            reorderFamilyMemberJsonDataList = null;
        }
        return reorderFamilyMemberJsonDataList;
    }

    /**
     * Applies a percentage discount to mrp and rounds the result to at most two decimals, using
     * mrp - mrp * appDiscount / 100. For example, mrp "99.99" with appDiscount "10" gives 99.99 -
     * 9.999 = 89.991, formatted as "89.99". With "100" and "15", the result 85.0 formats as "85"
     * and is returned as "85.0". Both arguments must parse as doubles; null or non-numeric text
     * throws out of this method.
     */
    public static String getOfferPrice(String mrp, String appDiscount) {

        Double result = Double.parseDouble(mrp) - ((Double.parseDouble(mrp) * Double.parseDouble(appDiscount)) / 100);
        // Locale.US fixes the decimal separator as a dot, so Double.valueOf can read the formatted
        // text back. A default locale using a comma separator would make that parse fail. The
        // "#.##" pattern drops trailing zeros and uses DecimalFormat's default half-even rounding.
        DecimalFormat newFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        // Formatting and then reparsing is what does the rounding. String.valueOf then prints a
        // double, so 85 becomes "85.0", and values of ten million or more print in exponent form.
        double twoDecimal = Double.valueOf(newFormat.format(result));


        return String.valueOf(twoDecimal);
    }

    /**
     * Maps the response to "Success" when error_no is "0" (ignoring case) and to "Not Success" for
     * any other value. Null input, invalid JSON or a missing error_no leave the result null, so
     * callers see three distinct outcomes.
     */
    public static String getparseRequestAProductJsonData(String jData) {
        String parseMessage = null;

        if (jData != null) {
            try {
                DebLog.log("JSON :-" + jData);
                JSONObject jObject = new JSONObject(jData);

                String error_no = jObject.getString("error_no");

                if (error_no.equalsIgnoreCase("0")) {
                    parseMessage = "Success";
                } else {
                    parseMessage = "Not Success";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parseMessage;
    }

    /**
     * Has the same three outcomes as getparseRequestAProductJsonData: "Success" for error_no "0",
     * "Not Success" for any other value, and null for null input or any parse failure.
     */
    public static String getparsefeedBackJsonData(String jData) {
        String parseMessage = null;

        if (jData != null) {
            try {

                DebLog.log("JSON :-" + jData);

                JSONObject jObject = new JSONObject(jData);

                String error_no = jObject.getString("error_no");

                if (error_no.equalsIgnoreCase("0")) {
                    parseMessage = "Success";
                } else {
                    parseMessage = "Not Success";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return parseMessage;
    }

    /**
     * Returns true only when error_no is "0". Null input, invalid JSON, a missing error_no or any
     * other value all give false.
     */
    public static boolean parseFileUploadData(String jData) {
        boolean mStatus = false;
        if (jData != null) {
            try {
                JSONObject json = new JSONObject(jData);
                // get(...).toString() accepts error_no as either a JSON number or a string,
                // because the number 0 also prints as "0". A missing key throws a JSONException,
                // which the catch turns into false.
                String error_no = json.get("error_no").toString();

                if (error_no.equalsIgnoreCase("0")) {
                    mStatus = true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Null input is only logged, and the result stays false.
            DebLog.log("No Response Found  ");
        }

        return mStatus;
    }

    /**
     * Builds one FamilyMember per element of the "data" array, using opt lookups so absent fields
     * become empty strings rather than errors. Returns null when "data" is missing, is not an
     * array, is empty, or when a JSONException occurs. An age is worked out only when a DOB is
     * present.
     */
    public static List<FamilyMember> parseFamilyListData(String jsonString) {
        List<FamilyMember> memberList = null;
        try {
            JSONObject jObject = new JSONObject(jsonString);
            // optJSONArray returns null instead of throwing when "data" is missing or holds
            // another type, and memberList then stays null.
            JSONArray dataArray = jObject.optJSONArray("data");
            if (null != dataArray) {
                int len = dataArray.length();
                if (len > 0) {
                    // Created only when the array has elements, so an empty "data" array also
                    // returns null.
                    memberList = new ArrayList<FamilyMember>(len);
                    FamilyMember mFamilyMember;
                    for (int i = 0; i < len; i++) {
                        mFamilyMember = new FamilyMember();
                        // Elements must be JSON objects: optJSONObject(i) returns null otherwise,
                        // and the NullPointerException that follows is not a JSONException, so it
                        // leaves this method.
                        mFamilyMember.setName(dataArray.optJSONObject(i).optString("Name"));
                        mFamilyMember.setRelationship(dataArray.optJSONObject(i).optString("Relationship"));
                        // EmailId, Gender and DOB fall back to "" when Utils.isNotNullOrEmpty
                        // rejects them. Name, Relationship, MobileNo and MyFamilyId are stored
                        // exactly as optString returns them.
                        mFamilyMember.setEmailId(Utils.isNotNullOrEmpty(dataArray.optJSONObject(i).optString("EmailId")) ? dataArray.optJSONObject(i).optString("EmailId") : "");
                        mFamilyMember.setGender(Utils.isNotNullOrEmpty(dataArray.optJSONObject(i).optString("Gender")) ? dataArray.optJSONObject(i).optString("Gender") : "");
                        mFamilyMember.setMobileNo(dataArray.optJSONObject(i).optString("MobileNo"));
                        mFamilyMember.setMyFamilyId(dataArray.optJSONObject(i).optString("MyFamilyId"));
                        mFamilyMember.setDOB(Utils.isNotNullOrEmpty(dataArray.optJSONObject(i).optString("DOB")) ? dataArray.optJSONObject(i).optString("DOB") : "");
                        // IsVerified defaults to "0" rather than "" when it is absent or empty.
                        // The check on this line uses getJSONObject, which throws a JSONException
                        // for an element that is not an object.
                        mFamilyMember.setIsVerified(Utils.isNotNullOrEmpty(dataArray.getJSONObject(i).optString("IsVerified")) ? dataArray.optJSONObject(i).optString("IsVerified") : "0");
                        /* -----Age Calculator and set in POJO-------*/

                        if (Utils.isNotNullOrEmpty(dataArray.optJSONObject(i).optString("DOB"))) {
                            // The age comes from the first part that Utils.explodeDob returns for
                            // the DOB, parsed as an int and passed to Utils.getYearOnly. A first
                            // part that is not an integer throws a NumberFormatException, which
                            // the JSONException catch does not handle.
                            mFamilyMember.setAge(String.valueOf(Utils.getYearOnly(Integer.parseInt(Utils.explodeDob(dataArray.optJSONObject(i).optString("DOB"))[0]))));
                            DebLog.log("jSon Dob:" + dataArray.optJSONObject(i).optString("DOB"));
                        } else {
                            // A missing or empty DOB gives an empty age string, not "0".
                            mFamilyMember.setAge("");
                        }

                        memberList.add(mFamilyMember);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException discards the members already built and returns null.
            memberList = null;
        }
        return memberList;
    }

    /**
     * Parses one of three product-list response shapes, chosen by mKEY. "Offer Products" (matched
     * ignoring case) reads a top-level "data" array; "Zabardast Deals" reads data.offer_list;
     * "Redeemable Product" reads data.redeemableproducts. The last two keys are matched exactly.
     * Any other key, a null jData or an empty array returns null, and so does any exception, which
     * discards the whole list. Every product starts with a count of 0.
     */
    public static ArrayList<Product> parseZabardastOfferProductListingData(String jData, String mKEY) {
        ArrayList<Product> products = null;
        try {
            // A null mKEY throws here; the catch handles it and the method returns null.
            if (mKEY.equalsIgnoreCase("Offer Products")) {
                DebLog.log("JSON Offer Products:-" + jData);
                if (jData != null) {
                    JSONObject jObjectt = new JSONObject(jData);
                    // Offer products arrive as a top-level "data" array, not nested inside an
                    // object.
                    JSONArray jProductList = jObjectt.getJSONArray("data");
                    if (jProductList.length() > 0) {
                        products = new ArrayList<Product>(jProductList.length());
                        Product mProduct;
                        for (int p = 0; p < jProductList.length(); p++) {
                            mProduct = new Product();
                            // In this branch each string field takes the server value only when it
                            // is present and Utils.isNotNullOrEmpty accepts it. Otherwise the
                            // field gets "", or "0" for IsRedeemable, chefon_product and
                            // purenfresh_product. The other two branches copy any present value
                            // unchanged.
                            mProduct.setProductId(jProductList.getJSONObject(p).has("ProductId") ? (Utils.isNotNullOrEmpty(jProductList.getJSONObject(p).getString("ProductId")) ? jProductList.getJSONObject(p).getString("ProductId") : "") : "");
                            mProduct.setProductName(jProductList.getJSONObject(p).has("DisplayName") ? (Utils.isNotNullOrEmpty(jProductList.getJSONObject(p).getString("DisplayName")) ? jProductList.getJSONObject(p).getString("DisplayName") : "") : "");
                            mProduct.setDisplayName(jProductList.getJSONObject(p).has("DisplayName") ? (Utils.isNotNullOrEmpty(jProductList.getJSONObject(p).getString("DisplayName")) ? jProductList.getJSONObject(p).getString("DisplayName") : "") : "");
                            mProduct.setDosageForm(jProductList.getJSONObject(p).has("DosageForm") ? (Utils.isNotNullOrEmpty(jProductList.getJSONObject(p).getString("DosageForm")) ? jProductList.getJSONObject(p).getString("DosageForm") : "") : "");
                            mProduct.setBrand(jProductList.getJSONObject(p).has("Brand") ? (Utils.isNotNullOrEmpty(jProductList.getJSONObject(p).getString("Brand")) ? jProductList.getJSONObject(p).getString("Brand") : "") : "");
                            mProduct.setMRP(jProductList.getJSONObject(p).has("MRP") ? (Utils.isNotNullOrEmpty(jProductList.getJSONObject(p).getString("MRP")) ? jProductList.getJSONObject(p).getString("MRP") : "") : "");
                            mProduct.setOfferPrice(jProductList.getJSONObject(p).has("OfferPrice") ? (Utils.isNotNullOrEmpty(jProductList.getJSONObject(p).getString("OfferPrice")) ? jProductList.getJSONObject(p).getString("OfferPrice") : "") : "");
                            mProduct.setAPPDiscount(jProductList.getJSONObject(p).has("APPDiscount") ? (Utils.isNotNullOrEmpty(jProductList.getJSONObject(p).getString("APPDiscount")) ? jProductList.getJSONObject(p).getString("APPDiscount") : "") : "");
                            String applicable_disc = "0";
                            // ApplicableDisc defaults to "0". A value that
                            // Utils.isNonZeroNumericValue accepts is truncated to an int, so
                            // "12.75" becomes "12"; anything else is stored as "0".
                            applicable_disc = jProductList.getJSONObject(p).has("ApplicableDisc") ? ((Utils.isNotNullOrEmpty(jProductList.getJSONObject(p).getString("ApplicableDisc"))) ? jProductList.getJSONObject(p).getString("ApplicableDisc") : "0") : "0";
                            if (Utils.isNonZeroNumericValue(applicable_disc)) {
                                mProduct.setApplicableDisc(""+(int)Double.parseDouble(applicable_disc));
                            } else {
                                mProduct.setApplicableDisc("0");
                            }
                            mProduct.setDosageAlert(jProductList.getJSONObject(p).has("DosageAlert") ? (Utils.isNotNullOrEmpty(jProductList.getJSONObject(p).getString("DosageAlert")) ? jProductList.getJSONObject(p).getString("DosageAlert") : "") : "");
                            // DosageRestriction must be an integer string. "0" is used when it is
                            // absent or empty, but a value such as "1.0" makes Integer.parseInt
                            // throw, and the whole list comes back null.
                            mProduct.setDosageRestriction(Integer.parseInt(jProductList.getJSONObject(p).has("DosageRestriction") ? (Utils.isNotNullOrEmpty(jProductList.getJSONObject(p).getString("DosageRestriction")) ? jProductList.getJSONObject(p).getString("DosageRestriction") : "0") : "0"));
                            mProduct.setIsGiftableProduct(jProductList.getJSONObject(p).has("IsGiftableProduct") ? (Utils.isNotNullOrEmpty(jProductList.getJSONObject(p).getString("IsGiftableProduct")) ? jProductList.getJSONObject(p).getString("IsGiftableProduct") : "") : "");
                            mProduct.setSaltId(jProductList.getJSONObject(p).has("SaltId") ? (Utils.isNotNullOrEmpty(jProductList.getJSONObject(p).getString("SaltId")) ? jProductList.getJSONObject(p).getString("SaltId") : "") : "");
                            // In this branch both the image field and the image URL field come
                            // from ProductImageUrl. The other two branches read ProductImage for
                            // the image field.
                            mProduct.setProductImage(jProductList.getJSONObject(p).has("ProductImageUrl") ? (Utils.isNotNullOrEmpty(jProductList.getJSONObject(p).getString("ProductImageUrl")) ? jProductList.getJSONObject(p).getString("ProductImageUrl") : "") : "");
                            mProduct.setIsRedeemable(jProductList.getJSONObject(p).has("IsRedeemable") ? (Utils.isNotNullOrEmpty(jProductList.getJSONObject(p).getString("IsRedeemable")) ? jProductList.getJSONObject(p).getString("IsRedeemable") : "0") : "0");
                            mProduct.setProductImageUrl(jProductList.getJSONObject(p).has("ProductImageUrl") ? (Utils.isNotNullOrEmpty(jProductList.getJSONObject(p).getString("ProductImageUrl")) ? jProductList.getJSONObject(p).getString("ProductImageUrl") : "") : "");
                            mProduct.setDeliveryDelayedDay(jProductList.getJSONObject(p).has("DeliveryDelayedDay") ? (Utils.isNotNullOrEmpty(jProductList.getJSONObject(p).getString("DeliveryDelayedDay")) ? jProductList.getJSONObject(p).getString("DeliveryDelayedDay") : "") : "");
                            mProduct.setChefon_product(jProductList.getJSONObject(p).has("chefon_product") ? (Utils.isNotNullOrEmpty(jProductList.getJSONObject(p).getString("chefon_product")) ? jProductList.getJSONObject(p).getString("chefon_product") : "0") : "0");
                            mProduct.setPure_and_fresh(jProductList.getJSONObject(p).has("purenfresh_product") ? (Utils.isNotNullOrEmpty(jProductList.getJSONObject(p).getString("purenfresh_product")) ? jProductList.getJSONObject(p).getString("purenfresh_product") : "0") : "0");
                            mProduct.setPrescriptionOTC(jProductList.getJSONObject(p).has("PrescriptionOTC") ? (Utils.isNotNullOrEmpty(jProductList.getJSONObject(p).getString("PrescriptionOTC")) ? jProductList.getJSONObject(p).getString("PrescriptionOTC") : "") : "");
                            // PrescriptionOTC "P" maps to product type "M", and "O" stays "O". The
                            // match is case-sensitive, and any other value gives an empty type.
                            // Only this branch sets the product type.
                            if (mProduct.getPrescriptionOTC().equals("P")) {
                                mProduct.setProductType("M");
                            } else if (mProduct.getPrescriptionOTC().equals("O")) {
                                mProduct.setProductType("O");
                            } else {
                                mProduct.setProductType("");
                            }
                            mProduct.setCount(0);
                            DebLog.log("OfferPrice:-" + mProduct.getOfferPrice());
                            DebLog.log("ApplicableDisc:-" + mProduct.getApplicableDisc());
                            DebLog.log("MRP:-" + mProduct.getMRP());
                            products.add(mProduct);
                        }
                    } else {
                        DebLog.log("No Data Found ");
                    }
                }
            } else if (mKEY.equals("Zabardast Deals")) {

                DebLog.log("JSON Zabardast Deals:-" + jData);
                if (jData != null) {
                    JSONObject jObjectt = new JSONObject(jData);
                    // Here "data" must be an object holding an "offer_list" array. Fields are
                    // copied without the empty-value check, so an empty server string stays empty
                    // rather than taking a default.
                    JSONArray jProductList = (jObjectt.getJSONObject("data")).getJSONArray("offer_list");
                    if (jProductList.length() > 0) {
                        products = new ArrayList<Product>(jProductList.length());
                        Product mProduct;
                        for (int p = 0; p < jProductList.length(); p++) {
                            mProduct = new Product();
                            mProduct.setProductId(jProductList.getJSONObject(p).has("ProductId") ? jProductList.getJSONObject(p).getString("ProductId") : "");
                            mProduct.setProductName(jProductList.getJSONObject(p).has("DisplayName") ? jProductList.getJSONObject(p).getString("DisplayName") : "");
                            mProduct.setDisplayName(jProductList.getJSONObject(p).has("DisplayName") ? jProductList.getJSONObject(p).getString("DisplayName") : "");
                            mProduct.setDosageForm(jProductList.getJSONObject(p).has("DosageForm") ? jProductList.getJSONObject(p).getString("DosageForm") : "");
                            mProduct.setBrand(jProductList.getJSONObject(p).has("Brand") ? jProductList.getJSONObject(p).getString("Brand") : "");
                            mProduct.setMRP(jProductList.getJSONObject(p).has("MRP") ? jProductList.getJSONObject(p).getString("MRP") : "");
                            mProduct.setOfferPrice(jProductList.getJSONObject(p).has("OfferPrice") ? jProductList.getJSONObject(p).getString("OfferPrice") : "");
                            mProduct.setAPPDiscount(jProductList.getJSONObject(p).has("APPDiscount") ? jProductList.getJSONObject(p).getString("APPDiscount") : "");
                            String applicable_disc = "0";
                            // ApplicableDisc gets the same treatment as in the offer branch:
                            // truncated to an int when non-zero and numeric, otherwise "0".
                            applicable_disc = jProductList.getJSONObject(p).has("ApplicableDisc") ? ((Utils.isNotNullOrEmpty(jProductList.getJSONObject(p).getString("ApplicableDisc"))) ? jProductList.getJSONObject(p).getString("ApplicableDisc") : "0") : "0";
                            if (Utils.isNonZeroNumericValue(applicable_disc)) {
                                mProduct.setApplicableDisc(""+(int)Double.parseDouble(applicable_disc));
                            } else {
                                mProduct.setApplicableDisc("0");
                            }
                            mProduct.setDosageAlert(jProductList.getJSONObject(p).has("DosageAlert") ? jProductList.getJSONObject(p).getString("DosageAlert") : "");
                            // An empty DosageRestriction string reaches Integer.parseInt here,
                            // which throws and makes the method return null. Only a missing key
                            // falls back to "0".
                            mProduct.setDosageRestriction(Integer.parseInt(jProductList.getJSONObject(p).has("DosageRestriction") ? jProductList.getJSONObject(p).getString("DosageRestriction") : "0"));
                            mProduct.setIsGiftableProduct(jProductList.getJSONObject(p).has("IsGiftableProduct") ? jProductList.getJSONObject(p).getString("IsGiftableProduct") : "");
                            mProduct.setSaltId(jProductList.getJSONObject(p).has("SaltId") ? jProductList.getJSONObject(p).getString("SaltId") : "");
                            mProduct.setProductImage(jProductList.getJSONObject(p).has("ProductImage") ? jProductList.getJSONObject(p).getString("ProductImage") : "");
                            mProduct.setIsRedeemable(jProductList.getJSONObject(p).has("IsRedeemable") ? jProductList.getJSONObject(p).getString("IsRedeemable") : "0");
                            mProduct.setProductImageUrl(jProductList.getJSONObject(p).has("ProductImageUrl") ? jProductList.getJSONObject(p).getString("ProductImageUrl") : "");
                            mProduct.setDeliveryDelayedDay(jProductList.getJSONObject(p).has("DeliveryDelayedDay") ? jProductList.getJSONObject(p).getString("DeliveryDelayedDay") : "");
                            mProduct.setChefon_product(jProductList.getJSONObject(p).has("chefon_product") ? jProductList.getJSONObject(p).getString("chefon_product") : "0");
                            mProduct.setPure_and_fresh(jProductList.getJSONObject(p).has("purenfresh_product") ? jProductList.getJSONObject(p).getString("purenfresh_product") : "0");
                            mProduct.setCount(0);
                            products.add(mProduct);
                        }
                    } else {
                        DebLog.log("No Data Found ");
                    }
                }
            } else if (mKEY.equals("Redeemable Product")) {
                DebLog.log("JSON Redeemable Product:-" + jData);
                if (jData != null) {
                    JSONObject jObjectt = new JSONObject(jData);
                    // Applies the same copy rules as the deals branch, but reads the array
                    // data.redeemableproducts.
                    JSONArray jProductList = (jObjectt.getJSONObject("data")).getJSONArray("redeemableproducts");
                    if (jProductList.length() > 0) {
                        products = new ArrayList<Product>(jProductList.length());
                        Product mProduct;
                        for (int p = 0; p < jProductList.length(); p++) {
                            mProduct = new Product();
                            mProduct.setProductId(jProductList.getJSONObject(p).has("ProductId") ? jProductList.getJSONObject(p).getString("ProductId") : "");
                            mProduct.setProductName(jProductList.getJSONObject(p).has("DisplayName") ? jProductList.getJSONObject(p).getString("DisplayName") : "");
                            mProduct.setDisplayName(jProductList.getJSONObject(p).has("DisplayName") ? jProductList.getJSONObject(p).getString("DisplayName") : "");
                            mProduct.setDosageForm(jProductList.getJSONObject(p).has("DosageForm") ? jProductList.getJSONObject(p).getString("DosageForm") : "");
                            mProduct.setBrand(jProductList.getJSONObject(p).has("Brand") ? jProductList.getJSONObject(p).getString("Brand") : "");
                            mProduct.setProductImage(jProductList.getJSONObject(p).has("ProductImage") ? jProductList.getJSONObject(p).getString("ProductImage") : "");
                            mProduct.setMRP(jProductList.getJSONObject(p).has("MRP") ? jProductList.getJSONObject(p).getString("MRP") : "");
                            mProduct.setOfferPrice(jProductList.getJSONObject(p).has("OfferPrice") ? jProductList.getJSONObject(p).getString("OfferPrice") : "");
                            mProduct.setAPPDiscount(jProductList.getJSONObject(p).has("APPDiscount") ? jProductList.getJSONObject(p).getString("APPDiscount") : "");
                            String applicable_disc = "0";
                            // When ApplicableDisc is absent, it is computed by
                            // Utils.calculateApplicableDisc from OfferPrice and MRP, each passed
                            // as "" when missing. The result then goes through the same non-zero
                            // check and int truncation.
                            applicable_disc = jProductList.getJSONObject(p).has("ApplicableDisc") ? jProductList.getJSONObject(p).getString("ApplicableDisc") : Utils.calculateApplicableDisc(jProductList.getJSONObject(p).has("OfferPrice") ? jProductList.getJSONObject(p).getString("OfferPrice") : "", jProductList.getJSONObject(p).has("MRP") ? jProductList.getJSONObject(p).getString("MRP") : "");
                            if (Utils.isNonZeroNumericValue(applicable_disc)) {
                                mProduct.setApplicableDisc(""+(int)Double.parseDouble(applicable_disc));
                            } else {
                                mProduct.setApplicableDisc("0");
                            }
                            mProduct.setDosageAlert(jProductList.getJSONObject(p).has("DosageAlert") ? jProductList.getJSONObject(p).getString("DosageAlert") : "");
                            mProduct.setDosageRestriction(Integer.parseInt(jProductList.getJSONObject(p).has("DosageRestriction") ? jProductList.getJSONObject(p).getString("DosageRestriction") : "0"));
                            mProduct.setIsGiftableProduct(jProductList.getJSONObject(p).has("IsGiftableProduct") ? jProductList.getJSONObject(p).getString("IsGiftableProduct") : "");
                            mProduct.setSaltId(jProductList.getJSONObject(p).has("SaltId") ? jProductList.getJSONObject(p).getString("SaltId") : "");
                            // IsRedeemable defaults to "1" in this branch, against "0" in the
                            // other two.
                            mProduct.setIsRedeemable(jProductList.getJSONObject(p).has("IsRedeemable") ? jProductList.getJSONObject(p).getString("IsRedeemable") : "1");
                            mProduct.setProductImageUrl(jProductList.getJSONObject(p).has("ProductImageUrl") ? jProductList.getJSONObject(p).getString("ProductImageUrl") : "");
                            mProduct.setDeliveryDelayedDay(jProductList.getJSONObject(p).has("DeliveryDelayedDay") ? jProductList.getJSONObject(p).getString("DeliveryDelayedDay") : "");
                            mProduct.setChefon_product(jProductList.getJSONObject(p).has("chefon_product") ? jProductList.getJSONObject(p).getString("chefon_product") : "0");
                            mProduct.setPure_and_fresh(jProductList.getJSONObject(p).has("purenfresh_product") ? jProductList.getJSONObject(p).getString("purenfresh_product") : "0");
                            mProduct.setCount(0);
                            products.add(mProduct);
                        }
                    } else {
                        DebLog.log("No Data Found ");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, whether from parsing or from number conversion, discards all products
            // and returns null.
            products = null;
        }
        return products;
    }

    /**
     * Fills one DnavitaInputData from the "data" object with the family members, three
     * health-history groups, benefits, food supplements, food-habit types with their questions,
     * and any saved answers. Most reads use getJSONObject, getJSONArray or getString, so a missing
     * key almost anywhere throws, and the catch returns null rather than a partly filled object.
     * Empty member, benefit, supplement and food-habit arrays leave their setters uncalled instead
     * of storing empty lists.
     */
    public static DnavitaInputData parseDnavitaInputData(String jsonString) {
        DnavitaInputData inputData = new DnavitaInputData();
        try {

            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject jData = jsonObject.getJSONObject("data");

            // family_member must be an array; when it is empty, setFamilyMembers is never called.
            JSONArray mFamilyMembers = jData.getJSONArray("family_member");
            if (mFamilyMembers.length() > 0) {
                List<FamilyMember> mFamilyMembersList = new ArrayList<FamilyMember>(mFamilyMembers.length());
                FamilyMember mFamilyMember = null;
                for (int i = 0; i < mFamilyMembers.length(); i++) {

                    mFamilyMember = new FamilyMember();
                    mFamilyMember.setMyFamilyId(mFamilyMembers.getJSONObject(i).getString("MyFamilyId"));
                    mFamilyMember.setName(mFamilyMembers.getJSONObject(i).getString("Name"));
                    mFamilyMember.setRelationship(mFamilyMembers.getJSONObject(i).getString("Relationship"));
                    mFamilyMember.setDOB(mFamilyMembers.getJSONObject(i).getString("DOB"));
                    mFamilyMember.setGender(mFamilyMembers.getJSONObject(i).getString("Gender"));
                    mFamilyMember.setAge(mFamilyMembers.getJSONObject(i).getString("Age"));
                    mFamilyMember.setHeightUnit(mFamilyMembers.getJSONObject(i).getString("HeightUnit"));
                    mFamilyMember.setHeightVal(mFamilyMembers.getJSONObject(i).getString("HeightVal"));
                    mFamilyMember.setWeight(mFamilyMembers.getJSONObject(i).getString("Weight"));
                    mFamilyMember.setWeightUnit(mFamilyMembers.getJSONObject(i).getString("WeightUnit"));
                    mFamilyMember.setCustUserId(mFamilyMembers.getJSONObject(i).getString("CustomerId"));

                    mFamilyMember.setPopulationGroup(mFamilyMembers.getJSONObject(i).getString("PopulationGroup"));
                    mFamilyMember.setIsLactatingPregnant(mFamilyMembers.getJSONObject(i).getString("isLactatingPregnant"));
                    // For the Children, old and infant population groups, the height and weight
                    // just read are overwritten with "1.00" and "0.00"; other groups keep the
                    // server values. The match ignores case.
                    if (mFamilyMembers.getJSONObject(i).getString("PopulationGroup").equalsIgnoreCase("Children") || mFamilyMembers.getJSONObject(i).getString("PopulationGroup").equalsIgnoreCase("old") || mFamilyMembers.getJSONObject(i).getString("PopulationGroup").equalsIgnoreCase("infant")) {
                        mFamilyMember.setHeightVal("1.00");
                        mFamilyMember.setWeight("0.00");
                    }
                    mFamilyMember.setPopulationGroupId(mFamilyMembers.getJSONObject(i).getString("PopulationGroupId"));
                    mFamilyMember.setDisclaimerText(mFamilyMembers.getJSONObject(i).getString("disclaimerText"));
                    mFamilyMember.setDisclaimerType(mFamilyMembers.getJSONObject(i).getString("disclaimerType"));

                    mFamilyMember.setIsSelected(false);

                    mFamilyMembersList.add(mFamilyMember);
                }
                inputData.setFamilyMembers(mFamilyMembersList);
            }
            // Groups are added in a fixed order: self history, family history, then vitamin
            // deficiencies. Indexes 0, 1 and 2 of the stored list therefore always mean those
            // three. Each group is built even when its array is empty, and every entry starts
            // unselected.
            List<DnavitaInputData.HealthInfoGroup> mData = new ArrayList<>();

            DnavitaInputData.HealthInfoGroup healthInfoGroupself = inputData.new HealthInfoGroup();
            healthInfoGroupself.setHeader("Indicate whether any one or more of the following " + "condition is present in your personal health history.");
            healthInfoGroupself.setDiseaseGroupName("known_diseases_self");
            healthInfoGroupself.setValidate(false);

            List<DnavitaInputData.HealthInfoDiseases> mHealthInfoDiseasesSelfList = new ArrayList<>();
            // Each disease needs both DiseaseName and DiseaseId.
            JSONArray mKnown_diseases_self = jData.getJSONArray("known_diseases_self");

            for (int i = 0; i < mKnown_diseases_self.length(); i++) {
                DnavitaInputData.HealthInfoDiseases mHealthInfoDiseasesSelf = inputData.new HealthInfoDiseases();
                mHealthInfoDiseasesSelf.setDiseaseName(mKnown_diseases_self.getJSONObject(i).getString("DiseaseName"));
                mHealthInfoDiseasesSelf.setDiseaseId(mKnown_diseases_self.getJSONObject(i).getString("DiseaseId"));
                mHealthInfoDiseasesSelf.setIsSelected(false);
                mHealthInfoDiseasesSelfList.add(mHealthInfoDiseasesSelf);
            }
            healthInfoGroupself.setHealthInfoDiseases(mHealthInfoDiseasesSelfList);

            mData.add(healthInfoGroupself);

            DnavitaInputData.HealthInfoGroup healthInfoGroupfamily = inputData.new HealthInfoGroup();
            healthInfoGroupfamily.setHeader("Indicate whether any one or more of the following condition is present " + "in your family health history.");
            healthInfoGroupfamily.setDiseaseGroupName("family_diseases");
            healthInfoGroupfamily.setValidate(false);

            List<DnavitaInputData.HealthInfoDiseases> mHealthInfoDiseasesfamilyList = new ArrayList<>();
            JSONArray mKnown_diseases_family = jData.getJSONArray("family_diseases");

            for (int i = 0; i < mKnown_diseases_family.length(); i++) {
                DnavitaInputData.HealthInfoDiseases mHealthInfoDiseasesfamilyObject = inputData.new HealthInfoDiseases();
                mHealthInfoDiseasesfamilyObject.setDiseaseName(mKnown_diseases_family.getJSONObject(i).getString("DiseaseName"));
                mHealthInfoDiseasesfamilyObject.setDiseaseId(mKnown_diseases_family.getJSONObject(i).getString("DiseaseId"));
                mHealthInfoDiseasesfamilyObject.setIsSelected(false);
                mHealthInfoDiseasesfamilyList.add(mHealthInfoDiseasesfamilyObject);
            }
            healthInfoGroupfamily.setHealthInfoDiseases(mHealthInfoDiseasesfamilyList);

            mData.add(healthInfoGroupfamily);

            DnavitaInputData.HealthInfoGroup healthInfoGroupVitamin = inputData.new HealthInfoGroup();
            healthInfoGroupVitamin.setHeader("Your Vitamin Deficiencies?");
            healthInfoGroupVitamin.setDiseaseGroupName("vitamin_deficiency");
            healthInfoGroupVitamin.setValidate(false);

            List<DnavitaInputData.HealthInfoDiseases> mHealthInfoDiseasesvitaminyList = new ArrayList<>();
            JSONArray mVitamin_deficiency = jData.getJSONArray("vitamin_deficiency");
            for (int i = 0; i < mVitamin_deficiency.length(); i++) {
                DnavitaInputData.HealthInfoDiseases mHealthInfoDiseasesVitaminObject = inputData.new HealthInfoDiseases();
                // Vitamin entries reuse the disease fields, with VitaminName and VitaminId serving
                // as the name and id.
                mHealthInfoDiseasesVitaminObject.setDiseaseName(mVitamin_deficiency.getJSONObject(i).getString("VitaminName"));
                mHealthInfoDiseasesVitaminObject.setDiseaseId(mVitamin_deficiency.getJSONObject(i).getString("VitaminId"));
                mHealthInfoDiseasesVitaminObject.setIsSelected(false);
                mHealthInfoDiseasesvitaminyList.add(mHealthInfoDiseasesVitaminObject);
            }
            healthInfoGroupVitamin.setHealthInfoDiseases(mHealthInfoDiseasesvitaminyList);

            mData.add(healthInfoGroupVitamin);

            inputData.setHealthInfoGroupList(mData);

            // In this version "special_effect" is a flat array, and the benefits are stored on
            // inputData rather than on any one member.
            JSONArray mBenefit = jData.getJSONArray("special_effect");
            if (mBenefit.length() > 0) {
                List<DnavitaInputData.BenefitData> mBenefitDatas = new ArrayList<DnavitaInputData.BenefitData>(mBenefit.length());
                for (int i = 0; i < mBenefit.length(); i++) {
                    DnavitaInputData.BenefitData benefit = inputData.new BenefitData();

                    benefit.setSpecialEffectId(mBenefit.getJSONObject(i).getString("SpecialEffectId"));
                    benefit.setIsSelected(false);

                    // Each benefit entry requires SpecialEffectId, imageUrl and SpecialEffectName,
                    // and starts unselected.
                    benefit.setImageUrl(mBenefit.getJSONObject(i).getString("imageUrl"));

                    benefit.setBenefit(mBenefit.getJSONObject(i).getString("SpecialEffectName"));
                    mBenefitDatas.add(benefit);
                }
                inputData.setBenefitDatas(mBenefitDatas);
            }

            // The array is required even when empty; an empty array leaves setHealthSupps
            // uncalled.
            JSONArray mFoodSupps = jData.getJSONArray("other_food_supplements");
            if (mFoodSupps.length() > 0) {

                List<DnavitaInputData.HealthSupp> mHealthSupps = new ArrayList<DnavitaInputData.HealthSupp>(mFoodSupps.length());
                for (int i = 0; i < mFoodSupps.length(); i++) {
                    DnavitaInputData.HealthSupp supplement = inputData.new HealthSupp();
                    supplement.setIsSelected(false);
                    supplement.setName(mFoodSupps.getJSONObject(i).getString("FoodSupplementName"));
                    supplement.setId(mFoodSupps.getJSONObject(i).getString("FoodSupplementId"));
                    supplement.setIsSelected(false);
                    mHealthSupps.add(supplement);
                }
                inputData.setHealthSupps(mHealthSupps);
            }

            // Food-habit types live under data.all.food_habit_type. In this version Gender and
            // PopulationGroup are optional and default to "".
            JSONArray mFoodHabit = jData.getJSONObject("all").getJSONArray("food_habit_type");
            if (mFoodHabit.length() > 0) {

                List<DnavitaInputData.FoodHabitType> mDataFoodHabitType = new ArrayList<DnavitaInputData.FoodHabitType>(mFoodHabit.length());
                // Maps each FoodHabitId to that habit's questions. A habit with an empty
                // questionList gets no entry, so a lookup for it returns null. A repeated
                // FoodHabitId keeps only the later list.
                HashMap<String, List<DnavitaInputData.Question>> jQuestionMap = new HashMap<>();
                for (int i = 0; i < mFoodHabit.length(); i++) {
                    DnavitaInputData.FoodHabitType mFoodHabitType = inputData.new FoodHabitType();
                    mFoodHabitType.setId(mFoodHabit.getJSONObject(i).getString("FoodHabitId"));
                    mFoodHabitType.setName(mFoodHabit.getJSONObject(i).getString("FoodHabitName"));
                    mFoodHabitType.setGender(mFoodHabit.getJSONObject(i).has("Gender") ? mFoodHabit.getJSONObject(i).optString("Gender") : "");
                    mFoodHabitType.setPopulationGroup(mFoodHabit.getJSONObject(i).has("PopulationGroup") ? mFoodHabit.getJSONObject(i).optString("PopulationGroup") : "");

                    mDataFoodHabitType.add(mFoodHabitType);

                    // questionList is required on every food-habit type, even when it is empty.
                    JSONArray jQuestion = mFoodHabit.getJSONObject(i).getJSONArray("questionList");
                    if (jQuestion.length() > 0) {

                        List<DnavitaInputData.Question> jQuestionList = new ArrayList<>(jQuestion.length());
                        for (int j = 0; j < jQuestion.length(); j++) {
                            DnavitaInputData.Question mQuestion = inputData.new Question();
                            mQuestion.setQuestionId(jQuestion.getJSONObject(j).getString("QuestionId"));
                            mQuestion.setQuestionName(jQuestion.getJSONObject(j).getString("QuestionName"));
                            mQuestion.setQuestionNameSubTitle(jQuestion.getJSONObject(j).getString("QuestionNameSubTitle"));
                            mQuestion.setQuestionNameSubTitle2(jQuestion.getJSONObject(j).getString("QuestionNameSubTitle2"));
                            mQuestion.setQuestionImage(jQuestion.getJSONObject(j).getString("imageUrl"));
                            // Synopsys is the only optional question field; every other key here
                            // is required.
                            mQuestion.setSynopsys(jQuestion.getJSONObject(j).has("Synopsys") ? (Utils.isNotNullOrEmpty(jQuestion.getJSONObject(j).getString("Synopsys")) ? jQuestion.getJSONObject(j).getString("Synopsys") : "") : "");
                            mQuestion.setInputType(jQuestion.getJSONObject(j).getString("InputType"));
                            mQuestion.setSlNo(jQuestion.getJSONObject(j).getString("SlNo"));
                            mQuestion.setProteinContentId(jQuestion.getJSONObject(j).getString("ProteinContentId"));
                            mQuestion.setFoodHabitId(jQuestion.getJSONObject(j).getString("FoodHabitId"));
                            mQuestion.setCountValue(0);
                            // InputType "Y" presets the answer to "yes". "P" and "T" keep the
                            // count of 0 already set, and other types get no preset answer.
                            if (jQuestion.getJSONObject(j).getString("InputType") != null && !jQuestion.getJSONObject(j).getString("InputType").equalsIgnoreCase("")) {

                                if (jQuestion.getJSONObject(j).getString("InputType").equalsIgnoreCase("Y")) {
                                    mQuestion.setTypeValue("yes");
                                } else if (jQuestion.getJSONObject(j).getString("InputType").equalsIgnoreCase("P")) {
                                    mQuestion.setCountValue(0);
                                } else if (jQuestion.getJSONObject(j).getString("InputType").equalsIgnoreCase("T")) {
                                    mQuestion.setCountValue(0);
                                }
                            }
                            jQuestionList.add(mQuestion);
                            // Logs the question just added; index j matches it because exactly one
                            // question is added per pass.
                            DebLog.log("List Data" + jQuestionList.get(j).getQuestionName().toString());
                        }
                        jQuestionMap.put(mFoodHabitType.getId(), jQuestionList);
                    }
                }
                inputData.setQuestionMap(jQuestionMap);
                inputData.setFoodHabitTypes(mDataFoodHabitType);
            }

            /*-------------saved_data-----------------*/
            DnavitaForSavedDataModel savedData = new DnavitaForSavedDataModel();
            // The record object is created up front but attached only when saved_data has content.
            DnavitaForSavedDataModel.health_report_record saved_health_report_record = savedData.new health_report_record();

            JSONObject savedObject = jData.getJSONObject("saved_data");
            if (savedObject != null) {
                // An empty "saved_data" object means there is nothing saved, and inputData keeps a null
                // saved-data model. A missing key throws earlier instead.
                if (savedObject.length() > 0 && savedObject.keys().hasNext()) {

                    // When saved_data is non-empty, health_report_record must exist. Each of its
                    // fields is optional and becomes "" when absent or empty.
                    JSONObject healthRecods = savedObject.getJSONObject("health_report_record");
                    saved_health_report_record.setHealthProfileId(healthRecods.has("HealthProfileId") ? (Utils.isNotNullOrEmpty(healthRecods.getString("HealthProfileId")) ? healthRecods.getString("HealthProfileId") : "") : "");
                    saved_health_report_record.setCustomerId(healthRecods.has("CustomerId") ? (Utils.isNotNullOrEmpty(healthRecods.getString("CustomerId")) ? healthRecods.getString("CustomerId") : "") : "");
                    saved_health_report_record.setFamilyMemberId(healthRecods.has("FamilyMemberId") ? (Utils.isNotNullOrEmpty(healthRecods.getString("FamilyMemberId")) ? healthRecods.getString("FamilyMemberId") : "") : "");
                    saved_health_report_record.setFullName(healthRecods.has("FullName") ? (Utils.isNotNullOrEmpty(healthRecods.getString("FullName")) ? healthRecods.getString("FullName") : "") : "");
                    saved_health_report_record.setDOB(healthRecods.has("DOB") ? (Utils.isNotNullOrEmpty(healthRecods.getString("DOB")) ? healthRecods.getString("DOB") : "") : "");
                    saved_health_report_record.setAge(healthRecods.has("Age") ? (Utils.isNotNullOrEmpty(healthRecods.getString("Age")) ? healthRecods.getString("Age") : "") : "");
                    saved_health_report_record.setCustomProductName(healthRecods.has("CustomProductName") ? (Utils.isNotNullOrEmpty(healthRecods.getString("CustomProductName")) ? healthRecods.getString("CustomProductName") : "") : "");
                    saved_health_report_record.setReportBMI(healthRecods.has("ReportBMI") ? (Utils.isNotNullOrEmpty(healthRecods.getString("ReportBMI")) ? healthRecods.getString("ReportBMI") : "") : "");
                    saved_health_report_record.setReportBMIIntepretation(healthRecods.has("ReportBMIIntepretation") ? (Utils.isNotNullOrEmpty(healthRecods.getString("ReportBMIIntepretation")) ? healthRecods.getString("ReportBMIIntepretation") : "") : "");
                    saved_health_report_record.setReportProteinInDiet(healthRecods.has("ReportProteinInDiet") ? (Utils.isNotNullOrEmpty(healthRecods.getString("ReportProteinInDiet")) ? healthRecods.getString("ReportProteinInDiet") : "") : "");
                    saved_health_report_record.setReportVitaminMineralsInDiet(healthRecods.has("ReportVitaminMineralsInDiet") ? (Utils.isNotNullOrEmpty(healthRecods.getString("ReportVitaminMineralsInDiet")) ? healthRecods.getString("ReportVitaminMineralsInDiet") : "") : "");
                    saved_health_report_record.setGender(healthRecods.has("Gender") ? (Utils.isNotNullOrEmpty(healthRecods.getString("Gender")) ? healthRecods.getString("Gender") : "") : "");
                    saved_health_report_record.setHeightUnit(healthRecods.has("HeightUnit") ? (Utils.isNotNullOrEmpty(healthRecods.getString("HeightUnit")) ? healthRecods.getString("HeightUnit") : "") : "");
                    saved_health_report_record.setHeightValue(healthRecods.has("HeightValue") ? (Utils.isNotNullOrEmpty(healthRecods.getString("HeightValue")) ? healthRecods.getString("HeightValue") : "") : "");
                    saved_health_report_record.setWeightUnit(healthRecods.has("WeightUnit") ? (Utils.isNotNullOrEmpty(healthRecods.getString("WeightUnit")) ? healthRecods.getString("WeightUnit") : "") : "");
                    saved_health_report_record.setWeightValue(healthRecods.has("WeightValue") ? (Utils.isNotNullOrEmpty(healthRecods.getString("WeightValue")) ? healthRecods.getString("WeightValue") : "") : "");
                    saved_health_report_record.setFoodHabitId(healthRecods.has("FoodHabitId") ? (Utils.isNotNullOrEmpty(healthRecods.getString("FoodHabitId")) ? healthRecods.getString("FoodHabitId") : "") : "");
                    saved_health_report_record.setStrictRestrictionDiseaseId(healthRecods.has("StrictRestrictionDiseaseId") ? (Utils.isNotNullOrEmpty(healthRecods.getString("StrictRestrictionDiseaseId")) ? healthRecods.getString("StrictRestrictionDiseaseId") : "") : "");
                    saved_health_report_record.setIsSmoker(healthRecods.has("IsSmoker") ? (Utils.isNotNullOrEmpty(healthRecods.getString("IsSmoker")) ? healthRecods.getString("IsSmoker") : "") : "");
                    saved_health_report_record.setIsConsumeAlchohol(healthRecods.has("IsConsumeAlchohol") ? (Utils.isNotNullOrEmpty(healthRecods.getString("IsConsumeAlchohol")) ? healthRecods.getString("IsConsumeAlchohol") : "") : "");
                    saved_health_report_record.setIsRecommendedByDoctor(healthRecods.has("IsRecommendedByDoctor") ? (Utils.isNotNullOrEmpty(healthRecods.getString("IsRecommendedByDoctor")) ? healthRecods.getString("IsRecommendedByDoctor") : "") : "");
                    saved_health_report_record.setDoctorFullName(healthRecods.has("DoctorFullName") ? (Utils.isNotNullOrEmpty(healthRecods.getString("DoctorFullName")) ? healthRecods.getString("DoctorFullName") : "") : "");
                    saved_health_report_record.setDoctorContactNumber(healthRecods.has("DoctorContactNumber") ? (Utils.isNotNullOrEmpty(healthRecods.getString("DoctorContactNumber")) ? healthRecods.getString("DoctorContactNumber") : "") : "");
                    saved_health_report_record.setIsPregnant(healthRecods.has("IsPregnant") ? (Utils.isNotNullOrEmpty(healthRecods.getString("IsPregnant")) ? healthRecods.getString("IsPregnant") : "") : "");
                    saved_health_report_record.setIsLactating(healthRecods.has("IsLactating") ? (Utils.isNotNullOrEmpty(healthRecods.getString("IsLactating")) ? healthRecods.getString("IsLactating") : "") : "");
                    saved_health_report_record.setNutritionFormulaCode(healthRecods.has("NutritionFormulaCode") ? (Utils.isNotNullOrEmpty(healthRecods.getString("NutritionFormulaCode")) ? healthRecods.getString("NutritionFormulaCode") : "") : "");
                    saved_health_report_record.setCreatedDate(healthRecods.has("CreatedDate") ? (Utils.isNotNullOrEmpty(healthRecods.getString("CreatedDate")) ? healthRecods.getString("CreatedDate") : "") : "");
                    saved_health_report_record.setProductShortDescription(healthRecods.has("ProductShortDescription") ? (Utils.isNotNullOrEmpty(healthRecods.getString("ProductShortDescription")) ? healthRecods.getString("ProductShortDescription") : "") : "");

                    savedData.setHealth_report_recordVar(saved_health_report_record);

                    // Only the first id in the special_effects array is kept, as a string; an
                    // empty or missing array gives "".
                    savedData.setSpecialEffectsId(savedObject.has("special_effects") ? (savedObject.getJSONArray("special_effects").length() > 0 ? savedObject.getJSONArray("special_effects").getString(0).toString() : "") : "");
                    // In non-empty saved data, food_supplements, saved_food_habit,
                    // known_diseases_self, family_history_diseases and vitamin_deficiency must all
                    // be present. Each array's ids are copied as strings, and an empty array
                    // leaves the matching setter uncalled.
                    JSONArray food_supplementsArray = savedObject.getJSONArray("food_supplements");
                    if (food_supplementsArray != null && food_supplementsArray.length() > 0) {
                        List<String> tempArray = new ArrayList<>();
                        for (int i = 0; i < food_supplementsArray.length(); i++) {
                            tempArray.add(food_supplementsArray.getString(i));
                        }
                        if (tempArray.size() > 0) {
                            savedData.setFood_supplements(tempArray);
                        } else {
                            savedData.setFood_supplements(null);
                        }
                    }
                    //saved_food_habit
                    JSONObject saved_food_habitObject = savedObject.getJSONObject("saved_food_habit");
                    if (saved_food_habitObject != null) {
                        if (saved_food_habitObject.length() > 0) {
                            // FoodHabitId and FoodHabitName are required keys, but each is stored
                            // only when non-empty.
                            if (Utils.isNotNullOrEmpty(saved_food_habitObject.getString("FoodHabitId"))) {
                                savedData.setFoodHabitId(saved_food_habitObject.getString("FoodHabitId"));
                            }
                            if (Utils.isNotNullOrEmpty(saved_food_habitObject.getString("FoodHabitName"))) {
                                savedData.setFoodHabitName(saved_food_habitObject.getString("FoodHabitName"));
                            }
                            // saved_answer maps a question id to its answer. Its keys and values
                            // go into two lists in the same loop, so index i of one list belongs
                            // with index i of the other. For example, {"q1":"yes","q2":"2"} gives
                            // ids [q1, q2] and answers [yes, 2], in keys() order.
                            JSONObject jObjectSavedAnswer = saved_food_habitObject.getJSONObject("saved_answer");
                            Iterator<?> keys = jObjectSavedAnswer.keys();
                            List<String> questionIds = new ArrayList<>();
                            List<String> answers = new ArrayList<>();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                questionIds.add(key);
                                answers.add(jObjectSavedAnswer.getString(key));
                            }
                            // Both lists are stored only when at least one answer exists; an empty
                            // saved_answer leaves them unset.
                            if (questionIds != null && questionIds.size() > 0 && answers != null && answers.size() > 0 && questionIds.size() == answers.size()) {
                                DebLog.log("Both Size Same");
                                savedData.setFoodHabitSelectedQuestionsId(questionIds);
                                savedData.setFoodHabitSelectedQuestionsValue(answers);
                            }
                        }
                    }
                    //known_diseases_self
                    JSONArray Forknown_diseases_selfArray = savedObject.getJSONArray("known_diseases_self");
                    if (Forknown_diseases_selfArray != null && Forknown_diseases_selfArray.length() > 0) {
                        List<String> tempArray = new ArrayList<>();
                        for (int i = 0; i < Forknown_diseases_selfArray.length(); i++) {
                            tempArray.add(Forknown_diseases_selfArray.getString(i));
                        }
                        if (tempArray.size() > 0) {
                            savedData.setSelectedDiseasesIdsForknown_diseases_self(tempArray);
                        } else {
                            savedData.setSelectedDiseasesIdsForknown_diseases_self(null);
                        }
                    }
                    //family_history_diseases
                    JSONArray Forfamily_history_diseasesArray = savedObject.getJSONArray("family_history_diseases");
                    if (Forfamily_history_diseasesArray != null && Forfamily_history_diseasesArray.length() > 0) {
                        List<String> tempArray = new ArrayList<>();
                        for (int i = 0; i < Forfamily_history_diseasesArray.length(); i++) {
                            tempArray.add(Forfamily_history_diseasesArray.getString(i));
                        }
                        if (tempArray.size() > 0) {
                            savedData.setSelectedDiseasesIdsForfamily_history_diseases(tempArray);
                        } else {
                            savedData.setSelectedDiseasesIdsForfamily_history_diseases(null);
                        }
                    }
                    //vitamin_deficiency
                    JSONArray Forvitamin_deficiencyArray = savedObject.getJSONArray("vitamin_deficiency");
                    if (Forvitamin_deficiencyArray != null && Forvitamin_deficiencyArray.length() > 0) {
                        List<String> tempArray = new ArrayList<>();
                        for (int i = 0; i < Forvitamin_deficiencyArray.length(); i++) {
                            tempArray.add(Forvitamin_deficiencyArray.getString(i));
                        }
                        if (tempArray.size() > 0) {
                            savedData.setSelectedDiseasesIdsForvitamin_deficiency(tempArray);
                        } else {
                            savedData.setSelectedDiseasesIdsForvitamin_deficiency(null);
                        }
                    }
                    // Saved data is attached only after every section above has parsed; a failure
                    // in any section nulls the whole result instead.
                    inputData.setSavedData(savedData);
                } else {
                    inputData.setSavedData(null);
                }
            } else {
                inputData.setSavedData(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in any section returns null, so callers cannot use the parts that did
            // parse.
            inputData = null;
        }
        return inputData;
    }

    /**
     * Produces the same result shape as parseDnavitaInputData, with two differences. Benefits are
     * read from a "special_effect" object and attached to each family member by population group
     * and gender, and food-habit Gender and PopulationGroup are required. Members, health groups,
     * supplements, food habits and saved data are otherwise parsed by the same rules, and any
     * exception again returns null.
     */
    public static DnavitaInputData parseDnavitaInputDataV2(String jsonString) {
        DnavitaInputData inputData = new DnavitaInputData();
        try {

            JSONObject jObject = new JSONObject(jsonString);
            JSONObject jData = jObject.getJSONObject("data");

            JSONArray mFamilyMembers = jData.getJSONArray("family_member");
            // Fetched before the member loop, so a missing or non-object special_effect fails the
            // whole parse even when there are no members.
            JSONObject mBenefit = jData.getJSONObject("special_effect");
            if (mFamilyMembers.length() > 0) {
                List<FamilyMember> mFamilyMembersList = new ArrayList<FamilyMember>(mFamilyMembers.length());
                FamilyMember mFamilyMember = null;
                for (int i = 0; i < mFamilyMembers.length(); i++) {

                    mFamilyMember = new FamilyMember();
                    mFamilyMember.setMyFamilyId(mFamilyMembers.getJSONObject(i).getString("MyFamilyId"));
                    mFamilyMember.setName(mFamilyMembers.getJSONObject(i).getString("Name"));
                    mFamilyMember.setRelationship(mFamilyMembers.getJSONObject(i).getString("Relationship"));
                    mFamilyMember.setDOB(mFamilyMembers.getJSONObject(i).getString("DOB"));
                    mFamilyMember.setGender(mFamilyMembers.getJSONObject(i).getString("Gender"));
                    mFamilyMember.setAge(mFamilyMembers.getJSONObject(i).getString("Age"));
                    mFamilyMember.setHeightUnit(mFamilyMembers.getJSONObject(i).getString("HeightUnit"));
                    mFamilyMember.setHeightVal(mFamilyMembers.getJSONObject(i).getString("HeightVal"));
                    mFamilyMember.setWeight(mFamilyMembers.getJSONObject(i).getString("Weight"));
                    mFamilyMember.setWeightUnit(mFamilyMembers.getJSONObject(i).getString("WeightUnit"));
                    mFamilyMember.setCustUserId(mFamilyMembers.getJSONObject(i).getString("CustomerId"));

                    mFamilyMember.setPopulationGroup(mFamilyMembers.getJSONObject(i).getString("PopulationGroup"));
                    mFamilyMember.setIsLactatingPregnant(mFamilyMembers.getJSONObject(i).getString("isLactatingPregnant"));
                    if (mFamilyMembers.getJSONObject(i).getString("PopulationGroup").equalsIgnoreCase("Children") || mFamilyMembers.getJSONObject(i).getString("PopulationGroup").equalsIgnoreCase("old") || mFamilyMembers.getJSONObject(i).getString("PopulationGroup").equalsIgnoreCase("infant")) {
                        mFamilyMember.setHeightVal("1.00");
                        mFamilyMember.setWeight("0.00");
                    }
                    mFamilyMember.setPopulationGroupId(mFamilyMembers.getJSONObject(i).getString("PopulationGroupId"));
                    mFamilyMember.setDisclaimerText(mFamilyMembers.getJSONObject(i).getString("disclaimerText"));
                    mFamilyMember.setDisclaimerType(mFamilyMembers.getJSONObject(i).getString("disclaimerType"));

                    mFamilyMember.setIsSelected(false);
                    // In V2, "special_effect" is an object keyed by PopulationGroupId, and each
                    // entry holds separate "M" and "F" arrays. Benefits are attached to each
                    // member here, not to inputData.
                    JSONObject jSpecialIndex = mBenefit.optJSONObject(mFamilyMember.getPopulationGroupId());
                    // Gender "M" or "F" is matched ignoring case, and any other gender gets no
                    // benefits. For example, a member with PopulationGroupId "3" and Gender "f"
                    // reads special_effect["3"]["F"].
                    if ("M".equalsIgnoreCase(mFamilyMembers.getJSONObject(i).getString("Gender"))) {
                        JSONArray genderBaseSE = jSpecialIndex != null ? jSpecialIndex.optJSONArray("M") : null;
                        // An empty or missing gender array also leaves the member's benefit list
                        // unset.
                        if (genderBaseSE != null && genderBaseSE.length() > 0) {
                            List<DnavitaInputData.BenefitData> mBenefitDatas = new ArrayList<>(genderBaseSE.length());
                            for (int j = 0; j < genderBaseSE.length(); j++) {
                                DnavitaInputData.BenefitData benefit = inputData.new BenefitData();

                                benefit.setSpecialEffectId(genderBaseSE.getJSONObject(j).getString("SpecialEffectId"));
                                benefit.setIsSelected(false);

                                benefit.setImageUrl(genderBaseSE.getJSONObject(j).getString("imageUrl"));

                                benefit.setBenefit(genderBaseSE.getJSONObject(j).getString("SpecialEffectName"));
                                mBenefitDatas.add(benefit);
                            }
                            mFamilyMember.setBenefitDatas(mBenefitDatas);
                        }
                    } else if ("F".equalsIgnoreCase(mFamilyMembers.getJSONObject(i).getString("Gender"))) {
                        JSONArray genderBaseSE = jSpecialIndex != null ? jSpecialIndex.optJSONArray("F") : null;
                        if (genderBaseSE != null && genderBaseSE.length() > 0) {
                            List<DnavitaInputData.BenefitData> mBenefitDatas = new ArrayList<>(genderBaseSE.length());
                            for (int j = 0; j < genderBaseSE.length(); j++) {
                                DnavitaInputData.BenefitData benefit = inputData.new BenefitData();

                                benefit.setSpecialEffectId(genderBaseSE.getJSONObject(j).getString("SpecialEffectId"));
                                benefit.setIsSelected(false);

                                benefit.setImageUrl(genderBaseSE.getJSONObject(j).getString("imageUrl"));

                                benefit.setBenefit(genderBaseSE.getJSONObject(j).getString("SpecialEffectName"));
                                mBenefitDatas.add(benefit);
                            }
                            mFamilyMember.setBenefitDatas(mBenefitDatas);
                        }
                    }
                    mFamilyMembersList.add(mFamilyMember);
                }
                inputData.setFamilyMembers(mFamilyMembersList);
            }
            // From here the health groups, supplements, food habits and saved data are built as in
            // parseDnavitaInputData. No shared benefit list is stored on inputData.
            List<DnavitaInputData.HealthInfoGroup> mData = new ArrayList<>();

            DnavitaInputData.HealthInfoGroup healthInfoGroupself = inputData.new HealthInfoGroup();
            healthInfoGroupself.setHeader("Indicate whether any one or more of the following " + "condition is present in your personal health history.");
            healthInfoGroupself.setDiseaseGroupName("known_diseases_self");
            healthInfoGroupself.setValidate(false);

            List<DnavitaInputData.HealthInfoDiseases> mHealthInfoDiseasesSelfList = new ArrayList<>();
            JSONArray mKnown_diseases_self = jData.getJSONArray("known_diseases_self");

            for (int i = 0; i < mKnown_diseases_self.length(); i++) {
                DnavitaInputData.HealthInfoDiseases mHealthInfoDiseasesSelf = inputData.new HealthInfoDiseases();
                mHealthInfoDiseasesSelf.setDiseaseName(mKnown_diseases_self.getJSONObject(i).getString("DiseaseName"));
                mHealthInfoDiseasesSelf.setDiseaseId(mKnown_diseases_self.getJSONObject(i).getString("DiseaseId"));
                mHealthInfoDiseasesSelf.setIsSelected(false);
                mHealthInfoDiseasesSelfList.add(mHealthInfoDiseasesSelf);
            }
            healthInfoGroupself.setHealthInfoDiseases(mHealthInfoDiseasesSelfList);

            mData.add(healthInfoGroupself);

            DnavitaInputData.HealthInfoGroup healthInfoGroupfamily = inputData.new HealthInfoGroup();
            healthInfoGroupfamily.setHeader("Indicate whether any one or more of the following condition is present " + "in your family health history.");
            healthInfoGroupfamily.setDiseaseGroupName("family_diseases");
            healthInfoGroupfamily.setValidate(false);

            List<DnavitaInputData.HealthInfoDiseases> mHealthInfoDiseasesfamilyList = new ArrayList<>();
            JSONArray mKnown_diseases_family = jData.getJSONArray("family_diseases");

            for (int i = 0; i < mKnown_diseases_family.length(); i++) {
                DnavitaInputData.HealthInfoDiseases mHealthInfoDiseasesfamilyObject = inputData.new HealthInfoDiseases();
                mHealthInfoDiseasesfamilyObject.setDiseaseName(mKnown_diseases_family.getJSONObject(i).getString("DiseaseName"));
                mHealthInfoDiseasesfamilyObject.setDiseaseId(mKnown_diseases_family.getJSONObject(i).getString("DiseaseId"));
                mHealthInfoDiseasesfamilyObject.setIsSelected(false);
                mHealthInfoDiseasesfamilyList.add(mHealthInfoDiseasesfamilyObject);
            }
            healthInfoGroupfamily.setHealthInfoDiseases(mHealthInfoDiseasesfamilyList);

            mData.add(healthInfoGroupfamily);

            DnavitaInputData.HealthInfoGroup healthInfoGroupVitamin = inputData.new HealthInfoGroup();
            healthInfoGroupVitamin.setHeader("Your Vitamin Deficiencies?");
            healthInfoGroupVitamin.setDiseaseGroupName("vitamin_deficiency");
            healthInfoGroupVitamin.setValidate(false);

            List<DnavitaInputData.HealthInfoDiseases> mHealthInfoDiseasesvitaminyList = new ArrayList<>();
            JSONArray mVitamin_deficiency = jData.getJSONArray("vitamin_deficiency");
            for (int i = 0; i < mVitamin_deficiency.length(); i++) {
                DnavitaInputData.HealthInfoDiseases mHealthInfoDiseasesVitaminObject = inputData.new HealthInfoDiseases();
                mHealthInfoDiseasesVitaminObject.setDiseaseName(mVitamin_deficiency.getJSONObject(i).getString("VitaminName"));
                mHealthInfoDiseasesVitaminObject.setDiseaseId(mVitamin_deficiency.getJSONObject(i).getString("VitaminId"));
                mHealthInfoDiseasesVitaminObject.setIsSelected(false);
                mHealthInfoDiseasesvitaminyList.add(mHealthInfoDiseasesVitaminObject);
            }
            healthInfoGroupVitamin.setHealthInfoDiseases(mHealthInfoDiseasesvitaminyList);

            mData.add(healthInfoGroupVitamin);

            inputData.setHealthInfoGroupList(mData);

            JSONArray mFoodSupps = jData.getJSONArray("other_food_supplements");
            if (mFoodSupps.length() > 0) {

                List<DnavitaInputData.HealthSupp> mHealthSupps = new ArrayList<DnavitaInputData.HealthSupp>(mFoodSupps.length());
                for (int i = 0; i < mFoodSupps.length(); i++) {
                    DnavitaInputData.HealthSupp supplement = inputData.new HealthSupp();
                    supplement.setIsSelected(false);
                    supplement.setName(mFoodSupps.getJSONObject(i).getString("FoodSupplementName"));
                    supplement.setId(mFoodSupps.getJSONObject(i).getString("FoodSupplementId"));
                    supplement.setIsSelected(false);
                    mHealthSupps.add(supplement);
                }
                inputData.setHealthSupps(mHealthSupps);
            }

            JSONArray mFoodHabit = jData.getJSONObject("all").getJSONArray("food_habit_type");
            if (mFoodHabit.length() > 0) {

                List<DnavitaInputData.FoodHabitType> mDataFoodHabitType = new ArrayList<DnavitaInputData.FoodHabitType>(mFoodHabit.length());
                HashMap<String, List<DnavitaInputData.Question>> jQuestionMap = new HashMap<>();
                for (int i = 0; i < mFoodHabit.length(); i++) {
                    DnavitaInputData.FoodHabitType mFoodHabitType = inputData.new FoodHabitType();
                    mFoodHabitType.setId(mFoodHabit.getJSONObject(i).getString("FoodHabitId"));
                    mFoodHabitType.setName(mFoodHabit.getJSONObject(i).getString("FoodHabitName"));
                    // Unlike the first version, Gender and PopulationGroup are read with
                    // getString, so a habit type missing either one fails the whole parse.
                    mFoodHabitType.setGender(mFoodHabit.getJSONObject(i).getString("Gender"));
                    mFoodHabitType.setPopulationGroup(mFoodHabit.getJSONObject(i).getString("PopulationGroup"));

                    mDataFoodHabitType.add(mFoodHabitType);

                    JSONArray jQuestion = mFoodHabit.getJSONObject(i).getJSONArray("questionList");
                    if (jQuestion.length() > 0) {

                        List<DnavitaInputData.Question> jQuestionList = new ArrayList<>(jQuestion.length());
                        for (int j = 0; j < jQuestion.length(); j++) {
                            DnavitaInputData.Question mQuestion = inputData.new Question();
                            mQuestion.setQuestionId(jQuestion.getJSONObject(j).getString("QuestionId"));
                            mQuestion.setQuestionName(jQuestion.getJSONObject(j).getString("QuestionName"));
                            mQuestion.setQuestionNameSubTitle(jQuestion.getJSONObject(j).getString("QuestionNameSubTitle"));
                            mQuestion.setQuestionNameSubTitle2(jQuestion.getJSONObject(j).getString("QuestionNameSubTitle2"));
                            mQuestion.setQuestionImage(jQuestion.getJSONObject(j).getString("imageUrl"));
                            mQuestion.setSynopsys(jQuestion.getJSONObject(j).has("Synopsys") ? (Utils.isNotNullOrEmpty(jQuestion.getJSONObject(j).getString("Synopsys")) ? jQuestion.getJSONObject(j).getString("Synopsys") : "") : "");
                            mQuestion.setInputType(jQuestion.getJSONObject(j).getString("InputType"));
                            mQuestion.setSlNo(jQuestion.getJSONObject(j).getString("SlNo"));
                            mQuestion.setProteinContentId(jQuestion.getJSONObject(j).getString("ProteinContentId"));
                            mQuestion.setFoodHabitId(jQuestion.getJSONObject(j).getString("FoodHabitId"));
                            mQuestion.setCountValue(0);
                            if (jQuestion.getJSONObject(j).getString("InputType") != null && !jQuestion.getJSONObject(j).getString("InputType").equalsIgnoreCase("")) {

                                if (jQuestion.getJSONObject(j).getString("InputType").equalsIgnoreCase("Y")) {
                                    mQuestion.setTypeValue("yes");
                                } else if (jQuestion.getJSONObject(j).getString("InputType").equalsIgnoreCase("P")) {
                                    mQuestion.setCountValue(0);
                                } else if (jQuestion.getJSONObject(j).getString("InputType").equalsIgnoreCase("T")) {
                                    mQuestion.setCountValue(0);
                                }
                            }
                            jQuestionList.add(mQuestion);
                            DebLog.log("List Data" + jQuestionList.get(j).getQuestionName().toString());
                        }
                        jQuestionMap.put(mFoodHabitType.getId(), jQuestionList);
                    }
                }
                inputData.setQuestionMap(jQuestionMap);
                inputData.setFoodHabitTypes(mDataFoodHabitType);
            }

            /*-------------saved_data-----------------*/
            DnavitaForSavedDataModel savedData = new DnavitaForSavedDataModel();
            DnavitaForSavedDataModel.health_report_record saved_health_report_record = savedData.new health_report_record();

            // The saved-data handling below follows the first version: an empty object gives null
            // saved data, and each section is required once the object has content.
            JSONObject savedObject = jData.getJSONObject("saved_data");
            if (savedObject != null) {
                if (savedObject.length() > 0 && savedObject.keys().hasNext()) {

                    JSONObject healthRecods = savedObject.getJSONObject("health_report_record");
                    saved_health_report_record.setHealthProfileId(healthRecods.has("HealthProfileId") ? (Utils.isNotNullOrEmpty(healthRecods.getString("HealthProfileId")) ? healthRecods.getString("HealthProfileId") : "") : "");
                    saved_health_report_record.setCustomerId(healthRecods.has("CustomerId") ? (Utils.isNotNullOrEmpty(healthRecods.getString("CustomerId")) ? healthRecods.getString("CustomerId") : "") : "");
                    saved_health_report_record.setFamilyMemberId(healthRecods.has("FamilyMemberId") ? (Utils.isNotNullOrEmpty(healthRecods.getString("FamilyMemberId")) ? healthRecods.getString("FamilyMemberId") : "") : "");
                    saved_health_report_record.setFullName(healthRecods.has("FullName") ? (Utils.isNotNullOrEmpty(healthRecods.getString("FullName")) ? healthRecods.getString("FullName") : "") : "");
                    saved_health_report_record.setDOB(healthRecods.has("DOB") ? (Utils.isNotNullOrEmpty(healthRecods.getString("DOB")) ? healthRecods.getString("DOB") : "") : "");
                    saved_health_report_record.setAge(healthRecods.has("Age") ? (Utils.isNotNullOrEmpty(healthRecods.getString("Age")) ? healthRecods.getString("Age") : "") : "");
                    saved_health_report_record.setCustomProductName(healthRecods.has("CustomProductName") ? (Utils.isNotNullOrEmpty(healthRecods.getString("CustomProductName")) ? healthRecods.getString("CustomProductName") : "") : "");
                    saved_health_report_record.setReportBMI(healthRecods.has("ReportBMI") ? (Utils.isNotNullOrEmpty(healthRecods.getString("ReportBMI")) ? healthRecods.getString("ReportBMI") : "") : "");
                    saved_health_report_record.setReportBMIIntepretation(healthRecods.has("ReportBMIIntepretation") ? (Utils.isNotNullOrEmpty(healthRecods.getString("ReportBMIIntepretation")) ? healthRecods.getString("ReportBMIIntepretation") : "") : "");
                    saved_health_report_record.setReportProteinInDiet(healthRecods.has("ReportProteinInDiet") ? (Utils.isNotNullOrEmpty(healthRecods.getString("ReportProteinInDiet")) ? healthRecods.getString("ReportProteinInDiet") : "") : "");
                    saved_health_report_record.setReportVitaminMineralsInDiet(healthRecods.has("ReportVitaminMineralsInDiet") ? (Utils.isNotNullOrEmpty(healthRecods.getString("ReportVitaminMineralsInDiet")) ? healthRecods.getString("ReportVitaminMineralsInDiet") : "") : "");
                    saved_health_report_record.setGender(healthRecods.has("Gender") ? (Utils.isNotNullOrEmpty(healthRecods.getString("Gender")) ? healthRecods.getString("Gender") : "") : "");
                    saved_health_report_record.setHeightUnit(healthRecods.has("HeightUnit") ? (Utils.isNotNullOrEmpty(healthRecods.getString("HeightUnit")) ? healthRecods.getString("HeightUnit") : "") : "");
                    saved_health_report_record.setHeightValue(healthRecods.has("HeightValue") ? (Utils.isNotNullOrEmpty(healthRecods.getString("HeightValue")) ? healthRecods.getString("HeightValue") : "") : "");
                    saved_health_report_record.setWeightUnit(healthRecods.has("WeightUnit") ? (Utils.isNotNullOrEmpty(healthRecods.getString("WeightUnit")) ? healthRecods.getString("WeightUnit") : "") : "");
                    saved_health_report_record.setWeightValue(healthRecods.has("WeightValue") ? (Utils.isNotNullOrEmpty(healthRecods.getString("WeightValue")) ? healthRecods.getString("WeightValue") : "") : "");
                    saved_health_report_record.setFoodHabitId(healthRecods.has("FoodHabitId") ? (Utils.isNotNullOrEmpty(healthRecods.getString("FoodHabitId")) ? healthRecods.getString("FoodHabitId") : "") : "");
                    saved_health_report_record.setStrictRestrictionDiseaseId(healthRecods.has("StrictRestrictionDiseaseId") ? (Utils.isNotNullOrEmpty(healthRecods.getString("StrictRestrictionDiseaseId")) ? healthRecods.getString("StrictRestrictionDiseaseId") : "") : "");
                    saved_health_report_record.setIsSmoker(healthRecods.has("IsSmoker") ? (Utils.isNotNullOrEmpty(healthRecods.getString("IsSmoker")) ? healthRecods.getString("IsSmoker") : "") : "");
                    saved_health_report_record.setIsConsumeAlchohol(healthRecods.has("IsConsumeAlchohol") ? (Utils.isNotNullOrEmpty(healthRecods.getString("IsConsumeAlchohol")) ? healthRecods.getString("IsConsumeAlchohol") : "") : "");
                    saved_health_report_record.setIsRecommendedByDoctor(healthRecods.has("IsRecommendedByDoctor") ? (Utils.isNotNullOrEmpty(healthRecods.getString("IsRecommendedByDoctor")) ? healthRecods.getString("IsRecommendedByDoctor") : "") : "");
                    saved_health_report_record.setDoctorFullName(healthRecods.has("DoctorFullName") ? (Utils.isNotNullOrEmpty(healthRecods.getString("DoctorFullName")) ? healthRecods.getString("DoctorFullName") : "") : "");
                    saved_health_report_record.setDoctorContactNumber(healthRecods.has("DoctorContactNumber") ? (Utils.isNotNullOrEmpty(healthRecods.getString("DoctorContactNumber")) ? healthRecods.getString("DoctorContactNumber") : "") : "");
                    saved_health_report_record.setIsPregnant(healthRecods.has("IsPregnant") ? (Utils.isNotNullOrEmpty(healthRecods.getString("IsPregnant")) ? healthRecods.getString("IsPregnant") : "") : "");
                    saved_health_report_record.setIsLactating(healthRecods.has("IsLactating") ? (Utils.isNotNullOrEmpty(healthRecods.getString("IsLactating")) ? healthRecods.getString("IsLactating") : "") : "");
                    saved_health_report_record.setNutritionFormulaCode(healthRecods.has("NutritionFormulaCode") ? (Utils.isNotNullOrEmpty(healthRecods.getString("NutritionFormulaCode")) ? healthRecods.getString("NutritionFormulaCode") : "") : "");
                    saved_health_report_record.setCreatedDate(healthRecods.has("CreatedDate") ? (Utils.isNotNullOrEmpty(healthRecods.getString("CreatedDate")) ? healthRecods.getString("CreatedDate") : "") : "");
                    saved_health_report_record.setProductShortDescription(healthRecods.has("ProductShortDescription") ? (Utils.isNotNullOrEmpty(healthRecods.getString("ProductShortDescription")) ? healthRecods.getString("ProductShortDescription") : "") : "");

                    savedData.setHealth_report_recordVar(saved_health_report_record);

                    savedData.setSpecialEffectsId(savedObject.has("special_effects") ? (savedObject.getJSONArray("special_effects").length() > 0 ? savedObject.getJSONArray("special_effects").getString(0).toString() : "") : "");
                    JSONArray food_supplementsArray = savedObject.getJSONArray("food_supplements");
                    if (food_supplementsArray != null && food_supplementsArray.length() > 0) {
                        List<String> tempArray = new ArrayList<>();
                        for (int i = 0; i < food_supplementsArray.length(); i++) {
                            tempArray.add(food_supplementsArray.getString(i));
                        }
                        if (tempArray.size() > 0) {
                            savedData.setFood_supplements(tempArray);
                        } else {
                            savedData.setFood_supplements(null);
                        }
                    }

                    //saved_food_habit
                    JSONObject saved_food_habitObject = savedObject.getJSONObject("saved_food_habit");
                    if (saved_food_habitObject != null) {
                        if (saved_food_habitObject.length() > 0) {
                            if (Utils.isNotNullOrEmpty(saved_food_habitObject.getString("FoodHabitId"))) {
                                savedData.setFoodHabitId(saved_food_habitObject.getString("FoodHabitId"));
                            }
                            if (Utils.isNotNullOrEmpty(saved_food_habitObject.getString("FoodHabitName"))) {
                                savedData.setFoodHabitName(saved_food_habitObject.getString("FoodHabitName"));
                            }
                            JSONObject jObjectSavedAnswer = saved_food_habitObject.getJSONObject("saved_answer");
                            Iterator<?> keys = jObjectSavedAnswer.keys();
                            List<String> questionIds = new ArrayList<>();
                            List<String> answers = new ArrayList<>();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                questionIds.add(key);
                                answers.add(jObjectSavedAnswer.getString(key));
                            }
                            if (questionIds != null && questionIds.size() > 0 && answers != null && answers.size() > 0 && questionIds.size() == answers.size()) {
                                DebLog.log("Both Size Same");
                                savedData.setFoodHabitSelectedQuestionsId(questionIds);
                                savedData.setFoodHabitSelectedQuestionsValue(answers);
                            }
                        }
                    }
                    //known_diseases_self
                    JSONArray Forknown_diseases_selfArray = savedObject.getJSONArray("known_diseases_self");
                    if (Forknown_diseases_selfArray != null && Forknown_diseases_selfArray.length() > 0) {
                        List<String> tempArray = new ArrayList<>();
                        for (int i = 0; i < Forknown_diseases_selfArray.length(); i++) {
                            tempArray.add(Forknown_diseases_selfArray.getString(i));
                        }
                        if (tempArray.size() > 0) {
                            savedData.setSelectedDiseasesIdsForknown_diseases_self(tempArray);
                        } else {
                            savedData.setSelectedDiseasesIdsForknown_diseases_self(null);
                        }
                    }
                    //family_history_diseases
                    JSONArray Forfamily_history_diseasesArray = savedObject.getJSONArray("family_history_diseases");
                    if (Forfamily_history_diseasesArray != null && Forfamily_history_diseasesArray.length() > 0) {
                        List<String> tempArray = new ArrayList<>();
                        for (int i = 0; i < Forfamily_history_diseasesArray.length(); i++) {
                            tempArray.add(Forfamily_history_diseasesArray.getString(i));
                        }
                        if (tempArray.size() > 0) {
                            savedData.setSelectedDiseasesIdsForfamily_history_diseases(tempArray);
                        } else {
                            savedData.setSelectedDiseasesIdsForfamily_history_diseases(null);
                        }
                    }
                    //vitamin_deficiency
                    JSONArray Forvitamin_deficiencyArray = savedObject.getJSONArray("vitamin_deficiency");
                    if (Forvitamin_deficiencyArray != null && Forvitamin_deficiencyArray.length() > 0) {
                        List<String> tempArray = new ArrayList<>();
                        for (int i = 0; i < Forvitamin_deficiencyArray.length(); i++) {
                            tempArray.add(Forvitamin_deficiencyArray.getString(i));
                        }
                        if (tempArray.size() > 0) {
                            savedData.setSelectedDiseasesIdsForvitamin_deficiency(tempArray);
                        } else {
                            savedData.setSelectedDiseasesIdsForvitamin_deficiency(null);
                        }
                    }
                    inputData.setSavedData(savedData);
                } else {
                    inputData.setSavedData(null);
                }
            } else {
                inputData.setSavedData(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // As in the first version, any failure yields null.
            inputData = null;
        }
        return inputData;
    }


    /**
     * Builds reorderable Product objects from the "data" array of a successful response, one per
     * element, with nearly every field optional and given a default. orderId is the fallback
     * reference id for elements without RefOrderId. Returns an empty list for null input, a
     * non-zero error_no or an empty array, and null when anything throws.
     */
    public static List<Product> getparseOtcReorderListData(String jData, String orderId) {
        List<Product> productList = new ArrayList<Product>();

        try {
            DebLog.log("JSON :-" + jData);

            if (jData != null) {

                JSONObject jObject = new JSONObject(jData);

                String error_no = jObject.getString("error_no");

                if (error_no.equalsIgnoreCase("0")) {

                    JSONArray jsonArray = jObject.getJSONArray("data");
                    // An empty array is logged and gives an empty list.
                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            Product mDetails = new Product();
                            // RefOrderId is used as sent, even if empty. Only when the key is
                            // absent does orderId take its place, or "" when orderId is empty.
                            mDetails.setOrderRefID(jsonArray.getJSONObject(i).has("RefOrderId") ? jsonArray.getJSONObject(i).getString("RefOrderId") : (Utils.isNotNullOrEmpty(orderId) ? orderId : ""));
                            // A missing or empty ProductId becomes "0", not "".
                            mDetails.setProductId(jsonArray.getJSONObject(i).has("ProductId") ? (Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("ProductId")) ? jsonArray.getJSONObject(i).getString("ProductId") : "0") : "0");
                            mDetails.setInterActiveModule(jsonArray.getJSONObject(i).has("InteractiveModule") ? (Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("InteractiveModule")) ? jsonArray.getJSONObject(i).getString("InteractiveModule") : "") : "");
                            // DisplayName and InteractiveModule are read before the module check
                            // below, which may replace the display name.
                            mDetails.setDisplayName(jsonArray.getJSONObject(i).has("DisplayName") ? (Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("DisplayName")) ? jsonArray.getJSONObject(i).getString("DisplayName") : "") : "");
                            mDetails.setInterActiveModule(jsonArray.getJSONObject(i).has("InteractiveModule") ? (Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("InteractiveModule")) ? jsonArray.getJSONObject(i).getString("InteractiveModule") : "") : "");
                            // For items whose InteractiveModule is "dnavitta" (any case), the
                            // display name set above is replaced by CustomProductName, which may
                            // be "", and the health profile id and strength are filled. Other
                            // items leave those two fields unset.
                            if (Utils.isNotNullOrEmpty(mDetails.getInterActiveModule()) && mDetails.getInterActiveModule().equalsIgnoreCase("dnavitta")) {
                                mDetails.setDisplayName(jsonArray.getJSONObject(i).has("CustomProductName") ? (Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("CustomProductName")) ? jsonArray.getJSONObject(i).getString("CustomProductName") : "") : "");
                                mDetails.setHealthProfileId(jsonArray.getJSONObject(i).has("InteractiveHealthProfileid") ? (Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("InteractiveHealthProfileid")) ? jsonArray.getJSONObject(i).getString("InteractiveHealthProfileid") : "") : "");
                                mDetails.setStrength(jsonArray.getJSONObject(i).has("Strength") ? (Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("Strength")) ? jsonArray.getJSONObject(i).getString("Strength") : "") : "");
                            }
                            mDetails.setMRP(jsonArray.getJSONObject(i).has("MRP") ? (Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("MRP")) ? jsonArray.getJSONObject(i).getString("MRP") : "0") : "0");
                            // The offer price is read from the key "Offerprice"; an absent or
                            // empty value gives "0".
                            mDetails.setOfferPrice(jsonArray.getJSONObject(i).has("Offerprice") ? (Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("Offerprice")) ? jsonArray.getJSONObject(i).getString("Offerprice") : "0") : "0");
                            mDetails.setDosageAlert(jsonArray.getJSONObject(i).has("DosageAlert") ? (Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("DosageAlert")) ? jsonArray.getJSONObject(i).getString("DosageAlert") : "0") : "0");
                            // DosageAlert and DosageRestriction stay strings here and default to
                            // "0", so no integer parse can fail on them.
                            mDetails.setDosageRestriction(jsonArray.getJSONObject(i).has("DosageRestriction") ? (Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("DosageRestriction")) ? jsonArray.getJSONObject(i).getString("DosageRestriction") : "0") : "0");
                            mDetails.setApplicableDisc(jsonArray.getJSONObject(i).has("ApplicableDisc") ? (Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("ApplicableDisc")) ? jsonArray.getJSONObject(i).getString("ApplicableDisc") : "0") : "0");
                            // ItemQuantity is truncated through a float, so "2.0" gives a count of
                            // 2 and "1.5" gives 1. An absent or empty value means 0, while
                            // non-numeric text throws and nulls the list.
                            mDetails.setCount((int) Float.parseFloat(jsonArray.getJSONObject(i).has("ItemQuantity") ? (Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("ItemQuantity")) ? jsonArray.getJSONObject(i).getString("ItemQuantity") : "0") : "0"));
                            mDetails.setChefon_product(jsonArray.getJSONObject(i).has("chefon_product") ? (Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("chefon_product")) ? jsonArray.getJSONObject(i).getString("chefon_product") : "0") : "0");
                            mDetails.setPure_and_fresh(jsonArray.getJSONObject(i).has("purenfresh_product") ? (Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("purenfresh_product")) ? jsonArray.getJSONObject(i).getString("purenfresh_product") : "0") : "0");
                            mDetails.setPrescriptionOTC(jsonArray.getJSONObject(i).has("PrescriptionOTC") ? (Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("PrescriptionOTC")) ? jsonArray.getJSONObject(i).getString("PrescriptionOTC") : "") : "");
                            // Unlike the offer-products branch, PrescriptionOTC is matched
                            // ignoring case here: "o" gives type "O", "p" gives "M", and anything
                            // else gives "".
                            if (mDetails.getPrescriptionOTC().equalsIgnoreCase("O")) {
                                mDetails.setProductType("O");
                            } else if (mDetails.getPrescriptionOTC().equalsIgnoreCase("P")) {
                                mDetails.setProductType("M");
                            } else {
                                mDetails.setProductType("");
                            }
                            // These four fields are copied unchanged when present, without the
                            // empty-value check; IsRedeemable defaults to "0".
                            mDetails.setIsRedeemable(jsonArray.getJSONObject(i).has("IsRedeemable") ? jsonArray.getJSONObject(i).getString("IsRedeemable") : "0");
                            mDetails.setProductImageUrl(jsonArray.getJSONObject(i).has("ProductImageUrl") ? jsonArray.getJSONObject(i).getString("ProductImageUrl") : "");
                            mDetails.setProductImage(jsonArray.getJSONObject(i).has("ProductImageUrl") ? jsonArray.getJSONObject(i).getString("ProductImageUrl") : "");
                            mDetails.setCPId(jsonArray.getJSONObject(i).has("CPId") ? jsonArray.getJSONObject(i).getString("CPId") : "");
                            // Every product starts unselected, with an empty in-cart marker.
                            mDetails.setIsSelected(false);
                            mDetails.setIsPresentInCart("");
                            productList.add(mDetails);
                            DebLog.log("Mrp:-" + mDetails.getMRP());
                            DebLog.log("Applicable_Disc:-" + mDetails.getApplicableDisc());
                        }

                    } else {
                        DebLog.log("No Data Found in OTcReorderList ");
                    }

                } else {
                    DebLog.log("No Data Found ");
                    // A failure response must still carry "message"; without it this read throws
                    // and null is returned instead of the empty list.
                    DebLog.log("Message:" + jObject.getString("message"));

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            productList = null;
        }
        // Callers get an empty list when there is nothing to reorder, and null only when the parse
        // fails.
        return productList;
    }

    /**
     * Parses the response and looks up data.iddetails, data.recipient_detail and
     * data.ship_details; any of them missing throws, and the exception is logged. recipientDetails
     * is returned just as it was passed in, in every case.
     */
    public static AddRecipientModel parseAddRecipientData(String response, AddRecipientModel recipientDetails) {
        try {
            JSONObject jObject = new JSONObject(response);
            JSONObject jData = jObject.getJSONObject("data");
            jData.getJSONObject("iddetails");
            jData.getJSONObject("recipient_detail");
            jData.getJSONObject("ship_details");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return recipientDetails;
    }


    /**
     * Returns "show" when data.HasReviewPopUp is "1" and "hide" when it is "0". Every other case
     * returns "": null input, invalid JSON, a non-zero error_no, a missing "data" object, a
     * missing or empty flag, or any other value.
     */
    public static String getParseAppRatingData(String serverResponse) {
        if (serverResponse != null) {

            try {
                final JSONObject jObject = new JSONObject(serverResponse);
                String error_no = jObject.getString("error_no");

                // A non-zero error_no skips straight to the final empty string.
                if (error_no.equalsIgnoreCase("0")) {
                    JSONObject jsonObject = jObject.getJSONObject("data");
                    String hasReviewPopUp="";
                    if (jsonObject.has("HasReviewPopUp")) {
                        if (Utils.isNotNullOrEmpty(jsonObject.getString("HasReviewPopUp"))) {
                            hasReviewPopUp = jsonObject.getString("HasReviewPopUp");
                        } else {
                            hasReviewPopUp = "";
                        }
                    } else {
                        hasReviewPopUp = "";
                    }
                    if(Utils.isNotNullOrEmpty(hasReviewPopUp) && hasReviewPopUp.equalsIgnoreCase("1")){
                        return "show";
                    }else if(Utils.isNotNullOrEmpty(hasReviewPopUp) && hasReviewPopUp.equalsIgnoreCase("0")){
                        return "hide";
                    }else{
                        return "";
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Returns true only when the response parses and error_no is "0"; everything else, including
     * null input, gives false.
     */
    public static boolean getParseAppRatingPostData(String serverResponse) {
        boolean isSuccess = false;
        if (serverResponse != null) {

            try {
                final JSONObject jObject = new JSONObject(serverResponse);
                String error_no = jObject.getString("error_no");

                if (error_no.equalsIgnoreCase("0")) {

                    isSuccess = true;

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * Reads a column-oriented response in which "keys" lists the column names and each element of
     * "products" is an array of values in that column order. mMap turns a name into its index: for
     * keys ["ProductId","MRP"], MRP has index 1, so the row ["42","99.5"] has MRP "99.5". Only
     * rows with Active "1", ProductStatus "C" and IsOutOfStock "Y" (any case) become products.
     * Returns null when keys or products are missing or empty, or when anything throws.
     */
    public static List<Product> requestProductProductSearchListingFor(String mJsonData) {
        List<Product> list;
        try {

            final JSONObject jsonObject = new JSONObject(mJsonData);
            JSONArray jKeys = null;
            JSONArray jProductArray = null;

            // Without a "keys" array the method returns null, because no column can be located.
            if (jsonObject.has("keys")) {
                jKeys = jsonObject.getJSONArray("keys");
            }

            Product mProduct = null;

            Map<String, Integer> mMap = new HashMap<String, Integer>();

            if (null != jKeys && jKeys.length() > 0) {

                for (int j = 0; j < jKeys.length(); j++) {
                    // A column name listed twice keeps its later index.
                    mMap.put(jKeys.getString(j), j);
                    DebLog.log("POS :- " + j + " KEY :- " + jKeys.getString(j));
                }

                if (jsonObject.has("products")) {
                    jProductArray = jsonObject.getJSONArray("products");
                }

                if (null != jProductArray && jProductArray.length() > 0) {

                    list = new ArrayList<Product>(jProductArray.length());

                    for (int k = 0; k < jProductArray.length(); k++) {
                        // Every column looked up must appear in "keys". mMap.get returns null for
                        // an unknown name, unboxing that null throws, and the method returns null.
                        if (jProductArray.getJSONArray(k).getString(mMap.get("Active")).equals("1") &&
                                jProductArray.getJSONArray(k).getString(mMap.get("ProductStatus")).equals("C") &&
                                (jProductArray.getJSONArray(k).getString(mMap.get("IsOutOfStock")).equalsIgnoreCase("Y"))) {
                            mProduct = new Product();
                            int positionInMap = mMap.get("MRP");
                            String price = jProductArray.getJSONArray(k).getString(positionInMap);
                            // A non-empty MRP that Utils.isNonZeroNumericValue rejects becomes
                            // "0"; an empty MRP stays empty.
                            if (Utils.isNotNullOrEmpty(price) && !Utils.isNonZeroNumericValue(price)) {
                                price = "0";
                            }
                            mProduct.setMRP(price);

                            positionInMap = mMap.get("ProductName");
                            // ProductName and DisplayName fall back to "" when
                            // Utils.isNotNullOrEmpty rejects them; ProductId is copied unchanged.
                            mProduct.setProductName(Utils.isNotNullOrEmpty(jProductArray.getJSONArray(k).getString(positionInMap)) ? jProductArray.getJSONArray(k).getString(positionInMap) : "");

                            positionInMap = mMap.get("ProductId");
                            mProduct.setProductId(jProductArray.getJSONArray(k).getString(positionInMap));

                            positionInMap = mMap.get("DisplayName");
                            mProduct.setDisplayName(Utils.isNotNullOrEmpty(jProductArray.getJSONArray(k).getString(positionInMap)) ? jProductArray.getJSONArray(k).getString(positionInMap) : "");

                            positionInMap = mMap.get("ProductImage");
                            // The image file name is appended to a fixed thumbnail path prefix,
                            // and an empty name gives a placeholder holding only the scheme. The
                            // URL field and the image field receive the same value.
                            mProduct.setProductImageUrl(Utils.isNotNullOrEmpty(jProductArray.getJSONArray(k).getString(positionInMap)) ? "http://res.shop.example/incom/images/product/thumb/"+jProductArray.getJSONArray(k).getString(positionInMap) : "http://");
                            mProduct.setProductImage(Utils.isNotNullOrEmpty(jProductArray.getJSONArray(k).getString(positionInMap)) ? "http://res.shop.example/incom/images/product/thumb/"+jProductArray.getJSONArray(k).getString(positionInMap) : "http://");

                            list.add(mProduct);
                        }

                    }

                    // Returned even when no row passed the filter, so an empty list means rows
                    // existed but none matched.
                    return list;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when keys or products are missing or empty, or after an exception.
        return null;
    }

    /**
     * Turns one incoming chat payload into a single ChatItem whose message list holds one
     * ChatMessage per element of "body". A ChatItem is always returned: without "body" it is left
     * as constructed. If an element fails partway through, the messages parsed so far are never
     * attached. isMessageFistTimeFromDadima is copied onto the item unchanged.
     */
    public static ChatItem parseDadimaMessages(JSONObject msgJson, boolean isMessageFistTimeFromDadima) {
        List<ChatMessage> listChatMessage = new ArrayList<ChatMessage>();
        ChatItem singleChatItem = new ChatItem();

        try {
            DebLog.log("JSON :-" + msgJson.toString());

            if (msgJson != null && msgJson.has("body")) {
                String chatend = "";
                // chatEnd defaults to "0" when it is absent or empty.
                if (msgJson.has("chatEnd")) {

                    if (Utils.isNotNullOrEmpty(msgJson.getString("chatEnd"))) {
                        chatend = msgJson.getString("chatEnd");
                    } else {
                        chatend = "0";
                    }
                } else {
                    chatend = "0";
                }

                // "body" must be an array of message objects.
                JSONArray singleMessageArray = msgJson.getJSONArray("body");

                for (int i = 0; i < singleMessageArray.length(); i++) {
                    JSONObject msgObject = singleMessageArray.getJSONObject(i);

                    ChatMessage msg = new ChatMessage();

                    // Text passes through Utils.removeCharacterFromString before it is stored; a
                    // missing or empty text gives "".
                    msg.setMessage(msgObject.has("text") ? (Utils.isNotNullOrEmpty(msgObject.getString("text")) ? Utils.removeCharacterFromString(msgObject.getString("text")) : "") : "");
                    msg.setType(msgObject.has("type") ? (Utils.isNotNullOrEmpty(msgObject.getString("type")) ? msgObject.getString("type") : "") : "");

                    // The type decides which extra fields are filled. "download" copies url and
                    // text into the download fields, "product" copies them into the product URL
                    // and name, and "menu" reads text as an array of option strings. Any other
                    // type keeps only the message text and type.
                    if ("download".equalsIgnoreCase(msg.getType())) {
                       msg.setUrl(msgObject.has("url") ? (Utils.isNotNullOrEmpty(msgObject.getString("url")) ? msgObject.getString("url") : "") : "");
                       msg.setDownloadableText(msgObject.has("text") ? (Utils.isNotNullOrEmpty(msgObject.getString("text")) ? Utils.removeCharacterFromString(msgObject.getString("text")) : "") : "");
                    }else if("product".equalsIgnoreCase(msg.getType())){
                        msg.setProductUrl(msgObject.has("url") ? (Utils.isNotNullOrEmpty(msgObject.getString("url")) ? msgObject.getString("url") : "") : "");
                        msg.setProductName(msgObject.has("text") ? (Utils.isNotNullOrEmpty(msgObject.getString("text")) ? Utils.removeCharacterFromString(msgObject.getString("text")) : "") : "");
                    }else if ("menu".equalsIgnoreCase(msg.getType())) {
                        List<String> menuArray = new ArrayList<String>();
                        JSONArray menu = null;
                        // A menu whose text is not an array throws here, and the catch then
                        // returns the item without any messages.
                        if (msgObject.has("text")) {
                            if (msgObject.getJSONArray("text").length() > 0) {
                                menu = msgObject.getJSONArray("text");
                            }
                        }
                        if (menu != null && menu.length() > 0) {
                            for (int j = 0; j < menu.length(); j++) {
                                menuArray.add(menu.getString(j));
                            }
                        }
                        // A menu message always gets a list, which is empty when there are no
                        // options.
                        msg.setMenuArray(menuArray);
                    }
                    listChatMessage.add(msg);
                }

                singleChatItem.setChatCombineSingleMessage(listChatMessage);
                // The id is always 1 and "me" is always false. The timestamp is the current time
                // in the default locale's date-time format, not a time taken from the payload.
                singleChatItem.setId(1L);
                singleChatItem.setMe(false);
                singleChatItem.setFirstMessageFromDadima(isMessageFistTimeFromDadima);
                singleChatItem.setDateTime(DateFormat.getDateTimeInstance().format(new Date()));
                // EndChat receives the chatEnd value resolved above, "0" by default.
                singleChatItem.setEndChat(chatend);
            } else {
                DebLog.log("No Data Found in Dadima response ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return singleChatItem;
    }

    /**
     * Returns a map with a single entry: its key is the layout name from data.View, or "Grid" when
     * that is absent or empty, and its value is the category list from data.OtclandingImages. The
     * map is empty for null input, a non-zero error_no or an empty array, and null when anything
     * throws. For example, View "List" with two images gives {"List": [two categories]}.
     */
    public static HashMap<String, List<OTCDashboardCategory>> parseOtcDashboardData(String response) {
        List<OTCDashboardCategory> mdataList  =  null;
        HashMap<String, List<OTCDashboardCategory>> mValueMap = new HashMap<String, List<OTCDashboardCategory>>();

        try {
            DebLog.log("JSON :-" + mdataList);

            if (response != null) {

                JSONObject jObject = new JSONObject(response);

                String error_no = jObject.getString("error_no");

                if (error_no.equalsIgnoreCase("0")) {
                    JSONObject jsonObjectdata = jObject.getJSONObject("data");

                    String displayListOrGrid = "";
                    if (jsonObjectdata.has("View")) {
                        if (Utils.isNotNullOrEmpty(jsonObjectdata.getString("View"))) {
                            displayListOrGrid = jsonObjectdata.getString("View");
                        } else {
                            displayListOrGrid = "Grid";
                        }
                    } else {
                        displayListOrGrid = "Grid";
                    }

                    DebLog.log("displayListOrGrid:-" + displayListOrGrid);

                    // OtclandingImages must exist even when View is present; a missing array
                    // throws, and the method returns null.
                    JSONArray jsonArray = jsonObjectdata.getJSONArray("OtclandingImages");
                    if (jsonArray.length() > 0) {
                        DebLog.log("jsonArray:-" + jsonArray.toString());
                        mdataList  = new ArrayList<OTCDashboardCategory>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjecItem = jsonArray.getJSONObject(i);
                            OTCDashboardCategory dashBoardItem = new OTCDashboardCategory();
                            // Grid and list image URLs come from different keys, Catagoryimageurl
                            // and IconImageUrl. Every field becomes "" when it is absent or empty.
                            dashBoardItem.setCategoryImageUrlGrid(jsonObjecItem.has("Catagoryimageurl") ? (Utils.isNotNullOrEmpty(jsonObjecItem.getString("Catagoryimageurl")) ? jsonObjecItem.getString("Catagoryimageurl") : "") : "");
                            dashBoardItem.setCategoryImageUrlList(jsonObjecItem.has("IconImageUrl") ? (Utils.isNotNullOrEmpty(jsonObjecItem.getString("IconImageUrl")) ? jsonObjecItem.getString("IconImageUrl") : "") : "");
                            dashBoardItem.setDesc(jsonObjecItem.has("Description") ? (Utils.isNotNullOrEmpty(jsonObjecItem.getString("Description")) ? jsonObjecItem.getString("Description") : "") : "");
                            dashBoardItem.setId(jsonObjecItem.has("CatagoryId") ? (Utils.isNotNullOrEmpty(jsonObjecItem.getString("CatagoryId")) ? jsonObjecItem.getString("CatagoryId") : "") : "");
                            dashBoardItem.setName(jsonObjecItem.has("CatagoryName") ? (Utils.isNotNullOrEmpty(jsonObjecItem.getString("CatagoryName")) ? jsonObjecItem.getString("CatagoryName") : "") : "");
                            dashBoardItem.setKey(jsonObjecItem.has("key") ? (Utils.isNotNullOrEmpty(jsonObjecItem.getString("key")) ? jsonObjecItem.getString("key") : "") : "");
                            mdataList.add(dashBoardItem);
                        }
                        try {
                            mValueMap.put(displayListOrGrid, mdataList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        DebLog.log("No Data Found");
                    }
                } else {
                    // A failure response must carry "message"; without it this read throws, and
                    // the method returns null instead of the empty map.
                    DebLog.log("Message:" + jObject.getString("message"));
                }
            } else {
                DebLog.log("Null Data Found inside parseOtcDashboardData() parameter");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a missing "data" object, returns null instead of the map.
            mValueMap = null;
        }

        return mValueMap;
    }
}
