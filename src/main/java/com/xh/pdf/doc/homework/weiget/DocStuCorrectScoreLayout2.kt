/*
 * Shows a score-entry field and an optional answer-sheet score, and opens a popup number pad when
 * the score text is tapped. The text of mTvScore is the only store of the entered score: the pad's
 * key handler edits that text, and getCorrectScore, clearCorrectScore and checkScoreIsInvalid read
 * or reset it. The popup is built on the first tap and reused afterwards. Its twelve keys come
 * from initItemView and are drawn by CustomNumberKeyboardAdapter. Each accepted key press calls
 * mScoreChange.
 */
package com.xh.pdf.doc.homework.weiget

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.ppt_module.R
import com.xh.comm.weiget.BasePopupWindow
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.pdf.doc.homework.util.GridSpacingItemDecoration

/**
 * Score row that inflates its own layout in init, so the two TextView lookups rely on that layout
 * containing tv_score and tv_answer_sheet_score.
 */
class DocStuCorrectScoreLayout2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private var mTvScore: TextView? = null
    private var mTvAnswerSheetScore: TextView? = null
    /**
     * Lower bound set by setAnswerSheetScore; null means no bound is checked.
     */
    private var mAnswerSheetScore: Float? = null
    /**
     * Created lazily on the first tap and kept, so repeated taps reuse the same pad.
     */
    private var mScorePopupWindow: ScorePopupWindow? = null
    /**
     * Upper limit enforced by checkScoreLimit on every digit key; callers may change it before
     * input starts.
     */
    var mMaxScore: Float = 150f
    /**
     * Called after every key press that changes the text, including delete.
     */
    var mScoreChange: (() -> Unit)? = null

    init {
        inflate(context, R.layout.layout_doc_stu_correct_score_layout2, this)
        mTvScore = findViewById(R.id.tv_score)
        mTvAnswerSheetScore = findViewById(R.id.tv_answer_sheet_score)
        // The popup is inner, so it edits mTvScore and reads mMaxScore of this layout directly.
        mTvScore!!.setOnClickListener {
            if (mScorePopupWindow == null) {
                mScorePopupWindow = ScorePopupWindow(context, mTvScore!!).apply {
                    initLayout(
                        R.dimen.dp_160,
                        R.dimen.dp_240
                    )
                }
            }
            mScorePopupWindow!!.showAsDropDown(mTvScore!!)
        }
    }


    /**
     * Empty text gives null, meaning no score entered. The pad only produces digits and at most
     * one point, so text such as "12." parses as 12.0.
     */
    fun getCorrectScore(): Float? {
        val scoreStr = mTvScore?.text?.toString()
        return if (TextUtils.isEmpty(scoreStr)) {
            null
        } else {
            scoreStr?.toFloat()
        }
    }

    /**
     * 清空批改的分值
     */
    fun clearCorrectScore() {
        mTvScore?.text = ""
    }

    /**
     * 检查分数是否不合法，及答题卡自动批改的分数
     */
    fun checkScoreIsInvalid(): Boolean {
        // Only checked when an answer-sheet score exists. For example, with a sheet score of 8 and
        // an entered "6.5", the toast shows and true is returned; empty text always returns false.
        if (mAnswerSheetScore != null) {
            val scoreStr = mTvScore?.text?.toString() ?: ""
            if (!TextUtils.isEmpty(scoreStr) && scoreStr.toFloat() < mAnswerSheetScore!!) {
                //输入的分数小于答题卡得分
                ToastUtils.showShort("无效分数")
                return true
            }
        }
        return false
    }


    /**
     * A null argument is treated like false. The popup is dismissed only when the view was
     * visible, so a pad left open does not float over a hidden row. Returns this for chaining.
     */
    fun showOrHideCorrectScoreLayout(enabledScoring: Boolean?): DocStuCorrectScoreLayout2 {
        visibility = if (enabledScoring == true) {
            View.VISIBLE
        } else {
            if (visibility == View.VISIBLE) {
                mScorePopupWindow?.dismiss()
            }
            View.GONE
        }
        return this
    }


    /**
     * A null score hides the label and also clears the lower bound used by checkScoreIsInvalid.
     */
    fun setAnswerSheetScore(answerSheetScore: Float?) {
        mAnswerSheetScore = answerSheetScore
        mTvAnswerSheetScore?.apply {
            if (answerSheetScore == null) {
                visibility = View.GONE
            } else {
                text = ("答题卡得分 ${answerSheetScore}")
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Popup number pad anchored below mTvScore; the BasePopupWindow hooks below supply its layout
     * and views.
     */
    inner class ScorePopupWindow(context: Context, view: View) :
        BasePopupWindow(context, view) {

        private var mRecyclerView: RecyclerView? = null
        private var mAdapter: CustomNumberKeyboardAdapter? = null
        private var mBtnConfirm: TextView? = null


        override fun isShadowsOuterFrame(): Boolean {
            return false
        }

        override fun initPopupContentLayoutId(): Int {
            return R.layout.layout_score_popup_content
        }

        override fun initView() {
            mRecyclerView = mPopupContentView?.findViewById(R.id.recycler_view)
            mBtnConfirm = mPopupContentView?.findViewById(R.id.btn_confirm)
            // Three columns, so the twelve keys fill four rows.
            mRecyclerView!!.layoutManager = GridLayoutManager(context, 3)
            mRecyclerView!!.addItemDecoration(
                GridSpacingItemDecoration(
                    3,
                    1, true
                )
            )
            mAdapter = CustomNumberKeyboardAdapter(initItemView())
            mAdapter!!.bindToRecyclerView(mRecyclerView)
            mBtnConfirm?.setOnClickListener {
                // The popup closes whether or not the check finds the score below the answer-sheet
                // score; the toast is the only feedback.
                checkScoreIsInvalid()
                mScorePopupWindow?.dismiss()
            }
            mAdapter!!.setOnItemChildClickListener { _, view, po ->
                if (!(mTvScore?.isClickable == false)) {
                    val oldScore = mTvScore!!.text.toString()
                    val newScoreStringBuilder = StringBuilder(oldScore)
                    if (view.id == R.id.btn_custom_number) {
                        // The delete key is the only item with null text. Examples: "12.5" becomes
                        // "12.", "7" becomes "".
                        val scoreStr = when (mAdapter?.getItem(po)?.text) {
                            //删除最后一位
                            null -> {
                                if (newScoreStringBuilder.isNotEmpty()) {
                                    if (newScoreStringBuilder.length == 1) {
                                        //如果当前字符串只有一个字符，即为清空了
                                        ""
                                    } else {
                                        //如果不是空并且不是1位数，就去掉最后1位
                                        newScoreStringBuilder.substring(
                                            0,
                                            newScoreStringBuilder.length - 1
                                        )
                                    }
                                } else {
                                    ""
                                }
                            }
                            "." -> {
                                //为空字符串或已包含点则返回，不进行后续操作
                                if (TextUtils.isEmpty(newScoreStringBuilder) || newScoreStringBuilder.contains(
                                        "."
                                    )
                                ) {
                                    // Leaves the text unchanged and skips mScoreChange, so "" or
                                    // "3.5" stays as it is when the point key is pressed.
                                    return@setOnItemChildClickListener
                                } else {
                                    //不为空的话，添加.
                                    newScoreStringBuilder.append(".").toString()
                                }
                            }
                            else -> {
                                val numStr = mAdapter?.getItem(po)?.text
                                //0或空字符串将新字符  替换成新的字符
                                if (TextUtils.isEmpty(newScoreStringBuilder) || "0" == newScoreStringBuilder.toString()) {
                                    numStr
                                } else {
                                    //获取字符串的最后一位字符,如果最后一位为点说明是第一次输入小数，否者就是输入1-9增加成数字
                                    if (newScoreStringBuilder.endsWith(".")) {
                                        //直接拼接上，然后更新
                                        newScoreStringBuilder.append(numStr)
                                        //判断当前的字符串是否超出范围
                                        if (checkScoreLimit(newScoreStringBuilder.toString().toFloat())) {
                                            return@setOnItemChildClickListener
                                        }
                                        newScoreStringBuilder.toString()
                                    } else {
                                        // With a point and one decimal digit already entered, one
                                        // more digit is refused; "12.5" plus "3" shows the toast
                                        // and stays "12.5".
                                        if (newScoreStringBuilder.contains(".")) {
                                            //如果包含点，则检查小数位数，拼接字符串前;获取小数位数
                                            if (countDecimalPlaces(newScoreStringBuilder.toString().toFloat()) == 1) {
                                                ToastUtils.showShort("最多设置一位小数～")
                                                return@setOnItemChildClickListener
                                            }
                                        }
                                        //拼接字符串
                                        newScoreStringBuilder.append(numStr)
                                        //判断当前的字符串是否超出范围
                                        if (checkScoreLimit(newScoreStringBuilder.toString().toFloat())) {
                                            return@setOnItemChildClickListener
                                        }
                                        newScoreStringBuilder.toString()
                                    }
                                }
                            }
                        }
                        //更新最新的字符串
                        mTvScore?.text = scoreStr
                        //通知分数变化
                        mScoreChange?.invoke()
                    }
                }
            }
        }

        /**
         * 分数不在0到mMaxScore之间时提示并返回true
         */
        private fun checkScoreLimit(scoreFloat: Float): Boolean {
            // Both bounds are inclusive: 0 and mMaxScore itself are accepted.
            return if (scoreFloat < 0 || scoreFloat > mMaxScore) {
                ToastUtils.showShort("请输入0到${mMaxScore}之间的数值")
                true
            } else false
        }

        /**
         * 获取小数位数
         * @param num: 要检查的数值
         * @return Int: 小数的位数
         */
        private fun countDecimalPlaces(num: Float): Int {
            // Counts digits after the point in Float.toString. 12.5f gives "12.5", so 1; whole
            // values print as "12.0" and also give 1.
            val str = num.toString()
            return if (str.contains('.')) {
                str.split('.')[1].length
            } else {
                0
            }
        }

        /**
         * 数据初始化
         */
        private fun initItemView(): ArrayList<CustomNumberBean> {
            // Keys 1 to 9, then 0 and the point, then an image-only key whose null text makes it
            // the delete key. The list order sets the grid order, so the last row holds 0, point
            // and delete.
            return ArrayList<CustomNumberBean>().apply {
                add(CustomNumberBean("1", R.color.color_333333, 22, true))
                add(CustomNumberBean("2", R.color.color_333333, 22, true))
                add(CustomNumberBean("3", R.color.color_333333, 22, true))
                add(CustomNumberBean("4", R.color.color_333333, 22, true))
                add(CustomNumberBean("5", R.color.color_333333, 22, true))
                add(CustomNumberBean("6", R.color.color_333333, 22, true))
                add(CustomNumberBean("7", R.color.color_333333, 22, true))
                add(CustomNumberBean("8", R.color.color_333333, 22, true))
                add(CustomNumberBean("9", R.color.color_333333, 22, true))
                add(CustomNumberBean("0", R.color.color_333333, 22, true))
                add(CustomNumberBean(".", R.color.color_333333, 16, false))
                add(CustomNumberBean(imageRes = R.drawable.icon_revoke_score))
            }
        }
    }


    inner class CustomNumberKeyboardAdapter(data: ArrayList<CustomNumberBean>) :
        BaseQuickAdapter<CustomNumberBean, BaseViewHolder>(
            R.layout.layout_item_custom_number_keyboard2,
            data
        ) {
        /**
         * Binds one key. Null items or holders are skipped.
         */
        override fun convert(helper: BaseViewHolder?, item: CustomNumberBean?) {
            item ?: return
            helper ?: return
            val tvCustomNumber = helper.getView<TextView>(R.id.tv_custom_number)
            val ivCustomNumber = helper.getView<ImageView>(R.id.iv_custom_number)
            // Image keys show only the icon. Text keys need non-null textColorRes and textSizeRes.
            if (item.imageRes == null) {
                tvCustomNumber.visibility = View.VISIBLE
                ivCustomNumber.visibility = View.GONE
                tvCustomNumber.text = item.text
                tvCustomNumber.setTextColor(Utils.getColor(item.textColorRes!!))
                // TextView.setTextSize(float) takes sp, so the 22 and 16 in initItemView are sp
                // values.
                tvCustomNumber.setTextSize(item.textSizeRes!!.toFloat())
                tvCustomNumber.setTypeface(null, if (item.isBold == true) Typeface.BOLD else Typeface.NORMAL)
            } else {
                tvCustomNumber.visibility = View.GONE
                ivCustomNumber.visibility = View.VISIBLE
                ivCustomNumber.setImageResource(item.imageRes)
            }
            // Registers btn_custom_number for child clicks, which the popup's handler matches by
            // view id.
            helper.addOnClickListener(R.id.btn_custom_number)
        }
    }

    /**
     * One pad key: either text with its color, size and weight, or an imageRes for an icon key. A
     * key with null text is handled as delete.
     */
    data class CustomNumberBean(
        val text: String? = null,
        @ColorRes val textColorRes: Int? = null,
        val textSizeRes: Int? = null,
        val isBold: Boolean? = false,
        val imageRes: Int? = null
    )
}
