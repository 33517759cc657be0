package com.fenbetor.sastasundar.apiservices;

import com.fenbetor.sastasundar.model.CartData;
import com.fenbetor.sastasundar.model.GreetNGiftData;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns gift-cart JSON responses into CartData. Both methods catch every exception, so a missing
 * key, a bad number or a short array anywhere in the response makes the whole result null rather
 * than partly filled.
 */
public class JSONParser {

    //---To parse Gift Cart Details
    public static CartData parseGiftCartData(String inputJson) {
        // Returns null if parsing fails at any point. The keys "data", "TotalCartdetails" and
        // "allOccasion" are all required. If the key "items" never appears, no OTC product list is
        // set on the result.
        String _product_id = "";
        String _offer_price = "";
        String _quantity = "";

        double dblProductPrice = 0;
        int intProductQty = 0;
        JSONArray jCartProductArray = null;

        CartData mCartData = new CartData();

        Product oProduct = null;
        ArrayList<Product> mProductArrayList = null;
        Map<String, GreetNGiftData> oOccassionMap;
        Map<String, GreetNGiftData> oOccassionHashMap;
        Map<String, Product> mMap = null;

        try {
            JSONObject jObject = new JSONObject(inputJson);

            if (jObject != null) {

                // getJSONObject throws rather than returning null, so a response without "data" or
                // "TotalCartdetails" ends in the catch block and a null result.
                JSONObject jCartProductDetails = jObject.getJSONObject("data").getJSONObject("TotalCartdetails");
                if (jCartProductDetails != null) {
                    Iterator<String> iter = sortIterator(jCartProductDetails.keys());

                    while (iter.hasNext()) {
                        String key = iter.next();
                        DebLog.log("KEY :- " + key);


                        if (key.equals("items")) {
                            DebLog.log("ENTERED items PARSE");

                            jCartProductArray = jCartProductDetails.getJSONArray("items");

                            int len = jCartProductArray.length();

                            // The map and the list hold the same Product instances. The map finds
                            // a repeated ProductId quickly, and the list keeps first-seen order.
                            mProductArrayList = new ArrayList<Product>(len);
                            //-- TO Check And Check if [ Same Product is Added More Than Once ]
                            mMap = new HashMap<String, Product>();

                            if (len > 0) {
                                for (int i = 0; i < len; i++) {
                                    // fetching product id
                                    _product_id = jCartProductArray.getJSONObject(i).getString("ProductId");

                                    // fetching price
                                    _offer_price = jCartProductArray.getJSONObject(i).getString("OfferPrice");

                                    _quantity = jCartProductArray.getJSONObject(i).getString("ItemQuantity");

                                    // The value is parsed as a float and then widened, so "10.1"
                                    // becomes about 10.1000004. The later two-decimal rounding
                                    // brings the stored string back to "10.1".
                                    dblProductPrice = Float.parseFloat(_offer_price);
                                    DebLog.log("_dblProductPrice " + dblProductPrice);

                                    // A fractional quantity is truncated toward zero, so "2.7"
                                    // gives 2. A non-numeric string throws and the whole cart
                                    // becomes null.
                                    intProductQty = (int) Float.parseFloat(_quantity);

                                    //-- If same product is added more than once -->  Calculate Weighted Average
                                    if (mMap.size() > 0 && mMap.containsKey(_product_id)) {
                                        DebLog.log("_product_id exists " + _product_id);
                                        Product oPrevProduct = mMap.get(_product_id);
                                        // Each line is weighted by its quantity, using the earlier
                                        // line's stored price, which has already been rounded.
                                        // Example: an earlier line of 1 at 10.0 and this line of 2
                                        // at 15.0 give (2*15 + 1*10) / 3 = 13.333...
                                        dblProductPrice = intProductQty * dblProductPrice + Float.parseFloat(oPrevProduct.getOfferPrice()) * oPrevProduct.getCount();
                                        // If both quantities are zero this is 0/0, which gives
                                        // NaN. Math.round(NaN) is 0, so the merged price becomes
                                        // 0.0.
                                        dblProductPrice /= oPrevProduct.getCount() + intProductQty;

                                        intProductQty += oPrevProduct.getCount();

                                        DebLog.log("_product_id new dblProductPrice " + dblProductPrice);
                                        DebLog.log("_product_id new intProductQty " + intProductQty);

                                        // Rounds to two decimals, so 13.333... becomes
                                        // round(1333.33) / 100 = 13.33. Repeated merges round
                                        // again each time, so the error can build up.
                                        dblProductPrice = (Math.round(100 * dblProductPrice)) / (double) 100;
                                        DebLog.log("Round OFF" + "dblProductPrice" + dblProductPrice);

                                        // Update recently added Product Quantity & Price
                                        for (Product oProdAvailable : mProductArrayList) {
                                            // This finds the same instance that is held in mMap.
                                            // Updating it here therefore also updates the price
                                            // and count that the next duplicate merge will read.
                                            if (oProdAvailable.getProductId().equals(oPrevProduct.getProductId())) {
                                                oProdAvailable.setCount(intProductQty);
                                                // The price is stored as Java's double text, e.g.
                                                // "13.33" or "10.0", not as the server's original
                                                // string.
                                                oProdAvailable.setOfferPrice(dblProductPrice + "");
                                                break;
                                            }
                                        }
                                    } else {
                                        // Only the first line for a given ProductId sets the name,
                                        // image, MRP and other fields. Later lines with the same
                                        // id only change count and price.
                                        oProduct = new Product();
                                        oProduct.setProductId(_product_id);
                                        oProduct.setProductName(jCartProductArray.getJSONObject(i).getString("ProductName"));

                                        // intProductQty has already been parsed from this same
                                        // string. When the check fails, the count is forced to 0
                                        // instead of using that value.
                                        if (Utils.isNonZeroNumericValue(jCartProductArray.getJSONObject(i).getString("ItemQuantity")))
                                            oProduct.setCount(intProductQty);
                                        else
                                            oProduct.setCount(0);

                                        dblProductPrice = (Math.round(100 * dblProductPrice)) / (double) 100;
                                        //--Setting Price With Round Off
                                        oProduct.setOfferPrice(dblProductPrice + "");
                                        oProduct.setDisplayName(jCartProductArray.getJSONObject(i).getString("ProductName"));
                                        oProduct.setProductImage(jCartProductArray.getJSONObject(i).has("ProductImageUrl") ? jCartProductArray.getJSONObject(i).getString("ProductImageUrl") : "");
                                        oProduct.setCPId(jCartProductArray.getJSONObject(i).has("CPId") ? jCartProductArray.getJSONObject(i).getString("CPId") : "");
                                        // ItemBasePrice, ItemVal and ProductUnit are required. The
                                        // optional fields use has() with a default instead.
                                        oProduct.setMRP(jCartProductArray.getJSONObject(i).getString("ItemBasePrice"));
                                        oProduct.setItemVal(jCartProductArray.getJSONObject(i).getString("ItemVal"));
                                        oProduct.setProductUnit(jCartProductArray.getJSONObject(i).getString("ProductUnit"));
                                        // Every product in this cart is typed "O", unlike
                                        // parseGiftCartDetails, which derives the type from
                                        // PrescriptionOTC.
                                        oProduct.setProductType("O");

                                        oProduct.setPure_and_fresh(jCartProductArray.getJSONObject(i).has("purenfresh_product") ? jCartProductArray.getJSONObject(i).getString("purenfresh_product") : "0");
                                        oProduct.setChefon_product(jCartProductArray.getJSONObject(i).has("chefon_product") ? jCartProductArray.getJSONObject(i).getString("chefon_product") : "0");

                                        int _dosageRestriction = 0;
                                        // DosageRestriction is required. If it passes the check,
                                        // it must also be a whole-number string, or parseInt
                                        // throws and the whole result is null.
                                        if (Utils.isNonZeroNumericValue(jCartProductArray.getJSONObject(i).getString("DosageRestriction")))
                                            _dosageRestriction = Integer.parseInt(jCartProductArray.getJSONObject(i).getString("DosageRestriction"));
                                        oProduct.setDosageRestriction(_dosageRestriction);

                                        oProduct.setOrderRefID(jCartProductArray.getJSONObject(i).has("RefOrderId") ? jCartProductArray.getJSONObject(i).getString("RefOrderId") : "");

                                        oProduct.setIsRedeemable(jCartProductArray.getJSONObject(i).has("IsRedeemable") ? jCartProductArray.getJSONObject(i).getString("IsRedeemable") : "0");

                                        oProduct.setInterActiveSubModule(jCartProductArray.getJSONObject(i).has("InteractiveSubModule") ?
                                                jCartProductArray.getJSONObject(i).getString("InteractiveSubModule") : "");
                                        oProduct.setProductImageUrl(jCartProductArray.getJSONObject(i).has("ProductImageUrl") ?
                                                jCartProductArray.getJSONObject(i).getString("ProductImageUrl") : "");
                                        oProduct.setIsGiftableProduct("1");


                                        // The first line for a ProductId is registered so that
                                        // later lines with the same id are merged into it instead
                                        // of being added again.
                                        mMap.put(oProduct.getProductId(), oProduct);
                                        mProductArrayList.add(oProduct);

                                        DebLog.log(" RefOrderId :- " + oProduct.getOrderRefID());
                                    }
                                }
                            }
                            DebLog.log("No Of Otc : -" + mProductArrayList.size());
                            // This is set even when "items" is empty, so callers get an empty list
                            // rather than none.
                            mCartData.setOtcProductList(mProductArrayList);
                        } else if (key.equals("Cartdetails")) {
                            DebLog.log("ENTERED CartDetails");
                            JSONArray jsonArray = jCartProductDetails.getJSONArray("Cartdetails");
                            // Only the first element of "Cartdetails" is read. An empty array
                            // throws and the result is null. Missing fields default to "".
                            mCartData.setCartAmount(jsonArray.getJSONObject(0).has("CartAmount") ? jsonArray.getJSONObject(0).getString("CartAmount") : "");
                            mCartData.setCartItemDiscount(jsonArray.getJSONObject(0).has("CartItemDiscount") ? jsonArray.getJSONObject(0).getString("CartItemDiscount") : "");
                            mCartData.setPromoDiscount(jsonArray.getJSONObject(0).has("PromoDiscount") ? jsonArray.getJSONObject(0).getString("PromoDiscount") : "");
                            mCartData.setCouponDiscount(jsonArray.getJSONObject(0).has("CouponDiscount") ? jsonArray.getJSONObject(0).getString("CouponDiscount") : "");
                            mCartData.setShippingCharge(jsonArray.getJSONObject(0).has("ShippingCharge") ? jsonArray.getJSONObject(0).getString("ShippingCharge") : "");
                            mCartData.setRoundOfVal(jsonArray.getJSONObject(0).has("RoundOfVal") ? jsonArray.getJSONObject(0).getString("RoundOfVal") : "");
                            mCartData.setCartVal(jsonArray.getJSONObject(0).has("CartVal") ? jsonArray.getJSONObject(0).getString("CartVal") : "");
                            mCartData.setOrderPromoID(jsonArray.getJSONObject(0).has("OrderPromoID") ? jsonArray.getJSONObject(0).getString("OrderPromoID") : "");
                            mCartData.setPromoDesc(jsonArray.getJSONObject(0).has("PromoDesc") ? jsonArray.getJSONObject(0).getString("PromoDesc") : "");
                            mCartData.setCouponPromoId(jsonArray.getJSONObject(0).has("CouponPromoId") ? jsonArray.getJSONObject(0).getString("CouponPromoId") : "");
                            mCartData.setCouponPromoDesc(jsonArray.getJSONObject(0).has("CouponPromoDesc") ? jsonArray.getJSONObject(0).getString("CouponPromoDesc") : "");
                            mCartData.setNeedToAttachPrescription(jsonArray.getJSONObject(0).has("NeedToAttachPrescription") ? jsonArray.getJSONObject(0).getString("NeedToAttachPrescription") : "");
                            mCartData.setCourierCharge(jsonArray.getJSONObject(0).has("CourierCharge") ? jsonArray.getJSONObject(0).getString("CourierCharge") : "");

                            mCartData.setShippingAddressId(jsonArray.getJSONObject(0).has("ShippingAddressId") ? jsonArray.getJSONObject(0).getString("ShippingAddressId") : "");
                            mCartData.setBillingAddressId(jsonArray.getJSONObject(0).has("BillingAddressId") ? jsonArray.getJSONObject(0).getString("BillingAddressId") : "");
                            mCartData.setAreaId(jsonArray.getJSONObject(0).has("AreaId") ? jsonArray.getJSONObject(0).getString("AreaId") : "");
                            mCartData.setGroupPromoDiscount(jsonArray.getJSONObject(0).has("GroupPromoDiscount") ? jsonArray.getJSONObject(0).getString("GroupPromoDiscount") : "");
                            mCartData.setIsRedeemable(jsonArray.getJSONObject(0).has("IsRedeemable") ? jsonArray.getJSONObject(0).getString("IsRedeemable") : "");

                            mCartData.setCanCOD(jsonArray.getJSONObject(0).has("CanCOD") ? jsonArray.getJSONObject(0).getString("CanCOD") : "");
                            mCartData.setIscourierable(jsonArray.getJSONObject(0).has("Iscourierable") ? jsonArray.getJSONObject(0).getString("Iscourierable") : "");


                            mCartData.setDeliveryDelayedDay(jsonArray.getJSONObject(0).has("DeliveryDelayedDay") ? jsonArray.getJSONObject(0).getString("DeliveryDelayedDay") : "");

                            mCartData.setOTCBillAmount(jsonArray.getJSONObject(0).has("OTCBillAmount") ? jsonArray.getJSONObject(0).getString("OTCBillAmount") : "");


                            mCartData.setSSCurrencyValue(jsonArray.getJSONObject(0).has("SSCurrencyValue") ? jsonArray.getJSONObject(0).getString("SSCurrencyValue") : "");

                            // The wallet value comes from "data", not from the cart-details
                            // element, and it defaults to "0" instead of "".
                            mCartData.setCustomerEWallet(jObject.getJSONObject("data").has("CustomerEWallet") ? jObject.getJSONObject("data").getString("CustomerEWallet") : "0");

                        }
                    }


                    // Gift occasions
                    JSONArray mJSonArray = jObject.getJSONObject("data").getJSONArray("allOccasion");
                    // Occasions are keyed by OccasionId, so a repeated id keeps only the last
                    // entry. This runs after the key loop, even when no "Cartdetails" or "items"
                    // key was present.
                    oOccassionHashMap = new HashMap<String, GreetNGiftData>();

                    GreetNGiftData greetingAddGiftDataDataModel = null;
                    for (int i = 0; i < mJSonArray.length(); i++) {
                        greetingAddGiftDataDataModel = new GreetNGiftData();
                        greetingAddGiftDataDataModel.setOccasionId(mJSonArray.getJSONObject(i).getString("OccasionId"));
                        greetingAddGiftDataDataModel.setOccasionName(mJSonArray.getJSONObject(i).getString("OccasionName"));
                        oOccassionHashMap.put(mJSonArray.getJSONObject(i).getString("OccasionId"), greetingAddGiftDataDataModel);
                    }
                    oOccassionMap = oOccassionHashMap;
                    mCartData.setOccasionMap(oOccassionMap);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            mCartData = null;
        }

        return mCartData;
    }

    /**
     * Parses the gift cart details and the first product of the response.
     */
    public static CartData parseGiftCartDetails(String inputJson) {

        // Returns null unless "error_no" is 0 and "data" contains "CartDetails". Any exception
        // also gives null. Of the products, only the first one after merging is kept, as the
        // updated product.
        JSONObject jMainObject = null;
        JSONArray jCartProductArray = null;
        JSONObject jsonObject = null;
        CartData mCartData;
        String _product_id;
        String _offer_price;
        String _quantity;
        double dblProductPrice;
        int intProductQty;
        ArrayList<Product> mProductArrayList;
        Map<String, Product> mMap;
        Product oProduct;
        try {
            jMainObject = new JSONObject(inputJson);
            if (jMainObject != null) {
                // getInt throws if "error_no" is missing or not numeric, which also leads to a
                // null result.
                int errNO = jMainObject.getInt("error_no");
                if (errNO == 0) {
                    mCartData = new CartData();
                    if (jMainObject.getJSONObject("data").has("CartDetails")) {
                        jsonObject = jMainObject.getJSONObject("data").getJSONObject("CartDetails");
                    }
                    // jsonObject stays null when "CartDetails" is absent. In that case control
                    // falls through to the final return null, not to an empty CartData.
                    if (jsonObject != null) {
                        mCartData.setCartAmount(jsonObject.has("CartAmount") ? jsonObject.getString("CartAmount") : "");
                        mCartData.setCartItemDiscount(jsonObject.has("CartItemDiscount") ? jsonObject.getString("CartItemDiscount") : "");
                        mCartData.setPromoDiscount(jsonObject.has("PromoDiscount") ? jsonObject.getString("PromoDiscount") : "");
                        mCartData.setCouponDiscount(jsonObject.has("CouponDiscount") ? jsonObject.getString("CouponDiscount") : "");
                        mCartData.setShippingCharge(jsonObject.has("ShippingCharge") ? jsonObject.getString("ShippingCharge") : "");
                        mCartData.setRoundOfVal(jsonObject.has("RoundOfVal") ? jsonObject.getString("RoundOfVal") : "");
                        mCartData.setCartVal(jsonObject.has("CartVal") ? jsonObject.getString("CartVal") : "");

                        mCartData.setOrderPromoID(jsonObject.has("OrderPromoID") ? jsonObject.getString("OrderPromoID") : "");
                        mCartData.setPromoDesc(jsonObject.has("PromoDesc") ? jsonObject.getString("PromoDesc") : "");
                        mCartData.setCouponPromoId(jsonObject.has("CouponPromoId") ? jsonObject.getString("CouponPromoId") : "");
                        mCartData.setCouponPromoDesc(jsonObject.has("CouponPromoDesc") ? jsonObject.getString("CouponPromoDesc") : "");
                        mCartData.setNeedToAttachPrescription(jsonObject.has("NeedToAttachPrescription") ? jsonObject.getString("NeedToAttachPrescription") : "");
                        mCartData.setCourierCharge(jsonObject.has("CourierCharge") ? jsonObject.getString("CourierCharge") : "");
                        mCartData.setShippingAddressId(jsonObject.has("ShippingAddressId") ? jsonObject.getString("ShippingAddressId") : "");
                        mCartData.setBillingAddressId(jsonObject.has("BillingAddressId") ? jsonObject.getString("BillingAddressId") : "");
                        mCartData.setAreaId(jsonObject.has("AreaId") ? jsonObject.getString("AreaId") : "");
                        mCartData.setGroupPromoDiscount(jsonObject.has("GroupPromoDiscount") ? jsonObject.getString("GroupPromoDiscount") : "");
                        mCartData.setIsRedeemable(jsonObject.has("IsRedeemable") ? jsonObject.getString("IsRedeemable") : "");
                        mCartData.setCanCOD(jsonObject.has("CanCOD") ? jsonObject.getString("CanCOD") : "");
                        mCartData.setIscourierable(jsonObject.has("Iscourierable") ? jsonObject.getString("Iscourierable") : "");
                        mCartData.setDeliveryDelayedDay(jsonObject.has("DeliveryDelayedDay") ? jsonObject.getString("DeliveryDelayedDay") : "");
                        mCartData.setOTCBillAmount(jsonObject.has("OTCBillAmount") ? jsonObject.getString("OTCBillAmount") : "");


                        mCartData.setSSCurrencyValue(jsonObject.has("SSCurrencyValue") ? jsonObject.getString("SSCurrencyValue") : "");
                        mCartData.setApplicationType(jsonObject.has("ApplicationType") ? jsonObject.getString("ApplicationType") : "");

                        // Prescription Upload Made Mandatory
                        mCartData.setPresc_upload_mandatory(jMainObject.getJSONObject("data").has("presc_upload_mandatory") ? jMainObject.getJSONObject("data").getString("presc_upload_mandatory") : "0");
                        mCartData.setCustomerEWallet(jMainObject.getJSONObject("data").has("CustomerEWallet") ? jMainObject.getJSONObject("data").getString("CustomerEWallet") : "0");

                        mCartData.setHassscurrenctPoints(jMainObject.getJSONObject("data").has("hassscurrenctPoints") ? jMainObject.getJSONObject("data").getString("hassscurrenctPoints") : "0");
                        mCartData.setReedemssCurrencyPoints(jMainObject.getJSONObject("data").has("ReedemssCurrencyPoints") ? jMainObject.getJSONObject("data").getString("ReedemssCurrencyPoints") : "0");


                        DebLog.log("CartAmount :- " + mCartData.getCartAmount());
                        DebLog.log("CartAmount :- " + mCartData.getCartAmount());
                        DebLog.log("CartVal    :- " + mCartData.getCartVal());

                        if (jMainObject.getJSONObject("data").has("productdetails")) {
                            if (jMainObject.getJSONObject("data").has("productdetails")) {
                                jCartProductArray = jMainObject.getJSONObject("data").getJSONArray("productdetails");
                            }

                            // This only runs when "productdetails" exists, so jCartProductArray
                            // cannot be null here. A value that is not an array throws in
                            // getJSONArray.
                            int len = jCartProductArray.length();

                            if (len > 0) {
                                // With an empty "productdetails" the list is never created, and no
                                // updated product is set.
                                mProductArrayList = new ArrayList<Product>(len);
                                //-- TO Check And Check if [ Same Product is Added More Than Once ]
                                mMap = new HashMap<String, Product>();

                                if (len > 0) {
                                    for (int i = 0; i < len; i++) {
                                        // fetching product id
                                        _product_id = jCartProductArray.getJSONObject(i).getString("ProductId");

                                        // fetching price
                                        _offer_price = jCartProductArray.getJSONObject(i).getString("OfferPrice");

                                        _quantity = jCartProductArray.getJSONObject(i).getString("ItemQuantity");

                                        // The value is parsed as a float and then widened. The
                                        // two-decimal rounding below hides the float noise in the
                                        // stored string.
                                        dblProductPrice = Float.parseFloat(_offer_price);

                                        // A fractional quantity is truncated toward zero, so "2.7"
                                        // gives 2.
                                        intProductQty = (int) Float.parseFloat(_quantity);

                                        //-- If same product is added more than once -->  Calculate Weighted Average
                                        if (mMap.size() > 0 && mMap.containsKey(_product_id)) {
                                            DebLog.log("_product_id exists " + _product_id);
                                            Product oPrevProduct = mMap.get(_product_id);
                                            // This uses the same weighted average as
                                            // parseGiftCartData. Example: 1 at 10.0 plus 2 at 15.0
                                            // gives 40 / 3 = 13.33 after rounding. If both counts
                                            // are zero it gives NaN, which rounds to 0.0.
                                            dblProductPrice = intProductQty * dblProductPrice + Float.parseFloat(oPrevProduct.getOfferPrice()) * oPrevProduct.getCount();
                                            dblProductPrice /= oPrevProduct.getCount() + intProductQty;

                                            intProductQty += oPrevProduct.getCount();

                                            DebLog.log("_product_id new dblProductPrice " + dblProductPrice);
                                            DebLog.log("_product_id new intProductQty " + intProductQty);

                                            dblProductPrice = (Math.round(100 * dblProductPrice)) / (double) 100;
                                            // Update recently added Product Quantity & Price
                                            for (Product oProdAvailable : mProductArrayList) {
                                                // This matches the same instance that is held in
                                                // mMap, so later duplicates see the updated count
                                                // and price.
                                                if (oProdAvailable.getProductId().equals(oPrevProduct.getProductId())) {
                                                    oProdAvailable.setCount(intProductQty);
                                                    oProdAvailable.setOfferPrice(dblProductPrice + "");
                                                    break;
                                                }
                                            }
                                        } else {
                                            // Only the first line for a ProductId fills the
                                            // descriptive fields. Repeats only change count and
                                            // price.
                                            oProduct = new Product();
                                            oProduct.setProductId(_product_id);
                                            oProduct.setProductName(jCartProductArray.getJSONObject(i).getString("ProductName"));

                                            if (Utils.isNonZeroNumericValue(jCartProductArray.getJSONObject(i).getString("ItemQuantity")))
                                                oProduct.setCount(intProductQty);
                                            else
                                                oProduct.setCount(0);

                                            dblProductPrice = (Math.round(100 * dblProductPrice)) / (double) 100;
                                            //--Setting Price With Round Off
                                            oProduct.setOfferPrice(dblProductPrice + "");
                                            oProduct.setDisplayName(jCartProductArray.getJSONObject(i).getString("ProductName"));
                                            oProduct.setProductImage(jCartProductArray.getJSONObject(i).has("ProductImageUrl") ? jCartProductArray.getJSONObject(i).getString("ProductImageUrl") : "");
                                            oProduct.setCPId(jCartProductArray.getJSONObject(i).has("CPId") ? jCartProductArray.getJSONObject(i).getString("CPId") : "");
                                            oProduct.setMRP(jCartProductArray.getJSONObject(i).getString("ItemBasePrice"));
                                            oProduct.setItemVal(jCartProductArray.getJSONObject(i).getString("ItemVal"));
                                            oProduct.setProductUnit(jCartProductArray.getJSONObject(i).getString("ProductUnit"));
                                            // PrescriptionOTC is required here. "O" maps to type
                                            // "O" and "P" maps to "M". Any other value leaves the
                                            // product type unset.
                                            oProduct.setPrescriptionOTC(jCartProductArray.getJSONObject(i).getString("PrescriptionOTC"));
                                            if (oProduct.getPrescriptionOTC().equals("O"))
                                                oProduct.setProductType("O");
                                            else if (oProduct.getPrescriptionOTC().equals("P"))
                                                oProduct.setProductType("M");

                                            oProduct.setPure_and_fresh(jCartProductArray.getJSONObject(i).has("purenfresh_product") ? jCartProductArray.getJSONObject(i).getString("purenfresh_product") : "0");
                                            oProduct.setChefon_product(jCartProductArray.getJSONObject(i).has("chefon_product") ? jCartProductArray.getJSONObject(i).getString("chefon_product") : "0");
                                            int _dosageRestriction = 0;
                                            // DosageRestriction must be present. Once it passes
                                            // the check, it must be an integer string, or the
                                            // whole result is null.
                                            if (Utils.isNonZeroNumericValue(jCartProductArray.getJSONObject(i).getString("DosageRestriction")))
                                                _dosageRestriction = Integer.parseInt(jCartProductArray.getJSONObject(i).getString("DosageRestriction"));
                                            oProduct.setDosageRestriction(_dosageRestriction);

                                            oProduct.setOrderRefID(jCartProductArray.getJSONObject(i).has("RefOrderId") ? jCartProductArray.getJSONObject(i).getString("RefOrderId") : "");

                                            oProduct.setIsRedeemable(jCartProductArray.getJSONObject(i).has("IsRedeemable") ? jCartProductArray.getJSONObject(i).getString("IsRedeemable") : "0");

                                            oProduct.setInterActiveSubModule(jCartProductArray.getJSONObject(i).has("InteractiveSubModule") ?
                                                    jCartProductArray.getJSONObject(i).getString("InteractiveSubModule") : "");

                                            oProduct.setIsGiftableProduct("1");

                                            // Gift Product Image
                                            oProduct.setProductImageUrl(jCartProductArray.getJSONObject(i).has("ProductImageUrl") ?
                                                    jCartProductArray.getJSONObject(i).getString("ProductImageUrl") : "");


                                            // The first line for a ProductId is registered so
                                            // later duplicates merge into it.
                                            mMap.put(oProduct.getProductId(), oProduct);
                                            mProductArrayList.add(oProduct);

                                            DebLog.log(" RefOrderId :- " + oProduct.getOrderRefID());
                                        }
                                    }
                                }
                                // Only the first distinct product is returned. If later lines
                                // repeat its id, the quantity and price stored here are the merged
                                // values.
                                mCartData.setUpdatedProduct(mProductArrayList.get(0));
                            }
                        }

                        return mCartData;
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }

        return null;
    }

}
