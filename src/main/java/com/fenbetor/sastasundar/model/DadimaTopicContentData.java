/*
 * Models a response envelope whose data member holds a topic's content: lists of content blocks,
 * steps, related products and related topics. Gson parses each list into its own nested class
 * through @SerializedName keys. The nested classes are non-static inner classes, so each instance
 * is tied to an enclosing instance. The error_no, message and long_message fields have no
 * accessors, so outside code reads only data, through either the public field or getData.
 */
package com.fenbetor.sastasundar.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DadimaTopicContentData {
    /**
     * Only Gson reflection fills these three fields; no method in this class reads or writes them.
     */
    @SerializedName("error_no")
    private String error_no;
    @SerializedName("message")
    private String message;
    @SerializedName("long_message")
    private String long_message;
    @SerializedName("data")
    public DadimaContentData data;

    public DadimaContentData getData() {
        return data;
    }

    public void setData(DadimaContentData data) {
        this.data = data;
    }
    /**
     * Gson leaves a list null, not empty, when its key is missing from the JSON, so check each
     * getter's result before iterating.
     */
    public class DadimaContentData implements Serializable {

        /**
         * The field shares its name with the Contents type. Java resolves the name by position: in
         * ArrayList<Contents> it names the class, and alone in an expression it names this field.
         */
        @SerializedName("Contents")
        public ArrayList<Contents> Contents;
        @SerializedName("Steps")
        public ArrayList<Steps> Steps;
        @SerializedName("RelatedProduct")
        public ArrayList<RelatedProduct> RelatedProduct;
        @SerializedName("RelatedTopicList")
        public ArrayList<RelatedTopicList> RelatedTopicList;

        public ArrayList<Contents> getContents() {
            return Contents;
        }

        /**
         * Stores the given list reference, not a copy. The simple name Contents here is the field,
         * because the parameter is lowercase.
         */
        public void setContents(ArrayList<Contents> contents) {
            Contents = contents;
        }

        public ArrayList<Steps> getSteps() {
            return Steps;
        }

        public void setSteps(ArrayList<Steps> steps) {
            Steps = steps;
        }

        public ArrayList<RelatedProduct> getRelatedProduct() {
            return RelatedProduct;
        }

        public void setRelatedProduct(ArrayList<RelatedProduct> relatedProduct) {
            RelatedProduct = relatedProduct;
        }

        public ArrayList<RelatedTopicList> getRelatedTopicList() {
            return RelatedTopicList;
        }

        public void setRelatedTopicList(ArrayList<RelatedTopicList> relatedTopicList) {
            RelatedTopicList = relatedTopicList;
        }

        /**
         * One content block. FaqType is kept as raw text, with no mapping to fixed values.
         */
        public class Contents implements Serializable {
            @SerializedName("FaqType")
            private String FaqType;
            @SerializedName("FaqContentId")
            private String FaqContentId;
            @SerializedName("FaqContentDesc")
            private String FaqContentDesc;

            public String getFaqContentId() {
                return FaqContentId;
            }
            public void setFaqContentId(String FaqContentId) {
                // Needs this. because the parameter has the same name as the field; without it,
                // the parameter would be assigned to itself and the field left unchanged.
                this.FaqContentId = FaqContentId;
            }
            public String getFaqContentDesc() {
                return FaqContentDesc;
            }

            public void setFaqContentDesc(String faqContentDesc) {
                FaqContentDesc = faqContentDesc;
            }

            public String getFaqType() {
                return FaqType;
            }

            public void setFaqType(String faqType) {
                FaqType = faqType;
            }
        }

        public class Steps implements Serializable {
            @SerializedName("StepId")
            private String StepId;
            @SerializedName("StepName")
            private String StepName;
            @SerializedName("StepDesc")
            private String StepDesc;
            /**
             * A single String per step, so one step carries at most one attachment value.
             */
            @SerializedName("StepAttachment")
            private String StepAttachment;

            public String getStepAttachment() {
                return StepAttachment;
            }

            public void setStepAttachment(String stepAttachment) {
                StepAttachment = stepAttachment;
            }

            public String getStepName() {
                return StepName;
            }

            public void setStepName(String stepName) {
                StepName = stepName;
            }

            public String getStepId() {
                return StepId;
            }

            public void setStepId(String stepId) {
                StepId = stepId;
            }

            public String getStepDesc() {
                return StepDesc;
            }

            public void setStepDesc(String stepDesc) {
                StepDesc = stepDesc;
            }
        }

        /**
         * All four values, including ProductId, stay Strings; nothing here converts an id to a
         * number.
         */
        public class RelatedProduct implements Serializable {
            @SerializedName("ProductId")
            private String ProductId;
            @SerializedName("ProductName")
            private String ProductName;
            @SerializedName("ProductImage")
            private String ProductImage;
            @SerializedName("MfgGroup")
            private String MfgGroup;

            public String getProductImage() {
                return ProductImage;
            }

            public void setProductImage(String productImage) {
                ProductImage = productImage;
            }

            public String getProductId() {
                return ProductId;
            }

            public void setProductId(String productId) {
                ProductId = productId;
            }

            public String getProductName() {
                return ProductName;
            }

            public void setProductName(String productName) {
                ProductName = productName;
            }

            public String getMfgGroup() {
                return MfgGroup;
            }

            public void setMfgGroup(String mfgGroup) {
                MfgGroup = mfgGroup;
            }
        }

        /**
         * Only id, name and image are mapped. Gson ignores any other keys in each related-topic
         * JSON object.
         */
        public class RelatedTopicList implements Serializable {
            @SerializedName("FaqTopicId")
            private String FaqTopicId;
            @SerializedName("FaqTopicName")
            private String FaqTopicName;
            @SerializedName("FaqTopicImage")
            private String FaqTopicImage;

            public String getFaqTopicId() {
                return FaqTopicId;
            }

            public void setFaqTopicId(String faqTopicId) {
                FaqTopicId = faqTopicId;
            }

            public String getFaqTopicName() {
                return FaqTopicName;
            }

            public void setFaqTopicName(String faqTopicName) {
                FaqTopicName = faqTopicName;
            }

            public String getFaqTopicImage() {
                return FaqTopicImage;
            }

            public void setFaqTopicImage(String faqTopicImage) {
                FaqTopicImage = faqTopicImage;
            }
        }

    }
}
