package com.xh.new_wenda.tea.bean;

/**
 * Body of .../answers/%s/comment: the teacher's marking strokes on an answer, as the URL of the
 * uploaded stroke file.
 */
public class CommentBean {

    /**
     * The URL of the uploaded stroke file, not the strokes themselves.
     */
    private String handWritingUrl;

    public String getHandWritingUrl() {
        return handWritingUrl;
    }

    public void setHandWritingUrl(String handWritingUrl) {
        this.handWritingUrl = handWritingUrl;
    }
}
