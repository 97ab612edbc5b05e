/*
 * Shows a photo for marking question regions and turns the marked regions into cut images.
 * initView hands the image path to the view model, then registers observers and click listeners.
 * If there is no path, it finishes at once. Observers carry the view model's output into
 * RecognizePageView and the progress bar: the edited bitmap, recognized rectangles, processing
 * progress and final results. Region edits are sent to a separate editor screen through
 * recognizeSelectRequest, and the edited region comes back through RecognizePageView.update. The
 * complete button asks the view model for results; once they are non-empty, they go to the
 * configured listener and the screen closes.
 */
package com.xh.photoplus.camera.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.RectF
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import com.xh.photoplus.PPAction
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.R
import com.xh.photoplus.base.PPAbsBaseActivity
import com.xh.photoplus.bean.PPActionData
import com.xh.photoplus.bean.PPRecognizeSelectBean
import com.xh.photoplus.camera.viewmodel.PPRecognizeCutViewModel
import com.xh.photoplus.ext.myViewModels
import com.xh.photoplus.ext.onClick
import com.xh.photoplus.helper.PPImageHelper
import com.xh.photoplus.log.PPLog
import com.xh.photoplus.util.PPToastUtils
import com.xh.photoplus.widget.PressEffectTextView
import com.xh.photoplus.widget.RecognizePageView
import com.xh.view.TipDialogHelper
import com.xh.view.XHAlertDialog
import java.io.File

class PPRecognizeCutActivity: PPAbsBaseActivity() {

    companion object {
        const val TAG = "PPRecognizeCutActivity"

        /**
         * 是否使用优化后的圈题服务
         */
        const val IS_USE_OPTIMIZE_CUT = true

        /**
         * @param sourceImagePath 图片的本地地址
         */
        fun open(
            activity: Activity,
            sourceImagePath: String
        ) {
            // Turns the local path into a file URI, so both overloads start the screen the same
            // way.
            open(activity, Uri.fromFile(File(sourceImagePath)))
        }

        fun open(
            activity: Activity,
            uri: Uri
        ) {
            val intent =
                Intent(activity, PPRecognizeCutActivity::class.java)
            intent.putExtra("pp_image_uri", uri)
            activity.startActivity(intent)
        }
    }

    private val mViewModel: PPRecognizeCutViewModel by myViewModels()
    /**
     * Resolved on first use, so it is only read after setContentView has inflated the layout.
     */
    private val recognizePageView: RecognizePageView by lazy {
        findViewById(R.id.recognize_page_view)
    }
    /**
     * Each action config is looked up once and stays null when PhotoPlus has no config or the
     * action is not configured; the click handlers log and return in that case.
     */
    private val enhanceActionData: PPActionData? by lazy {
        PhotoPlus.ppConfig()?.getActionData(PPAction.PP_ENHANCE_ACTION)
    }
    private val wipeStrokeActionData: PPActionData? by lazy {
        PhotoPlus.ppConfig()?.getActionData(PPAction.PP_WIPE_STROKE_ACTION)
    }
    private val recognizeActionData: PPActionData? by lazy {
        PhotoPlus.ppConfig()?.getActionData(PPAction.PP_RECOGNIZE_EDU_CUT_ACTION)
    }
    override fun getLayoutResId(): Int {
        return R.layout.pp_act_recognize_cut
    }

    /**
     * A null path (no URI) makes initView finish the activity before any observer or listener is
     * set up.
     */
    private val localPath: String? by lazy {
        PPImageHelper.getImageUri(this)?.path
    }

    override fun initView() {
        val currentPath = localPath
        if (null != currentPath) {
            // The bitmap path is set before the observers are registered; LiveData then delivers
            // the latest values as soon as the activity is started.
            mViewModel.setBmp(currentPath)
            setObserver()
            initListener()
        } else {
            finish()
        }
    }

    private fun initListener() {
        // IS_USE_OPTIMIZE_CUT is a constant, so every edit request goes to toPPRecognizeCutArea,
        // and toPPRecognizeSelectArea is reached only if the constant is changed.
        recognizePageView.onEditListener = {
            val callback = if (IS_USE_OPTIMIZE_CUT) {
                { data: PPRecognizeSelectBean ->
                    toPPRecognizeCutArea(data)
                }
            } else {
                { data: PPRecognizeSelectBean ->
                    toPPRecognizeSelectArea(data)
                }
            }

            callback.invoke(it)
        }
        findViewById<PressEffectTextView>(R.id.completeTv)?.onClick {
            showProgress()
            // The progress shown here is hidden again in the bmpResults observer, whether or not
            // the results are empty.
            mViewModel.generateResults(recognizePageView.getMaskSelectedData())
        }

        // 退出
        findViewById<ImageView>(R.id.iv_exit)?.onClick {
            finish()
        }

        // 增强
        findViewById<TextView>(R.id.tv_enhance)?.onClick {
            onEnhanceClick()
        }

        // 手动擦除笔迹
        findViewById<TextView>(R.id.tv_hand_eraser)?.onClick {
            onEraserClick()
        }

        // 手动新增区域
        findViewById<TextView>(R.id.tv_select_area)?.onClick {
            manualAddAreaClick()
        }

        // 自动框题
        findViewById<TextView>(R.id.tv_auto_select_area)?.onClick {
            autoRecognizeClick(it)
        }
    }

    private fun toPPRecognizeSelectArea(recognizeSelect: PPRecognizeSelectBean) {
        val localPath = mViewModel.getCurrentBmpPath()
        if (!localPath.isNullOrEmpty()) {
            recognizeSelectRequest.launch(
                PPRecognizeSelectAreaActivity.recognizeSelectAreaIntent(
                    this,
                    recognizeSelect,
                    localPath
                )
            )
        }
    }

    /**
     * Both editor launches do nothing when the view model has no current bitmap path.
     */
    private fun toPPRecognizeCutArea(recognizeSelect: PPRecognizeSelectBean) {
        val localPath = mViewModel.getCurrentBmpPath()
        if (!localPath.isNullOrEmpty()) {
            // 去掉正在编辑的
            val dataRemoveCurrent = arrayListOf<PPRecognizeSelectBean>()
            // Collects every other region for the editor, leaving out the one being edited by
            // matching onlyId. For example, regions a, b, c with b being edited give [a, c].
            recognizePageView.getMaskLitData()
                .filter {
                    it.recognizeSelect.onlyId != recognizeSelect.onlyId
                }
                .forEach {
                    dataRemoveCurrent.add(it.recognizeSelect)
                }
            recognizeSelectRequest.launch(
                PPRecognizeCutAreaActivity.recognizeEditAreaIntent(
                    this,
                    dataRemoveCurrent,
                    recognizeSelect,
                    localPath
                )
            )
        }
    }

    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the activity is started, as the Activity Result API requires. A result without data or
     * without the "pp_recognize_edit_area" extra, such as a cancelled edit, leaves the page
     * unchanged.
     */
    private val recognizeSelectRequest = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        it.data?.getParcelableExtra<PPRecognizeSelectBean>(
            "pp_recognize_edit_area"
        )?.let { recognizeSelect ->
            recognizePageView.update(recognizeSelect)
        }
    }

    private fun setObserver() {
        mViewModel.recognizeSuccess.observe(this) {
            // An empty or null page list leaves the current masks untouched.
            if (it.page_list.isNullOrEmpty()) {
                return@observe
            }
            val selectList = mutableListOf<RectF>()
            // Each content item becomes a rectangle from pos[0] as one corner and pos[2] as the
            // opposite corner, so every pos needs at least three points. For example, pos
            // (10,20),(110,20),(110,80),(10,80) gives RectF(10, 20, 110, 80).
            it.page_list.forEach { page ->
                page.subject_list.forEach { subject ->
                    subject.content_list_info.forEach { info ->
                        selectList.add(
                            RectF(
                                info.pos[0].x.toFloat(),
                                info.pos[0].y.toFloat(),
                                info.pos[2].x.toFloat(),
                                info.pos[2].y.toFloat()
                            )
                        )
                    }
                }
            }
            // Masks are only replaced when at least one rectangle was found.
            if (selectList.size > 0) {
                recognizePageView.setMaskDataFromPoint(selectList)
            }
        }
        mViewModel.recognizeError.observe(this) {
            PPToastUtils.showShort(it)
        }

        // 生成切图结束
        mViewModel.bmpResults.observe(this) {
            hideProgress()

            // Empty results keep the user on this screen with a toast asking them to add
            // questions.
            if (it.isNotEmpty()) {
                PhotoPlus.ppConfig()?.let { config ->
                    config.ppBuryData.addActionSubmit(true)
                    config.ppBuryData.buryAction()

                    // 生成切图结束
                    config.listener?.onRecognizeCutComplete(it, config.extra)
                }
                PhotoPlus.releaseConfig()

                // Closes the image edit screen as well as this one, so the flow returns past both.
                finishTargetActivity(PPImageEditActivity::class.java)
                finish()
            }else{
                PPToastUtils.showShort("请添加题目")
            }
        }

        // 完成编辑操作后的bitmap
        mViewModel.currentBmp.observe(this) {
            recognizePageView.setImage(it)
        }

        // 图片处理的进度
        mViewModel.showHandleProgress.observe(this) {
            // Progress uses a fixed scale: 0 shows the panel and sets the maximum to 120, 120
            // hides the panel, and any other value sets the bar. For example, 60 fills half of it.
            when(it) {
                0 -> {
                    findViewById<ProgressBar>(R.id.pb_enhance).max = 120
                    findViewById<LinearLayout>(R.id.progressRoot).visibility = View.VISIBLE
                }
                120 -> {
                    findViewById<LinearLayout>(R.id.progressRoot).visibility = View.GONE
                }
                else -> {
                    findViewById<ProgressBar>(R.id.pb_enhance).progress = it
                }
            }
        }
    }

    /**
     *  增强点击
     */
    private fun onEnhanceClick() {
        if (null == enhanceActionData) {
            PPLog.w(TAG, "未配置“增强”功能！")
            return
        }

        // 是否可用
        if (!enhanceActionData!!.canDo()) {
            PPToastUtils.showShort(enhanceActionData!!.cantDoMsg)
            return
        }

        // The TextView's selected state is the toggle state. Turning the effect off calls
        // disable(1), and turning it on calls enable(1) with the same argument.
        if (findViewById<TextView>(R.id.tv_enhance).isSelected == true) {
            findViewById<TextView>(R.id.tv_enhance).isSelected = false
            findViewById<TextView>(R.id.tv_enhance).text = "增强"
            mViewModel.disable(1)
        } else {
            // A use is consumed only when switching the effect on; switching it back off costs
            // nothing.
            enhanceActionData!!.consumeDoNum()
            findViewById<TextView>(R.id.tv_enhance).isSelected = true
            findViewById<TextView>(R.id.tv_enhance).text = "原图"
            mViewModel.enable(1)
        }
    }

    /**
     * 擦除笔迹点击
     */
    private fun onEraserClick() {
        if (null == wipeStrokeActionData) {
            PPLog.w(TAG, "未配置“消除笔迹”功能！")
            return
        }

        if (!wipeStrokeActionData!!.canDo()) {
            PPToastUtils.showShort(wipeStrokeActionData!!.cantDoMsg)
            return
        }

        // Same toggle pattern as enhance, using the tv_hand_eraser selected state and argument 2.
        if (findViewById<TextView>(R.id.tv_hand_eraser).isSelected == true) {
            findViewById<TextView>(R.id.tv_hand_eraser).isSelected = false
            findViewById<TextView>(R.id.tv_hand_eraser).text = "消除笔迹"
            mViewModel.disable(2)
        } else {
            // As with enhance, only switching stroke removal on consumes a use.
            wipeStrokeActionData!!.consumeDoNum()
            findViewById<TextView>(R.id.tv_hand_eraser).isSelected = true
            findViewById<TextView>(R.id.tv_hand_eraser).text = "还原笔迹"
            mViewModel.enable(2)
        }
    }

    /***
     * 手动新增框选点击
     */
    private fun manualAddAreaClick() {
        // A new manual region always opens the cut-area editor, whatever IS_USE_OPTIMIZE_CUT is,
        // with all existing regions passed along as the others.
        toPPRecognizeCutArea(recognizePageView.generateManualRecognizeArea())
    }

    /**
     * 自动新增框选点击
     */
    private fun autoRecognizeClick(autoView: View) {
        if (null == recognizeActionData) {
            PPLog.w(TAG, "未配置“框题”功能！")
            return
        }

        if (!recognizeActionData!!.canDo()) {
            PPToastUtils.showShort(recognizeActionData!!.cantDoMsg)
            return
        }

        // Existing masks would be replaced, so the user must confirm first; with no masks,
        // recognition starts at once.
        if (!recognizePageView.getMaskLitData().isNullOrEmpty()) {
            showAutoRecognizeConfirm(autoView, recognizeActionData!!)
        } else {
            realAutoRecognizeClick(autoView, recognizeActionData!!)
        }
    }

    /**
     * Consumes one use, starts recognition, and dims and disables the button; this method never
     * enables it again.
     */
    private fun realAutoRecognizeClick(autoView: View, actionData: PPActionData) {
        actionData.consumeDoNum()
        mViewModel.autoRecognize()
        autoView.isEnabled = false
        autoView.alpha = 0.3f
    }

    private fun showAutoRecognizeConfirm(autoView: View, actionData: PPActionData) {
        TipDialogHelper.showNoTitleDialog(
            this,
            "使用智能框题将清空手动框题的内容，是否确认清空？",
            "取消",
            "清空并使用",
            object : XHAlertDialog.DialogActionListener {
                override fun onPositiveAction(dialog: Dialog) {
                    dialog.dismiss()
                    // The masks are cleared before recognition starts, so recognized rectangles
                    // are not mixed with the old manual ones.
                    recognizePageView.clearMask()
                    realAutoRecognizeClick(autoView, actionData)
                }

                override fun onNegativeAction(dialog: Dialog) {
                    dialog.dismiss()
                }

                // The report action only dismisses the dialog, the same as cancel.
                override fun onReportAction(dialog: Dialog) {
                    dialog.dismiss()
                }

            })
    }
}
