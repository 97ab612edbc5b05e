/*
 * Orders students by answer time, with the largest (newest) value first, and falls back to
 * ascending first-letter order when the times are equal.
 */
package com.xh.audioanswer.tea.utils;

import com.xh.audioanswer.tea.bean.AudioAnswerStudentBean;

import java.util.Comparator;

/**
 * 按照回答时间排序学生
 */
public class AnswerTimeComparator implements Comparator<AudioAnswerStudentBean> {
    /**
     * 上面的，是新的，下面的，是旧的
     */
    @Override
    public int compare(AudioAnswerStudentBean o1, AudioAnswerStudentBean o2) {
        long o1Time = o1.getAnswerTime();
        long o2Time = o2.getAnswerTime();
        if (o1Time == o2Time) {
            return Character.compare(o1.getFirstLetter(), o2.getFirstLetter());
        }
        // The arguments are swapped, so a larger time compares as smaller and lands above.
        return Long.compare(o2Time, o1Time);
    }
}
