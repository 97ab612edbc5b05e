/*
 * Before each show call, this PopupWindow subclass detaches everything from the content view's
 * current parent, so the same content view can be shown again. Every showAsDropDown and
 * showAtLocation override calls clearChildView first and then the PopupWindow method. setFocusable
 * only adds a debug log.
 */
package com.xh.handwritingtool.weiget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The constructors only forward to PopupWindow; all the added behaviour is in the show overrides.
 */
public class BasePopupWindow extends PopupWindow {

    private static final String TAG = "BasePopupWindow";

    public BasePopupWindow(Context context) {
        super(context);
    }

    public BasePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BasePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BasePopupWindow() {
        super();
    }

    public BasePopupWindow(View contentView) {
        super(contentView);
    }

    public BasePopupWindow(int width, int height) {
        super(width, height);
    }

    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public BasePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Clearing has to come before super, because showing wraps the content view in a new
        // container. A content view that still had a parent would make that add fail with an
        // IllegalStateException.
        clearChildView();
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        clearChildView();
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        clearChildView();
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        clearChildView();
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Does nothing if there is no content view or if it has no parent, for example on the first
     * show.
     */
    private void clearChildView() {
        View contentView = getContentView();
        if (contentView != null) {
            // The cast assumes the parent is a ViewGroup; any other parent type throws
            // ClassCastException here.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {

                int childCount = parent.getChildCount();
                // Logs how many children the parent has before they are removed; this does not
                // change behaviour.
                Log.d(TAG, "initPopupWindow: childCount=" + childCount);

                // Removes every child of the parent, not only the content view, so any other views
                // in that container are dropped as well.
                parent.removeAllViews();
            }
        }
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        // Logs after the state is passed to PopupWindow, so the logged value is the one just
        // applied.
        Log.d(TAG, "setFocusable: focusable=" + focusable);
    }
}
