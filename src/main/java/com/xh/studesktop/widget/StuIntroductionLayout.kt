/*
 * Shows an introduction text and the first attachment from a JSON list, with a toggle between a
 * collapsed one-line view and an expanded view. The caller passes the strings to
 * setIntroAndAttachments, which parses the attachments and hides the whole widget when both
 * strings are blank; otherwise it resets to the collapsed state. resetLayout stores the state in
 * the toggle button's selected flag, and onClick flips that flag on each tap.
 * openOrCloseIntroductionLayout then sizes the container and rebuilds constraints for the text,
 * the attachment button and the toggle, in that order. Whether the toggle shows can depend on the
 * measured text, so that decision may be posted until after layout.
 */
package com.xh.studesktop.widget

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.util.ConstraintUtil
import com.xh.common.util.GsonUtil
import com.xh.common.util.Utils
import com.xh.smartclassstu.R
import com.xh.smartclassstu.courseused.bean.AttachmentBean
import com.xh.smartclassstu.courseused.bean.AttachmentBeanList

/**
 * The widget is its own click listener for both buttons, and all constructors chain to the
 * three-argument one.
 */
class StuIntroductionLayout : ConstraintLayout, View.OnClickListener {
    /**
     * First entry of the parsed attachment list, or null when the parse result or its list is null
     * or empty; the preview click does nothing while this is null.
     */
    private var mAttachmentBean: AttachmentBean? = null
    /**
     * The raw strings are kept so the visibility rules can re-check them for blankness on every
     * collapse or expand.
     */
    private var mIntro: String? = ""
    private var mAttachments: String? = ""

    private var mClIntroduction: ConstraintLayout? = null
    private var mTvIntroduction: AppCompatTextView? = null
    private var mBtnPreviewFile: AppCompatTextView? = null
    private var mBtnShowOrHide: AppCompatTextView? = null
    private var mIvShowOrHide: AppCompatImageView? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Inflates into this view, then caches the children. The !! on the two buttons throws if the
     * layout lacks those ids. The widget starts with the spacer and title hidden.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_stu_introduction_layout, this).apply {
            mClIntroduction = findViewById(R.id.cl_introduction_content)
            mTvIntroduction = findViewById(R.id.tv_introduction)
            mBtnPreviewFile = findViewById(R.id.btn_preview_file)
            mBtnShowOrHide = findViewById(R.id.btn_show_or_hide_introduction)
            mIvShowOrHide = findViewById(R.id.iv_show_or_hide_introduction)
            // viewSpace and mTvIntroductionTitle are declared further down, but their null
            // initializers run before this constructor body, so these assignments are not
            // overwritten.
            viewSpace = findViewById(R.id.view_space)
            mTvIntroductionTitle = findViewById(R.id.tv_introduction_title)
        }
        setViewSpaceHide(true)
        mBtnPreviewFile!!.setOnClickListener(this)
        mBtnShowOrHide!!.setOnClickListener(this)
    }

    /**
     * true hides the spacer and title and removes the container background; false shows both and
     * applies the shape_rectangle_ffffff_dp6 background.
     */
    private fun setViewSpaceHide(viewSpaceIsHide: Boolean) {
        if (viewSpaceIsHide) {
            viewSpace?.visibility = View.GONE
            mTvIntroductionTitle?.visibility = View.GONE
            mClIntroduction?.background = null
        } else {
            viewSpace?.visibility = View.VISIBLE
            mTvIntroductionTitle?.visibility = View.VISIBLE
            mClIntroduction?.setBackgroundResource(R.drawable.shape_rectangle_ffffff_dp6)
        }
    }

    private var viewSpace: View? = null

    private var mTvIntroductionTitle: AppCompatTextView? = null

    /**
     * viewSpaceIsHide defaults to false, so a caller that omits it gets the title and background
     * shown, unlike the constructor's initial hidden state.
     */
    fun setIntroAndAttachments(intro: String?, attachments: String?, viewSpaceIsHide: Boolean = false) {
        setViewSpaceHide(viewSpaceIsHide)
        mIntro = intro
        mAttachments = attachments

        // The parse result may be null, so every later access to it uses a safe call.
        var attachmentBeans = GsonUtil.fromJson(AttachmentBeanList::class.java, attachments)
        mTvIntroduction?.text = mIntro

        mAttachmentBean = attachmentBeans?.attachmentBeanList?.firstOrNull()
        mBtnPreviewFile?.text = mAttachmentBean?.fileName

        // A true value means hide. Example: attachments "  " and intro null are both blank after
        // trim, so the widget becomes GONE and no layout pass runs. Any non-blank attachments
        // string keeps it visible.
        val isVisibility = when {
            !mAttachments?.trim().isNullOrEmpty() -> {
                false
            }
            !mIntro?.trim().isNullOrEmpty() -> {
                false
            }
            else -> {
                true
            }
        }
        // Each new call starts collapsed and drops any earlier expanded state.
        if (!isVisibility) resetLayout(true)
        visibility = if (isVisibility) View.GONE else View.VISIBLE
    }

    /**
     * A selected toggle means collapsed, and onClick passes !isSelected, so successive taps
     * alternate between the two modes.
     */
    private fun resetLayout(isSingleLines: Boolean) {
        mBtnShowOrHide?.isSelected = isSingleLines
        openOrCloseIntroductionLayout(isSingleLines)
    }

    /**
     * Collapsed fixes the container at dp_64 and shows the text on one line with an end ellipsis;
     * expanded wraps the content and allows multiple lines. The three layout steps below run after
     * the sizing.
     */
    private fun openOrCloseIntroductionLayout(isSingleLines: Boolean) {
        // 介绍内容区域
        if (isSingleLines) {
            mClIntroduction?.layoutParams = mClIntroduction?.layoutParams?.apply {
                height = Utils.getDimension(R.dimen.dp_64)
            }
            mTvIntroduction?.apply {
                val lineCount = lineCount
                setSingleLine(true)
                setEllipsize(TextUtils.TruncateAt.END)
            }
        } else {
            mClIntroduction?.layoutParams = mClIntroduction?.layoutParams?.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            mTvIntroduction?.setSingleLine(false)
        }

        // 介绍内容布局
        setIntroductionLayout(isSingleLines)
        // 附件布局
        setAttachmentsLayout(isSingleLines)
        // 展开/收起 内容是否可见
        setShowHideLayout(isSingleLines)
    }

    /**
     * Collapsed ends the text 16dp before the toggle so the ellipsis stops short of it; expanded
     * stretches the text to the parent's right edge with a 20dp margin.
     */
    private fun setIntroductionLayout(isSingleLines: Boolean) {
        val tvIntroductionId = R.id.tv_introduction
        ConstraintUtil(mClIntroduction!!).also {
            it.begin()!!.apply {
                if (isSingleLines) {
                    Right_toLeftOf(tvIntroductionId, R.id.btn_show_or_hide_introduction)
                            .setMarginRight(tvIntroductionId, Utils.getDimension(R.dimen.dp_16))
                } else {
                    Right_toRightOf(tvIntroductionId, ConstraintSet.PARENT_ID)
                            .setMarginRight(tvIntroductionId, Utils.getDimension(R.dimen.dp_20))
                }
            }.commit()
        }
    }

    private fun setAttachmentsLayout(isSingleLines: Boolean) {
        // No attachments means hidden. Collapsed mode also needs a non-blank intro, and expanded
        // mode always shows it. Example: with attachments present, a blank intro and collapsed
        // mode, the result is hidden.
        val visibility = when {
            mAttachments?.trim().isNullOrEmpty() -> {
                false
            }
            isSingleLines -> {
                !mIntro?.trim().isNullOrEmpty()
            }
            else -> {
                true
            }
        }

        if (visibility) {
            ConstraintUtil(mClIntroduction!!).also {
                it.begin()!!.apply {
                    // clear() drops the other mode's constraints first. Collapsed centres the
                    // button vertically beside the title with a 7dp gap; expanded lines it up with
                    // the toggle's row and the text's left edge.
                    if (isSingleLines) {
                        val btnPreviewFileId = R.id.btn_preview_file
                        clear(btnPreviewFileId)
                                .Top_toTopOf(btnPreviewFileId, ConstraintSet.PARENT_ID)
                                .Bottom_toBottomOf(btnPreviewFileId, ConstraintSet.PARENT_ID)
                                .Left_toRightOf(btnPreviewFileId, R.id.tv_introduction_title)
                                .setWidth(btnPreviewFileId, ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setHeight(btnPreviewFileId, ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setMarginLeft(btnPreviewFileId, Utils.getDimension(R.dimen.dp_7))
                    } else {
                        val btnPreviewFileId = R.id.btn_preview_file
                        clear(btnPreviewFileId)
                                .Top_toTopOf(btnPreviewFileId, R.id.btn_show_or_hide_introduction)
                                .Bottom_toBottomOf(btnPreviewFileId, R.id.btn_show_or_hide_introduction)
                                .Left_toLeftOf(btnPreviewFileId, R.id.tv_introduction)
                                .setWidth(btnPreviewFileId, ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setHeight(btnPreviewFileId, ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                }.commit()
            }
        }
        mBtnPreviewFile?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    private fun setShowHideLayout(isSingleLines: Boolean) {
        // In collapsed mode the toggle offers "展开" (expand) with ic_next; in expanded mode it
        // offers "收起" (collapse) with ic_next_1.
        mBtnShowOrHide?.text = if (isSingleLines) "展开" else "收起"
        mIvShowOrHide?.setImageResource(if (isSingleLines) R.drawable.ic_next else R.drawable.ic_next_1)

        // Both views start hidden because the callback may run later, after a post, or not at all.
        // With attachments present and a blank intro it never runs, so the toggle stays hidden.
        mBtnShowOrHide?.visibility = View.GONE
        mIvShowOrHide?.visibility = View.GONE
        getShowHideLayoutVisibility(isSingleLines) {
            mBtnShowOrHide?.visibility = if (it) View.VISIBLE else View.GONE
            mIvShowOrHide?.visibility = if (it) View.VISIBLE else View.GONE
            if (it) {
                val btnShowOrHideIntroductionId = R.id.btn_show_or_hide_introduction
                ConstraintUtil(mClIntroduction!!).also {
                    it.begin()!!.apply {
                        // Collapsed centres the toggle vertically between the text and the
                        // parent's right edge with a 35dp margin. Expanded clears it and puts it
                        // below the text at the right, with 16dp above and below.
                        if (isSingleLines) {
                            Top_toTopOf(btnShowOrHideIntroductionId, ConstraintSet.PARENT_ID)
                                    .Bottom_toBottomOf(btnShowOrHideIntroductionId, ConstraintSet.PARENT_ID)
                                    .Left_toRightOf(btnShowOrHideIntroductionId, R.id.tv_introduction)
                                    .Right_toRightOf(btnShowOrHideIntroductionId, ConstraintSet.PARENT_ID)
                                    .setWidth(btnShowOrHideIntroductionId, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .setHeight(btnShowOrHideIntroductionId, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .setMarginRight(btnShowOrHideIntroductionId, Utils.getDimension(R.dimen.dp_35))
                        } else {
                            clear(btnShowOrHideIntroductionId)
                                    .Right_toRightOf(btnShowOrHideIntroductionId, ConstraintSet.PARENT_ID)
                                    .Top_toBottomOf(btnShowOrHideIntroductionId, R.id.tv_introduction)
                                    .Bottom_toBottomOf(btnShowOrHideIntroductionId, ConstraintSet.PARENT_ID)
                                    .setWidth(btnShowOrHideIntroductionId, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .setHeight(btnShowOrHideIntroductionId, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .setMarginTop(btnShowOrHideIntroductionId, Utils.getDimension(R.dimen.dp_16))
                                    .setMarginRight(btnShowOrHideIntroductionId, Utils.getDimension(R.dimen.dp_35))
                                    .setMarginBottom(btnShowOrHideIntroductionId, Utils.getDimension(R.dimen.dp_16))
                        }
                    }.commit()
                }
            }
        }
    }

    /**
     * With attachments and a non-blank intro, the callback gets true at once. With no attachments,
     * the check is posted so the text view has a layout and line count before it runs.
     */
    private fun getShowHideLayoutVisibility(isSingleLines: Boolean, onChange: (Boolean) -> Unit) {
        when {
            // 有附件
            !mAttachments?.trim().isNullOrEmpty() -> {
                // 有介绍
                if (!mIntro?.trim().isNullOrEmpty()) {
                    onChange(true) // 显示 展开/收起
                }
            }
            // 无附件
            mAttachments?.trim().isNullOrEmpty() -> {
                // 收起、展开 判断介绍行数是否超过最大展示数 -> 显示或隐藏展开/收起
                mTvIntroduction?.post {
                    if (isSingleLines) {
                        // If the text view has no layout yet, the callback is skipped and the
                        // toggle stays hidden.
                        mTvIntroduction?.layout?.let { layout ->
                            val lineCount = layout.lineCount
                            // The lineCount > 0 check avoids calling getEllipsisCount(-1) on an
                            // empty layout. Example: a long intro cut to one line has an ellipsis
                            // count above zero, so the toggle shows.
                            val visibility = lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0
                            onChange(visibility)
                        }
                    } else {
                        // In expanded mode the toggle shows only for more than one line. Example:
                        // a three-line intro shows it, and a one-line intro hides it.
                        onChange(mTvIntroduction!!.lineCount > 1 ||
                                !mAttachments?.trim().isNullOrEmpty())
                    }
                }
            }
        }
    }

    /**
     * The toggle flips between modes, and the preview opens a dialog only when an attachment was
     * parsed.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_show_or_hide_introduction -> {
                resetLayout(!v.isSelected)
            }
            R.id.btn_preview_file -> {
                if (mAttachmentBean != null) {
                    val dialog = StuAttachmentPreviewDialog()
                    val bundle = Bundle()
                    // The dialog receives the attachment's online URL and local path under these
                    // keys, and either value may be null.
                    bundle.putString("preview_file_online_url", mAttachmentBean?.onlineUrl)
                    bundle.putString("preview_file_local_path", mAttachmentBean?.localPath)
                    dialog.removeAndShowDialog("AttachmentPreviewDialog", bundle)
                }
            }
        }
        // Every click is reported to Sensors Analytics after it has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
