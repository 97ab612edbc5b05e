/*
 * A single shared helper that opens the teacher's answer card editor in one of two ways. It either
 * adds a standalone TeaAnswerSheetView to the current activity's content view, or, for doc
 * homework, adds a DocAnswerSheetLayout whose fragments supply the sheet view later. Every show
 * path calls close() first, so only one panel is attached at a time and the listener sees
 * isShow(false) before isShow(true). editCallBack forwards save, delete, hide and edit-check
 * events from the sheet view to the registered ICardListener. Editing an existing card starts with
 * an asynchronous fetch keyed by the stored AnswerStateBean.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.assit

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.xh.answersheet.common.AnswerCardConfig
import com.xh.answersheet.common.bean.AnswerStateBean
import com.xh.answersheet.common.config.AnswerCardRequestConfig
import com.xh.answersheet.http.bean.shared.AnswerCard
import com.xh.answersheet.teacher.bean.QuickCreateTopicBean
import com.xh.answersheet.teacher.doc.DocAnswerSheetLayout
import com.xh.answersheet.teacher.ui.teaanswersheet.TeaAnswerSheetView
import com.xh.answersheet.teacher.utils.AnswerSheetHelper
import com.xh.answersheet.teacher.utils.AnswerSheetPopupWindowUtils
import com.xh.answersheet.teacher.viewmodel.task.GetAnswerCardTask
import com.xh.common.base.AppManager
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.stu.answer.AnswerCardResBean

import frame.utils.ViewUtil

import java.util.function.Consumer

class CardAssist private constructor() {
    /**
     * True when the current panel is for a new card. It is set by showAnswerCard and by the doc
     * create confirmation, and cleared by both doc layout paths.
     */
    var isCreate: Boolean = false
        private set
    /**
     * Holds the card being requested. close() clears it, which makes a late fetch result get
     * dropped.
     */
    private var answerStateBean: AnswerStateBean? = null
    /**
     * Decides whether saving an existing card also asks the listener to refresh statistics.
     */
    private var isFromStatistics = false
    private var iCardListener: ICardListener? = null
    private var teaAnswerSheetView: TeaAnswerSheetView? = null
    private var mDocAnswerSheetLayout: DocAnswerSheetLayout? = null
    /**
     * Written only by showCreateView and later passed to onNotifyRefreshStatistics.
     */
    private var mIsDocHomework = false


    /**
     * 请求答题卡详情
     */
    fun requestShowEditView(
        isDocHomework: Boolean,
        answerStateBean: AnswerStateBean?,
        isFromStatistics: Boolean
    ) {
        // answerStateBean must be non-null here, because getAnswerCardDetail reads its id with !!.
        this.answerStateBean = answerStateBean
        this.isFromStatistics = isFromStatistics
        getAnswerCardDetail(isDocHomework)
    }


    /**
     * 显示答题卡创建界面
     */
    fun showCreateView(isDocHomework: Boolean) {
        mIsDocHomework = isDocHomework

        if(isDocHomework){
            // The doc flow first shows a create fragment to collect topics. On confirm it opens
            // the edit fragment in create mode, and the sheet view passed back is wired to
            // editCallBack and filled with the generated card.
            showDocAnswerSheetLayout { newList ->
                isCreate = true
                mDocAnswerSheetLayout!!.showEditFragment(
                    AppManager.getAppManager().currentActivity().supportFragmentManager,true
                ){
                    teaAnswerSheetView = it
                    teaAnswerSheetView!!.setOnEditCallBack(editCallBack)
                    teaAnswerSheetView!!.setAnswerSheet(
                        AnswerSheetHelper.createAnswerCardData(
                            newList
                        )
                    )
                }
            }
            return
        }

        AnswerSheetPopupWindowUtils.getInstance()
            .showCreateAnswerSheetDialog { objectiveTopicCount, fillTopicCount, askTopicCount, choicesTopicCount ->
                val newList: MutableList<QuickCreateTopicBean> = ArrayList<QuickCreateTopicBean>()
                // Each count from the dialog becomes at most one bean carrying its own type code.
                // For example, counts 5, 0, 2, 0 give two beans: type 1 with num 5 and type 3 with
                // num 2.
                addTopic(1, objectiveTopicCount, newList)
                addTopic(10, fillTopicCount, newList)
                addTopic(3, askTopicCount, newList)
                addTopic(7, choicesTopicCount, newList)

                // When every count is zero the list is empty and no panel is shown.
                if (!Utils.isListEmpty(newList)) {
                    showAnswerCard(
                        AnswerSheetHelper.createAnswerCardData(
                            newList
                        ), true
                    )
                }
            }

    }

    /**
     * Counts of zero or less add nothing; the bean is created but then dropped.
     */
    private fun addTopic(type: Int, count: Int, newList: MutableList<QuickCreateTopicBean>) {
        val data = QuickCreateTopicBean()
        if (count > 0) {
            data.num = count
            data.type = type
            newList.add(data)
        }
    }

    /**
     * 请求答题卡详情
     */
    private fun getAnswerCardDetail(isDocHomework: Boolean) {
        GetAnswerCardTask.getAnswerCard(
            answerStateBean!!.answerCardId,
            object : GetAnswerCardTask.IAnswerModel {
                override fun getAnswerCardSuccess(card: AnswerCardResBean.Card?) {
                    card?.run {
                        // If close() ran between the request and this response, answerStateBean is
                        // null and the card is not shown.
                        if (answerStateBean != null) {
                            // Stores the card's number set globally before the card data is built
                            // and displayed.
                            AnswerCardConfig.setNumberSet(numberSet)
                            val data = AnswerSheetHelper.createAnswerCardData(card)
                            // The id is copied from the request state onto the built data, so
                            // later saves refer to the same card.
                            data.answerCardId = answerStateBean!!.answerCardId
                            if(isDocHomework){
                                showDocAnswerSheetLayout(data)
                            }else{
                                showAnswerCard(data, false)
                            }
                        }
                    }
                }

                // On failure the message is only toasted, no panel opens, and answerStateBean
                // stays set.
                override fun onFailed(code: Int, msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    fun showAnswerCard(answerCard: AnswerCard, isCreate: Boolean) {
        // Removes any open panel and reports it hidden before the new one is added.
        close()
        this.isCreate = isCreate
        teaAnswerSheetView =
            TeaAnswerSheetView(AppManager.getAppManager().currentActivity(), isCreate)
        teaAnswerSheetView!!.setOnEditCallBack(editCallBack)
        teaAnswerSheetView!!.setAnswerSheet(answerCard)
        // The content view is cast to ViewGroup. The FrameLayout params below give the panel full
        // height, its own width, and pin it to the end edge.
        val parent = AppManager.getAppManager().currentActivity().contentView as ViewGroup
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        layoutParams.gravity = Gravity.END
        teaAnswerSheetView!!.setLayoutParams(layoutParams)
        ViewUtil.addView(parent, teaAnswerSheetView, ViewUtil.ViewLevel.HIGH_3)
        notifyShowState(true)
    }

    /**
     * If creation is cancelled, the layout is detached and editCallBack.onHide reports
     * isShow(false). mDocAnswerSheetLayout stays referenced until the next close().
     */
    private fun showDocAnswerSheetLayout(  onConfirmStartPreview: (List<QuickCreateTopicBean>) -> Unit){
        close()
        // Stays false until the topics are confirmed in the create fragment.
        isCreate = false
        mDocAnswerSheetLayout = DocAnswerSheetLayout(AppManager.getAppManager().currentActivity())
        val parent = AppManager.getAppManager().currentActivity().contentView as ViewGroup
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        layoutParams.gravity = Gravity.END
        mDocAnswerSheetLayout!!.layoutParams = layoutParams

        mDocAnswerSheetLayout!!.showCreateFragment(
            AppManager.getAppManager().currentActivity().supportFragmentManager,
            onConfirmStartPreview = onConfirmStartPreview,
            onCancelCreate = {
                ViewUtil.removeFromParent(mDocAnswerSheetLayout)
                editCallBack.onHide()
            }
        )

        ViewUtil.addView(parent, mDocAnswerSheetLayout, ViewUtil.ViewLevel.HIGH_3)
        notifyShowState(true)
    }

    /**
     * Opens an existing card in the doc layout. The sheet view is known only once onViewAttach
     * fires, so setChanged, onBackHandler, hide and show act on nothing before then.
     */
    fun showDocAnswerSheetLayout(answerCard: AnswerCard) {
        close()
        isCreate = false
        mDocAnswerSheetLayout = DocAnswerSheetLayout(AppManager.getAppManager().currentActivity())
        val parent = AppManager.getAppManager().currentActivity().contentView as ViewGroup
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        layoutParams.gravity = Gravity.END
        mDocAnswerSheetLayout!!.layoutParams = layoutParams

        mDocAnswerSheetLayout!!.showEditFragment(
            AppManager.getAppManager().currentActivity().supportFragmentManager,
            false,
            onViewAttach = {
                teaAnswerSheetView = it
                teaAnswerSheetView!!.setOnEditCallBack(editCallBack)
                teaAnswerSheetView!!.setAnswerSheet(answerCard)
            }
        )

        ViewUtil.addView(parent, mDocAnswerSheetLayout, ViewUtil.ViewLevel.HIGH_3)
        notifyShowState(true)
    }

    /**
     * Listener is optional; without one the state change is silently skipped.
     */
    private fun notifyShowState(isShow: Boolean) {
        if (iCardListener != null) {
            iCardListener!!.isShow(isShow)
        }
    }

    /**
     * 保存/删除答题卡成功
     */
    var editCallBack: TeaAnswerSheetView.OnEditCallBack = object : TeaAnswerSheetView.OnEditCallBack {
        // For a new card, the listener gets a fresh HAVE state for the returned id. For an edit,
        // statistics are refreshed only when opened from statistics. Both paths end with
        // onSaveOrEditSuccess. The parameter isCreate shadows the field.
        override fun onSaveCallBack(isCreate: Boolean, answerCardId: String) {
            if (isCreate) {
                if (iCardListener != null) {
                    iCardListener!!.updateAnswerCardState(getAState(answerCardId))
                }
            } else {
                if (isFromStatistics) {
                    if (iCardListener != null) {
                        iCardListener!!.onNotifyRefreshStatistics(mIsDocHomework)
                    }
                }
            }

            if (iCardListener != null) {
                iCardListener!!.onSaveOrEditSuccess(isCreate)
            }
        }

        // Reports the field isCreate, that is, the mode the current panel was opened in.
        override fun onDelete() {
            if (iCardListener != null) {
                iCardListener!!.onDelete(isCreate)
            }
        }

        // Only reports the panel as hidden; it does not detach any view here.
        override fun onHide() {
            if (iCardListener != null) {
                iCardListener!!.isShow(false)
            }
        }

        // With no listener the consumer is never called, so the caller gets no answer.
        override fun checkAnswerCardEdit(isCanEdit: Consumer<Boolean>) {
            if (iCardListener != null) {
                iCardListener!!.checkAnswerCardEdit(isCanEdit)
            }
        }
    }

    /**
     * taskId is read from AnswerCardRequestConfig at save time, not at open time.
     */
    private fun getAState(answerCardId: String): AnswerStateBean {
        val aState = AnswerStateBean()
        aState.teaState = AnswerStateBean.TeaState.HAVE
        aState.setAnswerCardId(answerCardId)
        aState.taskId = AnswerCardRequestConfig.taskId
        return aState
    }

    fun setICardListener(iCardListener: ICardListener?) {
        this.iCardListener = iCardListener
    }

    /**
     * No effect when no sheet view is attached yet.
     */
    fun setChanged(changed: Boolean) {
        teaAnswerSheetView?.setChanged(changed)
    }

    /**
     * True means the sheet has unsaved changes; with no sheet view it returns false.
     */
    fun onBackHandler(): Boolean {
        return teaAnswerSheetView?.hasChanged() ?: false
    }

    fun close() {
        // When nothing is attached this returns early. That means no isShow(false) is sent and a
        // pending answerStateBean is kept.
        if (teaAnswerSheetView == null && mDocAnswerSheetLayout == null) return
        answerStateBean = null
        notifyShowState(false)
        teaAnswerSheetView?.let { ViewUtil.removeFromParent(it) }
        mDocAnswerSheetLayout?.let { ViewUtil.removeFromParent(it) }
        teaAnswerSheetView = null
        mDocAnswerSheetLayout = null
    }

    /**
     * Toggles only the sheet view; in doc mode the surrounding DocAnswerSheetLayout keeps its own
     * visibility.
     */
    fun hide() {
        if (teaAnswerSheetView == null) return
        teaAnswerSheetView!!.visibility = View.GONE
    }

    fun show() {
        if (teaAnswerSheetView == null) return
        teaAnswerSheetView!!.visibility = View.VISIBLE
    }

    /**
     * Callbacks the host screen implements to follow the panel's visibility, saves, deletes and
     * edit permission checks.
     */
    interface ICardListener {
        fun onSaveOrEditSuccess(isCreate: Boolean)
        fun isShow(isShow: Boolean)
        fun updateAnswerCardState(aState: AnswerStateBean?)
        fun onDelete(isCreate: Boolean)
        fun onNotifyRefreshStatistics(isDocHomework: Boolean)
        fun checkAnswerCardEdit(isCanEdit: Consumer<Boolean>)
    }

    companion object {
        private var instance: CardAssist? = null

        //懒汉式（双重检查锁）
        @JvmStatic
        fun getInstance(): CardAssist? {
            // The first call creates the instance inside a class lock, checking again within the
            // lock. Later calls return it without locking.
            if (instance == null) {
                synchronized(CardAssist::class.java) {
                    if (instance == null) {
                        instance =
                            CardAssist()
                    }
                }
            }
            return instance
        }
    }
}
