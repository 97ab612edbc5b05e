package com.xh.tea.bean.other;

/**
 * One recording sample handed from MediaRecorderManager to its RecordObserver: the wave index,
 * the level in dB and the recorded time in milliseconds.
 */
public class UpdateDbEvent {
    private int index;
    /**
     * Despite the class name, db is the recorded level in dB, not a database value. All fields
     * stay 0 until set.
     */
    private int db;
    private long time;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getDb() {
        return db;
    }

    public void setDb(int db) {
        this.db = db;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
