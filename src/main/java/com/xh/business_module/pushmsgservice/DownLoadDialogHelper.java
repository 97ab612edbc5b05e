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

/**
 * Keeps one shared pair of dialogs bound to the top Activity: a download dialog with a circular
 * percent bar, label and close icon, and a progress dialog with a message. Each show path calls
 * checkWeakActivity first, and a change of top Activity makes the caller rebuild its dialog
 * against the new Activity. The bar updates only while the download dialog is showing. The close
 * icon only notifies the listener, and closing happens through dissmisDownLoadDialog.
 */
public class DownLoadDialogHelper {
    private static final String TAG = DownLoadDialogHelper.class.getSimpleName();
    /**
     * A single listener slot; setting a new one replaces the old, and null leaves the close icon
     * with only click tracking.
     */
    private DownLoadCancleListener downLoadCancleListener;
    private static DownLoadDialogHelper downLoadDialogHelper;//自定义工具类的对象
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
     * Weak because the helper sits in a static field. checkWeakActivity swaps it when the top
     * Activity changes.
     */
    private WeakReference<Activity> weakReference;

    public void setDownLoadCancleListener(DownLoadCancleListener downLoadCancleListener) {
        this.downLoadCancleListener = downLoadCancleListener;
    }

    /**
     * Builds the shared instance on the first call and returns it afterwards. The nested check
     * runs under the class lock the synchronized method already holds.
     */
    public static synchronized DownLoadDialogHelper getInstance() {
        if (downLoadDialogHelper == null) {
            synchronized (DownLoadDialogHelper.class) {
                if (downLoadDialogHelper == null) {
                    downLoadDialogHelper = new DownLoadDialogHelper();
                }
            }
        }
        return downLoadDialogHelper;
    }
    /**
     * Only acts on an existing, windowed, showing dialog. It zeroes the bar while still visible,
     * since later updates are ignored, and prints any dismiss exception.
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

    /**
     * The whole body is inside one try, so a failure while creating or showing the dialog is
     * logged, not thrown. An unchanged Activity reuses mProgressDialog, and a changed one closes
     * the old dialog and builds a new one.
     */
    public void showDecodeProgress(){
        try {
            if (checkWeakActivity()) {
                if (mProgressDialog == null) {
                    mProgressDialog = new CustomProgressDialog(weakReference.get());
                }
            }else {
                try {
                    dissmissProgress();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                mProgressDialog = new CustomProgressDialog(weakReference.get());
            }
            mProgressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
            mProgressDialog.show();
        }catch (Exception e){
            HLog.d(TAG, "showDecodeProgress: e=$e activity=${ContextMessage.getTopActivity()} weakReference.get()=${weakReference.get()}");
        }
    }

    /**
     * Valid only after showDecodeProgress has created mProgressDialog. Otherwise the null access
     * is caught, printed and the message is lost.
     */
    public void showDecodeMsg(String msg){
        try {
            mProgressDialog.setMessage(msg);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With the same Activity, it creates the dialog once or reshows it if hidden. With a new
     * Activity, it dismisses and rebuilds it. Argument 1, 2 or 3 sets the download label with that
     * many dots, for example 3 gives three dots. Missing, 0 or other values keep the current text.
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
                    // tvDownLoad is set by createDownloadDialog, and unlike the bar it is used
                    // here without a null check.
                    tvDownLoad.setText("下载中.");
                    break;
                case 2:
                    tvDownLoad.setText("下载中..");
                    break;
                case 3:
                    tvDownLoad.setText("下载中...");
                    break;
            }
        }
        // Restarts the bar at 0 on every show; the dialog is visible at this point, so the reset
        // takes effect.
        setDownloadProgress(0);
        // Back press and outside taps are disabled, so only dissmisDownLoadDialog closes it.
        if (this.downloadDialog != null) {
            this.downloadDialog.setCanceledOnTouchOutside(false);
            this.downloadDialog.setCancelable(false);
        }
    }

    /**
     * Needs weakReference set by checkWeakActivity before inflating. It wires the close icon to
     * the listener plus click tracking and formats the bar as a percent, so 80 shows "80%". It
     * then shows the dialog through showDialog.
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
     * Does nothing unless the dialog is showing. The value is not clamped, and errors are printed.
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
     * The reference is kept after dismiss, so a later showDecodeProgress with the same Activity
     * reshows this instance.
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
     * Refreshes weakReference, then shows a new CustomDialog before swapping in view as its
     * content. It sets a transparent background, clears FLAG_ALT_FOCUSABLE_IM, and centers the
     * window with y = -20, which raises it 20 pixels.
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
        // Returns true only if the held Activity is non-null and identical to the top Activity.
        // Otherwise it stores the top Activity, possibly null, and returns false, so a second call
        // right after a change returns true.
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
