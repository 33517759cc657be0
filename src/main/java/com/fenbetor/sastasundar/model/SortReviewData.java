/*
 * Holds one sort option's display name and its selected flag; the flag is a boxed Boolean, so it
 * stays null until set.
 */
package com.fenbetor.sastasundar.model;

public class SortReviewData {

    String sortName;

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    Boolean isSelected;

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }


}
