/*
 * Shows one blackboard page by loading its handwriting strokes and its floating images, and sizes
 * the drawing area to match the teacher's board. chooseBlackboard starts both loads. The stroke
 * load reports back on the main handler, and each finished image counts down imageUnloadSize.
 * callbackLoadResult runs after each of these events. It calls mOnLoadSuccess only once the
 * strokes are loaded and no images remain. refreshSize fits the teacher's page proportions to the
 * screen and scales the strokes to match.
 */
package com.xh.blackboard.tea.ui

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.xh.blackboard.R
import com.xh.blackboard.common.bean.BlackboardBean
import com.xh.blackboard.tea.viewmodel.TeaBoardViewModel
import com.xh.comm.weiget.SyncHandWritingView
import com.xh.common.base.AppManager
import com.xh.common.log.HLog
import com.xh.common.util.Utils
import com.xh.common.widget.XhGestureFrameLayout
import com.xh.tea.weiget.FloatImageViewGroup

import frame.utils.ScreenUtil

import java.util.concurrent.atomic.AtomicInteger

class BlackContentLayout : ConstraintLayout {
    private val TAG = BlackContentLayout::class.java.simpleName

    private var gestureGroup: XhGestureFrameLayout? = null
    private var mFlGestureGroup: FrameLayout? = null
    private var mFloatImageViewGroup: FloatImageViewGroup? = null
    private var handWritingView: SyncHandWritingView? = null

    /**
     * Number of images still loading for the current page. It is set in chooseBlackboard and
     * decremented as each image finishes.
     */
    private var imageUnloadSize: AtomicInteger? = null
    private var mStrokesLoad = false
    private var contentIsNotEmpty = false

    private var blackIndex: Int = 0
    /**
     * Receives the page index, whether the page has any strokes or images, and the view that holds
     * the content.
     */
    var mOnLoadSuccess: ((Int/*page*/, Boolean/*contentIsNotEmpty*/, View) -> Unit)? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_black_content_layout, this)
        gestureGroup = findViewById(R.id.gesture_group)
        mFlGestureGroup = findViewById(R.id.fl_gesture_group)
        mFloatImageViewGroup = findViewById(R.id.float_image_view_group)
        handWritingView = findViewById(R.id.hand_writing_view)
    }

    /**
     * Both loads are asynchronous, so the method returns before the content is ready. A null bean
     * leaves the view unchanged.
     */
    fun chooseBlackboard(blackboardBean: BlackboardBean?): BlackContentLayout {
        if (blackboardBean != null) {
            blackIndex = TeaBoardViewModel.getPosition(blackboardBean)
            TeaBoardViewModel.downloadStroke(blackboardBean) { success, strokeBean, _ ->
                Utils.sHandler.post {
                    if (success && strokeBean != null) {
                        if (TextUtils.isEmpty(strokeBean.strokeStr)) {
                            handWritingView?.clear()
                        } else {
                            contentIsNotEmpty = true
                            handWritingView?.restoreToImage(strokeBean.strokeStr)
                        }
                    }
                    HLog.d(TAG, "chooseBlackboard: 第$blackIndex 页笔迹完成...")
                    mStrokesLoad = true
                    callbackLoadResult()
                }
            }
            imageUnloadSize = AtomicInteger(blackboardBean.imageInfoBeanList?.size ?: 0)
            // With no images, the image side is already complete. This call fires the callback
            // only if the strokes have already loaded; otherwise the stroke callback fires it
            // later.
            if (blackboardBean.imageInfoBeanList == null || blackboardBean.imageInfoBeanList.size <= 0) {
                imageUnloadSize = AtomicInteger(0)
                callbackLoadResult()
            } else {
                //清空效果
                mFloatImageViewGroup?.clearAllImage()
                // The listener is set before addImageView, so completions from the images added
                // below reach this handler and count down the counter.
                mFloatImageViewGroup?.mImageLoadSuccess = {
                    imageUnloadSize?.andDecrement
                    HLog.d(TAG, "chooseBlackboard: 第$blackIndex 页图片完成一张图片添加...还有${imageUnloadSize?.get()}张")
                    callbackLoadResult()
                }
                if (blackboardBean.imageInfoBeanList != null) {
                    mFloatImageViewGroup?.addImageView(blackboardBean.imageInfoBeanList)
                    if (!blackboardBean.imageInfoBeanList.isNullOrEmpty()) {
                        contentIsNotEmpty = true
                    }
                }
            }
            val activity = AppManager.getAppManager().currentActivity()
            refreshSize(activity, blackboardBean.teaWidth, blackboardBean.teaHeight)
            // The reset is posted so it runs after the new layout params take effect. It returns
            // the gesture view to no offset and a zoom of 1.
            gestureGroup!!.post {
                gestureGroup!!.controller.state.set(0f, 0f, 1f, 0f)
                gestureGroup!!.controller.updateState()
            }
        }
        return this
    }

    /**
     * The teacher's height is divided by 3, so one third of the teacher's board is treated as the
     * visible page. Example: a 1920x3240 board gives a 1920x1080 page with ratio 1.78.
     */
    private fun refreshSize(activity: Activity, teaRealWidth: Int, teaRealHeight: Int) {
        val actualWidth: Int
        val actualHeight: Int
        val strokesScaleOffset: Float
        val left: Int
        val top: Int

        val finalActualWidth = teaRealWidth
        val finalActualHeight = teaRealHeight / 3
        val width = ScreenUtil.getScreenWidth(activity)
        val height = ScreenUtil.getScreenTotalHeight(activity)
        // Page wider than the screen: fit to width. On a 1280x800 screen (ratio 1.6) this gives
        // 1280x720, left 0, top 40, and stroke scale 1280/1920 ≈ 0.667.
        if ((finalActualWidth * 1f / finalActualHeight) > (width * 1f / height)) {
            actualWidth = width
            actualHeight = (width / (finalActualWidth * 1f / finalActualHeight)).toInt()
            left = (width - actualWidth) / 2
            top = (height - actualHeight) / 2
            strokesScaleOffset = actualWidth * 1.0f / finalActualWidth

        } else {
            actualHeight = height
            actualWidth = ((finalActualWidth * 1f / finalActualHeight) * actualHeight).toInt()
            left = (width - actualWidth) / 2
            top = (height - actualHeight) / 2
            strokesScaleOffset = actualHeight * 1.0f / finalActualHeight

        }
        mFlGestureGroup!!.let {
            val layoutParams = it.layoutParams
            layoutParams.width = actualWidth
            // The outer container is three visible heights tall, which matches the earlier
            // division of the teacher's height by 3.
            layoutParams.height = actualHeight * 3
            it.layoutParams = layoutParams
        }
        gestureGroup!!.let {
            val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.width = actualWidth
            layoutParams.height = actualHeight
            layoutParams.setMargins(left, top, left, top)
            it.layoutParams = layoutParams
        }
        handWritingView!!.setStrokesScaleOffset(strokesScaleOffset)
    }

    /**
     * Can be reached from either load path. Both conditions must hold, so whichever load finishes
     * last triggers the callback.
     */
    private fun callbackLoadResult() {
        if (imageUnloadSize?.get() == 0 && mStrokesLoad) {
            HLog.d(TAG, "chooseBlackboard: 第$blackIndex 页笔迹+图片完成... 内容是否为空？${!contentIsNotEmpty}")
            mOnLoadSuccess?.invoke(blackIndex, contentIsNotEmpty, mFlGestureGroup!!)
        }
    }
}
