@file:JvmName("ViewModelLazyExt")

package com.xh.photoplus.ext

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * The shared stores, by scope name: screens that ask for the same scope get the same ViewModels
 * until the last of them is destroyed (see [VMStore]).
 */
val vMStores = HashMap<String, VMStore>()

/**
 * The activity's own ViewModel, made by [ViewModelFactory] and wired to the activity's finish,
 * toast and progress events on first use.
 */
inline fun <reified VM : ViewModel> AppCompatActivity.myViewModels(): Lazy<VM> {
    // NONE means no locking. The first read must come from the one thread that uses the activity,
    // normally the main thread.
    return lazy(LazyThreadSafetyMode.NONE) { obtainViewModel(VM::class.java) }
}

/**
 * A ViewModel shared by every screen that names the same [scopeName].
 */
inline fun <reified VM : ViewModel> LifecycleOwner.shareViewModels(scopeName: String): Lazy<VM> {
    val owner = this
    return lazy(LazyThreadSafetyMode.NONE) {
        // The store is made on the first use of a scope name and stays in vMStores. Each owner
        // registers itself on its first read of this lazy.
        val store = vMStores.getOrPut(scopeName) { VMStore() }
        store.register(owner)
        ViewModelProvider(store, obtainViewModelFactory()).get(VM::class.java).also {
            // Only activities get the finish, toast and progress wiring. Other owners that share
            // the scope get the bare ViewModel.
            if (owner is ComponentActivity) {
                initAbsViewModel(owner, it)
            }
        }
    }
}
