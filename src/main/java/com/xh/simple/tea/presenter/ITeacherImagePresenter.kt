package com.xh.simple.tea.presenter

import com.xh.simple.tea.manager.ImageBridgeManager
import com.xh.xhcore.common.base.IBasePresenter

/**
 * @desc: 图片批改Presenter层接口
 */
interface ITeacherImagePresenter : IBasePresenter {

    /**
     * 获取任务详情
     *
     * @param taskId
     * @param isFromMaterialTask
     */
    fun getTaskDetail(taskId: String?, isFromMaterialTask: Boolean)

    /**
     * 获取当前级联关系
     *
     */
    fun getCurrentRelation()

    /**
     * 微课点击暂停时
     *
     */
    fun onMicroRecordStop()

    /**
     * 释放资源，微课接口置空
     *
     */
    fun microRecordOnDestroy()

    /**
     * 点击手势,是否要返回上一页(可以滑动)
     *
     */
    fun onHandPressBack(): Boolean

    /**
     * 设置微课接口
     */
    fun setMicroRecordCourseManager(inter: ImageBridgeManager.IMicroRecordInterface)

    /**
     * 获取是否正在录音
     *
     */
    fun isRecording(): Boolean


    /**
     *  开始蚂蚁精灵录间
     *
     */
    fun startMicroRecord()
}
