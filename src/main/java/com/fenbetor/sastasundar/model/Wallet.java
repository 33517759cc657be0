/*
 * Gson data holder for one wallet payment record, with every value kept as a String as received,
 * including amount, date and IDs. The type nests itself twice, as walletList and Childwallet, so
 * one object can carry a list of records or a tree of them. The accessors only read and write
 * fields, with no parsing or checks.
 */
package com.fenbetor.sastasundar.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Wallet {

    /**
     * Each annotation binds the field to the JSON key of the same spelling, so renaming a Java
     * field leaves the wire format alone, but editing the annotation string changes it.
     */
    @SerializedName("PaymentId")
    private    String PaymentId;
    @SerializedName("CustUserId")
    private    String CustUserId;
    @SerializedName("PayMethodId")
    private    String PayMethodId;
    @SerializedName("PayMethodDesc")
    private    String  PayMethodDesc;
    @SerializedName("PayPurpose")
    private    String PayPurpose;
    @SerializedName("PaymentPurpose")
    private     String PaymentPurpose;
    /**
     * Amount is text, not a number; a caller doing arithmetic must parse it and handle empty or
     * malformed values itself.
     */
    @SerializedName("Amount")
    private   String   Amount;
    @SerializedName("TransactionNo")
    private     String TransactionNo;
    @SerializedName("BankDetails")
    private     String BankDetails;
    @SerializedName("Comments")
    private   String Comments;
    /**
     * TransacDate is likewise raw text, in whatever format the server sends.
     */
    @SerializedName("TransacDate")
    private     String TransacDate;
    @SerializedName("OrderId")
    private     String OrderId;
    /**
     * The three fields from here down carry no annotation, so Gson matches them by its
     * field-naming policy, which by default is the field name itself.
     */
    private String redeemableBalance;

    private   ArrayList<Wallet> walletList;

    /**
     * Package-private, unlike the other fields, and typed as List while walletList is an
     * ArrayList.
     */
    List<Wallet> Childwallet;

    public List<Wallet> getChildwallet() {
        return Childwallet;
    }

    public void setChildwallet(List<Wallet> childwallet) {
        Childwallet = childwallet;
    }

    public String getPaymentId() {
        return PaymentId;
    }


    public void setPaymentId(String paymentId) {
        PaymentId = paymentId;
    }
    public String getCustUserId() {
        return CustUserId;
    }

    public void setCustUserId(String custUserId) {
        CustUserId = custUserId;
    }

    public String getPayMethodId() {
        return PayMethodId;
    }

    public void setPayMethodId(String payMethodId) {
        PayMethodId = payMethodId;
    }

    public String getPayMethodDesc() {
        return PayMethodDesc;
    }

    public void setPayMethodDesc(String payMethodDesc) {
        PayMethodDesc = payMethodDesc;
    }

    public String getPayPurpose() {
        return PayPurpose;
    }

    public void setPayPurpose(String payPurpose) {
        PayPurpose = payPurpose;
    }

    public String getPaymentPurpose() {
        return PaymentPurpose;
    }

    public void setPaymentPurpose(String paymentPurpose) {
        PaymentPurpose = paymentPurpose;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getTransactionNo() {
        return TransactionNo;
    }

    public void setTransactionNo(String transactionNo) {
        TransactionNo = transactionNo;
    }

    public String getBankDetails() {
        return BankDetails;
    }

    public void setBankDetails(String bankDetails) {
        BankDetails = bankDetails;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public String getTransacDate() {
        return TransacDate;
    }

    public void setTransacDate(String transacDate) {
        TransacDate = transacDate;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    /**
     * Returns the held list itself, so changes a caller makes to it show up in this object;
     * getChildwallet behaves the same way.
     */
    public ArrayList<Wallet> getWalletList() {
        return walletList;
    }

    public void setWalletList(ArrayList<Wallet> walletList) {
        this.walletList = walletList;
    }

    public String getRedeemableBalance() {
        return redeemableBalance;
    }

    public void setRedeemableBalance(String redeemableBalance) {
        this.redeemableBalance = redeemableBalance;
    }
}
