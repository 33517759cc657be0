package com.fenbetor.sastasundar.apiservices;
import com.fenbetor.sastasundar.model.CartData;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that turn raw API response strings into model objects or plain values. None of
 * them throws: a parse failure is printed and then null, "" or "-101" is returned, depending on
 * the method.
 */
public class JSONParser {

    /**
     * Returns null if error_no is non-zero, if data.CartDetails is absent, or if any required key
     * is missing, since the catch swallows JSONException. Optional cart keys fall back to "" and
     * wallet or flag keys fall back to "0". The type argument is not read.
     */
    public static CartData parseCartDetails(String inputJson, String type) {
        try {
            JSONObject mJSONObjectMain = new JSONObject(inputJson);
            // getInt throws when error_no is missing, so such a response also ends in null through
            // the catch.
            if (mJSONObjectMain != null && mJSONObjectMain.getInt("error_no") != 0) {
                return null;
            }

            CartData mCartData = new CartData();
            JSONObject jCartDetailsObject = null;


            // A missing "data" object makes getJSONObject throw here, before the has() check is
            // reached.
            if (mJSONObjectMain.getJSONObject("data").has("CartDetails")) {
                jCartDetailsObject = mJSONObjectMain.getJSONObject("data").getJSONObject("CartDetails");
            }

            if (jCartDetailsObject == null) {
                return null;
            }

            mCartData.setCartAmount(jCartDetailsObject.has("CartAmount") ? jCartDetailsObject.getString("CartAmount") : "");
            mCartData.setCartItemDiscount(jCartDetailsObject.has("CartItemDiscount") ? jCartDetailsObject.getString("CartItemDiscount") : "");
            mCartData.setPromoDiscount(jCartDetailsObject.has("PromoDiscount") ? jCartDetailsObject.getString("PromoDiscount") : "");
            mCartData.setCouponDiscount(jCartDetailsObject.has("CouponDiscount") ? jCartDetailsObject.getString("CouponDiscount") : "");
            mCartData.setShippingCharge(jCartDetailsObject.has("ShippingCharge") ? jCartDetailsObject.getString("ShippingCharge") : "");
            mCartData.setRoundOfVal(jCartDetailsObject.has("RoundOfVal") ? jCartDetailsObject.getString("RoundOfVal") : "");
            mCartData.setCartVal(jCartDetailsObject.has("CartVal") ? jCartDetailsObject.getString("CartVal") : "");
            mCartData.setOrderPromoID(jCartDetailsObject.has("OrderPromoID") ? jCartDetailsObject.getString("OrderPromoID") : "");
            mCartData.setPromoDesc(jCartDetailsObject.has("PromoDesc") ? jCartDetailsObject.getString("PromoDesc") : "");
            mCartData.setCouponPromoId(jCartDetailsObject.has("CouponPromoId") ? jCartDetailsObject.getString("CouponPromoId") : "");
            mCartData.setCouponPromoDesc(jCartDetailsObject.has("CouponPromoDesc") ? jCartDetailsObject.getString("CouponPromoDesc") : "");
            mCartData.setNeedToAttachPrescription(jCartDetailsObject.has("NeedToAttachPrescription") ? jCartDetailsObject.getString("NeedToAttachPrescription") : "");
            mCartData.setCourierCharge(jCartDetailsObject.has("CourierCharge") ? jCartDetailsObject.getString("CourierCharge") : "");
            mCartData.setShippingAddressId(jCartDetailsObject.has("ShippingAddressId") ? jCartDetailsObject.getString("ShippingAddressId") : "");
            mCartData.setBillingAddressId(jCartDetailsObject.has("BillingAddressId") ? jCartDetailsObject.getString("BillingAddressId") : "");
            mCartData.setAreaId(jCartDetailsObject.has("AreaId") ? jCartDetailsObject.getString("AreaId") : "");
            mCartData.setGroupPromoDiscount(jCartDetailsObject.has("GroupPromoDiscount") ? jCartDetailsObject.getString("GroupPromoDiscount") : "");
            mCartData.setIsRedeemable(jCartDetailsObject.has("IsRedeemable") ? jCartDetailsObject.getString("IsRedeemable") : "");
            mCartData.setCanCOD(jCartDetailsObject.has("CanCOD") ? jCartDetailsObject.getString("CanCOD") : "");
            mCartData.setIscourierable(jCartDetailsObject.has("Iscourierable") ? jCartDetailsObject.getString("Iscourierable") : "");
            mCartData.setDeliveryDelayedDay(jCartDetailsObject.has("DeliveryDelayedDay") ? jCartDetailsObject.getString("DeliveryDelayedDay") : "");
            mCartData.setOTCBillAmount(jCartDetailsObject.has("OTCBillAmount") ? jCartDetailsObject.getString("OTCBillAmount") : "");
            mCartData.setSSCurrencyValue(jCartDetailsObject.has("SSCurrencyValue") ? jCartDetailsObject.getString("SSCurrencyValue") : "");
            mCartData.setApplicationType(jCartDetailsObject.has("ApplicationType") ? jCartDetailsObject.getString("ApplicationType"): "");
            // Unlike its neighbours, this key defaults to "0" rather than "", and it is read with
            // optString.
            mCartData.setRedeemableSSCur(jCartDetailsObject.has("RedeemableSSCur") ? jCartDetailsObject.optString("RedeemableSSCur") : "0");
            mCartData.setPresc_upload_mandatory(mJSONObjectMain.getJSONObject("data").has("presc_upload_mandatory") ? mJSONObjectMain.getJSONObject("data").getString("presc_upload_mandatory") : "0");
            mCartData.setCustomerEWallet(mJSONObjectMain.getJSONObject("data").has("CustomerEWallet") ? mJSONObjectMain.getJSONObject("data").getString("CustomerEWallet") : "0");
            mCartData.setHassscurrenctPoints(mJSONObjectMain.getJSONObject("data").has("hassscurrenctPoints") ? mJSONObjectMain.getJSONObject("data").getString("hassscurrenctPoints") : "0");
            mCartData.setReedemssCurrencyPoints(mJSONObjectMain.getJSONObject("data").has("ReedemssCurrencyPoints") ? mJSONObjectMain.getJSONObject("data").getString("ReedemssCurrencyPoints") : "0");
            // The has() check guards only the key. The optJSONObject call still needs "data",
            // which getJSONObject has already required above.
            mCartData.setIscompleteAddress(mJSONObjectMain.optJSONObject("data").has("IscompleteAddress") ? mJSONObjectMain.optJSONObject("data").optString("IscompleteAddress") : "");

            DebLog.log("CartAmount :- " + mCartData.getCartAmount());
            DebLog.log("CourierCharge :- " + mCartData.getCourierCharge());


            //Products Array
            if (mJSONObjectMain.getJSONObject("data").has("productdetails")) {
                JSONArray jCartProductArray = null;

                if (mJSONObjectMain.getJSONObject("data").has("productdetails")) {
                    jCartProductArray = mJSONObjectMain.getJSONObject("data").getJSONArray("productdetails");
                }

                // Duplicate ProductId rows are folded into one Product. The first row's name,
                // image, CPId, MRP and other fields are kept. Later rows only add to the quantity
                // and re-average the price.
                int len = jCartProductArray.length();
                ArrayList<Product> mProductArrayList = new ArrayList<>(len);
                String _product_id = null, _offer_price = null;
                String _quantity = null;
                Map<String, Product> mMap = new HashMap<>();
                for (int i = 0; i < len; i++) {
                    _product_id = jCartProductArray.getJSONObject(i).getString("ProductId");
                    _offer_price = jCartProductArray.getJSONObject(i).getString("OfferPrice");
                    _quantity = jCartProductArray.getJSONObject(i).getString("ItemQuantity");
                    // Both values go through Float, so prices carry float precision before
                    // widening to double. The quantity is truncated, so "2.7" becomes 2.
                    double dblProductPrice = Float.parseFloat(_offer_price);
                    int intProductQty = (int) Float.parseFloat(_quantity);

                    // mMap and mProductArrayList hold the same Product instances, so updating the
                    // list entry also changes what the map returns for later duplicates.
                    if (mMap.size() > 0 && mMap.containsKey(_product_id)) {
                        DebLog.log("_product_id exists "+_product_id);

                        Product product = mMap.get(_product_id);
                        //average price logic
                        dblProductPrice = (intProductQty * dblProductPrice + Float.parseFloat(product.getOfferPrice()) * product.getCount()) / (product.getCount() + intProductQty);
                        // The count must be summed after the average, because the average reads
                        // the old product.getCount().
                        intProductQty = intProductQty + product.getCount();

                        DebLog.log("_product_id new dblProductPrice "+dblProductPrice);
                        DebLog.log("_product_id new intProductQty "+intProductQty);


                        // Rounds to two decimals, for example 11.4999 becomes 11.5. The rounded
                        // string is what later duplicates re-parse, so any error carries through
                        // the chain.
                        dblProductPrice = Math.round(100 * dblProductPrice) / 100.0;

                        for (Product p : mProductArrayList) {
                            if (p.getProductId().equals(product.getProductId())) {
                                p.setCount(intProductQty);
                                p.setOfferPrice(dblProductPrice+"");
                                break;
                            }
                        }
                    } else {
                        Product p = new Product();
                        p.setProductId(_product_id);
                        p.setProductName(jCartProductArray.getJSONObject(i).getString("ProductName"));
                        // A quantity that is not a non-zero number is stored as 0 on the first
                        // row. Merged duplicates skip this check and add intProductQty directly.
                        if (Utils.isNonZeroNumericValue(jCartProductArray.getJSONObject(i).getString("ItemQuantity")))
                            p.setCount(intProductQty);
                        else
                            p.setCount(0);
                        dblProductPrice = Math.round(100 * dblProductPrice) / 100.0;
                        p.setOfferPrice(dblProductPrice+"");
                        p.setDisplayName(jCartProductArray.getJSONObject(i).getString("ProductName"));
                        p.setProductImage(jCartProductArray.getJSONObject(i).has("ProductImageUrl") ? jCartProductArray.getJSONObject(i).getString("ProductImageUrl") : "");
                        p.setCPId(jCartProductArray.getJSONObject(i).has("CPId") ? jCartProductArray.getJSONObject(i).getString("CPId") : "");
                        p.setMRP(jCartProductArray.getJSONObject(i).getString("ItemBasePrice"));
                        p.setItemVal(jCartProductArray.getJSONObject(i).getString("ItemVal"));
                        p.setProductUnit(jCartProductArray.getJSONObject(i).getString("ProductUnit"));
                        p.setPrescriptionOTC(jCartProductArray.getJSONObject(i).getString("PrescriptionOTC"));
                        // Any PrescriptionOTC value other than "O" or "P" leaves the product type
                        // unset.
                        if (p.getPrescriptionOTC().equals("O"))
                            p.setProductType("O");
                        else if (p.getPrescriptionOTC().equals("P"))
                            p.setProductType("M");

                        p.setPure_and_fresh(jCartProductArray.getJSONObject(i).has("purenfresh_product") ? jCartProductArray.getJSONObject(i).getString("purenfresh_product") : "0");
                        p.setChefon_product(jCartProductArray.getJSONObject(i).has("chefon_product") ? jCartProductArray.getJSONObject(i).getString("chefon_product") : "0");
                        int intDosageRestriction = 0;
                        // DosageRestriction is required (getString throws if missing). It becomes
                        // 0 unless it is a non-zero number.
                        if (Utils.isNonZeroNumericValue(jCartProductArray.getJSONObject(i).getString("DosageRestriction")))
                            intDosageRestriction = Integer.parseInt(jCartProductArray.getJSONObject(i).getString("DosageRestriction"));

                        p.setDosageRestriction(intDosageRestriction);
                        p.setOrderRefID(jCartProductArray.getJSONObject(i).has("RefOrderId") ?
                                jCartProductArray.getJSONObject(i).getString("RefOrderId") : "");
                        p.setIsRedeemable(jCartProductArray.getJSONObject(i).has("IsRedeemable") ?
                                jCartProductArray.getJSONObject(i).getString("IsRedeemable") : "0");
                        p.setInterActiveSubModule(jCartProductArray.getJSONObject(i).has("InteractiveSubModule") ?
                                jCartProductArray.getJSONObject(i).getString("InteractiveSubModule") : "");
                        p.setHealthProfileId(jCartProductArray.getJSONObject(i).has("InteractiveHealthProfileId") ?
                                jCartProductArray.getJSONObject(i).getString("InteractiveHealthProfileId") : "");
                        // The same ProductImageUrl value is also stored through setProductImage
                        // above.
                        p.setProductImageUrl(jCartProductArray.getJSONObject(i).has("ProductImageUrl")?jCartProductArray.getJSONObject(i).getString("ProductImageUrl"):"");

                        // Keyed by ProductId, which drives the duplicate check on later rows.
                        mMap.put(p.getProductId(), p);
                        mProductArrayList.add(p);
                        DebLog.log(" RefOrderId :- "+p.getOrderRefID());
                    }


                }

                // The updated product is always the first distinct product in response order. An
                // empty productdetails array makes get(0) throw, and the whole call then returns
                // null.
                mCartData.setUpdatedProduct(mProductArrayList.get(0));
            }
            return mCartData;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the server message only when error_no is non-zero. It returns null on success, on
     * unparseable input, or when error_no or message is missing.
     */
    public static String getErrorMessageFromResponse(String msg) {
        try {
            JSONObject mJSONObject = new JSONObject(msg);
            int errorNo = mJSONObject.getInt("error_no");
            if (errorNo != 0) {

                return mJSONObject.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Reads "message" regardless of error_no. Returns "" if the input does not parse or has no
     * message key.
     */
    public static String getMessageFromResponse(String msg) {
        String message = "";
        try {
            JSONObject mJSONObject = new JSONObject(msg);
            message = mJSONObject.getString("message");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;

    }

    /**
     * "-101" is returned only when the input is not valid JSON. A parsed object without error_no
     * yields "0", because optInt defaults to 0.
     */
    public static String getErrorCode(String msg) {
        String errorNo = "-101";
        try {
            JSONObject mJSONObject = new JSONObject(msg);
            errorNo = "" + mJSONObject.optInt("error_no");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorNo;
    }

    /**
     * Same contract as getErrorCode, but for "msgcode": "-101" only on a parse failure and "0"
     * when the key is absent.
     */
    public static String getMsgCode(String msg) {
        String msgCode = "-101";
        try {
            JSONObject mJSONObject = new JSONObject(msg);
            msgCode = "" + mJSONObject.optInt("msgcode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgCode;
    }


    /**
     * Reads only cart totals and flags, with no product list. Returns null when error_no is
     * non-zero, when CartDetails is missing, or when CartDetails is not a JSON object.
     */
    public static CartData getCartDetailsAfterCPIDDelete(String inputJson) {
        CartData mCartData=null;
        try {
            JSONObject mJSONObject = new JSONObject(inputJson);
            int errno = mJSONObject.getInt("error_no");
            if (errno == 0) {
                JSONObject jCartDetailsObject = null;
                // get() throws if CartDetails is absent, which ends in null through the catch. The
                // instanceof check rejects arrays, strings and JSON null.
                Object mCartObject = mJSONObject.getJSONObject("data").get("CartDetails");
                if (mCartObject instanceof JSONObject) {
                    jCartDetailsObject = mJSONObject.getJSONObject("data").getJSONObject("CartDetails");
                    mCartData =new CartData();
                    mCartData.setCartAmount(jCartDetailsObject.has("CartAmount") ?
                            jCartDetailsObject.getString("CartAmount") : "");
                    mCartData.setCartItemDiscount(jCartDetailsObject.has("CartItemDiscount") ?
                            jCartDetailsObject.getString("CartItemDiscount") : "");
                    mCartData.setPromoDiscount(jCartDetailsObject.has("PromoDiscount") ?
                            jCartDetailsObject.getString("PromoDiscount") : "");
                    mCartData.setCouponDiscount(jCartDetailsObject.has("CouponDiscount") ?
                            jCartDetailsObject.getString("CouponDiscount") : "");
                    mCartData.setShippingCharge(jCartDetailsObject.has("ShippingCharge") ?
                            jCartDetailsObject.getString("ShippingCharge") : "");
                    mCartData.setRoundOfVal(jCartDetailsObject.has("RoundOfVal") ?
                            jCartDetailsObject.getString("RoundOfVal") : "");
                    mCartData.setCartVal(jCartDetailsObject.has("CartVal") ?
                            jCartDetailsObject.getString("CartVal") : "");
                    mCartData.setOrderPromoID(jCartDetailsObject.has("OrderPromoID") ?
                            jCartDetailsObject.getString("OrderPromoID") : "");
                    mCartData.setPromoDesc(jCartDetailsObject.has("PromoDesc") ?
                            jCartDetailsObject.getString("PromoDesc") : "");
                    mCartData.setCouponPromoId(jCartDetailsObject.has("CouponPromoId") ?
                            jCartDetailsObject.getString("CouponPromoId") : "");
                    mCartData.setCouponPromoDesc(jCartDetailsObject.has("CouponPromoDesc") ?
                            jCartDetailsObject.getString("CouponPromoDesc") : "");
                    mCartData.setNeedToAttachPrescription(jCartDetailsObject.has("NeedToAttachPrescription") ?
                            jCartDetailsObject.getString("NeedToAttachPrescription") : "");
                    mCartData.setCourierCharge(jCartDetailsObject.has("CourierCharge") ?
                            jCartDetailsObject.getString("CourierCharge") : "");
                    mCartData.setShippingAddressId(jCartDetailsObject.has("ShippingAddressId") ?
                            jCartDetailsObject.getString("ShippingAddressId") : "");
                    mCartData.setBillingAddressId(jCartDetailsObject.has("BillingAddressId") ?
                            jCartDetailsObject.getString("BillingAddressId") : "");
                    mCartData.setAreaId(jCartDetailsObject.has("AreaId") ?
                            jCartDetailsObject.getString("AreaId") : "");
                    mCartData.setGroupPromoDiscount(jCartDetailsObject.has("GroupPromoDiscount") ?
                            jCartDetailsObject.getString("GroupPromoDiscount") : "");
                    mCartData.setIsRedeemable(jCartDetailsObject.has("IsRedeemable") ?
                            jCartDetailsObject.getString("IsRedeemable") : "");
                    mCartData.setCanCOD(jCartDetailsObject.has("CanCOD") ?
                            jCartDetailsObject.getString("CanCOD") : "");
                    mCartData.setIscourierable(jCartDetailsObject.has("Iscourierable") ?
                            jCartDetailsObject.getString("Iscourierable") : "");
                    mCartData.setDeliveryDelayedDay(jCartDetailsObject.has("DeliveryDelayedDay") ?
                            jCartDetailsObject.getString("DeliveryDelayedDay") : "");
                    mCartData.setOTCBillAmount(jCartDetailsObject.has("OTCBillAmount") ?
                            jCartDetailsObject.getString("OTCBillAmount") : "");
                    mCartData.setSSCurrencyValue(jCartDetailsObject.has("SSCurrencyValue") ?
                            jCartDetailsObject.getString("SSCurrencyValue") : "");
                    mCartData.setPresc_upload_mandatory(mJSONObject.getJSONObject("data").has("presc_upload_mandatory") ?
                            mJSONObject.getJSONObject("data").getString("presc_upload_mandatory") :"0");
                    mCartData.setCustomerEWallet(mJSONObject.getJSONObject("data").has("CustomerEWallet") ?
                            mJSONObject.getJSONObject("data").getString("CustomerEWallet") : "0");
                    mCartData.setHassscurrenctPoints(mJSONObject.getJSONObject("data").has("hassscurrenctPoints") ?
                            mJSONObject.getJSONObject("data").getString("hassscurrenctPoints") : "0");
                    mCartData.setReedemssCurrencyPoints(mJSONObject.getJSONObject("data").has("ReedemssCurrencyPoints") ?
                            mJSONObject.getJSONObject("data").getString("ReedemssCurrencyPoints") : "0");

                    DebLog.log("CartVal :-"+mCartData.getCartVal());
                }
            }




        } catch (Exception e) {
            e.printStackTrace();
        }

        return mCartData;
    }


    /**
     * Returns every value as a String. Returns null when "data" is absent, when error_no is
     * non-zero, or when any getString key below is missing. Keys read with optString or guarded by
     * has() are optional.
     */
    public static HashMap<String, String> parseConfigData(String jsonInput) {

        try {
            JSONObject jObject = new JSONObject(jsonInput);
            if (jObject.has("data")) {
                if (jObject.getInt("error_no") == 0) {
                    HashMap<String, String> dataMap = new HashMap<>();
                    // Uses 15 when the value is not a non-zero number, so "0" also becomes "15".
                    // The key itself must be present.
                    dataMap.put("medicine_Sync_time", (Utils.isNonZeroNumericValue(jObject.getJSONObject("data").getString("medicine_Sync_time")) ?
                            Integer.parseInt(jObject.getJSONObject("data").getString("medicine_Sync_time")) : 15) + "");
                    dataMap.put("otc_Sync_time", (Utils.isNonZeroNumericValue(jObject.getJSONObject("data").getString("otc_Sync_time")) ?
                            Integer.parseInt(jObject.getJSONObject("data").getString("otc_Sync_time")) : 15) + "");
                    // The key is required, but a blank value is stored as "". The trailing + ""
                    // has no effect on a String.
                    dataMap.put("Otc_Clear_Data_time", (Utils.isNotNullOrEmpty(jObject.getJSONObject("data").getString("Otc_Clear_Data_time")) ?
                            jObject.getJSONObject("data").getString("Otc_Clear_Data_time") : "") + "");
                    dataMap.put("Med_Clear_Data_time", (Utils.isNotNullOrEmpty(jObject.getJSONObject("data").getString("Med_Clear_Data_time")) ?
                            jObject.getJSONObject("data").getString("Med_Clear_Data_time") : "") + "");
                    dataMap.put("ShippingMessage", (Utils.isNotNullOrEmpty(jObject.getJSONObject("data").getString("ShippingMessage")) ?
                            jObject.getJSONObject("data").getString("ShippingMessage") : "") + "");
                    // Optional: optString gives "" for a missing key, so the entry is stored as
                    // "".
                    dataMap.put("PillMessage", (Utils.isNotNullOrEmpty(jObject.getJSONObject("data").optString("PillMessage")) ?
                            jObject.optJSONObject("data").optString("PillMessage") : "") + "");


                    dataMap.put("PanShippingMessage", (Utils.isNotNullOrEmpty(jObject.getJSONObject("data").getString("PanShippingMessage")) ?
                            jObject.getJSONObject("data").getString("PanShippingMessage") : "") + "");

                    // Required key. A blank value falls back to "50".
                    dataMap.put("MinimumAmountPay",
                            Utils.isNotNullOrEmpty(jObject.getJSONObject("data").getString("MinimumAmountPay"))
                                    ? jObject.getJSONObject("data").getString("MinimumAmountPay") : "50");


                    // Optional key. A missing or blank value becomes "0".
                    dataMap.put("Notificationcount",
                            Utils.isNotNullOrEmpty(jObject.getJSONObject("data").optString("Notificationcount"))
                                    ? jObject.getJSONObject("data").optString("Notificationcount") : "0");

                    // Nested ternary: a missing key or a blank value both give "0".
                    dataMap.put("Staque",
                            jObject.getJSONObject("data").has("Staque")
                                    ? Utils.isNotNullOrEmpty(jObject.getJSONObject("data").getString("Staque"))
                                    ? jObject.getJSONObject("data").getString("Staque") : "0" : "0");

                    // These three keys are optional and are stored as "" when absent, with no
                    // further default.
                    dataMap.put("DisclaimerMedicine", jObject.optJSONObject("data").optString("DisclaimerMedicine"));
                    dataMap.put("TermsConditionMedicine", jObject.optJSONObject("data").optString("TermsConditionMedicine"));
                    dataMap.put("TermsConditionOtc", jObject.optJSONObject("data").optString("TermsConditionOtc"));
                    // A missing or blank version falls back to "v1_2".
                    dataMap.put("DnaVitaVersion", Utils.isNotNullOrEmpty(jObject.optJSONObject("data").optString("DnaVitaVersion"))?jObject.optJSONObject("data").optString("DnaVitaVersion"):"v1_2");



                    // A missing or blank server text falls back to the built-in refund message.
                    // The next line does the same for the online-payment notice.
                    dataMap.put("ErrorMessage", Utils.isNotNullOrEmpty(jObject.optJSONObject("data").optString("ErrorMessage"))?jObject.optJSONObject("data").optString("ErrorMessage") : "Your Enquiry could not be placed due to network/server issue. Your payment will be refunded automatically. If your payment is not refunded, please contact our CRM department at 000-0000 0000.");
                    dataMap.put("OnlinenotApplicable", Utils.isNotNullOrEmpty(jObject.optJSONObject("data").optString("OnlinenotApplicable"))? jObject.optJSONObject("data").optString("OnlinenotApplicable"):"Online payment facility is not permitted for prescribed medicines as per law. We regret the inconvenience. However, online payment is available for non medicine products.");


                    return dataMap;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
}
