package com.xh.business_module.upload.bean;

import java.util.List;

/**
 * Body of the batch link of uploaded background images to their events.
 */
public class ScreenshotListBean {

    /**
     * One entry per event, each with its own type and image url, sent in a single body.
     */
    private List<BatchUploadRelationBean> relationImgObjList;

    public List<BatchUploadRelationBean> getRelationImgObjList() {
        return relationImgObjList;
    }

    public void setRelationImgObjList(List<BatchUploadRelationBean> relationImgObjList) {
        this.relationImgObjList = relationImgObjList;
    }
}
