/*
 * Builds and shows a long-press popup menu for an image at a given screen point. The entries
 * depend on three things: whether image data can be read, whether a teacher client has a hide
 * state of 1 or 2, and whether a refresh observer was supplied. A click is routed by comparing the
 * clicked view's tag with the same label strings that were added to the menu. The recording entry
 * uses task context stored through the setters, so those setters must run before the user picks
 * that entry.
 */
package com.xh.common.widget

import android.app.Activity
import android.graphics.Point
import android.view.View
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.menu.XhFloatMenu
import com.xh.business_module.utils.SaveImageToAlbumUtil
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.util.ToastUtils
import com.xh.microclass.RecordManager

/**
 * 图片长按辅助类
 */
class ImageLongClickAssist(private val activity:Activity) {
    private var mFloatMenu: XhFloatMenu? = null
    private val TAG = "ImageLongClickAssist"
    /**
     * memo, stuId, sourceFrom, taskId, answerId and vpPosition are read only by the 录微课 branch,
     * which hands them to startPicRecord.
     */
    private var memo: String? = null
    var stuId :Int = 0
    private var sourceFrom: Int = 0
    private var taskId: String? = null
    /**
     * Nullable; a null answerId is sent to recording as 0L.
     */
    private var answerId: Long? = 0L
    /**
     * Readable from outside but only writable through setPosition.
     */
    var vpPosition: Int = 0
        private set


    /**
     * Passes hideAnswerState 0, so no hide/restore entry is added, and the default album save is
     * used for download.
     */
    fun showFloatMenu(x: Int, y: Int, imageWidth :Int, imageHeight: Int, imageUrl: String?, isCanGetImg: Boolean, clearAndReloadObserver: IClearCacheAndReloadImageObserver?){
        showFloatMenu(x, y, imageWidth, imageHeight, imageUrl, isCanGetImg, 0, clearAndReloadObserver, null)
    }

    /**
     * Same as the overload above, but a non-null onDownloadClick replaces the default album save.
     */
    fun showFloatMenu(x: Int, y: Int, imageWidth :Int, imageHeight: Int, imageUrl: String?, isCanGetImg: Boolean, clearAndReloadObserver: IClearCacheAndReloadImageObserver?, onDownloadClick: (()->Unit)? = null){
        showFloatMenu(x, y, imageWidth, imageHeight, imageUrl, isCanGetImg, 0, clearAndReloadObserver, null, onDownloadClick)
    }

    /**
     * Allows the hide/restore entry but keeps the default download behaviour.
     */
    fun showFloatMenu(x: Int, y: Int, imageWidth :Int, imageHeight: Int, imageUrl: String?, isCanGetImg: Boolean, hideAnswerState : Int, clearAndReloadObserver: IClearCacheAndReloadImageObserver?, hideOrShowAnswerObserver:IHideOrShowAnswerObserver?){
        showFloatMenu(x, y, imageWidth, imageHeight, imageUrl, isCanGetImg, hideAnswerState, clearAndReloadObserver, hideOrShowAnswerObserver, null)
    }

    /**
     * 显示浮窗
     * imageWidth 当前图片的宽
     * imageHeight 当前图片的高
     * imageUrl 当前图片的路径
     * isCanGetImg 是否可以获取图片数据
     */
    fun showFloatMenu(x: Int, y: Int, imageWidth :Int, imageHeight: Int, imageUrl: String?, isCanGetImg: Boolean, hideAnswerState : Int, clearAndReloadObserver: IClearCacheAndReloadImageObserver?, hideOrShowAnswerObserver:IHideOrShowAnswerObserver?, onDownloadClick: (()->Unit)? = null){
        // A fresh menu is built on every call and replaces the previous reference.
        mFloatMenu = XhFloatMenu(activity)
        val menuList = arrayListOf<String>()
        // 下载 is always the first entry; the other entries follow in the order they are added
        // below.
        menuList.add("下载")
        if(isCanGetImg){
            menuList.add("录微课")
        }

        // Only a teacher client gets this entry: state 1 adds 隐藏作业, state 2 adds 恢复作业, and any
        // other value (e.g. 0) adds nothing.
        if(RoleJudgmentHelper.getInstance().isTeacherClient() && (hideAnswerState == 1 || hideAnswerState == 2)){
            menuList.add(if(hideAnswerState == 1) "隐藏作业" else "恢复作业")
        }

        // 刷新 is offered only when an observer exists to handle it.
        if (clearAndReloadObserver != null) {
            menuList.add("刷新")
        }

        mFloatMenu!!.items(*menuList.toTypedArray())
        mFloatMenu!!.setOnItemClickListener { view, pos ->
            if(view != null && view.tag != null){
                val item = view.tag as String
                when(item){
                    "下载" -> {
                        if(onDownloadClick != null){
                            onDownloadClick()
                        }else {
                            SaveImageToAlbumUtil.savePicToLocal(imageWidth,imageHeight,imageUrl)
                        }
                    }
                    "录微课" -> {
                        // When class config disallows creating a micro lesson, a toast is shown
                        // and only this lambda returns, so no recording starts.
                        if(!ClassRoomConfig.getInstance().createAudioUpClassEnable()) {
                            ToastUtils.showShortSafe("上课中无法创建微课")
                            return@setOnItemClickListener
                        }
                        RecordManager.getInstance().startPicRecord(activity,"简答",taskId,vpPosition,memo,sourceFrom,answerId ?: 0L,stuId)
                    }
                    "刷新" -> {
                        clearAndReloadObserver?.onClearAndReload()
                    }
                    "隐藏作业" -> {
                        hideOrShowAnswerObserver?.onHideOrShowAnswer(true)
                    }
                    "恢复作业" -> {
                        hideOrShowAnswerObserver?.onHideOrShowAnswer(false)
                    }
                }
            }
        }
        mFloatMenu!!.show(Point(x,y))
    }

    /**
     * Only drops the reference; nothing is called on the menu object itself.
     */
    fun clear(){
        mFloatMenu = null
    }

    fun setTaskId(taskId: String?) {
        this.taskId = taskId
    }

    fun setPosition(position: Int) {
        vpPosition = position
    }

    /**
     * The taskType argument is stored as sourceFrom.
     */
    fun setSourceFrom(taskType: Int) {
        sourceFrom = taskType
    }

    fun setMemo(memo: String?) {
        this.memo = memo
    }

    fun setAnswerId(answerId: Long?) {
        this.answerId = answerId
    }

    interface IClearCacheAndReloadImageObserver{
        fun onClearAndReload()
    }

    interface IHideOrShowAnswerObserver{
        fun onHideOrShowAnswer(isHideAnswer: Boolean)
    }

}
