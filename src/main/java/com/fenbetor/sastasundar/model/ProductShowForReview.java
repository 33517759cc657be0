package com.fenbetor.sastasundar.model;

import java.io.Serializable;

/**
 * The purchased product offered for review, from JSONParserCG.ParseShowProductForReviewData (keys
 * UserId, ProductId, DisplayName, OrderDate, ProductImageUrl). It travels in a Bundle under
 * "ProductDetailsData", hence Serializable.
 */
public class ProductShowForReview implements Serializable {

    private String UserId;
    private String ProductId;
    private String DisplayName;
    private String OrderDate;
    private String ProductImageUrl;

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getProductImageUrl() {
        return ProductImageUrl;
    }

    public void setProductImageUrl(String productImageUrl) {
        ProductImageUrl = productImageUrl;
    }
}
