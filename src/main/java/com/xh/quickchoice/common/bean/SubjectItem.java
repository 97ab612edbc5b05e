package com.xh.quickchoice.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.quickchoice.common.adapter.QuickChoiceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One question row of the quick choice sheet (QuickChoiceAdapter.TYPE_CHOICE): its number, the
 * share of students who answered it (0 to 1) and its four choices.
 */
public class SubjectItem implements MultiItemEntity, Cloneable {
    private int index;
    private double progress;
    private List<ChoiceItem> choiceItems;

    @Override
    public int getItemType() {
        return QuickChoiceAdapter.TYPE_CHOICE;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public List<ChoiceItem> getChoiceItems() {
        return choiceItems;
    }

    public void setChoiceItems(List<ChoiceItem> choiceItems) {
        this.choiceItems = choiceItems;
    }

    /** A copy whose choices are copies too, so the copy can be edited and the original kept. */
    @Override
    public SubjectItem clone() {
        try {
            // super.clone copies fields shallowly, so the copy would share choiceItems with this
            // item. The list is rebuilt below.
            SubjectItem copy = (SubjectItem) super.clone();
            // A null list stays null in the copy.
            if (choiceItems != null) {
                List<ChoiceItem> items = new ArrayList<>();
                for (ChoiceItem item : choiceItems) {
                    // ChoiceItem holds only primitives, so its shallow clone is already a full
                    // copy.
                    items.add(item.clone());
                }
                copy.choiceItems = items;
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // Unreachable, because SubjectItem implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /** One choice: chosen by this user, part of the right answer, and how many chose it. */
    public static class ChoiceItem implements Cloneable {
        private boolean selected;
        private boolean answer;
        private int count;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isAnswer() {
            return answer;
        }

        public void setAnswer(boolean answer) {
            this.answer = answer;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public ChoiceItem clone() {
            try {
                return (ChoiceItem) super.clone();
            } catch (CloneNotSupportedException e) {
                // Unreachable, because ChoiceItem implements Cloneable.
                throw new AssertionError(e);
            }
        }
    }
}
