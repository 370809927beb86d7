/*
 * Logs a statistic event at warn level under the alipay.statistic tag, as category, name and
 * detail joined by commas.
 */
package com.alipay.sdk.app.statistic;

import android.util.Log;

/** Statistic events. */
public class a {

    public static void a(String category, String name, String detail) {
        Log.w("alipay.statistic", category + "," + name + "," + detail);
    }
}
