/*
 * Drives the screenshot button's state from classroom permission broadcasts and from the page on
 * screen. The constructor registers a message listener and seeds the permission from the current
 * class switch info. After that, the listener applies incoming permissions to the CropBtnView. It
 * keeps the last leave-hand permission object in step with single-permission changes, and runs the
 * refresh callback when a full permission set arrives. setNowShowActivity marks whether the shown
 * page is the cloud-bean page, and clearAll unregisters the listener.
 */
package com.xh.hoverbtnstu.rule.percent;

import android.app.Activity;
import android.text.TextUtils;

import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.autority.ClassSwitchInfo;
import com.xh.business_module.bean.SynPermissionBean;
import com.xh.business_module.leave.LeaveChannelManager;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.hoverbtnstu.view.btn.CropBtnView;
import com.xh.moduleconfig.cloudbean.CloudBeanManager;

/**
 * 根据班级权限控制截图是否展示
 */
public class ScreenShotPermissionPercentRule {

    /**
     * Resolved once per instance; setNowShowActivity compares by exact class identity, so a
     * subclass of this activity does not count.
     */
    private Class[] showClassArray = new Class[]{CloudBeanManager.getInstance().getStuCloudBeanActivity()};
    private CropBtnView mCropBtnView;
    private boolean isCloudBean;
    /**
     * Null until the first full leave-hand permission broadcast; single-permission changes are
     * copied into it only after that.
     */
    private LeaveChannelManager.LeaveHandPermission lastPermission;
    private Runnable mRefreshRunnable;

    public ScreenShotPermissionPercentRule(CropBtnView mCropBtnView, Runnable mRefreshRunnable) {
        this.mCropBtnView = mCropBtnView;
        this.mRefreshRunnable = mRefreshRunnable;
        // messageListener is a field initializer, so it is already assigned when the constructor
        // body registers it.
        ContextMessage.addMessageListener(messageListener);
        ClassSwitchInfo switchInfo = ClassRoomPermissionManager.getInstance().getSwitchInfo();
        // Only the cropScreenPermission field of the object built from the four switch flags is
        // applied to the button.
        setPermission(new LeaveChannelManager.LeaveHandPermission(
                switchInfo.isShowHangUp(),
                switchInfo.isShowLeave(),
                switchInfo.isShowScreenView(),
                switchInfo.isShowEmoji()
        ).cropScreenPermission);
        // isCloudBean is still false here, so the button starts in the non-cloud-bean state until
        // setNowShowActivity runs.
        initView();
    }

    public void setNowShowActivity(Activity activity) {
        Class<? extends Activity> nowClass = activity.getClass();
        boolean isShow = false;
        for (Class aClass : showClassArray) {
            if (aClass == nowClass) {
                isShow = true;
                break;
            }
        }
        setSync(isShow);
    }

    private ContextMessage.IMessageListener messageListener = (action, params) -> {
        // params must be a JSON string for this action; a type of 3 sets the teacher-enable state,
        // and any type also updates its entry in lastPermission so the cached set stays current.
        if ("ACTION_SYN_PERMISSION_CHANGE".equals(action)) {
            SynPermissionBean synPermissionBean = GsonUtil.fromJson(SynPermissionBean.class, (String) params);
            if (synPermissionBean != null) {
                if (synPermissionBean.getType() == 3) {
                    setTeaEnable(synPermissionBean.isOn());
                }
                if (lastPermission != null) {
                    // Only the first bean with a matching type is changed.
                    for (SynPermissionBean permissionBean : lastPermission.synPermissionBeans) {
                        if (permissionBean.getType() == synPermissionBean.getType()) {
                            permissionBean.setOn(synPermissionBean.isOn());
                            break;
                        }
                    }
                }
            }
        } else if ("action_syn_leave_hand_permission".equals(action)) {
            // params must be a LeaveHandPermission here; it replaces the cached copy, which later
            // single-permission changes mutate in place.
            lastPermission = (LeaveChannelManager.LeaveHandPermission) params;
            setPermission(lastPermission.cropScreenPermission);
            // Refresh runs after the crop permission is applied but before the type 3 teacher flag
            // is set.
            if (mRefreshRunnable != null) {
                mRefreshRunnable.run();
            }
            // Every bean of type 3 is applied in turn, so with duplicates the last one wins.
            for (SynPermissionBean permissionBean : lastPermission.synPermissionBeans) {
                if (permissionBean.getType() == 3) {
                    setTeaEnable(permissionBean.isOn());
                }
            }
        } else if (TextUtils.equals("action_crop_view_permission", action)) {
            // Re-reads the screen-view switch directly instead of using lastPermission.
            ClassSwitchInfo switchInfo = ClassRoomPermissionManager.getInstance().getSwitchInfo();
            setPermission(switchInfo.isShowScreenView());
        }
    };

    private void initView() {
        setSync(isCloudBean);
    }

    private void setSync(boolean isCloudBean) {
        LLog.d("MVideoPlayer", "setSync: isCloudBean: " + isCloudBean);
        this.isCloudBean = isCloudBean;
        mCropBtnView.setIsCloudBean(isCloudBean);
    }

    public void setTeaEnable(boolean isTeaEnable) {
        mCropBtnView.teaSetEnable(isTeaEnable);
    }

    /**
     * 是否有权限截图，控制是否显示截图按钮
     */
    public void setPermission(boolean isHasPermission) {
        mCropBtnView.setHasPermission(isHasPermission);
    }

    /**
     * Undoes the constructor's registration; after this the rule no longer reacts to broadcasts.
     */
    public void clearAll() {
        ContextMessage.removeMessageListener(messageListener);
    }
}
