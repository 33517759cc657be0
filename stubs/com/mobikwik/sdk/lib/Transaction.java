// Stand-in for the Mobikwik SDK (served by no registry): one transaction to pay (customer, order
// id, amount, instrument).
package com.mobikwik.sdk.lib;

import com.mobikwik.sdk.lib.payinstrument.PaymentInstrumentType;

import java.io.Serializable;

public class Transaction implements Serializable {
    private static final long serialVersionUID = 1L;
    private final User user;
    private final String orderId;
    private final String amount;
    private final PaymentInstrumentType instrument;

    private Transaction(User user, String orderId, String amount, PaymentInstrumentType instrument) {
        this.user = user;
        this.orderId = orderId;
        this.amount = amount;
        this.instrument = instrument;
    }

    public User getUser() {
        return user;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }

    public PaymentInstrumentType getInstrument() {
        return instrument;
    }

    public static class Factory {
        public static Transaction newTransaction(User user, String orderId, String amount, PaymentInstrumentType instrument) {
            return new Transaction(user, orderId, amount, instrument);
        }
    }
}
