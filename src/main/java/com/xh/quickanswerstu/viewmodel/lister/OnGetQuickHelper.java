/*
 * Keeps a lazily created list of listeners and sends one fetch result to each of them. Null and
 * duplicate listeners are ignored, listeners can be removed one at a time, and clearListenerList
 * drops all of them at once. doGetQuick delivers the result to whatever is registered when it is
 * called.
 */
package com.xh.quickanswerstu.viewmodel.lister;

import com.xh.quickanswerstu.bean.QuickAnswer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OnGetQuickHelper {

    private List<OnGetQuickListener> onGetQuickListenerList;

    public void doGetQuick(boolean result, String msg, QuickAnswer quickAnswer,
                           boolean finFlag, boolean autoStart){
        if (this.onGetQuickListenerList != null) {
            // Iterates over a copy, so a listener can add or remove listeners inside onResult
            // without a ConcurrentModificationException; such changes apply from the next
            // dispatch.
            Iterator iterator = (new ArrayList(this.onGetQuickListenerList)).iterator();

            while(iterator.hasNext()){
                OnGetQuickListener listener = (OnGetQuickListener)iterator.next();
                listener.onResult(result,msg,quickAnswer,finFlag,autoStart);
            }
        }
    }

    public void addGetQuickListener(OnGetQuickListener getQuickListener) {
        if (this.onGetQuickListenerList == null) {
            this.onGetQuickListenerList = new ArrayList();
        }

        if (getQuickListener != null && !this.onGetQuickListenerList.contains(getQuickListener)) {
            this.onGetQuickListenerList.add(getQuickListener);
        }

    }

    public void removeGetQuickListener(OnGetQuickListener getQuickListener) {
        if (this.onGetQuickListenerList != null && getQuickListener != null) {
            this.onGetQuickListenerList.remove(getQuickListener);
        }

    }

    public void clearListenerList() {
        // Nulls the list rather than emptying it; the next addGetQuickListener builds a fresh one.
        this.onGetQuickListenerList = null;
    }

    public interface OnGetQuickListener{
        void onResult(boolean result, String msg, QuickAnswer quickAnswer, boolean finFlag, boolean autoStart);
    }

}
