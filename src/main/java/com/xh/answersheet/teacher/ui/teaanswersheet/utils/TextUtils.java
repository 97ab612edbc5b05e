/*
 * Turns integers into Chinese numeral text and doubles into percent strings.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.utils;

import java.text.NumberFormat;

public class TextUtils {
    /**
     * Digits are prefixed from the lowest up with their unit, and the regexes then collapse zeros.
     * For example, 105 builds 一百零十五 and becomes 一百零五, and 10 becomes 一十. Zero or a negative number
     * returns an empty string.
     */
    public static String getChineseIndex(int i) {
        String[] data = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String[] y = new String[]{"", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};
        int count = 0;
        String reslut = "";
        while(i > 0){
            reslut = data[i%10] + y[count] + reslut;
            i = i / 10;
            count ++;
        }
        reslut = reslut.replaceAll("零[千百十]", "零")
                .replaceAll("零+万", "万")
                .replaceAll("零+亿", "亿")
                .replaceAll("亿万", "亿零")
                .replaceAll("零+", "零")
                .replaceAll("零$", "");
        return reslut;
    }

    // 将double格式化为百分数String，最多保留两位小数
    public static String double2Percent(Double v) {
        // 获取格式化对象
        NumberFormat nt = NumberFormat.getPercentInstance();
        // 设置百分数精确度，最多保留两位小数
        nt.setMaximumFractionDigits(2);
        // Uses the default locale's percent style, so 0.5 gives 50% in an English locale.
        return nt.format(v);
    }
}
