// Stand-in for the maker's courseware library com.zalnerex.cwpcommonlibrary (not in the repository,
// not served): the video frame helper the player calls, handed on to MediaMetadataRetriever.
package com.zalnerex.cwpcommonlibrary.utils

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

object VideoUtils {

    /**
     * The frame of the local video at positionMs (a negative position: a frame the file calls
     * representative). A video that cannot be read gives a 1x1 transparent bitmap.
     */
    fun getThumbnail(videoPath: String?, positionMs: Long): Bitmap {
        var frame: Bitmap? = null
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(videoPath)
            frame = if (positionMs < 0) {
                retriever.frameAtTime
            } else {
                retriever.getFrameAtTime(positionMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            }
        } catch (e: Exception) {
            android.util.Log.e("VideoUtils", "getThumbnail: $videoPath $e")
        } finally {
            try {
                retriever.release()
            } catch (ignored: Exception) {
            }
        }
        return frame ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }
}
