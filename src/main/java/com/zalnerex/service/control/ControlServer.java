/*
 * Lazily created singleton that turns control requests into dialogs or plain data. Each check/get
 * pair for night, long-time and scene control fills a ControlSwitch with the wanted categories and
 * wraps it with the context and package name in a ControlReq. ControlManager then builds the
 * dialog from that request, with FORWARD_MIN passed when isForward is set and 0 otherwise. The
 * check variants show the dialog and return whether one was produced. The data getters read
 * TimeControlManager and SceneControlManager and copy begin and end times into ForbidTime or
 * SceneInfo objects. reqControlData hands syncing to DataLoader.
 */
package com.zalnerex.service.control;

import android.content.Context;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.zalnerex.service.ServerConfig;
import com.zalnerex.service.control.loader.DataLoader;
import com.zalnerex.service.control.scene.SceneControlManager;
import com.zalnerex.service.control.time.TimeControlManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 管控服务，对外提供了获取管控信息类
 */

@Deprecated
public class ControlServer {


    /**
     * Built together with the singleton from ServerConfig's control config, so that config must be
     * ready before getInstance is first called.
     */
    private final ControlService controlService = new ControlService(ServerConfig.getConfig().controlServiceConfig());
    private static volatile ControlServer server;

    /**
     * Passed to ControlManager and to isInForward when forwarding is requested. Otherwise 0 is
     * passed to ControlManager.
     */
    private static final int FORWARD_MIN = 5;

    public static ControlServer getInstance() {
        if (server == null) {
            synchronized (ControlServer.class) {
                if (server == null) {
                    server = new ControlServer();
                }
            }
        }
        return server;
    }

    public ControlService getControlService() {
        return controlService;
    }

    @Deprecated
    public void startControl(Context context, long beginTime, long endTime) {
        // Same as reqControlData with a null callback.
        reqControlData(context, beginTime, endTime, null);
    }

    public void reqControlData(Context context, long beginTime, long endTime, XHRequestCallBack.HttpCallBack<ForbidTime> httpCallBack) {
        DataLoader.getInstance().syncControlData(context, beginTime, endTime, httpCallBack);
    }

    /**
     * 检查全部管控并显示弹窗
     */
    public boolean checkControlAndShow(Context context, String packageName, ControlDialog.ControlCallBack controlCallBack) {
        //如果调用方未传递管控枚举类，则默认为全部
        ControlSwitch controlSwitch = new ControlSwitch();
        controlSwitch.setLongTime(true);
        controlSwitch.setNightForbid(true);
        controlSwitch.setScene(true);
        return checkCustomControlAndShow(context, packageName, controlSwitch, controlCallBack);
    }

    /**
     * 自定义管控
     */
    public boolean checkCustomControlAndShow(Context context, String packageName, ControlSwitch controlSwitch, ControlDialog.ControlCallBack controlCallBack) {

        // The check path always asks for forwarding, so FORWARD_MIN reaches ControlManager.
        ControlDialog controlDialog = getCustomControlDialog(context, packageName, controlSwitch, true, controlCallBack);
        if (controlDialog != null) {
            controlDialog.show();
            return true;
        }
        return false;
    }

    public ControlDialog getControlDialog(Context context, String packageName, boolean isForward, ControlDialog.ControlCallBack controlCallBack) {
        ControlSwitch controlSwitch = new ControlSwitch();
        // The ControlSwitch flags are left as constructed instead of being set explicitly.
        return getCustomControlDialog(context, packageName, controlSwitch, isForward, controlCallBack);
    }

    public ControlDialog getCustomControlDialog(Context context, String packageName, ControlSwitch controlSwitch, boolean isForward, ControlDialog.ControlCallBack controlCallBack) {

        ControlReq controlReq = new ControlReq(context, packageName);
        // The switch is applied to the request through copy before the dialog is built.
        controlReq.copy(controlSwitch);

        // A null result means no dialog was built, which checkCustomControlAndShow reports as
        // false.
        return ControlManager.createControlDialog(controlReq, isForward ? FORWARD_MIN : 0, controlCallBack);
    }

    public boolean checkNightForbidsAndShow(Context context, ControlDialog.ControlCallBack controlCallBack) {

        ControlSwitch controlSwitch = new ControlSwitch();
        controlSwitch.setLongTime(false);
        controlSwitch.setNightForbid(true);
        controlSwitch.setScene(false);
        // Uses the calling app's own package name rather than one passed in.
        return checkCustomControlAndShow(context, context.getPackageName(), controlSwitch, controlCallBack);
    }

    public ControlDialog getNightForbidsDialog(Context context, boolean isForward, ControlDialog.ControlCallBack controlCallBack) {
        ControlSwitch controlSwitch = new ControlSwitch();
        // Unlike checkNightForbidsAndShow, the scene flag is not set here and keeps the value
        // ControlSwitch starts with.
        controlSwitch.setLongTime(false);
        controlSwitch.setNightForbid(true);
        return getCustomControlDialog(context, context.getPackageName(), controlSwitch, isForward, controlCallBack);
    }


    public boolean checkLongForbidsAndShow(Context context, String packageName, ControlDialog.ControlCallBack controlCallBack) {
        ControlSwitch controlSwitch = new ControlSwitch();
        controlSwitch.setLongTime(true);
        controlSwitch.setNightForbid(false);
        controlSwitch.setScene(false);
        return checkCustomControlAndShow(context, packageName, controlSwitch, controlCallBack);
    }

    public ControlDialog getLongForbidsDialog(Context context, String packageName, boolean isForward, ControlDialog.ControlCallBack controlCallBack) {
        ControlSwitch controlSwitch = new ControlSwitch();
        controlSwitch.setLongTime(true);
        controlSwitch.setNightForbid(false);
        controlSwitch.setScene(false);
        return getCustomControlDialog(context, packageName, controlSwitch, isForward, controlCallBack);
    }

    public boolean checkSceneControlAndShow(Context context, String packageName, ControlDialog.ControlCallBack controlCallBack) {
        ControlSwitch controlSwitch = new ControlSwitch();
        controlSwitch.setLongTime(false);
        controlSwitch.setNightForbid(false);
        controlSwitch.setScene(true);
        return checkCustomControlAndShow(context, packageName, controlSwitch, controlCallBack);
    }

    public ControlDialog getSceneControlDialog(Context context, String packageName, ControlDialog.ControlCallBack controlCallBack) {
        ControlSwitch controlSwitch = new ControlSwitch();
        controlSwitch.setLongTime(false);
        controlSwitch.setNightForbid(false);
        controlSwitch.setScene(true);
        // The scene dialog always requests forwarding.
        return getCustomControlDialog(context, packageName, controlSwitch, true, controlCallBack);
    }

    /**
     * 获取长时管控
     */
    public ForbidTime.LongTime getCurLongForbidData(Context context, String packageName, boolean isForward) {

        LongTimeControl longTimeControlData = TimeControlManager.getLongTimeControlData(context, packageName);
        if (longTimeControlData != null) {
            // Data is returned when forwarding is requested, or when now is outside the forward
            // window. For example, isForward false with now inside the window gives null.
            if (isForward || !longTimeControlData.isInForward(System.currentTimeMillis(), FORWARD_MIN)) {
                ForbidTime.LongTime forbidTime = new ForbidTime.LongTime();
                forbidTime.setBeginTime(longTimeControlData.getBeginTime());
                forbidTime.setEndTime(longTimeControlData.getEndTime());
                return forbidTime;
            }
        }
        return null;
    }

    /**
     * 获取禁用时间
     */
    public ForbidTime getForbidTime(Context context) {
        ForbidTime forbidTime = new ForbidTime();
        forbidTime.setCurfew(getNightForbids(context));

        //长时管控的时候
        ForbidTime.LongTime curLongForbidData = getCurLongForbidData(context, context.getPackageName(), true);
        if (curLongForbidData != null) {
            // When there is no long-time control, periods stays as ForbidTime sets it.
            forbidTime.setPeriods(Collections.singletonList(curLongForbidData));
        }
        return forbidTime;
    }

    /**
     * 获取夜禁
     */
    public ForbidTime.NightForbid getNightForbids(Context context) {
        NightControl nightControlData = TimeControlManager.getNightControlData(context, context.getPackageName());
        if (nightControlData != null) {
            ForbidTime.NightForbid nightForbid = new ForbidTime.NightForbid();
            nightForbid.setBeginTime(nightControlData.getBeginTime());
            nightForbid.setEndTime(nightControlData.getEndTime());
            return nightForbid;
        } else {
            // With no night control data, the default from ForbidTime.NightForbid is returned
            // instead of null.
            return ForbidTime.NightForbid.getDefaultNightForbid();
        }
    }

    /**
     * 获取全部场景
     */
    public List<SceneInfo> getSceneInfos(Context context) {

        SceneControl sceneControlData = SceneControlManager.getSceneControlData(context, context.getPackageName());
        if (sceneControlData != null) {
            SceneInfo sceneInfo = new SceneInfo();
            sceneInfo.setStartAt(sceneControlData.getBeginTime());
            sceneInfo.setEndAt(sceneControlData.getEndTime());
            sceneInfo.setMessage(sceneControlData.getMessage());
            // A scene is returned as an immutable single-element list.
            return Collections.singletonList(sceneInfo);
        }
        // With no scene control, a new, modifiable empty list is returned.
        return new ArrayList<>();
    }
}
