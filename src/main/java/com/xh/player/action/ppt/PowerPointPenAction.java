package com.xh.player.action.ppt;

import android.text.TextUtils;

import com.xh.player.action.base.BasePenAction;

import java.io.File;

/**
 * A pen point, canvas scroll, picture or video event of the whiteboard / PowerPoint canvas. The
 * line has 27 positions: action, x, y, 0, time, scroll x, scroll y, 0, status, pen size, rubber
 * size, colour, 0, time, has picture 1/0, picture left, top, 0, 0, right, bottom, picture file (or
 * video path), 0, video title, pressure, ppt index, geometric points (commas as '_').
 */
public class PowerPointPenAction extends BasePenAction implements PowerPointAction {

    private int scrollX;
    private int scrollY;
    private boolean hasPic;
    private float picLeft;
    private float picTop;
    private float picWidth;
    private float picHeight;
    private String picName;
    private String videoPath;
    /**
     * Written through token, so a null title becomes "0".
     */
    private String videoTitle;
    private int pptIndex;
    /**
     * Written last and as is; token does not convert its commas, so they must already be '_'.
     */
    private String geometricPoints;
    private boolean videoHasPlayed;
    /**
     * Full path of the picture: the course folder joined with picName.
     */
    private String picPath;

    public int getScrollX() {
        return scrollX;
    }

    public void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }

    public int getScrollY() {
        return scrollY;
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    public boolean isHasPic() {
        return hasPic;
    }

    public void setHasPic(boolean hasPic) {
        this.hasPic = hasPic;
    }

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

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    @Override
    public int getPptIndex() {
        return pptIndex;
    }

    @Override
    public void setPptIndex(int pptIndex) {
        this.pptIndex = pptIndex;
    }

    public String getGeometricPoints() {
        return geometricPoints;
    }

    public void setGeometricPoints(String geometricPoints) {
        this.geometricPoints = geometricPoints;
    }

    public boolean isVideoHasPlayed() {
        return videoHasPlayed;
    }

    public void setVideoHasPlayed(boolean videoHasPlayed) {
        this.videoHasPlayed = videoHasPlayed;
    }

    public String getPicPath() {
        return picPath;
    }

    /**
     * Also marks the action as having a picture, so the picture is written with it.
     */
    public void setPicPath(String directory, String picName) {
        // picName is kept apart so serialize writes it without the directory; e.g. "/course" and
        // "a.png" give picPath "/course/a.png".
        this.hasPic = true;
        this.picName = picName;
        this.picPath = directory + File.separator + picName;
    }

    @Override
    public void serialize(StringBuilder sb) {
        // One position carries either the bare picName (when hasPic) or videoPath as set, so a
        // video line holds the full path; null in both gives "0".
        String file = isHasPic() ? picName : videoPath;
        // Time is written twice, at positions 5 and 14, and the zeros at 4, 8, 13, 18, 19 and 23
        // only hold places. Right and bottom are derived: left 10 with width 90 gives right 100.
        Object[] fields = {getAction().getValue(), getAxisX(), getAxisY(), 0, getTime(), getScrollX(), getScrollY(), 0,
                getStatus(), getPenSize(), getRubberSize(), getPenColor(), 0, getTime(), isHasPic() ? 1 : 0,
                getPicLeft(), getPicTop(), 0, 0, getPicLeft() + getPicWidth(), getPicTop() + getPicHeight(),
                token(file), 0, token(videoTitle), getPressure(), getPptIndex(), token(geometricPoints)};
        // Every field gets a trailing comma, the last one included, before the newline.
        for (Object field : fields) {
            sb.append(field);
            sb.append(",");
        }
        sb.append("\n");
    }

    /**
     * Empty fields would be skipped by the reader and shift the later positions, so they are
     * written as "0".
     */
    private static String token(String value) {
        return TextUtils.isEmpty(value) ? "0" : value;
    }
}
