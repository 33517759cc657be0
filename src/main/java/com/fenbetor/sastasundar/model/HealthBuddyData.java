/*
 * A plain holder for the health buddy's details, filled through setters with no checks. Any field
 * its parser does not set stays null, and the getters return the stored strings as they are.
 */
package com.fenbetor.sastasundar.model;

/**
 * The user's health buddy (store), from JSONParserCG.ParseHealthBuddyData (keys HealthBuddyName,
 * PersonInCharge, EmailId, ContactNo, DrugLicenseNo, ProfileImage). ContactNo is held as MobileNo.
 */
public class HealthBuddyData {

    private String HealthBuddyName;
    private String PersonInCharge;
    private String EmailId;
    /**
     * Named MobileNo here although its source key is ContactNo, so look up the parser's key rather
     * than this name when tracing the value.
     */
    private String MobileNo;
    private String DrugLicenseNo;
    /**
     * Only a setter exists for the profile image value; nothing in this class reads it back.
     */
    private String ProfileImage;

    public String getHealthBuddyName() {
        return HealthBuddyName;
    }

    public void setHealthBuddyName(String healthBuddyName) {
        HealthBuddyName = healthBuddyName;
    }

    public String getPersonInCharge() {
        return PersonInCharge;
    }

    public void setPersonInCharge(String personInCharge) {
        PersonInCharge = personInCharge;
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

    public String getDrugLicenseNo() {
        return DrugLicenseNo;
    }

    public void setDrugLicenseNo(String drugLicenseNo) {
        DrugLicenseNo = drugLicenseNo;
    }

    public void setProfileImage(String profileImage) {
        ProfileImage = profileImage;
    }
}
