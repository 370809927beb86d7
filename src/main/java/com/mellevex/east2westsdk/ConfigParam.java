package com.mellevex.east2westsdk;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/** The store settings, read from assets/config.properties. */
public class ConfigParam {
    protected final Properties mProperties = new Properties();
    public String SKU;

    protected ConfigParam(Context context) {
        try (InputStream in = context.getAssets().open("config.properties")) {
            mProperties.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            Logger.LOGE("config.properties unread: " + e, true);
        }
        SKU = mProperties.getProperty("SKU");
    }

    /** The one instance, which ConfigParamEx holds, so the file is read once. */
    public static ConfigParam getInstance(Context context) {
        return ConfigParamEx.getInstance(context);
    }
}
