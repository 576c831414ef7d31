/*
 * Wraps the AppLog analytics SDK. init configures and starts it; the other static methods forward
 * registration and purchase events or register an OAID observer, and each of them is guarded by
 * the constant enable flag. The most recent OAID delivered by the SDK is cached in the static oaid
 * field.
 */
package com.calvifen.base.sdk;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.calvifen.base.GameApplication;
import com.calvifen.base.GameConfig;

public class RangersAppLog {
    public static final boolean enable = true;
    /**
     * Holds the empty string until the observer registered by setOaid receives a value, and each
     * later callback overwrites it.
     */
    public static String oaid = "";

    public static void init(Context context) {
        InitConfig config = new InitConfig(GameConfig.AppId, GameConfig.Channel);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        // SDK logging is turned on only when GameApplication.isInDebug is true.
        AppLog.setEnableLog(GameApplication.isInDebug);
        AppLog.init(context, config);
    }

    public static void onEventRegister(String method) {
        if(enable) {
            // The second argument is always a fixed true.
            GameReportHelper.onEventRegister(method, true);
        }
    }

    public static void onEventPurchase(String contentType,String contentName,String contentId,int contentNumber,String paymentChannel, String currency,boolean success,int currencyAmount) {
        if(enable) {
            GameReportHelper.onEventPurchase(contentType, contentName, contentId, contentNumber, paymentChannel, currency, success, currencyAmount);
        }

    }

    public static void setOaid() {
        if(enable) {
            AppLog.setOaidObserver(new IOaidObserver() {
                @Override
                public void onOaidLoaded(IOaidObserver.Oaid oaid) {
                    RangersAppLog.oaid = oaid.id;
                }
            });
        }
    }

}
