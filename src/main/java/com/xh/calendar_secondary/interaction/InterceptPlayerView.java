/*
 * Full-screen frame that stacks a PlayerView under an explanation label, which is hidden,
 * horizontally centred and 40dp from the top, and it takes no touch input. Only the
 * single-argument constructor builds these children.
 */
package com.xh.calendar_secondary.interaction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xh.calendar_service.R;
import com.xh.common.util.Utils;
import com.xh.player.presenter.PlayerView;
import com.xh.xhcore.common.util.DensityUtil;

/**
 * 拦截事件 功能
 */
public class InterceptPlayerView extends FrameLayout {
    PlayerView playerView;
    TextView tvExplain;

    public PlayerView getPlayerView() {
        return playerView;
    }

    public InterceptPlayerView(Context context) {
        super(context);
        playerView = new PlayerView(context);
        playerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(playerView);
        tvExplain = new TextView(context);
        tvExplain.setText("");
        tvExplain.setTextSize(22);
        tvExplain.setTextColor(Utils.getColor(R.color.color_22A565));
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = DensityUtil.dp2px(40);
        tvExplain.setLayoutParams(layoutParams);
        addView(tvExplain);
        // Starts hidden with empty text.
        tvExplain.setVisibility(View.INVISIBLE);

    }

    /**
     * Builds no children, so getPlayerView returns null for views made this way.
     */
    public InterceptPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false without calling super keeps every touch from this view and its children and
     * reports it unhandled, so the parent can offer it to views behind.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public void setExplainVisible(boolean visible) {
    }
}
