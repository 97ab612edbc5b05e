/*
 * Shows a small drop-down menu under an anchor view with a quit entry and, in two app roles, an
 * end-class entry, reporting choices through Listener. One static PopupWindow tracks the open
 * menu, so calling show while it is showing only dismisses it, acting as a toggle. Each entry
 * dismisses first and then calls its callback. Any dismissal reports onDismiss and clears the
 * static field, which lets the next show build a new popup.
 */
package com.xh.business_module.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.xhcore.common.util.DensityUtil;

public class QuitSynMenu {
    private static PopupWindow popupWindow;

    public static void show(Context context, View anchor, Listener listener) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        popupWindow = new PopupWindow(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_quit_syn, null);
        TextView quitView = contentView.findViewById(R.id.tvQuit);
        quitView.setOnClickListener(v -> {
            popupWindow.dismiss();
            if (listener != null) {
                listener.onClose();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        TextView tv_end_class = contentView.findViewById(R.id.tv_end_class);
        // In these two roles the quit entry is relabeled and the end-class entry is shown and
        // wired; in other roles that entry keeps its layout visibility and has no handler.
        if(RoleJudgmentHelper.getInstance().isYunKeTangApp()||RoleJudgmentHelper.getInstance().isLianYunKeApp()){
            quitView.setText("返回");
            tv_end_class.setVisibility(View.VISIBLE);
            tv_end_class.setOnClickListener(v->{
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onEndClass();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        popupWindow.setOnDismissListener(() -> {
            if (listener != null) {
                listener.onDismiss();
            }
            popupWindow = null;
        });
        // The back handler consumes the press only while the menu shows and lets it pass
        // otherwise; a new handler is registered on each show call.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addBackInterpolator(() -> {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            });
        }
        // Measuring before showing gives the sizes that the popup's width and height are set to,
        // so the window fits the inflated layout.
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(contentView.getMeasuredWidth());
        popupWindow.setHeight(contentView.getMeasuredHeight());
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setClippingEnabled(false);
        // Opens directly below the anchor, shifted 20dp to the left of its left edge.
        popupWindow.showAsDropDown(anchor, -DensityUtil.dp2px(20f), 0);
    }

    public interface Listener {
        void onDismiss();

        void onClose();

        void onEndClass();
    }
}
