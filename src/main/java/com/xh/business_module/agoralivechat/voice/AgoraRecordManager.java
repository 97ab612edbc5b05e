/*
 * Singleton that runs a cloud recording session in three HTTP steps: acquire a resource id, start
 * with it, then stop with the sid that start returns. Each step runs in a task whose callback
 * stores its result in shared fields and then passes the outcome to the registered listeners
 * through OnRecordVoiceHelper. init must build the Basic authorization first. getResourceId loads
 * appId and the channel name before acquiring. startRecordVoice does nothing without a channel
 * name. stopRecordVoice does nothing until uid, resourceId, sid, appId and cname are all set.
 */
package com.xh.business_module.agoralivechat.voice;

import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.business_module.agoralivechat.voice.listener.OnRecordVoiceHelper;
import com.xh.business_module.agoralivechat.voice.task.GetResourceIdTask;
import com.xh.business_module.agoralivechat.voice.task.NotifyStartTask;
import com.xh.business_module.agoralivechat.voice.task.NotifyStopTask;
import com.xh.common.log.LLog;

import org.apache.commons.codec.binary.Base64;

public class AgoraRecordManager {
    //录制用的uid，在开始和结束录制时传入
    private String uid;
    private String resourceId;//声网网络录制资源id
    private boolean isRecordVoiceReady;//是否已开始录制
    private String sid;//录制任务的sid


    private String authorization;//Basic授权信息
    private String appId;//声网appId
    private String cname;//录制的频道名，通过调用AgoraTeaVoiceChatManager.getInstance().getChannelName();获取

    //录制失败且录制时间小于一分钟时，提示录制时间太短本次录屏无效
    private static final long MIN_START_END_TIME = 60 * 1000;
    /**
     * Set when start succeeds and reset to 0 by both acquire paths. stopRecordVoice measures
     * against it to pick the failure message.
     */
    public long startTime;

    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AgoraRecordManager instance;
    private OnRecordVoiceHelper mRecordVoiceHelper = new OnRecordVoiceHelper();

    public static AgoraRecordManager getInstance() {
        if (instance == null) {
            synchronized (AgoraRecordManager.class) {
                if (instance == null) {
                    instance = new AgoraRecordManager();
                }
            }
        }
        return instance;
    }

    private AgoraRecordManager() {
    }

    /**
     * Until this runs, authorization stays null and is passed to every task as it is.
     */
    public void init() {
        //生成base64格式的授权信息
        String basicKey = "YOUR_CUSTOMER_ID:YOUR_CUSTOMER_SECRET";
        byte[] encodeBasicKey = Base64.encodeBase64(basicKey.getBytes());
        authorization = new String(encodeBasicKey);
    }

    /**
     * 录屏开始，请求接口获取录屏服务资源id
     */
    public void getResourceId() {
        Log.d(TAG, "getResourceId: ");
        // Unlike reGetResourceId, this also reloads appId and channel name and resets uid and sid.
        resetInfo();
        requestAcquire();
    }

    /**
     * 不重置频道信息，重新申请录屏服务的资源id
     */
    public void reGetResourceId() {
        Log.d(TAG, "getResourceId: ");
        // Keeps appId, cname, uid and sid. It clears only the resource id, the ready flag and the
        // start time before retrying.
        isRecordVoiceReady = false;
        resourceId = null;
        startTime = 0;
        requestAcquire();
    }

    /**
     * 申请录屏服务器资源id
     */
    private void requestAcquire() {
        // The callback writes this.resourceId because the parameter shadows the field. On failure
        // the field stays as it was, and listeners are still notified.
        GetResourceIdTask.requestAcquire(appId, cname, authorization, uid, (isSuccess, msg, resourceId) -> {
            if (isSuccess) {
                this.resourceId = resourceId;
            }
            doGetResource(isSuccess, msg, resourceId);
        });
    }

    /**
     * 开始录屏
     */
    public void startRecordVoice(String resourceId) {
        LLog.d("RecordVoiceViewModel", "startRecordVoice: resourceId = " + resourceId);
        // With an empty id or channel name it returns without notifying any listener.
        if (!TextUtils.isEmpty(resourceId) && !TextUtils.isEmpty(cname)) {
            NotifyStartTask.requestStart(appId, cname, authorization, uid, resourceId, (isSuccess, msg, sid) -> {
                if (isSuccess) {
                    this.isRecordVoiceReady = true;
                    this.sid = sid;
                    startTime = System.currentTimeMillis();
                }
                doStartRecord(isSuccess, msg);
            });
        }
    }

    /**
     * 停止录屏
     */
    public void stopRecordVoice() {
        LLog.d("RecordVoiceViewModel", "stopRecordVoice: ");
        if (!TextUtils.isEmpty(uid)
                && !TextUtils.isEmpty(resourceId)
                && !TextUtils.isEmpty(sid)
                && !TextUtils.isEmpty(appId)
                && !TextUtils.isEmpty(cname)) {
            // The ready flag is cleared whatever the result.
            NotifyStopTask.requestStop(appId, cname, authorization, uid, resourceId, sid, (isSuccess, msg, fileList) -> {
                isRecordVoiceReady = false;
                Log.d(TAG, "stopRecordVoice: isSuccess = " + isSuccess + " msg = " + msg + " fileList = " + fileList);
                if (isSuccess) {
                    doStopRecord(true, msg, fileList);
                } else {
                    // Start at 0 ms and failure at 45000 ms gives 45000 < 60000, so the too-short
                    // message is used. At 90000 ms the server message follows the failure prefix.
                    // If startTime is still 0, the elapsed time equals the current epoch time, so
                    // the generic message is chosen.
                    if (System.currentTimeMillis() - startTime < MIN_START_END_TIME) {
                        msg = "您录制的时间过短，本次录屏无效！";
                    } else {
                        msg = "录制失败，" + msg;
                    }
                    doStopRecord(false, msg, fileList);
                }
            });
        }
    }

    /**
     * 是否已准备好录制
     */
    public boolean isRecordVoiceReady() {
        return isRecordVoiceReady;
    }

    /**
     * 清空所有监听
     */
    public void clearAll() {
        // Drops listeners only; resource id, sid and the ready flag are kept.
        mRecordVoiceHelper.clearListenerList();
    }

    private void resetInfo() {
        Log.d(TAG, "resetInfo: ");
        resourceId = null;
        isRecordVoiceReady = false;
        appId = AgoraTeaVoiceChatManager.getInstance().getAppId();
        cname = AgoraTeaVoiceChatManager.getInstance().getChannelName();
        // Fixed uid string sent with every acquire, start and stop request.
        uid = "4294967295";
        sid = null;
        startTime = 0;
    }

    public void doGetResource(boolean isSuccess, String msg, String resourceId) {
        mRecordVoiceHelper.doGetResource(isSuccess,msg,resourceId);
    }
    public void doStartRecord(boolean isSuccess, String msg) {
        mRecordVoiceHelper.doStartRecord(isSuccess,msg);
    }
    public void doStopRecord(boolean isSuccess, String msg, String fileList) {
        mRecordVoiceHelper.doStopRecord(isSuccess,msg, fileList);
    }
    public void addRecordVoiceListener(OnRecordVoiceHelper.OnRecordVoiceListener onRecordVoiceListener) {
        mRecordVoiceHelper.addRecordVoiceListener(onRecordVoiceListener);
    }

    public void removeRecordVoiceListener(OnRecordVoiceHelper.OnRecordVoiceListener onRecordVoiceListener) {
        mRecordVoiceHelper.removeRecordVoiceListener(onRecordVoiceListener);
    }

    private static final String TAG = "AgoraRecordManager";

}
