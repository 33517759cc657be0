/*
 * A serializable record of one family member's profile text (name, age, gender, relationship and
 * picture URL). The member's orders are grouped in a map from string keys to order lists.
 * Accessors only read or replace fields.
 */
package com.fenbetor.sastasundar.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ReorderFamilyMemberModel implements Serializable {

    private String myfamilyId;
    private String name;
    /**
     * Age is stored as text, so a numeric comparison needs parsing first.
     */
    private String age;
    private String gender;
    private String relationship;
    private String profilePicUrl;

    private List<ReorderFamilyMemberOrderModel> orderDetailsModelList;

    /**
     * Package-private and null until set. Each key maps to a list of
     * ReorderFamilyMemberOrderModel, and get on an absent key yields null rather than an empty
     * list.
     */
    Map<String, List<ReorderFamilyMemberOrderModel>> mFamilyMemberOrderDetails;

    public Map<String, List<ReorderFamilyMemberOrderModel>> getmFamilyMemberOrderDetails() {
        return mFamilyMemberOrderDetails;
    }

    public void setmFamilyMemberOrderDetails(Map<String, List<ReorderFamilyMemberOrderModel>> mFamilyMemberOrderDetails) {
        this.mFamilyMemberOrderDetails = mFamilyMemberOrderDetails;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMyfamilyId() {
        return myfamilyId;
    }

    public void setMyfamilyId(String myfamilyId) {
        this.myfamilyId = myfamilyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

}
