package com.xh.player.model;

import java.io.Serializable;

/**
 * The slides of a PowerPoint course ("PowerPointInfo" JSON line): their size, the canvas height and
 * the index.html of the converted slides, relative to the package folder.
 */
public class PowerPointEntity implements Serializable {

    /**
     * Slide size exactly as the PowerPointInfo line gives it; this class does no scaling.
     */
    private int pptWidth;
    private int pptHeight;
    /**
     * Read from the PowerPointInfo line, apart from any section's canvas height.
     */
    private int courseCanvasHeight;
    /**
     * A relative path, to be joined with the package folder before loading.
     */
    private String pptIndexFile;

    public int getPptWidth() {
        return pptWidth;
    }

    public void setPptWidth(int pptWidth) {
        this.pptWidth = pptWidth;
    }

    public int getPptHeight() {
        return pptHeight;
    }

    public void setPptHeight(int pptHeight) {
        this.pptHeight = pptHeight;
    }

    public int getCourseCanvasHeight() {
        return courseCanvasHeight;
    }

    public void setCourseCanvasHeight(int courseCanvasHeight) {
        this.courseCanvasHeight = courseCanvasHeight;
    }

    public String getPptIndexFile() {
        return pptIndexFile;
    }

    public void setPptIndexFile(String pptIndexFile) {
        this.pptIndexFile = pptIndexFile;
    }
}
