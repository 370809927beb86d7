/*
 * A lazily created single instance that adds AppId and AppKey to the settings the base class
 * reads.
 */
package com.mellevex.east2westsdk;

import android.content.Context;

public class ConfigParamEx extends ConfigParam {
    private static ConfigParamEx sInstance;
    public String AppId;
    public String AppKey;

    protected ConfigParamEx(Context context) {
        // super loads mProperties first, so the reads below see its keys. A key that is missing,
        // or a file that could not be read, gives null.
        super(context);
        AppId = mProperties.getProperty("AppId");
        AppKey = mProperties.getProperty("AppKey");
    }

    /**
     * The first caller's context builds the instance. Later calls ignore their context.
     */
    public static synchronized ConfigParamEx getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConfigParamEx(context);
        }
        return sInstance;
    }
}
