/*
 * Sends the teacher's full blackboard list for a classroom to the business service and reports a
 * single boolean result. genBoardJson turns each bean into a map whose keys mirror the fields
 * GetTeaBlackboardTask reads back from boardList, and the network call posts that list. Only a
 * response code of 200 counts as success.
 */
package com.xh.blackboard.tea.viewmodel.task;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.common.network.BlackboardNetWork;
import com.xh.common.http.BaseRequestCallBack;

import frame.utils.JSONUtil;
import frame.utils.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师端向业务服务更新黑板信息
 */
public class UpdateBlackboardTask {
    private static final String TAG = "UpdateBlackboardTask";
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    public static void updateBlackboardInfo(String classRoomId, int userId, List<BlackboardBean> blackboardBeanList, OnUpdateBlackboardListener updateBlackboardListener) {
        MLog.d(PARENT_TAG, TAG, "updateBlackboardInfo: 更新业务服务 blackboardBeanList: " + blackboardBeanList);

        // A null or empty list fails at once, without sending a request.
        if (blackboardBeanList == null || blackboardBeanList.size() == 0) {
            if (updateBlackboardListener != null) {
                updateBlackboardListener.onResult(false, "列表为null");
            }
            return;
        }

        List<Map<String, Object>> boardJsonList = genBoardJson(blackboardBeanList);
        BlackboardNetWork.getInstance().updateBlackboardInfo(classRoomId, userId, boardJsonList, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                MLog.d(PARENT_TAG, TAG, "successCallBack: s: " + s);
                try {
                    JSONObject object = new JSONObject(s);

                    int code = JSONUtil.getInt(object, "code");
                    // Any other code, or a body that fails to parse, falls through to the generic
                    // failure below.
                    if (code == 200) {
                        if (updateBlackboardListener != null) {
                            updateBlackboardListener.onResult(true, "");
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (updateBlackboardListener != null) {
                    updateBlackboardListener.onResult(false, "更新黑板信息失败");
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                MLog.d(PARENT_TAG, TAG, "failedCallBack: code: " + i + " msg: " + s);
                // A network failure passes the transport's message through unchanged.
                if (updateBlackboardListener != null) {
                    updateBlackboardListener.onResult(false, s);
                }
            }
        });
    }

    /**
     * Produces one map per bean, in list order; the list must not be null because it is iterated
     * directly.
     */
    public static List<Map<String, Object>> genBoardJson(List<BlackboardBean> blackboardBeanList) {
        List<Map<String, Object>> boardJsonList = new ArrayList<>();
        for (BlackboardBean bean : blackboardBeanList) {
            // Values are read from the beans' current fields, so a call made after UploadBoardTask
            // sends the URLs it wrote back.
            Map<String, Object> bookMap = new HashMap<>();
            bookMap.put("boardId", bean.getId());
            bookMap.put("teaWidth", bean.getTeaWidth());
            bookMap.put("teaHeight", bean.getTeaHeight());
            bookMap.put("thumbUrl", bean.getThumbUrl());
            bookMap.put("strokeUrl", bean.getStrokeUrl());
            bookMap.put("createTime", bean.getCreateTime());
            bookMap.put("updateTime", bean.getUpdateTime());
            bookMap.put("imgJson", bean.getImgJson());
            boardJsonList.add(bookMap);
        }
        return boardJsonList;
    }

    public interface OnUpdateBlackboardListener {
        void onResult(boolean isSuccess, String msg);
    }
}
