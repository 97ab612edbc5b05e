/*
 * Search screen that hosts a StuCourseLibraryFragment and passes it the keywords typed in an edit
 * field. initView binds the views, wires the back button and the IME search action, and adds the
 * fragment using the "type" extra. It then focuses the field and opens the keyboard.
 * startSearchActivity in the companion builds the intent that carries that type.
 */
package com.xh.smartclassstu.courselib.ui

import android.content.Context
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView

import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.smartclassstu.R
import com.xh.xhcore.common.util.XHActivityUtil
import com.xh.xhcore.common.util.XHKeyBoardUtil

class StuSearchInCourseLibraryActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {

    private var mBtnBack: AppCompatImageView? = null
    private var mEtSearch: AppCompatEditText? = null
    private var mBtnSearch: AppCompatImageView? = null
    /**
     * Set only in initView. The editor listener reaches it through safe calls, so a search does
     * nothing while it is null.
     */
    private var mCourseLibraryFragment: StuCourseLibraryFragment? = null

    override fun getLayoutResId(): Int = R.layout.layout_activity_stu_search_in_course_library

    override fun initPresenter(): SimplePresenter = SimplePresenter()

    override fun initView() {
        mBtnBack = findViewById(R.id.btn_back)
        // The !! throws if the layout has no btn_back view.
        StatusBarUtil.setMarginWithStatusBarView(mBtnBack!!)
        mEtSearch = findViewById(R.id.et_search)
        mBtnSearch = findViewById(R.id.btn_search)

        mBtnBack?.setOnClickListener {
            finish()
        }

        mEtSearch?.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    // Empty text does not trigger a search. It clears the fragment's data and
                    // shows a toast instead.
                    if ((mEtSearch?.text?.length ?: 0) > 0) {
                        mCourseLibraryFragment?.apply {
                            // The keywords are set before onRefresh so that the refresh loads
                            // results for the new text.
                            setMSearchKeywords(mEtSearch?.text.toString())
                            onRefresh()
                        }
                    } else {
                        mCourseLibraryFragment?.clearData()
                        ToastUtils.showShort("请输入搜索内容～")
                    }
                }
                else -> {
                }
            }
            // Returning false leaves the action unconsumed, so the default IME handling still runs
            // after the search.
            false
        })

        // When the activity is started without a "type" extra, it falls back to 3.
        val type = intent.getIntExtra("type", 3)

        supportFragmentManager.beginTransaction().apply {
            mCourseLibraryFragment = StuCourseLibraryFragment(type, true)
            add(R.id.fragment_layout, mCourseLibraryFragment!!)
            commit()
        }

        // The field is enabled and focused before the keyboard opens, so typing goes straight into
        // it.
        mEtSearch?.apply {
            isEnabled = true
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
            XHKeyBoardUtil.openKeybord(this, this.context)
        }
    }

    companion object {
        fun startSearchActivity(context : Context, type: Int) {
            val intent = Intent()
            intent.putExtra("type", type)
            XHActivityUtil.startActivity(context, StuSearchInCourseLibraryActivity::class.java, intent)
        }
    }
}
