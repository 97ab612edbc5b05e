/*
 * Wraps the student favorites and notes HTTP endpoints. Each method builds a path from the student
 * id and its arguments, sends it through HttpBusinessBaseReq, and passes the unwrapped data to a
 * success lambda. Failures pass the code and message to an error lambda. A reply counts as success
 * only when its code is 200 and its data is non-null. The detail, cancel and subject calls open
 * the shared progress dialog before sending and hide it in every callback branch. The list fetch
 * shows no dialog.
 */
package com.xh.smartclassstu.homepage.model.impl

import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import com.xh.smartclassstu.homepage.model.bean.CollectionItem
import com.xh.smartclassstu.homepage.model.bean.CollectionItemResBean
import com.xh.smartclassstu.homepage.model.bean.CollectionPage
import com.xh.smartclassstu.homepage.model.bean.CollectionResBean
import com.xh.smartclassstu.homepage.model.bean.CollectionSubject
import com.xh.smartclassstu.homepage.model.bean.CollectionTask
import com.xh.smartclassstu.homepage.model.bean.UnCollectionRequest
import com.xh.xhcore.common.http.strategy.LogUtils
import frame.utils.TextUtil
import java.util.Locale

class CollectionModel {

    /**
     * Read once when the model is constructed, so the list, detail and subject calls use the id
     * current at that time; cancelCollectionTask reads it again on each call.
     */
    private val stuId = StudentClassRoomConfig.getInstance().getStudentId()

    /**
     * 获取收藏列表
     */
    fun collectionTaskList(
        page: Int = 0,
        subject: String,
        labelId: String,
        success: (CollectionPage) -> Unit,
        error: ((Int, String) -> Unit)? = null
    ) {
        var target = String.format(
            Locale.getDefault(),
            "/api/v1/favorite/users/%d/getStuCollectList",
            stuId
        )

        val builder = StringBuilder(target)
        // Page defaults to 0 and the page size is fixed at 20.
        builder.append("?page=").append(page)
        builder.append("&size=20")

        // Only one filter is sent, and subject wins when both are given. For example, page 2,
        // subject "math" and labelId "7" give "?page=2&size=20&subject=math". An empty subject
        // gives "&tagIds=7", and when both are empty no filter is added.
        if (!TextUtil.isEmpty(subject) || !TextUtil.isEmpty(labelId)) {
            if (!TextUtil.isEmpty(subject)) {
                builder.append("&subject=").append(subject)
            } else {
                builder.append("&tagIds=").append(labelId)
            }
        }
        target = builder.toString()
        LogUtils.e("cb", "获取收藏材料列表 请求url：$target")

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            target,
            null,
            object : BaseRequestCallBack<CollectionResBean>() {
                override fun successCallBack(t: CollectionResBean) {
                    val data = t.data
                    // A 200 code with null data is also treated as failure and routed through
                    // failedCallBack, so the error lambda is the single failure exit.
                    if (data != null && t.getCode() == 200) {
                        success.invoke(data)
                    } else {
                        failedCallBack(t.getCode(), t.getMsg())
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    error?.invoke(code, msg)
                }
            })
    }

    /**
     * 收藏列表item点击
     */
    fun collectionTaskClick(
        collectionTask: CollectionTask,
        success: (CollectionItem) -> Unit,
        error: ((Int, String) -> Unit)? = null
    ) {
        // The task's classroom, desktop and task ids are inserted as path segments in that order.
        val target = String.format(
            Locale.getDefault(),
            "/api/v1/favorite/users/%d/classrooms/%s/desktops/%s/tasks/%s/stuCollectTaskDetail",
            stuId,
            collectionTask.classroomId,
            collectionTask.desktopId,
            collectionTask.taskId
        )

        CommonDialogHelper.getInstance().showProgress(false)
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            target,
            null,
            object : BaseRequestCallBack<CollectionItemResBean>() {
                override fun successCallBack(t: CollectionItemResBean) {
                    // Hidden before the code is checked so the dialog closes on every reply; the
                    // non-200 branch then calls hideProgress a second time through failedCallBack.
                    CommonDialogHelper.getInstance().hideProgress()
                    val data = t.data
                    if (data != null && t.getCode() == 200) {
                        success.invoke(data)
                    } else {
                        failedCallBack(t.getCode(), t.getMsg())
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    error?.invoke(code, msg)
                }
            })
    }

    /**
     * 删除收藏的资源，成功后回调被删除的taskId列表
     */
    fun cancelCollectionTask(data: List<UnCollectionRequest>?, success: (List<String>?) -> Unit) {
        // Unlike the other paths, this one is formatted without an explicit Locale and uses a
        // freshly read student id.
        val target = String.format(
            "/api/v1/favorite/users/%d/stuCancelCollect",
            StudentClassRoomConfig.getInstance().getStudentId()
        )

        CommonDialogHelper.getInstance().showProgress(false)

        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.POST,
            target,
            data,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(t: BaseResBean) {
                    CommonDialogHelper.getInstance().hideProgress()
                    // A non-200 code ends here with the dialog hidden but no callback and no
                    // toast.
                    if (t.getCode() == 200) {
                        // The ids passed to success come from the request list, not the response
                        // body; a null request list yields success(null).
                        val list = data?.map { it.taskId }
                        success.invoke(list)
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    // Failures are only shown as a short toast; callers receive no failure
                    // callback.
                    ToastUtils.showShort(msg)
                }
            })
    }

    // TODO: 这里输入type耦合

    /**
     * 获取科目列表 type:0 云班级笔记 / 1 收藏 / 2 课堂笔记
     */
    fun getCollectOrNoteClassSubjects(
        type: Int,
        success: (ArrayList<Int>) -> Unit,
        error: ((Int, String?) -> Unit)? = null
    ) {
        // Each template holds one %s for the student id; any type other than 0, 1 or 2 yields an
        // empty path.
        val target = when (type) {
            //  收藏列表-科目列表
            1 -> "/api/v1/favorite/users/%s/collectListSubjects"
            //  课堂笔记-科目列表
            2 -> "/api/v1/classRoomNotes/userId/%s/subjects"//课堂笔记
            0 -> "/api/v2/collectClass/student/%s/subjects"//云班级笔记
            else -> ""
        }

        val realTarget = String.format(Locale.getDefault(), target, stuId)

        CommonDialogHelper.getInstance().showProgress(false)
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            realTarget,
            null,
            object : BaseRequestCallBack<CollectionSubject>() {
                override fun successCallBack(t: CollectionSubject) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d("CollectionModel", "科目列表：$t")
                    val data = t.data
                    if (data != null && t.getCode() == 200) {
                        success.invoke(data)
                    } else {
                        // The error lambda is called directly here rather than through
                        // failedCallBack, so hideProgress runs only once on this branch.
                        error?.invoke(t.getCode(), t.getMsg())
                    }
                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    error?.invoke(code, msg)
                }
            })
    }
}
