/*
 * Keeps a list of audio buffer listeners and calls each of them with every buffer passed to
 * doCustomData. The list is created on the first add and set back to null by clearListenerList.
 * After a clear, dispatch does nothing until another add.
 */
package com.xh.business_module.agoralivechat;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 实现 数据回调 监听帮助类，方便实现统一管理
 */

public class OnCustomDataHelper {

    private List<OnCustomDataListener> onCustomDataListenerList;


    public void doCustomData(int length, byte[] bytes) {
        if (onCustomDataListenerList != null) {
            // Iterating a copy lets a listener add or remove listeners inside onData without a
            // ConcurrentModificationException; such changes apply from the next buffer.
            ArrayList<OnCustomDataListener> list = new ArrayList<>(onCustomDataListenerList);
            for (OnCustomDataListener l : list) {
                l.onData(length, bytes);
            }
        }
    }

    public void addCustomDataListener(OnCustomDataListener l) {
        if (onCustomDataListenerList == null) {
            onCustomDataListenerList = new ArrayList<>();
        }

        if (l != null && !onCustomDataListenerList.contains(l)) {
            onCustomDataListenerList.add(l);
        }
    }

    public void removeCustomDataListener(OnCustomDataListener l) {
        if (onCustomDataListenerList == null || l == null) {
            return;
        }
        onCustomDataListenerList.remove(l);
    }

    public void clearListenerList() {
        onCustomDataListenerList = null;
    }


    public interface OnCustomDataListener {
        void onData(int length, byte[] bytes);
    }
}
