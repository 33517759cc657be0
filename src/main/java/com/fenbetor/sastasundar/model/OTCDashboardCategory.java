package com.fenbetor.sastasundar.model;

/**
 * An OTC dashboard tile from JSONParserMJ (keys CatagoryId, CatagoryName, Description, key,
 * Catagoryimageurl for the grid, IconImageUrl for the list). DrawerContentData also uses it as a
 * plain id/name pair for the order-search status spinners.
 */
public class OTCDashboardCategory {

    private String id;
    private String name;
    private String desc;
    private String key;
    private String categoryImageUrlGrid;
    private String categoryImageUrlList;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCategoryImageUrlGrid() {
        return categoryImageUrlGrid;
    }

    public void setCategoryImageUrlGrid(String categoryImageUrlGrid) {
        this.categoryImageUrlGrid = categoryImageUrlGrid;
    }

    public String getCategoryImageUrlList() {
        return categoryImageUrlList;
    }

    public void setCategoryImageUrlList(String categoryImageUrlList) {
        this.categoryImageUrlList = categoryImageUrlList;
    }
}
