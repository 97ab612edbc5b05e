/*
 * Invoking it stores true under the manual guide key in shared preferences.
 */
package com.xh.photoplus.camera.ui

import com.xh.photoplus.util.SharePreferencesUtil

object ManualGuideFlagSetter : () -> Unit {
    override fun invoke() {
        SharePreferencesUtil.put("pp_recognize_manual_guide_key", true)
    }
}
