// Stand-in for Paytm's payment gateway SDK (served by no registry): the merchant's checksum URLs.
package com.paytm.pgsdk;

public class PaytmMerchant {
    private final String checksumGenerationUrl;
    private final String checksumVerificationUrl;

    public PaytmMerchant(String checksumGenerationUrl, String checksumVerificationUrl) {
        this.checksumGenerationUrl = checksumGenerationUrl;
        this.checksumVerificationUrl = checksumVerificationUrl;
    }
}
