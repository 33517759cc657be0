/*
 * A plain holder for the user's profile. Every value, including dates, flags and money amounts, is
 * kept as a string exactly as parsed, with no validation, and any field not set stays null. Some
 * fields have only setters, so this class cannot read them back. Because the object is
 * Serializable and declares no serialVersionUID, Java derives one from the class shape, so adding,
 * removing or renaming a field changes it.
 */
package com.fenbetor.sastasundar.model;

import java.io.Serializable;

/**
 * The user's profile from JSONParserCG.ParseProfileData; each field holds the value of the JSON key
 * of the same name, except UserLandmark (Landmark), UserAreaId (AreaId) and UserServiceArea
 * (ServiceArea). ProfileLandingFragment hands it to EditProfileDialogFragment in a Bundle under
 * "ProfileDetails", hence Serializable.
 */
public class ProfileData implements Serializable {

    private String UserId;
    private String EmailId;
    private String MobileNo;
    private String FName;
    private String MName;
    private String LName;
    /**
     * The date of birth is kept as the parsed string; parsing and format checks happen wherever it
     * is used.
     */
    private String DOB;
    private String Gender;
    private String MaritalStatus;
    private String RegisteredStateCode;
    private String City;
    private String Addline;
    private String PinCode;
    /**
     * The subscription flag is a string, not a boolean; compare it to the value the server sends
     * rather than testing for truth.
     */
    private String Subscribed;
    private String StateId;
    private String AddressId;
    private String UserState;
    private String UserStateCode;
    private String UserLandmark;
    private String UserAreaId;
    private String UserServiceArea;
    /**
     * Currency and wallet balances are text, so any arithmetic needs parsing first and must handle
     * null or non-numeric values.
     */
    private String SSCurrencyValue;
    private String WalletVal;
    private String CityId;
    private String HealthBuddyName;
    /**
     * The contact number is stored separately from MobileNo; the two setters are independent and
     * nothing keeps them in sync.
     */
    private String ContactNo;
    /**
     * The app version arrives from the parsed profile as a string; this class does not compare it
     * with the installed version.
     */
    private String CurrentAppVersion;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String emailId) {
        EmailId = emailId;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String fName) {
        FName = fName;
    }

    public String getMName() {
        return MName;
    }

    public void setMName(String mName) {
        MName = mName;
    }

    public String getLName() {
        return LName;
    }

    public void setLName(String lName) {
        LName = lName;
    }

    public String getDOB() {
        return DOB;
    }

    public void setDOB(String dob) {
        DOB = dob;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getMaritalStatus() {
        return MaritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        MaritalStatus = maritalStatus;
    }

    public void setRegisteredStateCode(String registeredStateCode) {
        RegisteredStateCode = registeredStateCode;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getAddline() {
        return Addline;
    }

    public void setAddline(String addline) {
        Addline = addline;
    }

    public String getPinCode() {
        return PinCode;
    }

    public void setPinCode(String pinCode) {
        PinCode = pinCode;
    }

    public String getSubscribed() {
        return Subscribed;
    }

    public void setSubscribed(String subscribed) {
        Subscribed = subscribed;
    }

    public void setStateId(String stateId) {
        StateId = stateId;
    }

    public void setAddressId(String addressId) {
        AddressId = addressId;
    }

    public void setUserState(String userState) {
        UserState = userState;
    }

    public void setUserStateCode(String userStateCode) {
        UserStateCode = userStateCode;
    }

    public String getUserLandmark() {
        return UserLandmark;
    }

    public void setUserLandmark(String userLandmark) {
        UserLandmark = userLandmark;
    }

    public void setUserAreaId(String userAreaId) {
        UserAreaId = userAreaId;
    }

    public void setUserServiceArea(String userServiceArea) {
        UserServiceArea = userServiceArea;
    }

    public String getSSCurrencyValue() {
        return SSCurrencyValue;
    }

    public void setSSCurrencyValue(String ssCurrencyValue) {
        SSCurrencyValue = ssCurrencyValue;
    }

    public String getWalletVal() {
        return WalletVal;
    }

    public void setWalletVal(String walletVal) {
        WalletVal = walletVal;
    }

    public void setCityId(String cityId) {
        CityId = cityId;
    }

    public String getHealthBuddyName() {
        return HealthBuddyName;
    }

    public void setHealthBuddyName(String healthBuddyName) {
        HealthBuddyName = healthBuddyName;
    }

    public String getContactNo() {
        return ContactNo;
    }

    public void setContactNo(String contactNo) {
        ContactNo = contactNo;
    }

    public String getCurrentAppVersion() {
        return CurrentAppVersion;
    }

    public void setCurrentAppVersion(String currentAppVersion) {
        CurrentAppVersion = currentAppVersion;
    }
}
