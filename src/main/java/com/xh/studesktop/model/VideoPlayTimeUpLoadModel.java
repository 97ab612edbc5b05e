/*
 * Uploads courseware video viewing time and keeps failed uploads in a local table for later retry.
 * A fresh upload (isUpDbBean false) that fails is merged into the table by insertBean. A fresh
 * upload that succeeds starts checkUpload, which sends each stored row not already in flight, and
 * each stored row that succeeds is deleted. All table work runs on one single-thread executor, so
 * inserts, deletes, scans and key releases run in the order they were queued. uploadingKeys keeps
 * a row from being sent twice while its request is pending.
 */
package com.xh.studesktop.model;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.CwpPlayTimeDbBean;
import com.xh.business_module.dbhelper.CwpPlayTimeDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.commbean.CwpTimeBean;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * @description 视频播放时长上传逻辑
 */
public class VideoPlayTimeUpLoadModel {
    /**
     * One worker thread, so a merge in insertBean cannot interleave with a delete or a scan of the
     * same table.
     */
    private final Executor singleExecutor = Executors.newSingleThreadExecutor();
    private final String TAG = "VideoPlayTimeUpLoadModel";
    /** Keys of stored rows whose upload has been sent and not yet answered. */
    private final Set<String> uploadingKeys = Collections.synchronizedSet(new HashSet<>());
    /**
     * Shared DAO obtained once in the constructor and used only from the executor.
     */
    private final CwpPlayTimeDaoHelper daoHelper;
    public VideoPlayTimeUpLoadModel () {
        daoHelper = CwpPlayTimeDaoHelper.getInstance();
    }

    /**
     * Merges with a stored row that matches under the helper's single-row query. Example: stored
     * 30 plus new 12 writes back a row holding 42; with no match the bean is inserted as is.
     */
    public void insertBean(CwpPlayTimeDbBean bean){
        singleExecutor.execute(() -> {
            HLog.d(TAG,"插入数据");
            CwpPlayTimeDbBean dbBean = daoHelper.querySingle(bean);
            if (dbBean != null) {
                dbBean.setTimeLength(dbBean.getTimeLength()+bean.getTimeLength());
                daoHelper.insert(dbBean);
            }else{
                daoHelper.insert(bean);
            }
        });
    }

    /**
     * Queued behind any pending inserts, so it deletes the state those inserts left.
     */
    public void deleteBean(CwpPlayTimeDbBean bean){
        singleExecutor.execute(() -> {
            HLog.d(TAG,"deleteBean");
            daoHelper.delete(bean);
        });
    }

    /**
     * The scan runs on the worker thread, and each row whose key is already present is skipped, so
     * repeated calls do not resend rows awaiting a reply.
     */
    public void checkUpload(){
        HLog.d(TAG,"checkUpload:start");
        singleExecutor.execute(() -> {
            List<CwpPlayTimeDbBean> dbBeanList = daoHelper.queryAll();
            if(Utils.isListEmpty(dbBeanList)){
                HLog.d(TAG,"数据库无数据，无需上传");
                return;
            }
            for (CwpPlayTimeDbBean dbBean : dbBeanList) {
                if (uploadingKeys.add(rowKey(dbBean))) {
                    uploadTimeLong(dbBean,true);
                }
            }
        });
    }

    /**
     * isUpDbBean true means a stored table row, false a fresh measurement. The user id fills a %d
     * slot, so it must be an integral value, or String.format throws.
     */
    public void uploadTimeLong(CwpPlayTimeDbBean cwpPlayTimeVideoBean,boolean isUpDbBean) {
        String requestId = "";
        String requestUrl = String.format(Locale.getDefault(), "/api/v2/classrooms/%s/desktops/%s/tasks/%s/stus/%d/viewed/time",
                cwpPlayTimeVideoBean.getClassroomId(),
                cwpPlayTimeVideoBean.getDesktopId(),
                cwpPlayTimeVideoBean.getTaskId(),
                cwpPlayTimeVideoBean.getUserId());
        HttpBusinessBaseReq.baseHttpBusinessRequest(requestId,
                HttpRequest.RequestMethod.POST,
                requestUrl,
                cwpPlayTimeVideoBean, new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean baseResBean) {
                        // Only code 200 counts as success; a stored row that gets another code
                        // stays in the table, and a fresh bean that gets another code is only
                        // logged.
                        if(baseResBean.getCode()==200){
                            if(isUpDbBean){
                                deleteBean(cwpPlayTimeVideoBean);
                            }else{
                                // A successful fresh upload starts a pass over the stored rows.
                                checkUpload();
                            }
                            //上报成功可能会不止一个页面需要刷新去获取
                            if(TextUtils.equals(cwpPlayTimeVideoBean.getClassroomId(), StudentClassRoomConfig.getInstance().getClassRoomId())){
                                CwpTimeBean cwpTimeBean = new CwpTimeBean();
                                cwpTimeBean.setTaskId(cwpPlayTimeVideoBean.getTaskId());
                                cwpTimeBean.setUserId(cwpPlayTimeVideoBean.getUserId());
                                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(SocketMessage.getInstance()
                                        .setMessageType(ISocketCode.CODE_STU_CWPTIMETO_TEACHER)
                                        .setDataBean(cwpTimeBean)
                                        .setMessageCreateByCanvas(),cwpPlayTimeVideoBean.getTchId());
                            }
                            // The local progress-refresh broadcast is sent on every success,
                            // whichever classroom the row belongs to.
                            ContextMessage.sendMsg("AI_COURSE_STU_UPDATE_VIEW_PROGRESS","");
                            ZhLog.operLogToSave("观看微课时间上报成功");
                        }else{
                            ZhLog.operLogToSave("观看微课时间上报失败:"+ baseResBean.getCode()+" msg:"+ baseResBean.getMsg());
                        }
                        // Only stored rows ever hold a key, so only they release one here, whether
                        // or not the code was 200.
                        if(isUpDbBean){
                            // Released on the worker after the delete, so a pass queued earlier still skips this row.
                            singleExecutor.execute(() -> uploadingKeys.remove(rowKey(cwpPlayTimeVideoBean)));
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        ZhLog.operLogToSave("观看微课时间上报失败:"+errCode+" msg:"+ errMsg);
                        // A failed fresh bean is merged into the table for a later checkUpload; a
                        // failed stored row stays untouched, and its key is released at once so
                        // the next pass retries it.
                        if(!isUpDbBean){
                            //上报失败存入数据库
                            insertBean(cwpPlayTimeVideoBean);
                        }else{
                            uploadingKeys.remove(rowKey(cwpPlayTimeVideoBean));
                        }
                    }
                });
    }

    /**
     * Built from the four ids that also form the request path, for example "c1/d1/t1/7"; rows
     * sharing these ids share a key, so only one of them is in flight at a time.
     */
    private String rowKey(CwpPlayTimeDbBean bean) {
        return bean.getClassroomId() + "/" + bean.getDesktopId() + "/" + bean.getTaskId() + "/" + bean.getUserId();
    }

}
