/*
 * Records PCM through an IAudioProvider, encodes it to AMR-WB with MediaCodec and writes the
 * frames to a file after the AMR-WB header. Callers call setUp, then init, and setFrameCallBack
 * before start. start queues run on a single background thread. stop halts the provider so the
 * read loop can reach end of stream, and release frees the provider and the codec. run holds the
 * object lock for the whole recording, and each written frame advances duration by 20 ms and is
 * reported with the latest peak amplitude.
 */
package com.xh.microrecord.audio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log
import com.xh.microrecord.utils.file.CloseUtils
import com.xh.microrecord.audio.ICwpRecorder.FrameCallBack
import java.io.BufferedOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CwpAudioRecorder : ICwpRecorder, Runnable {

    /**
     * With a single thread, repeated start calls run one recording after another, never at once.
     */
    private val service: ExecutorService = Executors.newSingleThreadExecutor()
    private lateinit var outputFilePath: String
    private lateinit var mAudioRecord: IAudioProvider
    private var isRecording //记录是否正在录制
            = false
    private lateinit var mMediaCodec: MediaCodec
    /**
     * Set once the encoder emits its end-of-stream buffer or run fails; the next run then flushes
     * the codec before reuse.
     */
    private var inputEOS = false
    /**
     * Reused across runs, so at the start of a run its size is still that of the previous run's
     * last output buffer.
     */
    private val mInfo = MediaCodec.BufferInfo()
    private var audioSource = 0
    private var bitRate = 0
    private val sampleRateInHz = 16000

    // 20ms的采样个数
    private val samplePerFrame = sampleRateInHz * 20 / 1000
    private val audioFormat = AudioFormat.ENCODING_PCM_16BIT
    private val channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO
    private lateinit var buffer: ByteArray
    private var mBufferSizeInBytes = 0
    private lateinit var mBuf: ByteArray
    private val shortBuffer = ByteArray(2)
    /**
     * Largest positive sample in the latest input chunk, written on the recording thread and read
     * by getMaxAmplitude.
     */
    private var mMaxAmplitude = 0
    private var frameCallBack: FrameCallBack? = null


    override fun init(
        audioSource: Int,
        bitRate: Int,
        outputFormat: Int,
        audioEncoder: Int,
        outputFile: String
    ) {
        this.audioSource = audioSource
        this.bitRate = bitRate
        outputFilePath = outputFile
        // Minimum buffer for 16 kHz mono 16-bit PCM; the read buffer gets this size and is filled
        // samplePerFrame bytes at a time.
        mBufferSizeInBytes = AudioRecord.getMinBufferSize(
            sampleRateInHz,
            channelConfig,
            audioFormat
        )
        buffer = ByteArray(mBufferSizeInBytes)
        mBuf = ByteArray(samplePerFrame)
        initAudioRecord()
        initMediaCodec()
    }

    override fun setUp(audioRecord: IAudioProvider) {
        mAudioRecord = audioRecord
    }

    private fun initAudioRecord() {
        mAudioRecord.init(
            audioSource, sampleRateInHz,
            channelConfig, 1, audioFormat
        )
    }

    /**
     * Creates, configures and starts the AMR-WB encoder at 16 kHz mono with init's bitRate, so
     * input buffers are ready when run begins.
     */
    private fun initMediaCodec() {
        try {
            mMediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_WB)
            val mediaFormat = MediaFormat.createAudioFormat(
                MediaFormat.MIMETYPE_AUDIO_AMR_WB,
                sampleRateInHz, 1
            )
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
            mMediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            mMediaCodec.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun start() {
        service.execute(this)
    }

    override fun run() {
        isRecording = true
        val file = File(outputFilePath)
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
                Log.e(TAG, "创建储存音频文件出错")
            }
        }
        // 上一帧编码数据的副本，结束时用于补写一帧
        var outBuf = ByteArray(mInfo.size)
        // Held for the whole recording; release takes the same lock, so it cannot free the codec
        // while frames are still being encoded.
        synchronized(this) {
            var dos: DataOutputStream? = null
            try {
                dos = DataOutputStream(
                    BufferedOutputStream(
                        FileOutputStream(file)
                    )
                )
                // FileOutputStream has just truncated the file, so this check passes and every run
                // starts with the AMR-WB magic header.
                if (!file.exists() || file.length() == 0L) {
                    dos.write("#!AMR-WB\n".toByteArray())
                }

                //audioRecord是否初始化好了
                if (mAudioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                    initAudioRecord()
                }
                mAudioRecord.startRecording()
                // A previous run left the encoder at end of stream, so flush it before reuse.
                if (inputEOS) {
                    mMediaCodec.flush()
                }
                // Both are fields: readEOF ends feeding input and inputEOS ends draining output.
                inputEOS = false
                readEOF = false
                var readBytes: Int
                var index: Int
                var duration: Long = 0
                // Alternates between filling every free input buffer and draining at most one
                // output buffer, both with zero timeouts, so the thread polls until the encoder
                // reports end of stream.
                while (!inputEOS) {
                    while (!readEOF) {
                        val bufferIndex: Int = mMediaCodec.dequeueInputBuffer(0)
                        if (bufferIndex >= 0) {
                            readBytes = 0
                            while (readBytes < samplePerFrame) {
                                //读满samplePerFrame个字节
                                index = mAudioRecord.read(
                                    buffer,
                                    readBytes,
                                    samplePerFrame - readBytes
                                )
                                // A negative read ends input; the partial chunk read so far is
                                // still queued, flagged END_OF_STREAM.
                                if (index < 0) {
                                    readEOF = true
                                    break
                                } else {
                                    readBytes += index
                                }
                            }
                            calMaxAmplitude(buffer, readBytes)
                            val inputBuffer: ByteBuffer =
                                mMediaCodec.getInputBuffer(bufferIndex)!!
                            inputBuffer.put(buffer, 0, readBytes)
                            mMediaCodec.queueInputBuffer(
                                bufferIndex,
                                0,
                                readBytes,
                                0,
                                if (readEOF) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0
                            )
                        } else {
                            //说明输入端暂时没有空闲数据块
                            break
                        }
                    }
                    // Negative results such as try-again-later or format-changed are ignored, and
                    // the loop simply polls again.
                    index = mMediaCodec.dequeueOutputBuffer(mInfo, 0)
                    if (index >= 0) {
                        val buffer: ByteBuffer = mMediaCodec.getOutputBuffer(index)!!
                        buffer.get(mBuf, 0, mInfo.size)
                        mMediaCodec.releaseOutputBuffer(index, false)
                        if (mInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                            inputEOS = true
                            Log.d(TAG, "inputEOS!!")
                        }

                        var frame: ByteArray?
                        var frameSize: Int
                        // outBuf keeps a copy of the last non-empty frame, so it survives mBuf
                        // being overwritten and can be written again at end of stream.
                        if (mInfo.size != 0) {
                            if (outBuf.size != mInfo.size) {
                                outBuf = ByteArray(mInfo.size)
                            }
                            System.arraycopy(mBuf, 0, outBuf, 0, outBuf.size)
                            frame = mBuf
                            frameSize = mInfo.size
                        } else {
                            frameSize = 0
                            frame = null
                        }
                        val isEvenFrame = duration / 20 % 2 == 0L
                        // At end of stream the frame count is forced even. Since duration is 20 ms
                        // per counted frame, an even count drops the final buffer (continue exits
                        // because inputEOS is set), and an odd count with an empty final buffer
                        // rewrites outBuf. E.g. after 3 frames (60 ms) an empty EOS buffer repeats
                        // frame 3, ending at 80 ms.
                        if (inputEOS) {
                            if (isEvenFrame) {
                                Log.e(
                                    TAG, " duration:" + duration +
                                            " 最后一帧为奇数，抛弃。"
                                )
                                continue
                            }
                            if (frame == null) {
                                Log.e(
                                    TAG,
                                    " duration:$duration"
                                            + " 再写入一帧"
                                )
                                frameSize = outBuf.size
                                frame = outBuf
                            }
                        }
                        // duration advances even when onSkipFrame suppresses the write, and the !!
                        // calls require frameCallBack to be set before start.
                        if (frame != null) {
                            duration += 20
                            if (!frameCallBack!!.onSkipFrame(duration)) {
                                frameCallBack!!.onRecordFrame(duration, mMaxAmplitude)
                                dos.write(frame, 0, frameSize)
                            }
                        }
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                inputEOS = true
                stop()
            } finally {
                CloseUtils.closeIO(dos)
            }
        }
    }

    private var readEOF = false
    /**
     * Reads byte pairs as little-endian samples and keeps the largest signed value, starting from
     * 0, so an all-negative chunk gives 0; bytes 0x10, 0x02 give 528.
     */
    private fun calMaxAmplitude(data: ByteArray, length: Int) {
        var i = 0
        mMaxAmplitude = 0
        while (i < length) {
            shortBuffer[0] = data[i]
            shortBuffer[1] = data[i + 1]
            val sh: Short = byteToShort(shortBuffer)
            mMaxAmplitude = if (sh > mMaxAmplitude) sh.toInt() else mMaxAmplitude
            i += 2
        }
    }

    /**
     * E.g. bytes 0x00, 0xFF give 0xFF00, which as a Short is -256.
     */
    private fun byteToShort(b: ByteArray): Short {
        // 小端序：低字节按无符号处理，高字节保留符号
        val low = b[0].toInt() and 0xff
        return (b[1].toInt() shl 8 or low).toShort()
    }

    /**
     * Only stops the provider; run ends once a read returns a negative count and the encoder emits
     * end of stream. An IllegalStateException is printed and ignored.
     */
    override fun stop() {
        try {
            mAudioRecord.stop()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Taking the lock waits for any running run to leave its synchronized block, so the codec is
     * released after encoding stops.
     */
    override fun release() {
        mAudioRecord.release()
        synchronized(this) { isRecording = false }
        mMediaCodec.release()
        Log.e(TAG, "release")
    }

    /**
     * Peak of the most recent input chunk, or 0 before any read.
     */
    override fun getMaxAmplitude(): Int {
        return mMaxAmplitude
    }

    override fun setFrameCallBack(frameCallBack: FrameCallBack) {
        this.frameCallBack = frameCallBack
    }

    companion object {
        const val TAG = "CwpAudioRecorder"
    }
}
