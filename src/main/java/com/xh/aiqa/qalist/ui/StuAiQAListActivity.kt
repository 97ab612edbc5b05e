/*
 * Student-side AI Q&A list screen built on the shared list activity. It connects the question
 * box's ask and photo callbacks, passes the ask config to the box and to both adapters, and builds
 * the menu for each item. Teacher broadcasts arrive through onMsgEvent. Each permission or
 * clear-screen event for this task closes the open menu popup, toasts the change and calls
 * swipeRefresh to reload. A class-state listener is added in initLayout and removed in
 * onMyDestroy, where voice playback is also stopped for good.
 */
package com.xh.aiqa.qalist.ui

import com.xh.aiqa.qacollect.manager.IAiQACollectReqUrl
import com.xh.aiqa.qacollect.ui.StuAiQACollectActivity
import com.xh.aiqa.qalist.adapter.StuAiQAListAdapter
import com.xh.aiqa.qalist.manager.IAiQAListReqUrl
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.comm.bean.channel.IAiQASocketCode
import com.xh.common.util.ToastUtils

/**
 * desc:学生端ai问答列表界面
 */

open class StuAiQAListActivity : BaseAiQAListActivity() {

    //上下课状态监听
    private val mUpClassStateListener =
        UpClassStateHelper.OnUpClassStateListener {
            // Both checks run on every state change, one after the other. Ending class first warns
            // that asking AI is now closed and then reloads the list.
            if (UpClassStateHelper.isEndUpClass()) {
                ToastUtils.showLongSafe("已下课，问AI权限关闭")
                swipeRefresh()
            }
            if (UpClassStateHelper.isUpClass()) {
                swipeRefresh()
            }
        }


    override fun initAdapterLayout(): StuAiQAListAdapter {
        return StuAiQAListAdapter(mTaskId, null)
    }

    override fun initLayout() {
        // The ask callback is dropped without notice while hasNoNetWorkStatus is set. The photo
        // callback only attaches the chosen file to the box.
        mQuestionBoxLayout?.initStuLayout({ askType, question -> //提问
            if (!hasNoNetWorkStatus) {
                onAsk(askType, question)
            }
        }, { uploadLocalMediaFile -> //拍照
            mQuestionBoxLayout?.setAttachmentImage(uploadLocalMediaFile)
        })
        // Must stay paired with the removal in onMyDestroy, or the listener keeps firing for a
        // destroyed screen.
        UpClassStateHelper.addUpStateChangeListener(mUpClassStateListener)
    }

    /**
     * The same config object goes to the question box and both adapters, and a null config is
     * passed on unchanged.
     */
    override fun initConfig(config: IAiQAListReqUrl.AiQAAskConfig?) {
        mQuestionBoxLayout?.stuInitConfig(config)
        mChatAdapter?.stuConfig = config
        mAskAdapter?.stuConfig = config
    }

    override fun initMenuList(
        isStuSelfAsk: Boolean?,
        isTop: Boolean?,
        isCollected: Boolean?,
    ): MutableList<String> {
        // Null flags count as false. Example: isStuSelfAsk = true with isCollected = null gives
        // [删除, 收藏], while isStuSelfAsk = false with isCollected = true gives only [已收藏]. So only
        // the asker's own items offer delete.
        return if (isStuSelfAsk == true) {
            mutableListOf("删除", if (isCollected == true) "已收藏" else "收藏")
        } else {
            mutableListOf(if (isCollected == true) "已收藏" else "收藏")
        }
    }


    override fun onPause() {
        super.onPause()
        // Stops speech playback when the screen leaves the foreground. onMyDestroy passes true for
        // the final stop.
        mQuestionBoxLayout?.stopAudioSpeech()
    }

    override fun onMyDestroy() {
        super.onMyDestroy()
        UpClassStateHelper.removeUpStateChangeListener(mUpClassStateListener)
        mQuestionBoxLayout?.stopAudioSpeech(true)
    }

    override fun onMsgEvent(code: String?, object_: Any?) {
        super.onMsgEvent(code, object_)
        // The base handling runs first, and the cases below only add student-side reactions.
        when (code) {
            //收藏拷贝
            "action_copy_collect_title_msg" -> {
                // The payload must be a QACollectContent, because this cast throws on any other
                // type. Its title and photo are copied back into the question box.
                val content = object_ as IAiQACollectReqUrl.QACollectContent
                mQuestionBoxLayout?.restoreAskText(content.title)
                mQuestionBoxLayout?.setAttachmentImage(content.photoUrl)
            }
            //新的同步任务
            "action_new_syn_task" -> {
                // Finishes only when the new sync task carries this screen's task id.
                if (mTaskId == object_) {//同步任务id 一致，结束
                    finish()
                }
            }
            //照片权限
            "action_enable_take_photo_msg" -> {
                // Each permission case below follows the same steps. It ignores broadcasts for
                // other tasks, closes the menu popup, toasts whether the teacher enabled or
                // disabled the feature, then reloads. Example: enabledVisible = true gives
                // 老师已开启拍照.
                val bean = object_ as IAiQASocketCode.SetEnableVisibleMsgBean?
                if (bean?.taskId == mTaskId) {
                    mAiQAMenuPopup?.dismiss()
                    ToastUtils.showShort("老师已" + (if (bean?.enabledVisible == true) "开启" else "关闭") + "拍照")
                    swipeRefresh()
                }
            }
            //问ai权限
            "action_enable_ai_msg" -> {
                val bean = object_ as IAiQASocketCode.SetEnableVisibleMsgBean?
                if (bean?.taskId == mTaskId) {
                    mAiQAMenuPopup?.dismiss()
                    // The toast appears only during class, but the reload happens either way.
                    if (UpClassStateHelper.isUpClass())
                        ToastUtils.showShort("老师已" + (if (bean?.enabledVisible == true) "开启" else "关闭") + "问AI权限")
                    swipeRefresh()
                }
            }
            //提问互见
            "action_tea_set_enable_visible" -> {
                val bean = object_ as IAiQASocketCode.SetEnableVisibleMsgBean?
                if (bean?.taskId == mTaskId) {
                    mAiQAMenuPopup?.dismiss()
                    ToastUtils.showShort("老师已" + (if (bean?.enabledVisible == true) "开启" else "关闭") + "提问互见")
                    swipeRefresh()
                }
            }
            //提问权限
            "action_enable_send_ask" -> {
                val bean = object_ as IAiQASocketCode.SetEnableVisibleMsgBean?
                if (bean?.taskId == mTaskId) {
                    mAiQAMenuPopup?.dismiss()
                    ToastUtils.showShort("老师已" + (if (bean?.enabledVisible == true) "开启" else "关闭") + "提问权限")
                    swipeRefresh()
                }
            }
            //语音权限
            "action_enable_voice_msg" -> {
                val bean = object_ as IAiQASocketCode.SetEnableVisibleMsgBean?
                if (bean?.taskId == mTaskId) {
                    mAiQAMenuPopup?.dismiss()
                    ToastUtils.showShort("老师已" + (if (bean?.enabledVisible == true) "开启" else "关闭") + "语音提问")
                    swipeRefresh()
                }
            }
            //清屏
            "action_tea_clear_ask_list" -> {
                // Clear-screen uses a different bean type but the same task-id check.
                val bean = object_ as IAiQASocketCode.ClearAskMsgBean?
                if (bean?.taskId == mTaskId) {
                    mAiQAMenuPopup?.dismiss()
                    ToastUtils.showShort("老师已清屏")
                    swipeRefresh()
                }
            }
        }
    }

    /**
     * Tells the base which activity to open for the collection list.
     */
    override fun onStartCollectActivity(): Class<*> {
        return StuAiQACollectActivity::class.java
    }

}
