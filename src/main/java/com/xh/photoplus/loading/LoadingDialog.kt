package com.xh.photoplus.loading

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Modal progress dialog of the photo screens: a spinner with an optional line of text.
 */
class LoadingDialog(context: Context) : Dialog(context) {

    private val textView: TextView = TextView(context).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }

    init {
        // The back key does not close it; only dismiss does.
        setCancelable(false)
        // 16 dp in px, for example 48 px at density 3.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(0xCC000000.toInt())
            addView(ProgressBar(context))
            addView(textView)
        }
        setContentView(content)
        // A clear window background leaves only the dark box visible, without the default dialog
        // frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setText(msg: String?): LoadingDialog {
        textView.text = msg
        // Null or empty text hides the line, so the spinner sits alone in the centre.
        textView.visibility = if (msg.isNullOrEmpty()) android.view.View.GONE else android.view.View.VISIBLE
        return this
    }

    override fun show() {
        // A second show or dismiss does nothing.
        if (!isShowing) {
            super.show()
        }
    }

    override fun dismiss() {
        if (isShowing) {
            super.dismiss()
        }
    }
}
