// Stand-in for the Mobikwik SDK (served by no registry): how a transaction is paid.
package com.mobikwik.sdk.lib.payinstrument;

public enum PaymentInstrumentType {
    MK_WALLET
}
