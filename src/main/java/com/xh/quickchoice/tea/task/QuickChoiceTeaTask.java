/*
 * Drives a teacher-side quick-select session over HTTP: start it, add or remove one question,
 * pause and resume, set or reset the answer, read counts, statistics and full state, and end it.
 * Each method reads the teacher id and classroom data from ClassRoomConfig and picks target
 * desktops from DivisionClassManager: every sub-desktop during a small class, otherwise the parent
 * desktop. It then sends the request through HttpBusinessBaseReq and passes the outcome to a
 * caller-supplied listener, and only when that listener is non-null. When the server answers with
 * one entry per desktop, the code picks the entry with an empty desktop id or the one matching the
 * caller's desktop. The class keeps no state of its own, and every call returns before its
 * listener fires.
 */
package com.xh.quickchoice.tea.task;

import android.text.TextUtils;

import com.xh.business_module.bean.SynTaskInfoBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.quickchoice.common.bean.QuickChoiceCloseBean;
import com.xh.quickchoice.common.bean.QuickChoiceResBean;
import com.xh.quickchoice.common.bean.QuickChoiceStartBean;
import com.xh.quickchoice.common.bean.QuickChoiceStatisticBean;
import com.xh.quickchoice.common.bean.QuickPauseInfo;
import com.xh.quickchoice.common.bean.RefreshInfo;
import com.xh.quickchoice.common.bean.ScoreStuBean;
import com.xh.quickchoice.common.bean.ScoreStuOutBean;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static request methods and their listener interfaces, so no instance is ever needed.
 * The result of any call arrives later in a listener, never as a return value.
 */
public class QuickChoiceTeaTask {
    private static final String TAG = "QuickChoiceTeaTask";

    /**
     * 开启快选
     *
     * @param taskId                   任务ID
     * @param answer                   答案
     * @param questionNum              题目数量
     * @param ancestorsCwpMarkPointId
     * @param startQuickChoiceListener 结果回调
     */

    public static void startQuickChoice(String taskId, int questionNum, long answer, String ancestorsCwpMarkPointId, OnStartQuickChoiceListener startQuickChoiceListener) {

        String url = "/api/v4/quickSelect/startQuickSelect";

        Map<String, Object> params = new HashMap<>();
        params.put("teacherId", ClassRoomConfig.getInstance().getUserId());
        params.put("classroomId", ClassRoomConfig.getInstance().getClassRoomId());
        // The parent desktop id is read up front but is only used when the classroom is not a
        // small class.
        DivisionClassManager divisionClassManager = DivisionClassManager.getInstance();
        String receiveDesktopId = divisionClassManager.getParentDesktopId();
        // A HashSet is used, so any repeated sub-desktop ids are sent only once.
        Set<String> desktopIdSet = new HashSet<>();
        //小班上课就传所有子班级桌面，否则传主桌面
        if (divisionClassManager.isSmallClass()) {
            desktopIdSet.addAll(divisionClassManager.getAllSubDeskTopIds());
        } else {
            desktopIdSet.add(receiveDesktopId);
        }
        params.put("desktopIds", desktopIdSet);
        params.put("taskId", taskId);
        // getAllInfo sends the same mode value, 3, so both requests must be changed together.
        params.put("mode", 3);
        params.put("questionNum", questionNum);
        params.put("ancestorsCwpMarkPointId", ancestorsCwpMarkPointId);
        // A synced task, when present, replaces the taskId argument put just above and adds its
        // index as a string tag. Without one, the argument stays and no tag is sent.
        SynTaskInfoBean synTaskInfoBean = ClassRoomConfig.getInstance().getSynTaskInfoBean();
        if (synTaskInfoBean != null) {
            params.put("tag", synTaskInfoBean.getIndex() + "");
            params.put("taskId", synTaskInfoBean.getTaskId());
        }
        // The answer long is sent unchanged. This code does not interpret its bits.
        params.put("answer", answer);
        HLog.d(TAG, "请求开启快选 url: " + url + "，参数：" + GsonUtil.toJsonStr(params));
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.POST, url, params, true, new BaseRequestCallBack<QuickChoiceResBean<List<QuickChoiceStartBean>>>() {
            @Override
            public void successCallBack(QuickChoiceResBean<List<QuickChoiceStartBean>> resBean) {
                HLog.d(TAG, "开启快选成功： " + resBean.toString());
                // A 200 code with null data is not a success. It goes to the else branch and
                // reports the server's own code and msg.
                boolean isSuccessful = resBean.getCode() == 200 && resBean.getData() != null;
                if (isSuccessful) {
                    if (startQuickChoiceListener != null) {
                        List<QuickChoiceStartBean> startList = resBean.getData();
                        // A non-null but empty list also counts as a failure, reported with code
                        // 200 and a local message.
                        if (Utils.isListEmpty(startList)) {
                            startQuickChoiceListener.onStartFailed(resBean.getCode(), "获取快选数据为空");
                        } else {
                            // 储存 桌面id映射关系
                            QuickChoiceStartBean quickChoiceStartBean = startList.get(0);
                            // The map is attached before onStartSuccess runs, so the listener can
                            // look up any desktop's quick-select id right away.
                            initQuickChoiceDeskMap(startList, quickChoiceStartBean);
                            //抛出接口
                            startQuickChoiceListener.onStartSuccess(quickChoiceStartBean);
                        }
                    }
                } else {
                    if (startQuickChoiceListener != null) {
                        startQuickChoiceListener.onStartFailed(resBean.getCode(), resBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Transport-level failures use the helper's code and msg, not a server response
                // code.
                HLog.d(TAG, "开启失败： code: " + code + " msg: " + msg);
                if (startQuickChoiceListener != null) {
                    startQuickChoiceListener.onStartFailed(code, msg);
                }
            }
        });
    }

    // 初始化, 桌面id 对应 id
    private static void initQuickChoiceDeskMap(List<QuickChoiceStartBean> startList, QuickChoiceStartBean quickChoiceStartBean) {
        HashMap<String, String> deskMap = new HashMap<>();
        for (QuickChoiceStartBean bean : startList) {
            deskMap.put(bean.getDesktopId(), bean.getId());
        }
        //设置到首条数据上
        quickChoiceStartBean.setQuickIdMapForDesk(deskMap);
    }

    /**
     * 关闭快选
     *
     * @param taskId
     * @param closeQuickWriteListener
     */
    public static void stopQuickChoice(String taskId, OnStopQuickChoiceListener closeQuickWriteListener, int currentQuestionNum) {

        int teacherId = ClassRoomConfig.getInstance().getUserId();
        // For example, taskId "t1", teacher id 7 and currentQuestionNum 3 give
        // "/api/v4/quickSelect/task/t1/tea/7/endQuickSelect?currentQuestionNum=3".
        String url = String.format(Locale.getDefault(), "/api/v4/quickSelect/task/%s/tea/%d/endQuickSelect", taskId, teacherId);
        // The current question number travels as a query parameter, not in the body.
        url = url + "?currentQuestionNum=" + currentQuestionNum;

        HLog.d(TAG, "请求关闭快写url: " + url);

        DivisionClassManager divisionClassManager = DivisionClassManager.getInstance();
        boolean isSmallClass = divisionClassManager.isSmallClass();
        // The set of target desktops is itself the PUT body of the end request. It is chosen the
        // same way as in startQuickChoice.
        Set<String> desktopIdSet = new HashSet<>();
        //小班上课就传所有子班级桌面，否则传主桌面
        if (isSmallClass) {
            desktopIdSet.addAll(divisionClassManager.getAllSubDeskTopIds());
        } else {
            desktopIdSet.add(divisionClassManager.getParentDesktopId());
        }

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, desktopIdSet, new BaseRequestCallBack<QuickChoiceResBean<List<QuickChoiceCloseBean>>>() {
            @Override
            public void successCallBack(QuickChoiceResBean<List<QuickChoiceCloseBean>> resBean) {

                HLog.d(TAG, "关闭快选成功： " + resBean.toString());
                // Only the code is checked here. Null data on a 200 is caught by the empty-list
                // check below.
                if (resBean.getCode() == 200) {

                    if (closeQuickWriteListener != null) {

                        List<QuickChoiceCloseBean> closeResList = resBean.getData();
                        boolean isListEmpty = Utils.isListEmpty(closeResList);
                        if (isListEmpty) {
                            // Every stop callback in this class passes false as its last argument.
                            closeQuickWriteListener.onStopFailed(resBean.getCode(), "获取数据为空", false);
                        } else {
                            //判断返回的数据长度
                            int size = closeResList.size();
                            // With more than one entry, the server has answered per desktop, and
                            // one entry must be chosen.
                            if (size > 1) {
                                //多个桌面返回数据 找出总桌面的那个
                                int length = closeResList.size();
                                for (int i = 0; i < length; i++) {
                                    // 关联班上课直接取第一条数据
                                    if (ClassRoomConfig.getInstance().isLinkClass()) {
                                        closeQuickWriteListener.onStopSuccess(closeResList.get(0), false);
                                        return;
                                    }
                                    QuickChoiceCloseBean closeBean = closeResList.get(i);
                                    String deskId = closeBean.getDesktopId();
                                    // An entry with a null or empty desktop id is treated as the
                                    // overall desktop. The first such entry in list order is
                                    // reported.
                                    if (TextUtils.isEmpty(deskId)) {
                                        //是总桌面
                                        closeQuickWriteListener.onStopSuccess(closeResList.get(i), false);
                                        return;
                                    }
                                }
                                // 未找到总桌面数据 回调失败
                                closeQuickWriteListener.onStopFailed(resBean.getCode(), "未找到总桌面数据", false);
                            } else {
                                //是单个桌面
                                closeQuickWriteListener.onStopSuccess(closeResList.get(0), false);
                            }
                        }
                    }
                } else {
                    if (closeQuickWriteListener != null) {
                        closeQuickWriteListener.onStopFailed(resBean.getCode(), resBean.getMsg(), false);
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "关闭失败： code: " + code + " msg: " + msg);
                if (closeQuickWriteListener != null) {
                    closeQuickWriteListener.onStopFailed(code, msg, false);
                }
            }
        });
    }


    /**
     * Listener for updateTopicNum. onSuccess hands back the caller's isAdd flag, so one listener
     * can handle both adding and removing.
     */
    public interface OnUpdateNumResultListener {
        /**
         * 成功
         *
         * @param isAdd
         */
        void onSuccess(boolean isAdd);

        /**
         * 失败
         *
         * @param code
         * @param msg
         */
        void onFailed(int code, String msg);
    }


    /**
     * 修改选择题题目数量
     *
     * @param isAdd
     * @param taskId
     * @param resultListener
     */
    public static void updateTopicNum(boolean isAdd, String taskId, final OnUpdateNumResultListener resultListener) {
        String url = String.format(Locale.getDefault(), "/api/v4/quickSelect/task/%s/tea/%d/updateQuestion", taskId, ClassRoomConfig.getInstance().getUserId());
        HLog.d(TAG, "修改题目数量url: " + url);
        Map<String, Object> requestMap = new HashMap<>();
        // flag is 0 for adding and 1 for removing, and num is fixed at 1. Each call therefore
        // changes the question count by exactly one.
        requestMap.put("flag", !isAdd ? 1 : 0);
        requestMap.put("num", 1);
        requestMap.put("taskId", taskId);
        DivisionClassManager classDivideManage = DivisionClassManager.getInstance();
        // Unlike the other requests, this passes the sub-desktop set directly, or a one-element
        // String array holding the parent desktop id.
        requestMap.put("desktopIds", classDivideManage.isSmallClass() ? classDivideManage.getAllSubDeskTopIds() : new String[]{classDivideManage.getParentDesktopId()});
        HLog.d(TAG, "修改题目数量url: " + url + ",data=" + GsonUtil.toJsonStr(requestMap));

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, requestMap, new BaseRequestCallBack<QuickChoiceResBean<String>>() {
            @Override
            public void successCallBack(QuickChoiceResBean resBean) {
                HLog.d(TAG, "修改题目成功： " + resBean.toString());
                if (resBean.getCode() == 200) {
                    if (resultListener != null) {
                        resultListener.onSuccess(isAdd);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onFailed(resBean.getCode(), resBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "修改题目失败： code: " + code + " msg: " + msg);
                if (resultListener != null) {
                    resultListener.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * Listener for getStatisticsNumInfo. success carries the task id that was asked for together
     * with the total count.
     */
    public interface OnGetStatisticsInfoResultListener {
        void success(String taskId, int totalNum);

        void onFailed(int code, String msg);
    }

    /**
     * 获取最新的统计信息
     *
     * @param taskId
     * @param resultListener
     */
    public static void getStatisticsNumInfo(String taskId, OnGetStatisticsInfoResultListener resultListener) {
        DivisionClassManager divisionClassManager = DivisionClassManager.getInstance();
        String mAllDesktopId = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
        boolean isSmallClass = divisionClassManager.isSmallClass();
        String desktopIdStr = null;
        if (isSmallClass) {
            // In a small class, the first element of the sub-desktop set is used. Which element
            // that is depends on the set's iteration order.
            desktopIdStr = (String) divisionClassManager.getAllSubDeskTopIds().toArray()[0];
        } else {
            desktopIdStr = mAllDesktopId;
        }
        // When the role is not assistant, the id chosen above is always replaced by the
        // undivided-class desktop id. The small-class and begin-classroom choices therefore take
        // effect only for assistants.
        if (!RoleJudgmentHelper.getInstance().isAssistant()) {
            desktopIdStr = ClassRoomConfig.getInstance().getUnDividerClassDesktopId();
        }
        // The first path segment is always formatted from 0. For example, desktop "d1" and task
        // "t1" give "/api/v4/quickSelect/0/desktop/d1/task/t1/questionNum".
        String url = String.format(Locale.getDefault(), "/api/v4/quickSelect/%s/desktop/%s/task/%s/questionNum", 0, desktopIdStr, taskId);
        HLog.d(TAG, "获取统计信息url: " + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<QuickChoiceResBean<QuickChoiceStatisticBean>>() {
            @Override
            public void successCallBack(QuickChoiceResBean<QuickChoiceStatisticBean> resBean) {
                HLog.d(TAG, "获取统计信息成功： " + resBean.toString());
                if (resBean.getCode() == 200 && resBean.getData() != null) {
                    if (resultListener != null) {
                        // The original taskId is passed back so the caller can match this count to
                        // the request that produced it.
                        resultListener.success(taskId, resBean.getData().getTotalNum());
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onFailed(resBean.getCode(), resBean.getMsg());
                    }
                }

            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Unlike most failure paths in this class, this one writes no log line.
                if (resultListener != null) {
                    resultListener.onFailed(code, msg);
                }
            }
        });

    }


    /**
     * Listener for getStatisticsDetailInfo. success receives the student score list from the
     * chosen desktop entry.
     */
    public interface OnGetStatisticsDetailResultListener {
        void success(List<ScoreStuBean> scoreStuBeanList);

        void onFailed(int code, String msg);
    }

    /**
     * 获取统计详情信息
     *
     * @param taskId
     * @param resultListener
     */
    public static void getStatisticsDetailInfo(String taskId, OnGetStatisticsDetailResultListener resultListener) {
        String url = String.format(Locale.getDefault(), "/api/v4/quickSelect/task/%s/tea/%d/statistics", taskId, ClassRoomConfig.getInstance().getUserId());
        HLog.d(TAG, "获取统计详情信息url: " + url);
        Map<String, Object> map = new HashMap<>();
        DivisionClassManager divisionClassManager = DivisionClassManager.getInstance();
        // Here desktops go as one string: comma-joined sub-desktop ids in a small class, otherwise
        // the parent desktop id.
        String firstFList = divisionClassManager.isSmallClass() ? getSubDeskTopIdStr(divisionClassManager.getAllSubDeskTopIds()) : divisionClassManager.getParentDesktopId();
        map.put("desktopIds", firstFList);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, map, new BaseRequestCallBack<QuickChoiceResBean<List<ScoreStuOutBean>>>() {
            @Override
            public void successCallBack(QuickChoiceResBean<List<ScoreStuOutBean>> resBean) {
                HLog.d(TAG, "获取统计详情信息成功： " + resBean.toString());
                if (resBean.getCode() == 200 && resBean.getData() != null) {
                    if (resultListener != null) {
                        List<ScoreStuOutBean> resList = resBean.getData();
                        if (Utils.isListEmpty(resList)) {
                            resultListener.onFailed(resBean.getCode(), "获取数据为空");
                        } else {
                            //判断返回的数据长度
                            int size = resList.size();
                            // Uses the same overall-desktop selection as stopQuickChoice, but with
                            // no link-class shortcut.
                            if (size > 1) {
                                //多个桌面返回数据
                                int length = resList.size();
                                for (int i = 0; i < length; i++) {
                                    ScoreStuOutBean bean = resList.get(i);
                                    String deskId = bean.getDesktopId();
                                    if (TextUtils.isEmpty(deskId)) {
                                        //是总桌面
                                        resultListener.success(bean.getScoreWithStudentsNames());
                                        return;
                                    }
                                }
                                // 未找到总桌面数据 回调失败
                                resultListener.onFailed(resBean.getCode(), "未获取到全部的数据");
                            } else {
                                //是单个桌面
                                resultListener.success(resBean.getData().get(0).getScoreWithStudentsNames());
                            }
                        }
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onFailed(resBean.getCode(), resBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                if (resultListener != null) {
                    resultListener.onFailed(code, msg);
                }
            }
        });
    }


    /**
     * 暂停快选
     *
     * @param taskId
     * @param resultListener
     */
    public static void pauseQuickChoice(String taskId, String curDesktopId, final OnCommonResultListener resultListener) {

        // Pause and resume share this URL. They differ only in the status value put in the body.
        String url = String.format(Locale.getDefault(), "/api/v4/quickSelect/tea/%s/task/%s/status", ClassRoomConfig.getInstance().getUserId(), taskId);

        HLog.d(TAG, "暂停快选url: " + url);

        Map<String, Object> params = new HashMap<>();
        // A status of 1 requests the pause, and cancelPauseQuickChoice sends 0 to resume.
        params.put("status", 1);

        DivisionClassManager divisionClassManager = DivisionClassManager.getInstance();
        Set<String> desktopIdSet = new HashSet<>();
        //小班上课就传所有子班级桌面，否则传主桌面
        if (divisionClassManager.isSmallClass()) {
            desktopIdSet.addAll(divisionClassManager.getAllSubDeskTopIds());
        } else {
            desktopIdSet.add(divisionClassManager.getParentDesktopId());
        }
        params.put("desktopIds", desktopIdSet);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, params, new BaseRequestCallBack<QuickChoiceResBean<String>>() {
            @Override
            public void successCallBack(QuickChoiceResBean resBean) {
                HLog.d(TAG, "暂停快选成功： " + resBean.toString());
                if (resBean.getCode() == 200) {

                    // The data arrives as a JSON string and is parsed into QuickPauseInfo below.
                    String tempData = (String) resBean.getData();
                    LogUtils.e("cb", "tempData:" + tempData);
                    List<QuickPauseInfo.QuickPauseScoreInfo> quickPauseScoreInfoList = null;
                    QuickPauseInfo.QuickPauseScoreInfo handlerData = null;

                    boolean isShow = false;
                    // Any parse error is swallowed. The list then stays null and isShow false,
                    // which leads to onPauseSuccess(null, false) below.
                    try {
                        QuickPauseInfo quickPauseInfo = GsonUtil.fromJson(QuickPauseInfo.class, tempData);
                        if (quickPauseInfo != null) {
                            quickPauseScoreInfoList = quickPauseInfo.getList();
                            isShow = quickPauseInfo.isShow();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (resultListener != null) {
                        // An empty, missing or unparsed list still counts as a successful pause,
                        // reported with a null score info.
                        if (Utils.isListEmpty(quickPauseScoreInfoList)) {
                            resultListener.onPauseSuccess(handlerData, isShow);
                        } else {
                            // An entry matching curDesktopId is reported at once. Otherwise the
                            // last entry with an empty desktop id is kept as the fallback. For
                            // example, with entries [d1, "", d2] and curDesktopId d2, the empty
                            // entry is stored at i=1 and d2 is returned at i=2. With curDesktopId
                            // d9, the empty entry is used instead.
                            if (quickPauseScoreInfoList.size() > 1) {
                                for (int i = 0, size = quickPauseScoreInfoList.size(), length = size; i < length; i++) {
                                    QuickPauseInfo.QuickPauseScoreInfo quickPauseScoreInfo = quickPauseScoreInfoList.get(i);
                                    if (TextUtils.equals(curDesktopId, quickPauseScoreInfo.getDesktopId())) {
                                        //是当前桌面
                                        resultListener.onPauseSuccess(quickPauseScoreInfo, isShow);
                                        return;
                                    }
                                    if (TextUtils.isEmpty(quickPauseScoreInfo.getDesktopId())) {
                                        handlerData = quickPauseScoreInfo;
                                    }
                                }

                                // If no entry matches and none has an empty desktop id, no
                                // listener method is called at all.
                                if (handlerData != null) {
                                    resultListener.onPauseSuccess(handlerData, isShow);
                                }
                            } else {
                                // A single entry is reported without checking its desktop id.
                                resultListener.onPauseSuccess(quickPauseScoreInfoList.get(0), isShow);
                            }
                        }
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onFailed(resBean.getCode(), resBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "暂停快选失败" + "code=" + code + ",msg=" + msg);
                if (resultListener != null) {
                    resultListener.onFailed(code, msg);
                }
            }
        });

    }

    /**
     * 取消暂停快选
     *
     * @param taskId
     * @param resultListener
     */
    public static void cancelPauseQuickChoice(String taskId, final OnCommonResultListener resultListener) {

        String url = String.format(Locale.getDefault(), "/api/v4/quickSelect/tea/%s/task/%s/status", ClassRoomConfig.getInstance().getUserId(), taskId);

        Map<String, Object> params = new HashMap<>();
        // A status of 0 resumes the session that pauseQuickChoice stopped with status 1.
        params.put("status", 0);

        DivisionClassManager divisionClassManager = DivisionClassManager.getInstance();
        Set<String> desktopIdSet = new HashSet<>();
        //小班上课就传所有子班级桌面，否则传主桌面
        if (divisionClassManager.isSmallClass()) {
            desktopIdSet.addAll(divisionClassManager.getAllSubDeskTopIds());
        } else {
            desktopIdSet.add(divisionClassManager.getParentDesktopId());
        }
        params.put("desktopIds", desktopIdSet);

        HLog.d(TAG, "取消暂停快选url: " + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, params, new BaseRequestCallBack<QuickChoiceResBean<String>>() {
            @Override
            public void successCallBack(QuickChoiceResBean resBean) {
                HLog.d(TAG, "取消暂停快选成功： " + resBean.toString());
                if (resBean.getCode() == 200) {
                    if (resultListener != null) {
                        // Resume reports through onSuccess, which by default does nothing.
                        resultListener.onSuccess();
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onFailed(resBean.getCode(), resBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "取消暂停快选失败" + "code=" + code + ",msg=" + msg);
                if (resultListener != null) {
                    resultListener.onFailed(code, msg);
                }
            }
        });

    }

    /**
     * Shared by pause and resume. Both success methods have empty defaults, so an implementer
     * overrides only the one its call uses. onFailed must always be implemented.
     */
    public interface OnCommonResultListener {

        /**
         * 暂停成功
         *
         * @param scoreInfo
         */
        default void onPauseSuccess(QuickPauseInfo.QuickPauseScoreInfo scoreInfo, boolean isShow) {

        }

        /**
         * 请求成功
         */
        default void onSuccess() {
        }

        void onFailed(int failedCode, String failedMsg);
    }


    /**
     * 修改答案
     *
     * @param isCancel
     * @param quickId
     * @param myDesktopId
     * @param answer
     * @param answerListener
     */
    public static void setChoiceAnswer(boolean isCancel, String quickId, String myDesktopId, long answer, final OnSetAnswerListener answerListener) {
        // The progress dialog shown here is hidden in both the success and failure callbacks.
        CommonDialogHelper.getInstance().showProgress(false);
        Map<String, Object> map = new HashMap<>(1);
        map.put("answers", answer);

        DivisionClassManager divisionClassManager = DivisionClassManager.getInstance();
        Set<String> desktopIdSet = new HashSet<>();
        //小班上课就传所有子班级桌面，否则传主桌面
        if (divisionClassManager.isSmallClass()) {
            desktopIdSet.addAll(divisionClassManager.getAllSubDeskTopIds());
        } else {
            desktopIdSet.add(divisionClassManager.getParentDesktopId());
        }
        map.put("desktopIds", desktopIdSet);

        // isCancel picks resetAnswer over setAnswer. The path's task slot is filled with quickId,
        // and these formats use the default locale.
        String url = isCancel ? String.format("/api/v4/quickSelect/tea/%d/task/%s/resetAnswer", ClassRoomConfig.getInstance().getUserId(), quickId) : String.format("/api/v4/quickSelect/tea/%d/task/%s/setAnswer", ClassRoomConfig.getInstance().getUserId(), quickId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, map, new BaseRequestCallBack<QuickChoiceResBean<List<ScoreStuOutBean>>>() {
            @Override
            public void successCallBack(QuickChoiceResBean<List<ScoreStuOutBean>> resBean) {
                CommonDialogHelper.getInstance().hideProgress();
                if (resBean.getCode() == 200) {

                    if (answerListener != null) {
                        List<ScoreStuOutBean> listsScore = resBean.getData();
                        if (Utils.isListEmpty(listsScore)) {
                            // An empty score list counts as a failure even with code 200.
                            answerListener.onSetAnswerFailed(resBean.getCode(), "获取数据为空");
                        } else {
                            // As in pauseQuickChoice, an entry matching myDesktopId wins
                            // immediately. Otherwise the last entry with an empty desktop id is
                            // used as the fallback.
                            if (listsScore.size() > 1) {
                                ScoreStuOutBean handleScoreInfo = null;
                                for (int i = 0, size = listsScore.size(), length = size; i < length; i++) {
                                    ScoreStuOutBean scoreStuOutData = listsScore.get(i);
                                    if (TextUtils.equals(myDesktopId, scoreStuOutData.getDesktopId())) {
                                        //是当前桌面
                                        answerListener.onSetAnswerSuccess(scoreStuOutData.getScoreWithStudentsNames());
                                        return;
                                    }
                                    if (TextUtils.isEmpty(scoreStuOutData.getDesktopId())) {
                                        //是总桌面
                                        handleScoreInfo = scoreStuOutData;
                                    }
                                }
                                // If neither kind of entry is found among several, no listener
                                // method is called.
                                if (handleScoreInfo != null) {
                                    answerListener.onSetAnswerSuccess(handleScoreInfo.getScoreWithStudentsNames());
                                }
                            } else {
                                // A single entry is reported without checking its desktop id.
                                answerListener.onSetAnswerSuccess(listsScore.get(0).getScoreWithStudentsNames());
                            }
                        }
                    }
                } else {
                    if (answerListener != null) {
                        answerListener.onSetAnswerFailed(resBean.getCode(), resBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                if (answerListener != null) {
                    answerListener.onSetAnswerFailed(code, msg);
                }
            }
        });
    }


    /**
     * 获取所有的信息
     *
     * @param quickId
     */
    public static void getAllInfo(String quickId, String myDesktopId, boolean isContainSmaillClassId, final OnGetAllInfoListener listener) {

        // The path is built from quickId, not from a task id.
        String url = String.format("/api/v4/quickSelect/task/%s", quickId);

        Map<String, Object> map = new HashMap<>();

        // In a link class, myDesktopId is always used. Otherwise, a small class with
        // isContainSmaillClassId true sends comma-joined sub-desktop ids, for example "a,b" in set
        // order, and every other case sends myDesktopId.
        String desktopId = ClassRoomConfig.getInstance().isLinkClass() ? myDesktopId : DivisionClassManager.getInstance().isSmallClass() && isContainSmaillClassId ? getSubDeskTopIdStr(DivisionClassManager.getInstance().getAllSubDeskTopIds()) : myDesktopId;

        map.put("desktopIds", desktopId);
        map.put("mode", 3);
        // statistics is fixed at 1 and mode matches the 3 sent by startQuickChoice.
        map.put("statistics", 1);
        HLog.d(TAG, "getAllInfo url: " + url + " bean: " + map.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, map, new BaseRequestCallBack<QuickChoiceResBean<List<RefreshInfo>>>() {
            @Override
            public void successCallBack(QuickChoiceResBean<List<RefreshInfo>> resBean) {
                if (resBean.getCode() == 200) {
                    if (listener != null) {
                        List<RefreshInfo> listsInfo = resBean.getData();
                        boolean isListEmpty = Utils.isListEmpty(listsInfo);
                        if (isListEmpty) {
                            listener.onFailed(resBean.getCode(), "获取数据为空");
                        } else {
                            // With several entries, the two-argument onSuccess receives the first
                            // entry with an empty desktop id and its index. If there is no such
                            // entry, nothing is called.
                            if (listsInfo.size() > 1) {
                                for (int i = 0, size = listsInfo.size(), length = size; i < length; i++) {
                                    RefreshInfo refreshInfo = listsInfo.get(i);
                                    String tempDesktopId = refreshInfo.getDesktopId();
                                    if (TextUtils.isEmpty(tempDesktopId)) {
                                        //是总桌面
                                        listener.onSuccess(resBean.getData().get(i), i);
                                        return;
                                    }
                                }

                            } else {
                                // A single entry goes to the one-argument onSuccess, so callers
                                // can tell the two response shapes apart.
                                listener.onSuccess(resBean.getData().get(0));
                            }
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(resBean.getCode(), resBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                if (listener != null) {
                    listener.onFailed(code, msg);
                }
            }
        });

    }

    /**
     * Joins the ids with commas and adds no trailing comma. For example, {"a","b","c"} becomes
     * "a,b,c", in the set's iteration order.
     */
    private static String getSubDeskTopIdStr(Set<String> subAllDesktopIds) {
        String[] listsDesk = subAllDesktopIds.toArray(new String[0]);
        int len = listsDesk.length;
        StringBuilder deskBuilder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            deskBuilder.append(listsDesk[i]);
            if (i != len - 1) {
                deskBuilder.append(",");
            }
        }
        return deskBuilder.toString();
    }


    /**
     * Listener for startQuickChoice. onStartFailed receives either the server's code or the
     * transport code.
     */
    public interface OnStartQuickChoiceListener {

        void onStartSuccess(QuickChoiceStartBean startBean);

        void onStartFailed(int code, String msg);
    }

    /**
     * Listener for stopQuickChoice. This class passes false as the boolean in every call.
     */
    public interface OnStopQuickChoiceListener {

        void onStopSuccess(QuickChoiceCloseBean closeBean, boolean isNeedShowLoading);

        void onStopFailed(int code, String msg, boolean isNeedShowLoading);
    }

    /**
     * Listener for setChoiceAnswer. On success it receives the student score list of the chosen
     * desktop entry.
     */
    public interface OnSetAnswerListener {

        void onSetAnswerSuccess(List<ScoreStuBean> stuBeanList);

        void onSetAnswerFailed(int code, String msg);
    }

    /**
     * Listener for getAllInfo. The overload that is called shows whether one entry or several came
     * back.
     */
    public interface OnGetAllInfoListener {
        /**
         * 只返回单条数据时的成功回调
         *
         * @param refreshInfo
         */
        void onSuccess(RefreshInfo refreshInfo);

        /**
         * 多条数据中找到总桌面数据时的成功回调
         *
         * @param refreshInfo
         * @param position
         */
        void onSuccess(RefreshInfo refreshInfo, int position);

        void onFailed(int code, String msg);
    }

}
