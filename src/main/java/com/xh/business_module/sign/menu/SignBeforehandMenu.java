/*
 * Builds a singleton popup of toolbar switches under an anchor view. initView adds an early
 * sign-out row and a screenshot row (type 3) only when RoleJudgmentHelper's app check passes, and
 * the screenshot row also needs its switch flag; a notebook row (type 7) follows its own flag. The
 * early sign-out switch only reports to the caller's listener and then locks itself. The other
 * switches store their state in a SynPermissionBean and broadcast it through SynPermissionMenu.
 * show rebuilds the views whenever the context changes, and remove drops them all.
 */
package com.xh.business_module.sign.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.autority.ClassSwitchInfo;
import com.xh.business_module.bean.SynPermissionBean;
import com.xh.business_module.customview.SynPermissionMenu;
import com.xh.business_module.sign.manager.TeaSignBeforehandManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.Utils;

/**
 * 类功能简述：提前签退等工具栏开关
 */

public class SignBeforehandMenu {
    /**
     * Rows 3 (screenshot) and 7 (notebook) use bare literals; all three are passed to
     * SynPermissionMenu.getPermission.
     */
    public static final int TYPE_SIGN_BEFOREHAND = 1;
    private PopupWindow popupWindow;
    private View root;
    private LinearLayout llContainer;
    private Context mContext;
    /**
     * Read from TeaSignBeforehandManager only when the views are rebuilt, so it can be stale when
     * a window is reused.
     */
    private boolean signBeforeHandStatus;//提前签退开关
    /**
     * Replaced on every show call, so only the latest caller is notified.
     */
    private OnMenuChangeListener onMenuChangeListener;//只有提前签退开关有监听

    public static SignBeforehandMenu getInstance() {
        return SignBeforehandMenu.Holder.menu;
    }

    /**
     * The holder class loads on the first getInstance call, which gives lazy, thread-safe creation
     * without locks.
     */
    private static class Holder {
        static SignBeforehandMenu menu = new SignBeforehandMenu();
    }

    private void initView(Context context) {
        // Must be read before addItem, which uses it to set up the early sign-out switch.
        signBeforeHandStatus = TeaSignBeforehandManager.getInstance().getSignBeforeHandStatus();
        root = LayoutInflater.from(context).inflate(R.layout.layout_syn_permission_menu, null);
        llContainer = root.findViewById(R.id.llContainer);
        ClassSwitchInfo switchInfo = ClassRoomPermissionManager.getInstance().getSwitchInfo();
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            // Added first, so it is child 0 of llContainer, which resetMenu relies on.
            addItem(TYPE_SIGN_BEFOREHAND, "提前签退", R.drawable.ic_stu_sign_out);//提前签退
            //截图
            if (switchInfo.isShowScreenView()) {
                addItem(3, "截图", 0);
            }
        }
        //笔记本
        if (switchInfo.isShowNote()) {
            addItem(7, "笔记本", 0);
        }
    }

    public void show(Context context, View anchor, OnMenuChangeListener changeListener) {
        // Reusing a window for the same context skips initView, so switch states are not re-read.
        if (popupWindow == null || this.mContext != context) {
            initView(context);
            popupWindow = new PopupWindow(context);
            popupWindow.setWidth(Utils.getPixelsFromDp(250));
            popupWindow.setContentView(root);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(null);
        }
        this.mContext = context;
        this.onMenuChangeListener = changeListener;
        // Shifts the popup left by half of 204dp relative to the anchor's left edge; the popup
        // itself is 250dp wide.
        popupWindow.showAsDropDown(anchor, -Utils.getPixelsFromDp(204) / 2, 0);
    }

    public void remove() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        mContext = null;
        popupWindow = null;
        llContainer = null;
        root = null;
    }

    private View addItem(int type, String title, int iconResID) {
        // Passing llContainer with attachToRoot false gives the row the container's layout params;
        // it is attached later, at the end of this method.
        RelativeLayout menuLayout = (RelativeLayout) LayoutInflater.from(Utils.getContext()).inflate(R.layout.xh_extendmenu_desktop_layout2, llContainer, false);
        TextView tvMenuName = (TextView) menuLayout.findViewById(R.id.tvmentName);
        ImageView ivMenuIcon = (ImageView) menuLayout.findViewById(R.id.ivMenuIcon);
        SwitchCompat switchBtn = menuLayout.findViewById(R.id.switchBtn);
        tvMenuName.setText(title);
        ivMenuIcon.setImageResource(iconResID);//显示图标
        if (type == TYPE_SIGN_BEFOREHAND) {
            switchBtn.setChecked(signBeforeHandStatus);
            // Once on, the switch cannot be tapped off from here; only resetMenu makes it
            // clickable again.
            switchBtn.setClickable(!signBeforeHandStatus);
        }
        // Fetched for every type but used only by the non-sign-out branch.
        SynPermissionBean bean = SynPermissionMenu.getInstance().getPermission(type);
        switchBtn.setOnCheckedChangeListener((compoundButton, isOn) -> {
            if (type == TYPE_SIGN_BEFOREHAND) {
                // isPressed filters out programmatic setChecked calls such as resetMenu's, so only
                // a real tap reaches the listener, and the switch locks right away.
                if (switchBtn.isPressed() && onMenuChangeListener != null) {//提前签退不反复切换
                    switchBtn.setClickable(false);
                    onMenuChangeListener.onMenuChange(type, isOn);
                }
            } else {
                bean.setOn(isOn);
                if (isOn) {
                    tvMenuName.setTextColor(tvMenuName.getResources().getColor(R.color.color_process_txt));
                } else {
                    tvMenuName.setTextColor(0xFF666666);
                }
                SynPermissionMenu.getInstance().sendMsg(type, isOn);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
        });
        if (type != TYPE_SIGN_BEFOREHAND) {
            // Done after the listener is set, so if the bean is on, switching from the default off
            // runs the listener: it recolours the title and sends the state again.
            switchBtn.setChecked(bean.isOn());
        }
        llContainer.addView(menuLayout);
        return menuLayout;
    }

    public void resetMenu() {//重置提前签退开关
        if (llContainer != null) {
            // Assumes child 0 is the early sign-out row; no check is made on its type.
            View menuLayout = llContainer.getChildAt(0);
            SwitchCompat switchBtn = menuLayout.findViewById(R.id.switchBtn);
            switchBtn.setChecked(false);
            switchBtn.setClickable(true);
        }
    }
    public interface OnMenuChangeListener {
        void onMenuChange(int type, boolean open);
    }
}
