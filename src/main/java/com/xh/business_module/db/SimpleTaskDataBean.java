package com.xh.business_module.db;

/**
 * A short-answer / image task's detail: its material (and the material's type, -1 = none) and
 * its answer sheet.
 */
public class SimpleTaskDataBean {

    /**
     * When parsed straight from the answer, no session is attached, so its getters return only
     * what the server sent.
     */
    private MaterialInfoEntity material;
    /**
     * An unset int is 0, not -1, so the answer must send -1 for this to read as "no material".
     */
    private int materialType;
    private SimpleAnswerSheetBean answerSheet;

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

    public SimpleAnswerSheetBean getAnswerSheet() {
        return answerSheet;
    }

    public void setAnswerSheet(SimpleAnswerSheetBean answerSheet) {
        this.answerSheet = answerSheet;
    }
}
