/*
 * Binds search-result task entries to search_task_item rows, showing the memo as the name, an icon
 * chosen from the numeric task type, and the classroom name wrapped in 《》.
 */
package com.xh.business_module.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.business_module.R
import com.xh.business_module.helper.LocalTaskResHelper
import com.xh.business_module.response.model.SearchTaskResponse

class SearchTaskAdapter : BaseQuickAdapter<SearchTaskResponse.Data.PageDTO, BaseViewHolder>(R.layout.search_task_item) {

    override fun convert(helper: BaseViewHolder, item: SearchTaskResponse.Data.PageDTO) {
        helper.setText(R.id.task_name, item.memo)
        helper.setImageResource(
            R.id.task_icon, LocalTaskResHelper.getLocalTaskRes(item.taskType.toInt())
        )
        helper.setText(R.id.collection_content, "《${item.classroomName}》")
    }

}
