/*
 * Shows a student's finished paper for one homework (task id and work id) and lets the student
 * write corrections on it, send them, view answers and showcase work, and join assisted marking.
 * newInstance packs the arguments, getBundleData reads them back, and initView embeds a
 * SingleStuPagerFragment, wires the buttons and loads homework settings through
 * DocCommonReqManager. The child fragment reports attachment and correction changes through
 * callbacks that drive the handwriting tool and the send button. Live messages arriving in
 * onMsgEvent then update the same flags and views, filtered by task or work id, while the Boolean
 * flags stay null until settings first arrive.
 */
package com.xh.pdf.papercorrect.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.example.ppt_module.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.dbhelper.CloudBeanDaoHelper
import com.xh.comm.bean.channel.IDocSocketCode.DocTeaAddGoodShowMsgBean
import com.xh.comm.bean.channel.IDocSocketCode.DocTeaCorrectMsgBean
import com.xh.comm.bean.channel.IDocSocketCode.DocTeaInviteCorrectMsgBean
import com.xh.comm.bean.channel.IDocSocketCode.DocTeaSendMsgBean
import com.xh.comm.utils.SimpleImageUtils
import com.xh.common.base.BaseFragment
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.ContextMessage
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.handwritingtool.uils.InitialPenColor
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.xh.pdf.papercorrect.manager.PagerCacheFileHelper
import com.xh.pdf.papercorrect.manager.PagerStuSubmitContentHelper
import com.xh.pdf.papercorrect.manager.PaperReviewTask
import com.xh.pdf.papercorrect.manager.StuHelpCorrectHelper
import com.xh.pdf.papercorrect.ui.GoodPagerShowActivity
import com.xh.pdf.papercorrect.ui.StuCorrectPagerActivity
import com.xh.pdf.papercorrect.ui.pop.PaperAnswerPop
import com.xh.pdf.papercorrect.util.PagerCropUtil
import com.xh.pdf.papercorrect.util.PagerRemindDialogHelper
import com.xh.pdf.papercorrect.weiget.AnswerButtonLayout
import com.xh.pdf.papercorrect.weiget.AnswerCropListLayout
import com.xh.stu.bean.other.DocHomeworkSetInfo
import com.xh.stu.manager.HelpCorrectRemindHelper
import com.xh.tea.weiget.SmartHandWritingToolView
import com.xh.xhcore.common.util.XHActivityUtil
import frame.view.alpha.AlphaConstraintLayout2

class PagerCompleteFragment : BaseFragment<ISimpleView, SimplePresenter>(), View.OnClickListener {
    /**
     * mTaskId keys answer counts, the answer pop and the settings messages, while mWorkId keys
     * homework detail, uploads and every per-work message.
     */
    private var mTaskId: String? = null
    internal var mWorkId: String? = null
    private var mTeaWidth: Int? = null
    private var mTeaHeight: Int? = null
    internal var mStuPagerBean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean? = null
    private var mSinglePagerFragment: SingleStuPagerFragment? = null

    /**
     * These three flags are null until homework detail or a settings message fills them, and they
     * are passed on as-is (possibly null) to the activities opened from here.
     */
    private var mIsInHelpCorrectList: Boolean? = null
    private var mEnabledScoring: Boolean? = null
    private var mEnabledShowAnswer: Boolean? = null

    private var mBtnBack: AppCompatImageView? = null
    private var mBtnTeaAnswer: AnswerButtonLayout? = null
    private var mTvGoodAnswer: AppCompatTextView? = null
    private var mClGoodAnswer: AlphaConstraintLayout2? = null
    internal var mBtnSendModify: AppCompatTextView? = null
    private var mHandWriteToolView: SmartHandWritingToolView? = null
    private var mBtnHelpCorrect: AppCompatTextView? = null
    private var mIvYueTag: AppCompatImageView? = null
    internal var mPdfPathUrl: String? = null
    private var paperAnswerPop: PaperAnswerPop? = null

    /**
     * Resolved lazily from mRootView on first use, which in this class happens inside the
     * homework-detail callback, after the root view exists.
     */
    private val answerCropListLayout: AnswerCropListLayout by lazy {
        mRootView.findViewById<AnswerCropListLayout>(R.id.crop_list)
    }
    override fun layoutId(): Int {
        return R.layout.layout_fragment_pager_complete
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    /**
     * The keys must match the ones written in newInstance; because newInstance stores 0 for a null
     * size, the widths read here come back as 0 rather than null.
     */
    override fun getBundleData() {
        arguments?.apply {
            mTaskId = getString("taskId")
            mWorkId = getString("workId")
            mTeaWidth = getInt("teaWidth")
            mTeaHeight = getInt("teaHeight")
            mStuPagerBean = getParcelable("arg_pager_correct_bean")
        }
    }

    override fun initView() {
        // Without the paper bean nothing else is set up: no child fragment, no click listeners and
        // no network requests, only the toast.
        if (null == mStuPagerBean) {
            ToastUtils.showShort("数据异常")
            return
        }
        // commitAllowingStateLoss is asynchronous, so the child's views do not exist yet when this
        // returns; the handwriting view is therefore bound later in the setMAttached callback.
        childFragmentManager.beginTransaction().apply {
            mSinglePagerFragment = SingleStuPagerFragment.newInstance(
                false,
                mStuPagerBean!!,
                mWorkId,
                mTeaWidth,
                mTeaHeight,
                false
            )
            replace(R.id.pdf_fragment_container, mSinglePagerFragment!!)
            commitAllowingStateLoss()
        }
        mBtnBack = mRootView.findViewById(R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(mBtnBack!!)

        mBtnTeaAnswer = mRootView.findViewById(R.id.cl_tea_answer)
        mTvGoodAnswer = mRootView.findViewById(R.id.tv_good_answer)
        mClGoodAnswer = mRootView.findViewById(R.id.cl_good_answer)
        mBtnSendModify = mRootView.findViewById(R.id.btn_send_modify)
        mBtnSendModify?.background = OneDrawableUnits.getInstance()
            .createDrawable(R.drawable.shape_rectangle_color_fa9d00_dp100)
        mHandWriteToolView = mRootView.findViewById(R.id.hand_write_tool_view)
        //隐藏颜色选择
        mHandWriteToolView?.setColorSelectListVisibility(false)
        //修改为金黄色
        mHandWriteToolView?.setDefaultPenColor(InitialPenColor.COLOR_FA9D00)
        mBtnHelpCorrect = mRootView.findViewById(R.id.btn_help_correct)
        mBtnHelpCorrect?.background = OneDrawableUnits.getInstance()
            .createDrawable(R.drawable.shape_rectangle_color_3082fc_dp100)
        mIvYueTag = mRootView.findViewById(R.id.iv_yue_tag)
        // The tag follows the bean's readFlag, so a null or false flag hides it.
        mIvYueTag?.visibility = if (mStuPagerBean?.readFlag == true) View.VISIBLE else View.GONE

        //注册点击事件
        mBtnBack?.setOnClickListener(this)
        mBtnTeaAnswer?.setOnClickListener(this)
        mClGoodAnswer?.setOnClickListener(this)
        mBtnSendModify?.setOnClickListener(this)
        mBtnHelpCorrect?.setOnClickListener(this)

        // Runs once here and again whenever a showcase message changes weightCount.
        setWeightCount()

        // Sending starts disabled and is only re-enabled by the child's correction-change
        // observer, so nothing can be sent before the student changes something.
        mBtnSendModify?.isEnabled = false
        mSinglePagerFragment?.apply {
            // Hands the child's drawable handwriting view to the tool view once the child is
            // attached, so pen settings apply to the right surface.
            setMAttached {
                mHandWriteToolView?.setHandWritingView(mSinglePagerFragment?.canDrawHandWritingView)
            }
            setMCorrectChangeObserver {
                mBtnSendModify?.isEnabled = it
            }
        }
        // Only the first part of the split submit content is kept, as the document path for code
        // that reads this internal field.
        mPdfPathUrl = PagerStuSubmitContentHelper
            .splitSubmitContent(mStuPagerBean?.submitContent).first
        // Only the success callback does work; on failure the buttons keep their initial state and
        // the help-correct button keeps its layout visibility.
        DocCommonReqManager.getHomeworkDetail(mWorkId!!,
            {
                // Both this callback and refreshAnswerCount set the answer button's selected
                // state, and whichever result arrives last decides it.
                mBtnTeaAnswer?.isSelected = (it?.answerCounts ?: 0) > 0
                mBtnTeaAnswer?.setLock(it?.enabledShowAnswer == false)
                mSinglePagerFragment?.setEnabledScoring(it?.enabledScoring)
                mEnabledShowAnswer = it?.enabledShowAnswer
                mEnabledScoring = it?.enabledScoring
                // The help-correct button shows only when this student's id is in correctUserIds;
                // a null list gives null, which hides the button.
                mIsInHelpCorrectList = it?.correctUserIds?.contains(
                    StudentClassRoomConfig.getInstance().studentId
                )
                mBtnHelpCorrect?.visibility =
                    if (mIsInHelpCorrectList == true) View.VISIBLE else View.GONE
                // A null screenshot list still resets the crop list to empty, so stale items never
                // remain.
                it?.screenshots?.apply {
                    answerCropListLayout.setData(this)
                } ?: answerCropListLayout.setData(arrayListOf())
            },
            {}
        )
        //初始化数据
        initData()
    }

    private fun setWeightCount() {
        val showNum = mStuPagerBean?.weightCount ?: 0
        // For example, weightCount 3 selects the showcase button and puts 3 in its label, while a
        // null bean or count shows 0 and leaves it unselected.
        mClGoodAnswer?.isSelected = showNum > 0
        mTvGoodAnswer?.text = "优展 $showNum"
    }

    private fun initData() {
        refreshAnswerCount()
    }

    internal fun refreshAnswerCount() {
        // Requires mTaskId to be set; the callback selects the answer button only for a positive
        // count.
        PaperReviewTask.getAnswerCount(mTaskId!!) {
            mBtnTeaAnswer?.isSelected = it > 0
        }
    }

    override fun onClick(v: View?) {
        // A blocked rapid click is still reported to the analytics helper before returning, just
        // as every handled click is at the end.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v?.id) {
            R.id.btn_back -> {
                activity?.onBackPressed()
            }
            R.id.cl_tea_answer -> {
                // A new pop is built per click but kept in the field so a settings message that
                // hides answers can dismiss it; closing it re-reads the answer count.
                paperAnswerPop = PaperAnswerPop()
                paperAnswerPop?.initStuAnswerData(
                    mWorkId,
                    mTeaWidth,
                    mTeaHeight
                )?.apply {
                    showAnswer(v, mTaskId, { refreshAnswerCount() })
                }
            }
            R.id.cl_good_answer -> {
                // The current scoring flag is passed along, and it may still be null if homework
                // detail has not arrived.
                XHActivityUtil.startActivity(
                    context, GoodPagerShowActivity::class.java,
                    GoodPagerShowActivity.initIntent(
                        mTaskId,
                        mWorkId,
                        mTeaWidth,
                        mTeaHeight,
                        mEnabledScoring
                    )
                )
            }
            R.id.btn_send_modify -> {
                uploadAndPostPager()
            }
            R.id.btn_help_correct -> {
                startLoopSingleStuHomework()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * The first callback hides the help-correct button when it receives true; the second opens the
     * correction activity with whatever value the helper supplies.
     */
    private fun startLoopSingleStuHomework() {
        StuHelpCorrectHelper.startLoopSingleStuHomework(
            mWorkId!!,
            {
                if (it == true) {
                    mIsInHelpCorrectList = false
                    mBtnHelpCorrect?.visibility =
                        if (mIsInHelpCorrectList == true) View.VISIBLE else View.GONE
                }
            },
            {
                XHActivityUtil.startActivity(
                    context, StuCorrectPagerActivity::class.java,
                    StuCorrectPagerActivity.initIntent(
                        mTaskId,
                        mWorkId,
                        mTeaWidth,
                        mTeaHeight,
                        mEnabledScoring,
                        it
                    )
                )
            }
        )
    }

    /**
     * Order matters: strokes are saved into the child first so the lower handwriting view holds
     * the latest ink before it is written to a file.
     */
    private fun uploadAndPostPager() {
        mSinglePagerFragment ?: return
        mSinglePagerFragment?.saveCurrentStrokes()
        val strokes = mSinglePagerFragment?.mHandWritingViewLower?.strokes
        val filePath = PagerCacheFileHelper.strokesWriteToFile(strokes)
        // If the strokes cannot be written, the student sees a dialog and no thumbnail or upload
        // is attempted.
        if (null == filePath) {
            PagerRemindDialogHelper.showOneButtonDialog("笔迹保存失败，请稍后重试～", "确定") {}
            return
        }
        // The snapshot of the child's content container is cropped per work id and handed to
        // PagerUploadAction with the file path, this fragment and the strokes.
        val viewThumbnail = SimpleImageUtils.getViewThumbnail(mSinglePagerFragment?.mRlContainer!!)
        PagerCropUtil.cropBitmap(viewThumbnail, mWorkId!!, PagerUploadAction(filePath, this, strokes))
    }

    override fun onDestroy() {
        super.onDestroy()
        // An enabled send button means corrections exist that were not sent, so they are saved to
        // keep them when the fragment goes away.
        if (mBtnSendModify?.isEnabled == true) {
            mSinglePagerFragment?.saveCurrentStrokes()
        }
    }
    
    /**
     * Dispatches live messages by action name; most branches first compare task or work id so
     * messages for other homework leave this screen unchanged.
     */
    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        when (action) {
            //老师作业文档状态管理
            "action_code_tea_doc_homework_info" -> {
                val docHomeworkSetInfo = obj as DocHomeworkSetInfo?
                HLog.d(TAG, "收到老师作业文档状态改变: $docHomeworkSetInfo")
                if (mTaskId == docHomeworkSetInfo?.taskId) {
                    // Type 1 toggles answer visibility, type 2 the scoring switch and type 7
                    // whether answers exist; other types are ignored.
                    when (docHomeworkSetInfo?.type) {
                        1 -> {
                            // When answers become hidden, the lock is shown and any open answer
                            // pop is closed at once.
                            mBtnTeaAnswer?.setLock(docHomeworkSetInfo?.enabledShowAnswer == false)
                            if (docHomeworkSetInfo?.enabledShowAnswer == false) {
                                paperAnswerPop?.dismiss()
                            }
                        }
                        2 -> {
                            mEnabledScoring = docHomeworkSetInfo?.enabledScoring
                            mSinglePagerFragment?.setEnabledScoring(mEnabledScoring)
                        }
                        7 -> {
                            mBtnTeaAnswer?.isSelected = docHomeworkSetInfo?.settingAnswer == true
                        }
                    }
                }
            }
            //老师批阅作业
            "action_tea_correct_stu_homework" -> {
                // Teacher correction strokes are drawn only for this work and only when they are
                // not part of an appeal.
                val mDocTeaCorrectMsgBean = obj as DocTeaCorrectMsgBean?
                if (TextUtils.equals(
                        mWorkId,
                        mDocTeaCorrectMsgBean?.workId
                    ) && mDocTeaCorrectMsgBean?.isAppeal != true
                ) {
                    //接收老师端批阅笔画数据
                    mSinglePagerFragment?.onReceiveTeaCorrectStrokes(mDocTeaCorrectMsgBean)
                }
            }
            //协助批阅邀请状态变更
            "action_tea_invite_stu_correct_doc_homework_msg3" -> {
                // An invite-status change for this work updates the button and also closes the
                // single dialog through setHelpCorrectData's default.
                val docTeaInviteCorrectMsgBean = obj as DocTeaInviteCorrectMsgBean?
                if (TextUtils.equals(mWorkId, docTeaInviteCorrectMsgBean?.workId)) {
                    setHelpCorrectData(docTeaInviteCorrectMsgBean?.isInvite == true)
                }
            }
            //老师邀请学生协助批阅作业的消息
            "action_tea_invite_stu_correct_doc_homework_msg" -> {
                val docTeaInviteCorrectMsgBean = obj as DocTeaInviteCorrectMsgBean?
                if (TextUtils.equals(mWorkId, docTeaInviteCorrectMsgBean?.workId)) {
                    // The first delivery marks the bean as reminded and shows the reminder dialog;
                    // a later delivery of the same bean skips the dialog and goes to
                    // updateInviteData instead.
                    if (docTeaInviteCorrectMsgBean != null && !docTeaInviteCorrectMsgBean.isRemind) {
                        docTeaInviteCorrectMsgBean.isRemind = true
                        HelpCorrectRemindHelper.showRemindDialog(docTeaInviteCorrectMsgBean)
                    } else {
                        updateInviteData(docTeaInviteCorrectMsgBean)
                    }
                } else {
                    // Invites for other works are passed on under the msg2 action, and withdrawals
                    // for them are dropped.
                    if (docTeaInviteCorrectMsgBean?.isInvite == true) {
                        ContextMessage.sendMsg(
                            "action_tea_invite_stu_correct_doc_homework_msg2",
                            docTeaInviteCorrectMsgBean
                        )
                    }
                }
            }
            //提交时间已过
            "message_delivery_time_has_passed" -> {
                // The button is hidden directly here, without the simple-app check that
                // setStuCorrectVisibility applies.
                mIsInHelpCorrectList = false
                mBtnHelpCorrect?.visibility =
                    if (mIsInHelpCorrectList == true) View.VISIBLE else View.GONE
            }
            //加入优展消息
            "action_tea_add_stu_homework_to_good_show_msg" -> {
                // This cast is non-nullable, unlike the other handlers, so the payload is expected
                // to be present.
                val docTeaAddGoodShowMsgBean = obj as DocTeaAddGoodShowMsgBean
                if (TextUtils.equals(mWorkId, docTeaAddGoodShowMsgBean.workId)) {
                    mStuPagerBean?.weightCount = docTeaAddGoodShowMsgBean.weightCount
                    setWeightCount()
                    // The count is refreshed on both add and remove, but the congratulation toast
                    // appears only on add.
                    if (docTeaAddGoodShowMsgBean.isAdd) {
                        ToastUtils.showShort("恭喜！你的作业被选进优展！")
                    }
                }
            }
            //优展状态变更回调
            "message_good_show_num_change" -> {
                // This message carries no work id, so any count received overwrites this paper's
                // count.
                mStuPagerBean?.weightCount = obj as Int
                setWeightCount()
            }
            //打回重拍
           "action_tea_delete_and_retake_msg" -> {
               // A retake request clears the upper handwriting layer, disables sending so
               // onDestroy will not save again, and deletes stored strokes for this work.
               val docTeaSendMsgBean = obj as DocTeaSendMsgBean?
               if (TextUtils.equals(mWorkId, docTeaSendMsgBean?.workId)) {
                   mSinglePagerFragment?.mHandWritingViewUpper?.clear()
                   mBtnSendModify?.isEnabled = false
                   CloudBeanDaoHelper.getInstance().clearStuStrokes(mWorkId)
               }
           }
        }
    }

    private fun updateInviteData(docTeaInviteCorrectMsgBean: DocTeaInviteCorrectMsgBean?) {
        // An accepted invite shows the button and immediately starts the help-correct flow;
        // anything else, including a null bean, hides the button.
        val isInvite = docTeaInviteCorrectMsgBean?.isInvite == true
        setHelpCorrectData(isInvite)
        if (isInvite) {
            startLoopSingleStuHomework()
        }
    }

    /**
     * Every caller here uses the default, so updating the invite state always closes the current
     * single dialog.
     */
    private fun setHelpCorrectData(isInvite: Boolean, isHideDialog: Boolean = true) {
        mIsInHelpCorrectList = isInvite
        setStuCorrectVisibility(isInvite)
        //关闭当前弹窗
        if (isHideDialog) {
            CommonDialogHelper.getInstance().dissmissSingleDialog()
        }
    }

    /**
     * 设置学生端是否显示
     */
    private fun setStuCorrectVisibility(visible: Boolean) {
        // In the simple app the button is left as it is, though mIsInHelpCorrectList has already
        // been updated by the caller.
        if (RoleJudgmentHelper.getInstance().isSimpleApp) return
        mBtnHelpCorrect?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        private const val TAG = "PagerCompleteFragment"
        /**
         * Null sizes are stored as 0 and the bean is stored as a Parcelable under the keys that
         * getBundleData reads.
         */
        fun newInstance(
            taskId: String?, workId: String?, teaWidth: Int?, teaHeight: Int?,
            stuPagerBean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean?
        ): PagerCompleteFragment {
            val fragment = PagerCompleteFragment()
            val bundle = Bundle()
            bundle.putString("taskId", taskId)
            bundle.putString("workId", workId)
            bundle.putInt("teaWidth", teaWidth ?: 0)
            bundle.putInt("teaHeight", teaHeight ?: 0)
            bundle.putParcelable("arg_pager_correct_bean", stuPagerBean)
            fragment.arguments = bundle
            return fragment
        }
    }

}
