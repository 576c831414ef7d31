/*
 * Robolectric tests that launch GameActivity from its launcher intent and drive it as the page
 * would, through the web view client and the GameJavascript bridge. Results are checked through
 * shadows, logs, toasts and started intents, with MockWebServer answering downloads and payment
 * pages. launch runs before each test. restart clears PlatformUtil's static save state to act like
 * a new process.
 */
package com.calvifen.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvifen.tools.PlatformUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private Application app;
    private Intent launch;
    private GameActivity activity;
    private WebView inner;
    private WebViewClient client;
    private GameJavascript bridge;

    /**
     * setup() runs create, start and resume, so onCreate has attached the client and bridge before
     * the fields below read them.
     */
    @Before
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(GameActivity.class, launch).setup().get();
        inner = (WebView) activity.webView.getChildAt(0);
        client = shadowOf(inner).getWebViewClient();
        bridge = (GameJavascript) shadowOf(inner).getJavascriptInterface("GameJavascript");
    }

    private List<String> appLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startsTheGame() {
        assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());
        assertSame(activity, GameActivity.main);
        assertEquals(GameConfig.GameUrl, shadowOf(inner).getLastLoadedUrl());
        // The second AppLog line is expected to be the init call carrying GameConfig.AppId.
        assertTrue(appLog().get(1).startsWith("init aid=" + GameConfig.AppId));
        assertSame(activity.layout, activity.splash.getParent());

        // Starting the page load is expected to remove the splash, which leaves the web view as
        // the layout's only child.
        client.onPageStarted(inner, GameConfig.GameUrl, null);
        assertNull(activity.splash);
        assertEquals(1, activity.layout.getChildCount());
        client.onPageFinished(inner, GameConfig.GameUrl);
        assertTrue(CookieManager.getInstance().acceptCookie());
    }

    @Test
    public void deviceIdIsImeiElseAndroidIdWithOaid() {
        Context context = activity;
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "oaid1");
        shadowOf(context.getSystemService(TelephonyManager.class)).setDeviceId("imei1");
        // With the phone permission granted and an IMEI set, the ID is the IMEI and the OAID
        // joined by an underscore. Here the OAID comes from ANDROID_ID, giving imei1_oaid1.
        assertEquals("imei1_oaid1", bridge.getDeviceId());

        // Without an IMEI, the first part falls back to the Android ID written to Settings.System
        // as aid1, while the OAID part stays oaid1.
        shadowOf(context.getSystemService(TelephonyManager.class)).setDeviceId(null);
        Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "aid1");
        assertEquals("aid1_oaid1", bridge.getDeviceId());
    }

    @Test
    public void mobileInfoHasBrandModelAndNetwork() throws Exception {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // getTypeName returns the mTypeName field, which this newInstance call leaves unset, so
        // the field is set to WIFI by reflection.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        JSONObject info = new JSONObject(bridge.getMobileInfo());
        assertEquals(Build.BRAND, info.getString("deviceBrand"));
        assertEquals(Build.MODEL, info.getString("systemModel"));
        assertEquals("WIFI", info.getString("networkType"));

        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("NONE", new JSONObject(bridge.getMobileInfo()).getString("networkType"));
    }

    @Test
    public void registerAndPaymentReachAppLog() {
        ShadowLog.clear();
        bridge.userRegister("u1");
        // The amount 1.005 is expected to reach the purchase event as amount=1, because that
        // event's amount is an int.
        bridge.userPay("{\"transactionId\":\"t1\",\"paymentType\":\"wx\",\"currencyType\":\"CNY\",\"currencyAmount\":1.005}");
        bridge.userPay("{\"transactionId\":\"t2\",\"paymentType\":\"wx\",\"currencyType\":\"CNY\",\"currencyAmount\":30}");
        // An order with only a transaction ID is expected to log nothing: four calls give three
        // lines, one register and two purchases.
        bridge.userPay("{\"transactionId\":\"t3\"}");
        List<String> events = appLog();
        assertEquals(3, events.size());
        assertEquals("register method=account success=true", events.get(0));
        assertTrue(events.get(1), events.get(1).endsWith("channel=wx currency=CNY success=true amount=1"));
        assertTrue(events.get(2), events.get(2).endsWith("amount=30"));
    }

    /**
     * Builds a 6 CNY order whose payjumpurl the bridge is expected to follow to the paying app.
     */
    private static String order(String payUrl) {
        return "{\"transactionId\":\"t1\",\"currencyType\":\"CNY\",\"currencyAmount\":6,\"payjumpurl\":\"" + payUrl + "\"}";
    }

    /**
     * Polls up to 100 times, 50 ms apart (about five seconds), for an activity that may start
     * after setOrder returns; gives null if none starts.
     */
    private Intent nextStarted() throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void setOrderOpensThePayingApp() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", "/tenpay/pay"));
        server.enqueue(new MockResponse().setBody("<a href=\"weixin://wap/pay?prepayid=7\">pay</a>"));
        server.enqueue(new MockResponse().setBody("ok"));
        bridge.setOrder(order(server.url("/order").toString()));
        Intent wechat = nextStarted();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertEquals("weixin://wap/pay?prepayid=7", wechat.getDataString());

        // Here the alipays address arrives URL-encoded in the scheme parameter and is expected to
        // be opened decoded.
        bridge.setOrder(order(server.url("/alipay/pay?scheme=alipays%3A%2F%2Fplatformapi%2Fstartapp").toString()));
        assertEquals("alipays://platformapi/startapp", nextStarted().getDataString());

        // An order without payjumpurl is expected to give the toast saying the payment details are
        // incomplete.
        bridge.setOrder("{\"transactionId\":\"t1\",\"currencyType\":\"CNY\",\"currencyAmount\":6}");
        assertEquals("支付信息不完整！", ShadowToast.getTextOfLatestToast());

        String unreachable = server.url("/order").toString();
        // Shutting the server down makes the saved order URL refuse connections, so the request
        // fails.
        server.shutdown();
        bridge.setOrder(order(unreachable));
        // Each pass idles the main looper, so that a failure toast posted there can show; the wait
        // ends after about five seconds.
        for (int i = 0; i < 100 && !"支付请求失败，请稍候再试！".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("支付请求失败，请稍候再试！", ShadowToast.getTextOfLatestToast());
    }

    private static String body(WebResourceResponse response) throws Exception {
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void resourcesUnderTheRootAreKeptOnTheDevice() throws Exception {
        // The server is set to fail fast, so a request on an empty queue gets an error at once and
        // an unexpected second download shows up instead of hanging.
        MockWebServer server = new MockWebServer();
        ((QueueDispatcher) server.getDispatcher()).setFailFast(true);
        server.enqueue(new MockResponse().setBody("v1"));
        // The root ends in a slash, so only paths below /game/ are cached.
        bridge.SetURL(server.url("/game/").toString());
        String url = server.url("/game/img/a.png").toString();
        WebResourceResponse first = client.shouldInterceptRequest(inner, url);
        assertEquals("image/png", first.getMimeType());
        assertEquals("v1", body(first));
        // The repeat is answered from the cached file, and the server has still seen only one
        // request.
        assertEquals("v1", body(client.shouldInterceptRequest(inner, url)));
        assertEquals(1, server.getRequestCount());
        assertNull(client.shouldInterceptRequest(inner, server.url("/other/b.png").toString()));

        bridge.CleanCache();
        // After CleanCache the file is gone. A connection dropped during the body gives null and
        // leaves no file, so the next request downloads v2 cleanly.
        server.enqueue(new MockResponse().setBody("v2").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        assertNull(client.shouldInterceptRequest(inner, url));
        server.enqueue(new MockResponse().setBody("v2"));
        assertEquals("v2", body(client.shouldInterceptRequest(inner, url)));
        server.shutdown();
    }

    @Test
    public void captureScreenSavesAJpegAndScansIt() {
        // not laid out yet: no drawing cache, so no picture
        int width = activity.webView.getWidth(), height = activity.webView.getHeight();
        activity.webView.layout(0, 0, 0, 0);
        assertFalse(bridge.captureScreen());
        activity.webView.layout(0, 0, width, height);
        assertTrue(bridge.captureScreen());
        // The picture is expected in external storage as a .jpg whose name starts with the app
        // name and 账号_.
        File[] shots = Environment.getExternalStorageDirectory()
                .listFiles((dir, name) -> name.startsWith(GameApplication.appName + "账号_") && name.endsWith(".jpg"));
        assertEquals(1, shots.length);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked: a media scan request for the saved file, which adds
        // it to the media store.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + shots[0].getPath(), scan.getDataString());
    }

    @Test
    public void cookieDataIsKeptInFiles() throws Exception {
        bridge.saveCookieData("token", "abc");
        assertEquals("abc", bridge.getCookieData("token"));
        assertEquals("", bridge.getCookieData("missing"));
        File saved = new File(activity.getFilesDir(), "funjoy_game/com.calvifen.base/cookie_data/__cookie");
        assertEquals("{\"token\":\"abc\"}", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        // after a restart the copy with the newest write time is read back
        File external = new File(Environment.getExternalStorageDirectory(), "funjoy_game/com.calvifen.base/cookie_data");
        // An external copy is written by hand with a larger value in its __write file. After
        // restart it counts as the newest, and its token is read.
        Files.write(new File(external, "__cookie").toPath(), "{\"token\":\"newer\"}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(external, "__write").toPath(), "9999999999999".getBytes(StandardCharsets.UTF_8));
        restart();
        assertEquals("newer", bridge.getCookieData("token"));

        // a damaged cookie or time file in one location leaves the other copy to be read
        bridge.saveCookieData("token", "kept");
        // Each pass breaks one internal file and then restarts. The first file is not repaired, so
        // in the second pass both internal files are broken, and kept must come from the external
        // copy.
        for (String damaged : new String[] {"__cookie", "__write"}) {
            Files.write(new File(saved.getParentFile(), damaged).toPath(), "{\"tok".getBytes(StandardCharsets.UTF_8));
            restart();
            assertEquals("kept", bridge.getCookieData("token"));
        }
    }

    /**
     * Clears PlatformUtil's init flag, path list and cached values by reflection, so the next call
     * reads the save files again; the field names must match PlatformUtil's.
     */
    private static void restart() {
        ReflectionHelpers.setStaticField(PlatformUtil.class, "_initPath", false);
        ReflectionHelpers.<List<?>>getStaticField(PlatformUtil.class, "_savePath").clear();
        ReflectionHelpers.<Map<?, ?>>getStaticField(PlatformUtil.class, "_saveData").clear();
    }

    @Test
    public void linksAreRouted() {
        String tenpay = "https://wx.tenpay.com/pay?id=1";
        // A tenpay page is expected to load in the web view itself, with a fixed Referer header.
        client.shouldOverrideUrlLoading(inner, tenpay);
        assertEquals(tenpay, shadowOf(inner).getLastLoadedUrl());
        assertEquals("http://api.paygate.example", shadowOf(inner).getLastAdditionalHttpHeaders().get("Referer"));

        // weixin and alipays links are expected to go to an outside app through ACTION_VIEW.
        for (String pay : new String[] {"weixin://wap/pay?id=1", "alipays://platformapi/startapp"}) {
            client.shouldOverrideUrlLoading(inner, pay);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(pay, started.getDataString());
        }

        String link = "https://h5.gamehub.example/next.html";
        client.shouldOverrideUrlLoading(inner, link);
        assertEquals(link, shadowOf(inner).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(inner, "tel:10086");
        assertEquals(link, shadowOf(inner).getLastLoadedUrl());

        // checkActivities(true) makes startActivity throw when no app can open the link. The
        // client is then expected to report the link handled and show the no-payment-app toast.
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(inner, "weixin://wap/pay?id=2"));
        assertEquals("找不到可用的支付应用程序！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void platformUtilReadsAppInfoAndMetaData() {
        assertEquals(app.getString(R.string.app_name), PlatformUtil.GetAppName());
        assertEquals("com.calvifen.base", PlatformUtil.GetPackageName());
        Bundle meta = new Bundle();
        meta.putString("CHANNEL", "store");
        meta.putInt("GAME_ID", 7);
        // The meta-data is put straight into the package's stored ApplicationInfo, where
        // PlatformUtil is expected to find it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        assertEquals("store", PlatformUtil.GetMetaData("CHANNEL"));
        assertEquals("none", PlatformUtil.GetMetaData("MISSING", "none"));
        assertEquals(7, PlatformUtil.GetMetaDataInt("GAME_ID"));
        assertEquals(3, PlatformUtil.GetMetaDataInt("MISSING", 3));
    }
}
