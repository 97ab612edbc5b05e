/*
 * Wraps CloudBeanCountTimer with a null first argument and an updateDataBase that does nothing.
 */
package com.xh.pdf;

import com.xh.pdf.cloudbean.weiget.CloudBeanCountTimer;

public class StudyCountTimer extends CloudBeanCountTimer {

    public StudyCountTimer(long millisecond) {
        super(null,millisecond);
    }

    @Override
    protected void updateDataBase() {

    }
}
