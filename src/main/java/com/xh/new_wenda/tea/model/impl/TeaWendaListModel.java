/*
 * Teacher-side data layer for question-and-answer tasks. It builds REST paths from ids held by the
 * presenter or the ClassRoomConfig singleton, sends them through HttpBusinessBaseReq, and reports
 * each outcome to the presenter through a pair of success and failure methods. A reply counts as
 * success only when its body code is 200; a non-200 body and a transport failure both go to the
 * same failure method. In the correcting-center role, requests add appType=5 or take classroom,
 * desktop and task ids from each WendaListBean. With a null presenter, requests still run but
 * results are only logged.
 */
package com.xh.new_wenda.tea.model.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.new_wenda.common.bean.WendaListBean;
import com.xh.new_wenda.common.bean.WendaSingleInfoResBean;
import com.xh.new_wenda.common.bean.WendaStatusOverviewResBean;
import com.xh.new_wenda.tea.bean.DeleteBean;
import com.xh.new_wenda.tea.bean.WendaListResBean;
import com.xh.new_wenda.tea.model.ITeaWendaListModel;
import com.xh.new_wenda.tea.presenter.ITeaWendaListPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TeaWendaListModel implements ITeaWendaListModel {

    /**
     * Nullable; every callback checks it before use, and several URLs fall back to ClassRoomConfig
     * ids when it is null.
     */
    private ITeaWendaListPresenter presenter;

    public TeaWendaListModel(ITeaWendaListPresenter presenter){
        this.presenter = presenter;
    }

    /**
     * 老师获取问答列表
     * /api/v1/teachers/${userId}/classrooms/${classRoomId}/desktops/${desktopId}/tasks/${taskId}/questions?page=${page}&size=${size}&collect=${collect}&classId=${classId}[&appType=5]
     * @param taskId  任务id
     * @param classId 班级id
     * @param page    页码
     * @param size    每页展示数量
     * @param collect 收藏筛选
     */
    @Override
    public void getTeaWendaList(String taskId, String classId, int page, int size, int collect) {
        // User and classroom ids prefer the presenter's values, while the desktop is always the
        // beginning-classroom desktop. The query is concatenated after formatting, so for page=1,
        // size=20, collect=0 it reads ?page=1&size=20&collect=0&classId=<classId>, with &appType=5
        // appended only in the correcting-center role. A null classId becomes the text null.
        String url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/questions",
                presenter != null ? presenter.getUserId() : ClassRoomConfig.getInstance().getUserId(),
                presenter != null ? presenter.getClassRoomId() : ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(),
                taskId) + "?page=" + page + "&size=" + size + "&collect=" + collect +
                "&classId=" + classId + (RoleJudgmentHelper.getInstance().isCorrectCenter() ? "&appType=5" : "");
        HLog.d("xhhyj", "老师端获取问答列表请求url: " + url);
        // The progress shown here is hidden first thing in both callbacks, so it is cleared
        // whether the request succeeds, is rejected or fails.
        CommonDialogHelper.getInstance().showProgress(true);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<WendaListResBean>() {
            @Override
            public void successCallBack(WendaListResBean wendaListResBean) {
                CommonDialogHelper.getInstance().hideProgress();
                // A body code other than 200 is reported through getWendaListFail, the same path
                // as a transport failure, so the presenter handles both alike.
                if (wendaListResBean.getCode() == 200){
                    HLog.d("xhhyj", "老师端获取问答列表成功 " + wendaListResBean.toString());
                    if (presenter != null)
                        presenter.getWendaListSuc(wendaListResBean.getData());
                }else {
                    HLog.d("xhhyj", "老师端获取问答列表失败code: " + wendaListResBean.getCode() + "msg: " + wendaListResBean.getMsg());
                    if (presenter != null)
                        presenter.getWendaListFail(wendaListResBean.getCode(), wendaListResBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("xhhyj", "老师端获取问答列表失败code: " + code + "msg: " + msg);
                if (presenter != null)
                    presenter.getWendaListFail(code, msg);
            }
        });
    }

    /**
     * 老师设置问答状态(0、提问; 其他、回答)
     * /api/v1/teachers/${userId}/classrooms/${classRoomId}/desktops/${desktopId}/tasks/${taskId}/change_switch
     * @param type    0、提问; 其他、回答
     * @param status  问答状态
     * @param taskId  任务id
     * @desc  type不为0(回答)时 请求参数传answerStatus
     */
    @Override
    public void setTeaWenDaStatus(int type, int status, String taskId) {
        // Unlike the list and delete calls, user and classroom ids always come from
        // ClassRoomConfig, and the desktop is the one at the current view-pager position.
        String url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/change_switch",
                ClassRoomConfig.getInstance().getUserId(),
                ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), taskId);
        HLog.d("xhhyj", "老师端设置问答状态url: /api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/change_switch type: "
                + type + " status: " + status);
        Map<String, Object> map = new HashMap<>();
        // Exactly one key is sent, chosen by type: type 0 sends questionStatus, and any other
        // value sends answerStatus, e.g. type=2, status=1 gives {answerStatus: 1}.
        if (type == 0){//0、提问;
            map.put("questionStatus", status);
        }else {//回答;
            map.put("answerStatus", status);
        }
        // Shown before sending and hidden in both callbacks below.
        CommonDialogHelper.getInstance().showProgress(true);
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.POST, url, map, true,
                new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                CommonDialogHelper.getInstance().hideProgress();
                if (baseResBean.getCode() == 200){
                    HLog.d("xhhyj", "老师端设置问答状态ok" + " type: " + type + " status: " + status);
                    if (presenter != null)
                        presenter.setTeaWenDaStatusSuc(type, status);
                }else {
                    HLog.d("xhhyj", "老师端设置问答状态失败code: " + baseResBean.getCode() +"msg: " + baseResBean.getMsg());
                    if (presenter != null)
                        presenter.setTeaWenDaStatusFailed(baseResBean.getCode(), baseResBean.getMsg(), type, status);
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("xhhyj", "老师端设置问答状态失败code: " + code + "msg: " + msg + " type: " + type + " msg: " + msg);
                if (presenter != null)
                    presenter.setTeaWenDaStatusFailed(code, msg, type, status);
            }
        });
    }

    /**
     * 老师端删除提问
     * questionId、taskId 是数组
     * @param dataList 要删除的提问
     * @param taskId   任务id
     */
    @Override
    public void deleteWendaList(List<WendaListBean> dataList, String taskId) {
        // User id always comes from ClassRoomConfig, while the classroom id prefers the
        // presenter's; the path is the same one the list GET uses, and this call POSTs to it.
        String url = String.format(Locale.getDefault(), "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/questions",
                ClassRoomConfig.getInstance().getUserId(),
                presenter != null ? presenter.getClassRoomId() : ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(),
                taskId);
        // "?" is used because this path has no other query parameters.
        if (RoleJudgmentHelper.getInstance().isCorrectCenter()) {
            url += "?appType=5";
        }
        HLog.d("xhhyj", "老师端删除提问请求url: " + url);
        DeleteBean deleteBean = new DeleteBean();
        // In the correcting-center role, each item is sent with its own classroom, desktop,
        // question and parent task id; otherwise only question ids are sent.
        if (RoleJudgmentHelper.getInstance().isCorrectCenter()){
            deleteBean.setDeleteParams(getDeleteParams(dataList));
        }else {
            deleteBean.setQuestionIds(getDeleteItemIds(dataList));
        }
        CommonDialogHelper.getInstance().showProgress(true);
        // The body is the DeleteBean filled above, holding either the parameter list or the id
        // array, never both.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, deleteBean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("xhhyj", "删除提问成功： " + baseResBean.toString());
                if (baseResBean.getCode() == 200) {
                    if (presenter != null)
                        presenter.deleteWendaListSuc();
                }else {
                    HLog.d("xhhyj", "删除提问失败： code: " + baseResBean.getCode() + " msg: " + baseResBean.getMsg());
                    if (presenter != null)
                        presenter.deleteWendaListFail(baseResBean.getCode(), baseResBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("xhhyj", "删除提问失败： code: " + code + " msg: " + msg);
                if (presenter != null)
                    presenter.deleteWendaListFail(code, msg);
            }
        });
    }

    /**
     * 老师端获取问答单拉数据
     * /api/v1/students/${stuId}/classrooms/${classroomId}/desktops/${desktopId}/tasks/${taskId}/questions/${questionId}/single_info?currentUserId=${currentUserId}
     * @param taskId 任务id（批改中心时改用bean中的父任务id）
     * @param bean   要拉取的问答
     */
    @Override
    public void getWendaSingleInfo(String taskId, WendaListBean bean) {
        // bean must be non-null, as it is dereferenced here. In the correcting-center role,
        // classroom, desktop and task come from the bean (its parent task id); otherwise they come
        // from ClassRoomConfig, the view-pager desktop and the taskId argument.
        String url = String.format(Locale.getDefault(), "/api/v1/students/%s/classrooms/%s/desktops/%s/tasks/%s/questions/%s/single_info",
                bean.getStuId(), RoleJudgmentHelper.getInstance().isCorrectCenter() ? bean.getClassroomId() : ClassRoomConfig.getInstance().getClassRoomId(),
                RoleJudgmentHelper.getInstance().isCorrectCenter() ? bean.getDesktopId() : ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),
                (RoleJudgmentHelper.getInstance().isCorrectCenter() ? bean.getParentTaskId() : taskId),
                bean.getQuestionId());
        HLog.d("xhhyj", "老师端单拉问答请求url: " + url);
        // Appended after the log line, so the logged URL lacks currentUserId.
        url += ("?currentUserId=" + ClassRoomConfig.getInstance().getUserId());
        // Unlike the list, status and delete calls, this request shows no progress dialog.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<WendaSingleInfoResBean>() {
            @Override
            public void successCallBack(WendaSingleInfoResBean bean) {
                if (bean.getCode() == 200) {
                    HLog.d("xhhyj", "老师端单拉问答成功 " + bean.toString());
                    if (presenter != null)
                        presenter.getWendaSingleInfoSuc(bean.getData());
                }else {
                    HLog.d("xhhyj", "老师端单拉问答失败code: " + bean.getCode() + "msg: " + bean.getMsg());
                    if (presenter != null)
                        presenter.getWendaSingleInfoFail(bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d("xhhyj", "老师端单拉问答失败code: " + code + "msg: " + msg);
                if (presenter != null)
                    presenter.getWendaSingleInfoFail(code, msg);
            }
        });
    }

    /**
     * Returns null, not an empty array, when dataList is null or empty. Otherwise the ids keep
     * list order; for two beans with question ids a and b, the result is [a, b].
     */
    private String[] getDeleteItemIds(List<WendaListBean> dataList){
        String[] strings = null;
        if (dataList != null && dataList.size() > 0){
            strings = new String[dataList.size()];
            for (int ii = 0; ii < dataList.size(); ii++){
                strings[ii] = dataList.get(ii).getQuestionId();
            }
        }
        return strings;
    }

    /**
     * Always returns a list, which is empty for null or empty input. Each entry's task id is the
     * bean's parent task id rather than the task id the caller passed to deleteWendaList.
     */
    private List<DeleteBean.DeleteParam> getDeleteParams(List<WendaListBean> dataList){
        List<DeleteBean.DeleteParam> deleteParams = new ArrayList<>();
        if (dataList != null && dataList.size() > 0){
            for (WendaListBean bean : dataList){
                DeleteBean.DeleteParam deleteParam = new DeleteBean.DeleteParam();
                deleteParam.setClassroomId(bean.getClassroomId());
                deleteParam.setDesktopId(bean.getDesktopId());
                deleteParam.setQuestionId(bean.getQuestionId());
                deleteParam.setTaskId(bean.getParentTaskId());
                deleteParams.add(deleteParam);
            }
        }
        return deleteParams;
    }

    /**
     * 老师端获取问答任务概览
     * /api/v1/users/${userId}/classrooms/${classroomId}/desktops/${desktopId}/tasks/${taskId}/overview?classId=${classId}[&appType=5]
     * @param taskId      任务id
     * @param classId     班级id
     * @param isShowClass 成功时原样传给presenter
     */
    @Override
    public void getWendaStatusOverview(String taskId, String classId, boolean isShowClass) {
        // classId goes through the format string, so the query already starts here and appType
        // must be joined with "&".
        String url = String.format(Locale.getDefault(), "/api/v1/users/%s/classrooms/%s/desktops/%s/tasks/%s/overview?classId=%s",
                presenter != null ? presenter.getUserId() : ClassRoomConfig.getInstance().getUserId(),
                presenter != null ? presenter.getClassRoomId() : ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(),
                taskId, classId);
        if (RoleJudgmentHelper.getInstance().isCorrectCenter()) {
            url += "&appType=5";
        }
        HLog.d("xhhyj", "老师端获取问答任务概览请求url: " + url);
        // No progress dialog is used. isShowClass is not sent to the server; it is only forwarded
        // to the presenter on success.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<WendaStatusOverviewResBean>() {
            @Override
            public void successCallBack(WendaStatusOverviewResBean wendaStatusOverviewResBean) {
                if (wendaStatusOverviewResBean.getCode() == 200) {
                    HLog.d("xhhyj", "老师端获取问答任务概览成功");
                    if (presenter != null)
                        presenter.getWendaStatusOverviewSuc(wendaStatusOverviewResBean.getData(), isShowClass);
                }else {
                    HLog.d("xhhyj", "老师端获取问答任务概览失败code: " + wendaStatusOverviewResBean.getCode() + "msg: " + wendaStatusOverviewResBean.getMsg());
                    if (presenter != null)
                        presenter.getWendaStatusOverviewFail(wendaStatusOverviewResBean.getCode(), wendaStatusOverviewResBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d("xhhyj", "老师端获取问答任务概览失败code: " + code + "msg: " + msg);
                if (presenter != null)
                    presenter.getWendaStatusOverviewFail(code, msg);
            }
        });
    }
}
