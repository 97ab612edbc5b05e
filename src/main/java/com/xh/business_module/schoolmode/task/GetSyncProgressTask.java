/*
 * Polls the sync progress of a classroom until it finishes, fails, or runs out of retries.
 * getSyncSchedule sends a GET with the classroom id. A 200 reply with data goes to
 * syncCallBackSuccess, which branches on the finish time. Every other outcome goes to
 * syncCallBackFail, which counts failures in the shared static counter. Both handlers re-poll
 * through checkSyncSchedule, which waits two seconds and then calls getSyncSchedule again, forming
 * a loop driven entirely by callbacks.
 */
package com.xh.business_module.schoolmode.task;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.schoolmode.bean.SyncScheduleResBean;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.AbstractTimeOutRequestCallBack;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.NetWorkUtil;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;

import frame.utils.PLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 如果失败，最多请求5次（每次间隔2秒）
 */
public class GetSyncProgressTask {

    /**
     * Counts consecutive failed polls. It is static, so one counter is shared by every classroom
     * and listener in the process. It is reset to 0 by any successful reply and when the fifth
     * failure is reported. For example, with failures 1 to 4 it reaches 4 and retries each time;
     * the fifth failure makes it 5, so it resets and calls onFail after five requests in total.
     */
    private static int getScheduleCount = 0;

    public interface OnChangeSchoolStatusListener {
        /**
         * 获取进度成功
         */
        void onSuccess();

        /**
         * 获取进度失败
         */
        void onFail(int errorCode, String msg);
    }

    /**
     * 获取同步进度
     * 同步成功时通知成功
     * 5次获取失败，则通知失败
     */
    public static void getSyncSchedule(final String classRoomId, final OnChangeSchoolStatusListener statusListener) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("classroomId", classRoomId);

        PLog.d("GetSyncProgressTask", "getSyncSchedule: classRoomId = " + classRoomId);

        HttpBusinessBaseReq.baseHttpMapRequest(CommonConstant.APP_SERVICE_ID, HttpRequest.RequestMethod.GET
                , "/api/v1/sync/syncSchedule", map, true, new AbstractTimeOutRequestCallBack<SyncScheduleResBean>() {

                    @Override
                    public void successCallBack(SyncScheduleResBean bean) {

                        PLog.d("GetSyncProgressTask", "获取同步进度成功： " + bean);

                        int code = bean.getCode();

                        SyncScheduleResBean.ScheduleBean data = bean.getData();

                        // A 200 code with null data is handled as a failure and uses up one retry.
                        if (code == 200 && data != null) {
                            syncCallBackSuccess(classRoomId, data, statusListener);
                        } else {
                            syncCallBackFail(classRoomId, code, bean.getMsg(), statusListener);
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        PLog.d("GetSyncProgressTask", "获取同步进度失败： code： " + code + "  msg: " + msg);

                        syncCallBackFail(classRoomId, code, msg, statusListener);
                    }
                });
    }

    /**
     * 获取进度成功处理
     */
    private static void syncCallBackSuccess(String classRoomId, SyncScheduleResBean.ScheduleBean data
            , final OnChangeSchoolStatusListener statusListener) {

        // Because every successful reply restarts the failure budget, polling that keeps seeing
        // finishTime 0 has no count limit.
        getScheduleCount = 0;

        long finishTime = data.getFinishTime();//同步完成时间
        data.getDatabaseState();//数据库同步状态
        data.getFileServiceState();  //文件同步状态

        // finishTime -1 reports failure with code -1. A value of 0 means still in progress and
        // triggers another poll after two seconds. Any positive value reports success and then
        // shows a toast. Values below -1 match no branch, so no callback fires for them.
        if (finishTime == -1) {
            if (statusListener != null) {
                statusListener.onFail(-1, "同步失败");
            }
        } else if (finishTime == 0) {
            checkSyncSchedule(classRoomId, statusListener);
        } else if (finishTime > 0) {
            if (statusListener != null) {
                statusListener.onSuccess();
            }
            ToastUtils.showShort("切换模式成功!");
        }

    }

    /**
     * 获取进度失败处理
     */
    private static void syncCallBackFail(String classRoomId, int code, String msg
            , final OnChangeSchoolStatusListener statusListener) {

        // Without a network the failure is reported at once with the caller's code. No retry is
        // scheduled and the counter is left unchanged.
        if (!NetWorkUtil.isNetworkAvailable()) {
            if (statusListener != null) {
                statusListener.onFail(code, "当前网络不可用!退出课堂");
            }
            return;
        }
        // The pre-increment counts this failure before the comparison, which is why the fifth
        // failure, not the sixth, stops the loop.
        if (++getScheduleCount >= 5) {
            getScheduleCount = 0;
            if (statusListener != null) {
                statusListener.onFail(code, msg);
            }
        } else {
            checkSyncSchedule(classRoomId, statusListener);
        }

    }

    /**
     * 开启任务，再次检测进度
     */
    private static void checkSyncSchedule(final String classRoomId, final OnChangeSchoolStatusListener statusListener) {
        // The two-second sleep in call spaces the polls. onResult then re-enters getSyncSchedule.
        // If the sleep is interrupted, call still returns normally, so the next poll simply
        // happens early.
        new AbstractRxAsyncTask<String>() {

            @Override
            protected String call() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            protected void onResult(String s) {
                getSyncSchedule(classRoomId, statusListener);
            }
        }.execute();
    }

}
