/*
 * Binds the student-side rows of an AI question list on top of the shared behaviour of
 * BaseAiQAListAdapter, and handles what tapping those rows does. Each convert override first runs
 * the base binding. It then rebuilds the question text as a SpannableString whose styled ranges
 * come from the length of the title, a name suffix and an optional trailing label, and finally
 * decides which child views accept clicks. Taps either open a detail screen or go through
 * AiQAListReqManager. Several overrides look up the config row (itemType 3) in the shared list
 * data to decide what to enable or refresh.
 */
package com.xh.aiqa.qalist.adapter

import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.aiqa.R
import com.xh.aiqa.qacollect.manager.IAiQACollectReqUrl
import com.xh.aiqa.qadetail.ui.StuAiQADetailActivity
import com.xh.aiqa.qadetail.ui.TeaAiQADetailActivity
import com.xh.aiqa.qalist.manager.AiQAListReqManager
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.xhcore.common.util.XHActivityUtil

/**
 * AIQA-list
 * 学生端
 */
class StuAiQAListAdapter(taskId: String?, data: List<MultiItemEntity>?) :
    BaseAiQAListAdapter(taskId, data) {

    override fun startEnableAskDetailActivity(
        askId: Long?,
        chatId: Long?,
        title: String?,
        photoUrl: String?
    ) {
        // Stops before building any intent when noNetWorkCheck reports that there is no network,
        // so nothing is launched offline.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return
        val intent = Intent().apply {
            putExtra("taskId", taskId)
            putExtra("ask_id", askId)
            putExtra("chat_id", chatId)
            putExtra("question_title", title)
            // The attachment image URL is added only when chatId is null, so an existing chat
            // never receives it.
            if (chatId == null) {
                putExtra("attachmentImageUrl", photoUrl)
            }
            // The photo and voice extras are added only when stuConfig is non-null, and a null
            // flag is sent as false.
            stuConfig?.let {
                putExtra("stu_enabled_Photo", it.enabledPhoto ?: false)
                putExtra("stu_enabled_Voice", it.enabledVoice ?: false)
            }
        }
        XHActivityUtil.startActivity(mContext, TeaAiQADetailActivity::class.java, intent)
    }

    /**
     * Returns the student detail screen class to whichever caller in the base flow asks for it.
     */
    override fun onStartDetailActivity(): Class<StuAiQADetailActivity> {
        return StuAiQADetailActivity::class.java
    }

    override fun convertAskContent(
        helper: BaseViewHolder,
        item: IAiQAListReqUrl.AiQAAskBean,
    ) {
        super.convertAskContent(helper, item)
        // All three conditions must hold for the AI label to appear: the current student created
        // the ask, AI is enabled in stuConfig, and a class is in session.
        val isAiStatus =
            (item.creatorId == StudentClassRoomConfig.getInstance().studentId && stuConfig?.enabledAi == true && UpClassStateHelper.isUpClass())
        val title = item.title ?: ""
        // The teacher gets a bare space because the ivTeaTag image marks them instead, the current
        // student gets " 我", and anyone else gets nothing, so an ask by a third person shows only
        // its title.
        val name = when (item.creatorId) {
            StudentClassRoomConfig.getInstance().teacherId -> {
                " "
            }
            StudentClassRoomConfig.getInstance().studentId -> {
                " 我"
            }
            else -> {
                ""
            }
        }
        helper.getView<ImageView>(R.id.ivTeaTag).visibility =
            if (item.creatorId == StudentClassRoomConfig.getInstance().teacherId) View.VISIBLE else View.GONE
        // For example, the title "Why?" (4 chars) by the student in AI state gives "Why? 我 问AI",
        // which is 4+2+4 = 10 chars, and the three styled ranges are 0..4, 4..6 and 6..10.
        val textContent = if (isAiStatus) "$title$name 问AI" else "$title$name"
        val spannableString = SpannableString(textContent)
        val colorWhiteF6 = Utils.getColor(R.color.color_333333)
        // The title range 0..title.length is always styled dark and large; an empty title gives a
        // zero-length span.
        spannableString.setSpan(
            ForegroundColorSpan(colorWhiteF6),
            0,
            title.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val dimenPxSize = Utils.getDimension(R.dimen.dp_20)
        spannableString.setSpan(
            AbsoluteSizeSpan(dimenPxSize),
            0,
            title.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The name range starts where the title ends. Because the name is built in the same
        // method, the range always fits inside the string.
        val colorBlue = Utils.getColor(R.color.color_666666)
        spannableString.setSpan(
            ForegroundColorSpan(colorBlue),
            title.length,
            title.length + name.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val dimenPxSize01 = Utils.getDimension(R.dimen.dp_18)
        spannableString.setSpan(
            AbsoluteSizeSpan(dimenPxSize01),
            title.length,
            title.length + name.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        if (isAiStatus) {
            val aiBlueColor = Utils.getColor(R.color.color_3082FC)
            // The +4 offset equals the length of " 问AI". If the label text changes without this
            // offset, setSpan can run past the end of the string and throw.
            spannableString.setSpan(
                ForegroundColorSpan(aiBlueColor),
                title.length + name.length,
                title.length + name.length + 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val dimenPxSize01 = Utils.getDimension(R.dimen.dp_20)
            spannableString.setSpan(
                AbsoluteSizeSpan(dimenPxSize01),
                title.length + name.length,
                title.length + name.length + 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        helper.setText(R.id.tv_question_content, spannableString)
        // The cast yields null when no itemType 3 row exists, and the tag is then not clickable. A
        // row with weight 100 is also never clickable.
        val tagView = helper.getView<View>(R.id.ai_question_tag_view)
        //如果已经屏显就不能上下屏了
        tagView.isClickable =
            (data.find { it.itemType == 3 } as IAiQAListReqUrl.AiQAAskConfig?)?.enabledVisible == true
                    && item.weight != 100
        // Long-press on the text is always registered. The item_content click is cleared because a
        // recycled holder may still carry one from a chat row.
        helper.addOnLongClickListener(R.id.tv_question_content)
        helper.getView<View>(R.id.item_content).setOnClickListener(null)
        // The text becomes tappable only in AI state; otherwise its listener is removed, so a
        // reused view doesn't keep an old handler.
        if (isAiStatus) {
            helper.addOnClickListener(R.id.tv_question_content)
        } else {
            helper.getView<View>(R.id.tv_question_content).setOnClickListener(null)
        }
    }

    override fun convertChatContent(
        helper: BaseViewHolder,
        item: IAiQAListReqUrl.AiQAChatBean
    ) {
        super.convertChatContent(helper, item)
        val title = item.title ?: ""
        // Unlike asks, a chat by a third person shows that person's askUserName after a space.
        val name = when (item.askUserId) {
            StudentClassRoomConfig.getInstance().teacherId -> {
                " "
            }
            StudentClassRoomConfig.getInstance().studentId -> {
                " 我"
            }
            else -> {
                " ${item.askUserName}"
            }
        }
        helper.getView<ImageView>(R.id.ivTeaTag).visibility =
            if (item.askUserId == StudentClassRoomConfig.getInstance().teacherId) View.VISIBLE else View.GONE
        // The trailing " 查看" is 3 chars, which matches the +3 used below. For example, "Hi" by the
        // student gives "Hi 我 查看", with ranges 0..2, 2..4 and 4..7.
        val spannableString = SpannableString("$title$name 查看")
        spannableString.setSpan(
            ForegroundColorSpan(Utils.getColor(R.color.color_333333)),
            0,
            title.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(Utils.getDimension(R.dimen.dp_20)),
            0,
            title.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(Utils.getColor(R.color.color_666666)),
            title.length,
            title.length + name.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(Utils.getDimension(R.dimen.dp_18)),
            title.length,
            title.length + name.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(Utils.getColor(R.color.color_3082FC)),
            title.length + name.length,
            title.length + name.length + 3,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(Utils.getDimension(R.dimen.dp_20)),
            title.length + name.length,
            title.length + name.length + 3,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        helper.setText(R.id.tv_question_content, spannableString)
        // Chat rows never allow the tag click. Both the row and its text report clicks, and the
        // text also reports long-press.
        helper.getView<View>(R.id.ai_question_tag_view).isClickable = false
        helper.addOnClickListener(R.id.item_content)
        helper.addOnClickListener(R.id.tv_question_content)
        helper.addOnLongClickListener(R.id.tv_question_content)
    }

    override fun convertCollectContent(
        helper: BaseViewHolder,
        item: IAiQACollectReqUrl.QACollectContent
    ) {
        super.convertCollectContent(helper, item)
        // Only itemType 5 shows the copy label; every other collect row clears the text, so a
        // recycled button can't keep an old label.
        helper.setText(R.id.btn_copy, if (item.itemType == 5) "复制" else "")
        helper.addOnLongClickListener(R.id.tv_question_content)
    }

    override fun onQuestionTagClick(
        isChat: Boolean,
        askIdOrChatId: Long,
        isTop: Boolean,
        isLiked: Boolean?
    ) {
        super.onQuestionTagClick(isChat, askIdOrChatId, isTop, isLiked)
        // Like or unlike runs after the base handling, and only for a non-top click on an ask;
        // chat tags get nothing extra here.
        if (!isTop && !isChat) {
            onLikeOrCancelLike(isLiked, askIdOrChatId)
        }
    }

    override fun convertAskTitle(helper: BaseViewHolder, item: IAiQAListReqUrl.AiQAAskConfig) {
        super.convertAskTitle(helper, item)
        // The subtitle is fixed, and setGone(false) hides the AI setting and clear-screen buttons
        // for students.
        helper.setText(R.id.tv_subtitle, "等待AI回答")
        helper.setGone(R.id.tvAiSetting, false)
        helper.setGone(R.id.btn_clear_screen, false)
    }

    override fun onCopy(item: MultiItemEntity?) {
        super.onCopy(item)
        // Types 5 and 6 broadcast the collect item under "action_copy_collect_title_msg" when it
        // really is a QACollectContent; other types get only the base behaviour.
        when (item?.itemType) {
            5, 6 -> {
                // 复制分享问题
                if (item is IAiQACollectReqUrl.QACollectContent) {
                    ContextMessage.sendMsg(
                        "action_copy_collect_title_msg",
                        item
                    )
                }
            }
        }
    }

    override fun onDeleteAsk(position: Int, askId: Long, dismissPopup: () -> Unit) {
        // The request carries askId and taskId. The list changes only inside the success callback,
        // so a failed delete leaves the row in place.
        AiQAListReqManager.postDeleteMyAsk(IAiQAListReqUrl.AiQARemoveMyAskReqBean(
            askId,
            taskId
        ), {
            // The row is removed and the popup closed before the config row is looked up again.
            remove(position)
            dismissPopup()
            // 删除问题，update清除的顶部标签
            val askConfig =
                data.find { it.itemType == 3 } as IAiQAListReqUrl.AiQAAskConfig?
            //删除空状态
            if (askConfig != null && askConfig.subItems.isNullOrEmpty()) {
                // Once the config row has no sub-items left, that single row is redrawn in place.
                notifyItemChanged(data.indexOf(askConfig))
            }
            // This check runs separately from the one above, so a config row that is empty and has
            // enabledVisible false gets a single-row update and then a full refresh.
            if (askConfig?.enabledVisible == false) {
                notifyDataSetChanged()
            }
        }, {
            // On failure only a short toast with the message appears; dismissPopup is not called,
            // so the popup stays open.
            ToastUtils.showShort(it)
        })
    }
}
