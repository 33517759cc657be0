// Stand-in for the Mobikwik SDK (served by no registry): the merchant's settings for a transaction.
package com.mobikwik.sdk.lib;

import java.io.Serializable;

public class TransactionConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean debitWallet;
    private String pgResponseUrl;
    private String checksumUrl;
    private String merchantName;
    private String mbkId;
    private String mode;

    public void setDebitWallet(boolean debitWallet) {
        this.debitWallet = debitWallet;
    }

    public void setPgResponseUrl(String pgResponseUrl) {
        this.pgResponseUrl = pgResponseUrl;
    }

    public void setChecksumUrl(String checksumUrl) {
        this.checksumUrl = checksumUrl;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMbkId(String mbkId) {
        this.mbkId = mbkId;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
