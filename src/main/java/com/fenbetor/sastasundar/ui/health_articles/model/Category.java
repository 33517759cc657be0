/*
 * Holds the three strings a category is built from, with plain getters and setters and no checks
 * or defaults, so each getter returns exactly what was last set.
 */
package com.fenbetor.sastasundar.ui.health_articles.model;

/**
 * A health-article category from HealthArticleDataParser.getCategoryListFromResponse (keys
 * CategoryName, Permalink, CategoryImage; a missing key gives "").
 */
public class Category {

    private String CategoryName;
    private String Permalink;
    private String CategoryImage;

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getPermalink() {
        return Permalink;
    }

    public void setPermalink(String permalink) {
        Permalink = permalink;
    }

    public String getCategoryImage() {
        return CategoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        CategoryImage = categoryImage;
    }
}
