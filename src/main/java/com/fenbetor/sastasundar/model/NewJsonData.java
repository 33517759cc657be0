/*
 * Holds one profile record as a mix of string fields and org.json arrays and objects, with a
 * getter and setter for each and no other logic. The array and object fields are stored and
 * returned by reference, so whoever fills them and whoever reads them share the same mutable
 * instance. Nothing validates or converts any value, and fields that are never set remain null.
 */
package com.fenbetor.sastasundar.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewJsonData implements Serializable {
    private String CustomerId;
    private String vitta_custom_name;
    private String FamilyMember_Id;
    private String FamilyMember_Name;
    private String FamilyMember_DOB;
    private String FamilyMember_Gender;
    private String pregnant_woman;
    /**
     * Height is kept three ways, as feet, inches and centimetres, beside a unit string. The
     * setters store each value as given and no conversion keeps them in step, so updating
     * height_cm leaves height_ft and height_inch unchanged.
     */
    private String height_ft;
    private String height_inch;
    private String height_cm;
    private String HeightUnit;
    /**
     * Weight is a string value with a separate unit string, both left unparsed.
     */
    private String Weight_Val;
    private String WeightUnit;

    /**
     * These arrays are org.json JSONArray instances held as given; the class neither copies them
     * nor checks their element types, so their contents can be any values org.json allows.
     */
    private JSONArray vitamin_deficiency;
    private JSONArray known_diseases_self;
    private JSONArray family_diseases;
    private JSONArray special_effect;
    private JSONArray other_food_supplements;

    private String DoctorName;
    private String DoctorPhone;
    /**
     * The recommendation flag is a string rather than a boolean, so tests compare text and need a
     * null check first.
     */
    private String recomendByDoctorYN;

    private JSONArray questionList;

    /**
     * Food habit id and name are an id and name pair stored independently; setting one leaves the
     * other as it was.
     */
    private String FoodHabitId;
    private String FoodHabitName;

    public String getFoodHabitName() {
        return FoodHabitName;
    }

    public void setFoodHabitName(String foodHabitName) {
        FoodHabitName = foodHabitName;
    }

    public String getFoodHabitId() {
        return FoodHabitId;
    }

    public void setFoodHabitId(String foodHabitId) {
        FoodHabitId = foodHabitId;
    }

    /**
     * Returns the held array itself, so appending to it with put changes the list this object
     * holds.
     */
    public JSONArray getQuestionList() {
        return questionList;
    }

    public void setQuestionList(JSONArray questionList) {
        this.questionList = questionList;
    }

    public JSONArray getOther_food_supplements() {
        return other_food_supplements;
    }

    public void setOther_food_supplements(JSONArray other_food_supplements) {
        this.other_food_supplements = other_food_supplements;
    }

    public String getRecomendByDoctorYN() {
        return recomendByDoctorYN;
    }

    public void setRecomendByDoctorYN(String recomendByDoctorYN) {
        this.recomendByDoctorYN = recomendByDoctorYN;
    }

    public String getDoctorName() {
        return DoctorName;
    }

    public void setDoctorName(String doctorName) {
        DoctorName = doctorName;
    }

    public String getDoctorPhone() {
        return DoctorPhone;
    }

    public void setDoctorPhone(String doctorPhone) {
        DoctorPhone = doctorPhone;
    }

    public JSONArray getSpecial_effect() {
        return special_effect;
    }

    public void setSpecial_effect(JSONArray special_effect) {
        this.special_effect = special_effect;
    }

    public JSONArray getKnown_diseases_self() {
        return known_diseases_self;
    }

    public void setKnown_diseases_self(JSONArray known_diseases_self) {
        this.known_diseases_self = known_diseases_self;
    }

    public JSONArray getFamily_diseases() {
        return family_diseases;
    }

    public void setFamily_diseases(JSONArray family_diseases) {
        this.family_diseases = family_diseases;
    }

    public JSONArray getVitamin_deficiency() {
        return vitamin_deficiency;
    }

    public void setVitamin_deficiency(JSONArray vitamin_deficiency) {
        this.vitamin_deficiency = vitamin_deficiency;
    }

    public String getWeightUnit() {
        return WeightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        WeightUnit = weightUnit;
    }

    public String getWeight_Val() {
        return Weight_Val;
    }

    public void setWeight_Val(String weight_Val) {
        Weight_Val = weight_Val;
    }

    public String getHeightUnit() {
        return HeightUnit;
    }

    public void setHeightUnit(String heightUnit) {
        HeightUnit = heightUnit;
    }

    public String getHeight_ft() {
        return height_ft;
    }

    public void setHeight_ft(String height_ft) {
        this.height_ft = height_ft;
    }

    public String getHeight_inch() {
        return height_inch;
    }

    public void setHeight_inch(String height_inch) {
        this.height_inch = height_inch;
    }

    public String getHeight_cm() {
        return height_cm;
    }

    public void setHeight_cm(String height_cm) {
        this.height_cm = height_cm;
    }

    /**
     * Unlike the other fields, jsonObject is public, so code can replace it directly without the
     * setter; the getter and setter only read and write that same field.
     */
    public JSONObject jsonObject;

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(String customerId) {
        CustomerId = customerId;
    }

    public String getVitta_custom_name() {
        return vitta_custom_name;
    }

    public void setVitta_custom_name(String vitta_custom_name) {
        this.vitta_custom_name = vitta_custom_name;
    }

    public String getFamilyMember_Id() {
        return FamilyMember_Id;
    }

    public void setFamilyMember_Id(String familyMember_Id) {
        FamilyMember_Id = familyMember_Id;
    }

    public String getFamilyMember_Name() {
        return FamilyMember_Name;
    }

    public void setFamilyMember_Name(String familyMember_Name) {
        FamilyMember_Name = familyMember_Name;
    }

    public String getFamilyMember_DOB() {
        return FamilyMember_DOB;
    }

    public void setFamilyMember_DOB(String familyMember_DOB) {
        FamilyMember_DOB = familyMember_DOB;
    }

    public String getFamilyMember_Gender() {
        return FamilyMember_Gender;
    }

    public void setFamilyMember_Gender(String familyMember_Gender) {
        FamilyMember_Gender = familyMember_Gender;
    }

    public String getPregnant_woman() {
        return pregnant_woman;
    }

    public void setPregnant_woman(String pregnant_woman) {
        this.pregnant_woman = pregnant_woman;
    }
}
