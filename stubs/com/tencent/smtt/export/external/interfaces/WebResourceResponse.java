/*
 * Stand-in for Tencent X5's WebResourceResponse (not served by any registry here): the system response, so that the
 * stand-in WebView's inner system view can answer with it.
 */
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse extends android.webkit.WebResourceResponse {

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }
}
