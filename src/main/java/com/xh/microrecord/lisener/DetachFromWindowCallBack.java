package com.xh.microrecord.lisener;

import android.view.View;

/**
 * OnAttachStateChangeListener for callers that only care about the view leaving its window.
 */
public abstract class DetachFromWindowCallBack implements View.OnAttachStateChangeListener {

    @Override
    public void onViewAttachedToWindow(View v) {
    }
}
