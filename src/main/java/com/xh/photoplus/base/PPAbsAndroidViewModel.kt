/*
 * Gives view models that hold an Application access to strings, colors, pixel dimensions, screen
 * width and decoded bitmaps, all read through that Application. showProgress with a string
 * resource id resolves the text and passes it to the parent's String overload.
 */
package com.xh.photoplus.base

import android.app.Application
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

abstract class PPAbsAndroidViewModel(private val mApplication: Application) : PPAbsViewModel() {

    fun <T : Application> getApplication(): T {
        // The cast is unchecked, so asking for an Application subclass that the instance isn't
        // fails with ClassCastException where the result is used.
        return mApplication as T
    }

    fun getString(@StringRes stringRes: Int): String {
        return getApplication<Application>().getString(stringRes)
    }

    fun getColor(@ColorRes colorRes: Int): Int {
        return ContextCompat.getColor(getApplication<Application>(), colorRes)
    }

    fun getDimen(@DimenRes dimen: Int): Int {
        // getDimensionPixelOffset truncates the scaled value to whole pixels.
        return resource.getDimensionPixelOffset(dimen)
    }

    val screenWidth: Int
        get() = resource.displayMetrics.widthPixels

    val resource: Resources
        get() = mApplication.resources

    public fun decodeResource(@DrawableRes resId: Int): Bitmap {
        return BitmapFactory.decodeResource(resource, resId)
    }

    fun showProgress(msg: Int) {
        showProgress(getString(msg))
    }
}
