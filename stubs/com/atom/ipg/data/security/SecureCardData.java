// Stand-in for the Atom SDK's card-data protection (com.atom.ipg, served by no registry). The
// real class encrypts with Atom's key, which can't be had; this one only encodes the card data
// (Base64) so that the payment host stand-in can read it back.
package com.atom.ipg.data.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class SecureCardData {
    public String encryptData(String data) throws Exception {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
