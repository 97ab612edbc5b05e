package com.xh.tea.completion.bean.responsebean;

import com.xh.business_module.db.MaterialInfoEntity;

/**
 * The data of the completion task-detail answer: the material with its type code and the answer
 * sheet.
 */
public class CompletionTaskDetailBean {

    private MaterialInfoEntity material;
    /**
     * The type code is kept apart from material; nothing here checks that the two agree or that
     * material is non-null.
     */
    private int materialType;
    private CompletionAnswerSheetBean answerSheet;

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

    public CompletionAnswerSheetBean getAnswerSheet() {
        return answerSheet;
    }

    public void setAnswerSheet(CompletionAnswerSheetBean answerSheet) {
        this.answerSheet = answerSheet;
    }
}
