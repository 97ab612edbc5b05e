/*
 * Serves only as a holder for one nested row class. That class's type, score and name are fixed by
 * the constructor and have no setters, so a row cannot change after it is made.
 */
package com.xh.quickchoice.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * The teacher's statistics list (QuickChoiceStatisticTeaAdapter): score rows and name rows.
 */
public class QuickChoiceStatisticDetailBean {

    public static class QuickChoiceStatisticDetailItemBean implements MultiItemEntity {
        private final int itemType;
        private final String score;
        private final String userName;

        /**
         * itemType is taken as given, so the caller must pass a type the adapter has a layout for.
         */
        public QuickChoiceStatisticDetailItemBean(int itemType, String score, String userName) {
            this.itemType = itemType;
            this.score = score;
            this.userName = userName;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        public String getScore() {
            return score;
        }

        public String getUserName() {
            return userName;
        }
    }
}
