/*
 * Keeps at most one inflated back-button overlay, in a static field shared by all callers. show
 * inflates the layout, sets the icon and adds it at a high level to the activity's content view.
 * The click finishes that activity and records the click with Sensors Data. remove resets the
 * layout's curPercentX, detaches the overlay and drops the reference.
 */
package com.xh.business_module.customview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseActivity;

import frame.utils.ViewUtil;

public class BackBtn {


    /**
     * A static field, so the inflated view and its click handler, which captures the activity,
     * stay referenced until remove is called.
     */
    private static DragFoldLayout content;

    /**
     * The instance is built by class initialisation on the first getInstance call.
     */
    private static class Holder {
        static BackBtn layout = new BackBtn();
    }

    public static BackBtn getInstance() {
        return Holder.layout;
    }

    public static void checkAdd(BaseActivity activity) {
    }

    public static void remove() {
        if (content != null) {
            content.curPercentX = -1f;
            content.curPercentX = -1f;
            ViewUtil.removeFromParent(content);
            content = null;
        }
    }


    private static void show(BaseActivity activity) {
        // Any earlier overlay is detached before a new one is inflated, so only one overlay is
        // attached through this field.
        ViewUtil.removeFromParent(content);
        content = (DragFoldLayout) LayoutInflater.from(activity).inflate(R.layout.layout_back, null);
        ((ImageView) content.findViewById(R.id.ivQuit)).setImageResource(R.drawable.ic_desktop_back);
        content.findViewById(R.id.ivQuit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ViewGroup root = (ViewGroup) activity.getContentView();
        ViewUtil.addView(root, content, ViewUtil.ViewLevel.HIGH);

    }
}
