/*
 * A plain holder for one area record, filled field by field through setters with no validation.
 * Values stay as the strings they arrive as, and a field its parser does not set stays null.
 */
package com.fenbetor.sastasundar.model;

/**
 * One area from JSONParser.parseCityArea (all keys below) or parseAreaMigrationData (AreaId,
 * AreaName, Landmark only; the rest stay null there).
 */
public class Area {

    private String AreaId;
    private String AreaName;
    private String CityId;
    private String StateId;
    private String StateCode;
    private String StateName;
    /**
     * Yes/no flags and the courier charge are kept as raw strings, so any numeric or boolean
     * meaning is worked out by whoever reads them.
     */
    private String IsCourierAble;
    private String CourierCharge;
    private String IsServiceable;
    /**
     * The pin code is text, so any leading zeros are kept exactly as given.
     */
    private String PinCode;
    private String Landmark;

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public void setCityId(String cityId) {
        CityId = cityId;
    }

    public void setStateId(String stateId) {
        StateId = stateId;
    }

    public void setStateCode(String stateCode) {
        StateCode = stateCode;
    }

    public void setStateName(String stateName) {
        StateName = stateName;
    }

    public void setIsCourierAble(String isCourierAble) {
        IsCourierAble = isCourierAble;
    }

    public void setCourierCharge(String courierCharge) {
        CourierCharge = courierCharge;
    }

    public void setIsServiceable(String isServiceable) {
        IsServiceable = isServiceable;
    }

    public String getPinCode() {
        return PinCode;
    }

    public void setPinCode(String pinCode) {
        PinCode = pinCode;
    }

    public String getLandmark() {
        return Landmark;
    }

    public void setLandmark(String landmark) {
        Landmark = landmark;
    }
}
