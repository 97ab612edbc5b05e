/*
 * Registers a global layout listener on the activity's decor view, and on each layout pass
 * compares the window's visible height with the last height recorded. A drop of more than
 * THRESHOLD pixels is read as the keyboard opening, and a rise of more than THRESHOLD as it
 * closing; either way the new height becomes the reference. The first layout only records a
 * reference, unless setRootViewVisibleHeight already set one. clearAll() removes the observer's
 * hold on this object and its listener.
 */
package com.xh.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, from changes of the window's visible height.
 */
public class KeyBoardListenerUtil {
    /**
     * In pixels. A change of this size or less is ignored and does not move the reference.
     */
    private static final int THRESHOLD = 200;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        default void keyBoardHide(int height) {
        }
    }

    private View mRootView;
    private int mLastVisibleHeight;
    private int mKeyBoardHeight;
    private OnSoftKeyBoardChangeListener mListener;
    /**
     * Kept in a field so that clearAll removes the very same listener object that was added; a
     * fresh method reference would not match it.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = this::onLayout;

    public KeyBoardListenerUtil(Activity activity) {
        // With a null activity nothing is observed, and the listener never fires.
        if (activity != null) {
            mRootView = activity.getWindow().getDecorView();
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        }
    }

    public static KeyBoardListenerUtil setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        KeyBoardListenerUtil util = new KeyBoardListenerUtil(activity);
        util.setOnSoftKeyBoardChangeListener(listener);
        return util;
    }

    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        mListener = listener;
    }

    public OnSoftKeyBoardChangeListener getOnSoftKeyBoardChangeListener() {
        return mListener;
    }

    /** The visible height with the keyboard closed, the reference the changes are measured from. */
    public void setRootViewVisibleHeight(int height) {
        mLastVisibleHeight = height;
    }

    /** The height of the keyboard while it is open, else 0. */
    public int getMKeyBoardHeight() {
        return mKeyBoardHeight;
    }

    /** Stops listening. */
    public void clearAll() {
        if (mRootView != null) {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        }
        mListener = null;
    }

    private void onLayout() {
        Rect rect = new Rect();
        // The visible display frame leaves out the part of the window hidden by the keyboard, so
        // its height shrinks while the keyboard is open.
        mRootView.getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.height();
        // A reference of 0 means none has been set yet.
        if (mLastVisibleHeight == 0) {
            mLastVisibleHeight = visibleHeight;
            return;
        }
        // Example: a reference of 1080 and a visible height of 680 give a drop of 400, which is
        // reported as a 400 px keyboard, and 680 becomes the reference.
        if (mLastVisibleHeight - visibleHeight > THRESHOLD) {
            mKeyBoardHeight = mLastVisibleHeight - visibleHeight;
            if (mListener != null) {
                mListener.keyBoardShow(mKeyBoardHeight);
            }
            mLastVisibleHeight = visibleHeight;
        } else if (visibleHeight - mLastVisibleHeight > THRESHOLD) {
            mKeyBoardHeight = 0;
            if (mListener != null) {
                mListener.keyBoardHide(visibleHeight - mLastVisibleHeight);
            }
            mLastVisibleHeight = visibleHeight;
        }
    }
}
