package com.xh.simple.stu.ui

import android.os.Bundle
import com.xh.simple.comm.ui.BaseSimpleFragment

/**
 * desc   : 课堂相关
 */
interface ISimpleStudentAnswerView {


    /**
     * 展示切换下一个/上一个学生答案按钮
     */
    fun setLastAndNextAnswerBtnVisibility(btnVisibility: Boolean)

    /**
     * isNext true moves to the next student's answer, false to the previous one.
     */
    fun changeStudentAnswer(isNext: Boolean)

    /**
     * 展示邀请学生联动按钮
     *
     * @param inviteVisibility true 展示
     */
    fun setInviteVisibility(inviteVisibility: Boolean)

    /**
     * 展示保存回答按钮
     *
     * @param saveBtnVisibility true 展示
     */
    fun setSaveAnswerVisibility(saveBtnVisibility: Boolean)

    /**
     * 键盘/手写切换按钮
     *
     * @param writeTypeVisibility true 显示
     */
    fun setWriteTypeVisibility(writeTypeVisibility: Boolean)

    /**
     * remindTime is passed alongside the flag even when the countdown is hidden.
     */
    fun setCountDownVisibility(countDownTimeVisibility: Boolean, remindTime: Int)

    /**
     * 设置手写控件的可见性
     *
     * @param handWritingToolVisibility 手写控件展示状态
     * @param screenShotVisibility 是否展示截屏按钮
     */
    fun setHandWritingToolVisibility(handWritingToolVisibility: Boolean,
                                     screenShotVisibility: Boolean,
                                     isImageMaterial: Boolean)

    /**
     * 展示或不展示答案解析按钮
     *
     * @param teaAnswerVisibility 显示答案按钮状态
     */
    fun setTeaAnswerVisibility(teaAnswerVisibility: Boolean)

    // 旋转按钮
    fun setRotateButtonVisibility(isVisibility: Boolean)

    // 收藏按钮
    fun setStoreButtonVisibility(visibility: Boolean)


    /**
     * 设置素材信息
     *
     * @param materialType 素材类型
     */
    fun setMaterialInfo(taskId: String,
                        taskType: Int,
                        isHandWriting: Boolean,
                        materialType: Int,
                        isMaterialOpen: Boolean)

    /**
     * Passes which student's answer is shown, whether it is the user's own, and its answer state.
     */
    fun setNewStuAnswerData(taskId: String, stuId: Int,
                            isMyAnswer: Boolean, answerState: Int)

    /**
     * 显示自己的批语弹框
     * @param isShowCountDown true 显示答题倒计时 false 不显示答题倒计时
     */
    fun showSelfCommentDialog(isShowCountDown: Boolean, isJustNowIn: Boolean)


    /**
     * 关闭页面
     */
    fun closeActivity()


    /**
     * 展示标记按钮
     *
     * @param markBtnVisibility
     */
    fun setMarkBtnVisibility(markBtnVisibility: Boolean, isMark: Boolean)

    /**
     * 设置点赞按钮展示状态
     *
     * @param likeVisibility true 展示
     * @param isLikeBySelf
     * @param likeNum
     */
    fun setLikeBtnVisibility(likeVisibility: Boolean, isLikeBySelf: Boolean, likeNum: Int)

    /**
     * 获取答案截图
     *
     * @param justNowIn
     * @param checkIsEmpty
     */
    fun getScreenAnswerShots(justNowIn: Boolean, checkIsEmpty: Boolean)


    /**
     * 老师确认或取消点赞
     *
     * @param isEditing
     * @param isConfirm
     */
    fun teacherConfirmOrCancelLike(isEditing: Boolean, isConfirm: Boolean, likeCount: Int)


    /**
     * 切换讲解状态
     *
     * @param adjustBtnVisibility true 显示
     */
    fun setAdjustVisibility(adjustBtnVisibility: Boolean)


    /**
     * 生成截图
     */
    fun startShotScreenAnswerDelay()


    /**
     * 添加悬浮图片
     *
     * @param imageLocalPath 图片本地路径
     */
    fun addFloatingPicView(imageLocalPath: String)


    /**
     * 展示提交按钮
     *
     * @param submitVisibility
     */
    fun setSubmitBtnVisibility(submitVisibility: Boolean)


    /**
     * 设置是否可以拍照权限
     *
     * @param takePicturePermission
     */
    fun setTakePicturePermission(takePicturePermission: Boolean)

    /**
     * 设置是否可以滚动
     *
     * @param isCanFling
     */
    fun setIsCanFling(isCanFling: Boolean)

    /**
     * 改变编辑状态
     */
    fun changeEditState(isStartAdjust: Boolean)

    /**
     * 重置状态
     */
    fun resetState()

    /**
     * 设置是否可以切换问题顺序按钮
     *
     * @param sortVisibility
     */
    fun setChangeSortBtnVisibility(sortVisibility: Boolean)

    /**
     * 设置素材关联打开 or 关闭
     */
    fun openOrCloseMaterialTask(localAudioUrl: String?, audioTime: Int)
    /**
     * Overload taking only the open state; the other overload takes a local audio path and its
     * duration.
     */
    fun openOrCloseMaterialTask(isOpen: Boolean)

    /**
     * taskId is nullable, so implementations must handle a missing task.
     */
    fun setNewTeacherMaterial(taskId:String?)

    /**
     * simpleFragment and bundle may both be null; implementations must accept either without a
     * fragment or arguments.
     */
    fun setSimpleFragment(isFullScreen: Boolean,
                          simpleFragment: BaseSimpleFragment<*, *>?,
                          backgroundResourceIndex: Int,
                          bundle: Bundle?,
    isCanRefreshImage:Boolean)

    /**
     * Rebuilds the answer list for the task type, ordered by like count when isSortByLikeNum is
     * true and filtered by the mark flag.
     */
    fun setStudentAnswerList(taskType: Int, isSortByLikeNum: Boolean, isMark: Boolean)

    /**
     * 保存本地临时答案
     */
   fun saveLocalTempAnswer()

    /**
     * position selects which answer the dialog opens on.
     */
    fun showLookOtherStuAnswersDialog(position: Int)

    /**
     * 展示任务删除提示框
     */
    fun showTaskDeleteDialog()

    /**
     * 提交答案 成功
     */
    fun submitAnswerSuccess()

    /**
     * 提交答案 失败
     */
    fun submitAnswerFailed()

    /**
     * 展示关闭查看其他人答案功能权限提示
     */
    fun showCloseLookOtherPermissionDialog()

    /**
     * 展示强制提交答案弹框
     */
    fun showForceSubmitDialog()

}
