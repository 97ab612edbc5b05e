/*
 * Waits 700 ms on the IntentService worker thread, then passes the intent's signOutName extra to
 * ContextMessage.sendMsg under the action_sign_before_hand_change action. A null intent or an
 * empty name sends nothing.
 */
package com.xh.business_module.sign.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.common.util.ContextMessage;

public class SignOutIntentService extends IntentService {

    public static final String ACTION_NAME = "SignOutIntentService";

    public SignOutIntentService(String name) {
        super("");
    }

    public SignOutIntentService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // 延迟一段时间后再发送签退消息
        try {
            // The sleep runs before the null and empty checks, so every intent holds the worker
            // for 700 ms. An interrupt prints the trace and skips the send.
            Thread.sleep(700);
            if (null == intent) {
                return;
            }
            String signOutName = intent.getStringExtra("signOutName");
            if (TextUtils.isEmpty(signOutName)) {
                return;
            }
            ContextMessage.sendMsg("action_sign_before_hand_change",signOutName);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
