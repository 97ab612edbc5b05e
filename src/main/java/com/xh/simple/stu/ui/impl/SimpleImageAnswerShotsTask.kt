/*
 * Runnable that saves every handwriting page of a SimpleImageFragment as an image, then uploads
 * the saved paths through the fragment's presenter once every page has reported back. Each page
 * saves asynchronously and reports through its observer. The observer adds each existing file to a
 * shared SparseArray keyed by page index and increments endCount. Only the callback that brings
 * endCount up to the page count decides the outcome: it uploads when at least one image exists,
 * and otherwise shows a toast and hides the progress dialog.
 */
package com.xh.simple.stu.ui.impl

import android.util.SparseArray
import android.view.View
import com.xh.comm.inter.ISaveStrokesBitmapObserver
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.simple.stu.presenter.impl.SimpleImagePresenter
import com.xh.tea.weiget.ImageHandwritingPagerGroup
import frame.utils.FileUtil

class SimpleImageAnswerShotsTask(private val fragment: SimpleImageFragment,
                                 private val checkIsEmpty: Boolean) :Runnable {

    /**
     * Counts page callbacks, whether or not a file was saved, so the last one can be recognised by
     * comparing with the page count. It is not reset between runs.
     */
    private var endCount = 0
    override fun run() {
        if (fragment.mSimpleImagePagerAdapter != null) {
            val answerImagePaths = SparseArray<String?>()
            //获取答案并存储为照片
            val count: Int = fragment.mSimpleImagePagerAdapter!!.count
            for (i in 0 until count) {
                val layout: ImageHandwritingPagerGroup =
                    fragment.mSimpleImagePagerAdapter!!.getHandwritingViewPagerGroup(i)
                layout.stuAnswerHandWriting.saveGeometryView()
                layout.saveStudentAnswerImage(checkIsEmpty, object : ISaveStrokesBitmapObserver {
                    override fun onSaveSuccess(index: Int, localBitmapPath: String?) {
                        HLog.d(SimpleImageFragment.TAG,
                            "getAnswerShots: 涂鸦上交 第" + index + "张，图片地址=" + localBitmapPath)
                        // A callback whose file is missing still counts toward endCount but adds
                        // no path. For example, with 3 pages and 2 files present, 2 images are
                        // uploaded.
                        if (FileUtil.isFileExist(localBitmapPath)) {
                            answerImagePaths.put(index, localBitmapPath)
                        }
                        endCount++
                        if (endCount == count) {
                            HLog.d(SimpleImageFragment.TAG,
                                "getAnswerShots: 涂鸦 保存完成，去上交了...共" + answerImagePaths.size() + "张")
                            if (answerImagePaths.size() > 0) {
                                fragment.getSimpleImagePresenter()!!.uploadImageAnswer(
                                    getFirstThumbnailView(answerImagePaths) ,answerImagePaths)
                            } else {
                                ToastUtils.showShort("请至少完成一题！")
                                CommonDialogHelper.getInstance().hideProgress()
                            }
                        }
                    }

                    //寻找序号最小的答案对应的图片视图
                    private fun getFirstThumbnailView(answerImagePaths: SparseArray<String?>): View? {
                        // Finds the smallest key among the saved page indexes. For keys 1 and 2
                        // this gives 1. It then returns the flImageContent of the page whose index
                        // matches, or null if no page matches.
                        var i = 0
                        var firstThumbnailViewIndex = 0
                        while (i < answerImagePaths.size()) {
                            val key: Int = answerImagePaths.keyAt(i)
                            if (firstThumbnailViewIndex == 0) {
                                firstThumbnailViewIndex = key
                            } else if (firstThumbnailViewIndex > key) {
                                firstThumbnailViewIndex = key
                            }
                            i++
                        }
                        for (h in 0 until count) {
                            val group: ImageHandwritingPagerGroup? =
                                fragment.mSimpleImagePagerAdapter!!.getHandwritingViewPagerGroup(h)
                            if (group != null && group.index == firstThumbnailViewIndex) {
                                return group.flImageContent
                            }
                        }
                        return null
                    }
                })
            }
        } else {
            // Without an adapter there are no pages to save, so only the progress dialog is
            // hidden.
            CommonDialogHelper.getInstance().hideProgress()
        }
    }
}
