/*
 * Holds one order record as flat string fields that Gson fills from a JSON object, with a plain
 * getter and setter per field and no logic of its own. Every scalar value is kept as a String,
 * including amounts, dates, identifiers and yes/no flags. Any arithmetic, date handling or boolean
 * test is therefore left to the caller, which must cope with null or unparsable text. The only
 * non-string member is a list of the same type, so one record can carry nested records to any
 * depth. Nothing checks that related fields, such as a status id and its description, agree.
 */
package com.fenbetor.sastasundar.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyOrderData {
    @SerializedName("PatientName") private String PatientName;
    @SerializedName("OrderId") private String OrderId;
    @SerializedName("CustUserId") private String CustUserId;
    @SerializedName("CustCode") private String CustCode;
    @SerializedName("CustName") private String CustName;
    @SerializedName("CustMobileNo") private String CustMobileNo;
    @SerializedName("CustEmailid") private String CustEmailid;
    /**
     * Monetary values are strings, so comparing or adding them needs parsing first; compared as
     * text, "100" sorts before "99".
     */
    @SerializedName("OrderAmount") private String OrderAmount;
    @SerializedName("HealthBuddyId") private String HealthBuddyId;
    @SerializedName("PrescPatientName") private String PrescPatientName;
    /**
     * Dates stay in whatever text format the JSON supplies; no parsing or time zone handling
     * happens here.
     */
    @SerializedName("OrderDate") private String OrderDate;
    @SerializedName("OrderBillAmount") private String OrderBillAmount;
    @SerializedName("HBCode") private String HBCode;
    @SerializedName("HBName") private String HBName;
    @SerializedName("HBLocation") private String HBLocation;
    /**
     * Status fields come as id and description pairs, and the class keeps the two independently,
     * so calling the setter for one leaves the other unchanged.
     */
    @SerializedName("OrderStatusId") private String OrderStatusId;
    @SerializedName("OrderStatusDesc") private String OrderStatusDesc;
    @SerializedName("CustOrderStatusDesc") private String CustOrderStatusDesc;
    @SerializedName("PayStatusId") private String PayStatusId;
    @SerializedName("PayStatusDesc") private String PayStatusDesc;
    /**
     * The paid, unpaid, wallet-excluded and online amounts are separate strings. No sum or balance
     * between them is computed or enforced here, so a caller must not assume they add up to
     * OrderAmount or OrderBillAmount.
     */
    @SerializedName("PaidAmount") private String PaidAmount;
    @SerializedName("UnPaidAmount") private String UnPaidAmount;
    @SerializedName("PaidAmountExcludeWallet") private String PaidAmountExcludeWallet;
    @SerializedName("PaidAmountOnline") private String PaidAmountOnline;
    /**
     * Address, pin, area id and area name are stored separately; because the pin is a string, any
     * leading zeros in it survive unchanged.
     */
    @SerializedName("ShippingAddress") private String ShippingAddress;
    @SerializedName("ShippingPin") private String ShippingPin;
    @SerializedName("AreaId") private String AreaId;
    @SerializedName("ShippingArea") private String ShippingArea;
    @SerializedName("OrderBusketId") private String OrderBusketId;
    /**
     * Hold and decline each have a reason and a date. Either pair may be null when the JSON omits
     * it, and nothing here ties a reason to the presence of its date.
     */
    @SerializedName("ReasonToHold") private String ReasonToHold;
    @SerializedName("HoldDate") private String HoldDate;
    @SerializedName("ReasonToDecline") private String ReasonToDecline;
    @SerializedName("DeclineDate") private String DeclineDate;

    /**
     * Approver id and approval date are another independent pair, with no status field of their
     * own.
     */
    @SerializedName("ApproverId") private String ApproverId;
    @SerializedName("ApprovalDate") private String ApprovalDate;

    /**
     * CRM and pharma checks are mirrored groups of status id, description, verifier and date, each
     * set separately.
     */
    @SerializedName("CRMStatusId") private String CRMStatusId;
    @SerializedName("CRMStatusDesc") private String CRMStatusDesc;
    @SerializedName("CRMVerifiedBy") private String CRMVerifiedBy;
    @SerializedName("CRMVerificationDate") private String CRMVerificationDate;
    @SerializedName("PharmaStatusId") private String PharmaStatusId;
    @SerializedName("PharmaStatusDesc") private String PharmaStatusDesc;
    @SerializedName("PharmaVerifiedBy") private String PharmaVerifiedBy;
    @SerializedName("PharmaVerificationDate") private String PharmaVerificationDate;
    /**
     * These numeric-looking values are held as text like the amounts above, so an empty or null
     * string must be guarded against before any parse.
     */
    @SerializedName("SSCurrencyValue") private String SSCurrencyValue;
    @SerializedName("OrderType") private String OrderType;
    @SerializedName("WalletVal") private String WalletVal;
    @SerializedName("GiftDeliveryDate") private String GiftDeliveryDate;
    @SerializedName("FreeGift") private String FreeGift;
    /**
     * IsGiftOrder, FreeGift and RewardGift are strings, not booleans. Tests against them compare
     * text, and a null must be handled before calling equals on the value.
     */
    @SerializedName("IsGiftOrder") private String IsGiftOrder;
    @SerializedName("InvoiceId") private String InvoiceId;
    @SerializedName("RewardGift") private String RewardGift;
    @SerializedName("DeliveryDelayedDate") private String DeliveryDelayedDate;
    @SerializedName("ShippingDate") private String ShippingDate;
    @SerializedName("HBDeliveryAssigned") private String HBDeliveryAssigned;

    List<MyOrderData> ChildOrders;

    /**
     * Getters return the stored reference, which is null whenever the key was missing from the
     * JSON or the setter was never called.
     */
    public String getPatientName() {
        return PatientName;
    }

    public void setPatientName(String patientName) {
        PatientName = patientName;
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

    public String getCustMobileNo() {
        return CustMobileNo;
    }

    public void setCustMobileNo(String custMobileNo) {
        CustMobileNo = custMobileNo;
    }

    public String getCustEmailid() {
        return CustEmailid;
    }

    public void setCustEmailid(String custEmailid) {
        CustEmailid = custEmailid;
    }

    public String getOrderAmount() {
        return OrderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        OrderAmount = orderAmount;
    }

    public String getHealthBuddyId() {
        return HealthBuddyId;
    }

    public void setHealthBuddyId(String healthBuddyId) {
        HealthBuddyId = healthBuddyId;
    }

    public String getPrescPatientName() {
        return PrescPatientName;
    }

    public void setPrescPatientName(String prescPatientName) {
        PrescPatientName = prescPatientName;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getOrderBillAmount() {
        return OrderBillAmount;
    }

    public void setOrderBillAmount(String orderBillAmount) {
        OrderBillAmount = orderBillAmount;
    }

    public String getHBCode() {
        return HBCode;
    }

    /**
     * The parameter shares the field's name, so the this. prefix is what makes this an assignment
     * to the field. Without it, the parameter would be assigned to itself and the field would stay
     * unchanged. Setters whose parameter starts with a lowercase letter do not need the prefix.
     */
    public void setHBCode(String HBCode) {
        this.HBCode = HBCode;
    }

    public String getHBName() {
        return HBName;
    }

    public void setHBName(String HBName) {
        this.HBName = HBName;
    }

    public String getHBLocation() {
        return HBLocation;
    }

    public void setHBLocation(String HBLocation) {
        this.HBLocation = HBLocation;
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

    public String getCustOrderStatusDesc() {
        return CustOrderStatusDesc;
    }

    public void setCustOrderStatusDesc(String custOrderStatusDesc) {
        CustOrderStatusDesc = custOrderStatusDesc;
    }

    public String getPayStatusId() {
        return PayStatusId;
    }

    public void setPayStatusId(String payStatusId) {
        PayStatusId = payStatusId;
    }

    public String getPayStatusDesc() {
        return PayStatusDesc;
    }

    public void setPayStatusDesc(String payStatusDesc) {
        PayStatusDesc = payStatusDesc;
    }

    public String getPaidAmount() {
        return PaidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        PaidAmount = paidAmount;
    }

    public String getUnPaidAmount() {
        return UnPaidAmount;
    }

    public void setUnPaidAmount(String unPaidAmount) {
        UnPaidAmount = unPaidAmount;
    }

    public String getPaidAmountExcludeWallet() {
        return PaidAmountExcludeWallet;
    }

    public void setPaidAmountExcludeWallet(String paidAmountExcludeWallet) {
        PaidAmountExcludeWallet = paidAmountExcludeWallet;
    }

    public String getPaidAmountOnline() {
        return PaidAmountOnline;
    }

    public void setPaidAmountOnline(String paidAmountOnline) {
        PaidAmountOnline = paidAmountOnline;
    }

    public String getShippingAddress() {
        return ShippingAddress;
    }

    public void setShippingAddress(String shippingAddress) {
        ShippingAddress = shippingAddress;
    }

    public String getShippingPin() {
        return ShippingPin;
    }

    public void setShippingPin(String shippingPin) {
        ShippingPin = shippingPin;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getShippingArea() {
        return ShippingArea;
    }

    public void setShippingArea(String shippingArea) {
        ShippingArea = shippingArea;
    }

    public String getOrderBusketId() {
        return OrderBusketId;
    }

    public void setOrderBusketId(String orderBusketId) {
        OrderBusketId = orderBusketId;
    }

    public String getReasonToHold() {
        return ReasonToHold;
    }

    public void setReasonToHold(String reasonToHold) {
        ReasonToHold = reasonToHold;
    }

    public String getHoldDate() {
        return HoldDate;
    }

    public void setHoldDate(String holdDate) {
        HoldDate = holdDate;
    }

    public String getReasonToDecline() {
        return ReasonToDecline;
    }

    public void setReasonToDecline(String reasonToDecline) {
        ReasonToDecline = reasonToDecline;
    }

    public String getDeclineDate() {
        return DeclineDate;
    }

    public void setDeclineDate(String declineDate) {
        DeclineDate = declineDate;
    }

    public String getApproverId() {
        return ApproverId;
    }

    public void setApproverId(String approverId) {
        ApproverId = approverId;
    }

    public String getApprovalDate() {
        return ApprovalDate;
    }

    public void setApprovalDate(String approvalDate) {
        ApprovalDate = approvalDate;
    }

    public String getCRMStatusId() {
        return CRMStatusId;
    }

    public void setCRMStatusId(String CRMStatusId) {
        this.CRMStatusId = CRMStatusId;
    }

    public String getCRMStatusDesc() {
        return CRMStatusDesc;
    }

    public void setCRMStatusDesc(String CRMStatusDesc) {
        this.CRMStatusDesc = CRMStatusDesc;
    }

    public String getCRMVerifiedBy() {
        return CRMVerifiedBy;
    }

    public void setCRMVerifiedBy(String CRMVerifiedBy) {
        this.CRMVerifiedBy = CRMVerifiedBy;
    }

    public String getCRMVerificationDate() {
        return CRMVerificationDate;
    }

    public void setCRMVerificationDate(String CRMVerificationDate) {
        this.CRMVerificationDate = CRMVerificationDate;
    }

    public String getPharmaStatusId() {
        return PharmaStatusId;
    }

    public void setPharmaStatusId(String pharmaStatusId) {
        PharmaStatusId = pharmaStatusId;
    }

    public String getPharmaStatusDesc() {
        return PharmaStatusDesc;
    }

    public void setPharmaStatusDesc(String pharmaStatusDesc) {
        PharmaStatusDesc = pharmaStatusDesc;
    }

    public String getPharmaVerifiedBy() {
        return PharmaVerifiedBy;
    }

    public void setPharmaVerifiedBy(String pharmaVerifiedBy) {
        PharmaVerifiedBy = pharmaVerifiedBy;
    }

    public String getPharmaVerificationDate() {
        return PharmaVerificationDate;
    }

    public void setPharmaVerificationDate(String pharmaVerificationDate) {
        PharmaVerificationDate = pharmaVerificationDate;
    }

    public String getSSCurrencyValue() {
        return SSCurrencyValue;
    }

    public void setSSCurrencyValue(String SSCurrencyValue) {
        this.SSCurrencyValue = SSCurrencyValue;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        OrderType = orderType;
    }

    public String getWalletVal() {
        return WalletVal;
    }

    public void setWalletVal(String walletVal) {
        WalletVal = walletVal;
    }

    public String getGiftDeliveryDate() {
        return GiftDeliveryDate;
    }

    public void setGiftDeliveryDate(String giftDeliveryDate) {
        GiftDeliveryDate = giftDeliveryDate;
    }

    public String getFreeGift() {
        return FreeGift;
    }

    public void setFreeGift(String freeGift) {
        FreeGift = freeGift;
    }

    public String getIsGiftOrder() {
        return IsGiftOrder;
    }

    public void setIsGiftOrder(String isGiftOrder) {
        IsGiftOrder = isGiftOrder;
    }

    public String getInvoiceId() {
        return InvoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        InvoiceId = invoiceId;
    }

    public String getRewardGift() {
        return RewardGift;
    }

    public void setRewardGift(String rewardGift) {
        RewardGift = rewardGift;
    }

    public String getDeliveryDelayedDate() {
        return DeliveryDelayedDate;
    }

    public void setDeliveryDelayedDate(String deliveryDelayedDate) {
        DeliveryDelayedDate = deliveryDelayedDate;
    }

    public String getShippingDate() {
        return ShippingDate;
    }

    public void setShippingDate(String shippingDate) {
        ShippingDate = shippingDate;
    }

    public String getHBDeliveryAssigned() {
        return HBDeliveryAssigned;
    }

    public void setHBDeliveryAssigned(String HBDeliveryAssigned) {
        this.HBDeliveryAssigned = HBDeliveryAssigned;
    }

    /**
     * Returns the stored list itself, so adding or removing elements through the result changes
     * this order's children; callers must check for null before iterating.
     */
    public List<MyOrderData> getChildOrders() {
        return ChildOrders;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getChildOrders.
     */
    public void setChildOrders(List<MyOrderData> childOrders) {
        ChildOrders = childOrders;
    }
}
