/*
 * Fetches the teacher's blackboard list for a classroom from the server and reconciles it with the
 * local list. On code 200 the server boards are parsed and merged with the local ones: for each id
 * the newer board is kept, and boards taken from the local side are marked changed before the
 * merged list goes to the listener. On code 102001 the local list is reported as is, its files are
 * uploaded on Utils.mostExecutor, and then the business service is updated, with that result only
 * logged. Any other code, a parse error or a network failure ends in onFail.
 */
package com.xh.blackboard.tea.viewmodel.task;

import android.text.TextUtils;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.common.network.BlackboardNetWork;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.Utils;

import frame.utils.JSONUtil;
import frame.utils.MLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师端获取黑板信息
 */
public class GetTeaBlackboardTask {
    private static final String TAG = "GetTeaBlackboardTask";
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    /**
     * Each branch of the callbacks below calls the listener at most once, and a null listener
     * means results are only logged.
     */
    public static void getBlackboardInfo(String classRoomId, int userId, List<BlackboardBean> blackboardBeanList, OnGetBlackboardListener getBlackboardListener) {
        MLog.d(PARENT_TAG, TAG, "getBlackboardInfo: blackboardBeanList: " + blackboardBeanList);

        BlackboardNetWork.getInstance().getBlackboardInfoTea(classRoomId, userId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                MLog.d(PARENT_TAG, TAG, "successCallBack: s: " + s);
                // Stays as this default when parsing throws, and is replaced by the server's msg
                // field for any code other than 200 and 102001.
                String msg = "解析失败";
                try {
                    JSONObject object = new JSONObject(s);
                    int code = JSONUtil.getInt(object, "code");
                    if (code == 200) {
                        JSONObject data = JSONUtil.getJSONObject(object, "data");
                        JSONArray array = JSONUtil.getJSONArray(data, "boardList");
                        List<BlackboardBean> httpBlackboardList = parseBoardJson(array, classRoomId);
                        MLog.d(PARENT_TAG, TAG, "successCallBack: httpBlackboardList: " + httpBlackboardList);
                        List<BlackboardBean> newBlackboardList = compareBoardList(classRoomId, userId, blackboardBeanList, httpBlackboardList);
                        MLog.d(PARENT_TAG, TAG, "successCallBack: newBlackboardList: " + newBlackboardList);

                        if (getBlackboardListener != null) {
                            getBlackboardListener.onSuccess(newBlackboardList);
                        }
                        return;
                    } else if (code == 102001) {
                        MLog.d(PARENT_TAG, TAG, "successCallBack: 开始上传文件，而后上传到业务服务");

                        // The update to the business service starts only after the upload reports
                        // completion, so it sends the URLs that the upload wrote back into these
                        // same bean objects.
                        UploadBoardTask.uploadBlackboard(blackboardBeanList, Utils.mostExecutor, (isSuccess, msg1) -> {
                            MLog.d(PARENT_TAG, TAG, "compareBoardList: 上传文件成功，开始更新业务服务，isSuccess: " + isSuccess + " msg: " + msg1);

                            UpdateBlackboardTask.updateBlackboardInfo(classRoomId, userId, blackboardBeanList, (isSuccess1, msg2) -> MLog.d(PARENT_TAG, TAG, "checkUploadResult: 业务服务更新结果 isSuccess: " + isSuccess1 + " msg: " + msg2));
                        });
                        // Reported right away with the local list, before the uploads finish.
                        if (getBlackboardListener != null) {
                            getBlackboardListener.onSuccess(blackboardBeanList);
                        }
                        return;
                    } else {
                        msg = JSONUtil.getString(object, "msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (getBlackboardListener != null) {
                    getBlackboardListener.onFail(msg);
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                MLog.d(PARENT_TAG, TAG, "failedCallBack: code: " + i + " msg: " + s);

                if (getBlackboardListener != null) {
                    getBlackboardListener.onFail(s);
                }
            }
        });
    }

    //解析黑板数据
    private static List<BlackboardBean> parseBoardJson(JSONArray array, String classRoomId) {
        // A missing boardList yields an empty list, and an element that throws while being read is
        // skipped while the rest are kept; every parsed bean gets the given classroom id.
        List<BlackboardBean> blackboardList = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject jsonObject = array.getJSONObject(i);
                    BlackboardBean blackboardBean = new BlackboardBean();
                    blackboardBean.setId(JSONUtil.getString(jsonObject, "boardId"));
                    blackboardBean.setClassroomId(classRoomId);
                    blackboardBean.setTeaWidth(JSONUtil.getInt(jsonObject, "teaWidth"));
                    blackboardBean.setTeaHeight(JSONUtil.getInt(jsonObject, "teaHeight"));
                    blackboardBean.setThumbUrl(JSONUtil.getString(jsonObject, "thumbUrl"));
                    blackboardBean.setStrokeUrl(JSONUtil.getString(jsonObject, "strokeUrl"));
                    blackboardBean.setCreateTime(JSONUtil.getLong(jsonObject, "createTime"));
                    blackboardBean.setUpdateTime(JSONUtil.getLong(jsonObject, "updateTime"));
                    blackboardBean.setImgJson(JSONUtil.getString(jsonObject, "imgJson"));
                    blackboardList.add(blackboardBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return blackboardList;
    }

    //合并本地黑板列表和网络请求的黑板列表，按创建时间排序，并标注本地改动过的黑板
    private static List<BlackboardBean> compareBoardList(String classRoomId, int maxBoardSize, List<BlackboardBean> localBlackboardBeanList, List<BlackboardBean> httpBoardBeanList) {
        // When either list is null, the server list is returned as is (possibly null), unsorted
        // and with no changed marks.
        if (localBlackboardBeanList == null || httpBoardBeanList == null) {
            return httpBoardBeanList;
        }
        List<BlackboardBean> mergeList = new ArrayList<>();
        List<BlackboardBean> http_temp_copy = new ArrayList<>(httpBoardBeanList);
        List<BlackboardBean> local_temp_copy = new ArrayList<>(localBlackboardBeanList);

        // Each round moves at most one board into mergeList, so the result holds at most 20
        // boards, and a round that finds nothing adds nothing.
        for (int j = 0; j < 20; j++) {//因为最多只有20个黑板，所以这个入参完全没有用

            BlackboardBean maxTemp = null;
            boolean isHttpOriginData = true;
            // Local boards are scanned first, and a server board replaces the pick only when
            // strictly newer, so on equal createTime the local copy wins; boards whose id is
            // already merged are passed over. Example: local A(5), B(3) and server A(4), C(7)
            // merge as C, then A from local, then B from local; server A(4) is then skipped by id,
            // and the reversed result is B, A, C.
            for (BlackboardBean blackboardBean : local_temp_copy) {
                if (maxTemp == null || blackboardBean.getCreateTime() > maxTemp.getCreateTime()) {
                    if (!hasContainSame(mergeList, blackboardBean)) {
                        maxTemp = blackboardBean;
                        isHttpOriginData = false;
                    }
                }
            }

            for (BlackboardBean blackboardBean : http_temp_copy) {
                if (maxTemp == null || blackboardBean.getCreateTime() > maxTemp.getCreateTime()) {
                    if (!hasContainSame(mergeList, blackboardBean)) {
                        maxTemp = blackboardBean;
                        isHttpOriginData = true;
                    }
                }
            }

            // The pick is removed only from its own source copy; a same-id board in the other copy
            // stays there but is rejected in later rounds by hasContainSame.
            if (maxTemp != null) {
                if (isHttpOriginData) {
                    http_temp_copy.remove(maxTemp);
                } else {//取自本地列表的黑板，标记为已改动
                    local_temp_copy.remove(maxTemp);
                    // This mutates the caller's local bean itself, since both copies hold the same
                    // references as the lists passed in.
                    maxTemp.setChanged(true);
                }

                mergeList.add(maxTemp);
            }
        }

        // Rounds pick the newest board first, so reversing gives ascending createTime.
        Collections.reverse(mergeList);

        return mergeList;
    }

    /**
     * Matches by id only, and TextUtils.equals treats two null ids as equal.
     */
    private static boolean hasContainSame(List<BlackboardBean> originList, BlackboardBean newBlackboardBean) {
        for (BlackboardBean originBean : originList) {
            if (TextUtils.equals(originBean.getId(), newBlackboardBean.getId())) {
                return true;
            }
        }
        return false;
    }

    public interface OnGetBlackboardListener {
        void onSuccess(List<BlackboardBean> blackboardBeanList);

        void onFail(String msg);
    }
}
