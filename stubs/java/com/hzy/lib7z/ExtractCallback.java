// Stand-in for libp7zip (com.hzy.lib7z, native, not on Maven Central): the members this app calls.
package com.hzy.lib7z;

/** Told about an extraction: each entry with the share done so far (0..100), or the failure. */
public interface ExtractCallback {
    void onProgress(String name, long ratio);

    void onError(int errorCode, String message);
}
