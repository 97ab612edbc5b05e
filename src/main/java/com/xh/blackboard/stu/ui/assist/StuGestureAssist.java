/*
 * Keeps the last received pan and zoom for the student's gesture frame and applies it to the
 * frame's controller, with zoom limited to the range 1 to 2.5. Each restore stores the values
 * before applying them, and they are applied again whenever the activity regains focus.
 */
package com.xh.blackboard.stu.ui.assist;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.widget.XhGestureFrameLayout;

public class StuGestureAssist {
    private static final String TAG = "StuGestureAssist";
    private XhGestureFrameLayout gestureGroup;
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    public StuGestureAssist(BaseActivity context, XhGestureFrameLayout gestureGroup) {
        this.gestureGroup = gestureGroup;
        HLog.d(TAG, "phoenix StuGestureAssist: ");
        //恢复手势数据
        context.addOnActivityFocusListener((activity, hasFocus) -> {
            if (hasFocus) {
                restoreGestureInfo(ratioX, ratioY, scale);
            }
        });
        gestureGroup.getController().getSettings().setMinZoom(1.0f);
        gestureGroup.getController().getSettings().setMaxZoom(2.5f);
    }

    private float ratioX;
    private float ratioY;
    private float scale = 1f; // no zoom until a board's gesture is restored (a zero zoom has no bounds)

    //保存并应用手势数据
    public void restoreGestureInfo(float ratioX, float ratioY, float scale) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        this.scale = scale;
        // Applying the values is posted to the view's queue so it runs on the UI thread after
        // pending layout. The fields are stored first so that a later focus change reapplies the
        // same values.
        gestureGroup.post(() -> {
            gestureGroup.getController().getState().set(ratioX, ratioY, scale, 0);
            gestureGroup.getController().updateState();
        });
    }

}
