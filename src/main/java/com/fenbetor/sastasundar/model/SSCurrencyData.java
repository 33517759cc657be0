/*
 * Models an SS currency response as Gson maps it: the annotated data field holds a CurrencyData
 * with a list of per-order entries, a credit and debit total and a redeemable amount, all leaf
 * values kept as Strings. The outer class also declares unannotated balance, accumulation,
 * redemption, date, expiry and purpose fields plus creditedList and debitedList. The entries of
 * those two lists are themselves SSCurrencyData, so the same type serves both as the response
 * wrapper and as an entry inside it. Gson maps the unannotated fields by their exact field names.
 */
package com.fenbetor.sastasundar.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SSCurrencyData {
        /**
         * The only outer field with an explicit key; null when the response lacks "data".
         */
        @SerializedName("data")
        public CurrencyData data;

        /**
         * These fields have no annotation and package access, yet Gson still maps them by field
         * name, so the JSON key must match exactly, case included: "AvailableSSCurency" fills this
         * field, while "availableSSCurency" leaves it null.
         */
        String AvailableSSCurency;
        String TotalSSCurAccum;
        String TotalSSCurRedeem;
        String CreditedDate;
        String  SSCurrencyAccum;
        String  Purpose;
        String ExpiryDate;
        String  DebitedDate;
        String  SSCurrencyRedeem;
        /**
         * Recursive: each entry is a full SSCurrencyData that may carry its own data and nested
         * lists, and Gson follows the nesting as deep as the JSON goes. Because the declared type
         * is List, Gson fills it with an ArrayList.
         */
        List<SSCurrencyData> creditedList;
        List<SSCurrencyData> debitedList;

        public String getAvailableSSCurency() {
                return AvailableSSCurency;
        }

        public void setAvailableSSCurency(String availableSSCurency) {
                AvailableSSCurency = availableSSCurency;
        }

        public String getTotalSSCurAccum() {
                return TotalSSCurAccum;
        }

        public void setTotalSSCurAccum(String totalSSCurAccum) {
                TotalSSCurAccum = totalSSCurAccum;
        }

        public String getTotalSSCurRedeem() {
                return TotalSSCurRedeem;
        }

        public void setTotalSSCurRedeem(String totalSSCurRedeem) {
                TotalSSCurRedeem = totalSSCurRedeem;
        }

        public String getCreditedDate() {
                return CreditedDate;
        }

        public void setCreditedDate(String creditedDate) {
                CreditedDate = creditedDate;
        }

        public String getSSCurrencyAccum() {
                return SSCurrencyAccum;
        }

        public void setSSCurrencyAccum(String SSCurrencyAccum) {
                this.SSCurrencyAccum = SSCurrencyAccum;
        }

        public String getPurpose() {
                return Purpose;
        }

        public void setPurpose(String purpose) {
                Purpose = purpose;
        }

        public String getExpiryDate() {
                return ExpiryDate;
        }

        public void setExpiryDate(String expiryDate) {
                ExpiryDate = expiryDate;
        }

        public String getDebitedDate() {
                return DebitedDate;
        }

        public void setDebitedDate(String debitedDate) {
                DebitedDate = debitedDate;
        }

        public String getSSCurrencyRedeem() {
                return SSCurrencyRedeem;
        }

        public void setSSCurrencyRedeem(String SSCurrencyRedeem) {
                this.SSCurrencyRedeem = SSCurrencyRedeem;
        }

        /**
         * Returns the stored list itself, so edits made through it change this object; the value
         * is null when the response had no such key.
         */
        public List<SSCurrencyData> getCreditedList() {
                return creditedList;
        }

        public void setCreditedList(List<SSCurrencyData> creditedList) {
                this.creditedList = creditedList;
        }

        public List<SSCurrencyData> getDebitedList() {
                return debitedList;
        }

        public void setDebitedList(List<SSCurrencyData> debitedList) {
                this.debitedList = debitedList;
        }

        public CurrencyData getData() {
                return data;
        }

        public void setData(CurrencyData data) {
                this.data = data;
        }

        /**
         * An inner class of SSCurrencyData, so an instance created with an enclosing
         * SSCurrencyData holds a reference to it.
         */
        public class CurrencyData {
                @SerializedName("list")
                public ArrayList<Currencylist> list;
                @SerializedName("total")
                public TotalAmount total;
                /**
                 * Redeemable_SS_Currency is a separate String; nothing here computes it from the
                 * credit and debit totals or from the list.
                 */
                @SerializedName("Redeemable_SS_Currency")
                public String Redeemable_SS_Currency;

                /**
                 * The return type spells out the full nested path, but it is the same Currencylist
                 * type as the field.
                 */
                public ArrayList<SSCurrencyData.CurrencyData.Currencylist> getList() {
                        return list;
                }

                public void setList(ArrayList<Currencylist> list) {
                        this.list = list;
                }

                public TotalAmount getTotal() {
                        return total;
                }

                public void setTotal(TotalAmount total) {
                        this.total = total;
                }

                public String getRedeemable_SS_Currency() {
                        return Redeemable_SS_Currency;
                }

                public void setRedeemable_SS_Currency(String redeemable_SS_Currency) {
                        Redeemable_SS_Currency = redeemable_SS_Currency;
                }

                /**
                 * credit and debit are kept as separate Strings and nothing here combines them; a
                 * balance would need both parsed first, for example "500" and "120" give 500 - 120
                 * = 380.
                 */
                public class TotalAmount {
                        @SerializedName("credit")
                        public
                        String credit;
                        @SerializedName("debit")
                        public String debit;

                        public String getCredit() {
                                return credit;
                        }

                        public void setCredit(String credit) {
                                this.credit = credit;
                        }

                        public String getDebit() {
                                return debit;
                        }

                        public void setDebit(String debit) {
                                this.debit = debit;
                        }
                }

                /**
                 * One entry of the "list" key, holding an order id, a transaction date and that
                 * entry's accumulated and redeemed totals, each kept as received and null when its
                 * key is absent.
                 */
                public class Currencylist {
                        @SerializedName("OrderId")
                        public String OrderId;
                        @SerializedName("TransDate")
                        public String TransDate;
                        @SerializedName("TotalSSCurrencyAccum")
                        public String TotalSSCurrencyAccum;
                        @SerializedName("TotalSSCurrencyRedeem")
                        public String TotalSSCurrencyRedeem;

                        public String getOrderId() {
                                return OrderId;
                        }

                        public void setOrderId(String orderId) {
                                OrderId = orderId;
                        }

                        public String getTransDate() {
                                return TransDate;
                        }

                        public void setTransDate(String transDate) {
                                TransDate = transDate;
                        }

                        public String getTotalSSCurrencyAccum() {
                                return TotalSSCurrencyAccum;
                        }

                        public void setTotalSSCurrencyAccum(String totalSSCurrencyAccum) {
                                TotalSSCurrencyAccum = totalSSCurrencyAccum;
                        }

                        public String getTotalSSCurrencyRedeem() {
                                return TotalSSCurrencyRedeem;
                        }

                        public void setTotalSSCurrencyRedeem(String totalSSCurrencyRedeem) {
                                TotalSSCurrencyRedeem = totalSSCurrencyRedeem;
                        }

                }
        }
}
