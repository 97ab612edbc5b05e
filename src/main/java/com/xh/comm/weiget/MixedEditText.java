/*
 * Makes an EditText follow one of two sets of text metrics. When TextViewAdaptationUtil reports
 * the new version, padding, text size, line spacing, typeface and paint flags go through that
 * utility's conversions. Otherwise the incoming values are replaced with those from
 * oldVersionTextViewMetricModel. A flag records whether one ratio unit of extra line spacing was
 * added because the font height on the base device is fractional or odd. onMeasure adds it at most
 * once until setTextSize or setLineSpacing clears the flag. Each draw posts a measurement logging
 * task.
 */
package com.xh.comm.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.xh.logutils.LogLevel;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.adaptation.TextViewMeasureUtil;
import com.xh.xhcore.common.adaptation.model.TextViewMetricModel;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHLog;

/**
 * Description: 混合EditText
 */

public class MixedEditText extends NullMenuEditText {

    private final boolean isDebugMode;

    /** 适应老版本，记录旧版本的度量数据，非新版本时使用*/
    private TextViewMetricModel oldVersionTextViewMetricModel = new TextViewMetricModel();

    /** 是否当前的行间距，已经按照字体高度是否为奇数的属性，进行判定已经处理。*/
    private boolean hasFixedLineSpacingAccordingToFontHeight = false;

    public MixedEditText(Context context) {
        this(context, null);
    }

    public MixedEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MixedEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The other two constructors delegate here, so this always runs.
        isDebugMode = true;
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Only the new version applies the adaptation at construction.
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            TextViewAdaptationUtil.doTextViewAdaptation(this);
        }
    }

    /**
     * Returns this for chaining. The old-version setters read their values from this model, so it
     * must be set before they are called.
     */
    public MixedEditText setOldVersionTextViewMetricModel(TextViewMetricModel oldVersionTextViewMetricModel) {
        this.oldVersionTextViewMetricModel = oldVersionTextViewMetricModel;
        return this;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // In the old version the arguments are ignored and the model's padding is used.
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            super.setPadding(
                    TextViewAdaptationUtil.getPadding(left),
                    TextViewAdaptationUtil.getPadding(top),
                    TextViewAdaptationUtil.getPadding(right),
                    TextViewAdaptationUtil.getPadding(bottom)
            );
        } else {
            super.setPadding(
                    oldVersionTextViewMetricModel.getPaddingLeft(),
                    oldVersionTextViewMetricModel.getPaddingTop(),
                    oldVersionTextViewMetricModel.getPaddingRight(),
                    oldVersionTextViewMetricModel.getPaddingBottom()
            );
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            // The utility turns any unit into pixels, so the size is passed on as px.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextViewAdaptationUtil.transformTextSizeToPx(unit, size));

            // A text size change changes the font height, so the odd-height line spacing
            // correction is taken back and checked again on the next measure.
            if (hasFixedLineSpacingAccordingToFontHeight) {
                super.setLineSpacing(getLineSpacingExtra() - TextViewAdaptationUtil.getAdaptationRadio() * 1, getLineSpacingMultiplier());
            }
            hasFixedLineSpacingAccordingToFontHeight = false;
        } else {
            // The old version ignores both unit and size and uses the model's pixel size.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, oldVersionTextViewMetricModel.getTextSize());
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            // The multiplier is forced to 1 and only the added spacing is converted.
            super.setLineSpacing(TextViewAdaptationUtil.getLineSpacingAdd(add), 1);
            // The new spacing holds no odd-height correction yet.
            hasFixedLineSpacingAccordingToFontHeight = false;
        } else {
            super.setLineSpacing(oldVersionTextViewMetricModel.getLineSpacingAdd(), oldVersionTextViewMetricModel.getLineSpacingMult());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The flag keeps the correction from being added again on every measure pass.
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()
                && !hasFixedLineSpacingAccordingToFontHeight
                && isFontHeightOddOnBaseDevice()) {

            // 字体高度是奇数，需要调整行间距，保持和ui图设计以 origin 手机的保持一致性

            super.setLineSpacing(getLineSpacingExtra() + TextViewAdaptationUtil.getAdaptationRadio() * 1, getLineSpacingMultiplier());
            hasFixedLineSpacingAccordingToFontHeight = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 基于基准设备，字体高度是否是奇数
     */
    private boolean isFontHeightOddOnBaseDevice() {
        // The pixel font height divided by the ratio gives the height on the base device. For
        // example, with ratio 1.5, 27 px gives 18, which is even and needs no fix, while 28.5 px
        // gives 19, which is odd and gets the extra spacing.
        float fontHeightCount = TextViewMeasureUtil.getFontHeight(this);
        float fontHeight = fontHeightCount / TextViewAdaptationUtil.getAdaptationRadio();

        // 当前字体高度不是整数，或者是奇数
        return fontHeight != (int) fontHeight || fontHeight % 2 == 1;
    }

    @Override
    public void setTypeface(@Nullable Typeface tf) {
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            // The given typeface is ignored in favour of the adapted one.
            super.setTypeface(TextViewAdaptationUtil.getFullTypeface());
        } else {
            super.setTypeface(tf);
        }
    }

    /**
     * 新版本忽略传入的字体和样式，统一使用适配后的字体；老版本按原方式处理。
     */
    @Override
    public void setTypeface(@Nullable Typeface tf, int style) {
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            super.setTypeface(TextViewAdaptationUtil.getFullTypeface());
        } else {
            super.setTypeface(tf, style);
        }
    }

    @Override
    public void setPaintFlags(int flags) {
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            // The utility rewrites the flags before they reach the paint.
            super.setPaintFlags(TextViewAdaptationUtil.getAdaptationPaintFlags(flags));
        } else {
            super.setPaintFlags(flags);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any Throwable while posting is caught and printed, so drawing goes on.
        try {
            // Measurement logging runs on the UI thread after this draw, so the text and layout
            // it reads are not changed under it, and the tasks run in draw order.
            post(new Runnable() {
                @Override
                public void run() {
                    // Each run sets the XHLog level to verbose and turns LogUtils debug off before
                    // measuring the current text.
                    XHLog.setLogLevel(LogLevel.LOG_LEVEL_VERBOSE);
                    LogUtils.setDebug(false);
                    TextViewMeasureUtil.getWidthMethod1(MixedEditText.this, MixedEditText.this.getText().toString());
                    TextViewMeasureUtil.getTextViewHeight(MixedEditText.this, MixedEditText.this.getText().toString());
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    private int dp2px(float dp) {
        // Converts dp to px with the display density. For example, 8 dp at density 2 gives 16.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
}
