/*
 * Builds the game screen. onCreate records the start time and passes this activity to
 * PlatformUtil.Init. It then stacks a splash image over the game web view in one FrameLayout,
 * attaches the client and the GameJavascript bridge, and loads GameConfig.GameUrl. main keeps the
 * most recently created activity for static access, and onDestroy closes Reyun tracking.
 */
package com.calvifen.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvifen.base.sdk.ReyunTracking;
import com.calvifen.tools.PlatformUtil;

public class GameActivity extends Activity {

    public static GameActivity main;

    public long mStartTime;

    FrameLayout layout;

    GameWebView webView;

    ImageView splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        main = this;
        mStartTime = System.currentTimeMillis();
        PlatformUtil.Init(this);

        layout = new FrameLayout(this);
        webView = new GameWebView(this);
        layout.addView(webView);
        splash = new ImageView(this);
        splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splash.setImageResource(R.drawable.splash);
        // The splash is added after the web view, so it is drawn on top until removeSplash runs.
        layout.addView(splash);
        setContentView(layout);

        webView.setWebViewClient(new GameWebViewClient(this));
        webView.addJavascriptInterface(new GameJavascript(this, webView), "GameJavascript");
        webView.loadUrl(GameConfig.GameUrl);
    }

    public void removeSplash() {
        // The null check makes repeated calls harmless, and clearing the field lets callers see
        // that the splash is gone.
        if (splash != null) {
            layout.removeView(splash);
            splash = null;
        }
    }

    @Override
    protected void onDestroy() {
        // 应用退出时调用
        ReyunTracking.exitSdk();
        super.onDestroy();
    }
}
