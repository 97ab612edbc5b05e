/*
 * Obtains view models through ViewModelFactory, scoped either to a fragment or to its hosting
 * activity, and wires PPAbsViewModel events back to that activity. Only activity-scoped view
 * models pass through initAbsViewModel, which observes the finish, finish-for-result, message and
 * progress events. Models from obtainFragViewModel get none of this wiring.
 */
@file:JvmName("ViewModelFactoryKt")

package com.xh.photoplus.ext

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders

import com.xh.photoplus.base.PPAbsBaseActivity
import com.xh.photoplus.base.PPAbsViewModel

fun obtainViewModelFactory() = ViewModelFactory()

fun <T : ViewModel> Fragment.obtainFragViewModel(viewModelClass: Class<T>): T {
    return ViewModelProviders.of(
        this, obtainViewModelFactory()
    ).get(viewModelClass)
}

/**
 * The model is scoped to the activity, so fragments of the same activity that ask for the same
 * class share one instance. requireActivity throws if the fragment is not attached.
 */
fun <T : ViewModel> Fragment.obtainViewModel(viewModelClass: Class<T>): T {
    val activity = requireActivity()
    val vm = ViewModelProviders.of(
        activity,
        obtainViewModelFactory()
    ).get(viewModelClass)
    initAbsViewModel(activity, vm)
    return vm
}

fun <T : ViewModel> AppCompatActivity.obtainViewModel(viewModelClass: Class<T>): T {
    return ViewModelProviders.of(
        this,
        obtainViewModelFactory()
    ).get(viewModelClass).apply {
        initAbsViewModel(this@obtainViewModel, this)
    }
}

fun initAbsViewModel(owner: ComponentActivity?, viewModel: ViewModel) {
    owner ?: return

    if (viewModel is PPAbsViewModel) {
        // Clearing the owner's earlier observers first means repeated calls for the same activity
        // leave one handler per event instead of stacking duplicate finish or toast handlers.
        viewModel._finish.removeObservers(owner)
        viewModel._finish.observe(owner) {
            owner.finish()
        }
        viewModel._finishForResult.removeObservers(owner)
        viewModel._finishForResult.observe(owner) {
            owner.setResult(it)
            owner.finish()
        }

        // Messages and progress need the base activity's showToast and progress methods, so other
        // activities receive only the finish events.
        if (owner is PPAbsBaseActivity) {
            val baseActivity: PPAbsBaseActivity = owner
            viewModel._showMessage.removeObservers(owner)
            viewModel._showMessage.observe(owner) {
                baseActivity.showToast(it)
            }
            viewModel._progress.removeObservers(owner)
            viewModel._progress.observe(owner) {
                baseActivity.progress(it)
            }
        }
    }
}
