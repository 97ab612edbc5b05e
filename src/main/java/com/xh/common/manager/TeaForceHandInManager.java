/*
 * Sends the teacher's force hand-in request for an answer sheet as a POST and reports the outcome
 * to a TeaForceHandInListener. Both doTeaForceHandIn overloads show a progress indicator on the
 * activity that is current at call time and post reqBean. Each callback hides that indicator
 * before notifying the listener. Only the overload that takes a task type also broadcasts a socket
 * message to the other clients after a 200 result. The listener is kept in a shared field that
 * each call overwrites, and the callbacks read that field, so they notify whichever listener the
 * latest call set.
 */
package com.xh.common.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class TeaForceHandInManager {

    private final String TAG = "TeaForceHandInManager";
    /**
     * Holds the listener from the most recent doTeaForceHandIn call. It may be null, and then
     * results are only logged.
     */
    private TeaForceHandInListener mHandInListener;

    private TeaForceHandInManager() {

    }

    private static TeaForceHandInManager instance;

    /**
     * Creates the single instance lazily with double-checked locking. The outer check skips the
     * lock once the instance exists, and the inner check keeps two threads that both saw null from
     * building two instances.
     */
    public static TeaForceHandInManager getInstance() {
        if (instance == null) {
            synchronized (TeaForceHandInManager.class) {
                if (instance == null) {
                    instance = new TeaForceHandInManager();
                }
            }
        }
        return instance;
    }

    /**
     * 老师发起收题，成功后通知其他端
     *
     * @param taskType        任务类型
     * @param reqBean         请求参数
     * @param mHandInListener 结果监听
     */
    public void doTeaForceHandIn(int taskType, BaseTeaReqBean reqBean, TeaForceHandInListener mHandInListener) {
        this.mHandInListener = mHandInListener;
        // The activity is captured here so that the same one hides the progress indicator when the
        // response arrives, even if another activity is current by then.
        final BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        baseActivity.showProgress();
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "",
                HttpRequest.RequestMethod.POST,
                "/api/v1/answerSheets/forceHandIn",
                reqBean,
                new BaseRequestCallBack<CommonResBean>() {
                    @Override
                    public void successCallBack(CommonResBean result) {
                        final int code = result.getCode();
                        HLog.d(TAG, "全部收取成功! code: " + code);
                        baseActivity.hideProgress();
                        // Only code 200 counts as success. Any other code in a delivered response
                        // goes to onFailed with the server's message, just as a transport failure
                        // does.
                        if (code == 200) {
                            //发送 调用老师端已收题接口 的通知
                            ChannelForceHandInBean bean = new ChannelForceHandInBean(ClassRoomConfig.getInstance().getClassRoomId(),
                                    ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), reqBean.getTaskId(), taskType);
                            // The broadcast carries the classroom id, the desktop id for the
                            // current pager position, the task id and taskType, so the other
                            // clients can tell which task was collected. It is sent before the
                            // listener is told of success.
                            SocketMessage socketMessage = SocketMessage.getInstance().
                                    setDataBean(bean)
                                    .setMessageType(ISocketCode.CODE_TEACHER_FORCE_HAND_IN)
                                    .setMessageCreateByWwz();
                            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                            if (TeaForceHandInManager.this.mHandInListener != null) {
                                TeaForceHandInManager.this.mHandInListener.onSuccess(result.getData());
                            }
                        } else {
                            if (TeaForceHandInManager.this.mHandInListener != null) {
                                // getHttpMsg comes from the callback and is passed as the
                                // network-layer text, alongside the server code and message.
                                TeaForceHandInManager.this.mHandInListener.onFailed(code, result.getMsg(), getHttpMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d(TAG, "全部收取失败： code: " + code + " msg: " + msg);
                        baseActivity.hideProgress();
                        if (TeaForceHandInManager.this.mHandInListener != null) {
                            TeaForceHandInManager.this.mHandInListener.onFailed(code, msg, getHttpMsg());
                        }
                    }
                }
        );
    }

    /**
     * 老师发起交卷
     *
     * @param reqBean         请求参数
     * @param mHandInListener 结果监听
     */
    public void doTeaForceHandIn(BaseTeaReqBean reqBean, TeaForceHandInListener mHandInListener) {
        // Sends the same request and handles the result the same way as the overload above, but
        // takes no taskType and sends no socket broadcast, so the other clients are not told of
        // this hand-in.
        this.mHandInListener = mHandInListener;
        final BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        baseActivity.showProgress();
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "",
                HttpRequest.RequestMethod.POST,
                "/api/v1/answerSheets/forceHandIn",
                reqBean,
                new BaseRequestCallBack<CommonResBean>() {
                    @Override
                    public void successCallBack(CommonResBean result) {
                        final int code = result.getCode();
                        HLog.d(TAG, "全部收取成功! code: " + code);
                        baseActivity.hideProgress();
                        if (code == 200) {
                            if (TeaForceHandInManager.this.mHandInListener != null) {
                                TeaForceHandInManager.this.mHandInListener.onSuccess(result.getData());
                            }
                        } else {
                            if (TeaForceHandInManager.this.mHandInListener != null) {
                                TeaForceHandInManager.this.mHandInListener.onFailed(code, result.getMsg(), getHttpMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d(TAG, "全部收取失败： code: " + code + " msg: " + msg);
                        baseActivity.hideProgress();
                        if (TeaForceHandInManager.this.mHandInListener != null) {
                            TeaForceHandInManager.this.mHandInListener.onFailed(code, msg, getHttpMsg());
                        }
                    }
                }
        );
    }


    /**
     * Receives the outcome of a force hand-in. onSuccess gets the response data object as it is.
     * onFailed gets either the server code and message or the transport failure code and message.
     */
    public interface TeaForceHandInListener {
        /**
         * 成功
         *
         * @param mobile 返回数据
         */
        void onSuccess(Object mobile);

        /**
         * 失败
         *
         * @param errorCode 错误码
         * @param msg       错误
         * @param httpMsg   网络层信息
         */
        void onFailed(int errorCode, String msg, String httpMsg);
    }
}
