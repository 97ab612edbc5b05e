/*
 * Records the device screen into an MP4 using MediaProjection, a surface-input H.264 MediaCodec
 * and a MediaMuxer. startPrepare asks the system for capture permission, and onActivityResult
 * stores the grant. startRecord then builds the projection and, after a 150 ms delay, initRecorder
 * wires the encoder's input surface to a mirrored VirtualDisplay while a background loop drains
 * encoded video into the muxer. AudioEncoderThread reports its format through setAudioToReady, and
 * checkToAddStart adds both tracks and starts the muxer once audio and video are both ready.
 * stopRecord or cancelRecord set the quit flag and tear everything down under mEncoderLock, then
 * rename or delete the .tmp output and notify OnVideoRecordListener.
 */
package com.xh.recordscreen.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.XHApplication;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.util.Utils;
import com.xh.recordscreen.ScreenRecordManager;

import frame.toast.UnifiedToast;
import frame.utils.MLog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScreenRecordHelper2 {
    private static final String TAG = "ScreenRecordHelper2";
    private static String PARENT_TAG = ScreenRecordManager.PARENT_TAG;

    private Activity activity;
    private boolean isRecording = false;
    /**
     * Atomic because quit() is called from the caller's thread while the drain loop reads it on
     * the executor thread.
     */
    private AtomicBoolean mQuit = new AtomicBoolean(false);
    /**
     * Held by the drain loop around each dequeue/write/release and by stop() around encoder and
     * muxer teardown, so the encoder is never released in the middle of handling a buffer.
     */
    private final Object mEncoderLock = new Object();
    private MediaProjection mediaProjection;
    private MediaProjectionManager mediaProjectionManager;
    private OnVideoRecordListener listener;
    private VirtualDisplay virtualDisplay;
    private String savePath;
    private String saveName;
    /**
     * Reset to -1/null by startPrepare and filled only on RESULT_OK, so startRecord does nothing
     * until a fresh grant has arrived.
     */
    private int resultCode; // 录屏需要的数据
    private Intent data; //录屏需要的数据

    // encoder
    private static final String MIME_TYPE_VP8 = "video/x-vnd.on2.vp8";
    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    /**
     * Shared by both startActivityForResult calls and the filter in onActivityResult.
     */
    private static final int REQUEST_CODE = 1024;
    private static final int DEFAULT_WIDTH = 768;
    private static final int DEFAULT_HEIGHT = 1024;
    /**
     * A float, so MIN_HEIGHT / height in calculateScaleSize yields a fractional scale instead of
     * integer division.
     */
    private static final float MIN_HEIGHT = 1080;
    private static final int VIDEO_FRAME_RATE = 15;
    private static final int IFRAME_INTERVAL = 5;
    /**
     * Microseconds, so each dequeueOutputBuffer waits at most 10 ms.
     */
    private static final int TIMEOUT_US = 10000;
    private MediaCodec mEncoder;
    private Surface mSurface;
    private MediaMuxer mMuxer;
    /**
     * Assigned in checkToAddStart and read by the audio side through getAudioTrackIndex.
     */
    private int mAudioTrackIndex;
    /**
     * Stays -1 until checkToAddStart has added the video track to the muxer.
     */
    private int mVideoTrackIndex = -1;
    private File saveFile;
    /**
     * Reused for every dequeue; encodeToVideoTrack reads whatever the latest dequeueOutputBuffer
     * filled in.
     */
    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private boolean isAudioReady;
    private boolean isVideoReady;
    private MediaFormat audioFormat;

    private AudioEncoderThread mAudioEncoderThread;

    private ConfirmDialog mConfirmDialog;

    public ScreenRecordHelper2(Activity activity, OnVideoRecordListener listener, String savePath) {
        this.activity = activity;
        this.listener = listener;
        this.savePath = savePath;
        if (mediaProjectionManager == null) {
            // The field is always null in a new instance, so the manager comes from the
            // application context; it can still be null, which startPrepare checks.
            mediaProjectionManager = (MediaProjectionManager) XHApplication.getXhBaseApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public void startPrepare() {
        resultCode = -1;
        data = null;
        // 录屏之前必须先检查设备是否支持录屏，
        if (mediaProjectionManager == null) {
            MLog.e(PARENT_TAG, TAG, "当前设备暂不支持录屏");
            return;
        }
        if (isRecording) {
            MLog.e(PARENT_TAG, TAG, "当前正在录制，请不要重复点击");
            return;
        }
        MLog.d(PARENT_TAG, TAG, "开始录屏 " + saveName);
        // The permission request sits inside this check, so with a null listener nothing is
        // requested.
        if (listener != null) {
            listener.onBeforeRecord();
            final Intent intent = mediaProjectionManager.createScreenCaptureIntent();
            // Launches the intent only if some activity can handle it.
            if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                // 当前设备支持录屏，申请录屏权限
                activity.startActivityForResult(intent, REQUEST_CODE);
            } else {
                MLog.e(PARENT_TAG, TAG, "当前设备暂不支持录屏2");
            }
        }
    }

    public void startRecord() {
        // Precondition: onActivityResult must already have stored a RESULT_OK grant.
        if (data != null) {
            // 前端录屏申请权限成功
            mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
            if (mediaProjection != null) {
                // A new audio thread is created on each start but is only started once
                // initRecorder succeeds.
                mAudioEncoderThread = new AudioEncoderThread(this);
                // Cleared before the drain loop starts, because an earlier stop left it set.
                mQuit.set(false);
                // 延时150ms后再初始化录制
                Utils.sHandler.postDelayed(() -> {
                    if (initRecorder()) {
                        mAudioEncoderThread.start();
                        // isRecording becomes true only here, so stop, cancel and the
                        // duplicate-start guard treat the delay window as not recording.
                        isRecording = true;
                        UnifiedToast.showMsg("录屏功能已开启！");
                        // The drain loop runs on the executor, not on the handler thread that ran
                        // initRecorder.
                        Utils.mostExecutor.execute(() -> recordVirtualDisplay());
                        if (listener != null) {
                            listener.onStartRecord();
                        }
                    } else {
                        MLog.e(PARENT_TAG, TAG, "当前设备暂不支持录屏3");
                    }
                }, 150);
            } else {
                MLog.e(PARENT_TAG, TAG, "当前设备暂不支持录屏4");
            }
        }
    }

    /**
     * Must be forwarded from the hosting activity's onActivityResult; only REQUEST_CODE results
     * are handled here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLog.d(PARENT_TAG, TAG, "onActivityResult: requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                this.resultCode = resultCode;
                this.data = data;
                if (listener != null) {
                    listener.onPrepareComplete();
                }
            } else {
                // 说明用户点击了”取消“
                MLog.d(PARENT_TAG, TAG, "onActivityResult: 老师主动点击了取消，录屏开启权限失败");
                // Any non-OK result, such as the user declining, shows the retry dialog instead of
                // notifying the listener.
                showConfirmCancelDialog();
            }
        }
    }

    private void showConfirmCancelDialog() {
        // Dismisses an earlier dialog so that repeated refusals never stack dialogs.
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        // Uses whichever activity AppManager reports as current, not the activity given to the
        // constructor, so that activity receives the retry result.
        final BaseActivity activity = AppManager.getAppManager().currentActivity();
        mConfirmDialog = new ConfirmDialog(activity);
        mConfirmDialog.setTitle("录屏提醒")
                .setText("当前未开启录屏功能，是否重新开启？").setConfirm("开启")
                .setDialogListener(new IDialogListener() {
                    @Override
                    public void onCancel() {
                        super.onCancel();
                        MLog.d(PARENT_TAG, TAG, "onCancel: 用户主动点击取消重试");
                        // Declining again hands cancellation to ScreenRecordManager rather than
                        // handling it here.
                        ScreenRecordManager.getInstance().cancel();
                    }

                    @Override
                    public void onConfirm(String... arg) {
                        super.onConfirm(arg);
                        if (mediaProjectionManager != null) {
                            final Intent intent = mediaProjectionManager.createScreenCaptureIntent();
                            if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                                // 当前设备支持录屏，重新申请录屏权限
                                activity.startActivityForResult(intent, REQUEST_CODE);
                            } else {
                                MLog.e(PARENT_TAG, TAG, "当前设备暂不支持录屏5");
                            }
                        }
                    }
                });
        // Neither touch-outside nor back closes it, so the user must pick confirm or cancel.
        mConfirmDialog.setCancelable(false);
        mConfirmDialog.setBackAble(false);
        mConfirmDialog.toShow();
    }

    public final void quit() {
        // Only raises the flag; the drain loop exits at its next check, and nothing is released
        // here.
        mQuit.set(true);
    }

    private boolean initRecorder() {
        MLog.d(PARENT_TAG, TAG, "初始化录制参数");
        final File dir = new File(savePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Recording goes to a .tmp file that stopRecord renames to .mp4; any stale .tmp with the
        // same name is deleted first.
        saveFile = new File(savePath, saveName + ".tmp");
        if (saveFile.exists()) {
            saveFile.delete();
        }
        // 获取屏幕高和宽
        DisplayMetrics dm = getScreenConfig();
        // 按高度缩放录制尺寸
        int[] size = new int[]{dm.widthPixels, dm.heightPixels};
        // Scales size in place; its return value is not used here.
        calculateScaleSize(size);
        int screenWidth = size[0];
        int screenHeight = size[1];
        // 配置 mediacodec
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, screenWidth, screenHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Bitrate equals the pixel count, e.g. 540x1080 gives 583200 bits per second.
        final int bitrate = screenWidth * screenHeight;
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate); // 影响画面的清晰度
        format.setInteger(MediaFormat.KEY_FRAME_RATE, VIDEO_FRAME_RATE); // 帧率
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL); // 关键帧间隔（秒）
        MLog.d(PARENT_TAG, TAG, "created video format: " + format);
        boolean result = false;
        try {
            mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
            // The order configure, createInputSurface, start is required by MediaCodec for surface
            // input.
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // 编码器的输入surface，由VirtualDisplay写入画面
            mSurface = mEncoder.createInputSurface();
            mEncoder.start();
            // media muxer是进行音视频合并的，音视频轨道都就绪后才启动
            mMuxer = new MediaMuxer(saveFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            Log.d(TAG, "initRecorder:new MediaMuxer mMuxer: " + mMuxer);
            // The virtual display renders straight into the encoder's input surface, so no frames
            // pass through this class.
            virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", screenWidth, screenHeight, dm.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mSurface, null, null);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public MediaMuxer getMuxer() {
        // Null before initRecorder and after stop.
        return mMuxer;
    }

    // 从编码器取出视频数据写入muxer
    private void recordVirtualDisplay() {
        while (!mQuit.get()) {
            try {
                // While audio is not yet ready, no video buffer is dequeued, because the muxer has
                // no tracks to write into yet.
                if (isVideoReady() && !isAudioReady()) { // 如果音频还没准备好的话，直接等待
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                synchronized (mEncoderLock) {
                    // Rechecked under the lock because stop may have released the encoder and set
                    // it to null while this thread waited.
                    if (mQuit.get() || mEncoder == null) {
                        break;
                    }
                    int index = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
                    if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // should happen before receiving buffers, and should only happen once
                        resetOutputFormat();
                    } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        // 暂时没有编码出来的数据，后续重试
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else if (index >= 0) {
                        // A data buffer that arrives before both tracks are ready ends the drain
                        // loop for good.
                        if (!isMuxerStarted()) { // muxer未启动时结束录制循环
                            return;
                        }
                        encodeToVideoTrack(index);
                        mEncoder.releaseOutputBuffer(index, false);
                    }
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    private void encodeToVideoTrack(int index) {
        ByteBuffer encodedData = mEncoder.getOutputBuffer(index);
        // The codec-config buffer is skipped by zeroing its size, so it is never written as a
        // sample.
        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            // The codec config data was pulled out and fed to the muxer when we got
            // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
            mBufferInfo.size = 0;
        }
        if (mBufferInfo.size == 0) {
            encodedData = null;
        }
        if (encodedData != null) {
            // Uses the track index assigned in checkToAddStart.
            mMuxer.writeSampleData(mVideoTrackIndex, encodedData, mBufferInfo);
        }
    }

    private void resetOutputFormat() {
        // Guards against a repeated format change, which would otherwise re-run checkToAddStart
        // and add tracks twice.
        if (isVideoReady) {
            return;
        }
        setVideoToReady(true);
    }

    private DisplayMetrics getScreenConfig() { // 获取真实的像素密度值
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Real metrics include the system bars, so the whole physical display is captured.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    public void cancelRecord() {
        MLog.d(PARENT_TAG, TAG, "cancelRecord: ");
        quit();
        // If recording never started, only the quit flag is set and the listener is not called.
        if (!isRecording) {
            return;
        }
        stop();
        // 删除操作
        if (saveFile != null) {
            // The partial .tmp file is removed, and no .mp4 is produced.
            saveFile.delete();
            saveFile = null;
        }
        if (listener != null) {
            listener.onCancelRecord();
        }
    }

    public void stopRecord() {
        MLog.d(PARENT_TAG, TAG, "stopRecord: ");
        quit();
        if (!isRecording) return;
        boolean ret = stop();
        if (ret) {
            MLog.d(PARENT_TAG, TAG, "录屏停止并生成视频");
            if (saveFile != null) {
                File f = new File(savePath, saveName + ".mp4");
                // Moves .tmp to .mp4 in the same directory; the rename's result is not checked
                // before onEndRecord reports the path.
                saveFile.renameTo(f);
                if (listener != null) {
                    listener.onEndRecord(f.getAbsolutePath());
                }
            }
        } else {
            if (listener != null) {
                listener.onRecordFail();
            }
        }
        // Cleared on both outcomes so that a later cancel cannot delete the finished file.
        saveFile = null;
    }

    private boolean stop() {
        if (isRecording) {
            isRecording = false;
            try {
                // stop之前需要让各部分停止工作
                setVideoToReady(false);
                if (mAudioEncoderThread != null) {
                    // Audio is stopped before the muxer, so no audio sample arrives after
                    // mMuxer.stop().
                    mAudioEncoderThread.stopMediaCodec();
                }
                synchronized (mEncoderLock) {
                    if (mEncoder != null) {
                        mEncoder.stop();
                        mEncoder.release();
                        mEncoder = null;
                    }
                    if (mMuxer != null) {
                        mMuxer.stop();
                        mMuxer.release();
                        mMuxer = null;
                        Log.d(TAG, "stop: release mMuxer: " + mMuxer);
                    }
                }
                MLog.d(PARENT_TAG, TAG, "视频录制停止");
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e(PARENT_TAG, TAG, "停止视频录制失败");
                return false;
            } finally {
                // The display and projection are released even when encoder or muxer shutdown
                // throws.
                if (virtualDisplay != null) {
                    virtualDisplay.release();
                }
                if (mediaProjection != null) {
                    mediaProjection.stop();
                }
            }
            return true;
        }
        // 当前还没开始录制，但是外部需要停止录制的，可以认为结果对应的
        return true;
    }

    private void refreshVideo(File videoFile) { // 刷新到入相册
        MLog.d(PARENT_TAG, TAG, "视频录制成功" + videoFile.getName());
        // Files larger than 5000 bytes are announced to the media scanner, and smaller ones are
        // deleted.
        if (videoFile.length() > 5 * 1000) {
            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scannerIntent.setData(Uri.fromFile(videoFile));
            activity.sendBroadcast(scannerIntent);
            MLog.d(PARENT_TAG, TAG, "视频存入相册成功" + videoFile.getName());
        } else {
            videoFile.delete();
            MLog.d(PARENT_TAG, TAG, "视频存入相册失败" + videoFile.getName());
        }
    }

    /**
     * Call order: onBeforeRecord before the permission request, onPrepareComplete after the grant,
     * onStartRecord after the encoder is set up, then one of onEndRecord, onRecordFail or
     * onCancelRecord.
     */
    public interface OnVideoRecordListener {
        void onBeforeRecord();

        void onStartRecord();

        void onPrepareComplete();

        void onEndRecord(String path);

        void onCancelRecord();

        void onRecordFail();
    }

    /**
     * Heights up to 1080 give a scale of at least 1 and return early, leaving size unchanged.
     * Otherwise both sides are scaled and odd results are raised by one. For example, 720x1280
     * gives a scale of 0.84375, so the width becomes 607, rounded up to 608, and the height 1080.
     * With 1080x2160 the scale is 0.5, giving 540x1080.
     */
    public static float calculateScaleSize(int[] size) { // 按高度缩放到不超过1080，宽高取偶数
        final float heightScale = MIN_HEIGHT / size[1];
        if (heightScale > 1f) {
            return 1f;
        }
        int scaleWidth = (int) (size[0] * heightScale);
        int scaleHeight = (int) (size[1] * heightScale);
        if (scaleWidth % 2 == 1) {
            scaleWidth += 1;
        }
        if (scaleHeight % 2 == 1) {
            scaleHeight += 1;
        }
        size[0] = scaleWidth;
        size[1] = scaleHeight;
        MLog.d(PARENT_TAG, TAG, "calculateScaleSize heightScale:" + heightScale + " scaleWidth:" + size[0] + " scaleHeight:" + size[1]);
        return heightScale;
    }

    /**
     * These synchronized accessors lock on this object, which is a separate lock from
     * mEncoderLock.
     */
    public synchronized boolean isAudioReady() {
        return isAudioReady;
    }

    public synchronized boolean isVideoReady() {
        return isVideoReady;
    }

    public synchronized int getAudioTrackIndex() {
        return mAudioTrackIndex;
    }

    /**
     * Called by the audio side with its output format; this may be what starts the muxer.
     */
    public synchronized void setAudioToReady(boolean isAudioReady, MediaFormat format) {
        Log.d(TAG, "setAudioToReady: muxer isAudioReady: " + isAudioReady);
        this.isAudioReady = isAudioReady;
        audioFormat = format;
        checkToAddStart();
    }

    private synchronized void setVideoToReady(boolean newReady) {
        Log.d(TAG, "setVideoToReady: muxer isVideoReady: " + newReady);
        this.isVideoReady = newReady;
        checkToAddStart();
    }

    /**
     * Called only from the two synchronized setters, so it runs under this object's monitor. It
     * needs mEncoder to have produced its output format, which is true once video has been marked
     * ready.
     */
    private void checkToAddStart() {
        if (isAudioReady && isVideoReady && mMuxer != null && audioFormat != null) {
            // addTrack 在 start之前
            MediaFormat videoFormat = mEncoder.getOutputFormat();
            mAudioTrackIndex = mMuxer.addTrack(audioFormat);
            mVideoTrackIndex = mMuxer.addTrack(videoFormat);
            mMuxer.start();
            MLog.d(PARENT_TAG, TAG, "checkToAddStart: started media muxer, videoIndex: " + mVideoTrackIndex + " mAudioTrackIndex: " + mAudioTrackIndex);
        }
    }

    /**
     * Derived from the two flags rather than from the muxer itself, so it reads false as soon as
     * stop clears video readiness.
     */
    public synchronized boolean isMuxerStarted() {
        return (isAudioReady && isVideoReady);
    }

    /**
     * Dismisses the retry dialog and releases the display and projection, setting them to null;
     * the encoder and muxer are left alone.
     */
    public void clearAll() {
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        mConfirmDialog = null;
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }
}
