/*
 * Loads a courseware package from a path, takes its first section, checks that the section's audio
 * is AMR, and drives an audio player manager while reporting status and errors to the presenter.
 * initCwpData must run first: it parses the CwpEntity, then initPlayer sets the section, builds
 * the hand-writing cache-point map, and creates and prepares the player, seeking to
 * previewTimePoint. Most getters read the lateinit section or the parsed entity, and the player
 * getters dereference the manager, so they hold only after that setup has succeeded. Playback
 * status lives in currentStatus, whose setter pushes every change to the presenter.
 */
package com.xh.player.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.util.Pair

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xh.player.action.base.BaseAction
import com.xh.player.action.pdf.PDFStrokesAction
import com.xh.player.audio.IPlayerManager
import com.xh.player.audio.PlayerManagerFactory
import com.xh.player.cover.model.CoverBlock
import com.xh.player.presenter.PlayerPresenter
import com.xh.player.util.ActionUtils
import com.xh.player.util.Base64
import com.xh.player.util.ImageUtils
import com.xh.player.util.audio.AmrConstant

import java.io.File

class PlayerModel(
    private val playerPresenter: PlayerPresenter,
    private val cwpPath: String,
    private val playerManagerFactory: PlayerManagerFactory
) : IPlayerModel, CwpEntity.CwpEntityInitError {
    companion object {
        private const val TAG = "PlayerModel"
        /**
         * Values of currentStatus: IDLE is set at each player setup, and the other two by
         * startPlayer and pausePlayer.
         */
        const val IDLE = -1
        const val PLAY_ING = 0
        const val PLAY_PAUSE = 1

        private const val DEFAULT_COURSE_HEIGHT = 768//课件内容高度
        private const val DEFAULT_COURSE_WIDTH = 1024//课件内容宽度
        /**
         * File name that defaultStrokePath joins to the section directory.
         */
        private const val DEFAULT_PDF_STROKE_PATH = "default_pdf_stroke_path"
    }

    /**
     * Created on the first successful initPlayer and reused on later calls; it is null until then,
     * which onDestroy and setVolume tolerate.
     */
    private var mIPlayerManager: IPlayerManager? = null
    override var pdfResourcePath: String? = null
        get() {
            // Assumes the section is a PDF section. A non-local section returns the value set from
            // outside, while a local one always builds directory/pdf/pdfPath and ignores any
            // stored value.
            val pdfSectionEntity = baseSectionEntity as PDFSectionEntity
            if (!pdfSectionEntity.isLocal) {
                return field!!
            }
            val pdfResourcePath = baseSectionEntity.directoryAbsolutePath + File.separator + "pdf" + File.separator + pdfSectionEntity.pdfPath
            return pdfResourcePath
        }

    /**
     * Set by initSection to section 0 of the parsed courseware; it stays uninitialized when
     * parsing failed or found no sections, which initPlayer checks before going on.
     */
    private lateinit var baseSectionEntity: BaseSectionEntity
    /**
     * Progress kept by seekTo and replayed by initPlayer after the media is prepared, so a re-init
     * resumes at the last seek point.
     */
    override var previewTimePoint: Int = 0
    override var currentStatus = IDLE
        set(value) {
            field = value
            playerPresenter.onPlayerStatusChange(value)
        }
    /**
     * Null until initCwpData runs; isInitError treats null as an error.
     */
    private var currCwpEntity: CwpEntity? = null
    private val gson = Gson()
    /**
     * Maps every cachePointStep-th pen-up or clear action to its index in allActions; filled by
     * initCachePointMap and drained by cachePointMapGetAndRemove.
     */
    private val cachePointMap = HashMap<BaseAction, Int>()

    override val duration: Int
        get() = mIPlayerManager!!.duration

    /**
     * Stores the new entity in currCwpEntity before initCourse runs, so isInitError and the
     * section lookup read this same instance afterwards.
     */
    private fun initCWPEntityData(): CwpEntity {
        currCwpEntity = CwpEntity(cwpPath, this)
        currCwpEntity!!.initCourse()
        return currCwpEntity!!
    }

    /**
     * Number of qualifying hand-writing actions between two cache points.
     */
    private val cachePointStep = 75

    private fun initPlayer(cwpEntity: CwpEntity) {
        // Setting IDLE first notifies the presenter before any section or audio work is done.
        currentStatus =
            IDLE
        initSection(cwpEntity)
        // initSection returns before assigning the section on an empty or failed parse, so this
        // guards the lateinit field.
        if (!::baseSectionEntity.isInitialized) {
            return
        }
        // Also stops when the audio check inside initSection has flagged the entity as failed.
        if (isInitError()) {
            return
        }
        initCachePointMap()
        //初始化播放器
        val audioFileFullPath = baseSectionEntity.audioFileFullPath
        // The manager and its callback registration are made only once; later calls just
        // reinitialize the media.
        if (null == mIPlayerManager) {
            mIPlayerManager = playerManagerFactory.create()
            mIPlayerManager!!.setCallBack(playerPresenter as IPlayerManager.PlayProgressCallBack?)
        }
        mIPlayerManager!!.initMediaPlayer(audioFileFullPath)
        // Restores the last seek position, which is 0 on a first load.
        mIPlayerManager!!.seekToProgress(previewTimePoint)
    }

    override val audioFileFullPath: String
        get() = baseSectionEntity.audioFileFullPath

    // 只有手写视图类型 2 且为下列课件类型时才缓存点
    override fun shouldCachePointEnable(): Boolean {
        if (this.handWiringViewType != 2) {
            return false
        }
        return when (this.courseType) {
            "NONE", "IMAGES_ZIP", "IMAGE" -> true
            else -> false
        }
    }

    /**
     * For example, with a step of 75: if the 75th qualifying action sits at index 400 and the
     * 150th at index 910, the map holds two entries, 400 and 910. With fewer than 75 qualifying
     * actions, it stays empty.
     */
    private fun initCachePointMap() {
        // Cleared first so a re-init never keeps points from the previous section.
        cachePointMap.clear()
        if (!shouldCachePointEnable()) {
            return
        }
        val originalData = allActions
        val size = originalData.size
        var count = 0

        for (i in 0..size - 1) {
            val baseAction = originalData[i]
            if (ActionUtils.isHandWritingAction(baseAction)) {
                // Only pen-up and clear-canvas actions advance the count, so only they can become
                // cache points.
                if (baseAction.action == MouseAction.LBUTTONUP || baseAction.action == MouseAction.CLEAR_CANVAS) {
                    count++
                    if (count % cachePointStep == 0) {
                        cachePointMap[baseAction] = i
                    }
                }
            }
        }
        Log.d(TAG, "cachePointMapSize:" + cachePointMap.size)
    }

    override fun seekTo(progress: Int) {
        // Stored first so a later initPlayer seeks to the same point; then the player seeks, and
        // the presenter is told of the new progress.
        previewTimePoint = progress
        mIPlayerManager!!.seekToProgress(progress)
        playerPresenter.callOnProgressChange(progress)
    }

    /**
     * Order matters: parse first, then set up the section and player, and only on success ask the
     * presenter to size the canvas.
     */
    override fun initCwpData() {
        val cwpEntity = initCWPEntityData()
        initPlayer(cwpEntity)
        if (cwpEntity.isInitError()) {
            return
        }
        playerPresenter.onInitCourseCanvasSize()
    }

    override fun isInitError(): Boolean {
        // True before initCwpData has created the entity.
        return null == currCwpEntity || currCwpEntity!!.isInitError
    }

    override val courseWidthHeight: IntArray
        get() {
            var width = currCwpEntity!!.courseCanvasWidth
            var height = currCwpEntity!!.courseCanvasHeight
            if (width == 0 || height == 0) {
                width = DEFAULT_COURSE_WIDTH
                height = DEFAULT_COURSE_HEIGHT
            }
            return intArrayOf(width, height)
        }

    private fun initSection(currCwpEntity: CwpEntity?) {
        //解析失败或者选取的课程无小节信息
        if (null == currCwpEntity || currCwpEntity.isEmpty() || isInitError()) {
            playerPresenter.onInitCwpError()
            return
        }
        baseSectionEntity = currCwpEntity.getSection(0)

        // The section's audio must pass the AMR check. On failure, the entity is flagged so that
        // isInitError and initPlayer stop, the presenter gets the error, and a toast is shown; on
        // success, the presenter is told to init the player.
        val amrPath = baseSectionEntity.audioFileFullPath
        val amrFile = File(amrPath)
        val right: Boolean
        val isAMR: Boolean
        if (AmrConstant.isAmr(amrFile)) {
            isAMR = true
            right = isAMR
        } else {
            isAMR = false
            right = isAMR
        }
        if (!right) {
            playerPresenter.onInitCwpError()
            currCwpEntity.isInitError = true
            playerPresenter.showToast("解析音频文件失败，文件不是AMR格式")
            return
        } else {
            playerPresenter.onInitPlayer()
        }
    }

    override val cwpBgPictures: Array<Pair<Bitmap?, IntArray>?>?
        get() {
            val bgPictures: Array<Pair<Bitmap?, IntArray>?>?
            val baseSectionEntity = baseSectionEntity
            if (baseSectionEntity is NewSectionEntity) {
                val pictures: List<PictureEntity> =
                    baseSectionEntity.pictures
                val size = pictures.size
                bgPictures = arrayOfNulls<Pair<Bitmap?, IntArray>>(size)
                val unzipPath = baseSectionEntity.cwpUnZipPath
                for (i in 0 until size) {
                    val pictureEntity = pictures[i]
                    var bitmap: Bitmap? = null
                    if (pictureEntity.hasGraphic()) {
                        val graphicPath = unzipPath + File.separator + pictureEntity.graphic
                        val options = BitmapFactory.Options()
                        options.inPreferredConfig = Bitmap.Config.ARGB_4444
                        bitmap = ImageUtils.getBitmapByPath(graphicPath, options)
                    } else if (pictureEntity.hasImage()) {
                        val imageBase64Str = pictureEntity.image
                        try {
                            val decode: ByteArray = Base64.decode(imageBase64Str)
                            bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.size)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Entries are written even when the bitmap is null, so the array length
                    // matches the picture count.
                    bgPictures[i] = Pair(
                        bitmap,
                        intArrayOf(pictureEntity.left.toInt(), pictureEntity.top.toInt())
                    )
                }
            } else {
                bgPictures = null
            }
            return bgPictures
        }

    override fun equalsStatus(status: Int): Boolean {
        return status == currentStatus
    }

    /**
     * Actions of the current section; initCachePointMap stores indexes into this list.
     */
    override val allActions: List<BaseAction>
        get() = baseSectionEntity.actions

    override fun startPlayer() {
        // The status is updated before the manager call, so the presenter is notified first.
        currentStatus =
            PLAY_ING
        mIPlayerManager!!.startMediaPlayer()
    }

    override fun pausePlayer() {
        currentStatus =
            PLAY_PAUSE
        mIPlayerManager!!.pauseMediaPlayer()
    }

    /**
     * Releases the media player but keeps the manager reference.
     */
    override fun onDestroy() {
        if (null != mIPlayerManager) {
            mIPlayerManager!!.releaseMediaPlayer()
        }
    }

    override fun setVolume(volume: Float) {
        if (null != mIPlayerManager) {
            mIPlayerManager!!.setVolume(volume)
        }
    }

    override val axisUnit: Int
        get() = baseSectionEntity.axisUnit

    /**
     * Callback from CwpEntity's init-error interface, forwarded to the presenter as a courseware
     * init error.
     */
    override fun onError() {
        playerPresenter.onInitCwpError()
    }

    /**
     * Returns an empty string until an entity exists, so shouldCachePointEnable finds no matching
     * type.
     */
    override val courseType: String
        get() = if (null != currCwpEntity) currCwpEntity!!.courseWareType else ""

    override val subCourseType: String
        get() = if (null != currCwpEntity) currCwpEntity!!.subCourseType else ""

    /**
     * Returns the same value as subCourseType, exposed under the provider's nullable signature.
     */
    override val courseSubType: String?
        get() = if (null != currCwpEntity) currCwpEntity!!.subCourseType else ""

    override val handWiringViewType: Int
        get() = currCwpEntity!!.handWritingType

    /**
     * Speed is read from and written to the manager, not stored here.
     */
    override var playerSpeed: Float
        get() = mIPlayerManager!!.getSpeed()
        set(speed) {
            mIPlayerManager!!.setSpeed(speed)
        }

    override val powerPointCanvasHeight: Int
        get() {
            val baseSectionEntity = baseSectionEntity
            if (baseSectionEntity !is NewSectionEntity) {
                return 0
            }
            val powerPointEntity =
                baseSectionEntity.powerPointEntity
            return powerPointEntity?.courseCanvasHeight ?: 0
        }

    override val pptIndexFile: String?
        get() {
            val baseSectionEntity = baseSectionEntity
            if (baseSectionEntity !is NewSectionEntity) {
                return null
            }
            val powerPointEntity =
                baseSectionEntity.powerPointEntity
            return if (powerPointEntity != null) baseSectionEntity.cwpUnZipPath + File.separator + powerPointEntity.pptIndexFile else null
        }

    /**
     * Only PDF sections carry cover blocks. Their JSON list is parsed with a TypeToken so that
     * Gson keeps the CoverBlock element type.
     */
    override fun getPDFCoverBlockList(): List<CoverBlock>? {
        val baseSectionEntity = baseSectionEntity
        if (baseSectionEntity is PDFSectionEntity) {
            val listJson = baseSectionEntity.getCoverListData()
            return gson.fromJson<List<CoverBlock>>(
                listJson,
                object : TypeToken<List<CoverBlock>>() {}.getType()
            )
        }
        return null
    }

    /**
     * Joins the section directory with the action's own note directory.
     */
    override fun getStrokeActionNotePath(strokesAction: PDFStrokesAction): String {
        return baseSectionEntity.directoryAbsolutePath + File.separator + strokesAction.getNoteDir()
    }

    override val courseFullHeight: Int
        get() = if (null == currCwpEntity) 3968 else currCwpEntity!!.courseFullHeight

    override fun isMicroRecord(): Boolean {
        // A courseware counts as a micro recording only when its name is exactly microRecord.
        return currCwpEntity!!.name == "microRecord"
    }

    override val defaultStrokePath: String
        get() = baseSectionEntity.directoryAbsolutePath + File.separator + DEFAULT_PDF_STROKE_PATH

    /**
     * Reads the tracked status rather than asking the manager.
     */
    override fun isPlaying(): Boolean {
        return equalsStatus(PLAY_ING)
    }

    /**
     * Resolves to unzipPath/directory/audioAmplitude/audioAmplitudeData.
     */
    override val audioAmplitudeFile: String
        get() = baseSectionEntity.cwpUnZipPath +
                File.separator +
                baseSectionEntity.directory + File.separator + "audioAmplitude" + File.separator + "audioAmplitudeData"

    /**
     * Returns an action's stored index at most once: a hit is removed, so a second call for the
     * same action yields null, and an empty map short-circuits to null.
     */
    override fun cachePointMapGetAndRemove(action: BaseAction): Int? {
        if (this.cachePointMap.isEmpty()) {
            return null;
        }
        val cachePoint = cachePointMap[action]
        if (null != cachePoint) {
            cachePointMap.remove(action);
        }
        return cachePoint;
    }


}
