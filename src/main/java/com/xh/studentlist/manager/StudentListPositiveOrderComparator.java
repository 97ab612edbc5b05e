/*
 * Orders student list entries: online before offline, then by getAttentionStatus ascending, then
 * by first letter and pinyin spelling. A result of 0 leaves the order to the sort in use, and a
 * stable sort keeps the incoming order for such ties.
 */
package com.xh.studentlist.manager;

import com.xh.studentlist.bean.StudentListResBean;

import java.util.Comparator;

/**
 * 对学生列表进行过滤排序
 */
public class StudentListPositiveOrderComparator implements Comparator<StudentListResBean.DataBean.StuListBean> {
    @Override
    public int compare(StudentListResBean.DataBean.StuListBean one, StudentListResBean.DataBean.StuListBean two) {
        /**
         * 1.在线在前  / 离线在后
         * 2.关注在前 / 未关注在后
         * 3.首字母排序
         * 4.默认的排序(传入的数据)
         */

        // 1.在线在前  / 离线在后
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
            // The smaller status value sorts first. For example, statuses 0 and 1 give -1, which
            // puts the status-0 entry ahead.
            return oneAttentionStatus - twoAttentionStatus;
        }
        // Reached only when exactly one entry is online; that entry gets -1 and comes first.
        return oneOnline?-1:1;

    }

    /**
     * 根据命名的拼音首字母进行排序
     */
    public int sortByPingYin(StudentListResBean.DataBean.StuListBean one, StudentListResBean.DataBean.StuListBean two) {

        char firstLetterOne = one.getFirstLetter();
        char firstLetterTwo = two.getFirstLetter();

        if(Character.compare(firstLetterOne,firstLetterTwo)!=0){
            return Character.compare(firstLetterOne,firstLetterTwo);
        }else {
            String namePingYinOne = one.getNamePinYin();
            String namePingYinTwo = two.getNamePinYin();
            // Index 0 of the pinyin is not compared here; positions 1 to 29 are. "zhang" vs "zhao"
            // first differ at index 3, where 'n' < 'o', so zhang comes first. "li" vs "lin" hits
            // the end of "li" at i=2 and returns 2-3 = -1, so the shorter name comes first.
            for (int i = 1; i < 30; i++) {
                if(namePingYinOne.length()<=i || namePingYinTwo.length()<=i){
                    return namePingYinOne.length() - namePingYinTwo.length();
                }else if(Character.compare(namePingYinOne.charAt(i),namePingYinTwo.charAt(i))!=0){
                    return Character.compare(namePingYinOne.charAt(i),namePingYinTwo.charAt(i));
                }
            }

            // Names that agree through index 29 compare as equal.
            return 0;
        }
    }
}
