/*
 * Carries a cart's totals, discounts, charges, delivery and prescription flags, chosen address ids
 * and product lists between components. It is Serializable so it can travel whole. Every amount
 * and flag is a String, stored and returned exactly as given with no parsing or checks. Most
 * fields have package access, so code in the same package can read or write them without the
 * accessors; a few are private.
 */
package com.fenbetor.sastasundar.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CartData implements Serializable {
    /**
     * Amounts are text. Callers must parse them before doing arithmetic, and a null or non-numeric
     * value reaches them unchanged.
     */
    String CourierCharge;
    String ShippingCharge;
    String CartAmount;
    String PromoDiscount;
    String OrderPromoID;
    String GroupPromoDiscount;
    String CartItemDiscount;
    String CouponPromoId;
    String SSCurrencyValue;
    /**
     * Private, so unlike most of its neighbours it is reachable only through its accessors.
     */
    private String RedeemableSSCur;
    String CartVal;

    String PromoDesc;
    String CouponPromoDesc;
    /**
     * Yes/no style fields such as this one, IsRedeemable and CanCOD are strings. Nothing here
     * limits them to two values.
     */
    String NeedToAttachPrescription;
    String CouponDiscount;
    String IsRedeemable;
    String OTCBillAmount;
    String ApplicationType;
    String CustomerEWallet;
    String hassscurrenctPoints;
    String ReedemssCurrencyPoints;
    private String hassscurrenctProduct;
    /**
     * Stored apart from NeedToAttachPrescription, and nothing here keeps the two flags consistent.
     */
    String presc_upload_mandatory;
    String CanCOD;
    String RoundOfVal;

    //user Address Id's
    String ShippingAddressId;
    /**
     * Like the shipping id above, this is only a string. Nothing here checks that it names an
     * existing address.
     */
    String BillingAddressId;

    String AreaId;
    String DeliveryDelayedDay;
    String Iscourierable;
    private String IscompleteAddress;

    /**
     * Java serialization of a CartData succeeds only if this list, the other collections and all
     * their elements are serializable too.
     */
    ArrayList<DoctorPatientDetails> doctorPatientDetailsArrayList;
    private ArrayList<Product> otcProductList;
    /**
     * Held apart from both product lists, so setting it changes neither of them.
     */
    private Product updatedProduct;

    /**
     * Declared as the Map interface, so whether it serializes depends on the implementation passed
     * in.
     */
    private Map<String, GreetNGiftData> occasionMap;
    /**
     * Separate from otcProductList, and nothing here keeps the two lists in step.
     */
    List<Product> allCartProducts;

    /**
     * Returns the stored text unchanged, or null if nothing has been set.
     */
    public String getCartAmount() {
        return CartAmount;
    }

    public void setCartAmount(String cartAmount) {
        CartAmount = cartAmount;
    }

    public String getCartItemDiscount() {
        return CartItemDiscount;
    }

    public void setCartItemDiscount(String cartItemDiscount) {
        CartItemDiscount = cartItemDiscount;
    }

    public String getCartVal() {
        return CartVal;
    }

    public void setCartVal(String cartVal) {
        CartVal = cartVal;
    }

    public String getPromoDiscount() {
        return PromoDiscount;
    }

    public void setPromoDiscount(String promoDiscount) {
        PromoDiscount = promoDiscount;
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

    public String getRoundOfVal() {
        return RoundOfVal;
    }

    public void setRoundOfVal(String roundOfVal) {
        RoundOfVal = roundOfVal;
    }

    public String getOrderPromoID() {
        return OrderPromoID;
    }

    public void setOrderPromoID(String orderPromoID) {
        OrderPromoID = orderPromoID;
    }

    public String getPromoDesc() {
        return PromoDesc;
    }

    public void setPromoDesc(String promoDesc) {
        PromoDesc = promoDesc;
    }

    public String getCouponPromoDesc() {
        return CouponPromoDesc;
    }

    public void setCouponPromoDesc(String couponPromoDesc) {
        CouponPromoDesc = couponPromoDesc;
    }

    public String getCouponPromoId() {
        return CouponPromoId;
    }

    public void setCouponPromoId(String couponPromoId) {
        CouponPromoId = couponPromoId;
    }

    public String getNeedToAttachPrescription() {
        return NeedToAttachPrescription;
    }

    public void setNeedToAttachPrescription(String needToAttachPrescription) {
        NeedToAttachPrescription = needToAttachPrescription;
    }

    public String getCourierCharge() {
        return CourierCharge;
    }

    public void setCourierCharge(String courierCharge) {
        CourierCharge = courierCharge;
    }

    public String getShippingAddressId() {
        return ShippingAddressId;
    }

    public void setShippingAddressId(String shippingAddressId) {
        ShippingAddressId = shippingAddressId;
    }

    public String getBillingAddressId() {
        return BillingAddressId;
    }

    public void setBillingAddressId(String billingAddressId) {
        BillingAddressId = billingAddressId;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getGroupPromoDiscount() {
        return GroupPromoDiscount;
    }

    public void setGroupPromoDiscount(String groupPromoDiscount) {
        GroupPromoDiscount = groupPromoDiscount;
    }

    public String getIsRedeemable() {
        return IsRedeemable;
    }

    public void setIsRedeemable(String isRedeemable) {
        IsRedeemable = isRedeemable;
    }

    public String getCanCOD() {
        return CanCOD;
    }

    public void setCanCOD(String canCOD) {
        CanCOD = canCOD;
    }

    public String getDeliveryDelayedDay() {
        return DeliveryDelayedDay;
    }

    public void setDeliveryDelayedDay(String deliveryDelayedDay) {
        DeliveryDelayedDay = deliveryDelayedDay;
    }

    public String getIscourierable() {
        return Iscourierable;
    }

    public void setIscourierable(String iscourierable) {
        Iscourierable = iscourierable;
    }

    public String getOTCBillAmount() {
        return OTCBillAmount;
    }

    /**
     * this. is needed because the parameter shares the field's name. Without it, the assignment
     * would set the parameter to itself and leave the field untouched.
     */
    public void setOTCBillAmount(String OTCBillAmount) {
        this.OTCBillAmount = OTCBillAmount;
    }

    public String getSSCurrencyValue() {
        return SSCurrencyValue;
    }

    /**
     * Same name shadowing as setOTCBillAmount, hence the this. prefix.
     */
    public void setSSCurrencyValue(String SSCurrencyValue) {
        this.SSCurrencyValue = SSCurrencyValue;
    }

    public String getApplicationType() {
        return ApplicationType;
    }

    public void setApplicationType(String applicationType) {
        ApplicationType = applicationType;
    }

    public String getIscompleteAddress() {
        return IscompleteAddress;
    }

    public void setIscompleteAddress(String iscompleteAddress) {
        IscompleteAddress = iscompleteAddress;
    }

    public String getRedeemableSSCur() {
        return RedeemableSSCur;
    }

    public void setRedeemableSSCur(String redeemableSSCur) {
        RedeemableSSCur = redeemableSSCur;
    }

    public String getReedemssCurrencyPoints() {
        return ReedemssCurrencyPoints;
    }

    public void setReedemssCurrencyPoints(String reedemssCurrencyPoints) {
        ReedemssCurrencyPoints = reedemssCurrencyPoints;
    }

    public String getHassscurrenctProduct() {
        return hassscurrenctProduct;
    }

    public void setHassscurrenctProduct(String hassscurrenctProduct) {
        this.hassscurrenctProduct = hassscurrenctProduct;
    }

    public String getPresc_upload_mandatory() {
        return presc_upload_mandatory;
    }

    public void setPresc_upload_mandatory(String presc_upload_mandatory) {
        // The name keeps the field's underscores, and shadowing again requires this.
        this.presc_upload_mandatory = presc_upload_mandatory;
    }

    public ArrayList<DoctorPatientDetails> getDoctorPatientDetailsArrayList() {
        return doctorPatientDetailsArrayList;
    }

    public void setDoctorPatientDetailsArrayList(ArrayList<DoctorPatientDetails> doctorPatientDetailsArrayList) {
        // Keeps the caller's list, not a copy.
        this.doctorPatientDetailsArrayList = doctorPatientDetailsArrayList;
    }

    public ArrayList<Product> getOtcProductList() {
        return otcProductList;
    }

    public void setOtcProductList(ArrayList<Product> otcProductList) {
        this.otcProductList = otcProductList;
    }

    public Product getUpdatedProduct() {
        return updatedProduct;
    }

    public void setUpdatedProduct(Product updatedProduct) {
        this.updatedProduct = updatedProduct;
    }

    public String getCustomerEWallet() {
        return CustomerEWallet;
    }

    public void setCustomerEWallet(String customerEWallet) {
        CustomerEWallet = customerEWallet;
    }

    public String getHassscurrenctPoints() {
        return hassscurrenctPoints;
    }

    public void setHassscurrenctPoints(String hassscurrenctPoints) {
        this.hassscurrenctPoints = hassscurrenctPoints;
    }

    public Map<String, GreetNGiftData> getOccasionMap() {
        return occasionMap;
    }

    public void setOccasionMap(Map<String, GreetNGiftData> occasionMap) {
        // Stores the map as passed. Null is accepted and returned later by the getter.
        this.occasionMap = occasionMap;
    }

    public List<Product> getAllCartProducts() {
        return allCartProducts;
    }

    public void setAllCartProducts(List<Product> allCartProducts) {
        // Stores the list as passed, so later edits by the caller show through getAllCartProducts.
        this.allCartProducts = allCartProducts;
    }
}
