/*
 * Keeps one process-wide list of listeners and passes two events to them: the end of a micro-class
 * upload and a request to play a micro-class file. Listeners register and unregister through the
 * add and remove methods. Each dispatch walks a snapshot of the list, so a listener may remove
 * itself during its callback, and reports whether any listener returned true. The lazy singleton
 * is built with double-checked locking on the class object.
 */
package com.xh.microclass.restore.strategy;

import com.xh.business_module.db.MicroRestoreEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// 通知监听者微课上传完成或播放
public class OnRecordClassHelper {
    /**
     * Null until the first add and again after clearListenerList; both dispatch methods treat null
     * as no listeners and return false.
     */
    private List<OnRecordClassListener> onRecordClassListeners;
    /**
     * volatile so that the double-checked locking in getInstance never hands out a reference
     * before construction has finished.
     */
    private static volatile OnRecordClassHelper instance;

    public static OnRecordClassHelper getInstance() {
        if (instance == null) {
            synchronized (OnRecordClassHelper.class) {
                if (instance == null) {
                    instance = new OnRecordClassHelper();
                }
            }
        }
        return instance;
    }

    private OnRecordClassHelper() {

    }

    /**
     * Every listener is called even after one returns true, because |= does not short-circuit; the
     * result is true if at least one listener handled the event.
     */
    public boolean doUpEnd(int result, MicroRestoreEntity entity) {
        if (onRecordClassListeners != null) {
            List<OnRecordClassListener> copy = new ArrayList<>(onRecordClassListeners);
            boolean handled = false;
            for (OnRecordClassListener item : copy) {
                handled |= item.onUpLoadEnd(result,entity);
            }
            return handled;
        }
        return false;
    }

    public boolean doMicroClassPlay(String path,boolean isDeleteEnable) {
        if (onRecordClassListeners != null) {
            List<OnRecordClassListener> copy = new ArrayList<>(onRecordClassListeners);
            boolean handled = false;
            for (OnRecordClassListener item : copy) {
                handled |= item.onMicroClassPlay(path,isDeleteEnable);
            }
            return handled;
        }
        return false;
    }

    public void addMicroClassUpEndListener(OnRecordClassListener mOnRecordClassListener) {
        if (onRecordClassListeners == null) {
            onRecordClassListeners = new ArrayList<>();
        }
        // Null and already-registered listeners are ignored, so adding the same listener twice
        // does not produce duplicate calls.
        if (mOnRecordClassListener != null && !onRecordClassListeners.contains(mOnRecordClassListener)) {
            onRecordClassListeners.add(mOnRecordClassListener);
        }
    }

    public void removeMicroClassUpEndListener(OnRecordClassListener mOnRecordClassListener) {
        if (onRecordClassListeners != null) {
            if (mOnRecordClassListener != null) {
                onRecordClassListeners.remove(mOnRecordClassListener);
            }
        }
    }

    public void clearListenerList() {
        onRecordClassListeners = null;
    }

    public interface OnRecordClassListener {
        boolean onUpLoadEnd(int result,MicroRestoreEntity entity);
        boolean onMicroClassPlay(String path,boolean isDeleteEnable);
    }
}
