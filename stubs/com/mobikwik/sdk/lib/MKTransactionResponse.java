// Stand-in for the Mobikwik SDK (served by no registry): the result of a wallet transaction.
package com.mobikwik.sdk.lib;

import java.io.Serializable;

public class MKTransactionResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    public String statusMessage;
    public String statusCode;
    public String orderId;
    public String amount;
}
