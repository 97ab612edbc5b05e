package com.xh.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xh.common.log.HLog;
import com.xh.common.util.ExitApp;

/**
 * The platform's broadcasts that end this session: the launcher asks the app to exit
 * ("com.xh.launcher.exit"), or another user signed in ("com.zalnerex.cpvd.session.reset.success").
 * Either way every screen is closed, so the next start reads the current user.
 */
public class PlatformExitOrLoginReceiver extends BroadcastReceiver {
    private static final String TAG = "PlatformExitOrLogin";

    @Override
    public void onReceive(Context context, Intent intent) {
        HLog.d(TAG, "onReceive " + intent.getAction());
        // The action is only logged, never checked, so any broadcast this receiver gets closes
        // every screen.
        ExitApp.exitApp();
    }
}
