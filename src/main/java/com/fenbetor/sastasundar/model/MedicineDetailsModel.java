/*
 * Holds one medicine's listing details as Strings, prices and discount included, plus an int count
 * that starts at 0. Nothing here computes one value from another: OfferPrice, MRP and
 * discountPersent are stored as given. A caller that needs arithmetic must parse them and cope
 * with null or non-numeric text. Every field is a String or an int, so an instance can be
 * serialized whole.
 */
package com.fenbetor.sastasundar.model;

import java.io.Serializable;

public class MedicineDetailsModel implements Serializable {
    private String DisplayRank;
    private String ProductStatus;
    private String ProductImage;
    private String DosageRestriction;
    private String ProductId;
    private String FirstName;
    private String DisplayName;
    /**
     * MRP, discountPersent, OfferPrice and AppDiscount are independent of each other. Setting MRP
     * to "100" and discountPersent to "10" does not change OfferPrice, which stays whatever was
     * last set.
     */
    private String MRP;
    private String discountPersent;
    private String OfferPrice;
    private String DosageAlert;
    private String IsActive;
    private String AppDiscount;
    private String SaltId;
    /**
     * count is the only numeric field and the only one with an explicit start value. setCount
     * stores any int, negative ones included, with no bounds check.
     */
    int count = 0;

    public String getDisplayRank() {
        return DisplayRank;
    }

    public void setDisplayRank(String displayRank) {
        DisplayRank = displayRank;
    }

    public String getProductStatus() {
        return ProductStatus;
    }

    public void setProductStatus(String productStatus) {
        ProductStatus = productStatus;
    }

    public String getProductImage() {
        return ProductImage;
    }

    public void setProductImage(String productImage) {
        ProductImage = productImage;
    }

    public String getDosageRestriction() {
        return DosageRestriction;
    }

    public void setDosageRestriction(String dosageRestriction) {
        DosageRestriction = dosageRestriction;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public String getMRP() {
        return MRP;
    }

    public void setMRP(String MRP) {
        this.MRP = MRP;
    }

    public String getDiscountPersent() {
        return discountPersent;
    }

    public void setDiscountPersent(String discountPersent) {
        this.discountPersent = discountPersent;
    }

    public String getOfferPrice() {
        return OfferPrice;
    }

    public void setOfferPrice(String offerPrice) {
        OfferPrice = offerPrice;
    }

    public String getDosageAlert() {
        return DosageAlert;
    }

    public void setDosageAlert(String dosageAlert) {
        DosageAlert = dosageAlert;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }

    public String getAppDiscount() {
        return AppDiscount;
    }

    public void setAppDiscount(String appDiscount) {
        AppDiscount = appDiscount;
    }

    public String getSaltId() {
        return SaltId;
    }

    public void setSaltId(String saltId) {
        SaltId = saltId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;

    }
}
