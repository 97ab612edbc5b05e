/*
 * Lazily created singleton that reports the end of a schedule upload to registered listeners.
 * doUpLoadFinish passes its three arguments unchanged to each listener while iterating a copy of
 * the list. The list is made on the first add, rejects nulls and duplicates, and is dropped by
 * clearListenerList.
 */
package com.xh.stumoduleconfig.calendarservice;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 监听日程上报，进度
 * @PackagePath: com.xh.stumoduleconfig.calendarservice
 * @FileName: IUploadHelper
 */
public class IUploadHelper {

    private volatile static IUploadHelper instance = null;

    public static IUploadHelper getInstance() {
        if (instance == null) {
            synchronized (IUploadHelper.class) {
                if (instance == null) {
                    instance = new IUploadHelper();
                }
            }
        }
        return instance;
    }

    private List<IUploadListener> iUploadListeners;

    private IUploadHelper() {
    }

    /**
     * Looping over a copy keeps an add or remove inside onUpLoad from disturbing this dispatch.
     * With no list, nothing is called.
     */
    public void doUpLoadFinish(boolean isFirst, boolean isState, int result) {
        if (iUploadListeners != null) {
            List<IUploadListener> tempList = new ArrayList<>(iUploadListeners);
            for (IUploadListener it : tempList) {
                it.onUpLoad(isFirst, isState, result);
            }
        }
    }

    public void addUpLoadListener(IUploadListener listener) {
        if (iUploadListeners == null) {
            iUploadListeners = new ArrayList<>();
        }
        if (listener != null && !iUploadListeners.contains(listener)) {
            iUploadListeners.add(listener);
        }
    }

    public void removeUpLoadListener(IUploadListener listener) {
        if (iUploadListeners != null && listener != null) {
            iUploadListeners.remove(listener);
        }
    }

    public void clearListenerList(){
        iUploadListeners = null;
    }

    /**
     * onUpLoad has no default, so every listener must implement it, and a lambda fits.
     */
    public interface IUploadListener {

        void onUpLoad(boolean isFirst, boolean isState, int result);

    }
}
