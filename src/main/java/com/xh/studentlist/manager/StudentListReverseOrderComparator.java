/*
 * Uses the same ordering as StudentListPositiveOrderComparator, except that offline entries come
 * before online ones. Attention status (ascending) and the first-letter and pinyin order are not
 * reversed.
 */
package com.xh.studentlist.manager;

import com.xh.studentlist.bean.StudentListResBean;

import java.util.Comparator;

/**
 * 对学生列表进行过滤排序:
 */
public class StudentListReverseOrderComparator implements Comparator<StudentListResBean.DataBean.StuListBean> {
    @Override
    public int compare(StudentListResBean.DataBean.StuListBean one, StudentListResBean.DataBean.StuListBean two) {
        /**
         * 1.离线在前 / 在线在后
         * 2.关注状态排序
         * 3.首字母排序
         * 4.默认的排序(传入的数据)
         */

        // 1.离线在前 / 在线在后
        boolean oneOnline = one.isOnline();
        boolean twoOnline = two.isOnline();
        if(oneOnline == twoOnline){
            //2.关注状态排序
            int oneAttentionStatus = one.getAttentionStatus();
            int twoAttentionStatus = two.getAttentionStatus();
            if(oneAttentionStatus == twoAttentionStatus){
                //3.首字母排序
                return sortByPingYin(one, two);
            }
            // Ascending, as in the online-first comparator, so only the online split flips.
            // Statuses 2 and 0 give 2, which places the status-0 entry first.
            return oneAttentionStatus - twoAttentionStatus;
        }
        // Exactly one entry is online here; it gets 1 and moves behind the offline one.
        return oneOnline?1:-1;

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
            // Compares pinyin positions 1 to 29. Where one name ends first, the length difference
            // decides: "wang" vs "wangy" returns 4-5 = -1.
            for (int i = 1; i < 30; i++) {
                if(namePingYinOne.length()<=i || namePingYinTwo.length()<=i){
                    return namePingYinOne.length() - namePingYinTwo.length();
                }else if(Character.compare(namePingYinOne.charAt(i),namePingYinTwo.charAt(i))!=0){
                    return Character.compare(namePingYinOne.charAt(i),namePingYinTwo.charAt(i));
                }
            }

            // Reached only when both names run past index 29 with no difference, so they tie.
            return 0;
        }
    }
}
