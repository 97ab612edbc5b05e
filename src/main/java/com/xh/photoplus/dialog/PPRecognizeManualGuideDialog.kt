/*
 * Shows a guide dialog on a transparent style that a touch outside cannot close. Tapping knowTv
 * runs the optional completion callback and then dismisses.
 */
package com.xh.photoplus.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.xh.photoplus.R
import com.xh.photoplus.ext.onClick

class PPRecognizeManualGuideDialog (context: Context,private val onCompleteListener: (() -> Unit)? = null)
    : Dialog(context, R.style.TransparentDialog) {

    init {
        setContentView(R.layout.pp_dialog_recognize_manual_guide)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback runs only through this tap, so a back press or any other dismissal skips
        // it.
        findViewById<TextView>(R.id.knowTv)?.onClick {
            this@PPRecognizeManualGuideDialog.onCompleteListener?.invoke()
            this.dismiss()
        }
    }
}
