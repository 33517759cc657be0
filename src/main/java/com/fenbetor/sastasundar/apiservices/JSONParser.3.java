package com.fenbetor.sastasundar.apiservices;

import com.fenbetor.sastasundar.model.Area;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.model.ProductCategory;
import com.fenbetor.sastasundar.model.State;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses JSON API responses into model objects.
 */
public class JSONParser {

    /**
     * This method parses a product details response into a Product.
     *
     * @param response product details response.
     * @return mProduct information, or null when the response cannot be parsed.
     */
    public static Product getProductInfoFromResponse(String response) {
        Product mProduct = null;
        Product.Strength mStrength = null;
        try {
            // Any required key missing from productdetails throws JSONException, and the whole
            // method returns null. This covers ProductId, DisplayName, ProductImageUrl,
            // ProductBigImageUrl, MfgGroup, MRP, IsRedeemable and DosageRestriction, and also the
            // reviews object. Optional keys fall back to "" or "0" instead.
            JSONObject jJSONObject = new JSONObject(response);
            JSONObject jData = jJSONObject.optJSONObject("data");
            if (jData == null) {
                return mProduct;
            }
            JSONObject jProductObject = jData.getJSONObject("productdetails");
            mProduct = new Product();
            mProduct.setProductId(jProductObject.getString("ProductId"));
            mProduct.setDisplayName(jProductObject.getString("DisplayName"));
            // The product name is filled from DisplayName, not from a separate field.
            mProduct.setProductName(jProductObject.getString("DisplayName"));
            mProduct.setSaltName(jProductObject.has("SaltName") ? Utils.isNotNullOrEmpty(jProductObject.getString("SaltName")) ? jProductObject.getString("SaltName") : "" : "");
            mProduct.setProductImage(jProductObject.getString("ProductImageUrl"));
            mProduct.setProductImageUrl(jProductObject.getString("ProductImageUrl"));
            mProduct.setProductBigImageUrl(jProductObject.getString("ProductBigImageUrl"));
            mProduct.setMfgGroup(jProductObject.getString("MfgGroup"));
            mProduct.setMRP(jProductObject.getString("MRP"));
            String discount = "0";
            if (jProductObject.has("ApplicableDisc")) {
                discount = jProductObject.optString("ApplicableDisc");
            }
            // A missing, zero or non-numeric ApplicableDisc is stored as "0", so the offer price
            // is worked out with no discount.
            if (Utils.isNonZeroNumericValue(discount)) {
                mProduct.setApplicableDisc(discount);
            } else {
                mProduct.setApplicableDisc("0");
            }
            mProduct.setIsRedeemable(jProductObject.getString("IsRedeemable"));
            int mDosage = 0;
            // DosageRestriction is required. A zero or non-numeric value becomes 0.
            if (Utils.isNonZeroNumericValue(jProductObject.getString("DosageRestriction"))) {
                mDosage = Integer.parseInt(jProductObject.getString("DosageRestriction"));
            }
            mProduct.setDosageRestriction(mDosage);
            mProduct.setPrescriptionOTC(jProductObject.has("PrescriptionOTC") ? jProductObject.getString("PrescriptionOTC") : "");
            // A missing gift flag defaults to "0". Pure-and-fresh and chef-on use the same default
            // below.
            mProduct.setIsGiftableProduct(jProductObject.has("IsGiftableProduct") ? jProductObject.getString("IsGiftableProduct") : "0");
            mProduct.setIsCourierable(jProductObject.has("IsCourierable") ? Utils.isNotNullOrEmpty(jProductObject.optString("IsCourierable")) ? jProductObject.optString("IsCourierable") : "0" : "0");
            mProduct.setCategoryName(jProductObject.has("CategoryName") ? Utils.isNotNullOrEmpty(jProductObject.optString("CategoryName")) ? jProductObject.optString("CategoryName") : "" : "");

            mProduct.setSSPointsValue(jProductObject.has("SSPointsValue") ? Utils.isNotNullOrEmpty(jProductObject.optString("SSPointsValue")) ? jProductObject.optString("SSPointsValue") : "" : "");

            // Only "P" gets product type "M" and the medicine text fields. "O" gets type "O". Any
            // other value, including the "" default, leaves the product type unset.
            if (mProduct.getPrescriptionOTC().equals("P")) {
                mProduct.setProductType("M");
                mProduct.setDiseaseSymptoms(jProductObject.has("DiseaseSymptoms") ? Utils.isNotNullOrEmpty(jProductObject.getString("DiseaseSymptoms")) ? jProductObject.getString("DiseaseSymptoms") : "" : "");
                mProduct.setDrugSnapshot(jProductObject.has("DrugSnapshot") ? Utils.isNotNullOrEmpty(jProductObject.getString("DrugSnapshot")) ? jProductObject.getString("DrugSnapshot") : "" : "");
                mProduct.setUseage(jProductObject.has("Useage") ? Utils.isNotNullOrEmpty(jProductObject.getString("Useage")) ? jProductObject.getString("Useage") : "" : "");
                mProduct.setAdverseDrugReactions(jProductObject.has("AdverseDrugReactions") ? Utils.isNotNullOrEmpty(jProductObject.getString("AdverseDrugReactions")) ? jProductObject.getString("AdverseDrugReactions") : "" : "");
                mProduct.setPrecautions(jProductObject.has("Precautions") ? Utils.isNotNullOrEmpty(jProductObject.getString("Precautions")) ? jProductObject.getString("Precautions") : "" : "");
                mProduct.setDrugInteractions(jProductObject.has("DrugInteractions") ? Utils.isNotNullOrEmpty(jProductObject.getString("DrugInteractions")) ? jProductObject.getString("DrugInteractions") : "" : "");
                mProduct.setContraindications(jProductObject.has("Contraindications") ? Utils.isNotNullOrEmpty(jProductObject.getString("Contraindications")) ? jProductObject.getString("Contraindications") : "" : "");
                mProduct.setDosageRecomIntakeAdvice(jProductObject.has("DosageRecomIntakeAdvice") ? Utils.isNotNullOrEmpty(jProductObject.getString("DosageRecomIntakeAdvice")) ? jProductObject.getString("DosageRecomIntakeAdvice") : "" : "");
            } else if (mProduct.getPrescriptionOTC().equals("O")) {
                mProduct.setProductType("O");
            }
            // This must run after setApplicableDisc and setMRP, because the offer price is derived
            // from both of them.
            mProduct.setOfferPrice(Utils.calculateOfferPrice(mProduct.getApplicableDisc(), mProduct.getMRP()));
            mProduct.setPure_and_fresh(jProductObject.has("purenfresh_product") ? jProductObject.getString("purenfresh_product") : "0");
            mProduct.setChefon_product(jProductObject.has("chefon_product") ? jProductObject.getString("chefon_product") : "0");
            // These two are always empty for a product parsed from this response.
            mProduct.setOrderRefID("");
            mProduct.setCPId("");
            mProduct.setProductDescription(jProductObject.has("ProductDescription") ? Utils.isNotNullOrEmpty(jProductObject.getString("ProductDescription")) ? jProductObject.getString("ProductDescription") : "" : "");
            mProduct.setProductShortDescription(jProductObject.has("ProductShortDescription") ? Utils.isNotNullOrEmpty(jProductObject.getString("ProductShortDescription")) ? jProductObject.getString("ProductShortDescription") : "" : "");
            // When the flag is missing or empty it defaults to "N", and the count defaults to "0".
            mProduct.setIsOrderCountShow(jProductObject.has("IsOrderCountShow") ? Utils.isNotNullOrEmpty(jProductObject.getString("IsOrderCountShow")) ? jProductObject.getString("IsOrderCountShow") : "N" : "N");
            mProduct.setTotalOrderCount(jProductObject.has("TotalOrderCount") ? Utils.isNotNullOrEmpty(jProductObject.getString("TotalOrderCount")) ? jProductObject.getString("TotalOrderCount") : "0" : "0");


            // The "reviews" object and both of its fields are required.
            mProduct.setAvgRating(jData.getJSONObject("reviews").getString("AvgRating"));
            mProduct.setTotalRating(jData.getJSONObject("reviews").getString("TotalRating"));

            // Strength is an inner class, so it needs this enclosing Product instance to be
            // created.
            mStrength = Objects.requireNonNull(mProduct).new Strength();
            mStrength.setProductId(jProductObject.has("ProductId") ? Utils.isNotNullOrEmpty(jProductObject.getString("ProductId")) ? jProductObject.getString("ProductId") : "" : "");
            mStrength.setStrength(jProductObject.has("Strength") ? Utils.isNotNullOrEmpty(jProductObject.getString("Strength")) ? jProductObject.getString("Strength") : "" : "");
            mStrength.setCalcStrength(jProductObject.has("CalcStrength") ? Utils.isNotNullOrEmpty(jProductObject.getString("CalcStrength")) ? jProductObject.getString("CalcStrength") : "" : "");

            mStrength.setIsSelected(true);

            JSONArray jStrengthArray = null;
            // getJSONArray throws if "strength" is present but is not an array, and the whole
            // product is then lost. The similar and bought blocks use optJSONArray, so a wrong
            // type there is simply skipped.
            if (jData.has("strength")) {
                jStrengthArray = jData.getJSONArray("strength");
            }
            if (jStrengthArray != null) {
                int JStrengthArraylen = jStrengthArray.length();
                if (JStrengthArraylen > 0) {
                    List<Product.Strength> strengths = new ArrayList<>(JStrengthArraylen);
                    for (int i = 0; i < JStrengthArraylen; i++) {
                        Product.Strength strength = Objects.requireNonNull(mProduct).new Strength();
                        // Missing keys in a strength entry become "". A non-object entry throws
                        // and the whole product is lost.
                        strength.setProductId(jStrengthArray.getJSONObject(i).has("ProductId") ? jStrengthArray.getJSONObject(i).getString("ProductId") : "");
                        strength.setStrength(jStrengthArray.getJSONObject(i).has("Strength") ? jStrengthArray.getJSONObject(i).getString("Strength") : "");
                        strength.setCalcStrength(jStrengthArray.getJSONObject(i).has("CalcStrength") ? jStrengthArray.getJSONObject(i).getString("CalcStrength") : "");
                        strengths.add(strength);
                    }
                    // The current product's own strength is put at index 0, ahead of the server
                    // list, and it is the only entry marked selected. When "strength" is missing
                    // or empty, no strength list is set at all, and this selected strength is
                    // dropped.
                    strengths.add(0, mStrength);
                    mProduct.setStrengths(strengths);
                }
            }
            JSONArray jSimilarproducts = null;
            if (jData.has("Similarproducts")) {
                // A present but non-array value gives null here, and the block is skipped.
                jSimilarproducts = jData.optJSONArray("Similarproducts");
            }
            if (jSimilarproducts != null) {
                int jProductlen = jSimilarproducts.length();
                if (jProductlen > 0) {
                    DebLog.log("Similarproducts :-" + jProductlen);
                    List<Product> similarProducts = new ArrayList<>(jProductlen);
                    for (int i = 0; i < jProductlen; i++) {
                        Product productItems = new Product();
                        productItems.setProductId(jSimilarproducts.getJSONObject(i).has("ProductId") ? jSimilarproducts.getJSONObject(i).getString("ProductId") : "");
                        productItems.setProductName(jSimilarproducts.getJSONObject(i).has("DisplayName") ? jSimilarproducts.getJSONObject(i).getString("DisplayName") : "");
                        productItems.setDisplayName(jSimilarproducts.getJSONObject(i).has("DisplayName") ? jSimilarproducts.getJSONObject(i).getString("DisplayName") : "");
                        productItems.setProductImageUrl(jSimilarproducts.getJSONObject(i).has("ProductImageUrl") ? jSimilarproducts.getJSONObject(i).getString("ProductImageUrl") : "");
                        productItems.setMRP(jSimilarproducts.getJSONObject(i).has("MRP") ? jSimilarproducts.getJSONObject(i).getString("MRP") : "");
                        productItems.setOfferPrice(jSimilarproducts.getJSONObject(i).has("OfferPrice") ? jSimilarproducts.getJSONObject(i).getString("OfferPrice") : "");
                        // For similar and bought items, an empty or missing OfferPrice falls back
                        // to the MRP. Similar-composition items fall back to "0" instead.
                        if (!Utils.isNotNullOrEmpty(productItems.getOfferPrice())) {
                            productItems.setOfferPrice(productItems.getMRP());
                        }
                        similarProducts.add(productItems);
                    }
                    // The title is only set when at least one similar product was parsed.
                    mProduct.setSmilarProductTitle(jData.has("SmilarProductTitle") ? jData.optString("SmilarProductTitle") : "");
                    mProduct.setSimilarProducts(similarProducts);
                }
            }

            JSONArray jBoughtproducts = null;
            if (jData.has("Boughtproducts")) {
                jBoughtproducts = jData.optJSONArray("Boughtproducts");
            }
            if (jBoughtproducts != null) {
                int lenBoughtProduct = jBoughtproducts.length();
                if (lenBoughtProduct > 0) {
                    DebLog.log("Boughtproducts :-" + lenBoughtProduct);
                    List<Product> boughtProducts = new ArrayList<>(lenBoughtProduct);
                    for (int i = 0; i < lenBoughtProduct; i++) {
                        Product productItems = new Product();
                        productItems.setProductId(jBoughtproducts.getJSONObject(i).has("ProductId") ? jBoughtproducts.getJSONObject(i).getString("ProductId") : "");
                        productItems.setProductName(jBoughtproducts.getJSONObject(i).has("DisplayName") ? jBoughtproducts.getJSONObject(i).getString("DisplayName") : "");
                        productItems.setDisplayName(jBoughtproducts.getJSONObject(i).has("DisplayName") ? jBoughtproducts.getJSONObject(i).getString("DisplayName") : "");
                        productItems.setProductImageUrl(jBoughtproducts.getJSONObject(i).has("ProductImageUrl") ? jBoughtproducts.getJSONObject(i).getString("ProductImageUrl") : "");
                        productItems.setMRP(jBoughtproducts.getJSONObject(i).has("MRP") ? jBoughtproducts.getJSONObject(i).getString("MRP") : "");
                        productItems.setOfferPrice(jBoughtproducts.getJSONObject(i).has("OfferPrice") ? jBoughtproducts.getJSONObject(i).getString("OfferPrice") : "");
                        if (!Utils.isNotNullOrEmpty(productItems.getOfferPrice())) {
                            productItems.setOfferPrice(productItems.getMRP());
                        }
                        boughtProducts.add(productItems);
                    }
                    // The title is only set when at least one bought-together product was parsed.
                    mProduct.setBoughtProductTitle(jData.has("BoughtProductTitle") ? jData.optString("BoughtProductTitle") : "");
                    mProduct.setBoughtTogetherProducts(boughtProducts);
                }
            }

            JSONArray jSimilarCompositionMedicines = null;
            if (jData.has("SimilarCompositionMedicines")) {
                // Like "strength", a non-array value here throws and makes the method return null.
                jSimilarCompositionMedicines = jData.getJSONArray("SimilarCompositionMedicines");
            }

            if (jSimilarCompositionMedicines != null) {
                int lenSimilarMedicines = jSimilarCompositionMedicines.length();
                if (lenSimilarMedicines > 0) {
                    DebLog.log("SimilarCompositionMedicines :-" + lenSimilarMedicines);
                    List<Product> similarCompositionMedicines = new ArrayList<>(lenSimilarMedicines);
                    for (int i = 0; i < lenSimilarMedicines; i++) {
                        Product productItems = new Product();
                        productItems.setProductId(jSimilarCompositionMedicines.getJSONObject(i).has("ProductId") ? jSimilarCompositionMedicines.getJSONObject(i).getString("ProductId") : "");
                        productItems.setProductName(jSimilarCompositionMedicines.getJSONObject(i).has("DisplayName") ? jSimilarCompositionMedicines.getJSONObject(i).getString("DisplayName") : "");
                        productItems.setDisplayName(jSimilarCompositionMedicines.getJSONObject(i).has("DisplayName") ? jSimilarCompositionMedicines.getJSONObject(i).getString("DisplayName") : "");
                        productItems.setProductImageUrl(jSimilarCompositionMedicines.getJSONObject(i).has("ProductImageUrl") ? jSimilarCompositionMedicines.getJSONObject(i).getString("ProductImageUrl") : "");
                        productItems.setMRP(jSimilarCompositionMedicines.getJSONObject(i).has("MRP") ? jSimilarCompositionMedicines.getJSONObject(i).getString("MRP") : "");
                        productItems.setMfgGroup(jSimilarCompositionMedicines.getJSONObject(i).has("MfgGroup") ? jSimilarCompositionMedicines.getJSONObject(i).getString("MfgGroup") : "");
                        productItems.setApplicableDisc(jSimilarCompositionMedicines.getJSONObject(i).has("ApplicableDisc") ? Utils.isNotNullOrEmpty(jSimilarCompositionMedicines.getJSONObject(i).getString("ApplicableDisc")) ? jSimilarCompositionMedicines.getJSONObject(i).getString("ApplicableDisc") : "0" : "0");
                        // The OfferPrice here is taken as sent. Unlike the main product, it is not
                        // recalculated from MRP and discount.
                        productItems.setOfferPrice(jSimilarCompositionMedicines.getJSONObject(i).has("OfferPrice") ? Utils.isNotNullOrEmpty(jSimilarCompositionMedicines.getJSONObject(i).getString("OfferPrice")) ? jSimilarCompositionMedicines.getJSONObject(i).getString("OfferPrice") : "0" : "0");
                        similarCompositionMedicines.add(productItems);
                    }
                    // This writes to the same title field as the Similarproducts block above. When
                    // both lists are non-empty, the composition title replaces the
                    // similar-products title.
                    mProduct.setSmilarProductTitle(jData.has("SimilarCompositionTitle") ? jData.optString("SimilarCompositionTitle") : "");
                    mProduct.setSimilarCompositionMedicines(similarCompositionMedicines);
                }
            }

            JSONObject jStaqu = null;
            if (jData.has("YouMayLike")) {
                jStaqu = jData.optJSONObject("YouMayLike");
            }
            if (jStaqu != null) {
                // A broken recommendation block is only logged; the product is still returned.
                try {
                    // get throws if "similar_products" is absent. The inner catch below handles
                    // that, so the product is still returned. The instanceof test skips a value
                    // that is present but not an array.
                    if (jStaqu.get("similar_products") instanceof JSONArray) {
                        JSONArray jStaquePrd = jStaqu.optJSONArray("similar_products");
                        if (jStaquePrd != null) {
                            int jProductlen = jStaquePrd.length();
                            if (jProductlen > 0) {
                                DebLog.log("Staqu Products :-" + jProductlen);
                                List<Product> similarProducts = new ArrayList<>(jProductlen);
                                for (int i = 0; i < jProductlen; i++) {
                                    JSONObject productItem = jStaquePrd.optJSONObject(i);
                                    // Only items whose IsOutOfStock is exactly "N" are kept; a
                                    // missing flag counts as out of stock. The title and list are
                                    // set even when every item is filtered out, which leaves an
                                    // empty list.
                                    if ("N".equals(productItem.optString("IsOutOfStock"))) {
                                        Product productItems = new Product();
                                        // This feed uses different key names ("Productid",
                                        // "ProductName", "ProductImage", "Price") from the other
                                        // product blocks.
                                        productItems.setProductId(productItem.optString("Productid"));
                                        productItems.setDisplayName(productItem.optString("ProductName"));
                                        productItems.setProductImageUrl(productItem.optString("ProductImage"));
                                        productItems.setOfferPrice(productItem.optString("Price"));
                                        productItems.setMRP(productItem.optString("MRP"));
                                        similarProducts.add(productItems);
                                    }
                                }
                                mProduct.setStaquItemTitle(jData.has("StaquProductTitle") ? jData.optString("StaquProductTitle") : "");
                                mProduct.setStaquProductList(similarProducts);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return mProduct;
    }

    /**
     * This method parse a response into Product Category
     *
     * @param mJsonData jsonData.
     * @return ProductCategory.
     */
    public static List<ProductCategory> parseProductCategory(String mJsonData) {
        List<ProductCategory> mProductCategory = null;
        try {
            JSONObject jobj = new JSONObject(mJsonData);

            JSONArray jProductArray = jobj.getJSONArray("data");
            DebLog.log("jProductArray.length() " + jProductArray.length());
            mProductCategory = new ArrayList<>(jProductArray.length());
            // Each category is parsed on its own, so one malformed entry is skipped and the rest
            // are kept. Only a failure outside the loop, such as unparsable input or no "data"
            // array, returns null.
            for (int j = 0; j < jProductArray.length(); j++) {
                try {
                    ProductCategory mProduct = new ProductCategory();
                    mProduct.setCategoryID(jProductArray.getJSONObject(j).getString("CategoryId"));
                    mProduct.setCategoryName(jProductArray.getJSONObject(j).getString("CategoryName"));
                    mProduct.setCategoryImageUrl(jProductArray.getJSONObject(j).getString("CategoryImageUrl"));
                    mProductCategory.add(mProduct);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mProductCategory = null;
        }
        return mProductCategory;
    }

    /**
     * This method  parses city area response into Area objects array list
     *
     * @param mJsonInput jsonInput.
     * @return ArrayList<Area>.
     */
    public static ArrayList<Area> parseCityArea(String mJsonInput) {
        // The list is created before the loop and the catch does not reset it. If the third area
        // fails to parse, the caller gets the first two areas. Only a failure before the loop,
        // such as no "data" or no "Arealist", gives null.
        ArrayList<Area> cityAreaArrayList = null;
        try {
            JSONObject mJsonObject = new JSONObject(mJsonInput);

            if (mJsonObject != null) {
                JSONObject jData = mJsonObject.getJSONObject("data");

                if (jData != null) {
                    JSONArray jAreaArray = jData.getJSONArray("Arealist");
                    int len = jAreaArray.length();
                    cityAreaArrayList = new ArrayList<>(len);

                    for (int i = 0; i < len; i++) {

                        Area cityArea = new Area();
                        cityArea.setAreaId(jAreaArray.getJSONObject(i).getString("AreaId"));
                        cityArea.setAreaName(jAreaArray.getJSONObject(i).getString("AreaName"));
                        cityArea.setCityId(jAreaArray.getJSONObject(i).getString("CityId"));
                        cityArea.setStateId(jAreaArray.getJSONObject(i).getString("StateId"));
                        cityArea.setStateCode(jAreaArray.getJSONObject(i).getString("StateCode"));
                        cityArea.setStateName(jAreaArray.getJSONObject(i).getString("StateName"));
                        cityArea.setIsCourierAble(jAreaArray.getJSONObject(i).getString("IsCourierAble"));
                        cityArea.setCourierCharge(jAreaArray.getJSONObject(i).getString("CourierCharge"));
                        cityArea.setIsServiceable(jAreaArray.getJSONObject(i).getString("IsServiceable"));
                        cityArea.setPinCode(jAreaArray.getJSONObject(i).getString("PinCode"));
                        cityArea.setLandmark(jAreaArray.getJSONObject(i).getString("Landmark"));

                        cityAreaArrayList.add(cityArea);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cityAreaArrayList;
    }

    /**
     * This method  parses state list response into a map of State objects keyed by state name
     *
     * @param jData jsonData.
     * @return Map<String, State>.
     */
    public static Map<String, State> parseStateData(String jData) {
        // Null input returns null without parsing. An empty "data" array also returns null, and
        // only logs it. Any parse failure in any entry discards the whole map.
        JSONObject jObject;
        Map<String, State> states = null;
        State mState;
        JSONArray jsonArray;
        if (jData != null) {
            try {
                jObject = new JSONObject(jData);
                jsonArray = jObject.getJSONArray("data");
                if (jsonArray.length() > 0) {
                    // LinkedHashMap keeps insertion order, so the placeholder stays first and the
                    // states follow in server order.
                    states = new LinkedHashMap<>(jsonArray.length());
                    State mSelectState = new State();
                    mSelectState.setStateCode("");
                    mSelectState.setStateName("");
                    mSelectState.setStateId("");
                    // This placeholder has empty code, name and id and is always the first entry.
                    // A server state named "Select State" would replace its value while keeping
                    // the first position.
                    states.put("Select State", mSelectState);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        mState = new State();
                        mState.setStateCode(jsonArray.getJSONObject(i).getString("StateCode"));
                        mState.setStateName(jsonArray.getJSONObject(i).getString("StateName"));
                        mState.setStateId(jsonArray.getJSONObject(i).getString("StateId"));
                        // Keys are state names. A duplicate name replaces the earlier State but
                        // keeps the position of its first insertion.
                        states.put(mState.getStateName(), mState);
                    }
                } else {
                    DebLog.log("No Data Found ");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return states;
    }
}
