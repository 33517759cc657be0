package com.fenbetor.sastasundar.model;

import java.util.List;

/**
 * A navigation drawer group from DrawerContentData.getDrawerData (key title, icon by position),
 * with its children (key name). A group whose "children" array is empty keeps childItems null.
 */
public class GroupItem {

    private String grTitle;
    private Integer grIcon;
    private List<ChildItem> childItems;

    public String getGrTitle() {
        return grTitle;
    }

    public void setGrTitle(String grTitle) {
        this.grTitle = grTitle;
    }

    public Integer getGrIcon() {
        return grIcon;
    }

    public void setGrIcon(Integer grIcon) {
        this.grIcon = grIcon;
    }

    public List<ChildItem> getChildItems() {
        return childItems;
    }

    public void setChildItems(List<ChildItem> childItems) {
        this.childItems = childItems;
    }

    /**
     * One drawer child. Inner (not static): created as group.new ChildItem().
     */
    public class ChildItem {

        private String childName;
        private int childIcon;

        public String getChildName() {
            return childName;
        }

        public void setChildName(String childName) {
            this.childName = childName;
        }

        public void setChildIcon(int childIcon) {
            this.childIcon = childIcon;
        }
    }
}
