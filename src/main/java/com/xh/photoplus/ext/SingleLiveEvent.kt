package com.xh.photoplus.ext

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData that hands each value to its observer once: a value set before an observer returns
 * (after a rotation, say) is not delivered again.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    /**
     * Set by setValue and cleared by the first observer that receives the value. With several
     * observers, only one of them gets each value.
     */
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Wraps the caller's observer. Removing that observer later will not find this wrapper.
        super.observe(owner, Observer<T> { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }

    /** Sends an event that carries no value. */
    @MainThread
    fun call() {
        // Goes through setValue, so the flag is set and one observer receives null.
        value = null
    }
}
