package com.fenbetor.sastasundar.model;

import java.io.Serializable;

/**
 * One city from JSONParser.parseCityData (keys CityId, CityName). AppGlobalInstance keeps the
 * whole list through ObjectSerializer, hence Serializable; selectedByUser is the only local state.
 */
public class City implements Serializable {

    private String CityId;
    private String CityName;
    private boolean selectedByUser;

    public String getCityID() {
        return CityId;
    }

    public void setCityID(String cityId) {
        CityId = cityId;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public boolean isSelectedByUser() {
        return selectedByUser;
    }

    public void setSelectedByUser(boolean selectedByUser) {
        this.selectedByUser = selectedByUser;
    }
}
