/*
 * Declares what the teacher-answer presenter offers: loading a task's saved answer, saving it
 * locally, submitting it for upload, taking upload and server results, and relaying activity
 * results and message events. The implementation reads the task id in initIntent, and the other
 * calls depend on that id, so initIntent comes first.
 */
package com.xh.simple.comm.presenter;

import android.content.Intent;

import com.xh.comm.bean.UploadTempStrokesFileBean;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.tea.bean.ImageInfoBean;
import com.xh.tea.bean.req.TeacherAnswerReqBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface ISimpleTeaAnswerPresenter extends IBasePresenter {

    /**
     * 读取老师答案内容并展示到UI
     */
    void initTeacherAnswerBean();

    /**
     * 从Intent中读取任务id并判断客户端角色
     */
    void initIntent(Intent intent);

    /**
     * 校验是否为当前答案
     */
    boolean isCurrentTaskId(ChannelForceHandInBean handInBean);

    /**
     * teacher上传完成文件成功信息(设置答案)
     */
    void teacherUploadAnswerSuccess(UploadTempStrokesFileBean bean);

    /**
     * 保存本地老师答案
     */
    void saveLocalAnswer(List<ImageInfoBean> imageInfoList, String handwritingContent, String keyboardContent, int boardHeight, int boardWidth, int[] keyboardPosition);

    /**
     * 提交老师答案
     */
    void submitTeacherAnswer();

    /**
     * 设置老师答案成功
     */
    void setTeacherAnswerSuccess(TeacherAnswerReqBean teacherAnswerReqBean);

    /**
     * 设置老师答案失败
     */
    void setTeacherAnswerFailed(int code, String msg);

    /**
     * Takes results from screens started for a result, such as the camera and crop screens, as
     * handed over by the hosting view.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Takes a named event with a payload of any type; the implementation decides which event names
     * it reacts to.
     */
    void onMsgEvent(String event, Object data);
}
