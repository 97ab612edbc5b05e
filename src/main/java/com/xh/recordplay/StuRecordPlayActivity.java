/*
 * Opens a student-facing web page in a WebView to play back screen recordings. The static play
 * method builds the page URL from the student id and classroom id and passes it in an extra. The
 * host comes from a DNS lookup or, if that is empty, from a per-environment fallback. onCreate
 * reads the extra, finds the WebView and configures it, loading the page only when the network is
 * available. The page can call this activity through a JavaScript object named RecordPlay, and the
 * Back key steps through web history before it closes the screen.
 */
package com.xh.recordplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkUtil;
import com.xh.common.util.Utils;
import com.xh.dns.DnsManager;
import com.xh.smartclassstu.R;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

import frame.activity.FrameActivity;
import frame.toast.UnifiedToast;
import frame.utils.PLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 学生录屏回放web H5
 */
public class StuRecordPlayActivity extends FrameActivity {
    private static final String TAG = "StuRecordPlayActivity";

    private WebView webView;
    /**
     * Filled from the PLAY_KEY extra in initIntent; stays null if the activity was started without
     * that extra.
     */
    private String playUrl;
    /**
     * Extra key written by play and read by initIntent; both must use this same constant.
     */
    public static final String PLAY_KEY = "PLAY_KEY";

    /**
     * Fallback hosts for when DNS gives no address; each ends with a slash because play appends
     * "index.html" directly.
     */
    public static final String DEFAULT_IP = "http://192.168.80.223/record/";
    public static final String PRODUCTION_DEFAULT_IP = "http://203.0.113.10/";
    public static final String PRE_DEFAULT_IP = "http://203.0.113.20/";

    /**
     * Builds the recording-list URL for the current student and classroom and starts this activity
     * with it; the caller supplies an Activity so startActivity needs no new-task flag.
     */
    public static void play(Activity context){
        int userId = StudentClassRoomConfig.getInstance().getStudentId();
        String classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        // A null or empty result from the lookup falls through to picking a host by the user's
        // environment.
        String ip = DnsManager.getInstance().getIp("录屏");
        if (TextUtils.isEmpty(ip)) {
            CPVDUser user = CPVDUserData.getUser(Utils.getContext());
            // Environment 1 selects the production host and 4 the pre-production host; any other
            // value, or no stored user, selects the test host.
            if (user != null && user.getEnvironment() == 1) {
                //生产
                ip = PRODUCTION_DEFAULT_IP;
            } else if (user != null && user.getEnvironment() == 4){
                //预生产
                ip = PRE_DEFAULT_IP;
            } else {
                //测试
                ip = DEFAULT_IP;
            }
        }
        // For student id 12 and classroom id c1 this yields the host followed by
        // index.html#/video-list?userId=12&classroomId=c1, so the page reads both values from its
        // hash route.
        String url = ip + "index.html#/video-list?userId="+userId+"&classroomId="+classRoomId;
        Intent intent = new Intent(context, StuRecordPlayActivity.class);
        intent.putExtra(PLAY_KEY, url);
        context.startActivity(intent);
    }

    /**
     * initIntent must run before initWebView because loadUrl uses playUrl, and findView must run
     * first because initWebView uses webView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        findView();
        initWebView();
        initListener();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.recordplay_activity;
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

    /**
     * Sets up the JavaScript bridge, storage and cache mode, then loads playUrl. Client, progress
     * and Back-key handling are installed only on the online path.
     */
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    protected void initWebView() {
        //设置webView隐藏  白色
        webView.setBackgroundColor(0x00FFFFFF);

        // Only this activity's @JavascriptInterface methods, log and toFinish, can be called by
        // the page as RecordPlay.log and RecordPlay.toFinish.
        webView.addJavascriptInterface(this, "RecordPlay");//H5 注册调用方法
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 获取焦点
        webView.requestFocus();
        // The network check decides whether anything is loaded at all; the offline branch sets a
        // cache mode but never calls loadUrl.
        if (NetWorkUtil.isNetworkAvailable()) {
            // 默认使用缓存——无网的时候，使用本地缓存；有网的时候，判断缓存是否有效（Cache-Control 和 Expires 系列的字段）
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            PLog.d(TAG, "initWebView: 有网");
            // 设置 DOM storage 存储功能
            webSettings.setDomStorageEnabled(true);
            // 设置 database storage 存储功能
            webSettings.setDatabaseEnabled(true);
            Log.d(TAG, "initWebView: playUrl = " + playUrl);
            //使用url网址加载 web 界面
            webView.loadUrl(playUrl);
            // Passes the same URL to the analytics helper so the page load is tracked.
            SensorsDataAutoTrackHelper.loadUrl2(webView, playUrl);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Decoding is only for the log line; a decoding failure is logged and
                    // navigation is still blocked.
                    try {
                        String decodeUrl = URLDecoder.decode(url, "UTF-8");
                        PLog.d(TAG, "shouldOverrideUrlLoading: decodeUrl = " + decodeUrl);
                    } catch (UnsupportedEncodingException e) {
                        PLog.e(TAG, "shouldOverrideUrlLoading: e = " + e);
                    }
                    // Returning true for every URL stops the WebView from following links or
                    // redirects inside the page.
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.d(TAG, "onPageStarted: ");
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
                    Log.d(TAG, "onReceivedError: 加载有异常");
                    // Hides the progress indicator on a load error as well, so it does not stay
                    // visible after a failed request.
                    hideProgress();
                }
            });

            // Back is handled only on ACTION_DOWN, so one press moves back a single step instead
            // of being handled again on key up.
            webView.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {//按下
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            finish();
                        }
                        // Consumes the Back key in both cases; every other key returns false and
                        // keeps its default handling.
                        return true;
                    }
                }
                return false;
            });
        } else {
            // 无网时优先使用本地缓存
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            UnifiedToast.showError("没有网络！");
            PLog.d(TAG, "initWebView: 没网");
        }
    }

    /**
     * H5 log封装
     */
    @JavascriptInterface
    public void log(String msg) {
        // Routes messages from the page into the app log under this activity's tag.
        HLog.d(TAG, "H5 log: " + msg);
    }

    /**
     * 调用结束
     */
    @JavascriptInterface
    public void toFinish() {
        Log.d(TAG, "toFinish: ");
        // Lets the page close the screen itself, for example when it has finished playback.
        finish();
    }


    @Override
    protected void netWorkChange(boolean abl, int networkState) {

    }


    @Override
    protected void onDestroy() {
        // Catches any exception from destroying the WebView so that super.onDestroy always runs.
        try {
            destroyWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public void destroyWebView() {
        // The null check covers the case where the activity is destroyed before findView has
        // assigned the view.
        if (webView != null) {
            webView.destroy();
        }
    }

    private void initListener() {

    }

}
