/*
 * Keeps one shared pair of dialogs for the Activity now on top: a download dialog with a circular
 * percent bar, a text label and a close icon, and a separate progress dialog showing a message.
 * Each show path first calls checkWeakActivity, which compares the top Activity with the one held
 * weakly; when they differ, the caller builds fresh dialogs for the new Activity. Progress reaches
 * the bar only while the download dialog is showing. The close icon only notifies the registered
 * listener, so closing is left to dissmisDownLoadDialog.
 */
package com.xh.business_module.pushmsgservice;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.common.dialog.CustomDialog;
import com.xh.common.dialog.CustomProgressDialog;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;

import java.lang.ref.WeakReference;

public class BatchDownLoadDialogHelper {
    private static final String TAG = BatchDownLoadDialogHelper.class.getSimpleName();
    /**
     * Only one listener is kept: a later setDownLoadCancleListener replaces the earlier one, and
     * with null the close icon only records the click.
     */
    private DownLoadCancleListener downLoadCancleListener;
    private static BatchDownLoadDialogHelper downLoadDialogHelper;//自定义工具类的对象
    protected CustomDialog downloadDialog;//自定义的dialog
    private CustomProgressDialog mProgressDialog; //解压资源的进度框
    public CustomProgressDialog getProgressDialog() {
        return mProgressDialog;
    }
    //自定义dialog属性
    private TextView tvDownLoad;
    private ImageView ivDownLoadCancle;
    private CircleProgressBar circleProrBar;
    /**
     * Held weakly because the helper lives in a static field. checkWeakActivity replaces it
     * whenever the top Activity differs.
     */
    private WeakReference<Activity> weakReference;

    public void setDownLoadCancleListener(DownLoadCancleListener downLoadCancleListener) {
        this.downLoadCancleListener = downLoadCancleListener;
    }

    /**
     * Creates the shared helper on the first call, and later calls return that same object. The
     * method itself is synchronized, so the nested check runs while the class lock is already
     * held.
     */
    public static synchronized BatchDownLoadDialogHelper getInstance() {
        if (downLoadDialogHelper == null) {
            synchronized (BatchDownLoadDialogHelper.class) {
                if (downLoadDialogHelper == null) {
                    downLoadDialogHelper = new BatchDownLoadDialogHelper();
                }
            }
        }
        return downLoadDialogHelper;
    }
    /**
     * Acts only when the dialog exists, has a window and is showing. Progress is reset to 0 before
     * dismiss, because setDownloadProgress ignores calls once the dialog is hidden. Dismiss errors
     * are printed, not thrown.
     */
    public void dissmisDownLoadDialog() {
        if ((downloadDialog != null) && (downloadDialog.getWindow() != null)
                && (downloadDialog.isShowing())) {
            setDownloadProgress(0);
            try {
                downloadDialog.dismiss();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public boolean isDownloadDialogShowing(){
        if(downloadDialog != null){
            return downloadDialog.isShowing();
        }
        return false;
    }

    /**
     * If the top Activity is unchanged, mProgressDialog is reused and only created when null. If
     * it changed, any old dialog is closed and a new one is built for the new Activity. The window
     * type is set to TYPE_APPLICATION before show, and a failing show is only logged.
     */
    public void showDecodeProgress(){
        if (checkWeakActivity()) {
            if (mProgressDialog == null) {
                mProgressDialog = new CustomProgressDialog(weakReference.get());
            }
        }else {
            try {
                dissmissProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProgressDialog = new CustomProgressDialog(weakReference.get());
        }
        mProgressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        try{
            mProgressDialog.show();
        }catch (Exception e){
            HLog.d(TAG, "showDecodeProgress: e=$e activity=${ContextMessage.getTopActivity()} weakReference.get()=${weakReference.get()}");
        }
    }

    /**
     * Needs showDecodeProgress to have created mProgressDialog. Before that, the null access
     * throws, and the exception is caught and printed, so the message is dropped.
     */
    public void showDecodeMsg(String msg){
        try {
            mProgressDialog.setMessage(msg);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With the same Activity, it creates the dialog the first time or reshows a hidden one. With a
     * new Activity, it dismisses the old dialog and builds a fresh one. The optional first
     * argument sets the label: 1, 2 or 3 give the download text with that many dots, so
     * showDownLoadDialog(2) shows two dots. No argument, 0 or any other value leaves the text
     * unchanged.
     */
    public void showDownLoadDialog(int... width) {
        if (checkWeakActivity()) {
            if (downloadDialog == null) {
                createDownloadDialog();
            }else {
                if (!downloadDialog.isShowing()){
                    downloadDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                    downloadDialog.show();
                }
            }
        } else {
            dissmisDownLoadDialog();
            createDownloadDialog();
        }
        int showLength = -1;
        if ((width != null) && (width.length > 0)) {
            showLength = width[0];
        }
        if (showLength == 0) {
        } else if (showLength != -1) {
            switch (showLength) {
                case 1:
                    // tvDownLoad stays null until createDownloadDialog has run, hence the check.
                    if (tvDownLoad != null) {
                        tvDownLoad.setText("下载中.");
                    }
                    break;
                case 2:
                    if (tvDownLoad != null) {
                        tvDownLoad.setText("下载中..");
                    }
                    break;
                case 3:
                    if (tvDownLoad != null) {
                        tvDownLoad.setText("下载中...");
                    }
                    break;
            }
        }
        // Every show restarts the bar at 0. This works here because the branches above leave the
        // dialog showing.
        setDownloadProgress(0);
        // Back press and outside taps cannot close it, so it closes only through
        // dissmisDownLoadDialog.
        if (this.downloadDialog != null) {
            this.downloadDialog.setCanceledOnTouchOutside(false);
            this.downloadDialog.setCancelable(false);
        }
    }

    /**
     * Inflates against the Activity in weakReference, so checkWeakActivity must have set it first.
     * The close icon calls the listener and then the click-tracking hook. The bar draws its own
     * value as text, so progress 45 shows "45%". showDialog then shows the dialog and returns it
     * for storing.
     */
    private void createDownloadDialog() {
        View view = LayoutInflater.from(weakReference.get()).inflate(R.layout.teacher_download_res_dialog, null);
        tvDownLoad = view.findViewById(R.id.tvDownLoad);
        //取消下载按钮
        ivDownLoadCancle = view.findViewById(R.id.ivClose);
        ivDownLoadCancle.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));
        ivDownLoadCancle.setOnClickListener(view1 -> {
            if (downLoadCancleListener != null) {
                downLoadCancleListener.cancleDownLoad();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view1);
        });
        circleProrBar = view.findViewById(R.id.circleProrBar);
        circleProrBar.setSetCenterProText(true);
        circleProrBar.setProgressFormatter((progress, max) -> {
            return progress + "%";
        });
        downloadDialog = showDialog(view);
    }

    /**
     * The value is passed through unclamped and ignored unless the dialog is visible. Exceptions
     * from the bar are printed rather than thrown.
     */
    public void setDownloadProgress(int value) {
        try {
            if ((this.downloadDialog != null) && (this.downloadDialog.isShowing()) && (this.circleProrBar != null)) {
                this.circleProrBar.setProgress(value);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Keeps the mProgressDialog reference after dismiss, so showDecodeProgress can reshow the same
     * instance while the Activity stays the same.
     */
    public void dissmissProgress(){
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    public interface DownLoadCancleListener {
        public void cancleDownLoad();
    }

    /**
     * Refreshes weakReference, then creates and shows a CustomDialog for that Activity. It
     * replaces the window content with view, makes the background transparent and clears
     * FLAG_ALT_FOCUSABLE_IM. With Gravity.CENTER, y = -20 shifts the window 20 pixels up from
     * center.
     */
    public CustomDialog showDialog(View view) {
        checkWeakActivity();
        CustomDialog dialog = new CustomDialog(weakReference.get());
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = -20;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        return dialog;
    }

    /**
     * 检测当前的Activity
     */
    private boolean checkWeakActivity() {
        // Returns true only when a non-null held Activity is the same object as the current top
        // Activity. Otherwise it stores the top Activity, which may be null, and returns false.
        // Because of that update, two calls in a row after the top changes return false and then
        // true.
        HLog.d(TAG, "checkWeakActivity: old=" + (weakReference == null ? null : weakReference.get())
                + "  new=" + ContextMessage.getTopActivity());
        if (weakReference != null && weakReference.get() != null && ContextMessage.getTopActivity() == weakReference.get()) {
            return true;
        } else {
            weakReference = new WeakReference<Activity>(ContextMessage.getTopActivity());
            HLog.d(TAG, "checkWeakActivity: 不一样");
            return false;
        }
    }
}
