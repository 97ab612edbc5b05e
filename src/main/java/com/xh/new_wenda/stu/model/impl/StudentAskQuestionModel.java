/*
 * Sends the three HTTP requests of the student ask-question flow and turns each response into
 * presenter callbacks. The presenter passed to the constructor receives every result:
 * queryAskTakePhotoPermission reports through queryPermissionSuccess or queryPermissionFialed,
 * queryOnePageNoteList through the ITotalAskQuestionPresenter page callbacks, and goToAskQuestion
 * through goToAskQuestionSuccess or goToAskQuestionFailed. A response counts as successful only
 * when the network call succeeds and the body code is 200. The student, classroom and desktop ids
 * are read from the StudentClassRoomConfig singleton when each request is built, so it must be
 * filled in first.
 */
package com.xh.new_wenda.stu.model.impl;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.new_wenda.common.util.NewWendaStringHelper;
import com.xh.new_wenda.stu.bean.req.AskQuestionReqBean;
import com.xh.new_wenda.stu.bean.req.QueryNotesListReqBean;
import com.xh.new_wenda.stu.bean.res.AuthorityDTO;
import com.xh.new_wenda.stu.bean.res.AuthortyResBean;
import com.xh.new_wenda.stu.bean.res.QueryNotesListResBean;
import com.xh.new_wenda.stu.manager.StuNewWenDaMsgHelper;
import com.xh.new_wenda.stu.model.IStudentAskQuestionModel;
import com.xh.new_wenda.stu.presenter.IStudentAskQuestionPresenter;
import com.xh.new_wenda.stu.presenter.ITotalAskQuestionPresenter;
import com.xh.new_wenda_module.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StudentAskQuestionModel implements IStudentAskQuestionModel {
    private static final String TAG = StudentAskQuestionModel.class.getSimpleName();

    /**
     * Set once in the constructor, and all three requests report back to it.
     */
    private IStudentAskQuestionPresenter mPresenter;

    public StudentAskQuestionModel(IStudentAskQuestionPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void queryAskTakePhotoPermission(int types) {
        // The dialog opened here is not closed by this class; the presenter closes it in its
        // permission callbacks.
        CommonDialogHelper.getInstance().showProgress(false);

        Map<String, Object> params = new HashMap<>();
        // The authority type is fixed at 115, and the response is searched for that same value
        // below. The classroom id scopes the lookup.
        params.put("types", 115);
        params.put("classroomId", StudentClassRoomConfig.getInstance().getClassRoomId());

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v1/authority", params, new BaseRequestCallBack<AuthortyResBean>() {
            @Override
            public void successCallBack(AuthortyResBean resBean) {
                // A body code other than 200, or a missing data object, is reported as a failure
                // carrying that body code.
                if (resBean.getCode() == 200 && resBean.getData() != null) {
                    List<AuthorityDTO.AuthoritiesBean> authorities = resBean.getData().getAuthorities();
                    if (authorities != null) {
                        boolean hasPermission = false;
                        // Only the first entry of type 115 decides: code 1 grants and any other
                        // code denies. If no entry has type 115 the flag stays false, which is
                        // reported as success without permission rather than as failure. Example:
                        // [{type 110, code 1}, {type 115, code 0}] skips the first entry, sets
                        // false on the second and stops.
                        for (AuthorityDTO.AuthoritiesBean authorityBean : authorities) {
                            if (authorityBean.getType() == 115) {
                                hasPermission = authorityBean.getCode() == 1;
                                break;
                            }
                        }
                        mPresenter.queryPermissionSuccess(hasPermission);
                    } else {
                        // 失败
                        mPresenter.queryPermissionFialed(resBean.getCode());
                    }
                } else {
                    mPresenter.queryPermissionFialed(resBean.getCode());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "failedCallBack 失败 code： " + code + " msg: " + msg);
                // Transport failures pass the transport code, not a body code, to the same failure
                // callback.
                mPresenter.queryPermissionFialed(code);
            }
        });
    }

    @Override
    public void queryOnePageNoteList(QueryNotesListReqBean queryParameter) {
        HLog.d(TAG, "queryOnePageNoteList 请求url: /api/v1/classRoomNotes/selectNotesList 请求参数: " + queryParameter.toString());
        // The request bean itself is sent as the parameters of the GET.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v1/classRoomNotes/selectNotesList", queryParameter, new BaseRequestCallBack<QueryNotesListResBean>() {
            @Override
            public void successCallBack(QueryNotesListResBean resBean) {
                HLog.d(TAG, "successCallBack: resBean=" + resBean.toString());
                // The page number is echoed from the request so the presenter knows which page the
                // returned data belongs to.
                if (resBean.getCode() == 200) {
                    ((ITotalAskQuestionPresenter) mPresenter).queryOnePageNoteListSuccess(queryParameter.getPageNum(), resBean.getData());
                } else {
                    ToastUtils.showShortSafe("code: " + resBean.getCode() + " msg: " + resBean.getMsg());
                    ((ITotalAskQuestionPresenter) mPresenter).queryOnePageNoteListFailed();
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "queryOnePageNoteList 失败 code： " + code + " msg: " + msg);
                ToastUtils.showShortSafe("code: " + code + " msg: " + msg);
                // The shared error helper also receives the code, the message and the getHttpMsg()
                // value, and the toast above is shown either way.
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                ((ITotalAskQuestionPresenter) mPresenter).queryOnePageNoteListFailed();
            }
        });
    }

    @Override
    public void goToAskQuestion(final String taskId, AskQuestionReqBean requestBean) {
        // The ids go in this order: student, classroom, desktop, task. For example, student 7,
        // classroom 3, desktop 12 and task "t1" give
        // /api/v1/students/7/classrooms/3/desktops/12/tasks/t1/send_question. %s formats a null id
        // as "null".
        String requestUrl = String.format(Locale.getDefault(), "/api/v1/students/%s/classrooms/%s/desktops/%s/tasks/%s/send_question",
                StudentClassRoomConfig.getInstance().getStudentId(), StudentClassRoomConfig.getInstance().getClassRoomId(), StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), taskId);
        HLog.d(TAG, "goToAskSingleQuestion 请求url: " + requestUrl + " 请求参数: " + requestBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, requestUrl, requestBean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean resBean) {
                HLog.d(TAG, "successCallBack: resBean=" + resBean.toString());
                // On a 200 body the order is toast, then the notice for this task, then the
                // action_new_wenda_refresh_stu broadcast, and only then the presenter callback.
                // Other listeners are therefore notified before the presenter.
                if (resBean.getCode() == 200) {
                    ToastUtils.showShort(NewWendaStringHelper.getInstance().getString(R.string.wenda_ask_question_suc));
                    // 发送ws消息
                    StuNewWenDaMsgHelper.sendNewQuestion(taskId);
                    // 发送action通知刷新
                    ContextMessage.sendMsg("action_new_wenda_refresh_stu", "");

                    mPresenter.goToAskQuestionSuccess();
                } else {
                    ToastUtils.showShortSafe("code: " + resBean.getCode() + " msg: " + resBean.getMsg());
                    mPresenter.goToAskQuestionFailed();
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "goToAskQuestion 失败 code： " + code + " msg: " + msg);
                ToastUtils.showShortSafe("失败 code: " + code + " msg: " + msg);
                // A transport failure shows a toast, passes the error to the shared handler, and
                // then ends in the same presenter failure callback as a non-200 body.
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                mPresenter.goToAskQuestionFailed();
            }
        });
    }
}
