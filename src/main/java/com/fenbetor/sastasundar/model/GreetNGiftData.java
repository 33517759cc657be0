/*
 * Groups one occasion's id, name and display sequence with its gift products; every value is
 * stored and returned exactly as given.
 */
package com.fenbetor.sastasundar.model;

import java.util.List;

public class GreetNGiftData {
    private String OccasionId;
    private String OccasionName;
    private String DisplaySeq;

    /**
     * mGiftProducts is package-private and starts null, and the getter returns the stored list
     * itself, so a caller's changes to it appear here.
     */
    List<Product> mGiftProducts;

    public String getOccasionId() {
        return OccasionId;
    }

    public void setOccasionId(String occasionId) {
        OccasionId = occasionId;
    }

    public String getOccasionName() {
        return OccasionName;
    }

    public void setOccasionName(String occasionName) {
        OccasionName = occasionName;
    }

    public String getDisplaySeq() {
        return DisplaySeq;
    }

    public void setDisplaySeq(String displaySeq) {
        DisplaySeq = displaySeq;
    }

    public List<Product> getGiftProducts() {
        return mGiftProducts;
    }

    public void setGiftProducts(List<Product> mGiftProducts) {
        this.mGiftProducts = mGiftProducts;
    }
}
