/*
 * Joins two audio files into a third by splicing bytes. setFilePath must run first to fix the
 * first, second and output files. makeNewFile then compares MediaPlayer durations to decide
 * whether the second file's audio goes at the start of the first, inside it, or after it.
 * seekByTime turns a millisecond time into a byte offset by walking frames at 20 ms each, and copy
 * moves byte ranges between files. Separately, addExtraData pads a file by inserting an asset's
 * bytes, repeated, after its first 6 bytes, using the buffers field filled by copyExtraData.
 */
package com.xh.tea.manager;

import android.media.MediaPlayer;

import com.xh.common.base.XHApplication;
import com.xh.common.log.HLog;
import com.xh.xhcore.common.util.XHFileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

class CompoundFileManager {
    private static final String TAG = CompoundFileManager.class.getSimpleName();
    private File mFirstFile;
    private File mSecondFile;
    private File mNewFile;
    /**
     * Filled from the extraAudioData asset by copyExtraData and written count times by
     * addExtraData.
     */
    private byte[] buffers;

    public static CompoundFileManager getInstance() {
        return CompoundFileUtilHolder.sCompoundFileUtil;
    }

    /**
     * The instance is built on the first getInstance call, when the JVM initialises this holder
     * class.
     */
    private static class CompoundFileUtilHolder {
        static CompoundFileManager sCompoundFileUtil = new CompoundFileManager();
    }

    void setFilePath(String firstFilePath, String secondFilePath, String newFilePath) {
        mFirstFile = new File(firstFilePath);
        mSecondFile = new File(secondFilePath);
        mNewFile = new File(newFilePath);
    }

    void makeNewFile(long secondFileStartTime) throws Exception {

        HLog.i(TAG, "makeNewFile");

        long firstFileEndTime = getDuration(mFirstFile);

        long secondFileEndTime = secondFileStartTime + getDuration(mSecondFile);

        HLog.i(TAG, "firstEndTime=" + firstFileEndTime + " secondStartTime=" + secondFileStartTime + " secondEndTime=" + secondFileEndTime);

        // At 0, the second file becomes the output, and the first's bytes after the second's end
        // are appended only if the first runs longer. Between 0 and the first's end, the output is
        // the first's head, then the second without its leading 6 bytes, then the first's tail if
        // the second ends earlier. At or after the first's end, the first becomes the output and
        // the second's body is appended. A negative start matches no branch.
        if (0 == secondFileStartTime) {
//            rename
            XHFileUtil.rename(mSecondFile.getPath(), mNewFile.getName());
            if (firstFileEndTime > secondFileEndTime) {
                copy(mFirstFile, mNewFile, seekByTime(secondFileEndTime, mFirstFile), mFirstFile.length() - seekByTime(secondFileEndTime, mFirstFile), mNewFile.length());
            }
        } else if (secondFileStartTime > 0 && secondFileStartTime < firstFileEndTime) {
            if (secondFileEndTime < firstFileEndTime) {
                // Example: a 10000 ms first file and a 3000 ms second starting at 4000 give
                // secondFileEndTime 7000. The output is the first's bytes up to seekByTime(4000),
                // then the second's body, then the first's bytes from seekByTime(7000).
                copy(mFirstFile, mNewFile, 0, seekByTime(secondFileStartTime, mFirstFile), 0);

                copy(mSecondFile, mNewFile, 6, mSecondFile.length() - 6, mNewFile.length());

                copy(mFirstFile, mNewFile, seekByTime(secondFileEndTime, mFirstFile), mFirstFile.length() - seekByTime(secondFileEndTime, mFirstFile), mNewFile.length());
            } else {
                copy(mFirstFile, mNewFile, 0, seekByTime(secondFileStartTime, mFirstFile), 0);

                copy(mSecondFile, mNewFile, 6, mSecondFile.length() - 6, mNewFile.length());
            }
        } else if (secondFileStartTime >= firstFileEndTime) {
            XHFileUtil.rename(mFirstFile.getPath(), mNewFile.getName());
            copy(mSecondFile, mNewFile, 6, mSecondFile.length() - 6, mNewFile.length());
        }
    }

    /**
     * @return 开始读取的位置
     */
    private int seekByTime(long time, File mp3File) throws IOException {
        HLog.d(TAG, "seekByTime: seekTime=" + time);

        int[] bitrates = new int[]
                {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

        RandomAccessFile reader = null;
        int position;

        try {
            reader = new RandomAccessFile(mp3File, "rw");
            long sourceLength = mp3File.length();
            byte header[] = new byte[1];
            // The walk starts at offset 6. Each step adds 1 plus the table entry picked by bits 3
            // to 6 of the frame's first byte; masking with 0x0F keeps the index within the 16
            // entries, even for negative bytes.
            position = 6;

            int numberOfFrames = 0;

            // 逐帧跳过，每帧按20毫秒计
            do {
                if (position > sourceLength) {
                    break;
                }
                reader.seek(position);
                if (reader.read(header, 0, 1) != 1) {
                    break;
                }
                position += bitrates[(header[0] >> 3) & 0x0F] + 1;
                // The condition is tested after each step, so at least one frame is always
                // skipped. Time 0 skips 1 frame, and time 50 stops after 3 frames (60 ms). Hitting
                // the end of the file stops early and returns the position reached.
                numberOfFrames++;
            } while (numberOfFrames * 20 < time);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return position;
    }

    /**
     * 拷贝文件
     *
     * @param oldFile    源文件
     * @param newFile    目标文件
     * @param startIndex 拷贝开始的位置
     * @param size       拷贝的长度
     * @param offset     放置的位置
     */
    public void copy(File oldFile, File newFile, long startIndex, long size, long offset) throws Exception {

        RandomAccessFile oldRaf = new RandomAccessFile(oldFile, "rw");
        RandomAccessFile newRaf = new RandomAccessFile(newFile, "rw");
        HLog.i(TAG, "oldPath=" + oldFile.length() + " newPath=" + newFile.length());
        oldRaf.seek(startIndex);
        newRaf.seek(offset); // 新文件的起始位置 -- 数据追加
        int count = 2048;
        byte[] buffer = new byte[count];
        int len;
        int copySize = 0;

        // The source is read to its end, but the total written is capped at size by shortening the
        // chunk that would pass it; for example, size 3000 writes 2048 bytes and then 952.
        while ((len = oldRaf.read(buffer)) != -1) {
            if (copySize + len > size) {
                len = (int) (size - copySize);
            }
            newRaf.write(buffer, 0, len);
            copySize += len;
        }

        oldRaf.close();
        newRaf.close();
    }

    /**
     * Returns the duration MediaPlayer reports after a synchronous prepare, in milliseconds; the
     * player is released even when prepare throws.
     */
    long getDuration(File mp3File) throws IOException {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(mp3File.getPath());
            mediaPlayer.prepare();
            return mediaPlayer.getDuration();
        } finally {
            mediaPlayer.release();
        }

    }

    /**
     * 在文件头后插入若干段附加数据，使时间变长
     */
    void addExtraData(String oldPath, String newPath, int count) {
        try {
            copyExtraData();
            RandomAccessFile oldRaf = new RandomAccessFile(oldPath, "rw");
            RandomAccessFile newRaf = new RandomAccessFile(newPath, "rw");
            HLog.i(TAG, "oldPath=" + new File(oldPath).length() + " newPath=" + new File(newPath).length());
            oldRaf.seek(0);
            newRaf.seek(0);

            // The first 6 bytes are copied first so the inserted data lands right after them;
            // oldRaf is then already past them, so the final loop copies only the rest.
            byte[] bytes1 = new byte[6];
            oldRaf.read(bytes1, 0, 6);
            newRaf.write(bytes1);

            for (int i = 0; i < count; i++) {
                newRaf.write(buffers, 0, buffers.length);
            }

            byte buffer[] = new byte[2048];
            int len;
            while ((len = oldRaf.read(buffer)) != -1) {
                newRaf.write(buffer, 0, len);
            }

            oldRaf.close();
            newRaf.close();
            HLog.i(TAG, " newPath=" + new File(newPath).length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void copyExtraData() {
        try {
            InputStream inputStream = XHApplication.getXHApplication().getAssets().open("extraAudioData");
            int length = inputStream.available();
            HLog.i(TAG, "inputStream.available() =" + length);
            buffers = new byte[length];
            inputStream.read(buffers);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
