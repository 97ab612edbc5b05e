/*
 * Records the screen into an MP4 file through MediaProjection and MediaRecorder. Calls must come
 * in order. startPrepare launches the system capture-consent screen, and the host activity must
 * pass its onActivityResult here. On acceptance that stores the grant and fires onPrepareComplete;
 * on refusal it shows a retry dialog. startRecord then turns the grant into a projection and, 150
 * ms later, starts a recorder that writes savePath/saveName.tmp from a virtual display mirroring
 * the screen. stopRecord renames the file to .mp4 and reports it, cancelRecord also tells the
 * listener the recording was cancelled, and clearAll releases the recorder, display and
 * projection.
 */
package com.xh.recordscreen.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;

import java.io.File;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecordHelper {


    /**
     * Used both by startPrepare and by the retry dialog; onActivityResult ignores results with any
     * other code.
     */
    private static final int REQUEST_CODE = 1024;
    private static final int VIDEO_FRAME_RATE = 15;
    private static final int DEFAULT_WIDTH = 768;
    private static final int DEFAULT_HEIGHT = 1024;
    /**
     * Upper bound for the recorded height; calculateScaleSize shrinks larger screens to it.
     */
    private static final float MAX_HEIGHT = 1080;


    private static final String TAG = "ScreenRecordHelper";
    private Activity activity;
    private OnVideoRecordListener listener;
    /**
     * Becomes true only once mediaRecorder.start() has run and false at the start of stop(); it
     * blocks a second startPrepare and makes stopRecord a no-op otherwise.
     */
    private boolean isRecording = false;
    private MediaProjectionManager mediaProjectionManager;
    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    private String savePath;
    private String saveName;
    private File saveFile;
    /**
     * resultCode and data hold the consent grant; startPrepare clears them, and only a RESULT_OK
     * reply sets them, so startRecord does nothing without a fresh grant.
     */
    private int resultCode;
    private Intent data;
    private ConfirmDialog mConfirmDialog;

    public ScreenRecordHelper(Activity activity, OnVideoRecordListener listener, String saveDir) {
        this.activity = activity;
        this.listener = listener;
        this.savePath = saveDir;
        if (mediaProjectionManager == null) {
            mediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }


    /**
     * 请求录屏权限
     */
    public void startPrepare() {
        // Clears any earlier grant so startRecord can't reuse it before the new consent reply
        // arrives.
        resultCode = -1;
        data = null;
        if (mediaProjectionManager == null) {
            HLog.e(TAG, "当前设备暂不支持录屏");
            return;
        }
        if (isRecording) {
            HLog.e(TAG, "当前正在录制，请不要重复点击");
            return;
        }
        HLog.d(TAG, "开始录屏 " + saveName);
        // Launching the consent screen is inside this check, so with a null listener no request is
        // made.
        if (listener != null) {
            listener.onBeforeRecord();
            Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
            // Checking that some activity resolves the intent avoids an ActivityNotFoundException
            // on devices without the capture screen.
            if (activity.getPackageManager().resolveActivity(captureIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                activity.startActivityForResult(captureIntent, REQUEST_CODE);
            } else {
                HLog.e(TAG, "当前设备暂不支持录屏");
            }
        }
    }

    /**
     * 获得录屏权限后 开启录屏
     */
    public void startRecord() {
        // Without a stored grant this returns silently; listener callbacks only follow a
        // successful start.
        if (data != null) {
            mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
            if (null != mediaProjection) {
                // The recorder is set up and started 150 ms later on Utils.sHandler; until then
                // isRecording is false, so a stopRecord in that window returns without stopping
                // anything.
                Utils.sHandler.postDelayed(() -> {
                    if (initRecorder()) {
                        isRecording = true;
                        mediaRecorder.start();
                        if (listener != null) {
                            listener.onStartRecord();
                        }
                    } else {
                        HLog.e(TAG, "当前设备暂不支持录屏");
                    }
                }, 150);
            } else {
                HLog.e(TAG, "当前设备暂不支持录屏");
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        HLog.d(TAG, "onActivityResult: requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                this.resultCode = resultCode;
                this.data = data;
                if (listener != null) {
                    listener.onPrepareComplete();
                }
            } else {
                //老师主动取消录屏
                HLog.d(TAG, "onActivityResult: 老师主动点击了取消，录屏开启权限失败");
                // Any result other than RESULT_OK, including the user backing out, leads to the
                // retry dialog.
                showConfirmCancelDialog();
            }
        }
    }

    private void showConfirmCancelDialog() {
        // Dismissing the previous dialog keeps at most one retry prompt on screen.
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        // This local activity shadows the field, so a retry launched from the dialog delivers its
        // result to the current activity's onActivityResult, not necessarily the one held here.
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        mConfirmDialog = new ConfirmDialog(activity);
        mConfirmDialog.setTitle("录屏提醒").setText("当前未开启录屏功能，是否重新开启？").setConfirm("开启").setDialogListener(new IDialogListener() {
            @Override
            public void onCancel() {
                super.onCancel();
                HLog.d(TAG, "onCancel: 用户主动点击取消重试");
            }

            @Override
            public void onConfirm(String... message) {
                super.onConfirm(message);
                //选择开启
                if (mediaProjectionManager != null){
                    Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
                    if (activity.getPackageManager().resolveActivity(captureIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        activity.startActivityForResult(captureIntent, REQUEST_CODE);
                    } else {
                        HLog.e(TAG, "当前设备暂不支持录屏");
                    }
                }
            }
        });
        // Not cancelable, so the user has to choose between retrying and cancelling.
        mConfirmDialog.setCancelable(false);
        mConfirmDialog.toShow();
    }

    private boolean initRecorder() {
        HLog.d(TAG, "初始化录制参数");
        //检查保存路径
        File folderFile = new File(savePath);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        // Recording goes to a .tmp file that is renamed to .mp4 only in stopRecord; a leftover
        // file of the same name is removed first.
        saveFile = new File(savePath, saveName + ".tmp");
        if (saveFile.exists()) {
            saveFile.delete();
        }
        mediaRecorder = new MediaRecorder();
        DisplayMetrics metrics = getScreenConfig();
        int widthPixel = metrics.widthPixels;
        int heightPixel = metrics.heightPixels;
        // Passed as an array so calculateScaleSize can overwrite width and height in place.
        int[] size = {widthPixel, heightPixel};
        calculateScaleSize(size);
        widthPixel = size[0];
        heightPixel = size[1];
        if (mediaRecorder != null) {
            mediaRecorder.setVideoSource(android.media.MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setOutputFile(saveFile.getAbsolutePath());
            mediaRecorder.setVideoSize(widthPixel, heightPixel);
            HLog.d(TAG, "initRecorder: width = " + widthPixel + " height = " + heightPixel);
            // Bitrate is width times height over two: a 1080x1920 screen scales to 608x1080,
            // giving 608*1080/2 = 328320 bits per second.
            mediaRecorder.setVideoEncodingBitRate(widthPixel * heightPixel / 2);//码率
            mediaRecorder.setVideoFrameRate(VIDEO_FRAME_RATE);
            try {
                // prepare() must come before getSurface(), which the virtual display uses as its
                // target; any exception here returns false, leaving isRecording false.
                mediaRecorder.prepare();
                virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen",
                        widthPixel, heightPixel, metrics.densityDpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(),
                        null, null);
                HLog.d(TAG, "MediaRecorder初始化成功");
                return true;
            } catch (Exception e) {
                HLog.d(TAG, "MediaRecorder初始化失败");
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 获取屏幕的显示参数
     * 用getRealMetrics方法获取包含虚拟按键在内的屏幕分辨率。
     */
    private DisplayMetrics getScreenConfig() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    /**
     * Notifies onCancelRecord even when nothing was recording. After a running recording,
     * stopRecord has already renamed, reported and cleared saveFile, so the delete here only acts
     * on a temp file left when stopRecord returned early.
     */
    public void cancelRecord() {
        stopRecord();
        if (saveFile != null) {
            saveFile.delete();
            saveFile = null;
        }
        if (listener != null) {
            listener.onCancelRecord();
        }
    }

    public void stopRecord() {
        if (!isRecording) {
            return;
        }
        // When stopping the recorder throws, stop() deletes the output and clears saveFile, so no
        // broken file is reported through onEndRecord.
        stop();

        HLog.d(TAG, "录屏停止并生成视频");
        // saveFile is null here when stopping failed, because stop() deleted the output, so no end
        // callback fires in that case.
        if (saveFile != null) {
            File newName = new File(savePath, saveName + ".mp4");
            saveFile.renameTo(newName);
            if (listener != null) {
                listener.onEndRecord(newName.getAbsolutePath());
            }

        }
        // Cleared so a later cancelRecord can't delete the finished recording.
        saveFile = null;
    }

    /**
     * The finally block resets the recorder, releases the virtual display and stops the projection
     * whether or not stop() threw; the fields stay set, and clearAll is what releases and nulls
     * them.
     */
    private void stop() {
        if (isRecording) {
            isRecording = false;
            try {
                if (mediaRecorder != null) {
                    mediaRecorder.setOnErrorListener(null);
                    mediaRecorder.setOnInfoListener(null);
                    mediaRecorder.setPreviewDisplay(null);
                    mediaRecorder.stop();
                }
                HLog.d(TAG, "视频录制停止");

            } catch (Exception e) {
                HLog.e(TAG, "停止视频录制失败");
                if (saveFile != null) {
                    saveFile.delete();
                    saveFile = null;
                }
            } finally {
                if (mediaRecorder != null) {
                    mediaRecorder.reset();
                }
                if (virtualDisplay != null) {
                    virtualDisplay.release();
                }
                if (mediaProjection != null) {
                    mediaProjection.stop();
                }
            }
        }
    }

    private void refreshVideo(File file) {
        HLog.d(TAG, "视频录制成功" + file.getName());
        // Files of 5000 bytes or less are deleted; larger ones are announced to the media scanner
        // so they show up in the gallery.
        if (file.length() > 5000) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            activity.sendBroadcast(intent);
            HLog.d(TAG, "视频存入相册成功" + file.getName());
        } else {
            file.delete();
            HLog.d(TAG, "视频存入相册失败" + file.getName());
        }

    }

    /**
     * Releases resources only; it leaves isRecording, saveFile and the files on disk untouched.
     */
    public void clearAll() {
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        mConfirmDialog = null;
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }

        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    /**
     * 录屏回调
     */
    public interface OnVideoRecordListener {
        void onBeforeRecord();

        /**
         * 准备工作结束
         */
        void onPrepareComplete();

        /**
         * 开始录屏
         */
        void onStartRecord();

        /**
         * 停止录屏
         *
         * @param filePath 生成的视频文件路径
         */
        void onEndRecord(String filePath);

        void onCancelRecord();
    }

    /**
     * Scales the pair so the height is at most MAX_HEIGHT, then rounds each odd result up to even.
     * For 1080x1920: scale 0.5625 gives width 607.5 truncated to 607, bumped to 608, and height
     * 1080. A height below 1080 gives scale above 1 and returns 1 with the array unchanged. A
     * height of exactly 1080 takes the scaling branch with scale 1, so only the even rounding
     * applies. initRecorder ignores the returned scale.
     */
    public static float calculateScaleSize(int[] size) {
        float scale = MAX_HEIGHT / size[1];
        if (scale > 1) {
            return 1;
        } else {
            int width = (int) (size[0] * scale);
            int height = (int) (size[1] * scale);
            if (width % 2 == 1) {
                width += 1;
            }
            if (height % 2 == 1) {
                height += 1;
            }
            size[0] = width;
            size[1] = height;
            return scale;
        }
    }
}
