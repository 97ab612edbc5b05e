/*
 * Sends a student's one-to-one sign request and re-reads the one-to-one class state from the
 * server. The resulting detail goes either to the caller's callback or to the app-wide message
 * "action_opoc_checkUp". Both requests are skipped on the teacher client. Both build their URL
 * from the student, classroom and (for signing) desktop ids in StudentClassRoomConfig, so those
 * must be set before either is called. When the sign request fails with code 1543, control passes
 * to checkOneUp(), which fetches the current state instead of reporting the error.
 */
package com.xh.business_module.desktophelper;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.OpocStuDetail;
import com.xh.responsebean.OpocStuDetailResponse;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.HashMap;
import java.util.Locale;

public class OpOcClassHelper {
    /**
     * Server result code that makes oneUp fall back to re-reading the state with checkOneUp()
     * instead of showing a toast.
     */
    public static final int OPOC_UP_ERROR = 1543;

    /**
     * Receives the detail of a successful sign request; when a callback is passed, the detail is
     * not broadcast.
     */
    public interface OnOneUpCallback {
        void successCall(OpocStuDetail detail);
    }

    /**
     * 一对一：签到 / 签退
     *
     * @param signType 签到类型
     */
    public static void oneUp(int signType, OnOneUpCallback callback) {
        // Teacher clients never sign in or out, so no request is sent and the callback is never
        // called.
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) return;
        // signType 3 also closes the task narrator before the request goes out; the same value
        // later marks the broadcast detail as a class end the user chose.
        if (signType == 3) {
            ContextMessage.sendMsg("action_close_task_narrator", null);
        }
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();
        String classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        String currentDeskId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        // Uses the default Locale; %d takes studentId and signType and %s takes the ids as stored,
        // so a null id appears as "null" in the path.
        String url = String.format(Locale.getDefault(),
                "/api/v4/students/%d/classrooms/%s/desktops/%s/signType/%d/signInForIndependent",
                studentId, classRoomId, currentDeskId, signType);
        HashMap<String, Object> params = new HashMap<>();
        params.put("nickname", StudentClassRoomConfig.getInstance().getNickName());
        params.put("className", StudentClassRoomConfig.getInstance().getClassName());
        HLog.d("OpOcClassHelper","  url:"+url.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, params,
                new BaseRequestCallBack<OpocStuDetailResponse>() {
                    @Override
                    public void successCallBack(OpocStuDetailResponse response) {
                        OpocStuDetail detail = response.getData();
                        // A body code other than 200, or a missing data body, is passed to
                        // failedCallBack with that code and message, so a body code of 1543 also
                        // leads to checkOneUp().
                        if (response.getCode() == 200 && detail != null) {
                            HLog.d("OpOcClassHelper","  detail:"+detail.toString());
                            if (callback != null) {
                                callback.successCall(detail);
                            } else {
                                HLog.e("cb", "是主动点击结束了下课哦");
                                //表示主动点击了上、下课
                                boolean isClick = signType == 3;
                                detail.setClickClassEnd(isClick);
                                ContextMessage.sendMsg("action_opoc_checkUp", detail);
                            }
                        } else {
                            failedCallBack(response.getCode(), response.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // 1543 is treated as recoverable: the state is fetched again through
                        // checkOneUp(), which passes isTimeEnd false, so a failure of that fetch
                        // shows a toast.
                        if (code == OPOC_UP_ERROR) {
                            HLog.e("cb", "code是1543，去重新拉接口请求数据吧");
                            checkOneUp();
                        } else {
                            ToastUtils.showShort(msg);
                            HLog.e("cb", "OneUp code:" + code + "msg:" + msg);
                        }
                    }
                });
    }

    /**
     * 检测一对一上下课状态
     *
     * @param isTimeEnd 是否下课时间到
     */
    public static void checkOneUp(boolean isTimeEnd) {
        // Skipped on the teacher client, so no message of either kind is sent.
        if (RoleJudgmentHelper.getInstance().isTeacherClient())
            return;
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();
        String classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        String url = String.format(Locale.getDefault(), "/api/v4/students/%d/classroom/%s/independentDetail",
                studentId, classRoomId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<OpocStuDetailResponse>() {
                    @Override
                    public void successCallBack(OpocStuDetailResponse response) {
                        OpocStuDetail data = response.getData();
                        if (response.getCode() == 200 && data != null) {
                            HLog.e("cb", " checkOneUp isTimeEnd :" + isTimeEnd + "____classEnd:" + data.isClassEnd());
                            // isTimeEnd is copied into forcedEnd and, when true, overrides the
                            // server's class-end flag; e.g. a reply with classEnd false fetched at
                            // time end is broadcast with classEnd true and forcedEnd true.
                            data.setForcedEnd(isTimeEnd);
                            if (isTimeEnd) {
                                data.setClassEnd(true);
                            }
                            ContextMessage.sendMsg("action_opoc_checkUp", data);
                        } else {
                            failedCallBack(response.getCode(), response.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        LogUtils.e("cb", " checkOneUp code:" + code + "msg:" + msg);
                        // At time end the failure is broadcast as "action_opoc_checkUp_error" with
                        // an empty payload so listeners can still react; otherwise only the server
                        // message is shown as a toast.
                        if (isTimeEnd) {
                            ContextMessage.sendMsg("action_opoc_checkUp_error", "");
                        } else {
                            ToastUtils.showShort(msg);
                        }
                    }
                });
    }

    /**
     * Plain state check, as used by the 1543 recovery; its failures show a toast instead of
     * broadcasting.
     */
    public static void checkOneUp() {
        checkOneUp(false);
    }

}
