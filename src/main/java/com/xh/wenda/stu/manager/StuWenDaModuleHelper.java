/*
 * Process-wide holder for one StuWenDaCallback that other code sets and reads. getStuWenDaCallback
 * returns null until setStuWenDaCallback is called.
 */
package com.xh.wenda.stu.manager;

public class StuWenDaModuleHelper {

    private static StuWenDaModuleHelper instance;
    private StuWenDaCallback stuWenDaCallback;

    /**
     * The instance is created lazily on first call; the second null check inside the class lock
     * stops two racing threads from each creating one.
     */
    public static StuWenDaModuleHelper getInstance() {
        if (instance == null) {
            synchronized (StuWenDaModuleHelper.class) {
                if (instance == null) {
                    instance = new StuWenDaModuleHelper();
                }
            }
        }
        return instance;
    }

    private StuWenDaModuleHelper() {
    }

    public StuWenDaCallback getStuWenDaCallback() {
        return stuWenDaCallback;
    }

    public void setStuWenDaCallback(StuWenDaCallback stuWenDaCallback) {
        this.stuWenDaCallback = stuWenDaCallback;
    }

    /**
     * Default implementation: addNote does nothing and canAddNewNote always returns true, so
     * subclasses override whichever behaviour they need.
     */
    public static class StuWenDaCallback {

        /**
         * 添加问答笔记
         */
        public void addNote(String recordId,String recordStart, String askId) {
        }

        /**
         * 判断是否可以添加笔记
         */
        public boolean canAddNewNote() {
            return true;
        }
    }

}
