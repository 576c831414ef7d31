/*
 * Exposes a bridge object whose @JavascriptInterface methods page scripts in the game web view can
 * call. It returns a device identifier and basic phone info as strings, and forwards register,
 * login, order, payment and custom events to RangersAppLog and ReyunTracking. Cookie and cache
 * calls go to PlatformUtil and WebUtil. setOrder reports the order, then fetches its pay URL with
 * OkHttp in the background; the final redirected URL decides which app scheme to extract and open
 * with an ACTION_VIEW intent. captureScreen copies the web view's drawing cache into a JPEG on
 * external storage.
 */
package com.calvifen.base;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.calvifen.base.sdk.RangersAppLog;
import com.calvifen.base.sdk.ReyunTracking;
import com.calvifen.tools.Logger;
import com.calvifen.tools.PlatformUtil;
import com.calvifen.tools.WebUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameJavascript {

    private static final String TAG = "GameJavascript";

    /**
     * Source of the image for captureScreen.
     */
    private GameWebView webView;

    /**
     * Used for the content resolver, toasts, starting payment activities and sending the
     * media-scan broadcast.
     */
    private Context context;

    public GameJavascript(Context context, GameWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * 获取设备ID（IMEI或ANDROID_ID）
     * @return 设备ID
     */
    @JavascriptInterface
    public String getDeviceId() {
        // The telephony ID is tried first, and ANDROID_ID is used only when it comes back null or
        // empty.
        String deviceId = GetDeviceId();
        Logger.d(TAG, "JS call getDeviceId:" + deviceId);
        if (deviceId == null || deviceId.length() == 0) {
            deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            Logger.d(TAG, "JS call getAndroid:" + deviceId);
        }
        // setOaid runs before RangersAppLog.oaid is read, so the suffix is whatever it sets. The
        // result has the form deviceId_oaid, and a null part is written as the text "null" by
        // string concatenation.
        RangersAppLog.setOaid();
        return deviceId + "_" + RangersAppLog.oaid;
    }

    @SuppressLint("MissingPermission")
    public String GetDeviceId() {
        try {
            // Reads the static GameActivity.main rather than the context field. Any exception,
            // including a refused permission, is logged and becomes null so getDeviceId can fall
            // back.
            TelephonyManager tm = (TelephonyManager) GameActivity.main.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Exception e) {
            Log.e(TAG, "GetDeviceId error:" + e.getMessage());
        }
        return null;
    }

    /**
     * 获取手机基本信息
     * @return 包含设备品牌、系统型号、网络类型信息的json串
     */
    @JavascriptInterface
    public String getMobileInfo() {
        try {
            String deviceBrand = AndroidUtil.getDeviceBrand();
            String systemModel = AndroidUtil.getSystemModel();
            String networkType = AndroidUtil.getNetworkType(context);
            // The three values go under the keys deviceBrand, systemModel and networkType. Any
            // exception while collecting them returns null to the script instead of JSON.
            Map<String, String> mapInfo = new HashMap<>();
            mapInfo.put("deviceBrand", deviceBrand);
            mapInfo.put("systemModel", systemModel);
            mapInfo.put("networkType", networkType);
            JSONObject jsonInfo = new JSONObject(mapInfo);
            Logger.d(TAG, "JS call getMobileInfo:" + jsonInfo);

            return jsonInfo.toString();
        } catch (Exception e) {
            Logger.d(TAG, "e:" + e.getMessage());
        }

        return null;
    }

    /**
     * 用户注册
     */
    @JavascriptInterface
    public void userRegister(String regId){
        // Only ReyunTracking receives regId; RangersAppLog is given the fixed method name
        // "account".
        Logger.d(TAG, "JS call userRegister");
        // RangersAppLog上报，注册账号
        RangersAppLog.onEventRegister("account");
        // 热云SDK上报，注册账号
        ReyunTracking.setRegisterWithAccountID(regId);
    }

    /**
     * 用户登录
     */
    @JavascriptInterface
    public void userLogin(String userId) {
        Logger.d(TAG, "JS call userLogin");

        // 热云SDK上报，用户登录（留存）
        ReyunTracking.setLoginSuccessBusiness(userId);
    }

    // 上报支付信息（支付前）
    @JavascriptInterface
    public void setOrder(String payInfo) {
        Logger.d(TAG, "JS call setOrder：" + payInfo);
        try {
            // A missing field or a non-numeric amount throws JSONException, which ends at the
            // toast below. The order is reported before payjumpurl is read, so an order without
            // payjumpurl is still reported but then shows the incomplete-info toast. The amount is
            // narrowed from double to float.
            JSONObject jsonInfo = new JSONObject(payInfo);
            String transactionId = jsonInfo.getString("transactionId");
            String currencyType = jsonInfo.getString("currencyType");
            float currencyAmount = (float)jsonInfo.getDouble("currencyAmount");

            // 热云SDK上报支付订单（支付前）
            ReyunTracking.setOrder(transactionId, currencyType, currencyAmount);

            // 调用支付接口
            String payUrl = jsonInfo.getString("payjumpurl");
            Logger.d(TAG, "支付URL：\n" + payUrl);
            // An empty pay URL ends the call after reporting, and no request is made.
            if (payUrl.isEmpty()) {
                return;
            }
            // Redirects are followed, so response.request().url() in onResponse is the last URL of
            // the chain, and that URL selects the payment branch.
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                        .followRedirects(true)
                        .followSslRedirects(true).build();
            Request request = new Request.Builder().url(payUrl)
                        .header("Referer", "https://h5.gamehub.example")
                        .method("GET", null).build();
            // enqueue returns at once and the callbacks run on an OkHttp background thread, which
            // is why the toasts are posted to the main looper.
            okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NotNull Call call, @NotNull IOException e) {
                        // 回调在后台线程，切到主线程显示提示
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "支付请求失败，请稍候再试！", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                        String resultBody = response.body().string();
                        String resultUrl = response.request().url().toString();
                        Logger.d("最终URL：", resultUrl);
                        Logger.d("最终body：", resultBody);
                        String payScheme = "";
                        if (resultUrl.contains("tenpay")) {
                            Pattern pattern = Pattern.compile("\"(weixin://.*)\"");
                            Matcher matcher = pattern.matcher(resultBody);
                            if (matcher.find()) {
                                payScheme = matcher.group(1);
                            }
                        } else if (resultUrl.contains("alipay")) {
                            payScheme = response.request().url().queryParameter("scheme");
                        } else {
                            return;
                        }
                        // 调用第三方支付APP完成支付
                        if (payScheme != null && !payScheme.isEmpty()) {
                            Logger.d("支付scheme", payScheme);
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(payScheme));
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Logger.d("异常信息", "找不到可用的支付应用");
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "找不到可用的支付应用程序！", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }
                });
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.d(TAG, "解析订单信息失败！原始信息：\n" + payInfo);
            Toast.makeText(context, "支付信息不完整！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 支付成功
     *
     * @param payInfo 支付信息（json字符串）
     */
    @JavascriptInterface
    public void userPay(String payInfo) {
        Logger.d(TAG, "JS call userPay");
        Logger.d(TAG, "原始信息：\n" + payInfo);
        try {
            // 从JS提交数据中提取支付信息
            JSONObject jsonInfo = new JSONObject(payInfo);
            String transactionId = jsonInfo.getString("transactionId");
            String paymentType = jsonInfo.getString("paymentType");
            String currencyType = jsonInfo.getString("currencyType");
            float currencyAmount = (float)jsonInfo.getDouble("currencyAmount");

            // 热云SDK上报支付订单
            ReyunTracking.setPayment(transactionId, paymentType, currencyType, currencyAmount);

            // RangersAppLog上报，支付订单
            int payAmount = ((currencyAmount - 1.0) > 0.01) ? (int)currencyAmount : 1;	// 不超过1.01的金额统一上报1
            Logger.d(TAG, "头条上报金额：" + payAmount);
            RangersAppLog.onEventPurchase(null, null, null,
                    1, paymentType, currencyType, true, payAmount);

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.d(TAG, "解析支付信息失败！原始信息：\n" + payInfo);
        }
    }

    /**
     * 自定义上报事件
     * @param evtInfo 自定义事件说明
     */
    @JavascriptInterface
    public void customEvent(String evtInfo) {
        Logger.d(TAG, "JS call customEvent");
        // The script's string is passed on as is, without parsing.
        ReyunTracking.setEvent(evtInfo);
    }

    @JavascriptInterface
    public void SetURL(String url) {
        WebUtil.SetURL(url);
    }

    @JavascriptInterface
    public void CleanCache() {
        WebUtil.CleanCache();
    }

    @JavascriptInterface
    public boolean captureScreen() {
        Logger.d(TAG, "captureScreen");
        //开启webview 的saveDrawingCache类型脏绘制选项
        webView.setDrawingCacheEnabled(true);
        //并且手动调用buildDrawingCache方法，获取bitmap
        webView.buildDrawingCache(true);
        Bitmap cache = webView.getDrawingCache();
        // The cache is copied with createBitmap so the saved image does not depend on the drawing
        // cache. A null cache skips saving and returns false.
        Bitmap bitmap = cache == null ? null : Bitmap.createBitmap(cache);
        if (bitmap != null) {
            try {
                Date dtNow = new Date();
                // The 14-digit timestamp goes down to the second. Two captures in the same second
                // build the same path, and the second overwrites the first.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                String strDate = formatter.format(dtNow);
                String path = Environment.getExternalStorageDirectory().getPath() + File.separator
                        + GameApplication.appName + "账号_" + strDate + ".jpg";
                Logger.d(TAG, "截图文件名：" + path);
                File fileImage = new File(path);
                try (FileOutputStream out = new FileOutputStream(fileImage)) {
                    // JPEG at quality 90. try-with-resources closes the stream before the toast
                    // and broadcast.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                }
                Toast.makeText(context, "游戏账号已生成截图，请在相册中查看！", Toast.LENGTH_LONG).show();
                Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + path);
                media.setData(contentUri);
                context.sendBroadcast(media);
                return true;
            } catch (Exception e) {
                // Any failure while writing is only logged, and the script gets false.
                Logger.d(TAG, "截图错误：" + e.getMessage());
                return false;
            }
        }
        return false;
    }

    @JavascriptInterface
    public boolean saveCookieData(String key, String data) {
        Log.e(TAG, "SaveCookieData token");
        // The method returns false whatever PlatformUtil does with the data.
        PlatformUtil.SaveCookieData(key, data);
        return false;
    }

    @JavascriptInterface
    public String getCookieData(String key) {
        Log.e(TAG, "getCookieData token");
        return PlatformUtil.GetCookieData(key,"");
    }
}
