package com.xh.quickhandwrite.tea.ui;

import com.xh.quickwrite.R;

/**
 * The teacher's quick-write panel on the big screen (chosen when the WeChat QR code is shown):
 * the same panel in the big-screen layout.
 */
public class QuickWriteTeaBigScreenLayout extends QuickWriteTeaLayout {

    /**
     * Only the layout resource differs. All behaviour comes unchanged from QuickWriteTeaLayout.
     */
    @Override
    protected int getLayout() {
        return R.layout.tutor_quick_write_tea_big_screen_layout;
    }
}
