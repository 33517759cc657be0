/*
 * A plain holder for one notification entry, with every field kept as the text the parser read.
 * MainActivity.handleNavigationForSSNotification reads EntryPoint, Sub_Cat, Inner_Cat, Category_Id
 * and Title back and turns them into the same bundle a push carries.
 */
package com.fenbetor.sastasundar.model;

/**
 * One entry of the notification list, from JSONParser.parseNotificationData (keys NotificationId,
 * Title, Description, NotificationImage, StartDate, EndDate, Sub_Cat, Inner_Cat, Category_Id,
 * IsHideAfterTap, EntryPoint). StartDate holds the text from Utils.calculateTimeInBetween, not the
 * raw server date.
 */
public class SSNotification {

    private String NotificationId;
    private String Title;
    private String Description;
    private String NotificationImage;
    private String StartDate;
    private String EndDate;
    /**
     * Goes into the push bundle twice, as KnowledgeInfoUrl and as SEARCH_QUERY.
     */
    private String Sub_Cat;
    /**
     * Goes into the push bundle as both PRODUCT_TYPE and FamilyMemberId, so a MEDICINE_REORDER
     * entry carries its family member here.
     */
    private String Inner_Cat;
    /**
     * Goes into the push bundle as both productCategoryId and PRODUCT_ID.
     */
    private String Category_Id;
    /**
     * Kept as a string; nothing in this class turns it into a boolean.
     */
    private String IsHideAfterTap;
    /**
     * Becomes the push subKey: KP_DATA is mapped to KNOWLEDGE_INFO and any other value is passed
     * through, so a null or unknown value ends up at PushDummyActivity.
     */
    private String EntryPoint;

    public String getNotificationId() {
        return NotificationId;
    }

    public void setNotificationId(String notificationId) {
        NotificationId = notificationId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getNotificationImage() {
        return NotificationImage;
    }

    public void setNotificationImage(String notificationImage) {
        NotificationImage = notificationImage;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getSub_Cat() {
        return Sub_Cat;
    }

    public void setSub_Cat(String sub_Cat) {
        Sub_Cat = sub_Cat;
    }

    public String getInner_Cat() {
        return Inner_Cat;
    }

    public void setInner_Cat(String inner_Cat) {
        Inner_Cat = inner_Cat;
    }

    public String getCategory_Id() {
        return Category_Id;
    }

    public void setCategory_Id(String category_Id) {
        Category_Id = category_Id;
    }

    public String getIsHideAfterTap() {
        return IsHideAfterTap;
    }

    public void setIsHideAfterTap(String isHideAfterTap) {
        IsHideAfterTap = isHideAfterTap;
    }

    public String getEntryPoint() {
        return EntryPoint;
    }

    public void setEntryPoint(String entryPoint) {
        EntryPoint = entryPoint;
    }
}
