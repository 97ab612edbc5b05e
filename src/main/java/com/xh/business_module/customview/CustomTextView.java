package com.xh.business_module.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

/**
 * Description: 自定义字体的文字控件，宽高固定为56
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Applies the DIN font and a fixed 56 x 56 size.
     */
    private void initView() {
        // 设置自定义字体(DIN字体)
        setTypeface(FontProvider.getTypeface(FontType.DIN_REGULAR));

        // 设置控件宽高（56 X 56）
        ViewGroup.LayoutParams params = getLayoutParams();
        // A view being constructed has no layout params yet, so they are made here. A view added
        // without params keeps this size; a layout's own width and height replace it on inflation.
        if (params == null) {
            params = new ViewGroup.LayoutParams(0, 0);
        }
        // 56 is in density-independent units and is converted to pixels here.
        params.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        params.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        setLayoutParams(params);
    }
}
