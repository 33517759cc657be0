package com.fenbetor.sastasundar.model;

import java.io.Serializable;

/**
 * One state from the JSONParser state parsers (keys StateId, StateName, StateCode, StateImage).
 * The name-keyed state map goes through ObjectSerializer (AppGlobalInstance.saveStateMap), hence
 * Serializable.
 */
public class State implements Serializable {

    private String StateId;
    private String StateName;
    private String StateCode;
    private String ImageUrl;

    public String getStateId() {
        return StateId;
    }

    public void setStateId(String stateId) {
        StateId = stateId;
    }

    public String getStateName() {
        return StateName;
    }

    public void setStateName(String stateName) {
        StateName = stateName;
    }

    public String getStateCode() {
        return StateCode;
    }

    public void setStateCode(String stateCode) {
        StateCode = stateCode;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }
}
