/*
 * Models a JSON response that Gson fills through @SerializedName keys: a status part made of an
 * error number, a short and a long message, plus a data object describing a customer's health
 * profile context. The data object nests an address, a list of special effects and a list of
 * health report records, each as its own inner class. Every leaf value is a String, so numbers,
 * prices, dates and flags arrive as raw text and any parsing is left to the code that reads them.
 * The nested types are non-static inner classes, so each instance belongs to an enclosing instance
 * of the class around it.
 */
package com.fenbetor.sastasundar.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable matters beyond this class: serializing any of the inner-class objects also writes
 * its enclosing instance, which succeeds only because every enclosing class here implements
 * Serializable too.
 */
public class DnaVitaHealthProfileListData implements Serializable {


    /**
     * Public and without accessors, so callers read the payload straight from this field; when the
     * JSON has no data key Gson leaves it null, so check before dereferencing.
     */
    @SerializedName("data")
    public DHPLData data;
    /**
     * Kept as a String, not a number, so any check against an error code must be a string
     * comparison; Gson matches the serialized name exactly and case-sensitively.
     */
    @SerializedName("error_no")
    private String error_no;
    /**
     * Both message variants are stored side by side and nothing here chooses between them, so the
     * caller decides which text to show.
     */
    @SerializedName("long_message")
    private String long_message;
    @SerializedName("message")
    private String message;

    public String getLong_message() {
        return long_message;
    }

    public void setLong_message(String long_message) {
        this.long_message = long_message;
    }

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
     * No accessors are declared, so these values are reachable only from inside this top-level
     * class or through reflection, which is how Gson fills them; the JSON keys keep their
     * capitalized spelling.
     */
    public class Address implements Serializable {
        @SerializedName("Addline")
        private String Addline;
        @SerializedName("City")
        private String City;
        @SerializedName("CustUserId")
        private String CustUserId;
        @SerializedName("Landmark")
        private String Landmark;
        @SerializedName("PinCode")
        private String PinCode;
    }

    /**
     * Scalar values are private with getters and setters, while the two lists further down are
     * public fields without accessors, so code reads special_effects and health_report_record
     * directly.
     */
    public class DHPLData implements Serializable {

        @SerializedName("method_name")
        private String method_name;
        @SerializedName("user_login_type")
        private String user_login_type;
        @SerializedName("menuid")
        private String menuid;
        @SerializedName("family_member_id")
        private String family_member_id;
        @SerializedName("customer_name")
        private String customer_name;
        /**
         * A String rather than a boolean, so the flag must be compared as text; this class places
         * no limit on which values it may hold.
         */
        @SerializedName("health_profile_exist")
        private String health_profile_exist;
        @SerializedName("last_order")
        private String last_order;

        /**
         * The JSON key ends with an underscore and must stay exactly as written; without it Gson
         * would find no matching key and leave address null.
         */
        @SerializedName("act_complete_address_")
        private Address address;

        public String getMethod_name() {
            return method_name;
        }

        public void setMethod_name(String method_name) {
            this.method_name = method_name;
        }

        public String getUser_login_type() {
            return user_login_type;
        }

        public void setUser_login_type(String user_login_type) {
            this.user_login_type = user_login_type;
        }

        public String getMenuid() {
            return menuid;
        }

        public void setMenuid(String menuid) {
            this.menuid = menuid;
        }

        public String getFamily_member_id() {
            return family_member_id;
        }

        public void setFamily_member_id(String family_member_id) {
            this.family_member_id = family_member_id;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public void setCustomer_name(String customer_name) {
            this.customer_name = customer_name;
        }

        public String getHealth_profile_exist() {
            return health_profile_exist;
        }

        public void setHealth_profile_exist(String health_profile_exist) {
            this.health_profile_exist = health_profile_exist;
        }

        public String getLast_order() {
            return last_order;
        }

        public void setLast_order(String last_order) {
            this.last_order = last_order;
        }

        /**
         * Declared after the accessors but bound the same way, since Gson maps by annotation and
         * not by position in the class; a missing key leaves the list null rather than empty.
         */
        @SerializedName("special_effects")
        public ArrayList<SpaecialEffect> special_effects;


        @SerializedName("health_report_record")
        public ArrayList<HealthProfileRecord> health_report_record;


        /**
         * One entry of the report list; row, count, ItemBasePrice, ItemQuantity, MRP and
         * OfferPrice are all text, so any price or quantity arithmetic must parse them first, e.g.
         * "120.50" into a decimal before multiplying by "2".
         */
        public class HealthProfileRecord implements Serializable {
            @SerializedName("row")
            private String row;
            @SerializedName("HealthProfileId")
            private String HealthProfileId;
            @SerializedName("count")
            private String count;
            @SerializedName("CustomProductName")
            private String CustomProductName;
            @SerializedName("FamilyMemberId")
            private String FamilyMemberId;
            @SerializedName("ProductId")
            private String ProductId;
            @SerializedName("FullName")
            private String FullName;
            @SerializedName("NutritionFormulaCode")
            private String NutritionFormulaCode;
            /**
             * The date is kept unparsed, in whatever format the JSON carries, so sorting by it
             * compares strings unless the reader converts it.
             */
            @SerializedName("CreatedDate")
            private String CreatedDate;
            @SerializedName("ItemBasePrice")
            private String ItemBasePrice;
            @SerializedName("ItemQuantity")
            private String ItemQuantity;
            @SerializedName("CustomerId")
            private String CustomerId;
            @SerializedName("CustomerName")
            private String CustomerName;
            @SerializedName("OrderId")
            private String OrderId;
            @SerializedName("MRP")
            private String MRP;
            @SerializedName("OfferPrice")
            private String OfferPrice;

            public String getRow() {
                return row;
            }

            public void setRow(String row) {
                this.row = row;
            }

            public String getHealthProfileId() {
                return HealthProfileId;
            }

            /**
             * The parameter differs from the field only in the case of its first letter, which is
             * why the assignment needs no this.; renaming the parameter to match the field exactly
             * would turn this into a self-assignment that leaves the field unchanged.
             */
            public void setHealthProfileId(String healthProfileId) {
                HealthProfileId = healthProfileId;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public String getCustomProductName() {
                return CustomProductName;
            }

            public void setCustomProductName(String customProductName) {
                CustomProductName = customProductName;
            }

            public String getFamilyMemberId() {
                return FamilyMemberId;
            }

            public void setFamilyMemberId(String familyMemberId) {
                FamilyMemberId = familyMemberId;
            }

            public String getProductId() {
                return ProductId;
            }

            public void setProductId(String productId) {
                ProductId = productId;
            }

            public String getFullName() {
                return FullName;
            }

            public void setFullName(String fullName) {
                FullName = fullName;
            }

            public String getNutritionFormulaCode() {
                return NutritionFormulaCode;
            }

            public void setNutritionFormulaCode(String nutritionFormulaCode) {
                NutritionFormulaCode = nutritionFormulaCode;
            }

            public String getCreatedDate() {
                return CreatedDate;
            }

            public void setCreatedDate(String createdDate) {
                CreatedDate = createdDate;
            }

            public String getItemBasePrice() {
                return ItemBasePrice;
            }

            public void setItemBasePrice(String itemBasePrice) {
                ItemBasePrice = itemBasePrice;
            }

            public String getItemQuantity() {
                return ItemQuantity;
            }

            public void setItemQuantity(String itemQuantity) {
                ItemQuantity = itemQuantity;
            }

            public String getCustomerId() {
                return CustomerId;
            }

            public void setCustomerId(String customerId) {
                CustomerId = customerId;
            }

            public String getCustomerName() {
                return CustomerName;
            }

            public void setCustomerName(String customerName) {
                CustomerName = customerName;
            }

            public String getOrderId() {
                return OrderId;
            }

            public void setOrderId(String orderId) {
                OrderId = orderId;
            }

            public String getMRP() {
                return MRP;
            }

            public void setMRP(String MRP) {
                this.MRP = MRP;
            }

            public String getOfferPrice() {
                return OfferPrice;
            }

            public void setOfferPrice(String offerPrice) {
                OfferPrice = offerPrice;
            }
        }

        /**
         * ImagePath and ImagePathMedium are independent strings, and nothing here falls back from
         * one to the other when either is null.
         */
        public class SpaecialEffect implements Serializable {
            @SerializedName("SpecialEffectId")
            private String SpecialEffectId;
            @SerializedName("SpecialEffectName")
            private String SpecialEffectName;
            @SerializedName("ImagePath")
            private String ImagePath;
            @SerializedName("ImagePathMedium")
            private String ImagePathMedium;
            @SerializedName("SpecialEffectDescription")
            private String SpecialEffectDescription;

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

            public String getImagePath() {
                return ImagePath;
            }

            public void setImagePath(String imagePath) {
                ImagePath = imagePath;
            }

            public String getImagePathMedium() {
                return ImagePathMedium;
            }

            public void setImagePathMedium(String imagePathMedium) {
                ImagePathMedium = imagePathMedium;
            }

            public String getSpecialEffectDescription() {
                return SpecialEffectDescription;
            }

            public void setSpecialEffectDescription(String specialEffectDescription) {
                SpecialEffectDescription = specialEffectDescription;
            }
        }


    }
}
