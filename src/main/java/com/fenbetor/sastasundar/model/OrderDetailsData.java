/*
 * Maps the JSON of an order-details response onto Gson-bound objects: the root wraps one "data"
 * object, which holds an order id and three lists of nested records. Gson fills the public fields
 * by reflection using the @SerializedName keys, and the getters and setters read and write those
 * same fields, so both paths see the same state. Every nested class is a non-static inner class
 * and every class implements Serializable, so an instance can go through Java serialization
 * together with its enclosing objects. Every scalar value, amounts and quantities included,
 * arrives as a String and stays null when its key is absent.
 */
package com.fenbetor.sastasundar.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Root of the response. The data field stays null when the JSON has no "data" key or sends it as
 * null, so check it before a chain such as getData().getOrderDetails().
 */
public class OrderDetailsData implements Serializable {


    /**
     * The annotation string, not the field name, decides which JSON key is read, so a rename of
     * the field alone does not change binding.
     */
    @SerializedName("data")
    public OrderData data;

    /**
     * Returns the stored object itself, not a copy, so changes made through it alter this
     * instance.
     */
    public OrderData getData() {
        return data;
    }

    public void setData(OrderData data) {
        this.data = data;
    }


    /**
     * Inner class, so an instance built with new needs an enclosing OrderDetailsData. Java
     * serialization of it also writes that enclosing object, which works only because the outer
     * class is Serializable as well.
     */
    public class OrderData implements Serializable {

        /**
         * A missing key leaves this list null while an empty JSON array gives an empty list, so
         * test for both before indexing with get(0).
         */
        @SerializedName("OrderDetails")
        public ArrayList<OrderDetail> OrderDetails;
        /**
         * One order id for the whole data block, held as text even when the server sends digits.
         */
        @SerializedName("OrderId")
        public String OrderId;
        @SerializedName("invoicedata")
        public ArrayList<InvoiceData> invoicedata;
        /**
         * Field and element type share the name OrderProductDetail; inside this class a bare
         * OrderProductDetail used as a value means the field, while in a type position it means
         * the nested class.
         */
        @SerializedName("OrderProductDetail")
        public ArrayList<OrderProductDetail> OrderProductDetail;

        /**
         * The fully qualified return type names the same nested OrderDetail class the field uses.
         * The list itself is returned, so callers that add or remove entries change this object.
         */
        public ArrayList<com.fenbetor.sastasundar.model.OrderDetailsData.OrderData.OrderDetail> getOrderDetails() {
            return OrderDetails;
        }

        /**
         * Stores the caller's list reference, so later changes to that list show through this
         * object.
         */
        public void setOrderDetails(ArrayList<OrderDetail> orderDetails) {
            OrderDetails = orderDetails;
        }

        public String getOrderId() {
            return OrderId;
        }

        public void setOrderId(String orderId) {
            OrderId = orderId;
        }

        public ArrayList<com.fenbetor.sastasundar.model.OrderDetailsData.OrderData.InvoiceData> getInvoicedata() {
            return invoicedata;
        }

        public void setInvoicedata(ArrayList<com.fenbetor.sastasundar.model.OrderDetailsData.OrderData.InvoiceData> invoicedata) {
            this.invoicedata = invoicedata;
        }

        public ArrayList<com.fenbetor.sastasundar.model.OrderDetailsData.OrderData.OrderProductDetail> getOrderProductDetail() {
            return OrderProductDetail;
        }

        public void setOrderProductDetail(ArrayList<com.fenbetor.sastasundar.model.OrderDetailsData.OrderData.OrderProductDetail> orderProductDetail) {
            OrderProductDetail = orderProductDetail;
        }

        /**
         * One entry of the "OrderDetails" array, holding customer, money and shipping values. Each
         * field is bound by its exact JSON key and stays null when that key is missing.
         */
        public class OrderDetail implements Serializable {

            @SerializedName("OrderType")
            public String OrderType;
            @SerializedName("OrderStatusId")
            public String OrderStatusId;
            @SerializedName("CustUserId")
            public String CustUserId;
            @SerializedName("CustCode")
            public String CustCode;
            @SerializedName("CustName")
            public String CustName;
            @SerializedName("EmailId")
            public String EmailId;
            @SerializedName("MobileNo")
            public String MobileNo;
            /**
             * Held as raw text like every amount here, so arithmetic needs parsing first; new
             * BigDecimal(getRoundOfVal()) throws NullPointerException on null and
             * NumberFormatException on non-numeric text.
             */
            @SerializedName("RoundOfVal")
            public String RoundOfVal;
            @SerializedName("PatientName")
            public String PatientName;
            @SerializedName("OrderDate")
            public String OrderDate;
            /**
             * OrderAmount, ItemDiscount, CouponDiscount, ShippingCharge, CourierCharge,
             * OrderBillAmount and PaidAmount are separate Strings. No relation among them is
             * computed or checked in this class, so any total must be derived by the caller.
             */
            @SerializedName("OrderAmount")
            public String OrderAmount;
            /**
             * Same JSON key as OrderProductDetail.ItemDiscount, but read from a different JSON
             * object, so the two values never overwrite each other.
             */
            @SerializedName("ItemDiscount")
            public String ItemDiscount;
            @SerializedName("CouponDiscount")
            public String CouponDiscount;
            @SerializedName("ShippingCharge")
            public String ShippingCharge;
            @SerializedName("CourierCharge")
            public String CourierCharge;
            @SerializedName("OrderBillAmount")
            public String OrderBillAmount;
            @SerializedName("PaidAmount")
            public String PaidAmount;
            /**
             * The shipping address is split over five fields plus CountryName. None is combined
             * here, so a display string must join them and skip the nulls.
             */
            @SerializedName("ShippingAddline")
            public String ShippingAddline;
            @SerializedName("ShippingLandmark")
            public String ShippingLandmark;
            @SerializedName("ShippingCity")
            public String ShippingCity;
            @SerializedName("ShippingState")
            public String ShippingState;
            /**
             * Kept as a String, so any leading zeros survive that an int would drop.
             */
            @SerializedName("ShippingPinCode")
            public String ShippingPinCode;
            @SerializedName("CountryName")
            public String CountryName;
            /**
             * Text status kept apart from OrderStatusId; this class does not keep the two in step,
             * so setting one leaves the other unchanged.
             */
            @SerializedName("CustOrderStatusDesc")
            public String CustOrderStatusDesc;


            /**
             * Accessors are ordered differently from the fields, but each one reads or writes only
             * the field it names.
             */
            public String getCourierCharge() {
                return CourierCharge;
            }

            public void setCourierCharge(String courierCharge) {
                CourierCharge = courierCharge;
            }

            public String getCustOrderStatusDesc() {
                return CustOrderStatusDesc;
            }

            public void setCustOrderStatusDesc(String custOrderStatusDesc) {
                CustOrderStatusDesc = custOrderStatusDesc;
            }

            public String getOrderStatusId() {
                return OrderStatusId;
            }

            public void setOrderStatusId(String orderStatusId) {
                OrderStatusId = orderStatusId;
            }

            public String getOrderType() {
                return OrderType;
            }

            public void setOrderType(String orderType) {
                OrderType = orderType;
            }

            public String getCustUserId() {
                return CustUserId;
            }

            public void setCustUserId(String custUserId) {
                CustUserId = custUserId;
            }

            public String getCustCode() {
                return CustCode;
            }

            public void setCustCode(String custCode) {
                CustCode = custCode;
            }

            public String getCustName() {
                return CustName;
            }

            public void setCustName(String custName) {
                CustName = custName;
            }

            public String getEmailId() {
                return EmailId;
            }

            public void setEmailId(String emailId) {
                EmailId = emailId;
            }

            public String getMobileNo() {
                return MobileNo;
            }

            public void setMobileNo(String mobileNo) {
                MobileNo = mobileNo;
            }

            public String getPatientName() {
                return PatientName;
            }

            public void setPatientName(String patientName) {
                PatientName = patientName;
            }

            public String getOrderDate() {
                return OrderDate;
            }

            public void setOrderDate(String orderDate) {
                OrderDate = orderDate;
            }

            public String getOrderAmount() {
                return OrderAmount;
            }

            public void setOrderAmount(String orderAmount) {
                OrderAmount = orderAmount;
            }

            public String getItemDiscount() {
                return ItemDiscount;
            }

            public void setItemDiscount(String itemDiscount) {
                ItemDiscount = itemDiscount;
            }

            public String getCouponDiscount() {
                return CouponDiscount;
            }

            public void setCouponDiscount(String couponDiscount) {
                CouponDiscount = couponDiscount;
            }

            public String getShippingCharge() {
                return ShippingCharge;
            }

            public void setShippingCharge(String shippingCharge) {
                ShippingCharge = shippingCharge;
            }

            public String getOrderBillAmount() {
                return OrderBillAmount;
            }

            public void setOrderBillAmount(String orderBillAmount) {
                OrderBillAmount = orderBillAmount;
            }

            public String getRoundOfVal() {
                return RoundOfVal;
            }

            public void setRoundOfVal(String roundOfVal) {
                RoundOfVal = roundOfVal;
            }

            public String getPaidAmount() {
                return PaidAmount;
            }

            public void setPaidAmount(String paidAmount) {
                PaidAmount = paidAmount;
            }

            public String getShippingAddline() {
                return ShippingAddline;
            }

            public void setShippingAddline(String shippingAddline) {
                ShippingAddline = shippingAddline;
            }

            public String getShippingLandmark() {
                return ShippingLandmark;
            }

            public void setShippingLandmark(String shippingLandmark) {
                ShippingLandmark = shippingLandmark;
            }

            public String getShippingCity() {
                return ShippingCity;
            }

            public void setShippingCity(String shippingCity) {
                ShippingCity = shippingCity;
            }

            public String getShippingState() {
                return ShippingState;
            }

            public void setShippingState(String shippingState) {
                ShippingState = shippingState;
            }

            public String getShippingPinCode() {
                return ShippingPinCode;
            }

            public void setShippingPinCode(String shippingPinCode) {
                ShippingPinCode = shippingPinCode;
            }

            public String getCountryName() {
                return CountryName;
            }

            public void setCountryName(String countryName) {
                CountryName = countryName;
            }


        }

        public class InvoiceData implements Serializable {


        }

        /**
         * One entry of the "OrderProductDetail" array, one per product line. Fields are declared
         * between methods here, which changes neither Gson binding, since that is by key, nor Java
         * field access.
         */
        public class OrderProductDetail implements Serializable {

            @SerializedName("ProductId")
            public String ProductId;
            @SerializedName("DisplayName")
            public String DisplayName;
            @SerializedName("ProductImage")
            public String ProductImage;
            /**
             * Quantity as text; any product with ItemBasePrice needs parsing first, for example
             * "2" and "45.50" as BigDecimal give 91.00.
             */
            @SerializedName("ItemQuantity")
            public String ItemQuantity;
            /**
             * Stored as sent; nothing here checks it against ItemQuantity times ItemBasePrice.
             */
            @SerializedName("OrderItemVal")
            public String OrderItemVal;
            @SerializedName("ItemBasePrice")
            public String ItemBasePrice;
            /**
             * These two discounts are per product row and are read independently of the
             * order-level values in OrderDetail.
             */
            @SerializedName("ItemDiscount")
            public String ItemDiscount;
            @SerializedName("CouponDiscount")
            public String CouponDiscount;

            @SerializedName("PrescriptionOTC")
            public String PrescriptionOTC;

            /**
             * Reads a field declared further down; Java resolves fields across the whole class
             * body, so source order has no effect.
             */
            public String getInteractiveHealthProfileId() {
                return InteractiveHealthProfileId;
            }

            public void setInteractiveHealthProfileId(String interactiveHealthProfileId) {
                InteractiveHealthProfileId = interactiveHealthProfileId;
            }

            public String getPrescriptionOTC() {
                return PrescriptionOTC;
            }

            public void setPrescriptionOTC(String prescriptionOTC) {
                PrescriptionOTC = prescriptionOTC;
            }

            /**
             * CustomProductName and InteractiveModule are plain keyed fields; either stays null
             * when a product row omits it.
             */
            @SerializedName("CustomProductName")
            public String CustomProductName;

            @SerializedName("InteractiveModule")
            public String InteractiveModule;

            @SerializedName("InteractiveHealthProfileId")
            public String InteractiveHealthProfileId;

            /**
             * Key SSCurrencyValue, held as a String like the other money fields.
             */
            @SerializedName("SSCurrencyValue")
            public String SSCurrencyValue;


            public String getCustomProductName() {
                return CustomProductName;
            }

            public void setCustomProductName(String customProductName) {
                CustomProductName = customProductName;
            }

            public String getInteractiveModule() {
                return InteractiveModule;
            }

            public void setInteractiveModule(String interactiveModule) {
                InteractiveModule = interactiveModule;
            }

            public String getProductId() {
                return ProductId;
            }

            public void setProductId(String productId) {
                ProductId = productId;
            }

            public String getDisplayName() {
                return DisplayName;
            }

            public void setDisplayName(String displayName) {
                DisplayName = displayName;
            }

            public String getProductImage() {
                return ProductImage;
            }

            public void setProductImage(String productImage) {
                ProductImage = productImage;
            }

            public String getItemQuantity() {
                return ItemQuantity;
            }

            public void setItemQuantity(String itemQuantity) {
                ItemQuantity = itemQuantity;
            }

            public String getOrderItemVal() {
                return OrderItemVal;
            }

            public void setOrderItemVal(String orderItemVal) {
                OrderItemVal = orderItemVal;
            }

            public String getItemBasePrice() {
                return ItemBasePrice;
            }

            public void setItemBasePrice(String itemBasePrice) {
                ItemBasePrice = itemBasePrice;
            }

            public String getItemDiscount() {
                return ItemDiscount;
            }

            public void setItemDiscount(String itemDiscount) {
                ItemDiscount = itemDiscount;
            }

            public String getCouponDiscount() {
                return CouponDiscount;
            }

            public void setCouponDiscount(String couponDiscount) {
                CouponDiscount = couponDiscount;
            }

            public String getSSCurrencyValue() {
                return SSCurrencyValue;
            }

            /**
             * The parameter shadows the field, so this. is needed; without it the assignment would
             * set the parameter to itself and leave the field unchanged.
             */
            public void setSSCurrencyValue(String SSCurrencyValue) {
                this.SSCurrencyValue = SSCurrencyValue;
            }

        }
    }
}
