/*
 * Builds and shows a popup of switches that turn synced classroom features on or off, and keeps
 * each feature type's on/off state in a lazily built list held by the instance that getInstance
 * returns. show builds the rows through initView, which picks them from the app role and the
 * classroom switch info and adds each one with addItem. Each switch writes its state back to the
 * matching bean and, for every type except 6, broadcasts the change with sendMsg. getPermission is
 * the lookup used by both the rows and outside callers. remove tears down the views and resets
 * types 4 and 8, announcing 8 as off if it was on.
 */
package com.xh.business_module.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.util.AopUtil;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.R;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.autority.ClassSwitchInfo;
import com.xh.business_module.bean.SynPermissionBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.XHApplication;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师设置
 */
public class SynPermissionMenu {

    /**
     * Rows are appended here, and it is replaced by a fresh container each time initView runs.
     */
    private LinearLayout llContainer;
    /**
     * Divider of the most recently added row, so initView can hide the line under the last row.
     */
    private View lastViewLine;
    /**
     * Context the current popup was built for; show rebuilds the menu when it is called with a
     * different one.
     */
    private Context mContext;
    private PopupWindow popupWindow;
    private View root;
    private List<SynPermissionBean> synPermissionBeans;
    /**
     * Read by callers through showEnterToast(); set from switch info in initView, by setEnterTip,
     * and by the type 6 row's switch.
     */
    private boolean showEnterToast = true;

    /**
     * The instance is created when getInstance first touches this holder class.
     */
    private static class Holder {
        static SynPermissionMenu menu = new SynPermissionMenu();
    }

    /**
     * Sets default states: types 7 and 8 start off, the rest on. Each type appears once, so
     * getPermission's first match is the only match. Calling this again discards any toggled
     * states.
     */
    public void initSynPermission() {
        synPermissionBeans = new ArrayList<>();
        //同步的协议业务
        synPermissionBeans.add(new SynPermissionBean(1, true));
        synPermissionBeans.add(new SynPermissionBean(2, true));
        synPermissionBeans.add(new SynPermissionBean(3, true));
        synPermissionBeans.add(new SynPermissionBean(4, true));
        synPermissionBeans.add(new SynPermissionBean(5, true));
        //默认关闭
        synPermissionBeans.add(new SynPermissionBean(7, false));
        synPermissionBeans.add(new SynPermissionBean(6, true));
        synPermissionBeans.add(new SynPermissionBean(8, false));
        synPermissionBeans.add(new SynPermissionBean(9, true));
    }

    public static SynPermissionMenu getInstance() {
        return Holder.menu;
    }

    /**
     * Each branch adds rows in display order. A role matching none of the three branches adds no
     * rows, so show reports that and pops nothing up.
     */
    private void initView(Context context) {
        root = LayoutInflater.from(context).inflate(R.layout.layout_syn_permission_menu, null);
        llContainer = root.findViewById(R.id.llContainer);

        ClassSwitchInfo switchInfo = ClassRoomPermissionManager.getInstance().getSwitchInfo();

        // The third branch keeps this value as is; the other two let setEnterTip override it.
        showEnterToast = switchInfo.isShowEnterExitTip();

        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            if (switchInfo.isShowEmoji()) {
                addItem(5, "\u8868\u60c5");
            }
            if (switchInfo.isShowLeave()) {
                addItem(2, "\u7559\u8a00");
            }
            if (switchInfo.isShowScreenView()) {
                addItem(3, "\u622a\u56fe");
            }
            if (switchInfo.isShowNote()) {
                addItem(7, "\u7b14\u8bb0\u672c");
            }
            addItem(8, "\u5b66\u751f\u606f\u5c4f");

            setEnterTip(switchInfo);
        } else if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            // The type 1 row is left out in a linked class, when permission 106 is held, when
            // there is no current activity, or when the current activity's simple class name is
            // TeaHomeworkDocActivity.
            if (!ClassRoomConfig.getInstance().isLinkClass()) {
                BaseActivity activity = AppManager.getAppManager().currentActivity();
                if (switchInfo.isShowHangUp() && !AppPermissionManager.getInstance().hasPermission(106) && activity != null
                        && !activity.getClass().getSimpleName().equals("TeaHomeworkDocActivity")) {
                    addItem(1, "\u4e3e\u624b");
                }
            }
            addItem(8, "\u5b66\u751f\u606f\u5c4f");

            if (switchInfo.isRedGreenOpen()) {
                addItem(9, "\u7ea2\u7eff\u706f");
            }
            setEnterTip(switchInfo);
        } else if (RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
            if (switchInfo.isShowNote()) {
                addItem(7, "\u7b14\u8bb0\u672c");
            }
            if (switchInfo.isShowLeave()) {
                addItem(2, "\u7559\u8a00");
            }
            if (switchInfo.isShowHangUp()) {
                addItem(1, "\u4e3e\u624b");
            }
            if (switchInfo.isShowScreenView()) {
                addItem(3, "\u622a\u56fe");
            }
            addItem(8, "\u5b66\u751f\u606f\u5c4f");

            if (switchInfo.isRedGreenOpen()) {
                addItem(9, "\u7ea2\u7eff\u706f");
            }
        }

        // Hides the divider under the last row only; the other rows keep theirs.
        if (lastViewLine != null) {
            lastViewLine.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the type 6 row only when switch info allows it and permission 106 is absent. Otherwise
     * the flag is forced false, even if switch info set it true.
     */
    private void setEnterTip(ClassSwitchInfo switchInfo) {
        if (switchInfo.isShowEnterExitTip() && !AppPermissionManager.getInstance().hasPermission(106)) {
            showEnterToast = true;
            addItem(6, "\u8fdb\u51fa\u63d0\u793a");
        } else {
            showEnterToast = false;
        }
    }

    public boolean showEnterToast() {
        return showEnterToast;
    }

    /**
     * Builds the default list on first access, so lookups work before any menu has been shown.
     */
    public List<SynPermissionBean> getSynPermissions() {
        if (synPermissionBeans == null) {
            initSynPermission();
        }
        return synPermissionBeans;
    }


    /**
     * Linear scan that returns null for a type not in the list, for example 10. For type 9, a
     * closed red-green switch in the switch info forces the bean off on every lookup. Reopening
     * that switch does not turn the bean back on; only its row's switch can.
     */
    public SynPermissionBean getPermission(int type) {

        for (SynPermissionBean bean : getSynPermissions()) {
            if (type == bean.getType()) {
                if (type == 9) {
                    if (!ClassRoomPermissionManager.getInstance().getSwitchInfo().isRedGreenOpen()) {
                        bean.setOn(false);
                    }
                    HLog.d("wwz", "\u7ea2\u7eff\u706f \u6743\u9650 " + bean.isOn());
                }
                return bean;
            }
        }
        return null;
    }

    /**
     * Works as a toggle: calling it while the popup is showing only dismisses it. The popup is
     * reused for the same context and rebuilt for a new one.
     */
    public void show(Context context, View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        if (popupWindow == null || mContext != context) {
            initView(context);

            // With no rows, a short toast is shown and nothing pops up.
            if (llContainer.getChildCount() == 0) {
                ToastUtils.showShort("\u8bf7\u5230\u8bbe\u7f6e\u4e2d\u5fc3\u6253\u5f00\u6743\u9650");
                return;
            }
            popupWindow = new PopupWindow(context);
            // Root is measured first so that the popup takes the content's own width and height.
            root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置弹出窗的宽高
            popupWindow.setWidth(root.getMeasuredWidth());
            popupWindow.setHeight(root.getMeasuredHeight());
            popupWindow.setContentView(root);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(null);
            popupWindow.setClippingEnabled(false);
        }
        // Stored only after a build succeeds, so the next call with the same context reuses the
        // popup. The drop-down is then shifted left by half of 160dp: 80dp, which is 240px at 3x
        // density.
        this.mContext = context;


        //设置popupwindow弹出显示位置
        popupWindow.showAsDropDown(view, -(DensityUtil.dp2px(160.0F) / 2), 0);

    }

    /**
     * Drops every view reference so the next show rebuilds. Bean states survive, except type 4,
     * which returns to on, and type 8, which returns to off. An off message for type 8 is sent
     * only if it was on, so receivers are not left with it enabled.
     */
    public void remove() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        mContext = null;
        popupWindow = null;
        llContainer = null;
        lastViewLine = null;
        root = null;
        if (synPermissionBeans != null) {
            for (SynPermissionBean bean : synPermissionBeans) {
                if (4 == bean.getType()) {
                    bean.setOn(true);
                } else if (8 == bean.getType()) {
                    if (bean.isOn()) {
                        sendMsg(8, false);
                    }
                    bean.setOn(false);
                }
            }
        }
    }


    /**
     * The row is inflated with the application context, and its divider becomes lastViewLine. The
     * listener captures this row's bean, type and label.
     */
    private View addItem(final int type, final String text) {
        final SynPermissionBean permission = getPermission(type);
        RelativeLayout rlContainer = (RelativeLayout) LayoutInflater.from(Utils.getContext()).inflate(R.layout.xh_extendmenu_desktop_layout2, llContainer, false);
        final TextView tvmentName = rlContainer.findViewById(R.id.tvmentName);
        final SwitchCompat switchBtn = rlContainer.findViewById(R.id.switchBtn);
        lastViewLine = rlContainer.findViewById(R.id.viewline);
        tvmentName.setText(text);
        // Auto-tracking is turned off for the switch; the listener instead tracks an AppClick with
        // the label and classroom data, and only when the switch is turned on.
        SensorsDataAPI.sharedInstance().ignoreView(switchBtn);
        switchBtn.setOnCheckedChangeListener((buttonView, isOn) -> {
            permission.setOn(isOn);
            if (isOn) {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("$element_id", "rlContainer");
                    properties.put("$element_content", text);
                    properties.put("classroomId", XHApplication.classroomId);
                    properties.put("classroomName", XHApplication.classroomName);
                    SensorsDataAPI.sharedInstance().trackInternal("AppClick", properties, AopUtil.addViewPathProperties(null, switchBtn, properties));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tvmentName.setTextColor(tvmentName.getResources().getColor(R.color.color_process_txt));
            } else {
                tvmentName.setTextColor(0xff666666);
            }
            // Type 6 only changes the local toast flag. Type 9 also posts a local message before
            // broadcasting, and every other type is just broadcast.
            if(type==6){
                showEnterToast = isOn;
            } else {
                if (type == 9) {
                    ContextMessage.sendMsg("ACTION_TEA_RED_GREEN_LIGHT", isOn);
                }
                sendMsg(type, isOn);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        // The state is set after the listener is attached. An on bean therefore fires the listener
        // while the menu is being built, which rebroadcasts it and tracks a click. An off bean
        // leaves the unchecked switch unchanged and fires nothing.
        switchBtn.setChecked(permission.isOn());
        llContainer.addView(rlContainer);

        return rlContainer;
    }

    /**
     * Static, and it does not touch the stored list: it wraps a new bean in a
     * SYN_PERMISSION_CHANGE socket message and sends it to all through StartServiceHelper.
     */
    public static void sendMsg(int type, boolean isOpen) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setMessageType(ISocketCode.SYN_PERMISSION_CHANGE);
        SynPermissionBean bean = new SynPermissionBean(type, isOpen);
        socketMessage.setDataBean(bean);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

}
