package com.fenbetor.sastasundar.model;

/**
 * A product category from JSONParser (keys CategoryId, CategoryName, CategoryImageUrl). The fields
 * carry the key names, so Gson fills it the same way for ProductResult.data.
 */
public class ProductCategory {

    private String CategoryId;
    private String CategoryName;
    private String CategoryImageUrl;

    public String getCategoryID() {
        return CategoryId;
    }

    public void setCategoryID(String categoryId) {
        CategoryId = categoryId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getCategoryImageUrl() {
        return CategoryImageUrl;
    }

    public void setCategoryImageUrl(String categoryImageUrl) {
        CategoryImageUrl = categoryImageUrl;
    }
}
