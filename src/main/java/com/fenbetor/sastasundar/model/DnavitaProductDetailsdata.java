/*
 * Models a JSON response: an envelope with an error number, short and long messages and a data
 * payload holding product details, nutrition rows, family members and three maps. Gson fills each
 * annotated field by matching the @SerializedName string to the JSON key by field reflection, so
 * the getters and setters play no part in parsing. Renaming a Java field therefore leaves parsing
 * intact, while changing an annotation string does not. The nested types are non-static inner
 * classes, so each nested instance holds a reference to its enclosing object, and Java
 * serialization writes that reference too.
 */
package com.fenbetor.sastasundar.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * error_no and message stay as the strings received; nothing here turns error_no into a number or
 * decides success from it, so callers compare the text.
 */
public class DnavitaProductDetailsdata implements Serializable {

    @SerializedName("error_no")
    private String error_no;

    @SerializedName("message")
    private String message;

    public String getLong_message() {
        return long_message;
    }

    public void setLong_message(String long_message) {
        this.long_message = long_message;
    }

    /**
     * Declared after its accessors, which Java allows; the getter and setter work the same
     * whatever the order.
     */
    @SerializedName("long_message")
    private String long_message;

    public String getError_no() {
        return error_no;
    }

    public void setError_no(String error_no) {
        this.error_no = error_no;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Public and also behind accessors, so it can be replaced either way; if the JSON has no data
     * key, Gson leaves it null, and readers must check for that before going deeper.
     */
    @SerializedName("data")
    public DnavitaProdDetails data;


    public DnavitaProdDetails getData() {
        return data;
    }

    public void setData(DnavitaProdDetails data) {
        this.data = data;
    }


    public class DnavitaProdDetails implements Serializable
    {

        /**
         * last_order, health_profile_exist and special_effects_description have no getters or
         * setters; Gson fills them by field reflection, and the enclosing class can still reach
         * them because Java lets an outer class access private members of its nested classes.
         */
        @SerializedName("last_order")
        private String last_order;

        Map<String, List<Product>> productMapV1;
        /**
         * Flavour does not override equals or hashCode, so a lookup matches only the exact Flavour
         * instance used as the key, and an equal-looking Flavour built separately finds nothing;
         * for the same reason, flipping a key's is_selected after insertion does not disturb its
         * place in the map.
         */
        Map<Flavour, List<Product>> productMap;
        /**
         * To look up both products and nutrition for one flavour, the same Flavour instance must
         * be the key in this map and in productMap.
         */
        Map<Flavour, List<ProductNutrition>> productNutritionMap;

        public ProductDetails getProduct_details() {
            return product_details;
        }

        public void setProduct_details(ProductDetails product_details) {
            this.product_details = product_details;
        }

        @SerializedName("product_details")
        private ProductDetails product_details;

        public ArrayList<FamilyMember> getFamily_member() {
            return family_member;
        }

        public void setFamily_member(ArrayList<FamilyMember> family_member) {
            this.family_member = family_member;
        }

        @SerializedName("special_effects_description")
        private SpecialEffectDesc special_effects_description;

        /**
         * Typed as ArrayList, so Gson builds an ArrayList for it and setFamily_member takes only
         * an ArrayList.
         */
        @SerializedName("family_member")
        public ArrayList<FamilyMember> family_member;


        @SerializedName("health_profile_exist")
        private String health_profile_exist;

        /**
         * Flat list as parsed; productNutritionMap is a separate field and nothing here fills it
         * from this list.
         */
        @SerializedName("product_nutrition")
        private ArrayList<ProductNutrition> product_nutrition;

        public ArrayList<ProductNutrition> getProduct_nutrition() {
            return product_nutrition;
        }

        public void setProduct_nutrition(ArrayList<ProductNutrition> product_nutrition) {
            this.product_nutrition = product_nutrition;
        }

        public Map<String, List<Product>> getProductMapV1() {
            return productMapV1;
        }

        public void setProductMapV1(Map<String, List<Product>> productMapV1) {
            this.productMapV1 = productMapV1;
        }

        public Map<Flavour, List<Product>> getProductMap() {
            return productMap;
        }

        public void setProductMap(Map<Flavour, List<Product>> productMap) {
            this.productMap = productMap;
        }

        public Map<Flavour, List<ProductNutrition>> getProductNutritionMap() {
            return productNutritionMap;
        }

        public void setProductNutritionMap(Map<Flavour, List<ProductNutrition>> productNutritionMap) {
            this.productNutritionMap = productNutritionMap;
        }
        public class Flavour implements Serializable {

            private String name;
            private String ProductDescriptionOutSide;
            private String ProductShortDescriptionOutSide;
            private String Serve;
            private boolean is_selected;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean getIs_selected() {
                return is_selected;
            }

            public void setIs_selected(boolean is_selected) {
                this.is_selected = is_selected;
            }

            public String getProductDescriptionOutSide() {
                return ProductDescriptionOutSide;
            }

            public void setProductDescriptionOutSide(String productDescriptionOutSide) {
                ProductDescriptionOutSide = productDescriptionOutSide;
            }

            public String getProductShortDescriptionOutSide() {
                return ProductShortDescriptionOutSide;
            }

            public void setProductShortDescriptionOutSide(String productShortDescriptionOutSide) {
                ProductShortDescriptionOutSide = productShortDescriptionOutSide;
            }

            public String getServe() {
                return Serve;
            }

            public void setServe(String serve) {
                Serve = serve;
            }
        }

        /**
         * Every value, including the nutrition amount, RDA and serving value, is a string as
         * formatted by the sender; comparing or summing them requires the caller to parse them
         * first.
         */
        public class ProductNutrition implements Serializable{

            @SerializedName("NutritionFactId")
            private String NutritionFactId;

            @SerializedName("NutritionFactName")
            private String NutritionFactName;


            @SerializedName("NutritionFactValue")
            private String NutritionFactValue;


            @SerializedName("RDA")
            private String RDA;

            public String getServeValue() {
                return serveValue;
            }

            public void setServeValue(String serveValue) {
                this.serveValue = serveValue;
            }

            /**
             * Unlike the other keys in this class it starts lower-case; Gson matches keys
             * case-sensitively, so the annotation must keep exactly this spelling.
             */
            @SerializedName("serveValue")
            private String serveValue;


            public String getRDA() {
                return RDA;
            }

            public void setRDA(String RDA) {
                this.RDA = RDA;
            }

            public String getNutritionFactName() {
                return NutritionFactName;
            }

            public void setNutritionFactName(String nutritionFactName) {
                NutritionFactName = nutritionFactName;
            }

            public String getNutritionFactId() {
                return NutritionFactId;
            }

            public void setNutritionFactId(String nutritionFactId) {
                NutritionFactId = nutritionFactId;
            }

            public String getNutritionFactValue() {
                return NutritionFactValue;
            }

            public void setNutritionFactValue(String nutritionFactValue) {
                NutritionFactValue = nutritionFactValue;
            }
        }

        /**
         * All fields are strings, including the IsPregnant and IsLactating flags and the price
         * fields; none is parsed or checked here, and any key missing from the JSON leaves its
         * field null.
         */
        public class ProductDetails implements Serializable{

            @SerializedName("FamilyMemberId")
            private String FamilyMemberId;

            @SerializedName("HealthProfileId")
            private String HealthProfileId;

            @SerializedName("CustomProductName")
            private String CustomProductName;

            @SerializedName("CustomImagePath")
            private String CustomImagePath;

            @SerializedName("IsPregnant")
            private String IsPregnant;

            @SerializedName("IsLactating")
            private String IsLactating;

            public String getFormatedDate() {
                return formatedDate;
            }

            public void setFormatedDate(String formatedDate) {
                this.formatedDate = formatedDate;
            }

            /**
             * Gson fills this from the key spelled formatedDate; the annotation string, not the
             * field or getter name, must match, so changing its spelling would leave the field
             * null.
             */
            @SerializedName("formatedDate")
            private String formatedDate;

            public String getHealthProfileId() {
                return HealthProfileId;
            }

            public void setHealthProfileId(String healthProfileId) {
                HealthProfileId = healthProfileId;
            }

            public String getFamilyMemberId() {
                return FamilyMemberId;
            }

            public void setFamilyMemberId(String familyMemberId) {
                FamilyMemberId = familyMemberId;
            }



            public String getCustomProductName() {
                return CustomProductName;
            }

            public void setCustomProductName(String customProductName) {
                CustomProductName = customProductName;
            }

            public String getCustomImagePath() {
                return CustomImagePath;
            }

            public void setCustomImagePath(String customImagePath) {
                CustomImagePath = customImagePath;
            }

            public String getIsPregnant() {
                return IsPregnant;
            }

            public void setIsPregnant(String isPregnant) {
                IsPregnant = isPregnant;
            }

            public String getIsLactating() {
                return IsLactating;
            }

            public void setIsLactating(String isLactating) {
                IsLactating = isLactating;
            }

            @SerializedName("CustomerId")
            private String CustomerId;

            @SerializedName("ProductId")
            private String ProductId;

            @SerializedName("ProductName")
            private String ProductName;

            /**
             * MRP and CashDisc are held as text; any price or discount arithmetic must parse both,
             * and must handle null when a key is absent.
             */
            @SerializedName("MRP")
            private String MRP;

            @SerializedName("CashDisc")
            private String CashDisc;

            @SerializedName("Strength")
            private String Strength;

            @SerializedName("Unit1")
            private String Unit1;


            @SerializedName("ProductShortDescription")
            private String ProductShortDescription;

            @SerializedName("ProductDescription")
            private String ProductDescription;

            public String getCustomerId() {
                return CustomerId;
            }

            public void setCustomerId(String customerId) {
                CustomerId = customerId;
            }

            public String getProductId() {
                return ProductId;
            }

            public void setProductId(String productId) {
                ProductId = productId;
            }

            public String getProductName() {
                return ProductName;
            }

            public void setProductName(String productName) {
                ProductName = productName;
            }

            public String getMRP() {
                return MRP;
            }

            public void setMRP(String MRP) {
                this.MRP = MRP;
            }

            public String getCashDisc() {
                return CashDisc;
            }

            public void setCashDisc(String cashDisc) {
                CashDisc = cashDisc;
            }

            public String getStrength() {
                return Strength;
            }

            public void setStrength(String strength) {
                Strength = strength;
            }

            public String getUnit1() {
                return Unit1;
            }

            public void setUnit1(String unit1) {
                Unit1 = unit1;
            }

            public String getProductShortDescription() {
                return ProductShortDescription;
            }

            public void setProductShortDescription(String productShortDescription) {
                ProductShortDescription = productShortDescription;
            }

            public String getProductDescription() {
                return ProductDescription;
            }

            public void setProductDescription(String productDescription) {
                ProductDescription = productDescription;
            }
        }

        /**
         * In this file the only field of this type is special_effects_description, which has no
         * getter, so its three strings come in through Gson's field access.
         */
        public class SpecialEffectDesc implements Serializable{

            @SerializedName("SpecialEffectId")
            private String SpecialEffectId;

            @SerializedName("SpecialEffectName")
            private String SpecialEffectName;

            @SerializedName("SpecialEffectDescription")
            private String SpecialEffectDescription;

            public String getSpecialEffectDescription() {
                return SpecialEffectDescription;
            }

            public void setSpecialEffectDescription(String specialEffectDescription) {
                SpecialEffectDescription = specialEffectDescription;
            }

            public String getSpecialEffectId() {
                return SpecialEffectId;
            }

            public void setSpecialEffectId(String specialEffectId) {
                SpecialEffectId = specialEffectId;
            }

            public String getSpecialEffectName() {
                return SpecialEffectName;
            }

            public void setSpecialEffectName(String specialEffectName) {
                SpecialEffectName = specialEffectName;
            }




        }

    }
}
