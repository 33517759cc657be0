/*
 * A serializable record of one medicine in a past order. It holds product identity, price and
 * discount text, dosage fields, and the screen's selection, cart and count state. Every accessor
 * returns or replaces one field without checks, and an instance can hold a list of further
 * instances of its own type.
 */
package com.fenbetor.sastasundar.model;

import java.io.Serializable;
import java.util.List;

public class ReorderMedicineDetailsModel implements Serializable {

    /**
     * Quantity is text and independent of the int count below. setCount never changes it, so the
     * two can disagree.
     */
    private String Quantity;

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    private String ProductId;
    private String FirstName;
    private String DisplayName;
    /**
     * Price and discount values are text and must be parsed before arithmetic. A null or blank
     * string makes parsing throw.
     */
    private String MRP;
    private String discountPersent;

    private String OfferPrice;

    private String DosageAlert;
    private String IsActive;
    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Set to false explicitly, which matches Java's default for a boolean field.
     */
    private boolean isSelected=false;

    public String isPresentInCart() {
        return isPresentInCart;
    }

    public void setIsPresentInCart(String isPresentInCart) {
        this.isPresentInCart = isPresentInCart;
    }

    /**
     * Starts null, unlike Product, where the same field starts as an empty string, so callers must
     * check for null before comparing.
     */
    String isPresentInCart=null;
    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }

    /**
     * Its accessors are getAppDiscount and setAppDiscount, while Product's similarly named pair is
     * getAPPDiscount and setAPPDiscount. Code copying between the two types must map these names
     * by hand.
     */
    private String AppDiscount;


    private String SaltId;

    public String getSaltId() {
        return SaltId;
    }

    public void setSaltId(String saltId) {
        SaltId = saltId;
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

    public String getDosageRestriction() {
        return DosageRestriction;
    }

    public void setDosageRestriction(String dosageRestriction) {
        DosageRestriction = dosageRestriction;
    }

    /**
     * A String here, whereas Product's getDosageRestriction returns an int.
     */
    private String DosageRestriction;

    public List<ReorderMedicineDetailsModel> getReorderFamilyMemberProductModelJsonDataList() {
        return reorderFamilyMemberProductModelJsonDataList;
    }

    public void setReorderFamilyMemberProductModelJsonDataList(List<ReorderMedicineDetailsModel> reorderFamilyMemberProductModelJsonDataList) {
        this.reorderFamilyMemberProductModelJsonDataList = reorderFamilyMemberProductModelJsonDataList;
    }

    /**
     * Nests further ReorderMedicineDetailsModel objects. It is null until set, and serialization
     * writes the whole nested list.
     */
    List<ReorderMedicineDetailsModel> reorderFamilyMemberProductModelJsonDataList;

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

    public String getAppDiscount() {
        return AppDiscount;
    }

    public void setAppDiscount(String appDiscount) {
        AppDiscount = appDiscount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    int count=0;
}
