/*
 * Request that hands the classroom id to BaseTeaReqBean and adds two integer fields, desktopType
 * and documentAnswer. Both are set in the constructor, and the setters can replace them later.
 */
package com.xh.pdf.cloudbean.bean.req;

import com.xh.tea.bean.req.BaseTeaReqBean;

public class CloudBeanDocumentAnswerReqBean extends BaseTeaReqBean {
    private int desktopType;
    private int documentAnswer;

    public CloudBeanDocumentAnswerReqBean(String classroomId, int desktopType, int documentAnswer) {
        // The superclass constructor must run first, and it receives the classroom id unchanged.
        super(classroomId);
        this.desktopType = desktopType;
        this.documentAnswer = documentAnswer;
    }

    public int getDesktopType() {
        return desktopType;
    }

    public void setDesktopType(int desktopType) {
        this.desktopType = desktopType;
    }

    public int getDocumentAnswer() {
        return documentAnswer;
    }

    public void setDocumentAnswer(int documentAnswer) {
        this.documentAnswer = documentAnswer;
    }
}
