/*
 * Simple variant of the quick-write layout: after the parent's show and after every state switch
 * it calls hideOrShowLeftAndBottom(true), so that setting is applied again each time.
 */
package com.xh.quickhandwrite.stu.view;

import com.xh.common.base.BaseActivity;

public class QuickWriteSimpleLayout extends QuickWriteLayout {

    public QuickWriteSimpleLayout(int screenHeight, int allContext) {
        super(screenHeight, allContext);
    }

    @Override
    public void show(BaseActivity acitivty, long lessonId, long partId) {
        super.show(acitivty, lessonId, partId);
        hideOrShowLeftAndBottom(true);
    }

    @Override
    public void switchState(int clickType) {
        super.switchState(clickType);

        hideOrShowLeftAndBottom(true);
    }

    @Override
    public void hideOrShowListLayout(boolean show) {
        super.hideOrShowListLayout(show);
    }

}
