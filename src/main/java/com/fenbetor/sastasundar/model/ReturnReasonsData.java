package com.fenbetor.sastasundar.model;

/**
 * One sales-return reason from DrawerContentData.getReasonList (keys id, reason_name), with the
 * selection flag of the reason dialog.
 */
public class ReturnReasonsData {

    private String id;
    private String reason_name;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReason_name() {
        return reason_name;
    }

    public void setReason_name(String reason_name) {
        this.reason_name = reason_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
