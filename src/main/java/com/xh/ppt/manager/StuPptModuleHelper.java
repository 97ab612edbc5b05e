package com.xh.ppt.manager;

import android.graphics.Bitmap;

/**
 * Lets the student PPT screens hand their screenshots and handwriting state to the Q&A module
 * without depending on it: StuPptModuleManager sets the callback, the PPT screens call it.
 * Null until set.
 */
public class StuPptModuleHelper {
    private static StuPptModuleHelper instance;

    private StuPptModuleHelper() {
    }

    public static StuPptModuleHelper getInstance() {
        // Created on the first call and kept for the life of the process.
        if (instance == null) {
            instance = new StuPptModuleHelper();
        }
        return instance;
    }

    public StuPptCallback getStuPptCallback() {
        // Returns null until setStuPptCallback has been called.
        return mStuPptCallback;
    }

    public void setStuPptCallback(StuPptCallback stuPptCallback) {
        mStuPptCallback = stuPptCallback;
    }

    public interface StuPptCallback {
        void screenShot(Bitmap bitmap);

        void stuShowHandWriting();

        void stuHideHandWriting();

        void stuGetScreenshootNum();
    }

    private StuPptCallback mStuPptCallback;
}
