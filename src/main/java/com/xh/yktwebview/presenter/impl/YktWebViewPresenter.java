/*
 * Decides what happens to a resource the web page asks for. ResourceHelper is asked whether the
 * resource already exists locally. If it does, the resource goes to the send-task dialog; if not,
 * the download service is started. When the download completes, WebViewActivity calls
 * downLoadResource again, so the second pass finds the resource and sends it.
 */
package com.xh.yktwebview.presenter.impl;

import com.xh.business_module.customview.SendTaskDialog;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.resourcehelper.ICheckResourceHasDownLoadCallBackListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.util.ToastUtils;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.yktwebview.presenter.IYktWebViewPresenter;
import com.xh.yktwebview.ui.IYktWebViewView;

public class YktWebViewPresenter extends XhBasePresenter<IYktWebViewView> implements IYktWebViewPresenter{
    public static final String TAG = YktWebViewPresenter.class.getSimpleName();

    public void downLoadResource(final String sourceId, final boolean isTip) {
        // Stops when the view is detached. mView is checked again inside the callback because it
        // may have been detached by the time the check answers.
        if (mView == null) return;
        ResourceHelper.getInstance().checkResourceExit(sourceId, "", new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                String taskId = null;
                // With a paper task id from the view, only resource types 6, 7 and 8 are sent;
                // others show a toast and stop. Without an id, any type is sent with a null
                // taskId. Example: type 6 with id "t1" calls sendTask(info, "t1"); type 2 with an
                // id only toasts.
                if (mView != null && mView.getPaperTaskId() != null) {
                    taskId = mView.getPaperTaskId();
                    if (resourceInfo.getType() != 8 && resourceInfo.getType() != 6 && resourceInfo.getType() != 7) {
                        ToastUtils.showShort("仅支持pdf、doc、图片类型答案");
                        return;
                    }
                }
                SendTaskDialog.sendTask(resourceInfo, taskId);
            }

            @Override
            public void resourceNotExists() {
                // TAG identifies this presenter as the requester of the download.
                StartServiceHelper.getInstance().startDownLoadResourceService(sourceId, TAG);
            }
        });
    }
}
