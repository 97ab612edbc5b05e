/*
 * Base frame layout for the synchronizer panels. It only stores a total count, an online count and
 * a start-click listener for subclasses to read or override, and draws nothing itself.
 */
package com.xh.stusynplayer.synchronizer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CommonSynLayout extends FrameLayout {
    protected int maxNum;
    protected int onlineNum;
    protected OnStartViewClickListener mOnStartViewClickListener;

    public interface OnStartViewClickListener {
        // 点击开始按钮的事件
        void onStartClick();
    }


    /**
     * Both shorter constructors chain into the three-argument one, so any setup placed there runs
     * for every entry point.
     */
    public CommonSynLayout(Context context) {
        this(context, null);
    }

    public CommonSynLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSynLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置开始按钮的点击事件
     *
     * @param mOnStartViewClickListener
     */
    public void setOnStartViewClickListener(OnStartViewClickListener mOnStartViewClickListener) {
        this.mOnStartViewClickListener = mOnStartViewClickListener;
    }

    /**
     * 设置总人数
     *
     * @param max
     */
    public void setMax(int max) {
        // setMax and setMaxNum write the same field, as do setProgress and setOnlineNum.
        // Subclasses may override the first of each pair to also update a view.
        this.maxNum = max;
    }

    /**
     * 设置在线人数
     *
     * @param progress
     */
    public void setProgress(int progress) {
        this.onlineNum = progress;
    }


    public int getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }
}
