/*
 * Holds the student-side classroom feature switches as booleans and applies permission changes to
 * them. setType is the entry point. It picks a switch by its type code, stores the flag through
 * the matching setter and logs it. For most types it also broadcasts the new value with
 * ContextMessage.sendMsg so other parts of the app can react. The red-green switch is also
 * mirrored into SynPermissionMenu, and the photo switch also records a local deadline. Per-desktop
 * agent voice state is kept separately in agentVoiceMap and is read by isAgentVoiceOpenCurrentStu.
 */
package com.xh.business_module.autority;

import android.os.SystemClock;
import android.text.TextUtils;

import com.xh.authority.AppPermissionManager;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.customview.SynPermissionMenu;
import com.xh.business_module.menu.AuthModifyModel;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;

import java.util.HashMap;
import java.util.Map;

public class ClassSwitchInfo {

    /**
     * Type codes for setType. A code that matches no case there, such as TYPE_SCREEN_VIEW, changes
     * nothing and raises no error.
     */
    public static final int TYPE_TAKE_PHOTO = 1;//接口获取拍照权限

    public static final int TYPE_VOICE = 4;//接口音答权限
    public static final int TYPE_NOTE = 5;//截图权限-和笔记权限一起变化
    public static final int TYPE_HANG_UP = 7;//接口举手权限
    public static final int TYPE_LEAVE = 9;//接口留言拍照权限
    public static final int TYPE_SIGN_CAMERA = 10;//接口签到权限
    public static final int TYPE_SCREEN_VIEW = 11;//截图权限
    public static final int TYPE_AGENT_VOICE = 13; //代理语音控制
    public static final int TYPE_CLASS_EVALUATE = 14;//课堂评价权限
    public static final int TYPE_CLASS_EMOJI = 15;//表情权限
    public static final int TYPE_ENTER_EXIT_TIP = 20;//进出提示
    public static final int TYPE_MATERIALS_PRAISE = 24;// 材料点赞

    /**
     * Numeric open and closed values; setType itself takes a boolean, not these values.
     */
    public static final int PERMISSION_OPEN = 1, PERMISSION_CLOSE = 0;

    /**
     * These are the starting values before any setType call. Photo, enter/exit tip, materials
     * praise and wenda photo start off; the other switches start on.
     */
    private boolean showNote = true;//是否显示留言笔记
    private boolean canTakePhoto = false;//是否可以拍照
    private boolean showVoice = true;//是否显示音答
    private boolean showHangUp = true;
    private boolean showLeave = true;
    private boolean signCamera = true; //签到拍照

    private boolean showScreenView = true;//是否可以截图
    private boolean showEmoji = true;//是否可以给表情
    private boolean showClassEvaluate = true;//是否显示课堂评价

    private boolean showEnterExitTip = false; //进出提示

    /* 听课笔记 */
    public static final int TYPE_LISTEN_NOTE = 103;
    private boolean showListenNote = true; //听课笔记显示控制

    private boolean showMaterialsPraise = false;//是否显示材料点赞报表
    private boolean redGreenOpen = true;//是否开启红绿灯
    private boolean wendaPhotoOpen = false;//是否开启问答拍照权限

    /**
     * Applies one switch change. type selects the switch and flag is its new on/off value.
     * closeTakePhotoTime is read only for TYPE_TAKE_PHOTO. There is no default branch, so an
     * unmatched type stores and sends nothing.
     */
    public void setType(int type, boolean flag, long closeTakePhotoTime){
        switch (type){
            case TYPE_TAKE_PHOTO://接口获取拍照权限

                setCanTakePhoto(flag);

                // Turns a relative duration into an absolute deadline on the elapsedRealtime
                // clock, which counts milliseconds since boot and ignores wall-clock changes. For
                // example, with elapsedRealtime at 50000 and closeTakePhotoTime 30000, the stored
                // value is 80000. A zero or negative duration stores 0.
                closeTakePhotoLocalTime = closeTakePhotoTime > 0 ? SystemClock.elapsedRealtime() + closeTakePhotoTime : 0L;
                HLog.d(getClass().getSimpleName(),"接口获取拍照flag:" + flag);

                // Listeners get a map here rather than a bare boolean: the flag goes under
                // "status" and fromWs is set to false.
                HashMap<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("status", flag);
                paramsMap.put("fromWs", false);
                ContextMessage.sendMsg("action_socket_tea_camera_change_permission",paramsMap);
                break;
            case TYPE_NOTE://课堂截图权限

                // One flag drives two switches, so note and screen view always change together and
                // both messages below are sent. setType changes showScreenView only through this
                // case.
                setShowNote(flag);
                setScreenView(flag);
                HLog.d(getClass().getSimpleName(),"截图权限flag:" + flag);
                HLog.d(getClass().getSimpleName(),"接口笔记拍照flag:" + flag);
                ContextMessage.sendMsg("action_crop_view_permission", flag);
                ContextMessage.sendMsg("action_socket_tea_switch_note_permission", flag);
                break;
            case TYPE_VOICE://接口音答
                setShowVoice(flag);
                HLog.d(getClass().getSimpleName(),"接口音答拍照flag:" + flag);
                ContextMessage.sendMsg("ACTION_CHANGE_VOICE_PERMISSION", flag);
                break;
            case TYPE_HANG_UP://接口举手的权限
                setHangUp(flag);
                HLog.d(getClass().getSimpleName(),"接口举手拍照flag:" + flag);
                ContextMessage.sendMsg("ACTION_CHANGE_HANGUP_PERMISSION", flag);
                break;
            case TYPE_LEAVE://接口留言的权限
                setShowLeave(flag);
                HLog.d(getClass().getSimpleName(),"接口留言拍照flag:" + flag);
                ContextMessage.sendMsg("ACTION_CHANGE_LEAVE_PERMISSION", flag);
                break;
            case TYPE_SIGN_CAMERA://接口签到的时候权限
                setSignCamera(flag);
                HLog.d(getClass().getSimpleName(),"接口拍照权限flag:" + flag);
                break;
            case TYPE_CLASS_EVALUATE://课堂评价权限
                setShowClassEvaluate(flag);
                HLog.d(getClass().getSimpleName(),"课堂权限flag:" + flag);
                break;
            case TYPE_CLASS_EMOJI://表情权限
                setShowEmoji(flag);
                HLog.d(getClass().getSimpleName(),"表情权限flag:" + flag);
                ContextMessage.sendMsg("action_change_emoji_permission", flag);
                break;
            // Nothing is stored for this code; agent voice state is kept per desktop in
            // agentVoiceMap.
            case TYPE_AGENT_VOICE://代理音答
                break;
            case TYPE_ENTER_EXIT_TIP://进出提示，连云课应用下始终关闭
                // Under the LianYunKe app the stored value is forced to false, whatever flag
                // arrives.
                if (RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
                    setShowEnterExitTip(false);
                }else {
                    setShowEnterExitTip(flag);
                }
                HLog.d(getClass().getSimpleName(),"学生进出提示flag:" + flag);
                ContextMessage.sendMsg("action_enter_exit_tip", flag);
                break;
            case TYPE_MATERIALS_PRAISE:
                setShowMaterialsPraise(flag);
                HLog.d(getClass().getSimpleName(),"材料点赞flag:" + flag);
                ContextMessage.sendMsg("action_materials_praise", flag);
                break;
            // The incoming flag is only honoured when app permission 108 is held. Otherwise the
            // switch is forced off.
            case AUTHORITY_TYPE_RED_GREEN://红绿灯
                //需具备红绿灯功能权限才按下发的开关设置
                if(AppPermissionManager.getInstance().hasPermission(108)){
                    setRedGreenOpen(flag);
                    HLog.d(getClass().getSimpleName(),"红绿灯权限:" + flag);
                }else{
                    setRedGreenOpen(false);
                    HLog.d(getClass().getSimpleName(),"红绿灯权限:" + "false");
                }
                // Broadcasts the stored value, not the incoming flag, so listeners see false when
                // permission 108 is missing.
                ContextMessage.sendMsg("action_red_green_light", redGreenOpen);
                break;
            case TYPE_LISTEN_NOTE://听课笔记
                // Listen note changes, like wenda photo changes below, are only stored and logged.
                // No message is sent, so code that needs them must read the getter.
                setShowListenNote(flag);
                HLog.d(getClass().getSimpleName(),"听课笔记权限:" + flag);
                break;
            case AUTHORITY_TYPE_WENDA_CAMERA: //问答拍照
                setWendaPhotoOpen(flag);
                HLog.d(getClass().getSimpleName(),"问答拍照权限:" + flag);
                break;
        }
    }

    /**
     * Deadline set by setType for TYPE_TAKE_PHOTO on the elapsedRealtime clock; 0 means no
     * deadline was given.
     */
    private long closeTakePhotoLocalTime;

    public boolean isShowNote() {
        return showNote;
    }

    public void setShowNote(boolean showNote) {
        this.showNote = showNote;
    }

    public boolean isCanTakePhoto() {
        return canTakePhoto;
    }

    public void setCanTakePhoto(boolean canTakePhoto) {
        this.canTakePhoto = canTakePhoto;
    }

    public boolean isShowVoice() {
        return showVoice;
    }

    public void setShowVoice(boolean showVoice) {
        this.showVoice = showVoice;
    }

    public void setHangUp(boolean showHangUp) {
        this.showHangUp = showHangUp;
    }

    public boolean isShowHangUp() {
        return showHangUp;
    }

    public boolean isShowLeave() {
        return showLeave;
    }

    public boolean isShowClassEvaluate() {
        return showClassEvaluate;
    }

    public boolean isSignCamera() {
        return signCamera;
    }

    public boolean isShowScreenView() {
        return showScreenView;
    }

    public boolean isShowEmoji() {
        return showEmoji;
    }

    public void setShowLeave(boolean showLeave) {
        this.showLeave = showLeave;
    }

    public void setSignCamera(boolean signCamera) {
        this.signCamera = signCamera;
    }

    public void setScreenView(boolean showScreenView) {
        this.showScreenView = showScreenView;
    }

    public void setShowEmoji(boolean showEmoji) {
        this.showEmoji = showEmoji;
    }

    public void setShowClassEvaluate(boolean showClassEvaluate) {
        this.showClassEvaluate = showClassEvaluate;
    }

    public void setShowEnterExitTip(boolean showEnterExitTip) {
        this.showEnterExitTip = showEnterExitTip;
    }

    public boolean isShowEnterExitTip() {
        return showEnterExitTip;
    }

    public boolean isShowListenNote() {
        return showListenNote;
    }

    public void setShowListenNote(boolean showListenNote) {
        this.showListenNote = showListenNote;
    }

    public boolean isShowMaterialsPraise() {
        return showMaterialsPraise;
    }

    public void setShowMaterialsPraise(boolean showMaterialsPraise) {
        this.showMaterialsPraise = showMaterialsPraise;
    }

    public void setRedGreenOpen(boolean open){
        redGreenOpen = open;
        // Keeps SynPermissionMenu entry 9 in the same on/off state as the field. Changing
        // redGreenOpen any other way would let the two drift apart.
        SynPermissionMenu.getInstance().getPermission(9).setOn(open);
    }

    public boolean isRedGreenOpen() {
        return redGreenOpen;
    }

    public long getCloseTakePhotoLocalTime() {
        return closeTakePhotoLocalTime;
    }

    public void setCloseTakePhotoLocalTime(long closeTakePhotoLocalTime) {
        this.closeTakePhotoLocalTime = closeTakePhotoLocalTime;
    }

    public boolean isWendaPhotoOpen() {
        return wendaPhotoOpen;
    }

    public void setWendaPhotoOpen(boolean wendaPhotoOpen) {
        this.wendaPhotoOpen = wendaPhotoOpen;
    }

    public static final int AUTHORITY_TYPE_RED_GREEN = 101;  // 红绿灯权限
    public static final int AUTHORITY_TYPE_WENDA_CAMERA = 115;  //问答拍照权限

    /**
     * Per-desktop authority entries keyed by desktop id. It stays null until it is set or until
     * getAgentVoiceMap creates it.
     */
    private Map<String, AuthModifyModel.AuthBean.AuthoritiesBean> agentVoiceMap;

    public void setAgentVoiceMap(Map<String, AuthModifyModel.AuthBean.AuthoritiesBean> agentVoiceMap) {
        this.agentVoiceMap = agentVoiceMap;
    }

    public Map<String, AuthModifyModel.AuthBean.AuthoritiesBean> getAgentVoiceMap() {
        // Creates an empty map on first access so callers can add entries without a null check;
        // the map then stays in this object.
        if(agentVoiceMap == null){
            agentVoiceMap = new HashMap<>();
        }
        return agentVoiceMap;
    }

    /* 判断当前桌面是否开启音答控制 */
    public boolean isAgentVoiceOpenCurrentStu(){
        // Reads the field directly rather than through getAgentVoiceMap, so this check never
        // creates the map. The result is false only when the map has an entry for the current
        // agent voice desktop id and that entry's code is not 1. A null map, an empty desktop id
        // or a missing key all count as open. Example: with {"d1": code 0}, desktop "d1" gives
        // false and desktop "d2" gives true.
        if(agentVoiceMap == null){
            return true;
        }
        String currenDesktopId = StudentClassRoomConfig.getInstance().getAgentVoiceDesktopId();
        if(TextUtils.isEmpty(currenDesktopId)){
            return true;
        }
        if(agentVoiceMap.containsKey(currenDesktopId)){
            return agentVoiceMap.get(currenDesktopId).getCode() == 1;
        }
        return true;
    }

}
