/*
 * Holds a mutable list of report beans, empty on creation.
 */
package com.xh.red_green_light.tea.ui.bean

import com.xh.red_green_light.common.bean.RedGreenLightReportBean

class ListBean {
    var listBean: MutableList<RedGreenLightReportBean> = mutableListOf()
}
