package com.fenbetor.sastasundar.model;

/**
 * A trending tile built locally by DrawerContentData.getTrending: a name and a drawable resource
 * id.
 */
public class Trending {

    private String name;
    private int drawable_icon;

    public void setName(String name) {
        this.name = name;
    }

    public void setDrawable_icon(int drawable_icon) {
        this.drawable_icon = drawable_icon;
    }
}
