/*
 * Stand-in for Reyun's tracking SDK (not served by any registry here): nothing is sent, each call is written to
 * android.util.Log.
 */
package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

public class Tracking {

    static final String TAG = "Tracking";

    /**
     * The application argument is ignored and nothing is set up here, unlike Reyun's SDK, which
     * starts its tracking from it.
     */
    public static void initWithKeyAndChannelId(Application application, String appKey, String channelId) {
        Log.d(TAG, "init appKey=" + appKey + " channel=" + channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.d(TAG, "register " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.d(TAG, "login " + accountId);
    }

    public static void setEvent(String eventName) {
        Log.d(TAG, "event " + eventName);
    }

    public static void setOrder(String orderId, String currencyType, float currencyAmount) {
        Log.d(TAG, "order " + orderId + " " + currencyType + " " + currencyAmount);
    }

    public static void setPayment(String orderId, String paymentType, String currencyType, float currencyAmount) {
        Log.d(TAG, "payment " + orderId + " " + paymentType + " " + currencyType + " " + currencyAmount);
    }

    public static void exitSdk() {
        Log.d(TAG, "exit");
    }
}
