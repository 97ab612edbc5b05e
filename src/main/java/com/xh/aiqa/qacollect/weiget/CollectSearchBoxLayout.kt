/*
 * A search box view that inflates its own layout and wires an edit text to a delete button. The
 * delete button is shown only while the text is non-empty. Pressing the keyboard's search action
 * passes the trimmed text, or null when it is blank, to mSearchListener. The delete button clears
 * the text and passes null. The listener is read when each event fires, so it can be assigned any
 * time after construction.
 */
package com.xh.aiqa.qacollect.weiget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.aiqa.R
import com.xh.common.util.InputFilterHelper
import frame.utils.KeyBoardUtils

class CollectSearchBoxLayout : ConstraintLayout{
    private var mEditText: AppCompatEditText? = null
    private var mBtnDelete: AppCompatImageView? = null

    //搜索按钮点击回调信息
    var mSearchListener: ((String?)->Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_collect_search_box_layout, this)

        mEditText = findViewById(R.id.et_question_box)
        mBtnDelete = findViewById<AppCompatImageView>(R.id.btn_delete)
        // The initial visibility is set here because the watcher added below only reacts to later
        // edits.
        mBtnDelete?.visibility = if (TextUtils.isEmpty(mEditText?.text)) View.GONE else View.VISIBLE

        mEditText?.filters = InputFilterHelper.getInstance().editFilter(0)
        // Tapping the box makes it focusable in touch mode, focuses it and opens the keyboard.
        mEditText?.setOnClickListener {
            mEditText?.isFocusableInTouchMode = true
            mEditText?.requestFocus()
            KeyBoardUtils.openKeyboard(mEditText)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        mEditText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val keyword = s?.toString()
                mBtnDelete?.visibility = if (TextUtils.isEmpty(keyword)) View.GONE else View.VISIBLE
            }

        })

        mBtnDelete?.setOnClickListener {
            // Setting empty text fires afterTextChanged, which hides the delete button again.
            mEditText?.setText("")
            mSearchListener?.invoke(null)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Returning true consumes the search action, while returning false for other actions
        // leaves them to the default handling.
        mEditText?.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    mSearchListener?.invoke(getSearchText())
                    true
                }
                else -> {
                    false
                }
            }
        }

    }

    /**
     * The text is trimmed and blank input becomes null, so "  abc " gives "abc" and "   " gives
     * null.
     */
    fun getSearchText():String? {
        var text = mEditText?.text?.toString()?.trim()
        if (TextUtils.isEmpty(text)) text = null
        return text
    }
}
