/*
 * Feeds each touch event to a ScaleGestureDetector for pinches and, in the same pass, follows one
 * active pointer to report drags and flings to the listener. onTouchEvent must receive the whole
 * event stream starting with ACTION_DOWN, which creates the VelocityTracker that later moves and
 * the final ACTION_UP feed; ACTION_UP and ACTION_CANCEL recycle it. After every event the index of
 * the active pointer id is looked up again, so getActiveX and getActiveY read the finger being
 * followed.
 */
package com.pelnotor.xh_handwriting;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.pelnotor.xh_handwriting.listener.OnGestureListener;

/**
 * Turns finger events into pinch (through ScaleGestureDetector), drag and fling callbacks.
 */
public class CustomGestureDetector {
    private static final int INVALID_POINTER_ID = -1;

    private final ScaleGestureDetector mScaleDetector;
    private final OnGestureListener mListener;
    /**
     * Scaled touch slop: the straight-line distance from the down point a finger must travel
     * before drag callbacks begin.
     */
    private final float mTouchSlop;
    private final float mMinimumVelocity;
    private VelocityTracker mVelocityTracker;
    private boolean mIsDragging;
    private float mLastTouchX;
    private float mLastTouchY;
    private int mActivePointerId = INVALID_POINTER_ID;
    /**
     * Index of mActivePointerId within the latest event, refreshed at the end of onTouchEvent; 0
     * when that id is not in the event.
     */
    private int mActivePointerIndex = 0;

    public CustomGestureDetector(Context context, OnGestureListener listener) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mListener = listener;
        mScaleDetector = new ScaleGestureDetector(context, listener);
    }

    public boolean isScaling() {
        return mScaleDetector.isInProgress();
    }

    public boolean isDragging() {
        return mIsDragging;
    }

    private float getActiveX(MotionEvent ev) {
        // Clamped to the last pointer, so a stale index of 1 on a one-finger event reads pointer 0
        // instead of throwing.
        return ev.getX(Math.min(mActivePointerIndex, ev.getPointerCount() - 1));
    }

    private float getActiveY(MotionEvent ev) {
        return ev.getY(Math.min(mActivePointerIndex, ev.getPointerCount() - 1));
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector sees every event before the drag logic runs, and the drag logic does
        // not itself check isScaling.
        mScaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(ev);
                mLastTouchX = getActiveX(ev);
                mLastTouchY = getActiveY(ev);
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = getActiveX(ev), y = getActiveY(ev);
                float dx = x - mLastTouchX, dy = y - mLastTouchY;
                // Until dragging starts, mLastTouchX/Y stay at the down point, so the test
                // measures total travel: with a slop of 8, a move of (3, 4) gives 5 and waits, a
                // later (6, 8) gives 10 and starts the drag, whose first onDrag delivers the whole
                // (6, 8).
                if (!mIsDragging) {
                    mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                }
                if (mIsDragging) {
                    mListener.onDrag(dx, dy);
                    mLastTouchX = x;
                    mLastTouchY = y;
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = INVALID_POINTER_ID;
                recycleTracker();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_UP:
                mActivePointerId = INVALID_POINTER_ID;
                if (mIsDragging && mVelocityTracker != null) {
                    mLastTouchX = getActiveX(ev);
                    mLastTouchY = getActiveY(ev);
                    mVelocityTracker.addMovement(ev);
                    // 1000 gives velocities in pixels per second, the unit of mMinimumVelocity.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker.getYVelocity();
                    // One axis fast enough is sufficient; the velocities reach onFling negated.
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
                        mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
                    }
                }
                recycleTracker();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex = ev.getActionIndex();
                if (ev.getPointerId(pointerIndex) == mActivePointerId) {
                    // When the followed finger lifts, the other of the first two pointers takes
                    // over and becomes the new reference for drag deltas, so the next move does
                    // not jump.
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                    mLastTouchX = ev.getX(newPointerIndex);
                    mLastTouchY = ev.getY(newPointerIndex);
                }
                break;
        }
        // With no active id, pointer id 0 is looked up; findPointerIndex returns -1 for an absent
        // id, which falls back to index 0.
        mActivePointerIndex = ev.findPointerIndex(mActivePointerId != INVALID_POINTER_ID ? mActivePointerId : 0);
        if (mActivePointerIndex < 0) {
            mActivePointerIndex = 0;
        }
        // Every event is reported as consumed.
        return true;
    }

    /**
     * Recycles and nulls the tracker, so a second call does nothing and the null checks in MOVE
     * and UP skip it until the next DOWN.
     */
    private void recycleTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
