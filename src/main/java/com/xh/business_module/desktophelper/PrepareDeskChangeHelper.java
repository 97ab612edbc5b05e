/*
 * Broadcasts a desk-change signal from one shared instance to registered listeners: doChange()
 * calls every listener's onChange(), and a newly added listener is called once straight away. The
 * list is created on first add and set to null by clearAll(), after which doChange() does nothing
 * until a listener is added again.
 */
package com.xh.business_module.desktophelper;

import java.util.ArrayList;
import java.util.List;

public class PrepareDeskChangeHelper {
    public interface IDeskChangeListener {
        void onChange();
    }

    private static volatile PrepareDeskChangeHelper instance;

    public static PrepareDeskChangeHelper getInstance() {
        if (instance == null) {
            synchronized (PrepareDeskChangeHelper.class) {
                if (instance == null)
                    instance = new PrepareDeskChangeHelper();
            }
        }
        return instance;
    }

    private List<IDeskChangeListener> deskChangeListenerList;

    private PrepareDeskChangeHelper(){}


    public void doChange(){
        if (deskChangeListenerList != null) {
            for (IDeskChangeListener listener : deskChangeListenerList) {
                listener.onChange();
            }
        }
    }

    public void clearAll() {
        deskChangeListenerList = null;
    }

    public void addDeskChangeHelperListener(IDeskChangeListener deskChangeListener) {
        if (deskChangeListenerList == null) {
            deskChangeListenerList = new ArrayList<>();
        }
        // A listener already in the list is not added twice, yet it is still called once below.
        if (deskChangeListener != null && !deskChangeListenerList.contains(deskChangeListener)) {
            deskChangeListenerList.add(deskChangeListener);
        }
        if (deskChangeListener != null) {
            deskChangeListener.onChange();
        }
    }

    /**
     * A missing list or a null listener is ignored.
     */
    public void removeDeskChangeHelperListener(IDeskChangeListener deskChangeListener) {
        if (deskChangeListenerList == null)
            return;
        if (deskChangeListener == null)
            return;
        deskChangeListenerList.remove(deskChangeListener);
    }
}
