package com.xh.simple.tea.ui

import com.xh.business_module.db.MaterialInfoEntity
import com.xh.xhcore.common.base.IBaseView

/**
 * 教师端图片加载及业务通用内容
 */
interface ITeacherImageView : IBaseView {

    /**
     * 设置图片素材数据
     * @param material MaterialInfoEntity?
     */
    fun setImageMaterialData(material: MaterialInfoEntity?)

    /**
     * 设置笔迹是否被改变
     * @param changed
     */
    fun setStrokeChanged(changed: Boolean)

    /**
     * 保存md5值
     */
    fun setFileMd5()

    /**
     * 结束当前Activity
     */
    fun needClose()

    /**
     * 显示任务已删除弹窗
     */
    fun showTaskDeleted()
}
