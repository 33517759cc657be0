package com.fenbetor.sastasundar.model;

/**
 * A month of the compliance report: from DrawerContentData.getMonthList (keys id, name) or from the
 * months PillOrganiserDataProvider finds in its schedule table (year and month name).
 */
public class MonthYearData {

    private String id;
    private String month_name;
    private String year;
    private boolean selected;

    public void setId(String id) {
        this.id = id;
    }

    public String getMonth_name() {
        return month_name;
    }

    public void setMonth_name(String month_name) {
        this.month_name = month_name;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
