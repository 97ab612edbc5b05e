package com.xh.comm.simple.presenter;

import android.content.Intent;
import android.widget.FrameLayout;

import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.tea.bean.req.TeacherAnswerReqBean;
import com.xh.xhcore.common.base.IBasePresenter;

/**
 * Presenter of the screen where the teacher sets the reference answer of a short-answer task.
 */
public interface ISimpleTeaAnswerPresenter extends IBasePresenter {
    void initIntent(Intent intent);

    void onMsgEvent(String event, Object ob);

    void saveLocalAnswer(String url, String handwritingContent, String keyboardContent, int boardHeight, int boardWidth,
                         int[] keyboardParams, FrameLayout.LayoutParams layoutParams);

    void postLocalTeacherAnswer();

    void initTeacherAnswerBean();

    void setTeacherAnswerSuccess(TeacherAnswerReqBean bean);

    void setTeacherAnswerFailed(int code, String msg);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean isCurrentTaskId(ChannelForceHandInBean bean);
}
