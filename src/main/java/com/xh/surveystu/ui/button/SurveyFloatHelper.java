package com.xh.surveystu.ui.button;

import android.view.View;

import com.xh.common.base.BaseActivity;

/**
 * 其他模块显示快捷按钮帮助类
 */
public class SurveyFloatHelper {
    /**
     * Created on the first show and kept until clearAll, so a dragged position survives dismiss
     * and show.
     */
    private SurveyButtonLayout mQuickBtnLayout;

    /**
     * Click listener kept until clearAll, applied when the layout is created.
     */
    private View.OnClickListener mOnClickListener;

    /**
     * 显示发起问卷提问按钮控件
     *
     * @param activity 上下文
     */
    public void show(BaseActivity activity, int[] localPosition) {
        if (mQuickBtnLayout == null) {
            mQuickBtnLayout = new SurveyButtonLayout(activity);
            if (mOnClickListener != null) {
                mQuickBtnLayout.setOnClickListener(mOnClickListener);
            }
        }
        // 指定在应用内显示
        int x = -1;
        int y = -1;
        if (localPosition != null) {
            x = localPosition[0];
            y = localPosition[1];
        }
        mQuickBtnLayout.show(activity, x, y);
    }

    /**
     * 设置是否展示状态，即是否可点击
     *
     * @param isEnable true为开启，false为关闭
     */
    public void setEnable(boolean isEnable) {
        if (mQuickBtnLayout != null) {
            mQuickBtnLayout.setEnable(isEnable);
        }
    }

    /**
     * 隐藏当前视图控件
     *
     * @param clear 为true时隐藏
     */
    public void dismiss(boolean clear) {
        if (mQuickBtnLayout != null) {
            // With clear false, nothing is hidden.
            if (clear) {
                mQuickBtnLayout.hide();
            }
        }
    }

    public void close() {
        if(mQuickBtnLayout!=null){
            // The button stays visible. Only the stored position is forgotten, so the next show
            // uses the position passed in.
            mQuickBtnLayout.resetInfo();
        }
    }

    /**
     * 设置快捷按钮点击监听
     *
     * @param onclickListener 当前点击监听
     */
    public void setOnClickListener(View.OnClickListener onclickListener) {
        // A listener set before the first show is kept and applied when the layout is created.
        mOnClickListener = onclickListener;
        if (mQuickBtnLayout != null) {
            mQuickBtnLayout.setOnClickListener(onclickListener);
        }
    }

    /**
     * 当前按钮是否正在显示
     *
     * @return true代表正在显示，false代表没有显示
     */
    public boolean isShow() {
        return mQuickBtnLayout != null && mQuickBtnLayout.isShow();
    }

    /**
     * 清除按钮控件资源
     */
    public void clearAll() {
        if (mQuickBtnLayout != null) {
            mQuickBtnLayout.clearAll();
        }
        // After this, the next show builds a new layout with no stored position and no listener.
        mQuickBtnLayout = null;
        mOnClickListener = null;
    }
}
