package com.xh.business_module.bean;

/**
 * Socket data of the assistant-linkage exit (1031000-1031008): which classroom, whether it
 * succeeded (flag) with its message, whether the presenter left, and the progress shown while it
 * runs (rate 0 = in progress).
 */
public class ExitLinkageStatusBean {

    private String classroomId;
    /**
     * Tells whether the exit succeeded; message goes with it and holds the text to show for that
     * result.
     */
    private boolean flag;
    private String message;
    private boolean presenterExit;
    private int progress;
    /**
     * A rate of 0 means the exit is still running; progress is then the value to show.
     */
    private int rate;

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isPresenterExit() {
        return presenterExit;
    }

    public void setPresenterExit(boolean presenterExit) {
        this.presenterExit = presenterExit;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }
}
