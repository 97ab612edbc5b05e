/*
 * Builds student-specific semaphore endpoints from the current classroom configuration and sends
 * them through the shared business HTTP helper. One method reads the student's status with a GET,
 * and the other reports a status with a POST. Both fill the teacher, classroom and student ids
 * from StudentClassRoomConfig when called, so that config must be filled in first. Each response
 * is checked against its body code, and only 200 counts as success.
 */
package com.xh.red_green_light.stu.model

import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.BaseResBean
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.networkclient.HttpRequest
import com.xh.red_green_light.common.bean.RedGreenLightDetailBean
import com.xh.red_green_light.common.bean.StuRedGreenLightStatusBean
import com.xh.red_green_light.stu.bean.StuRedGreenLightStatusRes
import java.util.Locale

class StuRedGreenLightModel {
    /**
     * The parameter is nullable, so implementers must handle a missing status.
     */
    interface IStuStatusCallback{
        fun onSuc(stuRedGreenLightStatusBean:StuRedGreenLightStatusBean?)
    }
    //学生获取红绿灯状态
    fun stuGetStatus(iStuStatusCallback: IStuStatusCallback?){
        val url = String.format(Locale.getDefault(), "/api/v1/semaphore/teachers/%s/classroomIds/%s/stu/%s/status"
            , StudentClassRoomConfig.getInstance().teacherId, StudentClassRoomConfig.getInstance().classRoomId, StudentClassRoomConfig.getInstance().studentId)
        HLog.d("xhhyj", "学生获取红绿灯状态url: $url")
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.GET,
            url,null, object : BaseRequestCallBack<StuRedGreenLightStatusRes>() {
                override fun successCallBack(baseResBean: StuRedGreenLightStatusRes) {
                    // A delivered response with any body code other than 200 is only logged, and
                    // the callback is not invoked.
                    if(baseResBean.code == 200){
                        HLog.d("xhhyj", "学生获取红绿灯状态成功$baseResBean")
                        iStuStatusCallback?.onSuc(baseResBean.data)
                    }else{
                        HLog.d("xhhyj", "学生获取红绿灯状态失败，code：${baseResBean.code},msg:${baseResBean.msg}")
                    }
                }
                // Transport failures are also only logged, so a caller waiting on onSuc receives
                // nothing.
                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d("xhhyj", "学生获取红绿灯状态失败，code：$code,msg:$msg")
                }
            })
    }

    fun stuReport(status:Int){
        val url = String.format(Locale.getDefault(), "/api/v1/semaphore/teachers/%s/classroomIds/%s/stu/%s/report"
            , StudentClassRoomConfig.getInstance().teacherId, StudentClassRoomConfig.getInstance().classRoomId, StudentClassRoomConfig.getInstance().studentId)
        HLog.d("xhhyj", "红绿灯学生上报url$status: $url")
        // The body carries the configured nickname, the student id and the given status. No result
        // reaches the caller; success and failure are only logged.
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.POST,
            url,RedGreenLightDetailBean(StudentClassRoomConfig.getInstance().nickName,StudentClassRoomConfig.getInstance().studentId.toLong(),status), object : BaseRequestCallBack<BaseResBean>() {
                override fun successCallBack(baseResBean: BaseResBean) {
                    if(baseResBean.code == 200){
                        HLog.d("xhhyj", "红绿灯学生上报成功")
                    }else{
                        HLog.d("xhhyj", "红绿灯学生上报失败，code：${baseResBean.code},msg:${baseResBean.msg}")
                    }
                }
                override fun failedCallBack(code: Int, msg: String) {
                    HLog.d("xhhyj", "红绿灯学生上报失败，code：$code,msg:$msg")
                }
            })
    }
}
