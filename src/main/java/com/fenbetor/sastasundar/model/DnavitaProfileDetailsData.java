/*
 * Models the JSON reply of a health-profile lookup so Gson can build it in one pass. The reply has
 * an outer envelope of status strings and a data object. That object holds the customer's name,
 * disease notes, a list of vitamin statuses, age settings, family members, one health report
 * record and three address blocks. Gson fills every field by reflection from the key in its
 * @SerializedName annotation, so nothing here parses, converts or validates, and each leaf arrives
 * as a String, or null when its key is absent. Every class declared here implements Serializable,
 * and writing the tree out also needs each FamilyMember element to be serializable, because
 * ArrayList serializes its elements.
 */
package com.fenbetor.sastasundar.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The status strings sit beside data at the top level of the JSON, so a reply without a data key
 * still deserializes, with getData() returning null.
 */
public class DnavitaProfileDetailsData implements Serializable {



    /**
     * Declared as String, so any check against an error number must compare text, not integers.
     */
    @SerializedName("error_no")
    private String  error_no;

    @SerializedName("message")
    private String  message;

    @SerializedName("long_message")
    private String  long_message;

    /**
     * data is public as well as having accessors, so reading the field directly and calling
     * getData() both reach the same object.
     */
    @SerializedName("data")
    public DnavitaPrfileDetails data;

    public DnavitaPrfileDetails getData() {
        return data;
    }

    public void setData(DnavitaPrfileDetails data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so building one by hand needs an enclosing instance, as in outer.new
     * DnavitaPrfileDetails().
     */
    public class DnavitaPrfileDetails implements Serializable{


        @SerializedName("customer_name")
        private String customer_name;

        @SerializedName("self_known_diseases")
        private String self_known_diseases;

        @SerializedName("family_history_diseases")
        private String family_history_diseases;

        /**
         * The Java name differs from the key health_vitamin_status_relation; renaming the field is
         * harmless, but if the annotation string stops matching the key, the list stays null.
         */
        @SerializedName("health_vitamin_status_relation")
        private ArrayList<VitaminInfo> vitaminInfo;

        public ArrayList<VitaminInfo> getVitaminInfo() {
            return vitaminInfo;
        }

        public void setVitaminInfo(ArrayList<VitaminInfo> vitaminInfo) {
            this.vitaminInfo = vitaminInfo;
        }

        public ExceptionalSettings getExceptonal_settings() {
            return exceptonal_settings;
        }

        public void setExceptonal_settings(ExceptionalSettings exceptonal_settings) {
            this.exceptonal_settings = exceptonal_settings;
        }

        /**
         * Gson matches the annotation string character for character, so changing the spelling of
         * exceptonal_settings here without the JSON changing leaves this field null.
         */
        @SerializedName("exceptonal_settings")
        private ExceptionalSettings exceptonal_settings;

        /**
         * Each family member comes from one element of the family_member JSON array, in array
         * order; an absent key leaves the list null, not empty.
         */
        @SerializedName("family_member")
        private ArrayList<FamilyMember> family_member;

        @SerializedName("health_report_record")
        private HealthReportRecord health_report_record;

        public String getSelf_known_diseases() {
            return self_known_diseases;
        }

        public void setSelf_known_diseases(String self_known_diseases) {
            this.self_known_diseases = self_known_diseases;
        }

        public String getFamily_history_diseases() {
            return family_history_diseases;
        }

        public void setFamily_history_diseases(String family_history_diseases) {
            this.family_history_diseases = family_history_diseases;
        }

        public ArrayList<FamilyMember> getFamily_member() {
            return family_member;
        }

        public void setFamily_member(ArrayList<FamilyMember> family_member) {
            this.family_member = family_member;
        }

        public HealthReportRecord getHealth_report_record() {
            return health_report_record;
        }

        public void setHealth_report_record(HealthReportRecord health_report_record) {
            this.health_report_record = health_report_record;
        }

        public String getFamily_member_id() {
            return family_member_id;
        }

        public void setFamily_member_id(String family_member_id) {
            this.family_member_id = family_member_id;
        }

        /**
         * Filled on its own from family_member_id, so nothing here ties this id to any entry of
         * the family_member list.
         */
        @SerializedName("family_member_id")
        private String family_member_id;

        /**
         * One element of the vitamin status array. The capitalised keys VitaminId, VitaminName and
         * VitaminStatus match fields of the same spelling. The status is plain text, so the code
         * that reads it decides what each value means.
         */
        public class VitaminInfo implements Serializable{
            @SerializedName("VitaminId")
            private String VitaminId;

            public String getVitaminId() {
                return VitaminId;
            }

            public void setVitaminId(String vitaminId) {
                VitaminId = vitaminId;
            }

            public String getVitaminName() {
                return VitaminName;
            }

            public void setVitaminName(String vitaminName) {
                VitaminName = vitaminName;
            }

            public String getVitaminStatus() {
                return VitaminStatus;
            }

            public void setVitaminStatus(String vitaminStatus) {
                VitaminStatus = vitaminStatus;
            }

            @SerializedName("VitaminName")
            private String VitaminName;


            @SerializedName("VitaminStatus")
            private String VitaminStatus;
        }

        /**
         * Three age settings, all Strings. For example, with "child_age":"12" in the reply,
         * getChild_age() returns the text "12", and a caller must parse it before comparing it
         * with a number.
         */
        public class ExceptionalSettings implements Serializable{
            @SerializedName("old_age")
            private String old_age;

            public String getOld_age() {
                return old_age;
            }

            public void setOld_age(String old_age) {
                this.old_age = old_age;
            }

            public String getInfant_age() {
                return infant_age;
            }

            public void setInfant_age(String infant_age) {
                this.infant_age = infant_age;
            }

            public String getChild_age() {
                return child_age;
            }

            public void setChild_age(String child_age) {
                this.child_age = child_age;
            }

            @SerializedName("infant_age")
            private String infant_age;

            @SerializedName("child_age")
            private String child_age;
        }

        /**
         * Single report object with flat String fields. Number-like values such as Age, ReportBMI,
         * HeightValue and WeightValue stay text, and height and weight each come with a separate
         * unit string. Any parsing or unit conversion is left to the caller.
         */
        public class HealthReportRecord implements Serializable{

            @SerializedName("HealthProfileId")
            private String  HealthProfileId;

            @SerializedName("CustomerId")
            private String  CustomerId;

            @SerializedName("FamilyMemberId")
            private String  FamilyMemberId;

            @SerializedName("FullName")
            private String FullName;

            /**
             * DOB and Age are filled separately, both as text, and nothing here keeps them
             * consistent with each other.
             */
            @SerializedName("DOB")
            private String DOB;

            @SerializedName("Age")
            private String Age;

            @SerializedName("CustomProductName")
            private String CustomProductName;

            @SerializedName("ReportBMI")
            private String ReportBMI;

            /**
             * The key ReportBMIIntepretation must stay exactly as written for Gson to find it. It
             * is filled independently of ReportBMI.
             */
            @SerializedName("ReportBMIIntepretation")
            private String ReportBMIIntepretation;

            @SerializedName("ReportProteinInDiet")
            private String ReportProteinInDiet;

            @SerializedName("ReportVitaminMineralsInDiet")
            private String ReportVitaminMineralsInDiet;

            @SerializedName("Gender")
            private String Gender;

            @SerializedName("HeightUnit")
            private String HeightUnit;

            @SerializedName("HeightValue")
            private String HeightValue;

            @SerializedName("WeightUnit")
            private String WeightUnit;

            public String getIsLactating() {
                return IsLactating;
            }

            public void setIsLactating(String isLactating) {
                IsLactating = isLactating;
            }

            public String getIsPregnant() {
                return IsPregnant;
            }

            public void setIsPregnant(String isPregnant) {
                IsPregnant = isPregnant;
            }

            /**
             * Strings rather than booleans, so a caller decides which text counts as true; the
             * same holds for IsPregnant below.
             */
            @SerializedName("IsLactating")
            private String IsLactating;

            @SerializedName("IsPregnant")
            private String IsPregnant;

            public String getNutritionFormulaCode() {
                return NutritionFormulaCode;
            }

            public void setNutritionFormulaCode(String nutritionFormulaCode) {
                NutritionFormulaCode = nutritionFormulaCode;
            }

            /**
             * Only the text of the code is stored; nothing here looks it up or checks it.
             */
            @SerializedName("NutritionFormulaCode")
            private String NutritionFormulaCode;

            @SerializedName("WeightValue")
            private String WeightValue;

            @SerializedName("FoodHabitId")
            private String FoodHabitId;

            /**
             * Key matching is case-sensitive, so this lower-case key formatedDate must stay as
             * written, unlike the capitalised keys around it.
             */
            @SerializedName("formatedDate")
            private String formatedDate;

            public String getNoProductDisclaimer() {
                return NoProductDisclaimer;
            }

            public void setNoProductDisclaimer(String noProductDisclaimer) {
                NoProductDisclaimer = noProductDisclaimer;
            }

            public String getPregnantDisclaimer() {
                return PregnantDisclaimer;
            }

            public void setPregnantDisclaimer(String pregnantDisclaimer) {
                PregnantDisclaimer = pregnantDisclaimer;
            }

            public String getLactatingDisclaimer() {
                return LactatingDisclaimer;
            }

            public void setLactatingDisclaimer(String lactatingDisclaimer) {
                LactatingDisclaimer = lactatingDisclaimer;
            }

            /**
             * Three separate disclaimer texts taken from the reply as they are, so choosing which
             * one to show is left to the caller.
             */
            @SerializedName("NoProductDisclaimer")
            private String NoProductDisclaimer;

            @SerializedName("PregnantDisclaimer")
            private String PregnantDisclaimer;

            @SerializedName("LactatingDisclaimer")
            private String LactatingDisclaimer;

            public String getHealthProfileId() {
                return HealthProfileId;
            }

            public void setHealthProfileId(String healthProfileId) {
                HealthProfileId = healthProfileId;
            }

            public String getCustomerId() {
                return CustomerId;
            }

            public void setCustomerId(String customerId) {
                CustomerId = customerId;
            }

            public String getFamilyMemberId() {
                return FamilyMemberId;
            }

            public void setFamilyMemberId(String familyMemberId) {
                FamilyMemberId = familyMemberId;
            }

            public String getFullName() {
                return FullName;
            }

            public void setFullName(String fullName) {
                FullName = fullName;
            }

            public String getDOB() {
                return DOB;
            }

            public void setDOB(String DOB) {
                this.DOB = DOB;
            }

            public String getAge() {
                return Age;
            }

            public void setAge(String age) {
                Age = age;
            }

            public String getCustomProductName() {
                return CustomProductName;
            }

            public void setCustomProductName(String customProductName) {
                CustomProductName = customProductName;
            }

            public String getReportBMI() {
                return ReportBMI;
            }

            public void setReportBMI(String reportBMI) {
                ReportBMI = reportBMI;
            }

            public String getReportBMIIntepretation() {
                return ReportBMIIntepretation;
            }

            public void setReportBMIIntepretation(String reportBMIIntepretation) {
                ReportBMIIntepretation = reportBMIIntepretation;
            }

            public String getReportProteinInDiet() {
                return ReportProteinInDiet;
            }

            public void setReportProteinInDiet(String reportProteinInDiet) {
                ReportProteinInDiet = reportProteinInDiet;
            }

            public String getReportVitaminMineralsInDiet() {
                return ReportVitaminMineralsInDiet;
            }

            public void setReportVitaminMineralsInDiet(String reportVitaminMineralsInDiet) {
                ReportVitaminMineralsInDiet = reportVitaminMineralsInDiet;
            }

            public String getGender() {
                return Gender;
            }

            public void setGender(String gender) {
                Gender = gender;
            }

            public String getHeightUnit() {
                return HeightUnit;
            }

            public void setHeightUnit(String heightUnit) {
                HeightUnit = heightUnit;
            }

            public String getHeightValue() {
                return HeightValue;
            }

            public void setHeightValue(String heightValue) {
                HeightValue = heightValue;
            }

            public String getWeightUnit() {
                return WeightUnit;
            }

            public void setWeightUnit(String weightUnit) {
                WeightUnit = weightUnit;
            }

            public String getWeightValue() {
                return WeightValue;
            }

            public void setWeightValue(String weightValue) {
                WeightValue = weightValue;
            }

            public String getFoodHabitId() {
                return FoodHabitId;
            }

            public void setFoodHabitId(String foodHabitId) {
                FoodHabitId = foodHabitId;
            }

            public String getFormatedDate() {
                return formatedDate;
            }

            public void setFormatedDate(String formatedDate) {
                this.formatedDate = formatedDate;
            }
        }


        /**
         * health_profile_exist, address and last_order all use ProfileAddress, so each of these
         * JSON objects is read with the same five keys. Gson ignores any other keys inside them.
         */
        @SerializedName("health_profile_exist")
        private ProfileAddress health_profile_exist;

        /**
         * The key act_complete_address_ includes its trailing underscore and must match exactly;
         * the Java field name address plays no part in the mapping.
         */
        @SerializedName("act_complete_address_")
        private ProfileAddress address;

        @SerializedName("last_order")
        private ProfileAddress last_order;

         /**
          * Package-private, so code outside this package cannot name the type. PinCode is kept as
          * a String, which preserves any leading zeros.
          */
         class ProfileAddress implements Serializable{

            @SerializedName("Addline")
            private String Addline;

            @SerializedName("Landmark")
            private String Landmark;

            @SerializedName("City")
            private String City;

            @SerializedName("PinCode")
            private String PinCode;

            @SerializedName("CustUserId")
            private String CustUserId;

        }
    }
}
