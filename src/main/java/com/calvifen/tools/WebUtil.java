/*
 * Keeps game resources on the device. SetURL sets a root address, and CreateResponse maps each URL
 * under that root to a file in the app's web_cache folder. It downloads the file once through the
 * shared OkHttpClient and afterwards answers from the file. Other URLs, a null root or any error
 * give null. CleanCache empties the folder so that later requests download again.
 */
package com.calvifen.tools;

import android.webkit.MimeTypeMap;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 游戏资源缓存：SetURL指定的根地址下的资源保存在应用目录中，之后从本地读取
 */
public class WebUtil {

    static String TAG = "WebUtil";
    private static String _rootUrl;
    private static OkHttpClient _client = new OkHttpClient();

    public static void SetURL(String url) {
        _rootUrl = url;
    }

    private static File CacheDir() {
        return new File(PlatformUtil.activity.getFilesDir(), "web_cache");
    }

    /**
     * @return 根地址下资源的本地副本（没有时先下载）；其他地址或下载失败时返回null，由WebView自行加载
     */
    public static WebResourceResponse CreateResponse(String url) {
        if (_rootUrl == null || url == null || !url.startsWith(_rootUrl)) {
            return null;
        }
        try {
            // The path after the root is URL-encoded into one flat file name, so root/img/a.png is
            // stored as img%2Fa.png.
            File file = new File(CacheDir(), URLEncoder.encode(url.substring(_rootUrl.length()), "UTF-8"));
            if (!file.isFile()) {
                try (Response response = _client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        Logger.d(TAG, "下载失败：" + response.code() + " " + url);
                        return null;
                    }
                    // The whole body is read before the file is opened. A connection dropped
                    // mid-body therefore throws here and leaves no partial file to be served
                    // later.
                    byte[] data = response.body().bytes();
                    CacheDir().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(data);
                    }
                }
            }
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
        } catch (Exception e) {
            Logger.d(TAG, "CreateResponse error:" + e.getMessage());
        }
        return null;
    }

    public static void CleanCache() {
        File[] files = CacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
