// Stand-in for the Mobikwik SDK (served by no registry): the paying customer.
package com.mobikwik.sdk.lib;

import java.io.Serializable;

public class User implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String email;
    private final String mobile;

    public User(String email, String mobile) {
        this.email = email;
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }
}
