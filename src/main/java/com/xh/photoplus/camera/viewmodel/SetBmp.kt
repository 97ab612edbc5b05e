/*
 * Decodes the image file into bmpCache slot 0, paired with null, and posts it as currentBmp.
 */
package com.xh.photoplus.camera.viewmodel

import android.graphics.BitmapFactory

/**
 * 设置图像路径并加载Bitmap
 * @param localPath 本地图片路径
 */
internal fun PPRecognizeCutViewModel.setBmp(localPath: String) {
    val bmp = BitmapFactory.decodeFile(localPath)
    bmpCache[0] = (bmp to null)
    currentBmp.postValue(bmp)
}
