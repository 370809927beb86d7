package com.alipay.sdk.app;

public class AuthTask {
    /** Notified when H5AuthActivity finishes, so that a caller waiting for p.a wakes. */
    public static final Object a_3 = new Object();
}
