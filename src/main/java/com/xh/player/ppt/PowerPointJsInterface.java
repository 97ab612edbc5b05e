/*
 * Connects a WebView-hosted PowerPoint page with native playback in both directions. The page
 * reaches this object under INTERFACE_NAME, and its @JavascriptInterface methods report timeline,
 * media and animation events. WebView calls these methods off the main thread, so each report is
 * posted to the handler. The handler then runs a registered one-shot Runnable (page finished,
 * animation complete or media action) and clears it first. The static builders work the other way,
 * formatting javascript: URLs that a WebView loads to drive slides, media, full screen and resets.
 */
package com.xh.player.ppt;

import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.xh.player.action.ppt.PowerPointEffectAction;
import com.xh.player.action.ppt.PowerPointFullScreenAction;
import com.xh.player.action.ppt.PowerPointMediaAction;

/**
 * PowerPoint 主页面所需要 js 的接口
 */
public class PowerPointJsInterface {

    private static final String TAG = "PowerPointJsInterface";

    /**
     * Page scripts reach this object by this name, so the WebView must register the instance under
     * the same string.
     */
    public static final String INTERFACE_NAME = "powerPointUtil";

    /**
     * Builders fill these with String.format and %s, so a boolean prints as true or false and a
     * double prints in Java form, e.g. 1.5.
     */
    private static final String JS_PPT_MEDIA_FORMAT = "javascript:goVideo(%s,%s,%s,%s,%s)";
    private static final String JS_SYNC_EXEC_FORMAT = "javascript:goSyncExec(%s,%s,%s,%s)";
    private static final String JS_SET_FULL_SCREEN_FORMAT = "javascript:setFullscreen(%s)";

    private static final String JS_RESET_ALL_MEDIA = "javascript:restAllMedia()";

    protected Runnable onPageFinishedTask;
    protected Runnable onAnimateComplete;
    /**
     * The no-arg constructor binds it to the looper of the thread that creates this object, and
     * every posted task runs on that thread.
     */
    protected Handler handler = new Handler();
    protected Runnable videoActionCallBack;

    private final Runnable mediaSeekCallBackTask = new Runnable() {
        @Override
        public void run() {
            if (videoActionCallBack != null) {
                // The field is cleared before running, so the callback fires once per
                // registration, whether the media event or the timeout reaches it first.
                Runnable videoActionCallBack = PowerPointJsInterface.this.videoActionCallBack;
                PowerPointJsInterface.this.videoActionCallBack = null;
                videoActionCallBack.run();
            }
        }
    };

    /**
     * Timeout path: if no 10003 media event arrives within the delay set in
     * setVideoActionCalBackWithTimeOut, the pending callback still runs once.
     */
    private final Runnable mediaTimeOutCallBack = () -> {
        Log.e(TAG, "媒体回调超时!");
        mediaSeekCallBackTask.run();
    };

    public void registerOnPageFinishedCallBack(Runnable onPageFinishedTask) {
        this.onPageFinishedTask = onPageFinishedTask;
    }

    public void registerOnAnimateCompleteCallBack(Runnable onAnimateComplete) {
        this.onAnimateComplete = onAnimateComplete;
    }

    /**
     * 当前时间线
     *
     * @param pptIndex        ppt页数
     * @param pptStepIndex    ppt步数
     * @param pptTraggerIndex ppt触发点
     * @param pptTraggerBack  ppt触发回退
     * @param timeStamp       时间戳
     */
    @JavascriptInterface
    public void sendCurrentTimeLine(int pptIndex, int pptStepIndex, int pptTraggerIndex, boolean pptTraggerBack, long timeStamp) {
        // With nothing waiting for page finish, no task is posted at all; the posted task checks
        // again through checkCallOnPageFinished.
        if (onPageFinishedTask == null) {
            return;
        }
        handler.post(() -> {
            // Only the tuple (0, -1, -1, false) counts as page finished, the same tuple
            // obtainPowerPointPageChangeJsCode(0) formats; every other report is ignored.
            if (pptIndex == 0 && pptStepIndex == -1 && pptTraggerIndex == -1 && !pptTraggerBack) {
                checkCallOnPageFinished();
            }
        });
    }

    @JavascriptInterface
    public void sendFullScreen(boolean fullScreen) {
    }

    /**
     * 媒体事件回调
     *
     * @param mediaType   媒体类型
     * @param mediaEvent  媒体事件
     * @param currentTime 当前媒体时间
     * @param duration    媒体对象总长度
     * @param timeStamp   操作时为操作产生时间戳,定时刷新为-1
     */
    @JavascriptInterface
    public void sendMediaTimeLine(int mediaType, int mediaEvent, int currentTime, int duration, long timeStamp) {
        // Only event code 10003 completes a pending media action; all other events return at once.
        if (mediaEvent != 10003) {
            return;
        }
        // The timeout is cancelled first so the callback is not run a second time by it.
        handler.removeCallbacks(mediaTimeOutCallBack);
        handler.post(mediaSeekCallBackTask);
    }

    @JavascriptInterface
    public void sendMediaTimeLineExactly(int pptIndex, int mediaType, double mediaRealCurrentTime, int currentTime, long mediaDuration, int timeStamp) {
    }

    protected void checkCallOnPageFinished() {
        if (onPageFinishedTask != null) {
            Log.e(TAG, "checkCallOnPageFinished");
            // Copy, then null out, then run, so a later timeline report cannot fire the same task
            // again.
            Runnable onPageFinishedTask = this.onPageFinishedTask;
            this.onPageFinishedTask = null;
            onPageFinishedTask.run();
        }
    }

    @JavascriptInterface
    public void log(String msg) {
        Log.d(TAG, "log:" + msg);
    }

    @JavascriptInterface
    public void onPageLoaded() {
        Log.d(TAG, "onPageLoaded");
    }

    @JavascriptInterface
    public void success() {
        Log.d(TAG, "success");
    }

    @JavascriptInterface
    public void callOnAnimateComplete() {
        // Runs the registered animation callback once on the handler thread and clears it; a call
        // with nothing registered does nothing.
        handler.post(() -> {
            if (onAnimateComplete != null) {
                Runnable onAnimateComplete = this.onAnimateComplete;
                this.onAnimateComplete = null;
                onAnimateComplete.run();
                Log.e(TAG, "callOnAnimateComplete");
            }
        });
    }

    public static String requestCallPowerPointAnimateComplete() {
        Log.e(TAG, "requestCallPowerPointAnimateComplete");
        return "javascript:callOnAnimateComplete()";
    }

    public static String obtainPowerPointJsCode(PowerPointEffectAction pptAction) {
        // Page 2, step 1, trigger -1, not back gives javascript:goSyncExec(2,1,-1,false).
        return String.format(JS_SYNC_EXEC_FORMAT, pptAction.getPptIndex(), pptAction.getStep(), pptAction.getTrigger(), pptAction.isBack());
    }

    public static String obtainPowerPointJsCode(PowerPointFullScreenAction pptAction) {
        return String.format(JS_SET_FULL_SCREEN_FORMAT, pptAction.isFullScreen());
    }

    public static String obtainPowerPointPageChangeJsCode(int pageIndex) {
        // Jumps to a page with no step or trigger: pageIndex 3 yields
        // javascript:goSyncExec(3,-1,-1,false).
        return String.format(JS_SYNC_EXEC_FORMAT, pageIndex, -1, -1, false);
    }

    public static String obtainPowerPointEffectJsCode(boolean effective) {
        // The page gets 1 or 0 rather than a boolean: true yields javascript:setEff(1).
        return String.format("javascript:setEff(%s)", effective ? 1 : 0);
    }

    public String initIndexFileUrl(String path) {
        return "file://" + path + "?controlHide=1&isHide=1";
    }

    public static String obtainPowerPointMediaActionJsCode(int mediaType, int action, int seek, int callBackKey, long timeStamp) {
        // seek is in milliseconds and the page gets seconds: 1500 becomes 1.5, and 2000 prints as
        // 2.0.
        double s = seek / 1000.0;
        Log.d(TAG, "obtainPowerPointMediaActionJsCode mediaType:" + mediaType + " type:" + action + " currentTime:" + s + " index:" + callBackKey + " timeStamp:" + timeStamp);
        return String.format(JS_PPT_MEDIA_FORMAT, mediaType, action, s, callBackKey, timeStamp);
    }

    public static String obtainPowerPointMediaActionJsCode(PowerPointMediaAction pptAction) {
        // The action's current time becomes the seek, its index the callBackKey and its param the
        // timeStamp.
        return obtainPowerPointMediaActionJsCode(pptAction.getMediaType(), pptAction.getType(),
                pptAction.getCurrentTime(), pptAction.getIndex(), pptAction.getParam());
    }

    public void onDestroy() {
        onAnimateComplete = null;
        onPageFinishedTask = null;
        // A null token removes every queued task, including a pending media timeout.
        handler.removeCallbacksAndMessages(null);
    }

    public void setVideoActionCalBackWithTimeOut(Runnable timeOutTask, long timeOut) {
        // Removing before re-posting keeps only one timeout queued; the new callback replaces any
        // earlier one that has not run.
        handler.removeCallbacks(mediaTimeOutCallBack);
        handler.postDelayed(mediaTimeOutCallBack, timeOut);
        videoActionCallBack = timeOutTask;
    }

    public static String obtainPowerPointResetAllMMediaJsCode() {
        return JS_RESET_ALL_MEDIA;
    }

    public static String obtainResetPowerPointAnimate() {
        return "javascript:restAllAnim()";
    }

}
