/*
 * Serves a student's hidden ("隐藏") and collected ("收藏") classroom screens: it loads hidden subject
 * ids, paged classroom lists and folder contents, and restores or uncollects selected items. Each
 * list method builds a GET URL from the current user id, page offset and optional filters, then
 * hands it to one of two shared request helpers. Those helpers parse a CommonResBean and report to
 * the view through onGetListCallBack or onGetListFailed, passing offset == 0 so the view can tell
 * a first-page load from a next-page load. Restore and uncollect first show a confirmation dialog,
 * and only its confirm button triggers doRealRecover's POST. Set-top and tagging delegate to the
 * collect and label helpers with one combined id string.
 */
package com.xh.smartclassstu.homepage.presenter.impl

import com.xh.app.UserStuBasicInfoBean
import com.xh.business_module.bean.RecycleBinDataBean
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.BaseActivity
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.dialog.SafeConfirmDialog
import com.xh.common.dialog.listener.IDialogListener
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.GsonUtil
import com.xh.common.util.HttpCallBackHandleHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.networkclient.HttpRequest
import com.xh.responsebean.ClassRoomDetail
import com.xh.responsebean.LabelBean
import com.xh.responsebean.OperationClassResponseBean
import com.xh.smartclassstu.R
import com.xh.smartclassstu.homepage.model.bean.CollectionSubject
import com.xh.smartclassstu.homepage.presenter.InvalidClassConstant
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.CollectHttpReqResources
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.CollectReqManageHelper
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.CreateIdsHelper
import com.xh.smartclassstu.homepage.ui.impl.collection.label.manager.LabelReqManageHelper
import com.xh.stu.bean.result.CommonResBean
import com.xh.xhcore.common.base.XhBasePresenter
import frame.utils.TextUtil
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Holds no state of its own beyond the view reference from the base presenter; every result is
 * pushed to that view or to caller-supplied lambdas.
 */
class InvalidClassPresenter(view: InvalidClassConstant.IRecycleBinView) :
    XhBasePresenter<InvalidClassConstant.IRecycleBinView>(), InvalidClassConstant.IRecycleBinPresenter {

    companion object {
        private const val TAG = "InvalidClassPresenter"
    }

    init {
        // The view is assigned at construction; later callbacks reach it as mView?., so a null
        // view makes those updates no-ops.
        mView = view
    }

    /**
     * Hidden subjects are keyed by StudentClassRoomConfig's studentId, not
     * UserStuBasicInfoBean.mUserId as the other requests are. On code 200 success receives t.data,
     * which must then be non-null because of the !!. Any other code, or a transport failure, goes
     * to the optional error lambda with code and message.
     */
    override fun getHideClassSubjects(
        success: (ArrayList<Int>) -> Unit,
        error: ((Int, String?) -> Unit)?
    ) {
        val url =
            String.format(
                Locale.getDefault(),
                "/api/v2/hide/student/%s/subjects",
                StudentClassRoomConfig.getInstance().studentId
            )
        // Blocks the screen with a progress dialog; both callbacks hide it before doing anything
        // else, so it is cleared on every outcome.
        CommonDialogHelper.getInstance().showProgress(false)
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, object :
            BaseRequestCallBack<CollectionSubject>() {
            override fun successCallBack(t: CollectionSubject) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d("CollectionModel", "科目列表：$t")
                if (t.code == 200) {
                    success.invoke(t.data!!)
                } else {
                    error?.invoke(t.code, t.msg)
                }

            }

            override fun failedCallBack(requestResultCode: Int, response: String?) {
                CommonDialogHelper.getInstance().hideProgress()
                error?.invoke(requestResultCode, response)
            }


        })
    }

    /**
     * The page size is fixed at 20 and subjectId is always sent. For example, offset=40 and code=3
     * give "…/classrooms?offset=40&size=20&subjectId=3".
     */
    override fun getArchiveList(offset: Int, code: Int) {
        val url = String.format(
            Locale.getDefault(),
            "/api/v2/hide/student/%s/classrooms",
            UserStuBasicInfoBean.mUserId
        )
        val uri = StringBuilder(url).apply {
            append("?offset=")
            append(offset)
            append("&size=20")
            append("&subjectId=")
            append(code)
        }.toString()
        doRealRequestList(offset, uri, "隐藏列表")
    }


    /**
     * Type 5 selects hidden folder contents; no subject or label is passed, so the "" defaults
     * leave the query without a filter.
     */
    override fun getArchivePackageClassList(offset: Int, folderId: String?) {
        getClassListWithFolderId(
            offset,
            folderId,
            5,
            "隐藏文件夹列表"
        )
    }

    /**
     * The same folder query with type 6 for collected folders, this time forwarding the optional
     * subject and label filters.
     */
    override fun getCollectedPackageClassList(
        offset: Int,
        folderId: String?,
        subjectCode: String?,
        labelId: String?
    ) {
        getClassListWithFolderId(
            offset,
            folderId,
            6,
            "收藏文件夹列表",
            subjectCode,
            labelId
        )
    }

    /**
     * The top activity must be a BaseActivity or the cast fails. The tip text depends on whether a
     * package is among the selection. Nothing is sent until the user confirms.
     */
    override fun showTipArchiveRevert(
        folderId: String,
        isContainPackage: Boolean,
        checkPackageMap: LinkedHashMap<String, ClassRoomDetail>?,
        checkClassMap: LinkedHashMap<String, ClassRoomDetail>?
    ) {
        val context = ContextMessage.getTopActivity() as BaseActivity<*, *>
        val dialog = SafeConfirmDialog(context)
        val tipStrResId = if (isContainPackage) R.string.str_restore_package_tip
        else R.string.str_restore_class_tip
        dialog.setText(Utils.getString(tipStrResId))
        dialog.setTextColor(Utils.getColor(R.color.color_333333))
        dialog.setTextSize(22)
        dialog.setCancel("取消")
        dialog.setConfirm("恢复")
        dialog.setDialogListener(object : IDialogListener() {
            override fun onConfirm(vararg msg: String?) {
                super.onConfirm(*msg)
                doRealRecover(
                    folderId,
                    checkPackageMap,
                    checkClassMap,
                    "/api/v2/hide/student/%s/regain",
                    "隐藏--恢复数据"
                )

            }
        })
        dialog.toShow()
    }

    /**
     * Same dialog flow as the hidden restore, but with fixed text, and on confirm it posts to the
     * collectClass regain endpoint.
     */
    override fun cancelCollectedClass(
        folderId: String,
        isContainPackage: Boolean,
        checkPackageMap: LinkedHashMap<String, ClassRoomDetail>?,
        checkClassMap: LinkedHashMap<String, ClassRoomDetail>?
    ) {
        val context = ContextMessage.getTopActivity() as BaseActivity<*, *>
        val dialog = SafeConfirmDialog(context)
        dialog.setText("选中的课堂将被取消收藏")
        dialog.setTextColor(Utils.getColor(R.color.color_333333))
        dialog.setTextSize(22)
        dialog.setCancel("取消")
        dialog.setConfirm("恢复")
        dialog.setDialogListener(
            object : IDialogListener() {
                override fun onConfirm(vararg msg: String?) {
                    super.onConfirm(*msg)
                    doRealRecover(
                        folderId,
                        checkPackageMap,
                        checkClassMap,
                        "/api/v2/collectClass/student/%s/regain",
                        "收藏--恢复数据"
                    )

                }
            }
        )
        dialog.toShow()
    }

    /**
     * The label filter takes precedence over the subject. Given labelId="7" and subjectCode="2",
     * only "&tagId=7" is appended; if both are empty, no filter is added.
     */
    override fun getCollectedList(offset: Int, subjectCode: String?, labelId: String?) {
        val url = String.format(
            Locale.getDefault(),
            "/api/v2/collectClass/student/%s/classrooms",
            UserStuBasicInfoBean.mUserId
        )
        val uri = StringBuilder(url).apply {
            append("?offset=")
            append(offset)
            append("&size=20")
            if (!TextUtil.isEmpty(subjectCode) || !TextUtil.isEmpty(labelId)) {
                if (!TextUtil.isEmpty(labelId)) {
                    append("&tagId=")
                    append(labelId)
                } else {
                    append("&subjectId=")
                    append(subjectCode)
                }
            }

        }.toString()
        doRealRequestList(offset, uri, "收藏列表")
    }

    /**
     * Shared parser for the hidden and collected list endpoints. A 200 with non-null data goes to
     * onGetListCallBack, with recordCount defaulting to 0. A 200 with null data, a non-200 code or
     * a null bean all toast the server message and call onGetListFailed.
     */
    private fun doRealRequestList(offset: Int, url: String, logText: String) {
        HLog.d(TAG, "请求列表归档和回收站 url=$url logText=$logText")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, object :
            BaseRequestCallBack<CommonResBean<RecycleBinDataBean?>?>() {
            override fun successCallBack(bean: CommonResBean<RecycleBinDataBean?>?) {
                val isSuccess = bean != null && bean.code == 200
                if (isSuccess) {
                    if (bean!!.data != null) {
                        mView?.onGetListCallBack(
                            bean.data?.page,
                            offset == 0,
                            bean.data?.recordCount ?: 0
                        )
                    } else {
                        ToastUtils.showLongSafe(bean.msg)
                        mView?.onGetListFailed(offset == 0)
                    }
                } else {
                    ToastUtils.showLongSafe(bean?.msg)
                    mView?.onGetListFailed(offset == 0)
                }
            }

            // Transport failures show the raw response text as the toast.
            override fun failedCallBack(requestResultCode: Int, response: String) {
                HLog.d(TAG, "$logText${"失败"},code=$requestResultCode,msg=$response")
                ToastUtils.showLongSafe(response)
                mView?.onGetListFailed(offset == 0)
            }
        })
    }

    /**
     * The "" defaults mean callers without filters produce no tagId or subjectId. The filter
     * precedence matches getCollectedList: label before subject. folderId is inserted by string
     * template, so a null value appears as the text "null".
     */
    private fun getClassListWithFolderId(
        offset: Int,
        folderId: String?,
        type: Int,
        logText: String,
        subjectCode: String? = "",
        labelId: String? = "",
    ) {
        val url = String.format(
            Locale.getDefault(),
            "/api/v4/students/%s/classrooms",
            UserStuBasicInfoBean.mUserId
        )
        // The builder stays a StringBuilder here and is converted with toString() only when logged
        // and sent.
        val uri = StringBuilder(url).apply {
            append("/?type=${type}&offset=$offset&folderId=$folderId&size=20&endTime=0&filters=&order=5&startTime=0&type=0&teacherId=")
            if (!TextUtil.isEmpty(subjectCode) || !TextUtil.isEmpty(labelId)) {
                if (!TextUtil.isEmpty(labelId)) {
                    append("&tagId=")
                    append(labelId)
                } else {
                    append("&subjectId=")
                    append(subjectCode)
                }

            }
        }
        HLog.d(TAG, "通过文件夹id获取数据 请求url=$uri logText=$logText")
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, uri.toString(), null, object :
            BaseRequestCallBack<CommonResBean<RecycleBinDataBean?>?>() {
            // Errors here go through HttpCallBackHandleHelper rather than a plain toast. A 200
            // with null data only shows "data is null" and sends the view no callback, whereas a
            // non-200 code (a null bean counts as 0) also calls onGetListFailed.
            override fun successCallBack(bean: CommonResBean<RecycleBinDataBean?>?) {
                val isSuccess = bean != null && bean.code == 200
                if (isSuccess) {
                    if (bean!!.data != null) {
                        mView?.onGetListCallBack(
                            bean.data?.page,
                            offset == 0,
                            bean.data?.recordCount ?: 0
                        )
                    } else {
                        HttpCallBackHandleHelper.getInstance()
                            .showErrorToast(bean.code, "data is null")
                    }
                } else {
                    HttpCallBackHandleHelper.getInstance()
                        .showErrorToast(bean?.code ?: 0, bean?.msg)
                    mView?.onGetListFailed(offset == 0)
                }
            }

            override fun failedCallBack(requestResultCode: Int, response: String) {
                HLog.d(TAG, "$logText${"失败"},code=$requestResultCode,msg=$response")
                HttpCallBackHandleHelper.getInstance()
                    .showErrorToast(requestResultCode, response)
                mView?.onGetListFailed(offset == 0)
            }
        })
    }

    /**
     * formatUrl needs exactly one %s, which is filled with the user id. Folder ids come only from
     * folderMap and classroom ids only from classroomMap, so they travel as separate parameters.
     * packageId is not sent; it is only handed back to the view.
     */
    private fun doRealRecover(
        packageId: String,
        folderMap: LinkedHashMap<String, ClassRoomDetail>?,
        classroomMap: LinkedHashMap<String, ClassRoomDetail>?,
        formatUrl: String,
        logText: String
    ) {
        val folderIds = CreateIdsHelper.initClassroomIds(folderMap, null)
        val classroomIds = CreateIdsHelper.initClassroomIds(null, classroomMap)
        val url = String.format(
            Locale.getDefault(),
            formatUrl,
            UserStuBasicInfoBean.mUserId
        )
        // Sent as the POST parameter map of the request.
        val param: MutableMap<String, String> = HashMap()
        param["folderIds"] = folderIds
        param["classroomIds"] = classroomIds
        HLog.d(TAG, "${logText}url=$url")
        // The progress dialog is hidden at the start of the success callback and right after
        // logging in the failure callback.
        CommonDialogHelper.getInstance().showProgress(false)
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, param, object :
            BaseRequestCallBack<CommonResBean<OperationClassResponseBean?>?>() {
            // On code 200 the view receives both the id strings that were requested and the ids
            // the server reports as done, plus the original classroomMap, so it can reconcile
            // partial success. Non-200 responses only show an error toast and skip the view.
            override fun successCallBack(bean: CommonResBean<OperationClassResponseBean?>?) {
                CommonDialogHelper.getInstance().hideProgress()
                HLog.d(TAG, "$logText${"数据"}=${GsonUtil.toJsonStr(bean)}")
                val isSuccess = bean != null && bean.code == 200
                if (isSuccess) {
                    val successClassIds = bean!!.data?.classroomIds
                    val successFolderIds = bean.data?.folderIds
                    mView?.recoverDataSuccess(
                        packageId,
                        folderIds,
                        classroomIds,
                        classroomMap,
                        successClassIds,
                        successFolderIds,
                        bean.msg
                    )
                } else {
                    HttpCallBackHandleHelper.getInstance()
                        .showErrorToast(bean?.code ?: 0, bean?.msg)
                }

            }

            override fun failedCallBack(requestResultCode: Int, response: String) {
                HLog.d(TAG, "$logText${"失败"},code=$requestResultCode,msg=$response")
                CommonDialogHelper.getInstance().hideProgress()
                HttpCallBackHandleHelper.getInstance()
                    .showErrorToast(requestResultCode, response)

            }
        })
    }

    /**
     * Unlike doRealRecover, folder and classroom ids are merged into one string by passing both
     * maps to initClassroomIds. successInvoke is passed on as the helper's completion lambda.
     */
    fun onSetTopOrCancelClick(
        isSetTop: Boolean,
        folderMap: LinkedHashMap<String, ClassRoomDetail>?,
        classroomMap: LinkedHashMap<String, ClassRoomDetail>?,
        successInvoke: () -> Unit
    ) {
        CollectReqManageHelper.setTopForCollectClass(
            isSetTop,
            CollectHttpReqResources.SetTopForClassReqBean(CreateIdsHelper.initClassroomIds(folderMap, classroomMap))
        ) {
            successInvoke.invoke()
        }
    }

    fun onSetLabelClick(
        folderMap: LinkedHashMap<String, ClassRoomDetail>?,
        classroomMap: LinkedHashMap<String, ClassRoomDetail>?,
        labelBean: LabelBean?,
        successInvoke: () -> Unit
    ) {
        // A null label means remove the tag from the selection. Otherwise the label's tagId is
        // applied and must be non-null because of the !!. Both branches send the same combined id
        // string.
        if (labelBean == null) {
            LabelReqManageHelper.cancelTagForCollectClass(
                CollectHttpReqResources.CancelTagForClassReqBean(
                    CreateIdsHelper.initClassroomIds(
                        folderMap,
                        classroomMap
                    )
                )
            ) {
                successInvoke.invoke()
            }
        } else {
            LabelReqManageHelper.setTagForCollectClass(
                CollectHttpReqResources.SetTagForClassReqBean(
                    CreateIdsHelper.initClassroomIds(folderMap, classroomMap),
                    labelBean.tagId!!
                )
            ) {
                successInvoke.invoke()
            }
        }
    }
}
