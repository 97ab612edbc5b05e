/*
 * Orders student entries online first, then by ascending getAttentionStatus, then by first letter
 * and pinyin. Its comparison steps are the same as StudentListPositiveOrderComparator's.
 */
package com.xh.studentlist.manager;

import com.xh.studentlist.bean.StudentListResBean;

import java.util.Comparator;

/**
 * 对学生列表进行过滤排序:
 * 1.在线在前  / 离线在后
 * 2.关注在前 / 未关注在后
 * 3.首字母排序
 * 4.默认的排序(传入的数据)
 */
public class StudentListSortComparator implements Comparator<StudentListResBean.DataBean.StuListBean> {
    @Override
    public int compare(StudentListResBean.DataBean.StuListBean one, StudentListResBean.DataBean.StuListBean two) {
        // 在线在前  / 离线在后
        boolean oneOnline = one.isOnline();
        boolean twoOnline = two.isOnline();
        if(oneOnline == twoOnline){
            //2.关注在前 / 未关注在后
            int oneAttentionStatus = one.getAttentionStatus();
            int twoAttentionStatus = two.getAttentionStatus();
            if(oneAttentionStatus == twoAttentionStatus){
                //3.首字母排序
                return sortByPingYin(one, two);
            }
            // Unequal statuses are subtracted, so the lower status value sorts first.
            return oneAttentionStatus - twoAttentionStatus;
        }
        // Only one entry is online here; returning -1 for it keeps online entries ahead.
        return oneOnline?-1:1;

    }

    /**
     * 根据命名的拼音首字母进行排序
     */
    public int sortByPingYin(StudentListResBean.DataBean.StuListBean one, StudentListResBean.DataBean.StuListBean two) {

        char firstLetterOne = one.getFirstLetter();
        char firstLetterTwo = two.getFirstLetter();

        if(Character.compare(firstLetterOne,firstLetterTwo)!=0){
            // Differing first letters decide by character code, e.g. 'c' (99) sorts before 'l'
            // (108).
            return Character.compare(firstLetterOne,firstLetterTwo);
        }else {
            String namePingYinOne = one.getNamePinYin();
            String namePingYinTwo = two.getNamePinYin();
            // Starts at 1 and stops at 29. A name that ends first sorts first, and equal-length
            // names that are identical to their end return 0 through the length difference, e.g.
            // "li" vs "li" gives 2-2.
            for (int i = 1; i < 30; i++) {
                if(namePingYinOne.length()<=i || namePingYinTwo.length()<=i){
                    return namePingYinOne.length() - namePingYinTwo.length();
                }else if(Character.compare(namePingYinOne.charAt(i),namePingYinTwo.charAt(i))!=0){
                    return Character.compare(namePingYinOne.charAt(i),namePingYinTwo.charAt(i));
                }
            }

            return 0;
        }
    }
}
