/*
 * A composite answer button that inflates its own layout and shows a lock icon on request. setLock
 * toggles that icon and, on the student client only, also turns off clicking while the button is
 * locked.
 */
package com.xh.pdf.papercorrect.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.example.ppt_module.R
import com.xh.common.clientrole.RoleJudgmentHelper
import frame.view.alpha.AlphaConstraintLayout

class AnswerButtonLayout : AlphaConstraintLayout {

    private var mIvWritingAnswer: AppCompatImageView? = null
    private var mIvLockWritingAnswer: AppCompatImageView? = null
    private var mTvWritingAnswer: AppCompatTextView? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Inflating with this as root attaches the layout's children directly to the button, so
        // the findViewById lookups below resolve inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_answer_button_layout, this)
        mIvWritingAnswer = findViewById(R.id.iv_writing_answer)
        mIvLockWritingAnswer = findViewById(R.id.iv_lock_writing_answer)
        mTvWritingAnswer = findViewById(R.id.tv_writing_answer)

    }

    /**
     * The lock icon becomes INVISIBLE rather than GONE, so locking and unlocking don't shift the
     * other children; on non-student clients the button stays clickable either way.
     */
    fun setLock(isLock: Boolean) {
        mIvLockWritingAnswer?.let {
            it.visibility = if (isLock) View.VISIBLE else View.INVISIBLE
        }
        // 如果是学生端且锁定状态，不可点击
        isClickable =
            !RoleJudgmentHelper.getInstance().isStudentClient || !isLock
    }
}
