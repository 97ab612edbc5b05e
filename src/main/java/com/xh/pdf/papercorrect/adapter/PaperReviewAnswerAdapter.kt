/*
 * Binds each PaperWorkTask to a review-answer cell and picks one of three looks by taskType: an
 * image thumbnail, a Word or PDF icon, or a thumbnail with the student's name taken from the JSON
 * answer. Every branch sets the visibility of the image, the icon and the name views, so a
 * recycled row does not keep another task type's layout. The micro-record icon and the file name
 * are set first, for every type.
 */
package com.xh.pdf.papercorrect.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.xh.common.util.GsonUtil
import com.xh.pdf.papercorrect.bean.PaperWorkTask
import com.xh.pdf.papercorrect.bean.StuAnswer
import com.xh.pdf.papercorrect.util.thumbnail
import com.xh.xhcore.common.util.DensityUtil

/**
 * 试题复习的答案列表
 * */
class PaperReviewAnswerAdapter : BaseQuickAdapter<PaperWorkTask, BaseViewHolder>(R.layout.item_paper_review_answer) {
    override fun convert(helper: BaseViewHolder, item: PaperWorkTask) {
        val imgAnswer = helper.getView<ImageView>(R.id.iv_pic)
        val ivWordPdf = helper.getView<ImageView>(R.id.iv_word_pdf)
        val ivWeike = helper.getView<ImageView>(R.id.iv_weike)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val ivWordPdfName = helper.getView<TextView>(R.id.iv_word_pdf_name)
        ivWeike.visibility = if (item.hasMicroRecord) View.VISIBLE else View.GONE
        ivWordPdfName.text = if (!TextUtils.isEmpty(item.fileName)) item.fileName else ""
        when (item.taskType) {
            2, 3, 27 -> { //图片答题
                imgAnswer.visibility = View.VISIBLE
                ivWordPdf.visibility = View.GONE
                tvName.visibility = View.GONE
                // Both thumbnail branches ask the thumbnail extension for a 135dp square,
                // converted to pixels.
                Glide.with(helper.itemView)
                    .load(item.thumableUrl.thumbnail(DensityUtil.dp2px(135f), DensityUtil.dp2px(135f)))
                    .placeholder(R.drawable.item_image_loading)
                    .into(imgAnswer)
            }
            11, 14 -> {  //Word Pdf答题答案缩略图不提供
                imgAnswer.visibility = View.GONE
                ivWordPdf.visibility = View.VISIBLE
                tvName.visibility = View.GONE
                // Only 11 and 14 can reach this expression; the else arm is needed because when is
                // used as a value.
                val background: Int = when (item.taskType) {
                    11 -> R.drawable.ic_default_word
                    14 -> R.drawable.ic_default_pdf
                    else -> R.drawable.ic_default_word
                }
                ivWordPdf.setBackgroundResource(background)
            }
            else -> {  //其他答题
                imgAnswer.visibility = View.VISIBLE
                ivWordPdf.visibility = View.GONE
                // The answer is parsed as StuAnswer JSON. If the result is null, the name text
                // becomes null and the image loads whatever thumbnail() returns for a null url.
                val answer = GsonUtil.fromJson(StuAnswer::class.java, item.studentAnswer)
                tvName.visibility = View.VISIBLE
                tvName.text = answer?.studentName
                // Only this branch decodes the image as a bitmap.
                Glide.with(helper.itemView).asBitmap()
                    .load(answer?.thumbnail.thumbnail(DensityUtil.dp2px(135f), DensityUtil.dp2px(135f)))
                    .placeholder(R.drawable.item_image_loading)
                    .into(imgAnswer)
            }
        }
    }
}
