/*
 * Shows an inflated menu layout in a popup with a white, shadowed background, dropped below an
 * anchor with its right edge lined up to the anchor's right edge. Callers reach the menu's views
 * through findViewById to attach handlers.
 */
package com.xh.pdf.cloudbean.weiget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.xh.player.widget.ShadowDrawable;
import com.xh.xhcore.common.util.DensityUtil;

public class CloudBeanMoreActionPop {

    private final PopupWindow popMoreActions;

    public CloudBeanMoreActionPop(Context context, int layoutId) {
        // Inflating against a throwaway FrameLayout without attaching lets the root's layout
        // attributes be applied.
        View contentView = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
        int elevation = DensityUtil.dp2px(context, 4);
        ShadowDrawable.setShadowDrawable(contentView, Color.WHITE, elevation, Color.parseColor("#1E000000"), elevation, 0, 0);
        popMoreActions = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popMoreActions.setOutsideTouchable(true);
        // With a background drawable set, a touch outside the popup dismisses it.
        popMoreActions.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show(View anchor) {
        popMoreActions.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int offsetX = popMoreActions.getContentView().getMeasuredWidth();
        // The content is measured first to learn its width: for a 100 px anchor and 240 px content
        // the x offset is -140, so both right edges line up, and 17 dp drops it below the anchor.
        popMoreActions.showAsDropDown(anchor,  anchor.getWidth() - offsetX, DensityUtil.dp2px(17));
    }


    public void dismiss(){
        if(popMoreActions != null){
            popMoreActions.dismiss();
        }
    }

    public <T extends View> T findViewById(int id) {
        return popMoreActions.getContentView().findViewById(id);
    }
}
