package com.xh.player.action.base;

import com.xh.player.model.MouseAction;

/**
 * One recorded step of a courseware recording: what happened (the mouse action) and when, in ms
 * from the start of the recording. Subclasses add their fields and write them as one
 * comma-separated line of the action file in serialize; ActionReader reads them back.
 */
public class BaseAction implements Cloneable {

    /**
     * Must be set before appendFields, which reads its value.
     */
    private MouseAction action;
    private long time;
    /**
     * Set by playback once the action has been drawn, so a seek does not draw it twice.
     */
    private boolean hasDrew;

    public MouseAction getAction() {
        return action;
    }

    public void setAction(MouseAction action) {
        this.action = action;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isHasDrew() {
        return hasDrew;
    }

    public void setHasDrew(boolean hasDrew) {
        this.hasDrew = hasDrew;
    }

    /**
     * Appends this action's line. The base writes nothing; each subclass writes its own fields,
     * starting with the action value.
     */
    public void serialize(StringBuilder sb) {
    }

    /**
     * Writes one action line: the action value, the time, then each field, every one
     * comma-terminated, and a newline. A field must not be empty or hold a comma, since the reader
     * splits on commas and skips empty fields.
     */
    protected void appendFields(StringBuilder sb, Object... fields) {
        // For an action value 1 at time 250 with fields 3.5 and 7, the line is "1,250,3.5,7,"
        // followed by a newline.
        sb.append(getAction().getValue());
        sb.append(",");
        sb.append(getTime());
        sb.append(",");
        for (Object field : fields) {
            // Fields go through String.valueOf, so a null field is written as the text null.
            sb.append(field);
            sb.append(",");
        }
        sb.append("\n");
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy: object fields, such as a subclass's RectF, are shared with the clone.
        return super.clone();
    }
}
