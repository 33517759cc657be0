/*
 * Holds one family member's health profile as a bean that Gson fills from JSON, using the key in
 * each @SerializedName, which here matches the field name. It implements Serializable, so a whole
 * instance can be passed on. Every JSON-backed value, including height, weight, age, the verified
 * flag and the OTP, is kept as a String, so callers must parse and check it; nothing here
 * validates or converts units. Three benefit lists and the isSelected flag sit beside the JSON
 * data and are set through their own setters.
 */
package com.fenbetor.sastasundar.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FamilyMember implements Serializable {
    /**
     * The id fields are kept side by side and nothing here links them, so each must be set from
     * its own source.
     */
    @SerializedName("HealthProfileId")
    private String HealthProfileId;
    @SerializedName("FamilyMemberId")
    private String FamilyMemberId;
    @SerializedName("MyFamilyId")
    private String MyFamilyId;
    @SerializedName("CustUserId")
    private String CustUserId;
    @SerializedName("Name")
    private String Name;
    @SerializedName("Relationship")
    private String Relationship;
    @SerializedName("DOB")
    private String DOB;
    @SerializedName("Gender")
    private String Gender;
    @SerializedName("MobileNo")
    private String MobileNo;
    @SerializedName("EmailId")
    private String EmailId;
    /**
     * HeightVal and HeightUnit form a pair, as do Weight and WeightUnit. A value means something
     * only with its unit, for example HeightVal "170" with HeightUnit "cm", and no setter keeps
     * the two in step.
     */
    @SerializedName("HeightVal")
    private String HeightVal;
    @SerializedName("HeightUnit")
    private String HeightUnit;
    @SerializedName("Weight")
    private String Weight;
    @SerializedName("WeightUnit")
    private String WeightUnit;
    @SerializedName("BloodGroup")
    private String BloodGroup;
    /**
     * Age is stored on its own and is not derived from DOB here, so setting one leaves the other
     * unchanged.
     */
    @SerializedName("Age")
    private String Age;
    @SerializedName("PopulationGroup")
    private String PopulationGroup;
    @SerializedName("PopulationGroupId")
    private String PopulationGroupId;
    /**
     * IsVerified and OTP are plain strings; the class does no comparison or verification with them
     * itself.
     */
    @SerializedName("IsVerified")
    private String IsVerified;
    @SerializedName("OTP")
    private String OTP;

    private List<DnavitaInputData.BenefitData> mBenefitDatas;
    private List<DnavitaInputData.BenefitData> mBenefitDatasForMale;
    private List<DnavitaInputData.BenefitData> mBenefitDatasForFemale;
    /**
     * disclaimerType, disclaimerText and isLactatingPregnant use lower-case JSON keys, unlike the
     * capitalised keys above. The annotation value, not the field name, is what has to match the
     * key in the JSON.
     */
    @SerializedName("disclaimerType")
    private String disclaimerType;
    @SerializedName("disclaimerText")
    private String disclaimerText;
    @SerializedName("isLactatingPregnant")
    private String isLactatingPregnant;

    public String getDisclaimerType() {
        return disclaimerType;
    }

    public void setDisclaimerType(String disclaimerType) {
        this.disclaimerType = disclaimerType;
    }

    public String getDisclaimerText() {
        return disclaimerText;
    }

    public void setDisclaimerText(String disclaimerText) {
        this.disclaimerText = disclaimerText;
    }

    public String getIsLactatingPregnant() {
        return isLactatingPregnant;
    }

    public void setIsLactatingPregnant(String isLactatingPregnant) {
        this.isLactatingPregnant = isLactatingPregnant;
    }

    public String getPopulationGroup() {
        return PopulationGroup;
    }

    public void setPopulationGroup(String populationGroup) {
        PopulationGroup = populationGroup;
    }

    public String getPopulationGroupId() {
        return PopulationGroupId;
    }

    public void setPopulationGroupId(String populationGroupId) {
        PopulationGroupId = populationGroupId;
    }

    public List<DnavitaInputData.BenefitData> getBenefitDatas() {
        return mBenefitDatas;
    }

    public void setBenefitDatas(List<DnavitaInputData.BenefitData> mBenefitDatas) {
        this.mBenefitDatas = mBenefitDatas;
    }

    public List<DnavitaInputData.BenefitData> getBenefitDatasForMale() {
        return mBenefitDatasForMale;
    }

    public void setBenefitDatasForMale(List<DnavitaInputData.BenefitData> benefitDatasForMale) {
        this.mBenefitDatasForMale = benefitDatasForMale;
    }

    public List<DnavitaInputData.BenefitData> getBenefitDatasForFemale() {
        return mBenefitDatasForFemale;
    }

    public void setBenefitDatasForFemale(List<DnavitaInputData.BenefitData> benefitDatasForFemale) {
        this.mBenefitDatasForFemale = benefitDatasForFemale;
    }


    public String getIsVerified() {
        return IsVerified;
    }

    public void setIsVerified(String isVerified) {
        IsVerified = isVerified;
    }

    public String getOTP() {
        return OTP;
    }

    public void setOTP(String OTP) {
        this.OTP = OTP;
    }

    /**
     * isSelected starts false on every new instance. It changes only through setIsSelected, or
     * through Gson if the JSON carries a key matching the field name.
     */
    private boolean isSelected;
    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }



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

    public String getMyFamilyId() {
        return MyFamilyId;
    }

    public void setMyFamilyId(String myFamilyId) {
        MyFamilyId = myFamilyId;
    }

    public String getCustUserId() {
        return CustUserId;
    }

    public void setCustUserId(String custUserId) {
        CustUserId = custUserId;
    }

    public String getName() {
        return Name;
    }

    /**
     * Setters for capitalised fields assign by bare name because the lower-case parameter does not
     * shadow the field. Renaming such a parameter to match its field would make the assignment
     * write the parameter to itself and leave the field untouched.
     */
    public void setName(String name) {
        Name = name;
    }

    public String getRelationship() {
        return Relationship;
    }

    public void setRelationship(String relationship) {
        Relationship = relationship;
    }

    public String getDOB() {
        return DOB;
    }

    public void setDOB(String DOB) {
        this.DOB = DOB;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String emailId) {
        EmailId = emailId;
    }

    public String getHeightVal() {
        return HeightVal;
    }

    public void setHeightVal(String heightVal) {
        HeightVal = heightVal;
    }

    public String getHeightUnit() {
        return HeightUnit;
    }

    public void setHeightUnit(String heightUnit) {
        HeightUnit = heightUnit;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getWeightUnit() {
        return WeightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        WeightUnit = weightUnit;
    }

    public String getBloodGroup() {
        return BloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        BloodGroup = bloodGroup;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String age) {
        Age = age;
    }
}
