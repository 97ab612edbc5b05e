/*
 * A tip banner that slides up 100 px into place when shown and slides back down before it hides,
 * and its close button does the same. The trailing phrase of the text is colored when it matches
 * one of two known endings. The handler holds only the delayed hide, so clearing it in show stops
 * a hide still pending from an earlier cancel.
 */
package com.xh.pdf.cloudbean.weiget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ppt_module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 云豆提醒视图，带进出动画
 */
public class CloudBeanTipView extends LinearLayout {

    private static final int ANIM_DURATION = 500;
    private TextView tvContent;
    private final TranslateAnimation beginAnimation;
    private final TranslateAnimation endAnimation;
    private Handler handler = new Handler();


    public CloudBeanTipView(Context context) {
        this(context, null);
    }

    public CloudBeanTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_cloud_bean_tip, this, true);
        tvContent = findViewById(R.id.tv_view_cloud_bean_tip_content);
        findViewById(R.id.tv_view_cloud_bean_tip_close).setOnClickListener((view -> {
            cancel();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }));
        // TranslateAnimation with plain float arguments moves by absolute pixels, and both
        // animations use ANIM_DURATION so the delayed GONE lands as the exit finishes.
        beginAnimation = new TranslateAnimation(0, 0, 100, 0);
        beginAnimation.setDuration(ANIM_DURATION);
        endAnimation = new TranslateAnimation(0, 0, 0, 100);
        endAnimation.setDuration(ANIM_DURATION);
    }

    /** 显示提醒 */
    public void show(String content) {
        handler.removeCallbacksAndMessages(null);
        tvContent.setText(addHighlight(content));
        setVisibility(View.VISIBLE);
        startAnimation(beginAnimation);
    }

    /** 取消显示 */
    public void cancel() {
        // When the banner is already hidden, no exit animation is replayed.
        if (getVisibility() == GONE) {
            return;
        }
        startAnimation(endAnimation);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> setVisibility(GONE), ANIM_DURATION);
    }


    /** 重新订正上交字体颜色突出展示 */
    private SpannableString addHighlight(String content) {
        SpannableString spannableString = new SpannableString(content);
        // start defaults to the text length, which gives an empty span when neither ending
        // matches.
        int start = content.length();
        int highLightTextLength = -1;
        if (content.endsWith("请重新订正上交")) {
            highLightTextLength = "请重新订正上交".length();
        } else if (content.endsWith("请及时订正")) {
            highLightTextLength = "请及时订正".length();
        }
        if (highLightTextLength > 0) {
            // For a 12-character text ending in the 5-character phrase, start becomes 7 and
            // characters 7 to 11 are colored.
            start -= highLightTextLength;
        }
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FA9D00")), start, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
