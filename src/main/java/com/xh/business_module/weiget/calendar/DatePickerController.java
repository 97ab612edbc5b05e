package com.xh.business_module.weiget.calendar;

import java.util.List;

/**
 * 日期选择控制器
 */
public interface DatePickerController {

    /**
     * 点击某一天
     */
    void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay day);

    /**
     * 点击一个日期范围
     * @param selectedDays 已选的日期
     */
    void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedDays);

    /**
     * 滚动到某一个位置时调用
     * @param index 滚动到的item position
     * @param month 该Item代表的月份
     * @param year 该Item代表的年份
     */
    default void onMonth(int index, int year, int month){};


    /**
     * 弹框提示
     * @param even 弹框事件
     */
    void alertSelectedFail(FailEven even);

    /**
     * 是否只选择单个日期
     */
    default boolean isSingleDate(){
        // Defaults to range selection. Override to return true to pick a single date.
        return false;
    };

    /**
     * Reasons passed to alertSelectedFail when a selection is rejected.
     */
    enum FailEven {
        CONTAIN_NO_SELECTED,    // 所选区间已经占用
        CONTAIN_INVALID,    // 所选的日期内含有无效日期
        NO_REACH_LEAST_DAYS,    // 所选的日期范围小于最小限制
        NO_REACH_MOST_DAYS, // 超过了最大可选日期
        END_MT_START,   // 结束日期不能在开始日期之前

    }
}
