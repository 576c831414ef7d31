/*
 * Runs once per process before any activity. It stores the app name and whether the build is
 * debuggable in static fields, then starts each analytics SDK whose enable flag is set.
 */
package com.calvifen.base;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.calvifen.base.sdk.RangersAppLog;
import com.calvifen.base.sdk.ReyunTracking;

public class GameApplication extends Application {

    public static String appName;

    public static boolean isInDebug;

    @Override
    public void onCreate() {
        super.onCreate();
        appName = getString(R.string.app_name);
        isInDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (RangersAppLog.enable) {
            RangersAppLog.init(this);
        }
        if (ReyunTracking.enable) {
            ReyunTracking.init(this);
        }
    }
}
