/*
 * Gates the crop button with three separate inputs. The first is a base permission, taken from the
 * switch info at start and from each full channel set. The second is a teacher enable, taken from
 * type 3 beans in socket and channel messages. The third is a cloud-bean flag set from the
 * activity now shown. The message listener is added in the constructor and removed only by
 * clearAll. Socket changes for any type are also written into the cached beans of the last full
 * set.
 */
package com.xh.hoverbtnstu.rule.online;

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
 * 截屏权限
 */
public class ScreenShotPermissionOnlineRule {

    /**
     * Last full permission set; single-type socket changes patch its beans.
     */
    private LeaveChannelManager.LeaveHandPermission lastPermission;
    private CropBtnView mCropBtnView;
    private Runnable mRefreshRunnable;
    private boolean isCloudBean;
    // 云豆页面Activity
    private Class[] showClassArray = {
            CloudBeanManager.getInstance().getStuCloudBeanActivity()
    };

    public ScreenShotPermissionOnlineRule(CropBtnView cropBtnView, Runnable runnable) {
        this.mCropBtnView = cropBtnView;
        this.mRefreshRunnable = runnable;
        registerMessageListener();

        // 初始化
        ClassSwitchInfo switchInfo = ClassRoomPermissionManager.getInstance().getSwitchInfo();
        // Built from the four classroom switches; only its cropScreenPermission is read here.
        LeaveChannelManager.LeaveHandPermission initPermission = new LeaveChannelManager.LeaveHandPermission(switchInfo.isShowHangUp()
                , switchInfo.isShowLeave()
                , switchInfo.isShowScreenView()
                , switchInfo.isShowEmoji());
        setPermission(initPermission.cropScreenPermission);

        // Pushes the default isCloudBean value of false to the button.
        initView();
    }


    public void setNowShowActivity(Activity activity) {
        boolean isCloudBean = false;
        Class<? extends Activity> nowClass = activity.getClass();
        // Matches by exact class identity, so a subclass of a listed activity does not count.
        // Showing any other activity resets the flag to false.
        for (Class clazz : showClassArray) {
            if (clazz == nowClass) {
                isCloudBean = true;
                break;
            }
        }
        setSync(isCloudBean);
    }

    private void initView() {
        setSync(isCloudBean);
    }

    private void setSync(boolean isCloudBean) {
        LLog.d("MVideoPlayer", "setSync: isCloudBean: " + isCloudBean);
        this.isCloudBean = isCloudBean;
        mCropBtnView.setIsCloudBean(isCloudBean);
    }

    /**
     * Teacher enable is a separate button flag from setHasPermission, and neither overrides the
     * other here.
     */
    public void setTeaEnable(boolean isEnable) {
        mCropBtnView.teaSetEnable(isEnable);
    }

    public void setPermission(boolean hasPermission) {
        mCropBtnView.setHasPermission(hasPermission);
    }

    public void clearAll() {
        removeMessageListener();
    }

    /**
     * 获取权限信息
     */
    private void registerMessageListener() {
        ContextMessage.addMessageListener(messageListener);
    }

    private void removeMessageListener() {
        ContextMessage.removeMessageListener(messageListener);
    }

    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object data) {

            if ("ACTION_SYN_PERMISSION_CHANGE".equals(action)) { // socket 权限变更
                //刷新的信息
                SynPermissionBean permissionBean = GsonUtil.fromJson(SynPermissionBean.class, (String) data);
                // For this action, data must be a JSON String. A null parse result stops handling
                // before the cache is patched.
                if (permissionBean == null) return;
                if (permissionBean.getType() == 3) { // 截屏权限
                    setTeaEnable(permissionBean.isOn());
                }
                // 权限有变更
                if (lastPermission != null && lastPermission.synPermissionBeans != null) {
                    // Only the first bean of the same type is updated; nothing is cached until a
                    // full set has arrived.
                    for (SynPermissionBean bean : lastPermission.synPermissionBeans) {//刷新服务端权限bean
                        if (bean.getType() == permissionBean.getType()) {
                            bean.setOn(permissionBean.isOn());
                            break;
                        }
                    }
                }
            } else if ("action_syn_leave_hand_permission".equals(action)) {//通道更新权限
                lastPermission = (LeaveChannelManager.LeaveHandPermission) data;
                // A null set or missing bean list returns early, but lastPermission has already
                // been replaced.
                if (lastPermission == null || lastPermission.synPermissionBeans == null) return;
                // 设置默认权限
                setPermission(lastPermission.cropScreenPermission);
                if (mRefreshRunnable != null) {
                    mRefreshRunnable.run();
                }
                // 区分某通道权限
                for (SynPermissionBean permissionBean : lastPermission.synPermissionBeans) {
                    // No break, so if several type 3 beans exist, the last one decides the teacher
                    // enable.
                    if (permissionBean.getType() == 3) { // 截屏权限
                        setTeaEnable(permissionBean.isOn());
                    }
                }
            } else if (TextUtils.equals("action_crop_view_permission", action)) {
                // The payload is ignored, and the permission is re-read from the current switch
                // info.
                setPermission(ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowScreenView());
            }

        }
    };

}
