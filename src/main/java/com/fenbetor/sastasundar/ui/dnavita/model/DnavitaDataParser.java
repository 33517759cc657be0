/*
 * Turns the JSON reply for DNAVITA product details into a DnavitaProductDetailsdata tree. It reads
 * data.product_details_default into the default product's details and data.family_member into a
 * list of FamilyMember. Each key of data.product_details_all becomes a flavour with its own
 * product list and nutrition list, stored in insertion-ordered maps. Any exception, such as a
 * missing required key, makes the method return null, while a null response returns an empty
 * container with no data set.
 */
package com.fenbetor.sastasundar.ui.dnavita.model;

import com.fenbetor.sastasundar.apiservices.JSONParserCG;
import com.fenbetor.sastasundar.model.DnavitaProductDetailsdata;
import com.fenbetor.sastasundar.model.FamilyMember;
import com.fenbetor.sastasundar.model.Product;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class DnavitaDataParser {


    public static DnavitaProductDetailsdata parseDnavitaProductDetails(String response) {

        DnavitaProductDetailsdata mDnavitaProductDetailsdata = new DnavitaProductDetailsdata();

        // The nested model types are inner classes, so each one is created through an outer
        // instance; requireNonNull here receives a freshly built object.
        DnavitaProductDetailsdata.DnavitaProdDetails prodDetails = Objects.requireNonNull(mDnavitaProductDetailsdata).new DnavitaProdDetails();
        DnavitaProductDetailsdata.DnavitaProdDetails.ProductDetails mProductDetails = prodDetails.new ProductDetails();
        ArrayList<FamilyMember> familyList = null;
        // LinkedHashMap behind the HashMap type keeps flavours in the order the keys are walked.
        // Products are indexed both by Flavour object and by flavour name, and nutrition facts by
        // the same Flavour object.
        HashMap<DnavitaProductDetailsdata.DnavitaProdDetails.Flavour, List<Product>> mProductsMap = new LinkedHashMap<>();
        HashMap<String, List<Product>> mProductsMapV1 = new LinkedHashMap<>();
        HashMap<DnavitaProductDetailsdata.DnavitaProdDetails.Flavour, List<DnavitaProductDetailsdata.DnavitaProdDetails.ProductNutrition>> mProductNutritionMap = new LinkedHashMap<>();
        try {
            DebLog.log("JSON :-" + response);

            if (response != null) {

                JSONObject jObject = new JSONObject(response);
                // getJSONObject throws when data is missing, which sends control to the catch and
                // returns null.
                JSONObject jsonDataObject = jObject.getJSONObject("data");

                // PRODUCT DETAILS ...
                JSONObject jsonProdDetailsObject = jsonDataObject.getJSONObject("product_details_default");
                // getString throws on any missing key, so every default-product field listed here
                // is required.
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

                // FAMILY MEMBER ....
                JSONArray jsonFamilyrray = jsonDataObject.getJSONArray("family_member");
                // An empty array leaves familyList null rather than empty, so the result's family
                // member list is null in that case.
                if (jsonFamilyrray.length() > 0) {
                    familyList = new ArrayList<>(jsonFamilyrray.length());
                    for (int i = 0; i < jsonFamilyrray.length(); i++) {
                        FamilyMember member = new FamilyMember();
                        member.setMyFamilyId(jsonFamilyrray.getJSONObject(i).getString("MyFamilyId"));
                        member.setName(jsonFamilyrray.getJSONObject(i).getString("Name"));
                        member.setRelationship(jsonFamilyrray.getJSONObject(i).getString("Relationship"));
                        member.setHealthProfileId(jsonFamilyrray.getJSONObject(i).getString("HealthProfileId"));
                        // Every parsed member starts unselected.
                        member.setIsSelected(false);

                        familyList.add(member);
                    }
                } else {
                    DebLog.log("No Data Found ");
                }
                // PRODUCTS PER FLAVOUR AND NUTRITION DETAILS ..

                JSONObject jProductList = jsonDataObject.getJSONObject("product_details_all");
                if (jProductList != null) {
                    // Flavour keys are walked in the order returned by sortedIterator, which fixes
                    // the order of the three maps.
                    Iterator<String> iterator = JSONParserCG.sortedIterator(jProductList.keys());
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        DebLog.log("KEY :- " + key);
                        JSONObject jIterationObject = jProductList.getJSONObject(key);
                        JSONArray jProductArray = jIterationObject.getJSONArray("product");
                        int len = jProductArray.length();
                        ArrayList<Product> mProductArrayList = new ArrayList<>(len);
                        for (int i = 0; i < len; i++) {
                            Product product = new Product();
                            product.setProductId(jProductArray.getJSONObject(i).getString("ProductId"));
                            // Display name and product name both come from CustomProductName.
                            product.setDisplayName(jProductArray.getJSONObject(i).getString("CustomProductName"));
                            product.setProductName(jProductArray.getJSONObject(i).getString("CustomProductName"));
                            // Every product gets the same fixed image address, whatever the reply
                            // contains.
                            product.setProductImage("http://res.shop.example/incom/dnavita/version_3/images/dnavita-product-image.jpg");
                            product.setOfferPrice(jProductArray.getJSONObject(i).getString("offer_price"));
                            product.setApplicableDisc(jProductArray.getJSONObject(i).getString("CashDisc"));
                            product.setMRP(jProductArray.getJSONObject(i).getString("MRP"));
                            product.setStrength(jProductArray.getJSONObject(i).getString("Strength"));
                            // Fixed defaults for cart use: quantity 1, dosage restriction 0, empty
                            // reference ids and not redeemable.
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
                        // The flavour is named by its JSON key, so names are unique within one
                        // reply.
                        DnavitaProductDetailsdata.DnavitaProdDetails.Flavour mFlavour = Objects.requireNonNull(prodDetails).new Flavour();
                        mFlavour.setName(key);
                        mFlavour.setIs_selected(false);
                        // Optional field: when it is absent, or when Utils.isNotNullOrEmpty
                        // rejects the value, an empty string is stored instead.
                        mFlavour.setProductDescriptionOutSide(jIterationObject.has("FlavourDescription") ? Utils.isNotNullOrEmpty(jIterationObject.getString("FlavourDescription")) ? jIterationObject.getString("FlavourDescription") : "" : "");
                        mFlavour.setProductShortDescriptionOutSide(jIterationObject.has("FlavourShortDescription") ? Utils.isNotNullOrEmpty(jIterationObject.getString("FlavourShortDescription")) ? jIterationObject.getString("FlavourShortDescription") : "" : "");
                        mProductsMap.put(mFlavour, mProductArrayList);
                        mProductsMapV1.put(mFlavour.getName(), mProductArrayList);
                        // Re-set on each pass with the same map instances, so the model gets these
                        // maps as soon as the first flavour is parsed.
                        prodDetails.setProductMap(mProductsMap);
                        prodDetails.setProductMapV1(mProductsMapV1);

                        // NUTRITION FACT DETAILS .........

                        JSONArray jNutritionalFactArray = jIterationObject.getJSONArray("nutritional_fact");
                        int nut_len = jNutritionalFactArray.length();
                        ArrayList<DnavitaProductDetailsdata.DnavitaProdDetails.ProductNutrition> mNutritionalFactArrayList = new ArrayList<>(nut_len);

                        for (int i = 0; i < nut_len; i++) {
                            DnavitaProductDetailsdata.DnavitaProdDetails.ProductNutrition productNutrition = Objects.requireNonNull(prodDetails).new ProductNutrition();
                            productNutrition.setNutritionFactName(jNutritionalFactArray.getJSONObject(i).getString("NutritionFactName"));
                            productNutrition.setNutritionFactValue(jNutritionalFactArray.getJSONObject(i).getString("NutritionFactValue"));
                            mNutritionalFactArrayList.add(productNutrition);
                        }
                        // Uses the same Flavour object as the product map, so one key finds both a
                        // flavour's products and its nutrition facts.
                        mProductNutritionMap.put(mFlavour, mNutritionalFactArrayList);
                        prodDetails.setProductNutritionMap(mProductNutritionMap);
                    }
                }

                // setting all parsed data to model class ...
                prodDetails.setProduct_details(mProductDetails);
                // Null when the family_member array was empty.
                prodDetails.setFamily_member(familyList);
                mDnavitaProductDetailsdata.setData(prodDetails);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure discards the partly built result, so callers must check for null.
            mDnavitaProductDetailsdata = null;
        }

        return mDnavitaProductDetailsdata;
    }
}
