package com.xh.microrecord.entity;

import com.google.gson.JsonObject;

/**
 * A recorded PDF course: besides the base fields, the PDF (a file name in the section's "pdf"
 * folder when local, else its url) and the cover blocks laid over it, all written to the JSON
 * course file, where the player reads them as its PDFSectionEntity.
 */
public class PdfMicroCourseEntity extends MicroCourseEntity {

    private String pdfPath;
    private boolean local;
    private String coverListData;

    public String getPdfPath() {
        return pdfPath;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public String getCoverListData() {
        return coverListData;
    }

    public void setCoverListData(String coverListData) {
        this.coverListData = coverListData;
    }

    @Override
    public JsonObject serialize() {
        JsonObject jsonObject = super.serialize();
        jsonObject.addProperty("pdfPath", pdfPath);
        jsonObject.addProperty("local", local);
        jsonObject.addProperty("coverListData", coverListData);
        return jsonObject;
    }
}
