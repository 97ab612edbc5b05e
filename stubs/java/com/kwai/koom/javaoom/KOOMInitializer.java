// Stand-in for KOOM java-oom (com.kwai.koom, not on Maven Central): the heap monitor engine is
// not rebuilt; this keeps its configuration and reports that no monitor runs.
package com.kwai.koom.javaoom;

import android.app.Application;

import java.io.File;

public class KOOMInitializer {

    public interface HeapReportUploader {
        void upload(File reportFile);
    }

    private boolean mDebug;
    private String mRootDirectory;
    private HeapReportUploader mUploader;

    public static KOOMInitializer create() {
        return new KOOMInitializer();
    }

    public KOOMInitializer setDebug(boolean debug) {
        mDebug = debug;
        return this;
    }

    public KOOMInitializer setKOOMRootDirectory(String rootDirectory) {
        mRootDirectory = rootDirectory;
        return this;
    }

    public KOOMInitializer setHeapReportUploader(HeapReportUploader uploader) {
        mUploader = uploader;
        return this;
    }

    /**
     * Only logs; unlike KOOM, it starts no heap monitor.
     */
    public void init(Application application) {
        android.util.Log.i("KOOM", "heap monitor not available; reports would go to " + mRootDirectory + " debug=" + mDebug);
    }
}
