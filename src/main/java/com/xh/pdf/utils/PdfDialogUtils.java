/*
 * Shows one- and two-button message dialogs through the shared CommonDialogHelper instance. Each
 * method sets the title, message and button texts in one chained call, then ends with a show call.
 * Each method also builds a fresh click listener that forwards taps to the caller's
 * OnRetryListener or DialogCallback, so callers only supply what happens after a tap. The
 * single-button forms use a fixed width of 360 dp converted to pixels, while the option forms use
 * the helper's plain show. A null message is shown as an empty string in every method.
 */
package com.xh.pdf.utils;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.xhcore.common.util.DensityUtil;

public class PdfDialogUtils {

    /**
     * Single-button dialog whose button reads 重试. A tap turns off the helper's progress display
     * and then calls onReTry. The cancel flag goes to showSingleDialog unchanged, and the title is
     * set to empty.
     */
    public void showRetryDialog(String msg, final boolean cancel, final OnRetryListener listener) {
        CommonDialogHelper.getInstance().setTitle("")
                .setMsgContent(msg == null ? "" : msg)
                .setFirstButtonText("重试")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        // Runs before the listener, so any progress the listener turns on again is
                        // not switched off by this call.
                        CommonDialogHelper.getInstance().showProgress(false);
                        if (listener != null) {
                            listener.onReTry();
                        }
                    }

                    // No second button text is set here, so this callback has nothing to do.
                    @Override
                    public void secButtonClick() {

                    }
                }).showSingleDialog(DensityUtil.dp2px(360.0F), cancel);
    }

    /**
     * Same as showRetryDialog except that the button reads 确定. The tap is still reported through
     * onReTry, so a plain confirmation reuses OnRetryListener.
     */
    public void showConfirmDialog(String msg, final boolean cancel, final OnRetryListener listener) {
        CommonDialogHelper.getInstance().setTitle("")
                .setMsgContent(msg == null ? "" : msg)
                .setFirstButtonText("确定")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        CommonDialogHelper.getInstance().showProgress(false);
                        if (listener != null) {
                            listener.onReTry();
                        }
                    }

                    @Override
                    public void secButtonClick() {

                    }
                }).showSingleDialog(DensityUtil.dp2px(360.0F), cancel);
    }

    /**
     * Confirmation dialog with caller-supplied title and button text. Unlike the two-argument
     * forms, a tap leaves the progress display alone and goes straight to onReTry. A null listener
     * means the tap triggers no callback.
     */
    public void showConfirmDialog(String title, String msg, String btnText, final boolean cancel, final OnRetryListener listener) {
        CommonDialogHelper.getInstance().setTitle(title)
                .setMsgContent(msg == null ? "" : msg)
                .setFirstButtonText(btnText)
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        if (listener != null) {
                            listener.onReTry();
                        }
                    }

                    @Override
                    public void secButtonClick() {

                    }
                }).showSingleDialog(DensityUtil.dp2px(360.0F), cancel);
    }

    /**
     * Two-button dialog with no title. Each button hides the helper's progress before calling its
     * own DialogCallback method, and cancelable is passed to show as is.
     */
    public void showOptionDialog(String btn1, String btn2, String msg, final boolean cancelable, final DialogCallback listener) {
        CommonDialogHelper.getInstance().setTitle("")
                .setMsgContent(msg == null ? "" : msg)
                .setFirstButtonText(btn1)
                .setSecButtonText(btn2)
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        CommonDialogHelper.getInstance().hideProgress();
                        if (listener != null) {
                            listener.onFirstButtonClicked();
                        }
                    }

                    @Override
                    public void secButtonClick() {
                        CommonDialogHelper.getInstance().hideProgress();
                        if (listener != null) {
                            listener.onSecondButtonClicked();
                        }
                    }
                }).show(cancelable);
    }

    /**
     * Titled form of the option dialog; apart from setTitle(title) it behaves like the version
     * above.
     */
    public void showOptionDialog(String title, String btn1, String btn2, String msg, final boolean cancelable, final DialogCallback listener) {
        CommonDialogHelper.getInstance().setTitle(title)
                .setMsgContent(msg == null ? "" : msg)
                .setFirstButtonText(btn1)
                .setSecButtonText(btn2)
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        CommonDialogHelper.getInstance().hideProgress();
                        if (listener != null) {
                            listener.onFirstButtonClicked();
                        }
                    }

                    @Override
                    public void secButtonClick() {
                        CommonDialogHelper.getInstance().hideProgress();
                        if (listener != null) {
                            listener.onSecondButtonClicked();
                        }
                    }
                }).show(cancelable);
    }

    /**
     * Receives the taps from both option dialogs, with one method per button.
     */
    public interface DialogCallback {

        void onFirstButtonClicked();

        void onSecondButtonClicked();
    }

    /**
     * Single tap callback shared by the retry dialog and both confirmation dialogs, whatever their
     * button text.
     */
    public interface OnRetryListener {

        void onReTry();

    }
}
