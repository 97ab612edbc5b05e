/*
 * A LinearLayout that reads three colors from the WaveView styleable attributes and exposes them
 * with getters and setters. On each measure it hides its first child when that child's natural
 * height exceeds the height offered. It requires at least one child.
 */
package com.xh.red_green_light.tea.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.xh.red_green_light.R;

public class WaveView extends LinearLayout {
    private int colorStart;
    private int colorEnd;
    private int waveColor;

    public int getColorStart() {
        return colorStart;
    }

    public void setColorStart(int colorStart) {
        this.colorStart = colorStart;
    }

    public int getColorEnd() {
        return colorEnd;
    }

    public void setColorEnd(int colorEnd) {
        this.colorEnd = colorEnd;
    }

    public int getWaveColor() {
        return waveColor;
    }

    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
    }

    public WaveView(Context context) {
        // This constructor reads no attributes, so all three colors stay 0.
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View view = getChildAt(0);
        //检测子view,是否填充不下
        view.measure(0, 0);
        if (view.getMeasuredHeight() > MeasureSpec.getSize(heightMeasureSpec)) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void initAttrs(AttributeSet attrs) {
        // Any attribute that is absent yields 0, and the TypedArray is recycled once all three
        // colors are read.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.WaveView);
        waveColor = ta.getColor(R.styleable.WaveView_waveColor, 0);
        colorStart = ta.getColor(R.styleable.WaveView_waveColorStart, 0);
        colorEnd = ta.getColor(R.styleable.WaveView_waveColorEnd, 0);
        ta.recycle();
    }

}
