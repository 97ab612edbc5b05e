/*
 * Manages the student's course recycle bin over HTTP. It can page through the recycle bin list,
 * restore or delete selected classrooms, and empty the whole bin. Every request path is built from
 * the student id held by StudentClassRoomConfig, so that id must be set before any call. The three
 * operations that change data show a progress dialog before sending and hide it in both the
 * success and failure callbacks. Results reach the caller only through the lambdas it passes. A
 * reply that arrives in successCallBack with a code other than 200 is still routed to the failure
 * lambda.
 */
package com.xh.smartclassstu.homepage.presenter.impl

import com.xh.business_module.bean.RecycleBinDataBean
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil
import com.xh.networkclient.HttpRequest
import com.xh.responsebean.ClassRoomDetail
import com.xh.responsebean.OperationClassResponseBean
import com.xh.smartclassstu.homepage.presenter.IStuCourseRecycleConstant
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.CreateIdsHelper
import com.xh.stu.bean.result.CommonResBean
import com.xh.xhcore.common.base.XhBasePresenter
import java.util.Locale

/**
 * 学生端课回收站列表-presenter
 *
 */
class StuCourseRecyclePresenter : XhBasePresenter<IStuCourseRecycleConstant.IStuCourseRecycleView>(),
    IStuCourseRecycleConstant.IStuCourseRecyclePresenter {

    /**
     * Log tag shared by every request and response log line in this presenter.
     */
    companion object {
        private const val TAG = "StuCourseRecyclePresenter"
    }

    /**
     * Loads one page of up to 20 recycled classrooms, starting at offset. Both lambdas receive
     * offset == 0 as their Boolean, so the view can tell a first-page load from a later one.
     */
    override fun getCourseRecycleList(
        isRefresh: Boolean,
        offset: Int,
        successCallBack: (ArrayList<ClassRoomDetail>?, Boolean, totalCount: Int) -> Unit,
        failCallBack: (Int, String?, Boolean) -> Unit
    ) {
        var url = String.format(
            Locale.getDefault(), "/api/v2/studentRecycle/student/%s/classrooms", StudentClassRoomConfig.getInstance().getStudentId()
        )
        // Worked example: offset 40 gives "?offset=40&size=20&order=1", and either callback then
        // gets false as the first-page flag.
        url += "?offset=$offset&size=20&order=1"
        HLog.d(TAG, "学生自主课回收站列表 url=$url")
        // GET request with no body; the response is parsed as CommonResBean wrapping
        // RecycleBinDataBean.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, url, null,
            object :BaseRequestCallBack<CommonResBean<RecycleBinDataBean>>(){
                override fun successCallBack(bean: CommonResBean<RecycleBinDataBean>) {
                    HLog.d(TAG, "学生课程回收站列表数据bean: $bean")
                    //获取课堂列表
                    if (bean.code == 200    ) {
                        // A 200 reply with no data body is still reported as a failure, carrying
                        // the server's code and msg.
                        if (bean.data != null) {
                            // A missing recordCount becomes 0. The page list is passed through as
                            // is and may be null.
                            successCallBack.invoke(bean.data?.page, offset == 0, bean.data?.recordCount ?: 0)
                        } else {
                            failCallBack.invoke(bean.code, bean.msg, offset == 0)
                        }
                    } else {
                        failCallBack.invoke(bean.code, bean.msg, offset == 0)
                    }
                }

                // Request-level failure; the first-page flag is still derived from offset, so the
                // view sees the same shape as for a server-side error.
                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d(TAG, "失败,code=$code,msg=$msg")
                    failCallBack.invoke(code, msg, offset == 0)
                }

            }
        )
    }

    /**
     * Restores the selected classrooms. The id string is computed once and echoed back in
     * successCallBack, so the caller can match the result to what it sent.
     */
    override fun onRecoverCourse(
        checkPackageMap: LinkedHashMap<String, ClassRoomDetail>,
        checkClassMap: LinkedHashMap<String, ClassRoomDetail>,
        failCallBack: (Int, String?) -> Unit,
        successCallBack: (String, ArrayList<String>?, String?) -> Unit
    ) {
        val ids = CreateIdsHelper.initClassroomIds(checkPackageMap, null)
        var url = String.format(
            Locale.getDefault(),
            "/api/v2/studentRecycle/student/%s/regainClassroom", StudentClassRoomConfig.getInstance().getStudentId()
        )
        url += "?folderIds=$ids"
        HLog.d(TAG, "恢复回收站中的课堂url= $url")

        //显示loading弹框
        CommonDialogHelper.getInstance().showProgress(false)
        // PUT with no body; the ids travel only in the query string.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.PUT,
            url,
            null,
            object : BaseRequestCallBack<CommonResBean<OperationClassResponseBean>>() {
                // The bean may be null here. The progress dialog is hidden before any caller
                // lambda runs, so it closes even if that lambda throws.
                override fun successCallBack(bean: CommonResBean<OperationClassResponseBean>?) {
                    //隐藏Progress弹框
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "恢复回收站中的课堂数据=${GsonUtil.toJsonStr(bean)}")
                    if (bean != null && bean.code == 200) {
                        // On success the caller gets the id string it sent, plus the server's
                        // folderIds and failString; both are null when data is absent.
                        successCallBack.invoke(ids, bean.data?.folderIds, bean.data?.failString)
                    } else {
                        // A null bean is reported as code 0 with a null message.
                        failCallBack.invoke(bean?.code ?: 0, bean?.msg)
                    }
                }

                // The dialog must be hidden here too, otherwise it stays on screen after a failed
                // request.
                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d(TAG, "恢复回收站中的课堂失败,code=$code,msg=$msg")
                    //隐藏Progress弹框
                    CommonDialogHelper.getInstance().hideProgress()
                    failCallBack.invoke(
                        code, msg
                    )
                }
            }
        )
    }

    /**
     * Same flow as onRecoverCourse, including the dialog handling and the success and failure
     * mapping, but sends DELETE to the deleteCourse path.
     */
    override fun onDeleteClickCourse(
        checkPackageMap: LinkedHashMap<String, ClassRoomDetail>,
        checkClassMap: LinkedHashMap<String, ClassRoomDetail>,
        failCallBack: (Int, String?) -> Unit,
        successCallBack: (String, ArrayList<String>?, String?) -> Unit) {
        // The id string is built once and reused for both the query and the success callback.
        val ids = CreateIdsHelper.initClassroomIds(checkPackageMap, null)
        var url = String.format(
            Locale.getDefault(),
            "/api/v2/studentRecycle/student/%s/deleteCourse", StudentClassRoomConfig.getInstance().getStudentId()
        )
        url += "?folderIds=$ids"
        HLog.d(TAG, "学生课程回收站删除url= $url")

        //显示loading弹框
        CommonDialogHelper.getInstance().showProgress(false)
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.DELETE,
            url,
            null,
            object : BaseRequestCallBack<CommonResBean<OperationClassResponseBean>>() {
                override fun successCallBack(bean: CommonResBean<OperationClassResponseBean>?) {
                    //隐藏Progress弹框
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "学生课程回收站删除数据=${GsonUtil.toJsonStr(bean)}")
                    // A null bean or a non-200 code takes the failure path; a null bean yields
                    // code 0.
                    if (bean != null && bean.code == 200) {
                        successCallBack.invoke(ids, bean.data?.folderIds,bean.data?.failString)
                    } else {
                        failCallBack.invoke(bean?.code ?: 0, bean?.msg)
                    }
                }

                // Hides the dialog before reporting, as in the success branch.
                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d(TAG, "学生课程回收站删除失败,code=$code,msg=$msg")
                    //隐藏Progress弹框
                    CommonDialogHelper.getInstance().hideProgress()
                    failCallBack.invoke(code, msg)
                }
            }
        )
    }

    /**
     * Empties the whole recycle bin for the current student. No ids or query string are sent, and
     * success carries no data.
     */
    override fun onClearAllCourse(failCallBack: (Int, String?) -> Unit, successCallBack: () -> Unit) {
        val url = String.format(
            Locale.getDefault(),
            "/api/v2/studentRecycle/student/%s/cleanCourse", StudentClassRoomConfig.getInstance().getStudentId()
        )
        HLog.d(TAG, "学生课程清空回收站url= $url")

        //显示loading弹框
        CommonDialogHelper.getInstance().showProgress(false)
        // DELETE with no body; the response is read as a plain BaseResBean, since no per-item
        // result is expected.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.DELETE, url, null,
            object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(bean: BaseResBean) {
                    //隐藏Progress弹框
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(TAG, "学生课程清空回收站数据=${GsonUtil.toJsonStr(bean)}")
                    // Here bean is typed non-null, so only its code is checked before choosing a
                    // lambda.
                    if (bean.code == 200) {
                        successCallBack.invoke()
                    } else {
                        failCallBack.invoke(bean.code , bean.msg)
                    }
                }
                // Request-level failure: the dialog is hidden and the raw code and msg are
                // forwarded unchanged.
                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d(TAG, "学生课程清空回收站失败,code=$code,msg=$msg")
                    //隐藏Progress弹框
                    CommonDialogHelper.getInstance().hideProgress()
                    failCallBack.invoke(
                        code, msg
                    )
                }
            }
        )
    }
}
