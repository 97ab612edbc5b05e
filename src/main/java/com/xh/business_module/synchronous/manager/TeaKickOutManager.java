/*
 * Shows a forced-exit dialog when the server reports that the teacher account is connected
 * elsewhere. init registers a message-handler lambda with MessageHandleForServerHelper, and clear
 * removes it. The lambda claims only TEACHER_KICK_OUT messages and builds the dialog on the main
 * thread. The dialog's button exits the app, and when ScreenConfig.isShowWxQrCode() is true the
 * app also exits by itself after 3000 ms.
 */
package com.xh.business_module.synchronous.manager;

import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.common.base.ScreenConfig;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;

import frame.utils.AppUtil;

/**
 * 老师踢出
 */
public class TeaKickOutManager {
    private final String TAG = "TeaKickOutManager";

    /**
     * Created without locking on the first getInstance call.
     */
    private static TeaKickOutManager instance;
    private TeaKickOutManager() {
    }
    public static TeaKickOutManager getInstance() {
        if (instance == null) {
            instance = new TeaKickOutManager();
        }
        return instance;
    }

    /************************以下是Socket监听信息逻辑********************/

    /**
     * 服务器通知踢老师,是为了多通道连接
     */
    private MessageHandleForServerHelper.OnMessageHandlerListener mOnMessageHandlerListener = receive -> {
        // Returning true marks the message as handled here; any other type returns false and
        // leaves it unclaimed.
        boolean isIntercept = false;
        final int code = receive.getType();
        switch (code) {
            case ISocketCode.TEACHER_KICK_OUT:
                HLog.d(TAG, "老师存在通道多连接，弹窗提示老师退出 code： " + code + " data: " + receive.getData());
                isIntercept = true;
                // Posted to the main thread because showing the dialog touches views.
                ViewHandler.runOnMain(() -> showKickOutDialog());
                break;
            default:
                break;
        }
        return isIntercept;
    };

    private void showKickOutDialog() {
        // Read once, so the message text and the auto-exit timer depend on the same value.
        final boolean isShowWxQrCode = ScreenConfig.isShowWxQrCode();
        String content = isShowWxQrCode ? "账号异地登录,即将退出" : "账号异地登录,请注销平台重新登录";
        CommonDialogHelper.getInstance().setMsgContent(content).setFirstButtonText("确定")
                .setContentSize(18)
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        HLog.d(TAG, "多通道连接，提示用户直接退出应用");
                        AppUtil.exitApp();
                    }

                    @Override
                    public void secButtonClick() {
                    }
                })
                .showSingleDialog(false);
        // 3秒后自动关闭弹窗并退出应用
        if (isShowWxQrCode) {
            // This task is not cancelled by the button, so 3000 ms after showing it dismisses the
            // dialog and exits unless the button already exited.
            Utils.sHandler.postDelayed(() -> {
                CommonDialogHelper.getInstance().dissmissSingleDialog();
                AppUtil.exitApp();
            }, 3000);
        }
    }

    /**
     * 初始化
     */
    public void init() {
        // Handles kick-out messages only after this call; clear must remove this same field
        // instance.
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(mOnMessageHandlerListener);
    }

    /**
     * 清除
     */
    public void clear() {
        // Works only because init added this same lambda object held in the field, not a new one.
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(mOnMessageHandlerListener);
    }
}
