/*
 * A single-page fragment that shows a student's answer strokes together with the teacher's
 * correction strokes and the score. The factories pack their inputs into the argument Bundle and
 * turn null inputs into defaults. restoreStrokes chooses between a read-only preview path and an
 * editable path. Both paths call the inherited downloadStrokes, where index 0 of the result holds
 * the student strokes and index 1 holds the correction strokes. Failures show a retry dialog that
 * calls the same method again. Incoming correction messages rewrite mStuHomeworkBean, fetch the
 * correction file and refresh the score view, which is driven by mEnabledScoring and totalScore.
 */
package com.xh.pdf.papercorrect.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.xh.business_module.dbhelper.CloudBeanDaoHelper
import com.xh.business_module.dbhelper.FileUrlDaoHelper
import com.xh.comm.bean.channel.IDocSocketCode.DocTeaCorrectMsgBean
import com.xh.comm.manager.DownloadFileManager
import com.xh.comm.manager.DownloadFileManager.DownloadFileObserver
import com.xh.common.dialog.CommonDialogHelper
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean
import com.xh.pdf.papercorrect.util.PagerRemindDialogHelper
import com.xh.pdf.weiget.PdfHandWritingView
import frame.utils.FileUtil

/**
 * 单页的学生作答及老师批改显示页面
 */
class SingleStuPagerFragment : SinglePagerFragment() {

    companion object {
        /**
         * A null workId becomes "", null sizes become 0 and a null enabledScoring becomes false.
         * Unlike the other factory, this one sets is_load_local_path and never sets
         * is_only_preview.
         */
        fun newInstance(
            isLoadLocalPath: Boolean,
            pagerCorrectBean: StuHomeworkBean,
            workId: String?,
            teaWidth: Int?,
            teaHeight: Int?,
            enabledScoring: Boolean?
        ): SingleStuPagerFragment {
            val f = SingleStuPagerFragment()
            val args = Bundle()
            args.putBoolean("is_load_local_path", isLoadLocalPath)
            args.putParcelable("arg_pager_correct_bean", pagerCorrectBean)
            args.putString("workId", workId ?: "")
            args.putInt("teaWidth", teaWidth ?: 0)
            args.putInt("teaHeight", teaHeight ?: 0)
            args.putBoolean("enabledScoring", enabledScoring ?: false)
            f.arguments = args
            return f
        }

        /**
         * @param pagerCorrectBean 学生作答信息
         * @param workId          习题信息标记
         * @param teaWidth        老师批改墨迹所在题框的宽
         * @param teaHeight       老师批改墨迹所在题框的高
         * @param enabledScoring  是否能打分
         * @param isOnlyPreview   只浏览
         * @return 新的SingleStuPagerFragment
         */
        fun newInstance(
            pagerCorrectBean: StuHomeworkBean?,
            workId: String?,
            teaWidth: Int?,
            teaHeight: Int?,
            enabledScoring: Boolean?,
            isOnlyPreview: Boolean = false
        ): SingleStuPagerFragment {
            // This variant accepts a null pagerCorrectBean and stores it as given. It omits
            // is_load_local_path and adds is_only_preview, which defaults to false.
            val f = SingleStuPagerFragment()
            val args = Bundle()
            args.putParcelable("arg_pager_correct_bean", pagerCorrectBean)
            args.putString("workId", workId ?: "")
            args.putInt("teaWidth", teaWidth ?: 0)
            args.putInt("teaHeight", teaHeight ?: 0)
            args.putBoolean("enabledScoring", enabledScoring ?: false)
            args.putBoolean("is_only_preview", isOnlyPreview)
            f.arguments = args
            return f
        }
    }


    /**
     * In preview mode no view is offered for drawing, so the student page stays read-only.
     */
    override fun getCanDrawHandWritingView(): PdfHandWritingView? {
        return if (mIsOnlyPreview) null else mHandWritingViewLower

    }

    /**
     * Preview mode draws whatever was downloaded. The editable mode also reads from and writes to
     * local storage.
     */
    override fun restoreStrokes() {
        if (mIsOnlyPreview)
            downloadStuStrokes2(mSplitSubmitContent?.second, mStuHomeworkBean?.reply)
        else
            downloadStuStrokes(mSplitSubmitContent?.second, mStuHomeworkBean?.reply)
    }

    /**
     * 只浏览时下载学生笔迹和老师批改笔迹并显示
     */
    private fun downloadStuStrokes2(
        submitContent: String?,
        reply: String?
    ) {
        // The downloaded student strokes are drawn directly, without saving them or comparing them
        // with local strokes.
        downloadStrokes({ strokes ->
            CommonDialogHelper.getInstance().hideProgress()
            restoreStuStrokes(strokes?.get(0))
            restoreTeaCorrectStrokes(strokes?.get(1))
            setHandWritingViewCanDraw()
            changeEnabledScoring(mStuHomeworkBean?.totalScore)
        }, { code, msg ->
            CommonDialogHelper.getInstance().hideProgress()
            // Only code 107000404 gets the fixed download-failed text; any other code shows msg as
            // received. The retry reuses the original arguments, so it repeats the same request.
            PagerRemindDialogHelper.showOneButtonDialog(
                if (code == 107000404) "笔记下载失败" else msg,
                "重试"
            ) {
                downloadStuStrokes2(submitContent, reply)
            }
        }, submitContent, reply)
    }

    /**
     * 下载轨迹，如果本地没有就下载网络，如果有就使用本地的
     */
    internal fun downloadStuStrokes(
        submitContent: String?,
        reply: String?
    ) {
        // This is true only when submitContent is non-empty and no file exists at its mapped local
        // path. For example, "a" with no cached file gives true. It is evaluated once, before the
        // download, so it reflects the cache at call time.
        val isRequestStrokes =
            null != submitContent && !TextUtils.isEmpty(submitContent) && !FileUtil.isFileExist(
                FileUrlDaoHelper.getLocalPath(submitContent)
            )
        downloadStrokes({ strokes ->
            CommonDialogHelper.getInstance().hideProgress()
            restoreTeaCorrectStrokes(strokes?.get(1))
            if (isRequestStrokes) {
                // Saving here, before restoreMyStrokes, lets the restore below read the freshly
                // downloaded strokes back from storage.
                saveCurrentStrokes(strokes?.get(0))
            } else {
                // 本地已有笔迹，通知本地笔迹与下载的是否不同
                mCorrectChangeObserver?.let {
                    // The observer receives true when the locally stored student strokes differ
                    // from the downloaded ones.
                    it(
                        CloudBeanDaoHelper.getInstance().getStuStrokes(mWorkId) != strokes?.get(0)
                    )
                }
            }
            // Student strokes always come from local storage. When a cached file existed, the
            // local version is shown instead of the download.
            restoreMyStrokes()
        }, { code, msg ->
            CommonDialogHelper.getInstance().hideProgress()
            PagerRemindDialogHelper.showOneButtonDialog(
                if (code == 107000404) "笔记下载失败" else msg,
                "重试"
            ) { downloadStuStrokes(submitContent, reply) }
        }, submitContent, reply)
    }

    /**
     * 保持做题的框内笔迹
     */
    fun saveCurrentStrokes(stuAnswerStrokes: String? = mHandWritingViewLower?.strokes) {
        // The default argument reads the lower view's strokes at call time. Entries are keyed by
        // mWorkId, so each save replaces the strokes for that work.
        CloudBeanDaoHelper.getInstance().saveStuStrokes(mWorkId, stuAnswerStrokes, null)
    }

    /**
     * 恢复本地保存的做题笔迹
     */
    private fun restoreMyStrokes() {
        restoreStuStrokes(CloudBeanDaoHelper.getInstance().getStuStrokes(mWorkId))
        setHandWritingViewCanDraw()
        changeEnabledScoring(mStuHomeworkBean?.totalScore)
    }

    /**
     * 改变是否能打分
     *
     * @param onlineScore 得分
     *  允许打分时有分数就显示分数，没有分数就隐藏
     */
    private fun changeEnabledScoring(onlineScore: Float?) {
        // mEnabledScoring is nullable; null counts as disabled, the same as false.
        if (mEnabledScoring == true) {
            if (onlineScore == null) {
                mScoreView?.visibility = View.GONE
            } else {
                mScoreView?.setScore(onlineScore)
                mScoreView?.visibility = View.VISIBLE
            }
        } else {
            mScoreView?.visibility = View.GONE
        }
    }

    /**
     * 设置是否允许老师打分，只控制打分控件的显示/隐藏
     *
     * @param enabledScoring 是否能打分
     */
    fun setEnabledScoring(enabledScoring: Boolean?) {
        mEnabledScoring = enabledScoring
        changeEnabledScoring(mStuHomeworkBean?.totalScore)
    }

    /**
     * 收到批改信息后更新批改笔迹和分数
     */
    fun onReceiveTeaCorrectStrokes(docTeaCorrectMsgBean: DocTeaCorrectMsgBean?) {
        // The bean is updated first so that changeEnabledScoring reads the new score.
        mStuHomeworkBean?.reply = docTeaCorrectMsgBean?.corrStrokesUrl
        mStuHomeworkBean?.totalScore = docTeaCorrectMsgBean?.correctScore
        mStuHomeworkBean?.correctUserId = docTeaCorrectMsgBean?.correctUserId
        onCorrectStrokesChange(docTeaCorrectMsgBean)
    }

    /**
     * 重新下载批改笔迹恢复，或没有批改笔迹时在界面上擦除
     *
     * @param correctMsgBean 批改信息
     */
    private fun onCorrectStrokesChange(correctMsgBean: DocTeaCorrectMsgBean?) {
        downloadTeaCorrectStrokes(correctMsgBean?.corrStrokesUrl)
        changeEnabledScoring(mStuHomeworkBean?.totalScore)
    }

    private fun downloadTeaCorrectStrokes(corrStrokesUrl: String?) {
        // An empty or null URL erases any correction strokes shown by drawing an empty string.
        if (TextUtils.isEmpty(corrStrokesUrl)) {
            restoreTeaCorrectStrokes("")
            return
        }
        mStuHomeworkBean?.reply = corrStrokesUrl
        DownloadFileManager
            .downloadFile(corrStrokesUrl!!, object : DownloadFileObserver() {
                // Nothing happens unless the file actually exists at localPath. Recording the
                // URL-to-path mapping lets later FileUrlDaoHelper.getLocalPath lookups find this
                // file.
                override fun onDownloadSuccess(localPath: String?, vararg objectParameter: Any?) {
                    if (FileUtil.isFileExist(localPath)) {
                        val strokesStr = FileUtil.readFile(localPath)
                        // 恢复批改笔迹
                        restoreTeaCorrectStrokes(strokesStr)
                        FileUrlDaoHelper.insertOrUpdate(corrStrokesUrl, localPath)
                    }
                }
            })
    }
}
