/*
 * Holds one score for a rank list row and always reports TYPE_SCORE as its type; the score stays 0
 * until it is set.
 */
package com.xh.quickchoice.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.quickchoice.common.adapter.QuickChoiceAdapter;

/**
 * The score row of the rank list (QuickChoiceAdapter.TYPE_SCORE).
 */
public class ScoreItem implements MultiItemEntity {
    private int score;

    @Override
    public int getItemType() {
        return QuickChoiceAdapter.TYPE_SCORE;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
