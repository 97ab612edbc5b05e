/*
 * Groups a choice task's material and answer sheet entities, each paired with an int type, and
 * prints all four fields in toString. ChoiceTaskDetailResBean wraps it as response data, and
 * ChoiceAnswerModel hands it to the presenter when the detail request succeeds.
 */
package com.xh.tea.choice.bean.responsebean;

import com.xh.business_module.db.ChoiceAnswerSheetEntity;
import com.xh.business_module.db.MaterialInfoEntity;

public class ChoiceTaskDetailBean {
    private MaterialInfoEntity material;
    /**
     * Plain int, so it reads 0 until set; no range is checked here, and the same holds for
     * answerSheetType.
     */
    private int materialType;
    private ChoiceAnswerSheetEntity answerSheet;
    private int answerSheetType;

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public ChoiceAnswerSheetEntity getAnswerSheet() {
        return answerSheet;
    }

    public void setAnswerSheet(ChoiceAnswerSheetEntity answerSheet) {
        this.answerSheet = answerSheet;
    }

    public int getAnswerSheetType() {
        return answerSheetType;
    }

    public void setAnswerSheetType(int answerSheetType) {
        this.answerSheetType = answerSheetType;
    }

    public MaterialInfoEntity getMaterial() {
        return material;
    }

    public void setMaterial(MaterialInfoEntity material) {
        this.material = material;
    }

    @Override
    public String toString() {
        // Concatenation calls each entity's own toString, and an unset entity prints as null
        // instead of throwing.
        return "ChoiceTaskDetailBean{" +
                "material=" + material +
                ", materialType=" + materialType +
                ", answerSheet=" + answerSheet +
                ", answerSheetType=" + answerSheetType +
                '}';
    }
}
