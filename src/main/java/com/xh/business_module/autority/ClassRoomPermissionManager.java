/*
 * Holds classroom permission state in one process-wide instance and pushes permission changes to
 * the server and then to connected clients. Updates for one class or for all classes go through
 * AuthModifyModel while a progress dialog shows. On success sendSocket broadcasts the new state
 * and the caller's listener gets onCheckSuccess; on failure a toast appears and the listener gets
 * onCheckFail. Per-desktop agent-voice settings (authority 13) live in the map held by the lazily
 * created ClassSwitchInfo: updateAgentInfo writes it after a successful request, and
 * getVoicePermissionBeanList reads it. clear drops that ClassSwitchInfo so the next getSwitchInfo
 * builds a new one.
 */
package com.xh.business_module.autority;

import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.menu.AuthModifyModel;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.commbean.ClassRoomShowBean;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.signtip.bean.VoicePermissionBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 当前班级权限统一控制类
 */
public class ClassRoomPermissionManager {

    /**
     * Only updateAgentInfo sets this. It is kept in a field, unlike the other updates' listeners,
     * so clearCheckListener can detach it before the request returns, and a later call replaces
     * it.
     */
    private AbstractCheckListener mAbstractCheckListener;
    // 单例模式创建

    private volatile static ClassRoomPermissionManager instance;

    // 静态工厂方法
    public static ClassRoomPermissionManager getInstance() {
        // Double-checked locking: the volatile field lets the second null check inside the lock
        // see a fully built instance.
        if (instance == null) {
            synchronized (ClassRoomPermissionManager.class) {
                if (instance == null) {
                    instance = new ClassRoomPermissionManager();
                }
            }
        }
        return instance;
    }

    private ClassRoomPermissionManager() {
    }

    /**
     * Created on the first getSwitchInfo call and dropped by clear; unlike instance, it is not
     * guarded by the lock.
     */
    private ClassSwitchInfo classSwitchInfo;

    public ClassSwitchInfo getSwitchInfo() {
        if (classSwitchInfo == null) {
            classSwitchInfo = new ClassSwitchInfo();
        }

        return classSwitchInfo;
    }

    /**
     * 设置班级权限：单个班级或全部班级
     */
    public void updateClassInfo(boolean isSingle,
                                int type,
                                long uniqueClassId,
                                int code,
                                AbstractCheckListener checkListener) {
        // isSingle picks between one class, identified by uniqueClassId, and all classes;
        // uniqueClassId is ignored in the all-classes case.
        if (isSingle) {
            updateClassInfo(type, code, uniqueClassId, checkListener);
        } else {
            updateAllControlInfo(type, code, checkListener);
        }
    }

    /**
     * 更新单个班级控制信息
     */
    private void updateClassInfo(int type, int code, long uniqueClassId, AbstractCheckListener checkListener) {
        // Shown before the request and hidden in both callbacks, so every outcome closes it.
        CommonDialogHelper.getInstance().showProgress(false);
        AuthModifyModel.modifyClassAuth(type, code, uniqueClassId, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                CommonDialogHelper.getInstance().hideProgress();
                // The broadcast happens only after the server accepts the change, so a failed
                // change is never sent to clients.
                sendSocket(type, code);
                if (checkListener != null) {
                    checkListener.onCheckSuccess();
                }
            }

            @Override
            public void failedCallBack(int code, String message) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort("设置失败 " + message);
                if (checkListener != null) {
                    checkListener.onCheckFail();
                }
            }
        });
    }

    /**
     * 更新所有班级控制信息
     */
    public void updateAllControlInfo(int type, int code, AbstractCheckListener checkListener) {
        CommonDialogHelper.getInstance().showProgress(false);
        AuthModifyModel.modifyAllControlAuth(type, code, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                CommonDialogHelper.getInstance().hideProgress();
                sendSocket(type, code);
                if (checkListener != null) {
                    checkListener.onCheckSuccess();
                }
            }

            @Override
            public void failedCallBack(int code, String message) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort("设置失败 " + message);
                if (checkListener != null) {
                    checkListener.onCheckFail();
                }
            }
        });
    }

    /**
     * 修改代答集合 权限
     */
    public void updateAgentInfo(boolean isOpen, String desktopId, AbstractCheckListener abstractCheckListener) {
        mAbstractCheckListener = abstractCheckListener;
        CommonDialogHelper.getInstance().showProgress(false);
        // Authority type 13, with code 1 for open and 0 for closed; these are the same values
        // setAgentVoiceStatusByDesktopId stores locally.
        AuthModifyModel.modifyAgentAuth(13, isOpen ? 1 : 0, desktopId, new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean baseResBean) {
                        CommonDialogHelper.getInstance().hideProgress();
                        // The local map is updated only on success, so after a failure
                        // getVoicePermissionBeanList still shows the old state.
                        setAgentVoiceStatusByDesktopId(desktopId, isOpen);
                        // The field is read when the callback runs, so a listener cleared or
                        // replaced in the meantime decides whether anyone is notified.
                        if (mAbstractCheckListener != null) {
                            mAbstractCheckListener.onCheckSuccess();
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String message) {
                        CommonDialogHelper.getInstance().hideProgress();
                        ToastUtils.showShort("设置失败 " + message);
                        if (mAbstractCheckListener != null) {
                            mAbstractCheckListener.onCheckFail();
                        }
                    }
                }
        );
    }

    public void clearCheckListener() {
        mAbstractCheckListener = null;
    }

    /**
     * 发送socket
     */
    public void sendSocket(int type, int code) {
        // A type that matches none of the cases leaves the message type at 0, and the message is
        // still sent.
        int messageType = 0;
        switch (type) {
            case ClassSwitchInfo.TYPE_HANG_UP:     // 开始上课
                messageType = ISocketCode.CODE_CHANGE_HANGUP_PERMISSION;
                break;
            case ClassSwitchInfo.TYPE_NOTE:     // 结束上课
                messageType = ISocketCode.CODE_TEA_NOTES_PERMISSION;
                break;
            case ClassSwitchInfo.TYPE_VOICE:     // 自由发言
                messageType = ISocketCode.CODE_CHANGE_VOICE_PERMISSION;
                break;
            case ClassSwitchInfo.TYPE_MATERIALS_PRAISE:    // 课堂截屏
                messageType = ISocketCode.CODE_MATERIALS_PRAISE;
                break;
            case ClassSwitchInfo.AUTHORITY_TYPE_RED_GREEN:   // 鼠标开关
                messageType = ISocketCode.CODE_RED_GREEN_LIGHT;
                break;
            case ClassSwitchInfo.TYPE_LEAVE:     // 同屋交流
                messageType = ISocketCode.CODE_CHANGE_LEAVE_PERMISSION;
                break;
            case ClassSwitchInfo.TYPE_ENTER_EXIT_TIP:    // 跨屋交流
                messageType = ISocketCode.CODE_SWITCH_ENTER_TIP;
                break;
            case ClassSwitchInfo.TYPE_CLASS_EVALUATE:    // 代答
                messageType = ISocketCode.CODE_SWITCH_CLASS_EVALUATE;
                break;
            case ClassSwitchInfo.TYPE_CLASS_EMOJI:    // 答题
                messageType = ISocketCode.CODE_SWITCH_CLASS_EMOJI;
                break;
            case ClassSwitchInfo.TYPE_TAKE_PHOTO:     // 结果展示
                messageType = ISocketCode.CODE_TEA_CAMERA_CHANGE_PERMISSION;
                break;
            default:
                break;
        }
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(messageType);
        // Data is the string "true" when code is 1 and "false" for any other code; for example,
        // code 0 sends "false".
        socketMessage.setData((code == 1) + "");
        socketMessage.setMessageCreateBFzl();
        StartServiceHelper.getInstance().sendMsgTeacherIgnoreDeskTopToAll(socketMessage);
    }

    /**
     * 获取代答权限列表
     */
    public List<VoicePermissionBean> getVoicePermissionBeanList() {

        // Returns an empty list, never null, when there are no agent-voice classes.
        List<VoicePermissionBean> result = new ArrayList<>();

        final Map<String, AuthModifyModel.AuthBean.AuthoritiesBean> map = getSwitchInfo().getAgentVoiceMap();
        List<ClassRoomShowBean> agentVoiceClassList = DivisionClassManager.getInstance().getAgentVoiceClassList();
        if (Utils.isListEmpty(agentVoiceClassList)) {
            return result;
        }

        for (ClassRoomShowBean classRoomShowBean : agentVoiceClassList) {
            // Entries for all students are skipped, so only individual desktops are listed.
            if (classRoomShowBean.isAllStudent()) {
                continue;
            }

            VoicePermissionBean voicePermissionBean = new VoicePermissionBean();
            final String deskTopId = classRoomShowBean.getDeskTopId();
            voicePermissionBean.setDesktopId(deskTopId);
            voicePermissionBean.setDesktopName(classRoomShowBean.getTitle());
            // A desktop with no map entry defaults to open; a desktop with an entry counts as open
            // only when its code is 1.
            if (map.containsKey(deskTopId)) {
                voicePermissionBean.setOpen(map.get(deskTopId).getCode() == 1);
            } else {
                voicePermissionBean.setOpen(true);
            }

            result.add(voicePermissionBean);
        }
        return result;
    }

    /**
     * 当前学生是否有代答权限
     */
    public boolean isAgentVoiceOpenCurrentStu() {
        return getSwitchInfo().isAgentVoiceOpenCurrentStu();
    }

    /**
     * 根据deskTopId 设置代答权限
     */
    public void setAgentVoiceStatusByDesktopId(String desktopId, boolean isOpen) {
        Map<String, AuthModifyModel.AuthBean.AuthoritiesBean> map = getSwitchInfo().getAgentVoiceMap();
        // Updates an existing entry in place, or inserts a new authority-13 entry keyed by desktop
        // id, so repeated calls never add duplicates.
        if (map.containsKey(desktopId)) {
            map.get(desktopId).setCode(isOpen ? 1 : 0);
        } else {
            AuthModifyModel.AuthBean.AuthoritiesBean bean = new AuthModifyModel.AuthBean.AuthoritiesBean(isOpen ? 1 : 0, 13
                    , 0, -1L, desktopId);
            map.put(desktopId, bean);
        }
    }


    /**
     * Only the switch info is dropped; the singleton and any stored listener stay.
     */
    public void clear() {
        classSwitchInfo = null;
    }
}
