/*
 * Function object that accepts a nullable progress value and does nothing with it.
 */
package com.xh.aiqa.qadetail.ui

object CreatePdfTaskIntCallback : (Int?) -> Unit {

    override fun invoke(progress: Int?) {
    }

}
