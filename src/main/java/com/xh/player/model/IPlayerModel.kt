/*
 * Declares what the player presenter asks of a loaded courseware: parsing it through initCwpData,
 * controlling audio playback and volume, tracking play status, and looking up layout sizes, file
 * paths, cover blocks and actions. It extends the action-model and audio-status provider
 * interfaces and overrides playerSpeed, isPlaying and getStrokeActionNotePath from them.
 */
package com.xh.player.model

import com.xh.player.action.base.BaseAction
import com.xh.player.action.pdf.PDFStrokesAction
import com.xh.player.cover.model.CoverBlock
import com.xh.player.presenter.IActionModelProvider
import com.xh.player.presenter.IAudioPlayerStatusProvider

interface IPlayerModel : IActionModelProvider, IAudioPlayerStatusProvider {
    fun initCwpData()
    fun isInitError(): Boolean
    val audioFileFullPath: String
    val courseWidthHeight: IntArray
    val duration: Int
    var pdfResourcePath: String?
    override var playerSpeed: Float
    var previewTimePoint: Int
    var currentStatus: Int
    val handWiringViewType: Int
    fun equalsStatus(status: Int): Boolean
    fun seekTo(progress: Int)
    fun setVolume(volume: Float)
    fun startPlayer()
    fun pausePlayer()
    fun onDestroy()
    val axisUnit: Int
    val courseType: String
    val subCourseType: String
    val powerPointCanvasHeight: Int
    fun getPDFCoverBlockList(): List<CoverBlock>?
    override fun getStrokeActionNotePath(strokesAction: PDFStrokesAction): String
    fun shouldCachePointEnable(): Boolean
    override fun isPlaying(): Boolean
    fun isMicroRecord(): Boolean
    /**
     * Looks up the stored action index for a cache-point action, if there is one.
     */
    fun cachePointMapGetAndRemove(action: BaseAction): Int?
    val courseFullHeight: Int
    val defaultStrokePath: String
    val audioAmplitudeFile: String
}
