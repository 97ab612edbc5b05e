/*
 * Plays a recorded MP4 inside a WebView that loads a bundled asset page, with the media path
 * appended after mediaUrl=. The page calls back into Java through the "webView" JavaScript
 * interface. getNextUrl gives it the next record's decoded media URL, goBack closes the screen,
 * and ended hands control to ScreenRecordPlayManager. The page loads only when a network is
 * available. Otherwise the cache mode is set to cache-only and an error toast is shown, but no URL
 * is loaded. On destroy, the WebView is destroyed before the superclass runs, and onMyDestroy
 * cancels any download.
 */
package com.xh.recordscreen.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.util.NetWorkUtil;
import com.xh.recordscreen.ScreenRecordPlayManager;
import com.xh.recordscreen.data.bean.RecordResponse;

import frame.activity.FrameActivity;
import frame.toast.UnifiedToast;
import frame.utils.PLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class RecordPlayMp4Activity extends FrameActivity {

    private static final String TAG = "StuRecordPlayActivity";

    public static final String PLAY_KEY = "PLAY_KEY";
    /**
     * The path is appended without encoding, so play(activity, "a.mp4") builds the asset URL
     * ending in mediaUrl=a.mp4.
     */
    public static final String DEFAULT_IP = "file:///android_asset/video/index.html#/player?mediaUrl=";

    private WebView webView;
    private String playUrl;

    public static void play(Activity activity, String path) {

        String url = DEFAULT_IP + path;
        Intent intent = new Intent(activity, RecordPlayMp4Activity.class);
        intent.putExtra(PLAY_KEY, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // initIntent must run before initWebView, which loads playUrl.
        initIntent();
        findView();
        initWebView();
        initListener();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.record_play_mp4_activity;
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            playUrl = intent.getStringExtra(PLAY_KEY);
        }
    }

    private void findView() {
        webView = findViewById(R.id.web_main);
    }

    protected void initWebView() {

        // 0xffffff has a zero alpha byte, so the WebView background is transparent.
        webView.setBackgroundColor(0xffffff);
        // Exposes this activity's @JavascriptInterface methods to page scripts under the name
        // "webView".
        webView.addJavascriptInterface(this, "webView");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        if (NetWorkUtil.isNetworkAvailable()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            PLog.d(TAG, "initWebView: 有网");
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);

            Log.d(TAG, "initWebView: playUrl = " + playUrl);
            webView.loadUrl(playUrl);
            // The analytics helper is given the same URL that was just loaded.
            SensorsDataAutoTrackHelper.loadUrl2(webView, playUrl);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // The URL is decoded only for logging; returning true keeps the WebView from
                    // loading any navigation the page starts.
                    try {
                        String decodeUrl = URLDecoder.decode(url, "UTF-8");
                        PLog.d(TAG, "shouldOverrideUrlLoading: " + "decodeUrl = " + decodeUrl);
                    } catch (UnsupportedEncodingException e) {
                        PLog.e(TAG, "shouldOverrideUrlLoading: e = " + e);
                    }
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.d(TAG, "onPageStarted: ");
                    // The progress indicator shown here is hidden again by onPageFinished or
                    // onReceivedError.
                    showProgress();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Log.d(TAG, "onPageFinished: ");
                    hideProgress();

                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    Log.d(TAG, "onReceivedError: 加载有异常 error：" + error.getErrorCode() + " " + error.getDescription());
                    hideProgress();

                }
            });
            webView.setOnKeyListener((v, keyCode, event) -> {

                // Only a back-key press is consumed. It steps back in WebView history when
                // possible and otherwise closes the screen; every other key is passed on.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    return true;
                }
                return false;
            });

        } else {
            // In this branch no URL is loaded and no client or key listener is set.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);//不使用网络，只读取缓存
            UnifiedToast.showError("没有网络！");
            PLog.d(TAG, "initWebView: 没网");
        }
    }

    @JavascriptInterface
    public String getNextUrl() {
        // Asks the manager with playNextRecord(1) and decodes its media URL as UTF-8. It returns
        // null when no next record exists and an empty string if decoding throws.
        RecordResponse nextResponse = ScreenRecordPlayManager.getInstance().playNextRecord(1);
        Log.d(TAG, "getNextUrl: recordResponse：" + nextResponse);
        if (nextResponse != null) {
            String nextUrl = "";
            try {
                nextUrl = URLDecoder.decode(nextResponse.getMediaUrl(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return nextUrl;
        } else {
            return null;
        }
    }

    @JavascriptInterface
    public void goBack() {
        finish();
    }


    @JavascriptInterface
    public void ended() {
        Log.d(TAG, "ended: ");
        // The manager picks what plays next and may close this screen through finish.
        ScreenRecordPlayManager.getInstance().playNextRecord(this::finish);
    }


    @Override
    protected void netWorkChange(boolean netWorkAvailable, int netWorkType) {
    }

    @Override
    protected void onDestroy() {

        // Exceptions from destroying the WebView are caught so that super.onDestroy still runs.
        try {
            destroyWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 销毁 webView
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.destroy();
        }
    }

    private void initListener() {

    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();

        // Stops any download the manager still has running for the next record.
        ScreenRecordPlayManager.getInstance().cancelDownload();
    }
}
