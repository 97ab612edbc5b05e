/*
 * Concrete web screen on top of BaseWebViewActivity. The Back key first steps back through the
 * page history, and the methods marked for page scripts run off the UI thread, so each posts its
 * work to the UI thread.
 */
package com.xh.webview.ui.impl;

import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.xh.common.base.AppManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ToastUtils;
import com.xh.webview.ui.impl.base.BaseWebViewActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

public class WebViewActivity extends BaseWebViewActivity {

    @Override
    public void baseOnClick(View v) {
        v.getId();
    }

    @Override
    public void handlingRoleBusiness() {
    }


    @Override
    @JavascriptInterface
    public void showToast(final String toast) {
        runOnUiThread(() -> ToastUtils.showShort(toast));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @JavascriptInterface
    public void back() {
        // Gives page scripts the same history-first behaviour as the hardware Back key.
        runOnUiThread(() -> onBackPressed());
    }

    @JavascriptInterface
    public void refresh() {
        runOnUiThread(() -> {
            // The progress dialog shown here is hidden by the base class's chrome client once
            // progress reaches 100.
            CommonDialogHelper.getInstance().showProgress();
            webView.reload();
        });
    }


    /**
     * 启动界面
     */
    public static void startActivity(String classroomId,String desktopId) {
        // Starts from whichever activity AppManager reports as current, passing the two ids as
        // extras under the keys classroomId and desktopId.
        Intent intent = new Intent();
        intent.putExtra("classroomId",classroomId);
        intent.putExtra("desktopId",desktopId);
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), WebViewActivity.class,intent);
    }


}
