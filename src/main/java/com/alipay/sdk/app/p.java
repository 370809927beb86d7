package com.alipay.sdk.app;

/** The auth result. */
public class p {
    /** The last result that the H5 page gave. */
    public static String a;

    public static String a(int code, String memo, String result) {
        return "resultStatus={" + code + "};memo={" + memo + "};result={" + result + "}";
    }

    /** The cancelled result. */
    public static String a() {
        return a(q.CANCELED.a(), q.CANCELED.b(), "");
    }

    /** The failed result, for a quit URL that cannot be read. */
    public static String b() {
        return a(q.FAILED.a(), q.FAILED.b(), "");
    }
}
