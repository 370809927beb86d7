/*
 * An Application whose onCreate passes itself to Initialise, which here only logs the package
 * name. Subclasses can override Initialise, since it is public.
 */
package com.mellevex.east2westsdk;

import android.app.Application;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Initialise(this);
    }

    public void Initialise(final Application application) {
        Logger.LOGD("Initialise " + application.getPackageName());
    }
}
