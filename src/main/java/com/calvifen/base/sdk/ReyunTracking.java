/*
 * Forwards registration, login, custom event, order, payment and exit calls to the Reyun Tracking
 * SDK, and every wrapper except init is guarded by the constant enable flag. Because enable is
 * false, those wrappers return without calling the SDK, while init still initializes it with
 * appKey and the _default_ channel.
 */
package com.calvifen.base.sdk;

import android.app.Application;

import com.reyun.tracking.sdk.Tracking;

public class ReyunTracking {
    private static final String TAG = "ReyunTracking";
    /**
     * Compile-time constant checked by every wrapper below; init does not check it.
     */
    public static final boolean enable = false;
    public static final String appKey = "change it";
    public static final String channel = "_default_";



    /**
     * Runs regardless of enable, so the SDK is initialized even when no events are forwarded.
     */
    public static void init(Application application) {
        Tracking.initWithKeyAndChannelId(application, ReyunTracking.appKey, channel);
   }

/**
 * 场景： _default_，用户注册
 * 触发时机： 用户完成注册并提交游戏后调用此方法
 * 建议： 针对游戏内创建的用户，仅需要使用账号作为游戏内用户的唯一标识，请使用此接口
 */
    public static void setRegisterWithAccountID(String userID) {
        if(enable) {
            Tracking.setRegisterWithAccountID(userID);
        }
    }

/**
 * 场景： _default_，用户登录
 * 触发时机： 用户完成登录时
 */
    public static void setLoginSuccessBusiness(String userID) {
        if(enable) {
            Tracking.setLoginSuccessBusiness(userID);
        }
   }

/**
 _default_，自定义事件
 */
    public static void setEvent(String eventName) {
        if(enable) {
            Tracking.setEvent(eventName);
        }
   }

/**
接入基本方法一：游戏有虚拟货币系统，用户充值虚拟货币或购买装备、道具时，如果游戏定价使用的货币单位不是标准货币单位（如定价货币是游戏金币），需调用此方法，如果定价单位是元、美元、港币等标准货币单位，请调用setPayment方法。
 */
    public static void setOrder(String orderID,String currencyType, float currencyAmount) {
        if(enable) {
            // currencyAmount is passed through unchanged as a float, and its unit is whatever
            // currencyType names.
            Tracking.setOrder(orderID, currencyType, currencyAmount);
        }
    }

/**
用户购买商品或服务时，如果销售货币单位是标准货币单位，请使用此方法，需要使用2位小数表示金额的最小单位（如：5元应该写500）;如果定价单位是游戏内虚拟币（如游戏金币），请调用setOrder方法；如果是点卡等游戏内不需要再次结算的支付订单，请调用setPaymentWithoutOrderId方法。
 */
    public static void setPayment(String orderID, String paymentType, String currencyType, float currencyAmount) {
        if(enable) {
            Tracking.setPayment(orderID, paymentType, currencyType, currencyAmount);
        }
    }

/**
 应用退出接口
 场景： _default_ ，退出事件
 触发时机： 应用退出时调用即可
 */
    public static void exitSdk() {
        if(enable) {
            Tracking.exitSdk();
        }
    }


}
