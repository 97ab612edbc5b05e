/*
 * Orders students by their letters group, with "#" first and "@" last.
 */
package com.xh.communits;

import com.xh.business_module.db.Student;

import java.util.Comparator;

public class PinyinStudentComparator implements Comparator<Student> {
    @Override
    public int compare(Student o1, Student o2) {
        // All other groups use String.compareTo, so #, A, B, @ is the sorted order.
        if (("@".equals(o1.getLetters()) || "#".equals(o1.getLetters())) && o1.getLetters().equals(o2.getLetters())) {
            return 0;
        } else if ("@".equals(o1.getLetters()) || "#".equals(o2.getLetters())) {
            return 1;
        } else if ("#".equals(o1.getLetters()) || "@".equals(o2.getLetters())) {
            return -1;
        } else {
            return o1.getLetters().compareTo(o2.getLetters());
        }
    }
}
