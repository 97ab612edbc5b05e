/*
 * Shares one lazily created ViewModelStore among several lifecycle hosts and clears it once the
 * last of them is destroyed. Each host is added through register, which attaches a destroy
 * observer. When the host list becomes empty, that observer clears the store's view models and
 * removes this VMStore's entry from the vMStores map, which it finds by value.
 */
package com.xh.photoplus.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * 统一持有的vm对象
 */
class VMStore : ViewModelStoreOwner {
    /**
     * 持有的ViewModelStore
     */
    private var vmStore: ViewModelStore? = null

    /**
     * 已经绑定了 vms的owner对象
     */
    private val bindTargets = ArrayList<LifecycleOwner>()

    /**
     * 对宿主的绑定生命周期监听
     * @param host 监听的宿主
     */
    fun register(host: LifecycleOwner) {
        // A repeated registration is ignored, so each host is counted once and carries a single
        // observer.
        if (bindTargets.contains(host).not()) {
            bindTargets.add(host)
            host.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    // When a host is destroyed it is dropped from the list. If it was the last
                    // host, the store is cleared, but only when this VMStore is found in vMStores;
                    // otherwise its view models are left in place.
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        //移除对宿主的生命周期监听
                        host.lifecycle.removeObserver(this)
                        //移除绑定的宿主
                        bindTargets.remove(host)
                        //如果此viewModelStore的列表为空了 当做空了处理
                        if (bindTargets.isEmpty()) {
                            //1  map中移除此VMStore 方便回收
                            vMStores.entries.firstOrNull { it.value == this@VMStore }?.let {
                                //2  清除ViewModelStore内部的viewModel实例
                                vmStore?.clear()
                                //3 移除vmStore缓存的key
                                vMStores.remove(it.key)
                            }

                        }
                    }
                }
            })
        }
    }

    /**
     * 提供viewModelStore的绑定
     */
    override fun getViewModelStore(): ViewModelStore {
        // The store is created on first request, even before any host registers. It is never set
        // back to null, so a store cleared after the last host is reused rather than replaced.
        if (vmStore == null) {
            vmStore = ViewModelStore()
        }
        return vmStore!!
    }
}
