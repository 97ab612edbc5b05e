/*
 * Sends two GET requests for sign tasks through a lazily created singleton. One asks whether a
 * task is finished for the current user, and the other fetches the sign-out task detail for the
 * current student desk. Each request shows a progress dialog before sending and hides it in every
 * callback path. It then passes either a parsed result or a code and message to the caller's
 * callback.
 */
package com.xh.business_module.sign;

import android.util.Log;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.sign.bean.SignOutTaskResBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.util.XHLog;

import frame.utils.JSONUtil;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSignStateTask {

    private static GetSignStateTask sGetSignStateTask;
    /**
     * Replaced on each getSignStateTask call and read only when the response arrives, so a
     * response to an earlier call is delivered to whichever listener was set last.
     */
    private SignStateListener mSignStateListener;
    private int userId;
    /**
     * Inserted as the signType path segment of the sign-out detail URL.
     */
    private static final int TYPE_SIGN_OUT = 3;

    private GetSignStateTask() {

    }

    public static GetSignStateTask getInstance() {
        if (sGetSignStateTask == null) {
            synchronized (GetSignStateTask.class) {
                if (sGetSignStateTask == null) {
                    sGetSignStateTask = new GetSignStateTask();
                }
            }
        }
        return sGetSignStateTask;
    }


    public interface SignStateListener {
        void onGetSuccess(boolean isFinish);

        void onGetFailed(int code, String msg);
    }

    public void getSignStateTask(String taskId, SignStateListener signStateListener) {
        mSignStateListener = signStateListener;
        HashMap<String, Object> map = new HashMap<>();
        map.put("taskId", taskId);
        boolean isTeacher = RoleJudgmentHelper.getInstance().isTeacherClient();
        // The role picks where the id comes from: the teacher config for teacher clients, the
        // student config otherwise.
        int userId = isTeacher ? ClassRoomConfig.getInstance().getUserId() : StudentClassRoomConfig.getInstance().getStudentId();
        map.put("userId", userId);
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.GET,
                "/api/v1/sign/task/finish/status", map, true, new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        Log.d("getSignStateTask", "successCallBack: s = " + s);
                        CommonDialogHelper.getInstance().hideProgress();
                        // Code 200 reports data.isFinish, and any other code reports the server's
                        // msg. A body that fails to parse is reported as code -1 with a fixed
                        // message.
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = JSONUtil.getInt(jsonObject, "code");
                            if (code == 200) {
                                JSONObject data = JSONUtil.getJSONObject(jsonObject, "data");
                                XHLog.d("getSignStateTask", "successCallBack: dataJson = " + data);
                                boolean isFinish = JSONUtil.getBoolean(data, "isFinish");
                                if (mSignStateListener != null) {
                                    mSignStateListener.onGetSuccess(isFinish);
                                }
                            } else {
                                String msg = JSONUtil.getString(jsonObject, "msg");
                                if (mSignStateListener != null) {
                                    mSignStateListener.onGetFailed(code, msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mSignStateListener != null) {
                                mSignStateListener.onGetFailed(-1, "解析异常");
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        // Transport failures forward the request layer's own code and message
                        // unchanged.
                        CommonDialogHelper.getInstance().hideProgress();
                        XHLog.d("GetQuickTask", "failedCallBack: code = " + i + " msg = " + s);
                        if (mSignStateListener != null) {
                            mSignStateListener.onGetFailed(i, s);
                        }
                    }
                });
    }

    public interface SignOutTaskCallBack {
        void onGetSuccess(TaskDetail taskDetail);

        void onGetFailed(int code, String msg);
    }

    /**
     * The callback is called without a null check, so callers must pass one.
     */
    public void getSignOutTask(SignOutTaskCallBack signOutTaskCallBack) {
        // Left empty because every parameter travels in the URL path.
        HashMap<String, Object> map = new HashMap<>();
        CommonDialogHelper.getInstance().showProgress(false);
        // For student 12, classroom "c1" and desktop "d7", this gives
        // /api/v4/user/12/classrooms/c1/desktop/d7/signType/3/signDetail.
        String url = String.format(Locale.getDefault(), "/api/v4/user/%d/classrooms/%s/desktop/%s/signType/%d/signDetail", StudentClassRoomConfig.getInstance().getStudentId(), StudentClassRoomConfig.getInstance().getClassRoomId(), StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), TYPE_SIGN_OUT);
        HLog.d("getSignOutTask", url);
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.GET,
                url, map, true, new BaseRequestCallBack<SignOutTaskResBean>() {
                    @Override
                    public void successCallBack(SignOutTaskResBean signOutTaskResBean) {
                        CommonDialogHelper.getInstance().hideProgress();
                        // A 200 response with no data is still reported as a failure, with code
                        // 200 and a fixed message.
                        if (signOutTaskResBean.getCode() == 200) {
                            if (signOutTaskResBean.getData() != null) {
                                signOutTaskCallBack.onGetSuccess(signOutTaskResBean.getData());
                            } else {
                                signOutTaskCallBack.onGetFailed(signOutTaskResBean.getCode(),"获取数据为空");
                            }
                        } else {
                            signOutTaskCallBack.onGetFailed(signOutTaskResBean.getCode(), signOutTaskResBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        CommonDialogHelper.getInstance().hideProgress();
                        signOutTaskCallBack.onGetFailed(i, s);
                    }
                });
    }
}
