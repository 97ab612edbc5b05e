/*
 * Declares the contract each hover-button item fulfils on top of an alpha-aware RelativeLayout:
 * initialisation and item height, a BtnStatus state, last-item styling, per-position show flags
 * and validity, enabling, a float value, a description and a getLeft(Context) value. It holds no
 * state or logic of its own.
 */
package com.xh.hoverbtnstu.view.base;

import android.content.Context;
import android.util.AttributeSet;

import frame.view.alpha.AlphaSelfRelativeLayout;

/**
 * Description:具备动画状态和是否生效的View基类
 */
public abstract class BaseBtnView extends AlphaSelfRelativeLayout {
    public BaseBtnView(Context context) {
        super(context);
    }

    public BaseBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化
     *
     * @param context
     */
    public abstract void init(Context context);

    /**
     * 获取item的高度
     *
     * @param context
     * @return
     */
    public abstract int getItemHeight(Context context);

    public abstract BtnStatus getStatus();

    /**
     * 设置按钮状态
     *
     * @param btnStatus
     */
    public abstract void setStatus(BtnStatus btnStatus);

    /**
     * 设置是否是最后一个
     *
     * @param isLast
     */
    public abstract void setIsLast(boolean isLast);

    public abstract void setShowArray(int pos, boolean isShow);

    public abstract void clearAll();

    public abstract boolean isValid();

    /**
     * 设置是否是禁用状态
     *
     * @param isEnable
     */
    public abstract void setEnable(boolean isEnable);

    public abstract void teaSetEnable(boolean isEnable);

    public abstract void setValue(float value);

    public abstract String getDescribe();

    public abstract int getLeft(Context context);

    /**
     * Codes are -1 for INVALID, then 1 to 3; getValue is package-private, so only this package can
     * read them.
     */
    public enum BtnStatus {
        INVALID(-1), // 无效
        NORMAL(1), // 正常
        HIDE(2), // 隐藏
        CLOSE(3); // 关闭

        int value;

        BtnStatus(int i) {
            value = i;
        }

        int getValue() {
            return value;
        }
    }
}
