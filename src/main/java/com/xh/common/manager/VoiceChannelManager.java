/*
 * Wraps two HTTP calls that manage a voice channel for a classroom task: a PUT that sets the
 * channel status and a GET that fetches the channel. Each call builds its path by formatting the
 * ids into a fixed template and sends no body. Each maps the response to a small callback
 * interface, where code 200 means success. A null response body is only logged and no callback
 * runs, so a caller waiting on a result gets none in that case.
 */
package com.xh.common.manager;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.bean.ChannelBean;
import com.xh.common.bean.ChannelResponseBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

/**
 * 频道操作管理类
 */
public class VoiceChannelManager {

    private static VoiceChannelManager voiceChannelManager;

    private VoiceChannelManager() {

    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static VoiceChannelManager getInstance() {
        if (voiceChannelManager == null) {
            voiceChannelManager = new VoiceChannelManager();
        }
        return voiceChannelManager;
    }

    /**
     * 讨论中心修改频道状态
     * /api/v2/classrooms/{classroomId}/tasks/{taskId}/im/voice/{status}
     *
     * @param taskId            任务id
     * @param classroomId       课堂id
     * @param status 任务状态
     * @param callBack 回调
     */
    public void updateChannelId(String taskId, String classroomId, String status, final VoiceUpdateCallback callBack) {
        // The ids and the status are inserted into the path as given. For example, classroom "12",
        // task "34" and status "open" give /api/v2/classrooms/12/tasks/34/im/voice/open.
        String url = String.format(Locale.getDefault(), "/api/v2/classrooms/%s/tasks/%s/im/voice/%s", classroomId, taskId, status);
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "",
                HttpRequest.RequestMethod.PUT,
                url,
                null,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean resBean) {
                        if (resBean == null) {
                            HLog.d("xhhyj", "update channelId success, but resBean is null!");
                            return;
                        }
                        HLog.d("xhhyj", "update channelId success ： " + resBean.toString());
                        if (resBean.getCode() == 200){
                            // callBack must be non-null, because both outcomes call it without a
                            // check.
                            callBack.onSuccess();
                        } else {
                            callBack.onFailed(resBean.getCode(), resBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d("xhhyj", "update channelId failed ： code: " + code + " msg: " + msg);
                        callBack.onFailed(code, msg);
                    }
                }
        );
    }

    /**
     * 讨论中心获取频道
     * /api/v2/classrooms/{classroomId}/tasks/{taskId}/im/voice/channel
     *
     * @param classRoomId         课堂id
     * @param taskId        任务id
     * @param voiceChannelListener 回调
     */
    public void getChannelId(String classRoomId, String taskId, final VoiceChannelCallback voiceChannelListener) {

        String url = String.format(Locale.getDefault(), "/api/v2/classrooms/%s/tasks/%s/im/voice/channel", classRoomId, taskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "",
                HttpRequest.RequestMethod.GET,
                url,
                null,
                new BaseRequestCallBack<ChannelResponseBean>() {
                    @Override
                    public void successCallBack(ChannelResponseBean resBean) {
                        if (resBean == null){
                            HLog.d("xhhyj", "get channelId success, but resBean is null!");
                            return;
                        }
                        HLog.d("xhhyj", "get channelId success ： " + resBean.toString());
                        // Success needs both code 200 and a data object. A 200 response with null
                        // data is reported through onGetFail with code 200.
                        if (resBean.getCode() == 200 && resBean.getData() != null){
                            // voiceChannelListener may be null, and then the result is only
                            // logged.
                            if (voiceChannelListener != null){
                                voiceChannelListener.onGetSuc(resBean.getData());
                            }
                        } else {
                            if (voiceChannelListener != null){
                                voiceChannelListener.onGetFail(resBean.getCode(), resBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d("xhhyj", "get channelId failed ： code: " + code + " msg: " + msg);
                        if (voiceChannelListener != null){
                            voiceChannelListener.onGetFail(code, msg);
                        }
                    }
                }
        );
    }

    /**
     * Reports the result of updateChannelId. onFailed gets the server code and message for a
     * non-200 response, or the transport code and message when the request fails.
     */
    public interface VoiceUpdateCallback{
        void onSuccess();
        void onFailed(int code, String errorMsg);
    }

    /**
     * Reports the result of getChannelId and carries the channel data on success.
     */
    public interface VoiceChannelCallback{
        void onGetSuc(ChannelBean channelBean);
        void onGetFail(int code, String errorMsg);
    }

}
