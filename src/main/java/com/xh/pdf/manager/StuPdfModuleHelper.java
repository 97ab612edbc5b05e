/*
 * Process-wide singleton holding one callback, so the student PDF screen and another module can
 * reach each other. Module setup stores the callback, and the screen calls through it.
 */
package com.xh.pdf.manager;

import android.graphics.Bitmap;

/**
 * 学生端 Pdf 界面与其他模块（问答）通讯帮助类：模块配置时设置回调，Pdf 界面截图、查询截图数量、
 * 显示/隐藏书写时通过它通知出去。
 */
public class StuPdfModuleHelper {
    private static StuPdfModuleHelper instance;

    private StuPdfModuleHelper() {}

    /**
     * The second null test inside the lock stops two threads from each building an instance.
     */
    public static StuPdfModuleHelper getInstance() {
        if (instance == null)
            synchronized (StuPdfModuleHelper.class) {
                if (instance == null)
                    instance = new StuPdfModuleHelper();
            }
        return instance;
    }

    //学生Pdf界面回调类
    public static class StuPdfCallback {
        /**
         * Every method has an empty body, so a subclass overrides only what it needs.
         * getStuPdfCallback returns null until one is set.
         */
        public void screenShot(Bitmap bitmap) {}

        public void stuGetScreenshootNum() {}

        public void stuHideHandWriting() {}

        public void stuShowHandWriting() {}
    }

    private StuPdfCallback stuPdfCallback;

    public StuPdfCallback getStuPdfCallback() {
        return stuPdfCallback;
    }

    public void setStuPdfCallback(StuPdfCallback stuPdfCallback) {
        this.stuPdfCallback = stuPdfCallback;
    }
}
