/*
 * Compound view that inflates a layout holding two TimerTextView children, one for minutes and one
 * for seconds, and exposes one setter that updates both at once.
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.xh.business_module.R;

/**
 * 时间显示布局
 */
public class AudioTimeTextView extends LinearLayout {

    private TimerTextView tvAudioTimeMinute;
    private TimerTextView tvAudioTimeSecond;

    public AudioTimeTextView(Context context) {
        this(context, null);
    }

    public AudioTimeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so the layout is inflated exactly once whichever
     * constructor is called.
     */
    public AudioTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_audio_time_text_view, this);
        tvAudioTimeMinute = findViewById(R.id.tv_audio_time_minute);
        tvAudioTimeSecond = findViewById(R.id.tv_audio_time_second);
    }

    /**
     * 设置时间内容
     *
     * @param minuteStr 分钟
     * @param secondStr 秒
     */
    public void setTimeContent(String minuteStr, String secondStr) {
        // findViewById returns null if the layout lacks the id, so each part is set only when it
        // was found; the strings are shown as given, for example "03" and "07", with no
        // formatting.
        if (tvAudioTimeMinute != null) {
            tvAudioTimeMinute.setText(minuteStr);
        }
        if (tvAudioTimeSecond != null) {
            tvAudioTimeSecond.setText(secondStr);
        }
    }
}
