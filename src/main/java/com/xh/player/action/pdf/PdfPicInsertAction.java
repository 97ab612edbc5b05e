/*
 * Holds a picture placed on a PDF page as its left, top, width, height and path, and writes it as
 * one action line through the base class's appendFields. The stored size becomes the right and
 * bottom edges only when the line is written.
 */
package com.xh.player.action.pdf;

import com.xh.player.action.base.BaseAction;
import java.io.File;

/**
 * A picture inserted on the PDF, the file under StandardPicture of the course folder. The line:
 * action, time, left, top, right, bottom, file name.
 */
public class PdfPicInsertAction extends BaseAction {

    private float picLeft;
    private float picTop;
    /**
     * Width and height are kept here, but the written line carries edges instead, so any reader
     * must subtract to get the size back.
     */
    private float picWidth;
    private float picHeight;
    private String picPath;

    public float getPicLeft() {
        return picLeft;
    }

    public void setPicLeft(float picLeft) {
        this.picLeft = picLeft;
    }

    public float getPicTop() {
        return picTop;
    }

    public void setPicTop(float picTop) {
        this.picTop = picTop;
    }

    public float getPicWidth() {
        return picWidth;
    }

    public void setPicWidth(float picWidth) {
        this.picWidth = picWidth;
    }

    public float getPicHeight() {
        return picHeight;
    }

    public void setPicHeight(float picHeight) {
        this.picHeight = picHeight;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    @Override
    public void serialize(StringBuilder sb) {
        // For example, left 10 and width 50 give right 60. picPath must be set first, since new
        // File(null) throws NullPointerException.
        appendFields(sb, getPicLeft(), getPicTop(), getPicLeft() + getPicWidth(), getPicTop() + getPicHeight(),
                new File(getPicPath()).getName());
    }
}
