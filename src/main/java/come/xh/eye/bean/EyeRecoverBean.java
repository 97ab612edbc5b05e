/*
 * Holds what is needed to resume an eye-exercise break. BFYEyeDialogManager.recoveryEye reads the
 * position and time from it and reopens the dialog there.
 */
package come.xh.eye.bean;

/**
 * State of an eye-exercise break to restore on a student.
 */
public class EyeRecoverBean {
    /**
     * The player position the recovered dialog resumes at.
     */
    private int currentPosition;
    /**
     * The elapsed time the recovered dialog resumes with.
     */
    private long currentTime;
    /**
     * Several ids held as one string, with no format fixed here.
     */
    private String userIds;
    private int stuId;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }
}
