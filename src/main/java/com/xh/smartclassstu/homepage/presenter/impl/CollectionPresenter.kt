/*
 * Collection-screen presenter. It passes subject, paging, item-click and uncollect requests
 * straight to one CollectionModel, together with the caller's lambdas. It checks a single
 * classroom's status through RefreshSingleClassRoomHelper. Before a task is opened, it checks
 * whether the task's resource is on the device and starts a download service when it is not.
 * Set-top and label changes go through the collect and label request helpers, which show a toast
 * after success.
 */
package com.xh.smartclassstu.homepage.presenter.impl

import android.text.TextUtils
import com.xh.business_module.autodownload.MyResourceHelper
import com.xh.business_module.classroomconfig.RefreshSingleClassRoomHelper
import com.xh.business_module.db.ResourceInfo
import com.xh.business_module.db.TaskDetail
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper
import com.xh.business_module.resourcehelper.ICheckResourceHasDownLoadCallBackListener
import com.xh.business_module.resourcehelper.ResourceHelper
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.common.log.ZhLog
import com.xh.common.util.ToastUtils
import com.xh.responsebean.ClassRoomDetail
import com.xh.responsebean.LabelBean
import com.xh.smartclassstu.homepage.model.bean.CollectionItem
import com.xh.smartclassstu.homepage.model.bean.CollectionPage
import com.xh.smartclassstu.homepage.model.bean.CollectionTask
import com.xh.smartclassstu.homepage.model.bean.UnCollectionRequest
import com.xh.smartclassstu.homepage.model.impl.CollectionModel
import com.xh.smartclassstu.homepage.ui.impl.ICollectionView
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.CollectHttpReqResources
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.CollectReqManageHelper
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.LabelReqManageHelper
import com.xh.xhcore.common.base.XhBasePresenter

class CollectionPresenter : XhBasePresenter<ICollectionView>() {
    /**
     * This one model instance serves every pass-through method. Results reach the caller only
     * through the lambdas passed in, not through the attached view.
     */
    private var collectionMode: CollectionModel = CollectionModel()

    /**
     * 获取学科
     */
    fun getCollectOrNoteClassSubjects(type: Int,success: ((subjectList:ArrayList<Int>) -> Unit),
                                      error: ((code: Int, msg: String?) -> Unit)? = null) {
        collectionMode.getCollectOrNoteClassSubjects(type, success, error)
    }

    /**
     * 列表浏览
     */
    fun collectionTaskList(page: Int, subject: String, labelId: String, success: ((collectTaskList: CollectionPage) -> Unit),
                           error: ((code: Int, msg: String) -> Unit)? = null) {
        collectionMode.collectionTaskList(page, subject, labelId, success, error)
    }

    /**
     * 列表条目点击
     */
    fun collectionClick(collectTask: CollectionTask, success: ((collectTaskList: CollectionItem) -> Unit),
                        error: ((code: Int, msg: String) -> Unit)? = null) {
        collectionMode.collectionTaskClick(collectTask, success, error)
    }

    /**
     * 检查课堂状态
     */
    fun checkClassroomStatus(classroomId: String, callback: (classRoomDetail: ClassRoomDetail) -> Unit) {
        RefreshSingleClassRoomHelper.getInstance().checkClassRoomStatus(classroomId, 0,
                0, object : RefreshSingleClassRoomHelper.ICheckClassRoomListener {
            override fun callBackCheckClassRoom(classRoomDetail: ClassRoomDetail) {
                callback.invoke(classRoomDetail)
            }

            // Errors are only shown as a toast in the form "code,msg", and callback is never
            // invoked. For example, code 500 with a null msg shows "500,null".
            override fun checkClassRoomHasError(code: Int, msg: String?) {
                ToastUtils.showShort("$code" + "," + msg)
            }
        })
    }

    /**
     * 检查文件是否存在
     */
    fun checkPptHasDownLoad(taskDetail: TaskDetail, function: (hasDownLoad: Boolean) -> Unit) {
        // A type-4 task with an empty sourceId gets one built from its content. This happens first
        // because both the database lookup and the existence check below key on sourceId.
        if (taskDetail.taskType == 4L
                && TextUtils.isEmpty(taskDetail.sourceId)) {
            taskDetail.sourceId = MyResourceHelper.mockAudioSourceId(taskDetail.content)
        }

        // 本地已有的 doc/docx 资源删除，以便重新下载
        val resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(taskDetail.sourceId)
        // The deletion runs before checkResourceExit, so the check no longer finds the old record.
        // A path ending in lesson.docx matches, while lesson.pdf does not.
        if (resourceInfo != null && (resourceInfo.downloadFilePath.endsWith(".doc") || resourceInfo.downloadFilePath.endsWith(".docx"))) {
            ToastUtils.showShort("文件版本过低，请求更新中……")
            ResourceInfoDaoHelper.getInstance().deleteResourceById(taskDetail.sourceId)
        }

        ResourceHelper.getInstance().checkResourceExit(taskDetail, object : ICheckResourceHasDownLoadCallBackListener {
            override fun callBackResource(resourceInfo: ResourceInfo) {
                function(true)
            }

            override fun resourceNotExists() {
                ZhLog.log("资源不存在.............")
                // function(false) is called before the download service starts, so the caller gets
                // the answer without waiting for that call. Only this branch starts a download.
                function(false)
                StartServiceHelper.getInstance().startDownLoadPptService(taskDetail, true, false, false)
            }

        })
    }

    /**
     * 取消收藏
     */
    fun cancelCollectionTask(data: List<UnCollectionRequest>?, success: ((collectTaskList: List<String>?) -> Unit)) {
        collectionMode.cancelCollectionTask(data, success)
    }

    /**
     * 设置置顶和取消
     */
    fun onSetTopOrCancelClick(isSetTop: Boolean, taskIds: String, successInvoke: () -> Unit) {
        // successInvoke runs before the toast, and only on the helper's success path. isSetTop
        // chooses both the request and the message.
        CollectReqManageHelper.setTopForCollectTask(isSetTop, CollectHttpReqResources.SetTopForTaskReqBean(taskIds)) {
            successInvoke.invoke()
            ToastUtils.showShort(if (isSetTop) "置顶成功" else "取消置顶成功")
        }
    }

    /**
     * 设置或取消标签
     */
    fun onSetLabelClick(taskIds: String, labelBean: LabelBean?, successInvoke: () -> Unit) {
        // A null labelBean means removing the tag from the given tasks. Otherwise the label's
        // tagId is required, and the !! throws if it is null.
        if (labelBean == null) {
            LabelReqManageHelper.cancelTagForCollectTask(CollectHttpReqResources.CancelTagForTaskReqBean(taskIds)) {
                successInvoke.invoke()
                ToastUtils.showShort("取消标签成功")
            }
        } else {
            LabelReqManageHelper.setTagForCollectTask(CollectHttpReqResources.SetTagForTaskReqBean(taskIds, labelBean.tagId!!)) {
                successInvoke.invoke()
                ToastUtils.showShort("设置标签成功")
            }
        }

    }
}
