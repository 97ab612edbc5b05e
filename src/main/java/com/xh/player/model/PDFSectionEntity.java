package com.xh.player.model;

/**
 * The section of a recorded PDF course: the PDF (a file in the section's "pdf" folder when local,
 * else its url) and the JSON list of cover blocks laid over it.
 */
public class PDFSectionEntity extends MicroSectionEntity {

    /**
     * A file name in the section's pdf folder when local is true, else a url.
     */
    private String pdfPath;
    private boolean local;
    /**
     * Kept as raw JSON text; not parsed here.
     */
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
}
