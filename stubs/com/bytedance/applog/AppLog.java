/*
 * Stand-in for ByteDance AppLog (the analytics SDK is not served by any registry here): nothing is sent, each call
 * is written to android.util.Log. With no OAID provider here, the device's ANDROID_ID serves as the OAID.
 */
package com.bytedance.applog;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class AppLog {

    static final String TAG = "AppLog";
    private static Context context;

    public static void setEnableLog(boolean enable) {
        Log.d(TAG, "setEnableLog " + enable);
    }

    public static void init(Context context, InitConfig config) {
        AppLog.context = context;
        Log.d(TAG, "init aid=" + config.aid + " channel=" + config.channel + " uriConfig=" + config.uriConfig
                + " enablePlay=" + config.enablePlay);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d(TAG, "oaid " + id);
        observer.onOaidLoaded(new IOaidObserver.Oaid(id));
    }
}
