/*
 * Serves as the shared base for numbered answer-sheet items. It keeps the display numbering (the
 * single number from BaseItemEntity plus a multi-level numbers path), the step, the subjective
 * flag, stroke and bitmap data, and string ids linking the item to its parent, topic, scan topic
 * and top level. Subclasses fill the protected fields in their constructors and override
 * getItemType. setNumber is the one place that ties the two numbering forms together.
 */
package com.xh.answersheet.common.widget.entity;

public class NewItemEntity extends BaseItemEntity {
    protected boolean showSmallNumber;
    /**
     * Multi-level number path such as {3, 2}; after setNumber its first element equals number.
     */
    protected int[] numbers;
    protected int step;
    protected boolean subjective;
    protected String strokes;
    protected String bitmapPath;
    private String parentId;
    private String scanTopicId;
    private String itemId;
    private String topicId;
    private String topLevelId;
    private String smallItemId;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean isShowSmallNumber() {
        return showSmallNumber;
    }

    public void setShowSmallNumber(boolean showSmallNumber) {
        this.showSmallNumber = showSmallNumber;
    }

    public int[] getNumbers() {
        return numbers;
    }

    public void setNumbers(int[] numbers) {
        this.numbers = numbers;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public boolean isSubjective() {
        return subjective;
    }

    public void setSubjective(boolean subjective) {
        this.subjective = subjective;
    }

    @Override
    public float getMark() {
        return mark;
    }

    public String getStrokes() {
        return strokes;
    }

    public void setStrokes(String strokes) {
        this.strokes = strokes;
    }

    public String getBitmapPath() {
        return bitmapPath;
    }

    public void setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }

    /**
     * Writes the new number into numbers[0] of the stored array itself, so any holder of that
     * array sees the change. For example, numbers {3, 2} with setNumber(5) gives {5, 2}. A null or
     * empty array leaves only the base number changed.
     */
    @Override
    public void setNumber(int number) {
        super.setNumber(number);
        if (numbers != null && numbers.length > 0) {
            numbers[0] = number;
        }
    }

    public String getScanTopicId() {
        return scanTopicId;
    }

    public void setScanTopicId(String scanTopicId) {
        this.scanTopicId = scanTopicId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getSmallItemId() {
        return smallItemId;
    }

    public void setSmallItemId(String smallItemId) {
        this.smallItemId = smallItemId;
    }

    public String getTopLevelId() {
        return topLevelId;
    }

    public void setTopLevelId(String topLevelId) {
        this.topLevelId = topLevelId;
    }

    /**
     * -1 is the base value, which each subclass shown here replaces with its own type.
     */
    @Override
    public int getItemType() {
        return -1;
    }
}
