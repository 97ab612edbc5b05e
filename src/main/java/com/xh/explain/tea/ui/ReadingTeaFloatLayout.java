/*
 * Floating image button for BaseFloatLayout that is built only through the id constructor:
 * createView(context, id) returns an ImageView showing drawable resource id, stretched with
 * FIT_XY.
 */
package com.xh.explain.tea.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class ReadingTeaFloatLayout extends BaseFloatLayout {

    private boolean enable = true;

    public ReadingTeaFloatLayout(Context context, int id) {
        super(context, id);
    }

    @Override
    protected View createView(Context context) {
        return null;
    }

    public boolean isEnable() {
        return enable;
    }

    public void clearAll() {

    }

    /**
     * Stores the flag and mirrors it onto the content view's enabled state; the view exists
     * because the constructor created it.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        getContentView().setEnabled(enable);
    }

    @Override
    protected View createView(Context context, int id) {
        ImageView channelSelect = new ImageView(context);
        channelSelect.setImageResource(id);
        channelSelect.setScaleType(ImageView.ScaleType.FIT_XY);
        return channelSelect;
    }
}
