/*
 * Floating button that opens or closes the single-task class record. init sizes the row, then runs
 * initView and initConfig before initListener wires the click handler and the status listener.
 * StuClassRecordManager reports status codes that set the button's status. The click reads that
 * status to choose between opening and closing, so the two stay in step. Whether the button counts
 * as available comes from isShow, which StuClassRecordSmartRule writes.
 */
package com.xh.hoverbtnstu.view.btn

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.log.HLog
import com.xh.common.util.QuickClickCheckHelper
import com.xh.hoverbtnstu.view.KeepImageView
import com.xh.hoverbtnstu.view.base.BaseAnimView
import com.xh.hoverbtnstu.view.base.BaseBtnView
import com.xh.newclassrecord.stu.widget.StuClassRecordManager
import com.xh.smartclassstu.R

class StuClassRecordBtnView : BaseAnimView {
    /**
     * Holds 0 until init sets the dp_58 pixel height, so the non-null assertion in getItemHeight
     * does not fail after construction.
     */
    private var height: Int? = 0
    /**
     * Read by isValid; it is changed from outside, never by this class.
     */
    var isShow = false

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    override fun init(context: Context) {
        this.height = context.resources.getDimension(R.dimen.dp_58)
            .toInt()
        HLog.d(
            "wwwwz",
            "StuClassRecordBtnView init height: $height"
        )
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            getItemHeight(
                context
            )
        )

        // initListener runs last, after initView and initConfig, so the status listener is
        // registered only once the views are set up.
        initView(context)
        initConfig(context)
        initListener()
    }

    override fun clearAll() {
        // Passes null to the same call that received the status listener in initListener.
        StuClassRecordManager.addOnStuClassRecordStatusListener(null)
    }

    /*-----------------------按钮--------------------------------*/
    override fun genNormalView(context: Context): KeepImageView {
        val width = context.resources.getDimension(R.dimen.dp_70)
            .toInt()
        val itemHeight = context.resources.getDimension(R.dimen.dp_36)
            .toInt()
        val iconHeight = context.resources.getDimension(R.dimen.dp_36)
            .toInt()
        val keepImageView = KeepImageView(context)
        keepImageView.setSize(width, iconHeight)
        val layoutParams = RelativeLayout.LayoutParams(width, itemHeight)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        keepImageView.layoutParams = layoutParams
        val iconIMageView = ImageView(context)
        iconIMageView.layoutParams = ViewGroup.LayoutParams(width, itemHeight)
        iconIMageView.setImageResource(R.drawable.hoverbtns_icon_happy)
        iconIMageView.scaleType = ImageView.ScaleType.FIT_XY
        keepImageView.addView(iconIMageView)
        return keepImageView
    }

    /**
     * Builds the same 70 by 36 frame with the same drawable as genNormalView, so the animated icon
     * looks identical to the normal one.
     */
    override fun genAnimIconView(context: Context): KeepImageView {
        val width = context.resources.getDimension(R.dimen.dp_70)
            .toInt()
        val itemHeight = context.resources.getDimension(R.dimen.dp_36)
            .toInt()
        val iconHeight = context.resources.getDimension(R.dimen.dp_36)
            .toInt()
        val keepImageView = KeepImageView(context)
        keepImageView.setSize(width, iconHeight)
        val layoutParams = RelativeLayout.LayoutParams(width, itemHeight)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        keepImageView.layoutParams = layoutParams
        val clickImageView = ImageView(context)
        clickImageView.layoutParams = ViewGroup.LayoutParams(width, itemHeight)
        clickImageView.setImageResource(R.drawable.hoverbtns_icon_happy)
        clickImageView.scaleType = ImageView.ScaleType.FIT_XY
        keepImageView.addView(clickImageView)
        return keepImageView
    }

    override fun getDescribe(): String {
        return "互动记录"
    }

    override fun getItemHeight(context: Context): Int {
        return height!!
    }

    override fun getLeft(context: Context): Int {
        return 0
    }

    override fun teaSetEnable(isEnable: Boolean) {}
    override fun setValue(value: Float) {
        // normalView comes from BaseAnimView, and the value is forwarded to its KeepImageView.
        normalView.setTargetValue(value)
    }

    override fun isValid(): Boolean {
        return isShow
    }

    private fun initListener() {
        setOnClickListener { view ->
            if (!QuickClickCheckHelper.getInstance()
                    .interceptQuickClickEvent()
            ) { //快速点击
                // The quick-click check here is interceptQuickClickEvent, not the middle variant
                // used by the AI button. NORMAL opens the record; any other status, such as CLOSE,
                // closes it.
                if (btnStatus == BaseBtnView.BtnStatus.NORMAL) { //点击小助手，开启单个任务互动记录
                    HLog.d(
                        TAG,
                        "点击开启单个任务互动记录"
                    )
                    StuClassRecordManager.doOpenStuClassRecord()
                } else { //点击小助手只关闭单个任务互动记录
                    HLog.d(
                        TAG,
                        "点击关闭单个任务互动记录"
                    )
                    StuClassRecordManager.doCloseStuClassRecord()
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        val o: StuClassRecordManager.OnStuClassRecordStatusListener =
            object : StuClassRecordManager.OnStuClassRecordStatusListener {
                override fun onStatusChanged(status: Int) {
                    // Example: status 1 sets CLOSE, so the next click calls doCloseStuClassRecord;
                    // status 0 sets NORMAL, so a click opens the record. Other codes leave the
                    // status unchanged.
                    when (status) {
                        0 -> {
                            setStatus(BaseBtnView.BtnStatus.NORMAL)
                        }

                        1 -> {
                            setStatus(BaseBtnView.BtnStatus.CLOSE)
                        }
                    }
                }
            }
        HLog.d(
            "wwwwz",
            "StuClassRecordBtnView: $o"
        )
        StuClassRecordManager.addOnStuClassRecordStatusListener(o)
    }

    companion object {
        private const val TAG = "StuClassRecordBtnView"
    }
}
