/*
 * Binds each page of a large-image pager to an ImageHandwritingPagerGroupLarge, choosing the
 * image, micro-lesson list and handwriting strokes from the item type and the answer state. Type 0
 * items are MaterialInfoDetailEntity pages: depending on answerState they show the student's
 * newest submitted strokes (looked up in stuData by urlIndex), local temporary strokes, or
 * restored remark and draft strokes. Type 1 items are SimpleAnswerInfoBean results that show an
 * answer image with its reply strokes. The base adapter's list is stuData when isOtherAnswer is
 * true, otherwise teaData.
 */
package com.xh.tea.image.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xh.business_module.R
import com.xh.business_module.db.MaterialInfoDetailEntity
import com.xh.business_module.db.SimpleAnswerInfoBean
import com.xh.business_module.db.SimpleAnswerUrlBean
import com.xh.business_module.db.SimpleTempAnswerBean
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.tea.bean.req.ImageRecordReqBean
import com.xh.tea.weiget.ImageHandwritingPagerGroupLarge
import com.pelnotor.xh_handwriting.HandWritingView
import frame.utils.FileUtil

/**
 * answerState picks the branch in convert: 2, 4 and 5 replay a submitted answer, 1 shows only
 * temporary strokes, and any other value restores remark and draft strokes.
 */
class LargeImagePagerAdapter (
    private val isPreviewMode: Boolean,
    private var answerState: Int = -1,//作答状态
    private var stateListener: ImageHandwritingPagerGroupLarge.ImageStateListener? = null,//图片状态监听
    private var stuTempData: SimpleTempAnswerBean? = null,//学生的临时笔迹数据 //学生端--获取本地临时作答的笔迹
    private var teaData: MutableList<MultiItemEntity>? = null,//图片地址集合-待去筛选的(实时的数据)
    private var stuData: MutableList<MultiItemEntity>? = null,//批卡信息集合
    private var isOtherAnswer: Boolean = false//是否是他人作答情况
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(if (isOtherAnswer) stuData else teaData){

    /**
     * Both item types inflate the same layout, so only the binding in convert tells them apart.
     */
    init {
        //图片信息
        addItemType(0, R.layout.layout_item_large_image_pager)
        //作答结果
        addItemType(1, R.layout.layout_item_large_image_pager)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        // A null item leaves the recycled view unbound.
        if (item == null) return
        helper?.apply {
            val imagePagerGroup = this.getView<ImageHandwritingPagerGroupLarge>(R.id.image_pager_large)//试题的图片

            when(item.itemType){
                0 ->{//正常试题
                    val wkInfo = item as MaterialInfoDetailEntity
                    imagePagerGroup.mIndex = wkInfo.urlIndex
                    imagePagerGroup.mIsPreviewMode = isPreviewMode
                    imagePagerGroup.mAnswerState = answerState
                    imagePagerGroup.stateListener = stateListener
                    when(answerState){
                        2, 4, 5
                        ->{//回显学生作答的笔迹
                            var result:SimpleAnswerInfoBean? = null
                            var remake = ""
                            if(stuData != null){
                                // Every stuData element is cast to SimpleAnswerInfoBean here, so
                                // in these states the list must hold only that type; the first
                                // entry with a matching urlIndex is used.
                                for (item in stuData!!){
                                    val answerInfo = item as SimpleAnswerInfoBean
                                    if(answerInfo.urlIndex == wkInfo.urlIndex) {
                                        result = answerInfo
                                        break
                                    }
                                }
                                // The sort reorders the bean's own answers list, newest first:
                                // times 5, 9, 7 become 9, 7, 5, so the answer at time 9 is read.
                                // Index 0 requires at least one answer.
                                if(result != null) {
                                    //按时间倒序，取最新的一次作答
                                    result.answers.sortWith(Comparator { lhs, rhs ->
                                        rhs.time.compareTo(lhs.time)
                                    })
                                    val answer = result.answers[0] as SimpleAnswerUrlBean
                                    // remake receives the reply stroke content and stays "" when
                                    // stuData is null or no entry matches this page.
                                    remake = SimpleCommonUtils.readOnlineFileContent(answer.reply, answer.downloadReply)
                                }
                            }
                            /**
                             * 解析出答案的笔迹
                             */
                            imagePagerGroup.setContent(wkInfo.imageUrl, initSmallClassList(wkInfo.wkJson), remake, initStuTempStokes(stuTempData, wkInfo!!.urlIndex))
                        }
                        // State 1 passes no lesson list and an empty remark, so only the local
                        // temporary strokes are drawn.
                        1
                        -> {
                            imagePagerGroup.setContent(wkInfo.imageUrl, null, "", initStuTempStokes(stuTempData, wkInfo!!.urlIndex))
                        }
                        else -> {
                            // Each stroke argument prefers the temporary local value and falls
                            // back to the online handwriting, as decided in initRestoreStokes.
                            imagePagerGroup.setContent(wkInfo.imageUrl,
                                initSmallClassList(wkInfo.wkJson),
                                initRestoreStokes(wkInfo.imgHandwriting, wkInfo.tempRemarkStokes),//临时备注笔迹还原
                                initRestoreStokes(wkInfo.draftHandwriting, wkInfo.tempScratchPaperStokes))//临时草稿笔迹还原
                        }
                    }
                }
                1 ->{//作答结果
                    val wkInfo = item as SimpleAnswerInfoBean
                    // This branch takes the last element of answers in its stored order without
                    // sorting, and an empty list would throw.
                    var remake = wkInfo.answers[wkInfo.answers.size-1] as SimpleAnswerUrlBean
                    imagePagerGroup.setContent(remake.answer,
                        initSmallClassList(wkInfo.wkJson) ,"",
                        SimpleCommonUtils.readOnlineFileContent(remake.reply, remake.downloadReply))
                }
            }
        }
    }

    /**
     * 解析临时的录音/笔迹
     */
    private fun initStuTempStokes(tempData: SimpleTempAnswerBean?, urlIndex: Int) : String{
        // A null tempData or handWritingMap yields ""; otherwise the entry for urlIndex is read as
        // a file.
        val temp = tempData?.handWritingMap
        return (temp?.let { FileUtil.readFile(it[urlIndex]) }) ?: ""
    }

    /**
     * 给图片回显笔迹
     */
    private fun initRestoreStokes(onlineStokes: String?, localStokes: String?) : String?{
        // The literal text "null" counts as absent. A local path is read from disk, and any other
        // value is used as stroke content itself.
        if(!"null".equals(localStokes) && !TextUtils.isEmpty(localStokes)){
            //判断是网络路径还是本地路径
            return if (SimpleCommonUtils.isLocalPath(localStokes)) FileUtil.readFile(localStokes) else localStokes
        }
        return onlineStokes
    }

    /**
     * 获取本地的微课数据
     */
    private fun initSmallClassList(wkJson:String?) : List<ImageRecordReqBean.ImageSmallClassInfo>? {
        // Null or empty JSON gives an empty list instead of null, so callers always receive a list
        // here.
        return if (!TextUtils.isEmpty(wkJson)){
            Gson().fromJson(wkJson, object : TypeToken<List<ImageRecordReqBean.ImageSmallClassInfo>>() {}.type)
        } else ArrayList()
    }

    /**
     * 获取图片的管理者对象
     */
    fun getHandwritingViewPagerGroup(index:Int) : ImageHandwritingPagerGroupLarge{
        // Looks up the pager group inside the item view at this adapter position and casts it
        // without a check.
        return this.getViewByPosition(index, R.id.image_pager_large) as ImageHandwritingPagerGroupLarge
    }

    /**
     * 获取加载图片对应的组合试题视图
     * @param isScratch 是不是草稿笔迹
     * @param index 图片对应的位置
     */
    fun getHandWritingView(index: Int, isScratch : Boolean) : HandWritingView{
        //根据位置获取组装的试题视图
        return getViewByPosition(index, if (isScratch) R.id.hand_writing_image_upper else R.id.hand_writing_image_lower ) as HandWritingView
    }

    companion object {
        /**
         * 转换源数据-为了不改变外部的源数据
         */
        fun changeData(teaData: List<MultiItemEntity>?) : MutableList<MultiItemEntity>{
            // The copy is shallow: a new list holding the same element objects, and a null source
            // gives an empty list.
            val targetData = ArrayList<MultiItemEntity>()
            if(teaData != null){//将源数据加入新的数据集合
                for (data in teaData){
                    targetData.add(data)
                }
            }

            return targetData
        }
    }
}
