/*
 * Turns a list of material entities into ViewPager pages by building one MaterialImageViewGroup
 * per entity in init and storing it in a SparseArray keyed by urlIndex. SparseArray keeps its keys
 * in ascending order, so a pager position is the rank of a urlIndex rather than the index itself,
 * and every position-based method converts through keyAt. refreshData pushes new content into the
 * groups already built, and POSITION_NONE makes the pager re-add its pages after
 * notifyDataSetChanged.
 */
package com.xh.comm.material.adapter

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.xh.business_module.db.MaterialInfoDetailEntity
import com.xh.comm.manager.MaterialCacheReqManager
import com.xh.comm.material.weiget.MaterialImageViewGroup
import com.xh.comm.utils.SimpleCommonUtils
import com.pelnotor.xh_handwriting.HandWritingView
import frame.utils.FileUtil

class MaterialViewPagerAdapter(context: Context, taskId: String?, imagesBeans: List<MaterialInfoDetailEntity>,
                               viewPager: ViewPager, maxHeight:Int) : PagerAdapter() {
    /**
     * Keyed by urlIndex, so with urlIndex values 3 and 1, position 0 is key 1 and position 1 is
     * key 3. An entity that repeats a urlIndex replaces the earlier group, which leaves fewer
     * pages than entities.
     */
    private val mGroupSparseArray: SparseArray<MaterialImageViewGroup> = SparseArray()

    /**
     * Updates the groups made in init, finding each one by urlIndex; it adds no pages and removes
     * none.
     */
    fun refreshData(images: List<MaterialInfoDetailEntity>){
        for (image in images) {
            val viewIndex = image.urlIndex
            val imageViewGroup = mGroupSparseArray.get(viewIndex)
            var remarkStrokes = image.imgHandwriting
            // An empty remark string is passed on unchanged; only a non-empty online URL is
            // replaced by the contents of the file at tempRemarkStokes.
            if (!TextUtils.isEmpty(remarkStrokes)) {
                // 判断 如果是 网址，说明一定要从本地读取图片数据
                if (SimpleCommonUtils.isOnlineUrl(remarkStrokes)) {
                    remarkStrokes = image.tempRemarkStokes
                    remarkStrokes = FileUtil.readFile(remarkStrokes)
                }
            }
            var scratchStrokes = image.draftHandwriting
            if (SimpleCommonUtils.isOnlineUrl(scratchStrokes)) {
                scratchStrokes = image.tempScratchPaperStokes
                scratchStrokes = FileUtil.readFile(scratchStrokes)
            }
            imageViewGroup.setContent(image.imageUrl,
                remarkStrokes,
                scratchStrokes, image.wkJson)
        }

        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return mGroupSparseArray.size()
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * Every attached page counts as changed, so notifyDataSetChanged destroys the pages and
     * instantiates them again.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    /**
     * Adds the cached group instance itself; destroyItem only detaches it, so the same view is
     * reattached later.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val key = mGroupSparseArray.keyAt(position)
        val group = mGroupSparseArray.get(key)
        container.addView(group)
        return group
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    fun getMaterialImageViewGroup(position: Int): MaterialImageViewGroup {
        val key = mGroupSparseArray.keyAt(position)
        return mGroupSparseArray.get(key)
    }

    /**
     * Lists the views in pager order, meaning ascending urlIndex, so a list index equals a page
     * position.
     */
    val stuRemarkHandWritingViewList: List<HandWritingView>
        get() {
            val remarkViewList: MutableList<HandWritingView> = ArrayList()
            for (position in 0 until mGroupSparseArray.size()) {
                val key = mGroupSparseArray.keyAt(position)
                val imageViewGroup = mGroupSparseArray.get(key)
                val remarkHandWritingView = imageViewGroup.stuHandWritingRemark
                remarkViewList.add(remarkHandWritingView)
            }
            return remarkViewList
        }

    /**
     * Matches entries to pages by position. A page whose entry is null or past the end of the list
     * gets null, and a null list gives null to every page; with 3 pages and 2 entries, page 2 gets
     * null.
     */
    fun restoreStuRemarkStrokes(strokesList: List<MaterialCacheReqManager.HandWritingUrlBean?>?) {
        val strokesSize = strokesList?.size?:0
        for (position in 0 until mGroupSparseArray.size()) {
            var stroke: String? = null
            if (position >= 0 && position < strokesSize) {
                val uploadBean = strokesList?.get(position)

                if (uploadBean != null) stroke = uploadBean.handWritingUrl
            }
            val key = mGroupSparseArray.keyAt(position)
            val imageViewGroup = mGroupSparseArray.get(key)
            imageViewGroup.restoreStuRemarkStrokes(stroke)
        }
    }

    /**
     * Gives each group its urlIndex and the entity count, resolves strokes as refreshData does,
     * and lets the group scroll inside the pager.
     */
    init {
        mGroupSparseArray.clear()
        val totalSize = imagesBeans.size
        for (bean in imagesBeans) {
            val viewIndex = bean.urlIndex
            val imageViewGroup =
                MaterialImageViewGroup(context, taskId, maxHeight, viewIndex, totalSize)
            var remarkStrokes = bean.imgHandwriting
            if (!TextUtils.isEmpty(remarkStrokes)) {
                // 判断 如果是 网址，说明一定要从本地读取图片数据
                remarkStrokes = if (SimpleCommonUtils.isOnlineUrl(remarkStrokes)) {
                    val imagePath: String = bean.tempRemarkStokes
                    FileUtil.readFile(imagePath)
                } else {
                    remarkStrokes
                }
            }
            var scratchStrokes = bean.draftHandwriting
            if (SimpleCommonUtils.isOnlineUrl(scratchStrokes)) {
                val scratchPath: String = bean.tempScratchPaperStokes
                scratchStrokes = FileUtil.readFile(scratchPath)
            }
            imageViewGroup.gestureFrameLayout.controller.enableScrollInViewPager(viewPager)
            imageViewGroup.setContent(bean.imageUrl, remarkStrokes, scratchStrokes, bean.wkJson)
            mGroupSparseArray.put(viewIndex, imageViewGroup)
        }
    }
}
