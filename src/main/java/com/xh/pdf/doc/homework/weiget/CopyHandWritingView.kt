/*
 * Handwriting view that, when mIsCanCopyToAll is set, swaps the copy tool's save view and extra
 * view for two CopyStrokesButtonView buttons with different labels; otherwise it uses the parent's
 * views. Stroke text reported through the area extra listener is passed on to mCopyStrokesToAll.
 */
package com.xh.pdf.doc.homework.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.example.ppt_module.R
import com.xh.common.log.HLog
import com.xh.pdf.weiget.PdfHandWritingView

class CopyHandWritingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : PdfHandWritingView(context, attrs, defStyleAttr) {
    var mIsCanCopyToAll = false
    var mCopyStrokesToAll: ((text: String) -> Unit)? = null

    init {
        setAreaExtraListener { actionType, extraStroke ->
            var text = "actionType=${actionType} extraStroke=${extraStroke}"
            // Only the stroke text is forwarded; actionType is only logged.
            mCopyStrokesToAll?.invoke(extraStroke)
            HLog.d(TAG, "onExtra: text=${text}")
        }
    }

    override fun replaceCopySaveIvView(): View {

        // The flag is read when the view is requested, so a change only affects views requested
        // afterwards.
        if(mIsCanCopyToAll) {
            val view = CopyStrokesButtonView(context,"本页")
            // Only this button gets the fixed id; the extra button below has none.
            view.id = R.id.copy_strokes_button_view
            return view
        }
        return super.replaceCopySaveIvView()
    }

    override fun appendCopyExtraView(): View {

        if(mIsCanCopyToAll) {
            return CopyStrokesButtonView(context,"所有人")
        }
        return super.appendCopyExtraView()
    }
    

    companion object {
        private val TAG = CopyHandWritingView::class.java.simpleName
    }
}
