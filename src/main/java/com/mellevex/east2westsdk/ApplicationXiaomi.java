/*
 * Runs the base setup, then builds a MiAppInfo from the app id and key that ConfigParamEx reads
 * for this application and passes it to MiCommplatform.Init.
 */
package com.mellevex.east2westsdk;

import android.app.Application;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

public class ApplicationXiaomi extends BaseApplication {

    @Override
    public void Initialise(final Application application){
    super.Initialise(application);
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(ConfigParamEx.getInstance(application).AppId);
        appInfo.setAppKey(ConfigParamEx.getInstance(application).AppKey);
        MiCommplatform.Init(application, appInfo);
    }
}
