/*
 * Orders students only by the first letter of the name, ascending; students sharing a letter
 * compare as equal.
 */
package com.xh.audioanswer.tea.utils;

import com.xh.audioanswer.tea.bean.AudioAnswerStudentBean;

import java.util.Comparator;

/**
 * 按照姓名的拼音排序学生
 */
public class StudentNameComparator implements Comparator<AudioAnswerStudentBean> {
    @Override
    public int compare(AudioAnswerStudentBean o1, AudioAnswerStudentBean o2) {
        return Character.compare(o1.getFirstLetter(), o2.getFirstLetter());
    }
}
