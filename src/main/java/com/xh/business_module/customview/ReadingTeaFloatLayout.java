/*
 * Provides a floating element whose content is one image, built from a drawable resource id and
 * stretched to fill its bounds. An enabled flag is kept here and copied onto the content view.
 */
package com.xh.business_module.customview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class ReadingTeaFloatLayout extends BaseFloatLayout {
    private boolean enable = true;

    public ReadingTeaFloatLayout(Context context, int resId) {
        super(context, resId);
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * The content view follows the flag, so disabling here also disables it.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        this.getContentView().setEnabled(enable);
    }

    /**
     * 用资源图片创建
     */
    @Override
    protected View createView(Context context, int contentResourceId) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(contentResourceId);
        // FIT_XY stretches the image to the view's size, ignoring aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    public void clearAll() {

    }

    @Override
    protected View createView(Context context) {
        return null;
    }
}
