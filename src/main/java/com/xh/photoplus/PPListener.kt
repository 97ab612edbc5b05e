package com.xh.photoplus

/**
 * Results of the photo module, handed to the caller's [PPConfig.listener].
 */
interface PPListener {
    /** The edited picture, saved at [localPath]. */
    fun onComplete(localPath: String?, extra: Any?)

    /** The pictures picked (and edited) in the album. */
    fun onAlbumComplete(localPaths: List<String>?, extra: Any?) {}

    /** The pictures cut out of the page by the question recogniser. */
    fun onRecognizeCutComplete(localPaths: List<String>?, extra: Any?) {}
}
