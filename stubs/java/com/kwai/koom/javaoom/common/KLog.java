// Stand-in for KOOM java-oom (com.kwai.koom, not on Maven Central): its log, sent to logcat.
package com.kwai.koom.javaoom.common;

public class KLog {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
