/*
 * Acts as an IAudioProvider that lets one thread push PCM byte buffers with write and another pull
 * them with read. Each written buffer is copied into a PcmFrame placed in a five-slot queue, and a
 * lock with a condition wakes a reader waiting on an empty queue. Frames that read has used up go
 * to a second queue, where later writes reuse them. startRecording must run before write or read
 * do anything; after stop, later write and read calls return at once, and release queues an empty
 * frame that makes a waiting read return -1.
 */
package com.xh.microrecord.audio;

import android.media.AudioRecord;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class AudioPcmProvider implements IAudioProvider {
    //未初始化状态
    private volatile int state = AudioRecord.STATE_UNINITIALIZED;
    private volatile int recordState = AudioRecord.RECORDSTATE_STOPPED;
    /**
     * Frames ready for read, in write order; startRecording clears it, so frames from an earlier
     * session are not read.
     */
    private final ArrayBlockingQueue<PcmFrame> arrayBlockingQueue = new ArrayBlockingQueue<>(5);
    /**
     * Frames read to their end, kept so that write can refill one instead of allocating a new
     * PcmFrame.
     */
    private final ArrayBlockingQueue<PcmFrame> cacheFrameQueue = new ArrayBlockingQueue<>(5);
    private final ReentrantLock reentrantLock = new ReentrantLock();
    private final Condition condition = reentrantLock.newCondition();

    @Override
    public void init(int audioSourceForAAC, int sampleRateInHz, int channelConfig, int channelCount, int audioFormat) {
        // Only the state changes; the source, rate, channel and format arguments are not stored.
        state = AudioRecord.STATE_INITIALIZED;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void startRecording() {
        arrayBlockingQueue.clear();
        recordState = AudioRecord.RECORDSTATE_RECORDING;
    }

    @Override
    public void write(byte[] audioData) {
        if (recordState != AudioRecord.RECORDSTATE_RECORDING) {
            return;
        }
        try {
            reentrantLock.lockInterruptibly();
            PcmFrame pcmFrame;
            if (cacheFrameQueue.isEmpty()) {
                pcmFrame = new PcmFrame();
            } else {
                pcmFrame = cacheFrameQueue.take();
            }
            pcmFrame.copyFrom(audioData);
            arrayBlockingQueue.offer(pcmFrame);
            // Wakes one reader blocked in await on an empty queue.
            condition.signal();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            reentrantLock.unlock();
        }

    }

    @Override
    public int read(byte[] audioData, int offset, int sizeInBytes) {
        if (recordState != AudioRecord.RECORDSTATE_RECORDING) {
            return -1;
        }
        //已经读取到的size
        int hasReadSizeInBytes = 0;
        // Example with 1024-byte frames and sizeInBytes 600: the first call copies 600 bytes and
        // leaves the frame queued at readPosition 600. The next call copies the remaining 424
        // bytes, takes and recycles that frame, then loops to copy 176 bytes from the next frame.
        while (hasReadSizeInBytes < sizeInBytes) {
            if (arrayBlockingQueue.isEmpty()) {
                try {
                    reentrantLock.lockInterruptibly();
                    if (arrayBlockingQueue.isEmpty()) {
                        condition.await();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    reentrantLock.unlock();
                }
            }
            PcmFrame pcmFrame = arrayBlockingQueue.peek();
            //等待之后队列仍为空，返回已读取的size
            if (pcmFrame == null) {
                return hasReadSizeInBytes;
            }
            // A frame with no data is the marker queued by release, or a frame made by
            // write(null), so the reader stops with -1.
            if(pcmFrame.frame == null){
                return -1;
            }
            int surplusSize = pcmFrame.frame.length - pcmFrame.readPosition;
            int needRead = sizeInBytes - hasReadSizeInBytes;
            int offsetFrame = surplusSize;
            PcmFrame removePcmFrame = null;
            // A frame this read uses up is removed from the queue; otherwise only readPosition
            // moves, and the frame stays at the head for the next pass.
            if (needRead >= surplusSize) {
                try {
                    removePcmFrame = arrayBlockingQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            } else {
                offsetFrame = needRead;
            }
            System.arraycopy(pcmFrame.frame, pcmFrame.readPosition, audioData, offset + hasReadSizeInBytes, offsetFrame);
            pcmFrame.readPosition += offsetFrame;
            hasReadSizeInBytes += offsetFrame;

            if (removePcmFrame != null) {
                cacheFrameQueue.offer(removePcmFrame);
            }
        }
        return hasReadSizeInBytes;
    }

    @Override
    public void stop() {
        recordState = AudioRecord.RECORDSTATE_STOPPED;
    }

    @Override
    public void release() {
        try {
            reentrantLock.lockInterruptibly();
            // Queued under the lock with a signal, so a reader blocked in await wakes, peeks this
            // empty frame and returns -1.
            arrayBlockingQueue.offer(new PcmFrame());
            state = AudioRecord.STATE_UNINITIALIZED;
            recordState = AudioRecord.RECORDSTATE_STOPPED;
            condition.signal();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            reentrantLock.unlock();
        }
    }

    static class PcmFrame {
        private byte[] frame;
        /**
         * 本帧下次读取的位置
         */
        private int readPosition;

        public PcmFrame() {
        }

        public void copyFrom(byte[] audioData) {
            // Reset so that a recycled frame is read from its start.
            readPosition = 0;
            if (audioData == null) {
                frame = null;
                return;
            }
            // Reuses the existing array when the lengths match, so writes of a fixed size stop
            // allocating once frames start being recycled.
            if (frame == null || frame.length != audioData.length) {
                frame = new byte[audioData.length];
            }
            System.arraycopy(audioData, 0, frame, 0, audioData.length);
        }
    }

}
