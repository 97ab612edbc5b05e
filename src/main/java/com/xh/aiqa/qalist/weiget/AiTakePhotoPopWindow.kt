/*
 * A popup menu offering two choices, an album entry and a take-photo entry, which forwards each
 * tap to a caller-supplied callback. Tapping either entry closes the popup. The caller sets the
 * callbacks and can size the window through initWidthAndHeight.
 */
package com.xh.aiqa.qalist.weiget

import android.content.Context
import android.view.View
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.aiqa.R
import com.xh.comm.weiget.BasePopupWindow
import com.xh.common.util.QuickClickCheckHelper

/**
 * Description: AI拍ans，相机或者相册
 */
class AiTakePhotoPopWindow(context: Context, view: View) :
    BasePopupWindow(context, view) {

    /**
     * Called on a take-photo tap; left null, the tap only closes the popup.
     */
    var onTakePhotoCallback: (() -> Unit)? = null
    var onJumpAlbumCallback: (() -> Unit)? = null

    override fun initPopupContentLayoutId(): Int = R.layout.ai_take_photo_pop_layout

    override fun initView() {
        val albumView = mPopupContentView?.findViewById<TextView>(R.id.tvAlbum)
        val takePhotoView = mPopupContentView?.findViewById<TextView>(R.id.tvTakePhoto)
        // The quick-click check only guards the callback: dismiss and tracking run on every tap,
        // so a tap that is too quick still closes the popup without acting.
        albumView?.setOnClickListener {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent())
                onJumpAlbumCallback?.invoke()
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        takePhotoView?.setOnClickListener {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent())
                onTakePhotoCallback?.invoke()
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun isShadowsOuterFrame(): Boolean = true

    /**
     * Both sizes are dimension resource ids, 206 by 120 by default, and are passed straight to the
     * base class's initLayout.
     */
    fun initWidthAndHeight(
        menuWidthRes: Int = R.dimen.dp_206,
        menuHeightRes: Int = R.dimen.dp_120
    ): BasePopupWindow {
        return super.initLayout(menuWidthRes, menuHeightRes)
    }

}
