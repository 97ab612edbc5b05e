/*
 * Shows a dialog fragment full screen over a transparent, undimmed window, with the navigation bar
 * hidden in sticky immersive mode. fullScreen runs in onViewCreated. Window size and background
 * are set in onStart before super.onStart shows the dialog. The remaining overrides report
 * lifecycle events to Sensors Data.
 */
package com.xh.common.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.ztkt.R

open class FullScreenDialogFragment : DialogFragment() {

    private fun fullScreen() {
        // The window stays unfocusable until the dialog is shown. The show listener hides the
        // navigation bar first and only then clears the flag. Nothing happens if the dialog or its
        // window is null.
        if (dialog != null) {
            dialog!!.window?.let { window ->
                window.addFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                )
                dialog!!.setOnShowListener {
                    val decorView: View = window.decorView
                    hideBottomUIMenu(decorView)
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                }
            }
        }
    }

    fun hideBottomUIMenu(v: View) {
        // Hides the navigation bar. Sticky immersive lets a swipe reveal it briefly. The light
        // status bar flag requests dark status bar icons.
        v.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置dialogFragment样式
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_style)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        fullScreen()
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onStart() {
        // Runs before super.onStart so the full size, zero dim and transparent backgrounds are in
        // place when the dialog appears. Throws if the dialog or its window is null.
        dialog!!.window!!.let { window ->
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            params.dimAmount = 0f
            dialog!!.window!!.attributes = params


            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val decorView = dialog!!.window!!.decorView

            decorView.background = ColorDrawable(Color.TRANSPARENT)
            /**设置自己的padding*/
            decorView.setPadding(0, 0, 0, 0)

        }
        super.onStart()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
