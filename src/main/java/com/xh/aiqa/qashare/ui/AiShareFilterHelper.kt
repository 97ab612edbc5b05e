/*
 * Holds shared filter state; currSubjectList starts from FilterItemsAbilitiesHelper's abilities.
 */
package com.xh.aiqa.qashare.ui

import com.xh.communits.FilterItemsAbilitiesHelper
import com.xh.responsebean.FilterItem

object AiShareFilterHelper {
    //学段 学科
    var currGradeList:MutableList<FilterItem>? = null
    var currSubjectList: MutableList<FilterItem>? = FilterItemsAbilitiesHelper.getInstance().abilities
    var grade: Int? = null
}
