/*
 * Holds one cart's values as plain fields: a CardDeails object of totals, a list of Product
 * entries, and String fields such as SSCurrency, UserId, prescriptionId, COD and cart_arr_length.
 * Each getter returns its field and each setter stores its argument unchanged, with no validation,
 * so null, empty or malformed values pass straight through. Amounts and counts are kept as text,
 * so any arithmetic on them must parse them first and handle non-numeric input.
 */
package com.fenbetor.sastasundar.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CartSSCurrencyApplyData {


    /**
     * Nothing in this class ties this count to the size of cart_product_details, and because it is
     * text, a caller comparing the two must parse it first.
     */
    private String cart_arr_length;
    private CardDeails cart_details;

    private CSCAD data;


    private ArrayList<Product> cart_product_details;
    /**
     * Three String fields in one declaration; each stays null until its setter runs.
     */
    private String SSCurrency,UserId,prescriptionId;

    public ArrayList<Product> getCart_product_details() {
        return cart_product_details;
    }

    /**
     * Stores the caller's list reference itself, not a copy, so later changes to that list show
     * through getCart_product_details.
     */
    public void setCart_product_details(ArrayList<Product> cart_product_details) {
        this.cart_product_details = cart_product_details;
    }

    public CartSSCurrencyApplyData.CSCAD getData() {
        return data;
    }

    public void setData(CartSSCurrencyApplyData.CSCAD data) {
        this.data = data;
    }


    /**
     * Declares no members, so a CSCAD instance carries no data. Being private, the type can only
     * be named inside this class.
     */
    private class CSCAD {
    }


    public CardDeails getCart_details() {
        return cart_details;
    }

    public void setCart_details(CardDeails cart_details) {
        this.cart_details = cart_details;
    }

    /**
     * A non-static inner class, so each instance is bound to an enclosing CartSSCurrencyApplyData
     * and is created as outer.new CardDeails(). With package access, only code in this package can
     * do that.
     */
    class CardDeails implements Serializable {
        /**
         * CartVal and the other totals below are Strings, so summing or ordering them needs
         * parsing first; compared as text, "10" sorts before "9".
         */
        private String CartVal;
        private String CartAmount;
        private String CartItemDiscount;
        private String CouponDiscount;
        private String PromoDiscount;
        private String ShippingCharge;

        private String CourierCharge;

        public String getCouponDiscount() {
            return CouponDiscount;
        }

        public void setCouponDiscount(String couponDiscount) {
            this.CouponDiscount = couponDiscount;
        }
        public String getPromoDiscount() {
            return PromoDiscount;
        }

        public void setPromoDiscount(String promoDiscount) {
            PromoDiscount = promoDiscount;
        }



        public String getCartItemDiscount() {
            return CartItemDiscount;
        }

        public void setCartItemDiscount(String cartItemDiscount) {
            this.CartItemDiscount = cartItemDiscount;
        }

        public String getShippingCharge() {
            return ShippingCharge;
        }

        public void setShippingCharge(String shippingCharge) {
            ShippingCharge = shippingCharge;
        }
        public String getCartAmount() {
            return CartAmount;
        }

        public void setCartAmount(String cartAmount) {
            this.CartAmount = cartAmount;
        }

        public String getCartVal() {
            return CartVal;
        }

        public void setCartVal(String cartVal) {
            this.CartVal = cartVal;
        }

        public String getCourierCharge() {
            return CourierCharge;
        }

        public void setCourierCharge(String courierCharge) {
            CourierCharge = courierCharge;
        }
    }

    /**
     * Declared among the methods rather than with the other fields; where it sits has no effect on
     * initialization or access.
     */
    private String COD;
    public String getCOD() {
        return COD;
    }

    public void setCOD(String COD) {
        this.COD = COD;
    }

    public String getPrescriptionId() {
        return prescriptionId;
    }

    public void setPrescriptionId(String prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    /**
     * Two String fields in one declaration, both null until set.
     */
    private String ReedemssCurrencyPoints,is_elligible_GDiscount;

    public String getReedemssCurrencyPoints() {
        return ReedemssCurrencyPoints;
    }

    public void setReedemssCurrencyPoints(String ReedemssCurrencyPoints) {
        this.ReedemssCurrencyPoints = ReedemssCurrencyPoints;
    }

    public String getIs_elligible_GDiscount() {
        return is_elligible_GDiscount;
    }

    public void setIs_elligible_GDiscount(String is_elligible_GDiscount) {
        this.is_elligible_GDiscount = is_elligible_GDiscount;
    }


    public String getCart_arr_length() {
        return cart_arr_length;
    }

    public void setCart_arr_length(String cart_arr_length) {
        this.cart_arr_length = cart_arr_length;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getSSCurrency() {
        return SSCurrency;
    }

    public void setSSCurrency(String SSCurrency) {
        this.SSCurrency = SSCurrency;
    }



}
