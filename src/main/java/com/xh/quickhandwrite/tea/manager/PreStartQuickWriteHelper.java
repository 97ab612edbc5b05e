/*
 * Lazily created singleton holding a single listener. Callers register it with
 * setOnPreStartQuickWriteListener, and doPreStartQuickWrite fires it just before quick write
 * starts. A new registration replaces the old one, and passing null removes it.
 */
package com.xh.quickhandwrite.tea.manager;

/**
 * 开始快写前的回调
 */
public class PreStartQuickWriteHelper {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile PreStartQuickWriteHelper instance;

    public static PreStartQuickWriteHelper getInstance() {
        if (instance == null) {
            synchronized (PreStartQuickWriteHelper.class) {
                if (instance == null) {
                    instance = new PreStartQuickWriteHelper();
                }
            }
        }
        return instance;
    }

    private PreStartQuickWriteHelper() {
    }

    /**
     * Does nothing when no listener is set; otherwise it calls the one listener synchronously on
     * the caller's thread.
     */
    public void doPreStartQuickWrite() {
        if (mOnPreStartQuickWriteListener != null) {
            mOnPreStartQuickWriteListener.onPreStart();
        }
    }

    /**
     * 开始快写之前的回调
     */
    public interface OnPreStartQuickWriteListener {
        void onPreStart();
    }

    private OnPreStartQuickWriteListener mOnPreStartQuickWriteListener;

    public void setOnPreStartQuickWriteListener(OnPreStartQuickWriteListener mOnPreStartQuickWriteListener) {
        this.mOnPreStartQuickWriteListener = mOnPreStartQuickWriteListener;
    }


}
