/*
 * Renders an AI question-and-answer detail list as multi-type RecyclerView rows: a question with
 * optional photo, the model's reasoning text, and a Markdown answer shown in a nested
 * RecyclerView. Full binds go through convert, which fills the whole row for its view type.
 * Partial refreshes with a payload skip convert and only re-render the reasoning and answer, so
 * streaming text can update without rebinding buttons or photos. User actions (edit, send task,
 * save, stop, regenerate) are not handled here; they are forwarded to nullable callback fields
 * that the host assigns. Teacher role, share mode, bizType and the shared last-click time decide
 * what is shown and when actions fire.
 */
package com.xh.aiqa.qadetail.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.aiqa.R
import com.xh.aiqa.qadetail.bean.AiDetailItem
import com.xh.aiqa.qadetail.util.MarkdownRenderer
import com.xh.aiqa.qadetail.util.onNetAndQuickCheckClick
import com.xh.aiqa.qadetail.util.onNetCheckClick
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.business_module.glide.SmartGlideUtil
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils

import io.noties.markwon.recycler.MarkwonAdapter
import io.noties.markwon.recycler.table.TableEntry

import org.commonmark.ext.gfm.tables.TableBlock

/**
 * bizType 0 picks the "detail" layouts and icons, and any other value picks the "assistant" ones.
 * isShareMode is read only when binding normal question-answer rows.
 */
open class BaseAiQADetailAdapter(
    data: MutableList<AiDetailItem>?,
    private var markdownRenderer: MarkdownRenderer,
    private var isShareMode: Boolean,
    private var bizType: Int
) : BaseMultiItemQuickAdapter<AiDetailItem, BaseViewHolder>(data) {

    /**
     * Registers one layout per view type. The welcome type uses the same layout for every bizType,
     * and convert has no branch for it, so its row shows only what the static layout holds.
     */
    init {
        addItemType(
            TYPE_AI_QUESTION_ANSWER_NORMAL,
            if (bizType == 0) R.layout.layout_detail_item_question else R.layout.layout_assistant_item_question
        )
        addItemType(TYPE_WELCOME, R.layout.layout_detail_item_welcome)
        addItemType(
            TYPE_AI_ANSWER_ING,
            if (bizType == 0) R.layout.layout_detail_item_answer else R.layout.layout_assistant_item_answer
        )
    }

    /**
     * Any non-empty payload, whatever it contains, takes the fast path. It rewrites only
     * tvReasoningContent and message_tv, so both layouts that reach it must contain those ids.
     * Question text, photo and button states keep their last full-bind values.
     */
    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        // payloads 不为空时只局部刷新思考内容和回答内容
        if (payloads.isNotEmpty()) {
            val aiDetailItem = data[position]
            setReasoningContent(holder, aiDetailItem)

            val aiDetailItem1 = data[position]
            setAnswerContent(holder, aiDetailItem1)
        } else {
            // payloads 为空时走全量绑定逻辑
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Null and empty reasoning are treated alike: the view is hidden and cleared, so a recycled
     * row never keeps an older item's reasoning.
     */
    private fun setReasoningContent(
        helper: BaseViewHolder,
        item: AiDetailItem
    ) {
        val reasoningTextTv = helper.getView<TextView>(R.id.tvReasoningContent)
        if (!TextUtils.isEmpty(item.reasoning)) {
            reasoningTextTv.visibility = View.VISIBLE
            reasoningTextTv.text = item.reasoning ?: ""
        } else {
            reasoningTextTv.visibility = View.GONE
            reasoningTextTv.text = ""
        }
    }

    /**
     * Used only for rows that are still answering. Normal rows set the question text directly in
     * convert and never show the edit icon.
     */
    private fun setQuestionContent(
        item: AiDetailItem,
        tvQuestionContent: TextView
    ) {
        // The edit icon appears only when all three hold: the item allows editing, bizType is 0,
        // and the client is a teacher.
        if (item.isEnableEdit == true && bizType == 0&&isTeacher) {//大模型对话问题且可编辑
            val text = item.title?.replace("[图片]", "")
            tvQuestionContent.visibility = if (!TextUtils.isEmpty(text)) View.VISIBLE else View.GONE
            // Two trailing spaces are added. The last one is covered by the icon, and the first
            // one keeps the icon apart from the text. For example, "abc" becomes "abc  ", and the
            // icon and click span cover index 4.
            val edit = "$text  "
            val spannableString = SpannableString(edit)
            val imageDrawable =
                tvQuestionContent.resources.getDrawable(R.drawable.icon_ai_detail_edit_qa)
            // The bounds are raw pixels, so the icon is 35×35 px whatever the screen density.
            imageDrawable.setBounds(0, 0, 35, 35)
            val imageSpan = ImageSpan(imageDrawable, ImageSpan.ALIGN_BOTTOM)
            spannableString.setSpan(
                imageSpan,
                spannableString.length - 1,
                spannableString.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // The click span covers the same single character as the icon, so only a tap on the
            // icon calls onEditCallback.
            spannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onEditCallback?.invoke(item)
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                    }
                },
                spannableString.length - 1,
                spannableString.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // ClickableSpan receives taps only when the TextView has a LinkMovementMethod.
            tvQuestionContent.movementMethod = LinkMovementMethod.getInstance()
            tvQuestionContent.text = spannableString
        } else {
            // Without the edit icon the text is set plainly, and the view is hidden when the
            // stripped title is null or empty.
            var text = item.title?.replace("[图片]", "")
            tvQuestionContent.text = text
            tvQuestionContent.visibility = if (!TextUtils.isEmpty(text)) View.VISIBLE else View.GONE
        }
    }

    private fun setPhotoUrl(
        item: AiDetailItem,
        ivPhoto: ImageView
    ) {
        // Only null hides the image. An empty string still makes the view visible and is passed to
        // the loader.
        if (item.photoUrl != null) {
            ivPhoto.visibility = View.VISIBLE
            SmartGlideUtil.getInstance().loadImage(
                item.photoUrl,
                R.drawable.image_loading_icon,
                R.drawable.image_load_failed,
                ivPhoto
            )
        } else {
            ivPhoto.visibility = View.GONE
        }
    }

    /**
     * Binds a full row by view type. Both handled types fill the answer and reasoning the same way
     * the payload path does, then set up the action buttons.
     */
    override fun convert(
        helper: BaseViewHolder,
        item: AiDetailItem
    ) {
        when (helper.itemViewType) {
            TYPE_AI_QUESTION_ANSWER_NORMAL -> {//正常问答
                val tvDataModelName = helper.getView<TextView>(R.id.tvDataModelName)
                tvDataModelName?.text = dataModel ?: ""
                val tvQuestionContent = helper.getView<TextView>(R.id.tvQuestionContent)
                // The "[图片]" placeholder is removed. A title made only of placeholders therefore
                // ends up empty, and the question view is hidden.
                var text = item.title?.replace("[图片]", "")

                tvQuestionContent.text = text
                tvQuestionContent.visibility =
                    if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
                val ivPhoto = helper.getView<ImageView>(R.id.ivPhoto)
                setPhotoUrl(item, ivPhoto)
                // Taps on the photo go to the adapter's item-child click listener, not to a
                // callback field.
                helper.addOnClickListener(R.id.ivPhoto)
                val tvTaskHas = helper.getView<TextView>(R.id.tvSendTask)

                setAnswerContent(helper, item)
                setReasoningContent(helper, item)
                // On normal rows the send-task button is hidden for non-teachers and in share
                // mode.
                tvTaskHas.visibility = if (!isTeacher|| isShareMode) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                // The label is "点评" only while in class and with bizType 0; every other case gets
                // "发任务".
                tvTaskHas.text = if (UpClassStateHelper.isUpClass() && bizType == 0)  "点评" else "发任务"

                tvTaskHas.onNetAndQuickCheckClick {
                    onSendTaskCallback?.invoke(item)
                }
                // The ?. call skips this binding when the layout has no save view.
                val tvAssistantSave=helper.getView<TextView>(R.id.tvAssistantSave)
                tvAssistantSave?.onNetAndQuickCheckClick {
                    onSaveUploadCallback?.invoke(item)
                }

            }

            TYPE_AI_ANSWER_ING -> {
                val tvDataModelName = helper.getView<TextView>(R.id.tvDataModelName)
                tvDataModelName?.text = dataModel ?: ""
                val tvQuestionContent = helper.getView<TextView>(R.id.tvQuestionContent)
                setQuestionContent(item, tvQuestionContent)
                val ivPhoto = helper.getView<ImageView>(R.id.ivPhoto)
                setPhotoUrl(item, ivPhoto)
                helper.addOnClickListener(R.id.ivPhoto)
                val tvTaskHas = helper.getView<TextView>(R.id.tvSendTask)

                val tvStopOrReAnswer = helper.getView<TextView>(R.id.tvStopOrReAnswer)
                setAnswerContent(helper, item)
                setReasoningContent(helper, item)
                // The label and the left icon both switch on isAnswering. Null counts as not
                // answering, so a null value shows regenerate.
                tvStopOrReAnswer.text = if (item.isAnswering == true) "结束生成" else "重新生成"
                tvStopOrReAnswer.setCompoundDrawablesWithIntrinsicBounds(
                    if (item.isAnswering == true) ContextCompat.getDrawable(
                        Utils.getContext(),
                        if (bizType == 0) R.drawable.icon_ai_detail_stop_answer else R.drawable.icon_ai_assistant_stop_answer
                    ) else ContextCompat.getDrawable(
                        Utils.getContext(),
                        if (bizType == 0) R.drawable.icon_ai_detail_refresh_answer else R.drawable.ic_ai_replay
                    ),
                    null,
                    null,
                    null
                )
                // The padding value is in pixels.
                tvStopOrReAnswer.compoundDrawablePadding = 2
                // On answering rows share mode is not checked. The button is hidden while
                // answering and for non-teachers.
                tvTaskHas.visibility = if (item.isAnswering == true) {
                    View.GONE
                } else {
                    if (!isTeacher) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
                tvTaskHas.text = if (UpClassStateHelper.isUpClass() && bizType == 0)  "点评" else "发任务"
                tvTaskHas.onNetAndQuickCheckClick {
                    onSendTaskCallback?.invoke(item)
                }
                // Stop is never throttled. Regenerate is refused if fewer than 5 seconds have
                // passed since the last accepted stop or regenerate on any row, because
                // mLastClickTime belongs to the adapter, not to the item.
                tvStopOrReAnswer.onNetCheckClick {
                    var currentTime = System.currentTimeMillis()
                    // Integer division floors the gap. For example, last click at 10,000 ms and
                    // now 12,500 ms gives second = 2, and the toast says to wait 3 more seconds.
                    var second = (currentTime - mLastClickTime) / 1000
                    if (item.isAnswering == true) {
                        onStopAnswerCallback?.invoke(item)
                    } else if (second < 5L) {
                        ToastUtils.showShort("操作频繁,请${5L - second}秒后操作")
                        // Returning here leaves mLastClickTime unchanged, so refused taps do not
                        // restart the 5-second window.
                        return@onNetCheckClick
                    } else {
                        onRefreshAnswerCallback?.invoke(item)
                    }
                    // Stopping also records the time. A regenerate within 5 seconds after a stop
                    // is therefore refused.
                    mLastClickTime = currentTime
                }
                val tvAssistantSave=helper.getView<TextView>(R.id.tvAssistantSave)
                tvAssistantSave?.visibility = if (item.isAnswering == true) {
                    View.GONE
                } else {
                    if (!isTeacher) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
                tvAssistantSave?.onNetAndQuickCheckClick {
                    onSaveUploadCallback?.invoke(item)
                }

            }
        }

    }

    /**
     * Renders the reply as Markdown in a nested RecyclerView whose entries come from
     * MarkwonAdapter. GFM tables get their own table layout, and all other blocks use the default
     * text entry.
     */
    private fun setAnswerContent(
        helper: BaseViewHolder,
        item: AiDetailItem
    ) {
        val rvItem = helper.getView<View>(R.id.message_tv) as RecyclerView
        if (!TextUtils.isEmpty(item.reply)) {
            rvItem.visibility = View.VISIBLE
            // A new adapter is built on every bind, including payload refreshes, so each update
            // replaces the nested list's whole content.
            val adapter = MarkwonAdapter.builder(
                R.layout.adapter_default_entry,
                R.id.text
            ) // we want to include also plugin specific (gfm-tables) entries
                .include(
                    TableBlock::class.java, TableEntry.create { builder: TableEntry.Builder ->
                        builder
                            .tableLayout(R.layout.adapter_table_block, R.id.table_layout)
                            .textLayoutIsRoot(R.layout.view_table_entry_cell)
                    }
                )
                .build()
            rvItem.layoutManager = LinearLayoutManager(Utils.getContext(), RecyclerView.VERTICAL, false)
            rvItem.adapter = adapter
            //禁止item闪烁
            rvItem.itemAnimator = null
            // This keeps the nested list from handling scroll gestures on its own, so the outer
            // list scrolls instead.
            rvItem.isNestedScrollingEnabled = false
            val markwon = markdownRenderer.markwon
            adapter.setMarkdown(markwon, item.reply ?: "暂无回答")
            // Selectability is fixed when the row is bound. A later change to isAnsweringStatus
            // only takes effect after the row is bound again.
            val selectable = isTeacher&&!isAnsweringStatus
            // Old listeners are cleared before a new one is added. Without this, recycled rows
            // would pile up listeners that still hold earlier selectable values.
            rvItem.clearOnChildAttachStateChangeListeners()
            rvItem.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                // Settings are applied as each Markdown entry attaches, because entries are
                // created lazily by the nested adapter. Selectable text also gets a
                // LinkMovementMethod so links inside it stay clickable.
                override fun onChildViewAttachedToWindow(view: View) {
                    val tv = view.findViewById<TextView>(R.id.text)
                    if (selectable) {
                        tv?.setTextIsSelectable(true)
                        tv?.setMovementMethod(LinkMovementMethod.getInstance())
                    } else {
                        tv?.setTextIsSelectable(false)
                    }
                }

                override fun onChildViewDetachedFromWindow(view: View) {
                }
            })
        } else {
            rvItem.visibility = View.GONE
        }
    }

    //数据模型
    var dataModel: String? = null
    /**
     * Read only by setAnswerContent, to turn off text selection in answers.
     */
    var isAnsweringStatus = false

    //上次点击结束/重新生成的时间，用于限制频繁操作
    private var mLastClickTime: Long = 0

    /**
     * Each callback receives the bound item. A null callback makes the tap do nothing.
     */
    var onSaveUploadCallback: ((AiDetailItem) -> Unit)? = null
    var onRefreshAnswerCallback: ((AiDetailItem) -> Unit)? = null
    var onStopAnswerCallback: ((AiDetailItem) -> Unit)? = null
    var onSendTaskCallback: ((AiDetailItem) -> Unit)? = null
    var onEditCallback: ((AiDetailItem) -> Unit)? = null

    //客户端角色判断
    private val isTeacher= RoleJudgmentHelper.getInstance().isTeacherClient

    /**
     * These values are the view types that addItemType and convert switch on, so each type must
     * keep a distinct value.
     */
    companion object {
        const val TYPE_AI_QUESTION_ANSWER_NORMAL = 0//正常问答
        const val TYPE_WELCOME = 1//欢迎问答
        const val TYPE_AI_ANSWER_ING = 2//正在回答
    }
}
