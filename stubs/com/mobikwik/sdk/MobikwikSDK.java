// Stand-in for the Mobikwik SDK's checkout activity (com.mobikwik.sdk, served by no registry).
// No wallet can be debited here, so it answers every transaction as not paid: it hands back an
// MKTransactionResponse (MK_EXT_TXN_RESP) for the order and amount it was given, with a
// non-zero status code, and finishes.
package com.mobikwik.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mobikwik.sdk.lib.MKTransactionResponse;
import com.mobikwik.sdk.lib.Transaction;

public class MobikwikSDK extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Transaction txn = (Transaction) getIntent().getSerializableExtra("MK_EXT_TXN");
        MKTransactionResponse response = new MKTransactionResponse();
        response.statusCode = "1";
        response.statusMessage = "Transaction not completed: no payment was made";
        response.orderId = txn != null ? txn.getOrderId() : "";
        response.amount = txn != null ? txn.getAmount() : "";
        setResult(RESULT_OK, new Intent().putExtra("MK_EXT_TXN_RESP", response));
        finish();
    }
}
