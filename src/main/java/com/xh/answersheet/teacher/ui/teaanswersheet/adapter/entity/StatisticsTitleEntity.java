/*
 * Wraps a single section title as a header row for the statistics list; the title cannot change
 * after construction.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.adapter.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Section title row (item type 1) of the statistics list.
 */
public class StatisticsTitleEntity implements MultiItemEntity {
    private final String title;

    public StatisticsTitleEntity(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        // Type 1 separates header rows from StatisticsRowEntity's type 0 rows.
        return 1;
    }
}
