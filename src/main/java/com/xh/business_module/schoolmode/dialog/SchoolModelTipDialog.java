/*
 * A lazily created singleton that shows two prompts through shared dialog helpers. One is a
 * two-button failure prompt whose clicks are forwarded to a caller-supplied listener. The other is
 * a single-button notice that the current network cannot reach the in-school classroom. The
 * listener lives in a field of the singleton, so each failure prompt replaces the one stored
 * before it, and the button callbacks read that field only when clicked.
 */
package com.xh.business_module.schoolmode.dialog;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.SingleBtnDialogHelper;

/**
 * 描述：关于校园模式一些提示dialog辅助类
 */
public class SchoolModelTipDialog {

    /**
     * volatile is needed for the double-checked locking below, so that another thread can never
     * see a reference to an object that is only partly constructed.
     */
    private volatile static SchoolModelTipDialog instance;

    private SchoolModelTipDialog(){}

    public static SchoolModelTipDialog getInstance(){
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (instance == null) {
            synchronized (SchoolModelTipDialog.class) {
                if (instance == null) {
                    instance = new SchoolModelTipDialog();
                }
            }
        }
        return instance;
    }

    private ChangedSchoolModeFailedDialogListener mChangedSchoolModeFailedDialogListener;

    /**
     * 校园模式故障，退出和重试点击提交回调
     */
    public interface ChangedSchoolModeFailedDialogListener{
        void onClickCancel();

        void onClickOnceAgain();
    }

    /**
     * 校园模式故障弹窗
     * @param title
     * @param contentText
     * @param failedListener
     */
    public void doChangeSchoolFailDialog(String title, String contentText, ChangedSchoolModeFailedDialogListener failedListener){
        // This overwrites any earlier listener. If an older prompt is still showing, its buttons
        // will also call this newest listener, because the callbacks read the field and do not
        // capture the argument.
        mChangedSchoolModeFailedDialogListener = failedListener;
        // The first button ("取消") maps to onClickCancel and the second ("重试") to onClickOnceAgain.
        // Each forward is skipped when the stored listener is null.
        CommonDialogHelper.getInstance().setTitle(title).setMsgContent(contentText)
                .setFirstButtonText("取消")
                .setSecButtonText("重试")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        if (mChangedSchoolModeFailedDialogListener != null) {
                            mChangedSchoolModeFailedDialogListener.onClickCancel();
                        }
                    }

                    @Override
                    public void secButtonClick() {
                        if (mChangedSchoolModeFailedDialogListener != null) {
                            mChangedSchoolModeFailedDialogListener.onClickOnceAgain();
                        }
                    }
                })
                .show(false);
    }

    /**
     * 当前网络无法访问校内课堂时的提示dialog
     */
    public void showUnEnableDialog(){
        // No listener is supplied for the single "确定" button.
        SingleBtnDialogHelper.getInstance().setMsgContent("当前网络无法访问该校内课堂")
                .setSecButtonText("确定")
                .setCallBackListener(null)
                .show();
    }
}
