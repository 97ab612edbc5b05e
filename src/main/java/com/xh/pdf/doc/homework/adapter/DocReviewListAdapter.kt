/*
 * Binds each review entry to a row whose checkbox is disabled with a fixed icon when starNum is
 * zero or below, or otherwise uses a selector icon whose selected state follows isSelect. The
 * content text formats starNum with a Chinese locale.
 */
package com.xh.pdf.doc.homework.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.xh.pdf.doc.homework.bean.res.DocTeaReviewListResBean

import java.util.Locale

class DocReviewListAdapter(data: MutableList<DocTeaReviewListResBean.DataBean>) :
        BaseQuickAdapter<DocTeaReviewListResBean.DataBean, BaseViewHolder>(R.layout.item_doc_review_list,data) {
    override fun convert(helper: BaseViewHolder, item: DocTeaReviewListResBean.DataBean) {
        val ivCheckbox = helper.getView<ImageView>(R.id.iv_checkbox)
        // isSelected is set only for entries with at least one star, so a disabled row keeps
        // whatever selected state the view already had.
        ivCheckbox.isEnabled = item.starNum>0
        if (item.starNum<=0){
            ivCheckbox.setImageResource(R.drawable.icon_cloud_bean_checkbox_unable)
        }else{
            ivCheckbox.setImageResource(R.drawable.selector_cloud_bean_review_item_icon)
            ivCheckbox.isSelected = item.isSelect
        }
        helper.setText(R.id.tv_title,item.memo)
        helper.setText(R.id.tv_content,String.format(Locale.CHINA,"通过且星标作业 %d 份",item.starNum))
    }
}
