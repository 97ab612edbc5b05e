/*
 * Supplies the floating survey button's view to BaseLayout: createView builds an ImageView that
 * shows the float icon, stretched with FIT_XY to fill whatever size the base layout gives it.
 */
package com.xh.survey.ui.button;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.xh.stuhoverbtn.BaseLayout;
import com.xh.survey.R;

public class SurveyButtonLayout extends BaseLayout {

    public SurveyButtonLayout(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.stusurvey_icon_float);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    public void clearAll() {
    }
}
