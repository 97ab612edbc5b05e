/*
 * Implements the IXHAPI channel by packing requests and responses into Intent extras and starting
 * an activity in another app. It also unpacks incoming intents into SendMessageToXH objects for a
 * handler. request registers the handler with EventHandlerManager and tries an entry found by
 * EntryManager first. If that fails, it falls back to a fixed share action and reports that
 * fallback's outcome to the handler itself. Each instance keeps its own context, handler and
 * detached flag. detach clears them, so setEventHandler should come before request and no call
 * should follow detach.
 */
package com.zalnerex.open.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zalnerex.open.EntryManager;
import com.zalnerex.open.base.BaseRequest;
import com.zalnerex.open.base.BaseResponse;
import com.zalnerex.open.msg.EntryItem;
import com.zalnerex.open.msg.SendMessageToXH;

/* package */class XHApi implements IXHAPI {

    private static final String TAG = "XHAPI";

    private Context context;
    /**
     * This flag is one-way: once detach sets it, handleIntent rejects every intent.
     */
    private boolean detached = false;
    private IXHAPIEventHandler eventHandler;

    public XHApi(Context context) {
        this.context = context;
    }

    @Override
    public void setEventHandler(IXHAPIEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    @Override
    public boolean request(BaseRequest request) {

        // The handler is registered before the type check, so it is added even when the request is
        // rejected below.
        EventHandlerManager.INSTANCE.addEventHandler(eventHandler);
        Bundle bundle = new Bundle();
        // The package name is stamped before toBundle so the bundle carries the sender's package.
        request.packageName = context.getPackageName();
        request.toBundle(bundle);
        // The version is written after toBundle, so it is always present and overrides any
        // same-named key.
        addSDKVersion(bundle);

        // Only type 1 is sent. The bundle has already been built by this point.
        if (request.getType() != 1) {
            Log.e(TAG, "send fail, not support the request type !！");
            return false;
        }

        // Other request subtypes, or a scene with no matching entry, fall through to the direct
        // send.
        if (request instanceof SendMessageToXH.Req) {
            SendMessageToXH.Req req = (SendMessageToXH.Req) request;
            String scene = req.scene;
            EntryItem entryItem = EntryManager.INSTANCE.findEntry(context, scene, req.targetApp);
            if (entryItem != null) {
                Intent intent = new Intent();
                intent.setAction(entryItem.getAction());
                intent.putExtras(bundle);
                intent.setPackage(entryItem.getPackageName());
                // Returns straight away, so the synthetic response below is produced only for
                // direct sends.
                return send(intent);
            }
        }

        Log.w(TAG, "try to send direct, can not found support app !！");
        boolean ok = sendDirect(bundle);

        //直接发送的时候需要主动回调
        final IXHAPIEventHandler eventHandler = EventHandlerManager.INSTANCE.getEventHandler();
        if (eventHandler != null) {
            SendMessageToXH.Resp resp = new SendMessageToXH.Resp();
            resp.targetApp = context.getPackageName();
            resp.transaction = request.transaction;
            if (ok) {
                // errorCode 0 marks success and -3 marks a failed direct send.
                resp.errorCode = 0;
            } else {
                resp.errorCode = -3;
                resp.errorStr = "send direct fail, not support the request type !！";
            }
            eventHandler.onResponse(resp);
        }

        return ok;
    }


    private boolean sendDirect(final Bundle bundle) {
        Log.d(TAG, "send message direct");
        Intent intent = null;
        String type = SendMessageToXH.Req.getMediaType(bundle);
        //目前支持发送以下媒体类型
        switch (type) {
            case "image":
            case "course":
            case "homework":
            case "answer_card":
            case "exam":
                // All five media types go to the same share action and package. Any other type
                // returns false.
                intent = new Intent("com.xh.arespunc.share");
                intent.setPackage("com.xh.arespunc");
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                return send(intent);
            default:
                Log.e(TAG, "send direct fail, not support the request type !！");
                return false;
        }
    }

    /**
     * Any Throwable from startActivity becomes false, for example when no activity matches the
     * intent.
     */
    private boolean send(Intent intent) {
        // A Service context can start an activity only in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            Log.e(TAG, "send exception =  ", e);
            return false;
        }
    }

    @Override
    public boolean response(BaseResponse response) {
        Bundle bundle = new Bundle();
        response.packageName = context.getPackageName();
        response.toBundle(bundle);
        addSDKVersion(bundle);

        // Only type 2 is sent.
        if (response.getType() != 2) {
            Log.e(TAG, "send fail, not support the response type !！");
            return false;
        }

        if (response instanceof SendMessageToXH.Resp) {
            String targetApp = ((SendMessageToXH.Resp) response).targetApp;
            // An empty or null target returns false without sending. Responses that are not Resp
            // also return false below.
            if (TextUtils.isEmpty(targetApp)) {
                return false;
            }
            Intent intent = new Intent();
            intent.setPackage(targetApp);
            intent.putExtras(bundle);
            // Explicit component, so the receiving app must contain
            // com.zalnerex.open.XHReturnActivity.
            intent.setClassName(targetApp, "com.zalnerex.open.XHReturnActivity");
            return send(intent);
        }

        return false;
    }


    private void addSDKVersion(Bundle bundle) {
        // The version constant 3 is stored under the same key that getSDKVersion reads.
        bundle.putLong("_xh_base_sdkVersion", 3L);
    }


    private long getSDKVersion(Bundle bundle) {
        // Returns 0 when the sender did not write the key.
        return bundle.getLong("_xh_base_sdkVersion", 0L);
    }

    @Override
    public boolean handleIntent(Intent intent, IXHAPIEventHandler handler) {
        // Argument checks come before the detached check, so a null intent is reported as bad
        // arguments even after detach.
        if (handler == null || intent == null || intent.getExtras() == null) {
            Log.w(TAG, "handleIntent fail, check args");
            return false;
        }
        if (detached) {
            Log.e(TAG, "handleIntent fail, is detached ");
            return false;
        }
        try {
            Bundle bundle = intent.getExtras();
            long sdkVersion = getSDKVersion(bundle);
            Log.i(TAG, "handleIntent from sdk version:" + sdkVersion);
            Log.i(TAG, "handleIntent my sdk version is 3");

            // A value of 1 rebuilds a Req for onRequest and 2 rebuilds a Resp for onResponse. A
            // missing key reads as 0 and is rejected.
            final int command = intent.getIntExtra("_xh_command_type", 0);
            if (command == 1) {
                SendMessageToXH.Req req = new SendMessageToXH.Req();
                req.fromBundle(intent.getExtras());
                handler.onRequest(req);
                return true;
            } else if (command == 2) {
                SendMessageToXH.Resp resp = new SendMessageToXH.Resp();
                resp.fromBundle(intent.getExtras());
                handler.onResponse(resp);
                return true;
            } else {
                Log.e(TAG, "handleIntent unSupport command " + command);
                return false;
            }
        } catch (Exception e) {
            // Exceptions from fromBundle or from the handler callbacks are logged and turned into
            // false.
            Log.e(TAG, "handleIntent exception ", e);
            return false;
        }
    }

    @Override
    public void detach() {
        Log.d(TAG, "detach");
        detached = true;
        context = null;
        // The handler is removed from the manager while the field still refers to it. Clearing the
        // field first would pass null instead.
        EventHandlerManager.INSTANCE.removeEventHandler(eventHandler);
        eventHandler = null;
    }
}
