/*
 * Activity-life listener that, on life type 8, calls remove on the SynPermissionMenu instance and
 * then unregisters itself, so it acts at most once.
 */
package com.xh.business_module.customview

import android.app.Activity
import android.content.Context
import com.xh.common.base.BaseActivity
import com.xh.common.base.OnActivityLifeListener

class SynHeadBarLifeListener(
    private val context: Context?
) : OnActivityLifeListener {
    override fun onLifeCall(activity: Activity, lifeType: Int) {
        if (8 == lifeType) {
            // The context must be a BaseActivity, or the cast throws.
            SynPermissionMenu.getInstance().remove()
            (context as BaseActivity<*, *>?)!!.removeActivityLifeListener(this)
        }
    }
}
