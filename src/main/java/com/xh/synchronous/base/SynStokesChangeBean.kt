/*
 * Records a stroke change: material or scratch layer, and its index.
 */
package com.xh.synchronous.base

data class SynStokesChangeBean(var isMaterial: Boolean, var index: Int, var isScratch: Boolean)
