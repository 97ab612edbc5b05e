/*
 * Process-wide registry that forwards a desktop check type to every registered listener, in
 * registration order.
 */
package com.xh.communits;

import com.xh.common.log.HLog;

import java.util.ArrayList;
import java.util.List;

public class OnCheckDeskTopHelper {
    private List<OnCheckDeskTopListener> onCheckDeskListenerList;
    private static volatile OnCheckDeskTopHelper instance;

    /**
     * Double-checked locking on the volatile field creates one instance.
     */
    public static OnCheckDeskTopHelper getInstance() {
        if (instance == null) {
            synchronized (OnCheckDeskTopHelper.class) {
                if (instance==null)
                    instance = new OnCheckDeskTopHelper();
            }
        }
        return instance;
    }

    private OnCheckDeskTopHelper() {

    }
    
    public void doCheckDeskTop(int type){
        if (onCheckDeskListenerList != null) {
            // Dispatch runs over a copy, so a listener may add or remove listeners during its
            // callback without disturbing this loop.
            ArrayList<OnCheckDeskTopListener> temp = new ArrayList<>(onCheckDeskListenerList);
            for (OnCheckDeskTopListener listener : temp) {
                listener.checkDeskTop(type);
            }
        }
    }

    /**
     * Creates the list on first add, including after clearListenerList. Null listeners and ones
     * already registered (by equals) are ignored.
     */
    public void addOnCheckDeskTopListener(OnCheckDeskTopListener checkDeskTopListener){
        if (onCheckDeskListenerList ==null){
           onCheckDeskListenerList = new ArrayList<>();
        }
        if (checkDeskTopListener != null && !onCheckDeskListenerList.contains(checkDeskTopListener)) {
            onCheckDeskListenerList.add(checkDeskTopListener);
        }
    }

    public void removeOnCheckDeskTopListener(OnCheckDeskTopListener checkDeskTopListener){
        if (onCheckDeskListenerList != null) {
            if (checkDeskTopListener != null && onCheckDeskListenerList.contains(checkDeskTopListener)) {
                HLog.d("cb","在checkListenerList里,删除吧");
                onCheckDeskListenerList.remove(checkDeskTopListener);
            }
        }
    }

    /**
     * Drops every listener at once; later dispatches do nothing until something is added again.
     */
    public void clearListenerList(){
        onCheckDeskListenerList = null;
    }

    public static abstract class OnCheckDeskTopListener{
        public  abstract void checkDeskTop(int type);
    }
}
