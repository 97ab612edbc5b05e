/*
 * Builds and runs a two-layer overlay for reviewing a quick multiple-choice classroom record. The
 * list layer shows per-question option counts and a ranking of student names grouped under score
 * headers, and the student layer shows a background image and one student's answers. show inflates
 * both layers, adds them to the activity's content view, asks the host for data through the
 * refresh callback and loads the background. The host then pushes data with refreshQuickChoiceInfo
 * and setStuAnswerDetail and ends the spinner with setRefresh(false). Tapping a name reports its
 * userId through the detail callback, and hide detaches both layers.
 */
package com.xh.business_module.classrecord.layout

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.R
import com.xh.business_module.classrecord.bean.ChoiceItem
import com.xh.business_module.classrecord.bean.ChoiceNameItem
import com.xh.business_module.classrecord.bean.ChoiceScoreItem
import com.xh.business_module.classrecord.bean.ChoiceSubjectItem
import com.xh.business_module.classrecord.bean.ClassRecordBean
import com.xh.business_module.classrecord.bean.ClassRecordStuData
import com.xh.business_module.classrecord.bean.RefreshInfo
import com.xh.business_module.classrecord.bean.ScoreStuBean
import com.xh.business_module.classrecord.helper.FitScreenTransformation
import com.xh.business_module.classrecord.weiget.QuickChoiceAnswerView
import com.xh.business_module.glide.SmartGlideUtil
import com.xh.business_module.glide.observer.ILoadResultObserver
import com.xh.comm.weiget.SyncHandWritingView
import com.xh.common.base.BaseActivity
import com.xh.common.circleprogressbar.CircleProgressBar
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.xhcore.common.base.XhBasePresenter
import frame.utils.ViewUtil

/**
 * 快答界面用的
 */
class QuickChoiceViewLayout {


    companion object {
        const val TAG = "QuickAnswerViewLayout"
        /**
         * Item types double as adapter view types: one TYPE_CHOICE row per question, one
         * TYPE_SCORE header per score, and TYPE_NAME rows holding up to three names each.
         */
        const val TYPE_CHOICE = 1
        const val TYPE_SCORE = 2
        const val TYPE_NAME = 3
    }

    private var mImgContent: FrameLayout? = null
    private var ivBackground: ImageView? = null
    /**
     * Set to the pixel size of the last background bitmap that loaded successfully; they stay 0
     * until then.
     */
    private var imageWidth = 0
    private var imageHeight = 0
    private var onCloseClickListener: (() -> Unit)? = null
    private var onRefreshNewDataListener: (() -> Unit)? = null
    private var onDetailClickListener: ((Int) -> Unit)? = null
    /**
     * Set to true when refreshData fires the callback and cleared only through setRefresh, so
     * further pull gestures are ignored until the host reports it is done.
     */
    private var isRefreshing = false
    private var tvSubmitCount: TextView? = null
    private var ivClose: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var contentView: View? = null
    private var stuContentView: View? = null
    private var choiceAnswerView: QuickChoiceAnswerView? = null

    /**
     * Created on first access in initAdapter; being an inner-class instance, it reads
     * onDetailClickListener from this layout when it auto-selects the first name.
     */
    private val mAdapter: ClassRecordQuickChoiceAdapter by lazy { ClassRecordQuickChoiceAdapter(null) }

    fun getOnRefreshNewDataListener() = onRefreshNewDataListener

    fun setOnRefreshNewDataListener(onRefreshNewDataListener: (() -> Unit)?) {
        this.onRefreshNewDataListener = onRefreshNewDataListener
    }

    fun getOnCloseClickListener() = onCloseClickListener

    fun setOnCloseClickListener(onCloseClickListener: (() -> Unit)?) {
        this.onCloseClickListener = onCloseClickListener
    }

    fun getOnDetailClickListener() = onDetailClickListener

    fun setOnDetailClickListener(onDetailClickListener: ((Int) -> Unit)?) {
        this.onDetailClickListener = onDetailClickListener
    }

    /**
     * Must run before any other setup: each view field stays null until this runs. Both layouts
     * are inflated without a parent, so show assigns their layout params itself. initAdapter
     * dereferences recyclerView with !!, so the list layout must contain that id.
     */
    private fun initView() {
        contentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.class_record_quick_choice_list_layout, null)
        stuContentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.class_record_quick_write_strokes_layout, null)

        tvSubmitCount = contentView?.findViewById(R.id.tvSubmitCount)
        ivClose = contentView?.findViewById(R.id.ivClose)
        refreshLayout = contentView?.findViewById(R.id.refreshLayout)
        recyclerView = contentView?.findViewById(R.id.recyclerView)

        mImgContent = stuContentView?.findViewById(R.id.fl_class_record_container)
        ivBackground = stuContentView?.findViewById(R.id.iv_class_record_background_view)
        choiceAnswerView = stuContentView?.findViewById(R.id.quick_choice_answer_view)
        // The student layout's handwriting view is hidden, leaving only the background image and
        // the answer view visible in this overlay.
        stuContentView?.findViewById<SyncHandWritingView>(R.id.handWritingViewStu)?.visibility = View.GONE
        initListener()
        initAdapter()

    }

    private fun initListener() {
        // Pull-to-refresh goes through refreshData, so it shares that method's guard against
        // repeated requests.
        refreshLayout?.setOnRefreshListener { refreshData() }
        ivClose?.setOnClickListener { view ->
            onCloseClickListener?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    private fun initAdapter() {
        recyclerView!!.layoutManager = LinearLayoutManager(Utils.getContext())
        recyclerView!!.adapter = mAdapter
        // Only the three name TextViews register child clicks (in fillNameItem), so the clicked
        // position always holds a ChoiceNameItem. All name rows are cleared first, which keeps at
        // most one highlighted name in the whole list. Tapping an empty slot clears every
        // highlight and fires no callback.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val choiceNameItem = adapter.getItem(position) as ChoiceNameItem
            HLog.d("TaskClassRecordManager", "点击到的学生信息是choiceNameItem: $choiceNameItem")
            for (multiItemEntity in adapter.data) {
                if (multiItemEntity is ChoiceNameItem) {
                    multiItemEntity.name1?.isSelected = false
                    multiItemEntity.name2?.isSelected = false
                    multiItemEntity.name3?.isSelected = false
                }
            }
            when (view.id) {
                R.id.tvName1 -> {
                    if (choiceNameItem.name1 != null) {
                        choiceNameItem.name1!!.isSelected = true
                        onDetailClickListener?.invoke(choiceNameItem.name1!!.userId)
                    }
                }
                R.id.tvName2 -> {
                    if (choiceNameItem.name2 != null) {
                        choiceNameItem.name2!!.isSelected = true
                        onDetailClickListener?.invoke(choiceNameItem.name2!!.userId)
                    }
                }
                R.id.tvName3 -> {
                    if (choiceNameItem.name3 != null) {
                        choiceNameItem.name3!!.isSelected = true
                        onDetailClickListener?.invoke(choiceNameItem.name3!!.userId)
                    }
                }
            }
            // A full redraw is needed because the cleared highlight can sit in any row, not just
            // the tapped one.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Without a listener nothing happens and isRefreshing stays false. With one, the callback
     * fires first, then the spinner and the flag are set.
     */
    private fun refreshData() {
        if (isRefreshing) {
            return
        }
        if (onRefreshNewDataListener != null) {
            onRefreshNewDataListener?.invoke()
            refreshLayout?.isRefreshing = true
            isRefreshing = true
        }
    }

    private fun setSubmit(submitCount: Int) {
        tvSubmitCount?.text = submitCount.toString()
    }

    /**
     * 设置背景图
     *
     * @param backgroudImgUrl 背景图链接
     */
    private fun setBackgroundImgUrl(backgroudImgUrl: String) {

        // 先展示默认图
        ivBackground?.setImageResource(R.drawable.item_image_loading)
        // The placeholder stays visible until one of the observer callbacks replaces it. The
        // transformed resource is disk-cached, and the transformation is keyed by the same URL.
        SmartGlideUtil.getInstance().loadImage(backgroudImgUrl, DiskCacheStrategy.RESOURCE, FitScreenTransformation(backgroudImgUrl),
                object : ILoadResultObserver {
                    override fun onLoadSuccess(resource: Bitmap?, vararg otherTags: Any?) {
                        // Removes any retry listener left behind by an earlier failure, so tapping
                        // the loaded image does not reload it.
                        ivBackground?.setOnClickListener(null)
                        setSizeByBitmap(resource)
                    }

                    override fun onLoadFailed(errorMsg: String?) {
                        ivBackground?.setImageResource(R.drawable.image_load_failed)
                        // Each tap starts the whole load again: placeholder first, then a new
                        // request. A further failure installs a fresh retry listener.
                        ivBackground?.setOnClickListener { // 点击重新加载
                            HLog.d("TaskClassRecordManager", "点击重新加载互动详情底图, mBgImagePath: $backgroudImgUrl")
                            setBackgroundImgUrl(backgroudImgUrl)
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                        ToastUtils.showShort("详情底图加载失败")
                        HLog.e("TaskClassRecordManager", "底图加载失败 :" + errorMsg)
                    }

                })
    }

    /**
     * Sizes the container to the bitmap's own pixel size, so a 1200x800 bitmap gives a 1200x800
     * container. A null bitmap leaves the size, the recorded dimensions and the placeholder
     * unchanged.
     */
    private fun setSizeByBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            val layoutParams = mImgContent?.layoutParams as ViewGroup.LayoutParams
            layoutParams.width = bitmap.width
            layoutParams.height = bitmap.height
            imageWidth = bitmap.width
            imageHeight = bitmap.height
            mImgContent?.layoutParams = layoutParams
            ivBackground?.setImageBitmap(bitmap)
        }
    }

    /**
     * 设置学生的答案
     */
    fun setStuAnswerDetail(stuDetail: ClassRecordStuData) {
        // A null or empty answer list hides the answer view instead of clearing it. Otherwise old
        // child views are removed before setAnswers, so repeated calls replace the previous
        // student's answers instead of stacking them.
        val myAnswers = stuDetail.myAnswers
        if (myAnswers == null || myAnswers.isEmpty()) {
            choiceAnswerView?.visibility = View.GONE
            return
        }
        choiceAnswerView?.visibility = View.VISIBLE
        choiceAnswerView?.removeAllViews()
        choiceAnswerView?.setAnswers(myAnswers, stuDetail.standardAnswerSetStatus)
    }


    /**
     * Replaces the whole list with new question rows followed by the ranking rows, and may
     * auto-select the first ranked name.
     */
    fun refreshQuickChoiceInfo(refreshInfo: RefreshInfo) {
        mAdapter.refreshAll(refreshInfo)
    }

    /**
     * The host should call this with false once its data has arrived; that re-enables both
     * pull-to-refresh and the refresh request in show.
     */
    fun setRefresh(isRefresh: Boolean) {
        refreshLayout?.isRefreshing = isRefresh
        isRefreshing = isRefresh
    }

    /**
     * The order matters. initView fills the view fields, and params go on before the views are
     * added. The list layer sits at HIGH_3 above the student layer at LOW. refreshData then
     * requests data and shows the spinner. Every call inflates fresh views, and list must be
     * non-null because its size becomes the submit count.
     */
    fun show(activity: BaseActivity<Any, XhBasePresenter<Any>>, classRecordEntity: ClassRecordBean) {
        initView()
        val container = activity.contentView as ViewGroup
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        contentView!!.layoutParams = layoutParams
        stuContentView!!.layoutParams = layoutParams
        ViewUtil.addView(container, contentView!!, ViewUtil.ViewLevel.HIGH_3)
        ViewUtil.addView(container, stuContentView, ViewUtil.ViewLevel.LOW)
        refreshData()
        HLog.d("QuickWriteViewLayout", "显示快答互动记录ui")
        setBackgroundImgUrl(classRecordEntity.backgroudImgUrl)
        setSubmit(classRecordEntity.list!!.size)
    }


    /**
     * Only detaches the views; listeners and fields are kept, and a later show inflates new views
     * anyway.
     */
    fun hide() {
        HLog.d("QuickWriteViewLayout", "移除快答互动记录ui")
        ViewUtil.removeFromParent(contentView)
        ViewUtil.removeFromParent(stuContentView)

    }

    /**
     * Maps each item type to its row layout. convert dispatches on itemType, and an unregistered
     * type binds nothing.
     */
    inner class ClassRecordQuickChoiceAdapter(data: MutableList<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

        init {
            addItemType(TYPE_CHOICE, R.layout.class_record_quick_choice_subject_item_layout)
            addItemType(TYPE_NAME, R.layout.class_record_quick_choice_name_item_layout)
            addItemType(TYPE_SCORE, R.layout.class_record_quick_choice_score_item_layout)
        }

        override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
            when (item.itemType) {
                TYPE_CHOICE -> fillChoiceItem(helper, item)
                TYPE_SCORE -> fillScoreItem(helper, item)
                TYPE_NAME -> fillNameItem(helper, item)
            }
        }


        /**
         * Builds questionNum rows numbered from 1, each with four zero-count options. Counts and
         * progress are copied only when the number of option lists equals questionNum; otherwise
         * every row shows zeros. For example, questionNum 2 with ratio [0.5, 0] and lists
         * [[2,5,0,1],[0,0,0,0]] gives question 1 progress 0.5 with A2 B5 C0 D1. Each list needs at
         * least four entries, and ratio needs one per question.
         */
        fun refreshAll(refreshInfo: RefreshInfo) {
            val questionItems = initSubjectData(1, refreshInfo.questionNum)
            val options = refreshInfo.optionSelectLists
            if (questionItems.size == options.size) {
                for (i in questionItems.indices) {
                    val subjectItem = questionItems[i] as ChoiceSubjectItem
                    val optionSelectList = options[i]
                    subjectItem.progress = refreshInfo.ratio[i].toDouble()
                    for (j in subjectItem.choiceItems.indices) {

                        val choiceItem = subjectItem.choiceItems[j]
                        //选项的人数
                        choiceItem.count = optionSelectList[j] as Int
                    }
                }
            }
            // setNewData replaces the list first, so addRankInfo appends the score and name rows
            // after all question rows.
            setNewData(questionItems)
            //排名学生回调.
            if (!Utils.isListEmpty(refreshInfo.scoreWithStudentsNames)) {
                for (i in refreshInfo.scoreWithStudentsNames!!.indices) {
                    val scoreWithStudentsName = refreshInfo.scoreWithStudentsNames!![i]
                    addRankInfo(scoreWithStudentsName)
                }
            }
            notifyDataSetChanged()
            val data = data
            // Picks the first name of the first name row, which is the top-ranked student, and
            // reports it, so a detail view can fill without a tap. The loop stops at the first
            // name row even when no listener is set.
            for (item in data) {
                if (item is ChoiceNameItem) {
                    if (onDetailClickListener != null) {
                        item.name1!!.isSelected = true
                        onDetailClickListener!!.invoke(item.name1!!.userId)
                        notifyDataSetChanged()
                    }
                    break
                }
            }
        }

        /**
         * Appends a score header, then groups the names three per row by i % 3, where 0 starts a
         * new row. For example, 7 names give rows (1,2,3), (4,5,6) and (7), and the last row has
         * name2 and name3 null. A null name list leaves a score header with no names beneath it.
         */
        private fun addRankInfo(scoreStuBean: ScoreStuBean) {
            var nameItem: ChoiceNameItem? = null
            val scoreItem = ChoiceScoreItem()
            scoreItem.score = scoreStuBean.score
            data.add(scoreItem)
            val nameWithIds = scoreStuBean.nameWithIds ?: return
            for (i in nameWithIds.indices) {
                val nameWithId = nameWithIds[i]
                when (i % 3) {
                    0 -> {
                        nameItem = ChoiceNameItem()
                        nameItem.name1 = nameWithId
                        data.add(nameItem)
                    }
                    1 -> {
                        nameItem!!.name2 = nameWithId
                    }
                    else -> {
                        nameItem!!.name3 = nameWithId
                    }
                }
            }
        }

        /**
         * 默认给选项
         */
        private fun initSubjectData(startIndex: Int, totalCount: Int): MutableList<MultiItemEntity> {
            // startIndex only sets the displayed number; a totalCount of 0 returns an empty list,
            // so no question rows appear.
            val data: MutableList<MultiItemEntity> = ArrayList()
            for (i in 0 until totalCount) {
                val choiceSubjectItem = ChoiceSubjectItem(0, 0.0, ArrayList())
                choiceSubjectItem.index = startIndex + i
                for (x in 0 until 4) {
                    choiceSubjectItem.choiceItems.add(ChoiceItem())
                }
                data.add(choiceSubjectItem)
            }
            return data
        }

        private fun fillScoreItem(helper: BaseViewHolder, item: MultiItemEntity) {
            val scoreItem = item as ChoiceScoreItem
            val textView = helper.getView<TextView>(R.id.tvScore)
            textView.text = scoreItem.score.toString()
        }


        private fun fillNameItem(helper: BaseViewHolder, item: MultiItemEntity) {
            val choiceNameItem = item as ChoiceNameItem
            val tvName1 = helper.getView<TextView>(R.id.tvName1)
            val viewUnderLine1 = helper.getView<View>(R.id.viewUnderLine1)
            val tvName2 = helper.getView<TextView>(R.id.tvName2)
            val viewUnderLine2 = helper.getView<View>(R.id.viewUnderLine2)
            val tvName3 = helper.getView<TextView>(R.id.tvName3)
            val viewUnderLine3 = helper.getView<View>(R.id.viewUnderLine3)


            tvName1.text = choiceNameItem.name1?.userName
            tvName2.text = choiceNameItem.name2?.userName
            tvName3.text = choiceNameItem.name3?.userName
            // Registering child clicks here is what makes the adapter's item child click listener
            // fire for these three views; it runs on every bind.
            helper.addOnClickListener(R.id.tvName1)
            helper.addOnClickListener(R.id.tvName2)
            helper.addOnClickListener(R.id.tvName3)

            // A selected name is bold with its underline visible. INVISIBLE rather than GONE keeps
            // the row spacing the same whether or not a name is selected.
            if (choiceNameItem.name1?.isSelected == true) {
                tvName1.setTypeface(null, Typeface.BOLD)
                viewUnderLine1.visibility = View.VISIBLE
            } else {
                tvName1.setTypeface(null, Typeface.NORMAL)
                viewUnderLine1.visibility = View.INVISIBLE
            }

            if (choiceNameItem.name2?.isSelected == true) {
                tvName2.setTypeface(null, Typeface.BOLD)
                viewUnderLine2.visibility = View.VISIBLE
            } else {
                tvName2.setTypeface(null, Typeface.NORMAL)
                viewUnderLine2.visibility = View.INVISIBLE
            }

            if (choiceNameItem.name3?.isSelected == true) {
                tvName3.setTypeface(null, Typeface.BOLD)
                viewUnderLine3.visibility = View.VISIBLE
            } else {
                tvName3.setTypeface(null, Typeface.NORMAL)
                viewUnderLine3.visibility = View.INVISIBLE
            }

        }

        @SuppressLint("SetTextI18n")
        private fun fillChoiceItem(helper: BaseViewHolder, item: MultiItemEntity) {
            val choiceSubjectItem = item as ChoiceSubjectItem
            val tvIndex = helper.getView<TextView>(R.id.tvIndex)
            val tvA = helper.getView<TextView>(R.id.tvA)
            val tvB = helper.getView<TextView>(R.id.tvB)
            val tvC = helper.getView<TextView>(R.id.tvC)
            val tvD = helper.getView<TextView>(R.id.tvD)
            val progressBar = helper.getView<CircleProgressBar>(R.id.circleProrBar)

            tvIndex.text = choiceSubjectItem.index.toString()
            // The ratio is scaled to a maximum of 1000 and truncated, so 0.456 becomes 456. Any
            // ratio below 0.001 becomes 0 and the question is drawn as unanswered, with a gray
            // index and a hidden bar.
            progressBar.setMax(1000)
            val progress: Int = (progressBar.getMax() * choiceSubjectItem.progress).toInt()
            //已答题目题号处理
            if (progress > 0) {
                tvIndex.setTextColor(Color.parseColor("#666666"))
                progressBar.visibility = View.VISIBLE
                progressBar.setProgress(progress)
            } else {
                //未作答的题目号处理
                tvIndex.setTextColor(Color.parseColor("#CCCCCC"))
                progressBar.visibility = View.GONE
            }

            // Indexes 0 to 3 directly, which relies on initSubjectData always creating exactly
            // four options per question.
            setChoice("A", tvA, choiceSubjectItem.choiceItems[0])
            setChoice("B", tvB, choiceSubjectItem.choiceItems[1])
            setChoice("C", tvC, choiceSubjectItem.choiceItems[2])
            setChoice("D", tvD, choiceSubjectItem.choiceItems[3])

        }

        /**
         * Rows are recycled, so every bind resets the background and click listener and rewrites
         * the count before picking green for a selected option or white otherwise.
         */
        private fun setChoice(choice: String, tv: TextView, choiceItem: ChoiceItem) {
            tv.setBackgroundResource(0)
            tv.text = choiceItem.count.toString()
            tv.setOnClickListener(null)
            if (choiceItem.isSelected) {
                setTvGreen(tv)
            } else {
                setTvWhite(tv)
            }
        }

        private fun setTvWhite(tv: TextView) {
            tv.setTextColor(Color.WHITE)
        }

        private fun setTvGray(tv: TextView) {
            tv.setTextColor(Color.parseColor("#88AAAAAA"))
        }

        private fun setTvGreen(tv: TextView) {
            tv.setTextColor(Color.parseColor("#66C23A"))
        }
    }


}
