/*
 * Model contract for whole-task correction: start modification, load task details, send replies in
 * bulk, and open or close the final comment, each from a request bean.
 */
package com.xh.tea.simpletopic.model;

import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.tea.bean.req.StartModifyReqBean;
import com.xh.tea.bean.req.TeaGetTaskDetailBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;

public interface ITotalCorrectModel {
    void startModify(StartModifyReqBean bean);

    void getTaskDetailInfo(TeaGetTaskDetailBean bean);

    void sendAllReply(TeacherReplyReqBean bean);

    void openOrCloseFinalComment(boolean needOpen,BaseTeaReqBean bean);
}
