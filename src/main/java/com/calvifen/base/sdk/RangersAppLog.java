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
    public static String oaid = "";

    public static void init(Context context) {
        InitConfig config = new InitConfig(GameConfig.AppId, GameConfig.Channel);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        AppLog.setEnableLog(GameApplication.isInDebug);
        AppLog.init(context, config);
    }

    public static void onEventRegister(String user_unique_id) {
        if(enable) {
            GameReportHelper.onEventRegister(user_unique_id, true);
        }
    }

    public static void onEventPurchase(String channel,String currency,String type,int price,String description, String transaction_id,boolean success,int currencyAmount) {
        if(enable) {
            GameReportHelper.onEventPurchase(channel, currency, type, price, description, transaction_id, success, currencyAmount);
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
