package com.xh.simple.comm.weiget;

import android.content.Context;
import android.graphics.Matrix;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 *  顶部对齐并铺满宽度，截去底部的多余部分
 */

public class TopCropImageView extends AppCompatImageView {


    public TopCropImageView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public TopCropImageView(Context context) {
        this(context,null);
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The matrix set in setFrame only takes effect while the scale type is MATRIX.
        setScaleType(ScaleType.MATRIX); //important
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        //Know image size
        if(getDrawable() == null){
            return super.setFrame(l, t, r, b);
        }
        final Matrix matrix = getImageMatrix();
        // Before the first layout the width is zero, so FIT_START stands in until a real width
        // exists.
        if(getWidth() == 0){
            setScaleType(ScaleType.FIT_START); //important
        }else {
            //we do not support image horizontal scroll, so, image width should less or equal than view
            setScaleType(ScaleType.MATRIX); //important
            // Scales to fill the width and keeps the top-left fixed, so the bottom is cut off;
            // e.g. a 540-wide view with a 1080-wide image gives scale 0.5.
            float scale = (float) getWidth() / (float) getDrawable().getIntrinsicWidth();
            if (scale != 0.0f) {
                //默认只有一个维度放大，左上角坐标点（0，0），
                matrix.setScale(scale, scale, 0, 0); //update matrix with scaled
                setImageMatrix(matrix); //important
            }
        }
        return super.setFrame(l, t, r, b);
    }
}
