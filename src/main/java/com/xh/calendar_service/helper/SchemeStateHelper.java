/*
 * Singleton that broadcasts scheme state changes. A producer calls doStateChange with a
 * SchemeStateBean, and every listener registered at that moment receives it through onStateChange,
 * in the order added. Registration is lazy and skips null and equal duplicates.
 */
package com.xh.calendar_service.helper;

import com.xh.calendar_service.bean.SchemeStateBean;

import java.util.ArrayList;
import java.util.List;

public class SchemeStateHelper {

    public interface ISchemeStateListener {

        void onStateChange(SchemeStateBean schemeState);
    }

    private static volatile SchemeStateHelper instance;

    /**
     * Double-checked locking: volatile publishes the constructed instance to other threads, and
     * the inner null check stops two threads that both passed the outer check from creating two
     * instances.
     */
    public static SchemeStateHelper getInstance(){
        if (instance == null){
            synchronized (SchemeStateHelper.class){
                if (instance == null){
                    instance = new SchemeStateHelper();
                }
            }
        }
        return instance;
    }

    private SchemeStateHelper(){

    }

    private List<ISchemeStateListener> iSchemeStateListeners;

    public void doStateChange(SchemeStateBean schemeState){
        if (iSchemeStateListeners != null) {
            // The snapshot lets callbacks unregister themselves during dispatch.
            List<ISchemeStateListener>  listeners = new ArrayList<>(iSchemeStateListeners);
            for (ISchemeStateListener listener : listeners) {
                listener.onStateChange(schemeState);
            }
        }
    }



    public void addSchemeStateListener(ISchemeStateListener listener){

        if (iSchemeStateListeners == null) iSchemeStateListeners = new ArrayList<>();
        if (listener != null && !iSchemeStateListeners.contains(listener)){
            iSchemeStateListeners.add(listener);
        }
    }

    public void removeSchemeStateListener(ISchemeStateListener listener){

        if (iSchemeStateListeners != null && listener != null){
            iSchemeStateListeners.remove(listener);
        }
    }

    public void clearListenerList(){
        iSchemeStateListeners = null;
    }

}
