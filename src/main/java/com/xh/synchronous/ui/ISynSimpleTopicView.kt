/*
 * Declares the callbacks a presenter uses to drive a subjective-topic screen. It delivers teacher
 * material or collected answers, student answer lists and the final score, and passes on sync
 * notices, scratch-paper switching and click/write toggles.
 */
package com.xh.synchronous.ui

import com.xh.business_module.db.CollectAnswerBean
import com.xh.business_module.db.MaterialInfoEntity
import com.xh.business_module.db.SimpleAnswerInfoBean
import com.xh.xhcore.common.base.IBaseView

/**
 * reLoadDataFailed is the only failure callback declared here, scores are plain ints, and most
 * data arguments may be null.
 */
interface ISynSimpleTopicView : IBaseView {
    /**
     * 初始化老师端资料数据。
     */
    fun initTeaDataLayout(material: MaterialInfoEntity?)

    /**
     * 重新加载数据失败
     */
    fun reLoadDataFailed()

    /**
     * 初始化学生答案列表
     */
    fun initStudentAnswer(
        isLocalDatabase: Boolean, answerInfoBeanList: List<SimpleAnswerInfoBean>?,
        stuId: Int, stuName: String, className: String?, scorePermission: Boolean, localFinalScore: Int
    )

    /**
     * 题面最终分数(老师评分，学生暂存分数)
     */
    fun setFinalScoreText(score: Int, isChange: Boolean)

    /**
     * 老师来了
     */
    fun notifyTeaComeIn()

    /**
     * 通知学生同步进度
     */
    fun notifyStuSyn(isFirst: Boolean)

    /**
     * 切换作答草稿纸
     */
    fun setScratchVisible(isSelect: Boolean)

    /**
     * 设置点击和书写
     */
    fun setClickAndWriteEnable(clickEnable: Boolean, writeEnable: Boolean)

    /**
     * 初始化收藏资料老师端
     */
    fun initCollectDataLayoutByTea(collectAnswerBean: CollectAnswerBean?)

    /**
     * 显示资料
     */
    fun showMaterialInfo(material: MaterialInfoEntity?)
}
