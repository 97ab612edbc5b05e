/*
 * Base activity hosting an X5WebView that loads a page bundled in the app's assets and exposes
 * this activity to page scripts. initView builds the web view in code, adds it to rlWebContainer,
 * configures it, shows the shared progress dialog until loading completes, then calls the subclass
 * hook handlingRoleBusiness. Scripts read user, classroom, base URL, version and token values
 * through the getters. Subclasses handle clicks through baseOnClick, and onDestroy tears the web
 * view down before the superclass runs.
 */
package com.xh.webview.ui.impl.base;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.log.ZhLog;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.Utils;
import com.xh.common.widget.X5WebView;
import com.xh.communits.RoleJudgmentHelper;
import com.xh.webview.presenter.impl.WebViewPresenter;
import com.xh.webview.ui.IWebViewView;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.util.XHAppUtil;
import com.zalnerex.provider.core.db.CPVDUserData;

public abstract class BaseWebViewActivity extends BaseActivity<IWebViewView, WebViewPresenter> implements IWebViewView, View.OnClickListener {

    private String webViewUrl;
    /**
     * Progress value counted as fully loaded; onProgressChanged compares against it with exact
     * equality.
     */
    protected static final int MAXPROGESS=100;
    /**
     * Protected so subclasses can navigate and reload; destroyWebView sets it to null, after which
     * getX5WebView returns null.
     */
    protected X5WebView webView;
    private RelativeLayout rlWebContainer;

    @Override
    public int getLayoutResId() {
        return R.layout.webview_activity;
    }


    @Override
    public void onClick(View v) {
        baseOnClick(v);
    }

    public abstract void handlingRoleBusiness();

    @Override
    public void initView() {
        rlWebContainer = (RelativeLayout) generateFindViewById(R.id.rlWebContainer);
        webView = new X5WebView(Utils.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        // Because the web view is added in code, destroyWebView has to remove it from
        // rlWebContainer itself.
        rlWebContainer.addView(webView);
        // Registers this activity under the name webView, so every @JavascriptInterface method
        // here and in subclasses can be called from the page as webView.methodName().
        webView.addJavascriptInterface(this, "webView");
        WebSettings webSettings = webView.getSettings();
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        // Shown before the load starts; the matching hide is in the onProgressChanged callback
        // below.
        CommonDialogHelper.getInstance().showProgress();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only exactly 100 hides the dialog; intermediate progress values leave it
                // showing.
                if (newProgress == MAXPROGESS) {
                    CommonDialogHelper.getInstance().hideProgress();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning true for every URL cancels each navigation the page starts itself, so
                // the view stays on what loadUrl opened; loadUrl calls made in code do not pass
                // through this method.
                return true;
            }
        });
        webSettings.setDisplayZoomControls(false);
        // The route after the # sign selects the in-page screen; the value is kept so
        // getWebViewUrl can return it.
        webViewUrl ="file:///android_asset/dist/index.html#/class-temp";
        webView.loadUrl(webViewUrl);
        // The subclass hook runs last, after the page load has been started.
        handlingRoleBusiness();
    }

    @JavascriptInterface
    public String getType(){
        // Returns one of two fixed strings depending on RoleJudgmentHelper's app check.
        if(RoleJudgmentHelper.getInstance().isSmartClassApp()){
            return "ykt";
        }
       return "lyk";
    }

    @Override
    @JavascriptInterface
    public int getUserId(){
        return  ClassRoomConfig.getInstance().getUserId();
    }
    @JavascriptInterface
    public String getBaseUrl(){
        // Base URL resolved by XHMicroServer from a fixed service key.
        return XHMicroServer.getInstance().getActualIp("SA104004");
    }
    @JavascriptInterface
    public String getVersionName(){
        return  XHAppUtil.getVersionName();
    }
    @JavascriptInterface
    public String getClassroomId(){
        return  ClassRoomConfig.getInstance().getClassRoomId();
    }

    @Override
    public WebViewPresenter initPresenter() {
        return new WebViewPresenter(this);
    }

    @JavascriptInterface
    public String getToken(){
        // Builds the stored access token into Bearer-scheme form, the word Bearer, a space, then
        // the token.
        return  "Bearer "+ CPVDUserData.getUser(Utils.getContext()).getAccessToken();
    }


    @Override
    protected void netWorkChange(boolean connected, int type) {

    }

    public abstract void baseOnClick(View v);

    @JavascriptInterface
    public void success() {

    }

    @JavascriptInterface
    public void onPageLoaded() {
        ZhLog.logppt("onPageLoaded load finsh");
    }

    @Override
    protected void onDestroy() {
        try {
            // Wrapped so that a failure while tearing down the web view is logged and
            // super.onDestroy still runs.
            destroyWebView();
        } catch (Exception e) {
            ZhLog.log(e.getMessage());
        }
        super.onDestroy();
    }


    public void destroyWebView() {
        // Detaches the web view from the container before it is destroyed.
        rlWebContainer.removeAllViews();
        // A second call finds webView null and only clears the container.
        if (webView != null) {
            webView.destroy();
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.pauseTimers();
            // Cleared so getX5WebView returns null afterwards.
            webView = null;
        }

    }

    @Override
    public X5WebView getX5WebView() {
        return webView;
    }

    @Override
    public String getWebViewUrl() {
        return webViewUrl;
    }
}
