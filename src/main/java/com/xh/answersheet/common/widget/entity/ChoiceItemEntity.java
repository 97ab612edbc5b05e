package com.xh.answersheet.common.widget.entity;

/**
 * Choice question row (item type 1): option count, type (1 single, 2 multiple), the answer as
 * option letters, and the mark for a partly right multiple choice (sIogsIwanMark).
 */
public class ChoiceItemEntity extends BaseItemEntity {
    private int optionNum;
    private int type;
    private float sIogsIwanMark;

    /**
     * id and mark are not taken here; they stay unset until their setters are called.
     */
    public ChoiceItemEntity(int number, int optionNum, int type, float sIogsIwanMark, String answer) {
        this.number = number;
        this.optionNum = optionNum;
        this.type = type;
        this.sIogsIwanMark = sIogsIwanMark;
        this.answer = answer;
    }

    public int getOptionNum() {
        return optionNum;
    }

    public void setOptionNum(int optionNum) {
        this.optionNum = optionNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only type 1 counts as single; 2 and any other value, including 0, are treated as not single.
     */
    public boolean isSingle() {
        return type == 1;
    }

    public float getsIogsIwanMark() {
        return sIogsIwanMark;
    }

    public void setsIogsIwanMark(float sIogsIwanMark) {
        this.sIogsIwanMark = sIogsIwanMark;
    }

    @Override
    public int getItemType() {
        // Item types 0, 1, 2, 3 and 9 are used by different entities and must stay distinct.
        return 1;
    }
}
