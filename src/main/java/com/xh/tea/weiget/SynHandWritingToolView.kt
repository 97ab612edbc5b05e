/*
 * A handwriting tool view that hides the revoke button; the shorter constructors delegate to the
 * three-argument one, so every construction hides it.
 */
package com.xh.tea.weiget

import android.content.Context
import android.util.AttributeSet

class SynHandWritingToolView : SmartHandWritingToolView {
    //隐藏撤销按钮
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setRevokeBtnVisibility(false)
    }

    constructor(context: Context) : this(context, null, 0) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
}
