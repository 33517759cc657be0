package com.fenbetor.sastasundar.apiservices;

import com.fenbetor.sastasundar.model.CartData;
import com.fenbetor.sastasundar.model.DoctorPatientDetails;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields; all parsing state is local to each call.
 */
public class JSONParser {

    // Turns a cart response into CartData (OTC products, cart totals and doctor/patient medicine
    // groups); returns null when the response cannot be parsed.
    public static CartData parseAllCartData(String strCartDatas) {
        CartData mCartData = new CartData();
        try {
            JSONObject jCartDetails;
            JSONObject jCartProductDetails;
            JSONArray jCartProductArray;
            Product p;
            DoctorPatientDetails docObj;
            ArrayList<Product> mProductArrayList;
            ArrayList<DoctorPatientDetails> mPatientDetailsArrayList = new ArrayList<DoctorPatientDetails>();
            Iterator<String> iterator;

            String key;

            List<Product> allProducts = new ArrayList<>();
            // Malformed or empty input throws JSONException, which the catch below turns into a
            // null result. A missing "data" or "TotalCartdetails" also makes getJSONObject throw,
            // so those cases end in null as well.
            JSONObject jObject = new JSONObject(strCartDatas);
            if (jObject != null) {
                jCartDetails = jObject.getJSONObject("data");
                if (jCartDetails != null) {
                    jCartProductDetails = jCartDetails.getJSONObject("TotalCartdetails");
                    if (jCartProductDetails != null) {
                        iterator = jCartProductDetails.keys();
                        // Keys are handled in the order this iterator yields them. That order
                        // fixes the order of groups in the doctor/patient list and of products in
                        // allProducts.
                        iterator = sortIterator(iterator);
                        while (iterator.hasNext()) {
                            key = iterator.next();

                            DebLog.log("KEY :- " + key);
                            // Every key other than "otc" and "CartDetails" is treated as a
                            // doctor/patient group.
                            if (key.equals("otc")) {
                                DebLog.log("ENTERED OTC PARSE");
                                jCartProductArray = jCartProductDetails.getJSONArray("otc");
                                mProductArrayList = new ArrayList<>(jCartProductArray.length());
                                double dblProductPrice = 0;
                                int intProductQty = 0;
                                int _len = jCartProductArray.length();
                                // Duplicates are merged only within this otc array. The map is
                                // rebuilt for each group, so the same product in the otc list and
                                // in a patient group stays as two entries in allProducts.
                                Map<String, Product> mMap = new HashMap<>();
                                for (int k = 0; k < _len; k++) {
                                    // ProductId, OfferPrice and ItemQuantity are required on every
                                    // line. getString throws when one of them is missing.
                                    String _product_id = jCartProductArray.getJSONObject(k).getString("ProductId");
                                    String _offer_price = jCartProductArray.getJSONObject(k).getString("OfferPrice");
                                    String _quantity = jCartProductArray.getJSONObject(k).getString("ItemQuantity");

                                    // OfferPrice goes through float, so "10.1" becomes about
                                    // 10.100000381. The two-decimal rounding applied later brings
                                    // it back to 10.1.
                                    dblProductPrice = Float.parseFloat(_offer_price);
                                    DebLog.log("_dblProductPrice " + dblProductPrice);
                                    // The quantity is parsed as a float and then truncated, so
                                    // "2.9" gives 2. A non-numeric value throws, and the whole
                                    // parse returns null.
                                    intProductQty = (int) Float.parseFloat(_quantity);
                                    if (mMap.size() > 0 && mMap.containsKey(_product_id)) {
                                        // Repeated product: add up the quantity and use the quantity-weighted price
                                        DebLog.log("_product_id exists " + _product_id);

                                        Product pOld = mMap.get(_product_id);

                                        // The merged price is the quantity-weighted average of the
                                        // earlier merged line and this one. Example: 2 already at
                                        // 10.0 plus a new line of 3 at 15.0 gives (3*15 + 10*2)/5
                                        // = 13.0, and the count becomes 5. The earlier price is
                                        // read back from its rounded string, so each merge
                                        // averages values that were already rounded. When both
                                        // counts are 0 the division gives NaN, which Math.round
                                        // turns into 0, so the price becomes 0.0.
                                        dblProductPrice = ((intProductQty * dblProductPrice + Float.parseFloat(pOld.getOfferPrice()) * pOld.getCount())) / (pOld.getCount() + intProductQty);
                                        intProductQty = intProductQty + pOld.getCount();
                                        DebLog.log("_product_id new dblProductPrice " + dblProductPrice);
                                        DebLog.log("_product_id new intProductQty " + intProductQty);
                                        dblProductPrice = Math.round(dblProductPrice * 100) / 100.0d;
                                        DebLog.log("Round OFF dblProductPrice" +dblProductPrice);
                                        // mMap and the list hold the same Product instance, so
                                        // this loop updates pOld itself, and allProducts sees the
                                        // new count and price too. All fields other than count and
                                        // price keep the values from the first occurrence of the
                                        // product.
                                        for (Product pProduct : mProductArrayList) {
                                            if (pProduct.getProductId().equals(pOld.getProductId())) {
                                                pProduct.setCount(intProductQty);
                                                pProduct.setOfferPrice(dblProductPrice + "");
                                                break;
                                            }
                                        }
                                    } else {
                                        p = new Product();
                                        p.setProductId(_product_id);
                                        p.setProductName(jCartProductArray.getJSONObject(k).getString("ProductName"));
                                        // The count is taken only when Utils.isNonZeroNumericValue
                                        // accepts the raw ItemQuantity text. Otherwise 0 is
                                        // stored, and a later duplicate then averages against a
                                        // count of 0.
                                        if (Utils.isNonZeroNumericValue(jCartProductArray.getJSONObject(k).getString("ItemQuantity"))) {
                                            p.setCount(intProductQty);
                                        } else {
                                            p.setCount(0);
                                        }
                                        // Rounds to two decimals: 13.3333 becomes 1333.33, then
                                        // 1333, then 13.33. The stored string comes from
                                        // Double.toString, so 13 is kept as "13.0", not "13.00".
                                        dblProductPrice = Math.round(dblProductPrice * 100) / 100.0d;
                                        p.setOfferPrice(dblProductPrice + "");
                                        p.setDisplayName(jCartProductArray.getJSONObject(k).getString("ProductName"));
                                        p.setProductImage(jCartProductArray.getJSONObject(k).has("ProductImageUrl") ? jCartProductArray.getJSONObject(k).getString("ProductImageUrl") : "");
                                        p.setCPId(jCartProductArray.getJSONObject(k).has("CPId") ? jCartProductArray.getJSONObject(k).getString("CPId") : "");
                                        // ItemBasePrice, ItemVal and ProductUnit are required
                                        // here. The image, CPId and flag fields fall back to
                                        // defaults instead.
                                        p.setMRP(jCartProductArray.getJSONObject(k).getString("ItemBasePrice"));
                                        p.setItemVal(jCartProductArray.getJSONObject(k).getString("ItemVal"));
                                        p.setProductUnit(jCartProductArray.getJSONObject(k).getString("ProductUnit"));
                                        // "O" marks products from the otc array. Products from
                                        // patient groups get "M".
                                        p.setProductType("O");
                                        p.setPure_and_fresh(jCartProductArray.getJSONObject(k).has("purenfresh_product") ? jCartProductArray.getJSONObject(k).getString("purenfresh_product") : "0");
                                        p.setChefon_product(jCartProductArray.getJSONObject(k).has("chefon_product") ? jCartProductArray.getJSONObject(k).getString("chefon_product") : "0");
                                        // A missing DosageRestriction throws and fails the whole
                                        // parse. A value accepted by isNonZeroNumericValue must
                                        // also parse as an int.
                                        int _dosage_restriction = Utils.isNonZeroNumericValue(jCartProductArray.getJSONObject(k).getString("DosageRestriction"))
                                                ? Integer.parseInt(jCartProductArray.getJSONObject(k).getString("DosageRestriction"))
                                                : 0;
                                        p.setDosageRestriction(_dosage_restriction);
                                        p.setOrderRefID(jCartProductArray.getJSONObject(k).has("RefOrderId") ? jCartProductArray.getJSONObject(k).getString("RefOrderId") : "");
                                        p.setIsRedeemable(jCartProductArray.getJSONObject(k).has("IsRedeemable") ? jCartProductArray.getJSONObject(k).getString("IsRedeemable") : "0");

                                        p.setInterActiveSubModule(jCartProductArray.getJSONObject(k).has("InteractiveSubModule") ? jCartProductArray.getJSONObject(k).getString("InteractiveSubModule") : "");
                                        p.setProductImageUrl(jCartProductArray.getJSONObject(k).has("ProductImageUrl") ? jCartProductArray.getJSONObject(k).getString("ProductImageUrl") : "");
                                        p.setHealthProfileId(jCartProductArray.getJSONObject(k).has("InteractiveHealthProfileId") ? jCartProductArray.getJSONObject(k).getString("InteractiveHealthProfileId") : "");
                                        mMap.put(p.getProductId(), p);
                                        mProductArrayList.add(p);
                                        DebLog.log(" RefOrderId :- " + p.getOrderRefID());
                                        allProducts.add(p);
                                    }

                                }
                                DebLog.log("No Of Otc : -" + mProductArrayList.size());
                                mCartData.setOtcProductList(mProductArrayList);
                            } else if (key.equals("CartDetails")) {
                                DebLog.log("ENTERED CartDetails");
                                JSONObject jCartSummary = jCartProductDetails.getJSONObject("CartDetails");

                                mCartData.setCartAmount(jCartSummary.has("CartAmount") ? jCartSummary.getString("CartAmount") : "");
                                mCartData.setCartItemDiscount(jCartSummary.has("CartItemDiscount") ? jCartSummary.getString("CartItemDiscount") : "");
                                mCartData.setPromoDiscount(jCartSummary.has("PromoDiscount") ? jCartSummary.getString("PromoDiscount") : "");
                                mCartData.setCouponDiscount(jCartSummary.has("CouponDiscount") ? jCartSummary.getString("CouponDiscount") : "");
                                mCartData.setShippingCharge(jCartSummary.has("ShippingCharge") ? jCartSummary.getString("ShippingCharge") : "");
                                mCartData.setRoundOfVal(jCartSummary.has("RoundOfVal") ? jCartSummary.getString("RoundOfVal") : "");
                                // If CartVal is present and accepted by isNonZeroNumericValue, its
                                // raw text is kept. If it is present but rejected, "0.0" is
                                // stored. If it is absent, "" is stored.
                                mCartData.setCartVal(jCartSummary.has("CartVal") ? Utils.isNonZeroNumericValue(jCartSummary.optString("CartVal")) ? jCartSummary.optString("CartVal") : "0.0" : "");
                                mCartData.setOrderPromoID(jCartSummary.has("OrderPromoID") ? jCartSummary.getString("OrderPromoID") : "");
                                mCartData.setPromoDesc(jCartSummary.has("PromoDesc") ? jCartSummary.getString("PromoDesc") : "");
                                mCartData.setCouponPromoId(jCartSummary.has("CouponPromoId") ? jCartSummary.getString("CouponPromoId") : "");
                                mCartData.setCouponPromoDesc(jCartSummary.has("CouponPromoDesc") ? jCartSummary.getString("CouponPromoDesc") : "");
                                mCartData.setNeedToAttachPrescription(jCartSummary.has("NeedToAttachPrescription") ? jCartSummary.getString("NeedToAttachPrescription") : "");
                                mCartData.setCourierCharge(jCartSummary.has("CourierCharge") ? jCartSummary.getString("CourierCharge") : "");
                                mCartData.setShippingAddressId(jCartSummary.has("ShippingAddressId") ? jCartSummary.getString("ShippingAddressId") : "");
                                mCartData.setBillingAddressId(jCartSummary.has("BillingAddressId") ? jCartSummary.getString("BillingAddressId") : "");
                                mCartData.setAreaId(jCartSummary.has("AreaId") ? jCartSummary.getString("AreaId") : "");
                                mCartData.setGroupPromoDiscount(jCartSummary.has("GroupPromoDiscount") ? jCartSummary.getString("GroupPromoDiscount") : "");
                                mCartData.setIsRedeemable(jCartSummary.has("IsRedeemable") ? jCartSummary.getString("IsRedeemable") : "");
                                mCartData.setCanCOD(jCartSummary.has("CanCOD") ? jCartSummary.getString("CanCOD") : "");
                                mCartData.setIscourierable(jCartSummary.has("Iscourierable") ? jCartSummary.getString("Iscourierable") : "");
                                mCartData.setDeliveryDelayedDay(jCartSummary.has("DeliveryDelayedDay") ? jCartSummary.getString("DeliveryDelayedDay") : "");
                                mCartData.setOTCBillAmount(jCartSummary.has("OTCBillAmount") ? jCartSummary.getString("OTCBillAmount") : "");
                                mCartData.setSSCurrencyValue(jCartSummary.has("SSCurrencyValue") ? jCartSummary.getString("SSCurrencyValue") : "");
                                // Unlike the other summary fields, a missing RedeemableSSCur
                                // defaults to "0" rather than "".
                                mCartData.setRedeemableSSCur(jCartSummary.has("RedeemableSSCur") ? jCartSummary.optString("RedeemableSSCur") : "0");

                                // These prescription, wallet and address flags are read from
                                // "data", not from CartDetails. They are only set when
                                // TotalCartdetails contains a CartDetails key.
                                mCartData.setPresc_upload_mandatory(jObject.getJSONObject("data").has("presc_upload_mandatory") ? jObject.getJSONObject("data").getString("presc_upload_mandatory") : "0");
                                mCartData.setCustomerEWallet(jObject.getJSONObject("data").has("CustomerEWallet") ? jObject.getJSONObject("data").getString("CustomerEWallet") : "0");
                                mCartData.setHassscurrenctPoints(jObject.optJSONObject("data").has("hassscurrenctPoints") ? jObject.optJSONObject("data").optString("hassscurrenctPoints") : "0");
                                mCartData.setReedemssCurrencyPoints(jObject.getJSONObject("data").has("ReedemssCurrencyPoints") ? jObject.getJSONObject("data").getString("ReedemssCurrencyPoints") : "0");
                                mCartData.setIscompleteAddress(jObject.optJSONObject("data").has("IscompleteAddress") ? jObject.optJSONObject("data").optString("IscompleteAddress") : "");

                            } else {
                                DebLog.log("ENTERED Doctorpatientedetails");
                                // get() throws when Doctorpatientedetails is missing, which fails
                                // the whole parse. A value that is present but not an object, such
                                // as JSON null, skips the group and all its products.
                                JSONObject dtd = jCartProductDetails.getJSONObject(key).get("Doctorpatientedetails") instanceof JSONObject ? jCartProductDetails.getJSONObject(key).getJSONObject("Doctorpatientedetails") : null;
                                if (dtd != null) {
                                    docObj = new DoctorPatientDetails();
                                    docObj.setCPId(dtd.optString("CPId"));
                                    docObj.setMyFamilyId(dtd.optString("MyFamilyId"));
                                    docObj.setName(dtd.optString("Name"));
                                    docObj.setRelationship(dtd.optString("Relationship"));
                                    docObj.setSupervisingDoctor(dtd.optString("SupervisingDoctor"));
                                    docObj.setShowAddMedicine(dtd.optString("ShowAddmedicine"));
                                    DebLog.log(" CP_ID :- " + docObj.getCPId());

                                    // A group without cart_product is dropped. It is not added to
                                    // the list, and none of its products reach allProducts.
                                    jCartProductArray = jCartProductDetails.getJSONObject(key).has("cart_product") ? jCartProductDetails.getJSONObject(key).getJSONArray("cart_product") : null;
                                    if (jCartProductArray != null) {
                                        int _len = jCartProductArray.length();
                                        mProductArrayList = new ArrayList<>(_len);
                                        double dblProductPrice = 0;
                                        int intProductQty = 0;

                                        Map<String, Product> mMap = new HashMap<>();

                                        for (int k = 0; k < _len; k++) {
                                            String _product_id = jCartProductArray.getJSONObject(k).getString("ProductId");
                                            String _offer_price = jCartProductArray.getJSONObject(k).getString("OfferPrice");
                                            String _quantity = jCartProductArray.getJSONObject(k).getString("ItemQuantity");

                                            dblProductPrice = Float.parseFloat(_offer_price);

                                            intProductQty = (int) Float.parseFloat(_quantity);
                                            if (mMap.size() > 0 && mMap.containsKey(_product_id)) {
                                                // Repeated product: add up the quantity and use the quantity-weighted price
                                                DebLog.log("_product_id exists " + _product_id);

                                                Product pOld = mMap.get(_product_id);

                                                dblProductPrice = ((intProductQty * dblProductPrice + Float.parseFloat(pOld.getOfferPrice()) * pOld.getCount())) / (pOld.getCount() + intProductQty);
                                                intProductQty = intProductQty + pOld.getCount();
                                                DebLog.log("_product_id new dblProductPrice " + dblProductPrice);
                                                DebLog.log("_product_id new intProductQty " + intProductQty);
                                                dblProductPrice = Math.round(dblProductPrice * 100) / 100.0d;
                                                for (Product pProduct : mProductArrayList) {
                                                    if (pProduct.getProductId().equals(pOld.getProductId())) {
                                                        pProduct.setCount(intProductQty);
                                                        pProduct.setOfferPrice(dblProductPrice + "");
                                                        break;
                                                    }
                                                }
                                            } else {
                                                p = new Product();
                                                p.setProductId(_product_id);
                                                p.setProductName(jCartProductArray.getJSONObject(k).getString("ProductName"));
                                                if (Utils.isNonZeroNumericValue(jCartProductArray.getJSONObject(k).getString("ItemQuantity"))) {
                                                    p.setCount(intProductQty);
                                                } else {
                                                    p.setCount(0);
                                                }
                                                dblProductPrice = Math.round(dblProductPrice * 100) / 100.0d;
                                                p.setOfferPrice(dblProductPrice + "");
                                                p.setDisplayName(jCartProductArray.getJSONObject(k).getString("ProductName"));
                                                p.setProductImage(jCartProductArray.getJSONObject(k).has("ProductImageUrl") ? jCartProductArray.getJSONObject(k).getString("ProductImageUrl") : "");
                                                p.setCPId(jCartProductArray.getJSONObject(k).has("CPId") ? jCartProductArray.getJSONObject(k).getString("CPId") : "");
                                                p.setMRP(jCartProductArray.getJSONObject(k).getString("ItemBasePrice"));
                                                p.setItemVal(jCartProductArray.getJSONObject(k).getString("ItemVal"));
                                                p.setProductUnit(jCartProductArray.getJSONObject(k).getString("ProductUnit"));
                                                // "M" marks products from a doctor/patient group.
                                                // Products from the otc array get "O".
                                                p.setProductType("M");
                                                p.setPure_and_fresh(jCartProductArray.getJSONObject(k).has("purenfresh_product") ? jCartProductArray.getJSONObject(k).getString("purenfresh_product") : "0");
                                                p.setChefon_product(jCartProductArray.getJSONObject(k).has("chefon_product") ? jCartProductArray.getJSONObject(k).getString("chefon_product") : "0");
                                                int _dosage_restriction = Utils.isNonZeroNumericValue(jCartProductArray.getJSONObject(k).getString("DosageRestriction"))
                                                        ? Integer.parseInt(jCartProductArray.getJSONObject(k).getString("DosageRestriction"))
                                                        : 0;
                                                p.setDosageRestriction(_dosage_restriction);
                                                p.setOrderRefID(jCartProductArray.getJSONObject(k).has("RefOrderId") ? jCartProductArray.getJSONObject(k).getString("RefOrderId") : "");
                                                p.setIsRedeemable(jCartProductArray.getJSONObject(k).has("IsRedeemable") ? jCartProductArray.getJSONObject(k).getString("IsRedeemable") : "0");
                                                p.setInterActiveSubModule(jCartProductArray.getJSONObject(k).has("InteractiveSubModule") ? jCartProductArray.getJSONObject(k).getString("InteractiveSubModule") : "");
                                                p.setProductImageUrl(jCartProductArray.getJSONObject(k).has("ProductImageUrl") ? jCartProductArray.getJSONObject(k).getString("ProductImageUrl") : "");
                                                mMap.put(p.getProductId(), p);
                                                mProductArrayList.add(p);
                                                allProducts.add(p);
                                                DebLog.log(" RefOrderId :- " + p.getOrderRefID());
                                            }

                                        }
                                        DebLog.log("No Of Medicine : -" + mProductArrayList.size());
                                        docObj.setCartProducts(mProductArrayList);
                                        mPatientDetailsArrayList.add(docObj);

                                        // The same list is set again each time a group is added.
                                        // If no group is added, this setter is never called.
                                        mCartData.setDoctorPatientDetailsArrayList(mPatientDetailsArrayList);
                                    }

                                }

                            }
                        }

                        // allProducts holds the otc and patient-group products in key order, with
                        // each product appearing once per group after merging.
                        mCartData.setAllCartProducts(allProducts);
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure discards everything parsed so far. Callers get null and never a
            // partially filled CartData.
            mCartData = null;
        }
        return mCartData;
    }
}
