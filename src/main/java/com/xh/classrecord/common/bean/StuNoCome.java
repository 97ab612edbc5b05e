/*
 * Score entry for a student who did not take part. It is built directly from its four inherited
 * fields and always reports list item type 2.
 */
package com.xh.classrecord.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 未参与学生
 */
public class StuNoCome extends StuScoreInfo implements MultiItemEntity {
    public StuNoCome(int stuId, String stuName, Integer score, int status) {
        this.stuId = stuId;
        this.stuName = stuName;
        this.score = score;
        this.status = status;
    }
    @Override
    public int getItemType() {
        return 2;
    }
}
