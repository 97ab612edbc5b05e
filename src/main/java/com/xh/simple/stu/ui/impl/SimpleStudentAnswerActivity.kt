/*
 * Runs the student answer-sheet screen, where a presenter drives a header of buttons, a
 * handwriting tool bar, a material panel and one swappable answer fragment. In initView the
 * activity finds its views, wires clicks, registers a force-hand-in receiver and has the presenter
 * read the launch intent. The presenter then calls back through the ISimpleStudentAnswerView
 * methods to toggle buttons, install the fragment, start the countdown and show dialogs. Clicks go
 * back to the presenter or the current fragment. mRelationOpen and mNoneFloatingView together
 * decide whether the screenshot button is enabled, and mIsSubmitting and waitForSubmit time the
 * submit and self-appraise steps.
 */
package com.xh.simple.stu.ui.impl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import cn.iwgang.countdownview.CountdownView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.arouter.OnQuickChoiceEventHelper
import com.xh.business_module.askanswer.StuClassRecordHelper
import com.xh.business_module.autority.ClassRoomPermissionManager
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.customview.UnSynHeadBar
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.business_module.division_class.PrePareToolManager
import com.xh.comm.material.weiget.MaterialTaskDetailView
import com.xh.comm.material.weiget.StudentMaterialTaskButton
import com.xh.comm.utils.KeyboardUtils
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.comm.weiget.CommonShapeButton
import com.xh.common.base.BaseActivity
import com.xh.common.bean.ChannelForceHandInBean
import com.xh.common.dialog.CommonNewInstanceDialogHelper
import com.xh.common.dialog.CustomDialog
import com.xh.common.dialog.SingleBtnDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.SoftKeyBoardListener
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.util.ViewHandler
import com.xh.common.widget.MessageDialogFragment
import com.xh.handwritingtool.weiget.HandWritingToolView
import com.xh.simple.comm.ui.BaseSimpleFragment
import com.xh.simple.stu.observer.ISimpleFragmentInteractionObserver
import com.xh.simple.stu.presenter.impl.SimpleStudentAnswerPresenter
import com.xh.simple.stu.ui.ISimpleStudentAnswerView
import com.xh.simple.stu.weiget.DianZanAnimViewPopup
import com.xh.simple.stu.weiget.DianZanAnimViewPopup2
import com.xh.simple.stu.weiget.SelfAppraiseDialog
import com.xh.simple.stu.weiget.SwitchButton
import com.xh.simple.tea.weiget.ChoiceWriteTypeViewGroup
import com.xh.simple_module.R
import com.xh.business_module.R as BusinessR
import com.xh.stu.bean.request.SaveTempAnswerReqBean
import com.xh.stu.bean.request.SubmitAnswersReqBean
import com.xh.stu.manager.DialogFragmentManager
import com.xh.tea.manager.SingleCorrectPagerClickListener
import com.xh.xhcore.common.util.XHActivityUtil
import com.pelnotor.xh_handwriting.HandWritingView

/**
 * @describe 提交答案
 */
class SimpleStudentAnswerActivity() : BaseActivity<ISimpleStudentAnswerView,SimpleStudentAnswerPresenter>(),
    ISimpleStudentAnswerView,View.OnClickListener,
    ISimpleFragmentInteractionObserver,SwitchButton.OnClickCheckedListener,ChoiceWriteTypeViewGroup.IChangeWriteTypeObserver{
    /**
     * Log tag used by every HLog call in this activity.
     */
    private val TAG = "SimpleStudentAnswerActivity"

    private var mBtnClose: ImageView? = null
    private var mTvClock: TextView? = null
    private var mCountdownView: CountdownView? = null
    /**
     * The click handler reads this button's isChecked to decide whether to open or close the
     * material panel. initMaterialTask and the panel's callback update its image.
     */
    internal var mMaterialTaskBtn:StudentMaterialTaskButton? = null
    private var mCsbMark: CommonShapeButton? = null
    private var mCsbInvite: CommonShapeButton? = null
    /**
     * Sort-by-like switch. onClickChanged sets its checked state only when the list fragment is
     * not refreshing.
     */
    private var mSbChangeSort: SwitchButton? = null
    private var mCsbSubmit: CommonShapeButton? = null       //提交
    private var mSimpleTopicCrop: View? = null              //题目裁剪的视图
    private var mBtnCropCancel: ImageView? = null           //取消
    private var mBtnCropConfirm: ImageView? = null          //确定
    /**
     * Container that setSimpleFragment stretches to MATCH_PARENT in both directions when
     * isFullScreen is true.
     */
    private var mFrameLayoutContent: FrameLayout? = null
    /**
     * Header area. Its measured height decides when the fragment is installed, and its on-screen Y
     * shrinks the image height passed to the fragment. It is hidden while cropping.
     */
    private var mAnswerSheetHead: View? = null
    private var mWriteTypeGroup: ChoiceWriteTypeViewGroup? = null
    /**
     * Parent that initMaterialTask adds the material detail view to.
     */
    private var mFlHeadFrame: FrameLayout? = null
    /**
     * Only its background is set here. The fragment is placed into the same id,
     * R.id.fl_simple_topic_answer_sheet, by initFragmentArea.
     */
    private var mFlAnswerContent:FrameLayout?=null

    /**
     * Tool bar whose screenshot button is enabled only when mRelationOpen and mNoneFloatingView
     * are both true. It is released in onDestroy.
     */
    internal var mHandWritingToolView: HandWritingToolView? = null

    private var mCsbAdjust: CommonShapeButton? = null   //调整
    private var mCsbSaveAnswer: CommonShapeButton? = null //保存答案
    private var mBtnLastAnswer: ImageView? = null //上一份答案
    private var mBtnNextAnswer: ImageView? = null //下一份答案

    private var mCsbViewLike:CommonShapeButton?=null    //老师看的时候-赞
    private var mDianZanAnimViewPopup: DianZanAnimViewPopup?=null
    /**
     * Last confirm-submit dialog. It is kept so getScreenAnswerShots and showSelfCommentDialog can
     * dismiss it before moving on.
     */
    private var mSubmitAnswerDialog: CustomDialog?=null
    /**
     * Created in registerReceiver during initView and unregistered in onDestroy.
     */
    private var mForceHandInReceiver: ForceHandInReceiver?=null
    private var mBtnRotate:ImageView?=null
    private var mBtnStore:ImageView?=null
    private var mCsbTeaAnswer: TextView?=null
    /**
     * Mirrors whether the material panel is open. initMaterialTask and the panel's open/close
     * callback write it, and the screenshot-enable checks read it.
     */
    var mRelationOpen:Boolean=false
    /**
     * Re-entry guard for getScreenAnswerShots. It is set when a capture starts and cleared only by
     * a 5000 ms timer, not when the capture ends.
     */
    private var mIsSubmitting=false
    /**
     * Set when a countdown self-appraise dialog is requested while the activity is not resumed.
     * onRestart checks it, and adding a new dialog clears it.
     */
    private var waitForSubmit=false

    /**
     * Null until the first setMaterialInfo builds it in initMaterialTask, so every use is
     * null-safe.
     */
    private var mMaterialTaskDetailView: MaterialTaskDetailView? =null//题干
    /**
     * Current answer fragment, supplied by the presenter through setSimpleFragment. Most view
     * callbacks forward to it, and onDestroy drops the reference.
     */
    private var mSimpleTopicFragment: BaseSimpleFragment<*, *>? = null
    override fun getLayoutResId(): Int = R.layout.activity_simple_topic_answer_sheet

    /**
     * Computed once in initView. When true, the close button is GONE and onBackPressed does
     * nothing.
     */
    private var canNotBack: Boolean = false
    //true表示没有悬浮按钮
    internal var mNoneFloatingView=true

    /**
     * initFindViewById must run before initListener and initClickDrawable, because both
     * dereference the found views with !! and would throw on null.
     */
    override fun initView() {
        initFindViewById()
        initListener()
        initClickDrawable()

        // Back is blocked only while isUpClass() is true and the room config is formal-to-one or
        // auto class. For example, up class with auto class gives true, and not up class gives
        // false whatever the mode.
        canNotBack = StudentClassRoomConfig.getInstance().run {
            UpClassStateHelper.isUpClass() &&
                    (this.isFormalToOne() || this.isAutoClass())
        }
        mBtnClose?.visibility = if (canNotBack) View.GONE else View.VISIBLE
        if (canNotBack) {
            // When back is blocked, this local message is sent straight away, before any other
            // setup below.
            ContextMessage.sendMsg("action_socket_student_syn_feedback_to_teacher", null)
        }
        registerReceiver()
        setStatusBarColor()

        // The listener is attached to the activity returned by ContextMessage.getTopActivity(). A
        // shown keyboard's height becomes the material view's max height, and hiding resets that
        // max height to 0.
        SoftKeyBoardListener.setListener(ContextMessage.getTopActivity(),object :SoftKeyBoardListener.OnSoftKeyBoardChangeListener{
            override fun keyBoardShow(height: Int) {
                // Errors from the material view are printed and swallowed, so a keyboard event
                // cannot crash the screen.
                try {
                    mMaterialTaskDetailView?.setShowKeyBoardHeight(height)
                    mMaterialTaskDetailView?.setMaxHeight(height)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }

            override fun keyBoardHide(height: Int) {
                try {
                    mMaterialTaskDetailView?.setMaxHeight(0)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        })
        // The presenter reads the launch extras here. presenter.taskId, used just below and in
        // onResume, depends on this call.
        presenter.initIntentData(intent)

        // Subject preparation is skipped in paper answer view mode.
        if (!StudentClassRoomConfig.getInstance().isPaperAnswerViewMode()){
            //准备试题
            PrePareToolManager.prePareSubjectStatus(presenter.taskId)
        }
        // The store and rotate buttons are found here rather than in initFindViewById. Rotate
        // forwards to the current fragment and does nothing before one is set.
        mBtnStore = findViewById(R.id.ivStore)
        mBtnRotate = findViewById<ImageView>(R.id.btn_rotate).apply {

            this.setImageDrawable(
                OneDrawableUnits.getInstance()
                    .createDrawable(BusinessR.drawable.icon_rotate)
            )

            this.setOnClickListener(View.OnClickListener {
                mSimpleTopicFragment?.onImageRotate()
            })
        }
    }

    /**
     * Listens for the local force-hand-in action. Priority 200 only orders delivery for ordered
     * broadcasts, where ForceHandInReceiver's abortBroadcast can stop lower-priority receivers.
     */
    private fun registerReceiver() {
        mForceHandInReceiver= ForceHandInReceiver()
        val intentFilter: IntentFilter=IntentFilter()
        intentFilter.addAction("com_xh_smart_class_stu_local_broadcast_force_hand_in")

        intentFilter.priority=200 //设置优先级
        registerReceiver(mForceHandInReceiver!!,intentFilter)
    }

    /**
     * Every id looked up here must exist in the layout, because initListener and initClickDrawable
     * later use !! on these fields.
     */
    private fun initFindViewById() {
        mBtnClose = findViewById(R.id.btn_simple_topic_answer_head_close)
        mAnswerSheetHead = findViewById(R.id.include_simple_topic_answer_head)
        mSimpleTopicCrop = findViewById(R.id.include_simple_topic_crop)
        mMaterialTaskBtn = findViewById(R.id.btn_simple_topic_answer_head_relevance)
        mCsbTeaAnswer = findViewById(R.id.csb_simple_topic_answer_head_tea_answer)
        mCsbMark=findViewById(R.id.csb_simple_topic_answer_head_mark)
        mCsbInvite=findViewById(R.id.csb_simple_topic_answer_head_invite)
        mCsbViewLike=findViewById(R.id.iv_simple_topic_answer_sheet_head_like)
        mSbChangeSort = findViewById(R.id.simple_topic_answer_sheet_head_switch_button)
        mWriteTypeGroup = findViewById(R.id.choice_write_type_view_group_simple)
        mHandWritingToolView = findViewById(R.id.simple_topic_answer_sheet_head_handwriting_tools_view)
        mCsbSubmit = findViewById(R.id.csb_simple_topic_answer_sheet_head_submit)
        mCountdownView = findViewById(R.id.simple_topic_answer_sheet_head_count_down_view)
        mTvClock = findViewById(R.id.tv_topic_answer_sheet_head_clock)
        mBtnCropCancel =  findViewById(R.id.btn_simple_topic_crop_cancel)
        mBtnCropConfirm = findViewById(R.id.btn_simple_topic_crop_confirm)
        mFlHeadFrame = findViewById(R.id.fl_simple_topic_task_head_frame)
        mFlAnswerContent=findViewById(R.id.fl_simple_topic_answer_sheet)

        mFrameLayoutContent = findViewById(R.id.image_frame_layout)
        mCsbAdjust = findViewById(R.id.csb_simple_topic_answer_adjust)
        mCsbSaveAnswer = findViewById(R.id.csb_simple_topic_save_answer)
        mBtnLastAnswer = findViewById(R.id.btn_last_simple_topic_answer_sheet)
        mBtnNextAnswer = findViewById(R.id.btn_next_simple_topic_answer_sheet)

        // The crop bar starts INVISIBLE, which keeps its layout space. changeCropStateUI toggles
        // it opposite to the header.
        mSimpleTopicCrop?.visibility = View.INVISIBLE
    }

    /**
     * This activity is the click listener for every header, crop and navigation button, so all of
     * them go through onClick.
     */
    private fun initListener(){
        mBtnClose!!.setOnClickListener(this)
        mMaterialTaskBtn!!.setOnClickListener(this)
        mCsbSubmit!!.setOnClickListener(this)
        mBtnCropConfirm!!.setOnClickListener(this)
        mBtnCropCancel!!.setOnClickListener(this)
        mCsbTeaAnswer!!.setOnClickListener(this)
        mCsbMark!!.setOnClickListener(this)
        mCsbInvite!!.setOnClickListener(this)

        //老师看的时候
        mCsbViewLike!!.setOnClickListener(this)

        mWriteTypeGroup!!.registerChangeWriteTypeObserver(this)
        mSbChangeSort!!.setOnClickCheckedListener(this)
        // The input mode is reset with (false,false) here. setNewStuAnswerData and
        // setWriteTypeVisibility reset it the same way.
        mWriteTypeGroup!!.changeInputMode(false,false)

        mCsbAdjust!!.setOnClickListener(this)
        mCsbSaveAnswer!!.setOnClickListener(this)
        mBtnLastAnswer!!.setOnClickListener(this)
        mBtnNextAnswer!!.setOnClickListener(this)
        // Both tool callbacks act only when the fragment reports room for another inserted image.
        // Screenshot enters crop mode with doCropState's result (false if there is no material
        // view), and take-photo asks the presenter.
        mHandWritingToolView!!.registerScreenshotObserver({
            if (mSimpleTopicFragment?.checkInsertImageIsNotFull()==true){
                changeCropStateUI(mMaterialTaskDetailView?.doCropState()?:false)
            }
        }).registerTakePhotoObserver({
            if (mSimpleTopicFragment?.checkInsertImageIsNotFull()==true){
                presenter.takePictures()
            }
        })
    }


    /**
     * Icons come from OneDrawableUnits rather than the layout. This must run after
     * initFindViewById because of the !! dereferences.
     */
    private fun initClickDrawable(){
        mBtnCropCancel!!.setImageDrawable(
            OneDrawableUnits.getInstance().createDrawable(
                BusinessR.drawable.choice_wrong_icon
            )
        )

        mBtnCropConfirm!!.setImageDrawable(
            OneDrawableUnits.getInstance().createDrawable(
                BusinessR.drawable.choice_right_icon
            )
        )

        mBtnLastAnswer!!.setImageDrawable(
            OneDrawableUnits.getInstance().createDrawable(
                BusinessR.drawable.last_question
            )
        )
        mBtnNextAnswer!!.setImageDrawable(
            OneDrawableUnits.getInstance().createDrawable(
                BusinessR.drawable.next_question
            )
        )

    }

    /**
     * Besides returning false, this sets the status bar colour through the base mStatusBarHelper
     * each time it is called.
     */
    override fun isFullScreenWithStatusBar(): Boolean {
        mStatusBarHelper.setStatusBarColor(R.color.color_EBECEB)
        return false
    }

    /**
     * The window must clear FLAG_TRANSLUCENT_STATUS and add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS for
     * statusBarColor to take effect. It uses the same colour as isFullScreenWithStatusBar.
     */
    fun setStatusBarColor(){
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        window.statusBarColor = Utils.getColor(R.color.color_EBECEB)
    }

    override fun initPresenter(): SimpleStudentAnswerPresenter {
        return SimpleStudentAnswerPresenter()
    }

    /**
     * Only the image-cache reload action is handled here, and every other action goes to the
     * presenter. Its payload must be an android.util.Pair<String, Boolean>, or the cast throws
     * ClassCastException.
     */
    override fun onMsgEvent(action: String?, obj: Any?) {
        if ("action_reload_image_after_clear_image_cache" == action) {
            @Suppress("UNCHECKED_CAST")
            (obj as (Pair<String, Boolean>)).run {
                val url = this.first
                val isMaterial = this.second
                HLog.d(TAG, "glideCache onRefreshStateChanged: 清除本地的图片缓存，去重新加载...")
                // A second value of true sends the url to the fragment, and false sends it to the
                // material view.
                if (isMaterial) {
                    mSimpleTopicFragment?.reloadImageUrl(url)
                } else {
                    mMaterialTaskDetailView?.reloadImageUrl(url)
                }
            }
        } else {
            presenter.onMsgEvent(action, obj)
        }
    }

    /**
     * Any crop in progress is cancelled first. The material view is built once. Later calls only
     * pass the new taskId through setData, so their taskType, handwriting flag and materialType
     * are not applied to the view.
     */
    override fun setMaterialInfo(taskId: String, taskType: Int, isHandWriting:Boolean,materialType:Int,isMaterialOpen:Boolean) {
        exitCropState()
        if (mMaterialTaskDetailView != null) {
            mMaterialTaskDetailView?.setData(taskId)
        } else {
            initMaterialTask(taskId, taskType, isHandWriting,materialType)
        }

        // Opening is posted 300 ms later on the material view. If that view is null, nothing is
        // posted. The presenter call is wrapped so a failure is printed instead of thrown.
        if (isMaterialOpen){
            //延时打开题干
            mMaterialTaskDetailView?.postDelayed({
                try {
                    presenter.openOrCloseMaterialView(true)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            },300)
        }
    }

    /**
     * Input mode is reset before the data reaches the fragment. The fragment's parameter order
     * differs, with answerState before isMyAnswer.
     */
    override fun setNewStuAnswerData(taskId: String, stuId: Int, isMyAnswer: Boolean, answerState:Int) {
        mWriteTypeGroup?.changeInputMode(false,false)
        mSimpleTopicFragment?.setNewStuAnswerData(taskId,stuId,answerState,isMyAnswer)
    }

    /**
     * Stores the fragment and, for full screen, stretches the content container. Background index
     * 0 uses the main background drawable, 1 uses white, and any other index leaves it unchanged.
     * The fragment is then installed once the header has a height.
     */
    override fun setSimpleFragment(isFullScreen: Boolean, simpleFragment: BaseSimpleFragment<*,*>?,
                                   backgroundResourceIndex:Int, fragmentBundle: Bundle?, isCanRefreshImage: Boolean) {
        HLog.d(TAG,"setSimpleFragment: 设置fragment isFullScreen=$isFullScreen")
        mSimpleTopicFragment = simpleFragment
        if (isFullScreen){
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            mFrameLayoutContent?.layoutParams = layoutParams
        }
        when(backgroundResourceIndex){
            0 -> {
                mFlAnswerContent?.setBackgroundResource(R.drawable.teacher_classroom_mainbg)
            }
            1 -> {
                mFlAnswerContent?.setBackgroundColor(Utils.getColor(R.color.color_FFFFFF))
            }
            else -> {}
        }
        //头部高度还为0时，等布局完成后再初始化fragment区域
        if ((mAnswerSheetHead?.getHeight()?:0)==0){
            // The global layout listener removes itself on its first callback before installing.
            // Each call therefore installs the fragment once, and a null bundle is replaced by an
            // empty one.
            mAnswerSheetHead?.let {
                it.viewTreeObserver?.let {
                    it.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
                        override fun onGlobalLayout() {
                            mAnswerSheetHead?.let {
                                it.viewTreeObserver?.let {
                                    //移除监听，避免多次回调
                                    it.removeOnGlobalLayoutListener(this)
                                }
                            }
                            initFragmentArea(fragmentBundle ?: Bundle())
                        }
                    })
                }
            }
        } else {
            initFragmentArea(fragmentBundle ?: Bundle())
        }
    }

    /**
     * Image limits are the real screen width and the real screen height minus the header's top Y
     * on screen. For example, a height of 1200 with the header top at 80 gives image_max_height
     * 1120. If the header is null, the array stays [0,0] and the full height is used.
     */
    private fun initFragmentArea(fragmentBundle: Bundle) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val intArray = IntArray(2)
        mAnswerSheetHead?.getLocationOnScreen(intArray)
        //可显示题干的宽和高
        fragmentBundle.putInt("image_max_width", SimpleCommonUtils.getRealWidth())
        fragmentBundle.putInt("image_max_height", SimpleCommonUtils.getRealHeight() - intArray[1])
        // replace swaps out any earlier fragment in the container. commitAllowingStateLoss lets
        // this run even after the state is saved, at the cost of the transaction possibly not
        // being restored.
        mSimpleTopicFragment?.run {
            this.setArguments(fragmentBundle)
            fragmentTransaction.replace(R.id.fl_simple_topic_answer_sheet, this)
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    /**
     * The lambda runs whenever the panel opens or closes. It keeps mRelationOpen, the button image
     * and screenshot enabling in step. The initial open state is then read back with isOpenState()
     * and applied the same way.
     */
    private fun initMaterialTask(taskId: String, taskType:Int, isHandWriting:Boolean,materialType:Int) {
        mMaterialTaskBtn?.setMaterialTaskImage(materialType,false)
        mMaterialTaskDetailView = MaterialTaskDetailView(
            this,taskId,taskType,
            { isOpen: Boolean ->
                mRelationOpen = isOpen
                mMaterialTaskBtn?.setMaterialTaskImage(materialType, isOpen)
                mHandWritingToolView?.setScreenShotButtonClickEnable(isOpen && mNoneFloatingView)
            },isHandWriting
        )
        mFlHeadFrame?.addView(mMaterialTaskDetailView)

        //设置mStemHeightPx
        mMaterialTaskDetailView?.resetStemHeight()
        mRelationOpen=mMaterialTaskDetailView?.isOpenState()?:false
        mHandWritingToolView?.setScreenShotButtonClickEnable(mRelationOpen&&mNoneFloatingView)
    }

    /**
     * Rapid repeat clicks are dropped but still reported to SensorsData. Every return path in this
     * method calls trackViewOnClick exactly once.
     */
    override fun onClick(v: View) {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        when (v.id) {
            R.id.btn_simple_topic_answer_head_close -> presenter.checkWhetherCloseActivity()

            // Asks to open when the button is unchecked and to close when it is checked. The
            // presenter makes the decision.
            R.id.btn_simple_topic_answer_head_relevance -> {
                var isOpenState = mMaterialTaskBtn?.isChecked ?: false
                //设置互斥
                presenter.openOrCloseMaterialView(!isOpenState)
            }

            R.id.csb_simple_topic_answer_head_invite -> {
                //检查网路
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                presenter.startStudentCorrectActivity()
            }
            R.id.csb_simple_topic_answer_adjust -> {
                presenter.changeEditState(true)
            }
            // The answer is saved locally before the dialog appears, whatever the user then picks.
            // Only confirming asks the fragment to prepare the temp answer bean.
            R.id.csb_simple_topic_save_answer -> {
                //检查网路
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                //材料可能已经展示出来，先关闭
                mMaterialTaskDetailView?.openOrCloseMaterialTask(false)
                saveLocalTempAnswer()
                CommonNewInstanceDialogHelper.getInstance()
                    .setTitle("")
                    .setMsgContent("调整的内容，仅自己可见!")
                    .setFirstButtonText("取消")
                    .setSecButtonText("确定")
                    .setCallBackListener(object :CommonNewInstanceDialogHelper.IDialogButtonOnClickListener{
                        override fun firstButtonClick() {
                        }

                        override fun secButtonClick() {
                            mSimpleTopicFragment?.prepareTempAnswerBean()
                        }
                    }).show()
            }
            R.id.iv_simple_topic_answer_sheet_head_like -> {//老师看的时候的赞
                // Requests the opposite of the button's current selected state. This handler does
                // not change the selection itself, which setLikeBtnVisibility sets.
                presenter.confirmOrCancelLike(!(mCsbViewLike?.isSelected ?: false))
            }
            R.id.csb_simple_topic_answer_head_tea_answer->{//参考答案
                presenter.startEditTeaAnswerActivity(false)
            }
            // Checks run in order: network, then empty answer (a null fragment counts as not
            // empty), then the confirm dialog.
            R.id.csb_simple_topic_answer_sheet_head_submit -> {
                //检查网路
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }

                //检查答案是否为空
                val checkAnswerIsEmpty = mSimpleTopicFragment?.checkAnswerIsEmpty() ?: false
                if (checkAnswerIsEmpty) {
                    ToastUtils.showShort("请完成后提交！")

                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                showSubmitAnswerTwiceDialog()
            }
            R.id.btn_simple_topic_crop_cancel -> exitCropState()
            // The crop is taken before leaving crop state, because exitCropState also ends the
            // material view's crop mode.
            R.id.btn_simple_topic_crop_confirm -> {
                mMaterialTaskDetailView?.doCropImage(presenter)
                exitCropState()
            }
            R.id.btn_last_simple_topic_answer_sheet -> {
                //切换学生作业
                changeStudentAnswer(false)
            }
            R.id.btn_next_simple_topic_answer_sheet -> {
                //切换学生作业
                changeStudentAnswer(true)
            }
            // Only a SimpleAnswerListFragment whose swipe refresh is idle supports marking. The
            // presenter, the list and the button are then set to the same toggled value.
            R.id.csb_simple_topic_answer_head_mark -> {
                //判断当前fragment是否支持此功能
                val simpleTopicFragment = mSimpleTopicFragment
                if (simpleTopicFragment is SimpleAnswerListFragment) {
                    val swipeIsNotRefreshing = simpleTopicFragment.swipeIsNotRefreshing()
                    if (swipeIsNotRefreshing) {
                        val nextState = !(mCsbMark?.isSelected ?: false)

                        presenter.changeMarkState(nextState)
                        simpleTopicFragment.setStudentAnswerDataList(nextState)
                        mCsbMark?.isSelected = nextState
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Direct open/close of the material panel. It is also used by submitAnswerSuccess to close it.
     */
    override fun openOrCloseMaterialTask(isOpen: Boolean) {
        mMaterialTaskDetailView?.openOrCloseMaterialTask(isOpen)
    }

    /**
     * Audio overload: opens the panel with a local audio path, which may be null, and a duration.
     */
    override fun openOrCloseMaterialTask(localAudioUrl: String?, audioTime: Int) {
        mMaterialTaskDetailView?.openAudioMaterialTask(localAudioUrl,audioTime)
    }

    /**
     * The header and the crop bar always take opposite states. INVISIBLE keeps the header's space
     * so the area below does not jump.
     */
    private fun changeCropStateUI(isOpen: Boolean) {
        mAnswerSheetHead?.visibility = (if (isOpen) View.INVISIBLE else View.VISIBLE) //隐藏上方的题干区域
        mSimpleTopicCrop?.visibility = (if (isOpen) View.VISIBLE else View.INVISIBLE) //显示裁剪的操作区域
    }

    /**
     * Screenshot visibility is applied only when the tool bar is shown. Enabling it also needs
     * image material, an open panel and no floating view. For example, image material with the
     * panel closed stays disabled.
     */
    override fun setHandWritingToolVisibility(handWritingToolVisibility: Boolean,screenShotVisibility:Boolean,isImageMaterial:Boolean) {
        mHandWritingToolView?.visibility = if (handWritingToolVisibility) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mHandWritingToolView?.resetUI()

        if (handWritingToolVisibility){
            mHandWritingToolView?.setScreenshotVisibility(screenShotVisibility)
        }
        mHandWritingToolView?.setScreenShotButtonClickEnable(isImageMaterial&&mRelationOpen&&mNoneFloatingView)
    }

    /**
     * setInviteVisibility and the setters below map true to VISIBLE and false to GONE for their
     * buttons.
     */
    override fun setInviteVisibility(inviteVisibility: Boolean) {
        mCsbInvite?.visibility = if (inviteVisibility) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
    override fun setSaveAnswerVisibility(saveBtnVisibility: Boolean) {
        mCsbSaveAnswer?.visibility = if (saveBtnVisibility) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun setAdjustVisibility(adjustBtnVisibility: Boolean) {
        mCsbAdjust?.visibility = if (adjustBtnVisibility) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun setSubmitBtnVisibility(submitVisibility: Boolean) {
        mCsbSubmit?.visibility = if (submitVisibility) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun setTeaAnswerVisibility(teaAnswerVisibility: Boolean) {
        //参考答案按钮
        mCsbTeaAnswer?.visibility = if(teaAnswerVisibility){
            View.VISIBLE
        }else{
            View.GONE
        }
    }


    /**
     * Only true initializes the store button, and false changes nothing. taskMemo is not among the
     * extras initIntent writes, so after launcher it reads as null.
     */
    override fun setStoreButtonVisibility(visibility: Boolean) {
        if (visibility){
            UnSynHeadBar.initStoreView(mBtnStore,presenter.taskId,presenter.taskType,"",intent.getStringExtra("taskMemo"))
        }
    }

    /**
     * Both navigation arrows always share one visibility.
     */
    override fun setLastAndNextAnswerBtnVisibility(btnVisibility: Boolean) {
        //上一份、下一份答案
        mBtnLastAnswer?.visibility = if (btnVisibility) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mBtnNextAnswer?.visibility = if (btnVisibility) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * The count is clamped at 0 before formatting, so -1 shows as 0. The selected state marks
     * whether this user liked it.
     */
    override fun setLikeBtnVisibility(likeVisibility: Boolean,isLikeBySelf:Boolean,likeNum:Int) {
        mCsbViewLike?.visibility = if(likeVisibility){
            View.VISIBLE
        }else{
            View.GONE
        }
        mCsbViewLike?.isSelected = isLikeBySelf
        mCsbViewLike?.text= getString(R.string.like_num, likeNum.coerceAtLeast(0))
    }


    override fun setChangeSortBtnVisibility(sortVisibility: Boolean) {
        //切换按点赞数排序
        mSbChangeSort?.visibility = if(sortVisibility){
            View.VISIBLE
        }else{
            View.GONE
        }
    }


    override fun setMarkBtnVisibility(markBtnVisibility: Boolean, isMark:Boolean) {
        //标记按钮
        mCsbMark?.visibility = if (markBtnVisibility) {
            View.VISIBLE
        } else {
            View.GONE
        }

        mCsbMark?.isSelected = isMark
    }



    //老师给学生的作业点赞后，播放点赞动画并更新点赞数
    override fun teacherConfirmOrCancelLike(isEditing: Boolean, isConfirm: Boolean, likeCount: Int) {
        if (!isEditing) {
            if (isConfirm) {
                DianZanAnimViewPopup2().run {
                   // When the popup's animation ends, showLikeBtn reveals the like button and
                   // animates it in.
                   onPlayOver = {
                       //播放完成后，显示一下赞按钮
                       showLikeBtn()
                   }
                    //播放动画-显示
                    removeAndShowDialog("DianZanAnimViewPopup2")
                }
            }
        }

        mCsbViewLike?.text = getString(R.string.like_num, likeCount)
    }

    /**
     * In keyboard mode the tool bar becomes INVISIBLE rather than GONE, which keeps its layout
     * space.
     */
    override fun onChangeWriteType(isKeyboardMode: Boolean) {
        mSimpleTopicFragment?.changeWriteType(isKeyboardMode)
        //键入模式，隐藏手写工具
        mHandWritingToolView?.visibility = if (isKeyboardMode) View.INVISIBLE else View.VISIBLE
        HLog.d(TAG, "onClick: choice_type isKeyboardMode=$isKeyboardMode")
    }

    /**
     * Any dialog already under this tag is removed first, so only one is shown. The new one cannot
     * be cancelled, and its single button finishes the activity.
     */
    override fun showTaskDeleteDialog() {
        val supportFragmentManager = supportFragmentManager
        var oldDialog = supportFragmentManager.findFragmentByTag("tag_remind_delete_task_dialog")
        if (oldDialog != null) {
            supportFragmentManager.beginTransaction().remove(oldDialog).commitAllowingStateLoss()
        }

        oldDialog = MessageDialogFragment.newInstance(R.dimen.dp_340, R.dimen.dp_190)
            .setIsSingleButton(true)
            .setOnCancelEnable(false)
            .setContentInfo(
                Utils.getString(R.string.task_has_delete),
                R.color.color_333333,
                R.dimen.dp_24
            )
            .setOnSingleBtnTextInfo(R.string.confirm, R.color.comm_btn_menu_text_color,
                R.dimen.dp_24
            )
            .setOnSingleClickListener { finish() }
        supportFragmentManager.beginTransaction().add(oldDialog, "tag_remind_delete_task_dialog")
            .commitAllowingStateLoss()
    }

    /**
     * Called when the fragment attaches. It is forwarded to the presenter with a safe call.
     */
    override fun onAttachActivity() {
        presenter?.fragmentAttachedOnActivity()
    }

    /**
     * Shows the deferred self-appraise dialog after coming back, waiting 500 ms in portrait and
     * 100 ms otherwise before calling showSelfCommentDialog(true,false).
     */
    override fun onRestart() {
        super.onRestart()
        HLog.d(TAG, "onRestart: ")
        //提交时页面不在前台，回到前台后再显示自评弹框
        if (waitForSubmit){
            //延时等待横竖屏切换完成
            val delayToOrientationFinishTime:Long= if(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
                500
            }else{
                100
            }
            ViewHandler.runOnMainDelayed({ showSelfCommentDialog(true,false) },delayToOrientationFinishTime)
        }

    }

    override fun onStart() {
        super.onStart()
        presenter.secondActivityIsNotAbove(true)
    }

    /**
     * taskId is asserted non-null, so initView must have set it. Class record display is on for
     * task types 2, 3 and 27, and only those types get the task id set.
     */
    override fun onResume() {
        super.onResume()
        val taskType = presenter.taskType
        val taskId = presenter.taskId!!
        StuClassRecordHelper.instance.doShowClassRecord(taskType==2||taskType==27||taskType==3)

        if (taskType == 2 || taskType == 3 || taskType == 27) {
            //初始化task id
            StuClassRecordHelper.instance.doInitTaskId(taskId)
        }

        OnQuickChoiceEventHelper.getInstance()
            .doCheckStatisticStuShow(this, taskType, taskId)
    }

    /**
     * Each pause pauses the material preview, hides the like popup, saves the local temp answer,
     * clears statistics and hides the keyboard, all before super.onPause.
     */
    override fun onPause() {
        mMaterialTaskDetailView?.pausePreview()
        mDianZanAnimViewPopup?.hide()
        saveLocalTempAnswer()

        OnQuickChoiceEventHelper.getInstance().doClearStatistic()
        //隐藏软键盘
        KeyboardUtils.hideSoftInput(this)

        super.onPause()
    }

    /**
     * Cancel restarts the countdown view. Confirm saves locally and then calls
     * presenter.confirmSubmit. The dialog is kept in mSubmitAnswerDialog so later steps can
     * dismiss it.
     */
    private fun showSubmitAnswerTwiceDialog() {
        mSubmitAnswerDialog =  CommonNewInstanceDialogHelper.getInstance()
            .setTitle("")
            .setMsgContent("提交后将无法更改哦!")
            .setFirstButtonText("取消")
            .setSecButtonText("确定")
            .setCallBackListener(object : CommonNewInstanceDialogHelper.IDialogButtonOnClickListener {
                    override fun firstButtonClick() {
                        mCountdownView?.restart()
                    }

                    override fun secButtonClick() {
                        saveLocalTempAnswer()
                        presenter.confirmSubmit()
                    }
                }
            ).show()
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {}


    /**
     * Before capturing, it dismisses the confirm dialog, closes the material panel and removes any
     * self-appraise dialog. justNowIn and checkIsEmpty go to the fragment unchanged. Calls within
     * 5000 ms of a previous one return at once.
     */
    override fun getScreenAnswerShots(justNowIn: Boolean, checkIsEmpty: Boolean) {
        HLog.d(TAG,"getScreenAnswerShots: 是否是刚刚进入(true刚刚进入，false原来就在这个页面)=$justNowIn 是否需要校验答案为空=$checkIsEmpty mIsSubmitting=$mIsSubmitting")
        if(mIsSubmitting){//防止重复提交
            return
        }
        mIsSubmitting=true
        mSubmitAnswerDialog?.dismiss()
        mMaterialTaskDetailView?.openOrCloseMaterialTask(false)

        DialogFragmentManager.removeFragmentDialog2("SelfAppraiseDialog")
        mSimpleTopicFragment?.getAnswerShots(justNowIn, checkIsEmpty)
        //5秒后允许再次提交
        ViewHandler.runOnMainDelayed({
            mIsSubmitting=false
        },5000)
    }

    override fun submitAnswerFailed() {
        //提交失败，恢复倒计时
        mCountdownView?.restart()
    }

    /**
     * The clock label and the countdown always share visibility. Only when shown is the countdown
     * started with remindTime and its end listener set to the presenter.
     */
    override fun setCountDownVisibility(countDownTimeVisibility: Boolean, remindTime:Int) {
        mTvClock?.visibility = if (countDownTimeVisibility) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mCountdownView?.visibility = if (countDownTimeVisibility) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (countDownTimeVisibility) {
            mCountdownView?.start(remindTime.toLong())
            mCountdownView?.setOnCountdownEndListener(presenter) //到时间触发自动提交
        }
    }

    /**
     * Answer shots coming back from the fragment are passed to the presenter unchanged.
     */
    override fun submitAnswerScreenShot(
        simpleType: Int,
        thumbnailUrl: String,
        studentAnswerList: List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer>?
    ) {
        presenter.submitAnswerScreenShot(simpleType, thumbnailUrl, studentAnswerList)
    }

    /**
     * When resumed, an existing dialog is reused by syncing its timer flag. Otherwise a new one is
     * added with the presenter as click observer, and waitForSubmit is cleared. When not resumed,
     * only requests with a countdown that are not just-entered are deferred, and the rest are
     * dropped.
     */
    override fun showSelfCommentDialog(isShowCountDown: Boolean, justNowIn: Boolean) {
        mSubmitAnswerDialog?.dismiss()
        if (isResume) {
            val supportFragmentManager = supportFragmentManager
            var temp = supportFragmentManager.findFragmentByTag("SelfAppraiseDialog")
            if (temp != null) {
                // Assumes only SelfAppraiseDialog is ever added under "SelfAppraiseDialog". Any
                // other fragment with this tag would cause a ClassCastException.
                val alreadyShowed = temp as SelfAppraiseDialog
                if (alreadyShowed.isTimerIsShow()!=isShowCountDown){
                    alreadyShowed.setTimerIsShow(isShowCountDown)
                }
            }else{
                var selfCommentDialog = SelfAppraiseDialog()
                selfCommentDialog.registerClickObserver(presenter)
                val argument =  Bundle()
                argument.putBoolean("timer_is_show",isShowCountDown)
                //是否刚刚进入界面
                argument.putBoolean("is_just_now_in",justNowIn)
                selfCommentDialog.setArguments(argument)
                // 显示自评dialog
                supportFragmentManager.beginTransaction().add(selfCommentDialog, "SelfAppraiseDialog")
                    .commitAllowingStateLoss()
                waitForSubmit=false
            }
        }else{
            //页面不在前台时，等onRestart时再显示自评弹框
            if (isShowCountDown && (!justNowIn)){
                waitForSubmit=true
            }
        }
    }

    /**
     * Forwards the new material task id to the fragment. The id may be null.
     */
    override fun setNewTeacherMaterial(taskId: String?) {
        mSimpleTopicFragment?.setNewTeacherMaterial(taskId)
    }

    /**
     * 设置工具栏按钮
     */
    override fun setBtnEnable(noneFloatingView:Boolean) {
        mNoneFloatingView=noneFloatingView
        mHandWritingToolView?.setToolButtonsClickEnable(noneFloatingView)
        mHandWritingToolView?.setScreenShotButtonClickEnable(mRelationOpen&&mNoneFloatingView)
    }

    override fun resetHandWritingToolsView(currentAnswerHandWritingView:HandWritingView?) {
        //重置工具栏并绑定当前答题卡的手写视图
        mHandWritingToolView?.resetUI()
        mHandWritingToolView?.setHandWritingView(currentAnswerHandWritingView)
    }


    /**
     * Called with the bean the fragment prepared, then handed to the presenter to save online.
     */
    override fun prepareMyTempAnswerSuccess(onlineTempAnswer: SaveTempAnswerReqBean) {
        presenter.submitMyTempAnswer(onlineTempAnswer)
    }

    /**
     * true maps to VISIBLE and false to GONE for the rotate button that initView created.
     */
    override fun setRotateButtonVisibility(isVisibility:Boolean) {
        mBtnRotate?.visibility=if(isVisibility){
            View.VISIBLE
        }else{
            View.GONE
        }
    }

    /**
     * The capture is posted 500 ms later on mBtnClose with justNowIn true and no empty check.
     * Nothing runs if mBtnClose is null.
     */
    override fun startShotScreenAnswerDelay() {
        mBtnClose?.postDelayed(Runnable {
            getScreenAnswerShots(true,false)
        },500)
    }

    override fun changeEditState(isStartAdjust: Boolean) {
        mSimpleTopicFragment?.changeEditState(isStartAdjust);
    }

    /**
     * SingleBtnDialogHelper is reached through getInstance(), so any dialog it shows is dismissed
     * before this one is set up. The button asks the presenter to jump to the own answer and
     * submit.
     */
    override fun showForceSubmitDialog() {
        SingleBtnDialogHelper.getInstance().dissmissDialog()
        SingleBtnDialogHelper.getInstance()
            .setMsgContent("老师正在收取作业")
            .setSecButtonText("去上交")
            .setCallBackListener { presenter.confirmJumpSelfAnswerAndSubmit() }
            .show(false)
    }

    /**
     * The fragment reports that its data is loaded, and the presenter is told.
     */
    override fun onDataLoaded() {
        presenter.fragmentDataLoaded()
    }

    /**
     * super.onBackPressed is never called. Leaving goes through
     * presenter.checkWhetherCloseActivity, and while canNotBack is true back does nothing.
     */
    override fun onBackPressed() {
        if (!canNotBack) {
            presenter.checkWhetherCloseActivity()
        }
    }

    /**
     * Stops and hides the countdown and clock, closes the material panel and leaves crop mode.
     */
    override fun submitAnswerSuccess() {
        mCountdownView?.stop()
        mCountdownView?.visibility = View.GONE
        mTvClock?.visibility = View.GONE
        openOrCloseMaterialTask(false)
        exitCropState()
    }

    /**
     * Like marking and sorting, this only applies when the current fragment is a
     * SimpleAnswerListFragment, and is ignored otherwise.
     */
    override fun setStudentAnswerList(taskType: Int, isSortByLikeNum: Boolean,isMark:Boolean) {
        //判断当前fragment是否支持此功能
        val simpleTopicFragment = mSimpleTopicFragment
        if (simpleTopicFragment is SimpleAnswerListFragment) {
            simpleTopicFragment.initStudentAnswerList(taskType, isSortByLikeNum,isMark)
        }
    }

    override fun setIsCanFling(isCanFling: Boolean) {
        mSimpleTopicFragment?.setIsCanFling(isCanFling)
    }

    /**
     * Finishing goes through XHActivityUtil rather than calling finish() directly.
     */
    override fun closeActivity() {
        XHActivityUtil.finish(this)
    }

    /**
     * Input mode is reset with (false,false) every time, before the visibility is applied.
     */
    override fun setWriteTypeVisibility(writeTypeVisibility: Boolean) {
        mWriteTypeGroup?.changeInputMode(false,false)
        mWriteTypeGroup?.visibility = if (writeTypeVisibility) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        HLog.d(TAG, "onAttachedToWindow: ")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        HLog.d(TAG, "onDetachedFromWindow: ")
    }

    /**
     * Stops the countdown, clears the click listener on the SingleCorrectPagerClickListener
     * instance, unregisters the receiver, nulls the button fields, releases the tool bar and drops
     * the fragment reference.
     */
    override fun onDestroy() {
        mCountdownView?.stop()
        SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(null)
        unRegisterReceiver()
        recycleCommonShapeButton()
        mHandWritingToolView?.release()
        mSimpleTopicFragment = null
        super.onDestroy()
    }

    /**
     * Nulls the shape-button fields so onDestroy stops holding them. Any later access through ?.
     * then does nothing.
     */
    private fun recycleCommonShapeButton() {
        mCsbTeaAnswer = null
        mCsbMark =null
        mCsbInvite=null
        mCsbAdjust=null
        mCsbViewLike=null
        mCsbSaveAnswer=null
        mCsbSubmit=null
    }

    /**
     * Guarded with let, because the receiver exists only if registerReceiver ran in initView.
     */
    private fun unRegisterReceiver() {
        mForceHandInReceiver?.let {
            unregisterReceiver(it)
        }
    }

    /**
     * Orientation changes are only logged. onRestart applies its own delays for orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            HLog.d(TAG, "onConfigurationChanged: 横屏")
        } else {
            HLog.d(TAG, "onConfigurationChanged: 竖屏")
        }
    }

    /**
     * 退出裁切状态
     */
    private fun exitCropState() {
        mMaterialTaskDetailView?.exitCropState()
        changeCropStateUI(false)
    }

    /**
     * Crop results are added to the fragment as a floating image.
     */
    override fun addFloatingPicView(cropPath: String) {
        HLog.d(TAG, "addFloatingPicView: 添加悬浮图片 cropPath=$cropPath")
        mSimpleTopicFragment?.addFloatingImageView(cropPath)
    }

    /**
     * Called from onPause, the save button and submit confirmation. It is a no-op without a
     * fragment.
     */
    override fun saveLocalTempAnswer() {
        HLog.d(TAG, "saveLocalTempAnswer: ")
        mSimpleTopicFragment?.saveLocalTempAnswer()
    }

    /**
     * A failure to hide the keyboard is printed and ignored, so switching to the previous or next
     * answer still reaches the presenter.
     */
    override fun changeStudentAnswer(isNext: Boolean) {
        try {
            KeyboardUtils.hideSoftInput(currentFocus)
        }catch (e:Exception){
            e.printStackTrace()
        }
        presenter.setNextStuAnswerData(isNext)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * The dialog helper is dismissed first and then reused. Confirming notifies the presenter.
     */
    override fun showCloseLookOtherPermissionDialog() {
        SingleBtnDialogHelper.getInstance().dissmissDialog()
        SingleBtnDialogHelper.getInstance()
            .setMsgContent("老师关闭了查看学生的权限")
            .setSecButtonText("确定")
            .setCallBackListener { presenter.confirmCloseLookOtherPermission() }
            .show(false)
    }

    /**
     * Removes any self-appraise dialog and any previous copy of this dialog first. The new one
     * cannot be cancelled, and its button queries the task detail only when the network check
     * passes.
     */
    override fun showLookOtherStuAnswersDialog(submitNum: Int) {
        DialogFragmentManager.removeFragmentDialog2("SelfAppraiseDialog")
        DialogFragmentManager.removeFragmentDialog2("LookOtherStuAnswersDialog")
        val lookOtherStuAnswers = MessageDialogFragment.newInstance(BusinessR.dimen.dp_340, BusinessR.dimen.dp_190)
            .setIsSingleButton(true)
            .setOnCancelEnable(false)
            .setContentInfo(
                getString(R.string.show_look_other_stu_answers_info,submitNum),
                BusinessR.color.color_333333,
                BusinessR.dimen.dp_24
            )
            .setOnSingleBtnTextInfo(R.string.confirm_look_other_stu_answers, BusinessR.color.comm_btn_menu_text_color,
                BusinessR.dimen.dp_22
            )
            .setOnSingleClickListener {
                if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    presenter.queryTaskDetail()
                }
            }
        supportFragmentManager.beginTransaction()
            .add(
                lookOtherStuAnswers,
                "LookOtherStuAnswersDialog"
            ).commitAllowingStateLoss()
    }


    /**
     * Resets only the material view, and does nothing before it exists.
     */
    override fun resetState() {
        mMaterialTaskDetailView?.resetState()
    }

    /**
     * Permission maps straight to the take-photo button's visibility on the tool bar.
     */
    override fun setTakePicturePermission(takePicturePermission:Boolean) {
        mHandWritingToolView?.setTakePhotoBtnVisibility(takePicturePermission)
    }


    /**
     * Visibility follows the classroom praise switch. Then a scale from 0 to 1 about the centre
     * over 500 ms runs with a fade from 0 to 1 over 1000 ms. fillAfter keeps the end state, and
     * AnimationSet(true) shares one interpolator.
     */
    private fun showLikeBtn(){
        mCsbViewLike?.visibility = if(ClassRoomPermissionManager.getInstance().switchInfo.isShowMaterialsPraise ){
            View.VISIBLE
        }else{
            View.GONE
        }

        //先缩放变大
        val scaleAnimation = ScaleAnimation(
            0F, 1F, 0F, 1F, Animation.RELATIVE_TO_SELF,
            0.5F, Animation.RELATIVE_TO_SELF, 0.5f
        )

        //设置动画播放属性
        scaleAnimation.duration = 500
        //动画执行完后是否停留在执行完的状态
        scaleAnimation.fillAfter = true

        //渐变效果，透明度渐变
        val alphaAnimation = AlphaAnimation(0f, 1f)
        alphaAnimation.duration = 1000
        alphaAnimation.fillAfter = true

        //动画集合
        val animationSet = AnimationSet (true)
        animationSet.addAnimation(scaleAnimation)
        animationSet.addAnimation(alphaAnimation)
        mCsbViewLike?.startAnimation(animationSet)
    }

    /**
     * Inner class so it can reach presenter. With no bean extra nothing happens. If the presenter
     * intercepts, abortBroadcast stops lower-priority receivers of the ordered broadcast.
     */
    inner class ForceHandInReceiver: BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent) {
            val force_hand_in_action = intent.getParcelableExtra<ChannelForceHandInBean>("force_hand_in_bean")
            force_hand_in_action?.let {
                if (presenter.isInterceptSubmitDialog(it)){
                    abortBroadcast()
                }
            }
        }
    }

    companion object {
        /**
         * The two launchers differ only in starting from a Context or a Fragment. Both use extras
         * from initIntent.
         */
        @JvmStatic
        fun launcher(
            context: Context,
            taskId: String,
            taskType: Int,
            isSortByLike: Boolean,
            isRemark: Boolean,
            stuId: Int
        ) {
            XHActivityUtil.startActivity(
                context, SimpleStudentAnswerActivity::class.java,
                initIntent(taskId, taskType, isSortByLike, isRemark, stuId)
            )
        }

        @JvmStatic
        fun launcher(
            fragment: Fragment,
            taskId: String,
            taskType: Int,
            isSortByLike: Boolean,
            isRemark: Boolean,
            stuId: Int
        ) {
            XHActivityUtil.startActivity(
                fragment, SimpleStudentAnswerActivity::class.java,
                initIntent(taskId, taskType, isSortByLike, isRemark, stuId)
            )
        }

        /**
         * Booleans are encoded as ints, and IsSingle is always true. For example,
         * isSortByLike=true with isRemark=false gives simple_sort_tag 1 and simple_filter_type 0,
         * and isRemark=true gives filter type 4.
         */
        private fun initIntent(
            taskId: String,
            taskType: Int,
            isSortByLike: Boolean,
            isRemark: Boolean,
            stuId: Int
        ): Intent {
            val intent = Intent()
            intent.putExtra("IsSingle", true)
            //任务id
            intent.putExtra("taskId", taskId)
            //任务类型
            intent.putExtra("taskType", taskType)
            //查看的学生id
            intent.putExtra("to_be_watch_stu_id", stuId)
            //是否按点赞数排序
            intent.putExtra(
                "simple_sort_tag",
                if (isSortByLike) 1 else 0
            )
            //是否只查看标记的
            intent.putExtra(
                "simple_filter_type",
                if (isRemark)
                    4 else 0
            )
            return intent
        }
    }

    /**
     * Acts only for an idle SimpleAnswerListFragment. It then sets the switch, the presenter and
     * the list to the same checked value, and otherwise leaves all three unchanged.
     */
    override fun onClickChanged(isCheck:Boolean) {
        //判断当前fragment是否支持此功能
        val simpleTopicFragment = mSimpleTopicFragment
        if (simpleTopicFragment is SimpleAnswerListFragment) {
            val swipeIsNotRefreshing = simpleTopicFragment.swipeIsNotRefreshing()
            if (swipeIsNotRefreshing) {
                mSbChangeSort?.setChecked(isCheck)
                presenter.setSortByLikeNum(isCheck)
                simpleTopicFragment.changeSortMethod(isCheck)
            }
        }
    }

}
