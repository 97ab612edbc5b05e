/*
 * Binds each student's answer record to an item for teacher marking. Each item shows the name
 * colored by self-review state, the like count, hidden and assist markers, the answer itself and
 * an optional final score. Four public flags set by the owner steer every bind: the highlighted
 * student id, handwriting versus keyboard mode, the remark marker and score visibility. An online
 * thumbnail wins over both answer modes. Otherwise handwriting mode loads the last answer image
 * and overlays the teacher's reply strokes scaled to its width, while keyboard mode joins the text
 * answers. Recycled views have their pending image load cleared.
 */
package com.xh.simple.tea.adapter

import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.business_module.glide.SmartGlideUtil
import com.xh.business_module.glide.observer.ILoadResultObserver
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.comm.utils.SimpleHandWritingViewHelper
import com.xh.comm.weiget.CommonShapeButton
import com.xh.common.log.HLog
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.Utils
import com.xh.simple.comm.IStudentLikeDetailClickObserver
import com.xh.simple.tea.weiget.StudentScorePreviewView
import com.xh.simple_module.R
import com.pelnotor.xh_handwriting.HandWritingView

class TotalCorrectMarkAnswerListAdapter(data: List<SimpleStuAnswersBean>?,private val mLikeDetailClickObserver: IStudentLikeDetailClickObserver?)
    :BaseQuickAdapter<SimpleStuAnswersBean, BaseViewHolder>(R.layout.layout_total_correct_item, data) {

    /**
     * Applies to every row at once: the mark icon's visibility follows this flag on all items
     * alike.
     */
    var isRemark = false// 是否看过评论
    /**
     * Only the row whose stuId equals this value gets its foreground overlay; null highlights no
     * row.
     */
    var mCurrStuId: Int? = null
    var mIsHandWriting = false
    var mScoreIsOpen = false

    override fun convert(helper: BaseViewHolder, item: SimpleStuAnswersBean) {
        val curPos = helper.adapterPosition
        // 学生姓名
        val csbTotalCorrectItemName = helper.getView<CommonShapeButton>(R.id.csb_total_correct_item_name)
        val stuName = item.stuName
        csbTotalCorrectItemName.text = stuName

        helper.setVisible(R.id.forground_view,mCurrStuId!=null && mCurrStuId == item.stuId)

        //自我批改状态显示
        val autoCorntState = item.selfComment
        // selfComment values 0, 1, 2 and 3 each map to their own name color, and any other value
        // falls back to the default grey.
        val mAutoCorntColor = Utils.getColor(
                when (autoCorntState) {
                    1 -> R.color.color_CA5959
                    3 -> R.color.color_53B450
                    2 -> R.color.color_C5863B
                    0 -> R.color.color_666666
                    else -> R.color.color_999999
                }
        )
        csbTotalCorrectItemName.setNormalTextColor(mAutoCorntColor,mAutoCorntColor)

        //学生点赞
        val csbTotalCorrectItemLike = helper.getView<TextView>(R.id.csb_total_correct_item_like)
        // Negative counts are clamped to 0, so the badge is hidden instead of showing a negative
        // number.
        val likeCount = item.likeCount.coerceAtLeast(0)
        csbTotalCorrectItemLike.text = likeCount.toString()
        csbTotalCorrectItemLike.visibility = if (likeCount > 0) View.VISIBLE else View.GONE
        csbTotalCorrectItemLike.setOnClickListener {
            // Repeated taps inside the helper's quick-click window are dropped before the observer
            // is notified.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnClickListener
            mLikeDetailClickObserver?.onLikeDetailClick(item.stuId, item.stuName)
        }

        // 是否有助攻
        helper.setGone(R.id.iv_total_correct_item_invite,item.isCorrecting == 1)
        // 是否隐藏
        helper.setGone(R.id.csb_total_correct_item_hide,item.hidden)

        // 答案显示
        val tvTotalCorrectKeyboardAnswer = helper.getView<TextView>(R.id.tv_total_correct_keyboard_answer)
        val flTotalCorrectHandwritingAnswer = helper.getView<FrameLayout>(R.id.fl_total_correct_handwriting_answer)
        val thumbnailTotalCorrect = helper.getView<ImageView>(R.id.thumbnail_total_correct)
        val thumbnailUrl = item.thumbnailUrl
        // With an online thumbnail, the keyboard and handwriting views are both hidden, whatever
        // mIsHandWriting says.
        if(SimpleCommonUtils.isOnlineUrl(thumbnailUrl)){
            tvTotalCorrectKeyboardAnswer.visibility = View.GONE
            flTotalCorrectHandwritingAnswer.visibility = View.GONE
            thumbnailTotalCorrect.visibility = View.VISIBLE
            SmartGlideUtil.getInstance().loadImageList(thumbnailUrl, thumbnailTotalCorrect)
        }else{
            thumbnailTotalCorrect.visibility = View.GONE
            val answers = item.answers
            if(mIsHandWriting){
                tvTotalCorrectKeyboardAnswer.visibility = View.GONE
                flTotalCorrectHandwritingAnswer.visibility = View.VISIBLE
                val ivTotalCorrectHandwritingAnswer = helper.getView<ImageView>(R.id.iv_total_correct_handwriting_answer)
                val handwritingTotalCorrectHandwritingReply = helper.getView<HandWritingView>(R.id.handwriting_total_correct_handwriting_reply)
                // The overlay is made read-only and cleared first, so a reused row does not keep
                // the previous student's strokes while the new image loads.
                handwritingTotalCorrectHandwritingReply.setCanDraw(false)
                handwritingTotalCorrectHandwritingReply.visibility = View.VISIBLE
                handwritingTotalCorrectHandwritingReply.restoreToImage("")
                if (!answers.isNullOrEmpty()) {
                    val anwsers = answers[0].answers
                    if (!anwsers.isNullOrEmpty()) {
                        // Only the last answer of the first answer group is drawn.
                        val lastHandWindingAnswer = anwsers[anwsers.size-1]
                        // Storing this bind's position on the image lets the async callback detect
                        // that the view was rebound to another row meanwhile.
                        ivTotalCorrectHandwritingAnswer.setTag(R.id.recycler_view_image_tag_key,curPos)

                        val glideLoader = SmartGlideUtil.getInstance()
                        glideLoader.loadImageList(lastHandWindingAnswer.answer, ivTotalCorrectHandwritingAnswer, object : ILoadResultObserver {
                            override fun onLoadSuccess(resource: Bitmap?, vararg objects: Any?) {
                                // 图片加载回来时该条目可能已被复用
                                if (curPos != ivTotalCorrectHandwritingAnswer.getTag(R.id.recycler_view_image_tag_key) as Int) return
                                val imageWidth = ivTotalCorrectHandwritingAnswer.width
                                HLog.d(TAG, "onLoadSuccess: width=${imageWidth}")
                                val teaReplyStrokes = SimpleCommonUtils.readOnlineFileContent(lastHandWindingAnswer.reply,lastHandWindingAnswer.downloadReply)
                                val widthAndHeight2 = SimpleHandWritingViewHelper.getWidthAndHeight2(teaReplyStrokes)
                                // Strokes are scaled so their recorded width matches the shown
                                // image width, e.g. a 300 px image and strokes 600 wide give 0.5.
                                // A null size or a zero first value clears the overlay instead of
                                // dividing by zero.
                                if(widthAndHeight2 != null && widthAndHeight2[0] != 0){
                                    val scaleWidthSize = imageWidth*1.0f/widthAndHeight2[0]
                                    HLog.d(TAG, "teaReplyStrokes: scaleWidthSize=${scaleWidthSize}")
                                    handwritingTotalCorrectHandwritingReply.setStrokesScaleOffset(scaleWidthSize)
                                    handwritingTotalCorrectHandwritingReply.restoreToImage(teaReplyStrokes)
                                }else{
                                    handwritingTotalCorrectHandwritingReply.restoreToImage("")
                                }
                            }

                            override fun onLoadFailed(errorMsg: String?) {
                            }
                        })
                    }
                }
            }else{
                tvTotalCorrectKeyboardAnswer.visibility = View.VISIBLE
                flTotalCorrectHandwritingAnswer.visibility = View.GONE
                // Each text answer of each group gets a trailing newline, e.g. "A" and "B" become
                // "A\nB\n". A null list leaves the text empty.
                val stuAnswer = StringBuilder()
                answers?.let {
                    for (ans in answers) {
                        val answer = ans.answers
                        for(stanswer in answer){
                            stuAnswer.append(stanswer.textAnswer).append("\n")
                        }
                    }
                }
                tvTotalCorrectKeyboardAnswer.text = stuAnswer.toString()
            }
        }


        // 已经查看了学生的评论
        helper.setVisible(R.id.iv_total_correct_item_mark,isRemark)

        //分数显示
        helper.setGone(R.id.cl_total_correct_item_final_score,item.isCorrected != 0)
        val scoreTextView = helper.getView<StudentScorePreviewView>(R.id.cssv_total_correct_item_score)
        // With scores open, a score of 0 or less keeps the view's space (INVISIBLE) but hides it.
        // With scores closed, the view is GONE and takes no space.
        if(mScoreIsOpen){
            scoreTextView.visibility = if(item.finalScore>0){
                View.VISIBLE
            }else{
                View.INVISIBLE
            }
            scoreTextView.setScoreText(item.finalScore)
        }else{
            scoreTextView.visibility = View.GONE
        }

    }

    /**
     * Cancels any in-flight Glide load on the handwriting image and resets it to the loading
     * placeholder, so a late result cannot land on a reused view. Exceptions are only printed, so
     * recycling still reaches super.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        try {
            holder.getView<ImageView>(R.id.iv_total_correct_handwriting_answer)?.apply {
                Glide.with(this).clear(this)
                setImageResource(R.drawable.item_image_loading)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onViewRecycled(holder)
    }
}
