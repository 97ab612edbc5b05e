/*
 * Shows the drawable scaled so its width fills the view, anchored at the top-left corner, with any
 * extra height cut off at the bottom. The scale is rebuilt in setFrame each time layout assigns a
 * frame, and FIT_START is used while the view has no width yet.
 */
package com.xh.comm.weiget;

import android.content.Context;
import android.graphics.Matrix;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 将图片按控件宽度缩放，并从left和top开始显示
 */
public class TopCropImageView extends AppCompatImageView {

    public TopCropImageView(Context context) {
        this(context, null);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopCropImageView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        // MATRIX is needed so the matrix built in setFrame is applied instead of a built-in scale
        // type.
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * 此处是处理图片的显示位置
     */
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if (getDrawable() == null) return super.setFrame(l, t, r, b);
        Matrix matrix = getImageMatrix();
        float s;
        // getWidth() still reports the size from before this frame is applied, so it is 0 on the
        // first layout pass.
        if (getWidth() == 0) {
            setScaleType(ScaleType.FIT_START);
        } else {
            setScaleType(ScaleType.MATRIX);
            // Example: a 300 px wide view and a 600 px wide drawable give s = 0.5, so the height
            // is halved too.
            s = getWidth() / (float) getDrawable().getIntrinsicWidth();
            if (s != 0) {
                matrix.setScale(s, s, 0, 0);
                setImageMatrix(matrix);
            }
        }
        return super.setFrame(l, t, r, b);
    }

}
