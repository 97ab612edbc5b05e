/*
 * EditText whose padding, text size, line spacing, typeface and paint flags depend on
 * TextViewAdaptationUtil.isNoteCreatedNewVersion. When that returns true, each setter rescales its
 * arguments through the util. Otherwise the setter ignores its arguments and applies the values
 * held in oldVersionTextViewMetricModel. In new mode, onMeasure also widens line spacing when the
 * font height, scaled back to the base device, is odd or fractional. A flag records that this
 * correction was added, so it is applied once and undone when the text size changes.
 */
package com.xh.simple.comm.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.xh.comm.weiget.LimitMaxHeightEditText;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.adaptation.TextViewMeasureUtil;
import com.xh.xhcore.common.adaptation.model.TextViewMetricModel;

public class MixedEditText extends LimitMaxHeightEditText {

    // 旧版本TextView里的排版相关数值
    private TextViewMetricModel oldVersionTextViewMetricModel = new TextViewMetricModel();

    // 根据字高设置过行间距
    private boolean hasFixedLineSpacingAccordingToFontHeight = false;

    /**
     * A final true constant, so the measuring block in onDraw runs after every draw.
     */
    private final boolean isDebugMode = true;

    public MixedEditText(Context context) {
        this(context, null);
    }

    public MixedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        // The check is a static call made again in each setter, so every call follows whatever it
        // returns at that moment.
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            // 进入屏幕适配状态
            TextViewAdaptationUtil.doTextViewAdaptation(this);
        }
    }

    /**
     * 初始化旧版本的数值，在设置属性之前设置保证旧版本状态不变
     */
    public MixedEditText setOldVersionTextViewMetricModel(TextViewMetricModel oldVersionTextViewMetricModel) {
        // Returns this so the model can be set in a chain before the other setters are called.
        this.oldVersionTextViewMetricModel = oldVersionTextViewMetricModel;
        return this;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // In new mode each side is converted separately; in old mode the four arguments are
        // discarded.
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            // 进入屏幕适配状态
            super.setPadding(TextViewAdaptationUtil.getPadding(left),
                    TextViewAdaptationUtil.getPadding(top),
                    TextViewAdaptationUtil.getPadding(right),
                    TextViewAdaptationUtil.getPadding(bottom));
        } else {
            // 保持旧版本状态不变
            super.setPadding(oldVersionTextViewMetricModel.getPaddingLeft(),
                    oldVersionTextViewMetricModel.getPaddingTop(),
                    oldVersionTextViewMetricModel.getPaddingRight(),
                    oldVersionTextViewMetricModel.getPaddingBottom());
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        // New mode converts unit and size to px once and then always sets px, so the caller's unit
        // does not matter afterwards. Old mode ignores both arguments.
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            // 进入屏幕适配状态
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextViewAdaptationUtil.transformTextSizeToPx(unit, size));
            // 重新设置行间距: the odd-height correction is taken back and checked again on the next measure
            if (hasFixedLineSpacingAccordingToFontHeight) {
                // Worked example: with a ratio of 1.5 and a corrected extra spacing of 12, this
                // restores 10.5 before the new size is measured.
                super.setLineSpacing(getLineSpacingExtra() - TextViewAdaptationUtil.getAdaptationRadio() * 1.0f, getLineSpacingMultiplier());
            }
            hasFixedLineSpacingAccordingToFontHeight = false;
        } else {
            // 保持旧版本状态不变
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, oldVersionTextViewMetricModel.getTextSize());
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // The multiplier argument is dropped and forced to 1.0, so only the additive spacing
        // scales with the device.
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            // 进入屏幕适配状态
            super.setLineSpacing(TextViewAdaptationUtil.getLineSpacingAdd(add),
                    1.0f);
            // The new spacing holds no odd-height correction yet.
            hasFixedLineSpacingAccordingToFontHeight = false;
        } else {
            // 保持旧版本状态不变
            super.setLineSpacing(oldVersionTextViewMetricModel.getLineSpacingAdd(),
                    oldVersionTextViewMetricModel.getLineSpacingMult());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // onMeasure runs many times. The flag limits the correction to once between resets by
        // setTextSize or setLineSpacing.
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion() && !hasFixedLineSpacingAccordingToFontHeight) {
            // 如果字高为单数，则行间距需要调整
            if (isFontHeightOddOnBaseDevice()) {
                // Adds one base-device pixel, scaled by the ratio. For example, at ratio 2.0 a
                // 54px font is 27 on the base device, which is odd, so 2px of spacing is added and
                // each line becomes 28 base pixels.
                super.setLineSpacing(getLineSpacingExtra() + TextViewAdaptationUtil.getAdaptationRadio() * 1.0f, getLineSpacingMultiplier());
                hasFixedLineSpacingAccordingToFontHeight = true;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 在手机上字高不为偶数，则为true，否则false
     */
    private boolean isFontHeightOddOnBaseDevice() {
        // Divides the measured height by the ratio to get the base-device value. For example,
        // 40.5px / 1.5 = 27.0, which is whole but odd, so the result is true; 42px / 1.5 = 28, so
        // it is false.
        float fontHeight = TextViewMeasureUtil.getFontHeight(this) / TextViewAdaptationUtil.getAdaptationRadio();

        // Fractional heights count as odd. The modulo test therefore only decides the whole-number
        // case.
        return fontHeight != (int) fontHeight || fontHeight % 2 == 1;
    }

    @Override
    public void setTypeface(Typeface tf) {
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            // In new mode the requested typeface is discarded and the adaptation typeface is used
            // instead.
            super.setTypeface(TextViewAdaptationUtil.getFullTypeface());
        } else {
            super.setTypeface(tf);
        }
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            // The two-argument overload also drops the style in new mode.
            super.setTypeface(TextViewAdaptationUtil.getFullTypeface());
        } else {
            super.setTypeface(tf, style);
        }
    }

    @Override
    public void setPaintFlags(int flags) {
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            // Flags go through getAdaptationPaintFlags instead of being set as given.
            super.setPaintFlags(TextViewAdaptationUtil.getAdaptationPaintFlags(flags));
        } else {
            super.setPaintFlags(flags);
        }
    }

    private int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getContext().getResources().getDisplayMetrics());
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The try covers only the call to post. Anything thrown later inside the posted task is
        // outside this catch.
        if (isDebugMode) {
            try {
                // The task runs on the UI thread after this draw, so the text and layout it reads
                // are not changed under it. The returned measurements are not used.
                post(() -> {
                    TextViewMeasureUtil.getWidthMethod1(MixedEditText.this, getText().toString());
                    TextViewMeasureUtil.getTextViewHeight(MixedEditText.this, getText().toString());
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
