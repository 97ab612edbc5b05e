/*
 * Holds listeners for the outcome of sending a quick answer and broadcasts a success flag and
 * message to each registered listener through doSendQuick; the list is created on first add and
 * discarded by clearListenerList.
 */
package com.xh.quickanswerstu.viewmodel.lister;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OnSendQuickHelper {

    private List<OnSendQuickListener> onSendQuickListenerList;

    public void doSendQuick(boolean result, String msg){
        if (this.onSendQuickListenerList != null) {
            // A snapshot copy is iterated, so listeners that unregister themselves inside onResult
            // do not break the loop.
            Iterator iterator = (new ArrayList(this.onSendQuickListenerList)).iterator();

            while(iterator.hasNext()){
                OnSendQuickListener listener = (OnSendQuickListener)iterator.next();
                listener.onResult(result,msg);
            }
        }
    }

    public void addSendQuickListener(OnSendQuickListener sendQuickListener) {
        if (this.onSendQuickListenerList == null) {
            this.onSendQuickListenerList = new ArrayList();
        }

        // contains uses equals, so a listener equal to one already registered is skipped and each
        // one is notified once per dispatch.
        if (sendQuickListener != null && !this.onSendQuickListenerList.contains(sendQuickListener)) {
            this.onSendQuickListenerList.add(sendQuickListener);
        }

    }

    public void removeSendQuickListener(OnSendQuickListener sendQuickListener) {
        if (this.onSendQuickListenerList != null && sendQuickListener != null) {
            this.onSendQuickListenerList.remove(sendQuickListener);
        }

    }

    public void clearListenerList() {
        this.onSendQuickListenerList = null;
    }

    public interface OnSendQuickListener{
        void onResult(boolean result, String msg);
    }

}
