/*
 * Shows a full-screen overlay where a teacher writes, views or saves a handwritten answer over a
 * document, or where a student views an answer or writes an appeal. Two stacked PdfHandWritingView
 * layers are used: the upper teacher layer is the one the tool bar edits and the one saved, and
 * the lower student layer holds read-only strokes in merge mode. Callers must call initView or
 * initViewAndShow first, because mId is force-unwrapped when saving. They must also supply
 * mGetPdfScaleOffsetSize, since every stroke restore passes through it. Saving goes from the
 * update button to saveToLocalPath, then an upload, then updateWritingAnswers, which calls either
 * the homework or the material request.
 */
package com.xh.pdf.doc.document.weiget

import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.ppt_module.R
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.business_module.fileconfig.FilePathUtil
import com.xh.business_module.helper.DataCollectionHelper
import com.xh.comm.manager.UploadFileManager
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.comm.utils.SimpleHandWritingViewHelper
import com.xh.common.base.AppManager
import com.xh.common.dialog.CommonNewInstanceDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.handwritingtool.uils.InitialPenColor
import com.xh.handwritingtool.weiget.HandWritingToolView
import com.xh.pdf.doc.document.manager.MaterialAnswer
import com.xh.pdf.doc.document.manager.MaterialAnswersReqBean
import com.xh.pdf.doc.document.manager.TeaReadDocReqManager
import com.xh.pdf.doc.document.manager.WritingAnswerHelper
import com.xh.pdf.doc.homework.manager.req.DocCommonReqManager
import com.xh.pdf.manager.PdfBridgeManager
import com.xh.pdf.weiget.PdfHandWritingView
import frame.utils.FileUtil
import frame.utils.ViewUtil
import java.nio.charset.StandardCharsets

/**
 * 手写答案布局
 */
class WritingAnswerLayout
/**
 *
 * @param context
 * @param isHomework 是否是作业
 */
(
    context: Context,
    private var isHomework: Boolean
) : ConstraintLayout(context) {
    // Public so the host can reach it; its enabled state also acts as the recording flag that
    // setBtnUpdateEnable reads.
    var mBtnBack: AppCompatImageView? = null
    private var mBtnUpdate: AppCompatTextView? = null

    // Bound to the teacher layer in init, so pen, undo and clear actions only change
    // mTeaHandWritingView.
    private var mHandWriteToolView: HandWritingToolView? = null
    var mStuHandWritingView: PdfHandWritingView? = null
    var mTeaHandWritingView: PdfHandWritingView? = null
    private var tvName: TextView? = null
    private var tvMergeTip: TextView? = null
    // Set by onShow and cleared by remove; it makes a second remove call do nothing.
    var mIsShowing = false
    // Key for the local strokes file and for the save request; homework mode parses it as a Long.
    private var mId: String? = null
    var onClearStrokesObserver: (() -> Unit)? = null

    var onRecordRevokeStrokesObserver: (() -> Unit)? = null

    var onRecordNoPathPenObserver: (() -> Unit)? = null
    var onUpdateWritingSuccess: ((String) -> Unit)? = null


    /**
     * 回调是否显示或隐藏布局
     */
    var mOnShowOrHideLayoutObserver: ((Boolean) -> Unit)? = null

    /**
     *开始录播设置按钮不能点击，暂停录播需要给予手写事件回调
     */
    var onStartOrStopMicroRecordListener: ((Boolean) -> Unit)? = null


    /**
     * 是否是刪卷合批模式
     */
    var isMergeStuStrokesMode = false

    private var mBtnAnswerSheet: TextView? = null

    // Host hook: it receives a strokes string and a callback, and must answer with the scale
    // factor that the strokes are restored at. When it is null, no strokes are drawn by any of the
    // restore paths.
    var mGetPdfScaleOffsetSize: ((String?,(Float) -> Unit)-> Unit)? = null

    // Not invoked in the code shown here.
    var onTeaOldAnswerStrokesLoadedListener: (() -> Unit)? = null

    private var isTeacher = false

    // Created once and then reused; later saves only replace its answer list.
    private var mMaterialAnswersReqBean: MaterialAnswersReqBean? = null
    // Snapshot of the teacher strokes taken just before a merge, so that mergeFailed can put them
    // back.
    internal var mergeTeaTempStrokes: String? = null
    // Read again on each access, so it reflects the current upload state of recorded clips.
    private val hasMicroRecordNotUpload: Boolean
        get() = !PdfBridgeManager.getInstance().microRecordInterface.isAllUpload()

    // Only the second button ("确定") leaves the layout; the first button just closes the dialog.
    private fun showRemindExitDialog() {
        CommonNewInstanceDialogHelper.getInstance()
            .setTitle("手写退出")
            .setFirstButtonText("取消")
            .setSecButtonText("确定")
            .setCallBackListener(object : CommonNewInstanceDialogHelper.IDialogButtonOnClickListener {
                override fun secButtonClick() {
                    onExitLayout()
                }

                override fun firstButtonClick() {}
            })
            .show()
    }

    // In merge mode the layout closes without saving. A teacher with unsaved changes (update
    // button enabled) triggers a save instead, and the layout is not removed here. Every other
    // case removes the layout.
    private fun onExitLayout() {
        if (isMergeStuStrokesMode) {
            remove()
            return
        }
        if (isTeacher) {
            if (mBtnUpdate != null && mBtnUpdate!!.isEnabled) {
                mBtnUpdate!!.performClick()
                return
            }
        }
        remove()
    }

    // Called from onShow, so these observers are registered each time the layout is shown.
    private fun initTeaMicroRecord() {
        if (mHandWriteToolView != null) {
            // Undo and clear can change the teacher strokes, so each re-enables saving when the
            // view reports a change, then notifies the host.
            mHandWriteToolView!!.registerRevokeStrokesObserver {
                if (mTeaHandWritingView?.isStrokeChange == true) {
                    setBtnUpdateEnable(true)
                }
                onRecordRevokeStrokesObserver?.invoke()
            }
            mHandWriteToolView!!.registerClearStrokesObserver {
                if (mTeaHandWritingView?.isStrokeChange == true) {
                    setBtnUpdateEnable(true)
                }
                onClearStrokesObserver?.invoke()
            }
            //若是在上课中，不显示擦除笔记和录播按钮逻辑
            if (UpClassStateHelper.checkUpClass() || !isTeacher) {
                mHandWriteToolView!!.setMicroRecordBtnVisibility(false)
                mHandWriteToolView!!.setTraceEliminationVisibility(false)
                return
            }
            mHandWriteToolView!!.setTraceEliminationVisibility(false)
            // Turns on the no-path pen and tells the host, which may forward it to an ongoing
            // recording.
            mHandWriteToolView!!.registerTraceEliminationClickObserver {
                mTeaHandWritingView?.isNoPathPen = true
                onRecordNoPathPenObserver?.invoke()
            }
            mHandWriteToolView!!.setMicroRecordBtnVisibility(true)
            mHandWriteToolView!!.registerMicroRecordObserver { isRecord ->
                if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) { //防快速点击
                    return@registerMicroRecordObserver
                }
                // A new recording is refused while earlier clips are still uploading; stopping is
                // always let through.
                if (isRecord && hasMicroRecordNotUpload) {
                    return@registerMicroRecordObserver
                }
                DataCollectionHelper.setBury("10408")
                if (isRecord) {
                    //点击录播时，先保存笔记至本地
                    saveToLocalPath()
                }
                onStartOrStopMicroRecordListener?.invoke(isRecord)
                if (mTeaHandWritingView?.isNoPathPen == true) {
                    onRecordNoPathPenObserver?.invoke()
                }
            }
        }
    }

    // Called by the host once recording has really started or stopped. The order of the steps
    // matters: the back button is changed before setBtnUpdateEnable. While recording, back is
    // disabled, so the update button is forced off. After stopping, back is enabled first, so
    // enabling update takes effect.
    fun onStartRecordOrStopCallback(isRecord: Boolean) {
        if (isRecord) {
            mBtnBack?.isEnabled = false
            setBtnUpdateEnable(false)
            mHandWriteToolView?.setMicroRecordSelected(true)
        } else {
            mBtnBack?.isEnabled = true
            setBtnUpdateEnable(true)
            mHandWriteToolView?.setMicroRecordSelected(false)
            // Installs again the same change watcher that init sets, so that edits made after
            // recording enable saving again.
            mTeaHandWritingView!!.setMotionEventCallback {
                if (mTeaHandWritingView?.isStrokeChange == true) {
                    setBtnUpdateEnable(true)
                }
            }
        }
    }

    /**
     * 将手写的笔记保存到本地
     *
     * @return 本地文件路径
     */
    private fun saveToLocalPath(): String? {
        // Reads the teacher layer only. When it is empty, the stale file for this id is deleted
        // and null is returned, which the update click turns into a save with no URL.
        val strokes = mTeaHandWritingView?.getStrokes(true)
        if (TextUtils.isEmpty(strokes)) {
            FileUtil.deleteFile(
                FilePathUtil.getTeacherHandwritingAnswerFileRoot(
                    mId!!
                )
            )
            return null
        }
        val strokesLocalPath =
            FilePathUtil.getTeacherHandwritingAnswerFileRoot(mId!!)
        FileUtil.writeFile(strokesLocalPath, mTeaHandWritingView?.getStrokes(true))
        // Records when this file was written; WritingAnswerHelper can use this when choosing
        // between the local and the online copy.
        WritingAnswerHelper.updateStrokesUpdateTime(strokesLocalPath)
        return strokesLocalPath
    }

    /**
     * 设置老师答案更新按钮是否可点击
     *
     * @param enable
     */
    fun setBtnUpdateEnable(enable: Boolean) {
        // A disabled back button means a recording is running, and in that case the update button
        // stays off whatever is asked. For example, setBtnUpdateEnable(true) during recording
        // still leaves it disabled.
        if (mBtnBack != null && !mBtnBack!!.isEnabled) {
            mBtnUpdate?.isEnabled = false
        } else {
            mBtnUpdate?.isEnabled = enable
        }
    }

    /**
     * 教师更新手写答案
     *
     * @param localPath  本地路径
     * @param onlineUrl 线上路径
     */
    fun updateWritingAnswers(localPath: String?, onlineUrl: String?) {
        // Homework saves the URL through the document settings request; an empty string is sent
        // when there is no strokes file. Other material saves through the material answer list
        // instead.
        if (isHomework) {
            val id = mId!!.toLong()
            val bean = DocCommonReqManager.EditDocSettingReqBean(null, null, null, null, null, null, null,onlineUrl ?: ""
                ,null,null,null,null,null,null,0L,null)
            DocCommonReqManager.editDocSetting(
                id,
                bean,
                UpdateWritingAnswersTaskCallback(onlineUrl ?: "", localPath ?: "", this),
                {
                    // On failure the teacher can retry, and in merge mode the pre-merge teacher
                    // strokes are restored.
                    ToastUtils.showShort("保存失败，请稍后再试～")
                    //出错后，老师更新按钮恢复为可点击
                    setBtnUpdateEnable(true)
                    mergeFailed()
                })
        } else {
            val materialId = mId!!
            // The failure handler of this branch only shows a toast and re-enables the button; it
            // does not call mergeFailed.
            TeaReadDocReqManager.updateWritingAnswers(
                materialId,
                this.initMaterialAnswersReqBean(onlineUrl),
                UpdateWritingAnswersResultCallback(onlineUrl ?: "", localPath ?: "", this),{
                    _,_->
                    ToastUtils.showShort("保存失败，请稍后再试～")
                    //出错后，老师更新按钮恢复为可点击
                    setBtnUpdateEnable(true)
                }
            )
        }



    }

    // Builds a list with one entry at index 0 holding the URL, or an empty list when the URL is
    // null or empty. For example, a null URL gives materialAnswer = [], and the material's answer
    // is sent with no files.
    private fun initMaterialAnswersReqBean(onlineFileUrl: String?): MaterialAnswersReqBean {
        val materialAnswerList: MutableList<MaterialAnswer> = ArrayList()
        if (!TextUtils.isEmpty(onlineFileUrl)) {
            materialAnswerList.add(MaterialAnswer(0, onlineFileUrl!!))
        }
        if (mMaterialAnswersReqBean == null) {
            // The id is captured only on first creation; later calls keep that id.
            mMaterialAnswersReqBean = MaterialAnswersReqBean(materialAnswerList, mId!!)
        } else {

            mMaterialAnswersReqBean!!.materialAnswer = materialAnswerList
        }
        return mMaterialAnswersReqBean!!
    }

    /**
     * 设置手写答案内容，手写区域由PdfHandWritingView的设置决定
     *
     * @param strokesLocalPath
     * @param name
     */
    fun setLocalContent(
        strokesLocalPath: String?, name: SpannableString
    ): WritingAnswerLayout {
        // Read-only display: the strokes are loaded from a local file, and the name label shows
        // the given text.
        tvName?.setVisibility(View.VISIBLE)
        tvName?.setText(name)
        mTeaHandWritingView?.setCanDraw(false)
        val strokesInfo = FileUtil.readFile(strokesLocalPath)
        val widthAndHeight = SimpleHandWritingViewHelper.getWidthAndHeight2(strokesInfo)
        mTeaHandWritingView?.clear()
        // Posted so the view has been measured before its width is used.
        mTeaHandWritingView?.post{
            var scaleSize = 1f
            if(widthAndHeight!=null){
                // Used only for the log line below, because the lambda parameter of the same name
                // shadows it. For example, a 1200 px wide view and 600 px wide strokes log a
                // scaleSize of 2.0.
                scaleSize = mTeaHandWritingView!!.width*1.0f/widthAndHeight[0]
            }
            Log.d(TAG, "setLocalContent: 手写控件width="+mTeaHandWritingView?.width +" height="+mTeaHandWritingView?.height+
            "  笔迹width=${widthAndHeight?.get(0)} height=${widthAndHeight?.get(1)} scaleSize=${scaleSize}")
            val tempTea = mTeaHandWritingView
            if (tempTea != null) {
                mGetPdfScaleOffsetSize?.invoke(strokesInfo){scaleSize->
                    tempTea.setStrokesScaleOffset(scaleSize)
                    tempTea.restoreToImage(strokesInfo)
                }
                }
        }

        return this
    }

    /**
     * 设置本地的手写答案内容,
     *
     * @param strokesLocalPath
     * @param onlineUrl
     */
    fun setLocalContent(
        handWritingViewWidth: Int?,
        handWritingViewHeight: Int?,
        strokesLocalPath: String?,
        onlineUrl: String?
    ): WritingAnswerLayout {
        tvName?.setVisibility(View.VISIBLE)
        tvName?.setText("手写答案")
        // In merge mode the teacher's earlier answer goes to the lower student layer, so the upper
        // layer stays free for merging.
        if(isMergeStuStrokesMode){
                restoreOldTeaAnswerStrokes(handWritingViewWidth,handWritingViewHeight,strokesLocalPath,onlineUrl)
                return this
        }
        mTeaHandWritingView?.setCanDraw(false)
        mTeaHandWritingView?.clear()
        val view = mTeaHandWritingView
        var width: Int
        var height: Int
        // The given size is applied to the teacher layer only when both values are present; the
        // width and height variables are not read later in this method.
        if (handWritingViewWidth != null && handWritingViewHeight != null) {
            width = handWritingViewWidth
            height = handWritingViewHeight
            //宽高
            if (view != null) {
                val layoutParams = view.getLayoutParams()
                layoutParams.width = width
                layoutParams.height = height
                view.setLayoutParams(layoutParams)
            }
        } else {
            width = SimpleCommonUtils.getRealWidth()
            height = SimpleCommonUtils.getRealHeight()
        }
        // The helper picks which copy to load and reports whether saving should be allowed. A
        // missing file is read as an empty string.
        WritingAnswerHelper.queryNewestFilePath(
            strokesLocalPath,
            onlineUrl
        ) { filePath: String, updateBtnEnable: Boolean ->
            val all = FileUtil.readFile(filePath) ?: ""
            val tempView = mTeaHandWritingView
            if(tempView!=null){
                mGetPdfScaleOffsetSize?.invoke(all,SetLocalContentStrokesCallback(tempView,all))
            }
            setBtnUpdateEnable(updateBtnEnable)
        }
        return this
    }


    /**
     * 设置线上老师的手写答案内容
     */
    fun setOnlineContent(
        handWritingViewWidth: Int?,
        handWritingViewHeight: Int?,
        onlineUrl: String?
    ): WritingAnswerLayout {
        tvName?.setVisibility(View.VISIBLE)
        tvName?.setText("手写答案")
        // Same as setContent, but it targets the teacher layer and sets the label.
        return setContent(
            handWritingViewWidth,
            handWritingViewHeight,
            onlineUrl,
            mTeaHandWritingView
        )
    }

    /**
     * 设置老师或者学生手写区域的画面
     *
     * @param onlineUrl
     * @param handWritingView
     */
    fun setContent(
        handWritingViewWidth: Int?, handWritingViewHeight: Int?, onlineUrl: String?,
        handWritingView: PdfHandWritingView?
    ): WritingAnswerLayout {
        // Works on either layer. It clears the layer and makes it read-only before loading.
        handWritingView?.setCanDraw(false)
        handWritingView?.clear()
        val width: Int
        val height: Int
        if (handWritingViewWidth != null && handWritingViewHeight != null) {
            width = handWritingViewWidth
            height = handWritingViewHeight
            //宽高
            if (handWritingView != null) {
                val layoutParams = handWritingView.getLayoutParams()
                layoutParams.width = width
                layoutParams.height = height
                handWritingView.setLayoutParams(layoutParams)
            }
        } else {
            width = SimpleCommonUtils.getRealWidth()
            height = SimpleCommonUtils.getRealHeight()
        }
        // With a null or empty URL the view stays cleared and nothing is fetched.
        if (!TextUtils.isEmpty(onlineUrl)) {
            WritingAnswerHelper.getLocalPathByOnlineUrl(
                onlineUrl!!,
                SetContentFileCallback(handWritingView,this)
            )
        }
        return this
    }

    /**
     * 该方法可能是老师端或者学生端角色调用
     *
     * @param id                  用于区分不用子文档保存标志
     * @param isTeacher           是否是老师角色:true老师角色；false学生角色
     * @param backBtnVisibility   手写布局的返回按钮是否显示
     * @param viewGroup           手写布局添加到的父布局
     */
    fun initViewAndShow(
        id: String,
        isTeacher: Boolean = false,
        backBtnVisibility: Boolean = true,
        viewGroup: ViewGroup? = AppManager.getAppManager().currentActivity()
            .contentView as ViewGroup
    ) {
        // The default parent is the current activity's content view, cast to ViewGroup.
        if (viewGroup == null) {
            return
        }
        // Drawing is allowed exactly when the caller is a teacher.
        initView(id, isTeacher, backBtnVisibility, isTeacher)
            .setTag(TAG)
        onShow(viewGroup)
    }

    /**
     * 设置手写区域宽度高度，显示控件
     *
     * @param id                  当前用户唯一标志，用于区分不用子文档保存标志
     * @param backBtnVisibility   手写布局的返回按钮是否显示
     * @param handWritingCanDraw  false为只读状态，true为可读写状态
     */
    fun initView(
        id: String,
        isTeacher: Boolean,
        backBtnVisibility: Boolean,
        handWritingCanDraw: Boolean = isTeacher
    ): WritingAnswerLayout {
        // Stores the id and role that saving, back handling and the tool bar checks use later.
        this.mId = id
        this.isTeacher = isTeacher
        mBtnBack?.setVisibility(if (backBtnVisibility) View.VISIBLE else View.GONE)
        // The update button and tool bar are shown only when the layer can be edited, so read-only
        // viewers cannot save.
        mBtnUpdate?.setVisibility(if (handWritingCanDraw) View.VISIBLE else View.GONE)
        mHandWriteToolView?.setVisibility(
            if (!handWritingCanDraw) View.GONE else View.VISIBLE
        )
        mTeaHandWritingView?.setCanDraw(handWritingCanDraw)
        tvMergeTip?.visibility = View.GONE
        return this
    }

    fun onShow(viewGroup: ViewGroup) {
        // Added at the high view level so it covers the document below.
        ViewUtil.addView(viewGroup, this, ViewUtil.ViewLevel.HIGH)
        mIsShowing = true
        initTeaMicroRecord()
        HLog.d(TAG, "当前模式isMergeStuStrokesMode ：${isMergeStuStrokesMode}")

        // Merge mode hides the recording controls even when initTeaMicroRecord showed them, and
        // shows the merge tip instead.
        if (isMergeStuStrokesMode) {
            //学生合批时候隐藏录播按钮
            tvMergeTip?.visibility = View.VISIBLE
            mHandWriteToolView?.setMicroRecordBtnVisibility(false)
            mHandWriteToolView?.setTraceEliminationVisibility(false)
        }


        mOnShowOrHideLayoutObserver?.invoke(true)
    }

    /**
     * 移除当前手写布局
     */
    fun remove() {
        // In merge mode, removing the layout also drops the student strokes and leaves merge mode,
        // so the next open starts in normal mode.
        if (mIsShowing) {
            if(isMergeStuStrokesMode){
                mStuHandWritingView?.clear()
                isMergeStuStrokesMode = false
            }
            ViewUtil.removeFromParent(this)
            mIsShowing = false
            mOnShowOrHideLayoutObserver?.invoke(false)
        }
    }

    // Both layers always receive the same scroll, scale and stop events, so that the strokes of
    // the two layers stay aligned with each other and with the page.
    fun onScrollStop() {
        mTeaHandWritingView?.onScrollStop()
        mStuHandWritingView?.onScrollStop()
    }

    fun onScale(scaleSize: Float) {
        mTeaHandWritingView?.onScale(scaleSize)
        mStuHandWritingView?.onScale(scaleSize)
    }

    fun scroll(scrollX: Int, scrollY: Int) {
        mTeaHandWritingView?.scroll(scrollX, scrollY)
        mStuHandWritingView?.scroll(scrollX, scrollY)
    }

    /**
     * 将学生的笔迹数据合并到老师
     * 合并后的笔迹不能超过最大容量
     */
    private fun checkAndMergeStrokes(): Boolean {
        // Size check before a merge. The UTF-8 byte lengths of both layers are added, and saving
        // is refused at 5 MB or more. For example, 3 MB of teacher strokes plus 2.5 MB of student
        // strokes gives 5.5 MB, which is rejected.
        val stuStrokesStr = mStuHandWritingView?.strokes
        // 获取原来的笔记
        this.mergeTeaTempStrokes = mTeaHandWritingView?.strokes

        val stuStrokesLength = stuStrokesStr?.toByteArray(StandardCharsets.UTF_8)?.size ?: 0
        val teaStrokesLength =
            mergeTeaTempStrokes?.toByteArray(StandardCharsets.UTF_8)?.size ?: 0
        // 计算老师原有笔迹所占大小，
        // 合并后的笔记大小 strokesLength = teaStrokesLength + stuStrokesLength
        val strokesLength = stuStrokesLength + teaStrokesLength
        HLog.d(TAG, "合并后的笔记大小strokesLength: ${strokesLength}")

        // 原有笔迹加上学生笔迹后 如果大于默认容量，需要提示
        if (strokesLength >= MAX_STROKES_SIZE) {
            ToastUtils.showShort("设置答案笔记超过最大限制！")
            return false
        }
        val teaHandView = mTeaHandWritingView
        if(teaHandView!=null){
            // The teacher layer becomes read-only and the student strokes are restored into it at
            // the scale the host reports.
            teaHandView.setCanDraw(false)
            if (stuStrokesStr != null) {
                mGetPdfScaleOffsetSize?.invoke(stuStrokesStr,StrokesScaleRestoreCallback(teaHandView,stuStrokesStr))
            }
        }
        return true
    }

    /**
     * 设置答案失败，老师手写笔记恢复成合批来的原始数据
     */
    fun mergeFailed() {
        // Does nothing outside merge mode. Otherwise it clears the teacher layer, redraws the
        // saved snapshot and makes the layer editable again.
        if (isMergeStuStrokesMode) {
            HLog.d(TAG, "设置学生笔记为答案失败，恢复原有状态")
            val teaHandWritingView = mTeaHandWritingView
            if (teaHandWritingView != null) {
                teaHandWritingView.clear()
                mGetPdfScaleOffsetSize?.invoke(mergeTeaTempStrokes,MergeFailedStrokesCallback(teaHandWritingView,this))
                teaHandWritingView.setCanDraw(true)
            }
        }
    }


    // Loads the teacher's earlier answer into the lower student layer as read-only background,
    // using the same newest-file lookup as setLocalContent.
    private fun restoreOldTeaAnswerStrokes(handWritingViewWidth: Int?,handWritingViewHeight: Int?,localPath: String?,onlineUrl: String?) {
        HLog.d(TAG, "设置学生笔记为答案，则将老师之前答案笔记恢复到下层手写，不可写")
        mStuHandWritingView?.setCanDraw(false)
        mStuHandWritingView?.clear()
        val view = mStuHandWritingView
        var width: Int
        var height: Int
        if (handWritingViewWidth != null && handWritingViewHeight != null) {
            width = handWritingViewWidth
            height = handWritingViewHeight
            //宽高
            if (view != null) {
                val layoutParams = view.getLayoutParams()
                layoutParams.width = width
                layoutParams.height = height
                view.setLayoutParams(layoutParams)
            }
        } else {
            width = SimpleCommonUtils.getRealWidth()
            height = SimpleCommonUtils.getRealHeight()
        }
        WritingAnswerHelper.queryNewestFilePath(
            localPath,
            onlineUrl
        ) { filePath: String, updateBtnEnable: Boolean ->
            val all = FileUtil.readFile(filePath) ?: ""
            val tempView = mStuHandWritingView
            if(tempView!=null){
                mGetPdfScaleOffsetSize?.invoke(all,RestoreTeaCorrectStrokesCallback(tempView,all,this))

            }
            //更新手写能否提交答案按钮设置，是否可提交答案
            setBtnUpdateEnable(true)
        }
    }

    // Makes the teacher layer editable. It then restores both the teacher's correction strokes and
    // the student's strokes onto it, in that order, each at its own host-reported scale. The
    // resolved width and height are only used for the resize and the log.
    fun restoreStuStrokesToAnswer(teaCorrectStrokes : String?,stuStrokes : String?,handWritingViewWidth: Int?,handWritingViewHeight: Int?){
        var width: Int? = handWritingViewWidth
        var height: Int? = handWritingViewHeight
        if (handWritingViewWidth != null && handWritingViewHeight != null) {
            width = handWritingViewWidth
            height = handWritingViewHeight
            //宽高
            if (mTeaHandWritingView != null) {
                val layoutParams = mTeaHandWritingView!!.getLayoutParams()
                layoutParams.width = width
                layoutParams.height = height
                mTeaHandWritingView!!.setLayoutParams(layoutParams)
            }
        } else {
            width = SimpleCommonUtils.getRealWidth()
            height = SimpleCommonUtils.getRealHeight()
        }
        val view =mTeaHandWritingView
        if(view!=null){
            view.setCanDraw(true)
            view.clear()
            HLog.d(TAG,"传入的手写宽：${width},高:${height}")
            mGetPdfScaleOffsetSize?.invoke(teaCorrectStrokes,RestoreStuStrokesScaleCallback(view,teaCorrectStrokes))
            mGetPdfScaleOffsetSize?.invoke(stuStrokes,RestoreStuStrokesCallback(view,stuStrokes))
        }
    }

    /**
     * 学生申诉答案展示手写布局，可编辑
     *
     * @param id                  当前用户唯一标志，用于区分不用子文档保存标志
     * @param viewGroup           手写布局添加到的父布局
     */
    fun initStudentAppealViewAndShow(
        id: String,
        viewGroup: ViewGroup? = AppManager.getAppManager().currentActivity()
            .contentView as ViewGroup
    ) {
        if (viewGroup == null) {
            return
        }
        //修改布局按钮样式
        mBtnUpdate?.text = "提交申诉"
        val updateBtn = mBtnUpdate
        if (updateBtn != null) {
            val params =
                updateBtn.layoutParams
            params.width = Utils.getDimension(R.dimen.dp_120)
            updateBtn.layoutParams=params
            updateBtn.setBackgroundResource(R.drawable.shape_rectangle_color_fa9d00_dp18)
        }
        mHandWriteToolView?.setColorSelectListVisibility(false)
        mHandWriteToolView?.setDefaultPenColor(InitialPenColor.COLOR_00733B)
        // The role is student but drawing is allowed. Back therefore closes the layout without the
        // save dialog, and the recording buttons stay hidden.
        initView(id, false, true, true)
        tvMergeTip?.text = "请在卷首写上“共*处异议”，并在各处写明详情"
        tvMergeTip?.visibility = View.VISIBLE
        setTag(TAG)
        onShow(viewGroup)
    }

    // A null student id is sent as 0. The answer card opens right away only when it was already
    // showing, and otherwise only when the button is clicked.
    fun setAnswerSheetVisible(stuId : Int?,answerCardLayoutIsShowing : Boolean):WritingAnswerLayout{
        mBtnAnswerSheet?.visibility = View.VISIBLE
        mBtnAnswerSheet?.setOnClickListener {
            PdfBridgeManager.getInstance().answerSheetInterface.showStuAnswerCard(
                stuId?:0,1,true,true
            )
        }
        if (answerCardLayoutIsShowing){
            PdfBridgeManager.getInstance().answerSheetInterface.showStuAnswerCard(
                stuId?:0, 1, true, true)
        }
        return this
    }


    companion object {
        private const val TAG = "WritingAnswerLayout"

        /**
         * 合批时的最大笔记容量
         */
        private const val MAX_STROKES_SIZE = 5 * 1024 * 1024
    }

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_writing_answer_layout, this)
        mBtnBack = view.findViewById<AppCompatImageView>(R.id.btn_back)
        mBtnUpdate = view.findViewById<AppCompatTextView>(R.id.btn_update_tea_strokes)
        mHandWriteToolView = view.findViewById<HandWritingToolView>(R.id.hand_write_tool_view)
        mStuHandWritingView = view.findViewById<PdfHandWritingView>(R.id.stu_pdf_hand_writing_view)
        // Both layers start read-only, and initView decides later whether the teacher layer can be
        // edited.
        mStuHandWritingView!!.setCanDraw(false)
        mTeaHandWritingView = view.findViewById<PdfHandWritingView>(R.id.tea_pdf_hand_writing_view)
        mTeaHandWritingView!!.setCanDraw(false)
        tvName = view.findViewById<TextView>(R.id.tv_name)
        tvMergeTip = view.findViewById<TextView>(R.id.tvMergeTip)
        mBtnAnswerSheet = view.findViewById(R.id.btn_answer_sheet)
        StatusBarUtil.setMarginWithStatusBarView(tvName!!)
        StatusBarUtil.setMarginWithStatusBarView(mBtnAnswerSheet!!)
        mHandWriteToolView!!.setHandWritingView(mTeaHandWritingView)
        // Any touch that really changes the teacher strokes makes the answer savable.
        mTeaHandWritingView!!.setMotionEventCallback {
            if (mTeaHandWritingView?.isStrokeChange == true) {
                setBtnUpdateEnable(true)
            }
        }
        // Choosing another drawing type turns the no-path pen off again.
        mTeaHandWritingView?.setDrawTypeListener {
            mTeaHandWritingView?.isNoPathPen = false
        }
        //点击返回，老师提示是否需要更新答案
        mBtnBack!!.setOnClickListener(View.OnClickListener {
            // Leaving is blocked while recorded clips are still uploading. Teachers are asked
            // first, and students leave directly.
            if (hasMicroRecordNotUpload) { //还有片段录播未上传完成
                return@OnClickListener
            }
            if (isTeacher) {
                showRemindExitDialog()
            } else {
                onExitLayout()
            }
        })
        //点击更新按钮，第一步将手写的笔迹保存到本地，返回本地路径。第二步将本地路径上传，上传成功后返回线上地址
        mBtnUpdate!!.setOnClickListener(View.OnClickListener {
            if (hasMicroRecordNotUpload) { //还有片段录播未上传完成
                return@OnClickListener
            }
            // The guards run in order: uploads pending, quick repeat click, no network. Any of
            // them ends the click without disabling the button.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@OnClickListener
            }
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@OnClickListener
            }
            HLog.d(TAG,"点击保存答案isMergeStuStrokesMode: ${isMergeStuStrokesMode}")
            //点击更新，若是合批模式，则需要进行一次校验，保证笔记大小小于上限
            if (isMergeStuStrokesMode) {
                if (!checkAndMergeStrokes()) {
                    return@OnClickListener
                }
            }
            // Disabled before the save starts, so repeated taps cannot send a second request; the
            // failure paths turn it back on.
            setBtnUpdateEnable(false)
            //第一步，将手写的笔迹保存到本地
            val localPath = saveToLocalPath()
            if (localPath == null) {
                updateWritingAnswers(null, null)
            } else {
                // The upload observer gets the local path and this layout, so the result can be
                // passed on to updateWritingAnswers.
                UploadFileManager.singleUpload(
                    localPath,
                    WritingAnswerUploadObserver(localPath,this),false
                )
            }
        })
        //缩放中心点设为左上角
        mStuHandWritingView!!.setPivotX(0.0f)
        // Scaling around the top-left corner keeps the stroke origin fixed, so the scroll offsets
        // passed to scroll stay valid at any zoom.
        mStuHandWritingView!!.setPivotY(0.0f)
        mTeaHandWritingView!!.setPivotX(0.0f)
        mTeaHandWritingView!!.setPivotY(0.0f)
    }
}
