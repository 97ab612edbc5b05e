/*
 * Holds a process-wide list of listeners and passes each new ClassMode to them.
 */
package com.xh.business_module.desktophelper.upstate

object UpModeHelper {

    private val onStateChangeListenerList = mutableListOf<OnUpMOdeStateListener>()

    @JvmStatic
    fun doOnModeStateChange(upMode : ClassMode){
        // Iterating over a copy lets a listener remove or add itself mid-broadcast without a
        // ConcurrentModificationException.
        onStateChangeListenerList.toList().forEach {
            it.upModeStateChange(upMode)
        }
    }

    @JvmStatic
    fun OnUpMOdeStateListener?.addUpModeStateListener(){
        if(onStateChangeListenerList.contains(this)){
            return
        }
        this?.let { onStateChangeListenerList.add(it) }
    }

    @JvmStatic
    fun OnUpMOdeStateListener?.removeUpModeStateListener(){
        if(onStateChangeListenerList.contains(this)){
            this?.let { onStateChangeListenerList.remove(it) }
        }
    }

    @JvmStatic
    fun clear(){
        if(onStateChangeListenerList.size > 0){
            onStateChangeListenerList.clear()
        }
    }
}
