/*
 * Models a response envelope for a topic listing: error_no, message and long_message with
 * accessors, plus a public data field holding a DadimaTopic. DadimaTopic groups a list of
 * DadimaTopicList rows, a single CategroyArray object for the category, and a list of
 * ChildCatArray entries, all filled by Gson through @SerializedName keys. DadimaTopic has getters
 * only for TopicList and CategroyArray and none for ChildCatArray. Scalar values are Strings
 * passed through unchanged.
 */
package com.fenbetor.sastasundar.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DadimaTopicListData{
    @SerializedName("error_no")
    private String error_no;
    @SerializedName("message")
    private String message;
    @SerializedName("long_message")
    private String long_message;
    @SerializedName("data")
    public DadimaTopic data;

    /**
     * Returns the raw text. Comparing it with a number needs parsing first, and a missing key
     * gives null.
     */
    public String getError_no() {
        return error_no;
    }

    public void setError_no(String error_no) {
        this.error_no = error_no;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLong_message() {
        return long_message;
    }

    public void setLong_message(String long_message) {
        this.long_message = long_message;
    }

    /**
     * Non-static inner class, so each instance refers to an enclosing DadimaTopicListData. It has
     * no setters, so outside code cannot replace its fields after parsing except by reflection.
     */
    public class DadimaTopic implements Serializable {

        @SerializedName("TopicList")
        private ArrayList<DadimaTopicList> TopicList;
        /**
         * Despite its name, this holds one CategroyArray object, not a list. The JSON value under
         * this key must be an object; Gson fails with a syntax error if it finds an array.
         */
        @SerializedName("CategroyArray")
        private CategroyArray CategroyArray;
        /**
         * The element class declares no fields, so Gson keeps only the number of entries and drops
         * every key inside them. This list has no getter.
         */
        @SerializedName("ChildCatArray")
         private ArrayList<ChildCatArray> ChildCatArray;

        public ArrayList<DadimaTopicList> getTopicList() {
            return TopicList;
        }

        public CategroyArray getCategroyArray() {
            return CategroyArray;
        }


        /**
         * Accessors and fields are interleaved here. Java lets methods use fields declared later,
         * so the getters placed before FaqCategoryBriefDesc still read it normally.
         */
        public class CategroyArray implements Serializable{
            @SerializedName("FaqCategoryId")
            private String FaqCategoryId;
            @SerializedName("ParentId")
            private String ParentId;
            @SerializedName("FaqCategoryName")
            private String FaqCategoryName;
            @SerializedName("DisplaySeq")
            private String DisplaySeq;
            @SerializedName("IsActive")
            private String IsActive;
            @SerializedName("FaqCategoryShortDesc")
            private String FaqCategoryShortDesc;

            public String getFaqCategoryBriefDesc() {
                return FaqCategoryBriefDesc;
            }

            public void setFaqCategoryBriefDesc(String faqCategoryBriefDesc) {
                FaqCategoryBriefDesc = faqCategoryBriefDesc;
            }

            public String getFaqCategoryImage() {
                return FaqCategoryImage;
            }

            public void setFaqCategoryImage(String faqCategoryImage) {
                FaqCategoryImage = faqCategoryImage;
            }

            public String getFaqCategoryBannerImage() {
                return FaqCategoryBannerImage;
            }

            public void setFaqCategoryBannerImage(String faqCategoryBannerImage) {
                FaqCategoryBannerImage = faqCategoryBannerImage;
            }

            /**
             * Declared after the accessors that use them. Neither Java access nor Gson mapping
             * depends on declaration order; Gson matches by key.
             */
            @SerializedName("FaqCategoryBriefDesc")
            private String FaqCategoryBriefDesc;
            @SerializedName("FaqCategoryImage")
            private String FaqCategoryImage;
            @SerializedName("FaqCategoryBannerImage")
            private String FaqCategoryBannerImage;
            /**
             * IsDeleted, like IsActive, is a String flag with no meaning assigned in this class;
             * callers choose which values count as set.
             */
            @SerializedName("IsDeleted")
            private String IsDeleted;

            public String getIsDeleted() {
                return IsDeleted;
            }

            public void setIsDeleted(String isDeleted) {
                IsDeleted = isDeleted;
            }

            public String getFaqCategoryId() {
                return FaqCategoryId;
            }

            public void setFaqCategoryId(String faqCategoryId) {
                FaqCategoryId = faqCategoryId;
            }

            public String getParentId() {
                return ParentId;
            }

            public void setParentId(String parentId) {
                ParentId = parentId;
            }

            public String getFaqCategoryName() {
                return FaqCategoryName;
            }

            public void setFaqCategoryName(String faqCategoryName) {
                FaqCategoryName = faqCategoryName;
            }

            public String getDisplaySeq() {
                return DisplaySeq;
            }

            public void setDisplaySeq(String displaySeq) {
                DisplaySeq = displaySeq;
            }

            public String getIsActive() {
                return IsActive;
            }

            public void setIsActive(String isActive) {
                IsActive = isActive;
            }

            public String getFaqCategoryShortDesc() {
                return FaqCategoryShortDesc;
            }

            public void setFaqCategoryShortDesc(String faqCategoryShortDesc) {
                FaqCategoryShortDesc = faqCategoryShortDesc;
            }
        }

        /**
         * Declares no members, so an instance holds nothing beyond its link to the enclosing
         * DadimaTopic.
         */
        public class ChildCatArray implements Serializable {

        }

        /**
         * One topic row. Its FaqCategoryId is stored as given, and nothing here checks it against
         * the FaqCategoryId in CategroyArray.
         */
        public class DadimaTopicList implements Serializable{
            @SerializedName("IsActive")
            private String IsActive;
            @SerializedName("FaqTopicId")
            private String FaqTopicId;
            @SerializedName("FaqTopicName")
            private String FaqTopicName;
            @SerializedName("FaqCategoryId")
            private String FaqCategoryId;
            /**
             * The annotation still applies to DisplaySeq across the blank line, because an
             * annotation attaches to the next declaration.
             */
            @SerializedName("DisplaySeq")

            private String DisplaySeq;
            @SerializedName("FaqTopicShortDesc")
            private String FaqTopicShortDesc;
            @SerializedName("FaqTopicBriefDesc")
            private String FaqTopicBriefDesc;
            @SerializedName("FaqTopicImage")
            private String FaqTopicImage;
            @SerializedName("FaqTopicBannerImage")
            private String FaqTopicBannerImage;
            /**
             * ChatBot is kept as a raw String, like the other flags, with no interpretation here.
             */
            @SerializedName("ChatBot")
            private String ChatBot;

            public String getChatBot() {
                return ChatBot;
            }

            public void setChatBot(String chatBot) {
                ChatBot = chatBot;
            }

            public String getRwNo() {
                return RwNo;
            }

            public void setRwNo(String rwNo) {
                RwNo = rwNo;
            }

            /**
             * Declared after its own accessors. That order changes nothing, because Gson matches
             * this field by the RwNo key, not by its position.
             */
            @SerializedName("RwNo")
            private String RwNo;

            public String getFaqTopicId() {
                return FaqTopicId;
            }

            public void setFaqTopicId(String faqTopicId) {
                FaqTopicId = faqTopicId;
            }

            public String getFaqCategoryId() {
                return FaqCategoryId;
            }

            public void setFaqCategoryId(String faqCategoryId) {
                FaqCategoryId = faqCategoryId;
            }

            public String getFaqTopicName() {
                return FaqTopicName;
            }

            public void setFaqTopicName(String faqTopicName) {
                FaqTopicName = faqTopicName;
            }

            /**
             * Returns DisplaySeq as text, so ordering rows by it as Strings puts "10" ahead of
             * "9"; parse it to a number when sorting.
             */
            public String getDisplaySeq() {
                return DisplaySeq;
            }

            public void setDisplaySeq(String displaySeq) {
                DisplaySeq = displaySeq;
            }

            public String getIsActive() {
                return IsActive;
            }

            public void setIsActive(String isActive) {
                IsActive = isActive;
            }

            public String getFaqTopicShortDesc() {
                return FaqTopicShortDesc;
            }

            public void setFaqTopicShortDesc(String faqTopicShortDesc) {
                FaqTopicShortDesc = faqTopicShortDesc;
            }

            public String getFaqTopicBriefDesc() {
                return FaqTopicBriefDesc;
            }

            public void setFaqTopicBriefDesc(String faqTopicBriefDesc) {
                FaqTopicBriefDesc = faqTopicBriefDesc;
            }

            public String getFaqTopicImage() {
                return FaqTopicImage;
            }

            public void setFaqTopicImage(String faqTopicImage) {
                FaqTopicImage = faqTopicImage;
            }

            public String getFaqTopicBannerImage() {
                return FaqTopicBannerImage;
            }

            public void setFaqTopicBannerImage(String faqTopicBannerImage) {
                FaqTopicBannerImage = faqTopicBannerImage;
            }
        }
    }
}
