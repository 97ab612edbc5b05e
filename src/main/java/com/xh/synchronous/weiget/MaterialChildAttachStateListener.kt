/*
 * Receives RecyclerView child attach and detach events and does nothing with either.
 */
package com.xh.synchronous.weiget

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class MaterialChildAttachStateListener : RecyclerView.OnChildAttachStateChangeListener{
    override fun onChildViewAttachedToWindow(view: View) {
    }

    override fun onChildViewDetachedFromWindow(view: View) {
    }

}
