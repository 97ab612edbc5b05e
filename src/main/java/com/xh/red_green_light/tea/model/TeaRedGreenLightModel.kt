/*
 * Reports and fetches a teacher's red/green light state for the current classroom over HTTP. Each
 * method builds a request path from the `userId` and `classRoomId` that `ClassRoomConfig` holds at
 * call time. It sends the request through `HttpBusinessBaseReq.baseHttpBusinessRequest` and passes
 * the outcome to a caller-supplied callback interface. `onSuc` runs only when the response body
 * carries code 200; a non-200 body or a request failure goes to `onFail`. The model keeps no state
 * between calls, so calls can be made in any order.
 */
package com.xh.red_green_light.tea.model

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.BaseResBean
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.networkclient.HttpRequest
import com.xh.red_green_light.common.bean.RedGreenLightReportBean
import com.xh.red_green_light.tea.bean.LightReportRes
import com.xh.red_green_light.tea.bean.LightReportResBean
import com.xh.red_green_light.tea.bean.LightStudentListResBean
import com.xh.red_green_light.tea.bean.LightStudentListRes
import com.xh.red_green_light.tea.bean.RedGreenLightReportRes
import java.util.Locale

/**
 * Holds no fields; every request captures its own callback in an anonymous `BaseRequestCallBack`,
 * so overlapping calls do not share results.
 */
class TeaRedGreenLightModel {
    /**
     * 上报点灭灯状态
     */
    fun teaReport(
        redGreenLightReportBean: RedGreenLightReportBean,
        iTeaReportCallback: ITeaReportCallback?
    ) {
        // For example, `userId` "7" and `classRoomId` "3" give
        // `/api/v1/semaphore/teachers/7/classroomIds/3/report`; both values are read now, not when
        // the response arrives.
        val url = String.format(
            Locale.getDefault(),
            "/api/v1/semaphore/teachers/%s/classroomIds/%s/report",
            ClassRoomConfig.getInstance().userId,
            ClassRoomConfig.getInstance().classRoomId
        )
        HLog.d(
            "xhhyj", "红绿灯老师上报url" + redGreenLightReportBean.status + ": " + url
                    + " bean:" + redGreenLightReportBean
        )
        // POST with `redGreenLightReportBean` as the request body; the response is parsed only as
        // a plain `BaseResBean`.
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.POST, url,
            redGreenLightReportBean, object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(baseResBean: BaseResBean) {
                    // A response that reaches `successCallBack` can still be a failure: only body
                    // code 200 counts as success, and any other code is passed to `onFail` with
                    // the server's `msg`.
                    if (baseResBean.code == 200) {
                        HLog.d(
                            "xhhyj", "红绿灯老师上报成功" + redGreenLightReportBean.status
                        )
                        // The callback may be null, in which case the outcome is only logged.
                        if (iTeaReportCallback != null) {
                            iTeaReportCallback.onSuc(baseResBean)
                        }
                    } else {
                        HLog.d(
                            "xhhyj", "红绿灯老师上报失败" + redGreenLightReportBean.status +
                                    "，code：" + baseResBean.code + ",msg:" + baseResBean.msg
                        )
                        if (iTeaReportCallback != null) {
                            iTeaReportCallback.onFail(baseResBean.code, baseResBean.msg)
                        }
                    }
                }

                // Reached when the request itself fails rather than the server rejecting it; the
                // code and message come from the HTTP layer.
                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d(
                        "xhhyj",
                        "红绿灯老师上报失败" + redGreenLightReportBean.status + "，code：" + code + ",msg:" + msg
                    )
                    if (iTeaReportCallback != null) {
                        iTeaReportCallback.onFail(code, msg)
                    }
                }
            })
    }

    /**
     * 获取老师上报的红绿灯结果
     */
    fun teaGetReportDetail(
        iTeaReportDetailCallback: ITeaReportDetailCallback,
        isLast: Boolean
    ) {
        // `%s` renders the Boolean as "true" or "false", so `isLast = false` yields
        // `listStatistics?ultimate=false`.
        val url = String.format(
            Locale.getDefault(),
            "/api/v1/semaphore/teachers/%s/classroomIds/%s/listStatistics?ultimate=%s",
            ClassRoomConfig.getInstance().userId,
            ClassRoomConfig.getInstance().classRoomId,
            isLast
        )
        HLog.d("xhhyj", "老师获取红绿灯上报详情url: $url")
        // The progress dialog is shown before the request and both `successCallBack` and
        // `failedCallBack` hide it first, so every outcome closes it.
        CommonDialogHelper.getInstance().showProgress(false)
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, url,
            null, object : BaseRequestCallBack<RedGreenLightReportRes>() {
                override fun successCallBack(redGreenLightReportRes: RedGreenLightReportRes) {
                    CommonDialogHelper.getInstance().hideProgress()
                    if (redGreenLightReportRes.code == 200) {
                        HLog.d(
                            "xhhyj",
                            "老师获取红绿灯上报详情成功"
                        )
                        if (iTeaReportDetailCallback != null) {
                            // `data` is passed through unchecked, so `onSuc` may receive null; the
                            // interface accepts a nullable nested list.
                            iTeaReportDetailCallback.onSuc(redGreenLightReportRes.data)
                        }
                    } else {
                        HLog.d(
                            "xhhyj",
                            "老师获取红绿灯上报详情失败，code：" + redGreenLightReportRes.code + ",msg:" + redGreenLightReportRes.msg
                        )
                        if (iTeaReportDetailCallback != null) {
                            iTeaReportDetailCallback.onFail(
                                redGreenLightReportRes.code,
                                redGreenLightReportRes.msg
                            )
                        }
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    CommonDialogHelper.getInstance().hideProgress()
                    HLog.d(
                        "xhhyj",
                        "老师获取红绿灯上报详情失败，code：" + code + ",msg:" + msg
                    )
                    if (iTeaReportDetailCallback != null) {
                        iTeaReportDetailCallback.onFail(code, msg)
                    }
                }
            })
    }

    /**
     * The last report of the round (ultimate=true): who shows green, red or nothing.
     */
    fun teaGetLastReport(iTeaLastReportCallback: ITeaLastReportCallback) {
        // Same endpoint as `teaGetReportDetail` with `ultimate` fixed to true, but parsed as
        // `LightReportRes`, with no progress dialog and no logging.
        val url = String.format(
            Locale.getDefault(),
            "/api/v1/semaphore/teachers/%s/classroomIds/%s/listStatistics?ultimate=%s",
            ClassRoomConfig.getInstance().userId,
            ClassRoomConfig.getInstance().classRoomId,
            true
        )
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, url,
            null, object : BaseRequestCallBack<LightReportRes>() {
                override fun successCallBack(lightReportRes: LightReportRes) {
                    // Both conditions are required because `onSuc` takes a non-null
                    // `LightReportResBean`; a code-200 reply with null data is routed to `onFail`
                    // with code 200.
                    if (lightReportRes.code == 200 && lightReportRes.data != null) {
                        iTeaLastReportCallback.onSuc(lightReportRes.data)
                    } else {
                        iTeaLastReportCallback.onFail(lightReportRes.code, lightReportRes.msg)
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    // The callback parameter is non-null here, so it is invoked without a null
                    // check on every path.
                    iTeaLastReportCallback.onFail(code, msg)
                }
            })
    }

    /**
     * 老师获取红绿灯学生名单
     */
    fun teaGetStudentList(iTeaStudentListCallback: ITeaStudentListCallback) {
        // GET with no body; the student roster is scoped by the same teacher and classroom pair as
        // the report endpoints.
        val url = String.format(
            Locale.getDefault(),
            "/api/v1/semaphore/teachers/%s/classroomIds/%s/stu/list",
            ClassRoomConfig.getInstance().userId,
            ClassRoomConfig.getInstance().classRoomId
        )
        HLog.d(
            "xhhyj",
            "老师获取红绿灯学生名单url: $url"
        )
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, url,
            null, object : BaseRequestCallBack<LightStudentListRes>() {
                override fun successCallBack(lightStudentListRes: LightStudentListRes) {
                    // As with the other requests, body code 200 is the success test, and `data` is
                    // handed on even when null.
                    if (lightStudentListRes.code == 200) {
                        HLog.d(
                            "xhhyj",
                            "老师获取红绿灯学生名单成功"
                        )
                        if (iTeaStudentListCallback != null) {
                            iTeaStudentListCallback.onSuc(lightStudentListRes.data)
                        }
                    } else {
                        HLog.d(
                            "xhhyj", "老师获取红绿灯学生名单失败，code：" + lightStudentListRes.code + ",msg:" + lightStudentListRes.msg
                        )
                        if (iTeaStudentListCallback != null) {
                            iTeaStudentListCallback.onFail(lightStudentListRes.code, lightStudentListRes.msg)
                        }
                    }
                }

                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d(
                        "xhhyj",
                        "老师获取红绿灯学生名单失败，code：" + code + ",msg:" + msg
                    )
                    if (iTeaStudentListCallback != null) {
                        iTeaStudentListCallback.onFail(code, msg)
                    }
                }
            })
    }

    /**
     * Result contract for `teaReport`: `onSuc` receives the whole response bean, and `onFail`
     * receives either the server's code and msg or the transport failure's.
     */
    interface ITeaReportCallback {
        fun onSuc(baseResBean: BaseResBean?)
        fun onFail(code: Int, msg: String)
    }

    /**
     * Result contract for `teaGetReportDetail`; the statistics arrive as a list of lists of report
     * beans, and any level may be null.
     */
    interface ITeaReportDetailCallback {
        fun onSuc(reportList: List<List<RedGreenLightReportBean?>>?)
        fun onFail(code: Int, msg: String)
    }

    /**
     * Result contract for `teaGetLastReport`; unlike the others, `onSuc` is guaranteed non-null
     * data and `onFail` accepts a nullable message.
     */
    interface ITeaLastReportCallback {
        fun onSuc(reportList: LightReportResBean)
        fun onFail(code: Int, msg: String?)
    }

    /**
     * Result contract for `teaGetStudentList`; `onSuc` may receive null when the server returns
     * code 200 without data.
     */
    interface ITeaStudentListCallback {
        fun onSuc(reportList: LightStudentListResBean?)
        fun onFail(code: Int, msg: String)
    }
}
