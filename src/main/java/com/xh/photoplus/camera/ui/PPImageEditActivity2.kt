/*
 * Hosts the image editor: it asks the view model to load the bitmap, then collects the view
 * model's flows while resumed, each in its own coroutine. Taps on the horizontal action list go
 * through one click listener to a handler per action. Each handler changes the mode of the
 * IMGView2, the selection state of adapter items and the usage counters. Two ViewAnimators switch
 * the top and bottom bars together between the normal, clip and cover panels. Clipping has two
 * kinds: a rectangle clip inside editIMG2 and a free-form crop on CropImageView. Completing either
 * generates results from the selected recognize regions or saves the whole edited bitmap.
 */
package com.xh.photoplus.camera.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.photoplus.PPAction
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.R
import com.xh.photoplus.base.PPAbsBaseImageEditActivity
import com.xh.photoplus.bean.PPActionData
import com.xh.photoplus.camera.adapter.PPActionAdapter
import com.xh.photoplus.camera.viewmodel.PPImageEditViewModel2
import com.xh.photoplus.core.IMGMode
import com.xh.photoplus.core.IMGViewEnhanceListener
import com.xh.photoplus.dialog.PPRecognizeManualGuideDialog
import com.xh.photoplus.ext.gone
import com.xh.photoplus.ext.invisible
import com.xh.photoplus.ext.myViewModels
import com.xh.photoplus.ext.onClick
import com.xh.photoplus.ext.showView
import com.xh.photoplus.ext.visible
import com.xh.photoplus.helper.PPImageHelper
import com.xh.photoplus.log.PPLog
import com.xh.photoplus.util.PPToastUtils
import com.xh.photoplus.util.SharePreferencesUtil
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog

/**
 * Handlers share state through mEditBitmap, isClipRec, isClipBitmapChanged and the counters; the
 * collectors built in initView receive this activity so they can call back into it.
 */
class PPImageEditActivity2 : PPAbsBaseImageEditActivity() {

    // Views of R.layout.pp_act_image_edit2, found by id.
    private val editTopRootVa: android.widget.ViewAnimator get() = findViewById(R.id.editTopRootVa)
    /**
     * Every access to these getters calls findViewById again; no view reference is cached.
     */
    private val editBottomRootVa: android.widget.ViewAnimator get() = findViewById(R.id.editBottomRootVa)
    /**
     * Free-form crop view: it is shown only while the free-form clip is active, and editIMG2 is
     * made invisible at the same time.
     */
    private val editCrop: me.pqpo.smartcropperlib.view.CropImageView get() = findViewById(R.id.editCrop)
    private val editIMG2: com.xh.photoplus.widget.IMGView2 get() = findViewById(R.id.editIMG2)
    private val coverSureIv: android.widget.ImageView get() = findViewById(R.id.coverSureIv)
    private val coverUndoTv: android.widget.TextView get() = findViewById(R.id.coverUndoTv)
    private val progressPb: android.widget.ProgressBar get() = findViewById(R.id.progressPb)
    private val progressRoot: android.widget.LinearLayout get() = findViewById(R.id.progressRoot)
    private val iv_exit: android.widget.ImageView get() = findViewById(R.id.iv_exit)
    private val actionRv: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.actionRv)
    private val completeTv: com.xh.photoplus.widget.PressEffectTextView get() = findViewById(R.id.completeTv)
    private val reOpenCameraTv: android.widget.TextView get() = findViewById(R.id.reOpenCameraTv)
    private val coverCancelIv: android.widget.ImageView get() = findViewById(R.id.coverCancelIv)
    private val clipCancelIv: android.widget.ImageView get() = findViewById(R.id.clipCancelIv)
    private val clipResetTv: android.widget.TextView get() = findViewById(R.id.clipResetTv)
    private val clipRotateTv: android.widget.TextView get() = findViewById(R.id.clipRotateTv)
    private val clipRecTv: android.widget.TextView get() = findViewById(R.id.clipRecTv)
    private val clipAnyTv: android.widget.TextView get() = findViewById(R.id.clipAnyTv)
    private val clipSureIv: android.widget.ImageView get() = findViewById(R.id.clipSureIv)

    /**
     * Computed on first use only; showBackConfirm uses it to choose between returning
     * RESULT_CANCELED and reporting then releasing the PhotoPlus config.
     */
    internal val isEditForResult by lazy {
        PPImageHelper.isEditForResult(this)
    }

    /**
     * Receives the adapter position, the item data and the item's TextView. The edu-cut action
     * skips the canDo check; every other action runs its handler only when canDo() is true, and
     * otherwise toasts cantDoMsg.
     */
    private val actionClickListener: (Int, PPActionData, TextView) -> Unit =
        { position, actionData, actionView ->
            if (actionData.action == PPAction.PP_RECOGNIZE_EDU_CUT_ACTION) {
                //教育切题单独处理
                onRecognizeEduCutClick()
            } else {
                if (actionData.canDo()) {
                    when (actionData.action) {
                        PPAction.PP_CLIP_ACTION -> {
                            onClipClick(actionData)
                        }
                        PPAction.PP_DOODLE_ACTION,
                        PPAction.PP_COVER_ACTION -> {
                            onDoodleClick(actionData)
                        }
                        PPAction.PP_ENHANCE_ACTION -> {
                            onEnhanceClick(position, actionView)
                        }
                        PPAction.PP_ROTATE_ACTION -> {
                            onRotateClick(actionData)
                        }
                        PPAction.PP_WIPE_STROKE_ACTION -> {
                            onEraserClick(position, actionView)
                        }
                        PPAction.PP_RESTORE_ACTION -> {
                            onRestoreClick()
                        }
                        PPAction.PP_RECOGNIZE_MANUAL_ACTION -> {
                            onRecognizeManualClick(position, actionData, actionView)
                        }
                        PPAction.PP_RECOGNIZE_AUTO_ACTION -> {
                            onRecognizeAutoClick(actionData, actionView)
                        }
                        PPAction.PP_RECOGNIZE_CLEAR_ACTION -> {
                            onRecognizeClearClick()
                        }
                        else -> {
                            // An action with no branch here only logs a warning; nothing else
                            // changes.
                            PPLog.w(TAG, "未实现的图片操作！ ${actionData.action}")
                        }
                    }
                } else {
                    PPToastUtils.showShort(actionData.cantDoMsg)
                }
            }
        }

    //底部 action 适配器
    private val ppActionAdapter by lazy {
        // Built on first access from imageActions, so it throws if the config has no action list
        // at that moment.
        PPActionAdapter(imageActions, actionClickListener)
    }

    private val mViewModel2 by myViewModels<PPImageEditViewModel2>()

    /**
     * The counter is pre-incremented, so the first report carries 1. The cut screen opens only
     * when the helper returns a non-null value for the saved editIMG2 bitmap.
     */
    private fun onRecognizeEduCutClick() {
        ppConfig.ppBuryData.addActionEduCut(++eduCutBuryNum)
        PPImageHelper.saveBitmap(editIMG2.saveBitmap())?.let {
            PPRecognizeCutActivity.open(this, it)
        }
    }

    companion object {
        const val TAG = "PPImageEditActivity2"


        /**
         * The same index is set on both the top and bottom animators, so child order must match in
         * both containers of the layout.
         */
        const val VA_NOR_INDEX = 0
        const val VA_CLIP_INDEX = 1
        const val VA_COVER_INDEX = 2
    }

    /**
     * Per-instance usage counters. Each is pre-incremented before being reported, giving 1, 2, 3…
     * for successive uses of one action.
     */
    private var clipBuryNum = 0
    private var doodleBuryNum = 0
    private var enhanceBuryNum = 0
    private var wipeBuryNum = 0
    private var rotateBuryNum = 0
    private var eduCutBuryNum = 0

    override fun getLayoutResId(): Int {
        return R.layout.pp_act_image_edit2
    }

    private var isClipRec = false
    /**
     * Reads PhotoPlus.ppConfig() on every access and throws IllegalArgumentException when the
     * config or its actions is null.
     */
    internal val imageActions: List<PPActionData>
        get() {
            return PhotoPlus.ppConfig()?.actions
                ?: throw IllegalArgumentException("图片没有操作权限！")
        }

    /**
     * Assigned only through resetEditBitmap; the free-form clip reset reads it, and reading it
     * before the first assignment throws UninitializedPropertyAccessException.
     */
    internal lateinit var mEditBitmap: Bitmap

    /**
     * The loading request is made before the collectors start; launchWhenResumed keeps each
     * collector suspended while the activity is not resumed.
     */
    override fun initView() {
        super.initView()
        mViewModel2.loadBitmap(this)
        reOpenCameraTv?.showView(ppConfig.isShowReOpenCamera)
        ppConfig.completeTvText?.run {
            completeTv?.text = this
        }
        actionRv.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        actionRv.adapter = ppActionAdapter
        initListener()

        initShowRecognizeManualGuide()

        // Each flow has its own coroutine because collect suspends for as long as its flow runs;
        // collecting them one after another in one coroutine would never reach the later ones.
        lifecycleScope.launchWhenResumed {
            showProgress("图片加载中...")
            mViewModel2.editBitmap.collect(EditBitmapCollector2(this@PPImageEditActivity2))
        }
        lifecycleScope.launchWhenResumed {
            mViewModel2.bmpEditResult.collect(ResultPathCollector(this@PPImageEditActivity2))
        }

        lifecycleScope.launchWhenResumed {
            mViewModel2.recognizeSuccess.collect(RecognizeRectCollector(this@PPImageEditActivity2))
        }

        lifecycleScope.launchWhenResumed {
            // ToastMessageCollector is passed as an object with no activity reference, unlike the
            // other collectors.
            mViewModel2.recognizeError.collect(ToastMessageCollector)
        }

        lifecycleScope.launchWhenResumed {
            mViewModel2.bmpRecognizeResults.collect(RecognizeCutCollector(this@PPImageEditActivity2))
        }
    }

    /**
     * Set by onClipClick when rotate, enhance, wipe or doodle edits exist; when true, cancelling
     * the clip also resets every action's state in the adapter.
     */
    internal var isClipBitmapChanged = false

    /**
     * Shown only when the manual recognize action is configured and the preference flag is still
     * false. The flag is written inside the dialog callback, so the guide keeps appearing on later
     * launches until that callback runs.
     */
    private fun initShowRecognizeManualGuide() {
        val manualAction =
            imageActions.firstOrNull { it.action == PPAction.PP_RECOGNIZE_MANUAL_ACTION }
        if (manualAction != null && !SharePreferencesUtil.get(
                "pp_recognize_manual_guide_key",
                false
            )
        ) {
            PPRecognizeManualGuideDialog(this) {
                SharePreferencesUtil.put("pp_recognize_manual_guide_key", true)
            }.show()
        }
    }

    /**
     * Unlike resetEditBitmap, this also clears every action's selection state; use it after
     * clipping or restoring.
     */
    private fun resetEdit(bitmap: Bitmap) {
        resetEditBitmap(bitmap)
        ppActionAdapter.resetAllActionState()
    }

    /**
     * Replaces the edit bitmap and reloads editIMG2 with it without touching adapter selection
     * states.
     */
    internal fun resetEditBitmap(bitmap: Bitmap) {
        mEditBitmap = bitmap
        editIMG2.reset2Bitmap(mEditBitmap)
    }


    private fun initListener() {
        iv_exit.onClick {
            onBackPressed()
        }

        clipCancelIv?.onClick {
            onClipCancelClick()
        }
        clipResetTv?.onClick {
            onClipResetClick()
        }
        clipRotateTv?.onClick {
            onClipRotateClick()
        }
        // Clicks on the already selected clip-type button are ignored, so switchClipType does not
        // reset a clip in progress.
        clipRecTv?.onClick {
            if (!it.isSelected) {
                switchClipType(true)
            }
        }
        clipAnyTv?.onClick {
            if (!it.isSelected) {
                switchClipType(false)
            }
        }
        clipSureIv?.onClick {
            onClipDoneClick()
        }

        // The confirmation appears only when the current doodle has content; an empty doodle is
        // dropped at once.
        coverCancelIv?.onClick {
            if (editIMG2.isCurDoodleNotEmpty) {
                //已经做了涂抹操作，点击关闭需要二次提示
                showCancelCoverConfirm()
            } else {
                cancelCover()
            }
        }
        coverSureIv?.onClick {
            saveCover()
        }
        coverUndoTv?.onClick {
            // Undo only acts in doodle mode, then the undo button's enabled state is recomputed
            // from the remaining doodle.
            if (editIMG2.isDoodleMode) {
                editIMG2.undoCurDoodle()
                updateCoverUndoEnable()
            }
        }
        reOpenCameraTv?.onClick {
            showReOpenCameraConfirm()
        }
        completeTv?.onClick {
            // When regions are selected, only those are turned into results from the manual clip
            // bitmap; otherwise the whole edited bitmap is saved.
            val recognizeSelectedResultList = editIMG2.recognizeSelectedResultList
            if (recognizeSelectedResultList.isNotEmpty()) {
                mViewModel2.generateResults(
                    editIMG2.saveClipManualBitmap(),
                    recognizeSelectedResultList
                )
            } else {
                mViewModel2.saveEditBitmap(editIMG2.saveBitmap())
            }
        }

        // Each callback wraps its view work in runOnUiThread, so the callbacks may arrive on a
        // non-UI thread.
        editIMG2?.setEnhanceListener(object : IMGViewEnhanceListener {
            override fun onStart(maxIndex: Int) {
                progressPb?.let { pbView ->
                    runOnUiThread {
                        // The max is set only when it differs, and progress starts from 0; for
                        // example, onStart(10) followed by onProgress(4, 10) shows 4 out of 10.
                        if (pbView.max != maxIndex) {
                            pbView.max = maxIndex
                        }
                        pbView.progress = 0
                        progressRoot.visibility = View.VISIBLE
                    }
                }
            }

            override fun onProgress(progressIndex: Int, maxIndex: Int) {
                runOnUiThread {
                    progressPb?.progress = progressIndex
                }
            }

            // The progress bar is hidden regardless of the flags. Each true flag bumps its counter
            // and consumes one use of its action. Both items' selection is then set from the
            // flags, so isEnhance true with isNowrite false selects enhance and deselects wipe.
            override fun onEnd(success: Boolean, isEnhance: Boolean, isNowrite: Boolean) {
                runOnUiThread {
                    progressRoot.visibility = View.GONE

                    if (isEnhance) {
                        //增强完成
                        ppConfig.ppBuryData.addActionSideAndCut(++enhanceBuryNum)
                        ppActionAdapter.getPPActionData(PPAction.PP_ENHANCE_ACTION)?.consumeDoNum()
                    }
                    if (isNowrite) {
                        //擦除完成
                        ppConfig.ppBuryData.addActionClear(++wipeBuryNum)
                        ppActionAdapter.getPPActionData(PPAction.PP_WIPE_STROKE_ACTION)
                            ?.consumeDoNum()
                    }
                    ppActionAdapter.notifyItemSelected(PPAction.PP_ENHANCE_ACTION, isEnhance)
                    ppActionAdapter.notifyItemSelected(PPAction.PP_WIPE_STROKE_ACTION, isNowrite)
                }

            }
        })
    }

    /**
     * setIMGMode is called only when the mode is not already NONE, with false as the second
     * argument.
     */
    private fun resetIMGMode() {
        if (editIMG2?.imgMode != IMGMode.NONE) {
            editIMG2?.setIMGMode(IMGMode.NONE, false)
        }
    }

    private fun notifyActionRecognizeManualUnSelected() {
        ppActionAdapter.notifyItemSelected(PPAction.PP_RECOGNIZE_MANUAL_ACTION, false)
    }

    /**
     * Toggles from the view's current isSelected and passes the new state as the notifyItemChanged
     * payload; an unselected view returns true. The view's own isSelected is not changed here.
     */
    private fun notifyActionSelected(position: Int, view: View): Boolean {
        val isSelected = !view.isSelected
        ppActionAdapter.notifyItemChanged(position, isSelected)
        return isSelected
    }

    /**
     * On confirm, a null source bitmap leaves everything as is. Otherwise the manual clip is
     * reset, then the bitmap and all action states are reset.
     */
    private fun onRestoreClick() {
        TipDialogHelper.showNoTitleDialog(
            this,
            "还原将清除之前所有编辑内容，是否继续还原？",
            "取消",
            "确定",
            object : XHAlertDialog.DialogActionListener {
                override fun onNegativeAction(dialog: Dialog) {
                    dialog.dismiss()
                }

                override fun onPositiveAction(dialog: Dialog) {
                    dialog.dismiss()
                    mViewModel2.getSrcBitmap()?.let {
                        editIMG2?.resetClipManual()
                        resetEdit(it)
                    }
                }

                override fun onReportAction(dialog: Dialog) {
                    dialog.dismiss()
                }

            })
    }

    /**
     * Selecting consumes one use and enters the manual clip; deselecting only sets the mode to
     * NONE and consumes nothing.
     */
    private fun onRecognizeManualClick(
        position: Int,
        actionData: PPActionData,
        actionView: TextView
    ) {
        if (notifyActionSelected(position, actionView)) {
            actionData.consumeDoNum()

            editIMG2?.reset2ClipManual()
        } else {
            editIMG2?.setIMGMode(IMGMode.NONE)
        }
    }

    /**
     * When regions already exist, the user must confirm first, because the auto pass clears them.
     */
    private fun onRecognizeAutoClick(actionData: PPActionData, actionView: TextView) {
        if (editIMG2.recognizeList.isNotEmpty()) {
            showAutoRecognizeConfirm(actionData, actionView)
        } else {
            realAutoRecognizeClick(actionData, actionView)
        }
    }

    /**
     * Deselects the manual item and leaves any mode before clearing all recognize regions.
     */
    private fun onRecognizeClearClick() {
        notifyActionRecognizeManualUnSelected()
        resetIMGMode()
        editIMG2.clearRecognize()
    }

    /**
     * Manual recognize is deselected before the toggle. The use count and counter for enhance are
     * updated later, in the listener's onEnd.
     */
    private fun onEnhanceClick(position: Int, actionView: TextView) {
        //不管成功与否，都关闭 recognize clip 操作、drawEraser操作
        notifyActionRecognizeManualUnSelected()
        val isSelected = notifyActionSelected(position, actionView)
        resetIMGMode()
        editIMG2?.updateEnhance(isSelected)
    }

    /**
     * Same order as enhance; the wipe use is consumed in onEnd when isNowrite is true.
     */
    private fun onEraserClick(position: Int, actionView: TextView) {
        //不管成功与否，都关闭 recognize clip 操作、drawEraser操作
        notifyActionRecognizeManualUnSelected()
        val isSelected = notifyActionSelected(position, actionView)
        resetIMGMode()
        editIMG2?.updateEraser(isSelected)
    }

    override fun onBackPressed() {
        // On the clip screen, back leaves the clip instead of asking to exit the editor.
        when {
            editBottomRootVa.displayedChild == VA_CLIP_INDEX -> {
                onClipCancelClick()
            }
            else -> {
                showBackConfirm()
            }
        }
    }

    /**
     * Clears old regions and enters the manual clip before sending the image bitmap to the view
     * model, and marks the manual item selected. The clicked view is then disabled and dimmed to
     * 0.3 alpha.
     */
    private fun realAutoRecognizeClick(actionData: PPActionData, actionView: TextView) {
        actionData.consumeDoNum()
        editIMG2?.clearRecognize()
        editIMG2?.reset2ClipManual()

        //(获取编辑区域位图，识别，自动识别得到边框重新绘制)
        mViewModel2.autoRecognize(editIMG2.imageBitmap)
        ppActionAdapter.notifyItemSelected(PPAction.PP_RECOGNIZE_MANUAL_ACTION, true)

        //识别一次之后禁用该按钮
        actionView.isEnabled = false
        actionView.alpha = 0.3f
    }

    private fun showAutoRecognizeConfirm(actionData: PPActionData, actionView: TextView) {
        TipDialogHelper.showNoTitleDialog(
            this,
            "智能框选将清除已有选区，是否继续？",
            "取消",
            "确定",
            object : XHAlertDialog.DialogActionListener {
                override fun onNegativeAction(dialog: Dialog) {
                    dialog.dismiss()
                }

                override fun onPositiveAction(dialog: Dialog) {
                    dialog.dismiss()
                    realAutoRecognizeClick(actionData, actionView)
                }

                override fun onReportAction(dialog: Dialog) {
                    dialog.dismiss()
                }

            })
    }

    /**
     * Both branches finish the activity. In for-result mode it only sets RESULT_CANCELED with an
     * empty Intent; otherwise it reports a non-submit, flushes the reports and releases the
     * PhotoPlus config.
     */
    private fun showBackConfirm() {
        TipDialogHelper.showNoTitleDialog(
            this,
            "是否要退出图片编辑？",
            "取消",
            "退出",
            object : XHAlertDialog.DialogActionListener {
                override fun onNegativeAction(dialog: Dialog) {
                    dialog.dismiss()
                }

                override fun onPositiveAction(dialog: Dialog) {
                    dialog.dismiss()
                    if (isEditForResult) {
                        setResult(Activity.RESULT_CANCELED, Intent())
                    } else {
                        ppConfig.ppBuryData.addActionSubmit(false)
                        ppConfig.ppBuryData.buryAction()
                        PhotoPlus.releaseConfig()
                    }
                    finish()
                }

                override fun onReportAction(dialog: Dialog) {
                    dialog.dismiss()
                }

            })
    }

    /**
     * Discards the current doodle, leaves doodle mode and returns both bars to the normal panel.
     */
    private fun cancelCover() {
        editIMG2?.cancelCurDoodle()
        editIMG2?.setIMGMode(IMGMode.NONE)
        switchEditViewAnimator(VA_NOR_INDEX)
    }

    /**
     * Same as cancelCover, except that the current doodle is kept.
     */
    private fun saveCover() {
        editIMG2?.saveCurDoodle()
        editIMG2?.setIMGMode(IMGMode.NONE)
        switchEditViewAnimator(VA_NOR_INDEX)
    }

    private fun showCancelCoverConfirm() {
        TipDialogHelper.showNoTitleDialog(
            this,
            "是否放弃本次遮盖？",
            "取消",
            "放弃",
            object : XHAlertDialog.DialogActionListener {
                override fun onNegativeAction(dialog: Dialog) {
                    dialog.dismiss()
                }

                override fun onPositiveAction(dialog: Dialog) {
                    dialog.dismiss()
                    cancelCover()
                }

                override fun onReportAction(dialog: Dialog) {
                    dialog.dismiss()
                }

            })
    }

    private fun showReOpenCameraConfirm() {
        TipDialogHelper.showNoTitleDialog(
            this,
            "重拍将清除之前所有编辑内容，是否继续选择重拍？",
            "取消",
            "确定",
            object : XHAlertDialog.DialogActionListener {
                override fun onNegativeAction(dialog: Dialog) {
                    dialog.dismiss()
                }

                // Opens the camera from this activity and then finishes it, so the current edits
                // are discarded.
                override fun onPositiveAction(dialog: Dialog) {
                    dialog.dismiss()
                    PhotoPlus.openCamera(this@PPImageEditActivity2)
                    finish()
                }

                override fun onReportAction(dialog: Dialog) {
                    dialog.dismiss()
                }

            })
    }

    /**
     * Rotation goes ahead at once when there are no regions; otherwise it needs confirmation, and
     * the regions are cleared before rotating.
     */
    private fun onRotateClick(ppActionData: PPActionData) {
        //有选区则提示是否清除
        if (editIMG2.recognizeList.isNotEmpty()) {
            TipDialogHelper.showNoTitleDialog(
                this,
                "旋转将清除所有选区，是否继续选择旋转？",
                "取消",
                "确定",
                object : XHAlertDialog.DialogActionListener {
                    override fun onNegativeAction(dialog: Dialog) {
                        dialog.dismiss()
                    }

                    override fun onPositiveAction(dialog: Dialog) {
                        dialog.dismiss()

                        editIMG2?.clearRecognize()
                        doRealRotate(ppActionData)
                    }

                    override fun onReportAction(dialog: Dialog) {
                        dialog.dismiss()
                    }
                })
        } else {
            doRealRotate(ppActionData)
        }
    }

    /**
     * Each rotation is counted, consumes one use and turns the image counter-clockwise through
     * doRotateCCW.
     */
    private fun doRealRotate(ppActionData: PPActionData) {
        //只要操作了，都退出 recognize clip 状态
        notifyActionRecognizeManualUnSelected()

        ppConfig.ppBuryData.addActionRotate(++rotateBuryNum)
        ppActionData.consumeDoNum()

        resetIMGMode()
        editIMG2.doRotateCCW()

    }

    /**
     * Clears and hides the crop view, cancels a rectangle clip only when editIMG2 is in CLIP mode,
     * and makes editIMG2 visible again, since the free-form mode hid it.
     */
    private fun onClipCancelClick() {
        editCrop.setImageBitmap(null)
        editCrop.gone()
        if (editIMG2.imgMode == IMGMode.CLIP) {
            editIMG2.cancelClip()
        }
        editIMG2.visible()
        if (isClipBitmapChanged) {
            ppActionAdapter.resetAllActionState()
        }
        switchEditViewAnimator(VA_NOR_INDEX)
    }

    /**
     * In rectangle mode, editIMG2 re-enters CLIP mode and its clip is reset. In free-form mode,
     * the crop view's scale and rotation go back to identity and it reloads mEditBitmap.
     */
    private fun onClipResetClick() {
        if (isClipRec) {
            editIMG2.setIMGMode(IMGMode.CLIP, false)
            editIMG2.resetClip()
        } else {
            editCrop.scaleX = 1f
            editCrop.scaleY = 1f
            editCrop.rotation = 0f
            editCrop.setImageToCrop(mEditBitmap)
        }
    }

    /**
     * In rectangle mode, this is the same counter-clockwise rotation as the main rotate action,
     * but it is neither counted nor consumed.
     */
    private fun onClipRotateClick() {
        if (isClipRec) {
            editIMG2.doRotateCCW()
        } else {
            editCrop.rotate()
        }
    }

    /**
     * The parameter shadows the field; the field is set first, so the reset at the end uses the
     * new type. Exactly one of the two buttons is left selected.
     */
    private fun switchClipType(isClipRec: Boolean) {
        this.isClipRec = isClipRec
        clipRecTv?.isSelected = isClipRec
        clipAnyTv?.isSelected = !isClipRec
        if (isClipRec) {
            editIMG2.visible()
        } else {
            editIMG2.invisible()
        }
        editCrop.showView(!isClipRec)

        onClipResetClick()
    }

    /**
     * In rectangle mode, a false doClip() returns early and keeps the clip panel. In free-form
     * mode, the view switch runs inside apply before the null check, so editIMG2 comes back even
     * when crop() yields no bitmap. A bitmap that is not null replaces the edit bitmap and clears
     * action states.
     */
    private fun onClipDoneClick() {
        val editBmp = if (isClipRec) {
            if (!editIMG2.doClip()) {
                return
            }
            editIMG2.saveBitmap()
        } else {
            editCrop.crop().apply {
                editCrop.gone()
                editIMG2.visible()
                editIMG2.setIMGMode(IMGMode.NONE)
            }
        }
        editBmp?.apply {
            resetEdit(this)
        }

        switchEditViewAnimator(VA_NOR_INDEX)
    }

    /**
     * Computes isClipBitmapChanged before deciding, and the field keeps that value even when a
     * dialog is shown. Existing regions take precedence: the message then mentions only clearing
     * them. Otherwise it lists the merged edits; with enhance and rotate it becomes "裁剪将合并" +
     * enhance name + "、" + rotate name + "效果，是否继续选择裁剪？".
     */
    internal fun onClipClick(actionData: PPActionData) {
        val hasRecognizeSelected = editIMG2.recognizeList.isNotEmpty()
        val hasEnhanceSelected = ppActionAdapter.isTargetActionSelected(PPAction.PP_ENHANCE_ACTION)
        val hasWipeSelected =
            ppActionAdapter.isTargetActionSelected(PPAction.PP_WIPE_STROKE_ACTION)
        val hasDoodle = editIMG2.isDoodleNotEmpty
        val hasRotate = editIMG2.imgRotate != 0f
        isClipBitmapChanged = hasRotate || hasEnhanceSelected || hasDoodle || hasWipeSelected

        //有其他操作（增强、旋转、涂抹、清除）则弹窗提示
        if (!hasRecognizeSelected && !isClipBitmapChanged) {
            doSwitch2Clip(actionData)
        } else {
            val confirmTip = StringBuilder("裁剪将")
            if (hasRecognizeSelected) {
                confirmTip.append("清除所有选区，")
            } else {
                confirmTip.append("合并")
                if (hasEnhanceSelected) {
                    confirmTip.append(PPAction.PP_ENHANCE_ACTION.norStr).append("、")
                }
                if (hasWipeSelected) {
                    confirmTip.append(PPAction.PP_WIPE_STROKE_ACTION.norStr).append("、")
                }
                if (hasRotate) {
                    confirmTip.append(PPAction.PP_ROTATE_ACTION.norStr).append("、")
                }
                if (hasDoodle) {
                    confirmTip.append(PPAction.PP_COVER_ACTION.norStr).append("、")
                }
                // This branch runs only when isClipBitmapChanged is true, so at least one name was
                // appended and the last character is always the trailing "、".
                confirmTip.deleteCharAt(confirmTip.lastIndex)
                confirmTip.append("效果，")
            }
            confirmTip.append("是否继续选择裁剪？")

            // The listener gets whether regions existed and the action data, so it can act on the
            // user's choice.
            TipDialogHelper.showNoTitleDialog(
                this, confirmTip.toString(), "取消", "确定",
                ClipActionDialogListener(hasRecognizeSelected, this, actionData)
            )
        }
    }

    /**
     * The clip always opens in free-form mode, because switchClipType(false) is called after the
     * panel switch.
     */
    internal fun doSwitch2Clip(actionData: PPActionData) {
        //只要操作了，都退出 recognize clip 状态
        notifyActionRecognizeManualUnSelected()
        ppConfig.ppBuryData.addActionClip(++clipBuryNum)
        actionData.consumeDoNum()
        switchEditViewAnimator(VA_CLIP_INDEX)
        switchClipType(false)
    }

    /**
     * Doodle and cover share this handler: it enters DOODLE mode, shows the cover panel and sets
     * undo from the current doodle.
     */
    private fun onDoodleClick(actionData: PPActionData) {
        //只要操作了，都退出 recognize clip 状态
        notifyActionRecognizeManualUnSelected()
        ppConfig.ppBuryData.addActionDoodle(++doodleBuryNum)
        actionData.consumeDoNum()
        editIMG2.setIMGMode(IMGMode.DOODLE)
        switchEditViewAnimator(VA_COVER_INDEX)
        updateCoverUndoEnable()
    }

    /**
     * The default value is read from editIMG2 at each call. A disabled button is dimmed to 0.3
     * alpha.
     */
    internal fun updateCoverUndoEnable(enable: Boolean = editIMG2.isCurDoodleNotEmpty) {
        coverUndoTv?.apply {
            isEnabled = enable
            alpha = if (enable) 1f else 0.3f
        }
    }

    /**
     * A negative index is ignored. Both animators always change together, so the top and bottom
     * bars never show different panels.
     */
    private fun switchEditViewAnimator(index: Int) {
        if (index < 0) {
            return
        }
        editTopRootVa.displayedChild = index
        editBottomRootVa.displayedChild = index
    }

}
