/*
 * Activity hosting a web page and exposing bridge methods to its JavaScript: toast, file download,
 * selection open state, back and reload. Downloads go straight to the send-task dialog for course
 * pages with the needed permission; otherwise they go through the presenter. A download-complete
 * event re-enters the presenter, so the finished resource is sent. Back presses first close a
 * selection the page reported open. Static starters launch the page from the current activity with
 * a type extra.
 */
package com.xh.yktwebview.ui.impl;

import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.SendTaskDialog;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.resourcehelper.ICommDownLoadResourceListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.common.base.AppManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.yktwebview.ui.impl.base.BaseWebViewActivity;

/**
 * 共用的web页面
 */
public class WebViewActivity extends BaseWebViewActivity {

    @Override
    public void baseOnClick(View v) {
        int id = v.getId();

    }

    @JavascriptInterface
    @Override
    public void showToast(final String info) {
        // JavascriptInterface methods run off the main thread, so UI work is posted with
        // runOnUiThread.
        runOnUiThread(()->{
            ToastUtils.showShort(info);
        });
    }

    @JavascriptInterface
    public void downLoadFile(String resourceId) {
        // Course pages holding permission 127 download directly and send without a task id. All
        // other cases use the presenter, which checks for a local copy and respects the paper task
        // id.
        if (isFromCourse
                && AppPermissionManager.getInstance().hasPermission(127)) {
            ResourceHelper.getInstance().downLoadResourceBySourceId(false, "", resourceId, "", ClassRoomConfig.getInstance().getUserId(), new ICommDownLoadResourceListener.SimpleCommDownLoadResourceListener() {
                @Override
                public void getResourceSuccess(ResourceInfo resourceInfo) {
                    if (resourceInfo != null) {
                        SendTaskDialog.sendTask(resourceInfo);
                    }
                }
            }, "");
        } else {
            presenter.downLoadResource(resourceId, true);
        }
    }

    @Override
    public void onMsgEvent(String tag, Object info) {
        super.onMsgEvent(tag, info);
        // Any event with this tag prefix must carry a PptProgressBean, or the cast fails. Passing
        // false repeats the check for the now-downloaded resource.
        if (tag.startsWith("ACTION_RESOURCE_DOWNLOAD_COMPLETE")) {// 下载完成
            PptProgressBean bean = (PptProgressBean) info;
            presenter.downLoadResource(bean.getResourceId(), false);
        }
    }

    /**
     * Set by the page through setOpenState and read by onBackPressed.
     */
    boolean isOpen = false;
    @JavascriptInterface
    public void setOpenState(boolean open){
        isOpen = open;
    }

    @Override
    public void onBackPressed(){
        if (webView == null){
            super.onBackPressed();
            return;
        }
        // While the page reports a selection open, back clears the flag and asks the page to close
        // the selection instead of leaving. The next back press then leaves normally.
        if (isOpen){
            isOpen = false;
            webView.loadUrl("javascript:closeSelection()");
            SensorsDataAutoTrackHelper.loadUrl2(webView, "javascript:closeSelection()");
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void handlingRoleBusiness() {

    }


    @JavascriptInterface
    public void back() {//将h5关闭方法回传给原生
        // Ignored once finishing; otherwise the page's close request takes the same route as the
        // hardware back key, including closing an open selection.
        if (isFinishing()) {
            return;
        }
        runOnUiThread(()->{onBackPressed();
        });
    }

    @JavascriptInterface
    public void refresh(){
        runOnUiThread(()-> {
            // The progress dialog is shown before the reload starts.
            CommonDialogHelper.getInstance().showProgress();
            webView.reload();
        });
    }

    @Override
    protected void onDestroy() {
        // Pages opened for sharing send a refresh message when destroyed.
        if (isShareRes) {
            ContextMessage.sendMsg("action_share_refresh", "");
        }
        super.onDestroy();
    }

    /**
     * Opens the page in text mode with the classroom and desktop ids, launched from the current
     * activity.
     */
    public static void startKewen(String classroomId, String desktopId) {
        Intent intent = new Intent();
        intent.putExtra("classroomId", classroomId);
        intent.putExtra("desktopId", desktopId);
        intent.putExtra("type", TYPE_KEWEN);
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), WebViewActivity.class, intent);
    }

    /**
     * Opens the page in share mode for the given course.
     */
    public static void startKeShare(String currentCourse) {
        Intent intent = new Intent();
        intent.putExtra("currentCourse", currentCourse);
        intent.putExtra("type", TYPE_KE_SHARE);
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), WebViewActivity.class, intent);
    }
}
