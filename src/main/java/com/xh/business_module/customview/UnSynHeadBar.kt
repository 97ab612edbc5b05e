package com.xh.business_module.customview

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.xh.business_module.R
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.base.AppModeManager
import com.xh.common.base.ScreenConfig
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.constants.CommonConstant
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.ToastUtils
import com.xh.handwritingtool.weiget.HandWritingToolView
import com.xh.networkclient.HttpRequest
import com.xh.xhcore.common.util.DensityUtil
import com.zalnerex.provider.core.font.FontProvider
import com.zalnerex.provider.core.font.FontType

/**
 * Header bar that inflates one of two layouts, chosen by ScreenConfig.isBigScreen(), and caches
 * its child views in the fields below. Callers wire up buttons through the getters and show
 * methods, and role and classroom checks decide which buttons appear.
 */
class UnSynHeadBar : FrameLayout {

    private var tvAsk: View? = null
    var closeView: ImageView? = null
    var clCenterContainer: ViewGroup? = null
    var clLeftContainer: ViewGroup? = null
    private var ivAnswerCard: ImageView? = null
    private var ivClassRecord: ImageView? = null
    private var answerTv: TextView? = null
    private var content: ViewGroup? = null
    private var ivStuNote: ImageView? = null
    private var ivDraft: ImageView? = null
    private var ivPptExpanse: ImageView? = null
    private var tvCountTime: TextView? = null
    private var llAnswer: View? = null
    private var llOpen: View? = null
    var handWritingTool: HandWritingToolView? = null
    var llRight: ViewGroup? = null
    var llLeftContainer: ViewGroup? = null
    var llRightContainer: ViewGroup? = null
    /**
     * Read once when the view is built, so a later change of client role is not reflected in this
     * bar.
     */
    private val isTeacher: Boolean = RoleJudgmentHelper.getInstance().isTeacherClient

    enum class AnswerCardState {
        CREATE, STATISTICS, NONE, EDIT, WORK
    }

    /**
     * Holds whatever was last passed to getAnswerCardView, including null; nothing else in this
     * class reads it.
     */
    var currentState: AnswerCardState? = null
    private var switchOpenBtn: SwitchCompat? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The other two constructors delegate here, so initView runs exactly once for each instance,
     * after FrameLayout setup.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A GONE bar skips the move below, so its floating layout stays a child of this bar.
        if (visibility == View.GONE) {
            return
        }
        // On big screens the DragFoldLayout inflated in initView is moved from this bar into the
        // bar's parent. It becomes visible only inside the layoutRightBottom callback. Getters
        // still reach its buttons because they search through content, which keeps pointing at the
        // moved view. If no child is left at index 0, the method returns without moving anything.
        if (ScreenConfig.isBigScreen()) {
            val floatWindow = getChildAt(0) ?: return
            removeView(floatWindow)
            (parent as ViewGroup).addView(floatWindow)
            (floatWindow as DragFoldLayout).layoutRightBottom {
                floatWindow.visibility = View.VISIBLE
            }
        }
    }

    private fun initView() {
        if (ScreenConfig.isBigScreen()) {
            // Inflating with a root attaches the layout and returns the root itself. The floating
            // layout's own view is therefore fetched as child 0. In the else branch, content ends
            // up as this bar itself.
            LayoutInflater.from(context)
                .inflate(R.layout.layout_unsyn_head_bar_float, this)
            content = getChildAt(0) as ViewGroup
            (content as DragFoldLayout).upLayout()
        } else {
            content = LayoutInflater.from(context)
                .inflate(R.layout.layout_unsyn_head_bar, this) as ViewGroup
        }

        // These lookups search this bar before any move of the floating layout, so they work for
        // either layout. An id that is absent from the inflated layout leaves its field null, and
        // every later ?. call on that field does nothing.
        ivClassRecord = findViewById(R.id.ivClassRecord)
        closeView = findViewById(R.id.ivClose)
        clLeftContainer = findViewById(R.id.cl_left_container)
        tvCountTime = findViewById(R.id.tv_count_time)
        tvCountTime?.setTypeface(FontProvider.getTypeface(FontType.DIN_REGULAR))
        llAnswer = findViewById(R.id.llAnswer)
        ivAnswerCard = findViewById(R.id.iv_answer_card)
        handWritingTool = findViewById(R.id.synHandWritingTools)
        if (ScreenConfig.isBigScreen()) {
            handWritingTool?.setToggleSwitchVisibility(true)
        }
        answerTv = findViewById(R.id.answer_tv)
        llRight = findViewById(R.id.ll_right)
        llLeftContainer = findViewById(R.id.ll_left_container)
        llRightContainer = findViewById(R.id.ll_right_container)
        clCenterContainer = findViewById(R.id.cl_center_container)
        // Students never get the handwriting tool or the answer card icon. getAnswerCardView may
        // still show the surrounding llAnswer container for them.
        if (isTeacher) {
            handWritingTool?.visibility = View.VISIBLE
        } else {
            handWritingTool?.visibility = View.GONE
            ivAnswerCard?.visibility = View.GONE
        }
        // The close button is handed to the context when the context is an OnClickListener;
        // otherwise the context is treated as an Activity and finished.
        closeView?.setOnClickListener(OnClickListener { v ->
            if (context is OnClickListener) {
                (context as OnClickListener).onClick(v)
            } else {
                (context as Activity).finish()
            }
        })
    }


    /**
     * Unlike the other getters, this one searches again on every call instead of caching the view.
     */
    fun getStoreView(): View? {
        return content?.findViewById(R.id.ivStore)
    }

    /**
     * Uses the same store-icon lookup as getStoreView and passes it to the companion
     * initStoreView.
     */
    fun initStoreView(taskId: String?, taskType: Int, materialId: String?, taskName: String?) {
        initStoreView(content?.findViewById(R.id.ivStore), taskId, taskType, materialId, taskName)
    }

    /**
     * Lazy cache: the first call looks the view up. A null result is looked up again on the next
     * call, and a found view is returned directly afterwards.
     */
    fun getOpenContainer(): View? {
        if (llOpen == null) {
            llOpen = content?.findViewById(R.id.llOpen)
        }
        return llOpen
    }


    fun getOpenSwitchBtn(): SwitchCompat? {
        if (this.switchOpenBtn == null) {
            this.switchOpenBtn = content?.findViewById(R.id.switchOpenBtn)
        }
        return this.switchOpenBtn
    }

    /**
     * 显示提问
     */
    fun showAsk(onClickListener: OnClickListener?) {
        // Assistant, simple, BaiFenYun and course-maker clients return early, so the button and
        // its listener stay untouched.
        if (RoleJudgmentHelper.getInstance().isAssistant) {
            return
        }
        if (RoleJudgmentHelper.getInstance().isSimpleApp) {
            return
        }
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp) {
            return
        }
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter) {
            return
        }
        // This looks the view up directly and does not fill the tvAsk cache that getAskBtn uses.
        val view= content?.findViewById<View>(R.id.tvAsk)
        view?.setOnClickListener(onClickListener)
        view?.visibility = VISIBLE
    }

    /**
     * 显示课堂记录
     */
    fun showClassRecord(onClickListener: OnClickListener?) {
        if (RoleJudgmentHelper.getInstance().isAssistant) {
            return
        }
        if (RoleJudgmentHelper.getInstance().isSimpleApp) {
            return
        }

        if (ClassRoomConfig.getInstance().isYunKeTangAiMode) {
            //云课堂AI模式下不显示课堂记录按钮
            return
        }

        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp) {
            return
        }
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter) {
            return
        }
        // The button is shown but disabled; only enableClassRecordBtn(true) makes it clickable.
        ivClassRecord?.setOnClickListener(onClickListener)
        ivClassRecord?.visibility = View.VISIBLE
        //默认置灰
        ivClassRecord?.isEnabled = false
    }

    fun enableClassRecordBtn(isEnable: Boolean) {
        // The enabled state changes only while the button is VISIBLE. Calls made before
        // showClassRecord, or after its role checks returned early, have no effect.
        if (ivClassRecord != null && ivClassRecord!!.visibility == View.VISIBLE) {
            ivClassRecord!!.isEnabled = isEnable
        }
    }

    fun getAskBtn(): View? {
        if (tvAsk == null) {
            tvAsk = content?.findViewById(R.id.tvAsk)
        }
        return tvAsk
    }

    /**
     * 隐藏提问
     */
    fun hideAsk() {
        val view = content?.findViewById<View>(R.id.tvAsk)
        view?.visibility = GONE
    }

    fun getDraftView(): ImageView? {
        if (ivDraft == null) {
            ivDraft = content?.findViewById(R.id.ivDraft)
        }
        return ivDraft
    }

    /**
     * The icon and visibility are applied only on the first successful lookup. Later calls return
     * the cached view, so a visibility set by the caller afterwards is kept.
     */
    fun getStuNoteView(): View? {
        if (ivStuNote == null) {
            ivStuNote = content?.findViewById(R.id.ivStuNote)
            if (RoleJudgmentHelper.getInstance().isYunKeTangApp) {
                ivStuNote?.setImageResource(R.drawable.selector_stu_note_blue)
            } else {
                ivStuNote?.setImageResource(R.drawable.selector_stu_note_green)
            }
            ivStuNote?.visibility = View.VISIBLE
        }
        return ivStuNote
    }

    /**
     * Collapses the width to 0 instead of changing visibility, so the visibility set by
     * getAnswerCardView is not disturbed. Passing true restores WRAP_CONTENT.
     */
    fun setAnswerCardIconVisible(visible: Boolean) {
        val params = llAnswer?.layoutParams
        params?.width = if (visible) ViewGroup.LayoutParams.WRAP_CONTENT else 0
        llAnswer?.requestLayout()
    }

    /**
     * The states are tested one after another. A null state matches no branch and leaves the views
     * as they were. The link-class check runs last and overrides every state; for example, CREATE
     * during a link class still ends GONE. Backgrounds set by the student STATISTICS branch or by
     * WORK are not reset when another state follows.
     */
    fun getAnswerCardView(answerCardState: AnswerCardState?): View? {
        currentState = answerCardState
        if (answerCardState == AnswerCardState.CREATE) {
            llAnswer?.visibility = View.VISIBLE
            ivAnswerCard?.setImageResource(R.drawable.ic_create_big)
        }
        if (answerCardState == AnswerCardState.STATISTICS) {
            llAnswer?.visibility = View.VISIBLE
            if (isTeacher) {
                ivAnswerCard?.setImageResource(R.drawable.icon_answer_statistics)
            } else {
                llAnswer?.setBackgroundResource(R.drawable.bg_syning)
                answerTv?.setTextColor(ContextCompat.getColor(context,R.color.color_666666))
            }
        }
        if (answerCardState == AnswerCardState.EDIT) {
            llAnswer?.visibility = View.VISIBLE
            ivAnswerCard?.setImageResource(R.drawable.icon_answer_statistics)
        }
        if (answerCardState == AnswerCardState.WORK) {
            llAnswer?.visibility = View.VISIBLE
            llAnswer?.setBackgroundResource(R.drawable.bg_answer_sheet_un_sub)
            answerTv?.setTextColor(ContextCompat.getColor(context,R.color.white))
        }
        if (answerCardState == AnswerCardState.NONE) {
            llAnswer?.visibility = View.GONE
        }
        if (StudentClassRoomConfig.getInstance()
                .isLinkClass || ClassRoomConfig.getInstance().isLinkClass
        ) {
            llAnswer?.visibility = View.GONE
        }
        return llAnswer
    }

    /**
     * Made visible only when first looked up; later calls return the cached view as it is.
     */
    fun getExpanseView(): ImageView? {
        if (ivPptExpanse == null) {
            ivPptExpanse = content?.findViewById(R.id.ivPptExpanse)
            ivPptExpanse?.visibility = View.VISIBLE
        }
        return ivPptExpanse
    }

    /**
     * Slides the bar from its resting place to above its own top by its height plus 20dp. With
     * height 100 and dp2px(20f) giving 40, translationY goes from 0 to -140 in 300 ms. Height is
     * read at call time, so a bar that has not been laid out yet moves by the margin only.
     */
    fun animUp() {
        val lStart = 0
        val lEnd = -height - DensityUtil.dp2px(20f)
        val animator = ObjectAnimator.ofFloat(this, "translationY", lStart.toFloat(), lEnd.toFloat())
        animator.duration = 300
        animator.start()

    }

    /**
     * Mirrors animUp. It always starts from the hidden offset, so the bar jumps there first even
     * if it is already showing.
     */
    fun animDown() {
        val lStart = -height - DensityUtil.dp2px(20f)
        val lEnd = 0
        val animator = ObjectAnimator.ofFloat(this, "translationY", lStart.toFloat(), lEnd.toFloat())
        animator.duration = 300
        animator.start()
    }

    /**
     * Only sets the selected flag; how that looks depends on the drawables the view uses.
     */
    fun updateToggleStatus(isSelect: Boolean) {
        tvCountTime?.isSelected = isSelect
    }

    fun refreshCountTime(time: String?) {
        tvCountTime?.text = time
    }

    /**
     *  计时不可点击，去除图标，并调整间距
     */
    fun hideCountTimeDrawableVisible() {
        // Leaves the timer as plain text: clicks are disabled, the compound drawables and their
        // padding are removed, left padding becomes dp_8 and right padding becomes 0.
        tvCountTime?.apply {
            isEnabled = false
            setCompoundDrawables(null, null, null, null)
            compoundDrawablePadding = 0
            setPadding(resources.getDimensionPixelOffset(R.dimen.dp_8), paddingTop, 0, paddingBottom)
        }
    }

    fun setCountTimeVisible(isVisible: Boolean) {
        tvCountTime?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
    }

    /**
     * Builds request bodies and URLs for the favorite endpoints. Every ID comes from
     * StudentClassRoomConfig at call time, and results go to the callback objects.
     */
    class StoreModel {
        class StoreReq {
            var userId: Long = 0
            var classroomId: String? = null
            var classroomName: String? = null
            var desktopId: String? = null
            var taskId: String? = null
            var taskType = 0
            var materialId: String? = null
            var memo: String? = null
            /**
             * store never sets teaWidth and teaHeight, so they keep their default of 0 in requests
             * made here.
             */
            var teaWidth = 0
            var teaHeight = 0
        }

        private class UnStoreReq {
            var classroomId: String? = null
            var desktopId: String? = null
            var taskId: String? = null
        }

        fun store(
            taskId: String?,
            taskType: Int,
            materialId: String?,
            memo: String?,
            ivStore: ImageView
        ) {
            val reqModel = StoreReq()
            reqModel.userId = StudentClassRoomConfig.getInstance().studentId.toLong()
            reqModel.classroomId = StudentClassRoomConfig.getInstance().classRoomId
            reqModel.classroomName = StudentClassRoomConfig.getInstance().className
            reqModel.desktopId = StudentClassRoomConfig.getInstance().currentClassRoomDeskTopId
            reqModel.taskId = taskId
            reqModel.taskType = taskType
            reqModel.materialId = materialId
            reqModel.memo = memo
            // A progress dialog is shown before the POST is sent.
            CommonDialogHelper.getInstance().showProgress(false)
            HttpBusinessBaseReq.baseHttpBusinessRequest(
                "", HttpRequest.RequestMethod.POST, "/api/v1/favorite/stuCollect",
                reqModel, StoreCallBack(ivStore)
            )
        }

        /**
         * 取消收藏
         */
        fun unStore(taskId: String?, ivStore: ImageView) {
            // The student ID goes into the path through %d, so it must be an integer type or
            // String.format throws. The body is a one-element list with the classroom, desktop and
            // task IDs.
            val url = String.format(
                "/api/v1/favorite/users/%d/stuCancelCollect",
                StudentClassRoomConfig.getInstance().studentId
            )
            val classroomId = StudentClassRoomConfig.getInstance().classRoomId
            val desktopId = StudentClassRoomConfig.getInstance().currentClassRoomDeskTopId
            val reqModel = UnStoreReq()
            reqModel.classroomId = classroomId
            reqModel.desktopId = desktopId
            reqModel.taskId = taskId
            val models: MutableList<UnStoreReq> = ArrayList()
            models.add(reqModel)
            CommonDialogHelper.getInstance().showProgress(false)
            HttpBusinessBaseReq.baseHttpBusinessRequest(
                "",
                HttpRequest.RequestMethod.POST,
                url,
                models,
                UnStoreCallBack(ivStore)
            )
        }

        /**
         * 获取收藏状态
         */
        fun getStoreState(taskId: String?, ivStore: ImageView?) {
            // A GET with no body and all four IDs in the path. A null ID is formatted by %s as the
            // text "null".
            val classroomId = StudentClassRoomConfig.getInstance().classRoomId
            val desktopId = StudentClassRoomConfig.getInstance().currentClassRoomDeskTopId
            val userId = StudentClassRoomConfig.getInstance().studentId
            val url =
                String.format(
                    "/api/v1/favorite/users/%d/classrooms/%s/desktops/%s/tasks/%s/stuCollectStatus",
                    userId,
                    classroomId,
                    desktopId,
                    taskId
                )
            HttpBusinessBaseReq.baseHttpBusinessRequest(
                "",
                HttpRequest.RequestMethod.GET,
                url,
                null,
                StoreStateCallBack(ivStore)
            )
        }
    }

    /**
     * Companion entry point, so Java callers can set up any store icon without a bar instance.
     */
    companion object {
        /**
         * 收藏
         */
        @JvmStatic
        fun initStoreView(
            ivStore: ImageView?,
            taskId: String?,
            taskType: Int,
            materialId: String?,
            taskName: String?
        ) {
            // In a link class or offline mode the method returns before adding a listener or
            // asking for the state, so the icon has no store behaviour at all.
            if ((StudentClassRoomConfig.getInstance().isLinkClass
                        || AppModeManager.getInstance().isOffLine())
            ) {
                return
            }
            val storeModel = StoreModel()
            // The icon's selected flag decides the action: selected unstores, unselected stores.
            // This listener never changes the flag itself.
            ivStore?.setOnClickListener(OnClickListener { v: View? ->
                if (ivStore.isSelected) {
                    //取消收藏
                    storeModel.unStore(taskId, ivStore)
                } else {
                    //收藏
                    if (CommonConstant.IS_SCHOOL_MODEL) {
                        // In school mode, storing only shows this toast and sends no request;
                        // unstoring still works.
                        ToastUtils.showShort(" 课堂为校内状态，暂不支持收藏")
                        return@OnClickListener
                    }
                    storeModel.store(taskId, taskType, materialId, taskName, ivStore)
                }
            })
            // The current state is requested at once on setup, separate from any click, and
            // ivStore is passed on even when null.
            storeModel.getStoreState(taskId, ivStore)
        }
    }
}
