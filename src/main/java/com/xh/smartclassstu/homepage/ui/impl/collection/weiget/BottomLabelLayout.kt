/*
 * Provides a bottom bar of four actions: pin, unpin, set label and cancel collection. It forwards
 * each tap to a callback property that the host sets. init inflates the layout, looks up the
 * buttons and registers this view as their click listener. onClick drops taps on a repeat click or
 * when there is no network, and otherwise maps the view id to a callback. The label action asks
 * the host for a namespace, then opens LabelMenuDialog and passes its result to
 * onLabelSelectClick. The other public methods change enablement, slide the bar with an animation,
 * or rearrange the set-label button.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection.weiget

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.util.ConstraintUtil
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.Utils
import com.xh.responsebean.LabelBean
import com.xh.smartclassstu.R
import com.xh.smartclassstu.homepage.ui.impl.collection.dialog.LabelMenuDialog

class BottomLabelLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * 置顶
     */
    var onSetTopOrCancelClick: ((Boolean) -> Unit)? = null

    /**
     * 显示标签列表
     */
    var onShowLabelList: ((((String) -> Unit)) -> Unit)? = null

    /**
     * 取消收藏
     */
    var onCancelCollectClick: (() -> Unit)? = null

    /**
     * 标签选中
     */
    var onLabelSelectClick: ((LabelBean?) -> Unit)? = null

    /**
     * These are filled in init and are null only if the layout lacks a matching id.
     */
    private var clBottomEvent: ConstraintLayout? = null
    private var btnSetTop: View? = null
    private var btnCancelSetTop: View? = null
    private var btnSetLabel: View? = null
    private var btnCancelCollected: View? = null


    init {
        // Because root is this, the layout is attached, and run's receiver is this view, so
        // findViewById searches the inflated children. this@BottomLabelLayout names the listener
        // explicitly.
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_label_layout, this).run {
            clBottomEvent = this.findViewById(R.id.ll_bottom_event)
            btnSetTop = findViewById(R.id.btn_set_top)
            btnCancelSetTop = findViewById(R.id.btn_cancel_set_top)
            btnSetLabel = findViewById(R.id.btn_set_label)
            btnCancelCollected = findViewById(R.id.tv_collect_cancel)

            // The !! throws if the layout has no view with that id.
            btnSetTop!!.setOnClickListener(this@BottomLabelLayout)
            btnCancelSetTop!!.setOnClickListener(this@BottomLabelLayout)
            btnSetLabel!!.setOnClickListener(this@BottomLabelLayout)
            btnCancelCollected!!.setOnClickListener(this@BottomLabelLayout)
        }
    }

    /**
     * 禁用逻辑按钮
     */
    fun setBtnIsEnabled(viewTag: Int, isEnabled: Boolean) {
        // Codes: 0 is pin, 1 is unpin, 2 is set label and 3 is cancel collection. Any other value
        // changes nothing.
        when (viewTag) {
            0 -> {
                btnSetTop?.isEnabled = isEnabled
            }
            1 -> {
                btnCancelSetTop?.isEnabled = isEnabled
            }
            2 -> {
                btnSetLabel?.isEnabled = isEnabled
            }
            3 -> {
                btnCancelCollected?.isEnabled = isEnabled
            }
        }
    }

    /**
     * 进出场动画
     * true 执行进场动画
     * false 执行出场动画
     */
    fun startAnimEvent(isOpen: Boolean) {
        // isOpen true animates translationY from 0 to -height, which lifts the bar by its own
        // height; false animates back to 0. height is read when this is called, so before layout
        // it is 0 and the bar doesn't move.
        val animator = ObjectAnimator.ofFloat(
            this,
            "translationY",
            if (isOpen) 0f else -height.toFloat(),
            if (isOpen) -height.toFloat() else 0f
        )
        animator.duration = 500L
        animator.start()
    }

    override fun onClick(v: View?) {
        // Blocked taps are still reported to SensorsDataAutoTrackHelper before returning, so every
        // path reports the click.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent() || NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        when (v?.id) {
            R.id.btn_set_top -> {
                onSetTopOrCancelClick?.invoke(true)
            }
            R.id.btn_cancel_set_top -> {
                onSetTopOrCancelClick?.invoke(false)
            }
            R.id.btn_set_label -> {
                // The host receives this lambda and calls it with a namespace string, which is
                // stored under "NameSpace". The dialog opens only if the host calls the lambda.
                onShowLabelList?.invoke {
                    val createNewClassificationDialog = LabelMenuDialog()
                    val bundle = Bundle()
                    bundle.putString("NameSpace", it)
                    createNewClassificationDialog.arguments = bundle
                    createNewClassificationDialog.mLabelSelectObserver = {
                        onLabelSelectClick?.invoke(it)
                    }
                    createNewClassificationDialog.removeAndShowDialog("CreateNewClassificationDialog")
                }
            }
            R.id.tv_collect_cancel -> {
                onCancelCollectClick?.invoke()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    //设置是否显示取消收藏
    fun setButtonVisibility(isCollect: Boolean) {
        // The true branch only changes visibility, so constraints applied by a previous false call
        // remain in place.
        if (isCollect) {
            btnCancelCollected?.visibility = View.VISIBLE
        } else {
            btnCancelCollected?.visibility = View.GONE
            // This re-anchors set-label to the parent's right with a dp_37 margin, top and bottom
            // pinned to the parent, wrap-content width and height 0. The !! throws if
            // ll_bottom_event is missing.
            ConstraintUtil(clBottomEvent!!)
                .begin()
                ?.clear(R.id.btn_set_label)
                ?.Right_toRightOf(R.id.btn_set_label, ConstraintLayout.LayoutParams.PARENT_ID)
                ?.Top_toTopOf(R.id.btn_set_label, ConstraintLayout.LayoutParams.PARENT_ID)
                ?.Bottom_toBottomOf(R.id.btn_set_label, ConstraintLayout.LayoutParams.PARENT_ID)
                ?.setMarginRight(R.id.btn_set_label, Utils.getDimension(R.dimen.dp_37))
                ?.setWidth(R.id.btn_set_label, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                ?.setHeight(R.id.btn_set_label, 0)
                ?.commit()
        }
    }

}
