/*
 * Manages a student-list panel that is inflated once into `parent` and attached or detached on
 * demand. `init` wires a left drawer whose open and close events feed back into `showInner` and
 * `hideInner`. Those keep the `isShow` and `isDismiss` flags in step, open or close the drawer,
 * and tell the registered callback. Most public methods forward to the drawer, so they do nothing
 * while it is null. Call `setStuListCallBack` after construction so the drawer adapter and the
 * visibility change get the same listener.
 */
package com.xh.pdf.doc.homework.manager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.example.ppt_module.R
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.division_class.DivisionClassLayout
import com.xh.business_module.division_class.DivisionClassManager
import com.xh.pdf.doc.homework.adapter.DocStudentListAdapter
import com.xh.pdf.doc.homework.weiget.DocLeftDrawerLayout
import com.xh.pdf.doc.homework.weiget.DocTeaFloatLayout
import frame.utils.ViewUtil

class DocStudentListManager(
    private val parent: ViewGroup,
    private val taskId: String,
    private val workId: String
) {
    companion object {
        private const val TAG = "DocStudentListManager"
    }
    /**
     * Set only through `applyDismiss`. It is true after `dismiss()` and cleared again by any later
     * show.
     */
    var isDismiss: Boolean = false
        private set

    var isShow: Boolean = false
        private set
    /**
     * The getter reads `isShown`, which is false when the panel is detached or any ancestor is
     * hidden, even if `rootView` itself is VISIBLE.
     */
    var isVisible: Boolean
        get() = rootView.isShown
        set(value) {
            rootView.visibility = if (value) View.VISIBLE else View.GONE
            mDocTeaFloatLayout?.contentView?.visibility = if (!value) View.GONE else View.VISIBLE
        }

    // 根布局
    private val rootView: ViewGroup =
        LayoutInflater.from(parent.context).inflate(R.layout.layout_doc_student_list, parent, false) as ViewGroup

    //新的//新的左侧抽屉
    private var mLeftDrawerLayout: DocLeftDrawerLayout? = null
    private var mRandomCardView: CardView? = null
    private  var divisionClassLayout:DivisionClassLayout?= null
    private var container: View? = null

    private var divisionClassContainer: View? = null

    // 班级学生列表监听回调接口
    private var stuListCallBack: IStuListCallBack? = null
    var deskTopId: String? = null

    //浮窗
    private var mDocTeaFloatLayout: DocTeaFloatLayout? = null

    /**
     * Runs after the property initializers above, so `rootView` is already inflated when the
     * drawer is looked up.
     */
    init {
        initView()
    }

    /**
     * `applyShow` and `applyDismiss` keep the two flags from both being true. Each calls the other
     * only with false, and the false branch does not call back, so the calls cannot recurse.
     */
    private fun applyShow(show: Boolean) {
        isShow = show
        if (isShow) {
            applyDismiss(false)
        }
    }

    private fun applyDismiss(dismiss: Boolean) {
        isDismiss = dismiss
        if (isDismiss) {
            applyShow(false)
        }
    }

    private fun initView() {
        //老的
        oldLayoutInit()
        //新的
        newLayoutInit()
    }

    private fun newLayoutInit() {
        mLeftDrawerLayout = rootView.findViewById(R.id.left_drawer_layout)
        mRandomCardView = rootView.findViewById(R.id.random_card_view)
        container = mLeftDrawerLayout
        //初始化RecyclerView
        mLeftDrawerLayout?.initRecycler(taskId,workId)
        // Drawer opens and closes driven from inside the drawer pass through here, so the flags
        // and the callback match the drawer state.
        mLeftDrawerLayout?.mLeftDrawerStateObserver = {
            if (it){
                showInner()
            }else {
                hideInner()
            }
        }
        //设置随机挑选学生
        mLeftDrawerLayout?.onShowOrHideRandomLayout = {
            mRandomCardView?.visibility = View.VISIBLE
        }
    }
    //左侧抽屉老的视图初始化方法
    private fun oldLayoutInit() {
        //多屏布局初始化
        divisionClassLayout = DivisionClassLayout().apply {
            setSubmitType(true)
        }
    }

    /**
     * Opening the answer layout hides the whole panel, and closing it shows the panel again.
     */
    fun toggleTeaWritingAnswerLayout(isOpen: Boolean) {
        rootView.visibility= if (isOpen) View.GONE else View.VISIBLE
    }

    fun increaseMsgCount(stuId: Int?) {
        mLeftDrawerLayout?.increaseMsgCount(stuId)
    }

    /**
     * The `parent` check stops the view from being added twice, since `show()` may be called
     * repeatedly. After `dismiss()` detaches it, the next call adds it again.
     */
    fun show() {
        if (rootView.parent == null) {
            ViewUtil.addView(parent, rootView, ViewUtil.ViewLevel.MEDIUM)
        }
        showInner()
    }
    fun isEnabledScoring(): Boolean? {
        return mLeftDrawerLayout?.isEnabledScoring()
    }

    fun setEnabledScoring(enabledScoring: Boolean?) {
        mLeftDrawerLayout?.setEnabledScoring(enabledScoring)
    }

    private fun showInner() {
        applyShow(true)
        switchContentViewVisibility()
        stuListCallBack?.onStuListVisibleChange(true)
    }

    private fun hideInner() {
        applyShow(false)
        switchContentViewVisibility()
        stuListCallBack?.onStuListVisibleChange(false)

    }

    /**
     * The division container uses INVISIBLE rather than GONE, so it keeps its layout space while
     * hidden.
     */
    private fun switchContentViewVisibility() {
        if (isShow) {
            mLeftDrawerLayout?.openLeftDrawer(false)
        }else {
            mLeftDrawerLayout?.closeLeftDrawer(false)
        }
        divisionClassContainer?.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    fun hide() {
        hideInner()
    }

    /**
     * Only detaches the view and sets the flags. The drawer is not closed and no visibility
     * callback is sent.
     */
    fun dismiss() {
        //不添加到展示布局里面
       ViewUtil.removeFromParent(rootView)
        applyDismiss(true)
    }

    /**
     * Works as a side effect too: it may fill `deskTopId` from the class-room config and clears
     * the drawer message counts. The sub-desktop ids are added only when the current desktop is
     * the begin desktop or `includeAll` is set. For example, with `deskTopId` "A", begin id "A"
     * and sub ids [B], the list [A, A, B] becomes {A, B}. The HashSet removes duplicates but does
     * not keep order.
     */
    private fun getDesktopIds(includeAll: Boolean): List<String> {
        val config = ClassRoomConfig.getInstance()
        if (deskTopId == null) {//可能多班学生列表刚创建时deskTopId为null
            deskTopId = config.beginClassRoomDeskTopId
        }
        mLeftDrawerLayout?.clearMsgCount()
        val desktopIds = mutableListOf<String>()
        desktopIds.add(deskTopId?:"")
        desktopIds.add(config.beginClassRoomDeskTopId)
        if (config.beginClassRoomDeskTopId == deskTopId || includeAll) {
            val subDeskTopIds = DivisionClassManager.getInstance().allSubDeskTopIds
            desktopIds.addAll(subDeskTopIds)
        }
        val set = HashSet<String>(desktopIds)
        desktopIds.clear()
        desktopIds.addAll(set)
        return desktopIds
    }
    //切换学生列表展示
    fun toggleStudentListView(isShow: Boolean){
        // The argument is the current state: true hides the list, and false shows it and hides the
        // float layout while keeping its reference.
        if (isShow){
            hideInner()
        }else {
            showInner()
            hideFloatLayout(false)
        }
    }
    /**
     * The same listener object also serves as the drawer adapter callback, because
     * `IStuListCallBack` extends `StuListAdapterCallBack`.
     */
    fun setStuListCallBack(
        stuListCallBack: IStuListCallBack?,
        saveCorrectCache: (Boolean) -> Unit
    ) {
        this.stuListCallBack = stuListCallBack
        mLeftDrawerLayout?.mStuListAdapterCallBack = stuListCallBack
        mLeftDrawerLayout?.mSaveCorrectCache = saveCorrectCache
    }
    fun switchStudentClick(isNext: Boolean){
       mLeftDrawerLayout?.switchStudentClick(isNext)
    }
    /**
     * With `isClose` true the reference is also dropped, so later calls do nothing.
     */
    private fun hideFloatLayout(isClose: Boolean) {
        if (mDocTeaFloatLayout != null){
            mDocTeaFloatLayout?.hide()
            if (isClose){
                mDocTeaFloatLayout = null
            }
        }
    }
    fun updateTeaCorrectStrokes(onlineFileUrl: String?, correctScore: Float?) {
        mLeftDrawerLayout?.updateTeaCorrectStrokes(onlineFileUrl,correctScore)
    }
    fun onRefreshCurrentStudent(){
        mLeftDrawerLayout?.onRefreshCurrentStudent()
    }
    fun clearCopyHandWriting(studentId: Int) {
        mLeftDrawerLayout?.clearCopyHandWriting(studentId)
    }
    fun getItemPositionTriple(position: Int): Triple<Boolean, Boolean,Int>? {
        return mLeftDrawerLayout?.getItemPositionTriple(position)
    }
    fun updateAppealState(studentId: Int?) {
        mLeftDrawerLayout?.updateAppealState(studentId)
    }
    fun setOnRemindSendAppealStrokes(remindSendAppealStrokes: (() -> Unit) -> Unit) {
        mLeftDrawerLayout?.mOnRemindSendAppealStrokes = remindSendAppealStrokes
    }

    interface IStuListCallBack: DocStudentListAdapter.StuListAdapterCallBack {
        // 所有学生都提交作业
        fun onAllStudentSubmit()
        fun onOriginalDocumentClick()
        fun onStuListVisibleChange(visible: Boolean)
    }

}
