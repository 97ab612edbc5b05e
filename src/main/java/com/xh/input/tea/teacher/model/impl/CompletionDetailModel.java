/*
 * Fetches two paged views of one blank in a fill-in-the-blank task: the student list filtered by a
 * type code and a content string, and the wrong answers. Each view is fetched with a GET request
 * whose URL is built from the request bean's ids. Every outcome goes to the presenter given to the
 * constructor. A null reply, any code other than 200, or a transport failure shows a toast and
 * calls the matching fail method, while only code 200 reaches the success method. getStus passes
 * its type argument unchanged to both its success and fail calls. The two fetches share only the
 * presenter and need no call order.
 */
package com.xh.input.tea.teacher.model.impl;

import android.net.Uri;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.bean.CompletionTopicDetailResBean;
import com.xh.common.bean.CompletionTopicDetailWrongResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.input.tea.teacher.model.ICompletionDetailModel;
import com.xh.input.tea.teacher.presenter.ICompletionDetailPresenter;
import com.xh.networkclient.HttpRequest;
import com.xh.tea.completion.bean.requestbean.CompletionDetailBean;

import java.util.Locale;

public class CompletionDetailModel implements ICompletionDetailModel {

    /**
     * Receives every result of both fetches; it is set once in the constructor and is read from
     * inside the request callbacks.
     */
    private ICompletionDetailPresenter mPresenter;

    public CompletionDetailModel(ICompletionDetailPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getStus(final CompletionDetailBean completionDetailBean, final int type) {
        // The path holds the teacher, classroom, desktop and task ids (inserted raw with %s) and
        // the blank index. The query holds page, size, type and content. Only content is
        // Uri.encode'd, so spaces, & or non-ASCII text cannot split the query; for example, page
        // 1, size 20, type 0 and content "a b" end in "?page=1&size=20&type=0&content=a%20b".
        final String url = String.format(Locale.getDefault(),
                "/api/v1/teachers/%s/classrooms/%s/desktops/%s/completion/tasks/%s/blanks/%d/?page=%d&size=%d&type=%d&content=%s",
                completionDetailBean.getTeacherId(),
                completionDetailBean.getClassroomId(),
                completionDetailBean.getDesktopId(),
                completionDetailBean.getTaskId(),
                completionDetailBean.getTopicIndex(),
                completionDetailBean.getPage(),
                completionDetailBean.getSize(),
                type,
                Uri.encode(completionDetailBean.getContent()));
        HLog.d("xhhyj","getStus url:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, "", new BaseRequestCallBack<CompletionTopicDetailResBean>() {
            @Override
            public void successCallBack(CompletionTopicDetailResBean resBean) {
                // A null reply counts as a failure, so the presenter still learns that this type's
                // request ended.
                if (resBean == null) {
                    ToastUtils.showShort("resBean 为空");
                    HLog.d("xhhyj","getStus resBean 为空");
                    mPresenter.getStusFail(type);
                    return;
                }
                // Code 200 alone counts as success; the data is passed on as received and may
                // itself be null.
                if (resBean.getCode() == 200) {
                    HLog.d("xhhyj","老师获取填空题详情成功： code: "+resBean.getCode() + " msg: " + resBean.getMsg()+",taskId:"+completionDetailBean.getTaskId()+",index:"+completionDetailBean.getTopicIndex());
                    mPresenter.getStusSuc(resBean.getData(),type);
                } else {
                    HLog.d("xhhyj","老师获取填空题详情失败： code: "+resBean.getCode() + " msg: " + resBean.getMsg()+",taskId:"+completionDetailBean.getTaskId()+",index:"+completionDetailBean.getTopicIndex());
                    // For a non-200 code, the server's own message is shown to the user before the
                    // fail call.
                    ToastUtils.showLong(resBean.getMsg());
                    mPresenter.getStusFail(type);
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d("xhhyj","老师获取填空题详情失败： code: "+code + " msg: " + msg);
                ToastUtils.showLong(msg);
                mPresenter.getStusFail(type);
            }
        });
    }

    @Override
    public void getWrongAnswers(final CompletionDetailBean completionDetailBean) {
        // This path is the getStus path with "/wrong" appended; only page and size follow, with no
        // type or content, so nothing here needs encoding.
        final String url = String.format(Locale.getDefault(),
                "/api/v1/teachers/%s/classrooms/%s/desktops/%s/completion/tasks/%s/blanks/%d/wrong?page=%d&size=%d",
                completionDetailBean.getTeacherId(),
                completionDetailBean.getClassroomId(),
                completionDetailBean.getDesktopId(),
                completionDetailBean.getTaskId(),
                completionDetailBean.getTopicIndex(),
                completionDetailBean.getPage(),
                completionDetailBean.getSize());
        HLog.d("xhhyj","getWrongAnswers url:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, "", new BaseRequestCallBack<CompletionTopicDetailWrongResBean>() {
            @Override
            public void successCallBack(CompletionTopicDetailWrongResBean resBean) {
                if (resBean == null) {
                    ToastUtils.showShort("resBean 为空");
                    HLog.d("xhhyj","getWrongAnswers resBean 为空");
                    mPresenter.getWrongAnswersFail();
                    return;
                }
                // On code 200 a missing data body becomes a null page for the presenter, not a
                // NullPointerException.
                if (resBean.getCode() == 200) {
                    HLog.d("xhhyj","老师获取填空题错误答案成功： code: "+resBean.getCode() + " msg: " + resBean.getMsg()+",taskId:"+completionDetailBean.getTaskId()+",index:"+completionDetailBean.getTopicIndex());
                    // The /wrong reply has the detail shape of getStus; its page of names is passed on.
                    mPresenter.getWrongAnswersSuc(resBean.getData() == null ? null : resBean.getData().getStuNamePage());
                } else {
                    HLog.d("xhhyj","老师获取填空题错误答案失败： code: "+resBean.getCode() + " msg: " + resBean.getMsg()+",taskId:"+completionDetailBean.getTaskId()+",index:"+completionDetailBean.getTopicIndex());
                    ToastUtils.showLong(resBean.getMsg());
                    mPresenter.getWrongAnswersFail();
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d("xhhyj","老师获取填空题错误答案失败： code: "+code + " msg: " + msg);
                ToastUtils.showLong(msg);
                mPresenter.getWrongAnswersFail();
            }
        });
    }
}
