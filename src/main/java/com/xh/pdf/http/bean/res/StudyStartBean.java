/*
 * Holds the single study record id returned when self-study starts; it is null until set.
 */
package com.xh.pdf.http.bean.res;

/**
 * 开始自学的返回数据
 */
public class StudyStartBean {

    private String studyRecordId;

    public String getStudyRecordId() {
        return studyRecordId;
    }

    public void setStudyRecordId(String studyRecordId) {
        this.studyRecordId = studyRecordId;
    }
}
