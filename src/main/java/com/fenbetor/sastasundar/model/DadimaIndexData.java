/*
 * Maps one FAQ category record from JSON: each private String field carries a Gson @SerializedName
 * giving its JSON key, and the getters and setters pass values through unchanged. Gson fills
 * fields by reflection, so CreatedBy and UpdatedBy are still populated even though they have no
 * accessors; code outside the class can read them only by reflection.
 */
package com.fenbetor.sastasundar.model;

import com.google.gson.annotations.SerializedName;

public class DadimaIndexData {
    /**
     * Each annotation repeats the field's own name, so a field can be renamed without breaking the
     * mapping only if its annotation keeps the original JSON key.
     */
    @SerializedName("IsActive")
    private String IsActive;

    @SerializedName("RwNo")
    private String RwNo;
    @SerializedName("FaqCategoryId")
    private String FaqCategoryId;
    @SerializedName("ParentId")
    private String ParentId;
    @SerializedName("CreatedBy")
    private String CreatedBy;
    @SerializedName("FaqCategoryName")
    private String FaqCategoryName;
    /**
     * DisplaySeq is text, so sorting by it as a String puts "10" before "9"; parse it to a number
     * when ordering categories.
     */
    @SerializedName("DisplaySeq")
    private String DisplaySeq;
    @SerializedName("FaqCategoryShortDesc")
    private String FaqCategoryShortDesc;
    @SerializedName("FaqCategoryBriefDesc")
    private String FaqCategoryBriefDesc;
    @SerializedName("FaqCategoryImage")
    private String FaqCategoryImage;
    @SerializedName("FaqCategoryBannerImage")
    private String FaqCategoryBannerImage;
    @SerializedName("UpdatedBy")
    private String UpdatedBy;
    /**
     * haveChild, like IsActive, is a raw String flag. The class gives it no meaning, so callers
     * decide which values count as true.
     */
    @SerializedName("haveChild")
    private String haveChild;

    public String getRwNo() {
        return RwNo;
    }

    public void setRwNo(String rwNo) {
        RwNo = rwNo;
    }

    public String getFaqCategoryId() {
        return FaqCategoryId;
    }

    public void setFaqCategoryId(String faqCategoryId) {
        this.FaqCategoryId = faqCategoryId;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        this.ParentId = parentId;
    }

    public String getFaqCategoryName() {
        return FaqCategoryName;
    }

    public void setFaqCategoryName(String faqCategoryName) {
        this.FaqCategoryName = faqCategoryName;
    }

    public String getDisplaySeq() {
        return DisplaySeq;
    }

    public void setDisplaySeq(String displaySeq) {
        this.DisplaySeq = displaySeq;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }

    public String getFaqCategoryShortDesc() {
        return FaqCategoryShortDesc;
    }

    public void setFaqCategoryShortDesc(String faqCategoryShortDesc) {
        FaqCategoryShortDesc = faqCategoryShortDesc;
    }

    public String getFaqCategoryBriefDesc() {
        return FaqCategoryBriefDesc;
    }

    public void setFaqCategoryBriefDesc(String faqCategoryBriefDesc) {
        FaqCategoryBriefDesc = faqCategoryBriefDesc;
    }

    public String getFaqCategoryImage() {
        return FaqCategoryImage;
    }

    public void setFaqCategoryImage(String faqCategoryImage) {
        FaqCategoryImage = faqCategoryImage;
    }

    public String getFaqCategoryBannerImage() {
        return FaqCategoryBannerImage;
    }

    public void setFaqCategoryBannerImage(String faqCategoryBannerImage) {
        FaqCategoryBannerImage = faqCategoryBannerImage;
    }
    public String getHaveChild() {
        return haveChild;
    }

    public void setHaveChild(String haveChild) {
        this.haveChild = haveChild;
    }

}
