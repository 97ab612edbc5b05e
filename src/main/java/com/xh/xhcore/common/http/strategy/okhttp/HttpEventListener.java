/*
 * FACTORY gives every OkHttp call its own listener, so the start time callStart stores is read
 * only by that call's callEnd; callFailed logs without it.
 */
package com.xh.xhcore.common.http.strategy.okhttp;

import android.util.Log;

import com.xh.xhcore.common.http.strategy.xh.config.AllowUploadNetworkError;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Logs how long each call took and why a call failed (unless its request is tagged
 * {@code AllowUploadNetworkError(false)}).
 */
public class HttpEventListener extends EventListener {
    public static final EventListener.Factory FACTORY = call -> new HttpEventListener();
    private static final String TAG = "HttpEventListener";
    /**
     * Nanoseconds from System.nanoTime, meaningful only as a difference.
     */
    private long mStartNs;

    @Override
    public void callStart(Call call) {
        mStartNs = System.nanoTime();
    }

    @Override
    public void callEnd(Call call) {
        // Integer division truncates: 2,900,000 ns logs as 2 ms.
        Log.d(TAG, call.request().url() + " took " + (System.nanoTime() - mStartNs) / 1000000 + " ms");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        AllowUploadNetworkError allow = call.request().tag(AllowUploadNetworkError.class);
        // A request without this tag counts as allowed.
        if (allow == null || allow.isAllow()) {
            Log.e(TAG, call.request().url() + " failed: " + ioe);
        }
    }
}
