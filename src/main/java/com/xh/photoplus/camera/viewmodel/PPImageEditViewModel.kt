/*
 * Loads a bitmap from the activity on the IO dispatcher and publishes it through a replaying
 * shared flow, showing progress meanwhile. When auto crop enhancement is configured, the loaded
 * bitmap is emitted first and each non-null enhanced result follows.
 */
package com.xh.photoplus.camera.viewmodel

import android.app.Activity
import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import com.xh.photoplus.base.PPAbsViewModel
import com.xh.photoplus.common.thread.PPThreadPlugins
import com.xh.photoplus.helper.PPImageHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

open class PPImageEditViewModel : PPAbsViewModel(){
    /**
     * Replay of one keeps only the latest emission, which late collectors receive and getSrcBitmap
     * reads, or null before any emission.
     */
    private val _editBitmap = MutableSharedFlow<Bitmap?>(replay = 1)
    val editBitmap : Flow<Bitmap?> = _editBitmap

    /**
     * 加载图片
     */
    fun loadBitmap(activity: Activity){
        showProgress("图片处理中...")
        viewModelScope.launch(PPThreadPlugins.ioDispatcher) {
            val bitmap = PPImageHelper.getBitmap(activity)
            //不需要智能增强
            if (!ppConfig.isAutoCropEnhance){
                hideProgress()
                _editBitmap.emit(bitmap)
                return@launch
            }
            //先发送原图
            _editBitmap.emit(bitmap)
            //裁剪增强
            PPImageHelper.reqCropEnhanceBitmapFlow(bitmap).collect{
                // Progress is hidden on every enhancement value, even null ones, which are
                // otherwise skipped.
                hideProgress()
                it?.let { res->
                    _editBitmap.emit(res)
                }
            }
        }
    }

    /**
     * 原图
     */
    fun getSrcBitmap() : Bitmap? = _editBitmap.replayCache.let { if (it.isEmpty()) null else it[0] }
}
