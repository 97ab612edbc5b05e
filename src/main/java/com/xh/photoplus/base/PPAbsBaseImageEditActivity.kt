/*
 * Chooses and launches the image editing screen. editIntent maps the configured usedVersion to one
 * of three editor activities and falls back to the first editor for any other value. The open
 * overloads attach the source as a Uri extra, converting a file path first, or as a bitmap wrapped
 * in a binder inside the extras bundle. editForResultIntent builds the same bitmap bundle plus a
 * for-result flag. Each subclass applies the configured screen orientation in initView.
 */
package com.xh.photoplus.base

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import com.xh.photoplus.PPConst
import com.xh.photoplus.PhotoPlus
import com.xh.photoplus.bean.PPBitmapBinder
import com.xh.photoplus.camera.ui.PPImageEditActivity
import com.xh.photoplus.camera.ui.PPImageEditActivity2
import com.xh.photoplus.camera.ui.PPImageEditActivity3
import java.io.File

/**
 * 抽象添加统一接入逻辑
 */
abstract class PPAbsBaseImageEditActivity : PPAbsBaseActivity() {

    companion object {
        /**
         * Keys are the usedVersion values from PPConfig, and a value missing from the map uses
         * PPImageEditActivity.
         */
        private val editMaps: Map<Int, Class<out PPAbsBaseImageEditActivity>> = mapOf(
            PPConst.PP_USED_VERSION_1 to PPImageEditActivity::class.java,
            PPConst.PP_USED_VERSION_2 to PPImageEditActivity2::class.java,
            PPConst.PP_USED_VERSION_3 to PPImageEditActivity3::class.java
        )

        @JvmStatic
        fun editIntent(activity: Activity): Intent {
            // Throws when the library has no config, the same way ppConfig does in the base
            // activity.
            val ppConfig = PhotoPlus.ppConfig() ?: throw IllegalArgumentException("PPConfig 不能为 NULL！")
            return if (ppConfig.usedVersion in editMaps) {
                return Intent(activity, editMaps[ppConfig.usedVersion]!!)
            } else {
                Intent(activity, PPImageEditActivity::class.java)
            }
        }

        @JvmStatic
        internal fun editForResultIntent(activity: Activity, bitmap: Bitmap): Intent {
            val editIntent = editIntent(activity)
            val bundle = Bundle()
            // The bitmap travels inside a binder object rather than as a parceled Bitmap extra.
            bundle.putBinder(
                "pp_bitmap_binder", PPBitmapBinder(bitmap)
            )
            // This flag is set only here, so the open overloads never mark the editor as
            // for-result.
            bundle.putBoolean("pp_image_edit_for_result", true)
            editIntent.putExtras(bundle)

            return editIntent
        }

        fun open(activity: Activity, sourceImagePath: String) {
            // Builds a file Uri from the path without checking that the file exists.
            val uri = Uri.fromFile(File(sourceImagePath))
            open(activity, uri)
        }

        fun open(activity: Activity, uri: Uri) {
            val editIntent = editIntent(activity)
            editIntent.putExtra("pp_image_uri", uri)
            activity.startActivity(editIntent)
        }

        fun open(activity: Activity, bitmap: Bitmap) {
            val editIntent = editIntent(activity)

            val bundle = Bundle()
            bundle.putBinder("pp_bitmap_binder", PPBitmapBinder(bitmap))
            editIntent.putExtras(bundle)

            activity.startActivity(editIntent)
        }
    }

    override fun initView() {
        // Reading ppConfig here throws if the library has no config.
        changeActivityOrientation(ppConfig.screenOrientation)
    }
}
