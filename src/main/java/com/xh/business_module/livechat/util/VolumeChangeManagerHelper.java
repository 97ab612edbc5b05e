package com.xh.business_module.livechat.util;

import android.content.Context;

import com.xh.business_module.sharedpreferences.SharedPreferencesConfig;
import com.xh.xhcore.common.util.XHSPUtil;

/**
 * App-wide volume and headset watch for the home screen: init() registers one
 * VolumeChangeManager (headset state logs only) and stores the current headset state;
 * the manager keeps that state up to date under "user_head_set_state". clean() unregisters it.
 */
public class VolumeChangeManagerHelper {
    private static volatile VolumeChangeManagerHelper instance;
    private final Context context;
    private VolumeChangeManager volumeChangeManager;

    private VolumeChangeManagerHelper(Context context) {
        // The application context is held so the singleton does not keep an Activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The context matters only on the first call; later calls get the existing instance and ignore
     * it.
     */
    public static VolumeChangeManagerHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (VolumeChangeManagerHelper.class) {
                if (instance == null) {
                    instance = new VolumeChangeManagerHelper(context);
                }
            }
        }
        return instance;
    }

    public synchronized void init() {
        // A second init() without clean() does nothing, so the receiver is never registered twice.
        if (volumeChangeManager != null) {
            return;
        }
        volumeChangeManager = new VolumeChangeManager(context, true);
        // A wired headset is stored as 1; otherwise the value is whatever Bluetooth state
        // VolumeChangeManager reports.
        int state = volumeChangeManager.isWiredHeadsetOn() ? 1 : VolumeChangeManager.getBluetoothHeadSetState();
        // Written before the receiver is registered, so updates from the receiver come later and
        // are not overwritten by this first value.
        XHSPUtil.put(SharedPreferencesConfig.USER_HEAD_SET_STATE, state);
        volumeChangeManager.registerReceiver();
    }

    public synchronized void clean() {
        if (volumeChangeManager != null) {
            volumeChangeManager.unRegisterReceiver();
            // Cleared so a later init() can register again.
            volumeChangeManager = null;
        }
    }
}
