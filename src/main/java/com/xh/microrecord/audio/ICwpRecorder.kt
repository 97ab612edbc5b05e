/*
 * Recorder contract: setUp supplies the audio source, init configures it, start, stop and release
 * drive a recording, and FrameCallBack hears each frame, skipping none unless overridden.
 */
package com.xh.microrecord.audio

interface ICwpRecorder {
    fun init(
        audioSource: Int, bitRate: Int,
        outputFormat: Int, audioEncoder: Int, outputFile: String
    )

    fun start()
    fun stop()
    fun release()
    fun getMaxAmplitude(): Int

    fun setFrameCallBack(frameCallBack: FrameCallBack)

    fun setUp(audioRecord: IAudioProvider)

    interface FrameCallBack{
        fun onRecordFrame(duration: Long,mMaxAmplitude: Int)

        fun onSkipFrame(duration: Long): Boolean = false
    }
}
