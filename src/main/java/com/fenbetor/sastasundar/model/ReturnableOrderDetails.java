/*
 * Models a returnable-order response: Gson fills the outer data field with a ReturnableOrderData,
 * which holds the order id, a list of Invoicedetails entries (invoice ids, quantities, MRP, batch,
 * return status and comments) and a list of Comments entries (several comment texts, a return
 * status and an attachment path). Each JSON key named in an annotation feeds the field beneath it,
 * and keys absent from the JSON leave their fields null. Every class here implements Serializable,
 * so a whole parsed response can be written by Java serialization as one object graph. The three
 * nested types are inner classes, not static ones.
 */
package com.fenbetor.sastasundar.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable only works for the whole graph because each nested class implements it too; a
 * member whose class did not would make writing fail with NotSerializableException.
 */
public class ReturnableOrderDetails implements Serializable {

    /**
     * Null when the response has no "data" key, so reaching the invoice entries or comments needs
     * a null check here first.
     */
    @SerializedName("data")
    public ReturnableOrderData data;

    public ReturnableOrderData getData() {
        return data;
    }

    public void setData(ReturnableOrderData data) {
        this.data = data;
    }

    /**
     * As an inner class, a Comments instance created with an enclosing ReturnableOrderDetails
     * holds a reference to it, and Java serialization writes that enclosing object along with it.
     */
    public class Comments implements Serializable {
        @SerializedName("ItemReturnHBComment")
        public String ItemReturnHBComment;
        @SerializedName("ItemReturnAdminComment")
        public String ItemReturnAdminComment;
        @SerializedName("ItemReturnReceiptComment")
        public String ItemReturnReceiptComment;
        @SerializedName("SalesReturnStatusId")
        public String SalesReturnStatusId;
        @SerializedName("SalesReturnStatusDesc")
        public String SalesReturnStatusDesc;

        /**
         * The same JSON key is also mapped in Invoicedetails.
         */
        @SerializedName("SalesReturnItemId")
        public String SalesReturnItemId;
        @SerializedName("ReviewAttachUnqId")
        public String ReviewAttachUnqId;
        /**
         * attachpath is kept as the raw string from the response; nothing here resolves or checks
         * it.
         */
        @SerializedName("attachpath")
        public String attachpath;

        public String getSalesReturnItemId() {
            return SalesReturnItemId;
        }

        public void setSalesReturnItemId(String salesReturnItemId) {
            SalesReturnItemId = salesReturnItemId;
        }

        public String getReviewAttachUnqId() {
            return ReviewAttachUnqId;
        }

        public void setReviewAttachUnqId(String reviewAttachUnqId) {
            ReviewAttachUnqId = reviewAttachUnqId;
        }

        public String getAttachpath() {
            return attachpath;
        }

        public void setAttachpath(String attachpath) {
            this.attachpath = attachpath;
        }

        public String getItemReturnHBComment() {
            return ItemReturnHBComment;
        }

        public void setItemReturnHBComment(String itemReturnHBComment) {
            ItemReturnHBComment = itemReturnHBComment;
        }

        public String getItemReturnAttachmentComment() {
            return ItemReturnAttachmentComment;
        }

        public void setItemReturnAttachmentComment(String itemReturnAttachmentComment) {
            ItemReturnAttachmentComment = itemReturnAttachmentComment;
        }

        /**
         * Declared after its accessors; where a field sits in the class has no effect on how Gson
         * maps it.
         */
        @SerializedName("ItemReturnAttachmentComment")
        public String ItemReturnAttachmentComment;

        public String getItemReturnAdminComment() {
            return ItemReturnAdminComment;
        }

        public void setItemReturnAdminComment(String itemReturnAdminComment) {
            ItemReturnAdminComment = itemReturnAdminComment;
        }

        public String getItemReturnReceiptComment() {
            return ItemReturnReceiptComment;
        }

        public void setItemReturnReceiptComment(String itemReturnReceiptComment) {
            ItemReturnReceiptComment = itemReturnReceiptComment;
        }

        public String getSalesReturnStatusId() {
            return SalesReturnStatusId;
        }

        public void setSalesReturnStatusId(String salesReturnStatusId) {
            SalesReturnStatusId = salesReturnStatusId;
        }

        public String getSalesReturnStatusDesc() {
            return SalesReturnStatusDesc;
        }

        public void setSalesReturnStatusDesc(String salesReturnStatusDesc) {
            SalesReturnStatusDesc = salesReturnStatusDesc;
        }

        public String getItemReturnCustComment() {
            return ItemReturnCustComment;
        }

        public void setItemReturnCustComment(String itemReturnCustComment) {
            ItemReturnCustComment = itemReturnCustComment;
        }

        public String getItemReturnHBAsAdminComment() {
            return ItemReturnHBAsAdminComment;
        }

        public void setItemReturnHBAsAdminComment(String itemReturnHBAsAdminComment) {
            ItemReturnHBAsAdminComment = itemReturnHBAsAdminComment;
        }

        /**
         * Like every comment field here, these stay null when the response omits them, so code
         * showing a comment has to handle null for each kind separately.
         */
        @SerializedName("ItemReturnCustComment")
        public String ItemReturnCustComment;
        @SerializedName("ItemReturnHBAsAdminComment")
        public String ItemReturnHBAsAdminComment;

    }

    /**
     * Quantities such as OrderedQuantity, SalesReturnQty, PrevReturnedQty, AcceptedQty and
     * ClosedQuantity are Strings, so any arithmetic on them needs parsing first;
     * Integer.parseInt("3") gives 3, while a null or non-numeric value throws.
     */
    public class Invoicedetails implements Serializable {
        @SerializedName("InvoiceItemId")
        public String InvoiceItemId;
        @SerializedName("InvoiceId")
        public String InvoiceId;
        @SerializedName("InvoiceNo")
        public String InvoiceNo;
        @SerializedName("OrderedQuantity")
        public String OrderedQuantity;
        @SerializedName("SalesReturnQty")
        public String SalesReturnQty;
        @SerializedName("PrevReturnedQty")
        public String PrevReturnedQty;
        @SerializedName("MRP")
        public String MRP;
        @SerializedName("DisplayName")
        public String DisplayName;
        @SerializedName("BatchNo")
        public String BatchNo;
        @SerializedName("ClosedQuantity")
        public String ClosedQuantity;
        /**
         * ReasonList is a single String, not a list; nothing in this class splits it into separate
         * reasons.
         */
        @SerializedName("ReasonList")
        public String ReasonList;
        @SerializedName("RwNo")
        public String RwNo;
        /**
         * Returnable is text rather than a boolean, so any test on it compares string values.
         */
        @SerializedName("Returnable")
        public String Returnable;
        @SerializedName("SRCreatedDate")
        public String SRCreatedDate;

        @SerializedName("SalesReturnStatusDesc")
        public String SalesReturnStatusDesc;
        @SerializedName("AcceptedQty")
        public String AcceptedQty;
        @SerializedName("DeliveryActionReasonDetails")
        public String DeliveryActionReasonDetails;
        /**
         * sale_return_status is a separate key from SalesReturnStatusDesc; both are kept exactly
         * as received.
         */
        @SerializedName("sale_return_status")
        public String sale_return_status;
        @SerializedName("ItemReturnHBComment")
        public String ItemReturnHBComment;
        @SerializedName("ItemReturnAdminComment")
        public String ItemReturnAdminComment;
        @SerializedName("ItemReturnReceiptComment")
        public String ItemReturnReceiptComment;

        public String getSalesReturnItemId() {
            return SalesReturnItemId;
        }

        public void setSalesReturnItemId(String salesReturnItemId) {
            SalesReturnItemId = salesReturnItemId;
        }

        @SerializedName("SalesReturnItemId")
        public String SalesReturnItemId;
        public String getItemReturnHBComment() {
            return ItemReturnHBComment;
        }

        public void setItemReturnHBComment(String itemReturnHBComment) {
            ItemReturnHBComment = itemReturnHBComment;
        }

        public String getSRCreatedDate() {
            return SRCreatedDate;
        }

        public void setSRCreatedDate(String SRCreatedDate) {
            this.SRCreatedDate = SRCreatedDate;
        }

        public String getItemReturnAdminComment() {
            return ItemReturnAdminComment;
        }

        public void setItemReturnAdminComment(String itemReturnAdminComment) {
            ItemReturnAdminComment = itemReturnAdminComment;
        }

        public String getItemReturnReceiptComment() {
            return ItemReturnReceiptComment;
        }

        public void setItemReturnReceiptComment(String itemReturnReceiptComment) {
            ItemReturnReceiptComment = itemReturnReceiptComment;
        }

        public String getDeliveryActionReasonDetails() {
            return DeliveryActionReasonDetails;
        }

        public void setDeliveryActionReasonDetails(String deliveryActionReasonDetails) {
            DeliveryActionReasonDetails = deliveryActionReasonDetails;
        }

        public String getSalesReturnStatusDesc() {
            return SalesReturnStatusDesc;
        }

        public void setSalesReturnStatusDesc(String salesReturnStatusDesc) {
            SalesReturnStatusDesc = salesReturnStatusDesc;
        }

        public String getAcceptedQty() {
            return AcceptedQty;
        }

        public void setAcceptedQty(String acceptedQty) {
            AcceptedQty = acceptedQty;
        }

        public String getSale_return_status() {
            return sale_return_status;
        }

        public void setSale_return_status(String sale_return_status) {
            this.sale_return_status = sale_return_status;
        }

        public String getRwNo() {
            return RwNo;
        }

        public void setRwNo(String rwNo) {
            RwNo = rwNo;
        }

        public String getReturnable() {
            return Returnable;
        }

        public void setReturnable(String returnable) {
            Returnable = returnable;
        }

        @SerializedName("OrderDate")
        public String OrderDate;

        public String getOrderDate() {
            return OrderDate;
        }

        public void setOrderDate(String orderDate) {
            OrderDate = orderDate;
        }

        public String getInvoiceNo() {
            return InvoiceNo;
        }

        public void setInvoiceNo(String invoiceNo) {
            InvoiceNo = invoiceNo;
        }

        public String getOrderBillAmount() {
            return OrderBillAmount;
        }

        public void setOrderBillAmount(String orderBillAmount) {
            OrderBillAmount = orderBillAmount;
        }

        @SerializedName("OrderBillAmount")
        public String OrderBillAmount;
        /**
         * isSelected carries no annotation, but Gson maps every non-transient field by default, so
         * it uses the field name as the JSON key; without an isSelected key it stays false. It is
         * also written by Java serialization, so a value set through setIsSelected travels with
         * the object.
         */
        public boolean isSelected;

        public boolean getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean selected) {
            isSelected = selected;
        }

        public String getDisplayName() {
            return DisplayName;
        }

        public void setDisplayName(String displayName) {
            DisplayName = displayName;
        }

        public String getInvoiceId() {
            return InvoiceId;
        }

        public void setInvoiceId(String invoiceId) {
            InvoiceId = invoiceId;
        }

        public String getInvoiceItemId() {
            return InvoiceItemId;
        }

        public void setInvoiceItemId(String invoiceItemId) {
            InvoiceItemId = invoiceItemId;
        }

        public String getOrderedQuantity() {
            return OrderedQuantity;
        }

        public void setOrderedQuantity(String orderedQuantity) {
            OrderedQuantity = orderedQuantity;
        }

        public String getSalesReturnQty() {
            return SalesReturnQty;
        }

        public void setSalesReturnQty(String salesReturnQty) {
            SalesReturnQty = salesReturnQty;
        }

        public String getPrevReturnedQty() {
            return PrevReturnedQty;
        }

        public void setPrevReturnedQty(String prevReturnedQty) {
            PrevReturnedQty = prevReturnedQty;
        }

        public String getMRP() {
            return MRP;
        }

        public void setMRP(String MRP) {
            this.MRP = MRP;
        }

        public String getBatchNo() {
            return BatchNo;
        }

        public void setBatchNo(String batchNo) {
            BatchNo = batchNo;
        }

        public String getClosedQuantity() {
            return ClosedQuantity;
        }

        public void setClosedQuantity(String closedQuantity) {
            ClosedQuantity = closedQuantity;
        }

        public String getReasonList() {
            return ReasonList;
        }

        public void setReasonList(String reasonList) {
            ReasonList = reasonList;
        }
    }

    /**
     * Payload of the "data" key. Invoicedetails and Comments are two independent lists: nothing
     * here links their entries or keeps their sizes equal, and either is null when its key is
     * absent or empty when the response sends an empty array.
     */
    public class ReturnableOrderData implements Serializable {
        @SerializedName("OrderId")
        public String OrderId;

        /**
         * The field shares its name with the nested type; Java reads the name as the type in type
         * positions and as this field in expressions, and the accessors below spell the element
         * type as ReturnableOrderDetails.Invoicedetails.
         */
        @SerializedName("Invoicedetails")
        public ArrayList<Invoicedetails> Invoicedetails;
        @SerializedName("Comments")
        public ArrayList<Comments> Comments;

        public String getOrderId() {
            return OrderId;
        }

        public void setOrderId(String orderId) {
            OrderId = orderId;
        }

        /**
         * Returns the list Gson created, not a copy, so a change to an entry, such as setting its
         * isSelected, is seen by every holder of this object.
         */
        public ArrayList<ReturnableOrderDetails.Invoicedetails> getInvoicedetails() {
            return Invoicedetails;
        }

        public void setInvoicedetails(ArrayList<ReturnableOrderDetails.Invoicedetails> invoicedetails) {
            Invoicedetails = invoicedetails;
        }

        /**
         * Like getInvoicedetails, this returns the stored list itself; adding to or removing from
         * it changes this object.
         */
        public ArrayList<ReturnableOrderDetails.Comments> getComments() {
            return Comments;
        }

        public void setComments(ArrayList<ReturnableOrderDetails.Comments> comments) {
            Comments = comments;
        }
    }

}
