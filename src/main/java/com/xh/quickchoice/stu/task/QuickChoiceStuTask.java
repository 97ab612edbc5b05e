/*
 * Builds and sends the student-side HTTP calls of a quick-choice activity: rank, rank details,
 * question count, own stored answer, full task state, answer submission and statistics restore.
 * Most calls format a path from the desk id and student id read from StudentClassRoomConfig at
 * call time. Each sends its path through HttpBusinessBaseReq and turns the response into at most
 * one listener callback. A server reply counts as success only with code 200, and other codes and
 * transport failures both go to the listener's failure method. getRankDetailInfo hands its data to
 * dealRankDetail, which expands bit-encoded answers into letter strings and groups them in tens
 * under header rows.
 */
package com.xh.quickchoice.stu.task;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.AppModeManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.quickchoice.common.SelectorAnswerBitContent;
import com.xh.quickchoice.common.bean.QuickChoiceCloseBean;
import com.xh.quickchoice.common.bean.QuickChoiceRankDetailBean;
import com.xh.quickchoice.common.bean.QuickChoiceResBean;
import com.xh.quickchoice.common.bean.QuickChoiceTopicNumBean;
import com.xh.quickchoice.common.bean.RefreshInfo;
import com.xh.quickchoice.common.bean.StuRankItem;
import com.xh.quickchoice.tea.task.QuickChoiceTeaTask;
import com.xh.xhcore.common.http.strategy.LogUtils;

import frame.utils.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickChoiceStuTask {

    private static final String TAG = "QuickChoiceStuTask";

    /**
     * This is read once, when the class is first loaded, so a later change of student id is not
     * seen here. The requests read the student id again on every call instead.
     */
    private final static int USER_ID = StudentClassRoomConfig.getInstance().getStudentId();

    // 答案转成对应字母
    private static String[] answerArray = {"A", "B", "C", "D", "E"};


    /**
     * 学生答题后获取排名信息
     * GET /api/v4/quickSelect/desktop/{desktopId}/task/{taskId}/stu/{stuId}/sequence
     */
    public static void getStuRankInfo(String taskId, final OnGetStuRankInfoResultListener resultListener) {
        // In offline mode no request is made and neither callback fires, so a caller waiting on
        // the listener hears nothing.
        if (AppModeManager.getInstance().isOffLine()) {
            return;
        }

        final int stuId = StudentClassRoomConfig.getInstance().getStudentId();
        String urlPath = "/api/v4/quickSelect/desktop/%s/task/%s/stu/%d/sequence";
        // Example: desk "d1", task "t9" and student 42 give
        // /api/v4/quickSelect/desktop/d1/task/t9/stu/42/sequence.
        String url = String.format(Locale.getDefault(), urlPath, StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), taskId, stuId);
        HLog.d(TAG, "获取学生排名信息url: " + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<QuickChoiceResBean<Integer>>() {

            @Override
            public void successCallBack(QuickChoiceResBean<Integer> bean) {
                HLog.d(TAG, "获取学生排名信息成功： " + bean.toString());

                // A reply with code 200 but no data goes to onFailed with code 200 and the server
                // message.
                if (bean.getCode() == 200 && bean.getData() != null) {
                    if (null != resultListener) {
                        resultListener.success(bean.getData());
                    }
                } else {
                    if (null != resultListener) {
                        resultListener.onFailed(bean.getCode(), bean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int statusCode, String errorInfo) {
                if (resultListener != null) {
                    // Transport failures pass the HTTP-layer status and message straight through.
                    resultListener.onFailed(statusCode, errorInfo);
                }
            }
        });
    }


    /**
     * 学生 - 提交答案
     */
    public static void submitAnswer(String taskId, String quickSelectId, int isMulti, long answerStatus, String quickSelectNote, final OnSubmitAnswerListener onSubmitAnswerListener) {
//      /api/v4/quickSelect/desktop/{desktopId}/task/{taskId}/stu/{stuId}/answer
        Map<String, Object> map = new HashMap<>();
        map.put("quickSelectId", quickSelectId);
        // The server field names differ from the parameters: status carries isMulti and answers
        // carries the bit-encoded answer as a long.
        map.put("status", isMulti);
        map.put("answers", answerStatus);
        map.put("quickSelectNote", quickSelectNote);

        String deskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        String urlPath = "/api/v4/quickSelect/desktop/%s/task/%s/stu/%d/answer";
        String url = String.format(Locale.getDefault(), urlPath, deskTopId, taskId, StudentClassRoomConfig.getInstance().getStudentId());
        // Progress is shown before the request and hidden in both callbacks. On success the
        // listener runs before hideProgress, and on failure after it.
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, map, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                if (onSubmitAnswerListener != null) {
                    onSubmitAnswerListener.success();
                }

                CommonDialogHelper.getInstance().hideProgress();
            }

            @Override
            public void failedCallBack(int statusCode, String errorInfo) {
                CommonDialogHelper.getInstance().hideProgress();

                if (onSubmitAnswerListener != null) {
                    onSubmitAnswerListener.failed(statusCode, errorInfo);
                }
            }
        });

    }


    /**
     * 获取排名信息详情
     */
    public static void getRankDetailInfo(String taskId, final OnGetRankDetailListener listener) {
        final int stuId = StudentClassRoomConfig.getInstance().getStudentId();
        String urlPath = "/api/v4/quickSelect/desktop/%s/task/%s/stu/%d/statistics";
        String url = String.format(Locale.getDefault(), urlPath, StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), taskId, stuId);
        HLog.d(TAG, "获取学生排名详情信息url: " + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<QuickChoiceResBean<QuickChoiceRankDetailBean>>() {

            @Override
            public void successCallBack(QuickChoiceResBean<QuickChoiceRankDetailBean> bean) {
                HLog.d(TAG, "获取学生排名详情成功： " + bean.toString());

                if (bean.getCode() == 200 && bean.getData() != null) {
                    if (listener != null) {
                        // Details are only processed when a listener exists, because
                        // dealRankDetail's only output goes to that listener.
                        dealRankDetail(bean.getData(), listener);
                    }
                } else {
                    if (null != listener) {
                        listener.onFailed(bean.getCode(), bean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int statusCode, String errorInfo) {
                if (listener != null) {
                    listener.onFailed(statusCode, errorInfo);
                }
            }
        });
    }


    /**
     * 处理答案
     *
     * @param detailBean
     * @param listener
     */
    private static void dealRankDetail(final QuickChoiceRankDetailBean detailBean, final OnGetRankDetailListener listener) {
        // The list is built in call() and passed to onResult, which is the only place the listener
        // receives it.
        new AbstractRxAsyncTask<ArrayList<StuRankItem>>() {
            @Override
            protected ArrayList<StuRankItem> call() {

                ArrayList<StuRankItem> list = new ArrayList<>();
                ArrayList<StuRankItem> itemList = new ArrayList<>();

                Map<String, Long> rightAnswerMap = detailBean.getRightAnswer();
                // Without right answers the topic count is unknown, so an empty list is returned
                // and success still fires with it.
                if (rightAnswerMap == null) {
                    return list;
                }
                int topicNum = rightAnswerMap.size(); // 题目数量
                Map<String, Long> myAnswerMap = detailBean.getStuAnswer();
                // Topics are looked up in both maps by their index as a string key, "0" through
                // topicNum-1.
                for (int topicIndex = 0; topicIndex < topicNum; topicIndex++) { // 遍历题
                    List<List<Integer>> myAnswerList;
                    // A missing student map, or a missing entry for a topic, becomes an empty
                    // list. getAnswerStr renders that as "", so the slot is marked wrong unless
                    // the right answer is also empty.
                    if (myAnswerMap != null) {
                        Long pupilAnswer = myAnswerMap.get(String.valueOf(topicIndex));
                        if (pupilAnswer == null) {
                            myAnswerList = new ArrayList<>();
                        } else {
                            myAnswerList = SelectorAnswerBitContent.getAnswerList(pupilAnswer);
                        }
                    } else {
                        myAnswerList = new ArrayList<>();
                    }

                    // getAnswerList unpacks one long into a list of sub-answers, each a list of
                    // option indices.
                    List<List<Integer>> rightAnswerList = SelectorAnswerBitContent.getAnswerList(rightAnswerMap.get(String.valueOf(topicIndex)));

                    // One StuRankItem is added per sub-answer of the right answer, so itemList can
                    // hold more rows than there are topics. Each row compares the student's
                    // sub-answer at the same position.
                    for (int i = 0, size = rightAnswerList.size(); i < size; i++) {
                        List<Integer> rightAnswer = rightAnswerList.get(i);
                        List<Integer> myAnswer = null;
                        if (!Utils.isListEmpty(myAnswerList)) {
                            myAnswer = myAnswerList.get(i);
                        }
                        String myAnswerStr = getAnswerStr(myAnswer);
                        String rightAnswerStr = getAnswerStr(rightAnswer);
                        // Correctness is exact string equality: a right answer of "AC" matches a
                        // student "AC", but not "A" or "CA".
                        boolean isCorrect = TextUtils.equals(myAnswerStr, rightAnswerStr);
                        itemList.add(new StuRankItem(isCorrect, myAnswerStr, 1, rightAnswerStr));
                    }
                }

                int topicNo;//题号
                String header;
                int answerCount = itemList.size();
                // count is the number of full groups of ten, and lastCount is the size of the
                // trailing partial group.
                int count = answerCount / 10;
                int lastCount = answerCount % 10;
                for (int i = 0; i < answerCount; i++) {
                    // A header row goes before every tenth item. With 23 items (count 2, lastCount
                    // 3) the headers are "1~10题", "11~20题", then "21~23题". With 21 items the last
                    // header is just "21题".
                    if (i % 10 == 0) {
                        topicNo = i / 10 * 10 + 1;
                        // Only a trailing partial group reaches this branch. When answerCount is a
                        // multiple of ten, such as 20, i/10 never equals count and every group
                        // gets the full-range header.
                        if (i / 10 == count) {
                            if (lastCount == 1) {
                                header = topicNo + "题";
                            } else {
                                header = topicNo + "~" + (topicNo - 1 + lastCount) + "题";
                            }
                        } else {
                            header = topicNo + "~" + (i / 10 + 1) * 10 + "题";
                        }

                        // Header rows use the two-argument constructor and sit in the same list as
                        // the answer rows, in display order.
                        list.add(new StuRankItem(0, header));
                    }

                    list.add(itemList.get(i));
                }
                return list;
            }

            @Override
            protected void onResult(ArrayList<StuRankItem> list) {
                if (listener != null) {
                    listener.success(list);
                }
            }
        }.execute();
    }

    /**
     * Concatenates the letter of each index in list order, so [0, 2] gives "AC". When
     * Utils.isListEmpty reports the list empty, the result is "".
     */
    private static String getAnswerStr(List<Integer> answer) {
        if (Utils.isListEmpty(answer)) {
            return "";
        }
        int size = answer.size();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; i++) {
            int index = answer.get(i);
            sb.append(answerArray[index]);
        }
        return sb.toString();
    }

    /**
     * 学生获取题目数量
     * code:200: success
     */
    public static void getTopicInfo(String quickWriteId, String taskId, final OnGetTopicNumResultListener listener) {
        // Unlike the other requests, this path uses neither the desk id nor the student id, only
        // quickWriteId and taskId.
        String urlPath = "/api/v1/quickSelect/%s//task/%s/questionNum";
        String url = String.format(Locale.getDefault(), urlPath, quickWriteId, taskId);
        HLog.d(TAG, "学生获取题目数量: " + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url,
                null, new BaseRequestCallBack<QuickChoiceResBean<QuickChoiceTopicNumBean>>() {

                    @Override
                    public void successCallBack(QuickChoiceResBean<QuickChoiceTopicNumBean> bean) {
                        HLog.d(TAG, "学生获取题目数量成功： " + bean.toString());

                        if (bean.getCode() == 200 && bean.getData() != null) {
                            if (null != listener) {
                                // Only currentNum of the returned bean is forwarded as the
                                // question count.
                                listener.success(bean.getData().getCurrentNum());
                            }
                        } else {
                            if (null != listener) {
                                listener.onFailed(bean.getCode(), bean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int statusCode, String errorInfo) {
                        if (listener != null) {
                            listener.onFailed(statusCode, errorInfo);
                        }
                    }
                });
    }


    /**
     * Fetches the student's own stored answer for a task and parses the raw JSON string itself
     * rather than through a typed bean.
     */
    public static void getMyAnswer(String quickSelectId, String taskId, final OnSelfAnswerListener onSelfAnswerListener) {
        ///api/v4/quickSelect/quickSelectId/desktop/desktopId/task/taskId/stu/stuId/answer
        StudentClassRoomConfig instance = StudentClassRoomConfig.getInstance();
        String urlPath = "/api/v4/quickSelect/%s/desktop/%s/task/%s/stu/%d/answer";
        String url = String.format(Locale.getDefault(), urlPath, quickSelectId, instance.getCurrentClassRoomDeskTopId(), taskId, instance.getStudentId());
        HLog.d(TAG, "学生获取答案: " + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url,
                null, new BaseRequestCallBack<String>() {

                    @Override
                    public void successCallBack(String response) {
                        LogUtils.e("cb", "获取答案的数据是：" + response);
                        // These are the defaults for a parse failure: code stays -1, so the
                        // failure path receives code -1 and the parse-error message.
                        long answer = 0;
                        int code = -1;
                        String msg = null;
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // data is read before code, so a body with missing or non-numeric data
                            // lands in the catch even when its code is 200.
                            answer = jsonObject.getLong("data");
                            code = jsonObject.getInt("code");
                            msg = jsonObject.getString("msg");
                        } catch (JSONException e) {
                            HLog.d(TAG, "解析异常: " + e.getMessage());
                            e.printStackTrace();
                            msg = "数据解析异常";
                        }

                        if (code == 200) {
                            if (onSelfAnswerListener != null) {
                                onSelfAnswerListener.success(answer);
                            }
                        } else {
                            // Non-200 codes and parse failures reuse this callback's own
                            // failedCallBack, so the failure is logged and the listener's failed
                            // method runs once.
                            failedCallBack(code, msg);
                        }
                    }

                    @Override
                    public void failedCallBack(int statusCode, String errorInfo) {
                        LogUtils.e("cb", "获取答案失败 code：" + statusCode + "msg:" + errorInfo);
                        if (onSelfAnswerListener != null) {
                            onSelfAnswerListener.failed(statusCode, errorInfo);
                        }
                    }
                });
    }

    /**
     * 获取当前快速选择的题目和答题信息
     */
    public static void getAllInfo(String quickSelectId, String taskId, final QuickChoiceTeaTask.OnGetAllInfoListener listener) {
        // Assistants skip the student path entirely and fetch through getAssistantAllInfo with
        // isSupplement false.
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            getAssistantAllInfo(taskId, StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), false, listener);
            return;
        }
        String url;
        // isFormalToOne 或 isAutoClass（自习课）时走 v5，否则走 v4
        if (StudentClassRoomConfig.getInstance().isFormalToOne() || StudentClassRoomConfig.getInstance().isAutoClass()) {
            // The v5 path puts quickSelectId before the desk id, while the v4 path omits it. Both
            // end with the current student id.
            String urlPath = "/api/v5/quickSelect/%s/desktop/%s/task/%s/stu/%d";
            url = String.format(Locale.getDefault(), urlPath, quickSelectId, StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), taskId, StudentClassRoomConfig.getInstance().getStudentId());
        } else {
            String urlPath = "/api/v4/quickSelect/desktop/%s/task/%s/stu/%d";
            url = String.format(Locale.getDefault(), urlPath, StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), taskId, StudentClassRoomConfig.getInstance().getStudentId());
        }
        // mode=3 is appended as a query string to whichever path was chosen.
        url += "?mode=3";
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<QuickChoiceResBean<RefreshInfo>>() {
            @Override
            public void successCallBack(QuickChoiceResBean<RefreshInfo> bean) {
                // Here code 200 alone counts as success, and getData() is handed on without a null
                // check.
                if (bean.getCode() == 200) {
                    if (null != listener) {
                        listener.onSuccess(bean.getData());
                    }
                } else {
                    if (null != listener) {
                        listener.onFailed(bean.getCode(), bean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int statusCode, String errorInfo) {
                if (listener != null) {
                    listener.onFailed(statusCode, errorInfo);
                }
            }
        });


    }

    /**
     * Assistant variant: one request by task id returns a list of per-desk states, and the entry
     * for currentDeskTopId is picked from it.
     */
    public static void getAssistantAllInfo(String taskId, String currentDeskTopId, boolean isSupplement, final QuickChoiceTeaTask.OnGetAllInfoListener listener) {
        // Formatted without an explicit locale, unlike the other paths, and taskId is the only
        // path parameter.
        String url = String.format("/api/v4/quickSelect/task/%s", taskId);
        Map<String, Object> map = new HashMap<>();
        // The desk id, mode 3 and statistics 1 travel in the request map instead of the path.
        map.put("desktopIds", currentDeskTopId);
        map.put("mode", 3);
        map.put("statistics", 1);
        HLog.d(TAG, "getAllInfo url: " + url + " bean: " + map.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, map, new BaseRequestCallBack<QuickChoiceResBean<List<RefreshInfo>>>() {

            @Override
            public void successCallBack(QuickChoiceResBean<List<RefreshInfo>> bean) {
                if (bean.getCode() == 200) {
                    if (null != listener) {
                        List<RefreshInfo> data = bean.getData();
                        // An empty or missing list is reported as a failure with code 200 and a
                        // fixed message.
                        if (Utils.isListEmpty(data)) {
                            listener.onFailed(bean.getCode(), "获取数据为空");
                        } else {
                            int size = data.size();
                            // With several entries, the first whose desktopId equals
                            // currentDeskTopId is delivered and the loop stops. A single entry is
                            // delivered without checking its desk.
                            if (size > 1) {
                                for (int i = 0, count = data.size(); i < count; i++) {
                                    if (TextUtil.equals(currentDeskTopId, data.get(i).getDesktopId())) {
                                        listener.onSuccess(data.get(i));
                                        break;
                                    }
                                }
                            } else {
                                listener.onSuccess(bean.getData().get(0));
                            }

                        }
                    }
                } else {
                    if (null != listener) {
                        listener.onFailed(bean.getCode(), bean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int statusCode, String errorInfo) {
                if (listener != null) {
                    listener.onFailed(statusCode, errorInfo);
                }
            }
        });

    }

    /**
     * Requests a restore of the statistics for the given quick-select. On code 200 the reply's
     * close bean goes to onStopSuccess, and any other code goes to onStopFailed.
     */
    public static void recoveryClose(String quickSelectId, final OnStopQuickChoiceListener listener) {
        String url = String.format(Locale.getDefault(), "/api/v4/quickSelect/%s/restore/statistics", quickSelectId);
        HLog.d(TAG, "recoveryCloseUrl:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<QuickChoiceResBean<QuickChoiceCloseBean>>() {
            @Override
            public void successCallBack(QuickChoiceResBean<QuickChoiceCloseBean> bean) {
                if (bean.getCode() == 200) {
                    if (null != listener) {
                        listener.onStopSuccess(bean.getData());
                    }
                } else {
                    if (null != listener) {
                        listener.onStopFailed(bean.getCode(), bean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int statusCode, String errorInfo) {
                if (listener != null) {
                    listener.onStopFailed(statusCode, errorInfo);
                }
            }
        });
    }


    /**
     * @desc 结束接口回调
     */
    public interface OnStopQuickChoiceListener {
        /**
         * Called by recoveryClose with the reply's data when the code is 200.
         */
        void onStopSuccess(QuickChoiceCloseBean quickChoiceCloseBean);

        void onStopFailed(int statusCode, String errorInfo);
    }


    /**
     * @desc 获取题目数量结果回调
     */
    public interface OnGetTopicNumResultListener {

        void success(int num);

        /**
         * Receives either a transport status and message or, when the reply itself failed, the
         * server code and message.
         */
        void onFailed(int statusCode, String errorInfo);
    }



    /**
     * 获取排名结果回调
     */
    public interface OnGetStuRankInfoResultListener {
        /**
         * rank is the server's Integer data, unboxed on delivery.
         */
        void success(int rank);

        void onFailed(int statusCode, String errorInfo);
    }

    /**
     * 获取排名详情结果回调
     */
    public interface OnGetRankDetailListener {

        /**
         * Header rows and answer rows arrive mixed in display order as built by dealRankDetail,
         * and the list is empty when no right answers came back.
         */
        void success(ArrayList<StuRankItem> list);

        void onFailed(int statusCode, String errorInfo);
    }


    /**
     * <p>描述：提交答案监听</p>
     */
    public interface OnSubmitAnswerListener {
        // 成功
        void success();

        // 失败
        void failed(int statusCode, String msg);

    }

    /**
     * <p>描述：获取自己的答案监听</p>
     */
    public interface OnSelfAnswerListener {
        // 成功
        void success(long answer);

        // 失败
        void failed(int statusCode, String msg);

    }
}
