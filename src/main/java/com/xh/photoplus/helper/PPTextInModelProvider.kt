/*
 * A private factory lambda that builds a new PPTextInModel on each call.
 */
package com.xh.photoplus.helper

import com.xh.photoplus.camera.model.PPTextInModel

private val PPTextInModelProvider: () -> PPTextInModel =
    object : () -> PPTextInModel {
        override fun invoke(): PPTextInModel {
            return PPTextInModel()
        }
    }
