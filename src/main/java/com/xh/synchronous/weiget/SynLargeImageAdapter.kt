/*
 * Binds a list of multi-type entities to pages that each hold a SynLargeImageViewGroup. Before
 * loading any content, it copies the adapter's parent size, task id, material flag and listeners
 * into each page. Type 0 items merge saved and temporary handwriting through initRestoreStokes.
 * Type 1 items show their last answer, with the reply chosen through loadReply. Type 2 items show
 * only an image. Each page reports its image ratio through a callback into a shared map, which
 * later binds of type 0 items read back by url index.
 */
package com.xh.synchronous.weiget

import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.business_module.db.MaterialInfoDetailEntity
import com.xh.business_module.db.SimpleAnswerInfoBean
import com.xh.business_module.db.SimpleAnswerUrlBean
import com.xh.business_module.synchronous.bean.SynSimpleImageRatioBean
import com.xh.comm.inter.ILoadSuccessObserver
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.stu.bean.request.CollectStuAnswer
import com.xh.sync_module.R
import com.xh.synchronous.manager.ImageStateListener

import frame.utils.FileUtil

class SynLargeImageAdapter(
     private var taskId: String?,
    private var entityList: MutableList<MultiItemEntity>? = null,
    private var isLocalDatabase: Boolean = true,
    private var isMaterial: Boolean = false,
    private var parentWidth: Int = 0,
    private var parentHeight: Int = 0,
    private var stateListener: ImageStateListener? = null,
    private var loadSuccessObserver: ILoadSuccessObserver? = null
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(entityList) {
    /**
     * Maps page index to image ratio. The view callbacks fill it, and type 0 binds read it, so an
     * index has no entry until its view has reported one.
     */
    private val imageRatioBeanMap = ArrayMap<Int, SynSimpleImageRatioBean>()

    init {
        // All three item types share one page layout, and convert tells them apart by itemType.
        addItemType(0, R.layout.layout_item_syn_large_image_pager)
        addItemType(1, R.layout.layout_item_syn_large_image_pager)
        addItemType(2, R.layout.layout_item_syn_large_image_pager)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        if (item == null) return
        helper?.let { baseViewHolder ->
            val view = baseViewHolder.getView<SynLargeImageViewGroup>(R.id.image_pager_large)
            view.mParentWidth = parentWidth
            view.mParentHeight = parentHeight
            view.mTaskId = taskId
            // Only the page at adapter position 0 is marked selected.
            view.isSelected = baseViewHolder.adapterPosition==0
            view.mIsMaterial = isMaterial
            view.stateListener = stateListener
            view.mLoadSuccessObserver = loadSuccessObserver
            // Because the map outlives the view holders, a page that is bound again can reuse a
            // ratio reported earlier.
            view.mImageRatioBeanObtained = { i, imageRatioBean ->
                imageRatioBeanMap[i] = imageRatioBean
            }
            when (item.itemType) {
                0 -> {
                    val materialInfoDetailEntity = item as MaterialInfoDetailEntity
                    // The url index keys both the view and the ratio lookup. The lookup gives null
                    // on the first bind of an index.
                    val urlIndex = materialInfoDetailEntity.urlIndex.toInt()
                    view.mIndex = urlIndex
                    val imageRatioBean = imageRatioBeanMap[urlIndex]
                    view.mImageRatioBean = imageRatioBean
                    Log.d(TAG, "convert: urlIndex=$urlIndex ratioBean=$imageRatioBean")
                    view.setContent(
                        materialInfoDetailEntity.imageUrl,
                        initRestoreStokes(
                            materialInfoDetailEntity.imgHandwriting,
                            materialInfoDetailEntity.tempRemarkStokes
                        ),
                        initRestoreStokes(
                            materialInfoDetailEntity.draftHandwriting,
                            materialInfoDetailEntity.tempScratchPaperStokes
                        )
                    )
                }
                1 -> {
                    val remarkInfo = item as SimpleAnswerInfoBean
                    // Items from the local database are indexed by urlIndex, and other items by
                    // index.
                    view.mIndex =
                        if (isLocalDatabase) remarkInfo.urlIndex else remarkInfo.index
                    val answerUrls = remarkInfo.answers
                    // Only the last answer is shown, and an empty answer list throws here.
                    val simpleAnswerInfoBean = answerUrls[answerUrls.size - 1]
                    view.mAnswerUrlBean = simpleAnswerInfoBean
                    view.setContent(
                        simpleAnswerInfoBean.answer, loadReply(simpleAnswerInfoBean),
                        ""
                    )
                }
                2 -> {
                    val remarkInfo = item as CollectStuAnswer
                    view.mIndex = remarkInfo.index
                    view.setContent(remarkInfo.imageUrl, "", "")
                }
            }

        }
    }

    //初始化恢复笔记
    fun initRestoreStokes(imgHandwriting: String?, tempRemarkStokes: String?): String? {
        // Starts from the saved handwriting and replaces it with the temporary strokes unless
        // those are empty or the text "null". For example, saved "A" with temp "" returns "A".
        var stokes = imgHandwriting
        if ("null" != tempRemarkStokes && !TextUtils.isEmpty(tempRemarkStokes)) {
            //笔记不为空更新
            stokes = if (SimpleCommonUtils.isLocalPath(tempRemarkStokes)) {
                FileUtil.readFile(tempRemarkStokes)
            } else {
                tempRemarkStokes
            }
        }

        return stokes
    }

    private fun loadReply(simpleAnswerInfoBean: SimpleAnswerUrlBean?): String {
        var reply: String? = null
        if (simpleAnswerInfoBean != null) {
            val onlineTime = simpleAnswerInfoBean.onlineTime
            val localTime = simpleAnswerInfoBean.localTime
            // Uses whichever reply is newer. Equal times pick the online copy.
            reply = if (localTime > onlineTime) {
                SimpleCommonUtils.readLocalFileContent(simpleAnswerInfoBean.localReply)
            } else {
                SimpleCommonUtils.readOnlineFileContent(
                    simpleAnswerInfoBean.reply,
                    simpleAnswerInfoBean.downloadReply
                )
            }
        }
        // A null bean or a null read gives an empty reply.
        if (reply == null) reply = ""
        return reply
    }

    //按位置获取大图视图组
    fun getHandwritingViewPagerGroup(index: Int): SynLargeImageViewGroup?{
        // The nullable cast lets a position with no bound view return null.
        return (getViewByPosition(index, R.id.image_pager_large) as SynLargeImageViewGroup?)
    }
    companion object {
        /**
         * Copies a list of any MultiItemEntity subtype into a new list of the base type, so it can
         * be passed to the adapter. A null list gives an empty one.
         */
        fun changeData(teaData: MutableList<out MultiItemEntity>?): MutableList<MultiItemEntity> {
            val list = mutableListOf<MultiItemEntity>()
            teaData?.let {
                for (teaDatum in teaData) {
                    list.add(teaDatum)
                }
            }
            return list
        }
    }
}
