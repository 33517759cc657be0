/*
 * A plain holder for one shop-by-category entry, with id, name and image URL stored as strings and
 * set without validation.
 */
package com.fenbetor.sastasundar.model;

/**
 * A "shop by category" entry from JSONParser (keys CategoryId, CategoryName, CategoryImageUrl).
 */
public class OTCShopByCategory {

    private String id;
    private String name;
    private String coverImageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }
}
