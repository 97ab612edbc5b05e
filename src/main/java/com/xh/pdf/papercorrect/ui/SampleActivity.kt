/*
 * Shows either a usage-method page or a sample page, chosen by a boolean intent flag, with a back
 * button that closes the activity.
 */
package com.xh.pdf.papercorrect.ui

import android.view.View
import com.example.ppt_module.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.StatusBarUtil

class SampleActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {

    /**
     * False until setXHContentView reads the flag, so the sample layout is the default.
     */
    private var mIsUseMethod = false

    companion object {
        const val IS_USE_METHOD = "isUseMethod"
    }

    override fun getLayoutResId(): Int {
        // With the flag true the usage-method layout is used, otherwise the sample layout.
        return if (mIsUseMethod) R.layout.layout_activity_use_method_activity else R.layout.layout_activity_sample_activity
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    // The layout depends on the intent flag, so it is read before the content view is set
    override fun setXHContentView() {
        mIsUseMethod = intent?.getBooleanExtra(IS_USE_METHOD, false) ?: false
        super.setXHContentView()
    }

    override fun initView() {
        // Both layouts need a btn_back view; if it is missing, the setOnClickListener call below
        // throws.
        val btnBack = findViewById<View>(R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(btnBack)
        btnBack.setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

}
