/*
 * Hosts a classroom task's images with a handwriting toolbar for the teacher. initView reads the
 * task extras, sets which toolbar buttons show, adds an image fragment and registers that fragment
 * as the toolbar's scratch paper, clear-strokes and trace elimination observer. Button clicks,
 * back presses and toolbar callbacks are mostly passed on to that fragment, which saves strokes
 * through updateDate. The isClose flag links the save-then-close path to the later needClose
 * callback.
 */
package com.xh.simple.tea.ui.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.arouter.OnQuickChoiceEventHelper
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.customview.DragFoldLayout
import com.xh.business_module.db.MaterialInfoEntity
import com.xh.business_module.division_class.PrePareToolAction
import com.xh.business_module.division_class.PrePareToolManager
import com.xh.comm.weiget.CommonShapeButton
import com.xh.common.base.BaseActivity
import com.xh.common.base.ScreenConfig
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.util.AnimHelper
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.widget.MessageDialogFragment
import com.xh.handwritingtool.listener.HandToolObserver
import com.xh.handwritingtool.weiget.HandWritingToolView
import com.xh.simple.tea.manager.ImageBridgeManager
import com.xh.simple.tea.manager.SimpleBridgeManager
import com.xh.simple.tea.presenter.impl.TeacherImagePresenter
import com.xh.simple.tea.ui.ITeacherImageView
import com.xh.simple_module.R
import com.xh.tea.weiget.ImageHandwritingPagerGroup
import com.pelnotor.xh_handwriting.HandWritingView

import frame.utils.TextUtil

/**
 * Acts as its own click listener for the back, refresh and sync buttons, and as the toolbar's
 * close-activity observer.
 */
class TeacherImageActivity : BaseActivity<ITeacherImageView, TeacherImagePresenter>(), ITeacherImageView,
    View.OnClickListener, HandToolObserver.ICloseActivityObserver {
    /**
     * Type 2 or 27 shows the scratch paper button. Type 27 also picks the large-image fragment and
     * sync type 21.
     */
    private var mTaskType: Int = 0//课堂任务类型
    private var mTaskId: String? = null
    private var mTaskMemo: String? = null

    /**
     * Read from the "class_task_preview" extra. It hides the toolbar and the refresh button and is
     * passed on to the fragment.
     */
    private var mIsPreviewMode = false

    /**
     * Holds the images and strokes. Save, clear, scratch paper, screenshot and back handling go to
     * it. It stays null until addFragment runs.
     */
    private var mTeacherImageFragment: BaseTeacherImageFragment<*, *>? = null
    private var mBackIv: ImageView? = null//查看图片返回按钮
    private var mHandWritingToolView: HandWritingToolView? = null//手写工具view
    private var mRefreshTv: TextView? = null//更新按钮
    private var mCsbImageSyn: CommonShapeButton? = null
    private var imageTitle: RelativeLayout? = null
    private var mUpdateInfoDialog: MessageDialogFragment? = null
    override fun getLayoutResId() = R.layout.activity_teacher_image

    /**
     * findView must run first, because the visibility setup below dereferences the views with !!.
     */
    override fun initView() {
        findView()
        mTaskId = intent.getStringExtra("taskId")
        mTaskMemo = intent.getStringExtra("taskMemo")
        mTaskType = intent.getIntExtra("taskType", 0)
        val isFromAnswerList = intent.getBooleanExtra("is_from_answer_list", false)
        ClassRoomConfig.getInstance().classRoomViewpagerDefaultPosition
        mIsPreviewMode = intent.getBooleanExtra("class_task_preview", false)

        mHandWritingToolView!!.visibility = if (mIsPreviewMode) View.GONE else View.VISIBLE
        // The refresh button is hidden in preview mode and also when the client role is assistant.
        mRefreshTv!!.visibility =
            if (mIsPreviewMode || RoleJudgmentHelper.getInstance().isAssistant) View.GONE else View.VISIBLE
        mCsbImageSyn!!.visibility = View.GONE

        addFragment(isFromAnswerList)
        // For example, taskType 27 gives true and shows the scratch paper button, while taskType 5
        // hides it.
        mHandWritingToolView!!.setScratchPaperBtnVisibility(mTaskType == 2 || mTaskType == 27)
        // The toolbar observer registration below casts the fragment to the observer interfaces,
        // so it depends on addFragment having run just above.
        mHandWritingToolView!!.setConvertViewBackground(R.drawable.shape_round_white)

        //观察演草纸相关
        mHandWritingToolView!!.registerScratchPaperObserver(mTeacherImageFragment as HandToolObserver.IAddScratchPaperObserver?)
            //观察清除笔迹相关
            .registerClearStrokesObserver(mTeacherImageFragment as HandToolObserver.IClearStrokesObserver?)
            //观察关闭activity
            .registerCloseActivityObserver(this)
            //擦除笔迹
            .registerTraceEliminationClickObserver { mTeacherImageFragment?.registerTraceEliminationClickObserver() }
        // Sync status is prepared only when not in paper answer view mode.
        if (!ClassRoomConfig.getInstance().isPaperAnswerViewMode) {
            //处理关于同步发起的状态
            PrePareToolManager.prepareSynStatus(mTaskId, false)
        }
        // Starts false, so a needClose callback finishes the activity only after
        // showUpdateInfoDialog has asked for a close.
        isClose = false
    }

    /**
     * On big screens the back, toolbar and refresh references are swapped for copies in a floating
     * draggable header. All later calls reach those copies, but mCsbImageSyn keeps the one from
     * the main layout.
     */
    private fun findView() {
        mBackIv = generateFindViewById(R.id.image_check_back_iv)
        mHandWritingToolView = generateFindViewById(R.id.image_check_hand_tool_view)
        mRefreshTv = generateFindViewById(R.id.image_check_sure_tv)
        mCsbImageSyn = generateFindViewById(R.id.csb_teacher_image_syn)
        imageTitle = generateFindViewById(R.id.image_title_rl)
        mRefreshTv!!.background =
            OneDrawableUnits.getInstance().createDrawable(R.drawable.common_shape_button_selector)


        val parentLayout = generateFindViewById<RelativeLayout>(R.id.image_content_ll)
        if (ScreenConfig.isBigScreen()) {
            imageTitle!!.visibility = View.GONE
            val context: Context = this
            val layout = LayoutInflater.from(context).inflate(R.layout.layout_teacher_image_float_head, null)
            mBackIv = layout.findViewById(R.id.image_check_back_iv)
            mHandWritingToolView = layout.findViewById(R.id.image_check_hand_tool_view)
            mRefreshTv = layout.findViewById(R.id.image_check_sure_tv)
            val dragFoldLayout = DragFoldLayout(context)
            dragFoldLayout.addView(layout)
            // Stays invisible until layoutRightBottom runs its callback, which is where it is made
            // visible.
            dragFoldLayout.visibility = View.INVISIBLE
            parentLayout.addView(dragFoldLayout)
            dragFoldLayout.layoutRightBottom {
                dragFoldLayout.visibility = View.VISIBLE
            }
        }

        // Runs after any swap, so the reset applies to whichever toolbar is actually in use.
        mHandWritingToolView!!.resetUI()


        mBackIv!!.setOnClickListener(this)
        mRefreshTv!!.setOnClickListener(this)
        mCsbImageSyn!!.setOnClickListener(this)
    }

    /**
     * Reloads the image material data each time the activity comes back from being stopped.
     */
    override fun onRestart() {
        super.onRestart()
        mTeacherImageFragment?.getImageMaterialData()
    }

    /**
     * The arguments mirror the intent extras, and "is_synchronouing" is always false from here.
     * commitAllowingStateLoss avoids an exception if the state has already been saved.
     */
    private fun addFragment(isFromAnswerList: Boolean) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        mTeacherImageFragment =
            if (mTaskType == 27) TeacherLargeImageFragment() else TeacherImageFragment()
        val bundle = Bundle()
        bundle.putString("taskId", mTaskId)
        bundle.putString("taskMemo", mTaskMemo)
        bundle.putInt("taskType", mTaskType)
        bundle.putBoolean("is_from_answer_list", isFromAnswerList)
        bundle.putBoolean("is_synchronouing", false)
        bundle.putBoolean("class_task_preview", mIsPreviewMode)
        mTeacherImageFragment!!.arguments = bundle
        fragmentTransaction.add(R.id.image_frame_layout, mTeacherImageFragment!!)
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun initPresenter(): TeacherImagePresenter {
        return TeacherImagePresenter()
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {

    }

    /**返回值为true表明还有录音未完成上传，否则返回false*/
    fun hasMicroRecordNotUpload(): Boolean {
        //判断是否所有语音都上传完成
        return !ImageBridgeManager.getInstance().microRecordInterface.isAllUpload
    }

    /**
     * Quick repeated clicks are dropped. Every exit path, early returns included, reports the
     * click to the analytics tracker.
     */
    override fun onClick(v: View?) {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v?.id) {
            R.id.image_check_back_iv -> onBackPressed()
            R.id.image_check_sure_tv -> {
                // With no network the click does nothing beyond tracking.
                if (getHasNoNetWorkStatus()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                mTeacherImageFragment?.updateDate()
            }
            R.id.csb_teacher_image_syn -> {
                if (getHasNoNetWorkStatus()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // Only an explicit true blocks the sync. A null fragment passes this check.
                if (mTeacherImageFragment?.isImageEmpty() == true) {//没有任何图片不允许同步
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // Strokes are saved before the sync screen opens. synType defaults to 7, and task
                // type 27 gives 21.
                mTeacherImageFragment?.updateDate()
                var synType = 7
                if (mTaskType == 27) {
                    synType = 21
                }
                val intent = Intent()
                intent.putExtra("RAW_TYPE", mTaskType)//课堂任务类型
                intent.putExtra("synchronousType", synType)
                // The desktop id is taken from the viewpager's current position.
                intent.putExtra("desktopId", ClassRoomConfig.getInstance().desktopIdByViewPagerPosition)
                intent.putExtra("taskId", mTaskId)
                //开始同步界面跳转
                SimpleBridgeManager.getInstance().simpleBridgeObserver.startSyncActivity(intent)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * The checks run in order. An assistant always finishes, the fragment may consume the press,
     * and pending recordings block leaving. Only after that do changed strokes lead to
     * save-and-close, and otherwise the activity finishes directly.
     */
    override fun onBackPressed() {
        if (RoleJudgmentHelper.getInstance().isAssistant) {
            finish()
            return
        }
        if (mTeacherImageFragment?.onHandPressBack() == true) {
            return
        }
        // When recordings are still uploading, back is ignored and nothing is shown here.
        if (hasMicroRecordNotUpload()) {
            return
        }
        if (mTeacherImageFragment?.stokesChanged() == true) {
            showUpdateInfoDialog()
        } else {
            normalFinishActivity()
        }
    }


    /**
     * In paper answer view mode the fragment's recording teardown runs before finish.
     */
    private fun normalFinishActivity() {
        if (ClassRoomConfig.getInstance().isPaperAnswerViewMode)
            mTeacherImageFragment?.microRecordOnDestroy()
        finish()
    }

    /**
     * 保存笔迹后关闭界面
     */
    private var isClose = false//needClose时是否需要关闭界面
    /**
     * Sets isClose and then asks the fragment to save with updateDate(false). It calls finish
     * right away without waiting for needClose.
     */
    private fun showUpdateInfoDialog() {
        isClose = true
        mTeacherImageFragment?.updateDate(false)
        finish()
    }

    /**
     * A callback from elsewhere. It finishes through normalFinishActivity only when isClose was
     * set by showUpdateInfoDialog.
     */
    override fun needClose() {
        if (isClose) {
            normalFinishActivity()
        }
    }

    /**
     * Points the toolbar at the current page's handwriting view. The scratch paper button is shown
     * as checked only when the scratch view returns a non-empty stroke string.
     */
    fun resetHandWritingToolsView(
        currHandwritingView: HandWritingView?,
        scratchHandwritingView: HandWritingView?,
        scratchPaperSelected: Boolean
    ) {
        mHandWritingToolView?.resetUI()
        mHandWritingToolView?.setScratchPaperSelected(scratchPaperSelected)
        mHandWritingToolView?.setScratchPaperBtnChecked(!TextUtil.isEmpty(scratchHandwritingView?.getStrokes(true)))
        mHandWritingToolView?.setHandWritingView(currHandwritingView)
    }

    /**
     * This setter and the ones below pass straight on to the toolbar and do nothing if findView
     * has not set it.
     */
    fun setMicroRecordBtnVisibility(visibility: Boolean) {
        mHandWritingToolView?.setMicroRecordBtnVisibility(visibility)
    }

    fun setTraceEliminationVisibility(visibility: Boolean) {
        mHandWritingToolView?.setTraceEliminationVisibility(visibility)
    }

    fun setMicroRecordSelected(selected: Boolean) {
        mHandWritingToolView?.setMicroRecordSelected(selected)
    }

    fun setRecordBtnListener(listener: HandToolObserver.IMicroRecordObserver) {
        mHandWritingToolView?.registerMicroRecordObserver(listener)
    }

    fun setRevokeBtnListener(revokeStrokesObserver: (() -> Unit)?) {
        mHandWritingToolView?.registerRevokeStrokesObserver(revokeStrokesObserver)
    }

    /**
     * Cancels geometry drawing on every handwriting view the toolbar knows about, then clears the
     * quick-choice statistics. onResume checks them again for this task.
     */
    override fun onPause() {
        super.onPause()
        val list = mHandWritingToolView?.getHandWritingViewList()
        if (list != null) {
            for (v in list) {
                v.cancelGeometryView()
            }
        }

        OnQuickChoiceEventHelper.getInstance().doClearStatistic()
    }

    /**
     * An "image_note_click" from ImageHandwritingPagerGroup shows the title bar. A
     * "prepare_tool_class_syn" event casts its object to PrePareToolTaskModule, so any other
     * payload type throws.
     */
    override fun onMsgEvent(type: String?, `object`: Any?) {
        super.onMsgEvent(type, `object`)
        if ("image_note_click" == type && ImageHandwritingPagerGroup.TAG == `object`) {
            AnimHelper.showOrHideTitle(imageTitle, View.VISIBLE)
        } else if ("prepare_tool_class_syn" == type) {
            PrePareToolManager.classSynFinish(
                this,
                `object` as PrePareToolAction.PrePareToolTaskModule,
                mTaskId
            )
        }
    }

    override fun onResume() {
        super.onResume()
        OnQuickChoiceEventHelper.getInstance().doCheckStatisticTeaShow(mTaskId)
    }

    /**
     * 关闭界面
     */
    override fun onCloseActivity(view: View?) {
        mBackIv?.performClick()
    }

    /**
     * Returns null when no fragment has been added.
     */
    override fun getScreenShotView(): View? {
        return mTeacherImageFragment?.getScreenShotView()
    }


    /**
     * This view callback and the ones below are left empty, so the activity takes no action on
     * them.
     */
    override fun setStrokeChanged(changed: Boolean) {
    }

    override fun setFileMd5() {

    }

    override fun setImageMaterialData(obj: MaterialInfoEntity?) {
    }

    override fun showTaskDeleted() {
    }

    /**
     * The toolbar is released after the base teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandWritingToolView?.release()
    }

}
