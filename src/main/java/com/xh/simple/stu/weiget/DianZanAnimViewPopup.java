package com.xh.simple.stu.weiget;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The popup that plays the like animation over the answer screen; the screen hides it when it
 * goes away.
 */
public class DianZanAnimViewPopup extends PopupWindow {

    public DianZanAnimViewPopup(Context context) {
        super(context);
    }

    /**
     * It dismisses only while showing, so it can be called more than once.
     */
    public void hide() {
        if (isShowing()) {
            dismiss();
        }
    }
}
