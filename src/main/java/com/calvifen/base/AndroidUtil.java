/*
 * Reads device facts for callers elsewhere. Brand and model come straight from android.os.Build,
 * and the network type comes from ConnectivityManager's active network.
 */
package com.calvifen.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 设备相关接口
 */
public class AndroidUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * @return 当前网络类型（WIFI、MOBILE等），无网络时为NONE
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A missing network and one that is not yet connected both give NONE, so callers never get
        // a null type.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }
}
