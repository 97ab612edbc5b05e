/*
 * Gives callers one playback facade over a PlayerView. Course loading, start, pause and resume,
 * speed, volume, listeners and display options are all forwarded to the view, and this class keeps
 * no state of its own. Only a few calls add logic. initCourse checks that the course directory
 * exists and logs its entries before forwarding. setSpeed clamps the rate to 1..2, and setVolume
 * clamps to 1..10 with an error log. Overloads without a progress or resource path supply 0 or
 * null.
 */
package com.xh.player.presenter

import android.util.Log
import com.alexvasilkov.gestures.GestureController
import com.xh.player.audio.PlayerManagerFactory
import com.xh.player.base.IPlayStatusChangeListener
import com.xh.player.base.IPlayerOnRenderingListener
import com.xh.player.base.IPlayerPrepareListener
import com.xh.player.base.IPlayerProgressChangeListener
import java.io.File

/**
 * 播放控制器
 */
internal class PlayerController(private val playerView: PlayerView) : IPlayerController {

    companion object {

        const val TAG = "PlayerController"

        /**
         * 支持的最大播放速度
         */
        private const val MAX_PLAY_SPEED = 2F

        /**
         * 支持的最小播放速度
         */
        private const val MIN_PLAY_SPEED = 1F

        /**
         * 支持的最大多媒体默认缩放
         */
        private const val MAX_MULTIPLIER = 10F

        /**
         * 支持的最小多媒体默认缩放
         */
        private const val MIN_MULTIPLIER = 1F

    }

    override fun initCourse(coursePath: String) {
        initCourse(coursePath, null)
    }

    /**
     * A missing course path is only logged and the method returns, so the view is never told about
     * it. An existing path is forwarded even when listing it fails.
     */
    override fun initCourse(coursePath: String, resourcePath: String?) {
        val file = File(coursePath)
        Log.e(TAG, "coursePath:$coursePath resourcePath:$resourcePath")
        if (!file.exists()) {
            Log.e(TAG, "课件目录不存在!")
            return
        }
        // File.list returns null when the path is not a directory or cannot be read. The listing
        // is then skipped, but initialisation still goes ahead. Entries a and b log as a,b, with a
        // trailing comma.
        val courseFolders = file.list()
        if (courseFolders != null) {
            val value = StringBuilder()
            for (courseFolder in courseFolders) {
                value.append(courseFolder)
                value.append(",")
            }
            Log.e(TAG, "courseFolders:$value")
        }
        playerView.initCourse(coursePath, resourcePath)
    }

    /**
     * Starts with progress 0.
     */
    override fun startPlayer() {
        startPlayer(0)
    }

    override fun startPlayer(progress: Int) {
        playerView.startPlayer(progress)
    }

    override fun pausePlayer() {
        playerView.pausePlayer()
    }

    override fun pausePlayer(progress: Int) {
        playerView.pausePlayer(progress)
    }

    override fun resumePlayer() {
        playerView.resumePlayer()
    }

    override fun setScrollEnable(scrollEnable: Boolean) {
        playerView.setScrollEnable(scrollEnable)
    }

    /**
     * Clamps the rate to the 1..2 range before forwarding: 0.5 becomes 1, 3 becomes 2, and 1.5
     * passes unchanged. Unlike setVolume, no log is written for out-of-range speeds.
     */
    override fun setSpeed(speed: Float) {
        var tempSpeed = speed
        if (tempSpeed < 1) {
            tempSpeed = 1F
        }
        if (tempSpeed > 2) {
            tempSpeed = 2F
        }
        playerView.setPlayerSpeed(tempSpeed)
    }

    override fun getDuration(): Int {
        return playerView.getDuration()
    }

    override fun getCurrentStatus(): Int {
        return playerView.currentStatus
    }

    override fun setPlayerPrepareCallBack(callBack: IPlayerPrepareListener) {
        playerView.setPlayerPrepareCallBack(callBack)
    }

    override fun setPlayerProgressChangeCallBack(changeCallBack: IPlayerProgressChangeListener) {
        playerView.setPlayerProgressChangeCallBack(changeCallBack)
    }

    /**
     * Forwards to the view's isInRending.
     */
    override fun isInRendering(): Boolean {
        return playerView.isInRending()
    }

    override fun setPlayerOnRenderingListener(playerOnRenderingListener: IPlayerOnRenderingListener?) {
        playerView.setPlayerOnRenderingListener(playerOnRenderingListener)
    }

    override fun setPlayStatusChangeListener(playStatusChangeListener: IPlayStatusChangeListener) {
        playerView.setPlayStatusChangeListener(playStatusChangeListener)
    }

    override fun setPptAllWaysFullScreen(allWaysFullScreen: Boolean) {
        playerView.setPptAllWaysFullScreen(allWaysFullScreen)
    }

    override fun getCourseWidthHeight(): IntArray {
        return playerView.getCourseWidthHeight()
    }

    override fun setVolume(volume: Float) {
        playerView.setVolume(limitVolume(volume))
    }

    /**
     * Clamps to MIN_MULTIPLIER..MAX_MULTIPLIER, that is 1 to 10, and logs an error when the value
     * is out of range. For example, 0.5 returns 1 and 12 returns 10, each with a log line, while 5
     * returns 5 silently.
     */
    private fun limitVolume(volume: Float): Float {
        if (volume < MIN_MULTIPLIER) {
            Log.e(TAG, "设置音量越界:$volume")
            return MIN_MULTIPLIER
        } else if (volume > MAX_MULTIPLIER) {
            Log.e(TAG, "设置音量越界:$volume")
            return MAX_MULTIPLIER
        }
        return volume
    }

    override fun setHidePenMark(hidePenMark: Boolean) {
        playerView.setHidePenMark(hidePenMark)
    }

    override fun setPlayerType(type: PlayerManagerFactory.Type) {
        playerView.setPlayerType(type)
    }


    override fun getAudioAmplitudeFile(): String {
        return playerView.getAudioAmplitudeFile()
    }

    override fun setVideoUrlPathMap(videoUrlPathMap: MutableMap<String, String>) {
        playerView.setVideoUrlPathMap(videoUrlPathMap)
    }

    override fun setEnableZoom(isEnableZoom: Boolean) {
        playerView.setEnableZoom(isEnableZoom)
    }

    override fun setOnGestureListener(listener: GestureController.OnGestureListener?) {
        playerView.setOnGestureListener(listener)
    }

}
