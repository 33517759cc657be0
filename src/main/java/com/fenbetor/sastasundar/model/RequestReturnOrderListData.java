/*
 * Holds one order row of a return-order listing as Gson maps it from JSON: each field takes the
 * value of the JSON key named in its annotation, and every value, amounts and dates included, is
 * kept as a String. The fields are public, so the getters, the setters and direct field access all
 * read and write the same storage. A key absent from the JSON leaves its field null.
 */
package com.fenbetor.sastasundar.model;

import com.google.gson.annotations.SerializedName;

public class RequestReturnOrderListData {

    @SerializedName("OrderId")
    public String OrderId;
    @SerializedName("InvoiceId")
    public String InvoiceId;
    @SerializedName("InvoiceNo")
    public String InvoiceNo;
    @SerializedName("OrderDate")
    public String OrderDate;
    /**
     * InvoiceAmount is text, so any sum or comparison needs parsing first, and a null or
     * non-numeric value makes that parse throw.
     */
    @SerializedName("InvoiceAmount")
    public String InvoiceAmount;
    @SerializedName("OrderStatusId")
    public String OrderStatusId;
    @SerializedName("OrderStatusDesc")
    public String OrderStatusDesc;
    @SerializedName("DeliveryDate")
    public String DeliveryDate;
    /**
     * IsFullReturn has no getter or setter, so code reaches it through the public field.
     */
    @SerializedName("IsFullReturn")
    public String IsFullReturn;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getInvoiceId() {
        return InvoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        InvoiceId = invoiceId;
    }

    public String getInvoiceNo() {
        return InvoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        InvoiceNo = invoiceNo;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getInvoiceAmount() {
        return InvoiceAmount;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        InvoiceAmount = invoiceAmount;
    }

    public String getOrderStatusId() {
        return OrderStatusId;
    }

    public void setOrderStatusId(String orderStatusId) {
        OrderStatusId = orderStatusId;
    }

    public String getOrderStatusDesc() {
        return OrderStatusDesc;
    }

    public void setOrderStatusDesc(String orderStatusDesc) {
        OrderStatusDesc = orderStatusDesc;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }
}
