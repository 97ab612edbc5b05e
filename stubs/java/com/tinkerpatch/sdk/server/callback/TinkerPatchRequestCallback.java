package com.tinkerpatch.sdk.server.callback;

import android.util.Log;

/**
 * Stand-in for the TinkerPatch SDK's patch-request callback (the hot-patch service is not served
 * and patching is off in the app config): the base handling of a failure only logs it.
 */
public class TinkerPatchRequestCallback {
    private static final String TAG = "TinkerPatch";

    public void onPatchSyncFail(Exception exception) {
        Log.w(TAG, "patch sync failed", exception);
    }

    public void onPatchDownloadFail(Exception exception, Integer newPatchVersion, Integer currentPatchVersion) {
        Log.w(TAG, "patch download failed: " + newPatchVersion + " (current " + currentPatchVersion + ")", exception);
    }
}
