/*
 * Static helpers for ending a linked class. They cover the confirmation dialog, the retry dialogs
 * and the PUT request that performs the exit. exitLinkage and showExitSomeFailed ask for
 * confirmation and call requestExitLinkage(false), while the retry dialogs call it with true.
 * requestExitLinkage shows a progress dialog. On success it schedules the progress to hide after
 * 15 s and sets the NeedHideExitProgress flag, and removeRunnable ends that wait early. On failure
 * the progress is hidden, followed by either a retry dialog or a toast, depending on mustSuccess.
 */
package com.xh.business_module.exitLinkage.task;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.log.LogReportHelper;
import com.xh.common.base.AppManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

public class ExitLinkageTask {

    private final static String TAG = "ExitLinkageTask";
    /**
     * Holds the most recent retry dialog so that a new call can dismiss the one already showing.
     */
    private static ConfirmDialog retryDialog;

    /**
     * 退联
     */
    public static void exitLinkage() {
        CommonDialogHelper.getInstance().setTitle("确定结束联课？").setMsgContent("")
                .setFirstButtonText("取消")
                .setSecButtonText("确定")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {

                    }

                    @Override
                    public void secButtonClick() {
                        requestExitLinkage(false);
                    }
                }).show(false);
    }


    public static void checkClassStatus(Boolean changeToMine) {
        // Acts only when changeToMine is non-null and false and the room is currently a link
        // class.
        if (null != changeToMine && !changeToMine && ClassRoomConfig.getInstance().isLinkClass()) {
            retryAfterFailed();
        }
    }

    /**
     * 退联失败后重新退联的弹框操作
     */
    public static void retryAfterFailed() {
        // Dismisses the earlier retry dialog so that only one is on screen.
        if (retryDialog != null && retryDialog.isShowing()) {
            retryDialog.dismiss();
        }
        retryDialog = new ConfirmDialog(AppManager.getAppManager().currentActivity());
        retryDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... content) {
                super.onConfirm(content);
                requestExitLinkage(true);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                // On cancel, logs are uploaded first and then the finish action is broadcast.
                LogReportHelper.getInstance().uploadLog();
                ContextMessage.sendMsg("action_exit_linkage_finish", "");
            }
        });
        // Back presses and outside touches are disabled, so the user must press retry or exit.
        retryDialog.setCancelable(false);
        retryDialog.setCanceledOnTouchOutside(false);
        retryDialog.setTitle("该课堂退联失败，重新退联").setConfirm("重试").setCancel("退出").toShow();
    }

    public static void retryMustFailed(){
        //退联失败后重试的弹框
        CommonDialogHelper.getInstance().setTitle("退连失败")
                .setFirstButtonText("退出课堂").setSecButtonText("重试").setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener(){
            @Override
            public void secButtonClick() {
                requestExitLinkage(true);
            }

            @Override
            public void firstButtonClick() {
                ContextMessage.sendMsg("action_exit_linkage_finish", "");
            }
        }).show(false);
    }


    /**
     * 部分班级未成功退联时的提示弹框
     */
    public static void showExitSomeFailed() {
        CommonDialogHelper.getInstance().setTitle("部分班级未成功退联，请再次操作")
                .setFirstButtonText("取消")
                .setSecButtonText("确定")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {

                    }

                    @Override
                    public void secButtonClick() {
                        requestExitLinkage(false);
                    }
                }).show(false);
    }

    /**
     * 结束退联等待
     */
    private static final Runnable hideProgressRunnable = new Runnable() {
        @Override
        public void run() {
            CommonDialogHelper.getInstance().hideProgress();
        }
    };

    public static void removeRunnable() {
        // Runs the hide at once, then removes the delayed copy so it cannot fire 15 s later and
        // hide a progress dialog shown after this one.
        hideProgressRunnable.run();
        Utils.sHandler.removeCallbacks(hideProgressRunnable);
        ClassRoomConfig.getInstance().setNeedHideExitProgress(false);
    }


    /**
     * 请求退联
     */
    private static void requestExitLinkage(boolean mustSuccess) {
        String linkageRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        // Example: user id u1 and room r9 give
        // /api/v5/assistant/teachers/u1/classrooms/r9/back/link.
        String url = String.format(Locale.getDefault(), "/api/v5/assistant/teachers/%s/classrooms/%s/back/link",
                ClassRoomConfig.getInstance().getUserId(),
                linkageRoomId);
        HLog.d(TAG, "退联接口地址:" + url);

        CommonDialogHelper.getInstance().showProgress(false);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, null, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String o) {
                HLog.d(TAG, "退联请求成功 str:" + o);
                //15秒后隐藏进度条
                Utils.sHandler.postDelayed(hideProgressRunnable, 15 * 1000);
                ClassRoomConfig.getInstance().setNeedHideExitProgress(true);
            }

            @Override
            public void failedCallBack(int i, String s) {
                HLog.d(TAG, "退联失败！！！ code:" + i + " msg:" + s);
                CommonDialogHelper.getInstance().hideProgress();
                // mustSuccess is true only on the retry-dialog paths. Those paths show another
                // retry dialog, while the first attempt shows only a toast.
                if (mustSuccess) {
                    retryMustFailed();
                }else{
                    ToastUtils.showLong("退联失败~");
                }

            }
        });
    }

}
