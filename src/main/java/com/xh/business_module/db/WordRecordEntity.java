/*
 * Holds one created word's text, its creation time and a free extend string. The full constructor
 * sets all three; the empty one leaves content and extend null and createTime 0.
 */
package com.xh.business_module.db;

/**
 * A word the teacher created, kept as a recent entry (newest first).
 */
public class WordRecordEntity {

    /**
     * The only field that can order entries, so newest-first listing depends on it being set.
     */
    private long createTime;
    private String content;
    private String extend;

    public WordRecordEntity() {
    }

    public WordRecordEntity(long createTime, String content, String extend) {
        this.createTime = createTime;
        this.content = content;
        this.extend = extend;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
