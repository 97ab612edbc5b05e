/*
 * Big-screen variant of the assistant layout that inflates its own layout. After the parent binds
 * its views, it also binds the drag-fold container, which the parent's drawing-board toggle shows
 * or hides only when present.
 */
package com.xh.quickhandwrite.stu.view;

import android.view.View;

import com.xh.business_module.customview.DragFoldLayout;
import com.xh.quickwrite.R;

public class QuickWriteAssistantBigScreenLayout extends QuickWriteAssistantLayout {
    private static final String TAG = QuickWriteAssistantBigScreenLayout.class.getSimpleName();

    public QuickWriteAssistantBigScreenLayout(int screenHeight, int allContext) {
        super(screenHeight, allContext);
    }

    @Override
    protected int getLayout() {
        return R.layout.tutor_quick_write_assistant_big_screen_layout;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        dragFoldLayout = contentView.findViewById(R.id.drag_fold_layout);
        // Recolors the progress circle for this layout.
        mPercentCircleView.setPaintProgressColor(R.color.color_999999);
        mPercentCircleView.setPaintBgColor(R.color.white);
        mPercentCircleView.setPaintTextColor(R.color.white);
    }
}
