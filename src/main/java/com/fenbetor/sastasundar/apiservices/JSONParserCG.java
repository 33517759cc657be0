/*
 * Converts JSON response strings from the shop API into the app's model objects, with one static
 * method per response shape, plus one method that goes the other way and one that returns fixed
 * cart values. Most parsers read a top-level "data" member, walk its arrays or objects with
 * org.json and copy fields into setters. The work sits inside a try block whose catch prints the
 * trace and turns the result into null, so callers must treat null as failure. The methods share
 * no state, and nested model types are built as inner-class instances from an outer object created
 * first. sortedIterator serves parseDnavitaProductDetails by fixing the order of flavour keys.
 */
package com.fenbetor.sastasundar.apiservices;

import com.fenbetor.sastasundar.model.CartData;
import com.fenbetor.sastasundar.model.DadimaIndexData;
import com.fenbetor.sastasundar.model.DadimaTopicContentData;
import com.fenbetor.sastasundar.model.DadimaTopicListData;
import com.fenbetor.sastasundar.model.DnavitaProductDetailsdata;
import com.fenbetor.sastasundar.model.DnavitaProfileDetailsData;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.model.FinalOrderList;
import com.fenbetor.sastasundar.model.HealthBuddyData;
import com.fenbetor.sastasundar.model.MyOrderData;
import com.fenbetor.sastasundar.model.OrderDetailsData;
import com.fenbetor.sastasundar.model.OrderTrack;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.ProductShowForReview;
import com.fenbetor.sastasundar.model.ProfileData;
import com.fenbetor.sastasundar.model.RequestReturnOrderListData;
import com.fenbetor.sastasundar.model.ReturnableOrderDetails;
import com.fenbetor.sastasundar.model.ReviewData;
import com.fenbetor.sastasundar.model.SSCurrencyData;
import com.fenbetor.sastasundar.model.Wallet;
import com.fenbetor.sastasundar.ui.dnavita.model.DNAVITASettings;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so calls share no state here; each call builds fresh
 * model objects and returns them or null.
 */
public class JSONParserCG {


    /**
     * Reads data.total.credit and debit, data.Redeemable_SS_Currency and the data.list array into
     * one SSCurrencyData. CurrencyData, TotalAmount and Currencylist are inner classes, so the
     * holders are created from data and mCurrencyData before parsing starts. A null input returns
     * an SSCurrencyData with nothing set, while any missing required key makes a throwing getter
     * fail and the catch returns null.
     */
    public static SSCurrencyData ParseSSCurrencyData(String jData) {
        SSCurrencyData data = null;
        SSCurrencyData mSSCurrencyData = null;
        SSCurrencyData.CurrencyData mCurrencyData = null;
        ArrayList<SSCurrencyData.CurrencyData.Currencylist> mCurrencylists = null;
        SSCurrencyData.CurrencyData.TotalAmount mTotalAmount = null;
        String Redeemable_SS_Currency = "";
        try {
            data = new SSCurrencyData();
            // Inner-class holders need their outer instance, so this chain must run in this order
            // before anything is parsed.
            mCurrencyData = data.new CurrencyData();
            mTotalAmount = mCurrencyData.new TotalAmount();
            DebLog.log("JSON :-" + jData);
            if (jData != null) {
                JSONObject jObject = new JSONObject(jData);
                // getJSONObject and getString throw when a key is missing, so total, credit, debit
                // and Redeemable_SS_Currency are all required; any absence ends in the catch with
                // a null result.
                JSONObject jsonObj = jObject.getJSONObject("data").getJSONObject("total");
                Redeemable_SS_Currency = jObject.getJSONObject("data").getString("Redeemable_SS_Currency");
                mTotalAmount.setCredit(jsonObj.getString("credit"));
                mTotalAmount.setDebit(jsonObj.getString("debit"));
                JSONArray jsonArray = jObject.getJSONObject("data").getJSONArray("list");
                // An empty list array leaves mCurrencylists null, and that null is still stored by
                // setList below, so callers see null rather than an empty list when there are no
                // transactions.
                if (jsonArray.length() > 0) {
                    mCurrencylists = new ArrayList<>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SSCurrencyData.CurrencyData.Currencylist mCurrencylist = mCurrencyData.new Currencylist();
                        // OrderId is read once for the Utils.isNotNullOrEmpty check and again for
                        // the value, and becomes "" when the check fails. The key must still
                        // exist, because getString throws before the check runs. The other three
                        // fields are copied as returned and are required too.
                        mCurrencylist.setOrderId(Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("OrderId")) ? jsonArray.getJSONObject(i).getString("OrderId") : "");
                        mCurrencylist.setTransDate(jsonArray.getJSONObject(i).getString("TransDate"));
                        mCurrencylist.setTotalSSCurrencyAccum(jsonArray.getJSONObject(i).getString("TotalSSCurrencyAccum"));
                        mCurrencylist.setTotalSSCurrencyRedeem(jsonArray.getJSONObject(i).getString("TotalSSCurrencyRedeem"));
                        mCurrencylists.add(mCurrencylist);
                    }
                } else {
                    DebLog.log("No Data Found ");
                }
                // These setters run only inside the non-null branch, so the list, the totals and
                // the redeemable value are attached together or not at all.
                mCurrencyData.setList(mCurrencylists);
                mCurrencyData.setTotal(mTotalAmount);
                mCurrencyData.setRedeemable_SS_Currency(Redeemable_SS_Currency);
                data.setData(mCurrencyData);

            }


        } catch (Exception e) {
            // Any exception, including a malformed document, is swallowed here after printing; the
            // half-filled object is dropped and null is returned.
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    /**
     * Builds the balance summary from data.AvailableSSCurrency and then the credited and debited
     * histories, each history entry as its own SSCurrencyData. Lookups use the opt variants, so a
     * missing string field becomes "" instead of throwing. Unlike most parsers here, this method
     * has no null check on its input.
     */
    public static SSCurrencyData getSSCurrencyDataFromResponse(String response) {
        SSCurrencyData data = null;
        try {
            data = new SSCurrencyData();
            JSONObject jObject = new JSONObject(response);
            // Only element 0 of AvailableSSCurrency is read; any further elements are ignored.
            JSONObject jData = jObject.optJSONObject("data").optJSONArray("AvailableSSCurrency").optJSONObject(0);
            // Each of the three totals keeps the server string only when
            // Utils.isNonZeroNumericValue accepts it, otherwise it is stored as "". optString
            // already turns an absent key into "", so an absent total and a rejected one look the
            // same to callers.
            data.setAvailableSSCurency(Utils.isNonZeroNumericValue(jData.optString("AvailableSSCurency")) ? jData.optString("AvailableSSCurency") : "");
            data.setTotalSSCurAccum(Utils.isNonZeroNumericValue(jData.optString("TotalSSCurAccum")) ? jData.optString("TotalSSCurAccum") : "");
            data.setTotalSSCurRedeem(Utils.isNonZeroNumericValue(jData.optString("TotalSSCurRedeem")) ? jData.optString("TotalSSCurRedeem") : "");

            JSONArray jCreditedArray = jObject.optJSONObject("data").optJSONArray("CreditedSSCurrency");
            // Entries are kept in server order, and each gets Purpose, SSCurrencyAccum (filtered
            // the same way as the totals), CreditedDate and ExpiryDate. An empty array gives an
            // empty list, not null, which differs from ParseSSCurrencyData.
            List<SSCurrencyData> creditedList = new ArrayList<>(jCreditedArray.length());
            for (int i=0;i<jCreditedArray.length();i++) {
                SSCurrencyData ss = new SSCurrencyData();
                ss.setPurpose(jCreditedArray.optJSONObject(i).optString("Purpose"));
                ss.setSSCurrencyAccum(Utils.isNonZeroNumericValue(jCreditedArray.optJSONObject(i).optString("SSCurrencyAccum")) ? jCreditedArray.optJSONObject(i).optString("SSCurrencyAccum") : "");
                ss.setCreditedDate(jCreditedArray.optJSONObject(i).optString("CreditedDate"));
                ss.setExpiryDate(jCreditedArray.optJSONObject(i).optString("ExpiryDate"));
                creditedList.add(ss);
            }
            data.setCreditedList(creditedList);

            // Debited entries mirror the credited loop but carry SSCurrencyRedeem and DebitedDate
            // and no expiry date.
            JSONArray jDebitedArray = jObject.optJSONObject("data").optJSONArray("DebitedSSCurrency");
            List<SSCurrencyData> debitedList = new ArrayList<>(jDebitedArray.length());
            for (int i=0;i<jDebitedArray.length();i++) {
                SSCurrencyData ss = new SSCurrencyData();
                ss.setPurpose(jDebitedArray.optJSONObject(i).optString("Purpose"));
                ss.setSSCurrencyRedeem(Utils.isNonZeroNumericValue(jDebitedArray.optJSONObject(i).optString("SSCurrencyRedeem")) ? jDebitedArray.optJSONObject(i).optString("SSCurrencyRedeem") : "");
                ss.setDebitedDate(jDebitedArray.optJSONObject(i).optString("DebitedDate"));
                debitedList.add(ss);
            }
            data.setDebitedList(debitedList);
        } catch (JSONException e) {
            e.printStackTrace();
            data = null;
        }
        return  data;
    }

    /**
     * Reads the top-level data array of orders into a flat list with one MyOrderData per element,
     * in server order. A null input, an empty array or any parse error all produce null. Each
     * returned item is the object filled field by field below, with its OrderDate passed through
     * Utils.customDateFormat.
     */
    public static ArrayList<MyOrderData> parseMyOrederData(String jData) {
        ArrayList<MyOrderData> mOrderData = null;
        try {
            DebLog.log("JSON :-" + jData);
            if (jData != null) {
                JSONObject jObject = new JSONObject(jData);

                JSONArray jsonArray = jObject.getJSONArray("data");

                if (jsonArray.length() > 0) {
                    mOrderData = new ArrayList<>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {

                        MyOrderData myOrderData = new MyOrderData();
                        myOrderData.setOrderDate(jsonArray.getJSONObject(i).has("OrderDate") ? Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("OrderDate")) ? jsonArray.getJSONObject(i).getString("OrderDate") : "" : "");
                        //Get all the order data
                        List<MyOrderData> mChildOrders = new ArrayList<>(1);
                        //Initialize the child object and fill data
                        MyOrderData mChild = new MyOrderData();
                        // Each field uses the same two-step fallback: a missing key gives "", and
                        // a present value that fails Utils.isNotNullOrEmpty also gives "". The has
                        // check keeps getString, which throws on absent keys, from failing the
                        // whole list over one optional field.
                        mChild.setPatientName(jsonArray.getJSONObject(i).has("PatientName") ? Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("PatientName")) ? jsonArray.getJSONObject(i).getString("PatientName") : "" : "");
                        // The raw OrderDate goes through the same fallback and then through
                        // Utils.customDateFormat, so the stored date is whatever that formatter
                        // returns for the string, including for "".
                        mChild.setOrderDate(Utils.customDateFormat(jsonArray.getJSONObject(i).has("OrderDate") ? Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("OrderDate")) ? jsonArray.getJSONObject(i).getString("OrderDate") : "" : ""));
                        mChild.setOrderId(jsonArray.getJSONObject(i).has("OrderId") ? Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("OrderId")) ? jsonArray.getJSONObject(i).getString("OrderId") : "" : "");
                        mChild.setOrderAmount(jsonArray.getJSONObject(i).has("OrderAmount") ? Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("OrderAmount")) ? jsonArray.getJSONObject(i).getString("OrderAmount") : "" : "");
                        // OrderBillAmount has three outcomes: a missing key gives "", a present
                        // value rejected by Utils.isNonZeroNumericValue gives "0.0", and an
                        // accepted value is kept as sent. This is the only field here with a
                        // non-empty fallback.
                        mChild.setOrderBillAmount(jsonArray.getJSONObject(i).has("OrderBillAmount") ? Utils.isNonZeroNumericValue(jsonArray.getJSONObject(i).getString("OrderBillAmount")) ? jsonArray.getJSONObject(i).getString("OrderBillAmount") : "0.0" : "");
                        mChild.setPayStatusDesc(jsonArray.getJSONObject(i).has("PayStatusDesc") ? Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("PayStatusDesc")) ? jsonArray.getJSONObject(i).getString("PayStatusDesc") : "" : "");
                        mChild.setOrderStatusId(jsonArray.getJSONObject(i).has("OrderStatusId") ? Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("OrderStatusId")) ? jsonArray.getJSONObject(i).getString("OrderStatusId") : "" : "");
                        mChild.setCustOrderStatusDesc(jsonArray.getJSONObject(i).has("CustOrderStatusDesc") ? Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("CustOrderStatusDesc")) ? jsonArray.getJSONObject(i).getString("CustOrderStatusDesc") : "" : "");
                        mChild.setOrderType(jsonArray.getJSONObject(i).has("OrderType") ? Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("OrderType")) ? jsonArray.getJSONObject(i).getString("OrderType") : "" : "");

                        mChildOrders.add(mChild);
                        myOrderData.setChildOrders(mChildOrders);
                        mOrderData.add(mChild);

                    }
                } else {
                    DebLog.log("No Data Found ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mOrderData = null;
        }
        return mOrderData;
    }


    /**
     * Builds an OrderDetailsData from data.OrderId, data.OrderDetails and data.OrderProductDetail.
     * Both arrays are required, because getJSONArray throws if either is missing and the catch
     * then returns null. An empty array leaves its list null, and that null is attached to the
     * OrderData. A null input returns an OrderDetailsData whose data was never set.
     */
    public static OrderDetailsData parseOrederdetails(String jData) {
        OrderDetailsData mOrderDetailsData = null;
        OrderDetailsData.OrderData mOrderData = null;
        ArrayList<OrderDetailsData.OrderData.OrderDetail> mOrderDetails = null;
        ArrayList<OrderDetailsData.OrderData.OrderProductDetail> mOrderProductDetails = null;
        String orderId = "";
        try {
            mOrderDetailsData = new OrderDetailsData();
            // OrderData is the outer instance for OrderDetail and OrderProductDetail, so it is
            // created before the loops that build them.
            mOrderData = mOrderDetailsData.new OrderData();

            DebLog.log("JSON :-" + jData);
            if (jData != null) {
                JSONObject jObject = new JSONObject(jData);
                // OrderId is read before either array, so a response without it fails at once.
                orderId = jObject.getJSONObject("data").getString("OrderId");

                JSONArray OrderDetailsArray = jObject.getJSONObject("data").getJSONArray("OrderDetails");

                if (OrderDetailsArray.length() > 0) {
                    mOrderDetails = new ArrayList<>(OrderDetailsArray.length());
                    for (int i = 0; i < OrderDetailsArray.length(); i++) {

                        OrderDetailsData.OrderData.OrderDetail mOrderDetail = mOrderData.new OrderDetail();
                        // OrderDate, OrderStatusId, ItemDiscount, RoundOfVal, OrderBillAmount,
                        // PaidAmount, CustName, CustCode, MobileNo and CustOrderStatusDesc are
                        // copied unchecked and are required. The address and email fields fall
                        // back to "" when the Utils.isNotNullOrEmpty check fails, but they must be
                        // present as well, because getString runs before the check.
                        mOrderDetail.setOrderDate(OrderDetailsArray.getJSONObject(i).getString("OrderDate"));
                        mOrderDetail.setOrderStatusId(OrderDetailsArray.getJSONObject(i).getString("OrderStatusId"));
                        mOrderDetail.setShippingAddline(Utils.isNotNullOrEmpty(OrderDetailsArray.getJSONObject(i).getString("ShippingAddline")) ? OrderDetailsArray.getJSONObject(i).getString("ShippingAddline") : "");
                        mOrderDetail.setShippingLandmark(Utils.isNotNullOrEmpty(OrderDetailsArray.getJSONObject(i).getString("ShippingLandmark")) ? OrderDetailsArray.getJSONObject(i).getString("ShippingLandmark") : "");
                        mOrderDetail.setShippingCity(Utils.isNotNullOrEmpty(OrderDetailsArray.getJSONObject(i).getString("ShippingCity")) ? OrderDetailsArray.getJSONObject(i).getString("ShippingCity") : "");
                        mOrderDetail.setShippingState(Utils.isNotNullOrEmpty(OrderDetailsArray.getJSONObject(i).getString("ShippingState")) ? OrderDetailsArray.getJSONObject(i).getString("ShippingState") : "");
                        mOrderDetail.setShippingPinCode(Utils.isNotNullOrEmpty(OrderDetailsArray.getJSONObject(i).getString("ShippingPinCode")) ? OrderDetailsArray.getJSONObject(i).getString("ShippingPinCode") : "");
                        // Money fields default differently: OrderAmount becomes "" when
                        // Utils.isNonZeroNumericValue rejects it, while ShippingCharge becomes
                        // "0.00" in the same case.
                        mOrderDetail.setOrderAmount(Utils.isNonZeroNumericValue(OrderDetailsArray.getJSONObject(i).getString("OrderAmount")) ? OrderDetailsArray.getJSONObject(i).getString("OrderAmount") : "");
                        mOrderDetail.setShippingCharge(Utils.isNonZeroNumericValue(OrderDetailsArray.getJSONObject(i).getString("ShippingCharge")) ? OrderDetailsArray.getJSONObject(i).getString("ShippingCharge") : "0.00");

                        mOrderDetail.setItemDiscount(OrderDetailsArray.getJSONObject(i).getString("ItemDiscount"));
                        mOrderDetail.setRoundOfVal(OrderDetailsArray.getJSONObject(i).getString("RoundOfVal"));
                        mOrderDetail.setOrderBillAmount(OrderDetailsArray.getJSONObject(i).getString("OrderBillAmount"));
                        mOrderDetail.setPaidAmount(OrderDetailsArray.getJSONObject(i).getString("PaidAmount"));
                        // CourierCharge falls back to "0.00" through Utils.isNotNullOrEmpty, not
                        // through the numeric check used for ShippingCharge.
                        mOrderDetail.setCourierCharge(Utils.isNotNullOrEmpty(OrderDetailsArray.getJSONObject(i).getString("CourierCharge")) ? OrderDetailsArray.getJSONObject(i).getString("CourierCharge") : "0.00");
                        mOrderDetail.setCustName(OrderDetailsArray.getJSONObject(i).getString("CustName"));
                        mOrderDetail.setCustCode(OrderDetailsArray.getJSONObject(i).getString("CustCode"));
                        mOrderDetail.setEmailId(Utils.isNotNullOrEmpty(OrderDetailsArray.getJSONObject(i).getString("EmailId")) ? OrderDetailsArray.getJSONObject(i).getString("EmailId") : "");
                        mOrderDetail.setMobileNo(OrderDetailsArray.getJSONObject(i).getString("MobileNo"));
                        mOrderDetail.setCustOrderStatusDesc(OrderDetailsArray.getJSONObject(i).getString("CustOrderStatusDesc"));
                        mOrderDetails.add(mOrderDetail);

                    }
                } else {
                    DebLog.log("No Data Found ");
                }
                // Products are read after the header rows; a failure here discards the already
                // parsed OrderDetails too, because both steps end in the same catch.
                JSONArray OrderProductDetailArray = jObject.getJSONObject("data").getJSONArray("OrderProductDetail");
                if (OrderProductDetailArray.length() > 0) {
                    mOrderProductDetails = new ArrayList<>(OrderProductDetailArray.length());
                    for (int i = 0; i < OrderProductDetailArray.length(); i++) {

                        OrderDetailsData.OrderData.OrderProductDetail mOrderProductDetail = mOrderData.new OrderProductDetail();
                        mOrderProductDetail.setDisplayName(OrderProductDetailArray.getJSONObject(i).getString("DisplayName"));
                        mOrderProductDetail.setProductId(OrderProductDetailArray.getJSONObject(i).getString("ProductId"));
                        mOrderProductDetail.setProductImage(OrderProductDetailArray.getJSONObject(i).getString("ProductImage"));
                        mOrderProductDetail.setOrderItemVal(OrderProductDetailArray.getJSONObject(i).getString("OrderItemVal"));
                        mOrderProductDetail.setItemBasePrice(OrderProductDetailArray.getJSONObject(i).getString("ItemBasePrice"));
                        // The three discount fields default to "0.00" when their check fails, but
                        // all three keys must exist. PrescriptionOTC and
                        // InteractiveHealthProfileId are the only optional product keys, guarded
                        // by has before getString.
                        mOrderProductDetail.setItemDiscount(Utils.isNotNullOrEmpty(OrderProductDetailArray.getJSONObject(i).getString("ItemDiscount")) ? OrderProductDetailArray.getJSONObject(i).getString("ItemDiscount") : "0.00");
                        mOrderProductDetail.setCouponDiscount(Utils.isNotNullOrEmpty(OrderProductDetailArray.getJSONObject(i).getString("CouponDiscount")) ? OrderProductDetailArray.getJSONObject(i).getString("CouponDiscount") : "0.00");
                        mOrderProductDetail.setSSCurrencyValue(Utils.isNotNullOrEmpty(OrderProductDetailArray.getJSONObject(i).getString("SSCurrencyValue")) ? OrderProductDetailArray.getJSONObject(i).getString("SSCurrencyValue") : "0.00");
                        mOrderProductDetail.setInteractiveModule(OrderProductDetailArray.getJSONObject(i).getString("InteractiveModule"));
                        mOrderProductDetail.setCustomProductName(OrderProductDetailArray.getJSONObject(i).getString("CustomProductName"));
                        mOrderProductDetail.setPrescriptionOTC(OrderProductDetailArray.getJSONObject(i).has("PrescriptionOTC") ? Utils.isNotNullOrEmpty(OrderProductDetailArray.getJSONObject(i).getString("PrescriptionOTC")) ? OrderProductDetailArray.getJSONObject(i).getString("PrescriptionOTC") : "" : "");
                        mOrderProductDetail.setInteractiveHealthProfileId(OrderProductDetailArray.getJSONObject(i).has("InteractiveHealthProfileId") ? Utils.isNotNullOrEmpty(OrderProductDetailArray.getJSONObject(i).getString("InteractiveHealthProfileId")) ? OrderProductDetailArray.getJSONObject(i).getString("InteractiveHealthProfileId") : "" : "");
                        String quantity = OrderProductDetailArray.getJSONObject(i).getString("ItemQuantity");
                        // ItemQuantity is cut at the first decimal point, so "2.00" becomes "2"
                        // and ".00" becomes "". A quantity with no "." is kept as sent.
                        int dotIndex = quantity.indexOf(".");
                        mOrderProductDetail.setItemQuantity(dotIndex >= 0 ? quantity.substring(0, dotIndex) : quantity);
                        mOrderProductDetails.add(mOrderProductDetail);

                    }
                } else {
                    DebLog.log("No Data Found ");
                }

                // The holder is assembled only after both loops finish, so a partly parsed order
                // never reaches the caller.
                mOrderData.setOrderId(orderId);
                mOrderData.setOrderDetails(mOrderDetails);
                mOrderData.setOrderProductDetail(mOrderProductDetails);
                mOrderDetailsData.setData(mOrderData);

            }
        } catch (Exception e) {
            e.printStackTrace();
            mOrderDetailsData = null;
        }
        return mOrderDetailsData;
    }


    /**
     * Returns a list with at most one HealthBuddyData, taken from the first element of
     * data.HealthBuddy; any further elements are ignored. An empty array, a null input or a parse
     * error gives null.
     */
    public static List<HealthBuddyData> ParseHealthBuddyData(String jData) {
        List<HealthBuddyData> mDatas = null;
        try {
            DebLog.log("JSON :-" + jData);
            if (jData != null) {
                JSONObject jObject = new JSONObject(jData);

                JSONArray jsonArray = jObject.getJSONObject("data").getJSONArray("HealthBuddy");


                if (jsonArray.length() > 0) {
                    mDatas = new ArrayList<>(jsonArray.length());
                    HealthBuddyData mHealthBuddyData = new HealthBuddyData();

                    // Every field is optional: a missing key or a value failing
                    // Utils.isNotNullOrEmpty becomes "". The server's ContactNo key is the one
                    // stored through setMobileNo.
                    String HealthBuddyName = jsonArray.getJSONObject(0).has("HealthBuddyName") ? Utils.isNotNullOrEmpty(jsonArray.getJSONObject(0).getString("HealthBuddyName")) ? jsonArray.getJSONObject(0).getString("HealthBuddyName") : "" : "";
                    String PersonInCharge = jsonArray.getJSONObject(0).has("PersonInCharge") ? Utils.isNotNullOrEmpty(jsonArray.getJSONObject(0).getString("PersonInCharge")) ? jsonArray.getJSONObject(0).getString("PersonInCharge") : "" : "";
                    String EmailId = jsonArray.getJSONObject(0).has("EmailId") ? Utils.isNotNullOrEmpty(jsonArray.getJSONObject(0).getString("EmailId")) ? jsonArray.getJSONObject(0).getString("EmailId") : "" : "";
                    String MobileNo = jsonArray.getJSONObject(0).has("ContactNo") ? Utils.isNotNullOrEmpty(jsonArray.getJSONObject(0).getString("ContactNo")) ? jsonArray.getJSONObject(0).getString("ContactNo") : "" : "";
                    String DrugLicenseNo = jsonArray.getJSONObject(0).has("DrugLicenseNo") ? Utils.isNotNullOrEmpty(jsonArray.getJSONObject(0).getString("DrugLicenseNo")) ? jsonArray.getJSONObject(0).getString("DrugLicenseNo") : "" : "";
                    String profileImage = jsonArray.getJSONObject(0).has("ProfileImage") ? Utils.isNotNullOrEmpty(jsonArray.getJSONObject(0).getString("ProfileImage")) ? jsonArray.getJSONObject(0).getString("ProfileImage") : "" : "";

                    mHealthBuddyData.setHealthBuddyName(HealthBuddyName);
                    mHealthBuddyData.setPersonInCharge(PersonInCharge);
                    mHealthBuddyData.setEmailId(EmailId);
                    mHealthBuddyData.setMobileNo(MobileNo);
                    mHealthBuddyData.setDrugLicenseNo(DrugLicenseNo);
                    mHealthBuddyData.setProfileImage(profileImage);

                    mDatas.add(mHealthBuddyData);
                } else {
                    DebLog.log("No Data Found ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDatas = null;
        }
        return mDatas;
    }

    /**
     * Reads data.allWalletHistory and data.redeemableBalance into one Wallet whose list holds an
     * entry per history row. The outer Wallet is created before the try, so a null input returns
     * an empty Wallet rather than null; only a thrown exception yields null. When the history
     * array is empty, neither the list nor the redeemable balance is set.
     */
    public static Wallet ParseWalletData(String jData) {
        Wallet mWallet = new Wallet();
        try {
            DebLog.log("JSON :-" + jData);
            if (jData != null) {
                JSONObject jObject = new JSONObject(jData);
                JSONArray jsonArray = jObject.getJSONObject("data").getJSONArray("allWalletHistory");
                if (jsonArray.length() > 0) {
                    // One list instance is filled and handed to setWalletList on every pass, so
                    // after the loop the wallet holds all entries in server order.
                    ArrayList<Wallet> mWalletList = new ArrayList<>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Wallet walletEntry = new Wallet();
                        walletEntry.setTransacDate(jsonArray.getJSONObject(i).getString("TransacDate"));
                        walletEntry.setAmount(jsonArray.getJSONObject(i).getString("Amount"));
                        //Get all the wallet data
                        mWalletList.add(walletEntry);
                        mWallet.setWalletList(mWalletList);
                        // The balance is read and set inside the loop, so it is required only when
                        // there is at least one history row. A value that fails
                        // Utils.isNotNullOrEmpty is stored as "0".
                        String redeemableBalance = jObject.getJSONObject("data").getString("redeemableBalance");
                        if(!Utils.isNotNullOrEmpty(redeemableBalance)){
                            redeemableBalance = "0";
                        }
                        mWallet.setRedeemableBalance(redeemableBalance);
                        // Each entry also gets a one-element child list holding a second Wallet
                        // with PaymentId, PaymentPurpose, Amount and TransacDate from the same
                        // row; the entry itself carries only TransacDate and Amount.
                        List<Wallet> mChildwallet = new ArrayList<>(1);
                        //Initialize the child object and fill data
                        Wallet mChild = new Wallet();
                        mChild.setPaymentId(jsonArray.getJSONObject(i).getString("PaymentId"));
                        mChild.setPaymentPurpose(jsonArray.getJSONObject(i).getString("PaymentPurpose"));
                        mChild.setAmount(jsonArray.getJSONObject(i).getString("Amount"));
                        mChild.setTransacDate(jsonArray.getJSONObject(i).getString("TransacDate"));
                        mChildwallet.add(mChild);
                        walletEntry.setChildwallet(mChildwallet);
                    }
                } else {
                    DebLog.log("No Data Found ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mWallet = null;
        }
        return mWallet;
    }

    /**
     * Builds the product page model from three parts of data: the default product, the family
     * members, and product_details_all, whose keys are flavour names. For each flavour, in sorted
     * key order, it builds a Product list and a nutrition list and stores them in LinkedHashMaps
     * keyed by a Flavour object and, for products, also by the flavour name. A missing required
     * key anywhere discards the whole result as null, while a null input returns the empty outer
     * object.
     */
    public static DnavitaProductDetailsdata parseDnavitaProductDetails(String jData) {
        DnavitaProductDetailsdata mDnavitaProductDetailsdata = new DnavitaProductDetailsdata();
        // requireNonNull only hands back the object just constructed; the DnavitaProdDetails and
        // ProductDetails holders must exist first because the nested types below are created from
        // them.
        DnavitaProductDetailsdata.DnavitaProdDetails mDnavitaProdDetails = Objects.requireNonNull(mDnavitaProductDetailsdata).new DnavitaProdDetails();
        ArrayList<FamilyMember> mDnavitaProductsFamilyList = null;

        DnavitaProductDetailsdata.DnavitaProdDetails.ProductDetails mProductDetails = mDnavitaProdDetails.new ProductDetails();

        // LinkedHashMap keeps insertion order, and insertion follows sortedIterator, so iterating
        // these maps yields flavours sorted by key. The two product maps share the same list
        // object for each flavour.
        HashMap<DnavitaProductDetailsdata.DnavitaProdDetails.Flavour, List<Product>> mProductsMap = new LinkedHashMap<>();
        HashMap<String, List<Product>> mProductsMapV1 = new LinkedHashMap<String, List<Product>>();
        HashMap<DnavitaProductDetailsdata.DnavitaProdDetails.Flavour, List<DnavitaProductDetailsdata.DnavitaProdDetails.ProductNutrition>> mProductNutritionMap = new LinkedHashMap<>();

        try {
            DebLog.log("JSON :-" + jData);
            if (jData != null) {
                JSONObject jObject = new JSONObject(jData);
                JSONObject jsonDataObject = jObject.getJSONObject("data");
                //Todo Product Details
                JSONObject jsonProdDetailsObject = jsonDataObject.getJSONObject("product_details_default");
                // All ten default-product fields use getString, so each key must be present in
                // product_details_default.
                mProductDetails.setCustomProductName(jsonProdDetailsObject.getString("CustomProductName"));
                mProductDetails.setCashDisc(jsonProdDetailsObject.getString("CashDisc"));
                mProductDetails.setMRP(jsonProdDetailsObject.getString("MRP"));
                mProductDetails.setStrength(jsonProdDetailsObject.getString("Strength"));
                mProductDetails.setCustomImagePath(jsonProdDetailsObject.getString("CustomImagePath"));
                mProductDetails.setProductId(jsonProdDetailsObject.getString("ProductId"));
                mProductDetails.setProductDescription(jsonProdDetailsObject.getString("ProductDescription"));
                mProductDetails.setProductShortDescription(jsonProdDetailsObject.getString("ProductShortDescription"));
                mProductDetails.setFamilyMemberId(jsonProdDetailsObject.getString("FamilyMemberId"));
                mProductDetails.setFormatedDate(jsonProdDetailsObject.getString("formatedDate"));


                //Todo Product Family Members
                JSONArray jsonFamilyrray = jsonDataObject.getJSONArray("family_member");
                // An empty family_member array leaves the family list null; each parsed member
                // starts with isSelected set to false.
                if (jsonFamilyrray.length() > 0) {
                    mDnavitaProductsFamilyList = new ArrayList<>(jsonFamilyrray.length());
                    for (int i = 0; i < jsonFamilyrray.length(); i++) {
                        FamilyMember mFamilyMember = new FamilyMember();
                        mFamilyMember.setMyFamilyId(jsonFamilyrray.getJSONObject(i).getString("MyFamilyId"));
                        mFamilyMember.setName(jsonFamilyrray.getJSONObject(i).getString("Name"));
                        mFamilyMember.setRelationship(jsonFamilyrray.getJSONObject(i).getString("Relationship"));
                        mFamilyMember.setHealthProfileId(jsonFamilyrray.getJSONObject(i).getString("HealthProfileId"));
                        mFamilyMember.setIsSelected(false);
                        mDnavitaProductsFamilyList.add(mFamilyMember);
                    }
                } else {
                    DebLog.log("No Data Found ");
                }

                JSONObject jProductList = jsonDataObject.getJSONObject("product_details_all");
                if (jProductList != null) {
                    // i is declared outside both inner loops and reset by each for header, so the
                    // product loop and the nutrition loop reuse it.
                    int i;

                    // Keys are collected and sorted before use, because JSONObject.keys gives no
                    // guaranteed order; sorting makes the flavour order the same on every call.
                    // For example, keys Vanilla and Chocolate are visited as Chocolate then
                    // Vanilla.
                    for (Iterator<String> iterator = sortedIterator(jProductList.keys()); iterator.hasNext(); ) {
                        String key = iterator.next();
                        DebLog.log("KEY :- " + key);
                        JSONObject jIterationObject = jProductList.getJSONObject(key);
                        JSONArray jProductArray = jIterationObject.getJSONArray("product");
                        int len = jProductArray.length();
                        ArrayList<Product> mProductArrayList = new ArrayList<>(len);
                        for (i = 0; i < len; i++) {
                            Product product = new Product();
                            product.setProductId(jProductArray.getJSONObject(i).getString("ProductId"));
                            product.setDisplayName(jProductArray.getJSONObject(i).getString("CustomProductName"));
                            product.setProductName(jProductArray.getJSONObject(i).getString("CustomProductName"));
                            // Display and product names both come from CustomProductName, and
                            // every product gets the same fixed image URL, count 1, dosage
                            // restriction 0, empty cart and order references and isRedeemable "0".
                            // Only id, prices, discount, strength, health profile and stock come
                            // from the response.
                            product.setProductImage("http://res.shop.example/incom/dnavita/version_3/images/dnavita-product-image.jpg");
                            product.setOfferPrice(jProductArray.getJSONObject(i).getString("offer_price"));
                            product.setApplicableDisc(jProductArray.getJSONObject(i).getString("CashDisc"));
                            product.setMRP(jProductArray.getJSONObject(i).getString("MRP"));
                            product.setStrength(jProductArray.getJSONObject(i).getString("Strength"));
                            product.setCount(1);
                            product.setDosageRestriction(0);
                            product.setCPId("");
                            product.setOrderRefID("");
                            product.setChefon_product("");
                            product.setPure_and_fresh("");
                            product.setIsRedeemable("0");
                            product.setHealthProfileId(jProductArray.getJSONObject(i).getString("HealthProfileId"));
                            product.setAvailableQty(jProductArray.getJSONObject(i).getString("AvailableQty"));
                            product.setIsSelected(false);
                            mProductArrayList.add(product);
                        }
                        // The Flavour is named after the map key. Its descriptions and serve text
                        // are optional and become "" when missing or when Utils.isNotNullOrEmpty
                        // rejects them; Serve uses optString, the others getString after a has
                        // check.
                        DnavitaProductDetailsdata.DnavitaProdDetails.Flavour mFlavour = Objects.requireNonNull(mDnavitaProdDetails).new Flavour();
                        mFlavour.setName(key);
                        mFlavour.setIs_selected(false);
                        mFlavour.setProductDescriptionOutSide(jIterationObject.has("FlavourDescription") ? Utils.isNotNullOrEmpty(jIterationObject.getString("FlavourDescription")) ? jIterationObject.getString("FlavourDescription") : "" : "");
                        mFlavour.setProductShortDescriptionOutSide(jIterationObject.has("FlavourShortDescription") ? Utils.isNotNullOrEmpty(jIterationObject.getString("FlavourShortDescription")) ? jIterationObject.getString("FlavourShortDescription") : "" : "");
                        mFlavour.setServe(jIterationObject.has("Serve") ? Utils.isNotNullOrEmpty(jIterationObject.optString("Serve")) ? jIterationObject.optString("Serve") : "" : "");
                        mProductsMap.put(mFlavour, mProductArrayList);
                        mProductsMapV1.put(mFlavour.getName(), mProductArrayList);
                        // The map setters run once per flavour with the same map instances; if
                        // product_details_all has no keys they are never called.
                        mDnavitaProdDetails.setProductMap(mProductsMap);
                        mDnavitaProdDetails.setProductMapV1(mProductsMapV1);

                        // nutritional_fact is required for each flavour, and all four fields per
                        // row are required too. The nutrition list is keyed by the same Flavour
                        // object as the product list, so one key reaches both.
                        JSONArray jNutritionalFactArray = jIterationObject.getJSONArray("nutritional_fact");
                        int nut_len = jNutritionalFactArray.length();
                        ArrayList<DnavitaProductDetailsdata.DnavitaProdDetails.ProductNutrition> mNutritionalFactArrayList = new ArrayList<>(nut_len);
                        for (i = 0; i < nut_len; i++) {
                            DnavitaProductDetailsdata.DnavitaProdDetails.ProductNutrition mProductNutrition = Objects.requireNonNull(mDnavitaProdDetails).new ProductNutrition();
                            mProductNutrition.setNutritionFactName(jNutritionalFactArray.getJSONObject(i).getString("NutritionFactName"));
                            mProductNutrition.setNutritionFactValue(jNutritionalFactArray.getJSONObject(i).getString("NutritionFactValue"));
                            mProductNutrition.setServeValue(jNutritionalFactArray.getJSONObject(i).getString("serveValue"));
                            mProductNutrition.setRDA(jNutritionalFactArray.getJSONObject(i).getString("RDA"));
                            mNutritionalFactArrayList.add(mProductNutrition);

                        }
                        mProductNutritionMap.put(mFlavour, mNutritionalFactArrayList);
                        mDnavitaProdDetails.setProductNutritionMap(mProductNutritionMap);
                    }
                }
                // The default product and family list are attached last, after every flavour has
                // parsed.
                mDnavitaProdDetails.setProduct_details(mProductDetails);
                mDnavitaProdDetails.setFamily_member(mDnavitaProductsFamilyList);
                mDnavitaProductDetailsdata.setData(mDnavitaProdDetails);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDnavitaProductDetailsdata = null;
        }
        return mDnavitaProductDetailsdata;
    }

    /**
     * Builds a health profile from data: three top-level strings, the exceptonal_settings object
     * (the key must match that spelling exactly), the health_report_record object, the
     * family_member array and an optional vitamin status array. Everything except the vitamin rows
     * is read with throwing getters, so a missing field makes the method return null. A null input
     * returns the empty outer object.
     */
    public static DnavitaProfileDetailsData parseDnavitaProfileDetails(String jData) {
        DnavitaProfileDetailsData mDnavitaProfileDetailsData = new DnavitaProfileDetailsData();
        // The profile holder is the outer instance for ExceptionalSettings, HealthReportRecord and
        // VitaminInfo, so it is created before any of them.
        DnavitaProfileDetailsData.DnavitaPrfileDetails mDnavitaPrfileDetails = mDnavitaProfileDetailsData.new DnavitaPrfileDetails();
        DnavitaProfileDetailsData.DnavitaPrfileDetails.ExceptionalSettings mExceptionalSettings = mDnavitaPrfileDetails.new ExceptionalSettings();
        DnavitaProfileDetailsData.DnavitaPrfileDetails.HealthReportRecord mHealthReportRecord = mDnavitaPrfileDetails.new HealthReportRecord();
        ArrayList<FamilyMember> mDnavitaProFamilyList = null;
        ArrayList<DnavitaProfileDetailsData.DnavitaPrfileDetails.VitaminInfo> vitaminInfo = null;

        try {
            DebLog.log("JSON :-" + jData);
            if (jData != null) {
                JSONObject jObject = new JSONObject(jData);
                JSONObject jsonDataObject = jObject.getJSONObject("data");
                //Todo Health profile details.
                mDnavitaPrfileDetails.setFamily_history_diseases(jsonDataObject.getString("family_history_diseases"));
                mDnavitaPrfileDetails.setSelf_known_diseases(jsonDataObject.getString("self_known_diseases"));
                mDnavitaPrfileDetails.setFamily_member_id(jsonDataObject.getString("family_member_id"));

                JSONObject jsonESObj = jsonDataObject.getJSONObject("exceptonal_settings");
                mExceptionalSettings.setOld_age(jsonESObj.getString("old_age"));
                mExceptionalSettings.setInfant_age(jsonESObj.getString("infant_age"));
                mExceptionalSettings.setChild_age(jsonESObj.getString("child_age"));

                // Nineteen report fields are copied as strings with no fallback; a missing
                // disclaimer or unit, for example, fails the whole parse.
                JSONObject jsonHRRObj = jsonDataObject.getJSONObject("health_report_record");
                mHealthReportRecord.setFullName(jsonHRRObj.getString("FullName"));
                mHealthReportRecord.setFamilyMemberId(jsonHRRObj.getString("FamilyMemberId"));
                mHealthReportRecord.setAge(jsonHRRObj.getString("Age"));
                mHealthReportRecord.setHeightValue(jsonHRRObj.getString("HeightValue"));
                mHealthReportRecord.setWeightValue(jsonHRRObj.getString("WeightValue"));
                mHealthReportRecord.setHeightUnit(jsonHRRObj.getString("HeightUnit"));
                mHealthReportRecord.setWeightUnit(jsonHRRObj.getString("WeightUnit"));
                mHealthReportRecord.setReportBMI(jsonHRRObj.getString("ReportBMI"));
                mHealthReportRecord.setReportBMIIntepretation(jsonHRRObj.getString("ReportBMIIntepretation"));
                mHealthReportRecord.setReportProteinInDiet(jsonHRRObj.getString("ReportProteinInDiet"));
                mHealthReportRecord.setReportVitaminMineralsInDiet(jsonHRRObj.getString("ReportVitaminMineralsInDiet"));
                mHealthReportRecord.setFormatedDate(jsonHRRObj.getString("formatedDate"));
                mHealthReportRecord.setHealthProfileId(jsonHRRObj.getString("HealthProfileId"));
                mHealthReportRecord.setIsPregnant(jsonHRRObj.getString("IsPregnant"));
                mHealthReportRecord.setIsLactating(jsonHRRObj.getString("IsLactating"));
                mHealthReportRecord.setNutritionFormulaCode(jsonHRRObj.getString("NutritionFormulaCode"));
                mHealthReportRecord.setNoProductDisclaimer(jsonHRRObj.getString("NoProductDisclaimer"));
                mHealthReportRecord.setPregnantDisclaimer(jsonHRRObj.getString("PregnantDisclaimer"));
                mHealthReportRecord.setLactatingDisclaimer(jsonHRRObj.getString("LactatingDisclaimer"));

                mDnavitaPrfileDetails.setHealth_report_record(mHealthReportRecord);

                //Todo Product Family Members
                JSONArray jsonFamilyrray = jsonDataObject.getJSONArray("family_member");
                // An empty family array leaves the family list null.
                if (jsonFamilyrray.length() > 0) {

                    mDnavitaProFamilyList = new ArrayList<>(jsonFamilyrray.length());
                    for (int k = 0; k < jsonFamilyrray.length(); k++) {
                        FamilyMember mFamilyMember = new FamilyMember();
                        mFamilyMember.setMyFamilyId(jsonFamilyrray.getJSONObject(k).getString("MyFamilyId"));
                        mFamilyMember.setName(jsonFamilyrray.getJSONObject(k).getString("Name"));
                        mFamilyMember.setRelationship(jsonFamilyrray.getJSONObject(k).getString("Relationship"));
                        mFamilyMember.setHealthProfileId(jsonFamilyrray.getJSONObject(k).getString("HealthProfileId"));
                        mDnavitaProFamilyList.add(mFamilyMember);
                    }
                } else {
                    DebLog.log("No Data Found ");
                }

                // The vitamin array is optional: has covers a missing key, and optJSONArray
                // returns null when the value is not an array, so both cases leave vitaminInfo
                // null. Within a row, optString turns a missing field into "".
                JSONArray jsonVitaminStatusList = null;
                if (jsonDataObject.has("health_vitamin_status_relation")) {
                    jsonVitaminStatusList = jsonDataObject.optJSONArray("health_vitamin_status_relation");
                }
                if (jsonVitaminStatusList != null && jsonVitaminStatusList.length() > 0) {
                    vitaminInfo = new ArrayList<>(jsonVitaminStatusList.length());
                    for (int j = 0; j < jsonVitaminStatusList.length(); j++) {
                        DnavitaProfileDetailsData.DnavitaPrfileDetails.VitaminInfo mVitamin = mDnavitaPrfileDetails.new VitaminInfo();
                        mVitamin.setVitaminId(jsonVitaminStatusList.getJSONObject(j).optString("VitaminId"));
                        mVitamin.setVitaminName(jsonVitaminStatusList.getJSONObject(j).optString("VitaminName"));
                        mVitamin.setVitaminStatus(jsonVitaminStatusList.getJSONObject(j).optString("VitaminStatus"));
                        vitaminInfo.add(mVitamin);
                    }
                } else {
                    DebLog.log("No Data Found for health vitamin");
                }

                // Settings, family and vitamin lists are attached together at the end, and either
                // list may be null.
                mDnavitaPrfileDetails.setExceptonal_settings(mExceptionalSettings);
                mDnavitaPrfileDetails.setFamily_member(mDnavitaProFamilyList);
                mDnavitaPrfileDetails.setVitaminInfo(vitaminInfo);

                mDnavitaProfileDetailsData.setData(mDnavitaPrfileDetails);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDnavitaProfileDetailsData = null;
        }
        return mDnavitaProfileDetailsData;
    }

    /**
     * Returns data.pdfData.pdfLink, or null for a null input or when any of the three levels is
     * missing.
     */
    public static String parseDnavitaPdfLink(String jData) {
        String mPdfurl = null;
        try {
            DebLog.log("JSON :-" + jData);
            if (jData != null) {
                JSONObject jObject = new JSONObject(jData);
                mPdfurl = jObject.getJSONObject("data").getJSONObject("pdfData").getString("pdfLink");
            }
        } catch (Exception e) {
            e.printStackTrace();
            mPdfurl = null;
        }
        return mPdfurl;
    }


    /**
     * Reads the top-level data array into one DadimaIndexData per category; all five fields,
     * including haveChild, are required. The result is null for a null input, an empty array or
     * any parse error; the size log runs inside the try and shares that catch.
     */
    public static List<DadimaIndexData> parseDadimaIndexData(String jData) {
        List<DadimaIndexData> mDadimaIndexData = null;
        try {
            DebLog.log("JSON :-" + jData);
            if (jData != null) {
                JSONObject jObject = new JSONObject(jData);

                JSONArray jsonArray = jObject.getJSONArray("data");
                if (jsonArray.length() > 0) {
                    mDadimaIndexData = new ArrayList<>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DadimaIndexData mDadimaFaqCategory = new DadimaIndexData();
                        mDadimaFaqCategory.setFaqCategoryName(jsonArray.getJSONObject(i).getString("FaqCategoryName"));
                        mDadimaFaqCategory.setFaqCategoryImage(jsonArray.getJSONObject(i).getString("FaqCategoryImage"));
                        mDadimaFaqCategory.setFaqCategoryBannerImage(jsonArray.getJSONObject(i).getString("FaqCategoryBannerImage"));
                        mDadimaFaqCategory.setFaqCategoryId(jsonArray.getJSONObject(i).getString("FaqCategoryId"));
                        mDadimaFaqCategory.setHaveChild(jsonArray.getJSONObject(i).getString("haveChild"));
                        mDadimaIndexData.add(mDadimaFaqCategory);
                    }
                } else {
                    DebLog.log("No Data Found ");
                }
            }
            DebLog.log("dadima List data " + mDadimaIndexData.size());
        } catch (Exception e) {
            e.printStackTrace();
            mDadimaIndexData = null;
        }
        return mDadimaIndexData;
    }


    /**
     * Returns the rows of data.TopicList as DadimaTopicList objects. The DadimaTopicListData and
     * DadimaTopic created first serve as the outer instances these inner-class rows need. A null
     * input, an empty array or an error all give null.
     */
    public static List<DadimaTopicListData.DadimaTopic.DadimaTopicList> parseDadimaTopicList(String jData) {
        DadimaTopicListData data = null;
        data = new DadimaTopicListData();
        DadimaTopicListData.DadimaTopic mDadimaTopic = data.new DadimaTopic();
        List<DadimaTopicListData.DadimaTopic.DadimaTopicList> mDadimatopics = null;
        try {
            DebLog.log("JSON :-" + jData);
            if (jData != null) {
                JSONObject jObject = new JSONObject(jData);
                JSONArray jsonArray = jObject.getJSONObject("data").getJSONArray("TopicList");
                if (jsonArray.length() > 0) {
                    mDadimatopics = new ArrayList<>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DadimaTopicListData.DadimaTopic.DadimaTopicList mDadimaTopicList = mDadimaTopic.new DadimaTopicList();
                        // The six topic fields are required, so one incomplete row makes the whole
                        // list null.
                        mDadimaTopicList.setFaqTopicId(jsonArray.getJSONObject(i).getString("FaqTopicId"));
                        mDadimaTopicList.setFaqCategoryId(jsonArray.getJSONObject(i).getString("FaqCategoryId"));
                        mDadimaTopicList.setFaqTopicName(jsonArray.getJSONObject(i).getString("FaqTopicName"));
                        mDadimaTopicList.setFaqTopicImage(jsonArray.getJSONObject(i).getString("FaqTopicImage"));
                        mDadimaTopicList.setFaqTopicShortDesc(jsonArray.getJSONObject(i).getString("FaqTopicShortDesc"));
                        mDadimaTopicList.setFaqTopicBriefDesc(jsonArray.getJSONObject(i).getString("FaqTopicBriefDesc"));
                        // ChatBot is the only optional field and becomes "0" both when missing and
                        // when the Utils.isNotNullOrEmpty check fails, so it never ends up empty.
                        mDadimaTopicList.setChatBot(jsonArray.getJSONObject(i).has("ChatBot") ? Utils.isNotNullOrEmpty(jsonArray.getJSONObject(i).getString("ChatBot")) ? jsonArray.getJSONObject(i).getString("ChatBot") : "0" : "0");
                        mDadimatopics.add(mDadimaTopicList);
                    }
                } else {
                    mDadimatopics = null;
                    DebLog.log("No Data Found ");
                }
            }
            DebLog.log("dadima List data " + mDadimatopics.size());
        } catch (Exception e) {
            e.printStackTrace();
            mDadimatopics = null;
        }
        return mDadimatopics;
    }


    /**
     * Reads the four arrays Contents, Steps, RelatedProduct and RelatedTopicList from data into
     * one content holder. Each array key must exist, but an empty array only leaves its own list
     * null while the others still fill. Every row field is required, and a null input returns the
     * outer object without data.
     */
    public static DadimaTopicContentData parseDadimaTopicContent(String jData) {
        DadimaTopicContentData dadimaTopicContentData = null;
        ArrayList<DadimaTopicContentData.DadimaContentData.Contents> Contents = null;
        ArrayList<DadimaTopicContentData.DadimaContentData.Steps> Steps = null;
        ArrayList<DadimaTopicContentData.DadimaContentData.RelatedProduct> RelatedProduct = null;
        ArrayList<DadimaTopicContentData.DadimaContentData.RelatedTopicList> RelatedTopicList = null;

        try {
            dadimaTopicContentData = new DadimaTopicContentData();
            DadimaTopicContentData.DadimaContentData dadimaContentData = dadimaTopicContentData.new DadimaContentData();

            DebLog.log("JSON :-" + jData);
            if (jData != null) {
                JSONObject jObject = new JSONObject(jData);
                JSONArray jsonContentsArray = jObject.getJSONObject("data").getJSONArray("Contents");
                if (jsonContentsArray.length() > 0) {
                    Contents = new ArrayList<>(jsonContentsArray.length());
                    for (int i = 0; i < jsonContentsArray.length(); i++) {
                        DadimaTopicContentData.DadimaContentData.Contents mConItem = dadimaContentData.new Contents();
                        mConItem.setFaqContentId(jsonContentsArray.getJSONObject(i).getString("FaqContentId"));
                        mConItem.setFaqType(jsonContentsArray.getJSONObject(i).getString("FaqType"));
                        mConItem.setFaqContentDesc(jsonContentsArray.getJSONObject(i).getString("FaqContentDesc"));
                        Contents.add(mConItem);
                    }
                } else {
                    DebLog.log("No Data Found ");
                }


                JSONArray jsonStepsArray = jObject.getJSONObject("data").getJSONArray("Steps");
                if (jsonStepsArray.length() > 0) {
                    Steps = new ArrayList<>(jsonStepsArray.length());
                    for (int i = 0; i < jsonStepsArray.length(); i++) {
                        DadimaTopicContentData.DadimaContentData.Steps mStepItem = dadimaContentData.new Steps();
                        mStepItem.setStepId(jsonStepsArray.getJSONObject(i).getString("StepId"));
                        mStepItem.setStepDesc(jsonStepsArray.getJSONObject(i).getString("StepDesc"));
                        mStepItem.setStepName(jsonStepsArray.getJSONObject(i).getString("StepName"));
                        mStepItem.setStepAttachment(jsonStepsArray.getJSONObject(i).getString("StepAttachment"));
                        Steps.add(mStepItem);
                    }
                } else {
                    DebLog.log("No Data Found ");
                }


                JSONArray jsonRelatedProductArray = jObject.getJSONObject("data").getJSONArray("RelatedProduct");
                if (jsonRelatedProductArray.length() > 0) {
                    RelatedProduct = new ArrayList<>(jsonRelatedProductArray.length());
                    for (int i = 0; i < jsonRelatedProductArray.length(); i++) {
                        DadimaTopicContentData.DadimaContentData.RelatedProduct mRelatedProductItem = dadimaContentData.new RelatedProduct();
                        mRelatedProductItem.setProductId(jsonRelatedProductArray.getJSONObject(i).getString("ProductId"));
                        mRelatedProductItem.setProductName(jsonRelatedProductArray.getJSONObject(i).getString("ProductName"));
                        mRelatedProductItem.setProductImage(jsonRelatedProductArray.getJSONObject(i).getString("ProductImage"));
                        RelatedProduct.add(mRelatedProductItem);
                    }
                } else {
                    DebLog.log("No Data Found ");
                }


                JSONArray jsonRelatedTopicListArray = jObject.getJSONObject("data").getJSONArray("RelatedTopicList");
                if (jsonRelatedTopicListArray.length() > 0) {
                    RelatedTopicList = new ArrayList<>(jsonRelatedTopicListArray.length());
                    for (int i = 0; i < jsonRelatedTopicListArray.length(); i++) {
                        DadimaTopicContentData.DadimaContentData.RelatedTopicList mRelatedTopicListItem = dadimaContentData.new RelatedTopicList();
                        mRelatedTopicListItem.setFaqTopicId(jsonRelatedTopicListArray.getJSONObject(i).getString("FaqTopicId"));
                        mRelatedTopicListItem.setFaqTopicName(jsonRelatedTopicListArray.getJSONObject(i).getString("FaqTopicName"));
                        mRelatedTopicListItem.setFaqTopicImage(jsonRelatedTopicListArray.getJSONObject(i).getString("FaqTopicImage"));
                        RelatedTopicList.add(mRelatedTopicListItem);
                    }
                } else {
                    DebLog.log("No Data Found ");
                }

                // The four lists are attached even when null, so callers check each one
                // separately.
                dadimaContentData.setContents(Contents);
                dadimaContentData.setSteps(Steps);
                dadimaContentData.setRelatedProduct(RelatedProduct);
                dadimaContentData.setRelatedTopicList(RelatedTopicList);


                dadimaTopicContentData.setData(dadimaContentData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dadimaTopicContentData = null;
        }
        return dadimaTopicContentData;
    }

    /**
     * Copies the profile object at data into ProfileData. Most fields use optString, which gives
     * "" for a missing key, so only a missing data object or unreadable JSON ends in null through
     * the catch. ServiceArea alone uses getString, behind a has check.
     */
    public static ProfileData ParseProfileData(String jsonInput) {
        ProfileData mProfileData = null;

        try {
            mProfileData = new ProfileData();

            JSONObject jsonObject = new JSONObject(jsonInput).optJSONObject("data");
            mProfileData.setUserId(jsonObject.optString("UserId"));
            // Email, names, birth date, gender and marital status pass through
            // Utils.isNotNullOrEmpty and fall back to ""; the id, mobile and address fields are
            // copied straight from optString.
            mProfileData.setEmailId(Utils.isNotNullOrEmpty(jsonObject.optString("EmailId")) ? jsonObject.optString("EmailId") : "");
            mProfileData.setMobileNo(jsonObject.optString("MobileNo"));
            mProfileData.setFName(Utils.isNotNullOrEmpty(jsonObject.optString("FName")) ? jsonObject.optString("FName") : "");
            mProfileData.setMName(Utils.isNotNullOrEmpty(jsonObject.optString("MName")) ? jsonObject.optString("MName") : "");
            mProfileData.setLName(Utils.isNotNullOrEmpty(jsonObject.optString("LName")) ? jsonObject.optString("LName") : "");
            mProfileData.setDOB(Utils.isNotNullOrEmpty(jsonObject.optString("DOB")) ? jsonObject.optString("DOB") : "");
            mProfileData.setGender(Utils.isNotNullOrEmpty(jsonObject.optString("Gender")) ? jsonObject.optString("Gender") : "");
            mProfileData.setMaritalStatus(Utils.isNotNullOrEmpty(jsonObject.optString("MaritalStatus")) ? jsonObject.optString("MaritalStatus") : "");
            mProfileData.setRegisteredStateCode(jsonObject.optString("RegisteredStateCode"));
            mProfileData.setCity(jsonObject.optString("City"));
            mProfileData.setAddline(jsonObject.optString("Addline"));
            mProfileData.setPinCode(jsonObject.optString("PinCode"));
            mProfileData.setSubscribed(jsonObject.optString("Subscribed"));
            mProfileData.setStateId(jsonObject.optString("StateId"));
            mProfileData.setAddressId(jsonObject.optString("AddressId"));
            mProfileData.setUserState(jsonObject.optString("UserState"));
            mProfileData.setUserStateCode(jsonObject.optString("UserStateCode"));
            // From here each field is also guarded by has; the result is the same "" fallback
            // except WalletVal, which becomes "0.00" when absent or rejected.
            mProfileData.setUserLandmark(jsonObject.has("Landmark") ? Utils.isNotNullOrEmpty(jsonObject.optString("Landmark")) ? jsonObject.optString("Landmark") : "" : "");
            mProfileData.setUserAreaId(jsonObject.has("AreaId") ? Utils.isNotNullOrEmpty(jsonObject.optString("AreaId")) ? jsonObject.optString("AreaId") : "" : "");
            mProfileData.setUserServiceArea(jsonObject.has("ServiceArea") ? Utils.isNotNullOrEmpty(jsonObject.getString("ServiceArea")) ? jsonObject.getString("ServiceArea") : "" : "");
            mProfileData.setSSCurrencyValue(jsonObject.has("SSCurrencyValue") ? Utils.isNotNullOrEmpty(jsonObject.optString("SSCurrencyValue")) ? jsonObject.optString("SSCurrencyValue") : "" : "");
            mProfileData.setWalletVal(jsonObject.has("WalletVal") ? Utils.isNotNullOrEmpty(jsonObject.optString("WalletVal")) ? jsonObject.optString("WalletVal") : "0.00" : "0.00");
            mProfileData.setCityId(jsonObject.has("CityId") ? Utils.isNotNullOrEmpty(jsonObject.optString("CityId")) ? jsonObject.optString("CityId") : "" : "");
            mProfileData.setHealthBuddyName(jsonObject.has("HealthBuddyName") ? Utils.isNotNullOrEmpty(jsonObject.optString("HealthBuddyName")) ? jsonObject.optString("HealthBuddyName") : "" : "");
            mProfileData.setContactNo(jsonObject.has("ContactNo") ? Utils.isNotNullOrEmpty(jsonObject.optString("ContactNo")) ? jsonObject.optString("ContactNo") : "" : "");
            mProfileData.setCurrentAppVersion(jsonObject.has("CurrentAppVersion") ? Utils.isNotNullOrEmpty(jsonObject.optString("CurrentAppVersion")) ? jsonObject.optString("CurrentAppVersion") : "" : "");
        } catch (Exception e) {
            e.printStackTrace();
            mProfileData = null;
        }

        return mProfileData;
    }


    /**
     * Maps each element of the data array to a FinalOrderList with OrderId, OrderType and
     * OrderAmount, where the opt getters make absent fields "". A missing or empty array returns
     * null, as does any exception.
     */
    public static ArrayList<FinalOrderList> getOrderNumbersFromResponse(String response){
        ArrayList<FinalOrderList> orderList = null;

        try{
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if(jsonArray!=null && jsonArray.length()>0){
                orderList = new ArrayList<>(jsonArray.length());
                for (int i=0;i<jsonArray.length();i++){
                    FinalOrderList order = new FinalOrderList();
                    order.setOrderId(jsonArray.optJSONObject(i).optString("OrderId"));
                    order.setOrderType(jsonArray.optJSONObject(i).optString("OrderType"));
                    order.setOrderAmount(jsonArray.optJSONObject(i).optString("OrderAmount"));
                    orderList.add(order);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            orderList = null;
        }

        return orderList;
    }

    /**
     * Returns a map with the keys Title and message taken from the top level of the response, each
     * "" when absent; unreadable JSON returns null instead of the map.
     */
    public static Map<String,String> getSuccessMessageFromResponse(String response){
        Map<String,String> map = new HashMap<>();

        try {
            JSONObject jsonObject = new JSONObject(response);
            map.put("Title",jsonObject.optString("Title"));
            map.put("message",jsonObject.optString("message"));
        }catch (Exception e){
            e.printStackTrace();
            map = null;
        }

        return map;
    }






    /**
     * Builds tracking data from the three arrays CustomerDetails, OrderDetails and OrdersHistory
     * under data. Each array key is required, and an empty array leaves its list null. A null
     * input returns an OrderTrack whose data was never set.
     */
    public static  OrderTrack parseOrderTrack(String jData) {
        OrderTrack mOrderTrack = new OrderTrack();
        OrderTrack.OrderTrackData mOrderTrackData = mOrderTrack.new OrderTrackData();
        ArrayList<OrderTrack.CustomerDetails> mCustomerDetails = null;
        ArrayList<OrderTrack.OrderDetails> mOrderDetails = null;
        ArrayList<OrderTrack.OrdersHistory> mOrdersHistory = null;
        try {

            DebLog.log("JSON :-" + jData);
            if (jData != null) {
                JSONObject jObject = new JSONObject(jData);
                JSONArray jsonCustomerDetailsArray = jObject.getJSONObject("data").getJSONArray("CustomerDetails");
                if (jsonCustomerDetailsArray.length() > 0) {
                    mCustomerDetails = new ArrayList<>(jsonCustomerDetailsArray.length());
                    for (int i = 0; i < jsonCustomerDetailsArray.length(); i++) {
                        OrderTrack.CustomerDetails mCustomerDetail = mOrderTrack.new CustomerDetails();
                        // CustName, OrderId and OrderStatusId are required per row; the address,
                        // payment and courier fields are optional and fall back to "".
                        mCustomerDetail.setCustName(jsonCustomerDetailsArray.getJSONObject(i).getString("CustName"));
                        mCustomerDetail.setOrderId(jsonCustomerDetailsArray.getJSONObject(i).getString("OrderId"));
                        mCustomerDetail.setShippingAddline(jsonCustomerDetailsArray.getJSONObject(i).has("ShippingAddline") ? Utils.isNotNullOrEmpty(jsonCustomerDetailsArray.getJSONObject(i).getString("ShippingAddline")) ? jsonCustomerDetailsArray.getJSONObject(i).getString("ShippingAddline") : "" : "");
                        mCustomerDetail.setShippingLandmark(jsonCustomerDetailsArray.getJSONObject(i).has("ShippingLandmark") ? Utils.isNotNullOrEmpty(jsonCustomerDetailsArray.getJSONObject(i).getString("ShippingLandmark")) ? jsonCustomerDetailsArray.getJSONObject(i).getString("ShippingLandmark") : "" : "");
                        mCustomerDetail.setShippingCity(jsonCustomerDetailsArray.getJSONObject(i).has("ShippingCity") ? Utils.isNotNullOrEmpty(jsonCustomerDetailsArray.getJSONObject(i).getString("ShippingCity")) ? jsonCustomerDetailsArray.getJSONObject(i).getString("ShippingCity") : "" : "");
                        mCustomerDetail.setShippingPinCode(jsonCustomerDetailsArray.getJSONObject(i).has("ShippingPinCode") ? Utils.isNotNullOrEmpty(jsonCustomerDetailsArray.getJSONObject(i).getString("ShippingPinCode")) ? jsonCustomerDetailsArray.getJSONObject(i).getString("ShippingPinCode") : "" : "");

                        mCustomerDetail.setIsCourierOrder(jsonCustomerDetailsArray.getJSONObject(i).has("IsCourierOrder") ? Utils.isNotNullOrEmpty(jsonCustomerDetailsArray.getJSONObject(i).getString("IsCourierOrder")) ? jsonCustomerDetailsArray.getJSONObject(i).getString("IsCourierOrder") : "" : "");
                        mCustomerDetail.setDocketNo(jsonCustomerDetailsArray.getJSONObject(i).has("DocketNo") ? Utils.isNotNullOrEmpty(jsonCustomerDetailsArray.getJSONObject(i).getString("DocketNo")) ? jsonCustomerDetailsArray.getJSONObject(i).getString("DocketNo") : "" : "");

                        // The tracking URL is kept only for a courier order whose flag equals "1",
                        // ignoring case, and that also has a docket number; flag "1" with an empty
                        // docket gives "" even when currierTrackUrl is present. The flag and
                        // docket are read back from the model, so this step must follow the two
                        // setters above.
                        if(mCustomerDetail.getIsCourierOrder().equalsIgnoreCase("1") && Utils.isNotNullOrEmpty(mCustomerDetail.getDocketNo())){
                            mCustomerDetail.setCurrierTrackUrl( jsonCustomerDetailsArray.getJSONObject(i).has("currierTrackUrl")?Utils.isNotNullOrEmpty(jsonCustomerDetailsArray.getJSONObject(i).getString("currierTrackUrl"))?jsonCustomerDetailsArray.getJSONObject(i).getString("currierTrackUrl"):"":"");

                        }else{
                            mCustomerDetail.setCurrierTrackUrl("");
                        }


                        mCustomerDetail.setPayStatusId(jsonCustomerDetailsArray.getJSONObject(i).has("PayStatusId") ? Utils.isNotNullOrEmpty(jsonCustomerDetailsArray.getJSONObject(i).getString("PayStatusId")) ? jsonCustomerDetailsArray.getJSONObject(i).getString("PayStatusId") : "" : "");
                        mCustomerDetail.setPayStatusDesc(jsonCustomerDetailsArray.getJSONObject(i).has("PayStatusDesc") ? Utils.isNotNullOrEmpty(jsonCustomerDetailsArray.getJSONObject(i).getString("PayStatusDesc")) ? jsonCustomerDetailsArray.getJSONObject(i).getString("PayStatusDesc") : "" : "");

                        mCustomerDetail.setOrderStatusId(jsonCustomerDetailsArray.getJSONObject(i).getString("OrderStatusId"));
                        mCustomerDetail.setCustOrderStatusDesc(jsonCustomerDetailsArray.getJSONObject(i).has("CustOrderStatusDesc") ? Utils.isNotNullOrEmpty(jsonCustomerDetailsArray.getJSONObject(i).getString("CustOrderStatusDesc")) ? jsonCustomerDetailsArray.getJSONObject(i).getString("CustOrderStatusDesc") : "" : "");
                        mCustomerDetails.add(mCustomerDetail);
                    }
                } else {
                    DebLog.log("No Data Found ");
                }

                JSONArray jsonOrderDetailsArray = jObject.getJSONObject("data").getJSONArray("OrderDetails");
                if (jsonOrderDetailsArray.length() > 0) {
                    mOrderDetails = new ArrayList<>(jsonOrderDetailsArray.length());
                    for (int i = 0; i < jsonOrderDetailsArray.length(); i++) {
                        OrderTrack.OrderDetails mOrderDetail = mOrderTrack.new OrderDetails();
                        // Order rows here need all five fields; ItemQuantity is kept as sent,
                        // without the decimal trimming done in parseOrederdetails.
                        mOrderDetail.setDisplayName(jsonOrderDetailsArray.getJSONObject(i).getString("DisplayName"));
                        mOrderDetail.setItemQuantity(jsonOrderDetailsArray.getJSONObject(i).getString("ItemQuantity"));
                        mOrderDetail.setOrderItemVal(jsonOrderDetailsArray.getJSONObject(i).getString("OrderItemVal"));
                        mOrderDetail.setCustomProductName(jsonOrderDetailsArray.getJSONObject(i).getString("CustomProductName"));
                        mOrderDetail.setInteractiveModule(jsonOrderDetailsArray.getJSONObject(i).getString("InteractiveModule"));
                        mOrderDetails.add(mOrderDetail);
                    }
                } else {
                    DebLog.log("No Data Found ");
                }

                JSONArray jsonOrdersHistoryArray = jObject.getJSONObject("data").getJSONArray("OrdersHistory");
                if (jsonOrdersHistoryArray.length() > 0) {
                    mOrdersHistory = new ArrayList<>(jsonOrdersHistoryArray.length());
                    for (int i = 0; i < jsonOrdersHistoryArray.length(); i++) {
                        OrderTrack.OrdersHistory mOrdersHisto = mOrderTrack.new OrdersHistory();
                        // History rows are kept in server order, each with status id, updated date
                        // and description, all required.
                        mOrdersHisto.setOrderStatusId(jsonOrdersHistoryArray.getJSONObject(i).getString("OrderStatusId"));
                        mOrdersHisto.setUpdatedDate(jsonOrdersHistoryArray.getJSONObject(i).getString("UpdatedDate"));
                        mOrdersHisto.setOrderStatusDesc(jsonOrdersHistoryArray.getJSONObject(i).getString("OrderStatusDesc"));
                        mOrdersHistory.add(mOrdersHisto);
                    }
                } else {
                    DebLog.log("No Data Found ");
                }
                mOrderTrackData.setCustomerDetails(mCustomerDetails);
                mOrderTrackData.setOrderDetails(mOrderDetails);
                mOrderTrackData.setOrdersHistory(mOrdersHistory);
                mOrderTrack.setData(mOrderTrackData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mOrderTrack = null;
        }
        return mOrderTrack;
    }

    /**
     * Reads only OrderId and OrderDate from each row of data.OrderDetails and returns that list
     * itself rather than the OrderTrack wrapper. A null input, an empty array or an error gives
     * null.
     */
    public static ArrayList<OrderTrack.OrderDetails> parseRecentOrders(String jData) {
        OrderTrack mOrderTrack = new OrderTrack();
        OrderTrack.OrderTrackData mOrderTrackData = mOrderTrack.new OrderTrackData();
        ArrayList<OrderTrack.OrderDetails> mOrderDetails = null;
        try {

            DebLog.log("JSON :-" + jData);
            if (jData != null) {
                JSONObject jObject = new JSONObject(jData);
                JSONArray jsonOrderDetailsArray = jObject.getJSONObject("data").getJSONArray("OrderDetails");
                if (jsonOrderDetailsArray.length() > 0) {
                    mOrderDetails = new ArrayList<>(jsonOrderDetailsArray.length());
                    for (int i = 0; i < jsonOrderDetailsArray.length(); i++) {
                        OrderTrack.OrderDetails mOrderDetail = mOrderTrack.new OrderDetails();
                        mOrderDetail.setOrderId(jsonOrderDetailsArray.getJSONObject(i).getString("OrderId"));
                        mOrderDetail.setOrderDate(jsonOrderDetailsArray.getJSONObject(i).getString("OrderDate"));
                        mOrderDetails.add(mOrderDetail);
                    }
                } else {
                    DebLog.log("No Data Found ");
                }
                mOrderTrackData.setOrderDetails(mOrderDetails);
                mOrderTrack.setData(mOrderTrackData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mOrderDetails = null;
        }
        return mOrderDetails;
    }

    /**
     * Reads data.SalesOrderList into one RequestReturnOrderListData per order, with all six fields
     * required. A null input, an empty array or any error gives null.
     */
    public static ArrayList<RequestReturnOrderListData>  parseReturnableOrders(String jData) {
        ArrayList<RequestReturnOrderListData> mOrdersArry = null;
        try {

            DebLog.log("JSON :-" + jData);
            if (jData != null) {
                JSONObject jObject = new JSONObject(jData);
                JSONArray jsonOrderDetailsArray = jObject.getJSONObject("data").getJSONArray("SalesOrderList");
                if (jsonOrderDetailsArray.length() > 0) {
                    mOrdersArry = new ArrayList<>(jsonOrderDetailsArray.length());
                    for (int i = 0; i < jsonOrderDetailsArray.length(); i++) {
                        RequestReturnOrderListData mOrder = new RequestReturnOrderListData();
                        mOrder.setOrderId(jsonOrderDetailsArray.getJSONObject(i).getString("OrderId"));
                        mOrder.setOrderDate(jsonOrderDetailsArray.getJSONObject(i).getString("OrderDate"));
                        mOrder.setOrderStatusDesc(jsonOrderDetailsArray.getJSONObject(i).getString("OrderStatusDesc"));
                        mOrder.setOrderStatusId(jsonOrderDetailsArray.getJSONObject(i).getString("OrderStatusId"));
                        mOrder.setInvoiceAmount(jsonOrderDetailsArray.getJSONObject(i).getString("InvoiceAmount"));
                        mOrder.setInvoiceId(jsonOrderDetailsArray.getJSONObject(i).getString("InvoiceId"));
                        mOrdersArry.add(mOrder);
                    }
                } else {
                    DebLog.log("No Data Found ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mOrdersArry = null;
        }
        return mOrdersArry;
    }

    /**
     * Builds the return form model from data.OrderId, data.Invoicedetails and data.Comments. A
     * null input still reaches the setters after the branch, so it returns an object whose data
     * has no order id set and null lists. Empty arrays also leave their lists null, and only an
     * exception gives null.
     */
    public static  ReturnableOrderDetails parseReturnableOrderDetails(String jData) {
        ReturnableOrderDetails mReturnableOrderDetails = new ReturnableOrderDetails();
        ReturnableOrderDetails.ReturnableOrderData mReturnableOrderData = mReturnableOrderDetails.new ReturnableOrderData();
        ArrayList<ReturnableOrderDetails.Invoicedetails> mInvoicedetails = null;
        ArrayList<ReturnableOrderDetails.Comments> mComments = null;
        try {

            if (jData != null) {
                JSONObject jObject = new JSONObject(jData);
                String orderId =  jObject.getJSONObject("data").getString("OrderId");
                mReturnableOrderData.setOrderId(orderId);
                JSONArray jsonInvoicedetailsArray = jObject.getJSONObject("data").getJSONArray("Invoicedetails");
                if (jsonInvoicedetailsArray.length() > 0) {
                    mInvoicedetails = new ArrayList<>(jsonInvoicedetailsArray.length());
                    for (int i = 0; i < jsonInvoicedetailsArray.length(); i++) {
                        ReturnableOrderDetails.Invoicedetails mInvoicedetail = mReturnableOrderDetails.new Invoicedetails();
                        // RwNo is optional and becomes "" when absent; every other row field
                        // except PrevReturnedQty is required.
                        mInvoicedetail.setRwNo( jsonInvoicedetailsArray.getJSONObject(i).has("RwNo") ?  jsonInvoicedetailsArray.getJSONObject(i).getString("RwNo") : "" );
                        mInvoicedetail.setDisplayName(jsonInvoicedetailsArray.getJSONObject(i).getString("DisplayName"));
                        mInvoicedetail.setOrderedQuantity(jsonInvoicedetailsArray.getJSONObject(i).getString("OrderedQuantity"));
                        // A quantity equal to exactly ".00" is rewritten as "0.00"; any other
                        // string, such as "1.00" or "0", is kept. Returnable is seeded from the
                        // same SalesReturnQty, so at parse time the returnable amount equals the
                        // server's return quantity.
                        mInvoicedetail.setSalesReturnQty(jsonInvoicedetailsArray.getJSONObject(i).getString("SalesReturnQty").contentEquals(".00") ? "0.00" : jsonInvoicedetailsArray.getJSONObject(i).getString("SalesReturnQty"));
                        // PrevReturnedQty is optional: absent gives "", ".00" gives "0.00", and
                        // anything else is kept.
                        mInvoicedetail.setPrevReturnedQty(jsonInvoicedetailsArray.getJSONObject(i).has("PrevReturnedQty") ? jsonInvoicedetailsArray.getJSONObject(i).getString("PrevReturnedQty").contentEquals(".00") ? "0.00" : jsonInvoicedetailsArray.getJSONObject(i).getString("PrevReturnedQty") : "");
                        mInvoicedetail.setMRP(jsonInvoicedetailsArray.getJSONObject(i).getString("MRP"));
                        mInvoicedetail.setReasonList(jsonInvoicedetailsArray.getJSONObject(i).getString("ReasonList"));
                        mInvoicedetail.setInvoiceNo(jsonInvoicedetailsArray.getJSONObject(i).getString("InvoiceNo"));
                        mInvoicedetail.setInvoiceId(jsonInvoicedetailsArray.getJSONObject(i).getString("InvoiceId"));
                        mInvoicedetail.setInvoiceItemId(jsonInvoicedetailsArray.getJSONObject(i).getString("InvoiceItemId"));
                        mInvoicedetail.setOrderBillAmount(jsonInvoicedetailsArray.getJSONObject(i).getString("OrderBillAmount"));
                        mInvoicedetail.setOrderDate(jsonInvoicedetailsArray.getJSONObject(i).getString("OrderDate"));
                        mInvoicedetail.setBatchNo(jsonInvoicedetailsArray.getJSONObject(i).getString("BatchNo"));
                        mInvoicedetail.setReturnable(jsonInvoicedetailsArray.getJSONObject(i).getString("SalesReturnQty").contentEquals(".00") ? "0.00" : jsonInvoicedetailsArray.getJSONObject(i).getString("SalesReturnQty"));
                        // Each row starts unselected; parseReturnableItemToString sends only rows
                        // whose flag is set.
                        mInvoicedetail.setIsSelected(false);
                        mInvoicedetails.add(mInvoicedetail);
                    }
                }
                // Comments is required even when empty, and each comment needs all four fields.
                JSONArray jsonCommentsArray = jObject.getJSONObject("data").getJSONArray("Comments");
                if (jsonCommentsArray.length() > 0) {
                    mComments = new ArrayList<>(jsonCommentsArray.length());
                    for (int i = 0; i < jsonCommentsArray.length(); i++) {
                        ReturnableOrderDetails.Comments mComment = mReturnableOrderDetails.new Comments();
                        mComment.setItemReturnAttachmentComment(jsonCommentsArray.getJSONObject(i).getString("ItemReturnAttachmentComment"));
                        mComment.setSalesReturnStatusId(jsonCommentsArray.getJSONObject(i).getString("SalesReturnStatusId"));
                        mComment.setItemReturnCustComment(jsonCommentsArray.getJSONObject(i).getString("ItemReturnCustComment"));
                        mComment.setItemReturnHBAsAdminComment(jsonCommentsArray.getJSONObject(i).getString("ItemReturnHBAsAdminComment"));
                        mComments.add(mComment);
                    }
                }

            } else {
                DebLog.log("No Data Found ");
            }
            // These setters run after the branch, so they execute for a null input too.
            mReturnableOrderData.setInvoicedetails(mInvoicedetails);
            mReturnableOrderData.setComments(mComments);
            mReturnableOrderDetails.setData(mReturnableOrderData);
        } catch (Exception e) {
            e.printStackTrace();
            mReturnableOrderDetails = null;
        }
        return mReturnableOrderDetails;
    }

    /**
     * Parses an existing sales return into the same ReturnableOrderDetails shape as
     * parseReturnableOrderDetails, with extra status, comment and date fields per row. Null-input
     * and empty-array handling match that method.
     */
    public static  ReturnableOrderDetails SalesReturnReview(String jData) {
        ReturnableOrderDetails mReturnableOrderDetails = new ReturnableOrderDetails();
        ReturnableOrderDetails.ReturnableOrderData mReturnableOrderData = mReturnableOrderDetails.new ReturnableOrderData();
        ArrayList<ReturnableOrderDetails.Invoicedetails> mInvoicedetails = null;
        ArrayList<ReturnableOrderDetails.Comments> mComments = null;
        try {

            if (jData != null) {
                JSONObject jObject = new JSONObject(jData);
                String orderId =  jObject.getJSONObject("data").getString("OrderId");

                mReturnableOrderData.setOrderId(orderId);
                JSONArray jsonInvoicedetailsArray = jObject.getJSONObject("data").getJSONArray("Invoicedetails");
                if (jsonInvoicedetailsArray.length() > 0) {
                    mInvoicedetails = new ArrayList<>(jsonInvoicedetailsArray.length());
                    for (int i = 0; i < jsonInvoicedetailsArray.length(); i++) {
                        ReturnableOrderDetails.Invoicedetails mInvoicedetail = mReturnableOrderDetails.new Invoicedetails();
                        mInvoicedetail.setRwNo( jsonInvoicedetailsArray.getJSONObject(i).has("RwNo") ? jsonInvoicedetailsArray.getJSONObject(i).getString("RwNo") : "" );
                        mInvoicedetail.setDisplayName(jsonInvoicedetailsArray.getJSONObject(i).getString("DisplayName"));
                        mInvoicedetail.setOrderedQuantity(jsonInvoicedetailsArray.getJSONObject(i).getString("OrderedQuantity"));
                        mInvoicedetail.setSalesReturnQty(jsonInvoicedetailsArray.getJSONObject(i).getString("SalesReturnQty").contentEquals(".00") ? "0.00" : jsonInvoicedetailsArray.getJSONObject(i).getString("SalesReturnQty"));
                        // Here the previous-return quantity comes from ReturnQty, and AcceptedQty
                        // is added; both are optional, become "" when absent and get the same
                        // ".00" to "0.00" rewrite.
                        mInvoicedetail.setPrevReturnedQty(jsonInvoicedetailsArray.getJSONObject(i).has("ReturnQty") ? jsonInvoicedetailsArray.getJSONObject(i).getString("ReturnQty").contentEquals(".00") ? "0.00": jsonInvoicedetailsArray.getJSONObject(i).getString("ReturnQty") : "" );
                        mInvoicedetail.setAcceptedQty( jsonInvoicedetailsArray.getJSONObject(i).has("AcceptedQty")? jsonInvoicedetailsArray.getJSONObject(i).getString("AcceptedQty").contentEquals(".00") ? "0.00" : jsonInvoicedetailsArray.getJSONObject(i).getString("AcceptedQty") : "" );
                        mInvoicedetail.setMRP(jsonInvoicedetailsArray.getJSONObject(i).getString("MRP"));
                        // SalesReturnStatusId is stored as sale_return_status, the value
                        // parseReturnableItemToString sends under sales_return_reason.
                        mInvoicedetail.setSale_return_status(jsonInvoicedetailsArray.getJSONObject(i).getString("SalesReturnStatusId"));
                        mInvoicedetail.setSalesReturnStatusDesc(jsonInvoicedetailsArray.getJSONObject(i).getString("SalesReturnStatusDesc"));
                        mInvoicedetail.setDeliveryActionReasonDetails(jsonInvoicedetailsArray.getJSONObject(i).getString("DeliveryActionReasonDetails"));
                        mInvoicedetail.setItemReturnReceiptComment(jsonInvoicedetailsArray.getJSONObject(i).getString("ItemReturnReceiptComment"));
                        mInvoicedetail.setItemReturnAdminComment(jsonInvoicedetailsArray.getJSONObject(i).getString("ItemReturnAdminComment"));
                        mInvoicedetail.setSRCreatedDate(jsonInvoicedetailsArray.getJSONObject(i).getString("SRCreatedDate"));
                        mInvoicedetail.setItemReturnHBComment(jsonInvoicedetailsArray.getJSONObject(i).getString("ItemReturnHBComment"));
                        mInvoicedetail.setReasonList(jsonInvoicedetailsArray.getJSONObject(i).getString("ReasonList"));
                        // InvoiceNo, OrderBillAmount and OrderDate are optional here though
                        // required in parseReturnableOrderDetails, while SalesReturnItemId is an
                        // extra required key.
                        mInvoicedetail.setInvoiceNo(jsonInvoicedetailsArray.getJSONObject(i).has("InvoiceNo") ? jsonInvoicedetailsArray.getJSONObject(i).getString("InvoiceNo"): "");
                        mInvoicedetail.setInvoiceId(jsonInvoicedetailsArray.getJSONObject(i).getString("InvoiceId"));
                        mInvoicedetail.setInvoiceItemId(jsonInvoicedetailsArray.getJSONObject(i).getString("InvoiceItemId"));
                        mInvoicedetail.setOrderBillAmount(jsonInvoicedetailsArray.getJSONObject(i).has("OrderBillAmount") ? jsonInvoicedetailsArray.getJSONObject(i).getString("OrderBillAmount") : "");
                        mInvoicedetail.setOrderDate(jsonInvoicedetailsArray.getJSONObject(i).has("OrderDate") ? jsonInvoicedetailsArray.getJSONObject(i).getString("OrderDate") : "");
                        mInvoicedetail.setBatchNo(jsonInvoicedetailsArray.getJSONObject(i).getString("BatchNo"));
                        mInvoicedetail.setSalesReturnItemId(jsonInvoicedetailsArray.getJSONObject(i).getString("SalesReturnItemId"));
                        mInvoicedetail.setReturnable(jsonInvoicedetailsArray.getJSONObject(i).getString("SalesReturnQty").contentEquals(".00") ? "0.00" : jsonInvoicedetailsArray.getJSONObject(i).getString("SalesReturnQty"));
                        mInvoicedetail.setIsSelected(false);
                        mInvoicedetails.add(mInvoicedetail);
                    }
                }
                JSONArray jsonCommentsArray = jObject.getJSONObject("data").getJSONArray("Comments");
                if (jsonCommentsArray.length() > 0) {
                    mComments = new ArrayList<>(jsonCommentsArray.length());
                    for (int i = 0; i < jsonCommentsArray.length(); i++) {
                        ReturnableOrderDetails.Comments mComment = mReturnableOrderDetails.new Comments();
                        mComment.setItemReturnAttachmentComment(jsonCommentsArray.getJSONObject(i).getString("ItemReturnAttachmentComment"));
                        mComment.setSalesReturnStatusId(jsonCommentsArray.getJSONObject(i).getString("SalesReturnStatusId"));
                        mComment.setItemReturnCustComment(jsonCommentsArray.getJSONObject(i).getString("ItemReturnCustComment"));
                        mComment.setItemReturnHBAsAdminComment(jsonCommentsArray.getJSONObject(i).getString("ItemReturnHBAsAdminComment"));
                        mComments.add(mComment);
                    }
                }
            } else {
                DebLog.log("No Data Found ");
            }
            mReturnableOrderData.setInvoicedetails(mInvoicedetails);
            mReturnableOrderData.setComments(mComments);
            mReturnableOrderDetails.setData(mReturnableOrderData);
        } catch (Exception e) {
            e.printStackTrace();
            mReturnableOrderDetails = null;
        }
        return mReturnableOrderDetails;
    }


    /**
     * Serialises the selected invoice rows to a JSON array string for a return request, in list
     * order, with one object per row holding the keys Productid, sales_return_reason,
     * Order_return_qty and order_qty. Productid carries the invoice item id. With no row selected
     * the result is "[]"; an exception gives null.
     */
    public static String parseReturnableItemToString(ArrayList<ReturnableOrderDetails.Invoicedetails> fullList){
        String mItems = null;
        try{
            JSONArray jsonArray = new JSONArray();
            for (ReturnableOrderDetails.Invoicedetails in:fullList ) {
                if(in.getIsSelected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Productid", in.getInvoiceItemId());
                    jsonObject.put("sales_return_reason", in.getSale_return_status());
                    jsonObject.put("Order_return_qty", in.getReturnable());
                    jsonObject.put("order_qty", in.getOrderedQuantity());
                    jsonArray.put(jsonObject);
                }
            }
            mItems = jsonArray.toString().trim();
        }catch (Exception e){
            e.printStackTrace();
            mItems = null;
        }
        return mItems;
    }


    /**
     * Reads review counters and the three arrays ProductReview, UsefulProductReview and
     * LatestProductReview into one ReviewContain. The try sits inside the null check, so a null
     * input returns a ReviewData without data, while a parse error returns null. An empty array
     * leaves its list null.
     */
    public static ReviewData ParseReviewData(String jData) {
        ReviewData mReviewData = new ReviewData();
        ReviewData.ReviewContain mReviewContain = Objects.requireNonNull(mReviewData).new ReviewContain();
        ArrayList<ReviewData.Review> mAllReviews = null;
        ArrayList<ReviewData.Review> mAllUsefulReviews = null;
        ArrayList<ReviewData.Review> mAllLatestReviews = null;
        if (jData != null) {
            try {
                JSONObject jObject = new JSONObject(jData);
                // count, AlreadyReview, BuyProductReview and NotRated are required strings, and
                // the arrays are read only after all four succeed.
                mReviewContain.setCount(jObject.getJSONObject("data").getString("count"));
                mReviewContain.setAlreadyReview(jObject.getJSONObject("data").getString("AlreadyReview"));
                mReviewContain.setBuyProductReview(jObject.getJSONObject("data").getString("BuyProductReview"));
                mReviewContain.setNotRated(jObject.getJSONObject("data").getString("NotRated"));

                JSONArray jsonProductReviewArray = jObject.getJSONObject("data").getJSONArray("ProductReview");
                if (jsonProductReviewArray.length() > 0) {
                    mAllReviews = new ArrayList<>(jsonProductReviewArray.length());
                    for (int i = 0; i < jsonProductReviewArray.length(); i++) {
                        ReviewData.Review mReview = Objects.requireNonNull(mReviewData).new Review();
                        // Every review field is optional and becomes "" when absent; Review and
                        // ReviewTitle also become "" when the Utils.isNotNullOrEmpty check fails.
                        // The same mapping repeats for the useful and latest arrays.
                        mReview.setReviewId(jsonProductReviewArray.getJSONObject(i).has("ReviewId") ? jsonProductReviewArray.getJSONObject(i).getString("ReviewId") : "");
                        mReview.setProductId(jsonProductReviewArray.getJSONObject(i).has("ProductId") ? jsonProductReviewArray.getJSONObject(i).getString("ProductId") : "");
                        mReview.setUserId(jsonProductReviewArray.getJSONObject(i).has("UserId") ? jsonProductReviewArray.getJSONObject(i).getString("UserId") : "");
                        mReview.setReviewType(jsonProductReviewArray.getJSONObject(i).has("ReviewType") ? jsonProductReviewArray.getJSONObject(i).getString("ReviewType") : "");
                        mReview.setReview(jsonProductReviewArray.getJSONObject(i).has("Review") ? Utils.isNotNullOrEmpty(jsonProductReviewArray.getJSONObject(i).getString("Review")) ? jsonProductReviewArray.getJSONObject(i).getString("Review") : "" : "");
                        mReview.setReviewStatus(jsonProductReviewArray.getJSONObject(i).has("ReviewStatus") ? jsonProductReviewArray.getJSONObject(i).getString("ReviewStatus") : "");
                        mReview.setRating(jsonProductReviewArray.getJSONObject(i).has("Rating") ? jsonProductReviewArray.getJSONObject(i).getString("Rating") : "");
                        mReview.setCustFeedbackCnt(jsonProductReviewArray.getJSONObject(i).has("CustFeedbackCnt") ? jsonProductReviewArray.getJSONObject(i).getString("CustFeedbackCnt") : "");
                        mReview.setPositiveFeedbackCnt(jsonProductReviewArray.getJSONObject(i).has("PositiveFeedbackCnt") ? jsonProductReviewArray.getJSONObject(i).getString("PositiveFeedbackCnt") : "");
                        mReview.setNegativeFeedbackCnt(jsonProductReviewArray.getJSONObject(i).has("NegativeFeedbackCnt") ? jsonProductReviewArray.getJSONObject(i).getString("NegativeFeedbackCnt") : "");
                        mReview.setIsCommunicated(jsonProductReviewArray.getJSONObject(i).has("IsCommunicated") ? jsonProductReviewArray.getJSONObject(i).getString("IsCommunicated") : "");
                        mReview.setReviewTitle(jsonProductReviewArray.getJSONObject(i).has("ReviewTitle") ? Utils.isNotNullOrEmpty(jsonProductReviewArray.getJSONObject(i).getString("ReviewTitle")) ? jsonProductReviewArray.getJSONObject(i).getString("ReviewTitle") : "" : "");
                        mReview.setFName(jsonProductReviewArray.getJSONObject(i).has("FName") ? jsonProductReviewArray.getJSONObject(i).getString("FName") : "");
                        mReview.setMName(jsonProductReviewArray.getJSONObject(i).has("MName") ? jsonProductReviewArray.getJSONObject(i).getString("MName") : "");
                        mReview.setLName(jsonProductReviewArray.getJSONObject(i).has("LName") ? jsonProductReviewArray.getJSONObject(i).getString("LName") : "");
                        mReview.setCreatedDate(jsonProductReviewArray.getJSONObject(i).has("CreatedDate") ? jsonProductReviewArray.getJSONObject(i).getString("CreatedDate") : "");
                        mAllReviews.add(mReview);
                    }

                }
                // Useful reviews are parsed separately from ProductReview, so a review present in
                // both arrays appears as two distinct objects.
                JSONArray jsonUsefulProductReviewArray = jObject.getJSONObject("data").getJSONArray("UsefulProductReview");
                if (jsonUsefulProductReviewArray.length() > 0) {
                    mAllUsefulReviews = new ArrayList<>(jsonUsefulProductReviewArray.length());
                    for (int i = 0; i < jsonUsefulProductReviewArray.length(); i++) {
                        ReviewData.Review mUsefulReview = mReviewData.new Review();
                        mUsefulReview.setReviewId(jsonUsefulProductReviewArray.getJSONObject(i).has("ReviewId") ? jsonUsefulProductReviewArray.getJSONObject(i).getString("ReviewId") : "");
                        mUsefulReview.setProductId(jsonUsefulProductReviewArray.getJSONObject(i).has("ProductId") ? jsonUsefulProductReviewArray.getJSONObject(i).getString("ProductId") : "");
                        mUsefulReview.setUserId(jsonUsefulProductReviewArray.getJSONObject(i).has("UserId") ? jsonUsefulProductReviewArray.getJSONObject(i).getString("UserId") : "");
                        mUsefulReview.setReviewType(jsonUsefulProductReviewArray.getJSONObject(i).has("ReviewType") ? jsonUsefulProductReviewArray.getJSONObject(i).getString("ReviewType") : "");
                        mUsefulReview.setReview(jsonUsefulProductReviewArray.getJSONObject(i).has("Review") ? Utils.isNotNullOrEmpty(jsonUsefulProductReviewArray.getJSONObject(i).getString("Review")) ? jsonUsefulProductReviewArray.getJSONObject(i).getString("Review") : "" : "");
                        mUsefulReview.setReviewStatus(jsonUsefulProductReviewArray.getJSONObject(i).has("ReviewStatus") ? jsonUsefulProductReviewArray.getJSONObject(i).getString("ReviewStatus") : "");
                        mUsefulReview.setRating(jsonUsefulProductReviewArray.getJSONObject(i).has("Rating") ? jsonUsefulProductReviewArray.getJSONObject(i).getString("Rating") : "");
                        mUsefulReview.setCustFeedbackCnt(jsonUsefulProductReviewArray.getJSONObject(i).has("CustFeedbackCnt") ? jsonUsefulProductReviewArray.getJSONObject(i).getString("CustFeedbackCnt") : "");
                        mUsefulReview.setPositiveFeedbackCnt(jsonUsefulProductReviewArray.getJSONObject(i).has("PositiveFeedbackCnt") ? jsonUsefulProductReviewArray.getJSONObject(i).getString("PositiveFeedbackCnt") : "");
                        mUsefulReview.setNegativeFeedbackCnt(jsonUsefulProductReviewArray.getJSONObject(i).has("NegativeFeedbackCnt") ? jsonUsefulProductReviewArray.getJSONObject(i).getString("NegativeFeedbackCnt") : "");
                        mUsefulReview.setIsCommunicated(jsonUsefulProductReviewArray.getJSONObject(i).has("IsCommunicated") ? jsonUsefulProductReviewArray.getJSONObject(i).getString("IsCommunicated") : "");
                        mUsefulReview.setReviewTitle(jsonUsefulProductReviewArray.getJSONObject(i).has("ReviewTitle") ? Utils.isNotNullOrEmpty(jsonUsefulProductReviewArray.getJSONObject(i).getString("ReviewTitle")) ? jsonUsefulProductReviewArray.getJSONObject(i).getString("ReviewTitle") : "" : "");
                        mUsefulReview.setFName(jsonUsefulProductReviewArray.getJSONObject(i).has("FName") ? jsonUsefulProductReviewArray.getJSONObject(i).getString("FName") : "");
                        mUsefulReview.setMName(jsonUsefulProductReviewArray.getJSONObject(i).has("MName") ? jsonUsefulProductReviewArray.getJSONObject(i).getString("MName") : "");
                        mUsefulReview.setLName(jsonUsefulProductReviewArray.getJSONObject(i).has("LName") ? jsonUsefulProductReviewArray.getJSONObject(i).getString("LName") : "");
                        mUsefulReview.setCreatedDate(jsonUsefulProductReviewArray.getJSONObject(i).has("CreatedDate") ? jsonUsefulProductReviewArray.getJSONObject(i).getString("CreatedDate") : "");
                        mAllUsefulReviews.add(mUsefulReview);
                    }
                }

                JSONArray jsonLatestProductReviewArray = jObject.getJSONObject("data").getJSONArray("LatestProductReview");
                if (jsonLatestProductReviewArray.length() > 0) {
                    mAllLatestReviews = new ArrayList<>(jsonLatestProductReviewArray.length());
                    for (int i = 0; i < jsonLatestProductReviewArray.length(); i++) {
                        ReviewData.Review mLatestReview = Objects.requireNonNull(mReviewData).new Review();
                        mLatestReview.setReviewId(jsonLatestProductReviewArray.getJSONObject(i).has("ReviewId") ? jsonLatestProductReviewArray.getJSONObject(i).getString("ReviewId") : "");
                        mLatestReview.setProductId(jsonLatestProductReviewArray.getJSONObject(i).has("ProductId") ? jsonLatestProductReviewArray.getJSONObject(i).getString("ProductId") : "");
                        mLatestReview.setUserId(jsonLatestProductReviewArray.getJSONObject(i).has("UserId") ? jsonLatestProductReviewArray.getJSONObject(i).getString("UserId") : "");
                        mLatestReview.setReviewType(jsonLatestProductReviewArray.getJSONObject(i).has("ReviewType") ? jsonLatestProductReviewArray.getJSONObject(i).getString("ReviewType") : "");
                        mLatestReview.setReview(jsonLatestProductReviewArray.getJSONObject(i).has("Review") ? Utils.isNotNullOrEmpty(jsonLatestProductReviewArray.getJSONObject(i).getString("Review")) ? jsonLatestProductReviewArray.getJSONObject(i).getString("Review") : "" : "");
                        mLatestReview.setReviewStatus(jsonLatestProductReviewArray.getJSONObject(i).has("ReviewStatus") ? jsonLatestProductReviewArray.getJSONObject(i).getString("ReviewStatus") : "");
                        mLatestReview.setRating(jsonLatestProductReviewArray.getJSONObject(i).has("Rating") ? jsonLatestProductReviewArray.getJSONObject(i).getString("Rating") : "");
                        mLatestReview.setCustFeedbackCnt(jsonLatestProductReviewArray.getJSONObject(i).has("CustFeedbackCnt") ? jsonLatestProductReviewArray.getJSONObject(i).getString("CustFeedbackCnt") : "");
                        mLatestReview.setPositiveFeedbackCnt(jsonLatestProductReviewArray.getJSONObject(i).has("PositiveFeedbackCnt") ? jsonLatestProductReviewArray.getJSONObject(i).getString("PositiveFeedbackCnt") : "");
                        mLatestReview.setNegativeFeedbackCnt(jsonLatestProductReviewArray.getJSONObject(i).has("NegativeFeedbackCnt") ? jsonLatestProductReviewArray.getJSONObject(i).getString("NegativeFeedbackCnt") : "");
                        mLatestReview.setIsCommunicated(jsonLatestProductReviewArray.getJSONObject(i).has("IsCommunicated") ? jsonLatestProductReviewArray.getJSONObject(i).getString("IsCommunicated") : "");
                        mLatestReview.setReviewTitle(jsonLatestProductReviewArray.getJSONObject(i).has("ReviewTitle") ? Utils.isNotNullOrEmpty(jsonLatestProductReviewArray.getJSONObject(i).getString("ReviewTitle")) ? jsonLatestProductReviewArray.getJSONObject(i).getString("ReviewTitle") : "" : "");
                        mLatestReview.setFName(jsonLatestProductReviewArray.getJSONObject(i).has("FName") ? jsonLatestProductReviewArray.getJSONObject(i).getString("FName") : "");
                        mLatestReview.setMName(jsonLatestProductReviewArray.getJSONObject(i).has("MName") ? jsonLatestProductReviewArray.getJSONObject(i).getString("MName") : "");
                        mLatestReview.setLName(jsonLatestProductReviewArray.getJSONObject(i).has("LName") ? jsonLatestProductReviewArray.getJSONObject(i).getString("LName") : "");
                        mLatestReview.setCreatedDate(jsonLatestProductReviewArray.getJSONObject(i).has("CreatedDate") ? jsonLatestProductReviewArray.getJSONObject(i).getString("CreatedDate") : "");
                        mAllLatestReviews.add(mLatestReview);
                    }
                }
                // All three lists are attached together, and a null list marks an empty section.
                mReviewContain.setProductReview(mAllReviews);
                mReviewContain.setUsefulProductReview(mAllUsefulReviews);
                mReviewContain.setLatestProductReview(mAllLatestReviews);
                mReviewData.setData(mReviewContain);
            } catch (Exception e) {
                e.printStackTrace();
                mReviewData = null;
            }
        }
        return mReviewData;
    }

    /**
     * Turns the top-level data array into footer sections, each a Product carrying Title, Key and
     * Addcart plus an optional list of inner products. The opt getters make missing fields "", a
     * missing or empty data array returns null, and a section whose Products array is absent or
     * empty has no list set.
     */
    public static List<Product> parseHomeFooterData(String response)  {
        List<Product> mProductsList = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonProductArray = jsonObject.optJSONArray("data");
            if(jsonProductArray!=null) {
                int lngth = jsonProductArray.length();
                if (lngth > 0) {
                    mProductsList = new ArrayList<>(lngth);
                    for (int i = 0; i < lngth; i++) {
                        Product product = new Product();
                        product.setTitle(jsonProductArray.getJSONObject(i).optString("Title"));
                        product.setKey(jsonProductArray.getJSONObject(i).optString("Key"));
                        product.setAddcart(jsonProductArray.getJSONObject(i).optString("Addcart"));
                        JSONArray innerProducts = jsonProductArray.optJSONObject(i).optJSONArray("Products");
                        if (innerProducts!=null){
                            int len = innerProducts.length();
                            if (len>0){
                                List<Product> list = new ArrayList<>(len);
                                for (int j=0;j<len;j++) {
                                    // Inner products carry image, id, name (ProductName stored as
                                    // DisplayName), offer price, MRP and image URL.
                                    Product p = new Product();
                                    p.setProductImage(innerProducts.optJSONObject(j).optString("ProductImage"));
                                    p.setProductId(innerProducts.optJSONObject(j).optString("ProductId"));
                                    p.setDisplayName(innerProducts.optJSONObject(j).optString("ProductName"));
                                    p.setOfferPrice(innerProducts.optJSONObject(j).optString("OfferPrice"));
                                    p.setMRP(innerProducts.optJSONObject(j).optString("MRP"));
                                    p.setProductImageUrl(innerProducts.optJSONObject(j).optString("ProductImageUrl"));
                                    list.add(p);
                                }
                                product.setHomeFooterProductList(list);
                            }
                        }

                        mProductsList.add(product);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mProductsList = null;
        }
        return mProductsList;
    }


    /**
     * Reads data.Settings into DNAVITASettings, with every field optional and "" when absent. data
     * and Settings themselves must exist, otherwise the throwing getters lead to null, the same
     * result as a null input.
     */
    public static DNAVITASettings ParseDnavitaSettingsData(String jData) {
        DNAVITASettings mDnavitaSettings = null;
        try {
            DebLog.log("JSON :-" + jData);
            if (jData != null) {
                JSONObject jObject = new JSONObject(jData);
                JSONObject jsonSettings = jObject.getJSONObject("data").getJSONObject("Settings");
                if (jsonSettings != null) {
                    mDnavitaSettings = new DNAVITASettings();
                    mDnavitaSettings.setProductId(jsonSettings.has("ProductId") ? jsonSettings.optString("ProductId") : "");
                    mDnavitaSettings.setAvgRating(jsonSettings.has("AvgRating") ? jsonSettings.optString("AvgRating") : "");
                    mDnavitaSettings.setSampleHPLink(jsonSettings.has("SampleHPLink") ? jsonSettings.optString("SampleHPLink") : "");
                    mDnavitaSettings.setTotalRating(jsonSettings.has("TotalRating") ? jsonSettings.optString("TotalRating") : "");
                    mDnavitaSettings.setVideoCode(jsonSettings.has("VideoCode") ? jsonSettings.optString("VideoCode") : "");
                    mDnavitaSettings.setVideoImageLink(jsonSettings.has("VideoImageLink") ? jsonSettings.optString("VideoImageLink") : "");
                    mDnavitaSettings.setDnavitaTag(jsonSettings.has("DnavitaTag") ? jsonSettings.optString("DnavitaTag") : "");
                } else {
                    DebLog.log("No Data Found ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDnavitaSettings = null;
        }

        return mDnavitaSettings;
    }


    /**
     * Fills one ProductShowForReview from the first element of data.ProductDetails. A null input
     * or an empty array returns the empty object, and a parse error returns null. Each field is
     * optional and falls back to "" when missing or rejected by Utils.isNotNullOrEmpty.
     */
    public static ProductShowForReview ParseShowProductForReviewData(String jData) {
        ProductShowForReview mProductShowForReviewData = new ProductShowForReview();
        if (jData != null) {

            try {
                JSONObject jObject = new JSONObject(jData);
                JSONArray jsonProductDetailsArray = jObject.getJSONObject("data").getJSONArray("ProductDetails");
                if (jsonProductDetailsArray.length() > 0) {
                    mProductShowForReviewData.setUserId(jsonProductDetailsArray.getJSONObject(0).has("UserId") ? Utils.isNotNullOrEmpty(jsonProductDetailsArray.getJSONObject(0).optString("UserId")) ? jsonProductDetailsArray.getJSONObject(0).optString("UserId") : "" : "");
                    mProductShowForReviewData.setProductId(jsonProductDetailsArray.getJSONObject(0).has("ProductId") ? Utils.isNotNullOrEmpty(jsonProductDetailsArray.getJSONObject(0).optString("ProductId")) ? jsonProductDetailsArray.getJSONObject(0).optString("ProductId") : "" : "");
                    mProductShowForReviewData.setDisplayName(jsonProductDetailsArray.getJSONObject(0).has("DisplayName") ? Utils.isNotNullOrEmpty(jsonProductDetailsArray.getJSONObject(0).optString("DisplayName")) ? jsonProductDetailsArray.getJSONObject(0).optString("DisplayName") : "" : "");
                    mProductShowForReviewData.setOrderDate(jsonProductDetailsArray.getJSONObject(0).has("OrderDate") ? Utils.isNotNullOrEmpty(jsonProductDetailsArray.getJSONObject(0).optString("OrderDate")) ? jsonProductDetailsArray.getJSONObject(0).optString("OrderDate") : "" : "");
                    mProductShowForReviewData.setProductImageUrl(jsonProductDetailsArray.getJSONObject(0).has("ProductImageUrl") ? Utils.isNotNullOrEmpty(jsonProductDetailsArray.getJSONObject(0).optString("ProductImageUrl")) ? jsonProductDetailsArray.getJSONObject(0).optString("ProductImageUrl") : "" : "");
                } else {
                    DebLog.log("No Data Found ");
                }
            } catch (Exception e) {
                e.printStackTrace();
                mProductShowForReviewData = null;
            }
        }
        return mProductShowForReviewData;
    }


    /**
     * Returns a CartData built only from fixed literal values, with no input and no parsing; every
     * call gives a new object with the same amounts and flags.
     */
    public static CartData testCartDetails() {
        CartData mCartData = new CartData();
        mCartData.setCartAmount("906.40");
        mCartData.setCartItemDiscount("74.03");
        mCartData.setPromoDiscount("");
        mCartData.setCouponDiscount("");
        mCartData.setShippingCharge("");
        mCartData.setRoundOfVal("-0.37");
        mCartData.setCartVal("832.00");
        mCartData.setOrderPromoID("");
        mCartData.setPromoDesc("");
        mCartData.setCouponPromoId("");
        mCartData.setCouponPromoDesc("");
        mCartData.setNeedToAttachPrescription("Y");
        mCartData.setCourierCharge("");
        mCartData.setShippingAddressId("");
        mCartData.setBillingAddressId("");
        mCartData.setAreaId("");
        mCartData.setGroupPromoDiscount("");
        mCartData.setIsRedeemable("N");
        mCartData.setCanCOD("Y");
        mCartData.setDeliveryDelayedDay("0");
        mCartData.setOTCBillAmount("189.20");
        mCartData.setSSCurrencyValue("500");

        return mCartData;
    }

    /**
     * Drains the given iterator into a list, sorts it by natural order and returns an iterator
     * over the sorted copy, leaving the source iterator exhausted. Raw types are used, so the
     * elements must be mutually comparable at run time or Collections.sort throws. With string
     * keys the order is case-sensitive: "Zest" comes before "apple".
     */
    public static Iterator sortedIterator(Iterator it) {
        List list = new ArrayList();
        while (it.hasNext()) {
            list.add(it.next());
        }
        Collections.sort(list);
        return list.iterator();
    }
}
