/*
 * Serves as the concrete list screen on top of BaseAiQAListActivity and wires its question box to
 * the rest of the flow. A sample question opens TeaAiQADetailActivity with the task id, question
 * text and attachment URL. A typed question goes to onAsk instead. Socket events for newly added
 * asks are forwarded through AiQAChannelHelper, and the long-press menu labels depend on the
 * item's top and collected state. Audio speech in the question box is stopped on pause and again,
 * with true, on destroy.
 */
package com.xh.aiqa.qalist.ui

import android.content.Intent

import com.xh.aiqa.qacollect.ui.TeaAiQACollectActivity
import com.xh.aiqa.qadetail.ui.TeaAiQADetailActivity
import com.xh.aiqa.qalist.adapter.TeaAiQAListAdapter
import com.xh.aiqa.qalist.manager.AiQAChannelHelper
import com.xh.aiqa.qalist.weiget.AiQuestionBoxLayout
import com.xh.comm.bean.channel.IAiQASocketCode
import com.xh.xhcore.common.util.XHActivityUtil

open class TeaAiQAListActivity : BaseAiQAListActivity(){

    /**
     * The adapter is built with mTaskId and null as its second argument.
     */
    override fun initAdapterLayout(): TeaAiQAListAdapter {
        return TeaAiQAListAdapter(mTaskId,null)
    }

    override fun initLayout() {
        mQuestionBoxLayout?.apply {

            // The first lambda handles a submitted question and the second receives an image URL
            // and shows it as the question box attachment.
            initTeaLayout( mTaskId, { isClickSampleQuestion, questionText, attachmentImageUrl ->
                if (hasNoNetWorkStatus) {
                    // With no network the submission is dropped here, so nothing is opened or
                    // sent.
                    return@initTeaLayout
                }
                if (isClickSampleQuestion) {
                    // The flag is set before starting the detail screen so the base class can tell
                    // this exit apart from others.
                    isEnterDetailActivity = true
                    val intent = Intent()
                    intent.putExtra("taskId", mTaskId)
                    intent.putExtra(
                        "question_title",
                        questionText
                    )
                    intent.putExtra(
                        "attachmentImageUrl",
                        attachmentImageUrl
                    )

                    // After launching the detail screen, the input box is cleared so the sample
                    // text does not stay behind.
                    XHActivityUtil.startActivity(
                        this@TeaAiQAListActivity,
                        TeaAiQADetailActivity::class.java,
                        intent
                    )

                    //清空一下数据
                    this@TeaAiQAListActivity.mQuestionBoxLayout?.clearAskText()

                } else {
                    // Typed questions are asked in place on this screen.
                    onAsk(questionText, attachmentImageUrl)
                }
            }, { url ->
                this@TeaAiQAListActivity.mQuestionBoxLayout?.setAttachmentImage(url)
            })
        }




    }

    override fun onMsgEvent(action: String?, obj: Any?) {
        // Base handling runs for every action before this class filters for its own.
        super.onMsgEvent(action, obj)
        if (action != "action_newly_add_ask_msg") return

        // A null obj gives a null bean. An obj of another type makes this cast throw, so the
        // action check above must come first.
        val bean = obj as IAiQASocketCode.NewlyAddAskMsgBean?
        if (null == bean?.askId) return

        AiQAChannelHelper.sendNewlyAddAskMsg(mTaskId, bean.askId)
    }

    override fun initMenuList(
        isStuSelfAsk: Boolean?,
        isTop: Boolean?,
        isCollected: Boolean?
    ): MutableList<String> {
        // For example, isTop true and isCollected false gives two items, delete and collect. A
        // null isTop counts as not on top and adds the pin item as a third label.
        return if (isTop == true) {
            mutableListOf(
                "删除",
                if (isCollected == true) "已收藏" else "收藏"
            )
        } else {
            mutableListOf(
                "删除",
                if (isCollected == true) "已收藏" else "收藏",
                "置顶"
            )
        }
    }

    override fun onStartCollectActivity(): Class<*> {
        return TeaAiQACollectActivity::class.java
    }

    override fun onPause() {
        super.onPause()
        // Stops playback without the flag, while onMyDestroy passes true.
        mQuestionBoxLayout?.stopAudioSpeech()
    }

    override fun onMyDestroy() {
        super.onMyDestroy()
        mQuestionBoxLayout?.stopAudioSpeech(true)
    }

    companion object {
        private const val TAG = "TeaAiQAListActivity"
    }

}
