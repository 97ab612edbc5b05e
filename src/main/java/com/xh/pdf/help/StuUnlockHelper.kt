/*
 * Lets a student write on the board once unlocked. A listener registered through ContextMessage
 * turns permission and lock messages into creating or dropping one StuUnlockHelper, which borrows
 * the head bar's handwriting tool and overlays a handwriting view on a container. Strokes and
 * scale state are cached per page, so page switches save the current page before loading the
 * target. The listener is removed when the host activity reports state 8.
 */
package com.xh.pdf.help

import android.content.Context
import android.graphics.RectF
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import com.xh.business_module.customview.CacheData
import com.xh.business_module.customview.SynHeadBar
import com.xh.business_module.leave.LeaveChannelManager
import com.xh.common.base.BaseActivity
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.util.ContextMessage
import com.xh.common.util.ToastUtils
import com.xh.common.util.ViewHandler
import com.xh.handwritingtool.weiget.HandWritingToolView
import com.xh.pdf.weiget.PdfHandWritingView
import com.pelnotor.xh_handwriting.HandWritingView
import frame.utils.ViewUtil

/**
 * 学生解锁后对题板涂写控制
 */
class StuUnlockHelper {

    companion object {
        /**
         * 监听解锁锁定事件
         *
         * @param handWritingContainer 容器 后期用于初始化HandWritingView
         */
        fun listenLockEvent(synHeadBar: SynHeadBar, handWritingContainer: ViewGroup, listener: StuUnlockHelper.Listener?) {
            val messageListener = object : ContextMessage.IMessageListener {
                // Tool visibility saved while the supplement layout shows; -1 means nothing is
                // saved, and the start value 0 equals View.VISIBLE.
                private var handToolVisibility = 0
                // Non-null only while unlocked; it is set and cleared only in onLockChange.
                private var unlockHelper: StuUnlockHelper? = null
                override fun onMessage(action: String?, more: Any?) {
                    if ("action_syn_leave_hand_permission" == action) {
                        val channelInfo = more as LeaveChannelManager.LeaveHandPermission?
                        if (channelInfo != null && channelInfo.synPermissionBeans != null) {
                            for (bean in channelInfo.synPermissionBeans) {
                                // Only the first type-4 bean counts: on becomes lock code "10" and
                                // off becomes "00", both with toast digit 0, so the change is
                                // silent.
                                if (bean.type == 4) {
                                    ContextMessage.sendMsg("action_syn_lock", if (bean.isOn) "10" else "00")
                                    break
                                }
                            }
                        }

                    } else if ("action_syn_lock" == action) {
                        // Lock messages are ignored in the simple app unless the role is
                        // assistant.
                        if (RoleJudgmentHelper.getInstance().isSimpleApp && !RoleJudgmentHelper.getInstance().isAssistant) return
                        onLockChange(more as String)
                    } else if ("syn_tea_start_right_tools" == action) {
                        // Acts only while unlocked, and repeats the unlock or lock callback to the
                        // listener.
                        val isShow = more as Boolean
                        if (unlockHelper != null) {
                            unlockHelper!!.show(isShow)
                            if (isShow) {
                                listener?.onUnLock(unlockHelper!!)
                            } else {
                                listener?.onLock()
                            }
                        }
                    } else if ("toogle_supplement_layout" == action) {
                        // 隐藏时记录工具栏可见状态，恢复时还原
                        if (unlockHelper != null) {
                            val willShow = more as Boolean
                            if (willShow) {
                                // Stores and hides the tool unless it is already gone with a value
                                // stored, so a repeated show keeps the first saved value.
                                if (unlockHelper!!.getHandWritingToolView()!!.visibility != View.GONE || handToolVisibility == -1) {
                                    handToolVisibility = unlockHelper!!.getHandWritingToolView()!!.visibility
                                    unlockHelper!!.getHandWritingToolView()!!.visibility = View.GONE
                                }
                            } else {
                                // Restores once and resets to -1, so a second hide does nothing.
                                if (handToolVisibility != -1) {
                                    unlockHelper!!.getHandWritingToolView()!!.visibility = handToolVisibility
                                    handToolVisibility = -1
                                }
                            }
                        }
                    }
                }

                // The first character picks the branch ('0' unlocks, anything else locks); a
                // second character shows the toast only when it is '1', and a one-character status
                // always shows it.
                private fun onLockChange(lockStatus: String) {
                    ViewHandler.runOnMain(Runnable {
                        if (TextUtils.isEmpty(lockStatus)) return@Runnable
                        val lockMain = lockStatus[0]
                        val isShowToast = if (lockStatus.length > 1) lockStatus[1] == '1' else true
                        if (lockMain == '0') { // =================      解锁
                            // A repeated unlock keeps the existing helper, so no second view is
                            // added.
                            if (unlockHelper != null) return@Runnable
                            unlockHelper = StuUnlockHelper()
                            unlockHelper!!.addInto(synHeadBar, handWritingContainer)
                            if (isShowToast) {
                                ToastUtils.showShortSafe("已解锁 你可在本任务中自由查看")
                            }
                            listener?.onUnLock(unlockHelper!!)
                        } else { // =================      锁定
                            if (isShowToast) {
                                ToastUtils.showShortSafe("已锁定 你的屏幕已受控制")
                            }
                            unlockHelper?.recoverHandTool()
                            listener?.onLock()
                            unlockHelper?.remove()
                            unlockHelper = null
                        }
                    })
                }
            }
            ContextMessage.addMessageListener(messageListener)
            val context = synHeadBar.context
            (context as BaseActivity<*, *>).addActivityLifeListener { _, state ->
                if (state == 8) {
                    ContextMessage.removeMessageListener(messageListener)
                }
            }
        }

        /**
         * Shared by all instances and read only when a view is created, so a change affects later
         * views only.
         */
        var isLargeImage = false // 为 true 时使用可缩放的 PdfHandWritingView
    }

    private var toolView: HandWritingToolView? = null
    private var handWritingView: HandWritingView? = null

    private var curPage: Int = 0

    /**
     * Maps a page number to its strokes plus [scaleX, offsetX, offsetY]; saving a page again
     * overwrites its entry.
     */
    private val cacheDataMap = ArrayMap<Int, CacheData>()
    /**
     * Scratch-paper button visibility found before addInto hid it, which recoverHandTool puts
     * back.
     */
    private var isScratchVisible: Boolean = false

    fun setCurPage(curPage: Int) {
        this.curPage = curPage
    }

    fun getHandWritingToolView(): HandWritingToolView? {
        return toolView
    }

    fun recoverHandTool() {
        toolView!!.setScratchPaperBtnVisibility(isScratchVisible)
    }

    /**
     * Records and hides the scratch-paper button, shows the tool, then binds it to a new view
     * added to viewGroup at high level.
     */
    fun addInto(synHeadBar: SynHeadBar, viewGroup: ViewGroup) {
        toolView = synHeadBar.getHandWritingTool()
        toolView!!.tag = "addInto"
        isScratchVisible = toolView!!.getScratchPaperBtnVisibility()
        toolView!!.setScratchPaperBtnVisibility(false)
        toolView!!.visibility = View.VISIBLE
        val context = viewGroup.context
        initHandWritingView(context)
        toolView!!.setHandWritingView(handWritingView)
        ViewUtil.addView(viewGroup, handWritingView, ViewUtil.ViewLevel.HIGH)
    }

    fun remove() {
        toolView!!.visibility = View.GONE
        ViewUtil.removeFromParent(handWritingView)
    }

    fun show(show: Boolean) {
        if (show) {
            if (handWritingView != null) {
                handWritingView!!.visibility = View.VISIBLE
            }
            if (toolView != null) {
                toolView!!.visibility = View.VISIBLE
            }
        } else {
            if (handWritingView != null) {
                handWritingView!!.visibility = View.GONE
            }
            if (toolView != null) {
                toolView!!.visibility = View.GONE
            }
        }
    }

    /**
     * Each call replaces handWritingView; every area or geometry save or cancel re-enables the
     * view pager by message.
     */
    private fun initHandWritingView(context: Context) {
        handWritingView = if (isLargeImage) PdfHandWritingView(context) else HandWritingView(context)
        handWritingView!!.setAreaOperationListener(object : HandWritingView.IAreaActionListener {
            override fun onSave(rectF: RectF, type: Int, offsetX: Float, offsetY: Float) {
                ContextMessage.sendMsg("action_socket_view_pager_enable", true)
            }

            override fun onCancel(type: Int) {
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

    /**
     * 替换 handwritingview 到新容器并恢复该页笔迹
     */
    fun addHandWritingViewTo(container: ViewGroup, index: Int) {
        // Saving first files the old view's strokes under curPage; loadNote then restores page
        // index into the new view.
        saveNote()
        ViewUtil.removeFromParent(handWritingView)
        val context = container.context
        initHandWritingView(context)
        toolView?.setHandWritingView(handWritingView)
        toolView?.resetUI()
        ViewUtil.addView(container, handWritingView, ViewUtil.ViewLevel.HIGH)
        loadNote(index)
    }

    fun onPageChange(pageNo: Int) {
        // For example, moving from page 2 to page 5 caches page 2, clears the view, and restores
        // page 5 if it is cached.
        if (curPage == pageNo) return
        saveNote()
        handWritingView?.clear()
        loadNote(pageNo)
    }

    private fun saveNote() {
        if (handWritingView != null) {
            val stokes = handWritingView!!.strokes
            var offsetX = 0 // 坐标偏移量
            var offsetY = 0 // 坐标偏移量
            if (handWritingView is PdfHandWritingView) {
                offsetX = (handWritingView as PdfHandWritingView).getOffsetX()
                offsetY = (handWritingView as PdfHandWritingView).getOffsetY()
            }
            // Offsets stay 0 for a plain HandWritingView; for example, a scale of 1.5 at (40, 0)
            // is stored as [1.5, 40, 0].
            val scale = handWritingView!!.scaleX //仅记录X缩放比例及偏移量
            val state: FloatArray? = floatArrayOf(scale, offsetX.toFloat(), offsetY.toFloat())
            cacheDataMap.put(curPage, CacheData(stokes, state!!))
        }
    }

    /**
     * An uncached page keeps the view as it is; curPage is updated either way.
     */
    private fun loadNote(newPage: Int) {
        val data = cacheDataMap[newPage]
        if (data != null) {
            handWritingView?.restoreToImage(data.strokes)
            onImageScaleChanged(data.handWritingScaleState)
        }
        curPage = newPage
    }

    /**
     * Needs addInto or addHandWritingViewTo to have created the view.
     */
    fun handWritingViewIsEditable(): Boolean {
        return handWritingView!!.isEditable
    }

    /**
     * 仅处理PdfHandWritingView的 比例
     */
    fun onImageScaleChanged(handWritingScaleState: FloatArray) {
        // Expects at least three entries: index 0 goes to onScale, and indexes 1 and 2, truncated
        // to Int, go to scroll.
        if (handWritingView is PdfHandWritingView) {
            (handWritingView as PdfHandWritingView).onScale(handWritingScaleState[0])
            (handWritingView as PdfHandWritingView).scroll(handWritingScaleState[1].toInt(), handWritingScaleState[2].toInt())
        }
    }

    /**
     * onUnLock gets the live helper on unlock or when the tools are shown; onLock runs on lock or
     * when they are hidden.
     */
    abstract class Listener {
        abstract fun onLock()
        abstract fun onUnLock(helper: StuUnlockHelper)
    }

}
