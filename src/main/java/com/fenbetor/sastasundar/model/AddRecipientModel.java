/*
 * A mutable holder for the recipient form. Every field is a plain getter and setter with no
 * checks, so any string may be null until its page sets it, and each page writes only its own
 * fields. Whatever a setter receives is exactly what later getters and the XML builder read back.
 */
package com.fenbetor.sastasundar.model;

/**
 * The gift recipient being added, shared by the two AddRecipientActivity pages:
 * RecipientDetailsFragment fills the person, RecipientAddressFragment the address (state holds the
 * state id) and the two spinner positions, and ApiXMLBinderMJ.addRecipientDataXml sends it. The
 * positions start at -1 so that RecipientAddressFragment leaves a fresh form's spinners alone.
 */
public class AddRecipientModel {

    private String name;
    private String relationship;
    private String dob;
    private String gender;
    private String email;
    private String phone;
    private String nickName;
    private String address;
    private String landMark;
    /**
     * Holds whatever the address page passes in; this class does not check it against any list.
     */
    private String state;
    private String city;
    private String pincode;
    private String addressType;
    private String areaId;
    private String nearByLocation;
    /**
     * -1 marks that no address type has been chosen yet; once the address page stores a real
     * position, a later visit can restore it.
     */
    private int selectedAddressTypePosition = -1;
    /**
     * Same -1 rule as the address-type position, applied to the state spinner.
     */
    private int selectedStatePosition = -1;

    public String getName() {
        return name;
    }

    /**
     * Setters accept null and empty values unchanged, so any check on required fields has to
     * happen before or after this model.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLandMark() {
        return landMark;
    }

    public void setLandMark(String landMark) {
        this.landMark = landMark;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getNearByLocation() {
        return nearByLocation;
    }

    public void setNearByLocation(String nearByLocation) {
        this.nearByLocation = nearByLocation;
    }

    public int getSelectedAddressTypePosition() {
        return selectedAddressTypePosition;
    }

    public void setSelectedAddressTypePosition(int selectedAddressTypePosition) {
        this.selectedAddressTypePosition = selectedAddressTypePosition;
    }

    public int getSelectedStatePosition() {
        return selectedStatePosition;
    }

    public void setSelectedStatePosition(int selectedStatePosition) {
        this.selectedStatePosition = selectedStatePosition;
    }
}
