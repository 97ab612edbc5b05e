/*
 * Hosts the screen where a student helps correct a classmate's homework page: the launch intent
 * carries the task, work, drawing-board size, scoring flag and page bean, which go into a
 * SingleTeaPagerFragment placed in the container. The student draws on the fragment's upper
 * handwriting layer and may enter a score, and the submit button is enabled whenever either
 * exists. Submitting hands the strokes and score to StuHelpCorrectHelper, whose callbacks clear
 * the page, close the screen, or load the next page into the same fragment. Socket messages can
 * revoke the helper permission or toggle score display while the screen is open.
 */
package com.xh.pdf.papercorrect.ui

import android.content.Intent
import android.text.TextUtils
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView

import com.example.ppt_module.R
import com.xh.comm.bean.channel.IDocSocketCode
import com.xh.common.base.BaseActivity
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.ContextMessage
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.StatusBarUtil
import com.xh.handwritingtool.uils.InitialPenColor
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.xh.pdf.doc.homework.weiget.DocScoreView
import com.xh.pdf.doc.homework.weiget.DocStuCorrectScoreLayout2
import com.xh.pdf.papercorrect.manager.StuHelpCorrectHelper
import com.xh.pdf.papercorrect.ui.fragment.SinglePagerFragment
import com.xh.pdf.papercorrect.ui.fragment.SingleTeaPagerFragment
import com.xh.stu.bean.other.DocHomeworkSetInfo
import com.xh.tea.weiget.SynHandWritingToolView

import frame.view.alpha.AlphaTextView

/**
 * <pre>
 *     desc   ：学生帮批作业页面
 * </pre>
 */
class StuCorrectPagerActivity : BaseActivity<ISimpleView, SimplePresenter>(),
    ISimpleView {

    private var mFragmentContainer: FrameLayout? = null

    /**
     * Set in initFragment and reused for every following page, since loopNextSuccess reloads this
     * fragment instead of replacing it.
     */
    internal var mSingleTeaPagerFragment: SinglePagerFragment? = null

    private var mBtnBack: AppCompatTextView? = null
    private var mTvName: AppCompatTextView? = null

    private var mBtnUpdateTeaStrokes: AlphaTextView? = null
    private var mHandWriteToolView: SynHandWritingToolView? = null//画笔工具栏
    private var mIvDocRate: DocScoreView? = null
    private var mCorrectScoreLayout: DocStuCorrectScoreLayout2? = null//老师或学生批改分数的视图

    //作业任务Id
    private var mTaskId: String? = null

    //学生作业Id
    private var mWorkId: String? = null

    //课堂是否开启判分显示批改题目
    private var mEnabledScoring: Boolean? = false

    //邀请批改已经被老师关闭了对话框
    private var mHideInviteHelpCorrectDialog: CommonDialogHelper? = null

    override fun initPresenter() = SimplePresenter()

    override fun getLayoutResId() = R.layout.layout_activity_stu_correct_pager

    override fun initViewListener() {
        mBtnBack?.setOnClickListener {
            finish()
        }

        //提交批改
        mBtnUpdateTeaStrokes?.setOnClickListener {
            // After resetClear nulls mStuHomeworkBean, this guard ignores taps until a bean is set
            // on the fragment again.
            if (mSingleTeaPagerFragment?.mStuHomeworkBean?.studentId == null ||
                mSingleTeaPagerFragment?.mStuHomeworkBean?.answerId == null ||
                mWorkId == null
            ) {
                return@setOnClickListener
            }
            // The non-null asserts rely on the guard above; the strokes and the score may still be
            // null.
            StuHelpCorrectHelper.onUploadAndCorrectStuHomework(mWorkId!!,
                mSingleTeaPagerFragment?.mStuHomeworkBean?.answerId!!,
                mSingleTeaPagerFragment?.mStuHomeworkBean?.studentId!!,
                mSingleTeaPagerFragment?.mHandWritingViewUpper?.strokes,//笔迹
                mCorrectScoreLayout?.getCorrectScore(),//判分
                correctSuccess = {
                    resetClear()
                    mSingleTeaPagerFragment?.mHandWritingViewUpper?.setCanDraw(false)
                    setBtnUpdateEnable()
                },//成功回调
                finishActivity = {
                    finish()
                    if (it == true) {
                        //上传时间已过
                        ContextMessage.sendMsg("message_delivery_time_has_passed", false)
                    }
                },
                loopNextSuccess = { bean ->
                    mSingleTeaPagerFragment?.loadPdfFileBefore(bean)
                }
            )
        }

        // Score edits re-check whether submitting is allowed.
        mCorrectScoreLayout?.mScoreChange = {
            setBtnUpdateEnable()
        }

        mBtnUpdateTeaStrokes?.background = OneDrawableUnits.getInstance().createDrawable(
            R.drawable.shape_rectangle_color_3082fc_dp18
        )

        setBtnUpdateEnable()
        // Applies the intent's scoring flag; onMsgEvent can change it later.
        mCorrectScoreLayout?.showOrHideCorrectScoreLayout(mEnabledScoring)
        // Runs once the fragment's views exist, which is later than this assignment because the
        // transaction in initFragment is committed asynchronously.
        mSingleTeaPagerFragment?.mAttached = {
            mHandWriteToolView?.setHandWritingView(mSingleTeaPagerFragment?.mHandWritingViewUpper)
            mHandWriteToolView?.setColorSelectListVisibility(false)
            mHandWriteToolView?.setDefaultPenColor(InitialPenColor.COLOR_ED2424)
            mSingleTeaPagerFragment?.mHandWritingViewUpper?.setMotionEventCallback {
                // Only real stroke changes re-check the button, not every touch event.
                if (mSingleTeaPagerFragment?.mHandWritingViewUpper?.isStrokeChange == true) {
                    setBtnUpdateEnable()
                }
            }
        }
    }

    override fun initView() {
        mFragmentContainer = findViewById(R.id.fragment_container)
        mBtnBack = findViewById(R.id.btn_back)
        mTvName = findViewById(R.id.tv_name)

        // Throws if the layout has no tv_name view.
        StatusBarUtil.setMarginWithStatusBarView(mTvName!!)

        mBtnUpdateTeaStrokes = findViewById(R.id.btn_update_tea_strokes)
        mHandWriteToolView = findViewById(R.id.hand_write_tool_view)
        mIvDocRate = findViewById(R.id.iv_doc_rate)
        mCorrectScoreLayout = findViewById(R.id.number_keyboard_view)

        initFragment()
    }

    private fun initFragment() {
        // Without an intent, no fragment is created and all fragment-dependent calls become
        // no-ops.
        intent?.let {
            mTaskId = it.getStringExtra("taskId")
            mWorkId = it.getStringExtra("workId")
            //老师画板宽高
            val teaWidth = it.getIntExtra("teaWidth", 0)
            val teaHeight = it.getIntExtra("teaHeight", 0)
            //课堂是否开启判分显示批改题目
            mEnabledScoring = it.getBooleanExtra("enabledScoring", false)
            //得到界面参数
            val data = it.getParcelableExtra<DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean>("arg_pager_correct_bean")
            val supportFragmentManager = supportFragmentManager
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            mSingleTeaPagerFragment =
                SingleTeaPagerFragment.newInstance(data, mWorkId, teaWidth, teaHeight, false)
            mSingleTeaPagerFragment?.let {
                fragmentTransaction.replace(R.id.fragment_container, it)
            }
            // Allowing state loss lets the commit go through even after the activity state has
            // been saved.
            fragmentTransaction.commitAllowingStateLoss()
        }
    }
    
    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        if (action == "action_tea_invite_stu_correct_doc_homework_msg") {
            val bean = obj as IDocSocketCode.DocTeaInviteCorrectMsgBean?
            //取消邀请批改
            if (TextUtils.equals(mWorkId, bean?.workId) && bean?.isInvite != true) {
                hideInviteHelpCorrectDialog()
            }
        } else if (action == "action_code_tea_doc_homework_info"){
            //老师端作业文档状态改变
            val info = obj as DocHomeworkSetInfo?
            HLog.d(TAG, "收到老师作业文档状态改变: $info")
            if (mTaskId == info?.taskId) {
                //文档作业更新判分显示状态
                if (info?.type == 2) {
                    mEnabledScoring = info?.enabledScoring
                    mCorrectScoreLayout?.showOrHideCorrectScoreLayout(mEnabledScoring)
                }
            }
        }
    }

    /**
     * Builds a one-button dialog whose only action leaves the screen, so the student cannot go on
     * once permission is withdrawn.
     */
    private fun hideInviteHelpCorrectDialog() {
        mHideInviteHelpCorrectDialog =
            CommonDialogHelper.getInstance()
                .setFirstButtonText("退出")
                .setTitle("").setMsgContent("老师关闭了你的帮批权限！")
        mHideInviteHelpCorrectDialog?.setCallBackListener(object :
            CommonDialogHelper.IDialogButtonOnClickListener {
            override fun firstButtonClick() {
                finish()
            }

            override fun secButtonClick() {
            }

        })
        mHideInviteHelpCorrectDialog?.showSingleDialog(false)
    }

    /**
     * Disabled only when there are no strokes and no score; for example, an empty drawing with a
     * score of 5 still enables submit.
     */
    internal fun setBtnUpdateEnable() {
        mBtnUpdateTeaStrokes?.isEnabled =
            !(TextUtils.isEmpty(mSingleTeaPagerFragment?.mHandWritingViewUpper?.strokes) &&
                    mCorrectScoreLayout?.getCorrectScore() == null)
    }

    //重置
    internal fun resetClear() {
        // Nulling the bean makes the submit guard refuse further taps until a new page arrives.
        mSingleTeaPagerFragment?.mStuHomeworkBean = null
        mSingleTeaPagerFragment?.mHandWritingViewUpper?.clear()
        mSingleTeaPagerFragment?.mHandWritingViewLower?.clear()
        // Clears the score so setBtnUpdateEnable, called right after in correctSuccess, disables
        // the button.
        mCorrectScoreLayout?.clearCorrectScore()
    }

    companion object {
        private val TAG = StuCorrectPagerActivity::class.java.getSimpleName()

        /**
         * Builds the launch intent with the same extra keys that initFragment reads; the caller
         * still has to set the target component.
         */
        @JvmStatic
        fun initIntent(
            taskId: String?,
            workId: String?,
            teaWidth: Int?,
            teaHeight: Int?,
            enabledScoring: Boolean?, stuPagerBean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean?
        ): Intent {
            val intent = Intent()
            intent.putExtra("taskId", taskId)
            intent.putExtra("workId", workId)
            intent.putExtra("teaWidth", teaWidth)
            intent.putExtra("teaHeight", teaHeight)
            intent.putExtra("enabledScoring", enabledScoring)
            intent.putExtra("arg_pager_correct_bean", stuPagerBean)
            HLog.d(TAG, "initIntent: workId=$workId teaWidth=$teaWidth teaHeight=$teaHeight")
            return intent
        }
    }

}
