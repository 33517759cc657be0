/*
 * Holds one user address as Gson-mapped fields with plain getters and setters, and is Serializable
 * so it can be passed whole between components. Each annotated field reads and writes the JSON key
 * named in its annotation. Every value, including ids, the primary flag and the pin code, is kept
 * as a string with no checks.
 */
package com.fenbetor.sastasundar.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Address implements Serializable {

    @SerializedName("Addline")
    private String Addline;
    @SerializedName("AreaId")
    private String AreaId;
    @SerializedName("City")
    private String City;
    @SerializedName("Landmark")
    private String Landmark;
    @SerializedName("AddressId")
    private String AddressId;
    @SerializedName("UserId")
    private String UserId;

    @SerializedName("StateId")
    private String StateId;
    @SerializedName("NickName")
    private String NickName;
    @SerializedName("AddressType")
    private String AddressType;
    /**
     * Kept as text rather than a boolean, so callers compare its string value.
     */
    @SerializedName("IsPrimary")
    private String IsPrimary;
    @SerializedName("StateName")
    private String StateName;
    /**
     * As a string, the pin code keeps any leading zeros, and its format is not checked.
     */
    @SerializedName("PinCode")
    private String PinCode;
    @SerializedName("CountryName")
    private String CountryName;
    /**
     * Unlike the other keys this one starts in lower case, and Gson matches keys by exact name.
     */
    @SerializedName("serviceAreaName")
    private String serviceAreaName;
    /**
     * Has no annotation, so Gson uses the field name itself as its key.
     */
    private String AddAddress;

    public String getAddAddress() {
        return AddAddress;
    }

    public void setAddAddress(String addAddress) {
        AddAddress = addAddress;
    }

    public String getServiceAreaName() {
        return serviceAreaName;
    }

    /**
     * The parameter name differs, but it sets the service area name.
     */
    public void setServiceAreaName(String areaName) {
        serviceAreaName = areaName;
    }


    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getAreaId() {
        return AreaId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getStateId() {
        return StateId;
    }

    public void setStateId(String stateId) {
        StateId = stateId;
    }

    public String getAddressId() {
        return AddressId;
    }

    public void setAddressId(String addressId) {
        AddressId = addressId;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getAddressType() {
        return AddressType;
    }

    public void setAddressType(String addressType) {
        AddressType = addressType;
    }

    public String getIsPrimary() {
        return IsPrimary;
    }

    public void setIsPrimary(String isPrimary) {
        IsPrimary = isPrimary;
    }

    public String getAddline() {
        return Addline;
    }

    public void setAddline(String addline) {
        Addline = addline;
    }

    public String getLandmark() {
        return Landmark;
    }

    public void setLandmark(String landmark) {
        Landmark = landmark;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getStateName() {
        return StateName;
    }

    public void setStateName(String stateName) {
        StateName = stateName;
    }

    public String getPinCode() {
        return PinCode;
    }

    public void setPinCode(String pinCode) {
        PinCode = pinCode;
    }

    /**
     * CountryName is set only from JSON or this setter. No id field pairs with it, as StateId does
     * with StateName.
     */
    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }
}
