/*
 * A crop image view that, on every attach to the window, uses reflection to replace the executor
 * in its superclass's private mExecutor field with a new single-thread executor.
 */
package com.xh.comm.material.weiget

import android.content.Context
import android.util.AttributeSet
import com.xh.common.widget.crop.IMGCropImageView
import java.util.concurrent.Executors

class MaterialIMGCropImageView : IMGCropImageView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context,
        attrs,
        defStyle)


    override fun onAttachedToWindow() {
        try {
            super.onAttachedToWindow()
            // getDeclaredField throws NoSuchFieldException when the runtime class's direct
            // superclass has no mExecutor field; the catch rethrows it unchanged, so the attach
            // fails.
            val superClass: Class<in MaterialIMGCropImageView?>? = this.javaClass.getSuperclass()
            val declaredField = superClass?.getDeclaredField("mExecutor")
            if (declaredField != null) {
                declaredField.isAccessible = true
                val newCachedThreadPool = Executors.newSingleThreadExecutor()
                declaredField.set(this,newCachedThreadPool) // 替换为单线程池
            }
        }catch (e:Throwable){
            throw e
        }
    }
}
