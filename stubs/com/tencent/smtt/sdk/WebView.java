/*
 * Stand-in for Tencent X5's WebView (the X5 SDK is not served by any registry here): a FrameLayout that hands
 * each call on to the system android.webkit.WebView it holds.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import java.util.Map;

public class WebView extends FrameLayout {

    final android.webkit.WebView view;

    public WebView(Context context) {
        super(context);
        view = new android.webkit.WebView(context);
        addView(view);
    }

    public void loadUrl(String url) {
        view.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        view.loadUrl(url, headers);
    }

    public void addJavascriptInterface(Object object, String name) {
        view.addJavascriptInterface(object, name);
    }

    public WebSettings getSettings() {
        return view.getSettings();
    }

    /**
     * Only these four callbacks reach the client here; every other system callback keeps the
     * system default. X5's own WebView passes those callbacks to its client as well.
     */
    public void setWebViewClient(final WebViewClient client) {
        final WebView x5 = this;
        view.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String url) {
                return client.shouldOverrideUrlLoading(x5, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView v, String url, Bitmap favicon) {
                client.onPageStarted(x5, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView v, String url) {
                client.onPageFinished(x5, url);
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView v, String url) {
                return client.shouldInterceptRequest(x5, url);
            }
        });
    }
}
