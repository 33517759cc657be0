package com.fenbetor.sastasundar.model;

/**
 * A payment option: from JSONParser (keys Title, Key, Image, PgType, Desc, IsDefault == "1" for
 * selected; descColor is set by the parser for PAYTM and MBKWK) or built locally by
 * DrawerContentData.getPayOption with a drawable resource id.
 */
public class PayOption {

    private String key;
    private String name;
    private String image;
    private String pgType;
    private String desc;
    private String descColor;
    private Integer icon_drawable;
    private boolean selected;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPgType(String pgType) {
        this.pgType = pgType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescColor() {
        return descColor;
    }

    public void setDescColor(String descColor) {
        this.descColor = descColor;
    }

    public void setIcon_drawable(Integer icon_drawable) {
        this.icon_drawable = icon_drawable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
