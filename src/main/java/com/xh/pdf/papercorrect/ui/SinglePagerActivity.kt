/*
 * Shows one student's homework page for a teacher to correct, with a student list, switch buttons,
 * an annotation toolbar, an answer button and a strip of cropped answer images. initView reads the
 * launch extras, looks up views for the screen-size layout and builds the student list. Each
 * student pick saves pending corrections for the current student, then resetContent creates or
 * reloads the page fragment. The Save button's enabled state marks unsaved corrections, and
 * onSaveCorrectCache flushes only while it is enabled. Popup menu actions send edit requests, and
 * onMsgEvent applies pushed updates to the header and list.
 */
package com.xh.pdf.papercorrect.ui

import android.animation.ObjectAnimator
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.example.ppt_module.R
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.customview.DragFoldLayout
import com.xh.business_module.db.StrokesCacheEntity
import com.xh.business_module.division_class.PrePareToolManager
import com.xh.comm.bean.channel.IDocSocketCode
import com.xh.common.base.BaseActivity
import com.xh.common.base.ScreenConfig
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.ContextMessage
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.Utils
import com.xh.handwritingtool.weiget.HandWritingToolView
import com.xh.imagecrop.ImageCropManager
import com.xh.pdf.doc.homework.manager.HelpCorrectUserIdsHelper
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.xh.pdf.doc.homework.manager.req.DocCorrectReqManager
import com.xh.pdf.doc.homework.manager.req.DocDoStudentReqManager
import com.xh.pdf.doc.homework.weiget.SwitchButtonLayout
import com.xh.pdf.papercorrect.manager.PaperReviewTask
import com.xh.pdf.papercorrect.presenter.SharedViewModel
import com.xh.pdf.papercorrect.ui.fragment.SinglePagerFragment
import com.xh.pdf.papercorrect.ui.fragment.SingleTeaPagerFragment
import com.xh.pdf.papercorrect.ui.pop.PaperAnswerPop
import com.xh.pdf.papercorrect.util.PagerRemindDialogHelper
import com.xh.pdf.papercorrect.weiget.AnswerButtonLayout
import com.xh.pdf.papercorrect.weiget.AnswerCropListLayout
import com.xh.pdf.papercorrect.weiget.StuPagerMenuPopup
import com.xh.pdf.papercorrect.weiget.StudentPagerListLayout
import com.xh.xhcore.common.util.DensityUtil
import kotlinx.coroutines.launch

/**
 * Open class: subclasses can change the head layout, location restore, data check, fragment type,
 * switch layout and student list through the protected open hooks.
 */
open class SinglePagerActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView, View.OnClickListener {

    /**
     * Holds the message action names handled in onMsgEvent and the extra keys shared by initIntent
     * and initView.
     */
    companion object {
        @JvmStatic
        internal val TAG = SinglePagerActivity::class.java.simpleName

        /**
         * 重新获取老师查看作业批阅数据的焦点数据
         * */
        const val REFRESH_CROP_LIST = "REFRESH_CROP_LIST"

        /**
         * 取消正确答案
         * */
        const val CANCEL_ANSWER = "CANCEL_ANSWER"


        /**
         * Extra keys; taskId, workId, teaWidth and teaHeight use literal keys instead, which must
         * stay equal to the literals read in initView.
         */
        const val SORT_TYPE = "sort_type"
        const val CLICK_STU_ID = "clickStuId"
        const val ENABLED_SHOW_ANSWER = "enabledShowAnswer"
        const val ENABLED_SCORING = "enabledScoring"

        /**
         * Builds an Intent with extras only, so the caller must set the target class. Nullable Int
         * and Boolean values are boxed; a null value is read back in initView as its default (0,
         * -1 or false).
         */
        @JvmStatic
        fun initIntent(
                taskId: String?,
                workId: String?,
                teaWidth: Int?,
                teaHeight: Int?,
                sortType: String,
                stuId: Int?,
                enabledScoring: Boolean?,
                enabledShowAnswer: Boolean?
        ): Intent {
            val intent = Intent()
            intent.putExtra("taskId", taskId)
            intent.putExtra("workId", workId)
            intent.putExtra("teaWidth", teaWidth)
            intent.putExtra("teaHeight", teaHeight)
            intent.putExtra(SORT_TYPE, sortType)
            intent.putExtra(CLICK_STU_ID, stuId)
            intent.putExtra(ENABLED_SCORING, enabledScoring)
            intent.putExtra(ENABLED_SHOW_ANSWER, enabledShowAnswer)
            HLog.d(TAG, "initIntent: taskId=$taskId workId=$workId teaWidth=$teaWidth teaHeight=$teaHeight sortType=$sortType stuId=$stuId")
            return intent
        }
    }

    /**
     * The two layouts differ in ids: btn_back2 and drag_fold_layout are looked up only on big
     * screens, and cl_head_view_group and head_view_group only otherwise.
     */
    override fun getLayoutResId(): Int {
        return if (ScreenConfig.isBigScreen()) {
            R.layout.layout_activity_single_pager_float
        } else {
            R.layout.layout_activity_single_pager
        }
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    /**
     * 作业列表布局
     */
    internal var mStudentListLayout: StudentPagerListLayout? = null

    /**
     * 切换学生按钮布局
     */
    private var mSwitchButtonLayout: SwitchButtonLayout? = null

    /**
     * 作业详情视图
     */
    internal var mSingleTeaPagerFragment: SinglePagerFragment? = null

    /**
     * 答案裁剪图片列表
     */
    private val answerCropListLayout: AnswerCropListLayout by lazy {
        findViewById(R.id.crop_list)
    }
    protected var mClHeadViewGroup: ConstraintLayout? = null
    protected var mHeadViewGroup: Group? = null
    protected var mBtnBack: AppCompatImageView? = null
    protected var mBtnBack2: AppCompatImageView? = null
    private var mBtnSave: AppCompatTextView? = null
    /**
     * 学生名称
     */
    protected var mTvStuName: AppCompatTextView? = null
    protected var mTvStuHelpName: AppCompatTextView? = null

    /**
     * 批注工具条
     */
    private var mHandWriteToolView: HandWritingToolView? = null

    /**
     * 老师答案按钮布局
     */
    internal var mBtnTeaAnswer: AnswerButtonLayout? = null

    /**
     * Recreated on every answer-button click; the field keeps only the latest one.
     */
    private var paperAnswerPop: PaperAnswerPop? = null

    /**
     * ViewModel
     */
    internal lateinit var mSharedViewModel: SharedViewModel

    /**
     * 初始化数据
     */
    internal var mTaskId: String? = ""
    internal var mWorkId: String? = ""
    /**
     * Read with default 0 in initView, so these are non-null after it even when the caller passed
     * null.
     */
    protected var mTeaWidth: Int? = null
    protected var mTeaHeight: Int? = null
    private var mEnabledShowAnswer: Boolean? = null
    protected var mEnabledScoring: Boolean? = null
    /**
     * -1 means no student was chosen; passed as-is to initRecycler.
     */
    private var mClickStuId: Int = -1

    /**
     * 裁剪完成后提交裁剪图片
     */
    internal val mOnCropListener = object : ImageCropManager.OnCropListener {
        override fun onCrop(cropImgPath: String?, tag: String?) {
            cropImgPath?.let { path ->
                mWorkId?.let { workId ->
                    mSharedViewModel.submitCropImg(path, workId)
                }
            }
        }
    }

    /**
     * The ViewModel is created first because the crop listener, setObserver and getHomeWorkDetail
     * all use mSharedViewModel.
     */
    override fun initView() {
        mSharedViewModel = ViewModelProvider(this).get(SharedViewModel::class.java)
        intent?.let { intent ->
            mTaskId = intent.getStringExtra("taskId")
            mWorkId = intent.getStringExtra("workId")
            mTeaWidth = intent.getIntExtra("teaWidth", 0)
            mTeaHeight = intent.getIntExtra("teaHeight", 0)
            // Falls back to this fixed sort label when the caller passed none.
            val sortType = intent.getStringExtra(SORT_TYPE) ?: "自评优先"
            mClickStuId = intent.getIntExtra(CLICK_STU_ID, -1)
            mEnabledShowAnswer = intent.getBooleanExtra(ENABLED_SHOW_ANSWER, false)
            mEnabledScoring = intent.getBooleanExtra(ENABLED_SCORING, false)

            mBtnBack = findViewById(R.id.btn_back)
            // Non-null assertion: btn_back must exist in both layouts.
            StatusBarUtil.setMarginWithStatusBarView(mBtnBack!!)
            mTvStuHelpName = findViewById(R.id.tv_help_correct_stu_name)
            mBtnTeaAnswer = findViewById(R.id.cl_tea_answer)
            // The default of false locks the answer button when the extra is missing.
            mBtnTeaAnswer?.setLock(mEnabledShowAnswer == false)
            mTvStuName = findViewById(R.id.tv_stu_name)
            mBtnSave = findViewById(R.id.btn_save)
            mBtnSave?.background = OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_rectangle_color_3082fc_dp100)
            mHandWriteToolView = findViewById(R.id.hand_write_tool_view)
            mStudentListLayout = findViewById(R.id.student_list_layout)
            // On big screens mClHeadViewGroup stays null, so onShowOrHideHeadLayout does nothing
            // there.
            if (ScreenConfig.isBigScreen()) {
                mBtnBack2 = findViewById(R.id.btn_back2)
                val dragFoldLayout = findViewById<DragFoldLayout>(R.id.drag_fold_layout)
                dragFoldLayout?.visibility = if (isHeadViewGroupVisible()) View.VISIBLE else View.GONE
            } else {
                mBtnBack?.visibility = View.VISIBLE
                mClHeadViewGroup = findViewById(R.id.cl_head_view_group)
                mHeadViewGroup = findViewById(R.id.head_view_group)
                mHeadViewGroup?.visibility = if (isHeadViewGroupVisible()) View.VISIBLE else View.GONE
            }
            mHandWriteToolView?.setConvertViewBackground(R.drawable.shape_pager_hand_tool_view_background_h)
            // Clearing all strokes is an unsaved change, so Save is enabled to let the cleared
            // page be stored.
            mHandWriteToolView?.setHasClearFunction(true)?.registerClearStrokesObserver {
                mBtnSave?.isEnabled = true
            }

            // mSwitchButtonLayout must exist before initViewListener wires its switch observer,
            // since that call is null-safe and would skip it.
            initSwitchButtonLayout()
            initLeftStudentListLayout(sortType)
            // With a null work id, neither the homework detail nor the answer count is requested.
            mWorkId?.let { workId ->
                mSharedViewModel.getHomeWorkDetail(workId)
                // 老师答案
                refreshAnswerCount()
            }
            setObserver()
            PrePareToolManager.prepareSynFinish(mTaskId)
        }
    }

    /**
     * The flag is reset before super.onResume so code running during resume sees view mode off.
     */
    override fun onResume() {
        ClassRoomConfig.getInstance().isPaperAnswerViewMode = false
        super.onResume()
    }

    /**
     * 是否显示头部布局节点
     * */
    protected open fun isHeadViewGroupVisible(): Boolean {
        return true
    }

    /**
     * 切换学生时是否还原阅读位置
     * */
    protected open fun isRestoreLocation(): Boolean {
        return true
    }

    /**
     * 重置Fragment中的数据
     * @param stuHomeworkBean 待更新的数据
     * @param positionTriple <第一个节点是否第一个节点><第二个节点是否最后一个节点>
     * */
    protected open fun resetContent(stuHomeworkBean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean?, positionTriple: Triple<Boolean, Boolean, Int>?, isOnlyPreview: Boolean = false) {
        HLog.d(TAG, "resetContent: studentName=${stuHomeworkBean?.studentName} studentId=${stuHomeworkBean?.studentId} positionTriple=$positionTriple ")
        resetFragmentContent(stuHomeworkBean, isOnlyPreview)
        resetActivityContent(stuHomeworkBean, positionTriple)
    }

    /**
     * 更新除Fragment以为的其他UI数据
     * @param stuHomeworkBean 待更新的数据
     * @param positionTriple <第一个节点是否第一个节点><第二个节点是否最后一个节点>
     * */
    private fun resetActivityContent(stuHomeworkBean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean?, positionTriple: Triple<Boolean, Boolean, Int>?) {
        mTvStuName?.text = stuHomeworkBean?.studentName
        mSwitchButtonLayout?.updateSwitchStuButtonEnable(positionTriple)
        // A freshly loaded student has no unsaved edits, so Save starts disabled; the fragment's
        // mCorrectChangeObserver or a stroke clear enables it again.
        mBtnSave?.isEnabled = false
        mTvStuHelpName?.text = stuHomeworkBean?.lockCorrectUserName
        // The helper name shows only when correctUserId equals lockCorrectUserId and the name is
        // non-empty; two null ids count as equal here.
        mTvStuHelpName?.visibility = if (stuHomeworkBean?.correctUserId == stuHomeworkBean?.lockCorrectUserId && !TextUtils.isEmpty(stuHomeworkBean?.lockCorrectUserName)) View.VISIBLE else View.GONE
    }


    /**
     * 刷新作答页数
     */
    internal fun refreshAnswerCount() {
        // Marks the answer button selected when at least one answer exists (count 1 → selected, 0
        // → not).
        PaperReviewTask.getAnswerCount(mTaskId!!) {
            mBtnTeaAnswer?.isSelected = it > 0
        }
    }

    private fun setObserver() {
        // A null list is shown as an empty list so crops of the previous data are cleared.
        mSharedViewModel.cropList.observe(this) { list ->
            if (list != null) {
                answerCropListLayout.setData(list)
            } else {
                answerCropListLayout.setData(arrayListOf())
            }
        }
    }

    /**
     * Returns true when the data is unusable: null or empty list, or an index out of range. For
     * example, size 3 with index 3 returns true, and index 2 returns false.
     */
    protected open fun checkData(pagerCorrectBeanList: ArrayList<DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean>?, mClickStuIndex: Int): Boolean {
        return pagerCorrectBeanList.isNullOrEmpty() || mClickStuIndex < 0 || mClickStuIndex >= pagerCorrectBeanList.size
    }

    /**
     * A null bean is ignored, so the fragment keeps showing the previous student.
     */
    private fun resetFragmentContent(stuHomeworkBean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean?, isOnlyPreview: Boolean) {
        if (stuHomeworkBean == null) {
            return
        }

        // First load creates the fragment. commitAllowingStateLoss does not throw after state is
        // saved and runs later on the main thread, so the three callbacks assigned right after it
        // are in place before the fragment attaches.
        if (mSingleTeaPagerFragment == null) {
            val fragmentManager: FragmentManager = supportFragmentManager
            fragmentManager.beginTransaction().let { fragmentTransaction ->
                mSingleTeaPagerFragment = initSinglePagerFragment(stuHomeworkBean, isOnlyPreview)
                fragmentTransaction.replace(R.id.fragment_container, mSingleTeaPagerFragment!!)
                fragmentTransaction.commitAllowingStateLoss()
                mSingleTeaPagerFragment?.apply {
                    mAttached = {
                        mHandWriteToolView?.setHandWritingView(mSingleTeaPagerFragment?.mHandWritingViewUpper)
                    }
                    mCorrectChangeObserver = {
                        mBtnSave?.isEnabled = it
                    }
                    mShowOrHideHeadLayout = {
                        onShowOrHideHeadLayout(it)
                    }
                }
            }
        } else {
            // Sameness is judged by studentName only, not by studentId.
            val isSamePager = stuHomeworkBean.studentName == mSingleTeaPagerFragment?.mStuHomeworkBean?.studentName
            var callback: ((Int, (Float) -> Unit) -> Unit)? = null
            // The old page count and scroll offset are captured before the reload and handed to
            // the ResetFragmentContent callback; with restore turned off the callback is null.
            if (isRestoreLocation()) {
                val pageCount = mSingleTeaPagerFragment?.mPdfView?.pageCount ?: 0
                val scrollOffset = mSingleTeaPagerFragment?.mScrollOffset ?: 0f
                HLog.d(TAG, "resetFragmentContent: 旧 pageCount=$pageCount scrollOffset=$scrollOffset")
                callback = ResetFragmentContent(pageCount, scrollOffset)
            }
            mSingleTeaPagerFragment?.loadPdfFileBefore(stuHomeworkBean, isSamePager, callback)
        }
    }

    /**
     * Slides the header by its height plus 20dp. For example, a height of 120px at density 2 gives
     * -160px: showing animates -160→0, and hiding animates 0→-160, over 300ms.
     */
    private fun onShowOrHideHeadLayout(isAnimDown: Boolean) {
        if (mClHeadViewGroup != null) {
            val startY = if (isAnimDown) {
                -mClHeadViewGroup!!.height.toFloat() - DensityUtil.dp2px(20f).toFloat()
            } else {
                0f
            }
            val endY = if (isAnimDown) {
                0f
            } else {
                -mClHeadViewGroup!!.height.toFloat() - DensityUtil.dp2px(20f).toFloat()
            }
            ObjectAnimator.ofFloat(mClHeadViewGroup, "translationY", startY, endY).apply {
                duration = 300
                start()
            }
        }
    }

    /**
     * Hook for subclasses to supply a different fragment; the default passes the work id, size,
     * scoring flag and preview flag.
     */
    protected open fun initSinglePagerFragment(stuHomeworkBean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean, isOnlyPreview: Boolean): SinglePagerFragment {
        return SingleTeaPagerFragment.newInstance(stuHomeworkBean, mWorkId, mTeaWidth, mTeaHeight, mEnabledScoring, isOnlyPreview)
    }

    /**
     * Builds the switch layout in code and adds it to fl_answer_layout_container, if that
     * container exists in the layout.
     */
    protected open fun initSwitchButtonLayout() {
        val fl_answer_layout_container = findViewById<FrameLayout>(R.id.fl_answer_layout_container)
        mSwitchButtonLayout = SwitchButtonLayout(this)
        mSwitchButtonLayout?.setSwitchStuLayoutVisible(true)
        fl_answer_layout_container?.addView(mSwitchButtonLayout)
    }

    /**
     * Every click goes through onClick, which first drops rapid repeat clicks.
     */
    override fun initViewListener() {
        mBtnBack?.setOnClickListener(this)
        mBtnBack2?.setOnClickListener(this)
        mBtnTeaAnswer?.setOnClickListener(this)
        mTvStuName?.setOnClickListener(this)
        mBtnSave?.setOnClickListener(this)
        mSwitchButtonLayout?.apply {
            this.mOnSwitchStudentObserver = {
                mStudentListLayout?.switchStudentClick(it)
            }
        }
        mSwitchButtonLayout?.setSwitchStuLayoutVisible(true)
        // The screenshot crop runs in a coroutine tied to the activity lifecycle, so it is
        // cancelled when the activity is destroyed.
        mHandWriteToolView?.registerScreenshotObserver {
            lifecycleScope.launch {
                this@SinglePagerActivity.cropCurrentPage()
            }
        }
    }

    /**
     * 初始化学生列表左侧数据
     */
    protected open fun initLeftStudentListLayout(sortType: String) {
        mStudentListLayout?.visibility = View.VISIBLE
        mStudentListLayout?.apply {
            mLeftDrawerStateObserver = SinglePagerActivityLeftListSyncCallback
            // Pending corrections are saved while the old student is still loaded, before
            // resetContent swaps in the new one.
            onStuItemClick = { pagerCorrectBean, triple ->
                onSaveCorrectCache()
                resetContent(pagerCorrectBean, triple)
            }
            mSaveCorrectCache = {
                onSaveCorrectCache()
            }
        }?.initRecycler(sortType, mTaskId!!, mWorkId!!, mClickStuId)?.apply {
            mRefreshObserver = { selectSortType, pagerCorrectBeanList ->
                if (pagerCorrectBeanList?.size ?: 0 == 0) {
                    PagerRemindDialogHelper.showOneButtonDialog("暂无${if (selectSortType == TotalPagerActivity.mSortTypeList[2]) "优展" else ""}学生了哦～", "确定", SinglePagerActivityFinishAction(this@SinglePagerActivity))
                }
            }
        }
    }

    override fun onClick(view: View?) {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return
        }
        when (view?.id) {
            R.id.btn_back, R.id.btn_back2 -> { // 返回按钮
                finish()
            }
            R.id.cl_tea_answer -> { // 答案按钮
                // The answer popup gets a callback object built with this activity, for use after
                // answers change.
                paperAnswerPop = PaperAnswerPop()
                paperAnswerPop?.initStuAnswerData(mWorkId, mTeaWidth, mTeaHeight)?.showAnswer(view, mTaskId, SinglePagerActivityRefreshAnswerCount(this))
            }
            R.id.tv_stu_name -> { // 学生名称
                showPagerMenuPopup(view)
            }
            R.id.btn_save -> { // 保存按钮
                // With no network the save is skipped entirely, and Save stays enabled.
                if (getHasNoNetWorkStatus()) return
                onSaveCorrectCache()
            }
        }
    }

    /**
     * 显示批阅设置菜单
     */
    private fun showPagerMenuPopup(view: View) {
        val menuPopup = StuPagerMenuPopup(this, view)
        menuPopup.initLayout(R.dimen.dp_226, R.dimen.dp_254, R.color.color_0f000000)
        val isGoodShow = mSingleTeaPagerFragment?.mStuHomeworkBean?.enabledReference ?: false
        val isHandOut = mSingleTeaPagerFragment?.mStuHomeworkBean?.weight ?: 0 != 0
        val isMarkGood = mSingleTeaPagerFragment?.mStuHomeworkBean?.status ?: 0 != 0
        val isInCorrectUserIds = HelpCorrectUserIdsHelper.isInCorrectUserIds(mWorkId, mSingleTeaPagerFragment?.mStuHomeworkBean?.studentId)
        menuPopup.setData(menuPopup.initDataList(isGoodShow, isHandOut, isMarkGood, isInCorrectUserIds))
        menuPopup.onSetAnswerClick = {
            onSetOrCancelSetAnswer(menuPopup, it)
        }
        menuPopup.onSetOrCancelGoodShowClick = {
            onSetOrCancelGoodShow(menuPopup, it)
        }
        menuPopup.onInviteOrCancelHelpCorrectClick = {
            onInviteOrCancelHelpCorrect(menuPopup, it)
        }
        // Deletion needs confirmation; DeleteAndRetakeAction gets this activity and the popup.
        menuPopup.onDeleteAndRetakeClick = {
            PagerRemindDialogHelper.showTwoButtonDialog("删除${mSingleTeaPagerFragment?.mStuHomeworkBean?.studentName}并要求重拍？", "取消", "确定", DeleteAndRetakeAction(this, menuPopup))
        }
        // Shifts the popup right by (view width − 206dp − 20dp) / 2; for a 300px view at density 1
        // that is (300 − 206 − 20) / 2 = 37px.
        menuPopup.showAsDropDown(view, (view.width - Utils.getDimension(R.dimen.dp_206) - Utils.getDimension(R.dimen.dp_20)) / 2, 0)
    }

    /**
     * Internal so the confirm action can call it. The request carries only the fifth field set
     * (true); the callbacks get the popup and this activity.
     */
    internal fun onDeleteAndRetake(menuPopup: StuPagerMenuPopup) {
        DocDoStudentReqManager.edtEditStuHomework(mSingleTeaPagerFragment?.mStuHomeworkBean?.answerId, DocDoStudentReqManager.EditStuHomeworkReq(
                null, null, null, null, true
        ), SinglePagerActivityDeleteAndRetake(menuPopup, this), SinglePagerActivityDeleteRetakeToast)
    }

    /**
     * 设置答案或取消设置答案
     */
    private fun onSetOrCancelSetAnswer(menuPopup: StuPagerMenuPopup, isSetOperation: Boolean) {
        // Only the fourth request field is set, to isSetOperation; a null answerId is passed
        // through as is.
        DocDoStudentReqManager.edtEditStuHomework(mSingleTeaPagerFragment?.mStuHomeworkBean?.answerId, DocDoStudentReqManager.EditStuHomeworkReq(
                null, null, null, isSetOperation
        ), SinglePagerActivitySetAnswer(menuPopup, this, isSetOperation), SinglePagerActivitySetAnswerToast)
    }

    /**
     * 设为优展或取消设为优展
     */
    private fun onSetOrCancelGoodShow(menuPopup: StuPagerMenuPopup, isSetOperation: Boolean) {
        // Setting uses 100 and cancelling uses 0 for both values. Only state goes into the
        // request, while weight is handed to the callback.
        val weight = if (isSetOperation) 100 else 0
        val state = if (isSetOperation) 100 else 0
        DocDoStudentReqManager.edtEditStuHomework(mSingleTeaPagerFragment?.mStuHomeworkBean?.answerId, DocDoStudentReqManager.EditStuHomeworkReq(
                null, null, state
        ), SinglePagerActivitySetGoodShow(menuPopup, this, weight, isSetOperation), SinglePagerActivityGoodShowToast)
    }

    private fun onInviteOrCancelHelpCorrect(menuPopup: StuPagerMenuPopup, isSetOperation: Boolean) {
        // A missing student becomes id 0. A non-numeric mWorkId makes toLong throw, and a null one
        // becomes 0.
        val studentId = mSingleTeaPagerFragment?.mStuHomeworkBean?.studentId ?: 0
        val inviteCorrectReqBean = DocCorrectReqManager.InviteCorrectReqBean(mWorkId?.toLong() ?: 0L, studentId.toString())
        DocCorrectReqManager.inviteOrCancelStudentCorrect(isSetOperation, inviteCorrectReqBean, SinglePagerActivityInviteHelpCorrect(menuPopup, isSetOperation, this, studentId), SinglePagerActivityHelpCorrectToast)
    }

    /**
     * 批改后及时同步数据
     * @param isAppeal true --> 申诉或学生正在批阅时，保存数据，停止正常逻辑发送数据的逻辑，false --> 迭代更新逻辑保存
     * @param isSend 是否发送给学生
     */
    private fun onSaveCorrectCache(isAppeal: Boolean = false, isSend: Boolean = true) {
        HLog.d(TAG, "onSaveCorrectCache: isAppeal=$isAppeal, isSend=$isSend")
        if (mBtnSave?.isEnabled == true) {
            mSingleTeaPagerFragment?.updateWaitForUpdateCorrectData(isAppeal, isSend)
        }
    }

    /**
     * Runs its save after super.onDestroy, so fragment data must still be reachable at that point.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 保存批改缓存，不发送给学生
        onSaveCorrectCache(false, false)
        // 通知上个页面更新选择类型
        ContextMessage.sendMsg("message_sort_type_change", mStudentListLayout?.mSelectSortType)

    }

    /**
     * Handles pushed messages; each typed branch casts msgObject directly, so a payload of another
     * type throws ClassCastException.
     */
    override fun onMsgEvent(action: String?, msgObject: Any?) {
        super.onMsgEvent(action, msgObject)
        when (action) {
            CANCEL_ANSWER -> {
            }
            // 刷新老师批阅焦点
            REFRESH_CROP_LIST -> {
                // Re-requests the homework detail; the non-null assertion requires a work id.
                mSharedViewModel.getHomeWorkDetail(mWorkId!!)
            }
            // 帮批人的批阅后数据同步
            "action_stu_notify_tea_in_correct_doc_msg" -> {
                (msgObject as IDocSocketCode.DocNotifyCorrectBean).apply {
                    // Messages for other work ids are ignored.
                    if (mWorkId == this.workId) {
                        // 当前显示的学生即被帮批的学生时，显示帮批人名称
                        if (mSingleTeaPagerFragment?.mStuHomeworkBean?.studentId == this.corrStuId) {
                            mTvStuHelpName?.text = this.correctStuName
                            mTvStuHelpName?.visibility = View.VISIBLE
                        }
                        // A finished (not isStart) correction bumps the student's message count.
                        // If that student is on screen, the bean's reply and score are replaced
                        // and, for a teacher fragment, the helper's strokes are downloaded and
                        // restored.
                        if (!this.isStart) {
                            mStudentListLayout?.increaseMsgCount(this.corrStuId)
                            // 如果当前正在停留在当前页面
                            if (this.corrStuId == mSingleTeaPagerFragment?.mStuHomeworkBean?.studentId) {
                                mSingleTeaPagerFragment?.mStuHomeworkBean?.reply = this.onlineFileUrl
                                mSingleTeaPagerFragment?.mStuHomeworkBean?.totalScore = this.score
                                if (mSingleTeaPagerFragment is SingleTeaPagerFragment) {
                                    (mSingleTeaPagerFragment as SingleTeaPagerFragment).downloadAndRestoreStuHelpCorrectStrokes(this.onlineFileUrl, this.score)
                                }
                            }
                        }
                    }
                }
            }
            "upload_correct_cache_success" -> {
                (msgObject as StrokesCacheEntity).apply {
                    // Updates the list entry of the uploaded student with its online url and
                    // score.
                    mStudentListLayout?.updateTeaCorrectStrokes(this.stuId, this.onlineUrl, this.onlineScore)
                }
            }
            "action_stu_submit_success" -> {
                (msgObject as IDocSocketCode.DocSubmitSuccessMsgBean).let {
                    // Submissions for other work ids are ignored; matching ones bump that
                    // student's message count.
                    if (mWorkId == it.workId) {
                        mStudentListLayout?.increaseMsgCount(it.stuId)
                    }
                }
            }
        }
    }
}
