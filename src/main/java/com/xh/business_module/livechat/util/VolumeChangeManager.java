/*
 * Reports media volume, call volume and wired or Bluetooth headset state to one
 * VolumeChangeListener. Volume reads go through an AudioManager taken from Utils.getContext(),
 * with fixed fallback values when that service is missing. registerReceiver registers an inner
 * receiver for volume, headset-plug and Bluetooth headset broadcasts on Utils.getContext();
 * onReceive sorts each broadcast by action and stream type and calls the matching listener method.
 * Headset changes are also saved through XHSPUtil under "user_head_set_state". The receiver
 * reaches the manager through a weak reference, and unRegisterReceiver stops broadcasts and drops
 * the listener.
 */
package com.xh.business_module.livechat.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.XHSPUtil;

import java.lang.ref.WeakReference;

public class VolumeChangeManager {
    private static final String TAG = VolumeChangeManager.class.getSimpleName();
    private static final String VOLUME_CHANGED_ACTION =
            "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE =
            "android.media.EXTRA_VOLUME_STREAM_TYPE";
    //是否注册广播
    private boolean isRegister = false;
    //音量变化广播接收者
    private VolumeBroadcastReceiver mVolumeBroadcastReceiver;
    //音量变化监听
    private VolumeChangeListener mVolumeChangeListener;
    //音频管理对象
    private AudioManager mAudioManager =
            (AudioManager) Utils.getContext().getSystemService(Context.AUDIO_SERVICE);
    /**
     * When true, the receiver's media-volume log is silenced and headCallback logs headset states
     * instead.
     */
    private final boolean justStateLog;

    /**
     * System services and receiver registration all go through Utils.getContext().
     */
    public VolumeChangeManager(Context context, boolean justStateLog) {
        this.justStateLog = justStateLog;
    }

    private boolean isJustStateLog() {
        return justStateLog;
    }

    public boolean isWiredHeadsetOn() {
        // Reports false when the AudioManager is unavailable.
        boolean wiredHeadsetOn = mAudioManager != null && mAudioManager.isWiredHeadsetOn();
        HLog.d(TAG, "是否插入耳机: " + wiredHeadsetOn);
        return wiredHeadsetOn;
    }

    /**
     * HEADSET_PLUG是当有线耳机插入手机或与拔出手机时触发的广播，
     * 而当通过蓝牙进行连接或关闭时，会触发要android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED广播。
     */
    public static int getBluetoothHeadSetState() {
        // 3 is returned when the device has no Bluetooth adapter; otherwise the value is the
        // adapter's profile connection state for the headset profile.
        int connectState = 3;
        // 蓝牙检测 监听蓝牙连接变化
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (null != bluetoothAdapter) {
            connectState = bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
        }
        return connectState;
    }

    public int getCallCurrentVolume() {
        // Fallback of 1 when no AudioManager is available; the same applies to the media reading
        // below.
        int streamVolume = 1;
        if (mAudioManager != null) {
            streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        }
        HLog.e(TAG, "通话当前音量值：" + streamVolume);
        return streamVolume;
    }

    public int getCallMaxVolume() {
        // Fallback maximum of 5 for the call stream without an AudioManager.
        int maxVolume = 5;
        if (mAudioManager != null) {
            maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        }
        HLog.e(TAG, "通话最大音量值：" + maxVolume);
        return maxVolume;
    }

    /**
     * 获取当前音量
     */
    public int getCurrentVolume(boolean justStateLog) {
        // Reads STREAM_MUSIC; logging is decided by the parameter, and the receiver passes the
        // justStateLog field.
        int streamVolume = 1;
        if (mAudioManager != null) {
            streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        if (!justStateLog) {
            HLog.e(TAG, "媒体当前音量值：" + streamVolume);
        }
        return streamVolume;
    }

    /**
     * 获取最大音量
     */
    public int getMaxVolume() {
        // Fallback maximum of 15 for the media stream without an AudioManager.
        int maxVolume = 15;
        if (mAudioManager != null) {
            maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        HLog.e(TAG, "媒体最大音量值：" + maxVolume);
        return maxVolume;
    }

    /**
     * 设置音量变化监听
     */
    public void setVolumeChangeListener(VolumeChangeListener listener) {
        mVolumeChangeListener = listener;
    }

    /**
     * 得到音量变化监听
     */
    public VolumeChangeListener getVolumeChangeListener() {
        return mVolumeChangeListener;
    }

    /**
     * 注册音量广播接收者
     */
    public void registerReceiver() {
        // unRegisterReceiver checks isRegister, so it does nothing until this has run.
        mVolumeBroadcastReceiver = new VolumeBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(VOLUME_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // Bluetooth headset connection changes reach headCallback with the broadcast's EXTRA_STATE
        // value.
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        Utils.getContext().registerReceiver(mVolumeBroadcastReceiver, filter);
        isRegister = true;
    }

    /**
     * 解除广播
     */
    public void unRegisterReceiver() {
        if (isRegister) {
            /*如果之前注册了广播, 此处解抱*/
            try {
                // Exceptions from unregistering are caught; when one occurs, isRegister stays true
                // and the listener is kept.
                Utils.getContext().unregisterReceiver(mVolumeBroadcastReceiver);
                // The listener must be set again after a later registerReceiver call.
                mVolumeChangeListener = null;
                isRegister = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @describe 音量广播接收者
     */
    private class VolumeBroadcastReceiver extends BroadcastReceiver {

        /**
         * Weak, so the receiver does not keep the manager reachable; once it is collected, volume
         * broadcasts are skipped.
         */
        private WeakReference<VolumeChangeManager> mObserverWeakReference;

        public VolumeBroadcastReceiver(VolumeChangeManager observer) {
            mObserverWeakReference = new WeakReference<>(observer);
        }

        /**
         * Branches are tried in order: media volume, call or unspecified stream volume, wired
         * plug, then Bluetooth headset state.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //监听媒体的音量变化
            if (VOLUME_CHANGED_ACTION.equals(intent.getAction())
                    && (intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, 0)
                    == AudioManager.STREAM_MUSIC)) {
                //得到流类型  | 得到改类型的音量
                VolumeChangeManager observer =
                        mObserverWeakReference.get();
                if (observer != null) {
                    VolumeChangeListener listener = observer.getVolumeChangeListener();
                    // The current media volume is read again from AudioManager rather than from
                    // the broadcast's extras.
                    int currentVolume = observer.getCurrentVolume(observer.isJustStateLog());
                    //监听不为空 且 音量不小于0
                    if (listener == null || currentVolume < 0) {
                        return;
                    }
                    listener.onVolumeChanged(currentVolume);
                }
            } else if (VOLUME_CHANGED_ACTION.equals(intent.getAction())
                    && (intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, 0) == 0)) {
                // Stream type 0 is AudioManager.STREAM_VOICE_CALL. A broadcast without the stream
                // extra also lands here, because the default is 0. The value passed on is the
                // call volume from getCallCurrentVolume.
                VolumeChangeManager observer = mObserverWeakReference.get();
                if (observer != null) {
                    VolumeChangeListener listener = observer.getVolumeChangeListener();
                    int currentVolume = observer.getCallCurrentVolume();
                    //监听不为空 且 音量不小于0
                    if (listener == null || currentVolume < 0) {
                        return;
                    }
                    listener.onCallVolumeChanged(currentVolume);
                }
            } else if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // Wired "state" is 0 unplugged, 1 plugged; on 0 the Bluetooth profile state is
                // used instead, so unplugging while a Bluetooth headset is connected reports 2,
                // and a device without an adapter reports 3.
                if (intent.hasExtra("state")) {
                    int state = intent.getIntExtra("state", 0);
                    if (state == 0) {
                        state = getBluetoothHeadSetState();
                    }
                    headCallback(state);
                }
            } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED
                    .equals(intent.getAction())) {
                //蓝牙耳机状态
                if (intent.hasExtra(BluetoothHeadset.EXTRA_STATE)) {
                    // EXTRA_STATE carries a Bluetooth profile state, such as 2 for connected or 0
                    // for disconnected.
                    int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0);
                    headCallback(state);
                }
            }
        }

        /**
         * State codes mix wired values (0, 1) and Bluetooth profile values (0 to 3), so 1 can mean
         * wired plugged or Bluetooth connecting.
         */
        private void headCallback(int state) {
            VolumeChangeManager observer =
                    mObserverWeakReference.get();
            //得到监听
            VolumeChangeListener listener = observer.getVolumeChangeListener();
            if (listener != null) {
                listener.headSetChanged(state);
            }
            // Saved on every headset event, whether or not a listener is set, and after the
            // listener has run.
            XHSPUtil.put("user_head_set_state", state);
            if (observer.isJustStateLog()) {
                // Only states 0, 1 and 2 are logged; 3 produces no log line.
                if (state == 0) {
                    HLog.d(TAG, "headset not connected");
                } else if (state == 1) {
                    HLog.d(TAG, "headset  connected");
                } else if (state == 2) {
                    HLog.d(TAG, "BluetoothProfile connnected ");
                }
            }
        }
    }

    /**
     * @describe 音量变化监听接口
     */
    public interface VolumeChangeListener {
        /**
         * @description 音量变化
         */
        void onVolumeChanged(int volume);

        /**
         * 通话音量
         */
        void onCallVolumeChanged(int callVolume);

        /**
         * Receives the mixed wired or Bluetooth state code that headCallback passes on.
         */
        void headSetChanged(int state);
    }
}
