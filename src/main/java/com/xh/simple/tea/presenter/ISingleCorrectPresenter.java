/*
 * Contract between the single-student correction screen and its presenter: the view passes in its
 * starting Intent, then forwards user actions such as hiding student answers, inviting shared
 * correction, saving a thumbnail, opening the more-options popup or jumping to the sync screen.
 * The interface itself enforces no call order; initIntent is the method meant to receive the setup
 * data.
 */
package com.xh.simple.tea.presenter;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;

import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface ISingleCorrectPresenter extends IBasePresenter {

    /**
     * 初始化数据
     */
    void initIntent(Intent intent);

    /**
     * 单人批改页面隐藏/显示学生答案的通知
     *
     * @param isHide
     */
    void hideOrShowStudentAnswer(boolean isHide);

    /**
     * 处理 是否是手写批注
     *
     * @return 是否是手写批注
     */
    boolean isHandWriting();

    /**
     * 邀请他人 同屏批改的广播
     */
    void inviteOrCancelStudentCorrect();

    /**
     * 保存缩略图的路径
     */
    void saveThumbnailPath(boolean isHandWriting, boolean isRotate, int rotateDegree, int copyCount, View targetView, int type, List<TeacherReplyReqBean.ReplyListBean.IndexesBean> mIndexesBeanList);

    /**
     * 页面需要调转到优教
     */
    void jumpIntoSynActivity();

    /**
     * 弹出更多弹窗
     *
     * @param anchor
     * @param point
     */
    void showMorePopDialog(View anchor, Point point);

    /**
     * 显示是否公布答案的弹窗
     */
    void showRemindHideStudentAnswerDialog();

    /**
     * 删除最后一个本地数据
     */
    void deleteLastLocalReply();

    /**
     * 开始单次修正
     *
     * @param destroyRunnable
     */
    void startSingleModify(Runnable destroyRunnable);

    /**
     * 接收Message
     *
     * @param eventType
     * @param event
     */
    void onMsgEvent(String eventType, Object event);
}
