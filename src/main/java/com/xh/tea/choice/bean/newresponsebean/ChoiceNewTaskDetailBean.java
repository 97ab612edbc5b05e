/*
 * Plain holder of a choice task's detail payload, filled through setters and read through matching
 * getters. Each object part, the material and the answer sheet, is paired with an int type code,
 * and nothing here checks that a code matches its object.
 */
package com.xh.tea.choice.bean.newresponsebean;

import com.xh.business_module.db.MaterialInfoEntity;

/**
 * The data of the choice task-detail answer (teacher and student): the material and the answer
 * sheet, each with its type code.
 */
public class ChoiceNewTaskDetailBean {

    private MaterialInfoEntity material;
    /**
     * An int with no initializer, so it reads 0 until setMaterialType is called, just like
     * answerSheetType.
     */
    private int materialType;
    private ChoiceNewAnswerSheet answerSheet;
    private int answerSheetType;

    public MaterialInfoEntity getMaterial() {
        return material;
    }

    public void setMaterial(MaterialInfoEntity material) {
        this.material = material;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public ChoiceNewAnswerSheet getAnswerSheet() {
        return answerSheet;
    }

    public void setAnswerSheet(ChoiceNewAnswerSheet answerSheet) {
        this.answerSheet = answerSheet;
    }

    public int getAnswerSheetType() {
        return answerSheetType;
    }

    public void setAnswerSheetType(int answerSheetType) {
        this.answerSheetType = answerSheetType;
    }

    /**
     * Prints only the material's type code, never the material itself, while the answer sheet is
     * printed through its own toString.
     */
    @Override
    public String toString() {
        return "ChoiceNewTaskDetailBean{materialType=" + materialType + ", answerSheetType=" + answerSheetType
                + ", answerSheet=" + answerSheet + "}";
    }
}
