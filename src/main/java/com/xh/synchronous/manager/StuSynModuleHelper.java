package com.xh.synchronous.manager;

import android.graphics.Bitmap;

/**
 * Lets the student sync screen hand its screenshots and handwriting state to the Q&A module
 * without depending on it: StuSynModuleManager sets the callback, SynStuActivity calls it.
 * Null until set.
 */
public class StuSynModuleHelper {
    /**
     * Created on the first getInstance and kept for the life of the process.
     */
    private static StuSynModuleHelper instance;

    private StuSynModuleHelper() {
    }

    public static StuSynModuleHelper getInstance() {
        if (instance == null) {
            instance = new StuSynModuleHelper();
        }
        return instance;
    }

    public StuSynCallback getStuSynCallback() {
        return mStuSynCallback;
    }

    /**
     * Null detaches the Q&A module. Callers of getStuSynCallback must handle null.
     */
    public void setStuSynCallback(StuSynCallback stuSynCallback) {
        mStuSynCallback = stuSynCallback;
    }

    public interface StuSynCallback {
        void screenShot(Bitmap bitmap);

        void stuGetScreenshootNum();

        void stuHideHandWriting();

        void stuShowHandWriting();
    }

    /**
     * Null until StuSynModuleManager sets it.
     */
    private StuSynCallback mStuSynCallback;
}
