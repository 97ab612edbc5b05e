/*
 * Orders students by answer count, highest first, and breaks ties by the first letter of the name
 * in ascending order.
 */
package com.xh.audioanswer.tea.utils;

import com.xh.audioanswer.tea.bean.AudioAnswerStudentBean;

import java.util.Comparator;

/**
 * 按照回答数量排序学生，多的在前，少的在后
 */
public class AnswerCountComparator implements Comparator<AudioAnswerStudentBean> {
    @Override
    public int compare(AudioAnswerStudentBean o1, AudioAnswerStudentBean o2) {
        int o1Count = o1.getAnswerCount();
        int o2Count = o2.getAnswerCount();
        if (o1Count == o2Count) {
            return Character.compare(o1.getFirstLetter(), o2.getFirstLetter());
        }
        // Subtracting counts gives descending order: counts 5 and 2 return 2 - 5 = -3, so the
        // student with 5 sorts first.
        return o2Count - o1Count;
    }
}
