package com.calvifen.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.calvifen.tools.Logger;
import com.calvifen.tools.WebUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class GameWebViewClient extends WebViewClient {
	private static final String TAG = "GameWebViewClient";

	/**
	 * Supplies removeSplash, mStartTime and the context for toasts.
	 */
	private GameActivity gameActivity;
	
	public GameWebViewClient(GameActivity activity) {
		gameActivity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.d(TAG, "shouldOverrideUrlLoading：" + url);
		// Loading through loadUrl with a header map attaches the fixed Referer to this request.
		if(url != null && url.startsWith("https://wx.tenpay.com")){
			Map<String, String> extraHeaders = new HashMap<>();
			extraHeaders.put("Referer", "http://api.paygate.example");
			view.loadUrl(url, extraHeaders);
			return true;
		}else if(url != null && url.startsWith("weixin://")){
			Logger.d(TAG, "调起微信支付：" + url);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			try {
				view.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(gameActivity, "找不到可用的支付应用程序！", Toast.LENGTH_LONG).show();
			}
			// Returns true even when no app handles the link, so the view never tries to load the
			// custom scheme itself.
			return true;
		}else if(url.startsWith("alipays://")){
			Logger.d(TAG, "调起支付宝支付：" + url);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			try {
				view.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(gameActivity, "找不到可用的支付应用程序！", Toast.LENGTH_LONG).show();
			}
			return true;
		} else if( url!=null && (!url.contains("tel:"))){
			view.loadUrl(url);
		}

		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// removeSplash is called at both start and finish, so it runs more than once for each
		// page.
		gameActivity.removeSplash();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The time is measured from gameActivity.mStartTime, so each later page reports the total
		// time since that start.
		Logger.d(TAG, "页面加载完成" + (System.currentTimeMillis() - gameActivity.mStartTime) + "毫秒：" + url);
		gameActivity.removeSplash();

		CookieManager cookieManager = CookieManager.getInstance();
		// Third-party cookies are enabled for this view after every page. In debug builds, a toast
		// shows the cookie string for the finished URL.
		cookieManager.setAcceptThirdPartyCookies(view, true);
		cookieManager.setAcceptCookie(true);
		if (GameApplication.isInDebug) {
			String cookieToken = cookieManager.getCookie(url);
			Toast.makeText(gameActivity, "cookieToken:" + cookieToken, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
		// A null from WebUtil.CreateResponse falls back to default handling; any other response is
		// served instead of the network one.
		WebResourceResponse resource = WebUtil.CreateResponse(url);
		if (resource == null)
			return super.shouldInterceptRequest(webView, url);
		return resource;
	}
}
