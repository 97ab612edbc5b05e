package com.xh.answersheet.teacher.ui.teaanswersheet.adapter.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.answersheet.common.widget.entity.ChoiceItemEntity;

import java.util.List;

/**
 * A row of single-choice results (item type 5) in a student's score sheet.
 */
public class ChoiceItemRowEntity implements MultiItemEntity {
    /**
     * The reference is final, but the list itself can still be changed by whoever passed it in.
     */
    private final List<ChoiceItemEntity> list;

    public ChoiceItemRowEntity(List<ChoiceItemEntity> list) {
        this.list = list;
    }

    public List<ChoiceItemEntity> getList() {
        return list;
    }

    @Override
    public int getItemType() {
        // Must match the item type the score-sheet adapter binds to choice rows. Changing it here
        // alone gives the row the wrong layout.
        return 5;
    }
}
