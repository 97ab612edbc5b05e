/*
 * Holds one score-sheet row of judgment results for a multi-type list. It stores the list
 * reference it is given, and that reference cannot be reassigned afterwards.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.adapter.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.answersheet.common.widget.entity.JudgmentItemEntity;

import java.util.List;

/**
 * A row of judgment results (item type 6) in a student's score sheet.
 */
public class JudgementRowEntity implements MultiItemEntity {
    private final List<JudgmentItemEntity> rowData;

    public JudgementRowEntity(List<JudgmentItemEntity> rowData) {
        this.rowData = rowData;
    }

    public List<JudgmentItemEntity> getRowData() {
        return rowData;
    }

    @Override
    public int getItemType() {
        // The multi-type adapter uses this fixed value to pick the judgment row layout, so it must
        // differ from the other row types in the same list.
        return 6;
    }
}
