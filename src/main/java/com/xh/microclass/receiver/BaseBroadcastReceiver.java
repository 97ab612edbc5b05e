/*
 * Guards receiver registration with a flag so that a second register, or an unregister of a
 * receiver that isn't registered, does nothing. Both changes are synchronized on the receiver,
 * while isRegister() reads the flag without locking.
 */
package com.xh.microclass.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

    private boolean isRegister = false;

    /**
     * 注册广播
     */
    public synchronized void registerReceiver(Context context, IntentFilter intentFilter) {
        if (!isRegister) {
            context.registerReceiver(this, intentFilter);
            isRegister = true;
        }
    }

    /**
     * 注销广播
     */
    public synchronized void unregisterReceiver(Context context) {
        if (isRegister) {
            context.unregisterReceiver(this);
            isRegister = false;
        }
    }

    public boolean isRegister() {
        return isRegister;
    }
}
