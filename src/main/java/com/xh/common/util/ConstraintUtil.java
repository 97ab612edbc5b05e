/*
 * Wraps ConstraintSet in a chained builder. begin() clones the layout's current constraints into a
 * new set, each ConstraintBegin call edits that set and returns the same builder, and commit()
 * applies the set to the layout. Nothing changes on screen until commit(), and each begin() starts
 * again from what the layout holds at that moment, so the edits of a builder that is never
 * committed are lost. View IDs are those of the layout's children, and ConstraintSet.PARENT_ID
 * names the layout itself.
 */
package com.xh.common.util;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

/**
 * Changes the constraints of a ConstraintLayout's children in code: begin() copies the current
 * constraints, the chained calls change them, commit() applies them.
 */
public class ConstraintUtil {
    private final ConstraintLayout mLayout;

    public ConstraintUtil(ConstraintLayout layout) {
        mLayout = layout;
    }

    /**
     * The clone is taken here so the builder starts from the constraints the layout has now,
     * rather than from an empty set that would wipe every existing constraint on commit.
     */
    public ConstraintBegin begin() {
        ConstraintSet set = new ConstraintSet();
        set.clone(mLayout);
        return new ConstraintBegin(set);
    }

    /**
     * This is an inner class so that commit() can reach mLayout. A builder can be committed more
     * than once, and each commit applies the same set again.
     */
    public class ConstraintBegin {
        private final ConstraintSet mSet;

        ConstraintBegin(ConstraintSet set) {
            mSet = set;
        }

        /**
         * Removes every constraint of the view, including its width, height and margins.
         */
        public ConstraintBegin clear(int viewId) {
            mSet.clear(viewId);
            return this;
        }

        /**
         * anchor is a ConstraintSet side such as ConstraintSet.LEFT or ConstraintSet.TOP, and only
         * that side's connection is dropped.
         */
        public ConstraintBegin clear(int viewId, int anchor) {
            mSet.clear(viewId, anchor);
            return this;
        }

        /**
         * These names read like the XML attributes: this one is layout_constraintLeft_toLeftOf,
         * which ties the view's left edge to toId's left edge.
         */
        public ConstraintBegin Left_toLeftOf(int viewId, int toId) {
            mSet.connect(viewId, ConstraintSet.LEFT, toId, ConstraintSet.LEFT);
            return this;
        }

        public ConstraintBegin Left_toRightOf(int viewId, int toId) {
            mSet.connect(viewId, ConstraintSet.LEFT, toId, ConstraintSet.RIGHT);
            return this;
        }

        public ConstraintBegin Right_toLeftOf(int viewId, int toId) {
            mSet.connect(viewId, ConstraintSet.RIGHT, toId, ConstraintSet.LEFT);
            return this;
        }

        public ConstraintBegin Right_toRightOf(int viewId, int toId) {
            mSet.connect(viewId, ConstraintSet.RIGHT, toId, ConstraintSet.RIGHT);
            return this;
        }

        public ConstraintBegin Top_toTopOf(int viewId, int toId) {
            mSet.connect(viewId, ConstraintSet.TOP, toId, ConstraintSet.TOP);
            return this;
        }

        public ConstraintBegin Top_toBottomOf(int viewId, int toId) {
            mSet.connect(viewId, ConstraintSet.TOP, toId, ConstraintSet.BOTTOM);
            return this;
        }

        public ConstraintBegin Bottom_toBottomOf(int viewId, int toId) {
            mSet.connect(viewId, ConstraintSet.BOTTOM, toId, ConstraintSet.BOTTOM);
            return this;
        }

        /**
         * width is in pixels, or ConstraintSet.MATCH_CONSTRAINT (0), or
         * ConstraintSet.WRAP_CONTENT.
         */
        public ConstraintBegin setWidth(int viewId, int width) {
            mSet.constrainWidth(viewId, width);
            return this;
        }

        public ConstraintBegin setHeight(int viewId, int height) {
            mSet.constrainHeight(viewId, height);
            return this;
        }

        /**
         * chainStyle is ConstraintSet.CHAIN_SPREAD, CHAIN_SPREAD_INSIDE or CHAIN_PACKED, and it
         * takes effect when set on the head view of the chain.
         */
        public ConstraintBegin setHorizontalChainStyle(int viewId, int chainStyle) {
            mSet.setHorizontalChainStyle(viewId, chainStyle);
            return this;
        }

        /**
         * Weights apply to chain members whose width is MATCH_CONSTRAINT: weights 1 and 2 split
         * the free space into one third and two thirds.
         */
        public ConstraintBegin setHorizontalWeight(int viewId, float weight) {
            mSet.setHorizontalWeight(viewId, weight);
            return this;
        }

        /**
         * Margins are in pixels and count only on a side that has a connection.
         */
        public ConstraintBegin setMarginLeft(int viewId, int margin) {
            mSet.setMargin(viewId, ConstraintSet.LEFT, margin);
            return this;
        }

        public ConstraintBegin setMarginRight(int viewId, int margin) {
            mSet.setMargin(viewId, ConstraintSet.RIGHT, margin);
            return this;
        }

        public ConstraintBegin setMarginTop(int viewId, int margin) {
            mSet.setMargin(viewId, ConstraintSet.TOP, margin);
            return this;
        }

        public ConstraintBegin setMarginBottom(int viewId, int margin) {
            mSet.setMargin(viewId, ConstraintSet.BOTTOM, margin);
            return this;
        }

        /**
         * Applies the whole set, so the constraints of views not touched since begin() are written
         * back exactly as they were cloned.
         */
        public void commit() {
            mSet.applyTo(mLayout);
        }
    }
}
