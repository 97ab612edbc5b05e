package com.xh.answersheet.common.widget.entity;

/**
 * Judgment question row (item type 3). The answer is "1" or "2"; null or "0" means not set.
 */
public class JudgmentItemEntity extends BaseItemEntity {

    @Override
    public int getItemType() {
        // Adds no fields; the answer code lives in the inherited answer string.
        return 3;
    }
}
