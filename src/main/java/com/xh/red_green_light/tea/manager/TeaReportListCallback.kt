/*
 * Handles the reply to a red/green light report request for a TeaRedGreenLightManager, and isLast
 * picks one of two uses. When isLast is false, the report list opens a chart through the manager's
 * wave controller. When it is true, the first entry of the first row updates the wave counts, or
 * the data is reset when there is none.
 */
package com.xh.red_green_light.tea.manager

import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.red_green_light.common.bean.RedGreenLightReportBean
import com.xh.red_green_light.tea.model.TeaRedGreenLightModel

class TeaReportListCallback(
    private val isLast: Boolean,
    private val manager: TeaRedGreenLightManager
) : TeaRedGreenLightModel.ITeaReportDetailCallback {

    override fun onSuc(reportList: List<List<RedGreenLightReportBean?>>?) {
        if (!isLast) {
            // A null list skips the toast but still reaches openChart.
            if (reportList != null && reportList.size == 0){
                ToastUtils.showShort("暂无统计数据")
            }
            manager.redGreenWaveController?.openChart(reportList)
        } else {
            HLog.d("xhhyj","获取红绿灯数量（最后一条上传记录）$reportList ")
            // Both the outer list and its first row must be non-empty before the [0][0] read
            // below; otherwise the data is reset.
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
