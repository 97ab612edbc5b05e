package com.xh.answersheet.common.bean;

import java.util.List;

/**
 * One node of a topic's number tree (TitleItemEntity): its number at this level, its parent and
 * its children. A node whose list is null is a leaf.
 */
public class NumberTree {
    public int index;
    public NumberTree parent;
    /**
     * A leaf has null here, not an empty list, so check for null before iterating.
     */
    public List<NumberTree> list;
}
