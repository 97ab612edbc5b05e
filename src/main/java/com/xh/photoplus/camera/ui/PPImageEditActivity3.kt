/*
 * Runs an image editor whose horizontal action list is built from the configured actions; each
 * click on an action comes back to this activity as enhance, erase, doodle, rotate, clip or
 * cut-recognition. Most handlers raise a per-action counter that is reported through
 * ppConfig.ppBuryData, call consumeDoNum, and then change the mode or flags of IMGView3. The view
 * model loads the bitmap, and its editBitmap flow is collected only while the activity is resumed.
 * Clipping switches the ViewSwitcher to the clip toolbar, and done or cancel switches it back. A
 * successful crop replaces mEditBitmap and resets every action's state, while back either cancels
 * clipping or asks before exiting.
 */
package com.xh.photoplus.camera.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.photoplus.PPAction
import com.xh.photoplus.PPConst
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.R
import com.xh.photoplus.base.PPAbsBaseImageEditActivity
import com.xh.photoplus.bean.PPActionData
import com.xh.photoplus.camera.adapter.PPActionAdapter
import com.xh.photoplus.camera.viewmodel.PPImageEditViewModel
import com.xh.photoplus.core.IMGMode
import com.xh.photoplus.ext.myViewModels
import com.xh.photoplus.ext.onClick
import com.xh.photoplus.ext.showView
import com.xh.photoplus.helper.PPImageHelper
import com.xh.photoplus.widget.IMGView3
import com.xh.photoplus.widget.PressEffectTextView
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog

internal class PPImageEditActivity3 : PPAbsBaseImageEditActivity() {

    companion object {
        const val TAG = "PPImageEditActivity3"
    }

    private lateinit var clipCancel: TextView
    private lateinit var clipReset: TextView
    private lateinit var clipRec: TextView
    private lateinit var clipAny: TextView
    private lateinit var clipDone: TextView
    internal lateinit var progressRoot: View

    /**
     * Lazy, so PPImageHelper.isEditForResult runs once, on first access; that access happens only
     * when the exit dialog's positive button is pressed.
     */
    private val isEditForResult by lazy {
        PPImageHelper.isEditForResult(this)
    }

    /** 抠图埋点次数 */
    private var eduCutBuryNum = 0

    /** 涂抹埋点次数 */
    private var wipeBuryNum = 0

    /** 增强埋点次数 */
    private var enhanceBuryNum = 0

    /** 涂鸦埋点次数 */
    private var doodleBuryNum = 0

    /** 剪切埋点次数 */
    private var clipBuryNum = 0

    /** 旋转埋点次数 */
    private var rotateBuryNum = 0

    /**
     * Built on first access in initView, so getImageActions is called then and can throw; the
     * click handler holds this activity and routes item clicks back into it.
     */
    internal val ppActionAdapter: PPActionAdapter by lazy {
        PPActionAdapter(getImageActions(), ActionClickHandler(this))
    }

    private val mViewModel by myViewModels<PPImageEditViewModel>()

    /** 是否是矩形裁剪模式 */
    private var isClipRec = false

    /** 可编辑的Bitmap */
    internal var mEditBitmap: Bitmap? = null

    /**
     * Only reports the click count, with the first click sending 1; unlike the other handlers it
     * neither calls consumeDoNum nor changes the view.
     */
    internal fun onRecognizeEduCutClick(actionData: PPActionData) {
        // 点击识别埋点
        ppConfig.ppBuryData.addActionEduCut(
            ++eduCutBuryNum
        )
    }

    override fun getLayoutResId(): Int = R.layout.pp_act_image_edit3

    override fun initView() {
        super.initView()

        mViewModel.loadBitmap(this)

        // The block starts once, at the first resume, and is suspended whenever the activity drops
        // below resumed; the progress is shown before collecting, and the collector holding this
        // activity receives each emitted bitmap.
        lifecycleScope.launchWhenResumed {
            showProgress("图片加载中...")

            mViewModel.editBitmap.collect(BitmapCollector<Bitmap>(this@PPImageEditActivity3))
        }

        // These lateinit views must be assigned before initListener, which reads them; calling it
        // earlier would throw UninitializedPropertyAccessException.
        clipCancel = findViewById(R.id.ib_clip_cancel)
        clipReset = findViewById(R.id.tv_clip_reset)
        clipRec = findViewById(R.id.tv_clip_rec)
        clipAny = findViewById(R.id.tv_clip_any)
        clipDone = findViewById(R.id.ib_clip_done)
        progressRoot = findViewById(R.id.progress_root)

        // 完成按钮名称设置
        ppConfig.completeTvText?.let {
            // The label is overridden only when completeTvText is non-null, and the safe call
            // tolerates a layout without completeTv.
            findViewById<PressEffectTextView>(R.id.completeTv)?.text = it
        }

        initListener()

        // Assigning ppActionAdapter here triggers its lazy creation.
        findViewById<RecyclerView>(R.id.actionRv).apply {
            layoutManager = LinearLayoutManager(this@PPImageEditActivity3, RecyclerView.HORIZONTAL, false)
            adapter = ppActionAdapter
        }
    }

    /**
     * Called only from onClipDoneClick, and only with a non-null crop result.
     */
    private fun resetEditBitmap(editBitmap: Bitmap) {
        mEditBitmap = editBitmap
    }

    internal fun getImageActions(): List<PPActionData> {
        // A missing config and a null action list both throw, so the adapter cannot be built
        // without actions.
        return PhotoPlus.ppConfig()?.actions ?: throw IllegalArgumentException("图片没有操作权限！")
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_exit).onClick { onBackPressed() }

        clipCancel.onClick { onClipCancelClick() }
        clipReset.onClick { onClipResetClick() }
        // Tapping the already selected clip type does nothing, so it does not reapply the clip
        // mode.
        clipRec.onClick { if (!it.isSelected) switchClipType(true) }
        clipAny.onClick { if (!it.isSelected) switchClipType(false) }
        clipDone.onClick { onClipDoneClick() }

        findViewById<ImageButton>(R.id.btn_undo).onClick { onUndoClick() }

        // Finishes at once, with no confirmation, no setResult and no report, unlike the exit
        // dialog.
        findViewById<PressEffectTextView>(R.id.completeTv)?.onClick {
            finish()
        }
    }

    /**
     * Toggles on the TextView's selected state. Turning it on reports the count, consumes a use,
     * shows selStr and enables enhance. Turning it off only restores norStr and disables enhance,
     * with no report and no consume.
     */
    internal fun onEnhanceClick(actionData: PPActionData, tv: TextView) {
        val action = actionData.action
        if (tv.isSelected) {
            tv.isSelected = false
            tv.text = action.norStr

            findViewById<IMGView3>(R.id.editIMG3)?.updateEnhance(false) // 增强
        } else {
            // point 操作埋点
            ppConfig.ppBuryData.addActionSideAndCut(++enhanceBuryNum)
            // point 操作数据管理
            actionData.consumeDoNum()
            tv.isSelected = true
            tv.text = action.selStr

            findViewById<IMGView3>(R.id.editIMG3)?.updateEnhance(true) // 增强
        }
    }

    /**
     * Description: 橡皮擦回调
     */
    internal fun onEraserClick(actionData: PPActionData, tv: TextView) {
        val action = actionData.action

        // Same toggle pattern as onEnhanceClick, but it drives the wipe stroke and reports through
        // addActionClear.
        if (tv.isSelected) {
            tv.isSelected = false
            tv.text = action.norStr

            findViewById<IMGView3>(R.id.editIMG3)?.updateWipeStroke(
                false)
        } else {
            // point 操作埋点
            ppConfig.ppBuryData.addActionClear(++wipeBuryNum)
            // point 操作数据管理
            actionData.consumeDoNum()
            tv.isSelected = true
            tv.text = action.selStr

            findViewById<IMGView3>(R.id.editIMG3)?.updateWipeStroke(
                true)
        }
    }

    private fun onUndoClick() {
        // Undo only acts in DOODLE mode; in every other mode the button click is ignored.
        if (findViewById<IMGView3>(R.id.editIMG3).imgMode == IMGMode.DOODLE) {
            findViewById<IMGView3>(R.id.editIMG3).undoDoodle()
        }
    }

    override fun onBackPressed() {
        // Either clip mode cancels the clip on back; every other mode asks to confirm exiting.
        when (findViewById<IMGView3>(R.id.editIMG3).imgMode) {
            IMGMode.CLIP, IMGMode.CLIP_ANY -> {
                onClipCancelClick()
            }

            else -> {
                showBackConfirm()
            }
        }
    }

    private fun showBackConfirm() {
        TipDialogHelper.showNoTitleDialog(this,
            "是否要退出图片编辑？",
            "取消",
            "退出",
            object : XHAlertDialog.DialogActionListener {
                override fun onPositiveAction(dialog: Dialog) {
                    dialog.dismiss()
                    // For-result callers get RESULT_CANCELED with an empty Intent. Otherwise a
                    // submit=false report is added and sent before releaseConfig, because the
                    // report lives in the config's ppBuryData.
                    if (isEditForResult) {
                        setResult(Activity.RESULT_CANCELED, Intent())
                    } else {
                        // point 操作埋点
                        ppConfig.ppBuryData.apply {
                            addActionSubmit(false)
                            buryAction()
                        }
                        PhotoPlus.releaseConfig()
                    }
                    finish()
                }

                override fun onNegativeAction(dialog: Dialog) {
                    dialog.dismiss()
                }

                override fun onReportAction(dialog: Dialog) {
                    dialog.dismiss()
                }
            })
    }

    /**
     * Unlike the toggles, every rotate click reports, consumes a use and rotates
     * counter-clockwise.
     */
    internal fun onRotateClick(ppActionData: PPActionData) {
        // 逆时针旋转埋点次数
        ppConfig.ppBuryData.addActionRotate(
            ++rotateBuryNum)
        // 操作次数
        ppActionData.consumeDoNum()

        findViewById<IMGView3>(R.id.editIMG3).let { imgView3 ->
            // 逆时针旋转
            imgView3.doRotateCCW()
        }
    }

    private fun onClipCancelClick() {
        // cancelClip runs only if the view reports clip mode; the toolbar returns to normal either
        // way.
        if (findViewById<IMGView3>(R.id.editIMG3).isClipMode) {
            findViewById<IMGView3>(R.id.editIMG3).cancelClip()
        }

        switchToolMode(PPConst.TOOL_MODE_NORMAL_INDEX)
    }

    /**
     * Reassigns the clip mode that matches isClipRec; switchClipType also uses this to apply a
     * newly chosen type.
     */
    private fun onClipResetClick() {
        if (isClipRec) {
            findViewById<IMGView3>(R.id.editIMG3).imgMode = IMGMode.CLIP
        } else {
            findViewById<IMGView3>(R.id.editIMG3).imgMode = IMGMode.CLIP_ANY
        }
    }

    /**
     * Keeps the flag and both selected states in step, so exactly one of rectangle or free-form is
     * selected.
     */
    private fun switchClipType(isRec: Boolean) {
        isClipRec = isRec
        clipRec.isSelected = isRec
        clipAny.isSelected = !isRec
        onClipResetClick()
    }

    private fun onClipDoneClick() {
        // In rectangle mode a false doClip returns early and leaves the clip toolbar open. In
        // free-form mode the crop is taken and the mode is set to NONE. A null bitmap keeps the
        // old mEditBitmap and action states, but still returns the toolbar to normal.
        val editBitmap: Bitmap? = if (isClipRec) {
            if (findViewById<IMGView3>(R.id.editIMG3).doClip()) {
                findViewById<IMGView3>(R.id.editIMG3).saveBitmap()
            } else {
                return
            }
        } else {
            val crop = findViewById<IMGView3>(R.id.editIMG3).crop()
            findViewById<IMGView3>(R.id.editIMG3).imgMode = IMGMode.NONE
            crop
        }

        if (editBitmap != null) {
            // 裁剪后的图片作为新的编辑图片
            resetEditBitmap(editBitmap)

            // 所有图片操作动作复位
            ppActionAdapter.resetAllActionState()
        }

        switchToolMode(PPConst.TOOL_MODE_NORMAL_INDEX)
    }

    /**
     * 裁剪操作
     */
    internal fun onClipClick(actionData: PPActionData) {
        // 点击裁剪埋点
        ppConfig.ppBuryData.addActionClip(++clipBuryNum)
        // 操作次数
        actionData.consumeDoNum()

        // The toolbar switches first, then switchClipType(false) selects free-form and sets
        // imgMode to CLIP_ANY.
        switchToolMode(PPConst.TOOL_MODE_CLIP_INDEX)

        // 默认剪切模式为clip_any
        switchClipType(false)
    }

    /**
     * From DOODLE a click goes to NONE with no report. From any other mode, including a clip mode,
     * it reports, consumes a use and enters DOODLE.
     */
    internal fun onDooDleClick(actionData: PPActionData) {
        val imgMode = findViewById<IMGView3>(R.id.editIMG3).imgMode
        val nextMode = if (imgMode == IMGMode.DOODLE) {
            IMGMode.NONE
        } else {
            // 涂鸦操作埋点
            ppConfig.ppBuryData.addActionDoodle(
                ++doodleBuryNum)
            // 操作次数
            actionData.consumeDoNum()
            // 返回进入涂鸦模式
            IMGMode.DOODLE
        }
        // 设置涂鸦模式
        findViewById<IMGView3>(R.id.editIMG3).imgMode = nextMode

        updateDooDleMode(nextMode == IMGMode.DOODLE)
    }

    /**
     * Shows or hides the eraser hint and the undo button, and marks the doodle item in the adapter
     * to match.
     */
    private fun updateDooDleMode(isDooDle: Boolean) {
        updateDoodleLayout(isDooDle)

        ppActionAdapter.notifyItemSelected(PPAction.PP_DOODLE_ACTION, isDooDle)
    }

    private fun updateDoodleLayout(isDooDle: Boolean) {
        findViewById<TextView>(R.id.tv_eraser_hint).showView(isDooDle)
        findViewById<ImageButton>(R.id.btn_undo).showView(isDooDle)
    }

    private fun switchToolMode(toolModeClip: Int) {
        // A negative index is ignored and leaves the displayed child unchanged.
        if (toolModeClip < 0) {
            return
        }

        findViewById<ViewSwitcher>(R.id.vs_tool).displayedChild = toolModeClip
    }
}
