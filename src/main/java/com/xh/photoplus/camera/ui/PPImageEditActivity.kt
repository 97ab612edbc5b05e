/*
 * Runs an Android image-editing screen. The view model loads a bitmap, and each bitmap it emits is
 * shown in editIMG and cached as mEditBitmap. Items in the horizontal action list let the user
 * rotate, doodle, enhance, erase strokes, crop, or open recognition cropping. Each public handler
 * that takes a PPActionData records a running count in ppConfig.ppBuryData, and all except
 * recognition cropping call consumeDoNum. A ViewSwitcher swaps between the main toolbar (child 0)
 * and the clip toolbar (child 1), where cropping is either rectangular inside editIMG or free-form
 * in editCrop. Completing saves editIMG and either returns the path as an activity result or hands
 * it to the configured listener and releases the PhotoPlus config.
 */
package com.xh.photoplus.camera.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.IntDef
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.photoplus.PPAction
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.R
import com.xh.photoplus.base.PPAbsBaseImageEditActivity
import com.xh.photoplus.bean.PPActionData
import com.xh.photoplus.camera.adapter.PPActionAdapter
import com.xh.photoplus.camera.viewmodel.PPImageEditViewModel
import com.xh.photoplus.core.IMGMode
import com.xh.photoplus.core.IMGViewEnhanceListener
import com.xh.photoplus.ext.gone
import com.xh.photoplus.ext.invisible
import com.xh.photoplus.ext.myViewModels
import com.xh.photoplus.ext.onClick
import com.xh.photoplus.ext.showView
import com.xh.photoplus.ext.visible
import com.xh.photoplus.helper.PPImageHelper
import com.xh.photoplus.log.PPLog
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog

/**
 * 图片编辑主界面
 *
 */
class PPImageEditActivity : PPAbsBaseImageEditActivity() {

    // Views of R.layout.pp_act_image_edit, found by id.
    private val vs_tool: android.widget.ViewSwitcher get() = findViewById(R.id.vs_tool)
    /**
     * Each getter repeats findViewById on every access instead of caching, so these work only
     * after the layout from getLayoutResId is in place.
     */
    private val iv_exit: android.widget.ImageView get() = findViewById(R.id.iv_exit)
    private val editCrop: me.pqpo.smartcropperlib.view.CropImageView get() = findViewById(R.id.editCrop)
    private val editIMG: com.xh.photoplus.widget.IMGView get() = findViewById(R.id.editIMG)
    private val completeTv: com.xh.photoplus.widget.PressEffectTextView get() = findViewById(R.id.completeTv)
    private val btn_undo: android.widget.ImageButton get() = findViewById(R.id.btn_undo)

    companion object {
        const val TAG = "PPImageEditActivity"
    }

    /**
     * lateinit, so it throws if read before the first bitmap arrives. The free-form reset reloads
     * editCrop from it, so it is the base every free-form crop restarts from.
     */
    lateinit var mEditBitmap: Bitmap
    /*** 裁剪Tab相关 ***/
    private var isClipRec = false      // 是否是矩形模式，false：默认无约束
    /**
     * Set in onClipClick when rotation or a doodle, enhance or wipe selection was flattened into a
     * new base bitmap. Cancelling the clip then clears those selections.
     */
    private var isClipBitmapChanged = false        // 裁剪过程是否修改了原图

    /*** 底部按钮相关 ***/
    private lateinit var progressRoot: View        // 锐化进度条

    /**
     * Lazy, so the check runs on first use rather than during construction. It picks between the
     * result path and the listener path on both complete and exit.
     */
    private val isEditForResult by lazy { PPImageHelper.isEditForResult(this) }

    /*** 裁剪相关 ***/
    private lateinit var clipCancel: TextView
    private lateinit var clipReset: TextView
    private lateinit var clipRotate: TextView
    private lateinit var clipRec: TextView
    private lateinit var clipAny: TextView
    private lateinit var clipDone: TextView

    /**
     * Recomputed on every access, and throws IllegalArgumentException when there is no config or
     * no action list. The first read happens when the adapter is lazily built in initView.
     */
    val imageActions: List<PPActionData> get() = PhotoPlus.ppConfig()?.actions ?: throw IllegalArgumentException("图片没有操作权限！")

    /*** Adapter ***/
    private val ppActionAdapter: PPActionAdapter by lazy {
        // 按操作类型分发点击事件
        PPActionAdapter(imageActions, EditActionHandler(this))
    }

    /*** VM 相关 ***/
    private val mViewModel by myViewModels<PPImageEditViewModel>()

    /*** 各种埋点累计 ***/
    private var rotateBuryNum = 0
    /**
     * Each handler pre-increments its own counter before reporting it, so the first use reports 1,
     * the second 2, and so on.
     */
    private var clipBuryNum = 0
    private var doodleBuryNum = 0
    private var enhanceBuryNum = 0
    private var eduCutBuryNum = 0
    private var wipeBuryNum = 0

    override fun getLayoutResId(): Int = R.layout.pp_act_image_edit

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()

        // 加载图片Bitmap
        mViewModel.loadBitmap(this)

        // Collection starts only once the activity is resumed and is suspended while it is below
        // RESUMED. loadBitmap has already been requested above.
        lifecycleScope.launchWhenResumed {
            mViewModel.editBitmap.collect(EditBitmapCollector(this@PPImageEditActivity))
        }

        clipCancel = findViewById(R.id.ib_clip_cancel)
        clipReset = findViewById(R.id.tv_clip_reset)
        clipRotate = findViewById(R.id.tv_clip_rotate)
        clipRec = findViewById(R.id.tv_clip_rec)
        clipAny = findViewById(R.id.tv_clip_any)
        clipDone = findViewById(R.id.ib_clip_done)
        progressRoot = findViewById(R.id.progress_root)

        // Overrides the button label only when the config supplies text; otherwise the layout's
        // text stays.
        ppConfig.completeTvText?.also { completeTv?.text = it }

        initListener()
        // 指定RecyclerView是水平方向的
        findViewById<RecyclerView>(R.id.actionRv).layoutManager = LinearLayoutManager(this@PPImageEditActivity, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.actionRv).adapter = ppActionAdapter

    }

    /**
     * 编辑Bitmap返回：
     * 调用IMGView的重置方法，刷新界面
     * 缓存当前Bitmap
     */
    private fun resetEditBitmap(bmp: Bitmap) {
        mEditBitmap = bmp
        // mEditBitmap is assigned before the view reset, so a later free-form reset uses the same
        // bitmap editIMG now shows.
        editIMG.resetDef(bmp)
    }

    /**
     * 设置相关的监听器
     */
    private fun initListener() {
        // 退出
        iv_exit.onClick { onBackPressed() }

        clipCancel.onClick { onClipCancelClick() }
        clipReset.onClick { onClipResetClick() }
        clipRotate.onClick { onClipRotateClick() }
        // Tapping the already selected crop type does nothing; otherwise switchClipType would
        // reset the crop in progress.
        clipRec.onClick { if (!it.isSelected()) switchClipType(true) }
        clipAny.onClick { if (!it.isSelected()) switchClipType(false) }
        clipDone.onClick { onClipDoneClick() }

        // 涂鸦：撤销
        btn_undo.onClick { onUndoClick() }

        // 编辑提交数据
        completeTv?.onClick {
            // The same saved path goes either to the caller's result or to the listener.
            val imagePath = PPImageHelper.saveIMGBitmap(editIMG)
            // 是否是用于返回结果的编辑：如果是，将修改之后的图片路径进行返回
            if (isEditForResult) {
                // 设置编辑之后的图片地址
                val resultData = Intent()
                resultData.putExtra("pp_image_path", imagePath)
                // The result branch records no bury data and keeps the config; only the listener
                // branch reports and releases it.
                setResult(Activity.RESULT_OK, resultData)
            } else {
                //PP埋点统计
                ppConfig.ppBuryData.addActionSubmit(true)
                ppConfig.ppBuryData.buryAction()

                val ppListener = ppConfig.listener
                ppListener?.onComplete(imagePath, ppConfig.extra)

                // Released after onComplete returns, so the listener still sees the config while
                // it runs.
                PhotoPlus.releaseConfig()
            }
            finish()
        }

        // 图片增强中
        editIMG?.setEnhanceListener(object : IMGViewEnhanceListener {
            // Every UI change in these callbacks is posted with runOnUiThread, so they may be
            // invoked from any thread.
            override fun onStart(max: Int) {
                findViewById<ProgressBar>(R.id.pb_enhance)?.let { pbView ->
                    runOnUiThread {
                        // max is reassigned only when it differs, but progress is always reset to
                        // 0, so a repeated run starts from an empty bar.
                        if (pbView.max != max) {
                            pbView.max = max
                        }
                        pbView.progress = 0
                        progressRoot.visibility = View.VISIBLE
                    }
                }
            }

            // 提示锐化进度
            override fun onProgress(progress: Int, total: Int) {
                runOnUiThread {
                    findViewById<ProgressBar>(R.id.pb_enhance)?.progress = progress
                }
            }

            override fun onEnd(success: Boolean, isEnhance: Boolean, isEraser: Boolean) {
                runOnUiThread {
                    progressRoot.visibility = View.GONE
                    // Selection of the enhance and wipe items follows the flags IMGView reports.
                    // For example, isEnhance false leaves the enhance item unselected even after
                    // the user selected it.
                    ppActionAdapter.notifyItemSelected(PPAction.PP_ENHANCE_ACTION, isEnhance)
                    ppActionAdapter.notifyItemSelected(PPAction.PP_WIPE_STROKE_ACTION, isEraser)
                }
            }
        })
    }

    /**
     * 图片增强
     */
    fun onEnhanceClick(action: PPActionData, view: TextView) {
        // Toggles on the view's selected state, and only switching on is counted. On, off, on
        // reports counts 1 and then 2.
        val actionType = action.action
        if (view.isSelected()) {
            view.isSelected = false
            view.text = actionType.norStr
            editIMG?.updateEnhance(false)
        } else {
            ppConfig.ppBuryData.addActionSideAndCut(++enhanceBuryNum)
            action.consumeDoNum()
            view.isSelected = true
            view.text = actionType.selStr
            editIMG?.updateEnhance(true)
        }
    }

    /**
     * 抹掉笔迹
     */
    fun onEraserClick(action: PPActionData, view: TextView) {
        // Same toggle as enhance: only turning the eraser on counts and consumes the action.
        val actionType = action.action
        if (view.isSelected()) {
            view.isSelected = false
            view.text = actionType.norStr
            editIMG?.updateEraser(false)
        } else {
            ppConfig.ppBuryData.addActionClear(++wipeBuryNum)
            action.consumeDoNum()
            view.isSelected = true
            view.text = actionType.selStr
            editIMG?.updateEraser(true)
        }
    }

    /**
     * undo 撤销最后一笔涂鸦
     */
    private fun onUndoClick() {
        // Undo works only in DOODLE mode; in any other mode the tap is ignored.
        if (editIMG.imgMode == IMGMode.DOODLE) {
            editIMG.undoDoodle()
        }
    }

    override fun onBackPressed() {
        // On the clip toolbar, back leaves the clip. Anywhere else it asks before leaving.
        when {
            // displayedChild is compared to ToolMode values because switchToolMode assigns those
            // values directly as child indices.
            vs_tool.displayedChild == ToolMode.TOOL_MODE_CLIP -> { onClipCancelClick() }
            else -> { showBackConfirm() }
        }
    }

    /**
     * 显示退出跟进
     */
    private fun showBackConfirm() {
        TipDialogHelper.showNoTitleDialog(this, "是否要退出图片编辑？", "取消", "退出", object : XHAlertDialog.DialogActionListener {
            override fun onNegativeAction(dialog: Dialog) {
                dialog.dismiss()
            }

            // Confirming exit either returns a cancelled result or reports an unsaved submit and
            // releases the config, then finishes in both cases.
            override fun onPositiveAction(dialog: Dialog) {
                dialog.dismiss()
                // 是否是用于返回结果的编辑：如果是，返回取消结果
                if (isEditForResult) {
                    val resultData = Intent()
                    setResult(Activity.RESULT_CANCELED, resultData)
                } else {
                    //埋点统计选取图片是否保存
                    val ppBuryData = ppConfig.ppBuryData
                    ppBuryData.addActionSubmit(false)
                    ppBuryData.buryAction()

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
     * 图片旋转
     */
    fun onRotateClick(action: PPActionData) {
        //编辑旋转
        ppConfig.ppBuryData.addActionRotate(++rotateBuryNum)
        // Every tap is counted and consumes the action; there is no toggle here.
        action.consumeDoNum()

        editIMG.doRotateCCW()
    }

    /**
     * 裁剪取消
     */
    private fun onClipCancelClick() {
        // editCrop's bitmap is cleared and the view hidden. cancelClip runs only when editIMG is
        // still in CLIP mode, which is the rectangular path.
        editCrop.setImageBitmap(null)
        editCrop.gone()
        if (editIMG.imgMode == IMGMode.CLIP) {
            editIMG.cancelClip()
        }
        editIMG.visible()
        // The earlier edits were flattened into the base on entering the clip, so their selected
        // states no longer apply, and the doodle controls are hidden too.
        if (isClipBitmapChanged) {
            // 裁剪之前底图修改过了，则取消固化的所有Action选中状态
            ppActionAdapter.resetAllActionState()
            updateDoodleLayout(false)
        }
        // 切换到主工具栏
        switchToolMode(ToolMode.TOOL_MODE_MAIN)
    }

    /**
     * 重置：有约束编辑、无约束编辑都要处理
     */
    private fun onClipResetClick() {
        // Rectangular reset re-enters CLIP mode and resets the clip box. Free-form reset clears
        // the crop view's scale and rotation and reloads mEditBitmap.
        if (isClipRec) {
            // 矩形编辑
            editIMG.setIMGMode(IMGMode.CLIP, false)
            // 重置界面显示
            editIMG.resetClip()
        } else {
            // 任意形状则直接还原编辑图片
            editCrop.scaleX = 1F
            editCrop.scaleY = 1F
            editCrop.rotation = 0F
            editCrop.setImageToCrop(mEditBitmap)
        }
    }

    /**
     * 旋转图片
     */
    private fun onClipRotateClick() {
        if (isClipRec) {
            // 矩形编辑支持图片旋转
            editIMG.doRotateCCW()
        } else {
            editCrop.rotate()
        }
    }

    /**
     * 裁剪切换
     */
    private fun switchClipType(isRec: Boolean) {
        // isClipRec must be set before onClipResetClick at the end, which branches on it.
        isClipRec = isRec
        clipRec.isSelected = isRec
        clipAny.isSelected = !isRec
        // editIMG becomes invisible rather than gone in free-form mode, so it keeps its layout
        // space.
        if (isRec) editIMG.visible() else editIMG.invisible()
        editCrop.showView(!isRec)
        onClipResetClick()
    }

    /**
     * 完成：保存编辑结果，同时切换回主工具栏
     */
    private fun onClipDoneClick() {
        // If doClip returns false, this returns early and the clip toolbar stays up. In free-form
        // mode the crop result is taken, editCrop is hidden and editIMG goes back to NONE mode.
        val bmp = if (isClipRec) {
            if (!editIMG.doClip()) return
            editIMG.saveBitmap()
        } else {
            val bitmap = editCrop.crop()
            editCrop.gone()
            editIMG.visible()
            editIMG.setIMGMode(IMGMode.NONE)
            bitmap
        }

        // When bmp is null, the base and the action states stay as they were, but the toolbar
        // still switches back to main.
        bmp?.let {
            resetEditBitmap(it)
            // 取消固化的所有Action选中状态
            ppActionAdapter.resetAllActionState()
        }

        // 切换到主工具栏
        switchToolMode(ToolMode.TOOL_MODE_MAIN)
    }

    /**
     * 裁剪：进入裁剪栏，切换底部菜单，切换到“裁剪”功能
     */
    fun onClipClick(action: PPActionData) {
        //编辑裁剪
        ppConfig.ppBuryData.addActionClip(++clipBuryNum)
        action.consumeDoNum()

        // 图片或者笔迹 切换之前本身修改过，后续进入重置需要取消固化的所有Action选中状态
        // 标记裁剪之前底图是否被修改
        isClipBitmapChanged = editIMG.imgRotate != 0f || ppActionAdapter.isTargetActionSelected(PPAction.PP_DOODLE_ACTION)
                || ppActionAdapter.isTargetActionSelected(PPAction.PP_ENHANCE_ACTION)
                || ppActionAdapter.isTargetActionSelected(PPAction.PP_WIPE_STROKE_ACTION)
        if (isClipBitmapChanged) {
            resetEditBitmap(editIMG.saveBitmap())
            PPLog.w(TAG, "裁剪时原图Bitmap发生了变化！")
        }
        // 切换到底部裁剪工具栏
        switchToolMode(ToolMode.TOOL_MODE_CLIP)
        // 切换到任意形状裁剪
        switchClipType(false)
    }

    /**
     * 涂鸦
     */
    fun onDooDleClick(action: PPActionData) {
        // Leaving DOODLE mode is neither counted nor consumed; only entering it is.
        val targetMode = if (editIMG.imgMode == IMGMode.DOODLE) {
            IMGMode.NONE
        } else {
            //编辑涂鸦
            ppConfig.ppBuryData.addActionDoodle(++doodleBuryNum)
            action.consumeDoNum()
            IMGMode.DOODLE
        }
        editIMG.setIMGMode(targetMode)
        updateDooDleMode(targetMode == IMGMode.DOODLE)
    }

    /**
     * 更新涂鸦模式
     */
    private fun updateDooDleMode(isDoodle: Boolean) {
        updateDoodleLayout(isDoodle)
        ppActionAdapter.notifyItemSelected(PPAction.PP_DOODLE_ACTION, isDoodle)
    }

    /**
     * 更新涂鸦模式下布局显示
     */
    private fun updateDoodleLayout(isDoodle: Boolean) {
        // Looks up the same undo button as the btn_undo getter.
        findViewById<TextView>(R.id.tv_eraser_hint).showView(isDoodle)
        findViewById<ImageButton>(R.id.btn_undo).showView(isDoodle)
    }

    /**
     * 识别裁剪
     */
    fun onRecognizeEduCutClick(action: PPActionData) {
        //编辑识别裁剪
        ppConfig.ppBuryData.addActionEduCut(++eduCutBuryNum)
        // The current editIMG is saved first, and the recognition screen opens only if a path came
        // back.
        val imagePath = PPImageHelper.saveIMGBitmap(editIMG)
        imagePath?.let { PPRecognizeCutActivity.open(this, it) }
    }

    /**
     * 切换底部View：
     *     默认：主工具栏
     *     裁剪模式：裁剪栏
     */
    private fun switchToolMode(@ToolMode toolMode: Int) {
        // Negative values are ignored. The IntDef restricts callers to 0 and 1 only at lint time.
        if (toolMode < 0) return
        vs_tool.displayedChild = toolMode
    }

    /**
     * The constants are the ViewSwitcher child indices. SOURCE retention means the annotation
     * exists only at compile time.
     */
    @IntDef(ToolMode.TOOL_MODE_MAIN, ToolMode.TOOL_MODE_CLIP)
    @Retention(AnnotationRetention.SOURCE)
    private annotation class ToolMode {
        companion object {
            const val TOOL_MODE_MAIN = 0
            const val TOOL_MODE_CLIP = 1
        }
    }

}
