/*
 * Returns a new PPTextInModel on each invoke, as a no-argument factory function.
 */
package com.xh.photoplus.camera.viewmodel

import com.xh.photoplus.camera.model.PPTextInModel

/** 创建 [PPTextInModel] 实例。 */
internal object TextInModelFactory : () -> PPTextInModel {
    override fun invoke(): PPTextInModel = PPTextInModel()
}
