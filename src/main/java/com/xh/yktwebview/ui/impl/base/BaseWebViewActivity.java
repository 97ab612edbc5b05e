/*
 * Hosts an X5 web view that loads either a bundled lesson page or a resource-center address and
 * lets the page's JavaScript call back into the app. initView reads the launch extras, configures
 * and loads the view, then hands control to the subclass through handlingRoleBusiness. The page
 * reaches the annotated methods through the bridge named "webView"; they return user, classroom,
 * version and signed login data taken from shared configuration singletons. Subclasses supply
 * click handling and role-specific setup. onDestroy tears the view down before the base activity
 * finishes.
 */
package com.xh.yktwebview.ui.impl.base;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.cache.DiskLruCacheHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.constants.CommonConstant;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.common.widget.X5WebView;
import com.xh.webview_module.R;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.archi.MD5Util;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xh.yktwebview.presenter.impl.YktWebViewPresenter;
import com.xh.yktwebview.ui.IYktWebViewView;
import com.zalnerex.provider.core.db.CPVDUserData;

import frame.utils.UuidUtil;

import java.util.HashMap;
import java.util.Locale;

public abstract class BaseWebViewActivity extends BaseActivity<IYktWebViewView, YktWebViewPresenter> implements IYktWebViewView, View.OnClickListener {
    protected X5WebView webView;

    protected RelativeLayout rlWebContainer;

    protected View viewSpace;

    /**
     * Replaced in initView by the "type" intent extra, and initWebViewUrl switches on it, so it
     * must be read before that call.
     */
    private int type = TYPE_RESOURCE_CENTER;//默认资源中心

    /**
     * The progress value at which the loading dialog opened in initView is hidden.
     */
    protected static final int MAXPROGESS = 100;//进度最大值

    public static final int TYPE_KEWEN = 1;
    public static final int TYPE_RESOURCE_CENTER = 2;
    public static final int TYPE_KE_SHARE = 3;

    /**
     * Sent as xhExternType in the login JSON: 0 when the user id comes from the regular
     * configuration, 4 when a private user id is present.
     */
    private final int XH_EXTERN_TYPE_XH = 0;
    private final int XH_EXTERN_TYPE_TY = 4;

    protected String webViewUrl;
    protected String currentCourse = "";

    protected boolean isFromCourse;
    /**
     * Set to true only from the page through shareRefresh; nothing here resets it.
     */
    protected boolean isShareRes;//是不是分享到课堂的资源

    @Override
    public int getLayoutResId() {
        return R.layout.yktwebview_activity;
    }

    @Override
    public void initView() {
        rlWebContainer = (RelativeLayout) generateFindViewById(R.id.rlWebContainer);
        viewSpace = generateFindViewById(R.id.view_space);
        // Built with the application context and added to the container filling it, so the view
        // lives in rlWebContainer, which destroyWebView later empties.
        webView = new X5WebView(Utils.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        rlWebContainer.addView(webView);
        type = getIntent().getIntExtra("type", TYPE_RESOURCE_CENTER);
        // May be null when the extra is absent; getCurrentCourse turns that into an empty string
        // for the page.
        currentCourse = getIntent().getStringExtra("currentCourse");
        isFromCourse = getIntent().getBooleanExtra("isFromCourse", false);
        // Exposes every @JavascriptInterface method of this activity to page scripts under the
        // name "webView".
        webView.addJavascriptInterface(this, "webView");
        WebSettings webSettings = webView.getSettings();
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        String agent = webSettings.getUserAgentString();
        String devType = "";//加个标识
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()){
            devType = "YKT";
        }else {
            devType = "OTHER";
        }
        // Appends a marker the page can read, e.g. "<default agent> XH/YKT" in the YunKeTang app,
        // otherwise " XH/OTHER".
        webSettings.setUserAgentString(agent + " XH/" + devType);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        // Shown before loading starts and hidden by the chrome client only when progress reaches
        // MAXPROGESS.
        CommonDialogHelper.getInstance().showProgress();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == MAXPROGESS) {//加载完成
                    CommonDialogHelper.getInstance().hideProgress();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true consumes every navigation request, so links in the page do not
                // load a new URL in this view.
                return true;
            }
        });
        webSettings.setDisplayZoomControls(false);//不显示缩放控件
        // Must run after the intent extras are read and before loadUrl, since the loaded address
        // comes from it.
        initWebViewUrl();
        HLog.d("webView", "webViewUrl: " + webViewUrl);
        webView.loadUrl(webViewUrl);
        SensorsDataAutoTrackHelper.loadUrl2(webView, webViewUrl);
        // Called last, after the load has been started, so subclass setup sees the configured view
        // and URL.
        handlingRoleBusiness();
    }

    protected void initWebViewUrl() {
        // Only TYPE_KEWEN and TYPE_RESOURCE_CENTER assign a URL here; for any other type
        // webViewUrl keeps whatever value it already had.
        switch (type) {
            case TYPE_KEWEN:
                webViewUrl = "file:///android_asset/dist/kewen/index.html#/class-temp";
                break;
            case TYPE_RESOURCE_CENTER:
                webViewUrl = XHMicroServer.getInstance().getActualIp("WEB002011");//资源中心
                break;
        }
    }

    @JavascriptInterface
    public int getAppType() {//这里是标识当前是个什么APP
        return 1;
    }

    @JavascriptInterface
    public String getType(){
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()){
            return "ykt";
        }
        return "lyk";
    }

    @JavascriptInterface
    public int getMyUserId() {
        long privateUserId = ClassRoomConfig.getInstance().getPrivateUserId();
        // A positive private user id wins; with 0 the page gets the regular user id instead.
        return privateUserId > 0 ? (int) privateUserId : ClassRoomConfig.getInstance().getUserId();
    }
    @JavascriptInterface
    public void onJsErrorLog(String msg) {
        HLog.v("h5", msg);
    }
    @JavascriptInterface
    public String getBaseUrl() {
        return XHMicroServer.getInstance().getActualIp(CommonConstant.APP_SERVICE_ID, CommonConstant.CLASS_ID);
    }
    @JavascriptInterface
    public String getVersionName() {
        return XHAppUtil.getVersionName();
    }
    @JavascriptInterface
    public String getClassInfo() {
        // Reads a cached classroom response keyed by its API path, e.g. user 12 and classroom "c3"
        // give "/api/v4/teachers/12/classrooms/c3"; whatever the cache returns for a missing key
        // is passed to the page.
        return DiskLruCacheHelper.getInstance().getAsString(String.format(Locale.getDefault(), "/api/v4/teachers/%d/classrooms/%s", ClassRoomConfig.getInstance().getUserId(), getClassroomId()));
    }
    @JavascriptInterface
    public boolean getVisibleResourceType() {
        // Reports whether the permission manager grants permission 22.
        return AppPermissionManager.getInstance().hasPermission(22);
    }
    @JavascriptInterface
    public String getCurrentCourse() {
        return currentCourse == null ? "" : currentCourse;
    }
    @JavascriptInterface
    public int getVersionCode() {
        return XHAppUtil.getVersionCode();
    }
    @JavascriptInterface
    public String getClassroomId() {
        return ClassRoomConfig.getInstance().getClassRoomId();
    }
    @JavascriptInterface
    public String getToken() {
        // Prefixes the stored user's access token so the page can use it directly as an
        // Authorization header value.
        return "Bearer " + CPVDUserData.getUser(Utils.getContext()).getAccessToken();
    }


    @JavascriptInterface
    public void toSendOper(String model, int state) {}

    @JavascriptInterface
    public void success() {

    }


    @Override
    protected void netWorkChange(boolean connected, int networkType) {

    }

    @Override
    public YktWebViewPresenter initPresenter() {
        return new YktWebViewPresenter();
    }


    /**
     * 权代 进入客户端凭证
     *
     * @return {\"userId\": 1312121,\"random\": \"12323232\",\"timeStamp\": 1566544206,\"sign\":
     * hash(MD5(\"userId\"+\"random\"+\"timeStamp\")+\"密钥\")}
     */
    @JavascriptInterface
    public String getAuthLogin() {
        // The returned JSON is freshly signed on each call because getAuthInfo draws a new random
        // value and timestamp every time.
        String token = getAuthInfo();
        HLog.d("webView", "天一登陆");
        return token;
    }

    private String getAuthInfo() {
        long privateUserId = ClassRoomConfig.getInstance().getPrivateUserId();
        // Example: privateUserId 5 gives xhExternType 4 and userId 5; privateUserId 0 gives type 0
        // and the student id on a student client, else the teacher user id.
        int xhExternType = privateUserId > 0 ? XH_EXTERN_TYPE_TY : XH_EXTERN_TYPE_XH;
        long userId = privateUserId > 0 ? privateUserId :
                RoleJudgmentHelper.getInstance().isStudentClient() ? StudentClassRoomConfig.getInstance().getStudentId() : ClassRoomConfig.getInstance().getUserId();

        // Seconds, not milliseconds, matching the timeStamp in the signed string.
        long timeStamp = System.currentTimeMillis() / 1000;
        String random = UuidUtil.genUUID();
        // Concatenates as text, e.g. userId 7, random "r", timeStamp 100 hash the string "7r100";
        // the outer hash then covers that digest followed by the fixed suffix.
        String mSign = MD5Util.encode(userId + random + timeStamp);
        String sign = MD5Util.encode(mSign + "SIGN_SECRET_PLACEHOLDER");

        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("random", random);
        map.put("timeStamp", timeStamp);
        map.put("sign", sign);
        map.put("xhExternType", xhExternType);
        // The same userId, random and timeStamp that went into the sign are placed in the map, so
        // the receiver can recompute it.
        return GsonUtil.toJsonStr(map);
    }

    @JavascriptInterface
    public void onPageLoaded() {
        ZhLog.logppt("onPageLoaded load finsh");
    }

    @JavascriptInterface
    public void shareRefresh(){
        HLog.d("cb", "shareRefresh");
        isShareRes = true;
    }

    @Override
    public void onClick(View v) {
        // Subclass handling runs first, then the analytics click is recorded.
        baseOnClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public abstract void baseOnClick(View v);




    @Override
    protected void onDestroy() {
        // Teardown errors are only logged so super.onDestroy always runs.
        try {
            destroyWebView();
        } catch (Exception e) {
            ZhLog.log(e.getMessage());
        }
        super.onDestroy();
    }

    public void destroyWebView() {
        // Detaches the view from the layout before it is destroyed.
        rlWebContainer.removeAllViews();
        if (webView != null) {
            webView.destroy();
            webView.clearHistory();
            webView.loadUrl("about:blank");
            SensorsDataAutoTrackHelper.loadUrl2(webView, "about:blank");
            webView.freeMemory();
            webView.pauseTimers();
            // After this getX5WebView returns null, and a second call skips the block.
            webView = null;
        }
    }

    public abstract void handlingRoleBusiness();

    @Override
    public X5WebView getX5WebView() {
        return webView;
    }

    @Override
    public String getWebViewUrl() {
        return webViewUrl;
    }

    @Override
    public String getPaperTaskId() {
        // Returns null when the activity was started without this extra.
        return getIntent().getStringExtra("paperReviewTaskId");
    }
}
