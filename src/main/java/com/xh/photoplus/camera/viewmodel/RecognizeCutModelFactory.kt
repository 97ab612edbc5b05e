/*
 * Returns a new PPRecognizeCutModel on each invoke; usable as a no-argument factory function.
 */
package com.xh.photoplus.camera.viewmodel

import com.xh.photoplus.camera.model.PPRecognizeCutModel

/** 创建 [PPRecognizeCutModel] 实例。 */
internal object RecognizeCutModelFactory : () -> PPRecognizeCutModel {
    override fun invoke(): PPRecognizeCutModel = PPRecognizeCutModel()
}
