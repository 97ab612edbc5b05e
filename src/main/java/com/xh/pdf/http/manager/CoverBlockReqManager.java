/*
 * Loads and saves the cover blocks of a task over HTTP, and keeps one flag saying whether the
 * server holds any blocks. getCoverBlockList picks a request body based on the client role, then
 * sets the flag from the response. uploadCoverBlockList reads the flag to choose between a POST
 * create and a PUT update. Each successful upload resets the flag from the list it sent. A fresh
 * instance starts as empty, so its first upload creates unless a get on the same instance has
 * found blocks first.
 */
package com.xh.pdf.http.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.bean.CorrectTaskExtra;
import com.xh.common.base.BaseResBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.pdf.http.bean.req.CoverReqBean;
import com.xh.pdf.http.bean.res.CoverResBean;
import com.xh.player.cover.model.CoverBlock;
import com.xh.stu.bean.request.BaseStuReqBean;
import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.tea.bean.req.CorrectReqBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The private empty flag is the only state here, and it is shared by the download and both upload
 * paths. It starts true, so an instance that has never fetched anything routes its upload to
 * create.
 */
public class CoverBlockReqManager {
    /**
     * 初始化是处于空的状态, 所以赋值为true, 标识为空
     */
    private boolean empty = true;

    /**
     * 获取遮盖块
     *
     * @param taskId
     * @param listener
     */
    public void getCoverBlockList(String taskId, CorrectTaskExtra origin, OnGetCoverBlockListListener listener) {
        // When a teacher client passes an origin, both the URL and the body use the origin task id
        // instead of taskId. The body also carries the origin user, the desktop of the started
        // classroom and the publishing classroom. Other teacher calls send only the task id, and
        // student clients send a student body.
        Object req = null;
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            if (origin != null) {
                taskId = origin.getOriginTaskId();
                req = new CorrectReqBean(origin.getOriginTaskId(),
                        origin.getUserId(),
                        ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(),
                        origin.getPublishClassroomId());
            } else {
                req = new BaseTeaReqBean(taskId);
            }
        } else {
            req = new BaseStuReqBean(taskId);
        }
        // The task id goes straight into the path; for example, "t1" gives /api/v1/cover/task/t1.
        String url = String.format("/api/v1/cover/task/%s", taskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                url, req, new BaseRequestCallBack<CoverResBean>() {
                    @Override
                    public void successCallBack(CoverResBean resBean) {
                        // A null response or null data is reported through onFail, and the flag
                        // keeps its previous value.
                        if (resBean == null || resBean.getData() == null) {
                            listener.onFail("遮盖下载失败, 返回为空");
                            return;
                        }
                        // The flag becomes true when the block list is null or empty, so the next
                        // upload creates instead of updating.
                        empty = resBean.getData().getBlockList() == null || resBean.getData().getBlockList().isEmpty();
                        listener.onGetCoverBlockList(resBean.getData().getWidth(), resBean.getData().getHeight(), resBean.getData().getBlockList());
                    }

                    @Override
                    public void failedCallBack(int code, String errMsg) {
                        // Code 408 is handled as "no cover" rather than as a failure: the flag is
                        // set true and the listener receives width 0, height 0 and a null list.
                        if (code == 408) {
                            empty = true;
                            listener.onGetCoverBlockList(0, 0, null);
                        } else {
                            listener.onFail(errMsg);
                        }
                    }
                });
    }

    /**
     * A null list is replaced by an empty one, so the request body and the isEmpty check after
     * success both have a list. The route depends on the flag left by the last get or upload.
     */
    public void uploadCoverBlockList(String taskId, int w, int h, List<CoverBlock> coverBlockList, OnCoverBlockResultListener listener) {
        if (coverBlockList == null) {
            coverBlockList = new ArrayList<>();
        }
        if (empty) {
            createCoverBlockList(taskId, w, h, coverBlockList, listener);
        } else {
            updateCoverBlockList(taskId, w, h, coverBlockList, listener);
        }
    }

    /**
     * 创建遮盖块, 如果之前从来没有创建过遮盖块
     *
     * @param taskId
     * @param w
     * @param h
     * @param coverBlockList
     * @param listener
     */
    private void createCoverBlockList(String taskId, int w, int h, List<CoverBlock> coverBlockList, OnCoverBlockResultListener listener) {
        CoverReqBean req = new CoverReqBean(taskId, w, h, coverBlockList);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST,
                "/api/v1/cover/create", req, new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean resBean) {
                        // After a successful create, the flag follows the list that was sent, so
                        // uploading [] leaves the next upload on create again.
                        empty = coverBlockList.isEmpty();
                        listener.onSuccess();
                    }

                    @Override
                    public void failedCallBack(int code, String errMsg) {
                        // A failed upload leaves the flag unchanged, so a retry takes the same
                        // route.
                        listener.onFail(errMsg);
                    }
                });
    }

    private void updateCoverBlockList(String taskId, int w, int h, List<CoverBlock> coverBlockList, OnCoverBlockResultListener listener) {
        CoverReqBean req = new CoverReqBean(taskId, w, h, coverBlockList);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT,
                "/api/v1/cover/update", req, new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean resBean) {
                        // Same flag rule as for create: an empty list sent here makes the next
                        // upload a create.
                        empty = coverBlockList.isEmpty();
                        listener.onSuccess();
                    }

                    @Override
                    public void failedCallBack(int code, String errMsg) {
                        listener.onFail(errMsg);
                    }
                });
    }

    /**
     * The list passed to onGetCoverBlockList can be null, both after a 408 and when the server
     * sent no list.
     */
    public interface OnGetCoverBlockListListener {
        void onGetCoverBlockList(int w, int h, List<CoverBlock> coverBlockList);

        void onFail(String errMsg);
    }

    /**
     * Reports the outcome of uploadCoverBlockList, whichever of create or update was used.
     */
    public interface OnCoverBlockResultListener {
        void onSuccess();

        void onFail(String errMsg);
    }
}
