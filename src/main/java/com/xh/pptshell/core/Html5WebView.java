/*
 * A WebView subclass that configures itself on construction for zoomable, wide-viewport pages with
 * JavaScript, multiple windows and file-URL access, then installs two nested clients. Every
 * constructor funnels into the three-argument one, so init runs once per instance. The chrome
 * client answers geolocation prompts and popup requests itself. The view client sends every
 * navigation back to the bundled asset page, so links never leave it.
 */
package com.xh.pptshell.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;

public class Html5WebView extends WebView {
    public Html5WebView(Context context) {
        this(context, null);
    }

    public Html5WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here with null attributes and default style 0; init must
     * follow super because it reads this view's settings.
     */
    public Html5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化webview设置
     */
    private void init() {
        WebSettings settings = getSettings();
        settings.setSupportZoom(true);
        // With the wide viewport enabled, overview mode lays the page out at its declared width
        // and then zooms out to fit the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);

        // Together with multiple-window support, this routes script requests to open a window to
        // onCreateWindow in BaseWebChromeClient instead of loading them in place.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //多窗口
        settings.setSupportMultipleWindows(true);
        //允许本地文件访问其他本地文件
        settings.setAllowFileAccessFromFileURLs(true);


        // Neither client keeps state, so each view gets its own fresh pair.
        BaseWebChromeClient baseWebChromeClient = new BaseWebChromeClient();
        BaseWebViewClient baseWebViewClient = new BaseWebViewClient();
        setWebChromeClient(baseWebChromeClient);
        setWebViewClient(baseWebViewClient);
    }


    /**
     * 新窗口相关设置
     */
    private void newWin(WebSettings settings) {
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);

    }

    /**
     * 启用缓存与本地存储
     */
    private void saveData(WebSettings settings) {
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        File cacheDirPath = getContext().getCacheDir();
        if (cacheDirPath != null) {

            String cacheDirectories = cacheDirPath.getAbsolutePath();
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setAppCachePath(cacheDirectories);
        }

    }


    static class BaseWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants the origin geolocation access for this request only: the third argument false
            // means the choice is not remembered, so the prompt comes back next time.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The transport carried in resultMsg.obj receives the popup's view, here a plain
            // WebView with default settings and none of these clients; sending the message
            // completes the request, and returning true reports that a window was created.
            WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport) resultMsg.obj;
            webViewTransport.setWebView(new WebView(view.getContext()));
            resultMsg.sendToTarget();
            return true;
        }
    }

    static class BaseWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Whatever URL the page navigates to is dropped and the bundled index.html is loaded
            // instead; returning true stops WebView from loading the requested URL.
            view.loadUrl("file:///android_asset/index.html");
            //神策数据上报
            SensorsDataAutoTrackHelper.loadUrl2(view, "file:///android_asset/index.html");
            return true;
        }

    }
}
