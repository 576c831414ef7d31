/*
 * Turns on JavaScript and DOM storage for every instance at construction, before any page loads.
 */
package com.calvifen.base;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

public class GameWebView extends WebView {

    public GameWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
