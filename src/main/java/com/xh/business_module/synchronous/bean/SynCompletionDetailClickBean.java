package com.xh.business_module.synchronous.bean;

/**
 * A tap in the fill-in-the-blank detail (socket types 4004 / 4014): whether the list opens (show),
 * which list (type 1 right, 2 wrong, 3 unfinished) and the tapped item (pos, -1 = none).
 */
public class SynCompletionDetailClickBean {

    private boolean show;
    /**
     * List type: 1 right, 2 wrong, 3 unfinished.
     */
    private int type;
    /**
     * Index of the tapped item in that list, -1 when none.
     */
    private int pos;

    /**
     * For opening or closing a list with no tapped item; pos becomes -1.
     */
    public SynCompletionDetailClickBean(boolean show, int type) {
        this.show = show;
        this.type = type;
        this.pos = -1;
    }

    public SynCompletionDetailClickBean(boolean show, int type, int pos) {
        this.show = show;
        this.type = type;
        this.pos = pos;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
