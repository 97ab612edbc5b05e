/*
 * Request payload for a teacher's answer, built by copying fields from a SimpleTeaAnswerBean. The
 * constructor copies the task id, the board width and height, the handwriting strokes, the
 * keyboard text and the image URL list. The text margins and the image size and margins stay 0
 * until their setters are called. Every other member is a plain getter or setter, and nothing here
 * changes the values it stores.
 */
package com.xh.tea.bean.req;

import com.xh.business_module.db.SimpleTeaAnswerBean;

/**
 * 答案
 */
public class TeacherAnswerReqBean {
    private String taskId;
    private int boardWidth;
    private int boardHeight;
    private String teaHandWritingStokes;
    private String teaKeyBoardContent;
    /*文本的边距坐标*/
    private int textLeftMargin;
    private int textTopMargin;
    /*图片:逗号分割图片*/
    private String imageUrl;
    private String imageUrls;
    /*图片和标题  文本的关联距离*/
    private int imageWidth;
    private int imageHeight;
    private int imageLeftMargin;
    private int imageTopMargin;

    /**
     * The bean must be non-null, or the first getter call throws NullPointerException. After
     * construction, this object keeps no link back to the bean.
     */
    public TeacherAnswerReqBean(SimpleTeaAnswerBean bean) {
        this.taskId = bean.getTaskId();
        this.boardWidth = bean.getBoardWidth();
        this.boardHeight = bean.getBoardHeight();
        this.teaHandWritingStokes = bean.getTeaHandWritingStokes();
        this.teaKeyBoardContent = bean.getTeaKeyBoardContent();
        this.imageUrls = bean.getImageUrls();
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getBoardWidth() {
        return boardWidth;
    }

    public void setBoardWidth(int boardWidth) {
        this.boardWidth = boardWidth;
    }

    public int getBoardHeight() {
        return boardHeight;
    }

    public void setBoardHeight(int boardHeight) {
        this.boardHeight = boardHeight;
    }

    public String getTeaHandWritingStokes() {
        return teaHandWritingStokes;
    }

    public void setTeaHandWritingStokes(String teaHandWritingStokes) {
        this.teaHandWritingStokes = teaHandWritingStokes;
    }

    public String getTeaKeyBoardContent() {
        return teaKeyBoardContent;
    }

    public void setTeaKeyBoardContent(String teaKeyBoardContent) {
        this.teaKeyBoardContent = teaKeyBoardContent;
    }

    /**
     * The constructor never sets this, so it reads 0 until setTextLeftMargin is called.
     */
    public int getTextLeftMargin() {
        return textLeftMargin;
    }

    public void setTextLeftMargin(int textLeftMargin) {
        this.textLeftMargin = textLeftMargin;
    }

    public int getTextTopMargin() {
        return textTopMargin;
    }

    public void setTextTopMargin(int textTopMargin) {
        this.textTopMargin = textTopMargin;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    /**
     * Like the other image size and margin fields, this stays 0 unless set explicitly after
     * construction.
     */
    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getImageLeftMargin() {
        return imageLeftMargin;
    }

    public void setImageLeftMargin(int imageLeftMargin) {
        this.imageLeftMargin = imageLeftMargin;
    }

    public int getImageTopMargin() {
        return imageTopMargin;
    }

    public void setImageTopMargin(int imageTopMargin) {
        this.imageTopMargin = imageTopMargin;
    }

    @Override
    public String toString() {
        // Prints every field except imageUrls.
        return "TeacherAnswerReqBean{" +
                "taskId='" + taskId + '\'' +
                ", boardWidth=" + boardWidth +
                ", boardHeight=" + boardHeight +
                ", teaHandWritingStokes='" + teaHandWritingStokes + '\'' +
                ", teaKeyBoardContent='" + teaKeyBoardContent + '\'' +
                ", textLeftMargin=" + textLeftMargin +
                ", textTopMargin=" + textTopMargin +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                ", imageLeftMargin=" + imageLeftMargin +
                ", imageTopMargin=" + imageTopMargin +
                '}';
    }
}
