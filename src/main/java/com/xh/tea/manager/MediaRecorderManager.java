/*
 * Records microphone audio to AMR files with MediaRecorder and streams loudness and elapsed audio
 * time to a RecordObserver. startRecord takes a starting event index and audio time, prepares and
 * starts a recorder, then runs UpdateMicStatus on a scheduled pool; that task samples the
 * amplitude about every 16 ms while the status is 3. When a non-empty compound file already
 * exists, it is renamed to the first-segment name and the new take goes into the second-segment
 * file. stopRecord sets the status to 1, releases the recorder, and in a background task passes
 * the segment and compound paths to CompoundFileManager before reporting the compound file's
 * duration. The polling loop and releaseMediaRecord share the manager's monitor.
 */
package com.xh.tea.manager;

import android.media.MediaRecorder;

import com.xh.common.base.ScreenConfig;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.tea.bean.other.UpdateDbEvent;
import com.xh.xhcore.common.util.XHFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class MediaRecorderManager {
    private static final String TAG = "MediaRecorderManager";

    /**
     * Nanoseconds per millisecond.
     */
    private static final int MIC_PARAM = 1000000;
    /**
     * Written by the recording calls and read by the polling thread.
     */
    private volatile MediaRecorder mMediaRecorder;
    private final String FIRST_AUDIO_NAME = "first_maker_audio.amr";
    private final String TEMP_AUDIO_NAME = "temp_maker_audio.amr";
    private final String SECOND_AUDIO_NAME = "second_maker_audio.amr";
    private String firstFilePath;
    private String compoundFilePath;
    private String secondFilePath;
    private String recordFilePath;
    private RecordObserver mRecordObserver;
    private UpdateDbEvent mUpdateDbEvent = new UpdateDbEvent();

    /**
     * Status codes seen in this class: 0 initial, 3 recording, 1 stopped.
     */
    private volatile int currentRecordStatus = 0;
    /**
     * Sequence number for emitted events; it starts at args[0] and grows by one per event.
     */
    private int currentRecordIndex;
    private int currentRecordDb;
    /**
     * Position on the audio timeline in milliseconds: the start offset plus time elapsed since
     * capture began.
     */
    private volatile long currentRecordTime;
    private long systemMilliSecondTimeWhenStartRecord = 0;
    private long systemMicroSecondTimeWhenStartRecord = 0;
    private long audioTimeWhenStartRecord = 0;
    private ScheduledExecutorService mScheduledExecutorService;
    /**
     * Divisor that maps raw amplitude to the level fed into the decibel formula.
     */
    private int mBase = 400;
    /**
     * Sampling period in milliseconds for UpdateMicStatus.
     */
    private int mSpace = 16;

    /**
     * outFilePath is joined to the file names directly, so it must already end with a separator.
     * The constructor deletes any first, second and compound files, so each manager starts with no
     * audio.
     */
    public MediaRecorderManager(String outFilePath, String audioFileName, RecordObserver mRecordObserver) {
        firstFilePath = outFilePath + FIRST_AUDIO_NAME;
        secondFilePath = outFilePath + SECOND_AUDIO_NAME;
        compoundFilePath = outFilePath + audioFileName;
        this.mRecordObserver = mRecordObserver;
        mScheduledExecutorService = Executors.newScheduledThreadPool(3);
        clearAudioFile();
    }

    private void clearAudioFile(){
        XHFileUtil.deleteFile(firstFilePath);
        XHFileUtil.deleteFile(secondFilePath);
        XHFileUtil.deleteFile(compoundFilePath);
    }

    //开始录制
    public boolean startRecord(int[] args) {
        // args must hold at least two values: the starting event index and the starting audio time
        // in ms.
        currentRecordIndex = args[0];
        currentRecordTime = args[1];
        initAudioRecord();
        // initAudioRecord leaves the recorder null after an IOException, so startRecord returns
        // false.
        if (mMediaRecorder == null) return false;
        //3: 录制中
        currentRecordStatus = 3;
        // The status is set before the task starts; otherwise its loop would exit at once.
        mScheduledExecutorService.execute(new UpdateMicStatus());
        return true;
    }

    private void initAudioRecord() {
        releaseMediaRecord();
        try {
            File compoundFile = new File(compoundFilePath);
            if (!compoundFile.exists()) {//合成文件不存在，直接录制到合成文件
                recordFilePath = compoundFilePath;
            } else if (compoundFile.exists() && compoundFile.length() == 0) {//空文件，删除后重新录制
                XHFileUtil.deleteFile(compoundFilePath);
                recordFilePath = compoundFilePath;
            } else {
                //已有录音，改名为第一段，新录音写入第二段
                XHFileUtil.rename(compoundFilePath,FIRST_AUDIO_NAME);
                recordFilePath = secondFilePath;
            }
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            if (ScreenConfig.needWxLogin()) {
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
            } else {
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            }
            mMediaRecorder.setOutputFile(recordFilePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // The clocks are anchored right after start, so elapsed times are measured from the
            // moment capture began.
            countThisRecordTimeMscSecond();
        } catch (IOException e) {
            // Only IOException is caught; runtime exceptions from prepare or start propagate out
            // of startRecord.
            e.printStackTrace();
            releaseMediaRecord();
        }
    }

    /**
     * Synchronized on the manager, the same monitor the polling loop takes, so getMaxAmplitude
     * cannot run on a recorder being released.
     */
    private synchronized void releaseMediaRecord() {
        try {
            if (mMediaRecorder != null) {
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setOnInfoListener(null);
                mMediaRecorder.setPreviewDisplay(null);
                try {
                    // stop can throw a RuntimeException, for example when no valid audio was
                    // captured. It is caught so reset and release still run.
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void countThisRecordTimeMscSecond() {
        audioTimeWhenStartRecord = currentRecordTime;
        systemMilliSecondTimeWhenStartRecord = System.currentTimeMillis();
        systemMicroSecondTimeWhenStartRecord = System.nanoTime();
    }

    private class UpdateMicStatus implements Runnable {

        @Override
        public void run() {
            while (currentRecordStatus == 3) {
                if (mMediaRecorder != null) {
                    File file = new File(recordFilePath);
                    // A missing or empty output file ends the task at once and skips the final
                    // event below.
                    if (file.exists()&&file.length()!=0) {
                        long start = System.nanoTime();
                        int maxAmplitude;
                        synchronized (MediaRecorderManager.this) {
                            // Breaks out when the recorder was released while waiting for the
                            // lock, so the final event is still sent.
                            if (mMediaRecorder == null) break;
                            maxAmplitude = mMediaRecorder.getMaxAmplitude();
                        }
                        // For example, amplitude 4000 divided by 400 gives 10, and 20·ln(10) is
                        // about 46. An amplitude below 800 gives a level of 1 or less and is
                        // reported as 0.
                        int currentMode = maxAmplitude / mBase;
                        int currentDb = 0;
                        if (currentMode > 1) {
                            currentDb = (int) (Math.log(currentMode) * 20);
                        }
                        // Taken from the wall clock, not from the file's length.
                        currentRecordTime = getCurrentAudioMilliSecond();
                        mUpdateDbEvent.setIndex(currentRecordIndex);
                        mUpdateDbEvent.setDb(currentDb);
                        mUpdateDbEvent.setTime(currentRecordTime);
                        if (mRecordObserver != null) mRecordObserver.onRecordDataChanged(mUpdateDbEvent);
                        currentRecordIndex++;

                        // Sleeps for the rest of the 16 ms slot, computed the same way as in the
                        // player: elapsed nanoseconds divided by MIC_PARAM.
                        int sleepTime = (int) (mSpace - (System.nanoTime() - start) / MIC_PARAM);

                        if (sleepTime > 0) {
                            try {
                                Thread.sleep(sleepTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        return;
                    }
                }
            }

            /**
             * 主要给停止的时候用，主动更新一下DB，方便时间计算
             */
            mUpdateDbEvent.setIndex(currentRecordIndex);
            // Final event after the loop ends, carrying the last computed time.
            mUpdateDbEvent.setDb(currentRecordDb);
            mUpdateDbEvent.setTime(currentRecordTime);
            if (mRecordObserver != null) mRecordObserver.onRecordDataChanged(mUpdateDbEvent);
            currentRecordIndex++;
        }
    }

    public void stopRecord() {
        //1: 停止
        currentRecordStatus = 1;
        // The status change comes first, so the polling loop stops sampling before the recorder
        // goes away.
        releaseMediaRecord();
        new AbstractRxAsyncTask<String>(){

            @Override
            protected String call() {
                try {
                    CompoundFileManager.getInstance().setFilePath(firstFilePath, secondFilePath, compoundFilePath);
                    if (new File(compoundFilePath).exists() && new File(compoundFilePath).length() != 0) {
                        if (!new File(compoundFilePath).exists() && new File(firstFilePath).length() == 0) {
                            CompoundFileManager.getInstance().makeNewFile(audioTimeWhenStartRecord);
                        }
                    } else {
                        // Reached when the compound file is missing or empty, as after a take that
                        // was written to the second segment. The segment files are then deleted.
                        CompoundFileManager.getInstance().makeNewFile(audioTimeWhenStartRecord);
                        XHFileUtil.deleteFile(firstFilePath);
                        XHFileUtil.deleteFile(secondFilePath);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            protected void onResult(String result) {
                try {
                    if (mRecordObserver != null) {
                        // Reports the compound file's duration as CompoundFileManager measures it.
                        // Any failure is only logged, so the observer may get no callback.
                        mRecordObserver.onCompoundFileFinished(CompoundFileManager.getInstance().getDuration(new File(compoundFilePath)));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    private void addCalculateMoreTime() {
        try {
            // Gap between wall time since start and the recorded file's duration, both measured in
            // milliseconds.
            long systemTimeLength = (System.currentTimeMillis() - systemMilliSecondTimeWhenStartRecord) - CompoundFileManager.getInstance().getDuration(new File(recordFilePath));
            String tempPath = TEMP_AUDIO_NAME;
            boolean isRenameSuccess = XHFileUtil.rename(recordFilePath,tempPath);
            if (isRenameSuccess) {
                tempPath = new File(recordFilePath).getParent() + File.separator + tempPath;
            } else {
                tempPath = recordFilePath;
            }
            // One extra 20 ms AMR frame per 20 ms of gap, e.g. a 130 ms gap gives 6 frames. A gap
            // under 20 ms adds nothing.
            int addCount = (int) (systemTimeLength / 20);
            if (addCount < 1) return;
            CompoundFileManager.getInstance().addExtraData(tempPath, recordFilePath, addCount);
            XHFileUtil.deleteFile(tempPath);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAudioFile() {
        return compoundFilePath;
    }

    public long getCurrentAudioTime(){
        // Last value set by startRecord or by the polling loop.
        return currentRecordTime;
    }

    private long getCurrentAudioMilliSecond(){
        // For example, a 5000 ms start offset plus 1200 ms elapsed gives 6200.
        return System.currentTimeMillis()-systemMilliSecondTimeWhenStartRecord+audioTimeWhenStartRecord;
    }

    public long getCurrentAudioMicroSecond(){
        // The result is in nanoseconds: an offset of 2000 ms becomes 2,000,000,000, plus the
        // nanoTime elapsed since start.
        return System.nanoTime()-systemMicroSecondTimeWhenStartRecord+audioTimeWhenStartRecord*MIC_PARAM;
    }

    /**
     * onRecordDataChanged is called from the pool thread with one shared UpdateDbEvent that is
     * overwritten on each sample, so an observer must copy the values if it keeps them.
     */
    public interface RecordObserver {
        void onRecordDataChanged(UpdateDbEvent updateDbEvent);

        void onCompoundFileFinished(long audioTime);
    }
}
