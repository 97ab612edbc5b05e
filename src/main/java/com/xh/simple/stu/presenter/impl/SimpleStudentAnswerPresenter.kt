/*
 * Runs the student short-answer screen. It reads the task and screen mode from the launching
 * intent, then loads data through the model: the task detail on the first screen, or one student's
 * answer on the second screen. On a background task it reads the cached answer sheet and answer
 * rows to work out permissions, input mode and a numeric answer state. It then picks a fragment
 * and refreshes every button on the view. All of this shares mutable fields (state, edit flag,
 * fragment index, like data, permissions) that the visibility helpers read. Broadcasts handled in
 * onMsgEvent change those fields and rerun the helpers. Submission goes through a screenshot taken
 * by the view, which comes back through submitAnswerScreenShot.
 */
package com.xh.simple.stu.presenter.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import cn.iwgang.countdownview.CountdownView

import com.xh.business_module.autority.ClassRoomPermissionManager
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.classroomconfig.SuperRoleConfig
import com.xh.business_module.db.MaterialInfoDetailEntity
import com.xh.business_module.db.MaterialInfoEntity
import com.xh.business_module.db.ShortAnswerSheetBean
import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.business_module.db.TaskDetail
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper
import com.xh.business_module.dbhelper.TaskDetailDaoHelper
import com.xh.business_module.division_class.PrePareToolAction
import com.xh.business_module.division_class.PrePareToolManager
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.business_module.synchronous.bean.SocketSendMaterialBean
import com.xh.business_module.synchronous.util.TipsUtil
import com.xh.comm.bean.channel.ChannelTeacherAnswerBean
import com.xh.comm.bean.channel.ConfirmOrCancelLike
import com.xh.comm.bean.channel.CorrectedAnswerChannelBean
import com.xh.comm.bean.channel.FinalScoreChannelBean
import com.xh.comm.bean.channel.InviteCorrectChannelBean
import com.xh.comm.bean.channel.LookOtherPermissionChannelBean
import com.xh.comm.bean.channel.SubmitWorkChannelBean
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean
import com.xh.comm.material.weiget.MaterialImageViewGroup
import com.xh.comm.utils.KeyboardUtils
import com.xh.common.base.AppManager
import com.xh.common.base.BaseActivity
import com.xh.common.bean.ChannelForceHandInBean
import com.xh.common.constants.PictureProcessActivityHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.common.util.ContextMessage
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.photoplus.PPAction
import com.xh.photoplus.PPConfig
import com.xh.photoplus.PPListener
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.bean.PPActionData
import com.xh.simple.comm.ui.BaseSimpleFragment
import com.xh.simple.stu.bean.MessageUpdateLikeNumBean
import com.xh.simple.stu.bean.MessageUpdateSelfLikeNumBean
import com.xh.simple.stu.model.ISimpleStudentAnswerModel
import com.xh.simple.stu.model.impl.SimpleStudentAnswerModel
import com.xh.simple.stu.presenter.ISimpleStudentAnswerPresenter
import com.xh.simple.stu.request.SimplePermissionReqBean
import com.xh.simple.stu.ui.ISimpleStudentAnswerView
import com.xh.simple.stu.ui.impl.SimpleAnswerListFragment
import com.xh.simple.stu.ui.impl.SimpleHandwritingFragment
import com.xh.simple.stu.ui.impl.SimpleImageFragment
import com.xh.simple.stu.ui.impl.SimpleKeyboardFragment
import com.xh.simple.stu.ui.impl.SimpleLargeImageFragment
import com.xh.simple.stu.ui.impl.SimpleStudentAnswerActivity
import com.xh.simple.stu.ui.impl.SimpleTeaAnswerStuActivity
import com.xh.simple.stu.ui.impl.StudentCorrectActivity
import com.xh.simple.stu.weiget.OneButtonDialogFragmentManager
import com.xh.simple.stu.weiget.SelfAppraiseDialog
import com.xh.stu.bean.request.SaveTempAnswerReqBean
import com.xh.stu.bean.request.StudentGetTaskDetailReqBean
import com.xh.stu.bean.request.SubmitAnswersReqBean
import com.xh.stu.bean.result.CommonResBean
import com.xh.stu.manager.CheckTaskMaterialManager
import com.xh.tea.bean.req.ConfirmOrCancelLikeReqBean
import com.xh.tea.intentservice.AudioDownLoadBean
import com.xh.tea.intentservice.DownLoadAudioIntentService
import com.xh.tea.manager.SingleCorrectReqManager
import com.xh.ws.socketrelation.bean.SocketMessage
import com.xh.xhcore.common.base.XhBasePresenter
import com.xh.xhcore.common.util.XHActivityUtil
import com.xh.xhcore.common.util.XHSPUtil

import frame.utils.BitmapUtil

/**
 * Description: 学生简答作答页面的Presenter
 */
class SimpleStudentAnswerPresenter : XhBasePresenter<ISimpleStudentAnswerView>(), ISimpleStudentAnswerPresenter, MaterialImageViewGroup.OnCropImageListener, CountdownView.OnCountdownEndListener, SelfAppraiseDialog.ClickObserver {
    /**
     * Fragment index constants; mFragmentIndex holds one of these, and code below also compares
     * against the literal 1 (the list entry) and 2 (the handwriting entry).
     */
    companion object {
        private const val TAG = "SimpleStudentAnswerPresenter"

        private const val SIMPLE_LIST_FRAGMENT_TAG = 1
        private const val HANDWRITING_FRAGMENT_TAG = 2
        private const val KEYBOARD_FRAGMENT_TAG = 3
        private const val SIMPLE_IMAGE_FRAGMENT_TAG = 4
        private const val SIMPLE_LARGE_IMAGE_FRAGMENT_TAG = 5
    }

    /**
     * One model per presenter; every network query and submission below goes through it and
     * answers through success and failure lambdas.
     */
    private val mModel: ISimpleStudentAnswerModel = SimpleStudentAnswerModel()

    //答题的taskId
    var taskId: String? = null

    //答题的taskType
    var taskType = 0

    //当前显示的fragment索引
    private var mFragmentIndex = 0

    //自己和老师是否都有查看学生答案的权限
    private var mLookAnswerListPermission = false

    //自己开启是否有拍照权限 和WebSocket相关
    private var mTakePicturePermission = false

    /**
     * 分享答案列表数据重要属性
     * mUserId    本人的学生ID
     * mStuId     想要看的学生的ID
     * mIsSuperStu    是否是超级用户（老师直播区）
     * mIsHandWriting 答案是否是手写
     * mIsEditing     是否正在调整答案
     * mAnswerState   答题状态
     * mAnswerSheetBean  答题卡数据
     * mModifyCount          可修改次数
     * mIsTotalModifyStart   全体修改是否开始（全体修改）
     * mIsSingleModifyStart  单独修改是否开始（单独修改）
     * mIsModified   本人答案是否已修改
     * mForcedSubmitIsOpen   本人答案是否要求收卷
     * mMaterialType  材料类型
     */
    private var mStuId = 0
    private var mUserId = 0
    private var mIsSuperStu = false
    private var mIsHandWriting = false
    private var mIsEditing = false
    /**
     * Values assigned in this class: 0 for task types other than 7 and 12, 1 when no own answers
     * exist yet, 2 after submitting or when viewing someone else, 4 while a modification is open
     * but not done, and 5 after a modified submit or when changes remain allowed; button rules
     * compare against these exact numbers.
     */
    private var mAnswerState = 0
    private var mAnswerSheetBean: ShortAnswerSheetBean? = null
    private var mMaterialType = 0
    private var mModifyCount = 0
    private var mIsTotalModifyStart = false
    private var mIsSingleModifyStart = false
    private var mIsModified = false
    private var mForcedSubmitIsOpen = false

    /**
     * 第二个Activity重要属性
     * mIsSecondActivity          是否是第二个页面
     * mSecondActivityIsNotAbove  true 没上面的；false 上面有Activity
     */
    private var mIsSecondActivity = false
    /**
     * Only written on the first screen through secondActivityIsNotAbove; it starts false and is
     * set back to false when the second screen broadcasts its start.
     */
    private var mSecondActivityIsNotAbove = false

    /**
     * 前次带入的筛选规则和排序规则
     * mIsSortByLikeNum  是否根据点赞数由高到低
     * mFilterType       过滤条件
     * mSortTag          排序条件
     */
    private var mIsSortByLikeNum = false
    private var mFilterType = 0
    private var mSortTag = 0

    /**
     * 点赞Model字段
     * mLikeCount  点赞数量
     * mIsLike     是否点赞
     */
    private var mLikeCount = 0
    private var mIsLike = false

    /**
     * 控制显示标记提示dialog
     * mIsMark  是否标记点击图标
     */
    private var mIsMark = false

    /**
     * 收到邀请批改的广播才显示
     * mIsInviting    和老师批改页面邀请有关
     */
    private var mIsInviting = false
    /**
     * mIsSetAnswer   老师是否设置了标准答案
     */
    private var mIsSetAnswer = false

    /**
     * 限时数据
     * mStartTime           做题开始时间
     * mLimitTime           做题限制时间（分钟）
     */
    private var mStartTime: Long = 0
    /**
     * Key for the stored start time, built lazily as taskId concatenated with mUserId, so each
     * task and student pair keeps its own start time across restarts until clearStartTime removes
     * it.
     */
    private var mRecordTimeKey = ""
    /**
     * Minutes; a value of 0 or less makes getRemindTime return 0, so no countdown is shown.
     */
    private var mLimitTime = 0
    //-------------------------------------初始化数据------------------------------------

    override fun initIntentData(intent: Intent?) {
        // Does nothing when the intent is null; otherwise fills the identity fields and starts the
        // first query, whose result later builds the UI.
        intent?.run {
            //获取自己的信息
            mUserId = StudentClassRoomConfig.getInstance().studentId
            //题目id等
            taskId = intent.getStringExtra("taskId")
            // A missing taskType is read as 7, the short-answer type that also triggers the
            // permission query below.
            taskType = intent.getIntExtra("taskType", 7)
            // Falls back to mUserId, so without this extra the screen shows the student's own
            // answer; this depends on mUserId being assigned above first.
            mStuId = intent.getIntExtra("to_be_watch_stu_id", mUserId)
            mIsSecondActivity = intent.getBooleanExtra("IsSingle", false)
            openFrom = intent.getIntExtra("openFrom", 0)
            //是否有拍照权限
            mTakePicturePermission = ClassRoomPermissionManager
                    .getInstance().switchInfo.isCanTakePhoto
            HLog.d(TAG, "initIntentData: 拍照权限 mTakePicturePermission=$mTakePicturePermission")
            //检测答题的材料
            CheckTaskMaterialManager.checkMaterial(taskId)
            mIsSuperStu = SuperRoleConfig.isSuperStu()
            // The second screen tells the first screen it is on top, then queries one answer with
            // the sort and filter carried over, so previous and next navigation follow the same
            // order as the list.
            if (mIsSecondActivity) {
                //通知第一个页面第二个页面已启动
                ContextMessage.sendMsg("action_student_second_activity_is_start", taskId)
                mSortTag = intent.getIntExtra("simple_sort_tag", 0)
                mFilterType = intent.getIntExtra("simple_filter_type", 0)
                querySingleStudentAnswer(true, mStuId, 0)
            } else {
                queryTaskDetail()
            }
            // Only type 7 asks for permission type "1"; setSimplePermission reacts to nothing but
            // type 1 (take-photo).
            if (taskType == 7) {
                querySimplePermission("1")
            }
        }
    }

    /**
     * Read only by setStoreButtonVisibility, where the value 2 hides the store button.
     */
    var openFrom = 0

    //获取动态权限
    private fun querySimplePermission(permissionTypes: String) {
        // Built from the current classroom id with a null third argument; the model reports each
        // permission type with its boolean to setSimplePermission.
        val reqBean = SimplePermissionReqBean(permissionTypes, StudentClassRoomConfig.getInstance().classRoomId, null)
        mModel.querySimplePermission(reqBean) { permissionType: Int, permission: Boolean -> setSimplePermission(permissionType, permission) }
    }

    //查询答案成功
    private fun queryTaskDetailSuccess() {
        // The order inside call() matters: initAnswerSheetBean must run first because
        // initStudentAnswersBean reads mAnswerSheetBean, mModifyCount and mIsTotalModifyStart to
        // compute mAnswerState. The database reads happen in call(), and onResult then builds the
        // UI with the finished fields.
        object : AbstractRxAsyncTask<String>() {
            override fun call(): String {
                //子线程查询
                initAnswerSheetBean()
                initStudentAnswersBean(true)
                val materialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(taskId)
                if (materialInfoEntity != null) {
                    mMaterialType = materialInfoEntity.type
                }
                //作答类任务记录开始时间
                if (taskType == 12 || taskType == 7) {
                    // initStartTime reuses a stored start time if one exists, so reopening the
                    // task does not restart the time limit.
                    initStartTime()
                }
                return ""
            }

            //主线程刷新界面
            override fun onResult(s: String) {
                showAnswerData()
            }
        }.execute()
    }

    /**
     * @param stuId 查看的学生Id
     */
    private fun querySingleStudentAnswerSuccess(stuId: Int) {
        // mStuId is replaced with the student the model actually returned, which can differ from
        // the requested one when navigating. When that student is not the user,
        // initStudentAnswersBean forces state 2. No start time is recorded on this path.
        object : AbstractRxAsyncTask<String>() {
            override fun call(): String {
                //同上
                mStuId = stuId
                initAnswerSheetBean()
                initStudentAnswersBean(mStuId == mUserId)
                val materialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(taskId)
                if (materialInfoEntity != null) {
                    mMaterialType = materialInfoEntity.type
                }
                return ""
            }

            override fun onResult(s: String) {
                showAnswerData()
            }
        }.execute()
    }

    //刷新答案数据以及添加Fragment
    private fun showAnswerData() {
        // Material is shown only for types 7 and 12 with a nonzero material type; the last flag is
        // true only on the first screen, for a type other than 12, in state 1 (no answer yet).
        if ((taskType == 7 || taskType == 12) && mMaterialType != 0) {
            mView?.setMaterialInfo(taskId!!, taskType, mIsHandWriting,
                    mMaterialType, !mIsSecondActivity && taskType != 12 && mAnswerState == 1)
        }
        //添加fragment
        setSimpleFragment()
        setVisibility()
        // Closes the progress dialog opened by queryTaskDetail or querySingleStudentAnswer.
        CommonDialogHelper.getInstance().hideProgress()
    }

    //fragment的回调
    override fun fragmentAttachedOnActivity() {
        // Called by the fragment once it is attached, and directly by setSimpleFragment when the
        // fragment index is unchanged. Index 1 (list) gets the list settings, state 0 gets the
        // teacher material, and every other case reloads the student answer in the background.
        if (mFragmentIndex == 1) {
            mView?.setStudentAnswerList(taskType, mIsSortByLikeNum, mIsMark)
        } else {
            if (mAnswerState == 0) {
                mView?.setNewTeacherMaterial(taskId!!)
            } else {
                setNewStudentAnswer()
            }
        }
    }

    //true 上面没有Activity；false 上面有Activity
    override fun secondActivityIsNotAbove(isAbove: Boolean) {
        // Ignored on the second screen; on the first screen the flag drives how teacher events
        // such as revoke, correction and force-submit are handled.
        if (!mIsSecondActivity) {
            HLog.d(TAG, "secondActivityIsNotAbove: (上面没有true，上面有false)isNotAbove=$isAbove")
            mSecondActivityIsNotAbove = isAbove
        }
    }

    /**
     * 根据学生状态创建相对应的Fragment
     */
    private fun setSimpleFragment() {
        // Only the first screen, in a state other than 0 or 1 and with list permission, shows the
        // answer list. Example: first screen, state 2, permission on gives 1; the same with state
        // 1 gives 2 or 3 depending on handwriting.
        val fragmentIndex = when {
            mIsSecondActivity -> initFragmentIndex()
            mAnswerState == 0 || mAnswerState == 1 -> initFragmentIndex()
            mLookAnswerListPermission -> SIMPLE_LIST_FRAGMENT_TAG
            else -> initFragmentIndex()
        }
        // Passed to the view as is: 0 for handwriting; otherwise 1 on the second screen and 2 on
        // the first.
        val writingState = when {
            mIsSecondActivity -> if (mIsHandWriting) 0 else 1
            else -> if (mIsHandWriting) 0 else 2
        }

        // fragment发生变化时才切换
        if (mFragmentIndex != fragmentIndex) {
            val baseSimpleFragment = initFragment(fragmentIndex)
            if (baseSimpleFragment != null) {
                // The first flag is true for either photo fragment in state 0. The last flag is
                // true for the segment-photo fragment or material types 2 and 3.
                mView?.setSimpleFragment((fragmentIndex == SIMPLE_IMAGE_FRAGMENT_TAG || fragmentIndex == SIMPLE_LARGE_IMAGE_FRAGMENT_TAG)
                        && mAnswerState == 0, baseSimpleFragment, writingState, initBundle(),
                        fragmentIndex == SIMPLE_IMAGE_FRAGMENT_TAG || mMaterialType == 2 || mMaterialType == 3)
            } else {
                ToastUtils.showShort("baseSimpleFragment为空")
                HLog.d(TAG, "setSimpleFragment: baseSimpleFragment为空")
            }
            mFragmentIndex = fragmentIndex
        } else {
            fragmentAttachedOnActivity()
        }
    }

    private fun initBundle(): Bundle {
        // Needs list permission plus either the second screen or a first screen that is not on
        // index 1 and not in state 0 or 1. Example: first load (index 0), state 2, permission on
        // gives true.
        val isCanFling = (mLookAnswerListPermission
                && (mIsSecondActivity || mFragmentIndex != 1 && mAnswerState != 0 && mAnswerState != 1))
        val bundle = Bundle()
        bundle.putString("taskId", taskId)
        bundle.putInt("taskType", taskType)
        bundle.putBoolean("simple_is_can_fling", isCanFling)
        bundle.putBoolean("simpleIsHandwriting", mIsHandWriting)
        return bundle
    }

    /**
     * Returns a new instance each call, and null for any index outside 1 to 5, which
     * setSimpleFragment reports with a toast.
     */
    private fun initFragment(fragmentIndex: Int): BaseSimpleFragment<*, *>? {
        var baseSimpleFragment: BaseSimpleFragment<*, *>? = null
        when (fragmentIndex) {
            SIMPLE_LIST_FRAGMENT_TAG -> {
                //答案列表界面
                baseSimpleFragment = SimpleAnswerListFragment()
            }
            HANDWRITING_FRAGMENT_TAG -> {
                //手写输入
                baseSimpleFragment = SimpleHandwritingFragment()
            }
            KEYBOARD_FRAGMENT_TAG -> {
                //键盘输入
                baseSimpleFragment = SimpleKeyboardFragment()
            }
            SIMPLE_IMAGE_FRAGMENT_TAG -> {
                //片段拍照
                baseSimpleFragment = SimpleImageFragment()
            }
            SIMPLE_LARGE_IMAGE_FRAGMENT_TAG -> {
                //整版拍照
                baseSimpleFragment = SimpleLargeImageFragment()
            }
            else -> {
            }
        }
        return baseSimpleFragment
    }

    /**
     * Type 7 picks handwriting or keyboard from mIsHandWriting, type 27 picks the large-image
     * fragment, and any other type picks the segment-image fragment; for example, type 12 gives 4.
     */
    private fun initFragmentIndex(): Int {
        val fragmentIndex: Int
        when (taskType) {
            7 -> fragmentIndex = when {
                mIsHandWriting -> HANDWRITING_FRAGMENT_TAG
                else -> KEYBOARD_FRAGMENT_TAG
            }
            27 -> fragmentIndex = SIMPLE_LARGE_IMAGE_FRAGMENT_TAG
            else -> fragmentIndex = SIMPLE_IMAGE_FRAGMENT_TAG
        }
        return fragmentIndex
    }

    /**
     * 刷新页面上各按钮的显示状态
     */
    private fun setVisibility() {
        // Each helper reads the current fields, so callers must finish updating state before
        // calling this. Passing false to setTeaAnswerVisibility makes it use the stored
        // mIsSetAnswer flag.
        setInviteVisibility()
        setTeaAnswerVisibility(false)
        setLikeBtnVisibility()
        setHandWritingToolsViewVisibility()
        setSubmitVisibility()
        setMarkBtnVisibility()
        setChangeSortBtnVisibility()
        setTakePicturePermission()
        setAdjustBtnVisibility()
        setSaveAnswerVisibility()
        setLastAndNextAnswerBtnVisibility()
        setStoreButtonVisibility()
    }

    private fun setStoreButtonVisibility() {
        // Shown for types 2, 27 and 3 unless openFrom is 2.
        val isShow = ((taskType == 2 || taskType == 27 || taskType == 3)
                && openFrom != 2)
        mView?.setStoreButtonVisibility(isShow)
    }

    private fun setLastAndNextAnswerBtnVisibility() {
        // The same flag turns on the previous/next buttons and swipe paging, so both exist only on
        // the second screen with list permission.
        val isShow = mLookAnswerListPermission && mIsSecondActivity
        mView?.setLastAndNextAnswerBtnVisibility(isShow)
        mView?.setIsCanFling(isShow)
    }

    private fun setSaveAnswerVisibility() {
        // The save button appears only while the student is editing their own answer outside the
        // list, and never for a super student.
        val isShow = !mIsSuperStu && mStuId == mUserId && (mIsSecondActivity || mFragmentIndex != 1) && mIsEditing
        mView?.setSaveAnswerVisibility(isShow)
    }

    private fun setAdjustBtnVisibility() {
        // Adjust is offered for the user's own handwritten answer in state 2 or 5 when editing has
        // not already started.
        val isShow = !mIsSuperStu && mStuId == mUserId && (mIsSecondActivity || mFragmentIndex != 1)
                && mIsHandWriting && ((mAnswerState == 2 || mAnswerState == 5) && !mIsEditing)
        mView?.setAdjustVisibility(isShow)
    }

    private fun setTakePicturePermission() {
        mView?.setTakePicturePermission(taskType == 7 && mTakePicturePermission)
    }

    private fun setChangeSortBtnVisibility() {
        mView?.setChangeSortBtnVisibility(!mIsSecondActivity && mFragmentIndex == 1)
    }

    private fun setMarkBtnVisibility() {
        var isShow = false
        // Only the first screen's list can show the mark button, and only if the cached remark
        // list for this task is non-empty.
        if (!mIsSecondActivity && mFragmentIndex == 1) {
            //查询答案列表的所有数据缓存
            val stuAnswerList = StudentAnswerSheetDaoHelper.getInstance()
                    .queryRemarkListData(taskId, false)
            isShow = stuAnswerList != null && stuAnswerList.size > 0
        }
        // A stored mark selection is cleared once list permission or cached data is gone, so it
        // cannot stay selected while the button is hidden.
        mIsMark = (mLookAnswerListPermission && mIsMark) && isShow
        mView?.setMarkBtnVisibility(isShow, mIsMark)
    }

    private fun setSubmitVisibility() {
        val isShow = !mIsSuperStu && mStuId == mUserId && (mIsSecondActivity || mFragmentIndex != 1)
        // Submit appears only in state 1 (not yet answered) or 4 (modification open), on the
        // user's own answer outside the list.
        val stateCompare = mAnswerState == 1 || mAnswerState == 4
        mView?.setSubmitBtnVisibility(isShow && stateCompare)
    }

    // 刷新手写工具栏相关的显示状态
    override fun setHandWritingToolsViewVisibility() {
        var isShow = false
        var isShowTemplate = false
        // Tools show for a handwritten own answer outside the list in state 1, state 4 or while
        // editing. Templates also need task 7 and material type 2, 27 or 3. The rotate button
        // ignores the super-student check and depends only on state 0 and a material type other
        // than 27.
        if (!mIsSuperStu) {
            isShow = mStuId == mUserId && (mIsSecondActivity || mFragmentIndex != 1) &&
                    (mAnswerState == 1 || mAnswerState == 4 || mIsEditing) && mIsHandWriting
            isShowTemplate = isShow && taskType == 7 &&
                    (mMaterialType == 2
                            || mMaterialType == 27 || mMaterialType == 3)
        }
        //手写工具栏
        mView?.setHandWritingToolVisibility(isShow, isShowTemplate, mMaterialType == 2
                || mMaterialType == 27 || mMaterialType == 3)
        //书写方式切换
        mView?.setWriteTypeVisibility(isShow && taskType == 7)
        mView?.setRotateButtonVisibility(mAnswerState == 0 &&
                mMaterialType != 27)
    }

    private fun setLikeBtnVisibility() {
        // Needs the classroom praise switch and a non-super student. The second screen hides it
        // only in state 4 or while editing. The first screen's list always shows it. Otherwise it
        // needs a state other than 0, 1 or 4 and no editing.
        var isShow = (ClassRoomPermissionManager.getInstance().switchInfo.isShowMaterialsPraise
                && !mIsSuperStu)
        if (isShow) {
            isShow = if (mIsSecondActivity) {
                //第二页面
                mAnswerState != 4 && !mIsEditing
            } else {
                //第一页面非答案列表时，已上交且不在调整中才显示
                if (mFragmentIndex != 1) {
                    (mAnswerState != 0 && mAnswerState != 1
                            && mAnswerState != 4 && !mIsEditing)
                } else true
            }
        }
        mView?.setLikeBtnVisibility(isShow, mIsLike, mLikeCount)
    }

    override fun setInviteVisibility() {
        var isShow = false
        if (!mIsSuperStu) {
            // On the list, or when viewing another student, the invite or one-key flag decides
            // alone. For the user's own answer outside the list, it is also hidden while editing
            // or in state 4.
            isShow = mIsInviting || mOneKeyCorrectIsOpen
            if (mIsSecondActivity || mFragmentIndex != 1) {
                isShow = if (mStuId == mUserId) {
                    (mIsInviting || mOneKeyCorrectIsOpen) && !mIsEditing && mAnswerState != 4
                } else {
                    isShow
                }
            }
        }
        mView?.setInviteVisibility(isShow)
    }

    /**
     * Set from the sheet's isOneKeyCorrect equal to 1, or by the one-key broadcast; passed to
     * StudentCorrectActivity and used in the invite rule.
     */
    private var mOneKeyCorrectIsOpen = false

    /**
     * 显示老师答案标志
     * @param isUpdate 是否由老师更新标准答案触发
     */
    private fun setTeaAnswerVisibility(isUpdate: Boolean) {
        // isUpdate forces true except on the first screen's input fragment in state 0 or 1, which
        // stays hidden. Example: first screen, state 1, teacher update gives false.
        var isShow = false
        if (mIsSecondActivity) {
            isShow = if (isUpdate) true else mIsSetAnswer
        } else {
            if (mFragmentIndex == 1) {
                isShow = if (isUpdate) true else mIsSetAnswer
            } else if (mAnswerState != 0 && mAnswerState != 1) {
                isShow = if (isUpdate) true else mIsSetAnswer
            }
        }
        mView?.setTeaAnswerVisibility(isShow)
    }

    //初始化开始做题时间
    private fun initStartTime() {
        // A stored start value of 0 counts as absent, so the current time is written once and
        // later calls read it back.
        if (TextUtils.isEmpty(mRecordTimeKey)) {
            mRecordTimeKey = taskId + mUserId
        }
        mStartTime = XHSPUtil.getLong(mRecordTimeKey)
        if (mStartTime == 0L) {
            mStartTime = System.currentTimeMillis()
            XHSPUtil.put(mRecordTimeKey, mStartTime)
        }
    }

    /**
     * The dialog button closes the activity unless QuickClickCheckHelper intercepts the click as a
     * quick repeat.
     */
    private fun queryTaskDetailFail(code: Int, msg: String) {
        HLog.d("SimpleStudentAnswerPresenter", "query失败了  code:$code" + "msg:$msg")
        CommonDialogHelper.getInstance().hideProgress()
        OneButtonDialogFragmentManager.showDialog("获取任务详情失败，请退出重试", "确定") {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                mView?.closeActivity()
            }
        }
    }

    //在子线程查询学生答案信息，主线程刷新答案界面
    private fun setNewStudentAnswer() {
        HLog.d(TAG, "setNewStuAnswerData: 设置新的学生答案")
        // Reloads the sheet and answer rows off the main thread. The view gets edit mode only when
        // the shown answer is the user's own and mIsEditing is set.
        object : AbstractRxAsyncTask<String>() {
            override fun call(): String {
                //同上
                initAnswerSheetBean()
                initStudentAnswersBean(mStuId == mUserId)
                return ""
            }

            override fun onResult(s: String) {
                mView?.setNewStuAnswerData(taskId!!, mStuId,
                        mStuId == mUserId && mIsEditing, mAnswerState)
            }
        }.execute()
    }


    private fun querySingleStudentAnswerFail(code: Int, msg: String) {
        showErrorMsg(code, msg)
    }

    /**
     * 打开或关闭材料区，音频材料需要先下载
     */
    override fun openOrCloseMaterialView(isOpen: Boolean) {
        // Material type 4 goes through the download service; the view opens later when the
        // "action_action_down_audio_success" broadcast for this task arrives in onMsgEvent.
        if (isOpen) {
            if (mMaterialType == 4) {
                val materialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(taskId)
                decideNeedDownload(materialInfoEntity)
            } else {
                mView?.openOrCloseMaterialTask(true)
            }
        } else {
            mView?.openOrCloseMaterialTask(false)
        }
    }


    /**
     * 把音频材料交给下载服务处理
     */
    private fun decideNeedDownload(material: MaterialInfoEntity) {
        // Uses the cached TaskDetail whose id equals the material id. Otherwise it takes the first
        // audio entry of the material with an empty memo, which needs audios to be non-empty.
        val materialId = material.materialId
        val detail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(materialId)
        val memo: String
        val content: String
        val localAudioPath: String?
        val audioTime: Long
        if (detail != null) {
            memo = detail.memo
            content = detail.content
            localAudioPath = detail.localAudioPath
            audioTime = detail.timeLength.toLong()
        } else {
            val detailEntity = material.audios[0] as MaterialInfoDetailEntity
            content = detailEntity.audioUrl
            localAudioPath = detailEntity.localAudioPath
            audioTime = detailEntity.timeLength
            memo = ""
        }
        DownLoadAudioIntentService.startDownloadService(taskId, materialId, memo, content, localAudioPath, audioTime)
    }

    /**
     * 查询单个学生的答案
     */
    private fun querySingleStudentAnswer(isQueryAndUpdate: Boolean, stuId: Int, nextTag: Int) {
        // nextTag is 0 for the given student, 1 for next and 2 for previous, as chosen by
        // setNextStuAnswerData. Filter and sort come from the fields, and isQueryAndUpdate goes to
        // the model unchanged.
        CommonDialogHelper.getInstance().showProgress(false)
        val reqBean = QuerySingleAnswerReqBean(StudentClassRoomConfig.getInstance().classRoomId,
                StudentClassRoomConfig.getInstance().currentClassRoomDeskTopId, taskId,
                StudentClassRoomConfig.getInstance().teacherId, stuId, mUserId, mFilterType, mSortTag, nextTag)
        mModel.querySingleStudentAnswer(isQueryAndUpdate, reqBean, { queryStuId: Int -> querySingleStudentAnswerSuccess(queryStuId) }) { code, msg -> querySingleStudentAnswerFail(code, msg) }
    }

    /**
     * 查询任务详情
     */
    fun queryTaskDetail() {
        // Shows the progress dialog and asks for the task detail with fixed arguments 0 and 12;
        // the last argument is 1 when sorting by like count.
        CommonDialogHelper.getInstance().showProgress(false)
        mModel.queryTaskDetail(StudentGetTaskDetailReqBean(taskId, 0, 12, if (mIsSortByLikeNum) 1 else 0), { queryTaskDetailSuccess() }) { code, msg -> queryTaskDetailFail(code, msg) }
    }

    /**
     * Dispatches on the action string; most branches compare the payload's task id with taskId and
     * ignore events for other tasks.
     */
    override fun onMsgEvent(action: String?, obj: Any?) {
        when {
            "prepare_tool_class_syn" == action
            //两个Activity都监听同步课堂工具
            -> if (!mIsSecondActivity && AppManager.getAppManager().currentActivity() !is SimpleStudentAnswerActivity) {
                HLog.d("cb", "action:" + action + "this:" + mView
                        + "prePareTaskId:" + (obj as PrePareToolAction.PrePareToolTaskModule).taskId + "mTaskId:" + taskId)
                PrePareToolManager.classSynFinish(mView as BaseActivity<*, *>, obj, taskId)
            }
            "action_socket_task_revoke" == action -> {
                //老师删除了题目
                try {
                    val taskDetail = obj as TaskDetail
                    if (TextUtils.equals(taskId, taskDetail.taskId)) {
                        // With the second screen on top (flag false) the first screen just closes;
                        // when nothing is above, or on the second screen, a delete dialog is
                        // shown. A payload of the wrong type is caught and printed.
                        if (!mIsSecondActivity) {
                            if (!mSecondActivityIsNotAbove) {
                                mView?.closeActivity()
                            } else {
                                mView?.showTaskDeleteDialog()
                            }
                        } else {
                            mView?.showTaskDeleteDialog()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            "action_action_down_audio_success" == action -> {
                //音频下载完成，打开材料区
                val audioDownLoadBean = obj as AudioDownLoadBean
                if (TextUtils.equals(taskId, audioDownLoadBean.answerSheetTaskId)) {
                    mView?.openOrCloseMaterialTask(audioDownLoadBean.localAudioUrl, audioDownLoadBean.audioTime)
                }
            }
            "action_socket_tea_start_total_modify" == action -> {
                //老师开启全体修改
                if (TextUtils.equals(taskId, obj as String)) {
                    startModify(false)
                }
            }
            "action_socket_tea_start_single_modify" == action -> {
                //老师开启单独修改
                if (TextUtils.equals(taskId, obj as String)) {
                    startModify(true)
                }
            }
            "action_socket_tea_confirm_or_cancel_like" == action -> {
                HLog.d(TAG, "onMsgEvent: $this")
                //老师点赞或取消点赞（1:点赞）
                val confirmOrCancelLike = obj as ConfirmOrCancelLike
                if (TextUtils.equals(taskId, confirmOrCancelLike.taskId)) {
                    // The count is clamped at 0. Example: count 0 and a cancel gives -1, then 0.
                    // Only the first screen forwards the new count to the answer list.
                    if (confirmOrCancelLike.isLike == 1) mLikeCount++ else mLikeCount--
                    mLikeCount = if (mLikeCount < 0) 0 else mLikeCount
                    mView?.teacherConfirmOrCancelLike(!mIsSecondActivity || mIsEditing,
                            confirmOrCancelLike.isLike == 1, mLikeCount)
                    if (!mIsSecondActivity) {
                        ContextMessage.sendMsg("action_student_update_list_like_num",
                                MessageUpdateLikeNumBean(taskId, mStuId, mLikeCount))
                    }
                }
            }
            "action_student_update_first_head_like_num" == action -> {
                //自己的点赞数据保持同步
                val updateSelfLikeNumBean = obj as MessageUpdateSelfLikeNumBean
                // Receives like data the second screen sends after liking the user's own answer,
                // so both headers stay in step.
                if (TextUtils.equals(taskId, updateSelfLikeNumBean.taskId)) {
                    mIsLike = updateSelfLikeNumBean.isLike
                    mLikeCount = updateSelfLikeNumBean.likeCount
                    setLikeBtnVisibility()
                }
            }
            "action_socket_tea_set_or_update_tea_answer" == action -> {
                //老师更新老师答案(发送老师标准答案)
                val teacherAnswerBean = obj as ChannelTeacherAnswerBean
                if (TextUtils.equals(taskId, teacherAnswerBean.taskId)) {
                    // Both screens show the teacher-answer mark; only the first screen toasts and
                    // writes the new answer into the local sheet.
                    setTeaAnswerVisibility(true)
                    if (!mIsSecondActivity) {
                        ToastUtils.showShort("老师更新了答案")
                        HLog.d(TAG, "onMsgEvent: 老师更新了答案")
                        StudentAnswerSheetDaoHelper.getInstance().updateTeacherAnswer(taskId, teacherAnswerBean)
                    }
                }
            }
            "action_socket_tea_invite_stu_correct" == action -> {
                //老师邀请学生批改
                val inviteCorrect = obj as InviteCorrectChannelBean
                if (TextUtils.equals(taskId, inviteCorrect.taskId)) {
                    mIsInviting = inviteCorrect.isInvite
                    setInviteVisibility()
                }
            }
            "action_attach_material_update" == action -> {
                val bean = obj as SocketSendMaterialBean
                // Only the first screen shows the tip and stores the new material, so the database
                // is written once.
                if (TextUtils.equals(taskId, bean.taskId) && !mIsSecondActivity) {
                    val upDateMaterialTips = TipsUtil.upDateMaterialTips(taskId)
                    if (!TextUtils.isEmpty(upDateMaterialTips)) {
                        ToastUtils.showShort(upDateMaterialTips)
                    }
                    val materialInfoEntity = bean.materialInfoEntity
                    if (materialInfoEntity != null) {
                        MaterialInfoEntityDaoHelper.newInstance().insert(materialInfoEntity, materialInfoEntity.type)
                    }
                }
            }
            "action_reset_weike_item_click_event" == action -> mView?.resetState()
            "action_teacher_open_force_submit_answer" == action -> if (mIsSecondActivity) {
                isInterceptSubmitDialog(obj as ChannelForceHandInBean)
            } else if (TextUtils.equals(taskId, (obj as ChannelForceHandInBean).taskId) && mAnswerState != 1) {
                HLog.d(TAG, "isInterceptSubmitDialog: 老师要求交作业 mAnswerState=$mAnswerState")
                mView?.getScreenAnswerShots(false, false)
            }
            "online_handwriting_download_complete" == action -> {
                // Refreshes material handwriting. The first screen in state 0 reloads the teacher
                // material; every other case resets the material view.
                if (TextUtils.equals(taskId, obj as String)) {
                    if (!mIsSecondActivity) {
                        HLog.d(TAG, "onMsgEvent: 材料笔迹下载完毕 刷新界面 mAnswerState=$mAnswerState")
                        if (mAnswerState == 0) {
                            mView?.setNewTeacherMaterial(taskId!!)
                        } else {
                            mView?.setMaterialInfo(taskId!!, taskType, mIsHandWriting, mMaterialType,
                                    !mIsSecondActivity && taskType != 12 && mAnswerState == 1)
                        }
                    } else {
                        mView?.setMaterialInfo(taskId!!, taskType, mIsHandWriting, mMaterialType,
                                !mIsSecondActivity && taskType != 12 && mAnswerState == 1)
                    }
                }
            }
            "action_socket_tea_camera_change_permission" == action -> {
                //老师修改拍照权限，只处理来自ws的消息
                if (obj is HashMap<*, *>) {
                    val status = obj["status"]!! as Boolean
                    val fromWs = obj["fromWs"]!! as Boolean
                    if (fromWs) {
                        updateTakePicturePermission(status)
                        ToastUtils.showShort("老师" + (if (!mTakePicturePermission) "取消" else "开启") + "了拍照权限")
                    }
                }
            }
            "action_socket_tea_look_other_permission" == action -> {
                //老师关闭和开启查看学生答案权限
                val lookOtherPermissionChannelBean = obj as LookOtherPermissionChannelBean
                // isCanDo only suppresses the toast. Second screen viewing someone else shows a
                // dialog. First screen on the list with nothing above shows a dialog only when
                // closing. First screen on the list with the second screen above gets no toast and
                // no change.
                if (taskId == lookOtherPermissionChannelBean.taskId) {
                    mLookAnswerListPermission = lookOtherPermissionChannelBean.isOpen
                    var isCanDo = true
                    if (mIsSecondActivity) {
                        if (mUserId == mStuId) {
                            setLastAndNextAnswerBtnVisibility()
                        } else {
                            mView?.showCloseLookOtherPermissionDialog()
                            isCanDo = false
                        }
                    } else if (mAnswerState != 0 && mAnswerState != 1) {
                        if (mFragmentIndex != 1) {
                            if (mLookAnswerListPermission) {
                                setLastAndNextAnswerBtnVisibility()
                            }
                        } else if (mSecondActivityIsNotAbove) {
                            if (!mLookAnswerListPermission) {
                                mView?.showCloseLookOtherPermissionDialog()
                                isCanDo = false
                            }
                        } else {
                            isCanDo = false
                        }
                    }
                    if (isCanDo) {
                        ToastUtils.showShort("老师" + (if (!mLookAnswerListPermission) "关闭" else "开启") + "了查看学生的权限")
                    }
                }
            }
            "action_socket_tea_correct_answer" == action -> {
                //老师批改答案
                val bean = obj as CorrectedAnswerChannelBean
                if (TextUtils.equals(taskId, bean.taskId)) {
                    // The second screen always reloads the user's own answer, and writes local
                    // data only if it was showing the user. The first screen reloads only when
                    // nothing is above, without local update when on the list, and always toasts.
                    if (mIsSecondActivity) {
                        val needUpdate = mUserId == mStuId
                        querySingleStudentAnswer(needUpdate, mUserId, 0)
                    } else {
                        if (mSecondActivityIsNotAbove) {
                            if (mFragmentIndex != 1) {
                                querySingleStudentAnswer(true, mUserId, 0)
                            } else {
                                //答案列表不刷新本地数据
                                querySingleStudentAnswer(false, mUserId, 0)
                            }
                        }
                        ToastUtils.showShort(com.xh.simple_module.R.string.teacher_correct_your_answer)
                        HLog.d(TAG, "onMsgEvent: 老师批改了你作业")
                    }
                }
            }
            "action_socket_tea_open_or_close_final_score" == action -> {
                //老师开启或关闭最终成绩
                val finalScoreChannelBean = obj as FinalScoreChannelBean
                // Only the first screen writes the final-score switch into the local sheet.
                if (TextUtils.equals(taskId, finalScoreChannelBean.taskId) && !mIsSecondActivity) {
                    StudentAnswerSheetDaoHelper.getInstance().openOrCloseFinalScore(taskId, finalScoreChannelBean.isOpen)
                }
            }
            "action_stu_update_head_data" == action -> if (!mIsSecondActivity && mFragmentIndex == 1) {
                initAnswerSheetBean()
                initStudentAnswersBean(true)
            }
            "action_student_change_simple_fragment" == action -> {
                // With list permission cleared, the requery's setSimpleFragment falls back to the
                // input fragment for the user's own answer.
                mLookAnswerListPermission = false
                querySingleStudentAnswer(true, mUserId, 0)
            }
            "action_student_close_first_fragment" == action ->
                //第二个页面通知关闭第一个页面
                if (!mIsSecondActivity) {
                    mView?.closeActivity()
                }
            "action_student_reset_input_type" == action ->
                //输入方式重置后刷新手写工具栏
                if (TextUtils.equals(taskId, obj as String) && mFragmentIndex == 2) {
                    setHandWritingToolsViewVisibility()
                }
            "action_student_second_activity_is_start" == action -> {
                //第二个页面已启动
                if (TextUtils.equals(taskId, obj as String)) {
                    // Marks the first screen as covered, which changes how revoke, correction and
                    // force-submit events are handled.
                    secondActivityIsNotAbove(false)
                }
            }
            "action_student_update_fragment_head" == action -> {
                //更新Fragment头部
                if (TextUtils.equals(taskId, obj as String)) {
                    // Reloads only the sheet fields before refreshing buttons; the answer state is
                    // not recomputed here.
                    initAnswerSheetBean()
                    setVisibility()
                }
            }
           "action_materials_praise" == action ->{
                setLikeBtnVisibility()
            }
            "action_socket_tea_start_one_key_mutual_batch" == action ->
            {
                // Turns off invite mode and turns on one-key correction without refreshing the
                // view.
                mIsInviting = false
                mOneKeyCorrectIsOpen = true
            }
        }
    }

    /**
     * 更新能否拍照的权限
     * @param takePicturePermission 能否拍照
     */
    override fun updateTakePicturePermission(takePicturePermission: Boolean) {
        // Used both by the websocket branch and by the permission query, so the button always
        // reflects the latest source.
        mTakePicturePermission = takePicturePermission
        setTakePicturePermission()
    }

    /**
     * Any permission type other than 1 is logged and ignored.
     */
    private fun setSimplePermission(permissionType: Int, permission: Boolean) {
        HLog.d(TAG, "setSimplePermission: 权限 permissionType=$permissionType permission=$permission")
        if (permissionType == 1) {
            //拍照权限
            updateTakePicturePermission(permission)
        }
    }

    /**
     * 初始化答案头部数据
     */
    private fun initAnswerSheetBean() {
        // A null sheet leaves all fields unchanged. stuSearch equal to 0 grants list permission,
        // and writeType equal to 0 means handwriting.
        mAnswerSheetBean = StudentAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(taskId)
        mAnswerSheetBean?.run {
            mLookAnswerListPermission = (stuSearch == 0)
            HLog.d(TAG, "queryTaskDetailSuccess: 查询学生答案列表权限 mLookAnswerListPermission=$mLookAnswerListPermission")
            mIsHandWriting = (writeType == 0) // 输入方式0-手写
            mModifyCount = modifyCount //可修改次数
            mIsTotalModifyStart = modifyStart // 是否开启全体修改
            mIsSetAnswer = setAnswer // 老师是否设置了标准答案
            mLimitTime = time //作业限时时间 单位/分钟
            mOneKeyCorrectIsOpen = (isOneKeyCorrect == 1)

        }
    }

    /**
     * 初始化studentAnswersBean数据
     */
    private fun initStudentAnswersBean(isMyAnswer: Boolean) {
        //自己的答案数据
        val myAnswersBeanAll = StudentAnswerSheetDaoHelper.getInstance().queryMyAnswer(taskId)
        // The invite flag comes from the user's own row whether or not isMyAnswer is set.
        myAnswersBeanAll?.run {
            mIsInviting = myAnswersBeanAll.isCorrecting == 1// 是否可以批改（手动批改是否开启）
        }
        // With an own row, forced submit needs mModifyCount greater than 0 and a nonzero endTime.
        // Without a row, either one is enough. Example: count 0 and endTime 5 gives false with a
        // row and true without.
        if (isMyAnswer) {
            //由强制要求收卷数据决定最初的按钮正确状态
            mAnswerSheetBean?.run {
                myAnswersBeanAll?.let {
                    mIsLike = it.isLike == 1 // 个人是否点赞
                    mLikeCount = it.likeCount
                    mIsModified = it.isModified == 1 //是否已经修改答案
                    mIsSingleModifyStart = it.singleModify == 1 //是否开启单独修改答案
                    mForcedSubmitIsOpen = mModifyCount > 0 && endTime != 0L
                } ?: run {
                    mForcedSubmitIsOpen = if (mModifyCount > 0) true else endTime != 0L
                }
            }
            initAnswerState(myAnswersBeanAll)
        } else {
            //查询被查看学生的点赞信息
            val myAnswersSelf = StudentAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(taskId, mStuId)
            myAnswersSelf?.let {
                mIsLike = it.isLike == 1 // 是否点赞
                mLikeCount = it.likeCount
                mIsModified = it.isModified == 1 // 答案是否有修改
            }
            mAnswerState = 2 // 设置上交状态
        }
    }

    /**
     * Traced for type 7 with own answers: modification open and not modified gives 4, and modified
     * gives 2. With no modification open, forced and not modified gives 4, and forced and modified
     * gives 5. Otherwise count 0 gives 2 and count 3 gives 5. Empty answers give 1, and other
     * types give 0.
     */
    private fun initAnswerState(myAnswersBean: SimpleStuAnswersBean?) {
        mAnswerState = when (taskType) {
            7, 12 -> when {
                mIsSuperStu -> 2 // 设置上交状态
                myAnswersBean != null && myAnswersBean.answers != null
                        && myAnswersBean.answers.size > 0 -> when {
                    mIsTotalModifyStart || mIsSingleModifyStart -> when (mIsModified) {
                        true -> 2
                        else -> 4
                    }
                    else -> when {
                        mForcedSubmitIsOpen -> when (mIsModified) {
                            true -> 5
                            else -> 4
                        }
                        else -> when (mModifyCount) {
                            0 -> 2
                            else -> 5
                        }
                    }
                }
                else -> 1 // 还没有作答
            }
            else -> {
                0
            }
        }
        HLog.d(TAG, "initAnswerState: mAnswerState=$mAnswerState")
    }

    /**
     * 老师强制收卷时，拦截交作业dialog的显示
     */
    override fun isInterceptSubmitDialog(channelForceHandInBean: ChannelForceHandInBean): Boolean {
        // Returns true when this screen takes over the force-submit. The second screen always does
        // for a matching task, and the first screen does only when nothing is above. A different
        // task, or a covered first screen, returns false.
        if (TextUtils.equals(taskId, channelForceHandInBean.taskId)) {
            HLog.d(TAG, "isInterceptSubmitDialog: mIsSecondActivity=$mIsSecondActivity" + " mSecondActivityIsNotAbove"
                    + mSecondActivityIsNotAbove + " mAnswerState=" + mAnswerState)
            if (mIsSecondActivity) {
                if (mAnswerState == 4) {
                    if (mStuId == mUserId) {
                        mView?.getScreenAnswerShots(false, false)
                    } else {
                        mView?.showForceSubmitDialog()
                    }
                }
                HLog.d(TAG, "isInterceptSubmitDialog: 第二页面拦截了。。。")
                return true
            }
            if (mSecondActivityIsNotAbove) {
                if (mAnswerState == 1) {
                    whetherShowShelfDialog(true, false)
                } else if (mAnswerState == 4) {
                    if (mLookAnswerListPermission && mFragmentIndex == 1) {
                        // 在答案列表时弹出收卷提示
                        mView?.showForceSubmitDialog()
                    } else {
                        mView?.getScreenAnswerShots(false, false)
                    }
                }
                HLog.d(TAG, "isInterceptSubmitDialog: 第一页面拦截了。。。")
                return true
            }
        }
        return false
    }

    /**
     * 确认上交
     */
    override fun confirmSubmit() {
        // The second screen screenshots and submits at once; the first screen first opens the
        // self-comment dialog, whose callbacks set mSelfComment and then screenshot.
        if (mIsSecondActivity) {
            //第二个页面直接截图上交
            mView?.getScreenAnswerShots(false, true)
        } else {
            //第一个页面先弹出自我评价dialog
            whetherShowShelfDialog(false, false)
        }
    }

    /**
     * 弹出自我评价dialog
     */
    private fun whetherShowShelfDialog(isShowCountDown: Boolean, isJustNowIn: Boolean) {
        mView?.showSelfCommentDialog(isShowCountDown, isJustNowIn)
    }


    /**
     * 全体修改或单独修改
     */
    private fun startModify(isSingleModify: Boolean) {
        // State 1 is left alone. Any other state becomes 4, whether the modify is single or total.
        // A running edit is cancelled, refreshing only save, submit and camera; otherwise all
        // buttons refresh. Only the first screen broadcasts and updates the database for mUserId.
        if (mAnswerState == 1) return
        mAnswerState = 4
        if (mStuId == mUserId) {
            if (mIsEditing) {
                mIsEditing = false
                setSaveAnswerVisibility()
                setSubmitVisibility()
                setTakePicturePermission()
            } else {
                setVisibility()
            }
            if (!mIsSecondActivity) {
                ContextMessage.sendMsg("action_student_start_modify", mIsEditing)
                ToastUtils.showShort("老师开启了修正！")
            }
        }
        if (!mIsSecondActivity) {//是第一个页面才需要这一步修改状态
            HLog.d(TAG, "onMsgEvent: 老师开启了修正 isSingleModify=" + isSingleModify + " mAnswerState=" + mAnswerState)
            StudentAnswerSheetDaoHelper.getInstance().startModifyAnswerState(taskId, mUserId, isSingleModify)
        }
    }

    /**
     * 上交临时答案
     * @param onlineTempAnswer 临时答案
     */
    override fun submitMyTempAnswer(onlineTempAnswer: SaveTempAnswerReqBean) {
        // Success ends editing and stores the temp answer locally. A duplicate also ends editing
        // and shows a toast without writing locally. Failure only shows the error, leaving edit
        // mode on.
        mModel.submitMyTempAnswer(onlineTempAnswer, { _ ->
            HLog.d(TAG, "successCallBack: 保存临时答案成功")
            changeEditState(false)
            StudentAnswerSheetDaoHelper.getInstance().updateOnlineTempAnswer(onlineTempAnswer)
            CommonDialogHelper.getInstance().hideProgress()
        }, { _ ->
            HLog.d(TAG, "submitAgainCallBack: 临时答案成功,请勿重复提交")
            changeEditState(false)
            CommonDialogHelper.getInstance().hideProgress()
            ToastUtils.showShort("请勿重复提交！")
        }) { errorCode: Int, reqFlag: String, errorStr: String ->
            HLog.d(TAG, "failedCallBack: 保存临时答案失败：errorCode=" + errorCode + "reqFlag=" + reqFlag + "errorStr=" + errorStr + "，请重试！")
            showErrorMsg(errorCode, errorStr)
        }
    }

    //-----------------------------相机或者手写的图片裁剪----------------------------------
    /**
     * 图片进入裁剪模式
     * @param selectedImageList 这是选中的图片集合
     */
    private fun startActivityCropForResult(selectedImageList: ArrayList<String>) {
        // Packs the selected paths and flags into a bundle under "bundle" and opens the crop
        // activity with REQUEST_CODE_CROP when a view exists.
        val bundle = Bundle()
        bundle.putStringArrayList("image_path", selectedImageList)
        bundle.putBoolean("isStudent", true)
        bundle.putBoolean("screen_orientation", false)
        //标记来自作答页面拍照
        bundle.putBoolean("take_camera_from_simple_answer", true)
        val intent = Intent()
        intent.putExtra("bundle", bundle)
        if (mView != null) {
            PictureProcessActivityHelper.jumpForResult(mView as Activity?,
                    "CropImageActivity", PictureProcessActivityHelper.REQUEST_CODE_CROP, intent)
        }
    }

    /**
     * 走评分流程
     */
    override fun onConfirmClick(isJustNowIn: Boolean, timerIsShow: Boolean, clickTag: Int) {
        // mSelfComment is what the first screen later sends with its submission; the second
        // screenshot flag is the inverse of whether the timer was shown.
        HLog.d(TAG, "onConfirmClick: 评分了 clickTag=$clickTag")
        mSelfComment = clickTag
        HLog.d(TAG, "onConfirmClick: 评分了")
        mView?.getScreenAnswerShots(isJustNowIn, !timerIsShow)
    }

    /**
     * 超时未评分
     */
    override fun onUnFeedBackClick(isJustNowIn: Boolean, timerIsShow: Boolean) {
        // Keeps the previous mSelfComment (0 unless set earlier) and still screenshots for
        // submission.
        HLog.d(TAG, "onConfirmClick: 超时未评分")
        mView?.getScreenAnswerShots(isJustNowIn, !timerIsShow)
    }

    override fun onCancelClick(isJustNowIn: Boolean) {}
    //-------------------------------------控制界面行为---------------------------------------
    /**
     * @param isGiveLike 是否需要点赞
     */
    override fun confirmOrCancelLike(isGiveLike: Boolean) {
        CommonDialogHelper.getInstance().showProgress(false)
        // Likes or unlikes the currently shown student's answer (mStuId), sending 1 or 0 with the
        // user as actor.
        val confirmOrCancelLikeReqBean = ConfirmOrCancelLikeReqBean(false, if (isGiveLike) 1 else 0, mStuId, taskId, mUserId)
        SingleCorrectReqManager.getInstance().confirmOrCancelLike(confirmOrCancelLikeReqBean,
                object : SingleCorrectReqManager.ConfirmOrCancelLikeResultObserver {
                    override fun successCallBack(isLike: Int) {
                        mIsLike = isLike == 1
                        // Unlike the teacher-like branch, this count is not clamped at 0. The
                        // cached row is updated and the list is notified before the button
                        // refresh.
                        if (isLike == 1) mLikeCount++ else mLikeCount--
                        // 数据更新
                        val myAnswersBean = StudentAnswerSheetDaoHelper.getInstance()
                                .querySingleStuAnswer(taskId, mStuId)
                        if (myAnswersBean != null) {
                            myAnswersBean.isLike = isLike
                            myAnswersBean.likeCount = mLikeCount
                            StudentAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(myAnswersBean)
                        }
                        //先通知列表数据
                        ContextMessage.sendMsg("action_student_update_list_like_num",
                                MessageUpdateLikeNumBean(taskId, mStuId, mLikeCount))
                        //在第二个页面给自己点赞时，同步第一个页面的头部
                        if (mStuId == mUserId && mIsSecondActivity) {
                            ContextMessage.sendMsg("action_student_update_first_head_like_num",
                                    MessageUpdateSelfLikeNumBean(taskId, mIsLike, mLikeCount))
                        }
                        setLikeBtnVisibility()
                        CommonDialogHelper.getInstance().hideProgress()
                    }

                    override fun failedCallBack(code: Int, msg: String) {
                        showErrorMsg(code, msg)
                    }
                })
    }

    //----------------------------------以下是显示异常-------------------------------------
    private fun showErrorMsg(code: Int, msg: String) {
        CommonDialogHelper.getInstance().hideProgress()
        // Code 431 shows the task-deleted dialog; any other code shows its message and code in a
        // toast.
        if (code == 431) {
            mView?.showTaskDeleteDialog()
        } else {
            val showMsg = "操作失败 msg: $msg" + " code: $code"
            ToastUtils.showShort(showMsg)
        }
    }

    // 开启裁剪，由于是异步任务，所以说显示出等待对话框
    override fun onStartCrop() {
        // Progress stays open until onCropSuccess or onCropFailed hides it.
        CommonDialogHelper.getInstance().showProgress(false)
    }

    override fun onCropSuccess(imageLocalPath: String) {
        mView?.addFloatingPicView(imageLocalPath)
        CommonDialogHelper.getInstance().hideProgress()
    }

    override fun onCropFailed(msg: String) {
        CommonDialogHelper.getInstance().hideProgress()
        ToastUtils.showShort(msg)
    }


    /**
     * When the time limit runs out, the screenshot is taken with the first flag true, the same
     * flag fragmentDataLoaded and getRemindTime pass on timeout.
     */
    override fun onEnd(cv: CountdownView) {
        HLog.d(TAG, "onEnd: 倒计时结束")
        mView?.getScreenAnswerShots(true, false)
    }

    /**
     * 拍照
     */
    override fun takePictures() {
        takePhoto()
    }

    private fun takePhoto() {
        // Opens the PhotoPlus camera with four actions. A null or empty result shows a retry
        // toast. Otherwise the photo is saved through BitmapUtil and the returned path is added as
        // a floating picture.
        val ppActions = arrayListOf(PPActionData(PPAction.getPPAction(1)),
                PPActionData(PPAction.getPPAction(2)),
                PPActionData(PPAction.getPPAction(4)),
                PPActionData(PPAction.getPPAction(8))
        )

        val configLoc = PPConfig(ppActions, null, true, true, false, null,
                null, 0, object  : PPListener{
            override fun onComplete(localPath: String?, extra: Any?) {
                if(localPath.isNullOrEmpty())
                {
                    ToastUtils.showShort("拍照出错，请重新拍照")
                    return
                }
                val imgLocalPath = BitmapUtil.insertToSystemAlbum2(mView as Context, localPath)
                HLog.d(TAG, "onComplete:  imgLocalPath=$imgLocalPath")
                mView?.addFloatingPicView(imgLocalPath!!)
            }

            override fun onAlbumComplete(paths: List<String>?, extra: Any?) {

            }

            override fun onRecognizeCutComplete(cutList: List<String>?, extra: Any?) {
                HLog.d(TAG, "onRecognizeCutComplete cutList=$cutList")
            }
        }, "", 0, 1, false)

        PhotoPlus.openCamera(mView as Context, configLoc)
    }

    private fun takePhotoSystem() {
        if (mView != null) {
            val intent = Intent()
            //标记来自作答页面拍照
            intent.putExtra("take_camera_from_simple_answer", true)
            PictureProcessActivityHelper.jumpForResult(mView as Activity?,
                    "TakeCameraActivity", PictureProcessActivityHelper.REQUEST_CODE_TAKE_CAMERA, intent)
        }
    }

    // 正在调整答案，
    override fun changeEditState(isStartAdjust: Boolean) {
        // The flag must be set before setVisibility, since most button rules read mIsEditing.
        mIsEditing = isStartAdjust
        setVisibility()
        mView?.changeEditState(isStartAdjust)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    // 切换是否进行排序
    override fun setSortByLikeNum(isSortByLikeNum: Boolean) {
        // Read by queryTaskDetail and handed to the second screen when it is launched.
        mIsSortByLikeNum = isSortByLikeNum
    }

    // 切换是否标记答案
    override fun changeMarkState(selected: Boolean) {
        mIsMark = selected
    }

    // 进入学生批改页面
    override fun startStudentCorrectActivity() {
        StudentCorrectActivity.startActivity(mOneKeyCorrectIsOpen, StudentClassRoomConfig.getInstance().classRoomId,
                StudentClassRoomConfig.getInstance().currentClassRoomDeskTopId, taskId!!, taskType)
    }

    // 获取上一个、下一个学生的答案
    override fun setNextStuAnswerData(isNext: Boolean) {
        // Saves the local draft before replacing the shown answer, so edits are not lost when
        // switching students.
        mView?.saveLocalTempAnswer()
        querySingleStudentAnswer(true, mStuId, if (isNext) 1 else 2)
    }

    /**
     * 答题截图后上交答案
     * @param thumbnailUrl       上交答案的图片路径
     * @param studentAnswerList 上交答案的结构数据
     */
    override fun submitAnswerScreenShot(simpleType: Int, thumbnailUrl: String, studentAnswerList: List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer>?) {
        // A null list does nothing and opens no progress. The second screen sends 0 time and 0
        // comment. The first screen sends milliseconds since mStartTime, or 100 when that is not
        // positive; for example, a start 90000 ms ago sends 90000.
        studentAnswerList?.let {
            CommonDialogHelper.getInstance().showProgress(false)
            var param: SubmitAnswersReqBean.AnswerQuestionParam
            param = if (mIsSecondActivity) SubmitAnswersReqBean.AnswerQuestionParam(thumbnailUrl, studentAnswerList, 0, 0)
            else {
                var timerInterval = (System.currentTimeMillis() - mStartTime).toInt()
                timerInterval = if (timerInterval > 0) timerInterval else 100
                SubmitAnswersReqBean.AnswerQuestionParam(thumbnailUrl, studentAnswerList, timerInterval, mSelfComment)
            }
            val bean = SubmitAnswersReqBean(taskId, param)
            HLog.d(TAG, "submitAnswerScreenShot: 答题状态=$mAnswerState")
            // Only states 1 and 4 submit, and state 4 is flagged as a modification; any other
            // state just closes the progress dialog.
            if (mAnswerState == 1 || mAnswerState == 4) {
                mModel.submitMyAnswers(mAnswerState == 4, simpleType, bean,
                { mSimpleType, isModify, resBean -> submitMyAnswerSuccess(bean.param.answers, mSimpleType, isModify, resBean) })
                { errorCode: Int, errorStr: String -> submitMyAnswerFailed(errorCode, errorStr) }
            } else {
                CommonDialogHelper.getInstance().hideProgress()
            }
        }
    }

    /**
     * @param isModify        是否是修改后的上交
     */
    private fun submitMyAnswerSuccess(studentAnswerList: List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer>,
                                      simpleType: Int, isModify: Boolean, resBean: CommonResBean<Any>?) {
        // After notifying the teacher and other screens, state becomes 5 for a modification or 2
        // otherwise. The timer and drafts are cleared and buttons refreshed. A first submit with
        // list permission opens the look-others dialog with the number returned in the response.
        // The final requery does not update local data.
        HLog.d(TAG, "submitMyAnswerSuccess: 上交作业成功")
        ToastUtils.showShort("上交成功")
        //通知老师已上交
        sendSubmitSuccessMsgToTea()
        ContextMessage.sendMsg("simple_student_submit_answer_success", "close")
        if (isModify) {
            mIsModified = true //已经修改
            mAnswerState = 5 //设置已经修改
            ContextMessage.sendMsg("action_student_modify_success", taskId)
        } else {
            mAnswerState = 2
            ContextMessage.sendMsg("action_student_submit_success", taskId)
        }
        mView?.submitAnswerSuccess()
        KeyboardUtils.hideSoftInput(mView as Activity?)
        clearStartTime()
        StudentAnswerSheetDaoHelper.getInstance().clearTempAnswer(simpleType, taskId, studentAnswerList)
        setVisibility()
        CommonDialogHelper.getInstance().hideProgress()
        if (!isModify && mLookAnswerListPermission) {
            resBean?.data?.let {
                mView?.showLookOtherStuAnswersDialog((it as Double).toInt())
            }
        }
        querySingleStudentAnswer(false, mUserId, 0)
    }

    private fun clearStartTime() {
        // Rebuilds the key the same way as initStartTime if needed, so the stored start time is
        // always removed after a submit.
        if (TextUtils.isEmpty(mRecordTimeKey)) {
            mRecordTimeKey = taskId + mUserId
        }
        XHSPUtil.remove(mRecordTimeKey)
    }


    private fun sendSubmitSuccessMsgToTea() {
        // Tells the teacher this student submitted for the task, with a flag that is true on the
        // first screen; the message goes to the classroom teacher id.
        val message = SocketMessage.getInstance()
                .setDataBean(SubmitWorkChannelBean(taskId, !mIsSecondActivity, mUserId))
                .setMessageType(220)
                .setMessageCreateBYSimple(false)
        val teacherId = StudentClassRoomConfig.getInstance().teacherId
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(message, teacherId)
    }

    private fun submitMyAnswerFailed(errorCode: Int, errorStr: String) {
        showErrorMsg(errorCode, errorStr)
        // showErrorMsg already ran; code 438 also shows the task-deleted dialog, and other codes
        // let the view reset its submit state.
        if (errorCode == 438) {
            mView?.showTaskDeleteDialog()
        } else {
            mView?.submitAnswerFailed()
        }
    }

    override fun startEditTeaAnswerActivity(isTeacher: Boolean) {
        if (mView != null) {
            val intent = Intent()
            intent.putExtra("taskId", taskId)
            XHActivityUtil.startActivity(mView as Context?,
                    SimpleTeaAnswerStuActivity::class.java, intent)
        }
    }

    override fun confirmCloseLookOtherPermission() {
        querySingleStudentAnswer(true, mUserId, 0)
    }


    /**
     * fragment数据加载完成后，处理收卷和限时倒计时
     */
    override fun fragmentDataLoaded() {
        // The second screen with forced submit and no modification submits directly if showing the
        // user, else warns. The first screen not in state 2 and not modified: forced submit opens
        // a dialog (list) or the self-comment dialog. With 0 remaining modifications it shows a
        // countdown if a limit is set and time remains.
        if (mIsSecondActivity) {
            if (mForcedSubmitIsOpen && !mIsModified) {
                //如果是当前用户则直接截图上交老师，不是显示dialog提示
                if (mStuId == mUserId) mView?.getScreenAnswerShots(true, false) else mView?.showForceSubmitDialog()
            }
        } else {
            if (mAnswerState != 2 && !mIsModified) {
                if (mForcedSubmitIsOpen) {
                    if (mFragmentIndex == 1) {
                        // 代表答案列表，收卷就需要弹出dialog
                        mView?.showForceSubmitDialog()
                    } else {
                        whetherShowShelfDialog(true, true)
                    }
                } else if (mModifyCount == 0) {
                    //显示限时倒计时
                    val remindTime = getRemindTime(mLimitTime)
                    if (mLimitTime > 0) {
                        mView?.setCountDownVisibility(remindTime > 0, remindTime)
                    }
                }
            }
        }
        HLog.d(TAG, "attachedOnActivity: mStuId =$mStuId mUserId=$mUserId mModifyCount=$mModifyCount mForcedSubmitIsOpen=$mForcedSubmitIsOpen mIsModified=$mIsModified")

    }

    private var mSelfComment = 0
    /**
     * The second screen switches to the user's own answer and screenshots after a delay; the first
     * screen opens the second screen with the current sort, mark and student.
     */
    override fun confirmJumpSelfAnswerAndSubmit() {
        if (mIsSecondActivity) {
            mStuId = mUserId
            setNewStudentAnswer() // 切换为自己的答案
            mView?.startShotScreenAnswerDelay()
        } else if (mView != null) {
            SimpleStudentAnswerActivity.launcher(mView as Context, taskId!!, taskType, mIsSortByLikeNum, mIsMark, mStuId)
        }
    }

    /**
     * The second screen also closes the first screen when list permission is off. The first screen
     * closes unless it has list permission, is not on the list and is past state 1; then it
     * reloads the task detail, or closes if the activity reports no network.
     */
    override fun checkWhetherCloseActivity() {
        if (mIsSecondActivity) {
            mView?.closeActivity()
            if (!mLookAnswerListPermission) {
                ContextMessage.sendMsg("action_student_close_first_fragment", taskId)
            }
        } else {
            // 当存在答案列表权限时，就需要根据情况执行不同的动作
            if (mLookAnswerListPermission) {
                if (mFragmentIndex == 1) {
                    //直接关闭activity
                    mView?.closeActivity()
                } else {
                    if (mAnswerState == 0 || mAnswerState == 1) {
                        mView?.closeActivity()
                    } else {
                        //重新查询任务详情
                        if (mView is BaseActivity<*, *>) {
                            if ((mView as BaseActivity<*, *>).hasNoNetWorkStatus) {
                                mView?.closeActivity() // 断网情况需要直接关闭activity
                            } else {
                                queryTaskDetail()
                            }
                        } else {
                            queryTaskDetail()
                        }
                    }
                }
            } else {
                mView?.closeActivity()
            }
        }
    }

    /**
     * 计算剩余做题时间，超时则弹出自我评价dialog
     * @param limitTime 限制的做题时间（分钟）
     * @return 剩余时间（毫秒）
     */
    private fun getRemindTime(limitTime: Int): Int {
        // Example: 10 minutes gives 600000 ms; started 4 minutes ago gives 360000 left. Once over
        // the limit, the self-comment dialog opens and 0 is returned, so no countdown is shown.
        val limitMillis = limitTime * 60 * 1000
        var restTime = 0
        if (limitMillis > 0) {
            val deltaTime = System.currentTimeMillis() - mStartTime
            if (deltaTime > limitMillis) {
                //强制交作业
                whetherShowShelfDialog(true, true)
            } else {
                restTime = (limitMillis - deltaTime).toInt()
            }
        }
        return restTime
    }
}
