// Stand-in for Paytm's payment gateway SDK (served by no registry). No Paytm account can be
// charged here, so every transaction it starts ends as not paid: the callback hears
// onTransactionFailure with a TXN_FAILURE response for the order and amount it was given.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

public class PaytmPGService {
    private final String mode;
    private PaytmOrder order;

    private PaytmPGService(String mode) {
        this.mode = mode;
    }

    public static PaytmPGService getStagingService() {
        return new PaytmPGService("staging");
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService("production");
    }

    /** The third argument stood for the client certificate in the old SDK; it is not read. */
    public void initialize(PaytmOrder order, PaytmMerchant merchant, Object clientCertificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParams,
                                        PaytmPaymentTransactionCallback callback) {
        if (order == null) {
            callback.someUIErrorOccurred("Transaction not initialized");
            return;
        }
        Map<String, String> p = order.getRequestParamMap();
        Bundle response = new Bundle();
        response.putString("ORDERID", p.get("ORDER_ID"));
        response.putString("MID", p.get("MID"));
        response.putString("TXNAMOUNT", p.get("TXN_AMOUNT"));
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPCODE", "141");
        response.putString("RESPMSG", "Transaction not completed: no payment was made (" + mode + ")");
        callback.onTransactionFailure(response.getString("RESPMSG"), response);
    }
}
