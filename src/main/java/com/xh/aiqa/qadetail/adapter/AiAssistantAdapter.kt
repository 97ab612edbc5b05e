/*
 * Binds each assistant chat entry to a list row that shows its title and interaction count. It
 * highlights the row whose adapter position equals selectedPosition and passes delete taps to a
 * caller-supplied callback.
 */
package com.xh.aiqa.qadetail.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.aiqa.R
import com.xh.aiqa.qadetail.bean.AiAssistantBean
import com.xh.aiqa.qadetail.util.onNetCheckClick

class AiAssistantAdapter(data: MutableList<AiAssistantBean>?) :
    BaseQuickAdapter<AiAssistantBean, BaseViewHolder>(
        R.layout.layout_ai_assistant_item,
        data
    ) {

    /**
     * -1 matches no row, so nothing is highlighted at first. The highlight is applied only in
     * convert, so after changing this value, rows must be rebound before they show it.
     */
    var selectedPosition: Int = -1//当前选中项位置
    var onDeleteCallback: ((data: AiAssistantBean?) -> Unit)? = null  // 点击删除时回调

    override fun convert(helper: BaseViewHolder, item: AiAssistantBean?) {
        val rlChatItem = helper.getView<RelativeLayout>(R.id.rlChatItem)
        val ivDelete = helper.getView<ImageView>(R.id.ivDelete)
        val tvChatItemTitle = helper.getView<TextView>(R.id.tvChatItemTitle)
        val tvMsgCount = helper.getView<TextView>(R.id.tvMsgCount)
        val chatTitle = item?.title ?: ""

        tvChatItemTitle.text = chatTitle
        // A null item or count renders as "0条互动".
        tvMsgCount.text = "${item?.chatItemCount ?: "0"}条互动"


        rlChatItem.isSelected = selectedPosition == helper.adapterPosition
        // Entries without a chatId get no delete icon.
        ivDelete.visibility = if (item?.chatId == null) View.GONE else View.VISIBLE
        ivDelete.onNetCheckClick {
            // If no callback is set, the tap does nothing. The item passed may be null.
            onDeleteCallback?.invoke(item)
        }


    }


}
