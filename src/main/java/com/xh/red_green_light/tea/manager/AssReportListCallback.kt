/*
 * Handles the reply to a red/green light report request for an AssRedGreenLightManager, and isLast
 * picks one of two uses. When isLast is false, the whole report list goes to the manager's wave
 * controller to open a chart. When it is true, only the first entry of the first row updates the
 * manager's wave counts.
 */
package com.xh.red_green_light.tea.manager

import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.red_green_light.common.bean.RedGreenLightReportBean
import com.xh.red_green_light.tea.model.TeaRedGreenLightModel

class AssReportListCallback(
    private val isLast: Boolean,
    private val manager: AssRedGreenLightManager
) : TeaRedGreenLightModel.ITeaReportDetailCallback {

    override fun onSuc(reportList: List<List<RedGreenLightReportBean?>>?) {
        if (!isLast) {
            // A null list skips the toast but is still passed to openChart.
            if (reportList != null && reportList.size == 0){
                ToastUtils.showShort("暂无统计数据")
            }
            manager.redGreenWaveController?.openChart(reportList)
        } else {
            HLog.d("xhhyj","获取红绿灯数量（最后一条上传记录）$reportList ")
            // This guards the [0][0] access below, so an empty outer list or an empty first row
            // resets the data instead of throwing.
            if (reportList.isNullOrEmpty() || reportList[0].isEmpty()) {
                manager.resetRedGreenData()
                return
            }
            val todayData = reportList[0][0]
            if (todayData != null) {
                manager.updateWave(todayData.total, todayData.greenCount, todayData.redCount)
            } else {
                manager.resetRedGreenData()
            }
        }
    }

    override fun onFail(code: Int, msg: String) {
        HLog.d(manager.TAG, "获取红绿灯详情失败code： $code msg: $msg")
    }
}
