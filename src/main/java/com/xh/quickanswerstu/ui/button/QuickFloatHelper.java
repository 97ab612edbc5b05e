/*
 * Thin wrapper that creates one QuickBtnLayout lazily on the first show and forwards calls to it;
 * after clearAll, the next show builds a fresh one.
 */
package com.xh.quickanswerstu.ui.button;

import android.view.View;

import com.xh.common.base.BaseActivity;

public class QuickFloatHelper {
    private QuickBtnLayout mQuickBtnLayout;

    /**
     * oldPos holds the x and y center; a null array passes -1, -1, which sends the button to the
     * bottom-right default.
     */
    public void show(BaseActivity baseActivity, int[] oldPos) {
        if (mQuickBtnLayout == null) {
            mQuickBtnLayout = new QuickBtnLayout(baseActivity);
        }
        int left = -1, top = -1;
        if (oldPos != null) {
            left = oldPos[0];
            top = oldPos[1];
        }
        mQuickBtnLayout.show(baseActivity, left, top);
    }

    public void setEnable(boolean enable) {
        mQuickBtnLayout.setEnable(enable);
    }

    /**
     * Hides the button only when hideView is true; the stored position is kept, so a later show
     * restores it.
     */
    public void dismiss(boolean hideView) {
        if (mQuickBtnLayout != null && hideView) {
            mQuickBtnLayout.hide();
        }
    }

    /**
     * Leaves the button on screen but clears its stored position for the next show.
     */
    public void close() {
        if (mQuickBtnLayout != null) {
            mQuickBtnLayout.resetInfo();
        }
    }

    /**
     * Has no effect before the first show, because the layout does not exist yet.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        if (mQuickBtnLayout != null) {
            mQuickBtnLayout.setOnClickListener(onClickListener);
        }
    }

    public boolean isShow() {
        return mQuickBtnLayout != null && mQuickBtnLayout.isShow();
    }

    public void clearAll() {
        if (mQuickBtnLayout != null) {
            mQuickBtnLayout.clearAll();
        }
        mQuickBtnLayout = null;
    }

}
