/*
 * Creates view models, passing PhotoPlus.application() to any PPAbsAndroidViewModel subclass
 * through its one-argument Application constructor. All other classes go to the default
 * no-argument factory.
 */
package com.xh.photoplus.ext

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.base.PPAbsAndroidViewModel

class ViewModelFactory : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (PPAbsAndroidViewModel::class.java.isAssignableFrom(modelClass)) {
            try {
                modelClass.getConstructor(Application::class.java)
                    .newInstance(PhotoPlus.application())
            } catch (e: Exception) {
                // A missing constructor, or a failure inside it, is rethrown with the class name
                // and keeps the original cause.
                throw java.lang.RuntimeException(
                    "Cannot create an instance of " +
                            modelClass, e
                )
            }
        } else super.create(modelClass)
    }
}
