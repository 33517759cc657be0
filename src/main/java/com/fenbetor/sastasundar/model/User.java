/*
 * A serializable holder for the session user, filled through its setters. MainActivity only checks
 * that getCurrentUserFromSession returns one before offering the rating prompt.
 */
package com.fenbetor.sastasundar.model;

import java.io.Serializable;

/**
 * The logged-in user, from JSONParser's user parsers (keys UserId, EmailId, MobileNo, FName,
 * Password, UserTypeId, CityId). AppGlobalInstance stores the session through ObjectSerializer,
 * hence Serializable.
 */
public class User implements Serializable {

    /**
     * The field names follow the server keys, while the accessors use other spellings (getUserID,
     * getEmailID, getMobileNumber, getFirstName).
     */
    private String UserId;
    private String EmailId;
    private String MobileNo;
    private String FName;
    private String Password;
    private String UserTypeId;
    private String CityId;

    public String getUserID() {
        return UserId;
    }

    public void setUserID(String userId) {
        UserId = userId;
    }

    public String getEmailID() {
        return EmailId;
    }

    public void setEmailID(String emailId) {
        EmailId = emailId;
    }

    public String getMobileNumber() {
        return MobileNo;
    }

    public void setMobileNumber(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getFirstName() {
        return FName;
    }

    public void setFirstName(String fName) {
        FName = fName;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setUserTypeID(String userTypeId) {
        UserTypeId = userTypeId;
    }

    public void setCityId(String cityId) {
        CityId = cityId;
    }
}
