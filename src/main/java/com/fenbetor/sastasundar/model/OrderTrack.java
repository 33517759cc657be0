/*
 * Maps the JSON of an order-tracking response for Gson: the root wraps "data", which holds three
 * lists, namely customer and order summary rows, ordered item rows, and status history rows. The
 * three row classes are inner classes of the root OrderTrack, not of OrderTrackData. Their fields
 * carry no @SerializedName, so under Gson's default naming each JSON key must be spelled exactly
 * like the Java field. Getters and setters read and write those same fields, every scalar field is
 * a String, and every class implements Serializable.
 */
package com.fenbetor.sastasundar.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Root object; data stays null when the response lacks a "data" key, so reach the lists only after
 * a null check.
 */
public class OrderTrack implements Serializable {

@SerializedName("data")
    public OrderTrackData data;

    /**
     * Returns the same object held in data, not a copy.
     */
    public OrderTrackData getData() {
        return data;
    }

    public void setData(OrderTrackData data) {
        this.data = data;
    }


    /**
     * Inner class of OrderTrack. Its three annotated lists name element classes that are its
     * siblings inside OrderTrack, so a CustomerDetails built with new needs an OrderTrack
     * instance, not an OrderTrackData.
     */
    public class OrderTrackData implements Serializable {

        /**
         * Field and element type share the name CustomerDetails; in method bodies the bare name
         * means the field, in type positions the class. A missing key leaves it null, an empty
         * array gives an empty list.
         */
        @SerializedName("CustomerDetails")
        public ArrayList<CustomerDetails> CustomerDetails;
        /**
         * Elements are OrderTrack.OrderDetails, a different type from
         * OrderDetailsData.OrderData.OrderDetail despite the similar key.
         */
        @SerializedName("OrderDetails")
        public ArrayList<OrderDetails> OrderDetails;

        /**
         * Entries keep the order of the JSON array; nothing here sorts them by UpdatedDate.
         */
        @SerializedName("OrdersHistory")
        public ArrayList<OrdersHistory> OrdersHistory;

        /**
         * Returns the stored list itself, so adding or removing through it changes this object.
         */
        public ArrayList<CustomerDetails> getCustomerDetails() {
            return CustomerDetails;
        }

        public void setCustomerDetails(ArrayList<CustomerDetails> customerDetails) {
            CustomerDetails = customerDetails;
        }

        public ArrayList<OrderDetails> getOrderDetails() {
            return OrderDetails;
        }

        public void setOrderDetails(ArrayList<OrderDetails> orderDetails) {
            OrderDetails = orderDetails;
        }

        public ArrayList<OrdersHistory> getOrdersHistory() {
            return OrdersHistory;
        }

        public void setOrdersHistory(ArrayList<OrdersHistory> ordersHistory) {
            OrdersHistory = ordersHistory;
        }


    }

    public class CustomerDetails implements Serializable {

        /**
         * OrderId sits on each row, so a caller wanting the id reads it from a row such as get(0),
         * after checking the list is non-null and non-empty.
         */
        String OrderId;
        String CustUserId;
        String CustCode;
        String CustName;
        String EmailId;
        String MobileNo;
        String PatientName;
        String OrderDate;
        /**
         * OrderAmount, ItemDiscount, OrderBillAmount, RoundOfVal and UnPaidAmount are all text;
         * nothing here totals or cross-checks them, so parse before any arithmetic.
         */
        String OrderAmount;
        String ItemDiscount;
        String OrderBillAmount;
        String RoundOfVal;
        /**
         * Billing address fields, each nullable and independent of the shipping set below; no
         * method copies one address into the other.
         */
        String BillingAddressId;
        String BillingAddline;
        String BillingLandmark;
        String BillingCity;
        String BillingState;
        String BillingPinCode;
        String ShippingAddressId;
        String ShippingAddline;
        String ShippingLandmark;
        String ShippingCity;
        String ShippingState;
        String ShippingPinCode;
        /**
         * ShippingAreaId, ShippingArea and ShippingAreaLandMark exist only for shipping; the
         * billing set has no area fields.
         */
        String ShippingAreaId;
        String ShippingArea;
        String ShippingAreaLandMark;
        String UnPaidAmount;
        /**
         * Wallet, online_payment and COD are separate Strings, so the caller must parse whatever
         * they hold. Under default naming the field online_payment matches the key
         * "online_payment" exactly.
         */
        String Wallet;
        String online_payment;
        String COD;
        String OrderType;
        String OrderStatusId;
        String CustOrderStatusDesc;
        /**
         * Payment status follows the order status pattern of an id plus a description, stored
         * independently and never cross-checked.
         */
        String PayStatusId;
        String PayStatusDesc;
        /**
         * Key is currierTrackUrl exactly; a renamed field would no longer receive it. The value is
         * kept as text and not validated.
         */
        String currierTrackUrl;
        /**
         * A String, not a boolean, so compare its text instead of testing truth; null means the
         * key was absent.
         */
        String IsCourierOrder;
        String DocketNo;

        public String getCustOrderStatusDesc() {
            return CustOrderStatusDesc;
        }

        public void setCustOrderStatusDesc(String custOrderStatusDesc) {
            CustOrderStatusDesc = custOrderStatusDesc;
        }

        public String getPayStatusDesc() {
            return PayStatusDesc;
        }

        public void setPayStatusDesc(String payStatusDesc) {
            PayStatusDesc = payStatusDesc;
        }

        public String getPayStatusId() {
            return PayStatusId;
        }

        public void setPayStatusId(String payStatusId) {
            PayStatusId = payStatusId;
        }

        /**
         * Accessor names capitalise the first letter of the lowercase field currierTrackUrl, while
         * binding still uses the field name.
         */
        public String getCurrierTrackUrl() {
            return currierTrackUrl;
        }

        public void setCurrierTrackUrl(String currierTrackUrl) {
            this.currierTrackUrl = currierTrackUrl;
        }

        public String getIsCourierOrder() {
            return IsCourierOrder;
        }

        public void setIsCourierOrder(String isCourierOrder) {
            IsCourierOrder = isCourierOrder;
        }

        public String getDocketNo() {
            return DocketNo;
        }

        public void setDocketNo(String docketNo) {
            DocketNo = docketNo;
        }

        public String getOrderId() {
            return OrderId;
        }

        public void setOrderId(String orderId) {
            OrderId = orderId;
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

        public String getBillingAddressId() {
            return BillingAddressId;
        }

        public void setBillingAddressId(String billingAddressId) {
            BillingAddressId = billingAddressId;
        }

        public String getBillingAddline() {
            return BillingAddline;
        }

        public void setBillingAddline(String billingAddline) {
            BillingAddline = billingAddline;
        }

        public String getBillingLandmark() {
            return BillingLandmark;
        }

        public void setBillingLandmark(String billingLandmark) {
            BillingLandmark = billingLandmark;
        }

        public String getBillingCity() {
            return BillingCity;
        }

        public void setBillingCity(String billingCity) {
            BillingCity = billingCity;
        }

        public String getBillingState() {
            return BillingState;
        }

        public void setBillingState(String billingState) {
            BillingState = billingState;
        }

        public String getBillingPinCode() {
            return BillingPinCode;
        }

        public void setBillingPinCode(String billingPinCode) {
            BillingPinCode = billingPinCode;
        }

        public String getShippingAddressId() {
            return ShippingAddressId;
        }

        public void setShippingAddressId(String shippingAddressId) {
            ShippingAddressId = shippingAddressId;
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

        public String getShippingAreaId() {
            return ShippingAreaId;
        }

        public void setShippingAreaId(String shippingAreaId) {
            ShippingAreaId = shippingAreaId;
        }

        public String getShippingArea() {
            return ShippingArea;
        }

        public void setShippingArea(String shippingArea) {
            ShippingArea = shippingArea;
        }

        public String getShippingAreaLandMark() {
            return ShippingAreaLandMark;
        }

        public void setShippingAreaLandMark(String shippingAreaLandMark) {
            ShippingAreaLandMark = shippingAreaLandMark;
        }

        public String getUnPaidAmount() {
            return UnPaidAmount;
        }

        public void setUnPaidAmount(String unPaidAmount) {
            UnPaidAmount = unPaidAmount;
        }

        public String getWallet() {
            return Wallet;
        }

        public void setWallet(String wallet) {
            Wallet = wallet;
        }

        /**
         * Accessor keeps the underscore from the field name online_payment.
         */
        public String getOnline_payment() {
            return online_payment;
        }

        public void setOnline_payment(String online_payment) {
            this.online_payment = online_payment;
        }

        public String getCOD() {
            return COD;
        }

        /**
         * The parameter named COD shadows the field, so this.COD is needed to store it.
         */
        public void setCOD(String COD) {
            this.COD = COD;
        }

        public String getOrderType() {
            return OrderType;
        }

        public void setOrderType(String orderType) {
            OrderType = orderType;
        }

        public String getOrderStatusId() {
            return OrderStatusId;
        }

        public void setOrderStatusId(String orderStatusId) {
            OrderStatusId = orderStatusId;
        }
    }

    /**
     * One ordered item row. Like CustomerDetails, it relies on default field-name matching and
     * holds each value as text. The fields are split around the first two accessor pairs, which
     * has no effect on binding.
     */
    public class OrderDetails implements Serializable {

        String OrderId;
        String ProductId;
        /**
         * ProductImage and ProductImageUrl are two separate keys; neither is derived from the
         * other here.
         */
        String ProductImage;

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

        String CustomProductName;
        String InteractiveModule;
        String DisplayName;
        String OrderDate;
        String ItemBasePrice;
        String ItemQuantity;
        String ItemDiscount;
        String OrderItemVal;
        /**
         * A String, so a caller testing it must compare against the exact text the server sends.
         */
        String PrescriptionRequired;
        String ProductImageUrl;

        public String getOrderId() {
            return OrderId;
        }

        public void setOrderId(String orderId) {
            OrderId = orderId;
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

        public String getItemBasePrice() {
            return ItemBasePrice;
        }

        public void setItemBasePrice(String itemBasePrice) {
            ItemBasePrice = itemBasePrice;
        }

        public String getItemQuantity() {
            return ItemQuantity;
        }

        public void setItemQuantity(String itemQuantity) {
            ItemQuantity = itemQuantity;
        }

        public String getItemDiscount() {
            return ItemDiscount;
        }

        public void setItemDiscount(String itemDiscount) {
            ItemDiscount = itemDiscount;
        }

        public String getOrderItemVal() {
            return OrderItemVal;
        }

        public void setOrderItemVal(String orderItemVal) {
            OrderItemVal = orderItemVal;
        }

        public String getPrescriptionRequired() {
            return PrescriptionRequired;
        }

        public void setPrescriptionRequired(String prescriptionRequired) {
            PrescriptionRequired = prescriptionRequired;
        }

        public String getProductImageUrl() {
            return ProductImageUrl;
        }

        public void setProductImageUrl(String productImageUrl) {
            ProductImageUrl = productImageUrl;
        }

        public String getOrderDate() {
            return OrderDate;
        }

        public void setOrderDate(String orderDate) {
            OrderDate = orderDate;
        }
    }

    /**
     * One status change entry; its four fields are matched to JSON keys by their exact names.
     */
    public class OrdersHistory implements Serializable {

        String OrderStatusHistoryId;
        String OrderStatusId;
        String OrderStatusDesc;
        /**
         * Raw text, so sorting by it needs parsing first; string order matches time order only for
         * a fixed-width format.
         */
        String UpdatedDate;

        public String getOrderStatusHistoryId() {
            return OrderStatusHistoryId;
        }

        public void setOrderStatusHistoryId(String orderStatusHistoryId) {
            OrderStatusHistoryId = orderStatusHistoryId;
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

        public String getUpdatedDate() {
            return UpdatedDate;
        }

        public void setUpdatedDate(String updatedDate) {
            UpdatedDate = updatedDate;
        }
    }
}
