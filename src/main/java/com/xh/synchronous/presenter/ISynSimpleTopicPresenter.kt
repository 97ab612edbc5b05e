package com.xh.synchronous.presenter

import android.view.View
import com.xh.tea.bean.req.TeacherReplyReqBean
import com.xh.xhcore.common.base.IBasePresenter

/**
 *  <pre>
 *  desc    : Simple 考试
 *
 * </pre>
 */
interface ISynSimpleTopicPresenter : IBasePresenter {

    /**
     * 查看收藏夹内学生答卷
     */
    fun queryCollectStudentAnswer(favoId: String?, isFirstGet: Boolean)

    /**
     * 获取单个学生答卷
     */
    fun querySingleStudentAnswer(
        taskId: String?,
        stuId: Int,
        filterType: Int,
        sortTag: Int,
        isNext: Int,
        isFirstGet: Boolean,
        isMaterial: Boolean,
    )

    /**
     * 保存批阅缩略图，按需发送批阅结果
     */
    fun saveThumbnailPath(
        isSaveAndSendReply: Boolean, nextTag: Int, thumbnailView: View?, finalScore: Int,
        indexesBeanList: List<TeacherReplyReqBean.ReplyListBean.IndexesBean>?, synStuId: Int,
    )
}
