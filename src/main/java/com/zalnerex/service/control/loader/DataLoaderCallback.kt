/*
 * Callback interface whose one no-argument method signals completion.
 */
package com.zalnerex.service.control.loader

interface DataLoaderCallback {
    fun onComplete()
}
