/*
 * Delivers the result of a paint download, with the note and local path, to registered listeners.
 * Nulls and duplicates are skipped on add. Dispatch walks a copy, so callbacks may change the
 * list, and clearListenerList drops every registration until the next add recreates the list.
 */
package com.xh.questionstu.viewmodel.listener;

import com.xh.questionstu.data.bean.QuesStuNote;

import java.util.ArrayList;
import java.util.List;

public class OnDownPaintHelper {
    private List<OnDownPaintListener> onDownPaintListenerList;
    public interface OnDownPaintListener{
        void onResult(boolean isSuccess,QuesStuNote quesStuNote,String paintPath);
    }

    /**
     * The same call is used for success and failure. Listeners tell them apart by isSuccess.
     */
    public void doDownPaintResult(boolean isSuccess,QuesStuNote quesStuNote,String paintPath) {
        if (onDownPaintListenerList != null){
            List<OnDownPaintListener> list = new ArrayList<>();
            list.addAll(onDownPaintListenerList);
            for (OnDownPaintListener listener : list){
                listener.onResult(isSuccess, quesStuNote, paintPath);
            }
        }
    }

    public void addOnDownPaintListener(OnDownPaintListener listener) {
        if (onDownPaintListenerList == null){
            onDownPaintListenerList = new ArrayList<>();
        }
        if (listener != null && !onDownPaintListenerList.contains(listener)){
            onDownPaintListenerList.add(listener);
        }
    }

    public void removeOnDownPaintListener(OnDownPaintListener listener) {
        if (onDownPaintListenerList != null && listener != null){
            onDownPaintListenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        onDownPaintListenerList = null;
    }
}
