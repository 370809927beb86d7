/*
 * Returns the device's ANDROID_ID from Settings.Secure, or null while that setting is unset.
 */
package com.mellevex.east2westsdk;

import android.content.Context;
import android.provider.Settings;

public class Utils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
