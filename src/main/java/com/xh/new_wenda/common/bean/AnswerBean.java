package com.xh.new_wenda.common.bean;

/**
 * An answer to a question as it is uploaded and saved (BaseWendaDetailModel.uploadAnswer): the
 * strokes file, and for a recorded answer the .cwp micro record, its thumbnail and its length.
 * Before the upload the three fields hold local paths, after it the server URLs.
 */
public class AnswerBean {

    /**
     * Same slot before and after the upload, first as a local path and then as a URL. Readers must
     * not assume either form.
     */
    private String handWritingUrl;
    private String microRecordUrl;
    private String image;
    /**
     * A length, not a path, so the upload leaves it as it was.
     */
    private int microRecordDuration;

    public String getHandWritingUrl() {
        return handWritingUrl;
    }

    public void setHandWritingUrl(String handWritingUrl) {
        this.handWritingUrl = handWritingUrl;
    }

    public String getMicroRecordUrl() {
        return microRecordUrl;
    }

    public void setMicroRecordUrl(String microRecordUrl) {
        this.microRecordUrl = microRecordUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getMicroRecordDuration() {
        return microRecordDuration;
    }

    public void setMicroRecordDuration(int microRecordDuration) {
        this.microRecordDuration = microRecordDuration;
    }
}
