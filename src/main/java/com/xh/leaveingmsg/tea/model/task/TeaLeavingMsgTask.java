/*
 * Teacher-side leave-message HTTP calls: fetching a page of messages, fetching the message count,
 * and marking or unmarking one message. Each static method builds its URL from ids read from
 * ClassRoomConfig, sends it through HttpBusinessBaseReq and forwards the outcome to one of the
 * three listener interfaces at the end. No state is kept between calls. Every callback checks its
 * listener for null, so a caller may pass null when it does not need the result.
 */
package com.xh.leaveingmsg.tea.model.task;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.leaveingmsg.tea.bean.GetLeavingMsgReqBean;
import com.xh.networkclient.HttpRequest;

import frame.utils.JSONUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TeaLeavingMsgTask {
    private static final String TAG = "TeaLeavingMsgTask";

    /**
     * 教师获取留言列表
     */
    public static void getLeavingMsgList(String requestTag, GetLeavingMsgReqBean bean, OnLeavingMsgListListener leavingMsgListListener) {
        //recent 加载最新数据 wordsGroups 分页
        String msgListUrl = bean.getMsgIdBegin() == 0 ? "/api/v2/users/%s/classrooms/%s/desktops/%s/recent" :
                "/api/v2/users/%s/classrooms/%s/desktops/%s/wordsGroups/msgs";

        // The path picked above depends on msgIdBegin: 0 means a first load and uses the recent
        // endpoint, and any other value pages through wordsGroups/msgs. The three %s slots are
        // filled in order with the user id, the classroom id and the desktop id of the current
        // ViewPager position.
        String leavingListUrl = String.format(Locale.getDefault(), msgListUrl, ClassRoomConfig.getInstance().getUserId(),
                ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().
                        getDesktopIdByViewPagerPosition());
        HLog.d(TAG, "分页获取留言列表 url: " + leavingListUrl);
        // Sent with an empty service id and the bean as request data. Both outcomes are only
        // forwarded, so the listener gets the raw response string and must parse it itself.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, leavingListUrl,
                bean, new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String result) {
                        if (leavingMsgListListener != null) {
                            leavingMsgListListener.onSuccess(result);
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        if (leavingMsgListListener != null) {
                            leavingMsgListListener.onFailed(code, msg);
                        }
                    }
                });
    }

    /**
     * 获取留言list size
     */
    public static void getMessageCount(final OnMessageContListener listener) {
        // When either check is true the method returns at once, and neither onSuccess nor onFailed
        // is called.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() || RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            return;
        }
        // Unlike the other two calls, this URL needs only the classroom id.
        String messageCountUrl = String.format(Locale.getDefault(), "/api/v1/classrooms/%s/words_count",
                ClassRoomConfig.getInstance().getClassRoomId());
        HLog.d(TAG, "获取留言数量： url： " + messageCountUrl);
        HttpBusinessBaseReq.baseHttpMapRequest(CommonConstant.APP_SERVICE_ID, HttpRequest.RequestMethod.GET,
                messageCountUrl, null, true, new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String result) {
                        HLog.d(TAG, "获取留言数量: result : " + result);
                        // A transport success is not enough. The body's "code" must be 200 and
                        // "data" must be a count of zero or more before onSuccess fires. For
                        // example, {"code":200,"data":5} gives onSuccess(5), while a code of 500
                        // gives onFailed(500, msg).
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            int realCode = JSONUtil.getInt(resultJson, "code");
                            if (realCode == 200) {
                                Integer size = JSONUtil.getInt(resultJson, "data");
                                // A missing or negative count is reported as a failure, carrying
                                // code 200 and the body's "msg".
                                if (size != null && size >= 0) {
                                    if (listener != null) {
                                        listener.onSuccess(size);
                                    }
                                } else {
                                    String msg = JSONUtil.getString(resultJson, "msg");
                                    if (listener != null) {
                                        listener.onFailed(realCode, msg);
                                    }
                                }
                            } else {
                                String msg = JSONUtil.getString(resultJson, "msg");
                                if (listener != null) {
                                    listener.onFailed(realCode, msg);
                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is only printed and logged, and the
                            // listener is not called in this case.
                            e.printStackTrace();
                            HLog.d(TAG, e.getMessage());
                        }

                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d(TAG, "获取留言数量失败: code: " + code + " msg: " + msg);
                        if (listener != null) {
                            listener.onFailed(code, msg);
                        }
                    }
                });
    }

    /**
     * 标记或者取消标记留言
     */
    public static void markedLeavingMsg(String requestTag, final long wordsId, final int markedStatus, int hasFiredBullets,
                                        final OnMarkedLeavingMsgListListener listListener) {
        // The query values are appended as plain numbers. For example, wordsId 42, markedStatus 1
        // and hasFiredBullets 0 give ".../marked?wordsId=42&markedStatus=1&hasFiredBullets=0".
        String markedUrl = String.format(Locale.getDefault(), "/api/v2/users/%s/classrooms/%s/desktops/%s/marked", ClassRoomConfig.getInstance().getUserId(),
                ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition()) +
                "?wordsId=" + wordsId + "&markedStatus=" + markedStatus + "&hasFiredBullets=" + hasFiredBullets;

        HLog.d(TAG, "标记留言url: " + markedUrl);
        // A PUT with no request data, whose response is delivered already converted into a
        // BaseResBean.
        HttpBusinessBaseReq.baseHttpMapRequest(CommonConstant.APP_SERVICE_ID, HttpRequest.RequestMethod.PUT, markedUrl,
                null, true, new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean bean) {
                        HLog.d(TAG, "标记／取消标记成功: " + bean.toString());
                        // Only code 200 counts as success. onSuccess echoes the markedStatus that
                        // was sent, not a value read from the response.
                        if (bean.getCode() == 200) {
                            if (listListener != null) {
                                listListener.onSuccess(markedStatus);
                            }
                        } else {
                            if (listListener != null) {
                                listListener.onFailed(bean.getCode(), bean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d(TAG, "标记／取消标记失败: code: " + code + " msg: " + msg);
                        if (listListener != null) {
                            listListener.onFailed(code, msg);
                        }
                    }
                });
    }


    /**
     * 留言列表回调
     */
    public interface OnLeavingMsgListListener {
        /**
         * Receives the unparsed response body.
         */
        void onSuccess(String result);

        /**
         * code is either the transport failure code or, for the count and mark calls, the code
         * found in the response body.
         */
        void onFailed(int code, String msg);
    }

    /**
     * 留言数量的回调
     */
    public interface OnMessageContListener {
        /**
         * size is zero or more and comes from "data" of a code-200 response.
         */
        void onSuccess(int size);
        void onFailed(int code, String msg);
    }


    /**
     * 标记留言回调
     */
    public interface OnMarkedLeavingMsgListListener {
        /**
         * The same markedStatus that was passed to markedLeavingMsg.
         */
        void onSuccess(int markedStatus);

        void onFailed(int code, String msg);
    }
}
