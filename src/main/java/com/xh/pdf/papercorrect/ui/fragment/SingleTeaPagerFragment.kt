/*
 * Shows one student's paper to a teacher. The student's answer strokes are downloaded from a URL
 * and drawn, while the teacher's correction strokes and scores are read from a local cache keyed
 * by work id and student id. Both restore paths end in changeEnabledScoring, which decides whether
 * the online score and the teacher's hand-score layout are shown. Edits go back into the same
 * cache, and an upload-success message then copies the online URL and score into the shown student
 * bean.
 */
package com.xh.pdf.papercorrect.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.xh.business_module.db.StrokesCacheEntity
import com.xh.comm.manager.DownloadFileManager
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.xh.pdf.doc.homework.util.StrokesCacheHelper
import com.xh.pdf.papercorrect.util.PagerRemindDialogHelper
import com.xh.pdf.weiget.PdfHandWritingView
import frame.utils.FileUtil

/**
 * description : 教师端单页显示，显示学生笔记、教师批改笔记、评分layout信息
 */
class SingleTeaPagerFragment : SinglePagerFragment() {
    override fun getCanDrawHandWritingView(): PdfHandWritingView? {
        // Preview-only pages return null, so no view is offered for drawing; otherwise the upper
        // view, whose strokes are saved as the teacher's correction, is the drawable one.
        return if (mIsOnlyPreview) null else mHandWritingViewUpper
    }

    override fun restoreStrokes() {
        // The second part of the split submit content is the student stroke URL; once the cached
        // correction is read, drawing is enabled and the scores are refreshed.
        restoreStrokes(mSplitSubmitContent?.second) { localScore, onlineScore ->
            setHandWritingViewCanDraw()
            changeEnabledScoring(localScore, onlineScore)
        }
    }


    /**
     * 根据是否开启评分功能，刷新分数显示和教师评分layout
     */
    private fun changeEnabledScoring(localScore: Float?, onlineScore: Float?) {
        // Compared with true, so a null setting counts as scoring turned off and goes to the else
        // branch that hides both views.
        if (mEnabledScoring == true) {//开启评分功能
            if (onlineScore == null) {
                //平台正式批改成功分数为空，隐藏分数显示
                mScoreView?.visibility = View.GONE
            } else {
                mScoreView?.setScore(onlineScore)
                mScoreView?.visibility = View.VISIBLE
            }
            //开启教师评分
            mTeaHandScoreLayout?.visibility = if (mIsOnlyPreview) View.GONE else View.VISIBLE
            // The layout is reset with the cached local score even when preview mode has just
            // hidden it.
            mTeaHandScoreLayout?.resetCorrectScoreLayout(
                localScore,
                true
            )
        } else {//未开启评分功能
            mScoreView?.visibility = View.GONE
            mTeaHandScoreLayout?.visibility = View.GONE
        }
    }

    /**
     * 恢复学生端笔记和教师端批改笔记
     */
    private fun restoreStrokes(
        stuAnswerStrokeUrl: String?,
        restoreScore: (Float?, Float?) -> Unit
    ) {
        downloadAndRestoreStuStrokes(stuAnswerStrokeUrl)
        restoreTeaCorrectCacheStrokes(restoreScore)
    }

    /**
     * 恢复教师批阅笔记缓存
     */
    private fun restoreTeaCorrectCacheStrokes(restoreScore: (Float?, Float?) -> Unit) {
        // The cache result is a triple: first the local score, second the online score, third the
        // stroke file path. A null result gives a null path and two null scores.
        StrokesCacheHelper.getShowCorrectCache(mWorkId, mStuHomeworkBean?.studentId) {
            restoreTeaCorrectStrokes(FileUtil.readFile(it?.third))
            restoreScore(it?.first, it?.second)
        }
    }

    /**
     * 下载【并恢复】学生答案笔迹
     */
    internal fun downloadAndRestoreStuStrokes(stuAnswerStrokeUrl: String?): Unit =
        downloadStrokes({
            // Only the first downloaded entry is drawn as the student's strokes.
            restoreStuStrokes(it[0])
        }, { code, message ->
            PagerRemindDialogHelper.showOneButtonDialog(
                if (code == 107000404) "笔记下载失败" else message,
                "重试"
            ) {
                // Each retry calls this method again with the same URL, so every further failure
                // opens a new dialog. Code 107000404 is shown with fixed text instead of the
                // server message.
                downloadAndRestoreStuStrokes(stuAnswerStrokeUrl)
            }
        }, stuAnswerStrokeUrl)

    override fun onMsgEvent(action: String?, `object`: Any?) {
        super.onMsgEvent(action, `object`)
        if ("upload_correct_cache_success" == action) {
            // This cast throws if the action ever carries another type, so the sender must pass a
            // StrokesCacheEntity.
            `object` as StrokesCacheEntity
            if (mStuHomeworkBean?.studentId == `object`.stuId) {
                // After a matching upload, false goes to the change observer, and the bean takes
                // the uploaded URL and score so later reads of this student use them.
                mCorrectChangeObserver?.invoke(false)
                mStuHomeworkBean?.reply = `object`.onlineUrl
                mStuHomeworkBean?.totalScore = `object`.onlineScore
                changeEnabledScoring(`object`.localScore, `object`.onlineScore)
            }
        }
    }

    /**
     * 把当前老师批改笔迹和手写分数存入批注缓存；isSend 时再上传并通知学生
     */
    override fun updateWaitForUpdateCorrectData(isAppeal: Boolean, isSend: Boolean) {
        // Nothing is cached until a student is shown. A null status is cached as 0.
        if (mStuHomeworkBean == null) {
            return
        }
        // A missing handwriting view is stored as an empty stroke string, and the score is
        // whatever the hand-score layout holds now.
        StrokesCacheHelper.updateLocalStrokesCache(
            isAppeal,
            isSend,
            mWorkId,
            mStuHomeworkBean?.studentId,
            mStuHomeworkBean?.status ?: 0,
            mStuHomeworkBean?.answerId,
            mHandWritingViewUpper?.strokes ?: "",
            mTeaHandScoreLayout?.getHandScore()
        )
    }

    /**
     * 下载批改笔记，并用其更新本地笔记缓存
     */
    fun downloadAndRestoreStuHelpCorrectStrokes(onlineFileUrl: String?, score: Float?) {
        // A null or empty URL skips the download and caches an empty path with the given score;
        // otherwise the cache is updated only from onDownloadSuccess.
        if (!TextUtils.isEmpty(onlineFileUrl)) {
            DownloadFileManager.downloadFile(onlineFileUrl?:"",object : DownloadFileManager.DownloadFileObserver(){
                override fun onDownloadSuccess(localPath: String?, vararg objectParameter: Any?) {
                    updateLocalStrokesCache(localPath,score)
                }

            })
        } else {
            updateLocalStrokesCache("",score)
        }
    }

    private fun updateLocalStrokesCache(localPath: String?, score: Float?){
        // Both flags are false here, unlike a send from updateWaitForUpdateCorrectData. The cache
        // read below must come after this write so the view shows the new strokes.
        StrokesCacheHelper.updateLocalStrokesCache(
            false,
            false,
            mWorkId,
            mStuHomeworkBean?.studentId,
            mStuHomeworkBean?.status ?: 0,
            mStuHomeworkBean?.answerId,
            FileUtil.readFile(localPath),
            score
        )

        /** 恢复笔记缓存并刷新评分显示 */
        restoreTeaCorrectCacheStrokes { localScore, onlineScore ->
            setHandWritingViewCanDraw()
            changeEnabledScoring(localScore, onlineScore)
        }
    }

    companion object {
        fun newInstance(
            pagerCorrectBean: DocCommonReqManager.StuHomeworkResBean.StuHomeworkBean?,
            workId: String?,
            teaWidth: Int?,
            teaHeight: Int?,
            enabledScoring: Boolean?,
            isOnlyPreview: Boolean = false
        ): SingleTeaPagerFragment {
            val args = Bundle()
            args.putParcelable("arg_pager_correct_bean", pagerCorrectBean)
            // Null arguments are stored as defaults: an empty work id, zero width and height, and
            // scoring off.
            args.putString("workId", workId ?: "")
            args.putInt("teaWidth", teaWidth ?: 0)
            args.putInt("teaHeight", teaHeight ?: 0)
            args.putBoolean("enabledScoring", enabledScoring ?: false)
            args.putBoolean("is_only_preview", isOnlyPreview)
            val fragment = SingleTeaPagerFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
