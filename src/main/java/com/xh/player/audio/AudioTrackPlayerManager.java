/*
 * Plays an AMR file by decoding it frame by frame, scaling each frame's samples by the volume
 * multiplier, time-stretching them through Sonic at the set speed and streaming the result to an
 * AudioTrack. initMediaPlayer must run first: it reads the header to pick 8000 or 16000 Hz,
 * creates the Sonic, decoder and track, and reads the duration. startMediaPlayer registers this
 * object as the decoder listener and starts decoding from the byte position matching the stored
 * progress, so onDecodeAmrFrame drives all output. Progress, volume and completion callbacks are
 * posted through a Handler to the thread that built this object.
 */
package com.xh.player.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.xh.player.audio.amrdecode.AmrFileDecoder;
import com.xh.player.util.audio.AmplitudeCalculator;
import com.xh.player.util.audio.AmrConstant;
import com.xh.player.util.audio.CompoundFileManager;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.vinuxproject.sonic.Sonic;

/**
 <p> 使用AudioTrack播放，并使用Sonic调速</p>
 */

public class AudioTrackPlayerManager implements IPlayerManager, AmrFileDecoder.AmrDecoderListener {
    private static final String TAG = "AudioTrackPlayerManager";

    private AudioTrack mAudioTrack;

    private static final int mStreamType = AudioManager.STREAM_MUSIC;
    private int mSampleRateInHz;
    private static final int mChannelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private static final int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;

    private Sonic mSonic;
    private float mSpeed = 1.0F;
    private PlayProgressCallBack mCallBack;
    private CompoundFileManager mCompoundFileManager = new CompoundFileManager();
    private FrameVolumeCallBack mFrameVolumeCallBack;
    private AmplitudeCalculator mAmplitudeCalculator;
    private String audioPath;
    private long duration = 1;
    private float multiplier = 1;
    private int progress = 0;
    private AmrFileDecoder amrFileDecoder;
    private AudioOverFlowLog audioOverFlowLog;
    /**
     * Byte staging buffer for one frame of 16-bit samples; 640 bytes holds 320 samples and it is
     * replaced by a larger one when a frame needs more.
     */
    private byte[] samples = new byte[640];
    /**
     * Receives Sonic's output; starts tiny and is reallocated to twice the needed size the first
     * time output exceeds it.
     */
    private byte[] modifiedSamples = new byte[16];
    /**
     * Toggled after each written batch so progress callbacks fire on every other batch, halving
     * their rate.
     */
    private boolean skipCallBack = true;
    private Handler handler = new Handler();

    /**
     * 初始化数据
     */
    private void initData() {
        int amrVersion = AmrConstant.readHeader(new File(audioPath));
        // Header version 1 selects 8000 Hz; any other value, including failures, selects 16000 Hz.
        if (amrVersion == 1) {
            mSampleRateInHz = 8000;
        } else {
            mSampleRateInHz = 16000;
        }

        initSonic();
        setDuration(mCompoundFileManager.getDuration(new File(audioPath)));
        amrFileDecoder = new AmrFileDecoder(amrVersion);
        // The track buffer is the platform minimum for this rate, mono and 16-bit, in streaming
        // mode.
        int minBufferSize = AudioTrack.getMinBufferSize(mSampleRateInHz, mChannelConfig, mAudioFormat);
        mAudioTrack = new AudioTrack(mStreamType, mSampleRateInHz, mChannelConfig,
                mAudioFormat, minBufferSize, AudioTrack.MODE_STREAM);
    }

    /**
     * 初始化Sonic
     */
    private void initSonic() {
        mSonic = new Sonic(mSampleRateInHz, 1);
        mSonic.setSpeed(mSpeed);
    }

    @Override
    public void initMediaPlayer(String audioPath) {
        // A non-null decoder means an earlier file was set up, so its track is stopped and
        // released before the new one is built.
        if (amrFileDecoder != null) {
            releaseMediaPlayer();
        }
        this.audioPath = audioPath;
        initData();
        audioOverFlowLog = new AudioOverFlowLog(this.audioPath);
    }

    @Override
    public void startMediaPlayer() {
        skipCallBack = false;
        amrFileDecoder.setAmrDecoderListener(this);
        try {
            mAudioTrack.play();
            FileInputStream fileInputStream = new FileInputStream(audioPath);
            // Decoding resumes at the byte offset matching the stored progress, which is how
            // seekToProgress takes effect.
            long dataPosition = mCompoundFileManager.seekByTime(progress, new File(audioPath));
            amrFileDecoder.start(fileInputStream, dataPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pauseMediaPlayer() {
        if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            mAudioTrack.pause();
            amrFileDecoder.stop();
        }
        if (audioOverFlowLog != null) {
            audioOverFlowLog.calculateAndLog();
        }
    }

    @Override
    public void releaseMediaPlayer() {
        if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            mAudioTrack.stop();
            amrFileDecoder.stop();
            mAudioTrack.release();
        }
        if (audioOverFlowLog != null) {
            audioOverFlowLog.calculateAndLog();
        }
    }

    @Override
    public void setSpeed(float speed) {
        mSpeed = speed;
        mSonic.setSpeed(speed);
    }

    @Override
    public float getSpeed() {
        return mSpeed;
    }

    @Override
    public void seekToProgress(int progress) {
        // Seeking only stores the position and pauses; the new position is applied on the next
        // startMediaPlayer.
        this.progress = progress;
        pauseMediaPlayer();
    }

    @Override
    public void setCallBack(PlayProgressCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public int getDuration() {
        int duration = (int) this.duration;
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        return progress;
    }

    @Override
    public void onDecodeAmrFrame(short[] samples) {
        // Frames arriving while the track is not playing are dropped without advancing progress.
        if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            return;
        }
        short maxVolume = 0;
        for (int i = 0; i < samples.length; i++) {
            audioOverFlowLog.increaseFrameCount();
            // Scaling can exceed 16 bits, so values are clipped and counted; for example 20000 at
            // multiplier 2.0 gives 40000, stored as 32767.
            int newValue = (int) (samples[i] * multiplier);
            if (newValue > Short.MAX_VALUE) {
                newValue = Short.MAX_VALUE;
                audioOverFlowLog.increaseOverFlowCount();
            } else if (newValue < Short.MIN_VALUE) {
                newValue = Short.MIN_VALUE;
                audioOverFlowLog.increaseOverFlowCount();
            }
            samples[i] = (short) newValue;
            if (mFrameVolumeCallBack != null) {
                short newRecordingValue = (short) Math.abs(newValue);
                if (newRecordingValue > maxVolume) {
                    maxVolume = newRecordingValue;
                }
            }
        }

        // The buffer needs two bytes per sample and grows only, never shrinks.
        if (this.samples.length < samples.length * 2) {
            this.samples = new byte[samples.length * 2];
        }
        // Samples go in little-endian order, matching the layout read back from Sonic for the
        // 16-bit track.
        ByteBuffer.wrap(this.samples).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(samples);
        mSonic.putBytes(this.samples, samples.length * 2);
        int numRead = mSonic.availableBytes();

        // Progress grows by 20 per played frame regardless of speed, even when Sonic returns no
        // output yet.
        progress += 20;
        if (numRead > 0) {
            if (modifiedSamples.length < numRead) {
                modifiedSamples = new byte[numRead * 2];
            }
            mSonic.receiveBytes(modifiedSamples, numRead);
            mAudioTrack.write(modifiedSamples, 0, numRead);
            if (mCallBack != null && !skipCallBack) {
                handler.post(() -> mCallBack.onProgressChange(progress));
            }
            skipCallBack = !skipCallBack;
        }

        if (mFrameVolumeCallBack != null) {
            int amplitudeValue = mAmplitudeCalculator.calculateAmplitude(maxVolume);
            handler.post(() -> mFrameVolumeCallBack.onVolumeCallback(amplitudeValue));
        }
    }

    @Override
    public void onDecodeComplete() {

    }

    @Override
    public boolean skipDecode(byte[] buffer) {
        return false;
    }

    @Override
    public void onDecodeComplete(boolean playDone) {
        if (playDone) {
            if (mCallBack != null) {
                handler.post(() -> {
                    // On completion progress is reported as the full duration before the completed
                    // callback, both on the handler thread.
                    mCallBack.onProgressChange((int) duration);
                    mCallBack.onCourseAudioPlayCompleted();
                });
            }
            if (audioOverFlowLog != null) {
                audioOverFlowLog.calculateAndLog();
            }
        }
    }

    @Override
    public void setVolume(float volume) {
        multiplier = volume;
    }

    @Override
    public void setFrameVolumeCallback(FrameVolumeCallBack callBack) {
        mAmplitudeCalculator = new AmplitudeCalculator();
        mFrameVolumeCallBack = callBack;
    }

    private void setDuration(long duration) {
        this.duration = duration;
    }

}
