/*
 * Text button whose background comes from a selector drawable and whose text turns white when
 * selected and gray otherwise. Every constructor funnels into the three-argument one, so the
 * background is always applied.
 */
package com.xh.tea.weiget;

import android.content.Context;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.xh.business_module.R;
import com.xh.common.util.OneDrawableUnits;

public class RelateMaterialItemBtn extends AppCompatTextView {

    public RelateMaterialItemBtn(Context context) {
        this(context, null);
    }

    public RelateMaterialItemBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelateMaterialItemBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setBackground(OneDrawableUnits.getInstance()
                .createDrawable(R.drawable.shape_relate_metairl_bg_selector));
    }


    @Override
    public void setSelected(boolean selected) {
        // The text color is set before super.setSelected, so the color and the selector background
        // switch in the same call.
        this.setTextColor(getResources().getColor(selected ? R.color.color_ffffff :
                R.color.color_666666));
        super.setSelected(selected);
    }
}
