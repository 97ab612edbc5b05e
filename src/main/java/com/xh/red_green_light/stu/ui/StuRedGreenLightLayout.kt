/*
 * Manages a student overlay with a green image, a red image and an elapsed-time label, added above
 * an activity's content view. show removes any earlier overlay, inflates a fresh one through init,
 * and starts a one-second Handler loop. The label shows the given starting time plus the time
 * since the last reset. Taps go through onClick to onSelect, which updates the images and reports
 * a changed choice to stuRedGreenLightClick. show calls remove, which clears that listener, so the
 * listener must be assigned after show.
 */
package com.xh.red_green_light.stu.ui

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.classroomconfig.SuperRoleConfig
import com.xh.common.base.BaseActivity
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.util.TimeUtil
import com.xh.common.util.Utils
import com.xh.red_green_light.R
import com.xh.red_green_light.common.bean.RedGreenLightDetailBean
import frame.utils.ViewUtil

class StuRedGreenLightLayout : View.OnClickListener {
    private var mContentView: View? = null
    private var ivGreen: ImageView? = null
    private var ivRed: ImageView? = null
    private var tvCountTimer:TextView? = null
    /**
     * When isInterceptInteractive(false) returns true, the tap is only tracked and the selection
     * stays unchanged.
     */
    override fun onClick(p0: View?) {
        val id = p0?.id
        if (SuperRoleConfig.isInterceptInteractive(false)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(p0)
            return
        }
        when (id) {
            R.id.iv_green -> {
                onSelect(RedGreenLightDetailBean.GREEN_LIGHT)
                SensorsDataAutoTrackHelper.trackViewOnClick(p0)
            }
            R.id.iv_red -> {
                onSelect(RedGreenLightDetailBean.RED_LIGHT)
                SensorsDataAutoTrackHelper.trackViewOnClick(p0)
            }
            else->{
                SensorsDataAutoTrackHelper.trackViewOnClick(p0)
            }
        }
    }

    interface IStuRedGreenLightClick {
        fun onClick(type:Int)
    }

    private val TAG = "StuRedGreenLightLayout"
    private var curType = RedGreenLightDetailBean.UNSELECTED
    var stuRedGreenLightClick: IStuRedGreenLightClick? = null
    /**
     * Starting offset in milliseconds, set by show and zeroed by remove and clearData.
     */
    private var teaTime:Long = 0
    private var curTime:Long = System.currentTimeMillis()
    private val timerHandler:Handler = Handler()
    private val timeRefreshTask:Runnable = object :Runnable{
        override fun run() {
            // Shown value = teaTime + time since resetTimer. For example, teaTime 5000 and 3000
            // elapsed gives 8000 ms, shown as 00:08.
            val l = (System.currentTimeMillis() - curTime + teaTime)
            tvCountTimer?.text = TimeUtil.getGapTime(l)
            // The task reschedules itself, so it keeps ticking until remove or resetTimer cancels
            // it.
            timerHandler.postDelayed(this,1000)
        }
    }
    fun show(activity: BaseActivity<*, *>, time:Long, lastStatus: Int) {
        remove()
        init()

        val contentView = activity.contentView as ViewGroup
        // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height.
        mContentView!!.layoutParams = ViewGroup.LayoutParams(-2, -1)
        ViewUtil.addView(contentView, mContentView, ViewUtil.ViewLevel.HIGH)

        teaTime = time

        resetTimer()
    }
    fun init() {
        mContentView =
            LayoutInflater.from(Utils.getContext())
                .inflate(R.layout.stu_red_green_light_layout, null)
        //布局
        mContentView!!.apply {
            ivGreen = findViewById(R.id.iv_green)
            ivRed = findViewById(R.id.iv_red)
            ivGreen!!.setOnClickListener(this@StuRedGreenLightLayout)
            ivRed!!.setOnClickListener(this@StuRedGreenLightLayout)
            ivGreen?.isSelected = false
            ivRed?.isSelected = false
            tvCountTimer = findViewById(R.id.tv_count_timer)
            curType = RedGreenLightDetailBean.UNSELECTED
        }
        if (RoleJudgmentHelper.getInstance().isAssistant) {
            ivGreen?.isSelected = false
            curType = RedGreenLightDetailBean.UNSELECTED
        }
    }
    /**
     * Because show calls this first, a second show replaces the overlay and its timer loop instead
     * of stacking a new one.
     */
    fun remove() {
        ViewUtil.removeFromParent(mContentView)
        stuRedGreenLightClick = null
        timerHandler.removeCallbacksAndMessages(null)
        teaTime = 0
    }

    /**
     * Only visibility changes here, and the timer keeps running while the overlay is hidden.
     */
    fun hide() {
        mContentView?.apply {
            visibility = View.GONE
        }
    }

    fun reShow(time: Long) {
        mContentView?.apply {
            visibility = View.VISIBLE
        }
    }

    fun isShowing(): Boolean {
        return mContentView != null && mContentView?.visibility == View.VISIBLE
    }

    /**
     * init must have run first, since the images are dereferenced with !!. Choosing the current
     * type again changes nothing and fires no callback. Any type other than GREEN_LIGHT or
     * RED_LIGHT clears both images.
     */
    fun onSelect(type:Int){
        if(curType != type){
            if(type == RedGreenLightDetailBean.GREEN_LIGHT){
                ivGreen!!.isSelected = true
                ivRed!!.isSelected = false
            }else if(type == RedGreenLightDetailBean.RED_LIGHT){
                ivGreen!!.isSelected = false
                ivRed!!.isSelected = true
            }else{
                ivGreen!!.isSelected = false
                ivRed!!.isSelected = false
            }
            curType = type
            stuRedGreenLightClick?.onClick(curType)

        }
    }

    /**
     * The pending tick is cancelled before one runs at once. This keeps a single refresh loop and
     * updates the label immediately.
     */
    fun resetTimer(){
        curTime = System.currentTimeMillis()
        timerHandler.removeCallbacks(timeRefreshTask)
        timeRefreshTask.run()
    }

    /**
     * The selection returns to UNSELECTED, notifying the listener if a light was selected, and the
     * display restarts from zero.
     */
    fun clearData() {
        onSelect(RedGreenLightDetailBean.UNSELECTED)
        teaTime = 0
        resetTimer()
    }
}
