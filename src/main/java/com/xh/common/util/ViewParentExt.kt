package com.xh.common.util

import android.view.View
import android.view.ViewGroup
import android.view.ViewParent

/** The view's parent as a ViewGroup; null while detached or when the parent is not a ViewGroup. */
fun View.parentView(): ViewGroup? = parent as? ViewGroup

/** The view's parent as it is; null while the view is detached. */
fun View.parentView2(): ViewParent? = parent
