/*
 * Tells registered listeners about a new message for a classroom type and student id. The list is
 * created on the first add, and nulls and duplicates are skipped. Dispatch iterates a copy so
 * callbacks can register or unregister safely, and clearListenerList leaves no listeners until the
 * next add.
 */
package com.xh.questionstu.viewmodel.listener;

import java.util.ArrayList;
import java.util.List;

public class OnNewMessageHelper {
    private List<OnNewMessageListener> onNewMessageListenerList;
    public interface OnNewMessageListener{
        void onMessage(int classroomType,int studentId);
    }

    public void doNewMessage(int classroomType,int studentId) {
        if (onNewMessageListenerList != null) {
            List<OnNewMessageListener> list = new ArrayList<>();
            list.addAll(onNewMessageListenerList);
            for (OnNewMessageListener listener : list) {
                listener.onMessage(classroomType, studentId);
            }
        }
    }

    public void addNewMessageListener(OnNewMessageListener onNewMessageListener) {
        if (onNewMessageListenerList == null){
            onNewMessageListenerList = new ArrayList<>();
        }
        if (onNewMessageListener != null && !onNewMessageListenerList.contains(onNewMessageListener)){
            onNewMessageListenerList.add(onNewMessageListener);
        }
    }

    public void removeNewMessageListener(OnNewMessageListener onNewMessageListener) {
        if (onNewMessageListenerList != null && onNewMessageListener != null){
            onNewMessageListenerList.remove(onNewMessageListener);
        }
    }

    public void clearListenerList() {
        onNewMessageListenerList = null;
    }
}
