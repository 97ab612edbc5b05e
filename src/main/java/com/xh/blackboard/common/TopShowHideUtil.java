/*
 * Slides a group of views vertically in step, driven by one linear 300 ms animation. It remembers
 * whether the last finished animation was a show or a hide. Only one animation runs at a time, and
 * clearAll cancels it and releases it.
 */
package com.xh.blackboard.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Arrays;

public class TopShowHideUtil {
    private boolean isShow;//是否显示
    private ValueAnimator mValueAnimator;
    private static final String TAG = "TopShowHideUtil";
    private static final int ANIM_TIME = 300;

    public TopShowHideUtil() {
    }

    /**
     * 批量同步同一个动画执行view数组，执行显示 OR 隐藏动画
     *
     * @param animViews 执行动画的View数据
     * @param isShow    动画显示还是隐藏
     * @param height    执行动画view Y轴的偏移量
     */
    public void setShowHideTop(View[] animViews, boolean isShow, int height) {

        Log.d(TAG, "setShowHideTop: views: " + Arrays.toString(animViews) + " isShow: " + isShow + " height: " + height);
        // A request that arrives while an animation is running is dropped, not queued. After a
        // quick show followed by a hide, only the show takes effect.
        if (mValueAnimator != null && mValueAnimator.isRunning()) return;
        int startHeight, endHeight;
        // Show runs the translation from 0 to -height, and hide runs it from -height back to 0.
        // With height 120, show slides the views up to -120 and hide returns them to 0.
        if (isShow) {
            startHeight = 0;
            endHeight = -height;
        } else {
            startHeight = -height;
            endHeight = 0;
        }
        mValueAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        mValueAnimator.setDuration(ANIM_TIME);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(animation -> {
                    int Y = (Integer) animation.getAnimatedValue();
                    // A null array or null entries are skipped, so partial view sets can be
                    // passed.
                    if (animViews != null) {
                        for (View view : animViews) {
                            if (view == null) continue;
                            view.setTranslationY(Y);
                        }
                    }
                }
        );
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // isShow changes only when an animation ends. ValueAnimator also calls
                // onAnimationEnd after cancel, so clearAll during an animation still records the
                // requested state.
                TopShowHideUtil.this.isShow = isShow;
            }
        });
        mValueAnimator.start();
    }

    public boolean isShow() {
        return isShow;
    }

    public void clearAll() {
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        mValueAnimator = null;
    }
}
