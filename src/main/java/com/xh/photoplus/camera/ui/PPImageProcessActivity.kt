/*
 * Edits one image launched with a photo uri and a list position, and returns the saved file's uri
 * together with that same position. initView loads the bitmap from the "pp_image_uri" extra; if
 * there is none, it shows a toast and finishes. The normal toolbar offers rotate, clip and
 * complete. Entering CLIP mode switches the ViewSwitcher to the clip toolbar, where done or cancel
 * switches it back.
 */
package com.xh.photoplus.camera.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.xh.photoplus.PPConst
import com.xh.photoplus.R
import com.xh.photoplus.base.PPAbsBaseActivity
import com.xh.photoplus.core.IMGMode
import com.xh.photoplus.ext.onClick
import com.xh.photoplus.helper.PPImageHelper
import com.xh.view.TipDialogHelper
import com.xh.view.ToastUtil
import com.xh.view.XHAlertDialog
import java.io.File

class PPImageProcessActivity : PPAbsBaseActivity() {

    // Views of R.layout.pp_act_image_process, found by id.
    private val vs_tool: android.widget.ViewSwitcher get() = findViewById(R.id.vs_tool)
    /**
     * Each getter calls findViewById on every access. The declared non-null types mean a missing
     * id fails when the property is read, so the safe calls in initListener never short-circuit.
     */
    private val editIMG: com.xh.photoplus.widget.IMGView get() = findViewById(R.id.editIMG)
    private val tv_cancel: android.widget.TextView get() = findViewById(R.id.tv_cancel)
    private val tv_rotate: android.widget.TextView get() = findViewById(R.id.tv_rotate)
    private val tv_clip: android.widget.TextView get() = findViewById(R.id.tv_clip)
    private val tv_edit_complete: android.widget.TextView get() = findViewById(R.id.tv_edit_complete)
    private val ib_clip_cancel: android.widget.ImageButton get() = findViewById(R.id.ib_clip_cancel)
    private val tv_clip_reset: android.widget.TextView get() = findViewById(R.id.tv_clip_reset)
    private val ib_clip_rotate: android.widget.ImageButton get() = findViewById(R.id.ib_clip_rotate)
    private val ib_clip_done: android.widget.ImageButton get() = findViewById(R.id.ib_clip_done)

    override fun getLayoutResId(): Int {
        return R.layout.pp_act_image_process
    }

    override fun initView() {
        // Listeners are attached only when a bitmap loads; with no image the activity shows a
        // toast and closes without attaching them.
        PPImageHelper.getBitmap(this, "pp_image_uri")?.let {
            initListener()
            editIMG.setImageBitmap(it)
        } ?: run {
            ToastUtil.showShort(this, "缺少图片信息")
            finish()
        }
    }

    private fun initListener() {
        tv_cancel?.onClick { onBackPressed() }
        tv_rotate?.onClick { onRotateClick() }

        //旋转
        ib_clip_rotate?.onClick { onRotateClick() }
        //裁剪
        tv_clip?.onClick { onModeClick(IMGMode.CLIP) }
        //重置
        tv_clip_reset?.onClick { onResetClipClick() }
        //完成
        tv_edit_complete?.onClick {
            // Saves whatever the view currently shows. A null path still reaches
            // onMultipleModeEditComplete and returns RESULT_OK without a uri.
            val imageFilePath = PPImageHelper.saveIMGBitmap(editIMG)
            onMultipleModeEditComplete(imageFilePath)
        }
        //裁剪界面取消
        ib_clip_cancel?.onClick { onCancelClipClick() }
        //裁剪界面完成
        ib_clip_done?.onClick { onDoneClipClick() }
    }

    private fun onMultipleModeEditComplete(imageFilePath: String?) {
        val intent = Intent()
        // The uri extra is added only for a non-null path; the position is echoed back from the
        // launch intent, or -1 if it was absent.
        imageFilePath?.let { intent.putExtra("pp_image_uri", Uri.fromFile(File(it))) }
        intent.putExtra("pp_image_position", getIntent().getIntExtra("pp_image_position", -1))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        // CLIP mode cancels the clip. Any other non-NONE mode is passed to onModeClick, which
        // toggles it back to NONE. Only in NONE is the exit dialog shown.
        if (editIMG.imgMode == IMGMode.CLIP) {
            onCancelClipClick()
        } else if (editIMG.imgMode != IMGMode.NONE) {
            onModeClick(editIMG.imgMode)
        } else {
            showBackConfirm()
        }
    }

    fun showBackConfirm() {
        TipDialogHelper.showNoTitleDialog(this, "是否要退出图片编辑？", "取消", "退出", object : XHAlertDialog.DialogActionListener {
            override fun onNegativeAction(dialog: Dialog) {
                dialog.dismiss()
            }

            override fun onPositiveAction(dialog: Dialog) {
                dialog.dismiss()
                // Finishes without setResult, so the caller receives RESULT_CANCELED, the platform
                // default.
                finish()
            }

            override fun onReportAction(dialog: Dialog) {
                dialog.dismiss()
            }
        })
    }

    /**********************************底部工具栏**********************************************/

    /**
     * 模式点击
     */
    fun onModeClick(mode: IMGMode) {
        // Clicking the current mode turns it off. Only entering CLIP switches the toolbar; leaving
        // it here does not switch it back.
        val newMode = if (editIMG.imgMode == mode) IMGMode.NONE else mode
        editIMG.setIMGMode(newMode)
        if (newMode == IMGMode.CLIP) {
            switchToolMode(PPConst.TOOL_MODE_CLIP_INDEX)
        }
    }

    /**
     * 切换底部工具栏视图。
     */
    private fun switchToolMode(toolMode: Int) {
        if (toolMode < 0) {
            return
        }
        vs_tool.displayedChild = toolMode
    }

    /**
     * 取消裁剪
     */
    fun onCancelClipClick() {
        editIMG.cancelClip()
        switchToolMode(PPConst.TOOL_MODE_NORMAL_INDEX)
    }

    /**
     * 完成裁剪
     */
    fun onDoneClipClick() {
        // If doClip fails, the clip toolbar stays visible so the user can retry or cancel.
        if (editIMG.doClip()) {
            switchToolMode(PPConst.TOOL_MODE_NORMAL_INDEX)
        }
    }

    /**
     * 重置裁剪区域
     */
    fun onResetClipClick() {
        editIMG.resetClip()
    }

    /**
     * 旋转
     */
    fun onRotateClick() {
        editIMG.doRotateCCW()
    }

    /**********************************底部工具栏**********************************************/

    companion object {
        @JvmStatic
        fun imageProcessIntent(context: Context, position: Int, photoPath: String): Intent {
            // Converts the path to a file uri and delegates. Both overloads write the extras that
            // initView and onMultipleModeEditComplete read.
            val uri = Uri.fromFile(File(photoPath))
            return imageProcessIntent(context, position, uri)
        }

        fun imageProcessIntent(context: Context, position: Int, uri: Uri): Intent {
            val intent = Intent(context, PPImageProcessActivity::class.java)
            intent.putExtra("pp_image_position", position)
            intent.putExtra("pp_image_uri", uri)
            return intent
        }
    }
}
