/*
 * Fetches the student-side list of blackboards for a classroom group and class over the network
 * and hands it to an optional listener. getBlackboardInfo sends the request. On a reply it reads
 * the JSON envelope and turns each entry of data.boardList into a BlackboardStuBean through
 * parseBoardJson. It then reports either onSuccess with that list or onFail with a reason string,
 * and each listener call is skipped when the listener is null.
 */
package com.xh.blackboard.stu.viewmodel.task;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardStuBean;
import com.xh.blackboard.common.network.BlackboardNetWork;
import com.xh.common.http.BaseRequestCallBack;

import frame.utils.JSONUtil;
import frame.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStuBlackboardTask {

    private static final String TAG = "GetStuBlackboardTask";
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    /**
     * For each reply one of the two methods is called: onFail covers non-200 codes, parse errors
     * and transport failures alike.
     */
    public interface OnGetBlackboardListener {

        public void onSuccess(List<BlackboardStuBean> blackboardBeanList);

        public void onFail(String reason);
    }

    public static void getBlackboardInfo(String groupId, int classId,
                                         List<BlackboardStuBean> blackboardBeanList,
                                         OnGetBlackboardListener getBlackboardListener) {
        MLog.d(PARENT_TAG, TAG, "getBlackboardInfo: blackboardBeanList: " + blackboardBeanList);
        BlackboardNetWork.getInstance().getBlackboardInfoStu(groupId, classId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                MLog.d(PARENT_TAG, TAG, "successCallBack: s: " + s);
                // Every path that falls through to onFail overwrites this, so the listener gets a
                // fixed message for code 102001, the server's msg field for other codes, or the
                // parse-failure message.
                String reason = "";
                try {
                    JSONObject object = new JSONObject(s);

                    int resultCode = JSONUtil.getInt(object, "code");
                    // Only code 200 is success; the early return below keeps the success path from
                    // also reaching onFail.
                    if (resultCode == 200) {

                        JSONObject dataJsonObj = JSONUtil.getJSONObject(object, "data");

                        JSONArray boardJsonArray = JSONUtil.getJSONArray(dataJsonObj, "boardList");
                        List<BlackboardStuBean> httpBlackboardList = parseBoardJson(boardJsonArray, groupId);
                        MLog.d(PARENT_TAG, TAG, "successCallBack: httpBlackboardList: " + httpBlackboardList);
                        if (getBlackboardListener != null) {
                            getBlackboardListener.onSuccess(httpBlackboardList);
                        }
                        return;

                    }

                    // Code 102001 gets its own fixed text instead of the server's msg; every other
                    // non-200 code passes msg through.
                    if (resultCode == 102001) {
                        reason = "当前课堂还未使用过黑板！";
                    } else {
                        reason = JSONUtil.getString(object, "msg");

                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON lands here and is reported as a parse failure
                    // instead of propagating.
                    e.printStackTrace();
                    reason = "数据解析失败";
                }

                if (getBlackboardListener != null) {
                    getBlackboardListener.onFail(reason);
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                // The numeric transport code is only logged; just the message text reaches the
                // listener.
                MLog.d(PARENT_TAG, TAG, "failedCallBack: code: " + i + " msg: " + s);
                if (getBlackboardListener != null) {
                    getBlackboardListener.onFail(s);
                }
            }
        });

    }

    /**
     * Builds one bean per boardList entry and stamps each with the request's groupId as its
     * classroom id. A null array yields an empty list. An entry that throws JSONException is
     * skipped while the rest are still parsed, so the result can be shorter than the array.
     */
    private static List<BlackboardStuBean> parseBoardJson(JSONArray boardJsonArray, String groupId) {
        List<BlackboardStuBean> blackboardStuBeanList = new ArrayList<>();
        if (boardJsonArray != null) {
            for (int i = 0; i < boardJsonArray.length(); i++) {
                try {
                    JSONObject boardJson = boardJsonArray.getJSONObject(i);
                    BlackboardStuBean blackboardStuBean = new BlackboardStuBean();
                    blackboardStuBean.setId(JSONUtil.getString(boardJson, "boardId"));
                    blackboardStuBean.setClassroomId(groupId);
                    blackboardStuBean.setTeaWidth(JSONUtil.getInt(boardJson, "teaWidth"));
                    blackboardStuBean.setTeaHeight(JSONUtil.getInt(boardJson, "teaHeight"));
                    blackboardStuBean.setThumbUrl(JSONUtil.getString(boardJson, "thumbUrl"));
                    blackboardStuBean.setStrokeUrl(JSONUtil.getString(boardJson, "strokeUrl"));
                    blackboardStuBean.setCreateTime(JSONUtil.getLong(boardJson, "createTime"));
                    blackboardStuBean.setUpdateTime(JSONUtil.getLong(boardJson, "updateTime"));
                    blackboardStuBean.setImgJson(JSONUtil.getString(boardJson, "imgJson"));
                    blackboardStuBeanList.add(blackboardStuBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return blackboardStuBeanList;
    }


}
