/*
 * Fetches a teacher's task detail with a GET request and stores the task's material in the local
 * database before passing the parsed data to the caller. getTaskDetail sends the request, and its
 * callback parses the raw JSON as either an image-material task or a simple task, chosen by a
 * flag. Both branches follow the same path: parse, check the code, run checkLocalCache, then call
 * onGetTaskSuccess. Parse errors, non-200 codes, missing data and transport errors all go to
 * onGetTaskFailed instead.
 */
package com.xh.simple.tea.model.impl

import com.xh.business_module.db.ImageMaterialTaskBean
import com.xh.business_module.db.ImageMaterialTaskDataBean
import com.xh.business_module.db.MaterialInfoEntity
import com.xh.business_module.db.SimpleTaskDataBean
import com.xh.business_module.db.SimpleTaskDetailBean
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil
import com.xh.networkclient.HttpRequest
import com.xh.simple.tea.model.ITeacherImageModel
import com.xh.tea.bean.req.BaseTeaReqBean

/**
 * @Description: 老师获取任务详情，并把素材写入本地缓存
 */
class TeacherImageModel : ITeacherImageModel {
    private val TAG = "TeacherImageModel"

    /**
     * When isFromMaterialTask is true, the data goes in the first argument of onGetTaskSuccess and
     * the second is null. When it is false, the data goes in the second argument and the first is
     * null.
     */
    override fun getTaskDetail(
        baseTeaReqBean: BaseTeaReqBean,
        isFromMaterialTask: Boolean,
        onGetTaskSuccess: (
            imageInfo: ImageMaterialTaskDataBean?,
            simpleTaskInfo: SimpleTaskDataBean?
        ) -> Unit,
        onGetTaskFailed: (code: Int, msg: String, errorMsg: String?) -> Unit
    ) {
        HLog.d(
            TAG, "老师获取任务详情 " +
                    "请求url: /api/v1/tea/classroom/taskDetail " +
                    "请求参数: ${baseTeaReqBean}"
        )
        // The body comes back as a raw String, so JSON parsing and its errors are handled here in
        // the callback, not by the request layer.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "",
            HttpRequest.RequestMethod.GET,
            "/api/v1/tea/classroom/taskDetail",
            baseTeaReqBean,
            object : BaseRequestCallBack<String>() {
                override fun successCallBack(result: String) {
                    if (isFromMaterialTask) {
                        // A parse exception becomes null, so a malformed body is reported as code
                        // -1 with an empty error detail instead of being thrown out of the
                        // callback.
                        var bean = try {
                            GsonUtil.fromJson(ImageMaterialTaskBean::class.java, result)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        if (bean == null) {
                            onGetTaskFailed(-1, "网关错误:网络异常，请检查网络！", "")
                            return
                        }
                        HLog.d(TAG, "图片详情成功： $bean")
                        // Only code 200 counts as success. Any other code is passed to
                        // onGetTaskFailed with the server's own msg.
                        if (bean?.code == 200) {
                            // The elvis fallback runs only when data is null, because the let
                            // block ends in a Unit call and never yields null.
                            bean.data?.let {
                                it.let {
                                    // The material is cached before onGetTaskSuccess runs, so the
                                    // caller receives data whose material has already been written
                                    // locally.
                                    checkLocalCache(it.material, it.materialType)
                                }
                                onGetTaskSuccess(bean.data, null)
                            } ?: onGetTaskFailed(bean.code, "服务端返回数据为空！", getHttpMsg())

                        } else {
                            HLog.d(
                                TAG, "获取图片详情失败：" +
                                        " code: ${bean.code} msg: ${bean.msg}"
                            )
                            onGetTaskFailed(bean.code, bean.msg, getHttpMsg())
                        }
                    } else {
                        // This branch mirrors the material-task branch for SimpleTaskDetailBean,
                        // but it passes null as the first argument on success.
                        var bean = try {
                            GsonUtil.fromJson(SimpleTaskDetailBean::class.java, result)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        if (bean == null) {
                            onGetTaskFailed(-1, "网关错误:网络异常，请检查网络！", "")
                            return
                        }
                        HLog.d(TAG, "图片详情成功： $bean")
                        if (bean?.code == 200) {
                            bean.data?.let {
                                it.let {
                                    checkLocalCache(it.material, it.materialType)
                                }
                                onGetTaskSuccess(null, bean.data)
                            } ?: onGetTaskFailed(bean.code, "服务端返回数据为空！", getHttpMsg())

                        } else {
                            HLog.d(
                                TAG, "获取图片详情失败：" +
                                        " code: ${bean.code} msg: ${bean.msg}"
                            )
                            onGetTaskFailed(bean.code, bean.msg, getHttpMsg())
                        }
                    }

                }

                // This is a transport-level failure. The code and msg come from the request layer,
                // and getHttpMsg() supplies the third argument.
                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d(
                        TAG, "获取图片详情失败：" +
                                " code: ${code} msg: ${msg}"
                    )
                    onGetTaskFailed(code, msg, getHttpMsg())
                }

            })
    }

    /**
     * Each step gets a fresh helper from newInstance(). setUrlIndexs runs on the material before
     * it is inserted with its materialType.
     */
    private fun checkLocalCache(
        material: MaterialInfoEntity,
        materialType: Int
    ) {
        MaterialInfoEntityDaoHelper.newInstance()
            .setUrlIndexs(material)
        MaterialInfoEntityDaoHelper.newInstance()
            .insert(material, materialType)
    }



}
