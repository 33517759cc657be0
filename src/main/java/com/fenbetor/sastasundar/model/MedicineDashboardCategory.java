package com.fenbetor.sastasundar.model;

/**
 * A medicine dashboard tile built locally by DrawerContentData.getListDataMedicineCateV2; the cover
 * image is a drawable resource id, not a URL.
 */
public class MedicineDashboardCategory {

    private String id;
    private String name;
    private String desc;
    private int coverImageRes;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCoverImageRes(int coverImageRes) {
        this.coverImageRes = coverImageRes;
    }
}
