package com.xh.comm.inter

/**
 * Only a success callback is declared here. There is no failure path.
 */
interface ISaveStrokesBitmapObserver {

    /**
     * [localBitmapPath] 手写图片存储的本地路径
     * @param localBitmapPath String?
     */
    fun onSaveSuccess(index: Int, localBitmapPath: String?)
}
