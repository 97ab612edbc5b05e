/*
 * Teacher-side client for a classroom quick-write activity. Each static method builds a REST path
 * from ClassRoomConfig's user, classroom and desktop ids, sends it through HttpBusinessBaseReq,
 * and routes the reply to one listener method. A reply counts as success only when its code is 200
 * and its data is non-null. Any other reply, and any transport failure, goes to the listener's
 * failure method with the code and message. The shared static map from desktop id to
 * QuickWriteBean has its contents replaced by a successful startQuickWrite. getNoParticipateStu,
 * getStuQuickWriteList and markStuQuickWriteAnswer read that map for the quick-write id, so those
 * lookups depend on the map already holding the desktop they ask about.
 */
package com.xh.quickhandwrite.tea.model.task;

import android.text.TextUtils;

import com.xh.business_module.bean.SynTaskInfoBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.quickhandwrite.stu.bean.QuickWriteDetail;
import com.xh.quickhandwrite.stu.bean.QuickWriteDetailResBean;
import com.xh.quickhandwrite.stu.bean.QuickWriteListResBean;
import com.xh.quickhandwrite.tea.bean.QuickWriteBean;
import com.xh.quickhandwrite.tea.bean.QuickWriteNotParticipantsResBean;
import com.xh.quickhandwrite.tea.bean.QuickWriteOpenResBean;
import com.xh.quickhandwrite.tea.bean.QuickWriteResBean;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QuickWriteTask {
    /**
     * Log tag used by every HLog call in this class, so all request and response logs can be
     * filtered together.
     */
    private static final String TAG = "QuickWriteTask";
    //key是桌面ID，value是快写信息
    private static Map<String, QuickWriteBean> desktopId_quickwriteIds = new HashMap<>();

    /**
     * Returns the live static map itself, so any change a caller makes also changes the ids that
     * the request methods below look up.
     */
    public static Map<String, QuickWriteBean> getDesktopId_quickwriteIds() {
        return desktopId_quickwriteIds;
    }

    /**
     * Empties the shared map; afterwards, calls that rely on the map for a quick-write id need a
     * successful startQuickWrite to fill it again.
     */
    public static void clear(){
        desktopId_quickwriteIds.clear();
    }

    /**
     * 开启快写
     */
    public static void startQuickWrite(String desktopId, String backgroundImg, String ancestorsCwpMarkPointId, OnStartQuickWriteListener startQuickWriteListener) {
        // url: /api/v4/teachers/{teacherId}/classrooms/{classRoomId}/desktops/{desktopId}/quickwriter
        String url = String.format(Locale.getDefault(), "/api/v4/teachers/%s/classrooms/%s/desktops/%s/quickwriter",
                ClassRoomConfig.getInstance().getUserId(),
                ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
        // The request path takes its desktop from the current view pager position, so the quick
        // write opens on whichever desktop is showing when this runs.
        HLog.d(TAG, "请求开启快写 url: " + url + " backgroundImg: " + backgroundImg);
        Map<String, Object> map = new HashMap<>();
        // When a synchronized task is set, its index (turned into a string) and its task id go
        // into the body as tag and taskId; when none is set, both keys are left out of the body
        // entirely.
        SynTaskInfoBean synTaskInfoBean = ClassRoomConfig.getInstance().getSynTaskInfoBean();
        if (synTaskInfoBean != null) {
            map.put("tag", "" + synTaskInfoBean.getIndex());
            map.put("taskId", synTaskInfoBean.getTaskId());
        }
        // Every start request sends allowManySubmit as false.
        map.put("allowManySubmit", false);
        map.put("backgroundImg", backgroundImg);
        map.put("ancestorsCwpMarkPointId", ancestorsCwpMarkPointId);//批注id
        // In small-class mode the body carries all sub-desktop ids from DivisionClassManager;
        // otherwise it carries an empty string array, so the key is always present.
        map.put("subDesktopId", DivisionClassManager.getInstance().isSmallClass() ? DivisionClassManager.getInstance().getAllSubDeskTopIds() : new String[]{});

        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.POST, url, map, true, new BaseRequestCallBack<QuickWriteOpenResBean>() {
            @Override
            public void successCallBack(QuickWriteOpenResBean quickwriteResBean) {
                HLog.d(TAG, "BaseBtnView： " + quickwriteResBean.toString());
                // Only a 200 code with a non-null data list counts as a successful start;
                // everything else falls through to onStartFailed with the server's code and
                // message.
                if (quickwriteResBean.getCode() == 200 && quickwriteResBean.getData() != null) {
                    // The old entries are dropped before the new ones are added, so the map only
                    // ever reflects the most recent successful start.
                    desktopId_quickwriteIds.clear();
                    // The first bean in the reply is flagged as the parent desktop's entry, and
                    // its id is the one later reported to onStartSuccess.
                    quickwriteResBean.getData().get(0).setIdParentDesktopId(true);
                    for (QuickWriteBean quickWriteBean : quickwriteResBean.getData()) {
                        // Beans with an empty or null desktop id cannot be keyed and are skipped,
                        // and a later bean with the same desktop id overwrites an earlier one. For
                        // example, a reply of A on d1, B with no desktop id and C on d2 leaves the
                        // map as d1 to A and d2 to C, and the listener receives A's id.
                        if (TextUtils.isEmpty(quickWriteBean.getDesktopId())) {
                            continue;
                        }
                        HLog.d(TAG, "开启快写    Key = " + quickWriteBean.getDesktopId() + ", Value = " + quickWriteBean.getId());
                        desktopId_quickwriteIds.put(quickWriteBean.getDesktopId(), quickWriteBean);
                    }

                    if (startQuickWriteListener != null) {
                        startQuickWriteListener.onStartSuccess(quickwriteResBean.getData().get(0).getId());
                    }
                } else {
                    if (startQuickWriteListener != null) {
                        startQuickWriteListener.onStartFailed(quickwriteResBean.getCode(), quickwriteResBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                HLog.d(TAG, "开启失败： code: " + i + " msg: " + s);
                if (startQuickWriteListener != null) {
                    startQuickWriteListener.onStartFailed(i, s);
                }
            }
        });
    }

    /**
     * 停止快写
     *
     * @param stopQuickWriteListener
     */
    public static void stopQuickWrite(String desktopId, String quickWriterId, OnStopQuickWriteListener stopQuickWriteListener) {
        // url: /api/v4/teachers/{teacherId}/classrooms/{classRoomId}/desktops/{currentDesktopId}/quickwriters/{quickwriterId}
        String url = String.format(Locale.getDefault(), "/api/v4/teachers/%s/classrooms/%s/desktops/%s/quickwriters/%s",
                ClassRoomConfig.getInstance().getUserId(),
                ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),
                quickWriterId);
        // Sends a DELETE with no body to the path for this quick-write id, on the desktop at the
        // current view pager position. The shared map is left untouched, so its entries stay until
        // the next start or clear.
        HLog.d(TAG, "请求关闭快写url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE, url, null, new BaseRequestCallBack<QuickWriteResBean>() {
            @Override
            public void successCallBack(QuickWriteResBean bean) {
                HLog.d(TAG, "关闭快写成功： " + bean.toString());
                // On success the id reported is the one in the response data, not the
                // quickWriterId argument.
                if (bean.getCode() == 200 && bean.getData() != null) {
                    if (stopQuickWriteListener != null) {
                        stopQuickWriteListener.onStopSuccess(bean.getData().getId());
                    }
                } else {
                    if (stopQuickWriteListener != null) {
                        stopQuickWriteListener.onStopFailed(bean.getCode(), bean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "开启失败： code: " + code + " msg: " + msg);
                if (stopQuickWriteListener != null) {
                    stopQuickWriteListener.onStopFailed(code, msg);
                }
            }
        });
    }

    /**
     * 请求 未参与快写人数
     *
     * @param onNotParticipantQuickWriteListener
     */
    public static void getNoParticipateStu(String currentDesktopId, String quickWriterId, OnNotParticipantQuickWriteListener onNotParticipantQuickWriteListener) {
        // A null desktop id falls back to the desktop at the current view pager position.
        if (currentDesktopId == null) {
            currentDesktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        }
        // url: /api/v4/teachers/{teacherId}/classrooms/{classRoomId}/desktops/{currentDesktopId}/quickwriters/{quickwriterId}/notparticipants
        String url = String.format(Locale.getDefault(), "/api/v4/teachers/%s/classrooms/%s/desktops/%s/quickwriters/%s/notparticipants",
                ClassRoomConfig.getInstance().getUserId(),
                ClassRoomConfig.getInstance().getClassRoomId(),
                currentDesktopId,
                quickWriterId == null ? desktopId_quickwriteIds.get(currentDesktopId).getId() : quickWriterId);
        // When quickWriterId was null, the id in this path came from the map entry for
        // currentDesktopId, so that desktop must have been stored by an earlier start.
        HLog.d(TAG, "快写未参与人数url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<QuickWriteNotParticipantsResBean>() {
            @Override
            public void successCallBack(QuickWriteNotParticipantsResBean bean) {
                HLog.d(TAG, "快写未参与人数成功： " + bean.toString());
                // On success the listener receives the response data as a list of strings.
                if (bean.getCode() == 200 && bean.getData() != null) {
                    if (onNotParticipantQuickWriteListener != null) {
                        onNotParticipantQuickWriteListener.onNotParticipantSuccess(bean.getData());
                    }
                } else {
                    if (onNotParticipantQuickWriteListener != null) {
                        onNotParticipantQuickWriteListener.onNotParticipantFailed(bean.getCode(), bean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "快写未参与人数获取失败： code: " + code + " msg: " + msg);
                if (onNotParticipantQuickWriteListener != null) {
                    onNotParticipantQuickWriteListener.onNotParticipantFailed(code, msg);
                }
            }
        });
    }

    /**
     * 暂停或者恢复快写
     *
     * @param currentDesktopId
     * @param status
     * @param onPauseOrResumeQuickWriteListener
     */
    public static void pauseOrResumeQuickWrite(String currentDesktopId, String quickWriterId, int status, OnPauseOrResumeQuickWriteListener onPauseOrResumeQuickWriteListener) {
        //请求 url: /api/v4/teachers/{teacherId}/classrooms/{classRoomId}/desktops/{currentDesktopId}/quickwriters/{quickwriterId}?operationType={status}
        String url = String.format(Locale.getDefault(), "/api/v4/teachers/%s/classrooms/%s/desktops/%s/quickwriters/%s?operationType=%s",
                ClassRoomConfig.getInstance().getUserId(),
                ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),
                quickWriterId, status);
        // The status is appended as the operationType query parameter, and the request is a PATCH
        // with no body. Callers decide which status values mean pause and which mean resume.
        HLog.d(TAG, "暂停或者恢复快写url: " + url + "  状态: " + status);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PATCH, url, null, new BaseRequestCallBack<QuickWriteResBean>() {
            @Override
            public void successCallBack(QuickWriteResBean bean) {
                HLog.d(TAG, "暂停或者恢复快写成功： " + (bean == null ? " null " : bean.toString()));
                // This is the only callback here that checks for a null response object; it
                // reports a null one as a failure with code -1.
                if (bean == null) {
                    if (onPauseOrResumeQuickWriteListener != null) {
                        onPauseOrResumeQuickWriteListener.onPauseOrResumeFailed(-1, "返回参数为空");
                    }
                    return;
                }
                if (bean.getCode() == 200 && bean.getData() != null) {
                    if (onPauseOrResumeQuickWriteListener != null) {
                        QuickWriteBean data = bean.getData();
                        // On success the listener gets the id, status and participation count as
                        // the server returned them after the change.
                        onPauseOrResumeQuickWriteListener.onPauseOrResumeSuccess(data.getId(), data.getStatus(), data.getParticipation());
                    }
                } else {
                    if (onPauseOrResumeQuickWriteListener != null) {
                        onPauseOrResumeQuickWriteListener.onPauseOrResumeFailed(bean.getCode(), bean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "暂停或者恢复失败： code: " + code + " msg: " + msg);
                if (onPauseOrResumeQuickWriteListener != null) {
                    onPauseOrResumeQuickWriteListener.onPauseOrResumeFailed(code, msg);
                }
            }
        });
    }

    /**
     * 响应快写列表
     *
     * @param currentDesktopId
     * @param listListener
     */
    public static void getStuQuickWriteList(String currentDesktopId, String quickWriterId, int index, boolean waitSubmit, QuickWriteListListener listListener) {
        // A null desktop id falls back to the current view pager desktop, in the same way as
        // getNoParticipateStu.
        if (currentDesktopId == null) {
            currentDesktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        }
        // url: /api/v4/teachers/{teacherId}/classrooms/{classRoomId}/desktops/{currentDesktopId}/quickwriters/{quickwriterId}/msgs/list
        String url = String.format(Locale.getDefault(), "/api/v4/teachers/%s/classrooms/%s/desktops/%s/quickwriters/%s/msgs/list",
                ClassRoomConfig.getInstance().getUserId(),
                ClassRoomConfig.getInstance().getClassRoomId(),
                currentDesktopId, desktopId_quickwriteIds.get(currentDesktopId).getId());
        // The quick-write id in the path always comes from the map entry for the desktop, so that
        // desktop must be in the map. The page size is 50 when waitSubmit is true and 30
        // otherwise. For example, index 2 with waitSubmit true gives the query
        // ?index=2&pageSize=50.
        int pageSize = waitSubmit ? 50 : 30;
        url += "?index=" + index + "&pageSize=" + pageSize;
        HLog.d(TAG, "快写列表url: " + url);
        // currentDesktopId may be reassigned above, so an effectively final copy is needed for the
        // anonymous callback to capture it. It is handed to onSuccess so the caller knows which
        // desktop the page belongs to.
        String finalCurrentDesktopId = currentDesktopId;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<QuickWriteListResBean>() {
            @Override
            public void successCallBack(QuickWriteListResBean bean) {
                HLog.d(TAG, "快写列表获取成功： " + bean.toString());
                if (bean.getCode() == 200 && bean.getData() != null) {
                    if (listListener != null) {
                        listListener.onSuccess(bean.getData(), finalCurrentDesktopId);
                    }
                } else {
                    if (listListener != null) {
                        listListener.onFailed(bean.getCode(), bean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "快写列表获取失败： code: " + code + " msg: " + msg);
                if (listListener != null) {
                    listListener.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * 请求快写答案详细
     *
     * @param quickWriterId
     * @param index
     * @param answerId
     * @param quickWriteAnswerDetailListener
     */
    public static void getStuQuickWriteAnswerDetail(String taskId, String quickWriterId, long index, String answerId, QuickWriteAnswerDetailListener quickWriteAnswerDetailListener) {
        //请求详情
        //url: /api/v1/classrooms/{classRoomId}/desktops/{desktopId}/tasks/{taskId}/quickwriters/{id}/msgs/detail
        String url = String.format(Locale.getDefault(), "/api/v1/classrooms/%s/desktops/%s/tasks/%s/quickwriters/%s/msgs/detail",
                ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),
                taskId,
                quickWriterId);
        // This path uses the v1 API, with no teacher segment and with the task id. The desktop
        // comes from the current view pager position.
        HLog.d(TAG, "请求快写详情url: " + url + " index: " + index + " quickWriterMsgId: " + answerId);
        Map<String, Object> map = new HashMap<>();
        // The list index and the message id are passed as request parameters in the map rather
        // than in the formatted path.
        map.put("index", index);
        map.put("quickWriterMsgId", answerId);

        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.GET, url, map, true, new BaseRequestCallBack<QuickWriteDetailResBean>() {
            @Override
            public void successCallBack(QuickWriteDetailResBean bean) {
                HLog.d(TAG, "请求快写详情成功： " + bean.toString());
                if (bean.getCode() == 200 && bean.getData() != null) {
                    if (quickWriteAnswerDetailListener != null) {
                        quickWriteAnswerDetailListener.onSuccess(bean.getData());
                    }
                } else {
                    if (quickWriteAnswerDetailListener != null) {
                        quickWriteAnswerDetailListener.onFailed(bean.getCode(), bean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "请求快写详情失败： code: " + code + " msg: " + msg);
                if (quickWriteAnswerDetailListener != null) {
                    quickWriteAnswerDetailListener.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * 标记和取消标记
     *
     * @param quickWriterId
     * @param index
     * @param answerId
     * @param isMark
     */
    public static void markStuQuickWriteAnswer(String currentDesktopId, String quickWriterId, long index, String answerId, int isMark, long stuId, OnMarkStuQuickWriteListener onMarkStuQuickWriteListener) {
        // A null desktop id falls back to the current view pager desktop, and a null quickWriterId
        // falls back to that desktop's map entry below.
        if (currentDesktopId == null) {
            currentDesktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        }
        //url: /api/v4/classrooms/{classRoomId}/desktops/{currentDesktopId}/quickwriters/{quickwriterId}/msg/mark
        String url = String.format(Locale.getDefault(), "/api/v4/classrooms/%s/desktops/%s/quickwriters/%s/msg/mark",
                ClassRoomConfig.getInstance().getClassRoomId(),
                currentDesktopId,
                quickWriterId == null ? desktopId_quickwriteIds.get(currentDesktopId).getId() : quickWriterId);
        // Every mark parameter goes in the query string, and the body map is null. For example,
        // answerId m1, index 3, isMark 1 and stuId 42 give
        // ?quickWriterMsgId=m1&index=3&operationType=1&stuId=42.
        url += "?quickWriterMsgId=" + answerId + "&index=" + index + "&operationType=" + isMark + "&stuId=" + stuId;
        HLog.d(TAG, "请求标记或者取消标记快写url: " + url);
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.POST, url, null, true, new BaseRequestCallBack<QuickWriteDetailResBean>() {
            @Override
            public void successCallBack(QuickWriteDetailResBean resBean) {
                HLog.d(TAG, "标记或者取消标记成功resBean: " + resBean.toString());
                // On success the listener gets the answer detail as the server returned it after
                // the mark change.
                if (resBean.getCode() == 200 && resBean.getData() != null) {
                    if (onMarkStuQuickWriteListener != null) {
                        onMarkStuQuickWriteListener.onSuccess(resBean.getData());
                    }
                } else {
                    if (onMarkStuQuickWriteListener != null) {
                        onMarkStuQuickWriteListener.onFailed(resBean.getCode(), resBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                HLog.d(TAG, "请求快写标记或者取消标记失败： code: " + i + " msg: " + s);
                if (onMarkStuQuickWriteListener != null) {
                    onMarkStuQuickWriteListener.onFailed(i, s);
                }
            }
        });
    }

    //****************************  网络回调接口  *********************
    //*******************  开启快写 *****************
    public interface OnStartQuickWriteListener {
        /**
         * Receives the id of the first bean in the start response, the one flagged as the parent
         * desktop.
         */
        void onStartSuccess(String quickWriteId);

        void onStartFailed(int code, String msg);
    }

    //*********************  停止快写 ************************
    public interface OnStopQuickWriteListener {
        /**
         * Receives the quick-write id from the stop response data.
         */
        void onStopSuccess(String quickWriteId);

        void onStopFailed(int code, String msg);
    }

    //**************************  未参与人数 *****************
    public interface OnNotParticipantQuickWriteListener {
        /**
         * Receives the server's list of strings for those who have not taken part.
         */
        void onNotParticipantSuccess(List<String> noParticipateStuList);

        void onNotParticipantFailed(int code, String msg);
    }

    //***********************  暂停或恢复 *********************
    public interface OnPauseOrResumeQuickWriteListener {
        /**
         * Receives the id, the new status and the participation count from the pause or resume
         * response.
         */
        void onPauseOrResumeSuccess(String quickWriteId, int status, int participation);

        void onPauseOrResumeFailed(int code, String msg);
    }


    //***********************  获取快写列表数据 *********************
    public interface QuickWriteListListener {
        /**
         * Receives one page of answers, along with the desktop id the request actually used after
         * the null fallback.
         */
        void onSuccess(QuickWriteListResBean.Data list, String desktopId);

        void onFailed(int code, String msg);
    }

    //*********************  获取快写答案详情 **********************
    public interface QuickWriteAnswerDetailListener {
        /**
         * Receives the detail of a single answer message.
         */
        void onSuccess(QuickWriteDetail detail);

        void onFailed(int code, String msg);
    }

    //*********************  标记或者取消 ***********************
    public interface OnMarkStuQuickWriteListener {
        /**
         * Receives the answer detail as returned after marking or unmarking.
         */
        void onSuccess(QuickWriteDetail detail);

        void onFailed(int code, String msg);
    }
}
