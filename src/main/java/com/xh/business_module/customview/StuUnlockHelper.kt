/*
 * Adds a scratch drawing layer over content pages on the student side, driven by lock messages. A
 * message whose first character is '0' makes listenLockEvent create a helper. The helper shows the
 * head bar's drawing tool and puts a HandWritingView into the given container. Any other first
 * character tears both down again. While unlocked, strokes and scale or scroll state are cached
 * per page index, and page switches save under curPage before loading the target page.
 */
package com.xh.business_module.customview

import android.app.Activity
import android.content.Context
import android.graphics.RectF
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import com.xh.business_module.leave.LeaveChannelManager
import com.xh.common.base.BaseActivity
import com.xh.common.base.OnActivityLifeListener
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.util.ContextMessage
import com.xh.common.util.ToastUtils
import com.xh.common.util.ViewHandler
import com.xh.handwritingtool.weiget.HandWritingToolView
import com.xh.player.widget.RecordPdfHandWritingView
import com.pelnotor.xh_handwriting.HandWritingView
import frame.utils.ViewUtil

/*
主要处理
    1. 解锁时, 学生端应该自动显示绘制工具栏, 并可以进行草稿纸绘制
    2. 封装草稿纸绘制相关功能, 翻页保存笔记, 页面刷新懒加载笔记, 恢复缩放等数据
 */
class StuUnlockHelper {

    /**
     * Filled only by saveNote and never pruned; a fresh helper is made on each unlock, so the
     * cache lives only until the next lock.
     */
    private val cacheDataMap = ArrayMap<Int, CacheData>()
    // 顶部栏中的绘制工具栏
    private var toolView: HandWritingToolView? = null

    // 笔记小图标显示状态, 当屏幕锁定时, 恢复原来的显示状态
    private var isScratchVisible = false

    /**
     * Null until addInto runs.
     */
    val handWritingToolView: HandWritingToolView?
        get() = toolView

    // 将草稿纸状态恢复到原来的样子
    fun recoverHandTool() {
        // Throws if addInto has not run, since toolView is only set there.
        toolView!!.setScratchPaperBtnVisibility(isScratchVisible)
    }

    /**
     * Must run before recoverHandTool, remove or handWritingViewIsEditable, which use !! on the
     * tool or view; it records the scratch button's visibility before hiding it so recoverHandTool
     * can put it back.
     */
    fun addInto(synHeadBar: SynHeadBar, viewGroup: ViewGroup) {
        toolView = synHeadBar.getHandWritingTool()
        toolView!!.setTag("addInto")
        isScratchVisible = toolView!!.getScratchPaperBtnVisibility()
        toolView!!.setScratchPaperBtnVisibility(false)
        toolView!!.setVisibility(View.VISIBLE)

        val context = viewGroup.getContext()
        // The view type is chosen from isLargeImage at this moment, so that flag must be set
        // before unlocking.
        initHandWritingView(context)
        toolView!!.setHandWritingView(handWritingView)

        ViewUtil.addView(viewGroup, handWritingView as View, ViewUtil.ViewLevel.HIGH)
    }

    /**
     * Hides the tool and detaches the view but keeps both references; onLockChange drops the
     * helper right after.
     */
    fun remove() {
        toolView!!.setVisibility(View.GONE)
        ViewUtil.removeFromParent(handWritingView)
    }

    // 显示/隐藏草稿纸
    fun show(show: Boolean) {
        if (show) {
            handWritingView?.setVisibility(View.VISIBLE)
            toolView?.setVisibility(View.VISIBLE)
        } else {
            handWritingView?.setVisibility(View.GONE)
            toolView?.setVisibility(View.GONE)
        }
    }

    /*************************************** 草稿纸部分 **********************************************/
    // 草稿纸
    private var handWritingView : HandWritingView? = null

    /**
     * Page whose strokes the view currently holds; saveNote writes under this key.
     */
    private var curPage = 0

    /**
     * Sets the key without loading anything; if the shown page is never set, the first save lands
     * under page 0.
     */
    fun setCurPage(curPage: Int) {
        this.curPage = curPage
    }

    // 创建草稿纸 (大图时使用可缩放的 RecordPdfHandWritingView), 操作结束后恢复翻页
    private fun initHandWritingView(context: Context) {

        // Only RecordPdfHandWritingView has its offsets saved and its scale restored; a plain
        // HandWritingView always saves offsets 0 and 0.
        handWritingView = if (isLargeImage) RecordPdfHandWritingView(context) else HandWritingView(context)
        // Area and geometry callbacks, on save and on cancel alike, send
        // action_socket_view_pager_enable with true, so paging comes back whenever such an
        // operation ends.
        handWritingView!!.setAreaOperationListener(object : HandWritingView.IAreaActionListener {
            override fun onSave(rectF: RectF, actionType: Int, offsetX: Float, offsetY: Float) {
                ContextMessage.sendMsg("action_socket_view_pager_enable", true)
            }

            override fun onCancel(actionType: Int) {
                ContextMessage.sendMsg("action_socket_view_pager_enable", true)
            }
        })
        handWritingView!!.setGeometryViewListener(object : HandWritingView.IGeometryViewListener {
            override fun onCancelGeometry(handWritingView: HandWritingView) {
                ContextMessage.sendMsg("action_socket_view_pager_enable", true)
            }

            override fun onSaveGeometry(handWritingView: HandWritingView) {
                ContextMessage.sendMsg("action_socket_view_pager_enable", true)
            }
        })
    }

    // 保存当前页笔记, 在新容器中重新创建草稿纸并加载对应页的笔记
    fun addHandWritingViewTo(container: ViewGroup, index: Int) {
        // Saves under the old curPage before the old view is dropped, since the new view starts
        // empty.
        saveNote()
        ViewUtil.removeFromParent(handWritingView)
        // A new view is built for the new context rather than moving the old one, so the tool must
        // be pointed at it and reset.
        initHandWritingView(container.context)
        toolView?.setHandWritingView(handWritingView)
        toolView?.resetUI()
        ViewUtil.addView(container, handWritingView as View, ViewUtil.ViewLevel.HIGH)
        // Also sets curPage to index, even when nothing is cached for it.
        loadNote(index)
    }

    fun onPageChange(pageNo: Int) {
        // Skips the save, clear and reload when the page is unchanged.
        if (curPage == pageNo) return
        // Example: curPage 2 and pageNo 5 store page 2 under key 2, clear the view, restore page
        // 5's cache if any, and leave curPage at 5.
        saveNote()
        // 切换页面清除操作
        handWritingView?.clear()
        loadNote(pageNo)
    }

    // 保存笔记
    private fun saveNote() {
        // No-op without a view. The array keeps CacheData's order: scaleX, then the Int offsets as
        // Float; an existing entry for the page is overwritten.
        handWritingView?.let {
            val offsetX: Int
            val offsetY: Int
            if (it is RecordPdfHandWritingView) {
                offsetX = it.getOffsetX()
                offsetY = it.getOffsetY()
            } else {
                offsetX = 0
                offsetY = 0
            }
            cacheDataMap[curPage] = CacheData(
                it.strokes, floatArrayOf(it.scaleX, offsetX.toFloat(), offsetY.toFloat())
            )
        }
    }

    // 加载笔记
    private fun loadNote(newPage: Int) {
        // A page with no cache keeps what the view shows, which is empty after onPageChange's
        // clear or on a freshly built view.
        val cacheData = cacheDataMap[newPage]
        if (null != cacheData) {
            handWritingView?.restoreToImage(cacheData.strokes)
            onImageScaleChanged(cacheData.handWritingScaleState)
        }
        curPage = newPage
    }

    /**
     * Throws if no view has been created.
     */
    fun handWritingViewIsEditable() = handWritingView!!.isEditable

    // 恢复之前画板的缩放状态
    fun onImageScaleChanged(handWritingScaleState: FloatArray) {
        // Expects at least three entries: scale at 0, and scroll offsets at 1 and 2 truncated back
        // to Int; for other view types nothing happens.
        handWritingView?.let {
            if (it is RecordPdfHandWritingView) {
                it.onScale(handWritingScaleState[0])
                it.scroll(handWritingScaleState[1].toInt(), handWritingScaleState[2].toInt())
            }
        }
    }


    companion object {

        // 是否大图
        var isLargeImage = false

        /**
         * The listener owns at most one helper, which exists only between an unlock and the next
         * lock.
         */
        fun listenLockEvent(synHeadBar: SynHeadBar, handWritingContainer: ViewGroup, listener: Listener?) {
            // 监听老师的锁屏/解锁及工具栏显示相关消息
            val messageListener = object : ContextMessage.IMessageListener {

                // 工具 view 原来的显示状态
                private var handToolVisibility = View.VISIBLE
                // 解锁帮助类
                private var unlockHelper: StuUnlockHelper? = null

                override fun onMessage(action: String?, obj: Any?) {
                    // Permission messages are turned into action_syn_lock messages, so the lock
                    // branch below handles both sources.
                    if ("action_syn_leave_hand_permission" == action) {
                        if (null == obj) return
                        val permission = obj as LeaveChannelManager.LeaveHandPermission?
                        val synPermissionBeans = permission!!.synPermissionBeans
                        synPermissionBeans?.let {
                            for (bean in synPermissionBeans) {
                                // Only the first bean of type 4 counts: isOn gives lock '1',
                                // otherwise '0', and the appended '0' suppresses the toast, so
                                // isOn true sends "10", a silent lock.
                                if (4 == bean.type.toInt()) {
                                    val lock = if (bean.isOn) "1" else "0"
                                    // 第二位为 0 表示不提示
                                    ContextMessage.sendMsg(
                                        "action_syn_lock", lock + "0"
                                    )
                                    return
                                }
                            }
                        }

                    } else if ("action_syn_lock" == action) {
                        // 老师控制同步锁
                        if (RoleJudgmentHelper.getInstance().isSimpleApp && !RoleJudgmentHelper.getInstance().isAssistant()) return
                        // Reached unless this is the simple app without the assistant role; obj
                        // must be a String or the cast throws.
                        onLockChange(obj as String)
                    } else if ("syn_tea_start_right_tools" == action) {
                        // 显示/隐藏工具
                        val show = obj as Boolean
                        // Ignored while locked, since no helper exists then; showing calls
                        // onUnLock again with the same helper.
                        unlockHelper?.let {
                            it.show(show)
                            if (show) listener?.onUnLock(it) else listener?.onLock()
                        }
                    } else if ("toogle_supplement_layout" == action) {
                        // 显示隐藏补录布局
                        unlockHelper?.let {
                            if (obj as Boolean) {
                                // 显示补录布局时隐藏工具栏, 并记录原来的显示状态
                                if (it.handWritingToolView!!.visibility != View.GONE || -1 == handToolVisibility) {
                                    handToolVisibility = unlockHelper!!.handWritingToolView!!.visibility
                                    unlockHelper!!.handWritingToolView!!.visibility = View.GONE
                                }
                            } else {
                                // 恢复工具栏原来的显示状态
                                if (-1 != handToolVisibility) {
                                    unlockHelper!!.handWritingToolView!!.visibility = handToolVisibility
                                    handToolVisibility = -1
                                }
                            }
                        }
                    }
                }


                // Runs on the main thread; data[0] '0' unlocks and anything else locks, while a
                // second character other than '1' hides the toast, so "0" unlocks with toast, "11"
                // locks with toast and "10" locks silently.
                private fun onLockChange(data: String) {
                    ViewHandler.runOnMain {
                        if (TextUtils.isEmpty(data)) return@runOnMain
                        val lock = data[0]
                        val isShow = data.length <= 1 || data[1].toString() == "1"
                        if ('0' == lock) {
                            // 已经解锁过了不再处理
                            if (unlockHelper != null) return@runOnMain
                            unlockHelper = StuUnlockHelper()
                            // Attached before onUnLock so the listener gets a helper whose tool
                            // and view are in place.
                            unlockHelper!!.addInto(synHeadBar, handWritingContainer)
                            if (isShow) {
                                ToastUtils.showShortSafe("已解锁 你可在本任务中自由查看")
                            }
                            listener?.onUnLock(unlockHelper!!)
                        } else {
                            if (isShow) {
                                ToastUtils.showShortSafe("已锁定 你的屏幕已受控制")
                            }
                            // The scratch button is restored and onLock runs while views are still
                            // attached, then they are removed and the helper with its cache
                            // dropped; a lock with no helper still toasts and calls onLock.
                            unlockHelper?.recoverHandTool()
                            listener?.onLock()
                            unlockHelper?.remove()
                            unlockHelper = null
                        }
                    }
                }
            }
            // Registered at once; the activity-life listener below unregisters it on life type 8.
            ContextMessage.addMessageListener(messageListener)
            (synHeadBar.context as BaseActivity<*, *>).addActivityLifeListener(OnActivityLifeListener { _: Activity?, i: Int ->
                // 页面销毁时移除监听
                if (8 == i) {
                    ContextMessage.removeMessageListener(messageListener)
                }
            })
        }
    }

    /**
     * Either callback may fire more than once per helper, through lock messages and through
     * syn_tea_start_right_tools.
     */
    abstract class Listener {
        // 解锁
        abstract fun onUnLock(helper: StuUnlockHelper)
        // 锁定
        abstract fun onLock()
    }
}
