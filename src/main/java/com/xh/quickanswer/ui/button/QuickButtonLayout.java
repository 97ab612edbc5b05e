/*
 * Supplies BaseLayout with the floating quick-answer button, a single ImageView showing the float
 * icon, stretched with FIT_XY to whatever size the layout gives it.
 */
package com.xh.quickanswer.ui.button;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.xh.quickanswer.R;
import com.xh.stuhoverbtn.BaseLayout;

public class QuickButtonLayout extends BaseLayout {

    public QuickButtonLayout(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        ImageView ivView = new ImageView(context);
        ivView.setImageResource(R.drawable.stuquickanswer_icon_float);
        ivView.setScaleType(ImageView.ScaleType.FIT_XY);
        return ivView;
    }

    public void clearAll() {

    }

}
